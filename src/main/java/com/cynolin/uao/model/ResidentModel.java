/*
 * Holds one address with location, pincode and ownership details, and keeps two pieces of derived
 * state. Setting a pincode runs a validity check, and when the check passes and a listener is
 * registered, the pincode is reported to that listener. The isCheck and isSameAsAbove flags
 * together decide isEnabled, which is recomputed whenever either flag changes. The fields carry no
 * JSON or database annotations.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.Constants;

public class ResidentModel {

    String areaName;
    String buildingName;
    String city;
    String country;
    String flatNumber;
    double latitude;
    double longitude;
    String pincode;
    String state;
    Integer postalCodeID;
    Integer OwnershipTypeID;

    boolean isSameAsAbove;
    boolean isCheck;
    int rentedId;
    int ownedId;
    int AddressTypeID;

    /**
     * Must be set before setPincode for a valid pincode to be reported. Only that setter triggers
     * checkForPincode, and a listener added later is not called back for the current value.
     */
    private IPincodeListener pincodeListener;
    boolean isEnabled;

    /**
     * Notifies only when Constants.validPincode accepts the stored pincode and a listener exists.
     * It fires on every call, so setting the same valid pincode twice reports it twice.
     */
    public void checkForPincode() {
        if (Constants.validPincode(pincode) && pincodeListener != null) {
            pincodeListener.onSuccess(pincode);
        }
    }

    public int getAddressTypeID() {
        return AddressTypeID;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFlatNumber() {
        return flatNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOwnedId() {
        return ownedId;
    }

    public Integer getOwnershipTypeID() {
        return OwnershipTypeID;
    }

    public String getPincode() {
        return pincode;
    }

    public IPincodeListener getPincodeListener() {
        return pincodeListener;
    }

    public Integer getPostalCodeID() {
        return postalCodeID;
    }

    public int getRentedId() {
        return rentedId;
    }

    public String getState() {
        return state;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isSameAsAbove() {
        return isSameAsAbove;
    }

    public void setAddressTypeID(int addressTypeID) {
        this.AddressTypeID = addressTypeID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    /**
     * Recomputes isEnabled as isCheck OR isSameAsAbove. For example, with isSameAsAbove true,
     * setCheck(false) still leaves the model enabled.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        setEnabled(isCheck || isSameAsAbove);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Writes isEnabled directly. A value set here lasts only until the next setCheck or
     * setSameAsAbove call recomputes it.
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setFlatNumber(String flatNumber) {
        this.flatNumber = flatNumber;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOwnedId(int ownedId) {
        this.ownedId = ownedId;
    }

    public void setOwnershipTypeID(Integer ownershipTypeID) {
        OwnershipTypeID = ownershipTypeID;
    }

    /**
     * Stores the value first so that checkForPincode validates the new pincode, not the old one.
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
        checkForPincode();
    }

    public void setPincodeListener(IPincodeListener pincodeListener) {
        this.pincodeListener = pincodeListener;
    }

    public void setPostalCodeID(Integer postalCodeID) {
        this.postalCodeID = postalCodeID;
    }

    public void setRentedId(int rentedId) {
        this.rentedId = rentedId;
    }

    public void setSameAsAbove(boolean sameAsAbove) {
        isSameAsAbove = sameAsAbove;
        setEnabled(isCheck || isSameAsAbove);
    }

    public void setState(String state) {
        this.state = state;
    }

    public interface IPincodeListener {
        void onSuccess(String pincode);
    }
}
