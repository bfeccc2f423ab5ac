/*
 * Decodes one cash-segment order from a ByteReader and derives its trigger type, stop-loss and
 * bracket legs. The constructor reads every field in order and then post-processes. A trailing
 * stop-loss order gets an absolute stop computed from the market price. A bracket order gets a
 * BracketChildOrder built from three prices, swapped for sells, after which updateStatus maps
 * status into statusNow and statusPrev and copies leg values into the fill fields. The constructor
 * catches nothing, so a read failure propagates to the caller.
 */
package app.model;

import android.content.Context;
import android.util.Pair;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.util.ExceptionLogger;

import java.util.Locale;

public class EquityOrder extends OrderRequest {
    public long orderQty = 1;
    public float price5 = (float) 0.0;
    public long qty = 0;
    public float tradePrice = (float) 0.0;
    public float marketPrice = (float) 0.0;
    public long orderTime = 0;
    public String orderId4 = "";
    public long exchangeTime = 0;
    public String symbol = "";
    public OrderSide side;
    public OrderType trigger;
    public long exchangeOrderId = 0;
    public ProductType orderType5;
    public String productCode = "";
    public String validity = "";
    public long tradeId = 0;
    public OrderStatus status;
    public String remarks5 = "";
    public String statusText = "";
    public float stopLoss = (float) 0.0;
    public float target = (float) 0.0;
    public float bracketPrice = (float) 0.0;
    public float bracketBase = (float) 0.0;
    public BracketChildOrder bracketLegs;
    public String series = "";
    public String isin = "";
    public OrderStatus statusNow = OrderStatus.None;
    public OrderStatus statusPrev = statusNow;
    public float avgFillPrice;
    public long filledQtyTotal, filledTime, lastFillTime;
    public boolean isAmo, isLocked, isBracket;
    public float triggerPrice, limitPrice, stopPrice;
    public String segment = "";
    public String orderMode = "";
    public long accountId;
    public long executedTime;

    public EquityOrder(ByteReader reader, Context context) {
        // The leading long is read only to stay aligned. Each later read must follow this order.
        reader.readLong();
        this.symbol = reader.readPrefixedString();
        this.series = reader.readPrefixedString();
        this.isin = reader.readPrefixedString();
        // One string yields both side and product type, parsed as a cash-segment action.
        final Pair<OrderSide, ProductType> pair = OrderUtils.parseActionAndProduct(ExchangeSegment.CASH, reader.readPrefixedString());
        this.side = pair.first;
        this.orderType5 = pair.second;
        this.orderQty = reader.readLong();
        this.price5 = reader.readLongScaled(2);
        this.qty = reader.readLong();
        this.tradePrice = reader.readLongScaled(2);
        this.orderTime = reader.readLong();
        this.marketPrice = reader.readLongScaled(2);
        // Only the first element of the status display result is kept.
        this.status = OrderUtils.getStatusDisplay(context, reader.readPrefixedString()).getFirst();
        this.segment = reader.readPrefixedString();
        this.exchangeOrderId = reader.readLong();
        this.orderId4 = reader.readPrefixedString();
        this.exchangeTime = reader.readLong();
        // This string is read only to keep the reader in step.
        reader.readPrefixedString();
        this.remarks5 = reader.readPrefixedString();
        this.stopLoss = reader.readLongScaled(2);
        this.target = reader.readLongScaled(2);
        this.bracketPrice = reader.readLongScaled(2);
        // bracketTarget and trailingGap stay local. They feed the bracket legs and the trailing
        // stop and are not stored.
        final float bracketTarget = reader.readLongScaled(2);
        this.bracketBase = reader.readLongScaled(2);
        final String type = reader.readPrefixedString();
        // EMF or MTF, in any case, means a normal order with product EMF, overriding the product
        // parsed from the action string.
        if(type.equalsIgnoreCase("EMF") || type.equalsIgnoreCase("MTF")){
            this.trigger = OrderType.Normal;
            this.orderType5 = ProductType.EMF;
        }else{
            this.trigger = OrderType.fromString(type);
        }
        this.statusText = reader.readPrefixedString();
        this.productCode = reader.readPrefixedString();
        this.validity = reader.readPrefixedString();
        this.tradeId = reader.readLong();
        this.accountId = reader.readLong();
        final float trailingGap = reader.readLongScaled(2);
        this.orderMode = reader.readPrefixedString();

        if (this.trigger != null) {
            // For TSL, the stop-loss read is a distance from the market price. Example: with
            // marketPrice 100 and stopLoss 5, a buy gets 95 and a sell gets 105. A buy is
            // recognised by the side's text starting with B.
            if(trigger == OrderType.TSL) {
                if(this.side.toString().startsWith("B"))
                    stopLoss = marketPrice - stopLoss;
                else
                    stopLoss = marketPrice + stopLoss;
            }
            // Legs map bracketPrice to price, bracketTarget to stopLoss and bracketBase to target.
            if (this.trigger == OrderType.Bracket || this.trigger == OrderType.BracketTSL){
                bracketLegs = new BracketChildOrder();
                bracketLegs.price = bracketPrice;
                bracketLegs.stopLoss = bracketTarget;
                bracketLegs.target = bracketBase;
                // sell orders carry the two leg prices in reverse order
                if(side == OrderSide.SELL || side == OrderSide.SAM)
                    swapBracketPrices();
                // updateStatus reads bracketLegs, so the legs must be built and swapped before
                // this call.
                updateStatus();
                // A non-zero trailing gap makes the order BracketTSL with a stop relative to
                // bracketBase. Example: base 200 and gap 3 give 203 for BUY and 197 for any other
                // side.
                if(trailingGap != 0) {
                    trigger = OrderType.BracketTSL;
                    if(side == OrderSide.BUY)
                        stopLoss = bracketBase + trailingGap;
                    else
                        stopLoss = bracketBase - trailingGap;
                }
            }
        }
        // Normalises any casing of MYGTD to MyGTD. A null validity is left as is.
        if(validity != null && validity.equalsIgnoreCase("MYGTD"))
            validity = "MyGTD";
    }

