/*
 * Models a fixed set of exchange segments, each carrying an integer code, and gives static
 * converters between those codes, several spellings of segment names, and display or order
 * strings. String input becomes a code through getExchange or getExchangeNumber, a code becomes a
 * constant through fromInteger, and a code becomes a label through the name methods.
 * getCashExchangeValue and getFNOExchangeValue move between related segments. Lookups answer a
 * miss with null, an empty string or a fallback value rather than throwing. Parceling stores the
 * ordinal, not the code, so the Creator and writeToParcel depend on the constant order staying the
 * same on both sides.
 */
package com.zenmera.genericmodule.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ExceptionLogger;

/**
 * Each constant's code, not its ordinal, is what the static converters exchange; for example RN
 * has ordinal 2 but code 13.
 */
public enum Exchanges implements Parcelable {

    NC(11),
    NF(12),
    RN(13),
    BC(21),
    BF(22),
    RB(23),
    MX(32),
    RM(33),
    NX(42),
    WI(91),
    /**
     * NONE uses 1000 as its code, but fromInteger also maps 0 to it, so it has two numeric inputs
     * and one output.
     */
    NONE(1000);

    /**
     * Reads back the ordinal written by writeToParcel and indexes values(); with eleven constants
     * any int outside 0 to 10 throws ArrayIndexOutOfBoundsException.
     */
    public static final Creator<Exchanges> CREATOR = new Creator<Exchanges>() {
        public Exchanges createFromParcel(Parcel in) {
            return Exchanges.values()[in.readInt()];
        }

        public Exchanges[] newArray(int size) {
            return new Exchanges[size];
        }
    };
    /**
     * Code returned by getValue and matched by fromInteger; for every constant
     * fromInteger(c.getValue()) returns c.
     */
    private final int id;

    Exchanges(int val) {
        this.id = val;
    }

    /**
     * Inverse of getValue: 13 gives RN, 1000 gives NONE. Codes with no constant, such as 5 from
     * getExchange("MF") or the default 1 from getExchange, return null.
     */
    public static Exchanges fromInteger(int value) {
        switch (value) {
            case 11:
                return NC;
            case 12:
                return NF;
            case 13:
                return RN;
            case 21:
                return BC;
            case 22:
                return BF;
            case 23:
                return RB;
            case 32:
                return MX;
            case 33:
                return RM;
            case 42:
                return NX;
            // 0 is also the value getExchangeNumber returns for an unknown or null label, so that
            // failure lands on NONE instead of null.
            case 0:
            case 1000:
                return NONE;
            case 91:
                return WI;
        }
        return null;
    }

    /**
     * Accepts only the long segment spellings; short codes such as "NC" return null, and a null
     * string throws NullPointerException from the String switch. NONE is never returned.
     */
    public static Exchanges fromLongString(String msg) {
        switch (msg) {
            case "NSECASH":
                return NC;
            // Two spellings collapse onto RN, so fromLongString cannot be reversed into a single
            // string.
            case "NCCURR":
            case "NSECURR":
                return RN;
            case "NSEFNO":
                return NF;
            case "MCXCOMM":
                return MX;
            case "MCXCURR":
                return RM;
            case "BSECASH":
                return BC;
            case "BSECURR":
                return RB;
            case "BSEFNO":
                return BF;
            case "NCDEXCOMM":
                return NX;
            case "WORLDINDICES":
                return WI;
        }
        return null;
    }

    /**
     * Broader than fromLongString: it also accepts venue names ("NSE", "BSE", "MCX", "NCDEX"),
     * "FO" spellings and the short codes "NF" and "BF". RN is reached only through "NSECURR", and
     * a null string throws.
     */
    public static Exchanges fromReportString(String msg) {
        switch (msg) {
            case "NSECASH":
            case "NSE":
                return NC;
            case "NCDEXCOMM":
            case "NCDEX":
                return NX;
            case "NSEFO":
            case "NSEFNO":
            case "NF":
                return NF;
            case "MCXCOMM":
            case "MCX":
                return MX;
            case "NSECURR":
                return RN;
            case "BSECASH":
            case "BSE":
                return BC;
            case "BSEFNO":
            case "BF":
            case "BSEFO":
                return BF;
            case "MCXCURR":
                return RM;
            case "BSECURR":
                return RB;
            case "WORLDINDICES":
                return WI;
        }
        return null;
    }

