/*
 * Holds the available limits of four trading segments, read from a binary reply, and lets them
 * pass through Android Parcels. The ByteReader constructor and the Parcel constructor each read
 * values in a fixed order that must match the order of their source.
 */
package com.zenmera.androidsharemobile.NewOrder.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;

public class AllSegmentBalanceModel implements Parcelable {
    long eqFnoAvailableLimit;
    long commodityAvailableLimit;
    long currencyAvailableLimit;
    long emfAvailableLimit;



    /**
     * Reads one long and drops it, then reads the four limits in the order eq/fno, commodity,
     * currency, emf; the reader advances by five longs in total.
     */
    public AllSegmentBalanceModel(ByteReader reader){
        long l = reader.readLong();
        eqFnoAvailableLimit=reader.readLong();
        commodityAvailableLimit=reader.readLong();
        currencyAvailableLimit=reader.readLong();
        emfAvailableLimit=reader.readLong();
    }

    public long getCommodityAvailableLimit() {
        return commodityAvailableLimit;
    }

    public long getCurrencyAvailableLimit() {
        return currencyAvailableLimit;
    }

    public long getEmfAvailableLimit() {
        return emfAvailableLimit;
    }

    public long getEqFnoAvailableLimit() {
        return eqFnoAvailableLimit;
    }

    @Override
    public String toString() {
        return "AllSegmentBalanceModel{" +
                "eqFnoAvailableLimit=" + eqFnoAvailableLimit +
                ", commodityAvailableLimit=" + commodityAvailableLimit +
                ", currencyAvailableLimit=" + currencyAvailableLimit +
                ", emfAvailableLimit=" + emfAvailableLimit +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. The dropped leading long is
        // not parcelled.
        dest.writeLong(this.eqFnoAvailableLimit);
        dest.writeLong(this.commodityAvailableLimit);
        dest.writeLong(this.currencyAvailableLimit);
        dest.writeLong(this.emfAvailableLimit);
    }

    /**
     * Leaves all four limits at 0.
     */
    public AllSegmentBalanceModel() {
    }

    protected AllSegmentBalanceModel(Parcel in) {
        this.eqFnoAvailableLimit = in.readLong();
        this.commodityAvailableLimit = in.readLong();
        this.currencyAvailableLimit = in.readLong();
        this.emfAvailableLimit = in.readLong();
    }

    /**
     * Parcelable requires this static creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AllSegmentBalanceModel> CREATOR = new Creator<AllSegmentBalanceModel>() {
        @Override
        public AllSegmentBalanceModel createFromParcel(Parcel source) {
            return new AllSegmentBalanceModel(source);
        }

        @Override
        public AllSegmentBalanceModel[] newArray(int size) {
            return new AllSegmentBalanceModel[size];
        }
    };
}
