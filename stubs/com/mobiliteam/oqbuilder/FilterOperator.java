// Stand-in for the mobiliteam OData query builder (no public artifact): a comparison or string function of a FilterCondition.
package com.mobiliteam.oqbuilder;

public enum FilterOperator {
    eq, ne, gt, ge, lt, le, contains, startswith, endswith
}
