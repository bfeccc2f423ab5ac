/*
 * Holds one holding row of a custom portfolio, filled by Gson from JSON keys such as "Stock Name"
 * and "Avg Buy Price". Numeric fields are boxed, so a missing key stays null. The computed getters
 * chain together: current value comes from market price and quantity, unrealized gain from current
 * value and holding cost, and percent return from that gain and cost. Each returns 0 when an input
 * is missing. Parceling uses writeValue/readValue for the boxed fields so nulls survive, and
 * single bytes for the three booleans.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomFolioScripDetailModel implements Parcelable {

    public float value;

    @Expose
    @SerializedName("Stock Name")
    public String stockName;

    /**
     * Boxed Integer so an absent key stays null, which the computed getters test before unboxing.
     */
    @Expose
    @SerializedName("Quantity")
    public Integer quantity;

    @Expose
    @SerializedName("Avg Buy Price")
    public Float avgBuyPrice;

    @Expose
    @SerializedName("Current Market Price")
    public Float currentMarketPrice;

    @Expose
    @SerializedName("Holding Cost")
    public Float holdingCost;

    @Expose
    @SerializedName("Market Value")
    public Float marketValue;

    @Expose
    @SerializedName("Realized Gain/Loss")
    public Float realizedGainLoss;

    @Expose
    @SerializedName("UnRealized Gain/Loss")
    public Float unrealizedGainLoss;

    @Expose
    @SerializedName("Percent UnRealized Gain/Loss")
    public Float percentUnrealizedGainLoss;

    @Expose
    @SerializedName("Price Change")
    public Float priceChange;

    @Expose
    @SerializedName("Percentage Change")
    public Float percentageChange;
    @Expose
    @SerializedName("Can Edit")
    private boolean CanEdit;

    @Expose
    @SerializedName("close")
    public Float closePrice;

    @Expose
    @SerializedName("Today`s Profit")
    public Float todaysProfit;

    @Expose
    @SerializedName("CompanyCode")
    private String CompanyCode;

    @Expose
    @SerializedName("SSKIScripLongName")
    public String scripLongName;
    /**
     * These two flags have no Gson annotations, so they are set only in code or from a parcel.
     */
    private boolean selected;
    private boolean enabled;

    public CustomFolioScripDetailModel() {
    }
    /**
     * Multiplies market price by quantity, with quantity unboxed and widened to float. For example
     * 120.5 × 10 gives 1205.0. Returns 0 if either value is null.
     */
    public Float getCurrentValue() {
        if (currentMarketPrice != null && quantity != null) {
            return currentMarketPrice * quantity;
        }
        return Float.parseFloat("0");
    }

    /**
     * Computes current value minus holdingCost instead of returning the unrealizedGainLoss field
     * from JSON. For example 1205.0 − 1000.0 gives 205.0. Returns 0 when cost is null or current
     * value is exactly 0.
     */
    public Float getUnrealizedGainLoss(){
        if ((getCurrentValue() !=0.0f) && holdingCost !=null) {
            return getCurrentValue() - holdingCost;
        } else {
            return Float.parseFloat("0");
        }
    }

    /**
     * Divides the computed gain by holdingCost and scales by 100. For example 205.0 / 1000.0 × 100
     * gives 20.5. The zero-cost check avoids a float division that would give infinity or NaN. A
     * zero gain returns 0 directly.
     */
    public Float getPercentReturn(){
        if ((getUnrealizedGainLoss()!=0.0f) && (holdingCost !=null) && (holdingCost!=0.0f)) {
            return (getUnrealizedGainLoss()/holdingCost)*100;
        } else {
            return Float.parseFloat("0");
        }
    }

    /**
     * Computed rather than read from the todaysProfit field: (market price − closePrice) ×
     * quantity. For example (120.5 − 118.0) × 10 gives 25.0. Returns 0 if any of the three is
     * null.
     */
    public Float getTodaysProfit(){
        if ((currentMarketPrice !=null) && (closePrice!=null) && (quantity !=null)) {
            return (currentMarketPrice-closePrice)*quantity;
        } else {
            return Float.parseFloat("0");
        }
    }

    public boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each boxed number, so null values round-trip.
        // closePrice is written last, after the boolean bytes, and the constructor must read in
        // this same order.
        dest.writeString(this.stockName);
        dest.writeValue(this.quantity);
        dest.writeValue(this.avgBuyPrice);
        dest.writeValue(this.currentMarketPrice);
        dest.writeValue(this.holdingCost);
        dest.writeValue(this.marketValue);
        dest.writeValue(this.realizedGainLoss);
        dest.writeValue(this.unrealizedGainLoss);
        dest.writeValue(this.percentUnrealizedGainLoss);
        dest.writeValue(this.priceChange);
        dest.writeValue(this.percentageChange);
        // Booleans are stored as byte 1 or 0 and read back as nonzero meaning true.
        dest.writeByte(this.CanEdit ? (byte) 1 : (byte) 0);
        dest.writeValue(this.todaysProfit);
        dest.writeString(this.CompanyCode);
        dest.writeString(this.scripLongName);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeValue(this.closePrice);
    }

    /**
     * Reads in exactly the order writeToParcel writes. readValue returns Object, so each boxed
     * number is cast to its declared type.
     */
    protected CustomFolioScripDetailModel(Parcel in) {
        this.stockName = in.readString();
        this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgBuyPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.currentMarketPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.holdingCost = (Float) in.readValue(Float.class.getClassLoader());
        this.marketValue = (Float) in.readValue(Float.class.getClassLoader());
        this.realizedGainLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.unrealizedGainLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.percentUnrealizedGainLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.priceChange = (Float) in.readValue(Float.class.getClassLoader());
        this.percentageChange = (Float) in.readValue(Float.class.getClassLoader());
        this.CanEdit = in.readByte() != 0;
        this.todaysProfit = (Float) in.readValue(Float.class.getClassLoader());
        this.CompanyCode = in.readString();
        this.scripLongName = in.readString();
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.closePrice = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<CustomFolioScripDetailModel> CREATOR = new Parcelable.Creator<CustomFolioScripDetailModel>() {
        @Override
        public CustomFolioScripDetailModel createFromParcel(Parcel source) {
            return new CustomFolioScripDetailModel(source);
        }

        @Override
        public CustomFolioScripDetailModel[] newArray(int size) {
            return new CustomFolioScripDetailModel[size];
        }
    };
}
