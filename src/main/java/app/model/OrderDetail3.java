/*
 * Decodes one order and trade detail row from a ByteReader in a fixed order. Price and tradePrice
 * go through ByteReader.toBigDecimal with scale 2 and then to float, while tradeValue and the four
 * stop and target amounts use readLongScaled(2). A failure is logged to both ExceptionLogger and
 * LogHelper, under the tag OrderInfo, and the remaining fields keep their defaults.
 */
package app.model;

import app.codec.ByteReader;
import app.util.ExceptionLogger;
import app.util.LogHelper;

public class OrderDetail3 {
    public long orderNo, tradeNo, orderTime;
    public String symbol = "";
    public String exchange = "", series = "";
    public long quantity;
    public float price, tradePrice, tradeValue;
    public Float stopLoss = (float) 0, target = (float) 0, trailing=(float)0, trigger=(float)0;

    public OrderDetail3(ByteReader reader)  {
        try {
            // The leading long is read only to stay aligned. Every later read depends on this
            // order.
            reader.readLong();
            this.orderNo = reader.readLong();
            this.symbol = reader.readPrefixedString();
            this.exchange = reader.readPrefixedString();
            this.series = reader.readPrefixedString();
            this.quantity = reader.readLong();
            this.price = ByteReader.toBigDecimal(reader.readLong(), 2).floatValue();
            this.tradeNo = reader.readLong();
            this.tradePrice = ByteReader.toBigDecimal(reader.readLong(), 2).floatValue();
            this.tradeValue = reader.readLongScaled(2);
            this.orderTime = reader.readLong();
            this.stopLoss = reader.readLongScaled(2);
            this.target = reader.readLongScaled(2);
            this.trailing = reader.readLongScaled(2);
            this.trigger = reader.readLongScaled(2);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("OrderInfo", e.toString());
        }
    }
}
