/*
 * Decodes price, amount and volume from a binary record the same way HoldingValue does. It renders
 * the amount as short text with a magnitude suffix.
 */
package app.model3;

import app.codec.ByteReader;

public class HoldingValueAlt {

    private long volume;
    private float price;
    private long amount;
    private int precision;

    /**
     * Precision is 4 when exchange % 10 equals 3 and 2 otherwise. Price, amount and volume are
     * read in that order, which must match the record layout.
     */
    public HoldingValueAlt(ByteReader byteReader, short exchange) {
        precision = (exchange % 10 == 3 ? 4 : 2);
        this.price = byteReader.readFloatScaled(precision);
        amount = byteReader.readLong();
        volume = byteReader.readLong();
    }

    /**
     * Thresholds are checked from largest down. 10,000,000 gives "1.00 Cr", 100,000 gives "1.00
     * Lk", 500 gives "500" and values of 0 or below give "0".
     */
    private String formatAmount(long amount) {
        float value = amount;
        String amt = "0";
        if (value <= 0) {
            amt = "0";
        } else if (value >= 10000000) {
            value = value / 10000000L;
            amt = String.format("%.2f", value) + " Cr";
        } else if (value >= 100000) {
            value = value / 100000L;
            amt = String.format("%.2f", value) + " Lk";
        } else if (value > 0) {
            amt = String.format("%.0f", value);
        }
        return amt;
    }

    public long getVolume() {
        return volume;
    }

    public float getPrice() {
        return price;
    }

    public String getAmountText() {
        return formatAmount(amount);
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public HoldingValueAlt() {
    }
}
