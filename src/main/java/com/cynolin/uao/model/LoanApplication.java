/*
 * Adds loan fields to Application: an amount and tenure alongside the applied amount and tenure,
 * disbursement bank details, the financing type and the product scheme. Each field maps to a Gson
 * key with a lowercase-led alternate, and every field except productScheme is an ORMLite column.
 * isSyndicate derives a flag from the financing text, and toString returns getUIN's result from
 * the superclass.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LoanApplication extends Application{

    /**
     * amount and appliedAmount, like tenure and appliedTenure, are independent pairs: no setter
     * copies one into the other, so callers update each one explicitly.
     */
    @DatabaseField
    @SerializedName(value = "Amount", alternate = "amount")
    private double amount;

    @DatabaseField
    @SerializedName(value = "AppliedAmount", alternate = "appliedAmount")
    private double appliedAmount;

    @DatabaseField
    @SerializedName(value = "AppliedTenure", alternate = "appliedTenure")
    private int appliedTenure;

    @DatabaseField
    @SerializedName(value = "AppliedTenurePeriod", alternate = "appliedTenurePeriod")
    private TenurePeriod appliedTenurePeriod;

    @DatabaseField
    @SerializedName(value = "DisbursementBankAccHolderName", alternate = "disbursementBankAccHolderName")
    private String disbursementBankAccHolderName;

    @DatabaseField
    @SerializedName(value = "DisbursementBankAccNo", alternate = "disbursementBankAccNo")
    private String disbursementBankAccNo;

    @DatabaseField
    @SerializedName(value = "DisbursementBankBranch", alternate = "disbursementBankBranch")
    private String disbursementBankBranch;

    /**
     * Integer so that a missing bank or scheme ID stays null in JSON and NULL in the table instead
     * of becoming 0.
     */
    @DatabaseField
    @SerializedName(value = "DisbursementBankID", alternate = "disbursementBankID")
    private Integer disbursementBankID;

    @DatabaseField
    @SerializedName(value = "DisbursementBankIFSC", alternate = "disbursementBankIFSC")
    private String disbursementBankIFSC;

    /**
     * Held as text and compared by isSyndicate against FinancingTypeEnum.Syndicate, so the stored
     * string must match that constant's toString exactly, including case.
     */
    @DatabaseField
    @SerializedName(value = "Financing", alternate = "financing")
    private String financing;

    /**
     * No DatabaseField and no alternate name: the object travels only through Gson, under the
     * exact key ProductScheme, while the table keeps just productSchemeID.
     */
    @SerializedName("ProductScheme")
    private ProductScheme productScheme;

    @DatabaseField
    @SerializedName(value = "ProductSchemeID", alternate = "productSchemeID")
    private Integer productSchemeID;

    @DatabaseField
    @SerializedName(value = "Tenure", alternate = "tenure")
    private int tenure;

    @DatabaseField
    @SerializedName(value = "TenurePeriod", alternate = "tenurePeriod")
    private TenurePeriod tenurePeriod;

    public double getAmount() {
        return this.amount;
    }

    public double getAppliedAmount() {
        return this.appliedAmount;
    }

    public int getAppliedTenure() {
        return this.appliedTenure;
    }

    public TenurePeriod getAppliedTenurePeriod() {
        return this.appliedTenurePeriod;
    }

    public String getDisbursementBankAccHolderName() {
        return this.disbursementBankAccHolderName;
    }

    public String getDisbursementBankAccNo() {
        return this.disbursementBankAccNo;
    }

    public String getDisbursementBankBranch() {
        return this.disbursementBankBranch;
    }

    public Integer getDisbursementBankID() {
        return this.disbursementBankID;
    }

    public String getDisbursementBankIFSC() {
        return this.disbursementBankIFSC;
    }

    public String getFinancing() {
        return this.financing;
    }

    public ProductScheme getProductScheme() {
        return this.productScheme;
    }

    public Integer getProductSchemeID() {
        return this.productSchemeID;
    }

    public int getTenure() {
        return this.tenure;
    }

    public TenurePeriod getTenurePeriod() {
        return this.tenurePeriod;
    }

    /**
     * Compares financing with the toString of FinancingTypeEnum.Syndicate using equals, which is
     * case-sensitive. financing must be set first: when it is null, the equals call throws
     * NullPointerException instead of returning false.
     */
    public boolean isSyndicate() {
        return this.financing.equals(FinancingTypeEnum.Syndicate.toString());
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppliedAmount(double appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public void setAppliedTenure(int appliedTenure) {
        this.appliedTenure = appliedTenure;
    }

    /**
     * The parameter is named tenurePeriod, but this writes appliedTenurePeriod; the tenurePeriod
     * field stays unchanged.
     */
    public void setAppliedTenurePeriod(TenurePeriod tenurePeriod) {
        this.appliedTenurePeriod = tenurePeriod;
    }

    public void setDisbursementBankAccHolderName(String disbursementBankAccHolderName) {
        this.disbursementBankAccHolderName = disbursementBankAccHolderName;
    }

    public void setDisbursementBankAccNo(String disbursementBankAccNo) {
        this.disbursementBankAccNo = disbursementBankAccNo;
    }

    public void setDisbursementBankBranch(String disbursementBankBranch) {
        this.disbursementBankBranch = disbursementBankBranch;
    }

    public void setDisbursementBankID(Integer disbursementBankID) {
        this.disbursementBankID = disbursementBankID;
    }

    public void setDisbursementBankIFSC(String disbursementBankIFSC) {
        this.disbursementBankIFSC = disbursementBankIFSC;
    }

    public void setFinancing(String financing) {
        this.financing = financing;
    }

    public void setProductScheme(ProductScheme productScheme) {
        this.productScheme = productScheme;
    }

    public void setProductSchemeID(Integer productSchemeID) {
        this.productSchemeID = productSchemeID;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    public void setTenurePeriod(TenurePeriod tenurePeriod) {
        this.tenurePeriod = tenurePeriod;
    }

    /**
     * Returns getUIN's result, so string concatenation, logging and any other caller of toString
     * show that value rather than the default class-name-and-hash form.
     */
    public String toString() {
        return getUIN();
    }
}
