/*
 * Defines a fixed set of master constants, each carrying an integer id, along with static lookups
 * built on switch statements. The lookups translate between ids, constants and several string
 * vocabularies: short codes, long names, report names, order and watchlist strings, and display
 * labels. None of the lookups reads master_id or shares any state; each one checks only its own
 * switch, so a new constant has to be added by hand to every table that should recognise it. The
 * enum is Parcelable and travels as its position in values(), so the reader gets the same constant
 * back only if the writer and reader declare the constants in the same order.
 */
package com.zenmera.androidsharemobile.Utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ids are not unique and do not follow declaration order: NF and NSEFO both carry 12, and GLOBAL
 * (9) sits before NC (11). Code must never treat an ordinal as an id or the other way round.
 */
public enum Masters implements Parcelable {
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
    RM(33),
    NX(42),
    WI(91),
    NONE(1000),
    /**
     * NSEFO shares id 12 with NF. fromLongString returns NSEFO for "NF" and for "NSEFO", while
     * fromShortString and fromReportString return NF for their codes.
     */
    NSEFO(12),
    IBC(211),
    INC(111),
    IRN(131),
    IMX(321),
    INX(421),
    CM(100),
    HM(101),
    NEWS(3016),
    AMC(6),
    SCHEME(7);

    // Parcels carry the ordinal, not the master id
    public static final Creator<Masters> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            // Delegates to readMaster so that the unchecked Creator can still build a properly
            // typed constant.
            return this.readMaster(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newMasterArray(size);
        }

        public Masters readMaster(Parcel parcel) {
            // Indexes values() with the int that writeToParcel wrote. With 29 constants, a value
            // outside 0..28 throws ArrayIndexOutOfBoundsException, and inserting or reordering
            // constants silently changes which constant an existing parcel restores.
            return Masters.values()[parcel.readInt()];
        }

