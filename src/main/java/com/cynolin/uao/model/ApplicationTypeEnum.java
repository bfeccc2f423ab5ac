package com.cynolin.uao.model;

/**
 * The kinds of application the module opens; each name is also its OData entity set.
 */
public enum ApplicationTypeEnum {
    AccountApplication
}
