/*
 * Holds a link between an application and a bank account as Gson reads and writes it. The link
 * carries the account's ID, an optional nested account, the account's purpose and the link's own
 * ID. It is a plain bean with no persistence annotations, so nothing here stores it in a table.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationBankAccount {
    @SerializedName("ApplicationID")
    private Integer applicationID;

    /**
     * Has no SerializedName, so Gson uses the field name BankAccount itself as the JSON key.
     */
    private  BankAccount BankAccount;
    @SerializedName("BankAccountID")
    private  Integer bankAccountID;

    @SerializedName("BankAccountPurpose")
    private BankAccountPurpose bankAccountPurpose;
    @SerializedName("ID")
    private Integer iD;

    public Integer getApplicationID() {
        return applicationID;
    }

    public BankAccount getBankAccount() {
        return BankAccount;
    }

    public Integer getBankAccountID() {
        return bankAccountID;
    }

    public BankAccountPurpose getBankAccountPurpose() {
        return bankAccountPurpose;
    }

    public Integer getID() {
        return iD;
    }

    public void setApplicationID(Integer applicationID) {
        this.applicationID = applicationID;
    }

    public void setBankAccount(com.cynolin.uao.model.BankAccount bankAccount) {
        BankAccount = bankAccount;
    }

    public void setBankAccountID(Integer bankAccountID) {
        this.bankAccountID = bankAccountID;
    }

    public void setBankAccountPurpose(BankAccountPurpose bankAccountPurpose) {
        this.bankAccountPurpose = bankAccountPurpose;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }
}
