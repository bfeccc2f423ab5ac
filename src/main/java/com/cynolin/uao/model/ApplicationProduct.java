/*
 * Gson target for one product line of an application. The product and application IDs can be set
 * before sending; the row ID has no accessor, so only Gson reads and writes it.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product chosen for an application (the ApplicationProducts of an Application).
 */
public class ApplicationProduct {
    @SerializedName(value = "ID", alternate = "iD")
    private int ID;
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;
    @SerializedName(value = "ProductID", alternate = "productID")
    private int productID;

    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }
}
