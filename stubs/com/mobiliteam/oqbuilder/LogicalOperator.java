// Stand-in for the mobiliteam OData query builder (no public artifact): how a filter joins the ones before it.
package com.mobiliteam.oqbuilder;

public enum LogicalOperator {
    And, Or
}
