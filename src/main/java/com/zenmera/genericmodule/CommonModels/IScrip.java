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
}
