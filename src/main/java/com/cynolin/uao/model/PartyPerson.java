/*
 * Adds person details to Party, both for a row in its own OrmLite table and for JSON exchange.
 * Only dateOfBirth and salutationID are database columns. The other fields, including the
 * relations list, exist only on the JSON side and come back null from a database read. getName,
 * setName and toString pass straight through to Party.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class PartyPerson extends Party {


    @DatabaseField
    @SerializedName(value = "DateOfBirth", alternate = "dateOfBirth")
    private Date dateOfBirth;

    @SerializedName(value = "Gender", alternate = "gender")
    private String gender;

    @SerializedName(value = "MaidenName", alternate = "maidenName")
    private String maidenName;

    @SerializedName(value = "MaritalStatusID", alternate = "maritalStatusID")
    private Integer maritalStatusID;

    @SerializedName(value = "PlaceOfBirth", alternate = "placeOfBirth")
    private String placeOfBirth;

    @SerializedName(value = "Relations", alternate = "relations")
    private List<PartyRelation> relations;

    /**
     * Stored as a column. Because the type is Integer rather than int, a null value stays null.
     */
    @DatabaseField
    @SerializedName(value = "SalutationID", alternate = "salutationID")
    private Integer salutationID;

    public PartyPerson() {
        super();
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public Integer getMaritalStatusID() {
        return maritalStatusID;
    }

    /**
     * Delegates to Party unchanged; the override does not alter behaviour.
     */
    @Override
    public String getName() {
        return super.getName();
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public List<PartyRelation> getRelations() {
        return relations;
    }

    public Integer getSalutationID() {
        return salutationID;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMaidenName(String maidenName) {
        this.maidenName = maidenName;
    }

    public void setMaritalStatusID(Integer maritalStatusID) {
        this.maritalStatusID = maritalStatusID;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setRelations(List<PartyRelation> relations) {
        this.relations = relations;
    }

    public void setSalutationID(Integer salutationID) {
        this.salutationID = salutationID;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
