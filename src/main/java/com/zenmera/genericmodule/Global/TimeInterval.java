/*
 * Enum of three refresh modes, each carrying an int value. Static helpers map the strings AUTO,
 * SLOW and MANUAL to constants, values or display labels, and the enum is Parcelable, written and
 * read back by ordinal.
 */
package com.zenmera.genericmodule.Global;

import android.os.Parcel;
import android.os.Parcelable;

public enum  TimeInterval implements Parcelable {
    MANUAL(-1),
    AUTO_MODE(1000),
    SLOW_MODE(5000);

    private final int id;
    /**
     * Set to the same number as id, so toValue and getValue always return equal results.
     */
    private int stringValue;


    TimeInterval(int id)
    {
        this.id =id;
        this.stringValue =id;
    }

    public int getValue(){return this.id;}
    public int toValue(){return this.stringValue;}

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // just write the enum ordinal
        dest.writeInt(ordinal());
    }
    /**
     * Reading indexes values() with the stored ordinal, so writer and reader must share the same
     * constant order. An ordinal outside that range throws ArrayIndexOutOfBoundsException.
     */
    public static final Creator<TimeInterval> CREATOR = new Creator<TimeInterval>() {
        public TimeInterval createFromParcel(Parcel source) {
            int ordinal = source.readInt();
            return TimeInterval.values()[ordinal];
        }

        public TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }
    };

    /**
     * Unknown strings fall back to MANUAL. A null string throws NullPointerException, as it does
     * in every switch on a String here.
     */
    public static TimeInterval fromString(String s){
        switch(s){
            case "AUTO": return AUTO_MODE;
            case "SLOW": return SLOW_MODE;
            case "MANUAL": return MANUAL;
        }

        return MANUAL;
    }
    /**
     * Returns the mode's value, so "AUTO" gives 1000. Unknown strings give 0, not MANUAL's -1.
     */
    public static int fromInteger(String s){
        switch(s){
            case "AUTO": return AUTO_MODE.getValue();
            case "SLOW": return SLOW_MODE.getValue();
            case "MANUAL": return MANUAL.getValue();
        }

        return 0;
    }



    /**
     * Maps a mode name to its display label. Unknown names return null.
     */
    public static String fromShortString_modifyOrder(String s){
        switch(s){
            case "AUTO": return "1 Sec";
            case "SLOW": return "5 Secs";
            case "MANUAL": return "Manual";

        }

        return null;
    }

    /**
     * Keys are -1, 1 and 5 rather than the stored values. So fromInteger(5) gives SLOW_MODE, while
     * fromInteger(5000) falls back to MANUAL.
     */
    public static TimeInterval fromInteger(int i){
        switch(i){
            case -1: return MANUAL;
            case  1: return AUTO_MODE;
            case  5: return SLOW_MODE;

        }

        return MANUAL;
    }

    /**
     * "MANUAL" has no case of its own; it and any unknown string reach the MANUAL default.
     */
    public static TimeInterval getfromString(String refreshMode) {
        switch(refreshMode){
            case "AUTO": return AUTO_MODE;
            case "SLOW": return SLOW_MODE;
        }
        return MANUAL;
    }
}
