/*
 * Three app types, each carrying an integer code read through toValue; fromInteger maps a code
 * back to its constant, and both lookups return MOBILE_AND for anything unmatched.
 */
package app.util;

public enum MobileAppType {

    MOBILE_AND(10021),
    MOBILE_INSTAMF_AND(20021),
    
    MOBAND_INSTAMF(30021);

    private int stringValue;

    // Private constructor so nobody can instantiate the class
    MobileAppType(int stringValue)
    {
        this.stringValue = stringValue;
    }

    /**
     * Every non-null text, "MOBILE" or not, yields MOBILE_AND; a null text makes the string switch
     * throw NullPointerException.
     */
    public static MobileAppType fromString(String text) {

        switch (text) {
            case "MOBILE":
                return MOBILE_AND;
            default:
                return MOBILE_AND;
        }
    }

    /**
     * Instance method, so it must be called on an existing constant, e.g.
     * MOBILE_AND.fromInteger(30021) returns MOBAND_INSTAMF.
     */
    public MobileAppType fromInteger(int number) {

        switch (number) {
            case 10021:
                return MOBILE_AND;
            case 20021:
                return MOBILE_INSTAMF_AND;
            case 30021:
                return MOBAND_INSTAMF;
            default:
                return MOBILE_AND;
        }
    }

    public int toValue()
    {
        return stringValue;
    }
}
