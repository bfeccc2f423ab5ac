/*
 * Carries portfolio summary totals and percentages that Gson reads from JSON as strings. Each of
 * the six getters reads the field of the same name and normalizes it by the rule in the class
 * comment, so callers can parse the result without checking for null. The protected constructor
 * reads the six strings back from a Parcel in the same declaration order that writeToParcel uses.
 * toString lists them by reflection.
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
 * All getters share one rule: null or empty gives "0", text that Double.parseDouble accepts is
 * returned unchanged, and anything else goes through AppConfig toNumericString, where a null
 * result also becomes "0". Callers therefore never receive null.
 */
public class Summary1 implements Parcelable {

    @Expose
    @SerializedName("TotalHoldingCost")
    private String totalHoldingCost;

    @Expose
    @SerializedName("TotalCurrentValue")
    private String totalCurrentValue;

    @Expose
    @SerializedName("TotalUnRealizedGainLoss")
    private String totalUnrealizedGainLoss;

    @Expose
    @SerializedName("PercentUnRealizedGainLoss")
    private String percentUnrealizedGainLoss;

    @Expose
    @SerializedName("PercentTodaysProfit")
    private String percentTodaysProfit;

    @Expose
    @SerializedName("TotalTodaysProfit")
    private String totalTodaysProfit;

    public Summary1() {
    }

    public String getPercentTodaysProfit() {
        if (TextUtils.isEmpty(percentTodaysProfit)) {
            return "0";
        } else {
            try {
                // The double is thrown away because the call only tests validity, so valid text
                // such as "2.5" or " 2.5 " is returned exactly as stored, spaces included.
                Double.parseDouble(percentTodaysProfit);
                return percentTodaysProfit;
            } catch (NumberFormatException e) {
                // other text is read without its grouping commas, or as "0"
                if (AppConfig.getInstance().toNumericString(percentTodaysProfit) != null) {
                    // toNumericString runs twice per call, once for the null check and once for the
                    // value returned.
                    return AppConfig.getInstance().toNumericString(percentTodaysProfit);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Returns the stored text without adding or removing a percent sign, so "-3.25" stays "-3.25".
     * Text such as "3.25%" fails Double.parseDouble and goes to toNumericString.
     */
    public String getPercentUnrealizedGainLoss() {
        if (TextUtils.isEmpty(percentUnrealizedGainLoss)) {
            return "0";
        } else {
            try {
                Double.parseDouble(percentUnrealizedGainLoss);
                return percentUnrealizedGainLoss;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(percentUnrealizedGainLoss) != null) {
                    return AppConfig.getInstance().toNumericString(percentUnrealizedGainLoss);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Null gives "0" before any parsing is tried. Forms that Double.parseDouble accepts, such as
     * "1e5" or "NaN", are returned as stored rather than as expanded numbers.
     */
    public String getTotalCurrentValue() {
        if (TextUtils.isEmpty(totalCurrentValue)) {
            return "0";
        } else {
            try {
                Double.parseDouble(totalCurrentValue);
                return totalCurrentValue;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(totalCurrentValue) != null) {
                    return AppConfig.getInstance().toNumericString(totalCurrentValue);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Only the first two branches guarantee text that Double.parseDouble accepts; a non-null
     * toNumericString result is returned without that check.
     */
    public String getTotalHoldingCost() {
        if (TextUtils.isEmpty(totalHoldingCost)) {
            return "0";
        } else {
            try {
                Double.parseDouble(totalHoldingCost);
                return totalHoldingCost;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(totalHoldingCost) != null) {
                    return AppConfig.getInstance().toNumericString(totalHoldingCost);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * "120" and "-45.5" pass through unchanged, and an empty string becomes "0".
     */
    public String getTotalTodaysProfit() {
        if (TextUtils.isEmpty(totalTodaysProfit)) {
            return "0";
        } else {
            try {
                Double.parseDouble(totalTodaysProfit);
                return totalTodaysProfit;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(totalTodaysProfit) != null) {
                    return AppConfig.getInstance().toNumericString(totalTodaysProfit);
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * A parseable loss such as "-1200.5" is returned as is, sign included.
     */
    public String getTotalUnrealizedGainLoss() {
        if (TextUtils.isEmpty(totalUnrealizedGainLoss)) {
            return "0";
        } else {
            try {
                Double.parseDouble(totalUnrealizedGainLoss);
                return totalUnrealizedGainLoss;
            } catch (NumberFormatException e) {
                if (AppConfig.getInstance().toNumericString(totalUnrealizedGainLoss) != null) {
                    return AppConfig.getInstance().toNumericString(totalUnrealizedGainLoss);
                } else {
                    return "0";
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reads the private fields directly, so it prints the raw stored strings, not the
        // normalized getter values.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order is the contract with the protected
        // constructor; changing one side without the other would shift every later field.
        dest.writeString(this.totalHoldingCost);
        dest.writeString(this.totalCurrentValue);
        dest.writeString(this.totalUnrealizedGainLoss);
        dest.writeString(this.percentUnrealizedGainLoss);
        dest.writeString(this.percentTodaysProfit);
        dest.writeString(this.totalTodaysProfit);
    }

    /**
     * readString gives back null for a null that was written, so the getters' "0" fallback still
     * applies after a parcel round trip.
     */
    protected Summary1(Parcel in) {
        this.totalHoldingCost = in.readString();
        this.totalCurrentValue = in.readString();
        this.totalUnrealizedGainLoss = in.readString();
        this.percentUnrealizedGainLoss = in.readString();
        this.percentTodaysProfit = in.readString();
        this.totalTodaysProfit = in.readString();
    }

    /**
     * Lets Android rebuild Summary1 instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Summary1> CREATOR = new Creator<Summary1>() {
        @Override
        public Summary1 createFromParcel(Parcel source) {
            return new Summary1(source);
        }

        @Override
        public Summary1[] newArray(int size) {
            return new Summary1[size];
        }
    };
}
