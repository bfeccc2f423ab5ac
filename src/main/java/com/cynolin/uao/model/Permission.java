/*
 * Holds one permission for a feature, with its actions, as an OrmLite row keyed by id and as JSON.
 * The audit fields, name, feature and deletion flag are columns; the actions list is JSON only.
 * Gson reads each key in either capitalized or camelCase form and writes the capitalized one.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Permission {
    @SerializedName("Actions")
    @Expose
    private List<Action> actions;
    @DatabaseField
    @SerializedName(alternate = "createdBy", value = "CreatedBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(alternate = "createdOn", value = "CreatedOn")
    private Date createdOn;

    @DatabaseField
    @SerializedName(alternate = "feature", value = "Feature")
    private String feature;

    /**
     * id = true makes this the primary key without generation. The key is whatever the JSON or
     * setId supplied, or 0 if neither did.
     */
    @DatabaseField(id = true)
    @SerializedName(alternate = "id", value = "Id")
    private int id;

    /**
     * The accessors are isDeleted() and setDeleted(). When the JSON has no such key, the field
     * stays false.
     */
    @DatabaseField
    @SerializedName(alternate = "isDeleted", value = "IsDeleted")
    private boolean isDeleted;

    @DatabaseField
    @SerializedName(alternate = "modifiedBy", value = "ModifiedBy")
    private String modifiedBy;

    @DatabaseField

    @SerializedName(alternate = "modifiedOn", value = "ModifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(alternate = "name", value = "Name")
    private String name;

    public List<Action> getActions() {
        return actions;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getFeature() {
        return feature;
    }

    public int getId() {
        return id;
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

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setName(String name) {
        this.name = name;
    }
}
