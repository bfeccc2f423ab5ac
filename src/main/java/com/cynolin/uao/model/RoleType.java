package com.cynolin.uao.model;

/**
 * Who a role is for.
 */
public enum RoleType {
    System,
    Agency,
    Customer
}
