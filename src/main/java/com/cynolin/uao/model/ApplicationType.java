/*
 * Holds one application type as both a Gson-mapped JSON object and an ORMLite table row, so the
 * same instance can be parsed from a response and stored locally. When deserialized, each field
 * reads either its capitalized key or its camel-case alternate, and Gson writes the capitalized
 * key when serializing. ORMLite stores every field as a column and uses iD as the primary key. The
 * getters and setters only copy fields.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * With no table name given, ORMLite takes the table name from the class name. Both ORMLite and
 * Gson can build instances through the implicit no-argument constructor.
 */
@DatabaseTable
public class ApplicationType {

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;
    @SerializedName(value = "Description", alternate = "description")
    @DatabaseField
    private String description;
    /**
     * Primary key of the table, so two objects with the same ID map to the same row. It falls back
     * to 0 when the JSON has no ID key.
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int      iD;
    @SerializedName(value = "Icon", alternate = "icon")
    @DatabaseField
    private String   icon;
    /**
     * The getter is named getIsDeleted rather than isDeleted. That has no effect on Gson or
     * ORMLite, because both read the field itself.
     */
    @SerializedName(value = "IsDeleted", alternate = "isDeleted")
    @DatabaseField
    private boolean  isDeleted;
    @SerializedName(value = "Key", alternate = "key")
    @DatabaseField
    private String   key;
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String   modifiedBy;
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date     modifiedOn;
    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    private String   name;

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public int getID() {
        return iD;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getKey() {
        return key;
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

    public void setDescription(String Description) {
        this.description = Description;
    }

    public void setID(int ID) {
        this.iD = ID;
    }

    public void setIcon(String Icon) {
        this.icon = Icon;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.isDeleted = IsDeleted;
    }

    public void setKey(String Key) {
        this.key = Key;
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
}
