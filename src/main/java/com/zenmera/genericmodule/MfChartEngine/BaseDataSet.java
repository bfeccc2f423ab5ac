/*
 * Holds one labelled series of entries with its colour, value-label flag and the y axis side it is
 * plotted against, and caches the lowest and highest x and value of its entries. setValues
 * computes that cache, and the constructor goes through it, so the range getters hold from
 * construction on.
 */
package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries with one colour, and the range of their values.
 */
public abstract class BaseDataSet<T extends Entry> {
    private final String label;
    private List<T> values = new ArrayList<>();
    private int color = Color.rgb(64, 137, 255);
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private float yMin, yMax, xMin, xMax;

    public BaseDataSet(List<T> values, String label) {
        this.label = label;
        setValues(values);
    }

    /** Replaces the entries; the owning data and chart are told by notifyDataChanged. */
    public void setValues(List<T> values) {
        // A null list becomes an empty one, so getValues and getEntryCount never need a null
        // check.
        this.values = values == null ? new ArrayList<T>() : values;
        // Starting from the extreme floats lets the first entry replace both bounds. With no
        // entries they stay inverted, which is why ChartData skips empty sets.
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        // Ranges are computed only here, so entries later added to the same list are not counted.
        for (T e : this.values) {
            yMin = Math.min(yMin, e.getValue());
            yMax = Math.max(yMax, e.getValue());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }
}
