/*
 * Wraps an existing equity order in a Parcelable editing model that copies the order's fields and
 * writes edits back into it. The constructor reads price, trigger price, quantity and bracket legs
 * from the order, chooses 2 or 4 decimal places and a lot size, and sets a segment code from the
 * side and the price segment. The price and quantity steppers go through setOrderPrice and
 * setOrderQty, which update this model and the wrapped order together. For currency scrips,
 * scaledQty holds units and orderQty holds lots. toOrderDetail builds a new OrderDetail from the
 * current values, and writeToParcel with the Parcel constructor save and restore the model in one
 * fixed field order.
 */
package com.zenmera.androidsharemobile.vallaTia.Model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import app.enums.ExchangeSegment;

import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.PriceType;
import app.order2.ProductType;
import app.order2.Validity;

import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

public class VallaTiaModel implements Parcelable {

    public AbstractOrder order;
    public IScrip scrip;
    public OrderSide buySellType;
    /**
     * For currency scrips orderQty is a lot count and discloseQty is scaled to units by the
     * constructor; for other segments both are plain units.
     */
    public long orderQty, discloseQty;
    public OrderType orderType;
    public ProductType productType;
    /**
     * Prices are kept as strings; setOrderPrice normalises orderPrice to the String.valueOf form
     * of the parsed double.
     */
    public String orderPrice, triggerPrice;
    public double bookProfitPrice;
    public double stopLossPrice;
    public double limitLossPrice;
    public double childTrailingPrice;
    public PriceType tslStrategy;
    public Validity orderValidity;
    public long orderValidityDate;
    /**
     * Stays null for price segments that updateMarketSegment does not handle.
     */
    public Byte marketSegment;
    public float trailingStep;

    public boolean derivative;
    /**
     * Stays 1 unless the scrip is a DerivativesScripInfo, so the quantity steppers move by one
     * unit for other scrips.
     */
    public long lotSize = 1;
    /**
     * Zero means not yet computed; computeTickSize fills it on first use, and writeToParcel does
     * not save it, so a restored model computes it again.
     */
    public double tickSize;
    /**
     * Quantity in units, which the quantity steppers step from; for currency scrips orderQty
     * equals scaledQty / lotSize.
     */
    public long scaledQty;

    public float ltp;
    public boolean pendingFlag;
    public int decimalPlaces;
    public String displayTriggerPrice = "0.00";
    public String displayBookProfitPrice = "0.00";
    public String displayDiscloseQty = "0.00";
    public int slot=-1;

    /**
     * The value is cached, so the scrip lookup runs only while tickSize is 0. A scrip value of 5
     * gives 5 / 100 = 0.05 outside currency; a currency value of 25 gives 25 / 10000 = 0.0025. A
     * result of 0 falls back to 0.05 or 0.0025.
     */
    private double computeTickSize(Activity activityReference) {
        if (tickSize == 0) {
            tickSize = scrip.getLotSize(activityReference);
            if (scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                tickSize = tickSize / 10000D;
                if (tickSize == 0D)
                    tickSize = 0.0025;
            } else {
                tickSize = tickSize / 100D;
                if (tickSize == 0D)
                    tickSize = 0.05;
            }
        }
        return tickSize;
    }

    /**
     * Codes 1 to 3 are buys and 4 to 6 are sells, for FNO, commodity and currency in that order.
     * Another segment leaves the previous value unchanged.
     */
    private void updateMarketSegment() {
        switch (scrip.getPriceData()) {
            case FNO:
                marketSegment = (buySellType == OrderSide.BUY) ? (byte) 1 : (byte) 4;
                break;
            case CURRENCY:
                marketSegment = (buySellType == OrderSide.BUY) ? (byte) 3 : (byte) 6;
                break;
            case COMMODITY:
                marketSegment = (buySellType == OrderSide.BUY) ? (byte) 2 : (byte) 5;
                break;
        }
    }

