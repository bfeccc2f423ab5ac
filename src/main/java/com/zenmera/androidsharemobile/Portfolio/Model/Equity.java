/*
 * Holds the equity section of a portfolio, parsed by Gson with its amounts kept as strings. Four
 * getters normalise those strings before returning them. A null or empty value gives "0", and a
 * value that Double.parseDouble accepts is returned unchanged. Anything else is passed to
 * AppConfig.toNumericString, and "0" is used if that returns null. Parceling writes the customer
 * id with writeValue, so null survives, followed by the six strings in declaration order. The
 * protected constructor reads them back in that order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.codec.AppConfig;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Equity implements Parcelable {

    /**
     * Boxed so a missing CustomerId stays null through both Gson and the parcel.
     */
    @Expose
    @SerializedName("CustomerId")
    private Integer customerId;

    @Expose
    @SerializedName("Investment")
    private String investment;

    @Expose
    @SerializedName("HoldingCost")
    private String holdingCost;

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

    public Equity() {
    }

    /**
     * For example, null or "" gives "0", and "1234.5" is returned exactly as stored. Other strings
     * fall through to the conversion in the catch block.
     */
    public String getCurrentValue() {
        if (TextUtils.isEmpty(currentValue)) {
            return "0";
        }
        try {
            // The parsed number is discarded; parsing only tests validity. The original text is
            // returned, not a reformatted number.
            Double.parseDouble(currentValue);
            return currentValue;
        } catch (NumberFormatException ex) {
            // toNumericString is called once for the null check and again for the return value.
            // The second call must therefore give the same result as the first.
            if (AppConfig.getInstance().toNumericString(currentValue) != null)
                return AppConfig.getInstance().toNumericString(currentValue);
            else
                return "0";
        }
    }

    /**
     * Applies the same empty, parse and fallback rules as getCurrentValue to holdingCost.
     */
    public String getHoldingCost() {
        if (TextUtils.isEmpty(holdingCost)) {
            return "0";
        }
        try {
            Double.parseDouble(holdingCost);
            return holdingCost;
        } catch (NumberFormatException ex) {
            if (AppConfig.getInstance().toNumericString(holdingCost) != null)
                return AppConfig.getInstance().toNumericString(holdingCost);
            else
                return "0";
        }
    }

    /**
     * Applies the same rules to todaysProfit, so blank or unconvertible input becomes "0".
     */
    public String getTodaysProfit() {
        if (TextUtils.isEmpty(todaysProfit)) {
            return "0";
        }
        try {
            Double.parseDouble(todaysProfit);
            return todaysProfit;
        } catch (NumberFormatException ex) {
            if (AppConfig.getInstance().toNumericString(todaysProfit) != null)
                return AppConfig.getInstance().toNumericString(todaysProfit);
            else
                return "0";
        }
    }

    /**
     * Applies the same rules to totalProfit.
     */
    public String getTotalProfit() {
        if (TextUtils.isEmpty(totalProfit)) {
            return "0";
        }
        try {
            Double.parseDouble(totalProfit);
            return totalProfit;
        } catch (NumberFormatException ex) {
            if (AppConfig.getInstance().toNumericString(totalProfit) != null)
                return AppConfig.getInstance().toNumericString(totalProfit);
            else
                return "0";
        }
    }

    @Override
    public String toString() {
        // Lists every field by reflection with its raw stored value, not the normalised getter
        // results.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // customerId is written first with writeValue so null is kept. The strings follow in the
        // order the protected constructor reads them.
        dest.writeValue(this.customerId);
        dest.writeString(this.investment);
        dest.writeString(this.holdingCost);
        dest.writeString(this.currentValue);
        dest.writeString(this.totalProfit);
        dest.writeString(this.percentTotalProfit);
        dest.writeString(this.todaysProfit);
    }

    /**
     * Mirrors writeToParcel. Changing the order on either side corrupts every later field.
     */
    protected Equity(Parcel in) {
        this.customerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.investment = in.readString();
        this.holdingCost = in.readString();
        this.currentValue = in.readString();
        this.totalProfit = in.readString();
        this.percentTotalProfit = in.readString();
        this.todaysProfit = in.readString();
    }

    /**
     * Android calls this to recreate Equity objects, including when a folio detail object reads
     * them as nested parcelables.
     */
    public static final Parcelable.Creator<Equity> CREATOR = new Parcelable.Creator<Equity>() {
        @Override
        public Equity createFromParcel(Parcel source) {
            return new Equity(source);
        }

        @Override
        public Equity[] newArray(int size) {
            return new Equity[size];
        }
    };
}
