package com.cynolin.uao.model;

/**
 * The sides of an identity document the OCR service reads, as it names them in its answers (with
 * spaces removed) and as uploads are named.
 */
public enum IdTypeEnum {
    Pan,
    AadhaarFrontTop,
    AadhaarFrontBottom,
    AadhaarBack,
    PassportFront,
    PassportBack,
    aadhaar_front_top,
    aadhaar_front_bottom,
    aadhaar_back
}
