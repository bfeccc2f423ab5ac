/*
 * Describes a status record with internal and external names, a sequence and a StatusType. Gson
 * fills it and ORMLite stores it as a row keyed by ID, and each field accepts a key with a capital
 * or a lowercase first letter. It also looks up, through the shared database repository, the ID of
 * the Application status whose internal name is New.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

@DatabaseTable
public class Status {

    @SerializedName(alternate = "createdBy", value = "CreatedBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(alternate = "createdOn", value = "CreatedOn")
    @DatabaseField
    private Date createdOn;

    @SerializedName(alternate = "externalName", value = "ExternalName")
    @DatabaseField
    private String externalName;

    /**
     * Primary key, and also the value that getNewStatusID returns from the matching row.
     */
    @SerializedName(alternate = "iD", value = "ID")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(alternate = "internalName", value = "InternalName")
    @DatabaseField
    private String internalName;

    @SerializedName(alternate = "modifiedBy", value = "ModifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(alternate = "modifiedOn", value = "ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Primitive, so a missing Sequence key deserializes to 0.
     */
    @SerializedName(alternate = "sequence", value = "Sequence")
    @DatabaseField
    private int sequence;

    @SerializedName(alternate = "statusType", value = "StatusType")
    @DatabaseField
    private StatusType statusType;


    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getExternalName() {
        return externalName;
    }

    public int getID() {
        return iD;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    /**
     * Reads no field of this instance, so any Status object can call it. It prepares a query for
     * rows with InternalName New and StatusType Application, takes the first match and returns its
     * ID.
     */
    public Integer getNewStatusID() {
        PreparedQuery statusPreparedQuery = null;
        try {
            statusPreparedQuery = DIY.getInstance().getDatabaseRepository()
                    .queryBuilder(Status.class).where()
                    .eq("InternalName", "New").and()
                    .eq("StatusType", StatusType.Application).prepare();
        } catch (SQLException ignored) {
        }
        final Status status = DIY.getInstance().getDatabaseRepository()
                .queryForFirst(Status.class, statusPreparedQuery);
        // Returns a boxed Integer so that the case of no matching row comes back as null instead
        // of a 0 ID.
        return status == null ? null : status.getID();
    }

    public int getSequence() {
        return sequence;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }

    public void setExternalName(String value) {
        this.externalName = value;
    }

    public void setID(int value) {
        this.iD = value;
    }

    public void setInternalName(String value) {
        this.internalName = value;
    }

    public void setModifiedBy(String value) {
        this.modifiedBy = value;
    }

    public void setModifiedOn(Date value) {
        this.modifiedOn = value;
    }

    public void setSequence(int value) {
        this.sequence = value;
    }

    public void setStatusType(StatusType value) {
        this.statusType = value;
    }

    /**
     * Only delegates to Object.toString, so it shows the class name and hash code rather than the
     * status names.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
