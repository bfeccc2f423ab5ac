/*
 * Adds life insurance fields to Application: payment method and instrument details, premium
 * figures, policy and payment terms, who pays the premium, a renewal preference and the sum
 * assured. Every field is both an ORMLite column and a Gson key that also accepts a lowercase-led
 * alternate on reading. Accessors read and write the fields directly; nothing here computes or
 * checks one field from another.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;

public class LifeInsuranceApplication extends Application {

    @DatabaseField
    @SerializedName(value = "BankBranch", alternate = "bankBranch")
    private String bankBranch;

    @DatabaseField
    @SerializedName(value = "InstrumentNo", alternate = "instrumentNo")
    private String instrumentNo;

    /**
     * This field and the other two ID fields are Integer, so an absent ID stays null in JSON and
     * NULL in the table rather than turning into 0.
     */
    @DatabaseField
    @SerializedName(value = "PaymentMethodID", alternate = "paymentMethodID")
    private Integer paymentMethodID;

    /**
     * Terms are int, so a term left out of the JSON reads 0 with no sign that it was missing.
     */
    @DatabaseField
    @SerializedName(value = "PolicyTerm", alternate = "policyTerm")
    private int policyTerm;

    /**
     * premium and premiumAmount are separate doubles with separate setters; no code here derives
     * one from the other, so each must be set on its own.
     */
    @DatabaseField
    @SerializedName(value = "Premium", alternate = "premium")
    private double premium;

    @DatabaseField
    @SerializedName(value = "PremiumAmount", alternate = "premiumAmount")
    private double premiumAmount;

    /**
     * The payer name, PAN and relation ID are plain fields with no link to premiumPaidByProposer;
     * setting that flag neither fills nor clears them.
     */
    @DatabaseField
    @SerializedName(value = "PremiumPaidByName", alternate = "premiumPaidByName")
    private String premiumPaidByName;

    @DatabaseField
    @SerializedName(value = "PremiumPaidByPAN", alternate = "premiumPaidByPAN")
    private String premiumPaidByPAN;

    /**
     * Defaults to false, so an application whose JSON lacks this key reads false.
     */
    @DatabaseField
    @SerializedName(value = "PremiumPaidByProposer", alternate = "premiumPaidByProposer")
    private boolean premiumPaidByProposer;

    @DatabaseField
    @SerializedName(value = "PremiumPaidByRelationID", alternate = "premiumPaidByRelationID")
    private Integer premiumPaidByRelationID;

    @DatabaseField
    @SerializedName(value = "PremiumPaymentTerm", alternate = "premiumPaymentTerm")
    private int premiumPaymentTerm;

    @DatabaseField
    @SerializedName(value = "PremiumRenewalPreferenceID", alternate = "premiumRenewalPreferenceID")
    private Integer premiumRenewalPreferenceID;

    /**
     * Double, so 0.0 stands for both an unset and a zero sum assured.
     */
    @DatabaseField
    @SerializedName(value = "SumAssured", alternate = "sumAssured")
    private double sumAssured;

    public String getBankBranch() {
        return this.bankBranch;
    }

    public String getInstrumentNo() {
        return this.instrumentNo;
    }

    public Integer getPaymentMethodID() {
        return this.paymentMethodID;
    }

    public int getPolicyTerm() {
        return this.policyTerm;
    }

    public double getPremium() {
        return this.premium;
    }

    public double getPremiumAmount() {
        return this.premiumAmount;
    }

    public String getPremiumPaidByName() {
        return this.premiumPaidByName;
    }

    public String getPremiumPaidByPAN() {
        return this.premiumPaidByPAN;
    }

    public Integer getPremiumPaidByRelationID() {
        return this.premiumPaidByRelationID;
    }

    public int getPremiumPaymentTerm() {
        return this.premiumPaymentTerm;
    }

    public Integer getPremiumRenewalPreferenceID() {
        return this.premiumRenewalPreferenceID;
    }

    public double getSumAssured() {
        return this.sumAssured;
    }

    /**
     * Gson and ORMLite read the field itself, so the is-prefixed getter name does not affect the
     * JSON key or the column.
     */
    public boolean isPremiumPaidByProposer() {
        return this.premiumPaidByProposer;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setInstrumentNo(String instrumentNo) {
        this.instrumentNo = instrumentNo;
    }

    public void setPaymentMethodID(Integer paymentMethodID) {
        this.paymentMethodID = paymentMethodID;
    }

    public void setPolicyTerm(int policyTerm) {
        this.policyTerm = policyTerm;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public void setPremiumAmount(double premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public void setPremiumPaidByName(String premiumPaidByName) {
        this.premiumPaidByName = premiumPaidByName;
    }

    public void setPremiumPaidByPAN(String premiumPaidByPAN) {
        this.premiumPaidByPAN = premiumPaidByPAN;
    }

    public void setPremiumPaidByProposer(boolean premiumPaidByProposer) {
        this.premiumPaidByProposer = premiumPaidByProposer;
    }

    public void setPremiumPaidByRelationID(Integer premiumPaidByRelationID) {
        this.premiumPaidByRelationID = premiumPaidByRelationID;
    }

    public void setPremiumPaymentTerm(int premiumPaymentTerm) {
        this.premiumPaymentTerm = premiumPaymentTerm;
    }

    public void setPremiumRenewalPreferenceID(Integer premiumRenewalPreferenceID) {
        this.premiumRenewalPreferenceID = premiumRenewalPreferenceID;
    }

    public void setSumAssured(double sumAssured) {
        this.sumAssured = sumAssured;
    }
}
