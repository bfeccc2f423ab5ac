package com.cynolin.uao.model;

import ad.c_2;

/**
 * Brokerage rates for one product and segment, linked by productID. No ORMLite annotations, so it
 * is never stored locally. Percentages and the per-lot amount are int, so fractions cannot be
 * held; the leg and delivery amounts are double.
 */
public class ProductBrokerage {

    /**
     * Flat Rate Delivery Amount
     */
    @c_2(value = "DeliveryAmt", alternate = "deliveryAmt")
    private double deliveryAmt;

    /**
     * Flat Rate per Lot
     */
    @c_2(value = "OptionPerLotAmt", alternate = "optionPerLotAmt")
    private int optionPerLotAmt;

    /**
     * Flat Rate first leg amount
     */
    @c_2(value = "FirstLegAmt", alternate = "firstLegAmt")
    private double firstLegAmt ;

    /**
     * Flat Rate 1st leg percentage
     */
    @c_2(value = "FirstLegPer", alternate = "firstLegPer")
    private int firstLegPer;

    /**
     * Flat Rate 2nd leg amount
     */
    @c_2(value = "SecondLegAmt", alternate = "secondLegAmt")
    private double secondLegAmt;

    /**
     * Flat Rate 2nd leg percentage
     */
    @c_2(value = "SecondLegPer", alternate = "secondLegPer")
    private int secondLegPer ;

    @c_2(value = "ProductSlabType", alternate = "productSlabType")
    private String productSlabType;


    @c_2(value = "ProductID", alternate = "productID")
    private int productID;

    @c_2(value = "Segment", alternate = "segment")
    private String segment;


    /**
     * Same key as Product's Amount, but a primitive int here, so it is never null and defaults to
     * 0.
     */
    @c_2(value = "AmcAmount", alternate = "amcAmount")
    private int amcAmount;


    @c_2(value = "ID", alternate = "iD")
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

    /**
     * getiD/setiD follow the field name iD. Renaming them changes the bean property name.
     */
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
