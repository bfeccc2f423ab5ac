/*
 * Links a party to one contact detail for Gson, carrying the nested ContactDetailModel alongside
 * both IDs. Each key is accepted in capitalized or camelCase spelling.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class PartyContactDetailModel {

    @SerializedName(value = "ContactDetail", alternate = "contactDetail")
    private ContactDetailModel   contactDetail;

    /**
     * Both IDs are ints, so a payload missing either key leaves it at 0 rather than null.
     */
    @SerializedName(value = "ContactDetailID", alternate = "contactDetailID")
    private int   contactDetailID;

    @SerializedName(value = "PartyID", alternate = "partyID")
    private int   partyID;

    public ContactDetailModel getContactDetail() {
        return contactDetail;
    }

    public int getContactDetailID() {
        return contactDetailID;
    }

    public int getPartyID() {
        return partyID;
    }

    public void setContactDetail(ContactDetailModel contactDetail) {
        this.contactDetail = contactDetail;
    }

    public void setContactDetailID(int contactDetailID) {
        this.contactDetailID = contactDetailID;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

}
