/*
 * Bundles one research call with the quantity, price, equity order and side chosen for it, and
 * carries all five across a Parcel. The side is written as its String.valueOf text and read back
 * through OrderUtils.parseActionType, so the two must agree on that text. The other fields use
 * their matching Parcel write and read calls in the same order on both sides.
 */
package com.zenmera.androidsharemobile.research.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;

import app.order2.OrderSide;
import app.order2.OrderUtils;

public class StrategyOrderModel implements Parcelable {

    public ResearchModel calldata;

    public long quantity;

    public float price;

    public IEquityOrder iEquityOrder;

    public OrderSide buySellType;

    StrategyOrderModel(Parcel in) {
        // ResearchModel's class loader resolves the class name that writeParcelable stored for
        // calldata; IEquityOrder's loader does the same job for the order two reads later.
        calldata = in.readParcelable(ResearchModel.class.getClassLoader());
        quantity = in.readLong();
        price = in.readFloat();
        iEquityOrder = in.readParcelable(IEquityOrder.class.getClassLoader());
        buySellType = OrderUtils.parseActionType(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(calldata, flags);
        dest.writeLong(quantity);
        dest.writeFloat(price);
        dest.writeParcelable(iEquityOrder, flags);
        dest.writeString(String.valueOf(buySellType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StrategyOrderModel() {
    }

    public static final Creator<StrategyOrderModel> CREATOR = new Creator<StrategyOrderModel>() {
        @Override
        public StrategyOrderModel createFromParcel(Parcel in) {
            return new StrategyOrderModel(in);
        }

        @Override
        public StrategyOrderModel[] newArray(int size) {
            return new StrategyOrderModel[size];
        }
    };
}
