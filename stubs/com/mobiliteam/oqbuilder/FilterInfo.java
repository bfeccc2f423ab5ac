// Stand-in for the mobiliteam OData query builder (no public artifact): a $filter condition, or a bracketed group of them, and how it joins the ones before it.
package com.mobiliteam.oqbuilder;

public class FilterInfo {
    final String joiner;
    private final Condition condition;
    private final FilterInfo[] group;

    public FilterInfo(FilterCondition condition) {
        this(LogicalOperator.And, condition);
    }

    public FilterInfo(LogicalOperator operator, FilterCondition condition) {
        this.joiner = operator.name().toLowerCase();
        this.condition = condition;
        this.group = null;
    }

    public FilterInfo(LogicalOperator operator, FilterInfo... group) {
        this.joiner = operator.name().toLowerCase();
        this.condition = null;
        this.group = group;
    }

    static String join(FilterInfo[] infos) {
        StringBuilder out = new StringBuilder();
        for (FilterInfo info : infos) {
            if (out.length() > 0) {
                out.append(' ').append(info.joiner).append(' ');
            }
            out.append(info);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return condition != null ? condition.toString() : "(" + join(group) + ")";
    }
}
