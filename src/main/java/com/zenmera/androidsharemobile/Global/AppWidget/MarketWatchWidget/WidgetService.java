/*
 * Supplies the widget list's rows by passing each bind intent, which carries the widget id, to a
 * new WidgetDataFactory.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.WidgetDataFactory;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataFactory(this, intent);
    }
}
