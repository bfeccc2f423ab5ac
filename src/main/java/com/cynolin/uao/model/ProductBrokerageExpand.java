/*
 * Holds one JSON payload, mapped by Gson, that pairs an application ID and an account-opening
 * charge with a list of Product entries, the ID of the selected entry and the
 * IsBankPanDetaiInComplete flag. Each field accepts its key with either a capital or a lowercase
 * first letter, and Gson writes it back in the capitalised form.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductBrokerageExpand {

    @SerializedName(alternate = "accountOpenningCharges", value = "AccountOpenningCharges")
    private double accountOpenningCharges;

    @SerializedName(alternate = "applicationID", value = "ApplicationID")
    private int applicationID;

    @SerializedName(alternate = "isBankPanDetaiInComplete", value = "IsBankPanDetaiInComplete")
    private boolean isBankPanDetaiInComplete;

    /**
     * Stays null when the key is missing from the JSON, so callers of getProductBrokerages must
     * handle null as well as an empty list.
     */
    @SerializedName(alternate = "productBrokerages", value = "ProductBrokerages")
    private List<Product> productBrokerages;

    /**
     * This is a primitive like the other numeric fields here, so a missing key reads as 0 rather
     * than null.
     */
    @SerializedName(alternate = "selectedProductID", value = "SelectedProductID")
    private int selectedProductID;

    public double getAccountOpenningCharges() {
        return accountOpenningCharges;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public List<Product> getProductBrokerages() {
        return productBrokerages;
    }

    public int getSelectedProductID() {
        return selectedProductID;
    }

    public boolean isBankPanDetaiInComplete() {
        return isBankPanDetaiInComplete;
    }

    public void setAccountOpenningCharges(double accountOpenningCharges) {
        this.accountOpenningCharges = accountOpenningCharges;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setBankPanDetaiInComplete(boolean bankPanDetaiInComplete) {
        isBankPanDetaiInComplete = bankPanDetaiInComplete;
    }

    public void setProductBrokerages(List<Product> productBrokerages) {
        this.productBrokerages = productBrokerages;
    }

    public void setSelectedProductID(int selectedProductID) {
        this.selectedProductID = selectedProductID;
    }
}
