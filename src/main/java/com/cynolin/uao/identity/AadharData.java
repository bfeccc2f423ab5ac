/*
 * Holds the attributes Gson reads from an Aadhaar QR code's data, exposed through getters only,
 * since nothing sets the fields after parsing.
 */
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

    /**
     * Falls back to the year of birth when the code has no full date, so callers may get a full
     * date, a bare year, or null when both are missing.
     */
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
