/*
 * Holds one entry of a tag list as an ORMLite row and a Gson object, with fields for its place in
 * a hierarchy (parent, level, sequence, tree left and right) and the schema it belongs to.
 * getTagDataID loads a row by ID with raw SQL through the DIY repository and converts the result
 * with AppHelper.getItems. getDefaultSelect builds an unsaved placeholder whose ID is DEFAULT_ID
 * and whose name and description hold a prompt text. Because toString returns the description, the
 * placeholder shows that prompt wherever the object is turned into text.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.AppHelper;
import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class TagData{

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
     * Primary key column; Gson also reads it from the key "iD".
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int iD;

    /**
     * ID given only to placeholders built by getDefaultSelect, so comparing getID() with it tells
     * a placeholder apart from a loaded row.
     */
    public static final int DEFAULT_ID = -1;

    @SerializedName(value = "IsDisabled", alternate = "isDisabled")
    @DatabaseField
    private boolean isDisabled;

    @SerializedName(value = "Level", alternate = "level")
    @DatabaseField
    private int level;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    private String name;

    /**
     * Boxed, so a row may have no parent. TagDataType.getTagDataWithParentID filters on this
     * column.
     */
    @SerializedName(value = "ParentID", alternate = "parentID")
    @DatabaseField
    private Integer parentID;

    /**
     * TagDataType's list queries sort by this column.
     */
    @SerializedName(value = "Sequence", alternate = "sequence")
    @DatabaseField
    private int sequence;

    /**
     * TagDataType matches this column against the ID it finds in the tagschema table.
     */
    @SerializedName(value = "TagSchemaID", alternate = "tagSchemaID")
    @DatabaseField
    private Integer tagSchemaID;

    /**
     * Stored and returned exactly as received; nothing in this class keeps treeLeft, treeRight,
     * level or parentID consistent with each other.
     */
    @SerializedName(value = "TreeLeft", alternate = "treeLeft")
    @DatabaseField
    private int treeLeft;

    @SerializedName(value = "TreeRight", alternate = "treeRight")
    @DatabaseField
    private int treeRight;

    /**
     * Same as getDefaultSelect("Select").
     */
    public static TagData getDefaultSelect() {
        return getDefaultSelect("Select");
    }

    /**
     * Returns the first row whose ID equals id, or null when AppHelper.getItems yields null or an
     * empty list.
     */
    public static TagData getTagDataID(int id) {
        List<TagData> item = null;
        String query = "SELECT * FROM tagdata WHERE ID = " + id;
        // Appending "" leaves the query text unchanged.
        item = AppHelper.getItems(TagData.class, DIY.getInstance().getDatabaseRepository().rawQuery(TagData.class, query + ""));
        if (item != null && item.size() > 0) {
            return item.get(0);
        }
        return null;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public String getDescription() {
        return this.description;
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

    public Integer getParentID() {
        return this.parentID;
    }

    public int getSequence() {
        return this.sequence;
    }

    public Integer getTagSchemaID() {
        return this.tagSchemaID;
    }

    public int getTreeLeft() {
        return this.treeLeft;
    }

    public int getTreeRight() {
        return this.treeRight;
    }

    /**
     * The getter is isDisabled and the setter is setDisabled; the JSON keys are still IsDisabled
     * and isDisabled.
     */
    public boolean isDisabled() {
        return this.isDisabled;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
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

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTagSchemaID(Integer tagSchemaID) {
        this.tagSchemaID = tagSchemaID;
    }

    public void setTreeLeft(int treeLeft) {
        this.treeLeft = treeLeft;
    }

    public void setTreeRight(int treeRight) {
        this.treeRight = treeRight;
    }

    /**
     * Returns the description, which is null for a row that has none. For a placeholder it is the
     * prompt text.
     */
    @Override
    public String toString() {
        return this.description;
    }

    /**
     * A null or empty value falls back to "Select". For example, getDefaultSelect("") gives ID -1
     * with name and description both "Select", and getDefaultSelect("Choose") gives ID -1 with
     * both set to "Choose".
     */
    public static TagData getDefaultSelect(String value) {
        if(value == null || value.isEmpty()){
            value = "Select";
        }
        // The object is only built in memory and is never written to the database.
        TagData tagData = new TagData();
        tagData.setID(DEFAULT_ID);
        tagData.setName(value);
        tagData.setDescription(value);
        return tagData;
    }

}
