package com.cynolin.uao.model;

/**
 * The level of a place in the geography tree, from country down to postal code.
 */
public enum GeographyType {
    Country,
    State,
    District,
    City,
    PostalCode
}
