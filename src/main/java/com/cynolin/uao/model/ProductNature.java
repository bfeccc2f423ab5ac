package com.cynolin.uao.model;

/**
 * Whether a product is included with the account or chosen in addition.
 */
public enum ProductNature {
    Default,
    Optional
}
