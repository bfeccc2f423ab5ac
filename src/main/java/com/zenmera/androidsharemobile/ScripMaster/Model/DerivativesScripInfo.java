/*
 * Holds one derivatives contract (symbol, expiry, option type, strike, lot size and prices) and
 * implements IDerScrip so it can be shown, sorted and passed as a Parcel. Labels are built from
 * the symbol and the expiry as formatted by ConfirmDialogHelper. For option types other than XX or
 * FUT, the labels also carry the option type and strike. Display-name caching works as in the cash
 * model, while sort rank, margin and localized label are delegated to ScripInfoHelper. The Parcel
 * constructor reads fields in the same order writeToParcel writes them.
 */
package com.zenmera.androidsharemobile.ScripMaster.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.ViewUtils2;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.androidsharemobile.ScripMaster.Controller.ScripInfoHelper;
import com.zenmera.androidsharemobile.Utils.Exchanges;
import com.zenmera.androidsharemobile.Utils.ConfirmDialogHelper;

public class DerivativesScripInfo implements Parcelable, IDerScrip {
    public Exchanges exchange;
    public int scripId;
    public String symbol;

    // Metadata
    public String instrumentGroup;
    public OptionType optionType;
    public String fullName;
    public long expiryTime;
    public float strikePrice;
    public int lotSize;
    public float lastPrice;
    public float tickSize;

    // Cache
    public String cachedDisplayName;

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
    public void setCachedDisplayName(String displayName) {
        cachedDisplayName = displayName;
    }

    @Override
    public String getDisplayName(Context context) {
        // Computed once: RN and RM keep the raw symbol, other exchanges ask ScripInfoHelper, and
        // the result stays until setCachedDisplayName replaces it.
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
    public int getSortRank(Context context) {
        return ScripInfoHelper.getInstance().getDerivativePriority(context, this);
    }

    @Override
    public String getDisplayLabel() {
        return buildDisplayLabel();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getDisplayKey() {
        // Holds only the symbol and the formatted expiry, so contracts that differ only in strike
        // or option type share this key.
        return symbol + " " + ConfirmDialogHelper.formatDate(expiryTime);
    }

    @Override
    public String getSeriesDetail() {
        // XX and FUT carry no strike detail; other option types get the type's text, a space and
        // the strike from formatPrice.
        if (optionType == OptionType.XX || optionType == OptionType.FUT) {
            return "";
        } else
        {
            return optionType.toString() + " " + formatPrice();
        }
    }

    /**
     * Makes the same helper call as getSortRank, so both return the same value.
     */
    public int getPriority(Context context) {
        return ScripInfoHelper.getInstance().getDerivativePriority(context, this);
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public float getStrikePrice() {
        return strikePrice;
    }

    public String formatPrice() {
        String price = "";
        // NF strikes get 2 decimals and RN or RM strikes get 4. Any other exchange yields an empty
        // string, which leaves the option label ending in a space.
        if (exchange == Exchanges.NF) {
            price = ViewUtils2.formatFloat(strikePrice, 2);
        } else if (exchange == Exchanges.RN || exchange == Exchanges.RM) {
            price = ViewUtils2.formatFloat(strikePrice, 4);
        }

        return price;
    }

    public String getLocalizedLabel(Context context) {
        return ScripInfoHelper.getInstance().getDerivativeLabel(context, this);
    }

    /**
     * Equals getDisplayKey for XX and FUT; for other option types it is getDisplayKey, a space and
     * then getSeriesDetail.
     */
    public String buildDisplayLabel() {
        String value = "";
        if (optionType == OptionType.XX || optionType == OptionType.FUT) {
            value = symbol + " " + ConfirmDialogHelper.formatDate(expiryTime);
        } else
        {
            value = symbol + " " + ConfirmDialogHelper.formatDate(expiryTime) + " " + optionType.toString() + " " + formatPrice();
        }

        return value;
    }

    public float getMargin(Context context) {
        return ScripInfoHelper.getInstance().getDerivativeMargin(context, this);
    }

    // does not store the value
    public void setTickSize(float tickSize)
    {
    }

    public DerivativesScripInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(exchange, flags);
        out.writeInt(scripId);
        out.writeString(symbol);
        out.writeString(instrumentGroup);
        out.writeString(cachedDisplayName);
        out.writeString(fullName);
        // Written after fullName and before optionType, and the Parcel constructor reads it at the
        // same point; moving either line alone shifts every later field.
        out.writeFloat(tickSize);
        out.writeParcelable(optionType, flags);
        out.writeLong(expiryTime);
        out.writeFloat(strikePrice);
        out.writeInt(lotSize);
        out.writeFloat(lastPrice);
    }

    public static final Parcelable.Creator<DerivativesScripInfo> CREATOR = new Parcelable.Creator<DerivativesScripInfo>() {
        @Override
        public DerivativesScripInfo createFromParcel(Parcel in) {
            return new DerivativesScripInfo(in);
        }

        @Override
        public DerivativesScripInfo[] newArray(int size) {
            return new DerivativesScripInfo[size];
        }
    };

    private DerivativesScripInfo(Parcel in) {
        exchange = (Exchanges) in.readParcelable(Exchanges.class.getClassLoader());
        scripId = in.readInt();
        symbol = in.readString();
        instrumentGroup = in.readString();
        cachedDisplayName = in.readString();
        fullName = in.readString();
        tickSize = in.readFloat();
        // The OptionType class loader is passed so its Parcelable implementation can be resolved
        // when reading.
        optionType = (OptionType)in.readParcelable(OptionType.class.getClassLoader());
        expiryTime = in.readLong();
        strikePrice = in.readFloat();
        lotSize = in.readInt();
        lastPrice = in.readFloat();
    }
}
