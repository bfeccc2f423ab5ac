// Stand-in for the mobiliteam OData query builder (no public artifact): one $expand navigation, with the ones nested in it.
package com.mobiliteam.oqbuilder;

public class ExpandOption {
    private final String name;
    private final ExpandOption[] nested;

    public ExpandOption(String name, ExpandOption... nested) {
        this.name = name;
        this.nested = nested;
    }

    @Override
    public String toString() {
        return nested.length == 0 ? name : name + "($expand=" + Expand.join(nested) + ")";
    }
}
