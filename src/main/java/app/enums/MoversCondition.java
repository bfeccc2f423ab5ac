package app.enums;

/**
 * The condition by which market movers are selected
 */
public enum MoversCondition {

    /**
     * Declared out of numeric order, so ordinal() does not match the id; use getValue for the
     * numeric id.
     */
    None(0),
    TG(1),
    TL(2),
    HIGH(4),
    LOW(5),
    TO(3),
    VOLUME(9),
    OIGAIN(7),
    OILOS(8),
    OPEN_HIGH(10),
    OPEN_LOW(11),
    GAP_UP(12),
    GAP_DOWN(13),
    L_BUILD_UP(14),
    S_BUILD_UP(15);

    private final int id;

    MoversCondition(int id) {
        this.id = id;
    }

    /**
     * Get the type from an integer
     * @param n the integer
     * @return the movers condition as an enum
     */
    public static MoversCondition fromInteger(int n) {
        // Numbers with no case, including 0, give None rather than an exception.
        switch(n) {
            case 1:
                return TG;
            case 2:
                return TL;
            case 3:
                return TO;
            case 4:
                return HIGH;
            case 5:
                return LOW;
            case 6:
            case 9:
                return VOLUME;
            case 7:
                return OIGAIN;
            case 8:
                return OILOS;
            case 10:
                return OPEN_HIGH;
            case 11:
                return OPEN_LOW;
            case 12:
                return GAP_UP;
            case 13:
                return GAP_DOWN;
            case 14:
                return L_BUILD_UP;
            case 15:
                return S_BUILD_UP;
        }
        return MoversCondition.None;
    }

    /**
     * Get the type from a string
     * @param name the string of the type
     * @return the movers condition as an enum
     */
    public static MoversCondition fromString(String name) {
        // Matching is exact and case-sensitive. Unknown names give None, and a null name throws
        // NullPointerException.
        switch (name) {
            case "TOP GAINERS":
                return MoversCondition.TG;
            case "TOP LOSERS":
                return MoversCondition.TL;
            case "52 WEEK HIGH":
                return MoversCondition.HIGH;
            case "52 WEEK LOW":
                return MoversCondition.LOW;
            case "TOP TRADED TURNOVER":
                return MoversCondition.TO;
            case "INCREASE IN OI":
                return MoversCondition.OIGAIN;
            case "DECREASE IN OI":
                return MoversCondition.OILOS;
            case "TOP TRADED VOLUME":
                return MoversCondition.VOLUME;
            case "OPEN HIGH":
                return MoversCondition.OPEN_HIGH;
            case "OPEN LOW":
                return MoversCondition.OPEN_LOW;
            case "GAP UP":
                return MoversCondition.GAP_UP;
            case "GAP DOWN":
                return MoversCondition.GAP_DOWN;
            case "LONG BUILDUP":
                return MoversCondition.L_BUILD_UP;
            case "SHORT BUILDUP":
                return MoversCondition.S_BUILD_UP;
        }
        return MoversCondition.None;
    }

    /**
     * Get a string from a MoversCondition enum
     * @param condition the enum
     * @return the string of the movers condition
     */
    public static String getStringFromMoversCondition(MoversCondition condition) {
        // Inverse of fromString for every value but None, which yields null. A null condition
        // throws NullPointerException. Keep both switches in step when adding a value.
        switch (condition) {
            case TG:
                return "TOP GAINERS";
            case TL:
                return "TOP LOSERS";
            case HIGH:
                return "52 WEEK HIGH";
            case LOW:
                return "52 WEEK LOW";
            case TO:
                return "TOP TRADED TURNOVER";
            case OIGAIN:
                return "INCREASE IN OI";
            case OILOS:
                return "DECREASE IN OI";
            case VOLUME:
                return "TOP TRADED VOLUME";
            case OPEN_HIGH:
                return "OPEN HIGH";
            case OPEN_LOW:
                return "OPEN LOW";
            case GAP_UP:
                return "GAP UP";
            case GAP_DOWN:
                return "GAP DOWN";
            case L_BUILD_UP:
                return "LONG BUILDUP";
            case S_BUILD_UP:
                return "SHORT BUILDUP";
        }
        return null;
    }

    /**
     * To get the integer of the enum
     * @return the integer of the movers condition
     */
    public int getValue() {
        return id;
    }
}
