/*
 * Request body that sends a list of addresses for one application in a single JSON object,
 * together with an OVD data model and a flag. The SerializedName values have no alternates, so
 * only these capitalised keys are read or written.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddAddress {
    @SerializedName(value = "Addresses")
    private List<AddAddressModel> addresses;
    @SerializedName(value = "ApplicationID")
    private int applicationID;
    /**
     * A primitive flag, so it is always written and is false unless set.
     */
    @SerializedName(value = "IsPanNotMatchDigilocker")
    private boolean isPanNotMatchDigilocker;
    /**
     * Written as a nested JSON object; when it is null, Gson's default settings leave the key out.
     */
    @SerializedName(value = "OvdDataModel")
    private OvdDataModel ovdDataModel;

    public List<AddAddressModel> getAddresses() {
        return addresses;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public OvdDataModel getOvdDataModel() {
        return ovdDataModel;
    }

    public boolean isPanNotMatchDigilocker() {
        return isPanNotMatchDigilocker;
    }

    public void setAddresses(List<AddAddressModel> addresses) {
        this.addresses = addresses;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setOvdDataModel(OvdDataModel ovdDataModel) {
        this.ovdDataModel = ovdDataModel;
    }

    public void setPanNotMatchDigilocker(boolean panNotMatchDigilocker) {
        isPanNotMatchDigilocker = panNotMatchDigilocker;
    }
}
