/*
 * Models a trailing stop loss order. It extends the advanced order base with a book exit (target)
 * price, a trailing amount and a trigger mode, and adds the checks and request fields specific to
 * this order type. populateFromDetail fills the order from an existing OrderDetail and derives the
 * trailing amount from the trigger price. validateBracketPrices and validateTickSize check prices
 * against the feed's last traded price and the tick size, and toRequestMap builds the request. The
 * three extra fields go through a Parcel after the base fields, in the same order on write and on
 * read.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import app.codec.TripleHolder;

import app.order2.OrderCallback;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.PriceType;
import app.order2.OrderField;

public class TSLOrder extends AbstractAdvancedOrder {

    /**
     * Simple name of the runtime class, used as the tag when tick validation logs an error.
     */
    final String logTag = getClass().getSimpleName();
    /**
     * When this is PriceReach, validateBracketPrices also checks the trailing start price held in
     * unusedPrice; other modes skip those checks.
     */
    public PriceType triggerMode;

    @Override
    public void init(Context ctx, OrderCallback processor) {
        super.init(ctx, processor);
    }

    /**
     * Runs the base tick check first and returns its result if it fails. Otherwise it checks the
     * book exit price (tslPrice), rounded to two decimals, against the tick. Any exception gives a
     * failure with a generic message and no field.
     */
    @Override
    public TripleHolder<Boolean, String, OrderField> validateTickSize(float tickSize) {
        TripleHolder<Boolean, String, OrderField> resultHolder;
        try {
            resultHolder = super.validateTickSize(tickSize);
            if (!resultHolder.getFirst()) {
                return resultHolder;
            }

            // price scale used for the tick check depends on the exchange
            int m = scrip.getExchange() == Exchanges.RM || scrip.getExchange() == Exchanges.RN ? 1000 : 100;
            // Rounding to two decimals before scaling keeps float noise out of the modulo; e.g.
            // 101.25 with scale 100 becomes 10125.
            double dPrice = Double.parseDouble(ViewUtils2.formatDouble(tslPrice, 2));

            if (!isTickAligned(dPrice, tickSize, m)) {
                // A misaligned book exit price is flagged on its own field, with an empty message.
                return new TripleHolder<>(false, "", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
            }
        } catch (Exception e) {
            LogHelper.logError(logTag, "TSL-TickValidation...->" + e.getMessage());
            return new TripleHolder<>(false, "Error: Tick Validation..", OrderField.NONE);
        }
        return new TripleHolder<>(true, "", OrderField.NONE);
    }

    /**
     * Adds the two TSL values to the base request only when they are positive, so zero or unset
     * values are left out. triggerPrice2 is sent as trailingPrice and tslPrice as targetPrice.
     */
    @Override
    public HashMap<String, Object> toRequestMap(long orderToken) {
        HashMap<String, Object> map = super.toRequestMap(orderToken);

        if (triggerPrice2 > 0)
            map.put("trailingPrice", triggerPrice2);

        if (tslPrice > 0)
            map.put("targetPrice", tslPrice);

        return map;
    }

    /**
     * Scales the price by m, rounds it to a whole number and requires it to be a multiple of the
     * tick cast to long. E.g. price 101.25, m 100, tick 5 gives 10125 % 5 == 0, which is aligned,
     * while 101.23 gives 10123, which is not. The string is parsed with a US-locale BigDecimal
     * format, so the decimal point from Double.toString is read the same on any device locale. A
     * parse failure is logged and the method returns true.
     */
    @Override
    public boolean isTickAligned(Double price, float actualTick, int m) {
        DecimalFormat decimalFormat;
        String dPrice = price.toString();
        try {
            decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decimalFormat.setParseBigDecimal(true);
            BigDecimal decimalResult = (BigDecimal) decimalFormat.parse(dPrice);
            long p = Math.round(decimalResult.doubleValue() * m);

            if (p % (long) actualTick != 0) {
                return false;
            }
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }

    /**
     * Checks run in order, and the first failure is returned with the field to highlight. A
     * trigger price of zero or less fails for either side. For a BUY, a book exit price that is
     * set must not exceed LTP, and with PriceReach the trailing start price must lie between the
     * book exit price and LTP. For a SELL, a book exit price that is set must not be below LTP.
     * With PriceReach the start price must also be at least LTP and, when an exit price is set,
     * not above it; e.g. LTP 100, exit 110, start 105 passes.
     */
    @Override
    public TripleHolder<Boolean, String, OrderField> validateBracketPrices(Context ctx) {
        if (triggerPrice <= 0) {
            return new TripleHolder<>(false, "The Trigger price should not be Zero. For Trailing Stop Loss Order.", OrderField.TRIGGER_PRICE);
        }

        switch (side) {
            case BUY:
                if (tslPrice > 0 && tslPrice > feed.getLastPrice()) {
                    return new TripleHolder<>(false, "The Book Exit Price should be less than LTP," +
                            "For Trailing Stop Loss Buy Order.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                }

                if (triggerMode == PriceType.PriceReach) {
                    if (unusedPrice > feed.getLastPrice()) {
                        return new TripleHolder<>(false, "The Trailing start price should be less than LTP," +
                                "For Trailing Stop Loss Buy Order.", OrderField.TRAILING_PRICE);
                    }

                    if (unusedPrice < tslPrice) {
                        return new TripleHolder<>(false, "The Trailing start price should be greater than Book Exit Price, For Trailing Stop Loss Buy Order.", OrderField.TRAILING_PRICE);
                    }
                }
                break;

            case SELL:
                if (tslPrice > 0) {
                    if (tslPrice < feed.getLastPrice()) {
                        return new TripleHolder<>(false, "The Book Exit Price should be greater than LTP," +
                                "For Trailing Stop Loss Buy Order.", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
                    }
                    if (triggerMode == PriceType.PriceReach && unusedPrice > tslPrice) {
                        return new TripleHolder<>(false, "The Trailing start price should be less than Book Exit Price, For Trailing Stop Loss Buy Order.", OrderField.TRAILING_PRICE);
                    }
                }

                if (triggerMode == PriceType.PriceReach && unusedPrice < feed.getLastPrice()) {
                    return new TripleHolder<>(false, "The Trailing start price should be greater than ltp, For Trailing Stop Loss Sell Order.", OrderField.TRAILING_PRICE);
                }
                break;
        }
        return new TripleHolder<>(true, null, OrderField.NONE);
    }

    /**
     * Copies the order values from the detail and the arguments. It then derives the trailing
     * amount triggerPrice2 as the distance between the trigger price and the trailing start price
     * (priceLeft), or LTP when priceLeft is not positive. Example: trigger 95 and start 100 give
     * 5; start 0 with LTP 102 gives 7. Because Math.abs is taken, both branches give the same
     * distance whatever the side.
     */
    public void populateFromDetail(long qty, long disclosedQty, Double price, Double triggerPrice,
                                   double tslPrice, Double priceLeft, long orderToken, FeedOrder feed, OrderDetail od, PriceType priceType) {
        this.scrip = od.scrip;
        this.orderVariety = od.orderSide;
        this.transactionType = od.exchange;
        this.side = od.orderType;
        this.bigTradeType = od.validity;
        this.validity = od.priceType;
        this.quantity = qty;
        this.disclosedQty = disclosedQty;
        this.price = price;
        this.triggerPrice = triggerPrice;
        this.tslPrice = tslPrice;
        this.sourceId = orderToken;
        this.feed = feed;

        // An order that is not new keeps the detail's symbol as its segment flag; a new order uses
        // ANY.
        if (od.productType != OrderStatus.NewOrder) {
            this.segmentFlag = od.symbol;
        } else {
            this.segmentFlag = "ANY";
        }
        this.unusedPrice = priceLeft;
        this.orderDetail = od;
        this.triggerMode = priceType;

        this.triggerPrice2 = priceLeft;

        // trailing amount: distance of the trigger price from the trailing start price, or from LTP when none is set
        if (od.orderType.toString().startsWith("S")) {
            if (this.triggerPrice2 > 0)
                this.triggerPrice2 = Math.abs(this.triggerPrice2 - triggerPrice);
            else
                this.triggerPrice2 = Math.abs(this.feed.getLastPrice() - triggerPrice);
        } else {
            if (this.triggerPrice2 > 0) {
                this.triggerPrice2 = Math.abs(triggerPrice - this.triggerPrice2);
            } else {
                this.triggerPrice2 = Math.abs(triggerPrice - this.feed.getLastPrice());
            }
        }
        this.orderDetail = od;
    }

    /**
     * Both public constructors set the same field count and mark the variety as TSL after the base
     * constructor runs.
     */
    public TSLOrder(Context ctx, OrderCallback processor) {
        super(ctx, processor);
        fieldCount = 38;
        orderVariety = OrderType.TSL;
    }

    protected TSLOrder(Parcel in) {
        super(in);
        // The read order must match writeToParcel: triggerPrice2 first, then tslPrice, then
        // triggerMode, after the base fields.
        this.triggerPrice2 = in.readDouble();
        this.tslPrice = in.readDouble();
        this.triggerMode = (PriceType) in.readValue(PriceType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then the three TSL fields in the order the Parcel constructor reads
     * them. Any exception is logged and not rethrown.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            super.writeToParcel(dest, flags);
            dest.writeDouble(this.triggerPrice2);
            dest.writeDouble(this.tslPrice);
            dest.writeValue(this.triggerMode);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Lets Android rebuild a TSLOrder from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TSLOrder> CREATOR = new Parcelable.Creator<TSLOrder>() {
        @Override
        public TSLOrder createFromParcel(Parcel in) {
            return new TSLOrder(in);
        }

        @Override
        public TSLOrder[] newArray(int size) {
            return new TSLOrder[size];
        }
    };

    /**
     * Unlike the other public constructor, this one also stores the detail on the order.
     */
    public TSLOrder(Context context, OrderDetail mOrderDetail) {
        super(context, mOrderDetail);
        orderDetail = mOrderDetail;
        fieldCount = 38;
        orderVariety = OrderType.TSL;
    }
}
