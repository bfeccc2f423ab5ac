/*
 * Maps a fixed set of master constants to numeric ids and to several string spellings, in both
 * directions. Each constant holds one int id, read back by getValue. The static lookups convert
 * between constants, ids and strings through separate switch tables, so an id or string known to
 * one table can be absent from another. A lookup that misses returns null, an empty string, a
 * default id or a fixed string, depending on the method. The enum is also Parcelable: it is
 * written as its ordinal and rebuilt by CREATOR from the values array.
 */
package com.zenmera.genericmodule.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public  enum  Masters implements Parcelable {
    /**
     * Each constant's argument is its id. All ids here are distinct, so an id names at most one
     * constant, which the reverse lookups rely on.
     */
    MF(5),NC(11),NF(12),RN(13),BC(21),BF(22),MX(32),RM(33),NX(42),
    WI(91),NONE(1000),CM(100),HM(101), NEWS(3016),AMC(51),SCHEME(52),
    KEYWORDS(56),RESEARCH(53),HAMMBURGERMANU(61),SKRESEARCH(104),
    SPLITORDERNF(122),SPLITORDERBF(222),SPLITORDERMX(322),
    SPLITORDERRN(132),SURVELLIENCE_MASTER(106),BSM(107);
    /**
     * Set once by the constructor and returned by getValue; it is the int that the id-based static
     * methods below take as input.
     */
    private final int master_id;
    Masters(int i){
        master_id = i;
    }

    /**
     * Folds paired constants onto one member: NF or NC gives NC, BC or BF gives BC, and RN or RM
     * gives RN. Any other constant comes back unchanged, for example NF (12) yields NC (11) and MX
     * stays MX. A null argument throws NullPointerException at the switch, as switching on a null
     * enum does.
     */
    public static Masters getCashMasterIDValue(  Masters master_id) {
        switch (master_id) {
            case NF:
            case NC:
                master_id = NC;
                break;
            case BC:
            case BF:
                master_id = BC;
                break;
            case RN:
            case RM:
                master_id = RN;
                break;
        }
        return master_id;
    }

    /**
     * Same folding as getCashMasterIDValue but toward the other member of each pair: NC gives NF
     * and BC gives BF. RN and RM have no case here, so RM returns RM unchanged.
     */
    public static Masters getFNOMasterIDValue(  Masters master_id) {
        switch (master_id) {
            case NF:
            case NC:
                master_id = NF;
                break;
            case BC:
            case BF:
                master_id = BF;
                break;
        }
        return master_id;
    }


    public int getValue() {
        return master_id;
    }
    /**
     * Reverse of getValue through an explicit table rather than a scan of values(). Both 0 and
     * 1000 map to NONE, so getValue of the result is not always the input (0 becomes 1000). Any id
     * without a case returns null, so callers must check for null.
     */
    public static Masters fromInteger(int value){
        switch(value){
            case 0: return NONE;
            case 1000: return NONE;
            case 11: return NC;
            case 12: return NF;
            case 13: return RN;
            case 21: return BC;
            case 22: return BF;
            case 32: return MX;
            case 33: return RM;
            case 42: return NX;
            case 91: return WI;
            case 100: return CM;
            case 101: return HM;
            case 3016: return NEWS;
            case 122: return SPLITORDERNF;
            case 222: return SPLITORDERBF;
            case 322: return SPLITORDERMX;
            case 132: return SPLITORDERRN;
            case 51: return AMC;
            case 52: return SCHEME;
            case 53: return RESEARCH;
            case 56: return KEYWORDS;
            case 61: return HAMMBURGERMANU;
            case 106: return SURVELLIENCE_MASTER;
            case 104: return SKRESEARCH;

        }
        return null;
    }

    /**
     * Matches exact, case-sensitive names: RESEARCH is reached only through the mixed-case
     * "Research", and "RESEARCH" returns null. Unknown names return null. A null argument throws
     * NullPointerException, because a String switch calls hashCode on it.
     */
    public static Masters fromShortString(String shortString) {
        switch (shortString) {
            case "NC": return NC;
            case "RN": return RN;
            case "NF": return NF;
            case "BC": return BC;
            case "BF": return BF;
            case "MX": return MX;
            case "RM": return RM;
            case "NX": return NX;
            case "WI": return WI;
            case "CM": return CM;
            case "HM": return HM;
            case "NEWS": return NEWS;
            case "SCHEME": return SCHEME;
            case "Research": return RESEARCH;
            case "AMC": return AMC;
            case "KEYWORDS": return KEYWORDS;
        }
        return null;
    }

    /**
     * Accepts several spellings per constant. For example "NSEFNO" and "NSEFO" both give NF, "BSE"
     * and "BSECASH" both give BC, and "MCX" and "MCXCOMM" both give MX. Unmatched strings return
     * null, and null input throws.
     */
    public static Masters fromReportString(String value) {
        switch (value) {
            case "NSEFNO":
            case "NSEFO": return NF;
            case "NSECASH": return NC;
            case "NSECURR": return RN;
            case "BSE": return BC;
            case "BSECASH": return BC;
            case "BSEFNO":
            case "BSEFO": return BF;
            case "MCX": return MX;
            case "MCXCOMM": return MX;
            case "MCXCURR": return RM;
            case "NCDEXCOMM": return NX;
            case "NCDEX": return NX;
            case "NSE": return NC;
            case "WORLDINDICES": return WI;
            case "NEWS" : return NEWS;
            case "KEYWORDS": return KEYWORDS;
            case "SCHEME" : return SCHEME;
            case "AMC": return AMC;
        }
        return null;
    }

    /**
     * Narrower than fromReportString: it takes the combined long forms plus "NCCURR", "CM" and
     * "HM", which fromReportString lacks. Short forms such as "NSEFO" or "BSE" return null here.
     */
    public static Masters fromLongString(String value) {
        switch (value) {
            case "NCCURR": return RN;
            case "NSECURR": return RN;
            case "CM":return CM;
            case "HM":return HM;
            case "NSECASH": return NC;
            case "NSEFNO": return NF;
            case "BSECASH": return BC;
            case "BSEFNO": return BF;
            case "MCXCURR": return RM;
            case "MCXCOMM": return MX;
            case "NCDEXCOMM": return NX;
            case "WORLDINDICES": return WI;
            case "NEWS" : return NEWS;
            case "KEYWORDS": return KEYWORDS;
            case "SCHEME": return SCHEME;
            case "AMC":   return AMC;
        }
        return null;
    }



    /**
     * Returns an int id rather than a constant. It accepts spaced and unspaced variants, so "NSE
     * FNO" and "NSEFO" both give 12 and "MCX FO" gives 32. Unknown names fall to the default 1,
     * which no constant carries, so fromInteger(getMaster(x)) is null for those names.
     */
    public static int getMaster(String mastername) {
        switch (mastername) {
            case "CM": return 100;
            case "HM": return 101;
            case "MF": return 5;
            case "NSE FNO":
            case "NSEFO": return 12;
            case "BSEFO":
            case "BSE FNO": return 22;
            case "MX":
            case "MCX":
            case "MCXFO":
            case "MCX FO": return 32;
            case "NX":
            case "NCDEX":
            case "NCDEX FO":
            case "NCDEXFO": return 42;
            case "NEWS": return 3016;
            case "AMC": return 51;
            case "SCHEME": return 52;
            case "WI": return 91;
            case "HAMBMENU": return 61;
            case "KEYWORDS": return 56;
            case "BSE": return 21;
            case "NSE": return 11;

            default: return 1;

        }
    }

    /**
     * A broader name-to-id table than getMaster, returning a short. It accepts the constant names
     * along with long and spaced variants; for example "FNO", "NSEFNO" and "NF" all give 12.
     * Unknown names return 0, which fromInteger maps to NONE rather than null.
     */
    public static short getMasterID(String mastername) {
        switch (mastername) {
            case "AMC":
                return 51;
            case "CM":
                return 100;
            case "HM":
                return 101;
            case "MF":
                return 5;
            case "NC":
                return 11;
            case "NSE FO":
            case "NSEFO":
            case "NSEFNO":
            case "FNO":
            case "NF":
                return 12;
            case "NSE CURR":
            case "NSECURR":
            case "RN":
                return 13;
            case "BC":
                return 21;
            case "RB":
                return 23;
            case "BF":
            case "BSEFO":
            case "BSE FNO":
            case "BSEFNO":
                return 22;
            case "NCDEXFO":
            case "NCDEX":
            case "NX":
                return 42;
            case "MCXFO":
            case "MX":
                return 32;
            case "MCX CURR":
            case "MCXCURR":
            case "RM":
                return 33;
            case "NEWS":
                return 3016;
            case "WI":
                return 91;
            case "HAMBMENU":
                return 61;
            case "KEYWORDS":
                return 56;
            case "SPLITORDERNF":
                return 122;
            case "SPLITORDERBF":
                return 222;
            case "SPLITORDERRN":
                return 132;
            case "SPLITORDERMX":
                return 322;

            case "MCX":
                return 32;

            case "RESEARCH":
                return 53;

            case "SKRESEARCH":
                return 104;

            case "SURVELLIENCE_MASTER":
                return 106;

            case "SCHEME" : return 52;

            default:
                return 0;

        }
    }

    /**
     * Groups short codes under a shared name by case fall-through: BC, RB and BF all return "BSE",
     * and NF, NC and RN return "NSE". Codes without a case return null, and a null argument
     * throws.
     */
    public static String getMasterNamefromShortString(String mastername) {
        switch (mastername) {
            case "BC":

            case "RB":
            case "BF":
                return "BSE";
            case "NX":

            case "NCDEXFO":
                return "NCDEX";
            case "MX":

            case "RM":
                return "MSEI";
            case "NF":
            case "NC":

            case "RN":
                return "NSE";

            case "WI":
                return "WI";
            case "MCXFO":
                return "MCX";
        }
        return null;
    }

    /**
     * Uses fall-through so neighbouring ids share a name: 21 and 22 both give "BSE", and 11, 12
     * and 13 all give "NSE". Any unlisted id keeps the initial empty string, so the result is
     * never null.
     */
    public static String getMasterNameForAnalytics(int masterID){
        String analyticName = "";
        switch (masterID){
            case 21:
            case 22:
                analyticName = "BSE";
                break;
            case 33:
                analyticName = "MCX";
                break;
            case 11:
            case 12:
            case 13:
                analyticName = "NSE";

        }

        return analyticName;
    }

    /**
     * Returns a mixed naming scheme for an int id. Ids 11 and 21 give the longer names "NSE" and
     * "BSE", while the others give the constant's own name, for example 12 gives "NF". Unknown ids
     * reach the default and return an empty string, never null.
     */
    public static String getMasterName(int masterID) {
        String string = "";
        switch (masterID){
            case 56:
                string = "KEYWORDS";
                break;
            case 3016:
                string = "NEWS";
                break;
            case 100:
                string = "CM";
                break;
            case 101:
                string = "HM";
                break;
            case 91:
                string = "WI";
                break;
            case 52:
                string = "SCHEME";
                break;
            case 51:
                string = "AMC";
                break;

            case 11:
                string = "NSE";
                break;
            case 12:
                string = "NF";
                break;
            case 13:
                string = "RN";
                break;
            case 5:
                string = "MF";
                break;
            case 21:
                string = "BSE";
                break;
            case 22:
                string = "BF";
                break;
            case 32:
                string = "MX";
                break;
            case 33:
                string = "RM";
                break;
            case 42:
                string = "NX";
                break;
            case 53:
                string = "RESEARCH";
                break;
            default:
                string = "";
        }
        return string;
    }

    /**
     * Produces longer, space-separated labels, for example 3016 gives "NEWS MASTER" and 13 gives
     * "NSE CURR". Unlike getMasterName it has a label for 104 but none for 56's neighbours beyond
     * those listed. Unknown ids return an empty string.
     */
    public static String getMasterString(int masterID) {
        String string = "";
        switch (masterID){
            case 56:
                string = "KEYWORDS";
                break;
            case 3016:
                string = "NEWS MASTER";
                break;
            case 100:
                string = "COMPANY MASTER";
                break;
            case 101:
                string = "HOLIDAY MASTER";
                break;
            case 91:
                string = "WORLD INDICES";
                break;
            case 52:
                string = "SCHEME";
                break;
            case 104:
                string = "SK RESEARCH";
                break;

            case 51:
                string = "AMC";
                break;
            case 11:
                string = "NSE";
                break;
            case 12:
                string = "FNO";
                break;
            case 13:
                string = "NSE CURR";
                break;
            case 5:
                string = "MUTUAL FUND";
                break;
            case 21:
                string = "BSE";
                break;
            case 22:
                string = "BSE FNO";
                break;
            case 32:
                string = "MCX";
                break;
            case 33:
                string = "MSEI CURR";
                break;
            case 42:
                string = "NCDEX";
                break;
            case 53:
                string = "RESEARCH";
                break;
            default:
                string = "";
        }
        return string;
    }

    /**
     * Close to getMasterName but a different set: it adds 61 as "HAMBMENU" and has no case for 56,
     * 52, 51 and 53, which therefore return an empty string here.
     */
    public static String getMastersName(int masterID) {
        String string = "";
        switch (masterID){
            case 3016:
                string = "NEWS";
                break;
            case 100:
                string = "CM";
                break;
            case 101:
                string = "HM";
                break;
            case 91:
                string = "WI";
                break;
            case 61:
                string = "HAMBMENU";
                break;
            case 11:
                string = "NSE";
                break;
            case 12:
                string = "NF";
                break;
            case 13:
                string = "RN";
                break;
            case 5:
                string = "MF";
                break;
            case 21:
                string = "BSE";
                break;
            case 22:
                string = "BF";
                break;
            case 32:
                string = "MX";
                break;
            case 33:
                string = "RM";
                break;
            case 42:
                string = "NX";
                break;
            default:
                string = "";
        }
        return string;
    }

    /**
     * Takes a short id. Five ids have their own string, and every other id, including 11 and any
     * unknown value, falls through to "NSE". The method therefore never returns null.
     */
    public static String getMWString(short MASTERID) {
        switch (MASTERID) {
            case 12:
                return "NSEFO";
            case 32:
                return "MCX";
            case 42:
                return "NCDEX";
            case 21:
                return "BSE";
            case 22:
                return "BSEFO";
        }
        return "NSE";
    }


    /**
     * Gives the same strings as getMWString for that method's five ids and adds 13, 33 and 11. An
     * unlisted id returns null here instead of a default string.
     */
    public static String getOrderString(int MASTERID) {
        switch (MASTERID) {
            case 12:
                return "NSEFO";
            case 32:
                return "MCX";
            case 42:
                return "NCDEX";
            case 21:
                return "BSE";
            case 22:
                return "BSEFO";
            case 13:
                return "NSECURR";
            case 33:
                return "MSEICURR";
            case 11:
                return "NSE";

        }
        return null;
    }

    /**
     * The widest id-to-name table. For most listed ids it returns a name that getMasterID maps
     * back to the same id, for example 12 gives "NF" and "NF" gives 12. Unlisted ids return an
     * empty string.
     */
    public static String getMasterIDShort(int masterID) {
        String string = "";
        switch (masterID){
            case 5:
                string = "MF";
                break;
            case 11:
                string = "NC";
                break;
            case 12:
                string = "NF";
                break;
            case 13:
                string = "RN";
                break;
            case 21:
                string = "BC";
                break;
            case 22:
                string = "BF";
                break;
            case 32:
                string = "MX";
                break;
            case 33:
                string = "RM";
                break;
            case 42:
                string = "NX";
                break;
            case 56:
                string = "KEYWORDS";
                break;
            case 51:
                string = "AMC";
                break;
            case 52:
                string = "SCHEME";
                break;

            case 53:
                string = "RESEARCH";
                break;

            case 106:
                string = "SURVELLIENCE_MASTER";
                break;
            case 91:
                string = "WI";
                break;
            case 100:
                string = "CM";
                break;
            case 101:
                string = "HM";
                break;
            case 104:
                string = "SKRESEARCH";
                break;

            case 3016:
                string = "NEWS";
                break;

            case 122:
                string = "SPLITORDERNF";
                break;

            case 222:
                string = "SPLITORDERBF";
                break;
            case 132:
                string = "SPLITORDERRN";
                break;
            case 322:
                string = "SPLITORDERMX";
                break;

            case 107:
                string = "BANTOTRADE";
                break;

            case 61:
                string = "HAMBMENU";
                break;
        }
        return string;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    // Parceled by ordinal, so the constant order must stay fixed
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    /**
     * Required by Parcelable. createFromParcel reads the int that writeToParcel wrote and indexes
     * values() with it, so a value outside the array's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Parcelable.Creator<Masters> CREATOR = new Parcelable.Creator<Masters>() {
        public Masters createFromParcel(Parcel in) {
            return Masters.values()[in.readInt()];
        }

        // Returns an array of the requested size with every slot null, for Parcel to fill when it
        // reads typed arrays.
        public Masters[] newArray(int size) {
            return new Masters[size];
        }
    };



}
