/*
 * Maps the result of a cheque lookup, parsed from JSON with snake_case and lower-case keys rather
 * than the capitalized ones used elsewhere. The account number, bank name, IFSC and MICR codes sit
 * at the top level. Branch address details come in a nested bank_details object. Callers receive
 * it as the result field of ChequeResponseModel.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ChequeModel {

    /**
     * Uses the key acc_no. The setter parameter names mirror the JSON keys, but Gson reads and
     * writes the fields directly.
     */
    @SerializedName("acc_no")
    private String accNo;
    @SerializedName("bank")
    private String bank;
    /**
     * Stays null when the response has no bank_details object.
     */
    @SerializedName("bank_details")
    private BankDetails bankDetails;
    @SerializedName("ifsc")
    private String ifsc;
    @SerializedName("micr")
    private String micr;

    public String getAccNo() {
        return accNo;
    }

    public String getBank() {
        return bank;
    }

    public BankDetails getBankDetails() {
        return bankDetails;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMicr() {
        return micr;
    }

    public void setAccNo(String acc_no) {
        this.accNo = acc_no;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankDetails(BankDetails bank_details) {
        this.bankDetails = bank_details;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    /**
     * A non-static inner class, so an instance built with new needs an enclosing ChequeModel. All
     * six fields are plain strings keyed by their lower-case names, and any absent key leaves its
     * field null.
     */
    public class BankDetails {

        @SerializedName("address")
        private String address;
        @SerializedName("branch")
        private String branch;
        @SerializedName("city")
        private String city;
        @SerializedName("contact")
        private String contact;
        @SerializedName("district")
        private String district;
        @SerializedName("state")
        private String state;

        public String getAddress() {
            return address;
        }

        public String getBranch() {
            return branch;
        }

        public String getCity() {
            return city;
        }

        public String getContact() {
            return contact;
        }

        public String getDistrict() {
            return district;
        }

        public String getState() {
            return state;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
