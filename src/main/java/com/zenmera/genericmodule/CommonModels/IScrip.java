package com.zenmera.genericmodule.CommonModels;

import android.content.Context;
import android.os.Parcelable;

import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;

/**
 * Common contract for tradable scrips. It is Parcelable so scrips can be passed between
 * components, and display text and lot size need a Context.
 */
public interface IScrip extends Parcelable {
    String getSymbol();
    Exchanges getExchange();
    String getDisplayName(Context ctx);
    void setScripCode(String code);
    String getDisplayText(Context ctx);
    void setExchange(Exchanges exchange);
    String getScripCode();
    int getQuantity();
    ExchangeSegment getPriceData();
    void setToken(String updatedToken);
    void setQuantity(int qty);
    int getLotSize(Context ctx);
    boolean checkSupport(Context ctx, boolean showToast);

    // The same values under the names the screens call them by.

    /** The token the feeds key the scrip by (getQuantity, as text; getScripCode is the symbol). */
    default String getToken() { return String.valueOf(getQuantity()); }

    /** Exchange and token, the key of the scrip's chart settings. */
    default String getScripKey() { return getExchange() + "_" + getScripCode(); }

    /** The symbol the scrip trades on: its own for cash scrips, the underlying's for derivatives. */
    default String getUnderlyingSymbol() { return getSymbol(); }

    default String getUnderlying(Context ctx) { return getUnderlyingSymbol(); }

    /** Orders scrips by symbol. */
    default int compareTo(IScrip other) { return getSymbol().compareTo(other.getSymbol()); }
}
