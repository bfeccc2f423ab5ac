package com.zenmera.androidsharemobile.Global.AppWidget.model;

import java.util.ArrayList;

/**
 * One placed market-watch home-screen widget, stored as JSON in SharedPrefs ("AppWidget"):
 * its id, the market watch it shows, the scrips and when they were last updated.
 */
public class WidgetModel {
    /** Name of the market watch the widget shows ("" when cleared). */
    public String widgetKey;
    public int widgetId;
    public ArrayList<WidgetScripModel> scrips;
    public boolean active;
    /** Time of the last quote update as shown, "" before the first. */
    public String updatedAt;
    /** Shows a user-made market watch (removed with it), not the default indices. */
    public boolean isCustom;

    public WidgetModel(String widgetKey, int widgetId, ArrayList<WidgetScripModel> scrips, boolean active, String updatedAt) {
        this.widgetKey = widgetKey;
        this.widgetId = widgetId;
        this.scrips = scrips;
        this.active = active;
        this.updatedAt = updatedAt;
        this.isCustom = widgetKey != null && !widgetKey.isEmpty();
    }
}
