/*
 * Holds one contact entry, a typed value with primary and verified flags, parsed from JSON under
 * capitalized keys or camel-case alternates.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ContactDetailModel {
    @SerializedName(alternate = "isPrimary", value = "IsPrimary")
    private boolean isPrimary;
    /**
     * The field is named id but reads the ID or iD key, so a JSON key spelled id is not matched.
     */
    @SerializedName(alternate = "iD", value = "ID")
    private int id;
    @SerializedName(alternate = "contactDetailTypeID", value = "ContactDetailTypeID")
    private int contactDetailTypeID;
    @SerializedName(alternate = "value", value = "Value")
    private String value;
    @SerializedName(alternate = "isVerified", value = "IsVerified")
    private boolean isVerified;

    public int getContactDetailTypeID() {
        return contactDetailTypeID;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The setters for the two booleans drop the is prefix. Gson ignores the accessors and uses the
     * fields.
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setContactDetailTypeID(int contactDetailTypeID) {
        this.contactDetailTypeID = contactDetailTypeID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

}
