/*
 * Carries one set of brokerage rates for a product and segment. It is built only from JSON, since
 * no field is a database column. Flat amounts are doubles, while the per-lot and leg percentage
 * figures are ints and so hold whole numbers only. Each field reads the capitalized or the
 * camelCase key, and Gson writes the capitalized one.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ProductBrokerage {

    /**
     * Flat Rate Delivery Amount
     */
    @SerializedName(value = "DeliveryAmt", alternate = "deliveryAmt")
    private double deliveryAmt;

    /**
     * Flat Rate per Lot
     */
    @SerializedName(value = "OptionPerLotAmt", alternate = "optionPerLotAmt")
    private int optionPerLotAmt;

    /**
     * Flat Rate first leg amount
     */
    @SerializedName(value = "FirstLegAmt", alternate = "firstLegAmt")
    private double firstLegAmt ;

    /**
     * Flat Rate 1st leg percentage
     */
    @SerializedName(value = "FirstLegPer", alternate = "firstLegPer")
    private int firstLegPer;

    /**
     * Flat Rate 2nd leg amount
     */
    @SerializedName(value = "SecondLegAmt", alternate = "secondLegAmt")
    private double secondLegAmt;

    /**
     * Flat Rate 2nd leg percentage
     */
    @SerializedName(value = "SecondLegPer", alternate = "secondLegPer")
    private int secondLegPer ;

    /**
     * Free text taken from JSON; nothing here checks it against a fixed set of slab types.
     */
    @SerializedName(value = "ProductSlabType", alternate = "productSlabType")
    private String productSlabType;


    /**
     * Links these rates to a Product by its ID. With no database mapping, the link exists only as
     * this number.
     */
    @SerializedName(value = "ProductID", alternate = "productID")
    private int productID;

    /**
     * The segment name as sent in JSON, or null when the key is absent.
     */
    @SerializedName(value = "Segment", alternate = "segment")
    private String segment;


    /**
     * Uses the same AmcAmount key that Product maps to its Amount, but holds it as an int here, so
     * a missing key gives 0 rather than null.
     */
    @SerializedName(value = "AmcAmount", alternate = "amcAmount")
    private int amcAmount;


    /**
     * The accessors are getiD and setiD; the value is 0 when the JSON has no ID.
     */
    @SerializedName(value = "ID", alternate = "iD")
    private int iD;

    public int getAmcAmount() {
        return amcAmount;
    }

    public double getDeliveryAmt() {
        return deliveryAmt;
    }

    public double getFirstLegAmt() {
        return firstLegAmt;
    }

    public int getFirstLegPer() {
        return firstLegPer;
    }

    public int getOptionPerLotAmt() {
        return optionPerLotAmt;
    }

    public int getProductID() {
        return productID;
    }

    public String getProductSlabType() {
        return productSlabType;
    }

    public double getSecondLegAmt() {
        return secondLegAmt;
    }

    public int getSecondLegPer() {
        return secondLegPer;
    }

    public String getSegment() {
        return segment;
    }

    public int getiD() {
        return iD;
    }

    public void setAmcAmount(int amcAmount) {
        this.amcAmount = amcAmount;
    }

    public void setDeliveryAmt(double deliveryAmt) {
        this.deliveryAmt = deliveryAmt;
    }

    public void setFirstLegAmt(double firstLegAmt) {
        this.firstLegAmt = firstLegAmt;
    }

    public void setFirstLegPer(int firstLegPer) {
        this.firstLegPer = firstLegPer;
    }

    public void setOptionPerLotAmt(int optionPerLotAmt) {
        this.optionPerLotAmt = optionPerLotAmt;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setProductSlabType(String productSlabType) {
        this.productSlabType = productSlabType;
    }

    public void setSecondLegAmt(double secondLegAmt) {
        this.secondLegAmt = secondLegAmt;
    }

    public void setSecondLegPer(int secondLegPer) {
        this.secondLegPer = secondLegPer;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

}
