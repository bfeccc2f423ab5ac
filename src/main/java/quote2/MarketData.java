/*
 * Decodes one market feed record from a ByteReader into price, quantity and text fields, and turns
 * them into display strings. The constructor reads a leading short into precision and derives a
 * scale from it. It then walks a flag array in ascending field id, and applyField reads each
 * present value in that order. Many fields start at -1 to mark absence, and the format methods
 * show absent or zero values as "N/A". Alias getters expose precision as the exchange code and
 * format as the scrip code, and a precision ending in 3 switches prices to four decimals. Several
 * results depend on AppHelper2's isNetworkAvailable flag, which is read at call time.
 */
package quote2;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ViewUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * -1 value represents data not present in the market message
 */
public class MarketData {

    /**
     * Set from field 3; formatLastPrice shows the -1 start value as N/A.
     */
    public float lastPrice = -1; //ltp
    public float rangeValue = -1;
    public long sequence;

    public int status = 0;

    public int flagCount = 0;
    public float minPrice = -1;
    public float maxPrice = -1;
    public float auxValue;
    public float extraValue;
    public float spareValue;
    /**
     * Field 1; getToken, getScripCode, getScripId, getCode, getMarketCode and getSegment all
     * return this value.
     */
    private int format;
    private long timestamp;
    private float openPrice = -1;
    private long lastTradeTime = -1;
    private long volumeTraded;

    /**
     * Starts at 0, not -1, so formatLowPrice treats any value <= 0 as absent.
     */
    private float lowPrice; // day low
    private float highPrice = -1;
    private float turnoverRate;
    private long lastTradeQty = -1;
    private float previousClose; // close
    private float upperLimit;
    private float lowerLimit;
    private float bestBid;
    private float bestAsk;  // best ask
    private float avgTradePrice;

    private float averagePrice;
    private long totalBuyQty;
    /**
     * Starts at -1 while totalBuyQty starts at 0; formatTotalSellQty shows both 0 and -1 as N/A.
     */
    private long totalSellQty = -1;
    private long bidVolume;
    private long askVolume;
    private long bestBidQty; // best bid quantity
    private long bestAskQty; // best ask quantity
    private long openInterest; // OI
    private float weightedSpread;
    private float openInterestChange;
    private float strikePrice = -1;
    private float settlementPrice = -1;
    private int lotSize = -1;
    private int pendingOrders = -1;
    private int tradeCount = -1;
    /**
     * Raw text of fields 34 and 35, empty until read; the network-mode format methods parse it
     * with Float.parseFloat, which throws NumberFormatException on non-numeric text.
     */
    private String changeText = "";
    private String percentText = "";
    /**
     * Its last decimal digit picks both the read scale and the displayed decimals: 13 gives four
     * decimals, 11 gives two.
     */
    private int precision;

    /**
     * Leaves every field at its start value; callers fill in values through the setters.
     */
    public MarketData() {

    }

    // fields marks with '1' each field id present in the message
    public MarketData(ByteReader br, char[] fields, int maxSize) {

        // Must be read before any field, because its value fixes mul for every scaled price in
        // this record.
        precision = br.readShort();
        // Example: precision 13 gives mul 4, and precision 12 gives mul 2.
        int mul = (precision % 10 == 3) ? 4 : 2;
        // Index 0 is never consulted, and fields must hold at least maxSize entries. Ids are
        // visited in ascending order, so their values must appear in the stream in that same
        // order.
        for (int ix = 1; ix < maxSize; ix++) {
            // Any char other than '1' means the field is absent, and nothing is read for it.
            if (fields[ix] != '1') continue;
            applyField(ix, mul, br);
        }

    }

