/*
 * Represents a user account as an ORMLite row and a Gson object. It covers login permissions,
 * administrator and deleted flags, links to company, agency and party person, a reporting line,
 * and tree position fields. isPrimaryUser is stored in the table but is transient, so Gson leaves
 * it out by default and only local code sets it. The PartyPerson object has no @DatabaseField, so
 * ORMLite does not store it; only partyPersonID reaches the table. The class has no logic beyond
 * accessors.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class User{

    /**
     * Boxed ID columns such as this one, companyID, partyPersonID and reportsToID can be null,
     * unlike the primitive int and boolean fields, which default to 0 or false.
     */
    @SerializedName(value = "AgencyID", alternate = "agencyID")
    @DatabaseField
    private Integer agencyID;

    /**
     * Two separate flags, so a user can be allowed mobile login, web login, both or neither.
     */
    @SerializedName(value = "AllowMobileLogin", alternate = "allowMobileLogin")
    @DatabaseField
    private boolean allowMobileLogin;

    @SerializedName(value = "AllowWebLogin", alternate = "allowWebLogin")
    @DatabaseField
    private boolean allowWebLogin;

    @SerializedName(value = "AvatarUrl", alternate = "avatarUrl")
    @DatabaseField
    private String avatarUrl;

    @SerializedName(value = "CompanyID", alternate = "companyID")
    @DatabaseField
    private Integer companyID;

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * Primary key column; Gson also reads it from the key "iD".
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName(value = "IsAdministrator", alternate = "isAdministrator")
    @DatabaseField
    private boolean isAdministrator;

    @SerializedName(value = "IsDeleted", alternate = "isDeleted")
    @DatabaseField
    private boolean isDeleted;

    /**
     * ORMLite still stores this column, but the transient modifier keeps it out of Gson's JSON by
     * default, so its value comes only from setPrimaryUser.
     */
    @DatabaseField
    private transient boolean isPrimaryUser;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Not a table column. With no SerializedName, Gson uses the field name itself, PartyPerson, as
     * the JSON key.
     */
    private PartyPerson PartyPerson;

    /**
     * The stored link to the party person. It is not kept in step with the PartyPerson object
     * above.
     */
    @SerializedName(value = "PartyPersonID", alternate = "partyPersonID")
    @DatabaseField
    private Integer partyPersonID;

    @SerializedName(value = "RefCode", alternate = "refCode")
    @DatabaseField
    private String refCode;

    /**
     * Boxed, so a user may have no manager. It holds an ID only; no User object is loaded here.
     */
    @SerializedName(value = "ReportsToID", alternate = "reportsToID")
    @DatabaseField
    private Integer reportsToID;

    /**
     * treeDepth, treeLeft and treeRight are stored and returned as given; nothing in this class
     * computes or checks them.
     */
    @SerializedName(value = "TreeDepth", alternate = "treeDepth")
    @DatabaseField
    private int treeDepth;

    @SerializedName(value = "TreeLeft", alternate = "treeLeft")
    @DatabaseField
    private int treeLeft;

    @SerializedName(value = "TreeRight", alternate = "treeRight")
    @DatabaseField
    private int treeRight;

    @SerializedName(value = "Username", alternate = "username")
    @DatabaseField
    private String username;

    public Integer getAgencyID() {
        return agencyID;
    }

    public boolean getAllowMobileLogin() {
        return allowMobileLogin;
    }

    public boolean getAllowWebLogin() {
        return allowWebLogin;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getCompanyID() {
        return companyID;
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

    public boolean getIsAdministrator() {
        return isAdministrator;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public PartyPerson getPartyPerson() {
        return PartyPerson;
    }

    public Integer getPartyPersonID() {
        return partyPersonID;
    }

    public String getRefCode() {
        return refCode;
    }

    public Integer getReportsToID() {
        return reportsToID;
    }

    public int getTreeDepth() {
        return treeDepth;
    }

    public int getTreeLeft() {
        return treeLeft;
    }

    public int getTreeRight() {
        return treeRight;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The only read access to the local-only flag.
     */
    public boolean isPrimaryUser() {
        return isPrimaryUser;
    }

    public void setAgencyID(Integer agencyID) {
        this.agencyID = agencyID;
    }

    public void setAllowMobileLogin(boolean allowMobileLogin) {
        this.allowMobileLogin = allowMobileLogin;
    }

    public void setAllowWebLogin(boolean allowWebLogin) {
        this.allowWebLogin = allowWebLogin;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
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

    public void setIsAdministrator(boolean isAdministrator) {
        this.isAdministrator = isAdministrator;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * Sets only the object and leaves partyPersonID unchanged, so callers set both when they need
     * them to match.
     */
    public void setPartyPerson(PartyPerson client) {
        this.PartyPerson = client;
    }

    /**
     * Despite the parameter name, the value goes into partyPersonID.
     */
    public void setPartyPersonID(Integer clientId) {
        this.partyPersonID = clientId;
    }

    public void setPrimaryUser(boolean isPrimaryUser) {
        this.isPrimaryUser = isPrimaryUser;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setReportsToID(Integer reportsToID) {
        this.reportsToID = reportsToID;
    }

    public void setTreeDepth(int treeDepth) {
        this.treeDepth = treeDepth;
    }

    public void setTreeLeft(int treeLeft) {
        this.treeLeft = treeLeft;
    }

    public void setTreeRight(int treeRight) {
        this.treeRight = treeRight;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Falls back to Object's class-name-and-hash text; the username does not appear.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
