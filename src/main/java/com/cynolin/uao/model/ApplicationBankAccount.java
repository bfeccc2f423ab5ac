package com.cynolin.uao.model;

import ad.c_2;

public class ApplicationBankAccount {
    /**
     * Every ID here is an Integer, so an unset one stays null rather than 0.
     */
    @c_2("ApplicationID")
    private Integer applicationID;

    private  BankAccount BankAccount;
    @c_2("BankAccountID")
    private  Integer bankAccountID;

    @c_2("BankAccountPurpose")
    private BankAccountPurpose bankAccountPurpose;
    @c_2("ID")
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
