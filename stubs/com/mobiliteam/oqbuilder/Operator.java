// Stand-in for the mobiliteam OData query builder (no public artifact): a comparison of a Condition.
package com.mobiliteam.oqbuilder;

public enum Operator {
    eq, ne, gt, ge, lt, le
}
