/*
 * Carries an identification request or response through Gson: application and party IDs, the
 * identification type and number, a list of attributes and a list of nested Document entries. Each
 * field accepts its capitalized key or the lowercase-led alternate on reading, and Gson writes the
 * capitalized one. Getters and setters pass values straight through, including the lists, which
 * are held by reference.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Plain holder with SerializedName annotations only and no ORMLite table or fields. The IDs are primitive
 * ints, so an absent value reads as 0 and cannot be told apart from a real 0. IdentificationExpand
 * uses Integer for the type ID instead.
 */
public class IdentificationModel {
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;

    @SerializedName(value = "Attributes", alternate = "attributes")
    private ArrayList<Attribute> attributes;

    /**
     * Document in this class resolves to the nested IdentificationModel.Document below, because a
     * member type shadows the package's Document class; the lists here and in IdentificationExpand
     * hold different types.
     */
    @SerializedName(value = "Documents", alternate = "documents")
    private ArrayList<Document> documents;

    @SerializedName(value = "IdentificationTypeID", alternate = "identificationTypeID")
    private int identificationTypeID;

    @SerializedName(value = "Number", alternate = "number")
    private String number;

    @SerializedName(value = "PartyID", alternate = "partyID")
    private int partyID;

    /**
     * Static, so entries are built without an enclosing IdentificationModel. Each entry names a
     * document type, a file name and path, and a location; latitude and longitude are primitive
     * doubles, so a missing coordinate reads 0.0, the same as a real point at 0.
     */
    public static class Document {
        @SerializedName(value = "DocumentTypeID", alternate = "documentTypeID")
        private int documentTypeID;

        @SerializedName(value = "Latitude", alternate = "latitude")
        private double latitude;

        @SerializedName(value = "Longitude", alternate = "longitude")
        private double longitude;

        @SerializedName(value = "Name", alternate = "name")
        private String name;

        @SerializedName(value = "Path", alternate = "path")
        private String path;

        public int getDocumentTypeID() {
            return this.documentTypeID;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }

        public String getName() {
            return this.name;
        }

        public String getPath() {
            return this.path;
        }

        public void setDocumentTypeID(int documentTypeID) {
            this.documentTypeID = documentTypeID;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    public int getApplicationID() {
        return this.applicationID;
    }

    public ArrayList<Attribute> getAttributes() {
        return this.attributes;
    }

    /**
     * Returns the list itself, so changes made through it show in this model.
     */
    public ArrayList<Document> getDocuments() {
        return this.documents;
    }

    public int getIdentificationTypeID() {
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

    /**
     * Keeps the given list by reference; passing null leaves attributes null, and getAttributes
     * then returns null.
     */
    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public void setIdentificationTypeID(int identificationTypeID) {
        this.identificationTypeID = identificationTypeID;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }
}
