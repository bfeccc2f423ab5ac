// Stand-in for the mobiliteam OData query builder (no public artifact): one $filter comparison, "Field op value".
package com.mobiliteam.oqbuilder;

public class Condition {
    private final String field;
    private final String operator;
    private final Object value;

    public Condition(String field, Operator operator, Object value) {
        this(field, operator.name(), value);
    }

    protected Condition(String field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        switch (operator) {
            case "contains":
            case "startswith":
            case "endswith":
                return operator + "(" + field + "," + literal(value) + ")";
            default:
                return field + " " + operator + " " + literal(value);
        }
    }
}
