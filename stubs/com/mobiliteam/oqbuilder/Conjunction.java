// Stand-in for the mobiliteam OData query builder (no public artifact): how a Filter joins the ones before it.
package com.mobiliteam.oqbuilder;

public enum Conjunction {
    And, Or
}
