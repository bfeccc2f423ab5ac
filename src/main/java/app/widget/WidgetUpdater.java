/*
 * Central widget helper kept as one shared instance, holding the cached theme and opacity that it
 * and WidgetDataFactory read, with -1 meaning not loaded. loadTheme and loadOpacity fill the cache
 * from preferences once, clearCustomWidgets resets it and repaints custom widgets as empty, and
 * removeUnselectedWidgets drops stored custom widgets whose key no longer matches the market watch
 * list. Periodic refresh runs through WorkManager under the unique name "WidgetJobDispatcher",
 * which both scheduleUpdates and cancelScheduledUpdates must use. Single refresh jobs go through
 * JobIntentService, and defaultScrips builds the two default rows.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget.WidgetJobIntentService;
import com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget.WidgetWorker;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import quote2.ScripLimit;

public class WidgetUpdater {

    private static WidgetUpdater instance;

    public ArrayList<WidgetScripModel> scrips = new ArrayList<>(0);
    public int pendingCount = 0;
    public int refreshCount = 0;

    /**
     * The value holds a stored level only briefly while loading; after computeOpacity runs it
     * holds an alpha value from 0 to 255.
     */
    public int opacity = -1;
    public int theme = -1;


    /**
     * The instance is created on first call and then shared, so cache fields set through it are
     * seen by every caller.
     */
    public static WidgetUpdater getInstance() {
        if (instance == null)
            instance = new WidgetUpdater();
        return instance;
    }

    public void loadOpacity(Context context) {
        if (opacity == -1) {
            opacity = SharedPrefs.getInstance(context).getWidgetOpacity();
            // The conversion must follow the read at once, because computeOpacity maps the field's
            // current value as a level.
            opacity = computeOpacity();
        }
    }

    public void loadTheme(Context context) {
        if (theme == -1) {
            theme = SharedPrefs.getInstance(context).getWidgetTheme();
            if (theme == -1)
                theme = SharedPrefsGeneric.getInstance(context).getAppTheme();
        }
    }

    public void cancelScheduledUpdates(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork("WidgetJobDispatcher");
    }


    public void clearCustomWidgets(Activity activity) {
        try {
            LogHelper.logError("job", "appwidgetutility clearCustomMarketWatchFromWidget widget");
            // Resetting both caches makes the loads below read the preferences again, so a changed
            // theme or opacity takes effect.
            WidgetUpdater.getInstance().theme = -1;
            WidgetUpdater.getInstance().opacity = -1;

            ArrayList<WidgetModel> widgets = SharedPrefs.getInstance(activity).getWidgetList();
            for (WidgetModel widget : widgets) {
                if (widget.isCustom) {
                    // The call removes the stored widget and returns its app widget id, which is
                    // the id repainted below.
                    int appWidgetId = SharedPrefs.getInstance(activity).clearWidgetByName(widget.widgetKey);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                    RemoteViews views = new RemoteViews(activity.getPackageName(), R.layout.market_watch_widget_layout);

                    WidgetUpdater.getInstance().loadOpacity(activity);
                    WidgetUpdater.getInstance().loadTheme(activity);
                    int opacityVal = WidgetUpdater.getInstance().opacity;
                    int textColor;
                    int bgColor;
                    LogHelper.logError("appwidgetutility", "theme - " + WidgetUpdater.getInstance().theme);
                    // Theme 1 paints a black background at the cached alpha with white text; other
                    // themes paint white with black text.
                    if (WidgetUpdater.getInstance().theme == 1) {
                        int col = ContextCompat.getColor(activity, com.cynolin.uao.R.color.black);
                        bgColor = ColorUtils.setAlphaComponent(col, opacityVal);
                        textColor = ContextCompat.getColor(activity, R.color.whiteColor);
                    } else {
                        int col = ContextCompat.getColor(activity, R.color.whiteColor);
                        bgColor = ColorUtils.setAlphaComponent(col, opacityVal);
                        textColor = ContextCompat.getColor(activity, com.cynolin.uao.R.color.black);
                    }
                    // The list is hidden and the no-data message is shown in its place, and the
                    // title is blanked, so the widget shows only the "no market watch selected"
                    // text.
                    views.setViewVisibility(R.id.widget_list, View.GONE);
                    views.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                    views.setInt(R.id.tv_no_data, "setBackgroundColor", bgColor);
                    views.setTextColor(R.id.tv_no_data, textColor);
                    views.setTextViewText(R.id.tv_no_data, activity.getString(R.string.no_market_watch_selected));
                    views.setTextViewText(com.cynolin.uao.R.id.tvTitle, "");
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void removeUnselectedWidgets(Context context) {
        try {
            ArrayList<ScripLimit> addedScripsArrayList = SharedPrefs.getInstance(context).getMarketWatchList();
            ArrayList<WidgetModel> widgets = SharedPrefs.getInstance(context).getWidgetList();
            if (addedScripsArrayList != null && widgets != null) {
                for (WidgetModel model : widgets) {
                    if (model.isCustom) {
                        // Removed only when the list has entries and none of them is a matching code 0/211 entry
                        boolean shouldRemove = false;
                        for (ScripLimit scripLimit : addedScripsArrayList) {
                            if ((scripLimit.getExchangeCode() == 0 || scripLimit.getExchangeCode() == 211)
                                    && scripLimit.getSymbol().equalsIgnoreCase(model.widgetKey)) {
                                shouldRemove = false;
                                break;
                            } else
                                shouldRemove = true;
                        }
                        // Only the stored widget entry is cleared here; unlike clearCustomWidgets,
                        // no new view is pushed to the widget.
                        if (shouldRemove)
                            SharedPrefs.getInstance(context).clearWidgetByName(model.widgetKey);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void enqueueWidgetJob(Context context, Intent sourceIntent) {
        // The job id comes from the service class, so every enqueue for that service uses the same
        // id, as JobIntentService requires.
        JobIntentService.enqueueWork(context, WidgetJobIntentService.class, WidgetJobIntentService.JOB_ID, sourceIntent);
    }


    public String formatChange(String change) {
        // Positive numbers get a plus sign ("1.5" gives "+1.5"), while zero and negatives are
        // returned unchanged. "N/A" and unparseable text both fall through to "(0.00)".
        if (!change.equalsIgnoreCase("N/A")) {
            try {
                float changeFloat = Float.parseFloat(change);
                if (changeFloat > 0f)
                    return "+" + change;
                else
                    return change + "";
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return "(0.00)";
    }


    // Maps the stored opacity level to an alpha value in 0..255
    public int computeOpacity() {
        int opacityVal;
        // The two ends are fixed: level 1 gives 89 and level 10 gives 191, which are 35% and 75%
        // of 255 with the fraction dropped.
        if (opacity == 1)
            opacityVal = 89;
        else if (opacity == 10)
            opacityVal = 191;
        else {
            float tempVal = 35;
            int intervalMult = opacity - 1;
            float interval = 4.4444447F;
            // Each level above 1 adds about 4.44 percentage points, so level 5 gives 35 + 17.78 =
            // 52.78%, times 255 = 134.58, cut to 134.
            tempVal = tempVal + (interval * intervalMult);
            tempVal = (tempVal / 100) * 255;
            opacityVal = (int) tempVal;
        }
        return opacityVal;
    }


    /**
     * Builds the two default rows, NIFTY on NC and SENSEX on BC, using codes looked up from
     * the scrip master (ScripRepository).
     */
    public ArrayList<WidgetScripModel> defaultScrips(Context context) {
        int niftyToken = ScripRepository.getInstance().getScripCode2(context, Exchanges.NC.getValue(), "NIFTY");
        int sensexToken = ScripRepository.getInstance().getScripCode2(context, Exchanges.BC.getValue(), "SENSEX");
        // If either lookup returns 0, both codes are replaced by the fixed pair, so the two rows
        // always come from the same source.
        if (niftyToken == 0 || sensexToken == 0) {
            niftyToken = 20000;
            sensexToken = 999901;
        }
        ArrayList<WidgetScripModel> scrips = new ArrayList<>();
        scrips.add(new WidgetScripModel("NIFTY", niftyToken, Exchanges.NC.getValue()));
        scrips.add(new WidgetScripModel("SENSEX", sensexToken, Exchanges.BC.getValue()));
        return scrips;
    }


    public void scheduleUpdates(Context context) {
        // Cancelling first, and then enqueuing with REPLACE, leaves at most one periodic job under
        // this name.
        cancelScheduledUpdates(context);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Fifteen minutes is WorkManager's minimum periodic interval, and the network constraint
        // holds runs back until a connection is available.
        PeriodicWorkRequest updateWork = new PeriodicWorkRequest.Builder(WidgetWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(context).enqueueUniquePeriodicWork("WidgetJobDispatcher", ExistingPeriodicWorkPolicy.REPLACE, updateWork);
    }

}
