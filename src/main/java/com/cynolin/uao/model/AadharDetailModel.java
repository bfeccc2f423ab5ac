/*
 * Gson target for the fields the OCR service reads from one document side. AadharModel turns these
 * fields into identification attributes and checks the document numbers.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The fields the OCR service reads from one side of an identity document.
 */
public class AadharDetailModel {
    /**
     * Each field takes its name in either lower or upper camel case, so replies in both casings
     * fill it.
     */
    @SerializedName(value = "name", alternate = "Name")
    private String name;
    @SerializedName(value = "fatherName", alternate = "FatherName")
    private String fatherName;
    @SerializedName(value = "dob", alternate = "Dob")
    private String dob;
    @SerializedName(value = "yob", alternate = "Yob")
    private String yob;
    @SerializedName(value = "gender", alternate = "Gender")
    private String gender;
    @SerializedName(value = "aadhaarNo", alternate = "AadhaarNo")
    private String aadhaarNo;
    @SerializedName(value = "panNo", alternate = "PanNo")
    private String panNo;
    @SerializedName(value = "passportNum", alternate = "PassportNum")
    private String passportNum;
    @SerializedName(value = "address", alternate = "Address")
    private String address;
    @SerializedName(value = "pin", alternate = "Pin")
    private String pin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getYob() {
        return yob;
    }

    /** The gender as the document prints it, upper-cased to match EGenderEnum. */
    public String getGenderr() {
        // Trims and upper-cases the printed gender, so " male " becomes "MALE", matching
        // EGenderEnum.MALE; other wording will not match any constant, and null stays null.
        return gender == null ? null : gender.trim().toUpperCase();
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getPassportNum() {
        return passportNum;
    }

    public String getAddress() {
        return address;
    }

    public String getPin() {
        return pin;
    }
}
