/*
 * Holds mutual fund totals that Gson reads from JSON as strings, and hands them out as numeric
 * text through getters that follow the rule in the class comment. The seven fields travel between
 * components as a Parcelable: writeToParcel writes them and the protected constructor reads them
 * back, both in declaration order. toString prints every field by reflection, including those
 * without a getter.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.codec.AppConfig;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Each getter returns a string: "0" for null or empty, the raw text if Double.parseDouble accepts
 * it, otherwise the result of AppConfig toNumericString, or "0" when that result is null.
 */
public class Mf implements Parcelable {

    @Expose
    @SerializedName("Investment")
    private String investment;

    @Expose
    @SerializedName("HoldingCost")
    private String holdingCost;

    @Expose
    @SerializedName("PercentHoldingCost")
    private String percentHoldingCost;

    @Expose
    @SerializedName("CurrentValue")
    private String currentValue;

    @Expose
    @SerializedName("TotalProfit")
    private String totalProfit;

    @Expose
    @SerializedName("PercentTotalProfit")
    private String percentTotalProfit;

    @Expose
    @SerializedName("TodaysProfit")
    private String todaysProfit;

    public Mf() {
    }

    public String getInvestment() {
        if(TextUtils.isEmpty(currentValue)){
            return "0";
        }else {
            try{
                // The parsed double is discarded; the call only tests whether the text is a valid
                // number.
                Double.parseDouble(currentValue);
                return currentValue;
            }catch (NumberFormatException e) {
                // other text is read without its grouping commas, or as "0"
                if (AppConfig.getInstance().toNumericString(currentValue) != null) {
                    return AppConfig.getInstance().toNumericString(currentValue);
                } else {
                    return "0";
                }
            }
        }
    }

    public String getHoldingCost() {
        if (TextUtils.isEmpty(holdingCost)) {
            return "0";
        } else {
            try {
                Double.parseDouble(holdingCost);
                return holdingCost;
            } catch (NumberFormatException e) {
                // toNumericString runs twice per call, once for the null check and once for the
                // value returned.
                if (AppConfig.getInstance().toNumericString(holdingCost) != null) {
                    return AppConfig.getInstance().toNumericString(holdingCost);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Null or "" returns "0", and "-250.75" returns "-250.75" unchanged.
     */
    public String getTodaysProfit() {
        if (TextUtils.isEmpty(todaysProfit)) {
            return "0";
        } else {
            try {
                // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3",
                // "NaN" or "12.5d". In each such case the stored text is returned as is, so " 12.5
                // " comes back with its spaces.
                Double.parseDouble(todaysProfit);
                return todaysProfit;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(todaysProfit) != null) {
                    return AppConfig.getInstance().toNumericString(todaysProfit);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Follows the same rule: "1500" is returned as "1500", and text that fails to parse and that
     * toNumericString maps to null returns "0".
     */
    public String getTotalProfit() {
        if (TextUtils.isEmpty(totalProfit)) {
            return "0";
        } else {
            try {
                Double.parseDouble(totalProfit);
                return totalProfit;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(totalProfit) != null) {
                    return AppConfig.getInstance().toNumericString(totalProfit);
                } else {
                    return "0";
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reads the private fields directly, so it shows the raw stored strings rather than the
        // normalized getter values.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position with no field names, so the protected constructor
        // must read these seven strings in this same order.
        dest.writeString(this.investment);
        dest.writeString(this.holdingCost);
        dest.writeString(this.percentHoldingCost);
        dest.writeString(this.currentValue);
        dest.writeString(this.totalProfit);
        dest.writeString(this.percentTotalProfit);
        dest.writeString(this.todaysProfit);
    }

    /**
     * Mirrors writeToParcel. readString gives back null for a null that was written, so null
     * fields stay null and the getters still map them to "0".
     */
    protected Mf(Parcel in) {
        this.investment = in.readString();
        this.holdingCost = in.readString();
        this.percentHoldingCost = in.readString();
        this.currentValue = in.readString();
        this.totalProfit = in.readString();
        this.percentTotalProfit = in.readString();
        this.todaysProfit = in.readString();
    }

    /**
     * Lets Android rebuild Mf instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Mf> CREATOR = new Creator<Mf>() {
        @Override
        public Mf createFromParcel(Parcel source) {
            return new Mf(source);
        }

        @Override
        public Mf[] newArray(int size) {
            return new Mf[size];
        }
    };
}
