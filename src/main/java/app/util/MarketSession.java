/*
 * Market session codes with gaps in the numbering. With isAfterHour, AFTERHOUR_OPEN gives
 * "AH_AFTERHOUR_OPEN", and without it gives "11".
 */
package app.util;

public enum MarketSession {
    None(0), OPEN(1), CLOSE(2), REOPEN(3),PRECLOSE(7), AFTERHOUR_OPEN(11), AFTERHOUR_CLOSE(12);

    private int stringValue;

    MarketSession(int value) {
        stringValue = value;
    }

    public int toValue() {
        return stringValue;
    }
    public String toValue(boolean isAfterHour) {
        if(isAfterHour)
            return "AH_" + toString();
        return String.valueOf(stringValue);
    }
}
