/*
 * Models a bank branch parsed from JSON. It carries the branch's codes and address, plus the
 * owning Bank both as a nested object and as a separate BankID. Only the Bank key also accepts a
 * camel-case alternate; every other field matches its capitalized key alone. toString yields the
 * branch name, so a branch prints as its name, or as null when Name was absent.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BankBranch {

    @SerializedName("Address")
    private String   address;
    /**
     * Read from either Bank or bank, and written as Bank when serialized. Nothing links it to
     * bankID, so setting one leaves the other unchanged.
     */
    @SerializedName(value = "Bank", alternate = "bank")
    private Bank     bank;
    /**
     * A boxed Long that stays null when absent, while iD below is a primitive int that falls back
     * to 0.
     */
    @SerializedName("BankID")
    private Long        bankID;
    @SerializedName("CreatedBy")
    private String   createdBy;
    @SerializedName("CreatedOn")
    private Date     createdOn;
    @SerializedName("ID")
    private int      iD;
    /**
     * Read only from the exact key IFSCCode.
     */
    @SerializedName("IFSCCode")
    private String   iFSCCode;
    @SerializedName("MICRCode")
    private String   mICRCode;
    @SerializedName("ModifiedBy")
    private String   modifiedBy;
    @SerializedName("ModifiedOn")
    private Date     modifiedOn;
    @SerializedName("Name")
    private String   name;

    public String getAddress() {
        return address;
    }

    public Bank getBank() {
        return bank;
    }

    public Long getBankID() {
        return bankID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public int getID() {
        return iD;
    }

    public String getIFSCCode() {
        return iFSCCode;
    }

    public String getMICRCode() {
        return mICRCode;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String Address) {
        this.address = Address;
    }

    public void setBank(Bank Bank) {
        this.bank = Bank;
    }

    public void setBankID(Long BankID) {
        this.bankID = BankID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.createdBy = CreatedBy;
    }

    public void setCreatedOn(Date CreatedOn) {
        this.createdOn = CreatedOn;
    }

    public void setID(int ID) {
        this.iD = ID;
    }

    public void setIFSCCode(String IFSCCode) {
        this.iFSCCode = IFSCCode;
    }

    public void setMICRCode(String MICRCode) {
        this.mICRCode = MICRCode;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.modifiedBy = ModifiedBy;
    }

    public void setModifiedOn(Date ModifiedOn) {
        this.modifiedOn = ModifiedOn;
    }

    public void setName(String Name) {
        this.name = Name;
    }

    @Override
    public String toString() {
        return name;
    }
}
