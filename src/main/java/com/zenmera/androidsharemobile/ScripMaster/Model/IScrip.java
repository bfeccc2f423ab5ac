/*
 * Common contract for cash and derivatives instruments: identity getters and setters, cached
 * display names, sort rank and display strings. It extends Parcelable so instruments can be passed
 * between Android components.
 */
package com.zenmera.androidsharemobile.ScripMaster.Model;

import android.content.Context;
import android.os.Parcelable;

import com.zenmera.androidsharemobile.Utils.Exchanges;

public interface IScrip extends Parcelable {
    public int getSortRank(Context context);
    public void setExchange(Exchanges exchange);
    public void setScripId(int scripId);
    public void setSymbol(String symbol);
    public int getScripId();
    public Exchanges getExchange();
    public String getSymbol();
    public String getDisplayName(Context context);
    public void setCachedDisplayName(String displayName);
    public String getFullName();
    public String getDisplayKey();
    public String getSeriesDetail();
    public String getDisplayLabel();
}
