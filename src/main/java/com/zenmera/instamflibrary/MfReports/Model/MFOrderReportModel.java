/*
 * Holds one mutual fund order report row, decoded from a binary record through ByteReader or
 * restored from a Parcel. The ByteReader constructor reads fields in a fixed order and then
 * normalizes several of them: the status and payment status wording, the active flag, and the
 * holding mode, which selects the HoldingForm and ExchangeSource. It also maps the scheme option
 * to a DividendOption and the transaction type and mode to a TransactionType, filling base-class
 * fields. writeToParcel and the Parcel constructor mirror each other field for field, after the
 * base class.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.DividendOption;
import app.mf.form.TransactionType;

import java.util.Locale;

import app.codec.ByteReader;

public class MFOrderReportModel extends MFReportModel {

    public long orderId = 0;
    public String transactionType3 = "";
    public String transactionMode = "";

    public long amount = 0;

    public String schemeCode = "";
    public String schemeName2 = "";
    public String folioNumber = "";
    public long units = 0;
    public String authStatus = "";
    public String holdingMode2 = "";
    public String remarks = "";
    public String activeFlag = "";
    private String bankName = "";
    private String rtaCode = "";
    private String exchangeName = "";
    public String orderReference = "";
    public long navTimestamp;
    public String paymentStatus = "";
    public String orderTimestamp = "";
    public String authorizationStatus = "";


    public static final Parcelable.Creator<MFOrderReportModel> CREATOR = new Parcelable.Creator<MFOrderReportModel>() {
        @Override
        public MFOrderReportModel createFromParcel(Parcel in) {
            return new MFOrderReportModel(in);
        }

        @Override
        public MFOrderReportModel[] newArray(int size) {
            return new MFOrderReportModel[size];
        }
    };

    /**
     * Base fields go first, then own fields in the exact order the Parcel constructor reads them;
     * a new field must be added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeLong(orderId);
        parcel.writeString(transactionType3);
        parcel.writeString(transactionMode);
        parcel.writeLong(amount);
        parcel.writeString(schemeCode);
        parcel.writeString(schemeName2);
        parcel.writeString(folioNumber);
        parcel.writeLong(units);
        parcel.writeString(authStatus);
        parcel.writeString(holdingMode2);
        parcel.writeString(remarks);
        parcel.writeString(activeFlag);
        parcel.writeString(bankName);
        parcel.writeString(rtaCode);
        parcel.writeString(exchangeName);
        parcel.writeString(orderReference);
        parcel.writeLong(navTimestamp);
        parcel.writeString(paymentStatus);
        parcel.writeString(orderTimestamp);
        parcel.writeString(authorizationStatus);
    }

    /** The exchange or channel the order went through. */
    public String getExchangeName() {
        return exchangeName;
    }

    /**
     * The leading short is read and dropped, and every later read depends on this order, so the
     * field sequence must match the record layout. The scheme option is read into a local and used
     * only for the mapping further down.
     */
    public MFOrderReportModel(ByteReader body) {
        body.readShort();
        orderId = body.readLong();
        amount = body.readLong();
        schemeName = body.readPrefixedString();
        transactionType3 = body.readPrefixedString();
        transactionMode = body.readPrefixedString();
        schemeCode = body.readPrefixedString();
        schemeName2 = body.readPrefixedString();
        folioNumber = body.readPrefixedString();
        units = body.readLong();
        // Status becomes lowercase with a capital first letter, e.g. "PENDING" becomes "Pending".
        // An empty status stays empty.
        this.status = body.readPrefixedString().toLowerCase(Locale.US);
        status = status.isEmpty() ? status : status.substring(0, 1).toUpperCase(Locale.US) + status.substring(1);
        // Example: "IN PROCESS" becomes "In process" above, ends with "process", is cut to "In"
        // and is rebuilt as "In Process".
        if (status.endsWith("process")) {
            int index = status.indexOf("process");
            status = status.substring(0, index).trim();
            status = status.substring(0, 1).toUpperCase(Locale.US) + status.substring(1).toLowerCase(Locale.US) + " Process";
        }

        authStatus = body.readPrefixedString();
        holdingMode2 = body.readPrefixedString();
        folioNo = body.readPrefixedString();
        category = body.readPrefixedString();
        subCategory = body.readPrefixedString();
        String option = body.readPrefixedString();
        remarks = body.readPrefixedString();
        bankName = body.readPrefixedString();
        activeFlag = body.readPrefixedString();
        // A non-blank flag becomes "Y" when it is "0" or "Y" (case and surrounding spaces ignored)
        // and "N" otherwise, so "1" gives "N". A blank flag keeps its raw value.
        if (!activeFlag.trim().isEmpty()) {
            activeFlag = activeFlag.trim().equalsIgnoreCase("0") || activeFlag.trim().equalsIgnoreCase("Y") ? "Y" : "N";
        }
        rtaCode = body.readPrefixedString();
        exchangeName = body.readPrefixedString();
        this.neoFlag = body.readPrefixedString();
        this.bankMandate = body.readPrefixedString();
        this.schemeId = body.readPrefixedString();
        this.orderReference = body.readPrefixedString();
        navTimestamp = body.readLong();
        paymentStatus = body.readPrefixedString();
        // Stored as the decimal text of the raw long.
        orderTimestamp = String.valueOf(body.readLong());
        authorizationStatus = body.readPrefixedString();

        // Gives the same "In Process" wording the status rewrite produces.
        if (paymentStatus.equalsIgnoreCase("PROCESSING")) {
            paymentStatus = "In Process";
        }

        // On a cancelled order whose auth status is a 2FA timeout, "Unauthorized" replaces the
        // authorization status read from the record.
        if (authStatus.equalsIgnoreCase("Time Over 2FA") && status.equalsIgnoreCase("Cancelled")) {
            authorizationStatus = "Unauthorized";
        }
        // "Physical" is renamed first so the next check treats it like "RTA": both give PHYSICAL
        // and RTA, while any other value, including empty, gives DEMAT and NSE.
        if (holdingMode2.equalsIgnoreCase("Physical")) {
            holdingMode2 = "RTA";
        }
        if (holdingMode2.equalsIgnoreCase("RTA")) {
            holdingMode = HoldingForm.PHYSICAL;
            exchangeType = ExchangeSource.RTA;
        } else {
            holdingMode = HoldingForm.DEMAT;
            exchangeType = ExchangeSource.NSE;
        }
        // Needs the holdingMode set in the step above. Status was capitalized to "Hold", which
        // equalsIgnoreCase still matches. A demat order on hold with an empty or "N/A" payment
        // status gets "Pay Now".
        if ((TextUtils.isEmpty(paymentStatus) || paymentStatus.equalsIgnoreCase("N/A")) && status.equalsIgnoreCase("HOLD") && holdingMode == HoldingForm.DEMAT) {
            paymentStatus = "Pay Now";
        }

        // Any option other than ReInvestment or Growth, including empty, maps to Payout.
        if (option.equalsIgnoreCase("ReInvestment")) {
            transactionType = DividendOption.ReInvestMent;
        } else if (option.equalsIgnoreCase("Growth")) {
            transactionType = DividendOption.Growth;
        } else {
            transactionType = DividendOption.Payout;
        }

        // Only Switch, Redeem, and Purchase with mode Lumpsum or Additional Purchase set
        // investmentType; any other combination leaves it untouched by this constructor.
        if (transactionType3.equalsIgnoreCase("Switch")) {
            investmentType = TransactionType.SWITCH;
        } else if (transactionType3.equalsIgnoreCase("Redeem")) {
            investmentType = TransactionType.REDEEM;
        } else if (transactionType3.equalsIgnoreCase("Purchase")) {
            if (transactionMode.equalsIgnoreCase("Lumpsum")) {
                investmentType = TransactionType.FRESH_PURCHASE;
            } else if (transactionMode.equalsIgnoreCase("Additional Purchase")) {
                investmentType = TransactionType.ADDITIONAL_PURCHASE;
            }
        }

    }

    private MFOrderReportModel(Parcel in) {
        super(in);
        orderId = in.readLong();
        transactionType3 = in.readString();
        transactionMode = in.readString();
        amount = in.readLong();
        schemeCode = in.readString();
        schemeName2 = in.readString();
        folioNumber = in.readString();
        units = in.readLong();
        authStatus = in.readString();
        holdingMode2 = in.readString();
        remarks = in.readString();
        activeFlag = in.readString();
        bankName = in.readString();
        rtaCode = in.readString();
        exchangeName = in.readString();
        orderReference = in.readString();
        navTimestamp = in.readLong();
        paymentStatus = in.readString();
        orderTimestamp = in.readString();
        authorizationStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
