/*
 * Describes a document for an application and party: its type, name, path, password, latitude and
 * longitude, and its own ID. Each field carries both a Gson key, accepted in two capitalisations,
 * and an ORMLite column annotation.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

public class AddDocumentBodyModel {
    /**
     * Every field is boxed, so any of them can be null. Gson's default settings then leave the key
     * out, and ORMLite stores a null column.
     */
    @SerializedName(value = "ApplicationID" , alternate = "applicationID")
    @DatabaseField
    private java.lang.Integer applicationID;
    @SerializedName(value = "DocumentTypeID" , alternate = "documentTypeID")
    @DatabaseField
    private Integer documentTypeID;
    @SerializedName(value = "Latitude" , alternate = "latitude")
    @DatabaseField
    private Double latitude;
    @SerializedName(value = "Longitude" , alternate = "longitude")
    @DatabaseField
    private Double longitude;
    @SerializedName(value = "Name" , alternate = "name")
    @DatabaseField
    private String name;
    @SerializedName(value = "PartyID" , alternate = "partyID")
    @DatabaseField
    private Integer partyID;
    @SerializedName(value = "Password" , alternate = "password")
    @DatabaseField
    private String password;
    @SerializedName(value = "Path" , alternate = "path")
    @DatabaseField
    private String path;
    /**
     * Unlike Action's id, this column is not marked id = true, so for ORMLite it is an ordinary
     * column.
     */
    @SerializedName(value = "ID" , alternate = "iD")
    @DatabaseField
    private Integer iD;

    /**
     * A no-argument constructor that ORMLite and Gson can use to create instances.
     */
    public AddDocumentBodyModel() {
    }

    /**
     * Uses the fully qualified java.lang.Integer, which is the same type as Integer elsewhere in
     * this class.
     */
    public java.lang.Integer getApplicationID() {
        return applicationID;
    }

    public Integer getDocumentTypeID() {
        return documentTypeID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Integer getPartyID() {
        return partyID;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public Integer getiD() {
        return iD;
    }

    public void setApplicationID(Integer applicationID) {
        this.applicationID = applicationID;
    }

    public void setDocumentTypeID(Integer documentTypeID) {
        this.documentTypeID = documentTypeID;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyID(Integer partyID) {
        this.partyID = partyID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setiD(Integer iD) {
        this.iD = iD;
    }
}
