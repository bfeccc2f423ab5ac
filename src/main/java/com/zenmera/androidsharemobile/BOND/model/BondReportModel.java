/*
 * Carries one bond order between screens as a Parcelable. writeToParcel writes the ten fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.zenmera.androidsharemobile.BOND.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bond order of the customer, as read by BondDataLoader.fetchBondReport. Prices and values
 * are in paise (hundredths). Passed to the confirmation sheet as "bondData" when cancelling.
 */
public class BondReportModel implements Parcelable {
    public String bondName;
    public String companyName;
    public String orderId;
    /**
     * Kept as a long and parcelled with readLong/writeLong like the money fields.
     */
    public long orderDate;
    public int maxQty;
    public long maxPrice;
    public long maxValue;
    public String orderStatus;
    public long price;
    public long quantity;

    public BondReportModel() {
    }

    /**
     * Reads must mirror writeToParcel field for field and type for type, with readInt only for
     * maxQty. Reordering or retyping one side alone shifts every later field, so orderStatus would
     * pick up bytes written for a different field.
     */
    protected BondReportModel(Parcel in) {
        bondName = in.readString();
        companyName = in.readString();
        orderId = in.readString();
        orderDate = in.readLong();
        maxQty = in.readInt();
        maxPrice = in.readLong();
        maxValue = in.readLong();
        orderStatus = in.readString();
        price = in.readLong();
        quantity = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bondName);
        dest.writeString(companyName);
        dest.writeString(orderId);
        dest.writeLong(orderDate);
        // maxQty is the only int in the parcel; changing its type to long here without changing
        // the read shifts everything after it.
        dest.writeInt(maxQty);
        dest.writeLong(maxPrice);
        dest.writeLong(maxValue);
        dest.writeString(orderStatus);
        dest.writeLong(price);
        dest.writeLong(quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, for example when
     * the confirmation sheet reads "bondData" from its arguments.
     */
    public static final Creator<BondReportModel> CREATOR = new Creator<BondReportModel>() {
        @Override
        public BondReportModel createFromParcel(Parcel in) {
            return new BondReportModel(in);
        }

        @Override
        public BondReportModel[] newArray(int size) {
            return new BondReportModel[size];
        }
    };
}
