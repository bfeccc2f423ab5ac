package com.cynolin.uao.model;

import ad.c_2;

import java.util.List;

/**
 * Employment payload linking an application and party, with nested person and other-detail objects
 * plus two extended-property lists.
 */
public class AddEmploymentDetail {
    @c_2(value = "AnnualSalaryRangeID")
    private int annualSalaryRangeID;
    @c_2(value = "ApplicationExtendedProperties")
    private List<ApplicationExtendedProperty> applicationExtendedProperties;
    @c_2(value = "ApplicationID")
    private int applicationID;
    @c_2(value = "Company")
    private String company;
    /**
     * designationID and establishmentTypeID are Integer, so unlike the other IDs they can be left
     * null.
     */
    @c_2(value = "DesignationID")
    private Integer designationID;
    @c_2(value = "DesignationIfOther")
    private String designationIfOther;
    @c_2(value = "Education")
    private String education;
    @c_2(value = "EmploymentDetailTypeID")
    private int employmentDetailTypeID;
    @c_2(value = "EmploymentDetailTypeIfOther")
    private String employmentDetailTypeIfOther;
    @c_2(value = "EstablishmentTypeID")
    private Integer establishmentTypeID;
    @c_2(value = "ID")
    private int id;
    @c_2(value = "NomineeFlag")
    private boolean nomineeFlag;
    @c_2(value = "OtherDetails")
    private OtherDetails otherDetails;
    @c_2(value = "PartyExtendedProperties")
    private List<PartyExtendedProperty> partyExtendedProperties;
    @c_2(value = "PartyID")
    private int partyID;
    /**
     * The field is annotated "Person", while the field and its accessors use the name partyPerson.
     */
    @c_2(value = "Person")
    private PartyPerson partyPerson;
    /**
     * totalExperience is a plain int, and no unit or range is enforced in this class.
     */
    @c_2(value = "TotalExperience")
    private int totalExperience;
    /**
     * The field is annotated "TradingExperienceID", while the field and its accessors use
     * tradingExperience without the ID suffix.
     */
    @c_2(value = "TradingExperienceID")
    private int tradingExperience;

    public int getAnnualSalaryRangeID() {
        return annualSalaryRangeID;
    }

    public List<ApplicationExtendedProperty> getApplicationExtendedProperties() {
        return applicationExtendedProperties;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public String getCompany() {
        return company;
    }

    public Integer getDesignationID() {
        return designationID;
    }

    public String getDesignationIfOther() {
        return designationIfOther;
    }

    public String getEducation() {
        return education;
    }

    public int getEmploymentDetailTypeID() {
        return employmentDetailTypeID;
    }

    public String getEmploymentDetailTypeIfOther() {
        return employmentDetailTypeIfOther;
    }

    public Integer getEstablishmentTypeID() {
        return establishmentTypeID;
    }

    public int getId() {
        return id;
    }

    public OtherDetails getOtherDetails() {
        return otherDetails;
    }

    public List<PartyExtendedProperty> getPartyExtendedProperties() {
        return partyExtendedProperties;
    }

    public int getPartyID() {
        return partyID;
    }

    public PartyPerson getPartyPerson() {
        return partyPerson;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public int getTradingExperience() {
        return tradingExperience;
    }

    public boolean isNomineeFlag() {
        return nomineeFlag;
    }

    public void setAnnualSalaryRangeID(int annualSalaryRangeID) {
        this.annualSalaryRangeID = annualSalaryRangeID;
    }

    public void setApplicationExtendedProperties(List<ApplicationExtendedProperty> applicationExtendedProperties) {
        this.applicationExtendedProperties = applicationExtendedProperties;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDesignationID(Integer designationID) {
        this.designationID = designationID;
    }

    public void setDesignationIfOther(String designationIfOther) {
        this.designationIfOther = designationIfOther;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmploymentDetailTypeID(int employmentDetailTypeID) {
        this.employmentDetailTypeID = employmentDetailTypeID;
    }

    public void setEmploymentDetailTypeIfOther(String employmentDetailTypeIfOther) {
        this.employmentDetailTypeIfOther = employmentDetailTypeIfOther;
    }

    public void setEstablishmentTypeID(Integer establishmentTypeID) {
        this.establishmentTypeID = establishmentTypeID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNomineeFlag(boolean nomineeFlag) {
        this.nomineeFlag = nomineeFlag;
    }

    public void setOtherDetails(OtherDetails otherDetails) {
        this.otherDetails = otherDetails;
    }

    public void setPartyExtendedProperties(List<PartyExtendedProperty> partyExtendedProperties) {
        this.partyExtendedProperties = partyExtendedProperties;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

    public void setPartyPerson(PartyPerson partyPerson) {
        this.partyPerson = partyPerson;
    }

    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    public void setTradingExperience(int tradingExperience) {
        this.tradingExperience = tradingExperience;
    }
}
