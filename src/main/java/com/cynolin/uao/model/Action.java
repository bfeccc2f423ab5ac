/*
 * Maps an action record both to JSON through Gson and to a local ORMLite table, with every field
 * carrying both annotations. The integer id is the table's primary key, and the getters and
 * setters only read and write fields.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Action {

    /**
     * Gson accepts either listed key spelling on input and writes the first.
     */
    @SerializedName(value = "Name" , alternate = "name" )
    @DatabaseField
    private String name;

    @SerializedName(value = "DisplayName" , alternate = "displayName" )
    @DatabaseField
    private String displayName;

    @SerializedName(value = "CreatedOn" , alternate = "createdOn" )
    @DatabaseField
    private Date createdOn;

    @SerializedName(value = "CreatedBy" , alternate = "createdBy" )
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "ModifiedOn" , alternate = "modifiedOn" )
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "ModifiedBy" , alternate = "modifiedBy" )
    @DatabaseField
    private String modifiedBy;

    /**
     * Unlike the other fields, the primary JSON key here is lower camel case "isDeleted";
     * all-lowercase "isdeleted" is also accepted on input.
     */
    @SerializedName(value = "isDeleted" , alternate = "isdeleted" )
    @DatabaseField
    private boolean isdeleted;

    /**
     * With id = true, ORMLite keys creates, updates and lookups on this value and does not
     * generate it, so each stored Action needs a distinct id. Because it is a primitive, it reads
     * as 0 when the JSON omits it.
     */
    @SerializedName(value = "Id" , alternate = "id" )
    @DatabaseField(id = true)
    private int id;

    /**
     * ORMLite needs a no-argument constructor to build rows, and Gson uses it when present.
     */
    public Action() {
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDisplayName() {
        return displayName;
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

    public int getiD() {
        return id;
    }

    public boolean isIsdeleted() {
        return isdeleted;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIsdeleted(boolean isdeleted) {
        this.isdeleted = isdeleted;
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

    public void setiD(int ID) {
        this.id = ID;
    }
}