    /**
     * Every product type other than the three listed maps to 5.
     */
    public int getProductCode() {
        switch (productType) {
            case BIGTRADE:
                return 2;
            case BIGTRADEPLUS:
                return 3;
            case EMF:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * An empty price counts as 0. With tick 0.05, "100.00" steps up to 100.05 and down to 99.95.
     * An increase is skipped at or above 999,999,999, and a decrease below zero is clamped to 0.
     */
    public void adjustOrderPrice(Activity activityReference, boolean increase) {
        String price = orderPrice.isEmpty() ? "0" : orderPrice;
        double tickPrice = computeTickSize(activityReference);
        double orderPrice = Double.parseDouble(price);
        if (increase) {
            if (orderPrice < 999_999_999)
                orderPrice += tickPrice;
        } else {
            orderPrice -= tickPrice;
            if (orderPrice < 0) {
                orderPrice = 0;
            }
        }
        // The value is formatted to decimalPlaces here, but setOrderPrice stores it again in
        // String.valueOf form.
        setOrderPrice(ViewUtils2.formatDouble(orderPrice, decimalPlaces));
    }

    /**
     * Steps scaledQty (units) by one lot and snaps it to a lot multiple. With lotSize 50 and 120
     * units, up gives 170 - 20 = 150, and down removes the remainder 20 to give 100. From an exact
     * multiple such as 100, down subtracts a full lot, giving 50.
     */
    public void adjustOrderQty(Activity activityReference, boolean increase) {
        long quantity = scaledQty;
        if (increase) {
            if (quantity < 9_999_999_999L)
                quantity += lotSize;
            long roundUp = quantity % lotSize;
            quantity = quantity - roundUp;
        } else {
            long roundBuy = lotSize;
            if (quantity % roundBuy > 0) {
                roundBuy = quantity % roundBuy;
                quantity = quantity - roundBuy;
            } else {
                if (quantity > roundBuy)
                    quantity = quantity - roundBuy;
            }
        }
        // The result is never below one lot; 50 stepped down with lotSize 50 stays 50.
        quantity = Math.max(quantity, lotSize);
        setOrderQty(quantity);
    }

    public void setBuySellType(OrderSide buySellType) {
        // Side is written to the wrapped order as well, and the segment code is recomputed because
        // it depends on the side.
        this.order.side = this.buySellType = buySellType;
        updateMarketSegment();
    }

    public void setOrderQty(long orderQty) {
        // Currency orders are placed in lots; scaledQty keeps the unit count.
        if (scrip.getPriceData() == ExchangeSegment.CURRENCY) {
            scaledQty = orderQty;
            // Integer division truncates, so with lotSize 50 a count of 170 units becomes 3 lots
            // while scaledQty keeps 170.
            this.order.quantity = this.orderQty = orderQty / lotSize;
            return;
        }
        this.scaledQty = orderQty;
        this.order.quantity = this.orderQty = orderQty;
    }

    /**
     * Any value that does not parse, including an empty string, sets the price to 0.0 and the
     * string to "0.0".
     */
    public void setOrderPrice(String orderPrice) {
        try {
            this.order.price = Double.parseDouble(orderPrice);
            this.orderPrice = String.valueOf(this.order.price);
        } catch (Exception e) {
            this.order.price = Double.parseDouble("0.0");
            this.orderPrice = String.valueOf(this.order.price);
        }
    }

    @Override
    public String toString() {
        return "VallaTiaModel{ iScrip=" + scrip.getSymbol() + ", buySellType=" + buySellType +
                ", orderQty=" + orderQty + ", discloseQty=" + discloseQty + ", orderType=" +
                orderType + ", productType=" + productType + ", orderPrice=" + orderPrice +
                ", triggerPrice=" + triggerPrice + ", bookProfitPrice=" + bookProfitPrice +
                ", stopLossPrice=" + stopLossPrice + ", limitLossPrice=" + limitLossPrice +
                ", tslStatergy=" + tslStrategy + ", chilTrailingPrice=" + childTrailingPrice +
                ", orderValidity=" + orderValidity + ", orderValidityDate=" + orderValidityDate +
                '}';
    }

    /**
     * The wrapped order and its scrip must be non-null; the scrip's price segment and exchange are
     * read right away.
     */
    public VallaTiaModel(IEquityOrder order, Activity activityReference) {
        scrip = (this.order = (AbstractOrder) order).getScrip();
        productType = this.order.getPlanType();
        orderType = this.order.getOrderType();
        buySellType = this.order.side;
        // An exchange value ending in 3, such as 13, gives 4 decimal places; every other value
        // gives 2.
        decimalPlaces = scrip.getExchange().getValue() % 10 == 3 ? 4 : 2;
        orderPrice = ViewUtils2.formatDouble(this.order.price, decimalPlaces);
        triggerPrice = ViewUtils2.formatDouble(this.order.triggerPrice, decimalPlaces);
        orderQty = this.order.quantity;
        discloseQty = this.order.disclosedQty; // Disclose Quantity.
        orderValidity = this.order.validity;
        // orderValidityDate is filled from the order detail's quantity field.
        orderValidityDate = this.order.orderDetail.quantity;
        derivative = scrip instanceof DerivativesScripInfo && ((DerivativesScripInfo) scrip).isLastWeekOfMonth();

        // Bracket legs are copied only for bracket orders; for other types they stay 0.
        if (orderType == OrderType.Bracket) {
            bookProfitPrice = ((BracketOrder) this.order).bookProfitPrice;
            stopLossPrice = ((BracketOrder) this.order).stopLossPrice;
            limitLossPrice = ((BracketOrder) this.order).limitLoss;
        }
        this.order.fnoLimitCheck = true;
        // lotSize must be set before the scaling below, because scaling multiplies by it.
        if (scrip instanceof DerivativesScripInfo)
            lotSize = ((DerivativesScripInfo) scrip).getMarketLotCount(activityReference, true);
        // Converts lots to units for currency scrips: 3 lots with lotSize 50 gives scaledQty 150
        // and multiplies discloseQty the same way.
        scaledQty = scrip.getPriceData() == ExchangeSegment.CURRENCY ? orderQty * lotSize : orderQty;
        discloseQty = scrip.getPriceData() == ExchangeSegment.CURRENCY ? discloseQty * lotSize : discloseQty;
        updateMarketSegment();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.order, flags);
        dest.writeParcelable(this.scrip, flags);
        // Enums are written as ordinals with -1 for null. The Parcel constructor reads them back
        // by index, so the two lists must stay in the same order and the enum constants must keep
        // the same order.
        dest.writeInt(this.buySellType == null ? -1 : this.buySellType.ordinal());
        dest.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
        dest.writeInt(this.productType == null ? -1 : this.productType.ordinal());
        dest.writeInt(this.tslStrategy == null ? -1 : this.tslStrategy.ordinal());
        dest.writeLong(this.orderQty);
        dest.writeLong(this.discloseQty);
        dest.writeString(this.orderPrice);
        dest.writeString(this.triggerPrice);
        dest.writeDouble(this.bookProfitPrice);
        dest.writeDouble(this.stopLossPrice);
        dest.writeDouble(this.limitLossPrice);
        dest.writeDouble(this.childTrailingPrice);
        dest.writeInt(this.orderValidity != null ? this.orderValidity.ordinal() : -1);
        dest.writeLong(this.orderValidityDate);
        // Segment codes 1 to 6 never collide with the -1 that stands for null.
        dest.writeByte(this.marketSegment == null ? (byte) -1 : this.marketSegment);
        dest.writeByte((byte) (this.derivative ? 1 : 0));
        dest.writeInt(this.decimalPlaces);
        dest.writeLong(this.lotSize);
        dest.writeLong(this.scaledQty);
    }

    /**
     * Builds a fresh NEW order with status NewOrder, then resets its state and sub-state to None.
     * The bracket target goes into marketPrice and the stop loss into dayLow. filledQuantity
     * receives orderQty, which is lots for currency scrips.
     */
    public OrderDetail toOrderDetail() {
        try {
            OrderDetail orderDetail = new OrderDetail(this.scrip, this.orderType, OrderAction.NEW, this.buySellType,
                    this.productType, this.order.validity, OrderStatus.NewOrder);
            orderDetail.averagePrice = Float.parseFloat(String.valueOf(this.orderPrice));
            orderDetail.triggerPrice = Float.parseFloat(this.triggerPrice);
            orderDetail.filledQuantity = this.orderQty;
            orderDetail.disclosedQuantity = this.order.disclosedQty;
            orderDetail.quantity = this.order.orderDetail.quantity;
            orderDetail.orderSubState = orderDetail.orderState = OrderStatus.None;
            orderDetail.marketPrice = Float.parseFloat(String.valueOf(this.bookProfitPrice));
            orderDetail.dayLow = Float.parseFloat(String.valueOf(this.stopLossPrice));
            return orderDetail;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields that are not written,
     * such as tickSize, ltp and the display strings, return at their initial values.
     */
    protected VallaTiaModel(Parcel in) {
        this.order = in.readParcelable(IEquityOrder.class.getClassLoader());
        this.scrip = in.readParcelable(IScrip.class.getClassLoader());
        int tmpBuySellType = in.readInt();
        this.buySellType = tmpBuySellType == -1 ? null : OrderSide.values()[tmpBuySellType];
        int tmpOrderType = in.readInt();
        this.orderType = tmpOrderType == -1 ? null : OrderType.values()[tmpOrderType];
        int tmpProductType = in.readInt();
        this.productType = tmpProductType == -1 ? null : ProductType.values()[tmpProductType];
        int tmpTslStrategy = in.readInt();
        this.tslStrategy = tmpTslStrategy == -1 ? null : PriceType.values()[tmpTslStrategy];
        this.orderQty = in.readLong();
        this.discloseQty = in.readLong();
        this.orderPrice = in.readString();
        this.triggerPrice = in.readString();
        this.bookProfitPrice = in.readDouble();
        this.stopLossPrice = in.readDouble();
        this.limitLossPrice = in.readDouble();
        this.childTrailingPrice = in.readDouble();
        int tmpOrderValidity = in.readInt();
        this.orderValidity = tmpOrderValidity == -1 ? null : Validity.values()[tmpOrderValidity];
        this.orderValidityDate = in.readLong();
        byte tmpMarketSegment = in.readByte();
        this.marketSegment = tmpMarketSegment == -1 ? null : tmpMarketSegment;
        this.derivative = in.readByte() == 1;
        this.decimalPlaces = in.readInt();
        this.lotSize = in.readLong();
        this.scaledQty = in.readLong();
    }

    /**
     * Android uses this static CREATOR field to rebuild the model from a Parcel through the
     * protected constructor.
     */
    public static final Creator<VallaTiaModel> CREATOR = new Creator<VallaTiaModel>() {
        @Override
        public VallaTiaModel createFromParcel(Parcel source) {
            return new VallaTiaModel(source);
        }

        @Override
        public VallaTiaModel[] newArray(int size) {
            return new VallaTiaModel[size];
        }
    };
}
