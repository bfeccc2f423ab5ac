/*
 * Builds a SIP or flexi summary row from a binary record and carries it across Android parcels.
 * The ByteReader constructor reads fields in a fixed order and normalises status and activeFlag as
 * it goes. The isSip argument decides whether a failure reason is present in the stream and which
 * investment type and display reference apply. After reading, a few derived fields are set from
 * the values just read. The Parcel constructor and writeToParcel handle this class's fields after
 * the base fields, in matching order.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;

import app.codec.ByteReader;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

import java.util.Locale;

public class MFSIPorFlexiSummeryReportModel extends MFReportModel {
    public String registrationNo = "";
    public long amount;
    public String startDate = "";
    public short tenure;
    public short sipDate;
    public String frequency = "";
    public String activeFlag = "";
    public String sipRef;
    public String externalRef = "";
    public String authorizationStatus = "";
    public long timestamp;
    /**
     * planType is final, so both constructors must assign it; it drives the XSIP override below.
     */
    public final String planType;
    public String orderId;
    public String tradeType;
    public String folioRef;
    public String tradeDate;
    public String displayRef;
    public String failureReason = "";
    public String remarks = "";

    public MFSIPorFlexiSummeryReportModel(ByteReader br, boolean isSip) {
        // The leading short is read only to skip it; every later read depends on the reader
        // sitting at the right position.
        br.readShort();
        this.schemeName = br.readPrefixedString();
        this.status = br.readPrefixedString();
        // Normalises the status: lower-case it, expand "cancel", then capitalise the first letter.
        // For example "CANCEL" becomes "Cancelled" and "ACTIVE" becomes "Active". The status must
        // be non-empty to be capitalised, since substring(0, 1) needs one character; an empty status is kept.
        this.status = this.status.toLowerCase(Locale.US);
        if (this.status.equalsIgnoreCase("cancel")) {
            this.status = "cancelled";
        }
        if (!this.status.isEmpty()) {
            this.status = this.status.substring(0, 1).toUpperCase(Locale.US) + this.status.substring(1);
        }
        this.folioNo = br.readPrefixedString();
        this.registrationNo = br.readPrefixedString();
        amount = br.readLong();
        this.startDate = br.readPrefixedString();
        this.tenure = br.readShort();
        this.sipDate = br.readShort();
        this.frequency = br.readPrefixedString();
        this.bankMandate = br.readPrefixedString();

        // A non-empty value becomes Y when it is 0 or Y, otherwise N; an empty value is kept.
        this.activeFlag = br.readPrefixedString();
        if (!this.activeFlag.trim().isEmpty()) {
            if (this.activeFlag.trim().equalsIgnoreCase("0") || this.activeFlag.trim().equalsIgnoreCase("Y")) {
                this.activeFlag = "Y";
            } else {
                this.activeFlag = "N";
            }
        }

        this.schemeId = br.readPrefixedString();
        this.neoFlag = br.readPrefixedString();
        this.sipRef = br.readPrefixedString();
        this.externalRef = br.readPrefixedString();
        String exchangeType = br.readPrefixedString();
        // Only an RTA code, ignoring case, maps to physical holding on RTA; every other code,
        // Physical included, maps to demat on NSE.
        if (exchangeType.equalsIgnoreCase("RTA")) {
            this.holdingMode = HoldingForm.PHYSICAL;
            this.exchangeType = ExchangeSource.RTA;
        } else {
            this.holdingMode = HoldingForm.DEMAT;
            this.exchangeType = ExchangeSource.NSE;
        }
        this.timestamp = br.readLong();
        this.planType = br.readPrefixedString();
        this.orderId = br.readPrefixedString();
        this.tradeType = br.readPrefixedString();
        this.folioRef = br.readPrefixedString();
        this.tradeDate = br.readPrefixedString();
        this.authorizationStatus = br.readPrefixedString();
        // The failure reason is present in the stream only for SIP records, so isSip must match
        // the record layout or remarks would be read from the wrong position; for non-SIP rows,
        // failureReason keeps its empty default.
        if (isSip) {
            this.failureReason = br.readPrefixedString();
        }
        this.remarks = br.readPrefixedString();
        // SIP rows show the registration number and other rows show the trade type.
        this.displayRef = isSip ? this.registrationNo : this.tradeType;
        // isSip sets the base type, but a plan type of XSIP, ignoring case, overrides it for
        // either kind; for example, a flexi row with plan type xsip ends as XSIP, not SOP.
        this.investmentType = isSip ? TransactionType.SIP : TransactionType.SOP;
        if (this.planType.equalsIgnoreCase("XSIP")) {
            this.investmentType = TransactionType.XSIP;
        }
        // This check runs after status normalisation, so a raw CANCEL status has already become
        // Cancelled and matches. A SIP row cancelled with the reason Time Over 2FA is reported as
        // Unauthorized, whatever authorization status was read.
        if (isSip && this.failureReason.equalsIgnoreCase("Time Over 2FA") && this.status.equalsIgnoreCase("Cancelled")) {
            this.authorizationStatus = "Unauthorized";
        }
    }

    public static final Creator<MFSIPorFlexiSummeryReportModel> CREATOR = new Creator<MFSIPorFlexiSummeryReportModel>() {
        @Override
        public MFSIPorFlexiSummeryReportModel createFromParcel(Parcel in) {
            return new MFSIPorFlexiSummeryReportModel(in);
        }

        @Override
        public MFSIPorFlexiSummeryReportModel[] newArray(int size) {
            return new MFSIPorFlexiSummeryReportModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.registrationNo);
        dest.writeLong(this.amount);
        dest.writeString(this.startDate);
        // Shorts are written as ints and narrowed back when read.
        dest.writeInt(this.tenure);
        dest.writeInt(this.sipDate);
        dest.writeString(this.frequency);
        dest.writeString(this.activeFlag);
        dest.writeString(this.sipRef);
        dest.writeString(this.externalRef);
        dest.writeString(this.authorizationStatus);
        dest.writeLong(this.timestamp);
        dest.writeString(this.planType);
        dest.writeString(this.orderId);
        dest.writeString(this.tradeType);
        dest.writeString(this.folioRef);
        dest.writeString(this.tradeDate);
        // displayRef is stored rather than recomputed, because the Parcel constructor has no isSip
        // flag to derive it again.
        dest.writeString(this.displayRef);
        dest.writeString(this.failureReason);
        dest.writeString(this.remarks);
    }

    protected MFSIPorFlexiSummeryReportModel(Parcel in) {
        super(in);
        this.registrationNo = in.readString();
        this.amount = in.readLong();
        this.startDate = in.readString();
        this.tenure = (short) in.readInt();
        this.sipDate = (short) in.readInt();
        this.frequency = in.readString();
        this.activeFlag = in.readString();
        this.sipRef = in.readString();
        this.externalRef = in.readString();
        this.authorizationStatus = in.readString();
        this.timestamp = in.readLong();
        this.planType = in.readString();
        this.orderId = in.readString();
        this.tradeType = in.readString();
        this.folioRef = in.readString();
        this.tradeDate = in.readString();
        this.displayRef = in.readString();
        this.failureReason = in.readString();
        this.remarks = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
