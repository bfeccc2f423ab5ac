/*
 * Holds the price, amount and volume of one holding, decoded from a binary record. It renders the
 * amount as short text with a magnitude suffix.
 */
package app.model3;

import app.codec.ByteReader;

public class HoldingValue {
    private long volume;
    private float price;
    private long amount;
    private int precision;

    public HoldingValue() {
    }

    /**
     * Precision is 4 when exchange % 10 is 3 (for example 13) and 2 otherwise (12 gives 2). The
     * reads take price, then amount, then volume from the reader, so their order must follow the
     * record layout.
     */
    public HoldingValue(ByteReader byteReader, short exchange) {
        precision = (exchange % 10 == 3 ? 4 : 2);
        this.price = byteReader.readFloatScaled(precision);
        amount = byteReader.readLong();
        volume = byteReader.readLong();
    }

    /**
     * Zero or negative gives "0". 25,000,000 gives "2.50 Cr", 250,000 gives "2.50 Lk" and 99,999
     * gives "99999". String.format uses the default locale for the decimal separator.
     */
    private String formatAmount(long amt) {
        String amtStr = "0";
        float amount = (float) amt;
        if (amount <= 0) {
            amtStr = "0";
        } else if (amount >= 10000000) {
            amount = amount / 10000000L;
            amtStr = String.format("%.2f", amount) + " Cr";
        } else if (amount >= 100000) {
            amount = amount / 100000L;
            amtStr = String.format("%.2f", amount) + " Lk";
        } else if (amount > 0) {
            amtStr = String.format("%.0f", amount);
        }
        return amtStr;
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

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
