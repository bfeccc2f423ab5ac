/*
 * Describes a product, with its brokerage details, as an OrmLite row keyed by ID and as JSON. Most
 * fields are declared after the accessors and are columns. Because they carry no @SerializedName,
 * Gson uses their PascalCase names unchanged as JSON keys. The brokerage lists are JSON only.
 * isSelected is neither a column nor renamed, so it lives only on the object and in JSON under the
 * key isSelected.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Product {

    @DatabaseField
    private boolean IsDefault;
    /**
     * Not a column, so the value is lost when a row is saved and read back; it starts as false.
     */
    private boolean isSelected;



    /**
     * Backed by Amount, which Gson fills from AmcAmount or Amount and writes out as AmcAmount.
     */
    public Integer getAmount() {
        return Amount;
    }

    public List<Brokerage> getBrokerages() {
        return brokerages;
    }

    public String getCode() {
        return Code;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedOn() {
        return CreatedOn;
    }

    public int getID() {
        return ID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedOn() {
        return ModifiedOn;
    }

    public String getName() {
        return Name;
    }

    public List<ProductBrokerage> getProductBrokerages() {
        return productBrokerages;
    }

    public ProductNature getProductNature() {
        return ProductNature;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public boolean isActive() {
        return IsActive;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVisibleToCustomer() {
        return VisibleToCustomer;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public void setAmount(Integer amount) {
        Amount = amount;
    }

    public void setBrokerages(List<Brokerage> brokerages) {
        this.brokerages = brokerages;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        CreatedOn = createdOn;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProductBrokerages(List<ProductBrokerage> productBrokerages) {
        this.productBrokerages = productBrokerages;
    }

    public void setProductNature(ProductNature productNature) {
        ProductNature = productNature;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVisibleToCustomer(boolean visibleToCustomer) {
        VisibleToCustomer = visibleToCustomer;
    }

    @DatabaseField
    private boolean IsDeleted;
    @DatabaseField
    private String CreatedBy;
    @DatabaseField
    private Date CreatedOn;
    @DatabaseField
    private String ModifiedBy;
    @DatabaseField
    private Date ModifiedOn;
    @DatabaseField
    private String ReferenceNo;

    @DatabaseField
    private String Code;

    @DatabaseField
    private String Name;

    /**
     * Primary key supplied from JSON or setID; the database does not generate it.
     */
    @DatabaseField(id = true)
    private int ID;

    /**
     * The field shares its type's name. In type positions, such as the return type of
     * getProductNature, the name still means the type.
     */
    @DatabaseField
    private ProductNature ProductNature;

    /**
     * JSON only, with no column. A product read from the database has null here and in
     * productBrokerages.
     */
    @SerializedName(value ="Brokerages" ,alternate = "brokerages")
    private List<Brokerage> brokerages;

    @DatabaseField
    private boolean IsActive;

    @SerializedName(value ="ProductBrokerages" , alternate = "productBrokerages")
    private List<ProductBrokerage> productBrokerages;

    /**
     * Gson reads AmcAmount or Amount and writes AmcAmount. Because the type is Integer, a missing
     * value stays null in both the JSON and the column.
     */
    @SerializedName(value ="AmcAmount" ,alternate = "Amount")
    @DatabaseField
    private Integer Amount;

    @DatabaseField
    private boolean VisibleToCustomer;
}
