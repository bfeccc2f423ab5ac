/*
 * Holds one stock line, with name, quantity, price and market value, and carries it through a
 * Parcel for use inside InvestTigerHoldingModel's holdings list.
 */
package com.zenmera.androidsharemobile.NewReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class InvetTigerModel implements Parcelable {
    public String stockName;
    public long   quantity;
    public double price;
    public long marketValue;


    /**
     * Reads the string, long, double and long in the same order writeToParcel writes them.
     * Changing one side alone corrupts every later field.
     */
    protected InvetTigerModel(Parcel in) {
        this.stockName=in.readString();
        this.quantity=in.readLong();
        this.price=in.readDouble();
        this.marketValue=in.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
         parcel.writeString(this.stockName);
         parcel.writeLong(this.quantity);
         parcel.writeDouble(this.price);
         parcel.writeLong(this.marketValue);
    }

    public static final Creator<InvetTigerModel> CREATOR = new Creator<InvetTigerModel>() {
        @Override
        public InvetTigerModel createFromParcel(Parcel source) {
            return new InvetTigerModel(source);
        }

        @Override
        public InvetTigerModel[] newArray(int size) {
            return new InvetTigerModel[size];
        }
    };

    /**
     * Leaves the name null and all numbers zero until callers assign them.
     */
    public InvetTigerModel(){
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
