package com.cynolin.uao.model;

/**
 * The document the date of birth is taken from (the DOBSource party setting).
 */
public enum EPartyInfoEnum {
    PAN,
    Aadhaar
}
