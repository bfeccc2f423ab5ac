/*
 * Holds the fields shared by the mutual-fund report rows and writes them to, and reads them from,
 * an Android Parcel. Subclass byte constructors fill these fields through the no-argument
 * constructor. Subclass writeToParcel and Parcel constructors call this class first, so the base
 * fields come before their own. Enum fields travel as ordinals, with -1 marking null.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

public class MFReportModel implements Parcelable {
    public String amcId = "";
    public String schemeId = "";
    public String schemeName = "";
    public String category = "";
    public String subCategory = "";
    public boolean flag;
    public String folioNo = "";
    public String status = "";
    public String bankMandate = "";
    public String neoFlag = "";
    public TransactionType investmentType;
    public ExchangeSource exchangeType;
    public DividendOption transactionType;
    public HoldingForm holdingMode;

    /**
     * Subclass byte constructors use this constructor implicitly and then set the fields
     * themselves; any string field they leave unset keeps its empty default.
     */
    MFReportModel() {

    }

    @Override
    public String toString() {
        // Lists only the descriptive string fields; flag and the enum fields are left out.
        return " SchemeName: " + schemeName
                + ",  SchemeId: " + schemeId
                + ",  Category: " + category
                + ",  SubCategory: " + subCategory
                + ",  FolioNo: " + folioNo
                + ",  Status: " + status
                + ",  AmcID: " + amcId
                + ",  BankMandate: " + bankMandate
                + ",  NeoFlag: " + neoFlag;
    }

    public static final Creator<MFReportModel> CREATOR = new Creator<MFReportModel>() {
        @Override
        public MFReportModel createFromParcel(Parcel in) {
            return new MFReportModel(in);
        }

        @Override
        public MFReportModel[] newArray(int size) {
            return new MFReportModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amcId);
        dest.writeString(this.schemeId);
        dest.writeString(this.schemeName);
        dest.writeString(this.category);
        dest.writeString(this.subCategory);
        // The boolean is written as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.folioNo);
        dest.writeString(this.status);
        dest.writeString(this.bankMandate);
        dest.writeString(this.neoFlag);
        // Each enum is stored by its ordinal, or -1 when null so that null can be restored.
        // Ordinals follow declaration order, so reordering an enum's constants changes what a
        // previously written parcel decodes to.
        dest.writeInt(this.investmentType == null ? -1 : this.investmentType.ordinal());
        dest.writeInt(this.exchangeType == null ? -1 : this.exchangeType.ordinal());
        dest.writeInt(this.transactionType == null ? -1 : this.transactionType.ordinal());
        dest.writeInt(this.holdingMode == null ? -1 : this.holdingMode.ordinal());
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a mismatch would shift every
     * later field.
     */
    protected MFReportModel(Parcel in) {
        this.amcId = in.readString();
        this.schemeId = in.readString();
        this.schemeName = in.readString();
        this.category = in.readString();
        this.subCategory = in.readString();
        this.flag = in.readByte() != 0;
        this.folioNo = in.readString();
        this.status = in.readString();
        this.bankMandate = in.readString();
        this.neoFlag = in.readString();
        int tmpInvestmentType = in.readInt();
        // For example, a stored 2 gives the third constant of TransactionType and -1 gives null.
        this.investmentType = tmpInvestmentType == -1 ? null : TransactionType.values()[tmpInvestmentType];
        int tmpExchangeType = in.readInt();
        this.exchangeType = tmpExchangeType == -1 ? null : ExchangeSource.values()[tmpExchangeType];
        int tmpTransactionType = in.readInt();
        this.transactionType = tmpTransactionType == -1 ? null : DividendOption.values()[tmpTransactionType];
        int tmpHoldingMode = in.readInt();
        this.holdingMode = tmpHoldingMode == -1 ? null : HoldingForm.values()[tmpHoldingMode];
    }

}
