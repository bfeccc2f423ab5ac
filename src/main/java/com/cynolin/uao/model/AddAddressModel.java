/*
 * Carries one address as a JSON object, with each field bound to a fixed capitalised key. Several
 * ID fields sit beside free-text IfOther fields, and the object also holds coordinates, an
 * ownership type and the party ID.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class AddAddressModel {

    @SerializedName(value = "AddressLine1")
    private String addressLine1;
    @SerializedName(value = "AddressLine2")
    private String addressLine2;
    @SerializedName(value = "AddressLine3")
    private String addressLine3;
    /**
     * Primitive ints and doubles are always written, with 0 or 0.0 when never set. The boxed
     * Integer fields can be null and are then dropped under Gson's default settings.
     */
    @SerializedName(value = "AddressTypeID")
    private int addressTypeID;
    /**
     * The Java name and the JSON key differ here: cityID is written as PostalCodeID.
     */
    @SerializedName(value = "PostalCodeID")
    private Integer cityID;
    @SerializedName(value = "CityIfOther")
    private String cityIfOther;
    /**
     * Latitude and Longitude default to 0.0, so an unset location is sent as 0.0, 0.0 rather than
     * being omitted.
     */
    @SerializedName(value = "Latitude")
    private double latitude;
    @SerializedName(value = "Longitude")
    private double longitude;
    @SerializedName(value = "OwnershipTypeID")
    private Integer ownershipTypeID;
    @SerializedName(value = "PartyID")
    private int partyID;
    /**
     * Likewise, postalCode is written as PostalCodeIfOther. A value given to setPostalCode
     * therefore appears under PostalCodeIfOther, and one given to setCityID under PostalCodeID.
     */
    @SerializedName(value = "PostalCodeIfOther")
    private String postalCode;
    @SerializedName(value = "StateIfOther")
    private String stateIfOther;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public int getAddressTypeID() {
        return addressTypeID;
    }

    public Integer getCityID() {
        return cityID;
    }

    public String getCityIfOther() {
        return cityIfOther;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Integer getOwnershipTypeID() {
        return ownershipTypeID;
    }

    public int getPartyID() {
        return partyID;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateIfOther() {
        return stateIfOther;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public void setAddressTypeID(int addressTypeID) {
        this.addressTypeID = addressTypeID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public void setCityIfOther(String cityIfOther) {
        this.cityIfOther = cityIfOther;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOwnershipTypeID(Integer ownershipTypeID) {
        this.ownershipTypeID = ownershipTypeID;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStateIfOther(String stateIfOther) {
        this.stateIfOther = stateIfOther;
    }
}
