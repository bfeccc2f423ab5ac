package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Model for storing extended properties of party
 */
public class PartyExtendedProperty {

    /**
     * This will directly map with the key "CreatedBy"
     */
    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    /**
     * This will directly map with the key "CreatedOn"
     */
    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * This will directly map with the key "ExtendedPropertySchemaID"
     */
    @SerializedName(value = "ExtendedPropertySchemaID")
    private Integer extendedPropertySchemaID;

    /**
     * This will directly map with the key "ID"
     */
    @SerializedName(value = "ID")
    private Integer iD;

    /**
     * This will directly map with the key "ModifiedBy"
     */
    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;

    /**
     * This will directly map with the key "ModifiedOn"
     */
    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    /**
     * This will directly map with the key "PartyID"
     */
    @SerializedName(value = "PartyID")
    private Integer partyID;

    /**
     * This will directly map with the key "Value" storing value of extended property field
     */
    @SerializedName(value = "Value")
    private String value;


    public PartyExtendedProperty() {

    }


    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * This is a boxed Integer and may be null. Unboxing it to int without a check throws
     * NullPointerException.
     */
    public Integer getExtendedPropertySchemaID() {
        return extendedPropertySchemaID;
    }

    public Integer getID() {
        return iD;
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

    /**
     * The value is held as text, whatever kind of data the extended property describes.
     */
    public String getValue() {
        return value;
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
