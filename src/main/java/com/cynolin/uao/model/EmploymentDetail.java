/*
 * Holds one employment record that Gson reads from and writes to JSON, and that ORMLite stores as
 * a row with one column per annotated field. Each @SerializedName writes the capitalized key and
 * also accepts the lower-camel alternate when reading, so either spelling fills the same field.
 * Apart from the identifier that the database assigns on insert, the class only carries values,
 * and its getters and setters pass references in and out without any checks.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * No table name is given, so ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class EmploymentDetail {

    /**
     * Boxed Integer ID fields like this one stay null when the key is missing from the JSON,
     * unlike the primitive int fields, which read as 0.
     */
    @SerializedName(value = "AnnualSalaryRangeID",alternate = "annualSalaryRangeID")
    @DatabaseField
    private Integer annualSalaryRangeID;

    @SerializedName(value = "Company",alternate = "company")
    @DatabaseField
    private String company;

    /**
     * Holds the whole Address object read from the nested JSON object, and the getter and setter
     * hand out and take that same instance rather than a copy.
     */
    @SerializedName(value = "CompanyAddress",alternate = "companyAddress")
    @DatabaseField
    private Address companyAddress;

    @SerializedName(value = "CreatedBy",alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn",alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * A primitive int, so a JSON body without DesignationID leaves it at 0, and callers cannot use
     * null to test whether it was sent.
     */
    @SerializedName(value = "DesignationID",alternate = "designationID")
    @DatabaseField
    private int designationID;

    /**
     * Free text that sits beside designationID; nothing in this class ties the two together or
     * clears one when the other changes.
     */
    @SerializedName(value = "DesignationIfOther",alternate = "designationIfOther")
    @DatabaseField
    private String designationIfOther;

    @SerializedName(value = "EmploymentDetailTypeID",alternate = "employmentDetailTypeID")
    @DatabaseField
    private Integer employmentDetailTypeID;

    @SerializedName(value = "EmploymentDetailTypeIfOther",alternate = "employmentDetailTypeIfOther")
    @DatabaseField
    private String employmentDetailTypeIfOther;

    @SerializedName(value = "EstablishmentTypeID",alternate = "establishmentTypeID")
    @DatabaseField
    private Integer establishmentTypeID;

    /**
     * generatedId makes the database assign this value on insert, and ORMLite then writes it back
     * into the field; an object that has not been saved holds 0.
     */
    @SerializedName(value = "ID",alternate = "iD")
    @DatabaseField(generatedId = true)
    private int iD;

    @SerializedName(value = "JoiningDate",alternate = "joiningDate")
    @DatabaseField
    private Date joiningDate;

    @SerializedName(value = "ModifiedBy",alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn",alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "TradingExperienceID",alternate = "tradingExperienceID")
    @DatabaseField
    private Integer tradingExperienceID;


    public Integer getAnnualSalaryRangeID() {
        return this.annualSalaryRangeID;
    }

    public String getCompany() {
        return this.company;
    }

    public Address getCompanyAddress() {
        return this.companyAddress;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public int getDesignationID() {
        return this.designationID;
    }

    public String getDesignationIfOther() {
        return this.designationIfOther;
    }

    public Integer getEmploymentDetailTypeID() {
        return this.employmentDetailTypeID;
    }

    public String getEmploymentDetailTypeIfOther() {
        return this.employmentDetailTypeIfOther;
    }

    public Integer getEstablishmentTypeID() {
        return this.establishmentTypeID;
    }

    public int getID() {
        return this.iD;
    }

    public Date getJoiningDate() {
        return this.joiningDate;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public Integer getTradingExperienceID() {
        return this.tradingExperienceID;
    }

    public void setAnnualSalaryRangeID(Integer annualSalaryRangeID) {
        this.annualSalaryRangeID = annualSalaryRangeID;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyAddress(Address companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Takes a primitive, so unlike the boxed setters it cannot clear the value to null.
     */
    public void setDesignationID(int designationID) {
        this.designationID = designationID;
    }

    public void setDesignationIfOther(String designationIfOther) {
        this.designationIfOther = designationIfOther;
    }

    public void setEmploymentDetailTypeID(Integer employmentDetailTypeID) {
        this.employmentDetailTypeID = employmentDetailTypeID;
    }

    public void setEmploymentDetailTypeIfOther(String employmentDetailTypeIfOther) {
        this.employmentDetailTypeIfOther = employmentDetailTypeIfOther;
    }

    public void setEstablishmentTypeID(Integer establishmentTypeID) {
        this.establishmentTypeID = establishmentTypeID;
    }

    /**
     * Overwrites the database-generated key, so changing it on a stored object makes later ORMLite
     * updates target the row with the new ID.
     */
    public void setID(int iD) {
        this.iD = iD;
    }

    public void setJoiningDate(Date joiningDate) {
        this.joiningDate = joiningDate;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setTradingExperienceID(Integer tradingExperienceID) {
        this.tradingExperienceID = tradingExperienceID;
    }

    /**
     * Delegates to Object.toString, so the result is the class name and identity hash, not any
     * field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
