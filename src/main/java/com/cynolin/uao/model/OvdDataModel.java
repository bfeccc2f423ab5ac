/*
 * Holds a document's number, tag data ID, issue and expiry dates and the first, middle and last
 * name as Gson reads them, plus one validity flag.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class OvdDataModel {

    /**
     * Every key except DigilockerOkycDateValid must match its capitalized spelling exactly, since
     * only that field declares an alternate name.
     */
    @SerializedName("DocumentNumber")
    private String documentNumber;
    /**
     * An int, so a missing DocumentTagdataID reads as 0 rather than null.
     */
    @SerializedName("DocumentTagdataID")
    private int documentTagdataID;
    /**
     * Issue and expiry dates stay as the strings received; no parsing or range check happens here.
     */
    @SerializedName("ExpiryDate")
    private String expiryDate;
    /**
     * The JSON key is FristName, spelled exactly as the field is, so a payload using any other
     * spelling leaves this null.
     */
    @SerializedName("FristName")
    private String fristName;
    @SerializedName("IssueDate")
    private String issueDate;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("MiddleName")
    private String middleName;

    /**
     * Accepts either key spelling and is false when neither key is present.
     */
    @SerializedName(value = "DigilockerOkycDateValid",alternate = "digilockerOkycDateValid")
    private boolean digilockerOkycDateValid;

    public String getDocumentNumber() {
        return documentNumber;
    }

    public int getDocumentTagdataID() {
        return documentTagdataID;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFristName() {
        return fristName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setDigilockerOkycDateValid(boolean digilockerOkycDateValid) {
        this.digilockerOkycDateValid = digilockerOkycDateValid;
    }

    public boolean isDigilockerOkycDateValid() {
        return digilockerOkycDateValid;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentTagdataID(int documentTagdataID) {
        this.documentTagdataID = documentTagdataID;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFristName(String fristName) {
        this.fristName = fristName;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
}
