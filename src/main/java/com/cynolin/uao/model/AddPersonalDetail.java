/*
 * Request body for a party's name, date of birth and gender, written under fixed capitalised JSON
 * keys.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class AddPersonalDetail {
    @SerializedName(value = "Name" )
    private String name;
    /**
     * Kept as a String, so its format is whatever the caller supplies; no Date conversion happens
     * here.
     */
    @SerializedName(value = "DateOfBirth" )
    private String dateOfBirth;
    /**
     * Sent as an int code that defaults to 0 when unset.
     */
    @SerializedName(value = "Gender" )
    private int gender;
    @SerializedName(value = "PartyID" )
    private int partyID;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public int getPartyID() {
        return partyID;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }
}
