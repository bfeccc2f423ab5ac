/*
 * Represents one entry in a hierarchy of geographic places, read from JSON by Gson and kept as an
 * ORMLite row keyed by the ID carried in the data. The hierarchy is recorded in the parentID,
 * level, treeLeft and treeRight columns, plus a parent object that exists only in JSON, so after a
 * database load only parentID links a row to its parent. No method checks that these values agree
 * with each other.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Geography {

    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * The primary key is supplied by the data rather than generated, so saving two objects with
     * the same ID targets one row; it is 0 when the ID key is absent.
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

    @SerializedName(value = "Name",alternate = "name")
    @DatabaseField
    private String name;

    /**
     * Not a column: the parent object exists only in the graph Gson builds from JSON, and only the
     * capitalized Parent key fills it.
     */
    @SerializedName(value = "Parent")
    private Geography parent;

    /**
     * Boxed, so it stays null when absent, while level and the two tree fields are primitives that
     * read 0.
     */
    @SerializedName(value = "ParentID",alternate = "parentID")
    @DatabaseField
    private Integer parentID;

    @SerializedName(value = "TreeLeft",alternate = "treeLeft")
    @DatabaseField
    private int treeLeft;

    @SerializedName(value = "TreeRight",alternate = "treeRight")
    @DatabaseField
    private int treeRight;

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

    public String getName() {
        return this.name;
    }

    public Geography getParent() {
        return this.parent;
    }

    public Integer getParentID() {
        return this.parentID;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(Geography parent) {
        this.parent = parent;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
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
     * Returns only the name, or null when no name was set.
     */
    @Override
    public String toString() {
        return name;
    }
}
