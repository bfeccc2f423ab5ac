/*
 * Builds chart display names from a fixed prefix per indicator type plus a process-wide counter,
 * so each call returns a distinct label such as "mavg0", then "RSI1". The counter is shared by all
 * types and never reset here, and every suffixed name consumes one value. Renko and Heikin Ashi
 * get fixed names without consuming a value. Unlisted types, and PRICE with any other chart type,
 * return null.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

public class IndicatorNames {

    /**
     * Shared by all types and all callers, starting at 0.
     */
    private static int counter = 0;
    /**
     * Calling it twice for the same type gives two different names, so a name should be computed
     * once and kept.
     */
    public static String displayName(IndicatorType type, ChartType2 chartType) {
        String name = null;
        switch (type) {
            case MOVING_AVG:
                name = withSuffix("mavg");
                return name;
            case DOUBLE_MOVING_AVG:
                name =  withSuffix("davg");
                return name;
            case HIGH_LOW_MOVING_AVG:
                name =  withSuffix("HLMovAvg");
                return name;
            case BOLLINGER_BAND:
                name = withSuffix("bol");
                return name;
            case RSI:
                name =  withSuffix("RSI");
                return name;
            case STOCHASTIC:
                name = withSuffix("sto");
                return name;
            case ADX:
                name = withSuffix("adx");
                return name;
            case KST:
                name = withSuffix("kst");
                return name;
            case MACD:
                name = withSuffix("macd");
                return name;
            case SUPERTREND:
                name =  withSuffix("st");
                return name;
            case ICHIMOKU:
                name = withSuffix("ichi");
                return name;
            case ATR:
                name =  withSuffix("ATR");
                return name;
            case GANNHILO:
                name = withSuffix("GANNHILO");
                return name;
            case PSAR:
                name =  withSuffix("PSAR");
                return name;
            case ROC:
                name =  withSuffix("ROC");
                return name;
            case ADV:
                name =  withSuffix("ADV");
                return name;
            case CCI:
                name = withSuffix("CCI");
                return name;
            case PIVOT_POINT:
                name = withSuffix("PIVOT");
                return name;
            case CAMARILLA_POINT:
                name =  withSuffix("CAMARILLA");
                return name;
            case PVT:
                name = withSuffix("PVT");
                return name;
            case CMO:
                name = withSuffix("CMO");
                return name;
            case VWAP:
                name =  withSuffix("VWAP");
                return name;
            case WILLIAMS:
                name =  withSuffix("WILLIAMS");
                return name;
            case BORING_CANDLE:
                name =  withSuffix("BoringCandle");
                return name;
            case DONCHAIN_CHANNEL:
                name =  withSuffix("DONCHAIN_CHANNEL");
                return name;
            case STOCH_RSI:
                name =  withSuffix("SRSI");
                return name;
            case TRIX:
                name = withSuffix("TRIX");
                return name;
            case ULTIMATE_OSCILLATOR:
                name =  withSuffix("ULT_OSC");
                return name;
            case VORTEX:
                name =  withSuffix("Vortex");
                return name;
            case ELDER_RAY_BULL:
                name = withSuffix("Elder_ray_bull");
                return name;
            case ELDER_RAY_BEAR:
                name =  withSuffix("Elder_ray_bear");
                return name;
            case KELTNER_CHANNEL_TRAD:
                name =  withSuffix("kc_traditional");
                return name;
            case KELTNER_CHANNEL_ATR:
                name =  withSuffix("kc_atr");
                return name;
            case CMF:
                name =  withSuffix("Chaikin_MF");
                return name;
            case MFI:
                name =  withSuffix("moneyFlowIndex");
                return name;
            case OBV:
                name =  withSuffix("OnBalanceVolume");
                return name;
            case BOP:
                name = withSuffix("BOP");
                return name;
            case ULCER_INDEX:
                name = withSuffix("UlcerIndex");
                return name;
            case DISPARITY_INDEX:
                name =  withSuffix("DI");
                return name;
            case NVI:
                name =  withSuffix("NVI");
                return name;
            case ALLIGATOR:
                name =  withSuffix("ALLIGATOR");
                return name;
            case PRICE:
                // Fixed names for PRICE, with no counter suffix; duplicates are therefore possible
                // here.
                if(chartType == ChartType2.RENKO){
                    name =  "Renko";
                    return name;
                }else if(chartType == ChartType2.HEIKIN_ASHI){
                    name =  "Heikin Ashi";
                    return name;
                }

        }
        // Reached only when no case returned, giving null.
        return name;
    }

    private static String withSuffix(String name) {
        // For example, "CCI" with a counter of 3 gives "CCI3" and moves the counter to 4.
        return name + nextCounter();
    }

    /**
     * Synchronized on the class so concurrent callers never get the same value; the post-increment
     * returns the old value, and after Integer.MAX_VALUE it wraps to negative.
     */
    private synchronized static int nextCounter() {
        return counter++;
    }
}
