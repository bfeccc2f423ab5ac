/*
 * Links an application to an identification record and the party it belongs to, with audit fields
 * for creation and last change. ORMLite persists the IDs and audit fields. The nested
 * Identification has no DatabaseField, so it is filled only when Gson builds the object from JSON
 * and is null on an instance loaded from the table. Gson accepts capitalized or camel-case keys
 * and writes the capitalized form.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ApplicationIdentification {
    /**
     * The id column, so the table holds one identification link per application ID.
     */
    @DatabaseField(id = true)
    @SerializedName(value="ApplicationID",alternate = "applicationID")
    private int applicationID;
    @DatabaseField
@SerializedName(value="CreatedBy",alternate = "createdBy")
    private String createdBy;
    @DatabaseField
@SerializedName(value="CreatedOn",alternate = "createdOn")
    private Date createdOn;
@SerializedName(value="Identification",alternate = "identification")
    private Identification identification;
    /**
     * Stored separately from the nested identification, so setting one does not update the other.
     */
    @DatabaseField
    @SerializedName(value="IdentificationID",alternate = "identificationID")
    private Integer identificationID;
    @DatabaseField
    @SerializedName(value="ModifiedBy",alternate = "modifiedBy")
    private String modifiedBy;
    @DatabaseField
    @SerializedName(value="ModifiedOn",alternate = "modifiedOn")
    private Date modifiedOn;
    /**
     * Boxed, so it stays null rather than 0 when the JSON omits PartyID.
     */
    @DatabaseField
    @SerializedName(value="PartyID",alternate = "partyID")
    private Integer partyID;

    public int getApplicationID() {
        return applicationID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Identification getIdentification() {
        return identification;
    }

    public Integer getIdentificationID() {
        return identificationID;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public Integer getPartyID() {
        return partyID;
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

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public void setIdentificationID(Integer identificationID) {
        this.identificationID = identificationID;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setPartyID(Integer partyID) {
        this.partyID = partyID;
    }

    /**
     * Returns Object's default text of class name and hash code.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
