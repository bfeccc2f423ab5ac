package com.cynolin.uao.identity;

import com.google.gson.annotations.SerializedName;

/**
 * The attributes of the PrintLetterBarcodeData element an Aadhaar QR code holds.
 */
public class AadharData {
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private String gender;
    @SerializedName("yob")
    private String yob;
    @SerializedName("dob")
    private String dob;
    @SerializedName("co")
    private String careOf;
    @SerializedName("house")
    private String house;
    @SerializedName("street")
    private String street;
    @SerializedName("lm")
    private String landmark;
    @SerializedName("loc")
    private String locality;
    @SerializedName("vtc")
    private String villageTownCity;
    @SerializedName("po")
    private String postOffice;
    @SerializedName("dist")
    private String district;
    @SerializedName("subdist")
    private String subDistrict;
    @SerializedName("state")
    private String state;
    @SerializedName("pc")
    private String pincode;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob != null ? dob : yob;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }
}