    /**
     * Takes the two-letter codes plus venue names; a venue name picks its cash or spot segment, so
     * "BSE" gives BC and "MCX" gives MX.
     */
    public static Exchanges fromShortString(String msg) {
        switch (msg) {
            case "NC":
            case "NSE":
                return NC;
            case "NF":
                return NF;
            case "RN":
                return RN;
            case "BC":
            case "BSE":
                return BC;
            case "BF":
                return BF;
            case "RB":
                return RB;
            case "NX":
            case "NCDEX":
                return NX;
            case "MX":
            case "MCX":
                return MX;
            case "RM":
                return RM;
            case "WI":
                return WI;
            // "Research" resolves to the same constant as "WI".
            case "Research":
                return WI;
        }
        return null;
    }

    /**
     * Maps a segment to the cash or spot one it groups with: BF gives BC, NF gives NC, NX gives MX
     * and RM gives RN. A null argument throws NullPointerException from the enum switch.
     */
    public static Exchanges getCashExchangeValue(Exchanges exchanges) {
        switch (exchanges) {
            case BC:
            case BF:
                return BC;
            case NC:
            case NF:
                return NC;
            case MX:
            case NX:
                return MX;
            case RM:
            case RN:
                return RN;
        }
        // RB, WI, NONE and any cash segment already listed pass through unchanged.
        return exchanges;
    }

    /**
     * Returns an exchange code, not an enum. For example "BSE FNO" gives index 4, then code 22
     * (BF). "MF" yields 5, which no constant carries. An unknown name leaves index at 0 and falls to
     * the default of 1. A null name throws, since nothing here catches it.
     */
    public static int getExchange(String exchangeName) {
        // Stays 0 when no label matches, which the second switch sends to its default.
        char index = 0;
        switch (exchangeName) {
            case "MF":
                index = 2;
                break;
            case "BC":
            case "BSE":
                index = 3;
                break;
            case "BF":
            case "BSEFO":
            case "BSE FNO":
                index = 4;
                break;
            case "WI":
                index = 11;
                break;
            case "NC":
            case "NSE":
                index = 5;
                break;
            case "NF":
            case "NSEFO":
            case "NSE FNO":
                index = 6;
                break;
            case "RN":
                index = 7;
                break;
            case "RM":
                index = 8;
                break;
            case "NX":
            case "NCDEX":
                index = 9;
                break;
            case "MX":
            case "MCX":
            case "MCX FO":
            case "MCXFO":
                index = 10;
                break;
            case "NCDEX FO":
            case "NCDEXFO":
                index = 12;
                break;
        }

        // Index 9 ("NX", "NCDEX") and index 12 ("NCDEX FO", "NCDEXFO") both end on 42, so spot and
        // futures NCDEX labels give the same code.
        int exchangeCode = 0;
        switch (index) {
            case 2:
                exchangeCode = 5;
                break;
            case 3:
                exchangeCode = 21;
                break;
            case 4:
                exchangeCode = 22;
                break;
            case 11:
                exchangeCode = 91;
                break;
            case 5:
                exchangeCode = 11;
                break;
            case 6:
                exchangeCode = 12;
                break;
            case 7:
                exchangeCode = 13;
                break;
            case 8:
                exchangeCode = 33;
                break;
            case 9:
                exchangeCode = 42;
                break;
            case 10:
                exchangeCode = 32;
                break;
            case 12:
                exchangeCode = 42;
                break;
            // The fallback 1 has no constant, so passing it to fromInteger yields null.
            default:
                exchangeCode = 1;
                break;
        }
        return exchangeCode;
    }

