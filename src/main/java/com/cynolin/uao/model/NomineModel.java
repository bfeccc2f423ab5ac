/*
 * Holds the nominee's address and birth date form state, with two checkbox flags that each switch
 * the matching address section off and a callback fired when a valid pincode is entered.
 * setPincode runs checkForPincode at once, so the listener must be registered with
 * setPincodeListener before the pincode is set in order to hear about it; registering later does
 * not re-check the stored value.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.Constants;

public class NomineModel {
    String Address;
    String city;
    String country;
    String dob;
    boolean isCheckSameCustomer;
    boolean isCheckSameNominee;
    boolean isEnabledGardianAddress;
    boolean isEnablednomineeAddress;
    String pincode;
    private IPincodeListener pincodeListener;
    String state;

    public interface IPincodeListener {
        void onSuccess(String pincode);
    }

    /**
     * Notifies only when Constants.validPincode accepts the current pincode and a listener is set;
     * otherwise it does nothing, and there is no failure callback.
     */
    public void checkForPincode() {
        if (Constants.validPincode(this.pincode)) {
            // Reads the field once into a local so the null check and the call use the same
            // reference.
            IPincodeListener iPincodeListener = this.pincodeListener;
            if (iPincodeListener != null) {
                iPincodeListener.onSuccess(this.pincode);
            }
        }
    }

    public String getAddress() {
        return this.Address;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDob() {
        return this.dob;
    }

    public String getPincode() {
        return this.pincode;
    }

    public IPincodeListener getPincodeListener() {
        return this.pincodeListener;
    }

    public String getState() {
        return this.state;
    }

    public boolean isCheckSameCustomer() {
        return this.isCheckSameCustomer;
    }

    public boolean isCheckSameNominee() {
        return this.isCheckSameNominee;
    }

    public boolean isEnabledGardianAddress() {
        return this.isEnabledGardianAddress;
    }

    public boolean isEnablednomineeAddress() {
        return this.isEnablednomineeAddress;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    /**
     * Keeps isEnablednomineeAddress the inverse of this flag: checking it turns the nominee
     * address off, and unchecking turns it back on. Calling setEnablednomineeAddress directly
     * afterwards can break that pairing.
     */
    public void setCheckSameCustomer(boolean isCheckSameCustomer) {
        this.isCheckSameCustomer = isCheckSameCustomer;
        setEnablednomineeAddress(!this.isCheckSameCustomer);
    }

    /**
     * The same pairing for the guardian address: isEnabledGardianAddress becomes the inverse of
     * isCheckSameNominee.
     */
    public void setCheckSameNominee(boolean isCheckSameNominee) {
        this.isCheckSameNominee = isCheckSameNominee;
        setEnabledGardianAddress(!isCheckSameNominee);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEnabledGardianAddress(boolean isEnabledGardianAddress) {
        this.isEnabledGardianAddress = isEnabledGardianAddress;
    }

    public void setEnablednomineeAddress(boolean isEnablednomineeAddress) {
        this.isEnablednomineeAddress = isEnablednomineeAddress;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
        checkForPincode();
    }

    public void setPincodeListener(IPincodeListener iPincodeListener) {
        this.pincodeListener = iPincodeListener;
    }

    public void setState(String state) {
        this.state = state;
    }
}
