/*
 * Maps each exchange code to one of four market segments, taking codes in pairs; any code not
 * listed falls back to CASH, and a null exchange throws from the switch.
 */
package app.enums;

import com.zenmera.genericmodule.Utils.Exchanges;

public enum ExchangeSegment {
    CASH,
    FNO,
    COMMODITY,
    CURRENCY;

    public static ExchangeSegment getSegment(Exchanges exchange) {
        switch (exchange) {
            case MX:
            case NX:
                return COMMODITY;
            case NC:
            case BC:
                return CASH;
            case BF:
            case NF:
                return FNO;
            case RN:
            case RM:
                return CURRENCY;
        }
        return CASH;
    }
}
