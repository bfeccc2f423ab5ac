package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One auto-invest mandate of the mandate report: a BSE SIP mandate (sourceFlag 0) or an e-NACH
 * (ACH) one. requestId is the request or reference number the cancel calls send with the mandate id.
 */
public class MFAutoPayMandateModel extends MFReportModel {

    public long requestId = 0;
    public int mandateId = 0;
    public String startDate = "";
    public String endDate = "";
    /** The mandate's channel, "ACH" for e-NACH mandates; shown as the mandate type. */
    public String channelCode = "";
    /** The remarks, for a rejected mandate its reason. */
    public String reason = "";
    public String accountNumber = "";
    public String bankName = "";
    public long amount = 0;
    /** "Y" when the mandate runs until cancelled. */
    public String untilCancelled = "";
    public String activeFlag = "";
    /** Number of SIPs running on the mandate. */
    public int sipCount = 0;
    public byte sourceFlag = 0;

    public MFAutoPayMandateModel() {
    }

    public static final Parcelable.Creator<MFAutoPayMandateModel> CREATOR = new Parcelable.Creator<MFAutoPayMandateModel>() {
        @Override
        public MFAutoPayMandateModel createFromParcel(Parcel in) {
            return new MFAutoPayMandateModel(in);
        }

        @Override
        public MFAutoPayMandateModel[] newArray(int size) {
            return new MFAutoPayMandateModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(requestId);
        dest.writeInt(mandateId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(channelCode);
        dest.writeString(reason);
        dest.writeString(accountNumber);
        dest.writeString(bankName);
        dest.writeLong(amount);
        dest.writeString(untilCancelled);
        dest.writeString(activeFlag);
        dest.writeInt(sipCount);
        dest.writeByte(sourceFlag);
    }

    private MFAutoPayMandateModel(Parcel in) {
        super(in);
        requestId = in.readLong();
        mandateId = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        channelCode = in.readString();
        reason = in.readString();
        accountNumber = in.readString();
        bankName = in.readString();
        amount = in.readLong();
        untilCancelled = in.readString();
        activeFlag = in.readString();
        sipCount = in.readInt();
        sourceFlag = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
