/*
 * Maps one name/value attribute row both to an ORMLite table and to JSON through Gson. Each
 * field's SerializedName gives the key Gson writes, and Gson also accepts the lowercase-led
 * alternate when reading, so either spelling in incoming JSON fills the same field. The getters
 * and setters read and write the fields directly, with no checks or derived values.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class IdentificationAttribute {

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * iD is the table's id column but is not generatedId, so the caller must set a unique value
     * with setID before the row is created; a field left unset goes in as 0.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    /**
     * Integer rather than int, so a missing IdentificationID in JSON stays null and is stored as
     * NULL instead of 0.
     */
    @DatabaseField
    @SerializedName(value = "IdentificationID", alternate = "identificationID")
    private Integer identificationID;

    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;

    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(value = "Name", alternate = "name")
    private String name;

    @DatabaseField
    @SerializedName(value = "Value", alternate = "value")
    private String value;

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public int getID() {
        return this.iD;
    }

    public Integer getIdentificationID() {
        return this.identificationID;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setIdentificationID(Integer identificationID) {
        this.identificationID = identificationID;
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

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns Object's form, which is the class name and a hash code, so printing an attribute
     * shows none of its field values.
     */
    public String toString() {
        return super.toString();
    }
}
