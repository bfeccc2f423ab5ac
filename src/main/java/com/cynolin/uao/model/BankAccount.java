/*
 * Models a bank account parsed from JSON. It holds the numeric BankBranchID and, when the response
 * nests it, the full BankBranch object under the BankBranch key. All keys are capitalized with no
 * alternates. The branch object and the branch ID are set independently and nothing here keeps
 * them consistent, so a caller that changes one must update the other.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BankAccount {

    @SerializedName("AccountNumber")
    private String    accountNumber;
    @SerializedName("BankBranch")
    private BankBranch bankBranch;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("BankBranchID")
    private int       bankBranchID;
    @SerializedName("CreatedBy")
    private String    createdBy;
    @SerializedName("CreatedOn")
    private Date      createdOn;
    /**
     * A boxed Long, unlike the int IDs elsewhere. It stays null when the JSON has no ID, so code
     * that unboxes getID() must check for null first.
     */
    @SerializedName("ID")
    private Long         iD;
    @SerializedName("ModifiedBy")
    private String    modifiedBy;
    @SerializedName("ModifiedOn")
    private Date      modifiedOn;
    @SerializedName("Name")
    private String    name;

    public String getAccountNumber() {
        return accountNumber;
    }

    public BankBranch getBankBranch() {
        return bankBranch;
    }

    public int getBankBranchID() {
        return bankBranchID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Long getID() {
        return iD;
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

    public void setAccountNumber(String AccountNumber) {
        this.accountNumber = AccountNumber;
    }

    public void setBankBranch(BankBranch BankBranch) {
        this.bankBranch = BankBranch;
    }

    public void setBankBranchID(int BankBranchID) {
        this.bankBranchID = BankBranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.createdBy = CreatedBy;
    }

    public void setCreatedOn(Date CreatedOn) {
        this.createdOn = CreatedOn;
    }

    public void setID(Long ID) {
        this.iD = ID;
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
}
