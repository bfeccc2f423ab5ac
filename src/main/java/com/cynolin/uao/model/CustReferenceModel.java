/*
 * A mutable holder for one reference entry, with plain getters and setters for the screen to fill
 * and read back.
 */
package com.cynolin.uao.model;

/**
 * A personal reference the customer gives: name, relation, mobile number and email.
 */
public class CustReferenceModel {
    /**
     * An int, so it reads 0 until setID is called.
     */
    private int ID;
    private String name;
    /**
     * Boxed, so null can mean that no relation has been picked yet, as opposed to an ID of 0.
     */
    private Integer relationID;
    /**
     * Free text kept beside relationID for a relation that the list does not name.
     */
    private String otherRelation;
    private String contact;
    private String email;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRelationID() {
        return relationID;
    }

    public void setRelationID(Integer relationID) {
        this.relationID = relationID;
    }

    public String getOtherRelation() {
        return otherRelation;
    }

    public void setOtherRelation(String otherRelation) {
        this.otherRelation = otherRelation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
