/*
 * Mutable holder of one order's details, from its enums and quantities to prices, leg prices and
 * status texts, carried through Android Parcels. The constructor sets the scrip and six enum-typed
 * fields; all other fields are public and set by callers. writeToParcel and the Parcel constructor
 * form a pair that writes and reads every field in the same order and type, so a new field must go
 * at the same position in both.
 */
package com.zenmera.androidsharemobile.NewOrder.OrderEngine;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;

public class OrderDetail implements Parcelable {

    public OrderType orderSide;
    public OrderAction exchange;
    public boolean isModifiable;
    public boolean isCancellable;
    /**
     * orderState and orderSubState default to None so that parcelling works before any status is
     * set.
     */
    public OrderStatus orderState = OrderStatus.None;
    public OrderStatus orderSubState = OrderStatus.None;
    /**
     * Defaults to "0" rather than null.
     */
    public String priceText = "0";
    public String errorMessage;
    public long quantity = 0L;
    public long filledQuantity = 0L;
    public long pendingQuantity = 0L;
    public long disclosedQuantity = 0L;
    public String symbol;
    public String series;
    public int    lotSize;
    public String clientOrderId;
    public long exchangeOrderNumber;
    public String exchangeOrderId;
    public float orderPrice;
    public float averagePrice = 0.0f;
    public float triggerPrice = 0.0f;
    public float stopPrice = 0.0f;
    public float marketPrice = 0.0f;
    public float dayHigh = 0.0f;
    public float dayLow = 0.0f;
    public float closePrice = 0.0f;
    public float lastPrice;
    public float marginRequired;
    public OrderSide orderType;
    public OrderStatus productType;
    public ProductType validity;
    public Validity priceType;
    public long orderTimestamp;
    public String remarks = "";
    public long tradeTime = 0;
    public long acceptedTime;

    public String tag = "";
    public boolean afterMarketOrder = false;
    public IScrip scrip;
    public String symbolCode = "";
    public String segmentName = "";
    public String exchangeName = "";
    public String statusMessage = "";
    // Leg prices of bracket and trailing orders, the GTD date (epoch seconds, MyGTD only) and the
    // status texts of the main and second leg, as the order book hands them to a modify form.
    public long gtdDate;
    public float bookProfitPrice;
    public float stopLossPrice;
    public float limitLossPrice;
    public float trailingPrice;
    public float tslBookProfitPrice;
    public String statusText = "";
    public String legStatusText = "";


