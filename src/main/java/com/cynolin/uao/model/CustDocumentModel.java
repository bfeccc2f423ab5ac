/*
 * Describes a document request for one application and party: a list of document type IDs plus an
 * EnableOldApi flag. All fields map to capitalized JSON keys or camel-case alternates.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustDocumentModel {
    /**
     * Null when the key is absent. The setter keeps the list it is given by reference.
     */
    @SerializedName(alternate = "documentTypeIDs", value = "DocumentTypeIDs")
    private ArrayList<Integer> documentTypeIDs;
    @SerializedName(alternate = "applicationID", value = "ApplicationID")
    private int applicationID;
    @SerializedName(alternate = "partyID", value = "PartyID")
    private int partyID;

    /**
     * Starts false and stays false when the key is absent, so it must be set explicitly to
     * serialize as true.
     */
    @SerializedName(alternate = "enableOldApi", value = "EnableOldApi")
    private boolean enableOldApi = false;

    public int getApplicationID() {
        return applicationID;
    }

    public ArrayList<Integer> getDocumentTypeIDs() {
        return documentTypeIDs;
    }

    public int getPartyID() {
        return partyID;
    }

    public boolean isEnableOldApi() {
        return enableOldApi;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setDocumentTypeIDs(ArrayList<Integer> documentTypeIDs) {
        this.documentTypeIDs = documentTypeIDs;
    }

    public void setEnableOldApi(boolean enableOldApi) {
        this.enableOldApi = enableOldApi;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

}
