// Stand-in for the mobiliteam OData query builder (no public artifact): one condition of a $filter and how it joins the ones before it.
package com.mobiliteam.oqbuilder;

public class Filter {
    final String joiner;
    final Condition condition;

    public Filter(Condition condition) {
        this("and", condition);
    }

    public Filter(Conjunction conjunction, Condition condition) {
        this(conjunction.name().toLowerCase(), condition);
    }

    public Filter(LogicalOperator operator, Condition condition) {
        this(operator.name().toLowerCase(), condition);
    }

    private Filter(String joiner, Condition condition) {
        this.joiner = joiner;
        this.condition = condition;
    }
}
