/*
 * Holds a custom portfolio summary that Gson fills from JSON whose keys contain spaces, slashes
 * and backticks, mapped through @SerializedName. It has seven text totals and four nested
 * sections: Equity, Mf, Summary1 and Summary2. To parcel it, the seven strings are written first
 * and then each nested section through its own Parcelable implementation. The protected
 * constructor reads them back in that order, with each section's class loader. Only some fields
 * have accessors.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomFolioDetail implements Parcelable {

    @Expose
    @SerializedName("Total Holding Cost")
    private String totalHoldingCost;
    @Expose
    @SerializedName("Total Current Value")
    private String totalCurrentValue;
    @Expose
    @SerializedName("Total Today`s Profit")
    private String totalTodaysProfit;
    @Expose
    @SerializedName("Total UnRealized Gain/Loss")
    private String totalUnrealizedGainLoss;
    @Expose
    @SerializedName("Percent UnRealized Gain/Loss")
    private String percentUnrealizedGainLoss;
    @Expose
    @SerializedName("Percent Today`s Profit")
    private String percentTodaysProfit;
    @Expose
    @SerializedName("Total Realized Gain/Loss")
    private String totalRealizedGainLoss;

    /**
     * A section missing from the JSON stays null. writeParcelable records a null marker for it,
     * and readParcelable returns null again.
     */
    @Expose
    @SerializedName("Equity")
    private Equity equity;
    @Expose
    @SerializedName("Mf")
    private Mf mf;
    @Expose
    @SerializedName("Summary1")
    private Summary1 summary1;
    @Expose
    @SerializedName("Summary2")
    private Summary2 summary2;

    public CustomFolioDetail() {
    }

    public Equity getEquity() {
        return equity;
    }

    public Mf getMf() {
        return mf;
    }

    public Summary1 getSummary1() {
        return summary1;
    }

    public void setEquity(Equity equity) {
        this.equity = equity;
    }

    public void setMf(Mf mf) {
        this.mf = mf;
    }

    public void setPercentTodaysProfit(String percentTodaysProfit) {
        this.percentTodaysProfit = percentTodaysProfit;
    }

    public void setSummary1(Summary1 summary1) {
        this.summary1 = summary1;
    }

    public void setSummary2(Summary2 summary2) {
        this.summary2 = summary2;
    }

    public void setTotalCurrentValue(String totalCurrentValue) {
        this.totalCurrentValue = totalCurrentValue;
    }

    public void setTotalHoldingCost(String totalHoldingCost) {
        this.totalHoldingCost = totalHoldingCost;
    }

    public void setTotalUnrealizedGainLoss(String totalUnrealizedGainLoss) {
        this.totalUnrealizedGainLoss = totalUnrealizedGainLoss;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings come first, then the four nested sections. The protected constructor depends on
        // this order.
        dest.writeString(this.totalHoldingCost);
        dest.writeString(this.totalCurrentValue);
        dest.writeString(this.totalTodaysProfit);
        dest.writeString(this.totalUnrealizedGainLoss);
        dest.writeString(this.percentUnrealizedGainLoss);
        dest.writeString(this.percentTodaysProfit);
        dest.writeString(this.totalRealizedGainLoss);
        dest.writeParcelable(this.equity, flags);
        dest.writeParcelable(this.mf, flags);
        dest.writeParcelable(this.summary1, flags);
        dest.writeParcelable(this.summary2, flags);
    }

    /**
     * Mirrors writeToParcel field for field. Any change to one side must be made on the other.
     */
    protected CustomFolioDetail(Parcel in) {
        this.totalHoldingCost = in.readString();
        this.totalCurrentValue = in.readString();
        this.totalTodaysProfit = in.readString();
        this.totalUnrealizedGainLoss = in.readString();
        this.percentUnrealizedGainLoss = in.readString();
        this.percentTodaysProfit = in.readString();
        this.totalRealizedGainLoss = in.readString();
        // Each section's own class loader is passed so the parcel can resolve that class while
        // unmarshalling.
        this.equity = in.readParcelable(Equity.class.getClassLoader());
        this.mf = in.readParcelable(Mf.class.getClassLoader());
        this.summary1 = in.readParcelable(Summary1.class.getClassLoader());
        this.summary2 = in.readParcelable(Summary2.class.getClassLoader());
    }

    /**
     * Android calls this to recreate instances from a parcel and to size typed arrays.
     */
    public static final Parcelable.Creator<CustomFolioDetail> CREATOR = new Parcelable.Creator<CustomFolioDetail>() {
        @Override
        public CustomFolioDetail createFromParcel(Parcel source) {
            return new CustomFolioDetail(source);
        }

        @Override
        public CustomFolioDetail[] newArray(int size) {
            return new CustomFolioDetail[size];
        }
    };
}
