/*
 * Represents one detail line under an application observation, with a status, remarks, a
 * soft-delete flag, audit fields and the verification reason it concerns. It points back to its
 * parent through applicationObservationID. It resolves its reason on demand from the local
 * repository through DIY. isResolved reports whether its status has reached Resolved.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable, so every field must stay a serializable type for Java serialization of
 * an instance to succeed.
 */
public class ApplicationObservationDetail implements Serializable{

    @SerializedName(value = "ApplicationObservationID",alternate = "applicationObservationID")
    @DatabaseField
    private int applicationObservationID;
    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;
    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;
    @DatabaseField(id = true)
    @SerializedName(value = "ID",alternate = "iD")
    private int iD;
    @SerializedName(value = "IsDeleted",alternate = "isDeleted")
    @DatabaseField
    private  boolean isDeleted;
    @SerializedName(value = "ModifiedBy",alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;
    @SerializedName(value = "ModifiedOn",alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;
    /**
     * Has no DatabaseField, so remarks are not written to a row; as in the parent observation,
     * they move only through JSON.
     */
    @SerializedName(value = "Remarks",alternate = "remarks")
    private String remarks;
    @SerializedName(value = "Status",alternate = "status")
    @DatabaseField
    private ApplicationObservationStatus status;
    /**
     * Primitive int, so a missing key leaves it at 0.
     */
    @SerializedName(value = "VerificationReasonID",alternate = "verificationReasonID")
    @DatabaseField
    private int verificationReasonID;

    public int getApplicationObservationID() { return applicationObservationID; }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public int getID() {
        return iD;
    }

    public boolean getIsDeleted(){
        return isDeleted;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public String getRemarks() {
        return remarks;
    }

    public ApplicationObservationStatus getStatus() {
        return status;
    }

    /**
     * Runs a repository query by ID on every call instead of caching the result. A changed
     * verificationReasonID is therefore picked up at once, but each call costs a lookup.
     */
    public VerificationReason getVerificationReason() {
        return DIY.getInstance().getDatabaseRepository().queryForId(VerificationReason.class, verificationReasonID);
    }

    public int getVerificationReasonID() {
        return verificationReasonID;
    }

    /**
     * True only when status is the Resolved constant; a null status gives false.
     */
    public boolean isResolved() {
        return status != null && status == ApplicationObservationStatus.Resolved;
    }

    public void setApplicationObservationID(int applicationObservationID) {
        this.applicationObservationID = applicationObservationID;
    }


    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setID(int ID) {
        this.iD = ID;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(ApplicationObservationStatus status) {
        this.status = status;
    }

    /**
     * Takes a boxed Integer but stores it into an int, so passing null throws NullPointerException
     * on unboxing.
     */
    public void setVerificationReasonID(Integer verificationReasonID) {
        this.verificationReasonID = verificationReasonID;
    }
}
