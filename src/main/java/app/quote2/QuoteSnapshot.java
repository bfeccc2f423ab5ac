/*
 * Holds one instrument's quote values and formats them as display strings. A lastPrice of -1 means
 * no price yet, and the price formatter returns "N/A" for it. Change and change percent also need
 * a non-zero previous close. A precision whose last decimal digit is 3 switches the price and
 * change to four decimals; any other value gives two. Locale.US keeps a dot as the decimal
 * separator on every device.
 */
package app.quote2;

import java.util.Locale;

public class QuoteSnapshot {
    private float lastPrice = -1f;
    public float lowPrice = -1f;
    private float high;
    private int precision;
    private float previousClose;
    private long turnover;
    private long volume;
    private int lotSize;

    public long getTurnover() {
        return this.turnover;
    }

    public String formatLastPrice() {
        float price = this.lastPrice;
        // Example: a precision of 13 gives 13 % 10 = 3, so 1.23456 prints "1.2346". A precision of
        // 2 prints "1.23".
        return price == -1.0f ? "N/A" : precision % 10 == 3 ? String.format(Locale.US, "%.4f", new Object[]{Float.valueOf(price)}) : String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(this.lastPrice)});
    }

    public String formatTurnover() {
        float amount = (float) getTurnover();
        // Turnover is scaled to the largest unit it reaches. 25,000,000 gives "2.50 Cr", 250,000
        // gives "2.50 Lk", 2,500 gives "2.50 K" and 250 gives "250". Zero or negative turnover
        // gives "N/A". The long is converted to float first, so very large values round slightly
        // before scaling.
        return amount <= 0.0f ? "N/A" : amount >= 1.0E7f ? String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(amount / 1.0E7f)}) + " Cr" : amount >= 100000.0f ? String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(amount / 100000.0f)}) + " Lk" : amount >= 1000.0f ? String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(amount / 1000.0f)}) + " K" : amount > 0.0f ? String.format(Locale.US, "%.0f", new Object[]{Float.valueOf(amount)}) : "0.00";
    }

    public String formatChange() {
        float prevClose = this.previousClose;
        if (prevClose == 0.0f || this.lastPrice == -1.0f) {
            return "N/A";
        }
        float change = this.lastPrice - prevClose;
        // Example: a last price of 105.5 and a previous close of 100 give "5.50", or "5.5000" at
        // precision 3.
        return precision % 10 == 3 ? String.format(Locale.US, "%.4f", new Object[]{Float.valueOf(change)}) : String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(change)});
    }

    public float getPreviousClose() {
        return this.previousClose;
    }

    public int getPrecision() {
        return this.precision;
    }

    public float getLastPrice() {
        return this.lastPrice;
    }

    public long getVolume() {
        return this.volume;
    }

    public String formatChangePercent() {
        float prevClose = this.previousClose;
        if (prevClose == 0.0f || this.lastPrice == -1.0f) {
            return "N/A";
        }
        // Always two decimals, whatever the precision. With the same prices, (105.5 - 100) / 100 *
        // 100 gives "5.50%".
        return String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(((this.lastPrice - prevClose) / prevClose) * 100.0f)}) + "%";
    }

    public int getLotSize() {
        return this.lotSize;
    }

    public void setPreviousClose(float previousClose) {
        this.previousClose = previousClose;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setLastPrice(float lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setTurnover(long turnover) {
        this.turnover = turnover;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }
}
