/*
 * Holds a live quote's values in public fields and formats them for display using Locale.US. Each
 * formatter reads the fields when it is called. An exchange value with exchange % 10 == 3 switches
 * price, LTP and change to four decimals. The -1 defaults of turnover and lastTradeQty mark values
 * that have not yet been received, so a newly built quote shows "N/A" for turnover until a real
 * value is stored.
 */
package app.quote;

import java.util.Locale;

public class LiveQuote extends OptionChainQuote {

    public String symbol;
    public String label;
    public byte status;
    public int token;
    public int exchange;

    public double price = 0.0;
    public float ltp = 0.0F;
    public long volume = 0L;
    public float prevClose = 0.0F;
    /**
     * -1 means no turnover has been received yet; formatTurnover turns it into "N/A".
     */
    public long turnover = -1L;
    public double high = 0.0;
    public double low = 0.0;
    public double open = 0.0;
    public double bid = 0.0;
    public double ask = 0.0;
    public float lastTradeQty = -1.0F;

    public LiveQuote(int token, int exchange) {
        this.token = token;
        this.exchange = exchange;
    }

    public void setPrice(double price) { this.price = price; }

    /**
     * Formats turnover value as Crores/Lakh/Thousand.
     * Example: 5000000 → "50.00 Lk"
     */
    public String formatTurnover() {
        if (turnover == -1)
            return "N/A";

        // The long is widened to a float before scaling, and the unit is then chosen by comparing
        // that float.
        float value = turnover;

        if (value <= 0)
            return "N/A";

        // 25,000,000 gives "2.50 Cr" and 2,500 gives "2.50 K"; any value below 1000 prints with
        // two decimals and no unit.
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

    /**
     * Formats the price for display. Segments with exchange%10==3 render with 4
     * decimals; everything else uses the default 2-decimal format.
     */
    public String formatPrice() {
        if (exchange % 10 == 3)
            return String.format(Locale.US, "%.4f", price);
        return String.format(Locale.US, "%.2f", price);
    }

    /** Same idea as {@link #formatPrice()} but for {@link #ltp}. */
    public String getLtpText() {
        if (exchange % 10 == 3)
            return String.format(Locale.US, "%.4f", ltp);
        return String.format(Locale.US, "%.2f", ltp);
    }

    /**
     * Formats change percentage
     * Example: change=10, prevClose=100 → "10.00%"
     */
    public String getPercentChangeText() {
        float change = ltp - prevClose;
        // When prevClose is 0 this division yields infinity or NaN without throwing; the zero
        // check below replaces that result with "N/A".
        float changePct = (change / prevClose) * 100;
        StringBuilder sb = new StringBuilder();
        if (prevClose == 0)
            sb.append("N/A");
        else
            sb.append(String.format(Locale.US, "%.2f", changePct)).append("%");
        return sb.toString();
    }

    /**
     * Formats change value with + prefix
     * Example: change=5.5 → "+5.50", change=-2.3 → "-2.30"
     */
    public String getChangeText() {
        float change = ltp - prevClose;
        StringBuilder sb = new StringBuilder();
        // Zero gets no plus sign, and a negative value keeps its minus from formatting, so ltp 98
        // and prevClose 100 give "-2.00".
        if (change > 0)
            sb.append("+");
        // The decimal count follows the same exchange rule as formatPrice, so the change matches
        // the LTP's precision.
        if (exchange % 10 == 3)
            sb.append(String.format(Locale.US, "%.4f", change));
        else
            sb.append(String.format(Locale.US, "%.2f", change));
        return sb.toString();
    }
}