    // Maps the exchange label to an index first, then the index to the exchange code.
    public static short getExchangeNumber(String exch) {
        // Starts at -1 rather than 0 because 0 is the valid index for "MF"; -1 falls through to
        // the default of the second switch. Example: "MCX CURR" sets 23, then 23 returns 33 (RM).
        short exchnum = -1;
        try {
            switch (exch) {
                case "NSE FO":
                    exchnum = 10;
                    break;
                case "NSEFNO":
                    exchnum = 11;
                    break;
                case "NCDEXFO":
                    exchnum = 24;
                    break;
                case "MCX CURR":
                    exchnum = 23;
                    break;
                case "NSECURR":
                    exchnum = 14;
                    break;
                case "BC":
                    exchnum = 4;
                    break;
                case "BF":
                    exchnum = 16;
                    break;
                case "MF":
                    exchnum = 0;
                    break;
                case "MX":
                    exchnum = 6;
                    break;
                case "NC":
                    exchnum = 2;
                    break;
                case "NF":
                    exchnum = 8;
                    break;
                case "NX":
                    exchnum = 25;
                    break;
                case "RB":
                    exchnum = 20;
                    break;
                case "RM":
                    exchnum = 21;
                    break;
                case "RN":
                    exchnum = 13;
                    break;
                case "WI":
                    exchnum = 27;
                    break;
                case "BSE":
                    exchnum = 3;
                    break;
                case "FNO":
                    exchnum = 12;
                    break;
                case "MCX":
                    exchnum = 5;
                    break;
                case "NSE":
                    exchnum = 1;
                    break;
                case "BSEFO":
                    exchnum = 17;
                    break;
                case "MCXFO":
                    exchnum = 7;
                    break;
                case "NCDEX":
                    exchnum = 26;
                    break;
                case "NSEFO":
                    exchnum = 9;
                    break;
                case "NSE CURR":
                    exchnum = 15;
                    break;
                case "MCXCURR":
                    exchnum = 22;
                    break;
                case "BSE FO":
                    exchnum = 18;
                    break;
                case "BSEFNO":
                    exchnum = 19;
                    break;
            }
            // Several labels per segment converge here, for example "NSE FO", "NSEFNO", "FNO",
            // "NSEFO" and "NF" all return 12. The label sets differ from getExchange: "BSE FO" and
            // "BSEFNO" are accepted here while "BSE FNO" is not.
            switch (exchnum) {
                case 0:
                    return 5;
                case 1:
                case 2:
                    return 11;
                case 3:
                case 4:
                    return 21;
                case 5:
                case 6:
                case 7:
                    return 32;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    return 12;
                case 13:
                case 14:
                case 15:
                    return 13;
                case 16:
                case 17:
                case 18:
                case 19:
                    return 22;
                case 20:
                    return 23;
                case 21:
                case 22:
                case 23:
                    return 33;
                case 24:
                case 25:
                case 26:
                    return 42;
                case 27:
                    return 91;
                // Unknown labels return 0, not the 1 that getExchange uses, and fromInteger turns
                // 0 into NONE.
                default:
                    return 0;
            }
        } catch (NullPointerException e) {
            ExceptionLogger.logException(e);
            return 0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return 0;
        }
    }

    /**
     * A null argument throws NullPointerException from the String switch.
     */
    public static String getExchangefromShortString(String string) {
        // Maps a short code to a venue label. "RM" gives "MSEI", while "MX" and "MCXFO" give
        // "MCX". An unmatched code returns null.
        switch (string) {
            case "NC":
            case "NF":
            case "RN":
                return "NSE";
            case "NX":
            case "NCDEXFO":
                return "NCDEX";
            case "RM":
                return "MSEI";
            case "BC":
            case "BF":
            case "RB":
                return "BSE";
            case "WI":
                return "WI";
            case "MX":
            case "MCXFO":
                return "MCX";
        }
        return null;
    }

    /**
     * Counterpart of getCashExchangeValue for NSE and BSE only: NC and NF give NF, BC and BF give
     * BF. A null argument throws.
     */
    public static Exchanges getFNOExchangeValue(Exchanges exchanges) {
        switch (exchanges) {
            case BC:
            case BF:
                return BF;

            case NC:
            case NF:
                return NF;

        }
        // Every other segment, including MX and NX, is returned as given.
        return exchanges;
    }

    public int getValue() {
        return id;
    }

