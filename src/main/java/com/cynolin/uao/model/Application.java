/*
 * Application record stored as an ORMLite row and read from server JSON through Gson, with a
 * server-supplied primary key. Scalar fields such as IDs, flags, coordinates, dates and reference
 * strings are columns. The nested lists, the customer User and the SignatureType carry no
 * @DatabaseField, so they come only from JSON or setters. As a result, a row read back through
 * ORMLite has those nested members null until a caller fills them. toString reports the UIN.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Application {

    public Application() {
    }

    /**
     * The field name starts with a capital letter; its setter assigns it without this., which only
     * works while the parameter name differs from the field in case.
     */
    @SerializedName(value = "ApplicationBanks")
    private List<ApplicationBankAccount> ApplicationBanks;

    @SerializedName(value = "ApplicationStageMappings")
    private List<ApplicationStageMapping> ApplicationStageMappings;

    /**
     * Capitalized the same way as ApplicationBanks; setStageID relies on its parameter stageID
     * differing from the field StageID.
     */
    @DatabaseField
    @SerializedName(value = "StageID", alternate = "stageID")
    private Integer StageID;

    @DatabaseField
    @SerializedName(value = "AgencyUserID", alternate = "agencyUserID")
    private Integer agencyUserID;

    /**
     * Like ExtendedProperties, this accepts both the capitalized and the lowerCamel key on read.
     * ApplicationBanks, ApplicationStageMappings, ApplicationPayments and ApplicationProducts
     * accept only their capitalized key.
     */
    @SerializedName(value = "ApplicationObservations", alternate = "applicationObservations")
    private List<ApplicationObservation> applicationObservations;

    @SerializedName(value = "ApplicationPayments")
    private List<ApplicationPayment> applicationPayments;

    @SerializedName(value = "ApplicationProducts")
    private List<ApplicationProduct> applicationProducts;

    @DatabaseField
    @SerializedName(value = "AppliedOn", alternate = "appliedOn")
    private Date appliedOn;

    @DatabaseField
    @SerializedName(value = "AssignedToID", alternate = "assignedToID")
    private Integer assignedToID;

    @DatabaseField
    @SerializedName(value = "CompanyUserID", alternate = "companyUserID")
    private Integer companyUserID;

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * Nested User taken from JSON, not a column. customerID is the persisted link, and nothing in
     * this class keeps the two in step.
     */
    @SerializedName(value = "Customer", alternate = "customer")
    private User customer;

    @DatabaseField
    @SerializedName(value = "CustomerID", alternate = "customerID")
    private Integer customerID;

    @SerializedName(value = "ExtendedProperties", alternate = "extendedProperties")
    private List<ApplicationExtendedProperty> extendedProperties;

    /**
     * id = true without generation: the server's ID becomes the local primary key, so it must be
     * set before ORMLite saves the row.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    /**
     * A primitive boolean, so it defaults to false when the JSON omits IsDeleted and can never be
     * null.
     */
    @DatabaseField
    @SerializedName(value = "IsDeleted", alternate = "isDeleted")
    private boolean isDeleted;

    /**
     * Written by setSubmitted or by Gson and read through getIsSubmitted; false when the key is
     * missing from JSON.
     */
    @DatabaseField
    @SerializedName(value = "IsSubmitted", alternate = "isSubmitted")
    private boolean isSubmitted;

    /**
     * Missing coordinates read as 0.0, which cannot be told apart from a real zero value.
     */
    @DatabaseField
    @SerializedName(value = "Latitude", alternate = "latitude")
    private double latitude;

    @DatabaseField
    @SerializedName(value = "Longitude", alternate = "longitude")
    private double longitude;

    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;

    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(value = "ReferenceNo", alternate = "referenceNo")
    private String referenceNo;

    @DatabaseField
    @SerializedName(value = "ReferredToID", alternate = "referredToID")
    private Integer referredToID;

    /**
     * Not persisted, so an application loaded through ORMLite has null here.
     */
    @SerializedName(value = "SignatureType", alternate = "signatureType")
    private SignatureType signatureType;

    @DatabaseField
    @SerializedName(value = "StatusID", alternate = "statusID")
    private Integer statusID;

    /**
     * Read from the key "UIN" or "uIN"; this is also the value toString returns.
     */
    @DatabaseField
    @SerializedName(value = "UIN", alternate = "uIN")
    private String uIN;

    /**
     * Kept as a String column, unlike the other ID fields, which are Integer.
     */
    @DatabaseField
    @SerializedName(value = "WorkflowID", alternate = "workflowID")
    private String workflowID;

    public Integer getAgencyUserID() {
        return agencyUserID;
    }

    public List<ApplicationBankAccount> getApplicationBanks() {
        return ApplicationBanks;
    }

    public List<ApplicationObservation> getApplicationObservations() {
        return applicationObservations;
    }

    public List<ApplicationPayment> getApplicationPayments() {
        return applicationPayments;
    }

    public List<ApplicationProduct> getApplicationProducts() {
        return applicationProducts;
    }

    public List<ApplicationStageMapping> getApplicationStageMappings() {
        return ApplicationStageMappings;
    }

    public Date getAppliedOn() {
        return appliedOn;
    }

    public Integer getAssignedToID() {
        return assignedToID;
    }

    public Integer getCompanyUserID() {
        return companyUserID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public User getCustomer() {
        return customer;
    }

    public Integer getCustomerID() {
        return customerID;
    }

    public List<ApplicationExtendedProperty> getExtendedProperties() {
        return extendedProperties;
    }

    public int getID() {
        return iD;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public boolean getIsSubmitted() {
        return isSubmitted;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public Integer getReferredToID() {
        return referredToID;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public Integer getStageID() {
        return StageID;
    }

    public Integer getStatusID() {
        return statusID;
    }

    public String getUIN() {
        return uIN;
    }

    public String getWorkflowID() {
        return workflowID;
    }

    public void setAgencyUserID(Integer agencyUserID) {
        this.agencyUserID = agencyUserID;
    }

    public void setApplicationBanks(List<ApplicationBankAccount> applicationBanks) {
        // Assigns without this. because the field is capitalized. If the parameter were renamed to
        // ApplicationBanks, this line would assign the parameter to itself and leave the field
        // untouched.
        ApplicationBanks = applicationBanks;
    }

    public void setApplicationObservations(List<ApplicationObservation> applicationObservations) {
        this.applicationObservations = applicationObservations;
    }

    public void setApplicationPayments(List<ApplicationPayment> applicationPayments) {
        this.applicationPayments = applicationPayments;
    }

    public void setApplicationProducts(List<ApplicationProduct> applicationProducts) {
        this.applicationProducts = applicationProducts;
    }

    public void setApplicationStageMappings(List<ApplicationStageMapping> applicationStageMappings) {
        ApplicationStageMappings = applicationStageMappings;
    }

    public void setAppliedOn(Date appliedOn) {
        this.appliedOn = appliedOn;
    }

    public void setAssignedToID(Integer assignedToID) {
        this.assignedToID = assignedToID;
    }

    public void setCompanyUserID(Integer companyUserID) {
        this.companyUserID = companyUserID;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
    }

    public void setCustomerID(Integer customerID) {
        this.customerID = customerID;
    }

    public void setExtendedProperties(
            List<ApplicationExtendedProperty> extendedProperties) {
        this.extendedProperties = extendedProperties;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setReferredToID(Integer referredToID) {
        this.referredToID = referredToID;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public void setStageID(Integer stageID) {
        // Same as setApplicationBanks: the parameter stageID must keep a name different from the
        // field StageID, or the field would never change.
        StageID = stageID;
    }

    public void setStatusID(Integer statusID) {
        this.statusID = statusID;
    }

    public void setSubmitted(boolean isSubmitted) {
        // Apart from Gson, this is the only way isSubmitted gets set.
        this.isSubmitted = isSubmitted;
    }


    public void setUIN(String uIN) {
        this.uIN = uIN;
    }

    public void setWorkflowID(String workflowID) {
        this.workflowID = workflowID;
    }

    @Override
    public String toString() {
        // Returns uIN directly, so an application without a UIN yields null rather than text;
        // string concatenation would show it as "null".
        return uIN;
    }


}
