/*
 * Links a Document to an identification for JSON exchange through Gson, which reads either the
 * capitalized or the lowercase-led key for each field.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

public class IdentificationDocument {

    @DatabaseField
    @SerializedName(value = "Document", alternate = "document")
    private Document document;

    @DatabaseField
    @SerializedName(value = "DocumentID", alternate = "documentID")
    private Integer documentID;

    /**
     * Unlike the two fields above, this has no DatabaseField annotation, so ORMLite keeps no
     * column for it; only Gson carries it, and it reads 0 when the JSON lacks it.
     */
    @SerializedName(value = "IdentificationID", alternate = "identificationID")
    private int identificationID;

    public Document getDocument() {
        return this.document;
    }

    public Integer getDocumentID() {
        return this.documentID;
    }

    public int getIdentificationID() {
        return this.identificationID;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocumentID(Integer documentID) {
        this.documentID = documentID;
    }

    public void setIdentificationID(int identificationID) {
        this.identificationID = identificationID;
    }
}
