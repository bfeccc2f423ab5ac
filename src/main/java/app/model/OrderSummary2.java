package app.model;

import app.codec.ByteReader;
import app.util.ExceptionLogger;
import app.util.LogHelper;

/**
 * One row of the underlying-wise margin report (derivatives and currency): the scrip, its margins
 * and premium, the segment it belongs to and the investment type.
 */
public class OrderSummary2 {
    public String scriptName = "";
    /** Segment of the row, e.g. NSEFO, BSEFO or a CURR segment; the report task filters on it. */
    public String statusText = "";
    public float spanMargin = 0;
    public String investmentType = " ";
    public float geMargin = 0;
    public float premium = 0;
    public float directMargin = 0;

    /**
     * Skips a leading long. The amounts are read as scaled floats. A failure is logged twice and
     * the defaults remain.
     */
    public OrderSummary2(ByteReader reader)  {
        try {
            reader.readLong();
            this.scriptName = reader.readPrefixedString().trim();
            this.spanMargin = reader.readLongScaled(2);
            this.geMargin = reader.readLongScaled(2);
            this.premium = reader.readLongScaled(2);
            this.directMargin = reader.readLongScaled(2);
            this.statusText = reader.readPrefixedString();
            this.investmentType = reader.readPrefixedString();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("OrderInfo", e.toString());
        }
    }
}
