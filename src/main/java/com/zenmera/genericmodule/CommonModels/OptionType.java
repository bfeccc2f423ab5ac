/*
 * Names the contract kinds a scrip can have and converts them from integer codes and from server
 * or search text. It also converts them to display labels, whose text depends on the exchange.
 * Each constant carries an integer code read by getValue, while Parcel transport uses the ordinal
 * instead.
 */
package com.zenmera.genericmodule.CommonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.Locale;

public enum OptionType implements Parcelable {
    /**
     * XX and FUT share code 6, so getValue returns the same number for both.
     */
    None(0), XX(6), CE(2), PE(3), CA(4), PA(5), FUT(6);
    private final int id;

    OptionType(int id) {
        this.id = id;
    }

    /**
     * Codes 1 and 6 both give XX. Zero and any other number give None, so FUT never comes back
     * from here.
     */
    public static OptionType fromInteger(int i) {
        switch (i) {
            case 1:
                return XX;
            case 2:
                return CE;
            case 3:
                return PE;
            case 4:
                return CA;
            case 5:
                return PA;
            case 6:
                return XX;
            default:
                return None;
        }
    }

    /**
     * Upper-cases with Locale.US, so matching ignores case; a null text throws
     * NullPointerException. Labels made by getStringFromOptionTypeAndEx, such as "BSE Put", map
     * back here.
     */
    public static OptionType fromString(String text) {
        text = text.toUpperCase(Locale.US);

        switch (text) {
            case "CE":
            case "BSE CALL":
            case "NSE CALL":
            case "CALL":
                return CE;
            case "PE":
            case "BSE PUT":
            case "NSE PUT":
            case "PUT":
                return PE;
            case "XX":
            case "FS":
            case "NSE FUTURES":
            case "BSE FUTURES":
            case "FUTURES":
            case "FUTURE":
                return XX;
            case "CA":
                return CA;
            case "PA":
                return PA;
            default:
                return None;
        }
    }

    /**
     * Looser than fromString, for typed search text. Single letters such as "c" count, and "CA"
     * and "PA" fold into CE and PE instead of their own constants. Upper-cases with the default
     * locale rather than Locale.US, and a null text throws NullPointerException.
     */
    public static OptionType fromStringForSearch(String text) {
        text = text.toUpperCase();
        switch (text) {
            case "C":
            case "CE":
            case "CA":
            case "CALL":
                return CE;
            case "P":
            case "PE":
            case "PA":
            case "PUT":
                return PE;
            case "F":
            case "FS":
            case "XX":
            case "FUT":
            case "FUTURES":
            case "FUTURE":
                return XX;
            default:
                return None;
        }
    }

    /**
     * Returns the same numbers that CE, PE and XX carry (2, 3, 6). Every other text, including
     * "FUT" or "CA", lands on 6.
     */
    public static short fromStringType(String text) {
        text = text.toUpperCase(Locale.US);

        switch (text) {
            case "CE":
            case "CALL":
                return 2;
            case "PE":
            case "PUT":
                return 3;
            default:
                return 6;
        }
    }

    /**
     * Returns null for None, CA and PA.
     */
    public static String getStringFromOptionType(OptionType optionType) {
        switch (optionType) {
            case XX:
            case FUT:
                return "Futures";
            case CE:
                return "Call";
            case PE:
                return "Put";
            default:
                return null;
        }
    }

    /**
     * Only NF and BF get an exchange prefix: BF reads "BSE" and NF "NSE", so (BF, PE) gives "BSE
     * Put". Returns null for None, CA and PA on any exchange.
     */
    public static String getStringFromOptionTypeAndEx(Exchanges exchanges, OptionType optionType) {
        if (exchanges == Exchanges.NF || exchanges == Exchanges.BF)
            switch (optionType) {
                case XX:
                case FUT:
                    return exchanges == Exchanges.BF ? "BSE Futures" : "NSE Futures";
                case CE:
                    return exchanges == Exchanges.BF ? "BSE Call" : "NSE Call";
                case PE:
                    return exchanges == Exchanges.BF ? "BSE Put" : "NSE Put";
                default:
                    return null;
            }
        else
            switch (optionType) {
                case XX:
                case FUT:
                    return "Futures";
                case CE:
                    return "Call";
                case PE:
                    return "Put";
                default:
                    return null;
            }
    }


    public int getValue() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not the id, so XX and FUT stay distinct after the round trip.
        // Reordering the constants changes what a written ordinal means.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<OptionType> CREATOR = new Parcelable.Creator<OptionType>() {
        @Override
        public OptionType createFromParcel(Parcel source) {
            // Indexes values() by the ordinal written above; an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return OptionType.values()[source.readInt()];
        }

        @Override
        public OptionType[] newArray(int size) {
            return new OptionType[size];
        }
    };
}
