package app.model;

import app.codec.ByteReader;
import app.util.ExceptionLogger;
import app.util.LogHelper;

public class OrderSummary2 {
    public String orderNo = "";
    public String statusText = "";
    public float orderPrice = 0;
    public String orderType = " ";
    public float orderQty = 0;
    public float filledQty = 0;
    public float pendingQty = 0;

    /**
     * Skips a leading long. Quantities are read as scaled floats, like the price. A failure is
     * logged twice and the defaults remain.
     */
    public OrderSummary2(ByteReader reader)  {
        try {
            reader.readLong();
            this.orderNo = reader.readPrefixedString().trim();
            this.orderPrice = reader.readLongScaled(2);
            this.orderQty = reader.readLongScaled(2);
            this.filledQty = reader.readLongScaled(2);
            this.pendingQty = reader.readLongScaled(2);
            this.statusText = reader.readPrefixedString();
            this.orderType = reader.readPrefixedString();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("OrderInfo", e.toString());
        }
    }
}
