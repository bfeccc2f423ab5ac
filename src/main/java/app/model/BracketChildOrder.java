package app.model;

/**
 * The legs of a bracket order: set from the parent cash order's own record, then overwritten
 * from its child leg's record once that is matched (OrderModelUpdater.mapEquityChildOrders).
 */
public class BracketChildOrder {
    /** First leg (entry) price. */
    public float price;
    /** Second leg price. */
    public float stopLoss;
    /** Base price of the bracket. */
    public float target;
    public float tradePrice;
    public long qty;
    public String childOrderId = "";
    /** The child leg's exchange order number, order time and exchange time. */
    public long exchangeRef;
    public long placedDate;
    public long placedTime;
}
