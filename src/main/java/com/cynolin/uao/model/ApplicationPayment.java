/*
 * Holds one payment record for an application, read from and written to JSON by Gson: the fee
 * parts, the total amount, a capture flag, the mode, the status and the customer contact details.
 * Each SerializedName gives a PascalCase key, which Gson writes. Gson also accepts a camelCase
 * alternate when reading, so either key style fills the same field. The class does no arithmetic.
 * It stores amount, productFee and applicationFee as given and never checks that they add up.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationPayment {
    @SerializedName(value = "ID", alternate = "iD")
    private int ID;
    @SerializedName(value = "ApplicationID", alternate = "applicationID")
    private int applicationID;
    @SerializedName(value = "ProductFee", alternate = "productFee")
    private double productFee;
    @SerializedName(value = "ApplicationFee", alternate = "applicationFee")
    private double applicationFee;
    @SerializedName(value = "Amount", alternate = "amount")
    private double amount;
    /**
     * This field and CustomerPhone start with a capital letter. That is why their setters assign
     * without "this": each parameter name differs from its field only in case.
     */
    @SerializedName(value = "Captured", alternate = "captured")
    private boolean Captured;
    @SerializedName(value = "Mode", alternate = "mode")
    private PaymentMode mode;
    @SerializedName(value = "Status", alternate = "status")
    private PaymentStatus status;
    @SerializedName(value = "TransactionID", alternate = "transactionID")
    private String transactionID;
    @SerializedName(value = "CustomerEmail", alternate = "customerEmail")
    private String customerEmail;
    @SerializedName(value = "CustomerPhone", alternate = "customerPhone")
    private String CustomerPhone;

    public double getAmount() {
        return amount;
    }

    public double getApplicationFee() {
        return applicationFee;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public int getID() {
        return ID;
    }

    public PaymentMode getMode() {
        return mode;
    }

    public double getProductFee() {
        return productFee;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    /**
     * Gives a display string for the status. It returns the empty string when no status was set or
     * received, and otherwise the enum constant name; for example, RefundInProcess yields
     * "RefundInProcess" with no spaces added.
     */
    public String getStatusText() {
        if (this.status == null) return "";
        return this.status.toString();
    }

    public String getTransactionID() {
        return transactionID;
    }

    public boolean isCaptured() {
        return Captured;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApplicationFee(double applicationFee) {
        this.applicationFee = applicationFee;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setCaptured(boolean captured) {
        Captured = captured;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMode(PaymentMode mode) {
        this.mode = mode;
    }

    public void setProductFee(double productFee) {
        this.productFee = productFee;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Gson reads and writes these constants by their exact names, so renaming one changes which
     * JSON value it matches.
     */
    public enum PaymentMode {
        Online,
        Voucher,
        Offline
    }

    public enum PaymentStatus {
        Verified,
        Pending,
        Rejected,
        RefundInProcess,
        Refunded
    }
}
