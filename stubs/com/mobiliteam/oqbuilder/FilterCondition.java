// Stand-in for the mobiliteam OData query builder (no public artifact): one $filter comparison or string function.
package com.mobiliteam.oqbuilder;

public class FilterCondition extends Condition {
    public FilterCondition(String field, FilterOperator operator, Object value) {
        super(field, operator.name(), value);
    }
}
