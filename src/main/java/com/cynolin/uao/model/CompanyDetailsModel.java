/*
 * Carries a company's details as parsed from JSON: its name, date of incorporation, and the IDs
 * that tie it to a party, an establishment type, an applicant type and an application. Every key
 * is capitalized with no alternate, so camel-case keys are not read.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class CompanyDetailsModel {

    /**
     * Kept as the raw string from the JSON, not a Date, so no date parsing happens here and the
     * format is whatever the JSON holds.
     */
    @SerializedName(value = "DateOfIncorporation")
    private String dateOfIncorporation;

    /**
     * Every int ID falls back to 0 when its key is missing, which cannot be told apart from a real
     * 0.
     */
    @SerializedName(value = "ID")
    private int iD;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "PartyID")
    private int partyID;

    @SerializedName(value = "EstablishmentTypeID")
    private int establishmentTypeID;

    @SerializedName(value = "ApplicantTypeID")
    private int applicantTypeID;

    @SerializedName(value = "ApplicationID")
    private int applicationID;

    public int getApplicantTypeID() {
        return applicantTypeID;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public String getDateOfIncorporation() {
        return dateOfIncorporation;
    }

    public int getEstablishmentTypeID() {
        return establishmentTypeID;
    }

    public String getName() {
        return name;
    }

    public int getPartyID() {
        return partyID;
    }

    public int getiD() {
        return iD;
    }

    public void setApplicantTypeID(int applicantTypeID) {
        this.applicantTypeID = applicantTypeID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setDateOfIncorporation(String dateOfIncorporation) {
        this.dateOfIncorporation = dateOfIncorporation;
    }

    public void setEstablishmentTypeID(int establishmentTypeID) {
        this.establishmentTypeID = establishmentTypeID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }
}
