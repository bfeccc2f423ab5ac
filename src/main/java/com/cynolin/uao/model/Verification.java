package com.cynolin.uao.model;

import ad.c_2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per ID, the table's primary key through id = true; saving another object with the same
 * ID targets the same row.
 */
@DatabaseTable
public class Verification {

    @c_2(value = "ApplicationTypeID", alternate = "applicationTypeID")
    @DatabaseField
    private int ApplicationTypeID;

    @c_2(value = "Description", alternate = "description")
    @DatabaseField
    private String Description;

    @c_2(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int ID;

    @c_2(value = "Key", alternate = "key")
    @DatabaseField
    private String Key;

    @c_2(value = "Name", alternate = "name")
    @DatabaseField
    private String Name;

    @c_2(value = "Sequence", alternate = "sequence")
    @DatabaseField
    private int Sequence;

    /**
     * Boxed, so a missing stage stays null, unlike the int fields, which read as 0 when not set.
     */
    @c_2(value = "StageID", alternate = "stageID")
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
