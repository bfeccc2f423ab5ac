/*
 * Records which document belongs to an application, with the section and party it was filed under
 * and who created and last changed it. Gson maps it from JSON with either capitalized or
 * camel-case keys and writes the capitalized form. ORMLite stores each annotated field as a column
 * of this class's table.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ApplicationDocument {
    /**
     * The id column, so the table keys rows by application ID alone and stores at most one
     * document link per application.
     */
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    @DatabaseField(id = true)
    private int applicationID;
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;
    /**
     * Boxed Integer fields such as this stay null when the JSON omits the key, while the primitive
     * applicationID defaults to 0.
     */
    @SerializedName(value = "DocumentID", alternate = "documentID")
    @DatabaseField
    private Integer documentID;
    @SerializedName(value = "DocumentSectionID", alternate = "documentSectionID")
    @DatabaseField
    private Integer documentSectionID;
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;
    @SerializedName(value = "PartyID", alternate = "partyID")
    @DatabaseField
    private Integer partyID;

    /**
     * No-argument constructor, which ORMLite uses to build instances when it reads rows.
     */
    public ApplicationDocument() {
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

    public Integer getDocumentID() {
        return documentID;
    }

    public Integer getDocumentSectionID() {
        return documentSectionID;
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

    public void setDocumentID(Integer documentID) {
        this.documentID = documentID;
    }

    public void setDocumentSectionID(Integer documentSectionID) {
        this.documentSectionID = documentSectionID;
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
     * Delegates to Object's toString, which gives the class name and hash code rather than any
     * field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
