// Stand-in for the mobiliteam OData query builder (no public artifact): one $expand navigation, with the ones nested in it.
package com.mobiliteam.oqbuilder;

public class Expand {
    private final String name;
    private final Expand[] nested;

    public Expand(String name, Expand... nested) {
        this.name = name;
        this.nested = nested;
    }

    static String join(Object[] items) {
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(item);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return nested.length == 0 ? name : name + "($expand=" + join(nested) + ")";
    }
}
