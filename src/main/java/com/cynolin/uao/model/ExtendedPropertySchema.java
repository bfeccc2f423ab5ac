/*
 * Describes one extended-property definition: its name, description, data type, schema type,
 * order, a system flag and audit fields. Gson fills it from JSON, and every field is an ORMLite
 * column, keyed by the ID carried in the data rather than one the database generates. All fields
 * are boxed, so any key missing from the JSON leaves null.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ExtendedPropertySchema {

    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * Unlike the audit fields, this and the other descriptive keys accept only their capitalized
     * spelling when read.
     */
    @SerializedName(value = "DataType")
    @DatabaseField
    private String dataType;

    @SerializedName(value = "Description")
    @DatabaseField
    private String description;

    /**
     * id = true makes this the primary key, taken from the data rather than generated, so two
     * objects with the same ID refer to one row.
     */
    @SerializedName(value = "ID")
    @DatabaseField(id = true)
    private Integer iD;

    /**
     * A Boolean that is null when IsSystem is absent, so unboxing getIsSystem() into a boolean
     * would throw NullPointerException.
     */
    @SerializedName(value = "IsSystem")
    @DatabaseField
    private Boolean isSystem;

    @SerializedName(value = "ModifiedBy",alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn",alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "Name")
    @DatabaseField
    private String name;

    @SerializedName(value = "SchemaType")
    @DatabaseField
    private String schemaType;

    /**
     * An Integer order value; this class does no sorting itself.
     */
    @SerializedName(value = "Sequence")
    @DatabaseField
    private Integer sequence;


    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getID() {
        return this.iD;
    }

    public Boolean getIsSystem() {
        return this.isSystem;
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

    public String getSchemaType() {
        return this.schemaType;
    }

    public Integer getSequence() {
        return this.sequence;
    }


    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public void setIsSystem(Boolean isSystem) {
        this.isSystem = isSystem;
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

    public void setSchemaType(String schemaType) {
        this.schemaType = schemaType;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

}
