/*
 * Represents one node of a tree of source and target field mappings, read from JSON by Gson and
 * stored as an ORMLite row. Each node names its parent twice: parentID is a column, while parent
 * is an object reference that exists only in JSON, so a row loaded from the database has parentID
 * but a null parent. level, treeLeft and treeRight are stored as given, and nothing here checks
 * them against each other or against the parent.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class FieldMappings {

    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * field and target have no getters or setters in this class, so only Gson and ORMLite, which
     * work through reflection, read or write them.
     */
    @SerializedName(value = "Field",alternate = "field")
    @DatabaseField
    private String field;

    /**
     * The primary key comes from the data and is not generated; as a primitive it is 0 when the
     * JSON has no ID.
     */
    @SerializedName(value = "ID",alternate = "iD")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(value = "Level",alternate = "level")
    @DatabaseField
    private int level;

    @SerializedName(value = "ModifiedBy",alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn",alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "Parent")
    private FieldMappings parent;

    @SerializedName(value = "ParentID",alternate = "parentID")
    @DatabaseField
    private Integer parentID;

    @SerializedName(value = "Source",alternate = "source")
    @DatabaseField
    private String source;

    @SerializedName(value = "Target",alternate = "target")
    @DatabaseField
    private String target;


    @SerializedName(value = "TreeLeft",alternate = "treeLeft")
    @DatabaseField
    private int treeLeft;

    @SerializedName(value = "TreeRight",alternate = "treeRight")
    @DatabaseField
    private int treeRight;

    /**
     * Typed as GeographyType, the same type Geography uses for its own type field.
     */
    @SerializedName(value = "Type",alternate = "type")
    @DatabaseField
    private GeographyType type;


    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public int getID() {
        return this.iD;
    }

    public int getLevel() {
        return this.level;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public FieldMappings getParent() {
        return this.parent;
    }

    public Integer getParentID() {
        return this.parentID;
    }

    public String getSource() {
        return this.source;
    }

    public int getTreeLeft() {
        return this.treeLeft;
    }

    public int getTreeRight() {
        return this.treeRight;
    }

    public GeographyType getType() {
        return this.type;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setParent(FieldMappings parent) {
        this.parent = parent;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTreeLeft(int treeLeft) {
        this.treeLeft = treeLeft;
    }

    public void setTreeRight(int treeRight) {
        this.treeRight = treeRight;
    }

    public void setType(GeographyType type) {
        this.type = type;
    }

    /**
     * Returns the source value, so it returns null to direct callers, and prints as "null" in
     * string concatenation, when source was never set.
     */
    @Override
    public String toString() {
        return source;
    }
}
