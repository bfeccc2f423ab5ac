/*
 * One verification record that Gson fills from JSON and ORMLite stores as a table row. The
 * alternate names let Gson read a key with either a capital or a lower-case first letter, while it
 * writes the capitalised name. ID is the table's primary key.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Verification {

    @SerializedName(value = "ApplicationTypeID", alternate = "applicationTypeID")
    @DatabaseField
    private int ApplicationTypeID;

    @SerializedName(value = "Description", alternate = "description")
    @DatabaseField
    private String Description;

    /**
     * Primary key, so saving a second object with the same ID updates that row rather than adding
     * one.
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int ID;

    @SerializedName(value = "Key", alternate = "key")
    @DatabaseField
    private String Key;

    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    private String Name;

    @SerializedName(value = "Sequence", alternate = "sequence")
    @DatabaseField
    private int Sequence;

    /**
     * Boxed on purpose: a missing stage stays null, while the int fields default to 0.
     */
    @SerializedName(value = "StageID", alternate = "stageID")
    @DatabaseField
    private Integer StageID;

    public int getApplicationTypeID() {
        return ApplicationTypeID;
    }

    public String getDescription() {
        return Description;
    }

    public int getID() {
        return ID;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public int getSequence() {
        return Sequence;
    }

    public Integer getStageID() {
        return StageID;
    }

    public void setApplicationTypeID(int applicationTypeID) {
        ApplicationTypeID = applicationTypeID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setStageID(Integer stageID) {
        StageID = stageID;
    }
}
