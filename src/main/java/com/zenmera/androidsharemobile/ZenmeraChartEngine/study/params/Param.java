package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.DataType;

import java.io.Serializable;

/**
 * One value of a study or tool parameter set. A value given with a DataType is kept in the text
 * form of that type, so it reads back the same after the set is stored as JSON and loaded again.
 */
public class Param implements Serializable {

    public Object Value;

    public Param() {
    }

    public Param(Object value) {
        this.Value = value;
    }

    public Param(DataType type, Object value) {
        this.Value = format(type, value);
    }

    private static String format(DataType type, Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        switch (type) {
            case INTEGER:
                return String.valueOf((int) Double.parseDouble(text));
            case LONG:
                return String.valueOf((long) Double.parseDouble(text));
            case FLOAT:
                return String.valueOf(Float.parseFloat(text));
            case DOUBLE:
                return String.valueOf(Double.parseDouble(text));
            case BOOLEAN:
                return String.valueOf(Boolean.parseBoolean(text));
            default:
                return text;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(Value);
    }
}
