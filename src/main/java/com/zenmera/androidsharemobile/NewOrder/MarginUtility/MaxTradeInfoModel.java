/*
 * Holds per-scrip trade limits decoded from a binary reply and carries them between Android
 * components as a Parcelable. The ByteReader constructor decodes the fields in wire order. The
 * Parcel constructor and writeToParcel must list the same fields in the same order, or an
 * unparcelled object gets shifted values. Fields keep their 0 or empty-string defaults until one
 * of the reading constructors fills them.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;

public class MaxTradeInfoModel implements Parcelable {

    public int scripCode = 0;
    public String isMaxTradeAllowed = "";
    public int maxBigTradePercent = 0;
    public int marketPaddingPercent = 0;
    public String mandateFlag = "";
    public int maxRiskPercent = 0;
    public int mcxFactor = 0;

    public MaxTradeInfoModel() {
    }

    @Override
    public String toString() {
        return "MaxTradeInfoModel{" +
                "scripCode=" + scripCode +
                ", isMaxTradeAllowed='" + isMaxTradeAllowed + '\'' +
                ", maxBigTradePercent=" + maxBigTradePercent +
                ", marketPaddingPercent=" + marketPaddingPercent +
                ", mandateFlag='" + mandateFlag + '\'' +
                ", maxRiskPercent=" + maxRiskPercent +
                ", mcxFactor=" + mcxFactor +
                '}';
    }


    /**
     * The reads must mirror writeToParcel exactly: int, string, int, int, string, int, int.
     */
    protected MaxTradeInfoModel(Parcel in) {
        scripCode = in.readInt();
        isMaxTradeAllowed = in.readString();
        maxBigTradePercent = in.readInt();
        marketPaddingPercent = in.readInt();
        mandateFlag = in.readString();
        maxRiskPercent = in.readInt();
        mcxFactor = in.readInt();
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor, and to
     * allocate typed arrays.
     */
    public static final Creator<MaxTradeInfoModel> CREATOR = new Creator<MaxTradeInfoModel>() {
        @Override
        public MaxTradeInfoModel createFromParcel(Parcel in) {
            return new MaxTradeInfoModel(in);
        }

        @Override
        public MaxTradeInfoModel[] newArray(int size) {
            return new MaxTradeInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(scripCode);
        parcel.writeString(isMaxTradeAllowed);
        parcel.writeInt(maxBigTradePercent);
        parcel.writeInt(marketPaddingPercent);
        parcel.writeString(mandateFlag);
        parcel.writeInt(maxRiskPercent);
        parcel.writeInt(mcxFactor);
    }


    /**
     * Reads in wire order: int scripCode, a one-character flag, two ints, another one-character
     * flag, then two ints. The reader must already be positioned past the response header.
     */
    public MaxTradeInfoModel(ByteReader r) {
        this.scripCode = r.readInt();
        this.isMaxTradeAllowed = r.readFixedString(1);
        this.maxBigTradePercent = r.readInt();
        this.marketPaddingPercent = r.readInt();
        this.mandateFlag = r.readFixedString(1);
        this.maxRiskPercent = r.readInt();
        this.mcxFactor = r.readInt();
    }

}
