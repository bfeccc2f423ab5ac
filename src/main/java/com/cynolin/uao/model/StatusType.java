package com.cynolin.uao.model;

/**
 * What a status row applies to.
 */
public enum StatusType {
    Application,
    Document,
    Payment
}