    /**
     * Reads one value for fieldID from br and stores it, as an int, a long, a scaled float or a
     * prefixed string depending on the id. Ids with no case, such as 32 and 33, read nothing.
     */
    private void applyField(int fieldID, int mul, ByteReader br) {

        switch (fieldID) {

            case 1:
                format = br.readInt();
                break;
            case 2:
                timestamp = br.readLong();
                break;
            case 3:
                lastPrice = br.readFloatScaled(mul);
                break;
            case 4:
                volumeTraded = br.readLong();
                break;
            case 5:
                turnoverRate = br.readFloatScaled(mul);
                break;
            case 6:

                openPrice = br.readFloatScaled(mul);

                break;
            case 7:

                lastTradeTime = br.readLong();

                break;
            case 8:

                highPrice = br.readFloatScaled(mul);

                break;
            case 9:

                lastTradeQty = br.readLong();

                break;
            case 10:

                lowPrice = br.readFloatScaled(mul);

                break;
            case 11:

                previousClose = br.readFloatScaled(mul);

                break;
            case 12:

                upperLimit = br.readFloatScaled(mul);

                break;
            case 13:

                lowerLimit = br.readFloatScaled(mul);

                break;
            case 14:

                bestBid = br.readFloatScaled(mul);

                break;
            case 15:

                bestAsk = br.readFloatScaled(mul);

                break;
            case 16:

                avgTradePrice = br.readFloatScaled(mul);

                break;
            case 17:

                averagePrice = br.readFloatScaled(mul);

                break;
            case 18:

                // Read as an int, while fields 19 to 24 are longs; the byte width for each id must
                // match the sender.
                totalBuyQty = br.readInt();

                break;
            case 19:

                totalSellQty = br.readLong();

                break;
            case 20:

                bidVolume = br.readLong();

                break;
            case 21:

                askVolume = br.readLong();

                break;
            case 22:

                bestBidQty = br.readLong();

                break;
            case 23:

                bestAskQty = br.readLong();

                break;
            case 24:

                openInterest = br.readLong();

                break;
            case 25:

                weightedSpread = br.readFloatScaled(mul);

                break;
            case 26:

                openInterestChange = br.readFloatScaled(mul);

                break;
            case 27:

                strikePrice = br.readFloatScaled(mul);

                break;
            case 28:

                settlementPrice = br.readFloatScaled(mul);

                break;
            case 29:

                lotSize = br.readInt();

                break;
            case 30:

                pendingOrders = br.readInt();

                break;
            case 31:

                tradeCount = br.readInt();

                break;
            case 34:
                // The string is consumed only when the network flag is set; otherwise this id
                // reads no bytes.
                if (AppHelper2.getInstance().isNetworkAvailable)
                    changeText = br.readPrefixedString();

                break;
            case 35:
                if (AppHelper2.getInstance().isNetworkAvailable)
                    percentText = br.readPrefixedString();

                break;
        }
    }

    /**
     * Zero means absent here, because averagePrice starts at 0 rather than -1.
     */
    public String formatAveragePrice() {
        if (averagePrice == 0) {
            return "N/A";
        } else {
            return String.format(Locale.US, "%.2f", averagePrice);
        }
    }

    public float getOpenInterestChange() {
        return openInterestChange;
    }

    public float getHighPrice() {
        return highPrice;
    }

    public long getLastTradeQty() {
        return lastTradeQty;
    }

    public String formatLastTradeQty() {

        if (lastTradeQty == -1)
            return "N/A";

        return "" + lastTradeQty;
    }

