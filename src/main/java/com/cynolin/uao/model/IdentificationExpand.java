/*
 * Holds one identification with its number, type, attribute list and document list as exchanged
 * through Gson, where each field accepts the capitalized key or the lowercase-led one. Only iD,
 * identificationTypeID and number carry DatabaseField annotations; the party, application,
 * attributes and documents fields travel only in JSON.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class IdentificationExpand {

    /**
     * generatedId means the database assigns this value on insert and writes it back into the
     * field, so callers need not set it before creating a row.
     */
    @DatabaseField(generatedId = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace the
     * list without going through the setter.
     */
    @SerializedName(value = "Attributes", alternate = "attributes")
    List<IdentificationAttribute> attributes;

    @DatabaseField
    @SerializedName(value = "IdentificationTypeID", alternate = "identificationTypeID")
    private Integer identificationTypeID;

    @SerializedName(value = "PartyID", alternate = "partyID")
    private int partyID;

    /**
     * Document here is the package's own Document class, not the nested
     * IdentificationModel.Document.
     */
    @SerializedName(value = "Documents", alternate = "documents")
    private ArrayList<Document> documents;

    @DatabaseField
    @SerializedName(value = "Number", alternate = "number")
    private String number;

    public int getApplicationID() {
        return this.applicationID;
    }

    public List<IdentificationAttribute> getAttributes() {
        return this.attributes;
    }

    public ArrayList<Document> getDocuments() {
        return this.documents;
    }

    public int getID() {
        return this.iD;
    }

    public Integer getIdentificationTypeID() {
        return this.identificationTypeID;
    }

    public String getNumber() {
        return this.number;
    }

    public int getPartyID() {
        return this.partyID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setAttributes(List<IdentificationAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setIdentificationTypeID(Integer identificationTypeID) {
        this.identificationTypeID = identificationTypeID;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }
}
