/*
 * Describes a bank as parsed from JSON. Every field is bound to a single capitalized key with no
 * alternate spelling, so camel-case keys are not read. It carries no ORMLite annotations, and its
 * toString makes the object print as its name.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Bank {

    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("CreatedOn")
    private Date   createdOn;
    @SerializedName("ID")
    private int    iD;
    @SerializedName("ModifiedBy")
    private String modifiedBy;
    @SerializedName("ModifiedOn")
    private Date   modifiedOn;
    @SerializedName("Name")
    private String name;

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

    public String getName() {
        return name;
    }

    public void setCreatedBy(String CreatedBy) {
        this.createdBy = CreatedBy;
    }

    public void setCreatedOn(Date CreatedOn) {
        this.createdOn = CreatedOn;
    }

    public void setID(int ID) {
        this.iD = ID;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.modifiedBy = ModifiedBy;
    }

    public void setModifiedOn(Date ModifiedOn) {
        this.modifiedOn = ModifiedOn;
    }

    public void setName(String Name) {
        this.name = Name;
    }

    /**
     * Returns null, not an empty string, when no Name key was in the JSON.
     */
    @Override
    public String toString() {
        return name;
    }
}