    /**
     * Example: buy 300 and sell 500 give 300 / (500 - 300) * 100 = 150. A sell total of 0 leaves
     * 0. Equal totals divide by zero into infinity, and that result is reset to 0 before
     * formatting.
     */
    public String formatBuySellRatio() {
        float buySell = 0;
        if (totalSellQty != 0) {
            float sellqty = totalSellQty - totalBuyQty;
            buySell = ((float) totalBuyQty / sellqty) * 100;
        }
        if (buySell == Float.POSITIVE_INFINITY || buySell == Float.NEGATIVE_INFINITY) {
            buySell = 0;
        }
        return ViewUtils2.formatFloat(buySell, 2);
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public long getTotalSellQty() {
        return totalSellQty;
    }

    public long getTotalBuyQty() {
        return totalBuyQty;
    }

    public long getBestBidQty() {
        return bestBidQty;
    }

    public long getBestAskQty() {
        return bestAskQty;
    }

    public float getLowPrice() {
        return lowPrice;
    }

    /**
     * Divides by the largest threshold reached (10,000,000 for Cr, 100,000 for Lk, 1,000 for K)
     * and keeps two decimals. Example: 250000 gives "2.50 Lk". Values below 1000 print with no
     * decimals.
     */
    public String formatTotalSellQty() {
        float totalQty = totalSellQty;
        if (totalQty <= 0) {
            return "N/A";
        } else {
            if (totalQty >= 10000000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 10000000)) + " Cr";
            } else if (totalQty >= 100000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 100000)) + " Lk";
            } else if (totalQty >= 1000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 1000)) + " K";
            } else if (totalQty > 0) {
                return String.format(Locale.US, "%.0f", totalQty) + "";
            } else {
                return "0.00";
            }
        }
    }

    /**
     * With the network flag set, shows the parsed field-35 text, and N/A when that text is empty
     * or zero. Otherwise it computes the change from lastPrice and previousClose, so 110 against
     * 100 gives "10.00%".
     */
    public String formatChangePercent() {
        if (AppHelper2.getInstance().isNetworkAvailable) {
            float percentValue = 0;
            if (!percentText.equalsIgnoreCase("")) {
                percentValue = Float.parseFloat(percentText);
            }
            if (percentValue == 0) {
                return "N/A";
            }
            return String.format(Locale.US, "%.2f", percentValue) + "%";
        } else {
            if (previousClose == 0 || lastPrice == 0) {
                return "N/A";
            }
            return String.format(Locale.US, "%.2f", ((lastPrice - previousClose) / (previousClose) * 100)) + "%";
        }
    }

    /**
     * Returns 0 instead of dividing when either price is 0; unlike formatChangePercent, it never
     * consults the network flag.
     */
    public float getChangePercent() {
        if (previousClose == 0 || lastPrice == 0) {
            return 0;
        }
        return ((lastPrice - previousClose) / (previousClose) * 100);
    }

    public float getChangeValue() {
        if (previousClose == 0 || lastPrice == 0) {
            return 0;
        }
        return (lastPrice - previousClose);
    }

    public long getVolumeTraded() {
        return volumeTraded;
    }

    public int getFormat() {
        return format;
    }

    public String formatTradeCount() {
        if (tradeCount == -1)
            return "N/A";
        return String.valueOf(tradeCount);
    }

    /**
     * Multiplies traded volume by the field-5 value and scales the product with the same
     * thresholds as formatTotalSellQty. Example: 2000 * 750.5 = 1,501,000 gives "15.01 Lk".
     */
    public String formatTradeValue() {
        float tradeValue = getVolumeTraded() * getTurnoverRate();
        if (tradeValue <= 0) {
            return "N/A";
        } else {
            if (tradeValue >= 10000000) {
                return String.format(Locale.US, "%.2f", (tradeValue /= 10000000)) + " Cr";
            } else if (tradeValue >= 100000) {
                return String.format(Locale.US, "%.2f", (tradeValue /= 100000)) + " Lk";
            } else if (tradeValue >= 1000) {
                return String.format(Locale.US, "%.2f", (tradeValue /= 1000)) + " K";
            } else {
                return String.format(Locale.US, "%.2f", tradeValue) + "";
            }
        }
    }

    public long getBidVolume() {
        return bidVolume;
    }

    public long getAskVolume() {
        return askVolume;
    }

    /**
     * Any negative value, including the -1 start value, shows N/A.
     */
    public String formatStrikePrice() {
        if (strikePrice < 0)
            return "N/A";
        StringBuilder sb = new StringBuilder();
        if (precision % 10 == 3)
            sb.append(String.format(Locale.US, "%.4f", strikePrice));
        else
            sb.append(String.format(Locale.US, "%.2f", strikePrice));

        return sb.toString();
    }

    public String formatSettlementPrice() {
        if (settlementPrice < 0)
            return "N/A";
        StringBuilder sb = new StringBuilder();
        if (precision % 10 == 3)
            sb.append(String.format(Locale.US, "%.4f", settlementPrice));
        else
            sb.append(String.format(Locale.US, "%.2f", settlementPrice));

        return sb.toString();
    }

    public String formatBestBid() {


        // The 0 start value and any negative price show N/A.
        if (bestBid <= 0)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", bestBid);
        else
            return String.format(Locale.US, "%.2f", bestBid);

    }

    public String formatBestAsk() {


        if (bestAsk <= 0)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", bestAsk);
        else
            return String.format(Locale.US, "%.2f", bestAsk);

    }

    public float getPreviousClose() {
        return previousClose;
    }


    /**
     * Lets a caller supply a close when the record carried no field 11.
     */
    public void setPreviousClose(float price) {
        previousClose = price;
    }


    /**
     * Only the exact -1 start value shows N/A; an open of 0 is formatted as a number.
     */
    public String formatOpenPrice() {
        if (openPrice == -1)
            return "N/A";

        if (precision % 10 == 3)

            return String.format(Locale.US, "%.4f", openPrice);
        else
            return String.format(Locale.US, "%.2f", openPrice);
    }


    public String formatPreviousClose() {

        if (previousClose <= 0)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", previousClose);
        else
            return String.format(Locale.US, "%.2f", previousClose);

    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public float getUpperLimit() {
        return upperLimit;
    }

    public String formatUpperLimit() {


        // The 0 start value means absent.
        if (upperLimit == 0)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", upperLimit);
        else
            return String.format(Locale.US, "%.2f", upperLimit);

    }

    /**
     * A '+' is added only for strictly positive values; negatives keep the minus from
     * String.format, and zero gets no sign. Offline example: lastPrice 98.5 against previousClose
     * 100 gives "-1.50". In network mode the number comes from field 34, but the N/A test still
     * looks at lastPrice.
     */
    public String formatChangeSigned() {
        if (AppHelper2.getInstance().isNetworkAvailable) {
            float ltp = 0;
            if (!changeText.equalsIgnoreCase("")) {
                ltp = Float.parseFloat(changeText);
            }
            if (lastPrice <= 0)
                return "N/A";
            StringBuilder sb = new StringBuilder();
            if (precision % 10 == 3) {
                sb.append(String.format(Locale.US, "%.4f", ltp));
            } else {
                sb.append(String.format(Locale.US, "%.2f", ltp));
            }
            String sign = "+";
            if (!(ltp > 0)) sign = "";

            return sign + sb.toString();
        } else {
            if (lastPrice <= 0)
                return "N/A";

            float v_ltp = lastPrice - previousClose;
            StringBuilder sb = new StringBuilder();
            if (precision % 10 == 3) {
                sb.append(String.format(Locale.US, "%.4f", v_ltp));
            } else {
                sb.append(String.format(Locale.US, "%.2f", v_ltp));
            }
            String sign = "+";
            if (!(v_ltp > 0)) sign = "";

            return sign + sb.toString();
        }


    }

    /**
     * A previousClose of 0 forces the percentage to 0 in both modes, shown as "0.00%" with no
     * sign. Offline example: 105 against 100 gives "+5.00%".
     */
    public String formatChangePercentSigned() {
        if (AppHelper2.getInstance().isNetworkAvailable) {
            float chg_per = 0;
            if (!percentText.equalsIgnoreCase("")) {
                chg_per = Float.parseFloat(percentText);
            }
            if (lastPrice <= 0)
                return "N/A";

            if (previousClose == 0.0) {
                chg_per = 0;
            }

            String sign = "+";
            if (!(chg_per > 0)) sign = "";

            return sign + String.format(Locale.US, "%.2f", chg_per) + "%";
        } else {
            if (lastPrice <= 0)
                return "N/A";

            float v_ltp = lastPrice - previousClose;
            float chg_per = 0;
            if (previousClose == 0.0) {
                chg_per = 0;
            } else {
                chg_per = v_ltp / previousClose * 100;
            }

            String sign = "+";
            if (!(chg_per > 0)) sign = "";

            return sign + String.format(Locale.US, "%.2f", chg_per) + "%";
        }


    }

    public void setVolumeTraded(long volumeTraded) {
        this.volumeTraded = volumeTraded;
    }

    public float getLowerLimit() {
        return lowerLimit;
    }

    public String formatLowerLimit() {


        if (lowerLimit == 0)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", lowerLimit);
        else
            return String.format(Locale.US, "%.2f", lowerLimit);

    }

    public void setAvgTradePrice(float avgTradePrice) {
        this.avgTradePrice = avgTradePrice;
    }

    public float getLastPrice() {
        return lastPrice;
    }

    public String formatLastPrice() {

        if (lastPrice == -1)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", lastPrice);
        else
            return String.format(Locale.US, "%.2f", lastPrice);

    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * Only the exact -1 start value shows N/A.
     */
    public String formatHighPrice() {

        if (highPrice == -1)
            return "N/A";

        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", highPrice);
        else
            return String.format(Locale.US, "%.2f", highPrice);

    }

    public String formatLowPrice() {

        if (lowPrice <= 0)
            return "N/A";


        if (precision % 10 == 3)
            return String.format(Locale.US, "%.4f", lowPrice);
        else
            return String.format(Locale.US, "%.2f", lowPrice);
    }

    /**
     * Uses the same thresholds as formatTotalSellQty; for example, 12500 gives "12.50 K".
     */
    public String formatVolumeTraded() {
        float totalQty = getVolumeTraded();
        if (totalQty <= 0) {
            return "N/A";
        } else {
            if (totalQty >= 10000000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 10000000)) + " Cr";
            } else if (totalQty >= 100000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 100000)) + " Lk";
            } else if (totalQty >= 1000) {
                return String.format(Locale.US, "%.2f", (totalQty /= 1000)) + " K";
            } else if (totalQty > 0) {
                return String.format(Locale.US, "%.0f", totalQty) + "";
            } else {
                return "0.00";
            }
        }
    }

    public String formatLotSize() {
        if (lotSize == -1)
            return "N/A";

        return String.valueOf(lotSize);
    }

    public float getTurnoverRate() {
        return turnoverRate;
    }

    public float getWeightedSpread() {
        return weightedSpread;
    }

    public float getOpenPrice() {
        return openPrice;
    }

    public long getLastTradeTime() {
        return lastTradeTime;
    }

    /**
     * Prints the raw long as decimal digits, not as a formatted time.
     */
    public String formatLastTradeTime() {

        if (lastTradeTime == -1)
            return "N/A";

        return "" + lastTradeTime;
    }

    /**
     * Unlike formatChangeSigned, adds no sign and needs both prices to be nonzero in either mode.
     */
    public String formatChange() {
        if (AppHelper2.getInstance().isNetworkAvailable) {
            float ltp = 0;
            if (!changeText.equalsIgnoreCase("")) {
                ltp = Float.parseFloat(changeText);
            }
            if (previousClose == 0 || lastPrice == 0)
                return "N/A";

            if (precision % 10 == 3)
                return String.format(Locale.US, "%.4f", ltp);
            else
                return String.format(Locale.US, "%.2f", ltp);
        } else {
            if (previousClose == 0 || lastPrice == 0)
                return "N/A";

            float ltp = lastPrice - previousClose;

            if (precision % 10 == 3)
                return String.format(Locale.US, "%.4f", ltp);
            else
                return String.format(Locale.US, "%.2f", ltp);

        }


    }

    /**
     * Field 2 stays 0 when the record omits it, and it is still passed to AppHelper2.formatDate.
     */
    public String formatTimestamp() {
        return AppHelper2.getInstance().formatDate(timestamp, "dd-MMM-yyyy");
    }

    public String formatPendingOrders() {
        if (pendingOrders == -1)
            return "N/A";
        return String.valueOf(pendingOrders);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // A new formatter is built on each call, so no formatter state is shared between threads.
        DateFormat df = new SimpleDateFormat("M/d/yyyy HH:mm:ss", Locale.US);
        // Fixes the zone to GMT+5:30, so the output does not follow the device's zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

        return df.format(AppHelper2.getInstance().toDate(timestamp));

    }

    // ---- The names the screens read these values by ----
    // The first int of a feed record (field 1) is the scrip's token, and the leading short is the
    // exchange code (codes ending in 3 carry four decimals).

    /** Written by FeedMerger from the watch list entry being refreshed. */
    public float dayOpen;
    public float dayHigh;
    /** The previous close FeedMerger copies in; the screens colour the change against it. */
    public float dayLow;
    /** The LTP before this update, kept by the widget for its change arrow. */
    public float previousLtp;

    /**
     * All six scrip-code getters return field 1, so setScripCode changes what each of them
     * returns.
     */
    public int getToken() {
        return format;
    }

    public int getScripCode() {
        return format;
    }

    public int getScripId() {
        return format;
    }

    public int getCode() {
        return format;
    }

    public void setScripCode(int scripCode) {
        format = scripCode;
    }

    /**
     * Returns precision. Changing it through setExchangeCode also switches the decimals the format
     * methods use, but mul was fixed at construction and is not recomputed.
     */
    public int getExchange() {
        return precision;
    }

    public int getExchangeCode() {
        return precision;
    }

    public void setExchangeCode(int exchangeCode) {
        precision = exchangeCode;
    }

    public float getLtp() {
        return lastPrice;
    }

    public float getLtpValue() {
        return lastPrice;
    }

    public float getPreviousLtp() {
        return previousLtp;
    }

    public float getClose() {
        return previousClose;
    }

    public float getPrevClose() {
        return previousClose;
    }

    /**
     * Returns the public dayHigh field, which applyField never writes; field 8 goes into highPrice
     * instead.
     */
    public float getDayHigh() {
        return dayHigh;
    }

    public long getVolume() {
        return volumeTraded;
    }

    public long getOpenInterest() {
        return openInterest;
    }

    public float getOiChange() {
        return openInterestChange;
    }

    /**
     * The OI change against the OI before it, in percent with two decimals, or "" when there was
     * no OI before. For example, OI 1200 with a change of 200 gives "20.00".
     */
    public String getOiChangePercent() {
        float before = openInterest - openInterestChange;
        // Guards the division; without this check, a prior OI of 0 would format Infinity or NaN.
        if (before == 0) {
            return "";
        }
        return String.format(Locale.US, "%.2f", openInterestChange * 100 / before);
    }

    /** The exchange code: the market watch's action menu reads it as such (the status field is never set). */
    public int getStatus() {
        return precision;
    }

    /** The scrip code, e.g. 20000 for the first index of the header. */
    public int getMarketCode() {
        return format;
    }

    /** The scrip code; with the exchange it names one scrip (the pinned shortcut's id). */
    public int getSegment() {
        return format;
    }

    /** The traded volume; times getKey it gives the trade value formatTradeValue shows. */
    public long getAmount() {
        return volumeTraded;
    }

    /**
     * The field-5 value under the name the screens read.
     */
    public float getKey() {
        return turnoverRate;
    }

    /** The buy twin of formatTotalSellQty, in the same units. */
    public String formatTotalBuyQty() {
        // Example: 1500 gives "1.50 K", and values from 1 to 999 print with no decimals.
        float totalQty = totalBuyQty;
        if (totalQty <= 0) {
            return "N/A";
        } else if (totalQty >= 10000000) {
            return String.format(Locale.US, "%.2f", totalQty / 10000000) + " Cr";
        } else if (totalQty >= 100000) {
            return String.format(Locale.US, "%.2f", totalQty / 100000) + " Lk";
        } else if (totalQty >= 1000) {
            return String.format(Locale.US, "%.2f", totalQty / 1000) + " K";
        }
        return String.format(Locale.US, "%.0f", totalQty);
    }
}