    /**
     * Sets only the scrip and the enums; quantities and prices keep their defaults, and strings
     * without a default stay null.
     */
    public OrderDetail(IScrip scrip, OrderType orderSide, OrderAction exchange, OrderSide orderType, ProductType validity, Validity priceType, OrderStatus productType) {
        this.scrip = scrip;
        this.orderSide = orderSide;
        this.exchange = exchange;
        this.orderType = orderType;
        this.validity = validity;
        this.priceType = priceType;
        this.productType = productType;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // String.valueOf writes "null" for a null enum; the reading side passes that text to
        // fromString or parseActionType.
        dest.writeString(String.valueOf(this.orderSide));
        dest.writeString(String.valueOf(this.orderType));
        // priceType and validity are written by ordinal, with -1 for null. On reading, -1 maps
        // back to null and any other number indexes values(), e.g. 2 gives values()[2]. The reader
        // must therefore declare the constants in the same order.
        dest.writeInt(this.priceType == null ? -1 : this.priceType.ordinal());
        dest.writeInt(this.validity != null ? this.validity.ordinal() : -1);
        dest.writeLong(this.quantity);
        dest.writeString(String.valueOf(this.exchange));
        dest.writeString(this.priceText);
        dest.writeFloat(this.stopPrice);
        dest.writeLong(this.filledQuantity);
        dest.writeLong(this.pendingQuantity);
        dest.writeLong(this.disclosedQuantity);
        dest.writeString(this.symbol);
        dest.writeString(this.series);
        dest.writeInt(this.lotSize);
        // writeParcelable records the scrip's class and contents; the reading side loads that
        // class through IScrip's class loader.
        dest.writeParcelable(this.scrip, flags);
        dest.writeString(this.clientOrderId);
        dest.writeString(this.exchangeOrderId);
        dest.writeFloat(this.orderPrice);
        // Booleans travel as byte 1 or 0 and are read back as not equal to 0.
        dest.writeByte((byte) (this.isCancellable ? 1 : 0));
        dest.writeByte((byte) (this.isModifiable ? 1 : 0));
        dest.writeFloat(this.averagePrice);
        dest.writeFloat(this.triggerPrice);
        dest.writeFloat(this.marketPrice);
        dest.writeFloat(this.dayHigh);
        dest.writeFloat(this.dayLow);
        dest.writeFloat(this.closePrice);
        dest.writeFloat(this.lastPrice);
        dest.writeString(this.remarks);
        dest.writeLong(this.tradeTime);
        dest.writeLong(this.exchangeOrderNumber);
        dest.writeString(this.exchangeName);
        dest.writeLong(this.orderTimestamp);
        dest.writeLong(this.acceptedTime);
        dest.writeString(this.segmentName);
        dest.writeString(this.symbolCode);
        // These three are written by name and read back through OrderStatus.valueOf, which throws
        // IllegalArgumentException on "null". productType, orderState and orderSubState must
        // therefore be non-null when parcelled.
        dest.writeString(String.valueOf(this.productType));
        dest.writeString(String.valueOf(this.orderState));
        dest.writeString(String.valueOf(this.orderSubState));
        dest.writeFloat(this.marginRequired);
        dest.writeByte((byte) (this.afterMarketOrder ? 1 : 0));
        dest.writeString(this.errorMessage);
        dest.writeLong(this.gtdDate);
        dest.writeFloat(this.bookProfitPrice);
        dest.writeFloat(this.stopLossPrice);
        dest.writeFloat(this.limitLossPrice);
        dest.writeFloat(this.trailingPrice);
        dest.writeFloat(this.tslBookProfitPrice);
        dest.writeString(this.statusText);
        dest.writeString(this.legStatusText);
        dest.writeString(this.tag);
        dest.writeString(this.statusMessage);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch shifts every later field.
     */
    protected OrderDetail(Parcel in) {
        this.orderSide = OrderType.fromString(in.readString());
        this.orderType = OrderUtils.parseActionType(in.readString());
        int tmpPriceType = in.readInt();
        this.priceType = tmpPriceType == -1 ? null : Validity.values()[tmpPriceType];
        int tmpValidity = in.readInt();
        this.validity = tmpValidity == -1 ? null : ProductType.values()[tmpValidity];
        this.quantity = in.readLong();
        this.exchange = OrderAction.fromString(in.readString());
        this.priceText = in.readString();
        this.stopPrice = in.readFloat();
        this.filledQuantity = in.readLong();
        this.pendingQuantity = in.readLong();
        this.disclosedQuantity = in.readLong();
        this.symbol = in.readString();
        this.series = in.readString();
        this.lotSize = in.readInt();
        this.scrip = in.readParcelable(IScrip.class.getClassLoader());
        this.clientOrderId = in.readString();
        this.exchangeOrderId = in.readString();
        this.orderPrice = in.readFloat();
        this.isCancellable = in.readByte() != 0;
        this.isModifiable = in.readByte() != 0;
        this.averagePrice = in.readFloat();
        this.triggerPrice = in.readFloat();
        this.marketPrice = in.readFloat();
        this.dayHigh = in.readFloat();
        this.dayLow = in.readFloat();
        this.closePrice = in.readFloat();
        this.lastPrice = in.readFloat();
        this.remarks = in.readString();
        this.tradeTime = in.readLong();
        this.exchangeOrderNumber = in.readLong();
        this.exchangeName = in.readString();
        this.orderTimestamp = in.readLong();
        this.acceptedTime = in.readLong();
        this.segmentName = in.readString();
        this.symbolCode = in.readString();
        this.productType=OrderStatus.valueOf(in.readString());
        this.orderState=OrderStatus.valueOf(in.readString());
        this.orderSubState=OrderStatus.valueOf(in.readString());
        this.marginRequired = in.readFloat();
        this.afterMarketOrder = in.readByte() != 0;
        this.errorMessage = in.readString();
        this.gtdDate = in.readLong();
        this.bookProfitPrice = in.readFloat();
        this.stopLossPrice = in.readFloat();
        this.limitLossPrice = in.readFloat();
        this.trailingPrice = in.readFloat();
        this.tslBookProfitPrice = in.readFloat();
        this.statusText = in.readString();
        this.legStatusText = in.readString();
        this.tag = in.readString();
        this.statusMessage = in.readString();
    }

    /**
     * Parcelable requires this static creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };
}
