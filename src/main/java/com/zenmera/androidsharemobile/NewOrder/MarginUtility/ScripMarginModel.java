/*
 * Holds the margin settings for one scrip as decoded from a binary reply, and carries them between
 * Android components as a Parcelable. MarginLoader requests it for cash scrips. The ByteReader
 * constructor consumes a prefixed group id, then two one-character flags, each followed by int
 * percentages, and logs both flags as it goes. The Parcel constructor and writeToParcel must keep
 * the same field order, or values land in the wrong fields after unparcelling.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;
import app.util.LogHelper;

public class ScripMarginModel implements Parcelable {

    public String groupId = "";
    public String mPlusTradingAllowed = "";
    public int buyMarginPercent = 0;
    public int macMarginPercent = 0;
    public String emfTradingAllowed = "";
    public int emfBuyMarginPercent = 0;
    public int marketMPPadPercent = 0;
    public int minMPRiskPercent = 0;

    public ScripMarginModel() {
    }

    @Override
    public String toString() {
        return "ScripMarginModel{" +
                "groupId='" + groupId + '\'' +
                ", mPlusTradingAllowed='" + mPlusTradingAllowed + '\'' +
                ", buyMarginPercent=" + buyMarginPercent +
                ", macMarginPercent=" + macMarginPercent +
                ", emfTradingAllowed='" + emfTradingAllowed + '\'' +
                ", emfBuyMarginPercent=" + emfBuyMarginPercent +
                ", marketMPPadPercent=" + marketMPPadPercent +
                ", minMPRiskPercent=" + minMPRiskPercent +
                '}';
    }

    /**
     * Order: string, string, int, int, string, int, int, int, matching writeToParcel.
     */
    protected ScripMarginModel(Parcel in) {
        groupId = in.readString();
        mPlusTradingAllowed = in.readString();
        buyMarginPercent = in.readInt();
        macMarginPercent = in.readInt();
        emfTradingAllowed = in.readString();
        emfBuyMarginPercent = in.readInt();
        marketMPPadPercent = in.readInt();
        minMPRiskPercent = in.readInt();
    }

    public static final Creator<ScripMarginModel> CREATOR = new Creator<ScripMarginModel>() {
        @Override
        public ScripMarginModel createFromParcel(Parcel in) {
            return new ScripMarginModel(in);
        }

        @Override
        public ScripMarginModel[] newArray(int size) {
            return new ScripMarginModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupId);
        parcel.writeString(mPlusTradingAllowed);
        parcel.writeInt(buyMarginPercent);
        parcel.writeInt(macMarginPercent);
        parcel.writeString(emfTradingAllowed);
        parcel.writeInt(emfBuyMarginPercent);
        parcel.writeInt(marketMPPadPercent);
        parcel.writeInt(minMPRiskPercent);
    }

    /**
     * Strings are read differently here than in the parcel: groupId uses a prefixed read, while
     * each flag is a fixed one-character field. The reader must be positioned just past the
     * response header.
     */
    public ScripMarginModel(ByteReader r) {
        this.groupId = r.readPrefixedString();
        this.mPlusTradingAllowed = r.readFixedString(1);
        // Logging receives only the decoded string, so it does not move the reader.
        LogHelper.logInfo("Orders : MIS + Allowed : ", mPlusTradingAllowed);
        this.buyMarginPercent = r.readInt();
        this.macMarginPercent = r.readInt();
        this.emfTradingAllowed = r.readFixedString(1);
        LogHelper.logInfo("Orders : MTF Trading Allowed : ", emfTradingAllowed);
        this.emfBuyMarginPercent = r.readInt();
        this.marketMPPadPercent = r.readInt();
        this.minMPRiskPercent = r.readInt();
    }
}
