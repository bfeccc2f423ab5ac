/*
 * Links an application to a party relation, with the relation's ID, an optional nested
 * PartyRelation from JSON, and audit fields for creation and last change. ORMLite persists the ID
 * and audit fields in a table keyed by application. Gson reads capitalized or camel-case keys and
 * writes the capitalized ones.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ApplicationPartyRelation {

    /**
     * As the id column, it allows one party relation link to be stored per application ID.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;
    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;
    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;
    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;
    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    /**
     * Has no DatabaseField, so a row loaded from the table leaves this null and only
     * partyRelationID survives storage.
     */
    @SerializedName(value = "PartyRelation", alternate = "partyRelation")
    private PartyRelation partyRelation;
    /**
     * Boxed, so it is null when the JSON omits PartyRelationID.
     */
    @DatabaseField
    @SerializedName(value = "PartyRelationID", alternate = "partyRelationID")
    private Integer partyRelationID;

    public int getApplicationID() {
        return applicationID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public PartyRelation getPartyRelation() {
        return partyRelation;
    }

    public Integer getPartyRelationID() {
        return partyRelationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setPartyRelation(PartyRelation partyRelation) {
        this.partyRelation = partyRelation;
    }

    public void setPartyRelationID(Integer partyRelationID) {
        this.partyRelationID = partyRelationID;
    }


    /**
     * Falls back to Object's class name and hash code.
     */
    @Override
    public String toString() {
        return super.toString();
    }


}
