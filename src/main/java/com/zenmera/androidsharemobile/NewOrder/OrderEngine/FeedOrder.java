/*
 * Holds one price and order record decoded from a binary feed. The ByteReader constructors first
 * read a short segment, then call readField once for each set bit of a field mask; readField
 * stores some values and skips others so the stream stays aligned. The segment picks both the
 * scale passed to readFloatScaled and the 2- or 4-decimal output of every format method: 4
 * decimals when segment % 10 is 3. Getters expose the stored values under several names, some
 * sharing one field. The Parcelable part copies every field except orderStatus.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.codec.ByteReader;

public class FeedOrder implements Parcelable {

    /**
     * Stays 0 when the seven-argument constructor is used, which gives two decimals. Examples:
     * segment 13 gives 4 decimals, segment 11 gives 2.
     */
    private int segment;
    private float lastPrice;
    private float openPrice;
    private float previousClose;
    private float averagePrice;
    private float limitPrice;
    /**
     * -1 marks an unset target or stop loss. formatTargetPrice and formatStopLossPrice print N/A
     * for any negative value, and the seven-argument constructor overwrites both with its
     * arguments.
     */
    private float targetPrice = -1F;
    private float stopLossPrice = -1F;
    private long orderNumber;
    /**
     * Filled by field 1 and also returned by getScripToken. It is not written to a Parcel, so a
     * restored copy holds 0.
     */
    private int orderStatus;
    // The day's volume, low, circuit limits and best bid/offer: fields 4, 10, 12-15 of the feed,
    // laid out as quote2.MarketData reads them.
    private long volume;
    private float lowPrice;
    private float upperCircuit;
    private float lowerCircuit;
    private float bidPrice;
    private float offerPrice;

    /**
     * Builds a record without a feed: segment, orderStatus, volume, low, circuits, bid and offer
     * stay 0, so every format method uses two decimals.
     */
    public FeedOrder(float lastPrice, float previousClose, float averagePrice, float limitPrice, long orderNumber, float targetPrice, float stopLossPrice) {
        this.lastPrice = lastPrice;
        this.targetPrice = targetPrice;
        this.stopLossPrice = stopLossPrice;
        this.previousClose = previousClose;
        this.averagePrice = averagePrice;
        this.limitPrice = limitPrice;
        this.orderNumber = orderNumber;
    }

    /**
     * Every case, including the ones whose value is dropped, must consume its value so that the
     * next field starts at the right place: fields 29-35 as quote2.MarketData lays them (32 and 33
     * carry nothing).
     */
    private void readField(int i, int size, ByteReader rdr) {
        // Ints and longs use readInt and readLong, and every price goes through readFloatScaled
        // with size, which the caller sets to 4 or 2. Indexes above 35 fall to default and read
        // nothing.
        switch (i) {

            case 1:
                orderStatus = rdr.readInt();
                break;

            case 2:
                orderNumber = rdr.readLong();
                break;

            case 3:
                lastPrice = rdr.readFloatScaled(size);
                break;

            case 4:
                volume = rdr.readLong();
                break;

            case 5:
                rdr.readFloatScaled(size);
                break;

            case 6:
                limitPrice = rdr.readFloatScaled(size);
                break;

            case 7:
                rdr.readLong();
                break;

            case 8:
                averagePrice = rdr.readFloatScaled(size);
                break;

            case 9:
                rdr.readLong();
                break;

            case 10:
                lowPrice = rdr.readFloatScaled(size);
                break;

            case 11:
                previousClose = rdr.readFloatScaled(size);
                break;

            case 12:
                upperCircuit = rdr.readFloatScaled(size);
                break;

            case 13:
                lowerCircuit = rdr.readFloatScaled(size);
                break;

            case 14:
                bidPrice = rdr.readFloatScaled(size);
                break;

            case 15:
                offerPrice = rdr.readFloatScaled(size);
                break;

            case 16:
                rdr.readFloatScaled(size);
                break;

            case 17:
                rdr.readFloatScaled(size);
                break;

            case 18:
                rdr.readInt();
                break;

            case 19:
                rdr.readLong();
                break;

            case 20:
                rdr.readLong();
                break;

            case 21:
                rdr.readLong();
                break;

            case 22:
                rdr.readLong();
                break;

            case 23:
                rdr.readLong();
                break;

            case 24:
                rdr.readLong();
                break;

            case 25:
                rdr.readFloatScaled(size);
                break;

            case 26:
                rdr.readFloatScaled(size);
                break;

            case 27:
                targetPrice = rdr.readFloatScaled(size);
                break;

            case 28:
                stopLossPrice = rdr.readFloatScaled(size);
                break;

            case 29:
            case 30:
            case 31:
                rdr.readInt();
                break;

            case 34:
            case 35:
                rdr.readPrefixedString();
                break;

            default:
                break;
        }
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    /**
     * Only exactly -1 prints N/A; 0 and other negative values are formatted, e.g. 0 gives "0.00".
     */
    public String formatAveragePrice() {
        if (averagePrice == -1)
            return "N/A";

        if ((this.segment % 10) == 3)
            return String.format(Locale.US, "%.4f", averagePrice);
        else
            return String.format(Locale.US, "%.2f", averagePrice);
    }

    public float getLimitPrice() {
        return limitPrice;
    }

    public float getPreviousClose() {
        return previousClose;
    }

    public int getSegment() {
        return segment;
    }

    /**
     * Signed change from previousClose: last 99.5 and close 100 give "-0.50". A zero or positive
     * change gets a "+", e.g. "+0.00". Any lastPrice of 0 or below prints N/A.
     */
    public String formatChange() {

        if (lastPrice <= 0) {
            return "N/A";
        }

        float change = lastPrice - previousClose;
        StringBuilder sb = new StringBuilder();

        if ((this.segment % 10) == 3)
            sb.append(String.format(Locale.US, "%.4f", change));
        else
            sb.append(String.format(Locale.US, "%.2f", change));

        return (change < 0 ? "" : "+") + sb.toString();
    }

    public String formatChangePercent() {

        if (lastPrice <= 0) {
            return "N/A";
        }

        float change = lastPrice - previousClose;
        // A previousClose of 0 yields 0 instead of dividing by zero, printed as "+0.00%". Last 105
        // and close 100 give 5 / 100 * 100, printed "+5.00%". Always two decimals, whatever the
        // segment.
        float percentageChange = (previousClose == 0 ? 0 : (change / previousClose) * 100);
        return (percentageChange < 0 ? "" : "+") + String.format(Locale.US, "%.2f", percentageChange) + "%";
    }

    public float getLastPrice() {
        return lastPrice;
    }

    public String formatLastPrice() {
        // Only -1 means N/A here, unlike formatChange, which treats any non-positive price as
        // missing.
        if (lastPrice == -1)
            return "N/A";

        if ((this.segment % 10) == 3)
            return String.format(Locale.US, "%.4f", lastPrice);
        else
            return String.format(Locale.US, "%.2f", lastPrice);
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public String formatStopLossPrice() {
        if (stopLossPrice < 0) {
            return "N/A";
        }
        StringBuilder sb = new StringBuilder();
        if ((this.segment % 10) == 3)
            sb.append(String.format(Locale.US, "%.4f", stopLossPrice));
        else
            sb.append(String.format(Locale.US, "%.2f", stopLossPrice));
        return sb.toString();
    }

    public String formatLimitPrice() {

        // Only exactly -1 prints N/A; other negatives are formatted.
        if (limitPrice == -1)
            return "N/A";
        if ((this.segment % 10) == 3)
            return String.format(Locale.US, "%.4f", limitPrice);
        else
            return String.format(Locale.US, "%.2f", limitPrice);
    }

    public String formatTargetPrice() {
        if (targetPrice < 0) {
            return "N/A";
        }

        StringBuilder sb = new StringBuilder();

        if ((this.segment % 10) == 3)
            sb.append(String.format(Locale.US, "%.4f", targetPrice));
        else
            sb.append(String.format(Locale.US, "%.2f", targetPrice));

        return sb.toString();
    }

    public float getTargetPrice() {
        return targetPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public float getStopLossPrice() {
        return stopLossPrice;
    }

    /** Last traded price (field 3). */
    public float getMarketPrice() {
        return lastPrice;
    }

    /** Day's open (field 6) and high (field 8), which the feed sends where MarketData reads them. */
    public float getOpen() {
        return limitPrice;
    }

    /**
     * getHigh and getDailyHigh both return averagePrice, which field 8 fills; getLow and
     * getDailyLow share lowPrice, which field 10 fills.
     */
    public float getHigh() {
        return averagePrice;
    }

    public float getDailyHigh() {
        return averagePrice;
    }

    public float getLow() {
        return lowPrice;
    }

    public float getDailyLow() {
        return lowPrice;
    }

    /**
     * previousClose comes from field 11 or from the seven-argument constructor.
     */
    public float getClose() {
        return previousClose;
    }

    public long getVolume() {
        return volume;
    }

    /** Time of the quote (field 2). */
    public long getTimestamp() {
        return orderNumber;
    }

    /**
     * getCircuitHigh and getUpperCircuit return the same field-12 value; getCircuitLow and
     * getLowerCircuit return the same field-13 value.
     */
    public float getCircuitHigh() {
        return upperCircuit;
    }

    public float getUpperCircuit() {
        return upperCircuit;
    }

    public float getCircuitLow() {
        return lowerCircuit;
    }

    public float getLowerCircuit() {
        return lowerCircuit;
    }

    /** Best bid, the price a buyer offers. */
    public float getBuyPrice() {
        return bidPrice;
    }

    /** Best offer, the price a seller asks. */
    public float getSellPrice() {
        return offerPrice;
    }

    /** Scrip code of the quote: the int of field 1. */
    public int getScripToken() {
        return orderStatus;
    }

    /** Exchange code sent ahead of the fields. */
    public int getExchangeValue() {
        return segment;
    }

    /**
     * The text getters go through formatPrice, which has no N/A case.
     */
    public String getHighText() {
        return formatPrice(averagePrice);
    }

    public String getLowText() {
        return formatPrice(lowPrice);
    }

    public String getBidText() {
        return formatPrice(bidPrice);
    }

    public String getOfferText() {
        return formatPrice(offerPrice);
    }

    /**
     * Formats any value as given, so -1 becomes "-1.00" or "-1.0000".
     */
    private String formatPrice(float value) {
        return String.format(Locale.US, (this.segment % 10) == 3 ? "%.4f" : "%.2f", value);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor field for field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(segment);
        parcel.writeFloat(lastPrice);
        parcel.writeFloat(openPrice);
        parcel.writeFloat(previousClose);
        parcel.writeFloat(averagePrice);
        parcel.writeFloat(limitPrice);
        parcel.writeLong(orderNumber);
        parcel.writeFloat(targetPrice);
        parcel.writeFloat(stopLossPrice);
        parcel.writeLong(volume);
        parcel.writeFloat(lowPrice);
        parcel.writeFloat(upperCircuit);
        parcel.writeFloat(lowerCircuit);
        parcel.writeFloat(bidPrice);
        parcel.writeFloat(offerPrice);
    }


    protected FeedOrder(Parcel in) {
        this.segment = in.readInt();
        this.lastPrice = in.readFloat();
        this.openPrice = in.readFloat();
        this.previousClose = in.readFloat();
        this.averagePrice = in.readFloat();
        this.limitPrice = in.readFloat();
        this.orderNumber = in.readLong();
        this.targetPrice = in.readFloat();
        this.stopLossPrice = in.readFloat();
        this.volume = in.readLong();
        this.lowPrice = in.readFloat();
        this.upperCircuit = in.readFloat();
        this.lowerCircuit = in.readFloat();
        this.bidPrice = in.readFloat();
        this.offerPrice = in.readFloat();
    }

        /**
         * Parcelable requires this static creator to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<FeedOrder> CREATOR = new Creator<FeedOrder>() {
            public FeedOrder createFromParcel(Parcel in) {
                return new FeedOrder(in);
            }

            public FeedOrder[] newArray(int size) {
                return new FeedOrder[size];
            }
        };

    /**
     * Walks the binary form of fields from its most significant bit. bits[0] is the leading 1 that
     * toBinaryString produces for any non-zero value and is skipped, so bits[i] marks field i.
     * Example: fields 13 ("1101") with numberFields 4 reads field 1, skips field 2 and reads field
     * 3. The string has no leading zeros, so it must hold at least numberFields characters or
     * indexing throws.
     */
    public FeedOrder(ByteReader rdr, int fields, int numberFields) {

        char[] bits = Integer.toBinaryString(fields).toCharArray();

        // The segment comes first in the stream and sets priceSize, so it must be read before any
        // field.
        segment = rdr.readShort();
        // currency segments carry prices with four decimals
        int priceSize = segment % 10 == 3 ? 4 : 2;

        // each '1' bit marks a field present in the stream
        for (int i = 1; i < numberFields; i++) {
            if (bits[i] == '1') {
                readField(i, priceSize, rdr);
            }
        }

    }

    /**
     * Same walk on a Long mask, which allows up to 64 bits; a null fields throws
     * NullPointerException when unboxed.
     */
    public FeedOrder(ByteReader rdr, Long fields, int numberFields) {

        char[] bits = Long.toBinaryString(fields).toCharArray();

        segment = rdr.readShort();
        int priceSize = segment % 10 == 3 ? 4 : 2;

        for (int i = 1; i < numberFields; i++) {
            if (bits[i] == '1') {
                readField(i, priceSize, rdr);
            }
        }

    }
}
