/*
 * Applicant record that links an application, a party and a relation through Integer ID columns,
 * stored by ORMLite and read from JSON through Gson. Party holds an in-memory PartyPerson that is
 * set separately from partyID. Setting one of the two leaves the other unchanged.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Applicant {

    public Applicant() {

    }

    /**
     * Integer IDs such as this one stay null when the JSON omits them, unlike the primitive iD,
     * which falls back to 0.
     */
    @DatabaseField
    @SerializedName(value = "ApplicantTypeID", alternate = "applicantTypeID")
    private Integer applicantTypeID;

    @DatabaseField
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private Integer applicationID;

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * Server-supplied primary key; ORMLite does not generate it.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;

    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    /**
     * This field has no DatabaseField or SerializedName annotation, so it is not a column. It exists only in
     * memory after setParty.
     */
    private PartyPerson Party;

    @DatabaseField
    @SerializedName(value = "PartyID", alternate = "partyID")
    private Integer partyID;

    @DatabaseField
    @SerializedName(value = "RelationID", alternate = "relationID")
    private Integer relationID;

    public Integer getApplicantTypeID() {
        return applicantTypeID;
    }

    public Integer getApplicationID() {
        return applicationID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public int getID() {
        return iD;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public PartyPerson getParty() {
        // Returns whatever setParty last stored; on an instance built with the constructor and
        // never given a party, this is null.
        return Party;
    }

    public Integer getPartyID() {
        return partyID;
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

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setParty(PartyPerson cCUPPersonalizedParty) {
        // Stores the reference as given and does not touch partyID, so the two values can differ.
        this.Party = cCUPPersonalizedParty;
    }

    public void setPartyID(Integer partyID) {
        this.partyID = partyID;
    }

    public void setRelationID(Integer relationID) {
        this.relationID = relationID;
    }

    @Override
    public String toString() {
        // Object's default class-and-hash string.
        return super.toString();
    }

}
