/*
 * Holds one tender offer row as Gson maps it from upper-case JSON keys, with every value kept as
 * text, and turns the three date strings into epoch millis and display text through AppHelper2.
 * The millis getters parse with the pattern "yyyy-MM-dd HH:mm:ss.S". The display getters format
 * those millis back, dropping the time part when a midnight check passes. All twenty-two fields
 * also round-trip through a Parcel, so an instance can travel between screens in an Intent or
 * Bundle.
 */
package com.zenmera.androidsharemobile.tenderoffer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import app.service.AppHelper2;

public class TenderOfferModel implements Parcelable {
    @Expose
    @SerializedName("OFFER_START_DATE")
    public String offerStartDate;

    @Expose
    @SerializedName("COMPANY_NAME")
    public String companyName;

    @Expose
    @SerializedName("OFFER_END_DATE")
    public String offerEndDate;

    @Expose
    @SerializedName("CURRENT_MARKET_PRICE")
    public String currentMarketPrice;

    @Expose
    @SerializedName("RECORD_DATE")
    public String recordDate;

    @Expose
    @SerializedName("EXCHANGE_CODE")
    public String exchangeCode;

    @Expose
    @SerializedName("BB_ID")
    public String bbId;

    @Expose
    @SerializedName("OFFER_TYPE")
    public String offerType;

    @Expose
    @SerializedName("OFFER_PRICE")
    public String offerPrice;

    @Expose
    @SerializedName("NO_OF_SHARES_OFFERED")
    public String numberOfSharesOffered;

    @Expose
    @SerializedName("ELIGIBLE_QTY")
    public String eligibleQty;

    @Expose
    @SerializedName("UPDATE_DATE")
    public String updateDate;

    @Expose
    @SerializedName("CUSTOMER_ID")
    public String customerId;

    @Expose
    @SerializedName("UPDATE_USER")
    public String updateUser;

    @Expose
    @SerializedName("DP_ID")
    public String dpId;

    @Expose
    @SerializedName("ZENMERA_SCRIP_CODE")
    public String zenmeraScripCode;

    @Expose
    @SerializedName("AMOUNT")
    public String amount;

    @Expose
    @SerializedName("CDSL_AS_ON_DATE_QTY")
    public String cdslAsOnDateQty;

    @Expose
    @SerializedName("RECORD_DATE_QTY")
    public String recordDateQty;

    @Expose
    @SerializedName("NSDL_AS_ON_DATE_QTY")
    public String nsdlAsOnDateQty;

    public String extraValue;

    @Expose
    @SerializedName("DP_CLIENT_ID")
    public String dpClientId;

    /**
     * Leaves every field null; Gson can use it when filling an instance from JSON.
     */
    public TenderOfferModel() {
    }

    /**
     * Picks the format from the offer start's time of day, not the end's. A start that parses to
     * 00:00:00 shows the end as "dd/MM/yyyy" only, while a start at 09:15:00 gives "dd/MM/yyyy |
     * HH:mm:ss". The start is parsed again for each of the three checks.
     */
    public String getOfferEndDisplay() {

        // Hours, minutes and seconds are compared as two-digit strings, so a start at 00:00:30
        // fails the test and keeps the time.
        if (AppHelper2.getInstance().formatDate(getOfferStartMillis(), "HH").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "mm").equalsIgnoreCase("00") &&
                AppHelper2.getInstance().formatDate(getOfferStartMillis(), "ss").equalsIgnoreCase("00")) {
            return AppHelper2.getInstance().formatDate(getOfferEndMillis(), "dd/MM/yyyy");
        }

        return AppHelper2.getInstance().formatDate(getOfferEndMillis(), "dd/MM/yyyy | HH:mm:ss");
    }

    public long getOfferEndMillis() {
        // The trailing ".S" expects one fractional-second field, as in "10:30:00.0". What comes
        // back for a null or non-matching string depends on AppHelper2.
        return AppHelper2.getInstance().parseDateToMillis(offerEndDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    public long getRecordDateMillis() {
        return AppHelper2.getInstance().parseDateToMillis(recordDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    public long getOfferStartMillis() {
        return AppHelper2.getInstance().parseDateToMillis(offerStartDate, "yyyy-MM-dd HH:mm:ss.S");
    }

    /**
     * Shows the date only if either the offer start or the record date itself falls at 00:00:00.
     * Only when both carry a time does the record date show as "dd/MM/yyyy | HH:mm:ss".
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

    /**
     * Uses the same midnight test as getOfferEndDisplay, applied to the start itself.
     */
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
        // Zero, because the Parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same twenty-two
        // strings in the same order, and any mismatch shifts every later value into the wrong
        // field.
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
     * Protected, so rebuilding from a Parcel goes through CREATOR or subclasses. readString gives
     * back null wherever writeString wrote null.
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

    /**
     * Android finds this static CREATOR field by name when unparcelling, so it must stay public
     * static final.
     */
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
