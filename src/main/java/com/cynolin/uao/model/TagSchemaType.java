package com.cynolin.uao.model;

/**
 * The schema type a tag schema belongs to (tagschema.SchemaType): the kind of record its tag data
 * describe.
 */
public enum TagSchemaType {
    Person,
    Product,
    Application
}
