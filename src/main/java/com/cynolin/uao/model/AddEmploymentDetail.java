/*
 * Request body that sends an applicant's employment and background details for one application and
 * party in a single JSON object. Alongside scalar IDs and text, it nests lists of application and
 * party extended properties, an OtherDetails object and a PartyPerson, each written as nested
 * JSON. The SerializedName values have no alternates, so only these capitalised keys are read and
 * written.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddEmploymentDetail {
    /**
     * Primitive ints such as this one are always written and default to 0 when unset, so the
     * receiver sees 0 rather than a missing key. The Integer fields below can be null instead.
     */
    @SerializedName(value = "AnnualSalaryRangeID")
    private int annualSalaryRangeID;
    /**
     * Written as a JSON array: an empty list gives [], while null leaves the key out under Gson's
     * default settings.
     */
    @SerializedName(value = "ApplicationExtendedProperties")
    private List<ApplicationExtendedProperty> applicationExtendedProperties;
    @SerializedName(value = "ApplicationID")
    private int applicationID;
    @SerializedName(value = "Company")
    private String company;
    /**
     * A nullable ID paired with the designationIfOther text. Neither setter clears the other, so
     * both can be sent together.
     */
    @SerializedName(value = "DesignationID")
    private Integer designationID;
    @SerializedName(value = "DesignationIfOther")
    private String designationIfOther;
    @SerializedName(value = "Education")
    private String education;
    /**
     * The same pairing for the employment type: an int ID that defaults to 0, with an IfOther text
     * beside it.
     */
    @SerializedName(value = "EmploymentDetailTypeID")
    private int employmentDetailTypeID;
    @SerializedName(value = "EmploymentDetailTypeIfOther")
    private String employmentDetailTypeIfOther;
    @SerializedName(value = "EstablishmentTypeID")
    private Integer establishmentTypeID;
    /**
     * The Java name is id but the JSON key is ID; it is read and written through getId and setId.
     */
    @SerializedName(value = "ID")
    private int id;
    /**
     * A primitive boolean, so it is sent as false unless set.
     */
    @SerializedName(value = "NomineeFlag")
    private boolean nomineeFlag;
    @SerializedName(value = "OtherDetails")
    private OtherDetails otherDetails;
    @SerializedName(value = "PartyExtendedProperties")
    private List<PartyExtendedProperty> partyExtendedProperties;
    @SerializedName(value = "PartyID")
    private int partyID;
    /**
     * The Java name is partyPerson but the JSON key is Person.
     */
    @SerializedName(value = "Person")
    private PartyPerson partyPerson;
    @SerializedName(value = "TotalExperience")
    private int totalExperience;
    /**
     * The Java name is tradingExperience but the JSON key is TradingExperienceID, so the int holds
     * an ID. getTradingExperience and setTradingExperience read and write that same ID.
     */
    @SerializedName(value = "TradingExperienceID")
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
