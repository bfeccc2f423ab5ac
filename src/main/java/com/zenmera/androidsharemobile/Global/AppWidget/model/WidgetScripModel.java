package com.zenmera.androidsharemobile.Global.AppWidget.model;

/**
 * One scrip row of a market-watch home-screen widget, stored as JSON with its widget
 * (SharedPrefs "AppWidget"): what to quote and the last quote shown.
 */
public class WidgetScripModel {
    public String symbol;
    /** Expiry and option label of a derivative, "" for cash scrips. */
    public String optionInfo;
    public float ltp;
    /** Net change and percent change as shown; "N/A" until the first quote. */
    public String change;
    public String changePercent;
    public int scripCode;
    public int exchange;
    /** Text colour of the change, 0 for the theme's text colour. */
    public int changeColor;
    /** Colour of the header strip (the first two rows only). */
    public int headerColor;

    public WidgetScripModel(String symbol, String optionInfo, float ltp, String change, String changePercent, int scripCode, int exchange) {
        this.symbol = symbol;
        this.optionInfo = optionInfo;
        this.ltp = ltp;
        this.change = change;
        this.changePercent = changePercent;
        this.scripCode = scripCode;
        this.exchange = exchange;
    }

    /** An index row (NIFTY, SENSEX) before its first quote. */
    public WidgetScripModel(String symbol, int scripCode, int exchange) {
        this(symbol, "", 0, "N/A", "N/A", scripCode, exchange);
    }
}
