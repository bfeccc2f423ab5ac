/*
 * Holds one record of scrip name, quantity, price, timestamp, exchange, DP id, remark and margin,
 * and carries it between Android components as a Parcelable. A Parcel is read back by position, so
 * writeToParcel and the private Parcel constructor must handle the eight fields in exactly the
 * same order. No public constructor is declared, so instances can only be built from a Parcel
 * through CREATOR.
 */
package com.zenmera.androidsharemobile.NewReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EquityDpToMarginModel implements Parcelable {
    public String scripName;
    public int quantity;
    public float price;
    public long timestamp;
    /**
     * Defaults to an empty string, but a null assigned later is written as null and comes back as
     * null from readString.
     */
    public String exchange = "";
    public String dpId;
    public String remark = "";
    public float margin = 0.0f;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scripName);
        dest.writeInt(this.quantity);
        dest.writeFloat(this.price);
        dest.writeLong(this.timestamp);
        dest.writeString(this.exchange);
        dest.writeString(this.dpId);
        dest.writeString(this.remark);
        dest.writeFloat(this.margin);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Adding a field means adding it
     * at the same position on both sides.
     */
    private EquityDpToMarginModel(Parcel in) {
        this.scripName = in.readString();
        this.quantity = in.readInt();
        this.price = in.readFloat();
        this.timestamp = in.readLong();
        this.exchange = in.readString();
        this.dpId = in.readString();
        this.remark = in.readString();
        this.margin=in.readFloat();
    }

    public static final Parcelable.Creator<EquityDpToMarginModel> CREATOR = new Parcelable.Creator<EquityDpToMarginModel>() {
        @Override
        public EquityDpToMarginModel createFromParcel(Parcel source) {
            return new EquityDpToMarginModel(source);
        }

        @Override
        public EquityDpToMarginModel[] newArray(int size) {
            return new EquityDpToMarginModel[size];
        }
    };
}
