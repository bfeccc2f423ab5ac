/*
 * Maps instrument type codes between enum constants, their text codes and short numeric ids. Each
 * constant carries its id and a one-element text array. The static lookups turn ints and strings
 * back into constants or ids, and fall back to None or 0 for anything unmatched. BZ and OC share
 * id 10, so the numeric lookup needs the exchange segment to tell them apart, and the string-to-id
 * lookup loses the difference.
 */
package market;

import app.enums.ExchangeSegment;

public enum InstrumentType {

    None(0, new String[] { "" }),
    FI(1, new String[] { "FI" }),
    FS(2, new String[] { "FS" }),
    OI(3, new String[] { "OI" }),
    OS(4, new String[] { "OS" }),
    FUTIRF(5, new String[] { "FUTIRF" }),
    FUTCUR(6, new String[] { "FUTCUR" }),
    OPTCUR(7, new String[] { "OPTCUR" }),
    FUTCOM(8, new String[] { "FUTCOM" }),
    BE(9, new String[] { "BE" }),
    BZ(10, new String[] { "BZ" }),
    ST(11, new String[] { "ST" }),
    T(12, new String[] { "T" }),
    XT(13, new String[] { "XT" }),
    P(14, new String[] { "P" }),
    Z(15, new String[] { "Z" }),
    ZP(16, new String[] { "ZP" }),
    MT(17, new String[] { "MT" }),
    /**
     * OC reuses BZ's id 10, so toValue() cannot tell the two apart. Turning OC into an id and back
     * yields BZ unless the segment is COMMODITY.
     */
    OC(10, new String[] { "OC" });

    /**
     * Every constant holds exactly one string, so index 0 is the only valid index.
     */
    private final String[] stringValues;
    private final int intValue;

    private InstrumentType(int intValue, String stringValues[]) {
        this.intValue = intValue;
        this.stringValues = stringValues;
    }

    /**
     * Any index other than 0 throws ArrayIndexOutOfBoundsException, since each array has one
     * element; None returns the empty string.
     */
    public String toStringValue(int idx) {
        return stringValues[idx];
    }

    public int toValue() {
        return intValue;
    }

    public String toStringValue() {
        return toStringValue(0);
    }

    /**
     * The segment matters only for id 10: COMMODITY gives OC, and any other segment, including
     * null, gives BZ. Ids outside 0 to 17 return None.
     */
    public static InstrumentType getInstrumetTypeFromInt(short idInt, ExchangeSegment segment) {
        switch (idInt) {
            case 0:
                return None;
            case 1:
                return FI;
            case 2:
                return FS;
            case 3:
                return OI;
            case 4:
                return OS;
            case 5:
                return FUTIRF;
            case 6:
                return FUTCUR;
            case 7:
                return OPTCUR;
            case 8:
                return FUTCOM;
            case 9:
                return BE;
            case 10:
                if (segment == ExchangeSegment.COMMODITY) {
                    return OC;
                }
                return BZ;
            case 11:
                return ST;
            case 12:
                return T;
            case 13:
                return XT;
            case 14:
                return P;
            case 15:
                return Z;
            case 16:
                return ZP;
            case 17:
                return MT;
        }
        return None;
    }

    /**
     * Matching is exact and case-sensitive, so "fi" returns None rather than FI. Unmatched text
     * also returns None, and a null argument throws NullPointerException from the string switch.
     */
    public static InstrumentType getInstrumetTypeFromString(String idString) {
        InstrumentType result = None;
        switch (idString) {

            case "":
                result = None;
                break;
            case "FI":
                result = FI;
                break;
            case "FS":
                result = FS;
                break;
            case "OI":
                result = OI;
                break;
            case "OS":
                result = OS;
                break;
            case "FUTIRF":
                result = FUTIRF;
                break;
            case "FUTCUR":
                result = FUTCUR;
                break;
            case "OPTCUR":
                result = OPTCUR;
                break;
            case "FUTCOM":
                result = FUTCOM;
                break;
            case "BE":
                result = BE;
                break;
            case "BZ":
                result = BZ;
                break;
            case "ST":
                result = ST;
                break;
            case "T":
                result = T;
                break;
            case "XT":
                result = XT;
                break;
            case "P":
                result = P;
                break;
            case "Z":
                result = Z;
                break;
            case "ZP":
                result = ZP;
                break;
            case "MT":
                result = MT;
                break;
            case "OC":
                result = InstrumentType.OC;
                break;
        }

        return result;
    }

    /**
     * The text is upper-cased first, so "fi" gives 1. The result is a short id rather than a
     * constant: BZ and OC both give 10, and empty or unknown text gives 0, the same as None. A
     * null argument throws NullPointerException at toUpperCase.
     */
    public static short getInstrumetTypeFromStringType(String idString) {
        short result = 0;
        switch (idString.toUpperCase()) {
            case "FI":
                result = 1;
                break;
            case "FS":
                result = 2;
                break;
            case "OI":
                result = 3;
                break;
            case "OS":
                result = 4;
                break;
            case "FUTIRF":
                result = 5;
                break;
            case "FUTCUR":
                result = 6;
                break;
            case "OPTCUR":
                result = 7;
                break;
            case "FUTCOM":
                result = 8;
                break;
            case "BE":
                result = 9;
                break;
            case "BZ":
                result = 10;
                break;
            case "ST":
                result = 11;
                break;
            case "T":
                result = 12;
                break;
            case "XT":
                result = 13;
                break;
            case "P":
                result = 14;
                break;
            case "Z":
                result = 15;
                break;
            case "ZP":
                result = 16;
                break;
            case "MT":
                result = 17;
                break;
            case "OC":
                result = 10;
                break;
        }

        return result;
    }
}
