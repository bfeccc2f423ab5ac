/*
 * Links an application to an employment detail and a party, with audit fields for who created and
 * last changed the link. ORMLite persists the ID and audit fields. The nested Application,
 * EmploymentDetail and PartyPerson objects have no DatabaseField, so they exist only in the JSON
 * that Gson reads and writes. An instance loaded from the table therefore has its IDs set but its
 * nested objects null.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ApplicationEmploymentDetail {
    @SerializedName(value = "Application", alternate = "application")
    private Application application;
    /**
     * The id column, so the table keeps at most one employment link per application ID.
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

    /**
     * Nested object sent alongside employmentDetailID; nothing here keeps the two in step, so
     * calling one setter leaves the other field unchanged.
     */
    @SerializedName(value = "EmploymentDetail", alternate = "employmentDetail")
    private EmploymentDetail employmentDetail;
    /**
     * The blank line below does not matter, because both annotations still apply to
     * employmentDetailID.
     */
    @DatabaseField
    @SerializedName(value = "EmploymentDetailID", alternate = "employmentDetailID")

    private Integer employmentDetailID;
    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;
    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(value = "PartyID", alternate = "partyID")
    private Integer partyID;
    /**
     * Read from and written to the JSON key Party, not PartyPerson, so the field name and the key
     * differ.
     */
    @SerializedName(value = "Party", alternate = "party")
    private PartyPerson partyPerson;

    public Application getApplication() {
        return application;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public EmploymentDetail getEmploymentDetail() {
        return employmentDetail;
    }

    public Integer getEmploymentDetailID() {
        return employmentDetailID;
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

    public PartyPerson getPartyPerson() {
        return partyPerson;
    }

    public void setApplication(Application application) {
        this.application = application;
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

    public void setEmploymentDetail(EmploymentDetail employmentDetail) {
        this.employmentDetail = employmentDetail;
    }

    public void setEmploymentDetailID(Integer employmentDetailID) {
        this.employmentDetailID = employmentDetailID;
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

    public void setPartyPerson(PartyPerson partyPerson) {
        this.partyPerson = partyPerson;
    }

    /**
     * Inherits Object's output of class name and hash code.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
