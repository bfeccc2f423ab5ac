package com.cynolin.uao.model;

/**
 * The unit of a loan tenure.
 */
public enum TenurePeriod {
    Days,
    Months,
    Years
}
