package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The generated KYC form of an application summary.
 */
public class Kycpdf {
    @SerializedName(value = "Document", alternate = "document")
    private Document document;

    public Document getDocument() {
        return document;
    }
}
