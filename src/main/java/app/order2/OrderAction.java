/*
 * Maps order actions to integer codes and short captions in both directions. fromInteger and
 * fromString fall back to None for anything unknown. fromString also accepts the short forms NOR,
 * MOD and SQOFF, so every caption from toCaption parses back to its constant, and an empty caption
 * gives None.
 */
package app.order2;

public enum OrderAction {
    None(0),
    NEW(1),
    MODIFY(2),
    CANCEL(3),
    SQUARE_OFF(4);

    private int stringValue;


    OrderAction(int i) {
        this.stringValue = i;
    }

    public static OrderAction fromInteger(int value) {
        switch (value) {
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

    /**
     * A switch on a null String throws NullPointerException.
     */
    public static OrderAction fromString(String value) {
        switch (value) {
            case "NEW":
            case "NOR":
                return NEW;
            case "MODIFY":
            case "MOD":
                return MODIFY;
            case "CANCEL":
                return CANCEL;
            case "SQUARE_OFF":
            case "SQOFF":
                return SQUARE_OFF;
        }
        return None;
    }

    public String toCaption() {
        switch (stringValue) {
            case 1:
                return "NEW";
            case 2:
                return "MOD";
            case 3:
                return "CANCEL";
            case 4:
                return "SQOFF";
        }
        return "";
    }

    public String toValue(boolean isAfterHour) {
        // After-hours uses the constant's name instead of its number. For example, MODIFY gives
        // AH_MODIFY rather than 2.
        if (isAfterHour) return "AH_" + this.toString();
        return String.valueOf(stringValue);
    }

    public int toValue() {
        return stringValue;
    }
}
