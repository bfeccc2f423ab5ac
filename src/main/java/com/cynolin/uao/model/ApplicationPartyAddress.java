package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An address of a party on an application (the ApplicationPartyAddress entity set). Like every
 * TableEnum entry it has a local table, which DIY creates at start; the address object stays in
 * memory only.
 */
@DatabaseTable
public class ApplicationPartyAddress {
    @DatabaseField(id = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int ID;
    @DatabaseField
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;
    @DatabaseField
    @SerializedName(value = "PartyID", alternate = "partyID")
    private int partyID;
    @DatabaseField
    @SerializedName(value = "AddressID", alternate = "addressID")
    private int addressID;
    @SerializedName(value = "Address", alternate = "address")
    private Address address;

    public Address getAddress() {
        return address;
    }
}
