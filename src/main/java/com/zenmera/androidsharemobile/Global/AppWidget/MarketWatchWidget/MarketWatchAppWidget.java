/*
 * Runs the market-watch home-screen widget by reacting to the system's widget callbacks and to two
 * custom broadcast actions. Add, remove and update events go through SharedPrefs, which holds the
 * scrips of each widget, and through WidgetUpdater, which queues and schedules the jobs that fill
 * in the widget. A tap on a scrip opens the app at the splash screen with that scrip's code and
 * exchange, and a refresh tap shows a spinner and queues a refresh job. Adding and removing the
 * widget are also logged as analytics events.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import analytics.FirebaseTracker;

import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LogHelper;
import app.util.NetworkUtils;

import app.widget.WidgetUpdater;

import feature.FeatureRegistry;

public class MarketWatchAppWidget extends AppWidgetProvider {

    /**
     * Analytics failures are caught and logged, so a widget callback never fails because of event
     * logging.
     */
    private void sendWidgetEvent(Context context, String eventName) {
        try {
            FirebaseTracker.getInstance(context).logEventWithParams(eventName, null);
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * A partial update, so only the progress bar is changed and the values set earlier stay.
     */
    private void showWidgetLoading(Context context, int widgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.market_watch_widget_layout);
        remoteViews.setViewVisibility(R.id.progressbar, View.VISIBLE);
        appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        LogHelper.logError("job", "onDeleted called");

        for (int appWidgetId : appWidgetIds) {
            // When removeWidget returns 0, the stored widget data is cleared and all scheduled
            // updates are cancelled.
            if (SharedPrefs.getInstance(context).removeWidget(appWidgetId) == 0) {
                SharedPrefs.getInstance(context).clearWidgets();
                WidgetUpdater.getInstance().cancelScheduledUpdates(context);
            }
        }
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        LogHelper.logError("job", "onDisabled called");

        // Runs when the last widget instance is removed, so all stored widget data and scheduled
        // jobs are dropped.
        SharedPrefs.getInstance(context).clearWidgets();
        WidgetUpdater.getInstance().cancelScheduledUpdates(context);

        sendWidgetEvent(context, "widget_remove");

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        LogHelper.logError("job", "onEnabled called");

        sendWidgetEvent(context, "widget_add");

        try {
            // The one-time flag is set only when the flags map exists and its FirebaseAnalytics
            // entry equals 1, and any exception from this lookup is only logged.
            if (FeatureRegistry.getInstance().flags != null &&
                    FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics) == 1) {
                com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(context).setOneTimeFbFlag(true);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call comes first so the standard widget broadcasts still reach onUpdate,
        // onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);

        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "ACTION_APP_WIDGET_SCRIP_SELECT":
                    try {
                        // If the extra is missing, selectedScripModel is null and the next lines
                        // throw; the exception is logged and nothing is launched.
                        WidgetScripModel selectedScripModel = intent.getParcelableExtra("selectedScripModel");
                        Intent launchIntent = new Intent(context, SplashScreenActivity.class);
                        launchIntent.putExtra("fromwidget", "1");
                        launchIntent.putExtra("scripCode", selectedScripModel.scripCode);
                        launchIntent.putExtra("exchange", selectedScripModel.exchange);
                        // NEW_TASK is needed to start an activity from a receiver context, and
                        // CLEAR_TASK makes the splash screen the only activity in the new task.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(launchIntent);
                    } catch (Exception exception) {
                        ExceptionLogger.logException(exception);
                    }
                    break;
                case "ACTION_APP_WIDGET_REFRESH":
                    // Falls back to -1 when the broadcast carries no widget id, and that value is
                    // still passed to the job.
                    int widgetId = intent.getIntExtra("appWidgetId", -1);

                    // The spinner is shown only when a network is available, but the refresh job
                    // is queued either way.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        showWidgetLoading(context, widgetId);
                    }

                    Intent updateIntent = new Intent();
                    updateIntent.putExtra("appWidgetId", widgetId);
                    // "refresh" marks a user-requested refresh, while onUpdate queues jobs with an
                    // empty action.
                    updateIntent.putExtra("action", "refresh");

                    WidgetUpdater.getInstance().enqueueWidgetJob(context, updateIntent);

                    break;
                default:
            }
        }
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Because the try surrounds the whole loop, one exception stops the jobs for the widgets
        // after it.
        try {
            for (int widgetId : appWidgetIds) {
                LogHelper.logError("job", "onUpdate called - widgetId - " + widgetId);

                // Widgets with no saved scrips are skipped, so no job is queued for them.
                if (SharedPrefs.getInstance(context).hasWidgetScrips(widgetId)) {
                    Intent updateIntent = new Intent();
                    updateIntent.putExtra("appWidgetId", widgetId);
                    updateIntent.putExtra("action", "");

                    WidgetUpdater.getInstance().enqueueWidgetJob(context, updateIntent);
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

}
