/*
 * Mutable holder for one order's details; text fields start empty rather than null, while account
 * starts null and the separator is a single space.
 */
package app.model;

import app.order2.OrderSide;

public class OrderRecord {
    public String symbol = "";
    public long sequence = 0;
    public int segment = 0;
    public short flags = 0;
    public String exchange = "";
    public String reason = "";
    public String tradingSymbol;
    /**
     * Final and set to empty text in the only constructor, so every record keeps an empty client
     * code.
     */
    public final String clientCode;
    public OrderSide account;
    public long filledQuantity;
    public int status;
    public long timestamp;
    public String separator = " ";

    public OrderRecord() {
        clientCode = "";
        tradingSymbol = "";
    }
}
