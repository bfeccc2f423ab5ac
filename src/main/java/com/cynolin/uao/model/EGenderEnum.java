package com.cynolin.uao.model;

/**
 * Gender choices of the forms. GENDER is the unselected placeholder; the server stores the
 * ordinal.
 */
public enum EGenderEnum {
    GENDER,
    MALE,
    FEMALE,
    TRANSGENDER
}
