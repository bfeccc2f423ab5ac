/*
 * Order action codes, with conversions to numbers and to short captions and back.
 */
package app.util;

public enum OrderAction {
    None(0), NEW(1), MODIFY(2), CANCEL(3), SQUARE_OFF(4);

    private int stringValue;

    private OrderAction(int value) {
        stringValue = value;
    }
    /**
     * NEW, MOD, CANCEL and SQOFF come back as captions, and None gives "".
     */
    public String toCaption() {
        switch(stringValue) {
            case 1:
                return "NEW";
            case 2:
                return "MOD";
            case 3:
                return "CANCEL";
            case 4:
                return "SQOFF";
            default:
                return "";
        }
    }

    /**
     * Accepts both captions and constant names, plus "NOR" for NEW. Unknown text gives None, while
     * a null string throws NullPointerException from the switch.
     */
    public static OrderAction fromString(String from) {
        switch (from) {
            case "NOR":
            case "NEW":
                return NEW;
            case "MOD":
            case "MODIFY":
                return MODIFY;
            case "CANCEL":
                return CANCEL;
            case "SQOFF":
            case "SQUARE_OFF":
                return SQUARE_OFF;
            default:
                return None;
        }
    }

    /**
     * Inverse of toValue. Any number outside 1 to 4 gives None.
     */
    public static OrderAction fromInteger(int from) {
        switch (from) {
            case 1:
                return NEW;
            case 2:
                return MODIFY;
            case 3:
                return CANCEL;
            case 4:
                return SQUARE_OFF;
            default:
                return None;
        }
    }

    public int toValue() {
        return stringValue;
    }

    /**
     * With isAfterHour, CANCEL gives "AH_CANCEL", and without it gives "3".
     */
    public String toValue(boolean isAfterHour) {
        if(isAfterHour)
            return "AH_" + toString();
        return String.valueOf(stringValue);
    }
}
