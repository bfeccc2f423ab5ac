/*
 * Holds and prepares a bracket order: a main order plus book-profit, stop-loss and limit-loss
 * legs, all kept in inherited fields. loadDetail copies an OrderDetail and the entered prices into
 * those fields. validateTickSize checks each leg price against the tick size through
 * isTickAligned. toRequestMap then changes the fields in place before the base class builds the
 * request map: it forces GFD validity for after-market orders, swaps the legs for sells, and turns
 * a modified, fully executed BIGTRADEPLUS order into an exit on the opposite side. Instances can
 * also be rebuilt from a Parcel through CREATOR.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.genericmodule.Utils.Exchanges;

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
import app.order2.PriceType;
import app.order2.ProductType;
import app.order2.Validity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class BracketOrder extends AbstractAdvancedOrder {

    /**
     * Uses the runtime class name, so a BracketPlusTsl instance logs under its own name rather
     * than this one.
     */
    final String logTag = this.getClass().getSimpleName();


    public BracketOrder(Context context, OrderCallback view) {
        super(context, view);
    }

    @Override
    public void init(Context context, OrderCallback view) {
        // Set before delegating, so the value is already in place when the inherited init runs;
        // the other constructors of this class use the same count.
        fieldCount = 38;
        super.init(context, view);
    }

    @Override
    public TripleHolder<Boolean, String, OrderField> validateTickSize(float tickSize) {
        TripleHolder<Boolean, String, OrderField> response;
        try {
            // The base check runs first, and its failure is returned unchanged; the leg prices are
            // checked only after it passes.
            response = super.validateTickSize(tickSize);

            if (!response.getFirst()) {
                return response;
            }

            // Each leg is rounded to two decimals, then checked in the order book profit, stop
            // loss, limit loss. Only the first misaligned leg is reported, with an empty message,
            // so the caller has to word the error from the returned field.
            double bp = Double.parseDouble(ViewUtils2.formatDouble(bookProfitPrice, 2));
            double sl = Double.parseDouble(ViewUtils2.formatDouble(stopLossPrice, 2));
            double ol = Double.parseDouble(ViewUtils2.formatDouble(limitLoss, 2));

            if (!isTickAligned(bp, tickSize)) {
                response = new TripleHolder<>(false, "", OrderField.BOOK_PROFIT_TRIGGER_PRICE);
            } else if (!isTickAligned(sl, tickSize)) {
                response = new TripleHolder<>(false, "", OrderField.STOP_LOSS_PRICE);
            } else if (!isTickAligned(ol, tickSize)) {
                response = new TripleHolder<>(false, "", OrderField.LIMIT_LOSS);
            } else {
                response = new TripleHolder<>(true, "", OrderField.NONE);
            }
        } catch (Exception e) {
            // Any exception, including one from parsing a formatted value, is logged and becomes a
            // generic failure that names no field.
            LogHelper.logError(logTag, "TickValidation...->" + e.getMessage());
            return new TripleHolder<>(false, "Error: Tick Validation..", OrderField.NONE);
        }
        return response;
    }

    @Override
    public HashMap<String, Object> toRequestMap(long lastModifiedIndex) {

        if (orderDetail.afterMarketOrder) {
            // After-market orders always go out with GFD validity, whatever validity was chosen.
            validity = Validity.GFD;
        }

        // Sell orders carry the book-profit and limit-loss legs the other way round
        if (side.toString().toUpperCase(Locale.US).startsWith("S")) {
            // The swap changes the fields in place, so a second call on the same object swaps them
            // back. Any side whose string form starts with S takes this path.
            Double x = bookProfitPrice;
            bookProfitPrice = limitLoss;
            limitLoss = x;
        }

        // The NF exchange is tested first; the cash-segment branch is reached only for other
        // exchanges.
        if (scrip.getExchange().getValue() == Exchanges.NF.getValue()) {
            // Modifying an executed BIGTRADEPLUS order exits on the opposite side at the stop loss
            if (bigTradeType.equals(ProductType.BIGTRADEPLUS) && (transactionType == OrderAction.MODIFY)
                    && orderDetail.productType == OrderStatus.FullyExecuted) {
                price = stopLossPrice;
                triggerPrice = stopLossPrice;
                // Any side other than BUY becomes BUY.
                side = side == OrderSide.BUY ? OrderSide.SELL : OrderSide.BUY;
            }
        } else if (scrip.getPriceData() == ExchangeSegment.CASH) {
            // Same exit as for NF, but the trailing-stop price is also set, and the book-profit
            // and stop-loss legs are cleared afterwards.
            if (bigTradeType.equals(ProductType.BIGTRADEPLUS)
                    && (transactionType == OrderAction.MODIFY)
                    && orderDetail.productType == OrderStatus.FullyExecuted) {

                price = stopLossPrice;
                triggerPrice = stopLossPrice;

                // For a sell, the legs were already swapped above, so limitLoss here holds the
                // value that was loaded as book profit. Both branches therefore set tslPrice to
                // that value. Example: a sell loaded with book profit 110 and limit loss 90 gets
                // tslPrice 110.
                if (side == OrderSide.BUY) {
                    side = OrderSide.SELL;
                    tslPrice = bookProfitPrice;
                } else {
                    side = OrderSide.BUY;
                    tslPrice = limitLoss;
                }
                bookProfitPrice = 0.0;
                stopLossPrice = 0.0;
            }
        }

        // The base class builds the map from the fields as adjusted above.
        return super.toRequestMap(lastModifiedIndex);
    }

    /**
     * orderDetail is dereferenced at once, so it must not be null. limitOrderPrice is stored as
     * limitLoss, and the other detail fields are copied under the names shown.
     */
    public void loadDetail(long quantity, long disclosedQuantity, Double price, Double trigger,
                           Double bookProfit, Double stopLoss, Double limitOrderPrice,
                           long orderId, FeedOrder feed, OrderDetail orderDetail) {

        this.orderDetail = orderDetail;
        this.scrip = orderDetail.scrip;
        this.orderVariety = orderDetail.orderSide;
        this.transactionType = orderDetail.exchange;
        this.side = orderDetail.orderType;
        this.bigTradeType = orderDetail.validity;
        this.validity = orderDetail.priceType;

        this.quantity = quantity;
        this.disclosedQty = disclosedQuantity;
        this.price = price;
        this.triggerPrice = trigger;
        this.bookProfitPrice = bookProfit;
        this.limitLoss = limitOrderPrice;
        this.stopLossPrice = stopLoss;
        this.sourceId = orderId;
        this.feed = feed;
        // An order that is not new keeps the detail's symbol as its segment flag; a new order uses
        // ANY.
        if (orderDetail.productType != OrderStatus.NewOrder)
            segmentFlag = orderDetail.symbol;
        else
            segmentFlag = "ANY";
    }


    /**
     * Works in hundredths. The value is parsed as a BigDecimal with US formatting, scaled by 100
     * and rounded, then tested against the tick size cut to a whole number. Example: 101.25 with
     * tick 5 gives 10125, remainder 0, so it is aligned; 101.23 gives 10123, remainder 3, so it is
     * not.
     */
    public boolean isTickAligned(Double value, float tickSize) {
        String amount = value.toString();
        BigDecimal number;
        Long wholeNumber;
        DecimalFormat nf;
        try {
            nf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            nf.setParseBigDecimal(true);
            number = (BigDecimal) nf.parse(amount);
            // value in hundredths, compared against the tick size in the same unit
            wholeNumber = (Long) Math.round(number.doubleValue() * 100);

            if (wholeNumber % (long) tickSize != 0)
                return false;

        } catch (ParseException e) {
            // A parse failure is only logged, and the value then counts as aligned.
            ExceptionLogger.logException(e);
        }
        return true;
    }


    protected BracketOrder(Parcel in) {
        super(in);
        // The field count and variety are fixed here rather than read from the parcel.
        fieldCount = 38;
        orderVariety = OrderType.Bracket;
    }

    /**
     * Required by Parcelable to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<BracketOrder> CREATOR = new Parcelable.Creator<BracketOrder>() {
        @Override
        public BracketOrder createFromParcel(Parcel in) {
            return new BracketOrder(in);
        }

        @Override
        public BracketOrder[] newArray(int size) {
            return new BracketOrder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        try {
            // Exceptions while writing are logged and not rethrown, so the caller is not told that
            // the write failed.
            super.writeToParcel(parcel, i);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public BracketOrder(Context context, OrderDetail orderDetail) {
        super(context, orderDetail);
        // The detail is assigned again after the base constructor runs, and the variety is fixed
        // to Bracket.
        this.orderDetail = orderDetail;
        fieldCount = 38;
        orderVariety = OrderType.Bracket;

    }

    /**
     * Set by BracketPlusTsl.initTrailing and read by its price validation; this class itself does
     * not read it.
     */
    PriceType triggerType;


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
