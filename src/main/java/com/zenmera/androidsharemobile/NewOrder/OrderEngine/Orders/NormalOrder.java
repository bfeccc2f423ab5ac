/*
 * Holds a plain order with no bracket legs. loadDetail copies the detail plus the entered
 * quantities, price and trigger into inherited fields, while validation and request building are
 * left entirely to the base class. It can be rebuilt from a Parcel through CREATOR.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;

import app.codec.TripleHolder;

import app.order2.OrderCallback;
import app.order2.OrderField;
import app.order2.OrderStatus;
import app.order2.OrderType;

import java.util.HashMap;

public class NormalOrder extends AbstractOrder {

    public NormalOrder(Context context, OrderCallback view) {
        super(context, view);
        orderVariety = OrderType.Normal;
        // Uses 31 fields, against 38 for the bracket variants; the OrderDetail constructor sets
        // the same count.
        fieldCount = 31;
    }


    @Override
    public TripleHolder<Boolean, String, OrderField> validateOrder(Context context, OrderCallback orderCallback) {

        // Adds no checks of its own.
        return super.validateOrder(context, orderCallback);

    }

    @Override
    public HashMap<String, Object> toRequestMap(long lastModifiedIndex) {
        return super.toRequestMap(lastModifiedIndex);
    }


    /**
     * Same mapping as BracketOrder.loadDetail, minus the book-profit, stop-loss and limit-loss
     * legs. orderDetail is dereferenced at once, so it must not be null.
     */
    public void loadDetail(long quantity, long disclosedQuantity, Double price, Double trigger, long orderId, FeedOrder feed, OrderDetail orderDetail) {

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
        this.sourceId = orderId;
        this.feed = feed;
        // An order that is not new keeps the detail's symbol as its segment flag; a new order uses
        // ANY.
        if (orderDetail.productType != OrderStatus.NewOrder)
            segmentFlag = orderDetail.symbol;
        else
            segmentFlag = "ANY";
    }


    protected NormalOrder(Parcel in) {
        super(in);

    }

    public static final Parcelable.Creator<NormalOrder> CREATOR = new Parcelable.Creator<NormalOrder>() {
        @Override
        public NormalOrder createFromParcel(Parcel in) {
            return new NormalOrder(in);
        }

        @Override
        public NormalOrder[] newArray(int size) {
            return new NormalOrder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Exceptions are not caught here, unlike in the bracket orders' writeToParcel.
        super.writeToParcel(parcel, i);
    }

    public NormalOrder(Context context, OrderDetail orderDetail) {
        super(context, orderDetail);
        this.orderDetail = orderDetail;
        orderVariety = OrderType.Normal;
        fieldCount = 31;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
