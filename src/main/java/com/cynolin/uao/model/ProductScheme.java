/*
 * Defines a record that Gson fills from JSON and ORMLite stores as a table row keyed by its ID.
 * Each field takes its key with a capital or a lowercase first letter and is written back in the
 * capital form. Besides the plain accessors, it offers a description getter that never returns
 * null, for display.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ProductScheme {

    @SerializedName(alternate = "code", value = "Code")
    @DatabaseField
    private String code;

    @SerializedName(alternate = "createdBy", value = "CreatedBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(alternate = "createdOn", value = "CreatedOn")
    @DatabaseField
    private Date createdOn;

    @SerializedName(alternate = "description", value = "Description")
    @DatabaseField
    private String description;

    /**
     * Primary key of the ORMLite table, so saving two schemes with the same ID targets the same
     * row. Because it is an int, a missing JSON key leaves it at 0.
     */
    @SerializedName(alternate = "iD", value = "ID")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(alternate = "icon", value = "Icon")
    @DatabaseField
    private String icon;

    @SerializedName(alternate = "isDeleted", value = "IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName(alternate = "modifiedBy", value = "ModifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(alternate = "modifiedOn", value = "ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(alternate = "name", value = "Name")
    @DatabaseField
    private String name;

    /**
     * Boxed Integer, unlike iD, so a scheme without a parent holds null here instead of 0, and the
     * column can store null.
     */
    @SerializedName(alternate = "parentID", value = "ParentID")
    @DatabaseField
    private Integer parentID;


    public String getCode() {
        return code;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the empty string in place of null, so callers can concatenate or show the
     * description without a null check. getDescription still returns the raw value.
     */
    public String getDescriptionStr() {
        if (description == null) {
            return "";
        }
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

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public String getName() {
        return name;
    }

    public Integer getParentID() {
        return parentID;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setID(int value) {
        this.iD = value;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setIsDeleted(boolean value) {
        this.isDeleted = value;
    }

    public void setModifiedBy(String value) {
        this.modifiedBy = value;
    }

    public void setModifiedOn(Date value) {
        this.modifiedOn = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setParentID(Integer value) {
        this.parentID = value;
    }

    /**
     * Only delegates to Object.toString, so the result is the class name and hash code rather than
     * any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
