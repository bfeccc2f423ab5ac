/*
 * Applicant data shaped for JSON only: Gson reads and writes these fields, and the class has no
 * ORMLite annotations, so it is never a table row. Unlike Applicant, it carries personal details
 * (name, email, mobile, gender and birth date) together with the application, party and relation
 * IDs.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ApplicantModel {

    public ApplicantModel() {

    }


    /**
     * Only the exact capitalized key is read for these fields; ID is the one field that also
     * accepts a lowerCamel alternate.
     */
    @SerializedName(value = "ApplicantTypeID")
    private Integer applicantTypeID;

    @SerializedName(value = "ApplicationID")
    private Integer applicationID;

    /**
     * Held as a String, so Gson does no date parsing and the text passes through in whatever
     * format the sender used.
     */
    @SerializedName(value = "DateOfBirth")
    private String dateOfBirth;

    @SerializedName(value = "Email")
    private String email;

    @SerializedName(value = "Gender")
    private Integer gender;

    @SerializedName(value = "Mobile")
    private String mobile;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "RelationID")
    private Integer relationID;

    @SerializedName(value = "PartyID")
    private Integer partyID;

    /**
     * An Integer, so a new model holds null here; under Gson's default settings, null fields are
     * left out when writing JSON.
     */
    @SerializedName(value = "ID", alternate = "iD")
    private Integer iD;


    public Integer getiD() {
        return iD;
    }

    public void setiD(Integer iD) {
        this.iD = iD;
    }

    public Integer getPartyID() {
        return partyID;
    }

    public void setPartyID(Integer partyID) {
        this.partyID = partyID;
    }

    public Integer getApplicantTypeID() {
        return applicantTypeID;
    }

    public Integer getApplicationID() {
        return applicationID;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public Integer getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public Integer getRelationID() {
        return relationID;
    }

    public void setApplicantTypeID(Integer applicantTypeID) {
        this.applicantTypeID = applicantTypeID;
    }

    public void setApplicationID(Integer applicationID) {
        this.applicationID = applicationID;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(Integer  gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelationID(Integer relationID) {
        this.relationID = relationID;
    }


}
