/*
 * Represents one observation raised on an application, with its status, remarks, soft-delete flag,
 * audit fields and the detail entries under it. Gson fills it from JSON with capitalized or
 * camel-case keys. Most fields carry DatabaseField, but the class itself has no DatabaseTable
 * annotation. The details list is marked not persisted and remarks has no DatabaseField, so
 * neither would be stored in a row.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

public class ApplicationObservation {

    @SerializedName(value = "ApplicationID",alternate = "applicationID")
    @DatabaseField
    private int applicationID;
    /**
     * persisted = false keeps this list out of any table columns, so it is filled only when Gson
     * reads the nested JSON array.
     */
    @SerializedName(value = "ApplicationObservationDetails",alternate = "applicationObservationDetails")
    @DatabaseField(persisted = false)
    private List<ApplicationObservationDetail> applicationObservationDetails;
    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;
    /**
     * Boxed, so it may be null even when the createdBy text is set.
     */
    @SerializedName(value = "CreatedByUserID",alternate = "createdByUserID")
    @DatabaseField
    private Integer createdByUserID;
    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;
    /**
     * The observation's own ID is the id column, unlike the application-keyed link classes, so
     * several observations can share one applicationID.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ID",alternate = "iD")
    private int iD;
    /**
     * A soft-delete flag; this class does not filter on it, so callers must check getIsDeleted
     * themselves.
     */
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
     * Has no DatabaseField, so remarks travel through JSON only.
     */
    @SerializedName(value = "Remarks",alternate = "remarks")
    private String remarks;
    /**
     * Null when the JSON omits Status, or when Status holds a name that Gson cannot match to a
     * constant.
     */
    @SerializedName(value = "Status",alternate = "status")
    @DatabaseField
    private ApplicationObservationStatus status;

    public int getApplicationID() {
        return applicationID;
    }

    public List<ApplicationObservationDetail> getApplicationObservationDetails() {
        return applicationObservationDetails;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Integer getCreatedByUserID() {
        return createdByUserID;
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

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setApplicationObservationDetails(List<ApplicationObservationDetail> applicationObservationDetails) {
        this.applicationObservationDetails = applicationObservationDetails;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByUserID(Integer createdByUserID) {
        this.createdByUserID = createdByUserID;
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
}
