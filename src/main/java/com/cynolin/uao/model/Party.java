/*
 * Represents a party record that Gson reads and ORMLite stores. Only the scalar fields carry
 * @DatabaseField, so the address, contact detail and extended property lists travel in JSON but
 * are not written to the Party table. The ID comes from the data itself rather than being
 * generated. Level, parentID, treeLeft and treeRight are kept as plain columns, with no logic here
 * tying them together.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Party  {

    /**
     * Null when the JSON has no Addresses key; the same holds for the contact detail and extended
     * property lists.
     */
    @SerializedName(value = "Addresses", alternate = "addresses")
    private List<PartyAddress> addresses;

    @SerializedName(value = "ContactDetails", alternate = "contactDetails")
    private List<PartyContactDetailModel> contactDetails;

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    /**
     * Audit columns; nothing in this class fills them, unlike PartyAddress, which stamps its own
     * in forCreated and forModified.
     */
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    @SerializedName(value = "ExtendedProperties", alternate = "extendedProperties")
    private List<PartyExtendedProperty> extendedProperties;

    /**
     * Primary key taken as given from the data; JSON may spell the key ID or iD.
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(value = "Level", alternate = "level")
    @DatabaseField
    private int level;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Public as well as exposed through getName and setName, so other code can change it without
     * going through the setter.
     */
    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    public String name;

    /**
     * Integer rather than int, so it can hold null when the JSON gives no ParentID value, which
     * the int fields cannot.
     */
    @SerializedName(value = "ParentID", alternate = "parentID")
    @DatabaseField
    private Integer parentID;

    /**
     * An int, so a missing TreeLeft or TreeRight key reads as 0.
     */
    @SerializedName(value = "TreeLeft", alternate = "treeLeft")
    @DatabaseField
    private int treeLeft;

    @SerializedName(value = "TreeRight", alternate = "treeRight")
    @DatabaseField
    private int treeRight;

    @SerializedName(value = "Type", alternate = "type")
    @DatabaseField
    private PartyType type;

    public List<PartyAddress> getAddresses() {
        return addresses;
    }

    public List<PartyContactDetailModel> getContactDetails() {
        return contactDetails;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public List<PartyExtendedProperty> getExtendedProperties() {
        return extendedProperties;
    }

    public int getID() {
        return iD;
    }

    public int getLevel() {
        return level;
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

    public int getTreeLeft() {
        return treeLeft;
    }

    public int getTreeRight() {
        return treeRight;
    }

    public PartyType getType() {
        return type;
    }

    public void setAddresses(List<PartyAddress> addresses) {
        this.addresses = addresses;
    }

    public void setContactDetails(List<PartyContactDetailModel> contactDetails) {
        this.contactDetails = contactDetails;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setExtendedProperties(List<PartyExtendedProperty> extendedProperties) {
        this.extendedProperties = extendedProperties;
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

    public void setTreeLeft(int treeLeft) {
        this.treeLeft = treeLeft;
    }

    public void setTreeRight(int treeRight) {
        this.treeRight = treeRight;
    }

    public void setType(PartyType type) {
        this.type = type;
    }

    /**
     * Returns Object's default class-name-and-hash form, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