    /**
     * Sets statusNow and statusPrev from status and fills the fill fields from bracketLegs.
     * Pending, PartlyExecuted and Expired become NotSentToExch. FullyExecuted is refined by
     * statusText into Cancelled, Rejected or NotSentToExch. Cancelled and Rejected keep their own
     * status, and any other status becomes NotSentToExch. In every branch, executedTime and
     * filledTime take orderQty.
     */
    private void updateStatus() {
        switch (this.status){
            case Pending:
            case PartlyExecuted:
            case Expired:
                statusNow = OrderStatus.NotSentToExch;
                statusPrev = statusNow;
                applyExecutionDetails();
                break;
            case FullyExecuted:
                // Upper-casing with Locale.US keeps the text match independent of the device
                // locale.
                if (statusText.toUpperCase(Locale.US).contains("CANCELLED")) {
                    statusNow = OrderStatus.Cancelled;
                    statusPrev = statusNow;
                    avgFillPrice = bracketLegs.price;
                    triggerPrice = bracketLegs.tradePrice;
                    limitPrice = bracketLegs.target;
                    // stopPrice is 0 in the FullyExecuted and default branches, but equals
                    // triggerPrice when set through applyExecutionDetails.
                    stopPrice = 0;
                    executedTime = orderQty;
                    filledQtyTotal = bracketLegs.qty;
                    filledTime = executedTime;
                    lastFillTime = 0;
                } else if (statusText.toUpperCase(Locale.US).contains("REJECTED")) {
                    statusNow = OrderStatus.Rejected;
                    statusPrev = statusNow;
                    avgFillPrice = bracketLegs.price;
                    // Rejected clears triggerPrice instead of taking the leg's tradePrice.
                    triggerPrice = 0.0f;
                    limitPrice = bracketLegs.target;
                    stopPrice = 0;
                    executedTime = orderQty;
                    filledQtyTotal = bracketLegs.qty;
                    filledTime = executedTime;
                    lastFillTime = 0;
                } else {
                    statusNow = OrderStatus.NotSentToExch;
                    statusPrev = statusNow;
                    avgFillPrice = bracketLegs.price;
                    triggerPrice = bracketLegs.tradePrice;
                    limitPrice = bracketLegs.target;
                    stopPrice = 0;
                    executedTime = orderQty;
                    filledQtyTotal = bracketLegs.qty;
                    filledTime = executedTime;
                    lastFillTime = 0;
                }
                break;
            case Cancelled:
            case Rejected:
                statusPrev = status;
                statusNow = statusPrev;
                applyExecutionDetails();
                break;
            default:
                statusNow = OrderStatus.NotSentToExch;
                statusPrev = statusNow;
                avgFillPrice = bracketLegs.price;
                triggerPrice = bracketLegs.tradePrice;
                limitPrice = bracketLegs.target;
                stopPrice = 0;
                executedTime = orderQty;
                filledQtyTotal = bracketLegs.qty;
                filledTime = executedTime;
                lastFillTime = 0;
                break;
        }
    }

    /**
     * Copies leg values into the fill fields, with stopPrice following triggerPrice. A failure
     * here is logged rather than thrown.
     */
    private void applyExecutionDetails(){
        try{
            avgFillPrice = bracketLegs.price;
            triggerPrice = bracketLegs.tradePrice;
            limitPrice = bracketLegs.target;
            stopPrice = triggerPrice;
            executedTime = orderQty;
            filledQtyTotal = bracketLegs.qty;
            filledTime = executedTime;
            lastFillTime = 0;
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Exchanges the leg's price and stopLoss and leaves target untouched. Example: price 100 and
     * stopLoss 95 become price 95 and stopLoss 100.
     */
    private void swapBracketPrices() {
        float tempTrigger = bracketLegs.stopLoss;
        float tempLimit = bracketLegs.price;
        bracketLegs.price = tempTrigger;
        bracketLegs.stopLoss = tempLimit;
    }
}
