/*
 * Holds one dividend report row, built either from a binary record read through ByteReader or from
 * a Parcel. It adds a dividend id and two transaction strings to the base report fields.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;

public class MFDividendReportModel extends MFReportModel {

    public String transactionType2 = "";
    public String transactionMode = "";
    public long dividendId = 0;

    public static final Parcelable.Creator<MFDividendReportModel> CREATOR = new Parcelable.Creator<MFDividendReportModel>() {
        @Override
        public MFDividendReportModel createFromParcel(Parcel in) {
            return new MFDividendReportModel(in);
        }

        @Override
        public MFDividendReportModel[] newArray(int size) {
            return new MFDividendReportModel[size];
        }
    };

    /**
     * Written after the base fields in the order dividendId, transactionType2, transactionMode. The
     * Parcel constructor must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeLong(dividendId);
        parcel.writeString(transactionType2);
        parcel.writeString(transactionMode);
    }

    /**
     * Skips a leading short, then reads folio, scheme id, scheme name, dividend id and the two
     * transaction strings; this read order must match the record's layout.
     */
    public MFDividendReportModel(ByteReader body) {
        body.readShort();
        this.folioNo = body.readPrefixedString();
        this.schemeId = body.readPrefixedString();
        this.schemeName = body.readPrefixedString();
        dividendId = body.readLong();
        transactionType2 = body.readPrefixedString();
        transactionMode = body.readPrefixedString();
    }

    /**
     * Lets the base class read its fields first, then reads the three own fields in the order
     * writeToParcel writes them.
     */
    private MFDividendReportModel(Parcel in) {
        super(in);
        dividendId = in.readLong();
        transactionType2 = in.readString();
        transactionMode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
