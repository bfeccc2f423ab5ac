package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * One side of an identity document as the OCR service returns it: which side (an IdTypeEnum name)
 * and the fields read from it.
 */
public class AadharModel {
    @SerializedName(value = "type", alternate = "Type")
    private String type;
    @SerializedName(value = "details", alternate = "Details")
    private AadharDetailModel details;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AadharDetailModel getDetails() {
        return details;
    }

    public void setDetails(AadharDetailModel details) {
        this.details = details;
    }

    /** The fields read, as identification attributes named after EIdentificationAttributes; empty ones left out. */
    public LinkedHashMap<String, String> getAttributes() {
        LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
        if (details == null) {
            return attributes;
        }
        put(attributes, EIdentificationAttributes.Name, details.getName());
        put(attributes, EIdentificationAttributes.FatherName, details.getFatherName());
        put(attributes, EIdentificationAttributes.Gender, details.getGenderr());
        put(attributes, EIdentificationAttributes.DateOfBirth, details.getDob());
        put(attributes, EIdentificationAttributes.YearOfBirth, details.getYob());
        put(attributes, EIdentificationAttributes.Address, details.getAddress());
        put(attributes, EIdentificationAttributes.Postalcode, details.getPin());
        return attributes;
    }

    /** The side this read is of, or null when the service named one this app does not know. */
    private IdTypeEnum side() {
        if (type == null) {
            return null;
        }
        try {
            return IdTypeEnum.valueOf(type.replaceAll(" ", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isAadhaarSide(IdTypeEnum side) {
        return side == IdTypeEnum.AadhaarFrontTop || side == IdTypeEnum.AadhaarFrontBottom || side == IdTypeEnum.AadhaarBack
                || side == IdTypeEnum.aadhaar_front_top || side == IdTypeEnum.aadhaar_front_bottom || side == IdTypeEnum.aadhaar_back;
    }

    private static boolean isBack(IdTypeEnum side) {
        return side == IdTypeEnum.AadhaarBack || side == IdTypeEnum.aadhaar_back || side == IdTypeEnum.PassportBack;
    }

    /**
     * True when the service read the kind of document that was asked for, and for Aadhaar the
     * side asked for (front or back) when one was chosen.
     */
    public boolean isValid(EIdentification expected, IdTypeEnum selectedSide) {
        IdTypeEnum side = side();
        switch (expected) {
            case Pan:
            case CoApplicantPan:
                return side == IdTypeEnum.Pan;
            case Aadhaar:
            case CoApplicantAadhaar:
                return isAadhaarSide(side) && (selectedSide == null || isBack(selectedSide) == isBack(side));
            case Passport:
                return side == IdTypeEnum.PassportFront || side == IdTypeEnum.PassportBack;
            default:
                return true;
        }
    }

    /** True when the side read carries the document's number (a back side carries none). */
    public boolean isValidIdentity(EIdentification expected) {
        if (details == null) {
            return false;
        }
        switch (expected) {
            case Pan:
            case CoApplicantPan:
                return notEmpty(details.getPanNo());
            case Aadhaar:
            case CoApplicantAadhaar:
                return isBack(side()) || notEmpty(details.getAadhaarNo());
            case Passport:
                return isBack(side()) || notEmpty(details.getPassportNum());
            default:
                return true;
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private static void put(LinkedHashMap<String, String> map, EIdentificationAttributes key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key.name(), value);
        }
    }
}
