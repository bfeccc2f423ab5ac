/*
 * Holds a contact entry with name, email, mobile and address, tied to a loan application, a party
 * and a relation ID. Gson reads and writes it, and it has no database mapping. Keys are accepted
 * with a capital or a lowercase first letter, and output uses the capital form. Every numeric
 * field is a boxed Integer, so any ID missing from the JSON reads as null, not 0.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class Relation {

    @SerializedName(alternate = "address", value = "Address")
    private String address;

    @SerializedName(alternate = "email", value = "Email")
    private String email;

    /**
     * The field name is capitalised, unlike the others. getID and setID reach it, and the JSON may
     * spell the key ID or iD.
     */
    @SerializedName(alternate = "iD", value = "ID")
    private Integer ID;

    @SerializedName(alternate = "loanApplicationID", value = "LoanApplicationID")
    private Integer loanApplicationID;

    @SerializedName(alternate = "mobile", value = "Mobile")
    private String mobile;

    @SerializedName(alternate = "name", value = "Name")
    private String name;

    /**
     * Independent of relationID within this class: no setter here clears or checks one when the
     * other is set.
     */
    @SerializedName(alternate = "otherRelation", value = "OtherRelation")
    private String otherRelation;

    @SerializedName(alternate = "partyID", value = "PartyID")
    private Integer partyID;

    @SerializedName(alternate = "relationID", value = "RelationID")
    private Integer relationID;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getLoanApplicationID() {
        return loanApplicationID;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOtherRelation() {
        return otherRelation;
    }

    public Integer getPartyID() {
        return partyID;
    }

    public Integer getRelationID() {
        return relationID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setLoanApplicationID(Integer loanApplicationID) {
        this.loanApplicationID = loanApplicationID;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherRelation(String otherRelation) {
        this.otherRelation = otherRelation;
    }

    public void setPartyID(Integer partyID) {
        this.partyID = partyID;
    }

    public void setRelationID(Integer relationID) {
        this.relationID = relationID;
    }
}
