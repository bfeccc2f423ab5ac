/*
 * Holds one depository-to-margin record, built either by decoding a server byte payload in a fixed
 * field order or by restoring it from an Android Parcel. The two paths differ: the byte payload
 * carries an extra flag that is read and dropped and has no remark, while the Parcel form includes
 * the remark, which callers otherwise supply through setRemark.
 */
package com.zenmera.androidsharemobile.Reports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ExceptionLogger;
import app.codec.ByteReader;

public class EquityDpToMargin implements Parcelable {

    private String dpId;
    private int dpType = 0;
    private int blockedQty = 0;
    private int freeQty = 0;
    private int pendingQty = 0;
    private long ledgerBalance = 0;
    private long holdingValue = 0;
    private long marginValue = 0;
    private long marginAmount = 0;
    private String clientName;
    private String branchCode;
    private String remark;

    /**
     * ByteReader is sequential, so the fields must be read in exactly this order; if any read
     * throws, the exception is logged, the fields already read keep their values, and the rest
     * stay at their defaults (0 or null).
     */
    public EquityDpToMargin(byte[] Data) {
        ByteReader reader = new ByteReader(Data);

        try {
            dpId = reader.readString();
            dpType = reader.readInt();
            blockedQty = reader.readInt();
            freeQty = reader.readInt();
            pendingQty = reader.readInt();
            // pledge-service flag is read but not kept
            reader.readBoolean();
            ledgerBalance = reader.readLong();
            holdingValue = reader.readLong();
            marginValue = reader.readLong();
            marginAmount = reader.readLong();
            clientName = reader.readString();
            branchCode = reader.readString();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; changing one without the
     * other shifts every later field onto the wrong value.
     */
    private EquityDpToMargin(Parcel source) {
        dpId = source.readString();
        dpType = source.readInt();
        blockedQty = source.readInt();
        freeQty = source.readInt();
        pendingQty = source.readInt();
        ledgerBalance = source.readLong();
        holdingValue = source.readLong();
        marginValue = source.readLong();
        marginAmount = source.readLong();
        clientName = source.readString();
        branchCode = source.readString();
        remark = source.readString();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDpId() {
        return dpId;
    }

    public int getDpType() {
        return dpType;
    }

    public long getMarginAmount() {
        return marginAmount;
    }

    public String getClientName() {
        return clientName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the private Parcel constructor; remark is written last
        // so that it survives the round trip even though the byte payload never carries it.
        dest.writeString(dpId);
        dest.writeInt(dpType);
        dest.writeInt(blockedQty);
        dest.writeInt(freeQty);
        dest.writeInt(pendingQty);
        dest.writeLong(ledgerBalance);
        dest.writeLong(holdingValue);
        dest.writeLong(marginValue);
        dest.writeLong(marginAmount);
        dest.writeString(clientName);
        dest.writeString(branchCode);
        dest.writeString(remark);
    }


    /**
     * Android uses this creator to rebuild single records and arrays of records from a Parcel, as
     * the Parcelable contract requires.
     */
    public static final Parcelable.Creator<EquityDpToMargin> CREATOR = new Parcelable.Creator<EquityDpToMargin>() {
        @Override
        public EquityDpToMargin createFromParcel(Parcel source) {
            return new EquityDpToMargin(source);
        }

        @Override
        public EquityDpToMargin[] newArray(int size) {
            return new EquityDpToMargin[size];
        }
    };
}
