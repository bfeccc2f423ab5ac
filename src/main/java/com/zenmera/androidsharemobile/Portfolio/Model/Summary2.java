/*
 * Holds one asset's summary row as four strings that Gson fills from JSON keys such as "Asset
 * Name" and "Current Value". It has no getters, so the values are reached through toString, which
 * reads them by reflection, and through the Parcel, which writes and reads all four in declaration
 * order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Summary2 implements Parcelable {
    /**
     * SerializedName keys must match the JSON keys exactly, spaces included.
     */
    @Expose
    @SerializedName("Asset Name")
    private String assetName;

    @Expose
    @SerializedName("HoldingCost")
    private String holdingCost;

    @Expose
    @SerializedName("Current Value")
    private String currentValue;

    @Expose
    @SerializedName("Unrealized Gain/Loss")
    private String unrealizedGainLoss;


    public Summary2() {
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the protected constructor reads, because Parcel values are positional.
        dest.writeString(this.assetName);
        dest.writeString(this.holdingCost);
        dest.writeString(this.currentValue);
        dest.writeString(this.unrealizedGainLoss);
    }

    protected Summary2(Parcel in) {
        this.assetName = in.readString();
        this.holdingCost = in.readString();
        this.currentValue = in.readString();
        this.unrealizedGainLoss = in.readString();
    }

    /**
     * Lets Android rebuild Summary2 instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Summary2> CREATOR = new Creator<Summary2>() {
        @Override
        public Summary2 createFromParcel(Parcel source) {
            return new Summary2(source);
        }

        @Override
        public Summary2[] newArray(int size) {
            return new Summary2[size];
        }
    };
}
