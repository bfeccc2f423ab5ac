/*
 * Address record stored as an ORMLite table row and exchanged as JSON through Gson, carrying audit
 * stamps and sync hooks. forCreated and forModified fill the created or modified user and time
 * from the DIY singleton, so one of them has to run before the row is saved. getUrl joins
 * DIYConfig.ODATA_END_POINT with the runtime class's simple name, and getUpdateUrl appends the key
 * in parentheses to address a single entity. localIntercept and serverIntercept both replace the
 * local key with the ID the server returned.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import sync.ServerConfig;

@DatabaseTable
public class Address implements IChangeSetter, ServerConfig {

    public Address() {
    }

    @Override
    public void forCreated() {
        // Both stamps are read from the DIY singleton at call time, so calling forCreated a second
        // time overwrites the original creator and time.
        createdBy = DIY.getInstance().changedBy();
        createdOn = DIY.getInstance().changedAt();
    }

    @Override
    public void forModified() {
        modifiedBy = DIY.getInstance().changedBy();
        modifiedOn = DIY.getInstance().changedAt();
    }

    @DatabaseField(generatedId = true)
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    @DatabaseField
    @SerializedName(value = "AddressLine1", alternate = "addressLine1")
    private String addressLine1;

    @DatabaseField
    @SerializedName(value = "AddressLine2", alternate = "addressLine2")
    private String addressLine2;

    @DatabaseField
    @SerializedName(value = "AddressLine3", alternate = "addressLine3")
    private String addressLine3;

    @DatabaseField
    @SerializedName(value = "AddressTypeID", alternate = "addressTypeID")
    private Integer addressTypeID;

    @DatabaseField
    @SerializedName(value = "CityIfOther", alternate = "cityIfOther")
    private String cityIfOther;

    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;

    /**
     * A primitive double, so a new instance or JSON without Latitude reads as 0.0 and never null;
     * longitude behaves the same way.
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

    /**
     * Integer rather than int, so an absent postal code ID stays null instead of becoming 0.
     */
    @DatabaseField
    @SerializedName(value = "PostalCodeID", alternate = "postalCodeID")
    private Integer postalCodeID;

    @DatabaseField
    @SerializedName(value = "PostalCodeIfOther", alternate = "postalCodeIfOther")
    private String postalCodeIfOther;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public Integer getAddressTypeID() {
        return addressTypeID;
    }

    public String getCityIfOther() {
        return cityIfOther;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getEntityName() {
        // Uses the runtime class, so an instance of a subclass would put the subclass name into
        // getUrl instead of "Address".
        return this.getClass().getSimpleName();
    }

    public int getID() {
        return iD;
    }

    @Override
    public int getKeyID() {
        return this.iD;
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

    public Integer getPostalCodeID() {
        return postalCodeID;
    }

    public String getPostalCodeIfOther() {
        return postalCodeIfOther;
    }

    @Override
    public String getUpdateUrl() {
        // Example: with key 42 this gives getUrl() followed by "(42)". Before an insert or sync
        // sets the key, the int is still 0, which gives "(0)".
        return getUrl() + "(" + getKeyID() + ")";
    }

    @Override
    public String getUrl() {
        return DIYConfig.ODATA_END_POINT + getEntityName();
    }

    @Override
    public <T> void localIntercept(int serverID, T obj) {
        // The server ID replaces the local key first. The cast that follows throws
        // ClassCastException when obj is not an Address.
        this.iD = serverID;

        Address item = (Address) obj;

    }

    public void serverIntercept(int serverID) {
        // Same key replacement as localIntercept, with no second object involved.
        this.iD = serverID;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public void setAddressTypeID(Integer addressTypeID) {
        this.addressTypeID = addressTypeID;
    }

    public void setCityIfOther(String cityIfOther) {
        this.cityIfOther = cityIfOther;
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

    public void setPostalCodeID(Integer postalCodeID) {
        this.postalCodeID = postalCodeID;
    }

    public void setPostalCodeIfOther(String postalPostalCodeIfOther) {
        this.postalCodeIfOther = postalPostalCodeIfOther;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the result is the class name and hash code, not any
        // address text.
        return super.toString();
    }

}
