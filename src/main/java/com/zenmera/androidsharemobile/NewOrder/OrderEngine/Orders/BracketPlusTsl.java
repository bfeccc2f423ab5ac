/*
 * Extends the bracket order with a trailing stop. initTrailing loads the order through loadDetail,
 * then stores the trailing reference price in unusedPrice and the trailing distance in
 * trailingAmount. validateTickSize and validateBracketPrices run the parent checks first and then
 * check the trailing reference. toRequestMap lets the parent build the map and adds the distance
 * as childTrailingPrice. trailingAmount is the one extra value written to and read from the
 * parcel, after the parent's data.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;

import app.codec.TripleHolder;
import app.enums.ExchangeSegment;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;

import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderField;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.PriceType;
import app.order2.ProductType;

import java.util.HashMap;

public class BracketPlusTsl extends BracketOrder {
    public BracketPlusTsl(Context context, OrderCallback view) {
        super(context, view);
        fieldCount = 38;
        // The variety is forced to BracketTSL after the parent constructor runs.
        orderVariety = OrderType.BracketTSL;
    }

    @Override
    public TripleHolder<Boolean, String, OrderField> validateTickSize(float tickSize) {
        TripleHolder<Boolean, String, OrderField> response;
        try {
            // The parent run covers the base, book-profit, stop-loss and limit-loss checks; only
            // the trailing reference is added here.
            response = super.validateTickSize(tickSize);

            if (!response.getFirst()) {
                return response;
            }

            // The trailing reference is scaled to hundredths before the remainder test. Example:
            // 101.25 with tick 5 gives 10125.0, remainder 0, so it is accepted; 101.23 gives
            // 10123.0, remainder 3, so it is rejected as TRAILING_PRICE.
            double ts = Double.parseDouble(ViewUtils2.formatDouble(unusedPrice * 100, 2));

            if (ts % tickSize != 0) {
                response = new TripleHolder<>(false, "", OrderField.TRAILING_PRICE);
            } else {

                response = new TripleHolder<>(true, "", OrderField.NONE);
            }
        } catch (Exception e) {
            // Errors give the same generic failure as the parent.
            LogHelper.logError(logTag, "TickValidation...->" + e.getMessage());
            response = new TripleHolder<>(false, "Error: Tick Validation..", OrderField.NONE);
        }
        return response;
    }

    @Override
    public HashMap<String, Object> toRequestMap(long lastModifiedIndex) {

        // For a modified, fully executed BIGTRADEPLUS order in the cash segment, the trailing
        // distance moves to the second trigger price and is zeroed. This runs before the parent
        // builds the map, so that map sees triggerPrice2, and no childTrailingPrice key is added
        // below.
        if (scrip.getPriceData() == ExchangeSegment.CASH) {
            if (bigTradeType.equals(ProductType.BIGTRADEPLUS) && (transactionType == OrderAction.MODIFY)
                    && orderDetail.productType == OrderStatus.FullyExecuted) {
                triggerPrice2 = trailingAmount;
                trailingAmount = 0.0;
            }
        }

        // The parent applies its own in-place adjustments here: GFD validity, the leg swap and the
        // exit side.
        HashMap<String, Object> request = super.toRequestMap(lastModifiedIndex);

        // Only a positive distance is sent.
        if (trailingAmount > 0)
            request.put("childTrailingPrice", trailingAmount);
        return request;
    }

    @Override
    public TripleHolder<Boolean, String, OrderField> validateBracketPrices(Context context) {
        // Parent failures are returned first. The trailing checks below apply only when the
        // trigger type is PriceReach.
        TripleHolder<Boolean, String, OrderField> response = super.validateBracketPrices(context);

        if (!response.getFirst())
            return response;

        // The side's value for this product and segment is parsed back into a side and product
        // pair. A BIGTRADE order with a parsed BUY takes the first branch; any other BIGTRADE
        // order falls to the second.
        Pair<OrderSide, ProductType> ro = OrderUtils.parseActionAndProduct(scrip.getPriceData(), String.valueOf(side.getValue(bigTradeType, scrip.getPriceData())));
        if (side.equals(OrderSide.BUY) || (ro.first.equals(OrderSide.BUY) && ro.second.equals(ProductType.BIGTRADE))
        ) {
            // For a buy, the trailing price must be non-zero and above the stop loss. It must also
            // be above a set trigger, at least a set order price, and above the LTP when no price
            // is set. Example: with stop loss 95 and price 100, a trailing price of 100 passes and
            // 99 fails the order-price check.
            if (triggerType == PriceType.PriceReach) {
                if (unusedPrice == 0)
                    return new TripleHolder<>(false, "In 'When Price Reach'condition the trailing Price should be greater than stop loss price.", OrderField.TRAILING_PRICE);
                else if (unusedPrice <= stopLossPrice)
                    return new TripleHolder<>(false, "In 'When Price Reach'condition the trailing Price should be greater than stop loss price.", OrderField.TRAILING_PRICE);
                else if (triggerPrice != 0 && unusedPrice <= triggerPrice)
                    return new TripleHolder<>(false, "In 'When Price Reach'condition the trailing Price should be greater than trigger price.", OrderField.TRAILING_PRICE);
                else if (price != 0 && unusedPrice < price)
                    return new TripleHolder<>(false, "In 'When Price Reach' condition the trailing Price should be greater than  equal to order price.", OrderField.TRAILING_PRICE);
                else if (price == 0 && unusedPrice <= feed.getLastPrice())
                    return new TripleHolder<>(false, "In 'When Price Reach' condition the trailing Price should be greater than ltp price.", OrderField.TRAILING_PRICE);
            }
        } else if (side.equals(OrderSide.SELL) || side.equals(OrderSide.SAM) || ro.second.equals(ProductType.BIGTRADE)) {
            // Mirrors the buy rules: the trailing price must be below the stop loss, below a set
            // trigger, at most a set order price, and below the LTP when no price is set.
            if (triggerType == PriceType.PriceReach) {
                if (unusedPrice == 0)
                    return new TripleHolder<>(false, "In 'When Price Reach' condition the trailing Price should be less than stop loss price.", OrderField.TRAILING_PRICE);
                else if (unusedPrice >= stopLossPrice)
                    return new TripleHolder<>(false, "In 'When Price Reach' condition the trailing Price should be less than stop loss price.", OrderField.TRAILING_PRICE);
                else if (triggerPrice != 0 && unusedPrice >= triggerPrice)
                    return new TripleHolder<>(false, "In 'When Price Reach' condition the trailing Price should be less than trigger price.", OrderField.TRAILING_PRICE);
                else if (price != 0 && unusedPrice > price)
                    return new TripleHolder<>(false, "In 'When Price Reach'condition the trailing Price should be less than or equal to order price.", OrderField.TRAILING_PRICE);
                else if (price == 0 && unusedPrice >= feed.getLastPrice())
                    return new TripleHolder<>(false, "In 'When Price Reach'condition the trailing Price should be less than ltp price.", OrderField.TRAILING_PRICE);
            }
        }
        // Success carries a null message, unlike the empty messages used by the tick checks.
        return new TripleHolder<>(true, null, OrderField.NONE);
    }

    /**
     * trailingStop, trigger and price are unboxed, so none of them may be null. loadDetail runs
     * first, so the fields it sets, including side, are in place for the code below.
     */
    public void initTrailing(long quantity, long disclosedQuantity, Double price, Double trigger,
                             Double bookProfit, Double stopLoss, Double limitOrderPrice,
                             Double trailingStop, long orderId, FeedOrder feed, OrderDetail orderDetail, PriceType triggerType) {
        super.loadDetail(quantity, disclosedQuantity, price, trigger, bookProfit, stopLoss, limitOrderPrice, orderId, feed, orderDetail);
        unusedPrice = trailingStop;
        this.triggerType = triggerType;
        // For a Market trigger type, the given trailing stop is replaced. It becomes the LTP when
        // neither trigger nor price is set, otherwise the trigger, otherwise the price. A fully
        // executed order uses the LTP instead of the price.
        if (triggerType == PriceType.Market) {
            if (trigger == 0 && price == 0)
                unusedPrice = feed.getLastPrice();
            else if (trigger > 0)
                unusedPrice = trigger;
            else if (trigger == 0 && price > 0) {
                if (orderDetail != null && orderDetail.productType == OrderStatus.FullyExecuted)
                    unusedPrice = (feed.getLastPrice());
                else
                    unusedPrice = (price);
            }
        }
        // Distance between the trailing reference (trailing stop, trigger, price or LTP) and the stop loss
        trailingAmount = side.toString().startsWith("B") ? ((trailingStop > 0) ?
                Math.abs(trailingStop - stopLoss) :
                ((trigger > 0) ? Math.abs(trigger - stopLoss) :
                        (price > 0 ? Math.abs(price - stopLoss) :
                                Math.abs(feed.getLastPrice() - stopLoss))))
                :
                ((trailingStop > 0) ?
                        Math.abs(stopLoss - trailingStop) :
                        ((trigger > 0) ? Math.abs(stopLoss - trigger) :
                                (price > 0) ? Math.abs(stopLoss - price) :
                                        Math.abs(stopLoss - feed.getLastPrice())));
        // loadDetail set the variety from the detail's orderSide, so it is reset to BracketTSL
        // here. The distance above uses the trailingStop argument, not the Market-adjusted
        // unusedPrice. Because of Math.abs, both side branches give the same value: stop loss 95
        // and price 100, with no trailing stop or trigger, give 5.
        this.orderDetail = orderDetail;
        this.orderVariety = OrderType.BracketTSL;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        try {
            // The trailing distance is written after the parent's data, in the same order the
            // parcel constructor reads it back. Exceptions are logged and swallowed.
            super.writeToParcel(parcel, i);
            parcel.writeDouble(trailingAmount);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    protected BracketPlusTsl(Parcel in) {
        super(in);
        trailingAmount = in.readDouble();
        // The parent parcel constructor set Bracket, so the variety is reset here.
        orderVariety = OrderType.BracketTSL;
    }

    /**
     * Returns this subclass, so a parceled trailing order comes back with its trailing distance.
     */
    public static final Parcelable.Creator<BracketPlusTsl> CREATOR = new Parcelable.Creator<BracketPlusTsl>() {
        @Override
        public BracketPlusTsl createFromParcel(Parcel in) {
            return new BracketPlusTsl(in);
        }

        @Override
        public BracketPlusTsl[] newArray(int size) {
            return new BracketPlusTsl[size];
        }
    };

    public BracketPlusTsl(Context context, OrderDetail orderDetail) {
        super(context, orderDetail);
        fieldCount = 38;
        // Overrides the Bracket variety set by the parent constructor.
        orderVariety = OrderType.BracketTSL;
    }
}
