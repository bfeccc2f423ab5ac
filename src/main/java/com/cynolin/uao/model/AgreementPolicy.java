/*
 * Consent policy record mapped to an ORMLite table and to JSON through Gson, identified by an ID
 * the server supplies. Neither of its two lists carries @DatabaseField, so they are filled only
 * from JSON or through the setters. needConsentSubmitted combines the two lists to decide whether
 * consent is still outstanding.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class AgreementPolicy {

    public AgreementPolicy() {
    }

    /**
     * Not a column, so a policy read back through ORMLite has this list null unless
     * setAgreementPolicyContents is called.
     */
    @SerializedName(value = "AgreementPolicyContents")
    private List<AgreementPolicyContent> agreementPolicyContents;

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * id = true makes this the primary key without generation, so the value must come from the
     * server JSON or from setID before saving.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;

    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(value = "PolicyTypeID", alternate = "policyTypeID")
    private Integer policyTypeID;

    @SerializedName(value = "UserPolicyAgreements")
    private List<UserPolicyAgreement> userPolicyAgreements;

    @DatabaseField
    @SerializedName(value = "Version", alternate = "version")
    private Double version;

    public List<AgreementPolicyContent> getAgreementPolicyContents() {
        return agreementPolicyContents;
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

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public Integer getPolicyTypeID() {
        return policyTypeID;
    }

    public List<UserPolicyAgreement> getUserPolicyAgreements() {
        return userPolicyAgreements;
    }

    public Double getVersion() {
        return version;
    }

    public boolean needConsentSubmitted() {
        // True only when there are no user agreements and at least one content entry. Examples: 0
        // agreements and 2 contents gives true; 1 agreement gives false without the contents being
        // checked; 0 contents gives false. If either list is consulted while null, the call throws
        // NullPointerException.
        return getUserPolicyAgreements().size() <= 0 && getAgreementPolicyContents().size() > 0;

    }

    public void setAgreementPolicyContents(List<AgreementPolicyContent> agreementPolicyContents) {
        this.agreementPolicyContents = agreementPolicyContents;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setPolicyTypeID(Integer policyTypeID) {
        this.policyTypeID = policyTypeID;
    }

    public void setUserPolicyAgreements(List<UserPolicyAgreement> userPolicyAgreements) {
        this.userPolicyAgreements = userPolicyAgreements;
    }

    public void setVersion(Double version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Object's default class-and-hash string, not policy data.
        return super.toString();
    }

}
