/*
 * Stores the bank details of an account both as Gson-mapped JSON and as an ORMLite row keyed by
 * bankAccountID. Each field accepts its capitalized key or a camel-case alternate. The IFSC code
 * travels together with a flag recording whether it exists. Because toString only calls super, the
 * object prints with Object's default text.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BankDetailModel {


    @SerializedName(alternate = "accountNumber", value = "AccountNumber")
    @DatabaseField
    private String accountNumber;
    @DatabaseField(id = true)
    @SerializedName(alternate = "bankAccountID", value = "BankAccountID")
    private int bankAccountID;
    /**
     * A boxed Integer, so a missing branch stays null in both the JSON and the database column,
     * unlike the primitive ID above.
     */
    @DatabaseField
    @SerializedName(alternate = "branchID", value = "BranchID")
    private Integer branchID;
    @DatabaseField
    @SerializedName(alternate = "iFSCCode", value = "IFSCCode")
    private String iFSCCode;
    @SerializedName(alternate = "isIFSCExist", value = "IsIFSCExist")
    @DatabaseField
    private boolean isIFSCExist;

    public String getAccountNumber() {
        return accountNumber;
    }

    public int getBankAccountID() {
        return bankAccountID;
    }

    public Integer getBranchID() {
        return branchID;
    }

    public String getiFSCCode() {
        return iFSCCode;
    }

    public boolean isIFSCExist() {
        return isIFSCExist;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankAccountID(int bankAccountID) {
        this.bankAccountID = bankAccountID;
    }

    public void setBranchID(Integer BranchID) {
        this.branchID = BranchID;
    }

    public void setIFSCExist(boolean IFSCExist) {
        isIFSCExist = IFSCExist;
    }

    public void setiFSCCode(String iFSCCode) {
        this.iFSCCode = iFSCCode;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
