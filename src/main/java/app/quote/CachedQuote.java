/*
 * Holds one instrument's quote values in public fields and turns them into display strings. Only
 * price has a setter; the other fields are assigned directly, and every formatter reads them at
 * call time, so its output reflects whatever was last stored. An exchange value ending in digit 3
 * (exchange % 10 == 3) gets four decimals and every other exchange gets two. All formatting uses
 * Locale.US, so the decimal separator is always a dot whatever the device locale.
 */
package app.quote;

import java.util.Locale;

public class CachedQuote extends OptionChainQuote {

    public String symbol;
    public String label;
    public byte status;
    public int token;
    public int exchange;

    public double price = 0.0;
    public float ltp = 0.0F;
    public long volume = 0L;
    public float prevClose = 0.0F;
    public long turnover = 0L;
    public float high = -1.0F;
    public double low = 0.0;
    public double open = 0.0;
    public double bid = 0.0;
    public double ask = 0.0;
    public double ltpChange = 0.0;

    public CachedQuote(int token, int exchange) {
        this.token = token;
        this.exchange = exchange;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String formatTurnover() {
        // A turnover of -1 and any other non-positive value both give "N/A"; with the default of
        // 0, a new quote shows "N/A".
        if (turnover == -1)
            return "N/A";

        float value = turnover;

        if (value <= 0)
            return "N/A";

        // The thresholds pick the largest unit that fits: 25,000,000 gives "2.50 Cr", 150,000
        // gives "1.50 Lk", 2,500 gives "2.50 K" and 999 stays "999.00".
        if (value >= 10000000) {
            value = value / 10000000f;
            return String.format(Locale.US, "%.2f", value) + " Cr";
        } else if (value >= 100000) {
            value = value / 100000f;
            return String.format(Locale.US, "%.2f", value) + " Lk";
        } else if (value >= 1000) {
            value = value / 1000f;
            return String.format(Locale.US, "%.2f", value) + " K";
        } else {
            return String.format(Locale.US, "%.2f", value);
        }
    }

    public String formatPrice() {
        if (exchange % 10 == 3)
            return String.format(Locale.US, "%.4f", price);
        return String.format(Locale.US, "%.2f", price);
    }

    public String getLtpText() {
        if (exchange % 10 == 3)
            return String.format(Locale.US, "%.4f", ltp);
        return String.format(Locale.US, "%.2f", ltp);
    }

    public String getPercentChangeText() {
        float change = ltp - prevClose;
        // A zero prevClose makes this float division return infinity or NaN instead of throwing;
        // the check below then discards it and prints "N/A". For example, ltp 110 and prevClose
        // 100 give "10.00%".
        float changePct = (change / prevClose) * 100;
        StringBuilder sb = new StringBuilder();
        if (prevClose == 0)
            sb.append("N/A");
        else
            sb.append(String.format(Locale.US, "%.2f", changePct)).append("%");
        return sb.toString();
    }

    public String getChangeText() {
        float change = ltp - prevClose;
        StringBuilder sb = new StringBuilder();
        // Only positive changes get an explicit plus. A negative change keeps the minus that
        // formatting adds, and zero prints unsigned, as "0.00".
        if (change > 0)
            sb.append("+");
        if (exchange % 10 == 3)
            sb.append(String.format(Locale.US, "%.4f", change));
        else
            sb.append(String.format(Locale.US, "%.2f", change));
        return sb.toString();
    }
}
