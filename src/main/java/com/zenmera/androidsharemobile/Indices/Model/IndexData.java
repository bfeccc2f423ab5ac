/*
 * Holds one index quote and carries it between components as a Parcelable. It is built either from
 * a binary record read field by field in a fixed sequence, or from an exchange code and name
 * alone. Display getters turn the prices into fixed-decimal strings, with 4 places when the
 * exchange code leaves remainder 3 modulo 10 and 2 otherwise. They also map the status code to a
 * label and a color. The binary read order, and the parcel read order against the write order,
 * must each match exactly, since values are taken in sequence.
 */
package com.zenmera.androidsharemobile.Indices.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;

import app.util.ThemeManager;
import com.zenmera.androidsharemobile.R;
import app.codec.ByteReader;
import app.service.AppHelper2;

import java.util.Locale;

public class IndexData implements Parcelable {

    // required by Parcelable
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<IndexData> CREATOR = new Parcelable.Creator<IndexData>() {
        @Override
        public IndexData createFromParcel(Parcel in) {
            return new IndexData(in);
        }

        @Override
        public IndexData[] newArray(int size) {
            return new IndexData[size];
        }
    };

    public short exchange; // short
    public String name; // String, size = 25
    private long timestamp; // long
    /**
     * -1 marks a price never set, which getPriceText shows as N/A; the (exchange, name)
     * constructor sets 0 instead, so such an object shows 0.00.
     */
    public float price = -1; // scaled by priceScale
    public float previousClose; // scaled by priceScale
    private double turnover; // double
    private short status; // short

    /**
     * With every number zero, getChangeText and getChangePercentText both return N/A until prices
     * are filled in.
     */
    public IndexData(short exchange, String name) {
        this.name = name;
        this.exchange = exchange;
        this.timestamp = 0;
        this.price = 0;
        this.previousClose = 0;
        this.turnover = 0;
        this.status = 0;
    }

    /**
     * Forms IndexData instance from a given binary data and a given price scale.
     *
     * @param buffer the byte array having raw binary data
     * @param priceScale price scale to be used to convert binary prices into floating point integers
     */

    public IndexData(byte[] buffer, int priceScale) {
        ByteReader reader = new ByteReader(buffer);
        // Exchange comes first because it decides the scale: a code such as 13 leaves remainder 3,
        // so the caller's priceScale is replaced by 4 for both prices read after the name and
        // timestamp.
        this.exchange = reader.readShort();

        // currency segment prices use 4 decimal places
        if (exchange % 10 == 3)
            priceScale = 4;

        this.name = reader.readString(25);
        this.timestamp = reader.readLong();
        this.price = reader.readFloatScaled(priceScale);
        this.previousClose = reader.readFloatScaled(priceScale);
        // Turnover arrives in hundredths and is divided in double. For example, 123456 becomes
        // 1234.56.
        this.turnover = reader.readLong() / 100.0;
        this.status = reader.readShort();
    }

    public String getChangeText() {
        // A zero in either price yields N/A. Example: price 100 and previous close 101.5 give
        // -1.5, formatted as -1.50, or as -1.5000 for exchange 13; a change of zero or more gets a
        // leading +.
        if (previousClose == 0 || price == 0)
            return "N/A";
        float change = price - previousClose;
        StringBuilder builder = new StringBuilder();
        if (exchange % 10 == 3)
            // currency has 4 places beyond decimal point.
            builder.append(String.format(Locale.US, "%.4f", change));
        else
            builder.append(String.format(Locale.US, "%.2f", change));

        return (change < 0 ? "" : "+") + builder.toString();
    }

    public String getChangePercentText() {
        if (previousClose == 0)
            return "N/A";
        // Only previous close is checked, since it is the divisor. Example: price 105 over
        // previous close 100 gives 100 * (5 / 100) = 5.0, shown as +5.00%.
        float percentChange = 100 * ((price - previousClose) / previousClose);
        return (percentChange < 0 ? "" : "+") + String.format(Locale.US, "%.2f", percentChange) + "%";
    }

    public String getPriceText() {
        if (price == -1)
            return "N/A";
        else
            return exchange % 10 == 3
                    ? String.format(Locale.US, "%.4f", price)
                    : String.format(Locale.US, "%.2f", price);
    }

    private IndexData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read the same types in the same order that writeToParcel writes; the two shorts travel
     * as ints and are narrowed back.
     */
    private void readFromParcel(Parcel in) {
        exchange = (short) in.readInt();
        name = in.readString();
        timestamp = in.readLong();
        price = in.readFloat();
        previousClose = in.readFloat();
        turnover = in.readDouble();
        status = (short) in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(exchange);
        out.writeString(name);
        out.writeLong(timestamp);
        out.writeFloat(price);
        out.writeFloat(previousClose);
        out.writeDouble(turnover);
        out.writeInt(status);
    }

    public String getTimestampText() {
        return AppHelper2.getInstance().formatDate(timestamp, "d MMM yyyy, H:mm:ss");
    }

    public String getStatusText() {
        // Codes 1 and 3 both read Open, and 2 and 7 both read Close; any unlisted code gives N/A.
        switch (status) {
            case 1:
                return "Open";

            case 2:
                return "Close";

            case 3:
                return "Open";

            case 7:
                return "Close";

            case 11:
                return "AH Open";

            case 12:
                return "AH Close";

            default:
                return "N/A";
        }
    }

    public String getTypeName() {
        // Matches exact codes, unlike the remainder-3 rule used for decimals: 13 is Currency, but
        // a code such as 23 also gets 4 decimals while being named Equity.
        switch (exchange) {
            case 12:
                return "FO";

            case 13:
                return "Currency";

            case 32:
                return "Commodity";

            case 42:
                return "Commodity";

            default:
                return "Equity";
        }
    }

    public int getStatusColor(Context context) {
        // Uses the same code groups as getStatusText: open codes give green_dg and close codes
        // give red_dg. Any other code takes a theme color: nintypercentblack when
        // ThemeManager.currentTheme is 0, otherwise white_dg.
        switch (status) {
            case 1:
                return ContextCompat.getColor(context, R.color.green_dg);
            case 3:
                return ContextCompat.getColor(context, R.color.green_dg);
            case 2:
                return ContextCompat.getColor(context, R.color.red_dg);
            case 7:
                return ContextCompat.getColor(context, R.color.red_dg);
            case 11:
                return ContextCompat.getColor(context, R.color.green_dg);
            case 12:
                return ContextCompat.getColor(context, R.color.red_dg);
        }

        return ThemeManager.currentTheme == 0
                ? ContextCompat.getColor(context, R.color.nintypercentblack)
                : ContextCompat.getColor(context, R.color.white_dg);
    }
}