        public Masters[] newMasterArray(int size) {
            // Gives Parcel an empty typed array of the requested size to fill when it reads arrays
            // of this enum.
            return new Masters[size];
        }
    };
    /**
     * Set once by the constructor and exposed only through getValue; the lookup tables below
     * repeat these numbers as literals instead of reading this field.
     */
    private final int master_id;

    Masters(int master_id) {
        this.master_id = master_id;
    }

    /**
     * Maps an id back to a constant by explicit cases, not by scanning getValue. Both 0 and 1000
     * give NONE, so GE, GLOBAL and NSEFO can never come out of this method. For example,
     * fromInteger(12) yields NF even though NSEFO.getValue() is also 12.
     */
    public static Masters fromInteger(int x) {
        switch(x) {
            case 0:
                return Masters.NONE;
            case 1:
                return Masters.NSE;
            case 2:
                return Masters.BSE;
            case 3:
                return Masters.MCX;
            case 4:
                return Masters.NCDEX;
            case 5:
                return Masters.MF;
            case 6:
                return Masters.AMC;
            case 7:
                return Masters.SCHEME;
            case 11:
                return Masters.NC;
            case 12:
                return Masters.NF;
            case 13:
                return Masters.RN;
            case 21:
                return Masters.BC;
            case 22:
                return Masters.BF;
            case 23:
                return Masters.RB;
            case 32:
                return Masters.MX;
            case 33:
                return Masters.RM;
            case 42:
                return Masters.NX;
            case 91:
                return Masters.WI;
            case 100:
                return Masters.CM;
            case 101:
                return Masters.HM;
            case 1000:
                return Masters.NONE;
            case 3016:
                return Masters.NEWS;
            case 111:
                return Masters.INC;
            case 131:
                return Masters.IRN;
            case 211:
                return Masters.IBC;
            case 321:
                return Masters.IMX;
            case 421:
                return Masters.INX;
        }
        // Any id without a case, such as 9, returns null, so callers must check the result before
        // using it.
        return null;
    }

    /**
     * Starts at 5, so "MF" keeps the initial value through its empty case. Unrecognised text falls
     * to the default and gives 1, not 5. "NSE" gives 11, which is NC's id rather than the NSE
     * constant's id of 1. For example, "MCX FO" gives 32 and "XYZ" gives 1. A null argument throws
     * NullPointerException, as any switch on a String does.
     */
    public static int getMaster(String check) {
        int master = 5;
        switch(check) {
            case "MF":
                break;
            case "AMC":
                master = 6;
                break;
            case "SCHEME":
                master = 7;
                break;
            case "MX":
            case "MCX":
            case "MCX FO":
            case "MCXFO":
                master = 32;
                break;
            case "NX":
            case "NCDEX":
            case "NCDEX FO":
            case "NCDEXFO":
                master = 42;
                break;
            case "NSE":
                master = 11;
                break;
            case "BSE":
                master = 21;
                break;
            case "NSE FNO":
                master = 12;
                break;
            case "NSEFO":
                master = 12;
                break;
            case "WI":
                master = 91;
                break;
            case "CM":
                master = 100;
                break;
            case "HM":
                master = 101;
                break;
            case "NEWS":
                master = 3016;
                break;
            default:
                master = 1;
        }

        return master;
    }

    /**
     * Produces display labels. Ids without a case, including 1 to 4 and 23, return an empty string
     * rather than null.
     */
    public static String getMasterString(int master_id) {
        String name = "";
        switch(master_id) {
            case 5:
                name = "MUTUAL FUND";
                break;
            case 6:
                name = "AMC";
                break;
            case 7:
                name = "SCHEME";
                break;
            case 11:
                name = "NSE";
                break;
            case 12:
                name = "FNO";
                break;
            case 13:
                name = "NSE CURR";
                break;
            case 21:
                name = "BSE";
                break;
            case 22:
                name = "BSE FNO";
                break;
            case 32:
                name = "MCX";
                break;
            case 33:
                name = "MSEI CURR";
                break;
            case 42:
                name = "NCDEX";
                break;
            case 91:
                name = "WORLD INDICES";
                break;
            case 100:
                name = "COMPANY MASTER";
                break;
            case 101:
                name = "HOLIDAY MASTER";
                break;
            case 3016:
                name = "NEWS MASTER";
        }

        return name;
    }

    /**
     * Covers the same ids as getMasterString but returns short names. For 11 and 21 it gives "NSE"
     * and "BSE", whereas getMasterIDShort gives "NC" and "BC" for the same ids.
     */
    public static String getMasterName(int master_id) {
        String name = "";
        switch(master_id) {
            case 5:
                name = "MF";
                break;
            case 6:
                name = "AMC";
                break;
            case 7:
                name = "SCHEME";
                break;
            case 11:
                name = "NSE";
                break;
            case 12:
                name = "NF";
                break;
            case 13:
                name = "RN";
                break;
            case 21:
                name = "BSE";
                break;
            case 22:
                name = "BF";
                break;
            case 32:
                name = "MX";
                break;
            case 33:
                name = "RM";
                break;
            case 42:
                name = "NX";
                break;
            case 91:
                name = "WI";
                break;
            case 100:
                name = "CM";
                break;
            case 101:
                name = "HM";
                break;
            case 3016:
                name = "NEWS";
        }

        return name;
    }

    /**
     * Folds 11, 12 and 13 into "NSE" and maps 33 to "MCX". Every other id, including 32 and 42,
     * yields an empty string.
     */
    public static String getMasterNameForAnalytics(int master_id) {
        String name = "";
        switch(master_id) {
            case 11:
                name = "NSE";
                break;
            case 12:
                name = "NSE";
                break;
            case 13:
                name = "NSE";
                break;
            case 21:
                name = "BSE";
                break;
            case 33:
                name = "MCX";
        }

        return name;
    }

    /**
     * Unmapped ids return null here, while getMasterString, getMasterName and getMasterIDShort
     * return an empty string, so callers need a null check.
     */
    public static String getOrderString(int master) {
        String name = null;
        switch(master) {
            case 11:
                name = "NSE";
                break;
            case 12:
                name = "NSEFO";
                break;
            case 13:
                name = "NSECURR";
                break;
            case 21:
                name = "BSE";
                break;
            case 32:
                name = "MCX";
                break;
            case 33:
                name = "MSEICURR";
                break;
            case 42:
                name = "NCDEX";
        }

        return name;
    }

    /**
     * Returns two-letter codes that match constant names. Passing the result to fromShortString
     * gives back the constant with the same id for every listed id except 5, whose "MF" has no
     * case in fromShortString and so yields null.
     */
    public static String getMasterIDShort(int master_id) {
        String name = "";
        switch(master_id) {
            case 5:
                name = "MF";
                break;
            case 6:
                name = "AMC";
                break;
            case 7:
                name = "SCHEME";
                break;
            case 11:
                name = "NC";
                break;
            case 12:
                name = "NF";
                break;
            case 13:
                name = "RN";
                break;
            case 21:
                name = "BC";
                break;
            case 22:
                name = "BF";
                break;
            case 32:
                name = "MX";
                break;
            case 33:
                name = "RM";
                break;
            case 42:
                name = "NX";
                break;
            case 91:
                name = "WI";
                break;
            case 100:
                name = "CM";
                break;
            case 101:
                name = "HM";
                break;
            case 3016:
                name = "NEWS";
        }

        return name;
    }

    /**
     * A wider variant of getMaster with a different fallback: unknown text gives 0 instead of 1.
     * The two methods accept different spellings. For example, "NSE FNO" gives 12 from getMaster
     * but 0 here, and "NSEFNO" gives 12 here but 1 from getMaster.
     */
    public static short getMasterID(String check) {
        int master = 5;
        switch(check) {
            case "MF":
                break;
            case "AMC":
                master = 6;
                break;
            case "SCHEME":
                master = 7;
                break;
            case "NSE":
                master = 11;
                break;
            case "BSE":
                master = 21;
                break;
            case "MCX":
                master = 32;
                break;
            case "NCDEX":
                master = 42;
                break;
            case "NC":
                master = 11;
                break;
            case "NF":
            case "NSEFO":
            case "NSE FO":
            case "NSEFNO":
            case "FNO":
                master = 12;
                break;
            case "RN":
                master = 13;
                break;
            case "NSECURR":
            case "NSE CURR":
                master = 13;
                break;
            case "BC":
                master = 21;
                break;
            case "BF":
                master = 22;
                break;
            case "RB":
                master = 23;
                break;
            case "MX":
            case "MCXFO":
                master = 32;
                break;
            case "RM":
                master = 33;
                break;
            case "MCXCURR":
            case "MCX CURR":
                master = 33;
                break;
            case "NCDEXFO":
            case "NX":
                master = 42;
                break;
            case "WI":
                master = 91;
                break;
            case "CM":
                master = 100;
                break;
            case "HM":
                master = 101;
                break;
            case "NEWS":
                master = 3016;
                break;
            default:
                master = 0;
        }

        // Narrowing to short keeps every value, because the largest id assigned here is 3016.
        return (short)master;
    }

    /**
     * Groups segment codes under an exchange label. "MX" and "RM" both give "MSEI", while "MCXFO"
     * gives "MCX", and any other text, including "NSE", returns null.
     */
    public static String getMasterNamefromShortString(String check) {
        switch(check) {
            case "NC":
            case "NF":
            case "RN":
                return "NSE";
            case "BC":
            case "BF":
            case "RB":
                return "BSE";
            case "MX":
            case "RM":
                return "MSEI";
            case "NX":
                return "NCDEX";
            case "NCDEXFO":
                return "NCDEX";
            case "MCXFO":
                return "MCX";
            case "WI":
                return "WI";
            default:
                return null;
        }
    }

    /**
     * Moves NC to NF and BC to BF, and leaves NF and BF unchanged. Every other constant, including
     * RN, is returned as passed in. A null argument throws NullPointerException when the switch
     * runs.
     */
    public static Masters getFNOMasterIDValue(Masters check) {
        switch(check) {
            case NC:
                return NF;
            case NF:
                return NF;
            case BC:
                return BF;
            case BF:
                return BF;
            default:
                return check;
        }
    }

    /**
     * Starts from "NSE", so any id without a case, such as 13, also yields "NSE". getOrderString
     * returns null for the same input.
     */
    public static String getMWString(short id) {
        String name = "NSE";
        switch(id) {
            case 11:
                name = "NSE";
                break;
            case 12:
                name = "NSEFO";
                break;
            case 21:
                name = "BSE";
                break;
            case 32:
                name = "MCX";
                break;
            case 42:
                name = "NCDEX";
        }

        return name;
    }

    /**
     * Moves NF to NC, BF to BC and RM to RN, undoing getFNOMasterIDValue for the NC/NF and BC/BF
     * pairs. For example, getCashMasterIDValue(getFNOMasterIDValue(NC)) is NC. Every other
     * constant is returned unchanged.
     */
    public static Masters getCashMasterIDValue(Masters check) {
        switch(check) {
            case NC:
                return NC;
            case NF:
                return NC;
            case BC:
                return BC;
            case BF:
                return BC;
            case RN:
                return RN;
            case RM:
                return RN;
            default:
                return check;
        }
    }

    /**
     * "NSE" gives the NSE constant (id 1), not NC, and "Research" is a second spelling for WI.
     * "MF" and "NSEFO" have no case and return null.
     */
    public static Masters fromShortString(String check) {
        switch(check) {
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
                return WI;
            case "Research":
                return WI;
            case "CM":
                return CM;
            case "HM":
                return HM;
            case "NEWS":
                return NEWS;
            case "AMC":
                return AMC;
            case "SCHEME":
                return SCHEME;
            default:
                return null;
        }
    }

    /**
     * "NC" and "BC" return NSE and BSE, while "NSECASH" and "BSECASH" return NC and BC. "NF" gives
     * NSEFO but "NSEFNO" gives NF, although both carry id 12. "NSECURR" and "NCCURR" both give RN.
     */
    public static Masters fromLongString(String check) {
        switch(check) {
            case "MF":
                return MF;
            case "AMC":
                return AMC;
            case "SCHEME":
                return SCHEME;
            case "NSE":
                return NSE;
            case "NC":
                return NSE;
            case "BC":
                return BSE;
            case "BSE":
                return BSE;
            case "MCX":
                return MCX;
            case "NCDEX":
                return NCDEX;
            case "NSECASH":
                return NC;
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
                return RM;
            case "NCDEXCOMM":
                return NX;
            case "WORLDINDICES":
                return WI;
            case "NCCURR":
                return RN;
            case "CM":
                return CM;
            case "HM":
                return HM;
            case "NEWS":
                return NEWS;
            default:
                return null;
        }
    }

    /**
     * Unlike fromLongString, bare exchange names resolve to segment constants: "NSE" gives NC,
     * "BSE" gives BC, "MCX" gives MX and "NCDEX" gives NX. "CM" and "HM" have no case and return
     * null.
     */
    public static Masters fromReportString(String check) {
        switch(check) {
            case "MF":
                return MF;
            case "AMC":
                return AMC;
            case "SCHEME":
                return SCHEME;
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
            case "NSEFO":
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
            case "NEWS":
                return NEWS;
            default:
                return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only a plain int and no file descriptors.
        return 0;
    }

    /**
     * Returns the master id, not the ordinal that parcels carry, so NF and NSEFO both report 12.
     */
    public int getValue() {
        return this.master_id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int position) {
        // Writes only the ordinal, which readMaster uses as an index into values(); the master id
        // is never written into the parcel.
        parcel.writeInt(this.ordinal());
    }
}
