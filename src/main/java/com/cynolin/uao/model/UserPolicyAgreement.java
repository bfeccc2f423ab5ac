/*
 * Records that a user accepted an agreement policy, as an ORMLite row and a Gson object linking
 * userID to agreementPolicyID, with a culture string and created and modified audit fields. The
 * class has only accessors; it does no lookups or checks.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class UserPolicyAgreement{

    /**
     * Boxed, so the column can be null. It holds only the policy's ID, not the policy itself.
     */
    @SerializedName(value = "AgreementPolicyID", alternate = "agreementPolicyID")
    @DatabaseField
    private Integer agreementPolicyID;

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * Stored and returned as given; no format is checked here.
     */
    @SerializedName(value = "Culture", alternate = "culture")
    @DatabaseField
    private String culture;

    /**
     * Primary key column; Gson also reads it from the key "iD".
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Boxed ID of the user who agreed. It is not loaded or checked against the User table here.
     */
    @SerializedName(value = "UserID", alternate = "userID")
    @DatabaseField
    private Integer userID;

    public Integer getAgreementPolicyID() {
        return agreementPolicyID;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public String getCulture() {
        return this.culture;
    }

    public int getID() {
        return this.iD;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setAgreementPolicyID(Integer agreementPolicyID) {
        this.agreementPolicyID = agreementPolicyID;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCulture(String culture) {
        this.culture = culture;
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

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    /**
     * Falls back to Object's class-name-and-hash text rather than showing the user or policy IDs.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
