/*
 * Holds span margin figures as strings for one order side and carries them between components as a
 * Parcelable. The ByteReader constructor fills only the pair for the given side. It treats
 * anything but SELL as the buy pair, and leaves the other pair at its default of "0".
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;
import app.order2.OrderSide;

public class SpanCalculator implements Parcelable {
    String scanRisk = "0";
    String total = "0";
    String sellScanRisk = "0";
    String sellTotal = "0";

    /**
     * Reads two prefixed strings. With SELL they go into sellScanRisk and sellTotal; with any
     * other side they go into scanRisk and total. So an object built for SELL returns "0" from
     * getTotal, and its value is in getSellTotal.
     */
    public SpanCalculator(ByteReader rx, OrderSide orderSide) {
        if (orderSide == OrderSide.SELL) {
            this.sellScanRisk = rx.readPrefixedString();
            this.sellTotal = rx.readPrefixedString();
        } else {
            this.scanRisk = rx.readPrefixedString();
            this.total = rx.readPrefixedString();
        }
    }

    public String getSellTotal() {
        return sellTotal;
    }

    public String getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "SpanCalculator{" +
                "scanRisk='" + scanRisk + '\'' +
                ", total='" + total + '\'' +
                ", sellScanRisk='" + sellScanRisk + '\'' +
                ", sellTotal='" + sellTotal + '\'' +
                '}';
    }

    public SpanCalculator() {
    }

    /**
     * Reads all four strings in writeToParcel order, so both pairs survive parcelling even when
     * one of them is still "0".
     */
    protected SpanCalculator(Parcel in) {
        scanRisk = in.readString();
        total = in.readString();
        sellScanRisk = in.readString();
        sellTotal = in.readString();
    }

    public static final Creator<SpanCalculator> CREATOR = new Creator<SpanCalculator>() {
        @Override
        public SpanCalculator createFromParcel(Parcel in) {
            return new SpanCalculator(in);
        }

        @Override
        public SpanCalculator[] newArray(int size) {
            return new SpanCalculator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(scanRisk);
        parcel.writeString(total);
        parcel.writeString(sellScanRisk);
        parcel.writeString(sellTotal);
    }
}
