/*
 * Holds one holding row of a live portfolio as Gson maps it from JSON keys such as "Stock Name"
 * and "Avg Buy Price". From the price, quantity and holding cost fields it derives current value,
 * unrealized gain and percent gain. getPercentGainLoss calls getUnrealizedGainLoss, which calls
 * getCurrentValue, so all three share the same null rules for quantity, currentPrice and
 * holdingCost. The object crosses Android components as a Parcelable, and writeToParcel and the
 * Parcel constructor walk the fields in one fixed order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveFolioScripDetailModel implements Parcelable {

    @Expose
    @SerializedName("CustomerId")
    public int customerId;

    public long createdAt;

    @Expose
    @SerializedName("SKScripCode")
    public String scripCode;

    @Expose
    @SerializedName("Stock Name")
    public String stockName;

    @Expose
    @SerializedName("Quantity")
    public Integer quantity = 0;

    @Expose
    @SerializedName("Avg Buy Price")
    public float avgBuyPrice;

    @Expose
    @SerializedName("Current Market Price")
    public Float currentPrice = 0f;

    @Expose
    @SerializedName("Holding Cost")
    public Float holdingCost = 0f;

    @Expose
    @SerializedName("Market Value")
    public float marketValue;

    @Expose
    @SerializedName("Realized Gain/Loss")
    public Float realizedGainLoss = 0f;

    @Expose
    @SerializedName("UnRealized Gain/Loss")
    public float unrealizedGainLoss;


    @Expose
    @SerializedName("Percent UnRealized Gain/Loss")
    public float percentUnrealizedGainLoss;

    @Expose
    @SerializedName("Price Change")
    public float priceChange;

    @Expose
    @SerializedName("Percentage Change")
    public float percentageChange;

    @Expose
    @SerializedName("Can Edit")
    public boolean canEdit;

    @Expose
    @SerializedName("Today's Profit")
    public float todaysProfit;

    public long updatedAt;

    @Expose
    @SerializedName("Bo_Client_SrNo")
    public int boClientSrNo;

    @Expose
    @SerializedName("Bo_Scrip_SrNo")
    public int boScripSrNo;

    @Expose
    @SerializedName("isBond")
    public boolean isBond;

    @Expose
    @SerializedName("isTradable")
    public String tradable;

    public float weight;

    @Expose
    @SerializedName("close")
    public float closePrice;

    @Expose
    @SerializedName("isExpanded")
    public boolean isExpanded;

    public LiveFolioScripDetailModel() {
    }

    /**
     * Unboxes both values and multiplies price by quantity: a price of 12.5 and a quantity of 40
     * give 500.0, and a null in either field gives 0.
     */
    public Float getCurrentValue() {
        if (currentPrice != null && quantity != null)
            return currentPrice * quantity;
        else
            return Float.parseFloat("0");
    }

    /**
     * Uses the gain computed by getUnrealizedGainLoss, not the parsed unrealizedGainLoss field. A
     * value of 500 against a holding cost of 400 gives a gain of 100 and a result of 100 / 400 *
     * 100 = 25. A null or zero holding cost returns 0 instead of the Infinity or NaN that float
     * division would give.
     */
    public float getPercentGainLoss() {
        if ((getUnrealizedGainLoss() != 0) && (holdingCost != null) && (holdingCost != 0)) {
            return (getUnrealizedGainLoss() / holdingCost) * 100;
        }
        return 0;
    }

    /**
     * Change since the close price across the whole quantity, for example (12.5 - 12.0) * 40 = 20.
     * It does not read the parsed todaysProfit field, and a null price or quantity gives 0.
     */
    public float calculateTodaysProfit(){
        float value = 0f;
        if(currentPrice!=null && quantity!=null){
            value = (currentPrice - closePrice) * quantity;
        }
        return value;
    }

    /**
     * Current value minus holding cost, for example 500 - 400 = 100. A current value of exactly 0,
     * as with quantity 0, returns 0 even when the holding cost is not 0.
     */
    public Float getUnrealizedGainLoss() {
        if ((getCurrentValue() != 0) && (holdingCost != null))
            return getCurrentValue() - holdingCost;
        else
            return Float.parseFloat("0");
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.customerId);
        dest.writeString(this.scripCode);
        dest.writeString(this.stockName);
        dest.writeValue(this.quantity);
        dest.writeFloat(this.avgBuyPrice);
        dest.writeValue(this.currentPrice);
        dest.writeValue(this.holdingCost);
        dest.writeFloat(this.marketValue);
        dest.writeValue(this.realizedGainLoss);
        dest.writeFloat(this.unrealizedGainLoss);
        dest.writeFloat(this.percentUnrealizedGainLoss);
        dest.writeFloat(this.priceChange);
        dest.writeFloat(this.percentageChange);
        dest.writeValue(this.canEdit);
        dest.writeFloat(this.todaysProfit);
        dest.writeInt(this.boClientSrNo);
        dest.writeInt(this.boScripSrNo);
        dest.writeValue(this.isBond);
        dest.writeString(this.tradable);
        dest.writeFloat(this.closePrice);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The Boolean values are unboxed into
     * primitive fields, and they are never null because the writer boxed primitives.
     */
    protected LiveFolioScripDetailModel(Parcel in) {
        this.customerId = in.readInt();
        this.scripCode = in.readString();
        this.stockName = in.readString();
        this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgBuyPrice = in.readFloat();
        this.currentPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.holdingCost = (Float) in.readValue(Float.class.getClassLoader());
        this.marketValue = in.readFloat();
        this.realizedGainLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.unrealizedGainLoss = in.readFloat();
        this.percentUnrealizedGainLoss = in.readFloat();
        this.priceChange = in.readFloat();
        this.percentageChange = in.readFloat();
        this.canEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.todaysProfit = in.readFloat();
        this.boClientSrNo = in.readInt();
        this.boScripSrNo = in.readInt();
        this.isBond = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.tradable = in.readString();
        this.closePrice = in.readFloat();
        this.isExpanded = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<LiveFolioScripDetailModel> CREATOR = new Creator<LiveFolioScripDetailModel>() {
        @Override
        public LiveFolioScripDetailModel createFromParcel(Parcel source) {
            return new LiveFolioScripDetailModel(source);
        }

        @Override
        public LiveFolioScripDetailModel[] newArray(int size) {
            return new LiveFolioScripDetailModel[size];
        }
    };
}
