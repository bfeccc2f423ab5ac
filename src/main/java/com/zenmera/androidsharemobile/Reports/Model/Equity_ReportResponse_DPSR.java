/*
 * Decodes one report row from a ByteReader stream, where a bitmask says which fields are present,
 * and also round-trips the row through an Android Parcel. The constructor expands the mask into a
 * bit string and walks it from the most significant position, calling readField for each set bit,
 * so the stream must hold the present fields in index order 0 to count-1. allFieldsMask builds the
 * mask that selects every field readField knows. Parsing errors are logged and skipped rather than
 * thrown, which leaves the affected fields at their defaults.
 */
package com.zenmera.androidsharemobile.Reports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogHelper;
import app.codec.ByteReader;

public class Equity_ReportResponse_DPSR implements Parcelable {

    private long requestId = 0;
    private String scripName = "";
    public String exchange = "";
    public String series = "";
    public long openQty = 0;
    public long closeQty = 0;
    public long pendingQty = 0;
    public long reqQty = 0;
    private long lockedQty = 0;
    private long blockedQty = 0;
    private long freeQty = 0;
    private long marginQty = 0;
    public long totalQty = 0;
    public float price = 0;
    private float avgPrice = 0;
    public float ltp = 0;
    public float highPrice = 0;
    private float lowPrice = 0;
    public float haircut = 0;
    public int flag = 0;
    public float margin = 0;
    public float exposure = 0;
    public float exposureValue = 0;
    public float pnl = 0;
    public boolean active = false;
    private String remarks;


    // Each '1' in the binary form of UpdateFlag marks a field present in the stream
    public Equity_ReportResponse_DPSR(ByteReader reader, long UpdateFlag, int count) {
        // toBinaryString drops leading zeros, so the string is left-padded to count characters,
        // and index 0 then maps to the highest of the count bits. Example: UpdateFlag 5 with count
        // 4 gives "101", which pads to "0101", so fields 1 and 3 (scripName, series) are read. If
        // UpdateFlag has more than count significant bits, no padding happens and only the
        // leftmost count characters are checked.
        String bits = Long.toBinaryString(UpdateFlag);
        while (bits.length() < count) {
            bits = "0" + bits;
        }
        char[] flag = bits.toCharArray();

        // An absent field is skipped without consuming bytes, so the stream must contain only the
        // marked fields, in index order; scaled prices always use 2 decimals here.
        for (int i = 0; i < count; i++) {
            try {
                if(flag[i]=='1') {
                    readField(reader, i, 2);
                }
            } catch (Exception e) {
                // The exception is swallowed, so the loop goes on with the next index, reading
                // from wherever the reader stopped.
                LogHelper.logError("OrderInfo", e.toString());
            }

        }
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * remarks is not part of the byte stream; it gets a value only through this setter or when it
     * is restored from a Parcel.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    /**
     * Maps a field index to the matching reader call: 0 is a long id, 1 to 3 are strings, 4 to 12
     * are long quantities, and 13 to 16 are prices read with readFloatScaled using the given
     * decimals. Indexes outside 0 to 16 match no case, so they read nothing and consume no bytes.
     */
    private void readField(ByteReader reader, int field, int decimals) {
        switch (field) {
            case 0:
                try {
                    // Like every case below, a failed read is logged and the field keeps its
                    // previous value, and the switch still breaks normally.
                    requestId = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 1:
                try {
                    scripName = reader.readString();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 2:
                try {
                    exchange = reader.readString();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 3:
                try {
                    series = reader.readString();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 4:
                try {
                    openQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 5:
                try {
                    closeQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 6:
                try {
                    pendingQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 7:
                try {
                    reqQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 8:
                try {
                    lockedQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 9:
                try {
                    blockedQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 10:
                try {
                    freeQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 11:
                try {
                    marginQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 12:
                try {
                    totalQty = reader.readLong();
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 13:
                try {
                    price = reader.readFloatScaled(decimals);
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 14:
                try {
                    avgPrice = reader.readFloatScaled(decimals);
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 15:
                try {
                    ltp = reader.readFloatScaled(decimals);
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
            case 16:
                try {
                    highPrice = reader.readFloatScaled(decimals);
                } catch (Exception e) {
                    LogHelper.logError("StructToByte", e.toString());
                }
                break;
        }
    }

    /**
     * Builds a string of 17 ones and parses it in base 2, giving 131071 (2^17 - 1); used with
     * count 17, it marks every index from 0 to 16 that readField handles.
     */
    public static long allFieldsMask() {
        String mask = "";
        for (int i = 0; i < 17; i++) {
            mask += "1";
        }
        return Long.parseLong(mask, 2);
    }

    /**
     * Reads in exactly the order writeToParcel writes; the boolean arrives as one byte, and any
     * non-zero value means true.
     */
    private Equity_ReportResponse_DPSR(Parcel source) {
        requestId = source.readLong();
        scripName = source.readString();
        exchange = source.readString();
        series = source.readString();
        openQty = source.readLong();
        closeQty = source.readLong();
        pendingQty = source.readLong();
        reqQty = source.readLong();
        lockedQty = source.readLong();
        blockedQty = source.readLong();
        freeQty = source.readLong();
        marginQty = source.readLong();
        totalQty = source.readLong();
        price = source.readFloat();
        avgPrice = source.readFloat();
        ltp = source.readFloat();
        highPrice = source.readFloat();
        lowPrice = source.readFloat();
        flag = source.readInt();
        margin = source.readFloat();
        exposureValue = source.readFloat();
        pnl = source.readFloat();
        active = source.readByte() != 0;
        remarks = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the private Parcel constructor; a new field has to be added
        // at the same position in both.
        dest.writeLong(requestId);
        dest.writeString(scripName);
        dest.writeString(exchange);
        dest.writeString(series);
        dest.writeLong(openQty);
        dest.writeLong(closeQty);
        dest.writeLong(pendingQty);
        dest.writeLong(reqQty);
        dest.writeLong(lockedQty);
        dest.writeLong(blockedQty);
        dest.writeLong(freeQty);
        dest.writeLong(marginQty);
        dest.writeLong(totalQty);
        dest.writeFloat(price);
        dest.writeFloat(avgPrice);
        dest.writeFloat(ltp);
        dest.writeFloat(highPrice);
        dest.writeFloat(lowPrice);
        dest.writeInt(flag);
        dest.writeFloat(margin);
        dest.writeFloat(exposureValue);
        dest.writeFloat(pnl);
        // Parcel is given the boolean as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(remarks);
    }

    /**
     * Android uses this creator to recreate single rows and arrays of rows from a Parcel.
     */
    public static final Parcelable.Creator<Equity_ReportResponse_DPSR> CREATOR = new Parcelable.Creator<Equity_ReportResponse_DPSR>() {
        @Override
        public Equity_ReportResponse_DPSR createFromParcel(Parcel source) {
            return new Equity_ReportResponse_DPSR(source);
        }

        @Override
        public Equity_ReportResponse_DPSR[] newArray(int size) {
            return new Equity_ReportResponse_DPSR[size];
        }
    };
}
