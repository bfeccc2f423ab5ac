/*
 * One piece of policy content, holding Content and Culture strings, stored as an ORMLite row keyed
 * by a server-supplied ID and read from JSON through Gson. agreementPolicyID is a plain Integer
 * column, not an ORMLite foreign field, so no related object is loaded with it.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class AgreementPolicyContent {

    public AgreementPolicyContent() {

    }

    /**
     * A nullable Integer, so content read without this key keeps null; nothing in this class
     * checks that a matching policy row exists.
     */
    @DatabaseField
    @SerializedName(value = "AgreementPolicyID", alternate = "agreementPolicyID")
    private Integer agreementPolicyID;

    @DatabaseField
    @SerializedName(value = "Content", alternate = "content")
    private String content;

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    @DatabaseField
    @SerializedName(value = "Culture", alternate = "culture")
    private String culture;

    /**
     * Not generated: ORMLite expects the ID to be set already, so rows keep the server's keys and
     * two entries sharing an ID map to the same primary key.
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

    public Integer getAgreementPolicyID() {
        return agreementPolicyID;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getCulture() {
        return culture;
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

    public void setAgreementPolicyID(Integer agreementPolicyID) {
        this.agreementPolicyID = agreementPolicyID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCulture(String culture) {
        this.culture = culture;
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

    @Override
    public String toString() {
        // Object's default class-and-hash string.
        return super.toString();
    }

}
