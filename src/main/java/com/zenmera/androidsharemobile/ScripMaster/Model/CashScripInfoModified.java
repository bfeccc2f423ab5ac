/*
 * Holds one cash-market instrument in public fields and exposes it through IScrip, so it can be
 * passed between Android components as a Parcel. The display name is computed on the first
 * getDisplayName call and then cached. For RN and RM exchanges it is the symbol itself; for other
 * exchanges it is looked up through ScripInfoHelper. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.zenmera.androidsharemobile.ScripMaster.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.ScripMaster.Controller.ScripInfoHelper;
import com.zenmera.androidsharemobile.Utils.Exchanges;

public class CashScripInfoModified implements Parcelable, IScrip {

    public Exchanges exchange;
    public int scripId;
    public String symbol;
    public String instrumentGroup;
    public String cachedDisplayName;
    public String fullName;
    public int marketSegment;

    public CashScripInfoModified(){}

    @Override
    public Exchanges getExchange() {
        return exchange;
    }

    @Override
    public void setExchange(Exchanges exchange) {
        this.exchange = exchange;
    }

    @Override
    public int getScripId() {
        return scripId;
    }

    @Override
    public void setScripId(int scripId) {
        this.scripId = scripId;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getDisplayName(Context context) {
        // A null cache, including one reset through setCachedDisplayName(null), triggers a fresh
        // computation on the next call.
        if (cachedDisplayName == null) {
            if(exchange == Exchanges.RN || exchange == Exchanges.RM)
            {
                cachedDisplayName = this.symbol;
            }
            else {
                cachedDisplayName = ScripInfoHelper.getInstance().getDisplayName(context, symbol);
            }
        }

        return cachedDisplayName;
    }

    @Override
    public String getDisplayKey() {
        return symbol;
    }

    @Override
    public int getSortRank(Context context) {
        return ScripInfoHelper.getInstance().getSortRank(context, this);
    }

    @Override
    public String getDisplayLabel() {
        return this.getSymbol();
    }

    /**
     * There is no option or strike detail here, so this is always empty.
     */
    @Override
    public String getSeriesDetail() {
        return "";
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the cache directly, bypassing the exchange check in getDisplayName.
     */
    @Override
    public void setCachedDisplayName(String displayName) {
        cachedDisplayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must mirror the Parcel constructor exactly, since Parcel values are read back
        // by position, not by name.
        out.writeParcelable(exchange, flags);
        out.writeInt(scripId);
        out.writeString(symbol);
        out.writeString(instrumentGroup);
        out.writeString(cachedDisplayName);
        out.writeString(fullName);
        out.writeInt(marketSegment);
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CashScripInfoModified> CREATOR = new Parcelable.Creator<CashScripInfoModified>() {
        @Override
        public CashScripInfoModified createFromParcel(Parcel in) {
            return new CashScripInfoModified(in);
        }

        @Override
        public CashScripInfoModified[] newArray(int size) {
            return new CashScripInfoModified[size];
        }
    };

    private CashScripInfoModified(Parcel in) {
        // The Exchanges class loader is passed so readParcelable can resolve that type's
        // Parcelable implementation.
        exchange = (Exchanges) in.readParcelable(Exchanges.class.getClassLoader());
        scripId = in.readInt();
        symbol = in.readString();
        instrumentGroup = in.readString();
        cachedDisplayName = in.readString();
        fullName = in.readString();
        marketSegment = in.readInt();
    }
}
