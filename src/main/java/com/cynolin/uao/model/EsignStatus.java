/*
 * Carries one document's e-signing state as read from JSON, accepting either key spelling; the
 * fields are public, so the accessors are only another way to reach the same two values.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class EsignStatus {

    @SerializedName(value = "DocumentId",alternate = "documentId")
    public int documentId;

    @SerializedName(value = "IsEsigned",alternate = "isEsigned")
    public boolean isEsigned;

    public int getDocumentId() {
        return this.documentId;
    }

    public boolean isEsigned() {
        return this.isEsigned;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setEsigned(boolean isEsigned) {
        this.isEsigned = isEsigned;
    }

}
