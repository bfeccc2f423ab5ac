/*
 * Holds the outcome of one basket order, such as order number, status, NAV and payment details,
 * all kept as strings, and passes it between components as a Parcelable. Setters fill it and
 * getters read it back, and writeToParcel and the Parcel constructor must keep the same field
 * order for the round trip to work.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder;

import android.os.Parcel;
import android.os.Parcelable;

public class MFBasketOrderResultModel implements Parcelable {
    /**
     * CREATOR lets Android rebuild results from a Parcel through the protected constructor and
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<MFBasketOrderResultModel> CREATOR = new Parcelable.Creator<MFBasketOrderResultModel>() {

        @Override
        public MFBasketOrderResultModel createFromParcel(Parcel parcel) {
            return new MFBasketOrderResultModel(parcel);
        }

        @Override
        public MFBasketOrderResultModel[] newArray(int i) {
            return new MFBasketOrderResultModel[i];
        }
    };
    public String errorMessage;
    private String message;
    private String reference;
    private String schemeName;
    public String status;
    public String orderNo;
    /**
     * nav is kept as text, unlike the float nav of MFBasketOrderModel, so no number formatting
     * happens in this class.
     */
    public String nav;
    public String transactionType;
    public String remarks;
    public String paymentMode;
    public String exchangeRef;
    public String timestamp;
    /**
     * success is a boxed Boolean that starts at false, so it can also hold null if
     * setSuccess(null) is called; the parcel code keeps that null.
     */
    private Boolean success = false;

    public MFBasketOrderResultModel() {
    }

    public String getSchemeName() {
        return this.schemeName;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getStatus() {
        return this.status;
    }

    public String getPaymentMode() {
        return this.paymentMode;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public String getExchangeRef() {
        return this.exchangeRef;
    }

    public String getMessage() {
        return this.message;
    }

    public String getReference() {
        return this.reference;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public void setExchangeRef(String exchangeRef) {
        this.exchangeRef = exchangeRef;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes message, schemeName, reference and success first, then the remaining strings; the
        // constructor reads in exactly this order, so a new field must go into the same spot in
        // both.
        dest.writeString(this.message);
        dest.writeString(this.schemeName);
        dest.writeString(this.reference);
        // writeValue tags the value with its type, which lets a null Boolean survive the round
        // trip, unlike a plain byte.
        dest.writeValue(this.success);
        dest.writeString(this.orderNo);
        dest.writeString(this.status);
        dest.writeString(this.nav);
        dest.writeString(this.transactionType);
        dest.writeString(this.remarks);
        dest.writeString(this.paymentMode);
        dest.writeString(this.exchangeRef);
        dest.writeString(this.timestamp);
        dest.writeString(this.errorMessage);
    }

    /**
     * Reads the fields in writeToParcel's order; readValue takes a class loader and returns
     * Object, hence the cast to Boolean.
     */
    protected MFBasketOrderResultModel(Parcel in) {
        this.message = in.readString();
        this.schemeName = in.readString();
        this.reference = in.readString();
        this.success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderNo = in.readString();
        this.status = in.readString();
        this.nav = in.readString();
        this.transactionType = in.readString();
        this.remarks = in.readString();
        this.paymentMode = in.readString();
        this.exchangeRef = in.readString();
        this.timestamp = in.readString();
        this.errorMessage = in.readString();
    }
}
