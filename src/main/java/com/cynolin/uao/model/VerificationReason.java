/*
 * One reason attached to a verification step, read from JSON by Gson and stored as a row by
 * ORMLite. It implements Serializable, so Java serialization can write it whole, for example into
 * an Intent extra. Each JSON key can be read with a capital or a lower-case first letter. The ID
 * field is the primary key. Several ids are boxed Integers, so an absent value stays null instead
 * of becoming 0.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class VerificationReason implements Serializable {


    /**
     * ActionID, DocumentTypeID, FieldID and VerificationID are Integer, so callers must check them
     * for null before unboxing.
     */
    @SerializedName(value = "ActionID", alternate = "actionID")
    @DatabaseField
    private Integer ActionID;

    @SerializedName(value = "CustomerMessage", alternate = "customerMessage")
    @DatabaseField
    private String CustomerMessage;

    @SerializedName(value = "DocumentTypeID", alternate = "documentTypeID")
    @DatabaseField
    private Integer DocumentTypeID;

    @SerializedName(value = "FieldID", alternate = "fieldID")
    @DatabaseField
    private Integer FieldID;

    /**
     * Primary key of the table; ORMLite treats two reasons with the same ID as the same row.
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int ID;

    @SerializedName(value = "Key", alternate = "key")
    @DatabaseField
    private String Key;

    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    private String Name;

    @SerializedName(value = "Sequence", alternate = "sequence")
    @DatabaseField
    private int Sequence;

    @SerializedName(value = "VerificationID", alternate = "verificationID")
    @DatabaseField
    private Integer VerificationID;

    public Integer getActionID() {
        return ActionID;
    }

    public String getCustomerMessage() {
        return CustomerMessage;
    }

    /**
     * Returns the field declared at the end of the class; it is a plain int and so reads as 0 when
     * the JSON leaves it out.
     */
    public int getCustomerStageID() {
        return customerStageID;
    }

    public Integer getDocumentTypeID() {
        return DocumentTypeID;
    }

    public Integer getFieldID() {
        return FieldID;
    }

    public int getID() {
        return ID;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public int getSequence() {
        return Sequence;
    }

    public Integer getVerificationID() {
        return VerificationID;
    }

    public void setActionID(Integer actionID) {
        ActionID = actionID;
    }

    public void setCustomerMessage(String customerMessage) {
        CustomerMessage = customerMessage;
    }

    public void setCustomerStageID(int customerStageID) {
        this.customerStageID = customerStageID;
    }

    public void setDocumentTypeID(Integer documentTypeID) {
        DocumentTypeID = documentTypeID;
    }

    public void setFieldID(Integer fieldID) {
        FieldID = fieldID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setVerificationID(Integer verificationID) {
        VerificationID = verificationID;
    }

    /**
     * Unlike the other fields, its name starts lower-case, but it still maps to "CustomerStageID",
     * with "customerStageID" as the alternate key.
     */
    @SerializedName(value = "CustomerStageID", alternate = "customerStageID")
    @DatabaseField
    private int customerStageID;
}
