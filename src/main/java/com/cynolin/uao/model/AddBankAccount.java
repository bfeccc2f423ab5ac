/*
 * Request body for one bank account tied to an application, holding the account number, holder
 * name, branch, purpose and the account's own ID. Gson writes each field under its capitalised key
 * and reads either capitalisation.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class AddBankAccount {

    /**
     * Kept as a String, so leading zeros and long digit runs survive where a numeric type would
     * lose them.
     */
    @SerializedName(value = "AccountNumber" , alternate = "accountNumber")
    private String accountNumber;
    @SerializedName(value = "ApplicationID" , alternate = "applicationID")
    private int applicationID;
    @SerializedName(value = "BankAccountPurpose" , alternate = "bankAccountPurpose")
    private BankAccountPurpose bankAccountPurpose;
    @SerializedName(value = "BankBranchID" , alternate = "bankBranchID")
    private int bankBranchID;
    /**
     * The alternate key is "iD" with a capital D, so lower-case "id" in incoming JSON is not
     * matched. As a primitive int it reads as 0 when absent, and 0 is what is sent for an account
     * never given an ID.
     */
    @SerializedName(value = "ID" , alternate = "iD")
    private int iD;
    @SerializedName(value = "Name" , alternate = "name")
    private String name;

    public String getAccountNumber() {
        return accountNumber;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public BankAccountPurpose getBankAccountPurpose() {
        return bankAccountPurpose;
    }

    public int getBankBranchID() {
        return bankBranchID;
    }

    public int getID() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setBankAccountPurpose(BankAccountPurpose bankAccountPurpose) {
        this.bankAccountPurpose = bankAccountPurpose;
    }

    public void setBankBranchID(int bankBranchID) {
        this.bankBranchID = bankBranchID;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setName(String name) {
        this.name = name;
    }
}
