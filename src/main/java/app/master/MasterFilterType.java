/*
 * Links numeric master type codes to enum constants and to two text forms. The constructor values
 * match the codes fromInteger accepts, and getValue returns the code. getMasterName gives the
 * constant's name as text, getMasterString a shorter label, and getMasterID converts name text
 * back to a code.
 */
package app.master;

public enum MasterFilterType {
    None(0),
    MF_AMC(51),
    MF_SCHEME(52), MF_RESEARCH(53), MF_FILTER(55), MF_KEYWORD(56),
    MF_HOLIDAY(101);

    private final int masterType;

    MasterFilterType(int masterType) {
        this.masterType = masterType;
    }

    /**
     * Any id without a case, 0 included, maps to None. For example, 55 gives MF_FILTER and 54
     * gives None.
     */
    public static MasterFilterType fromInteger(int id) {
        switch (id) {
            case 51:
                return MF_AMC;
            case 52:
                return MF_SCHEME;
            case 53:
                return MF_RESEARCH;
            case 55:
                return MF_FILTER;
            case 56:
                return MF_KEYWORD;
            case 101:
                return MF_HOLIDAY;
            default:
                return None;
        }
    }


    public int getValue() {
        return this.masterType;
    }

    /**
     * For a known code the result equals the constant's name(); for example, 52 gives "MF_SCHEME".
     * Any other code gives an empty string.
     */
    public static String getMasterName(int value) {
        String masterName = "";
        switch (value) {
            case 51:
                masterName = "MF_AMC";
                break;
            case 52:
                masterName = "MF_SCHEME";
                break;
            case 53:
                masterName = "MF_RESEARCH";
                break;
            case 55:
                masterName = "MF_FILTER";
                break;
            case 56:
                masterName = "MF_KEYWORD";
                break;
            case 101:
                masterName = "MF_HOLIDAY";
                break;
        }
        return masterName;
    }
    /**
     * Most labels drop the "MF_" prefix; 56 gives "KEYWORDS" and 101 gives "HOLIDAY MASTER". Code
     * 55 has no case here, so it yields an empty string like any unlisted code.
     */
    public static String getMasterString(int value) {
        String masterName = "";
        switch (value) {
            case 51:
                masterName = "AMC";
                break;
            case 52:
                masterName = "SCHEME";
                break;
            case 53:
                masterName = "RESEARCH";
                break;
           case 56:
                masterName = "KEYWORDS";
                break;
            case 101:
                masterName = "HOLIDAY MASTER";
                break;
        }
        return masterName;
    }
    /**
     * Reverses getMasterName for the listed names; for example, "MF_RESEARCH" gives 53.
     * "MF_FILTER" and unknown names fall through to 0, the code of None. A null name throws
     * NullPointerException from the string switch.
     */
    public static short getMasterID(String masterName){
        short value=0;
        switch (masterName) {
            case "MF_AMC":
                value =51;
                break;
            case "MF_SCHEME":
                value = 52;
                break;
            case "MF_RESEARCH":
                value = 53;
                break;
            case "MF_KEYWORD":
                value = 56;
                break;
            case "MF_HOLIDAY":
                value = 101;
                break;
        }
        return value;
    }
}
