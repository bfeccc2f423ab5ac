/*
 * Holds one basket order line and carries it between Android components as a Parcelable. Plain
 * getters and setters fill and read the fields, while writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order, with CREATOR as the hook Android uses to
 * reach that constructor. The float fields amount, nav, units and currentValue start at -1.999f,
 * which formatNumber renders as N/A.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.util.ViewUtils2;

import java.util.ArrayList;

public class MFBasketOrderModel implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an order from a Parcel and newArray to size typed
     * arrays; both only delegate.
     */
    public static final Parcelable.Creator<MFBasketOrderModel> CREATOR = new Parcelable.Creator<MFBasketOrderModel>() {

        @Override
        public MFBasketOrderModel createFromParcel(Parcel parcel) {
            return new MFBasketOrderModel(parcel);
        }

        @Override
        public MFBasketOrderModel[] newArray(int i) {
            return new MFBasketOrderModel[i];
        }
    };
    boolean allUnits;
    float amount = -1.999f;

    public String extraData;
    /** The scheme's riskometer label, filled from the scheme search; read for the suitability check. */
    public String riskType;
    private ArrayList<SearchResultsModel> searchResults;
    public long orderId = 0;
    String schemeCode;
    String schemeName = "";
    float nav = -1.999f;
    /**
     * orderType starts at -1 until setOrderType is called, which getOrderTypeText renders as "-1".
     */
    short orderType = -1;
    float units = -1.999f;
    String folioNumber;
    float currentValue = -1.999f;
    String reference;
    String orderDate;
    boolean sipEnabled;

    public MFBasketOrderModel() {
    }

    public String getSchemeName() {
        return this.schemeName;
    }

    public long getOrderId() {
        return this.orderId;
    }

    public String getOrderDate() {
        return this.orderDate;
    }

    public float getCurrentValue() {
        return this.currentValue;
    }

    // -1.999 marks a value that is not set
    public String formatNumber(float number) {
        if (number == -1.999f) {
            return "N/A";
        }
        // The check is an exact float comparison, so any other value, including 0 or -2.0f, goes
        // to ViewUtils2.formatFloat with 2 as its second argument.
        return ViewUtils2.formatFloat(number, 2);
    }

    public float getNav() {
        return this.nav;
    }

    public float getAmount() {
        return this.amount;
    }

    public short getOrderType() {
        return this.orderType;
    }

    public String getSchemeCode() {
        return this.schemeCode;
    }

    public String getOrderTypeText() {
        // Casts the short to int before converting, so an orderType of 3 gives "3" and the default
        // gives "-1".
        return String.valueOf((int) this.orderType);
    }

    public float getUnits() {
        return this.units;
    }

    public boolean isSipEnabled() {
        return this.sipEnabled;
    }

    public boolean isAllUnits() {
        return this.allUnits;
    }

    public void setFolioNumber(String folioNumber) {
        this.folioNumber = folioNumber;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setSipEnabled(boolean sipEnabled) {
        this.sipEnabled = sipEnabled;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setAllUnits(boolean allUnits) {
        this.allUnits = allUnits;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setNav(float nav) {
        this.nav = nav;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setOrderType(short orderType) {
        this.orderType = orderType;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: each write must match the read at the same position
        // in the Parcel constructor, or later fields are read from the wrong bytes.
        dest.writeString(this.schemeCode);
        dest.writeString(this.schemeName);
        dest.writeFloat(this.nav);
        // orderType is widened to an int on write and narrowed back to a short on read.
        dest.writeInt(this.orderType);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.units);
        dest.writeFloat(this.currentValue);
        dest.writeString(this.folioNumber);
        dest.writeString(this.reference);
        dest.writeString(this.orderDate);
        // Booleans go as single bytes, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.sipEnabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.orderId);
        dest.writeByte(this.allUnits ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraData);
        // searchResults is written as a typed list and read back with createTypedArrayList and
        // SearchResultsModel.CREATOR; a null list is written as null and read back as null.
        dest.writeTypedList(this.searchResults);
        dest.writeString(this.riskType);
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUnits(float units) {
        this.units = units;
    }

    /**
     * Rebuilds an order by reading the fields back in writeToParcel's order; the field
     * initialisers run first, but every field they set is overwritten here.
     */
    protected MFBasketOrderModel(Parcel in) {
        this.schemeCode = in.readString();
        this.schemeName = in.readString();
        this.nav = in.readFloat();
        this.orderType = (short) in.readInt();
        this.amount = in.readFloat();
        this.units = in.readFloat();
        this.currentValue = in.readFloat();
        this.folioNumber = in.readString();
        this.reference = in.readString();
        this.orderDate = in.readString();
        this.sipEnabled = in.readByte() != 0;
        this.orderId = in.readLong();
        this.allUnits = in.readByte() != 0;
        this.extraData = in.readString();
        this.searchResults = in.createTypedArrayList(SearchResultsModel.CREATOR);
        this.riskType = in.readString();
    }
}
