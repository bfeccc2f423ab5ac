package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * An address of a party on an application (the ApplicationPartyAddress entity set).
 */
public class ApplicationPartyAddress {
    @SerializedName(value = "ID", alternate = "iD")
    private int ID;
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;
    @SerializedName(value = "PartyID", alternate = "partyID")
    private int partyID;
    @SerializedName(value = "AddressID", alternate = "addressID")
    private int addressID;
    @SerializedName(value = "Address", alternate = "address")
    private Address address;

    public Address getAddress() {
        return address;
    }
}
