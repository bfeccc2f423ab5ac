/*
 * Holds one string value together with the IDs of a schema entry and of a party, filled by Gson
 * from JSON. Only the four audit fields carry @DatabaseField, and the class has neither
 * @DatabaseTable nor an id field.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ExtendedProperty {

    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * This field, like ID, PartyID and Value, accepts only the capitalized key, so a lower-camel
     * key in the JSON leaves it null.
     */
    @SerializedName(value = "ExtendedPropertySchemaID")
    private Integer extendedPropertySchemaID;

    @SerializedName(value = "ID")
    private Integer iD;

    @SerializedName(value = "ModifiedBy",alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn",alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "PartyID")
    private Integer partyID;

    /**
     * Held as a String; this class does no conversion to the type the schema's DataType names.
     */
    @SerializedName(value = "Value")
    private String value;


    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public Integer getExtendedPropertySchemaID() {
        return this.extendedPropertySchemaID;
    }

    public Integer getID() {
        return this.iD;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public Integer getPartyID() {
        return this.partyID;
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

    public void setExtendedPropertySchemaID(Integer extendedPropertySchemaID) {
        this.extendedPropertySchemaID = extendedPropertySchemaID;
    }

    /**
     * Boxed, so null means no ID was received or set.
     */
    public void setID(Integer iD) {
        this.iD = iD;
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

    public void setValue(String value) {
        this.value = value;
    }

}
