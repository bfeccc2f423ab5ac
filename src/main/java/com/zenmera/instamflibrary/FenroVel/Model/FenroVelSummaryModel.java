/*
 * Holds one row of the dashboard summary as strings plus a short risk level. It is filled by
 * FenroVelDashboardModel through the public setters or restored from a Parcel. Every string getter
 * returns the stored text when Double.parseDouble accepts it, and "0" when it is null, empty or
 * not numeric.
 */
package com.zenmera.instamflibrary.FenroVel.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FenroVelSummaryModel implements Parcelable {
    private String investedValue;
    private String dayChange;
    private String returnRate;
    private String currentAmount;
    /**
     * These two start at "0", but the setters and the Parcel constructor overwrite them, possibly
     * with null; the getters still answer "0" in that case.
     */
    private String oneYearReturn = "0";
    private String threeYearReturn = "0";
    private short riskLevel;


    /**
     * Leaves investedValue, dayChange, returnRate and currentAmount null and riskLevel 0 until the
     * setters run.
     */
    public FenroVelSummaryModel() {
    }

    /**
     * The parsed number is discarded; the call only tests the text. "1,250.00" fails to parse
     * because of the comma and returns "0", while "1250.00" comes back exactly as stored.
     */
    public String getInvestedValue() {
        if (TextUtils.isEmpty(investedValue)) {
            return "0";
        }
        try {
            Double.parseDouble(investedValue);
            return investedValue;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getCurrentAmount() {
        if (TextUtils.isEmpty(currentAmount)) {
            return "0";
        }
        try {
            Double.parseDouble(currentAmount);
            return currentAmount;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getDayChange() {
        if (TextUtils.isEmpty(dayChange)) {
            return "0";
        }
        try {
            Double.parseDouble(dayChange);
            return dayChange;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getThreeYearReturn() {
        if (TextUtils.isEmpty(threeYearReturn)) {
            return "0";
        }
        try {
            Double.parseDouble(threeYearReturn);
            return threeYearReturn;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getOneYearReturn() {
        if (TextUtils.isEmpty(oneYearReturn)) {
            return "0";
        }
        try {
            Double.parseDouble(oneYearReturn);
            return oneYearReturn;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getReturnRate() {
        if (TextUtils.isEmpty(returnRate)) {
            return "0";
        }
        try {
            Double.parseDouble(returnRate);
            return returnRate;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    /**
     * Not validated: it is whatever short was set or parceled, and 0 by default.
     */
    public short getRiskLevel() {
        return riskLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setInvestedValue(String investedValue) {
        this.investedValue = investedValue;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public void setDayChange(String dayChange) {
        this.dayChange = dayChange;
    }

    public void setThreeYearReturn(String threeYearReturn) {
        this.threeYearReturn = threeYearReturn;
    }

    public void setOneYearReturn(String oneYearReturn) {
        this.oneYearReturn = oneYearReturn;
    }

    public void setReturnRate(String returnRate) {
        this.returnRate = returnRate;
    }

    public void setRiskLevel(short riskLevel) {
        this.riskLevel = riskLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in FenroVelSummaryModel(Parcel). It differs
        // from the order the ByteReader record uses.
        dest.writeString(this.investedValue);
        dest.writeString(this.dayChange);
        dest.writeString(this.returnRate);
        dest.writeString(this.currentAmount);
        dest.writeString(this.oneYearReturn);
        dest.writeString(this.threeYearReturn);
        // Widened to int for the Parcel; the constructor casts it back to short, so any short
        // value round-trips unchanged.
        dest.writeInt(this.riskLevel);
    }

    /**
     * This constructor is protected and is reached through CREATOR, which FenroVelDashboardModel
     * passes to createTypedArrayList.
     */
    protected FenroVelSummaryModel(Parcel in) {
        this.investedValue = in.readString();
        this.dayChange = in.readString();
        this.returnRate = in.readString();
        this.currentAmount = in.readString();
        this.oneYearReturn = in.readString();
        this.threeYearReturn = in.readString();
        this.riskLevel = (short) in.readInt();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<FenroVelSummaryModel> CREATOR = new Parcelable.Creator<FenroVelSummaryModel>() {
        @Override
        public FenroVelSummaryModel createFromParcel(Parcel source) {
            return new FenroVelSummaryModel(source);
        }

        @Override
        public FenroVelSummaryModel[] newArray(int size) {
            return new FenroVelSummaryModel[size];
        }
    };
}
