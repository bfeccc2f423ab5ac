package com.zenmera.androidsharemobile.tenderoffer.model;

import annotation.ApiField;
import annotation.ApiName;

import android.os.Parcel;
import android.os.Parcelable;

import app.service.AppHelper2;

public class TenderOfferModel implements Parcelable {
    @ApiField
    @ApiName("OFFER_START_DATE")
    public String offerStartDate;

    @ApiField
    @ApiName("COMPANY_NAME")
    public String companyName;

    @ApiField
    @ApiName("OFFER_END_DATE")
    public String offerEndDate;

    @ApiField
    @ApiName("CURRENT_MARKET_PRICE")
    public String currentMarketPrice;

    @ApiField
    @ApiName("RECORD_DATE")
    public String recordDate;

    @ApiField
    @ApiName("EXCHANGE_CODE")
    public String exchangeCode;

    @ApiField
    @ApiName("BB_ID")
    public String bbId;

    @ApiField
    @ApiName("OFFER_TYPE")
    public String offerType;

    @ApiField
    @ApiName("OFFER_PRICE")
    public String offerPrice;

    @ApiField
    @ApiName("NO_OF_SHARES_OFFERED")
    public String numberOfSharesOffered;

    @ApiField
    @ApiName("ELIGIBLE_QTY")
    public String eligibleQty;

    @ApiField
    @ApiName("UPDATE_DATE")
    public String updateDate;

    @ApiField
    @ApiName("CUSTOMER_ID")
    public String customerId;

    @ApiField
    @ApiName("UPDATE_USER")
    public String updateUser;

    @ApiField
    @ApiName("DP_ID")
    public String dpId;

    @ApiField
    @ApiName("ZENMERA_SCRIP_CODE")
    public String zenmeraScripCode;

    @ApiField
    @ApiName("AMOUNT")
    public String amount;

    @ApiField
    @ApiName("CDSL_AS_ON_DATE_QTY")
    public String cdslAsOnDateQty;

    @ApiField
    @ApiName("RECORD_DATE_QTY")
    public String recordDateQty;

    @ApiField
    @ApiName("NSDL_AS_ON_DATE_QTY")
    public String nsdlAsOnDateQty;

    public String extraValue;

    @ApiField
    @ApiName("DP_CLIENT_ID")
    public String dpClientId;

    public TenderOfferModel() {
    }

    /**
     * The time is dropped from the end date only when the offer start time is exactly 00:00:00;
     * the end date's own time is not checked. A start at 00:00:00 gives "dd/MM/yyyy", while a
     * start at 09:15:00 gives "dd/MM/yyyy | HH:mm:ss".
     */
    public String getOfferEndDisplay() {

        if (AppHelper2.getInstance().formatDate(getOfferStartMillis(), "HH").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "mm").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "ss").equalsIgnoreCase("00")) {
            return AppHelper2.getInstance().formatDate(getOfferEndMillis(), "dd/MM/yyyy");
        }

        return AppHelper2.getInstance().formatDate(getOfferEndMillis(), "dd/MM/yyyy | HH:mm:ss");
    }

    public long getOfferEndMillis() {
        // Raw dates are expected as "yyyy-MM-dd HH:mm:ss.S". What comes back for null or other
        // text is up to AppHelper2.parseDate.
        return AppHelper2.getInstance().parseDate(offerEndDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    public long getRecordDateMillis() {
        return AppHelper2.getInstance().parseDate(recordDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    public long getOfferStartMillis() {
        return AppHelper2.getInstance().parseDate(offerStartDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    /**
     * The time is dropped when either the offer start or the record date falls exactly at
     * 00:00:00. Otherwise the record date is shown with its time.
     */
    public String getRecordDateDisplay() {
        if (AppHelper2.getInstance().formatDate(getOfferStartMillis(), "HH").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "mm").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "ss").equalsIgnoreCase("00")) {
            return AppHelper2.getInstance().formatDate(getRecordDateMillis(), "dd/MM/yyyy");
        } else if (AppHelper2.getInstance().formatDate(getRecordDateMillis(), "HH").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getRecordDateMillis(), "mm").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getRecordDateMillis(), "ss").equalsIgnoreCase("00")) {
            return AppHelper2.getInstance().formatDate(getRecordDateMillis(), "dd/MM/yyyy");
        }
        return AppHelper2.getInstance().formatDate(getRecordDateMillis(), "dd/MM/yyyy | HH:mm:ss");
    }

    public String getOfferStartDisplay() {
        if (AppHelper2.getInstance().formatDate(getOfferStartMillis(), "HH").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "mm").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "ss").equalsIgnoreCase("00")) {
            return AppHelper2.getInstance().formatDate(getOfferStartMillis(), "dd/MM/yyyy");
        }

        return AppHelper2.getInstance().formatDate(getOfferStartMillis(), "dd/MM/yyyy | HH:mm:ss");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are read back by position, so this order must match the Parcel constructor exactly.
     * A new field must go in the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerStartDate);
        dest.writeString(this.companyName);
        dest.writeString(this.offerEndDate);
        dest.writeString(this.currentMarketPrice);
        dest.writeString(this.recordDate);
        dest.writeString(this.exchangeCode);
        dest.writeString(this.bbId);
        dest.writeString(this.offerType);
        dest.writeString(this.offerPrice);
        dest.writeString(this.numberOfSharesOffered);
        dest.writeString(this.eligibleQty);
        dest.writeString(this.updateDate);
        dest.writeString(this.customerId);
        dest.writeString(this.updateUser);
        dest.writeString(this.dpId);
        dest.writeString(this.zenmeraScripCode);
        dest.writeString(this.amount);
        dest.writeString(this.cdslAsOnDateQty);
        dest.writeString(this.recordDateQty);
        dest.writeString(this.nsdlAsOnDateQty);
        dest.writeString(this.extraValue);
        dest.writeString(this.dpClientId);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected TenderOfferModel(Parcel in) {
        this.offerStartDate = in.readString();
        this.companyName = in.readString();
        this.offerEndDate = in.readString();
        this.currentMarketPrice = in.readString();
        this.recordDate = in.readString();
        this.exchangeCode = in.readString();
        this.bbId = in.readString();
        this.offerType = in.readString();
        this.offerPrice = in.readString();
        this.numberOfSharesOffered = in.readString();
        this.eligibleQty = in.readString();
        this.updateDate = in.readString();
        this.customerId = in.readString();
        this.updateUser = in.readString();
        this.dpId = in.readString();
        this.zenmeraScripCode = in.readString();
        this.amount = in.readString();
        this.cdslAsOnDateQty = in.readString();
        this.recordDateQty = in.readString();
        this.nsdlAsOnDateQty = in.readString();
        this.extraValue = in.readString();
        this.dpClientId = in.readString();
    }

    public static final Creator<TenderOfferModel> CREATOR = new Creator<TenderOfferModel>() {
        @Override
        public TenderOfferModel createFromParcel(Parcel source) {
            return new TenderOfferModel(source);
        }

        @Override
        public TenderOfferModel[] newArray(int size) {
            return new TenderOfferModel[size];
        }
    };
}
