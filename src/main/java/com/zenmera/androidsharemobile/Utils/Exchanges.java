/*
 * Maps between numeric exchange and segment codes, the string spellings used for them, and the
 * enum constants, and lets a constant be carried inside an Android Parcel. Each constant holds an
 * integer id, which getValue returns. The static converters take a string or int and return a
 * constant, a numeric code or a label, and each has its own result for unknown input: null, 0, 1,
 * "NSE" or an empty string. The numeric codes produced from strings are the ids of segment
 * constants such as NC (11) and NF (12), so a string can become a code and then a label again; for
 * example, "NSEFNO" gives 12 and getExchangeShort(12) gives "NF". Parceling writes the ordinal
 * rather than the id, so the declaration order of the constants is part of the parceled form.
 */
package com.zenmera.androidsharemobile.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ExceptionLogger;

/**
 * Ids are not unique: NF and NSEFO both carry 12, so getValue alone cannot tell them apart.
 */
public enum Exchanges implements Parcelable {
    GE(0),
    NSE(1),
    BSE(2),
    MCX(3),
    NCDEX(4),
    MF(5),
    GLOBAL(9),
    NC(11),
    NF(12),
    RN(13),
    BC(21),
    BF(22),
    RB(23),
    MX(32),
    RM(33),    ////Currency Segment
    NX(42),
    WI(91),
    NONE(1000),
    /**
     * Shares id 12 with NF; fromInteger(12) resolves to NF, and only fromLongString ("NF" or
     * "NSEFO") returns this constant.
     */
    NSEFO(12),
    IBC(211),
    INC(111),
    IRN(131),
    IMX(321),
    INX(421),
    CM(100),
    HM(101),
    NEWS(3016);

    /**
     * Numeric code for the constant, as returned by getValue; it is separate from ordinal(), which
     * is used for parceling.
     */
    private final int id;

    Exchanges(int id) {
        this.id = id;
    }

    /**
     * Resolves a numeric code to a constant by explicit cases rather than by scanning id, so it
     * does not always invert getValue: GE, GLOBAL and NSEFO are never returned, and any code
     * without a case yields null.
     */
    public static Exchanges fromInteger(int x) {
        switch (x) {
            // Code 0 and code 1000 both resolve to NONE.
            case 0:
                return NONE;
            case 1:
                return NSE;
            case 2:
                return BSE;
            case 3:
                return MCX;
            case 4:
                return NCDEX;
            case 5:
                return MF;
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
                return RM;   ////Currency Segment
            case 42:
                return NX;
            case 91:
                return WI;
            case 1000:
                return NONE;
            case 211:
                return IBC;
            case 111:
                return INC;
            case 131:
                return IRN;
            case 321:
                return IMX;
            case 421:
                return INX;
            case 100:
                return CM;
            case 101:
                return HM;
            case 3016:
                return NEWS;
        }
        return null;
    }


