package com.cynolin.uao.model;

/**
 * Names of the attributes read from an identity document.
 */
public enum EIdentificationAttributes {
    Name,
    FatherName,
    Gender,
    DateOfBirth,
    YearOfBirth,
    Address,
    AddressSplit,
    Postalcode
}