    /**
     * Returns 0 because only an int is written, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ordinal, which the Creator reads back with values(); adding or reordering
     * constants changes what a stored value decodes to.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(ordinal());

    }

    /**
     * Returns a mix of venue names and short codes: 11 gives "NSE" and 21 gives "BSE", while 12
     * gives "NF". Codes it does not list, such as 23 or 1000, return an empty string, not null.
     */
    public static String getExchangeName(int exchangeValue){
        String name;
        switch (exchangeValue) {
            case 5:
                name="MF";
                break;
            case 42:
                name="NX";
                break;
            case 11:

                name="NSE";
                break;
            case 12:
                name="NF";
                break;
            case 13:
                name="RN";
                break;
            case 32:
                name="MX";
                break;
            case 33:
                name="RM";
                break;
            case 22:
                name="BF";
                break;
            case 21:
                name="BSE";
                break;
            case 91:
                name="WI";
                break;
            default:
                name="";
                break;
        }
        return name;
    }

    /**
     * Like getExchangeName but returns short codes for 11 ("NC") and 21 ("BC"), and returns 51,
     * 52, 53 and 56 as their own digits. Unlisted codes, including 23, give an empty string.
     */
    public static String getExchangeShort(int exchangeValue){
        String name;
        switch (exchangeValue) {
            case 5:
                name="MF";
                break;
            case 42:
                name="NX";
                break;
            case 11:

                name="NC";
                break;
            case 12:
                name="NF";
                break;
            case 13:
                name="RN";
                break;
            case 32:
                name="MX";
                break;
            case 33:
                name="RM";
                break;
            case 22:
                name="BF";
                break;
            case 21:
                name="BC";
                break;
            case 91:
                name="WI";
                break;
            case 51:
                name="51";
                break;
            case 52:
                name="52";
                break;
            case 53:
                name="53";
                break;
            case 56:
                name="56";
                break;
            default:
                name="";
                break;
        }
        return name;
    }

    /**
     * Builds display labels; unmatched codes give an empty string.
     */
    public static String getExchangeString(int exchangeValue,boolean isNfo){
        String name;
        switch (exchangeValue) {
            case 5:
                name="MUTUAL FUND";
                break;
            case 42:
                name="NCDEX";
                break;
            case 11:

                name="NSE";
                break;
            case 12:
                // The flag alone picks the label for code 12: true gives "NSEFO", false gives
                // "FNO".
                name = isNfo ? "NSEFO":"FNO";
                break;
            case 13:
                name="NSE CURR";
                break;
            case 32:
                name="MCX";
                break;
            case 33:
                name="MSEI CURR";
                break;
            case 22:
                name="BSEFO";
                break;
            case 21:
                name="BSE";
                break;
            case 91:
                name="WORLD INDICES";
                break;
            default:
                name="";
                break;
        }
        return name;

    }

    /**
     * Groups codes by venue: 11, 12 and 13 all give "NSE", 21 and 22 give "BSE".
     */
    public static String getExchangeNameForAnalytics(int exchangeValue){
        String name;
        switch (exchangeValue) {
            case 11:

                name="NSE";
                break;
            case 12:
                name="NSE";
                break;
            case 13:
                name="NSE";
                break;
            // Only 33 maps to "MCX" here; 32 is not listed and so yields an empty string.
            case 33:
                name="MCX";
                break;
            case 22:
                name="BSE";
                break;
            case 21:
                name="BSE";
                break;
            default:
                name="";
                break;
        }
        return name;

    }

    /**
     * Returns null, not an empty string, for unlisted codes such as 5, 23 or 91.
     */
    public static String getOrderString(int exchangeValue) {
        switch (exchangeValue) {
            case 42:
                return "NCDEX";
            case 11:
                return "NSE";
            case 12:
                return "NSEFO";
            case 13:
                return "NSECURR";
            case 32:
                return "MCX";
            case 33:
                return "MSEICURR";
            case 22:
                return "BSEFO";
            case 21:
                return "BSE";
        }
        return null;
    }

    /**
     * Takes a short and lists five codes; every other value, including 11, 13 and 33, falls
     * through to "NSE".
     */
    public static String getMWString(short exchangeValue) {

        switch (exchangeValue) {
            case 42:
                return "NCDEX";
            case 32:
                return "MCX";
            case 21:
                return "BSE";
            case 22:
                return "BSEFO";
            case 12:
                return "NSEFO";
        }
        // Example: getMWString((short) 33) skips every case and returns "NSE".
        return "NSE";
    }
}