    /**
     * Converts exchange or segment spellings to the numeric segment code, with several aliases per
     * code. For example, "NSE" and "NC" both give 11, and "FNO" gives 12. The result is a short
     * because every returned code is small.
     */
    public static short getExchangeNumber(final String exchange) {
        try {
            // A null argument makes the string switch throw NullPointerException; the catch below
            // logs it, and the method then falls through to return 0.
            switch (exchange) {
                case "NSE":
                case "NC":
                    return 11;
                case "BSE":
                case "BC":
                    return 21;
                case "NF":
                case "NSEFO":
                case "NSE FO":
                case "NSEFNO":
                case "FNO":
                    return 12;
                case "RN":
                case "NSECURR":
                case "NSE CURR":
                    return 13;
                case "BF":
                    return 22;
                case "RB":
                    return 23;
                case "RM":
                case "MCXCURR":
                case "MCX CURR":
                    return 33;
                case "MF":
                    return 5;
                case "MCX":
                case "MX":
                case "MCXFO":
                    return 32;
                case "NX":
                case "NCDEX":
                case "NCDEXFO":
                    return 42;

                case "WI":
                    return 91;
                case "CM":
                    return 100;
                case "HM":
                    return 101;
                case "NEWS":
                    return 3016;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // 0 is the result for null and for any spelling not listed, so callers cannot tell those
        // cases apart.
        return 0;
    }


    /**
     * Matches the exact short segment or exchange code to its constant. Here "NC" gives NC (id
     * 11), whereas fromLongString("NC") gives NSE (id 1). MF and unknown strings give null, and a
     * null argument throws NullPointerException from the switch.
     */
    public static Exchanges fromShortString(final String s) {

        switch (s) {
            case "NSE":
                return NSE;
            case "BSE":
                return BSE;
            case "MCX":
                return MCX;
            case "NCDEX":
                return NCDEX;
            case "NC":
                return NC;
            case "NF":
                return NF;
            case "RN":
                return RN;
            case "BC":
                return BC;
            case "BF":
                return BF;
            case "RB":
                return RB;
            case "MX":
                return MX;
            case "RM":
                return RM;
            case "NX":
                return NX;
            case "WI":
            // "Research" is accepted as an alias for the world-indices constant.
            case "Research":
                return WI;
            case "CM":
                return CM;
            case "HM":
                return HM;
            case "NEWS":
                return NEWS;

        }
        return null;
    }

    /**
     * Resolves long segment names such as "NSECASH" or "MCXCOMM" to segment constants, and also
     * accepts some short forms. Unmatched input returns null.
     */
    public static Exchanges fromLongString(final String s) {

        switch (s) {
            case "MF":
                return MF;
            // Bare exchange names map to the exchange constants (NSE id 1, BSE id 2), not to the
            // cash segments.
            case "NSE":
            case "NC":
                return NSE;
            case "BC":
            case "BSE":
                return BSE;
            case "MCX":
                return MCX;
            case "NCDEX":
                return NCDEX;
            case "NSECASH":
                return NC;
            // "NSEFNO" gives NF while "NF" and "NSEFO" give NSEFO; both constants carry id 12.
            case "NSEFNO":
                return NF;
            case "NF":
                return NSEFO;
            case "NSEFO":
                return NSEFO;
            case "NSECURR":
                return RN;
            case "BSECASH":
                return BC;
            case "BSEFNO":
                return BF;
            case "BSECURR":
                return RB;
            case "MCXCOMM":
                return MX;
            case "MCXCURR":
                return RM;   ////Currency Segment
            case "NCDEXCOMM":
                return NX;
            case "WORLDINDICES":
                return WI;
            // Both "NSECURR" and "NCCURR" land on RN.
            case "NCCURR":
                return RN;   ////Currency Segment
            case "CM":
                return CM;
            case "HM":
                return HM;
            case "NEWS":
                return NEWS;
        }
        return null;
    }


    /**
     * Like fromLongString, but bare exchange names resolve to their cash or commodity segment. For
     * example, "NSE" gives NC (11) and "MCX" gives MX (32), so the result always has a segment id.
     * Unknown strings give null.
     */
    public static Exchanges fromReportString(final String s) {

        switch (s) {
            case "MF":
                return MF;
            case "NSE":
                return NC;
            case "BSE":
                return BC;
            case "MCX":
                return MX;
            case "NCDEX":
                return NX;
            case "NSECASH":
                return NC;
            case "NSEFNO":
                return NF;
            case "NSECURR":
                return RN;
            case "BSECASH":
                return BC;
            case "BSEFNO":
                return BF;
            case "BSECURR":
                return RB;
            case "MCXCOMM":
                return MX;
            case "MCXCURR":
                return RM;
            case "NCDEXCOMM":
                return NX;
            case "WORLDINDICES":
                return WI;
            case "NSEFO":
                return NF;
            case "NEWS":
                return NEWS;
        }
        return null;
    }

    /**
     * Turns a numeric segment code into the name used for orders. Only the seven listed codes are
     * covered, and anything else, including 22 and 5, returns null.
     */
    public static String getOrderString(int value) { // Ex.NSE, NSEFO, NSECURR
        switch (value) {
            case 11:
                return "NSE";
            case 12:
                return "NSEFO";
            case 13:
                return "NSECURR";
            case 21:
                return "BSE";
            case 32:
                return "MCX";
            // Code 33 produces "MSEICURR", not an MCX-based name.
            case 33:
                return "MSEICURR";
            case 42:
                return "NCDEX";
        }
        return null;
    }


    /**
     * Returns the name used for a segment code, with "NSE" as the default. Codes 13 and 33 have no
     * case and therefore also come back as "NSE".
     */
    public static String getMWString(short value) { // Ex.NSE, NSEFO, BSE
        switch (value) {
            case 11:
                return "NSE";
            case 12:
                return "NSEFO";
            case 21:
                return "BSE";
            case 32:
                return "MCX";
            case 42:
                return "NCDEX";
        }
        return "NSE";
    }

    /**
     * Returns the constructor id, which is the numeric code the static converters work with.
     */
    public int getValue() {
        return id;
    }

    /**
     * Converts a display or short name to its numeric segment code. Unlike getExchangeNumber,
     * unknown names return 1 instead of 0, and a null argument is not caught, so the
     * NullPointerException reaches the caller.
     */
    public static int getExchange(String exchange) {
        // Default used when no case matches; for example, "NC" or "XYZ" both return 1.
        int intExchange = 1;
        switch (exchange) {
            case "NSE":
                intExchange = 11;
                break;
            case "NSE FNO":
            case "NSEFO":
                intExchange = 12;
                break;
            case "BSE":
                intExchange = 21;
                break;
            case "MCX":
            case "MX":
            case "MCX FO":
            case "MCXFO":
                intExchange = 32;
                break;
            case "NCDEX":
            case "NX":
            case "NCDEX FO":
            case "NCDEXFO":
                intExchange = 42;
                break;
            case "MF":
                intExchange = 5;
                break;
            case "WI":
                intExchange = 91;
                break;

            case "CM":
                intExchange = 100;
                break;
            case "HM":
                intExchange = 101;
                break;
            case "NEWS":
                intExchange = 3016;
                break;
            case "RN":   ////Currency Segment
                intExchange = 13;
                break;
            case "RM":
                intExchange = 33;
                break;
        }
        return intExchange;
    }

    /**
     * Gives a human-readable label for a numeric code, such as 12 giving "FNO" and 5 giving
     * "MUTUAL FUND". Codes without a case return the empty string set below.
     */
    public static String getExchangeString(int intExchange) { // Ex.NSE, FNO, NSE CURR

        String strExchange = "";

        switch (intExchange) {
            case 11:
                strExchange = "NSE";
                break;
            case 12:
                strExchange = "FNO";
                break;
            case 13:
                strExchange = "NSE CURR";
                break;
            case 21:
                strExchange = "BSE";
                break;
            case 22:
                strExchange = "BSE FNO";
                break;
            case 32:
                strExchange = "MCX";
                break;
            case 33:
                strExchange = "MSEI CURR";
                break;
            case 42:
                strExchange = "NCDEX";
                break;
            case 5:
                strExchange = "MUTUAL FUND";
                break;
            case 91:
                strExchange = "WORLD INDICES";
                break;
            case 100:
                strExchange = "COMPANY MASTER";
                break;
            case 3016:
                strExchange = "NEWS MASTER";
                break;
            case 101:
                strExchange = "HOLIDAY MASTER";
                break;
        }
        return strExchange;
    }

    /**
     * Gives a short name for a code, but 11 and 21 return the exchange names "NSE" and "BSE"
     * rather than "NC" and "BC" as getExchangeShort does. Unlisted codes return an empty string.
     */
    public static String getExchangeName(int exchange) {
        String exchangeString = "";
        switch (exchange) {
            case 11:
                exchangeString = "NSE";
                break;
            case 12:
                exchangeString = "NF";
                break;
            case 21:
                exchangeString = "BSE";
                break;
            case 22:
                exchangeString = "BF";
                break;
            case 32:
                exchangeString = "MX";
                break;
            case 42:
                exchangeString = "NX";
                break;
            case 5:
                exchangeString = "MF";
                break;
            case 91:
                exchangeString = "WI";
                break;
            case 100:
                exchangeString = "CM";
                break;
            case 3016:
                exchangeString = "NEWS";
                break;
            case 101:
                exchangeString = "HM";
                break;
            case 13:            ////Currency Segment
                exchangeString = "RN";
                break;
            case 33:
                exchangeString = "RM";
                break;
        }

        return exchangeString;
    }

    /**
     * Collapses segment codes into an exchange label: 11, 12 and 13 all give "NSE", 21 gives "BSE"
     * and 33 gives "MCX". Every other code, including 22, 32 and 42, returns an empty string.
     */
    public static String getExchangeNameForAnalytics(int exchange) {
        String exchangeString = "";

        switch (exchange) {
            case 11:
            case 12:
            case 13:
                exchangeString = "NSE";
                break;
            case 21:
                exchangeString = "BSE";
                break;
            case 33:
                exchangeString = "MCX";
                break;

        }

        return exchangeString;
    }

    /**
     * Maps a segment code string to the name of its parent exchange, so "NF" gives "NSE" and "RM"
     * gives "MSEI". Unlisted strings return null, and a null argument throws from the switch.
     */
    public static String getExchangefromShortString(String exchange) {

        switch (exchange) {
            case "NC":
            case "NF":
            case "RN":
                return "NSE";

            case "BC":
            case "BF":
            case "RB":
                return "BSE";
            case "RM":
                return "MSEI";
            case "NX":
            case "NCDEXFO":
                return "NCDEX";
            case "MX":
            case "MCXFO":
                return "MCX";
            case "WI":
                return "WI";
        }
        return null;
    }


    /**
     * Inverse of getExchangeNumber for segment codes. For example, getExchangeNumber("NSE") gives
     * 11 and getExchangeShort(11) gives "NC". Unknown codes return an empty string.
     */
    public static String getExchangeShort(int exchange) {
        String exchangeString = "";
        switch (exchange) {
            case 11:
                exchangeString = "NC";
                break;
            case 12:
                exchangeString = "NF";
                break;
            case 13:  ////Currency Segment
                exchangeString = "RN";
                break;
            case 21:
                exchangeString = "BC";
                break;
            case 22:
                exchangeString = "BF";
                break;
            case 32:
                exchangeString = "MX";
                break;
            case 33:  ////Currency Segment
                exchangeString = "RM";
                break;
            case 42:
                exchangeString = "NX";
                break;
            case 5:
                exchangeString = "MF";
                break;
            case 91:
                exchangeString = "WI";
                break;
            case 100:
                exchangeString = "CM";
                break;
            case 101:
                exchangeString = "HM";
                break;
            case 3016:
                exchangeString = "NEWS";
                break;
        }
        return exchangeString;
    }

    /**
     * Swaps a cash segment for its F&O partner, so NC gives NF and BC gives BF. F&O input is
     * returned as is, and any other constant passes through unchanged. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static Exchanges getFNOExchangeValue(Exchanges exchanges) {
        switch (exchanges) {
            case NC:
            case NF:
                return NF;
            case BC:
            case BF:
                return BF;
        }

        return exchanges;
    }

    /**
     * Reverse pairing of getFNOExchangeValue: NC and NF give NC, and BC and BF give BC. Constants
     * without a case are returned unchanged.
     */
    public static Exchanges getCashExchangeValue(Exchanges exchanges) {
        switch (exchanges) {
            case NC:
            case NF:
                return NC;
            case BC:
            case BF:
                return BC;
            // Both currency segments collapse to RN.
            case RN:    ////Currency Segment
            case RM:
                return RN;
        }

        return exchanges;
    }


    /**
     * Part of the Parcelable contract; 0 means the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents() // redundant function for Parcelable
    {
        return 0;
    }

    /**
     * Writes only the ordinal; readExchange indexes values() with it, so reordering, inserting or
     * removing constants changes what an already-written parcel reads back as.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ordinal());
    }

    // method to read parcel to enum and return Exchange
    public static final Creator<Exchanges> CREATOR = new Creator<Exchanges>() {
        @Override
        public Exchanges createFromParcel(Parcel parcel) {
            // Android locates this creator through the static CREATOR field to rebuild the
            // constant from a parcel.
            return readExchange(parcel);
        }

        @Override
        public Exchanges[] newArray(int size) {
            return createExchangeArray(size);
        }

        public Exchanges readExchange(Parcel parcel) // read Exchange
        {
            // An int outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
            return Exchanges.values()[parcel.readInt()]; // return corresponding value
        }

        public Exchanges[] createExchangeArray(int size) // create array of Exchanges
        {
            // The array comes back with every element null; the Parcel fills it in.
            return new Exchanges[size];
        }


    };
}
