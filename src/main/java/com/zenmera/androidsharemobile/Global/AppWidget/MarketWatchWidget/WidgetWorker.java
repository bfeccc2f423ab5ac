/*
 * Refreshes the home-screen market-watch widgets from a WorkManager job. doWork keeps the stored
 * widget ids that the AppWidgetManager still reports and starts a chain at the last of them.
 * refreshWidget loads that widget's saved scrip list into the shared scrips field, fetches quotes
 * when there are keys and a network, and then moves to the previous index. applyQuotes copies the
 * fetched prices into the list and saves it, and updateWidgetViews rebuilds the whole RemoteViews
 * from the saved model, theme and opacity. Because scrips is instance state, each step works on
 * whichever widget's list loadScrips read last.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenmera.androidsharemobile.Global.AppWidget.activity.WidgetSettingActivity;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.widget.WidgetUpdater;

import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Worker whose fields carry the state of one run: colours resolved in doWork, the list of widget
 * ids being walked, and the scrip list of the widget currently being refreshed.
 */
public class WidgetWorker extends Worker {
    /**
     * downColor, lightModeUpColor, neutralColor and darkModeUpColor are set at the start of
     * doWork, before any widget is processed, and are read by colorForChange; downColor also
     * colours the no-internet banner.
     */
    int downColor;
    int lightModeUpColor;
    int neutralColor;
    /**
     * Replaced by loadScrips for each widget, changed in place by applyQuotes, then saved back
     * under that widget's id.
     */
    ArrayList<WidgetScripModel> scrips;
    Context context;
    /**
     * Stored ids that are still live, in SharedPrefs order; walked from the end towards index 0.
     */
    ArrayList<Integer> widgetIds;
    int darkModeUpColor;


    /**
     * The context is kept for building the ComponentName, reading SharedPrefs and looking up
     * strings in updateWidgetViews.
     */
    public WidgetWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
        this.context = context;
    }



    @Override
    public void onStopped() {
        super.onStopped();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        LogHelper.logError("job", "jobworker started");
        downColor = ContextCompat.getColor(getApplicationContext(), R.color.red);
        lightModeUpColor = ContextCompat.getColor(getApplicationContext(), R.color.mountain_meadow);
        darkModeUpColor = ContextCompat.getColor(getApplicationContext(), R.color.seaGreen);
        neutralColor = ContextCompat.getColor(getApplicationContext(), R.color.gray1);

        // Sets theme and opacity on the shared WidgetUpdater to -1 before any drawing; loadTheme
        // and loadOpacity are called again in applyQuotes and updateWidgetViews.
        WidgetUpdater.getInstance().theme = -1;
        WidgetUpdater.getInstance().opacity = -1 ;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, MarketWatchAppWidget.class));

        widgetIds = new ArrayList<>();
        // If the manager reports no widgets, nothing is refreshed and the job still returns
        // success.
        if (ids != null && ids.length > 0) {
            ArrayList<Integer> availableIds = SharedPrefs.getInstance(getApplicationContext()).getWidgetIds();
            // Only ids present in both lists are kept, so widgets that were removed from the home
            // screen are dropped. For example, stored [4, 7, 9] and live [7, 9, 12] give widgetIds
            // [7, 9]. A stored id that appears twice is added twice.
            for (int id: availableIds) {
                for(int j = 0; j < ids.length; j++) {
                    if (id == ids[j]) {
                        widgetIds.add(id);
                        break;
                    }
                }
            }

            // widgets are refreshed one after another, starting with the last one
            if (widgetIds.size() > 0) {
                int i = widgetIds.size() - 1;
                refreshWidget(widgetIds.get(i), i);
            }
        }

        // Success is returned whatever happened to the individual widgets; fetch failures and
        // exceptions are only logged or skipped.
        return ListenableWorker.Result.success();
    }


    /**
     * index is the position of wId in widgetIds; each step recurses with index - 1, and the chain
     * ends after index 0.
     */
    private void refreshWidget(int wId, int index) {
        loadScrips(getApplicationContext(), wId);
        String keys = buildScripKeys();
        // With no keys or no network, the widget is redrawn from its saved data without fetching,
        // and the chain moves on straight away.
        if (keys == null || keys.isEmpty() || !NetworkUtils.isNetworkConnected(getApplicationContext())) {
            updateWidgetViews(wId);
            // The index > 0 guard stops the chain once the first id in widgetIds has been handled.
            if (widgetIds != null && widgetIds.size() > 0 && index > 0) {
                refreshWidget(widgetIds.get(index-1), index -1);
            }
            return;
        }
        fetchFeed(keys, wId, index);
    }

    /**
     * Each key is the exchange followed directly by the scrip code, with no separator, and the
     * keys are joined with commas. An empty scrips list gives an empty string, which refreshWidget
     * treats as nothing to fetch.
     */
    private String buildScripKeys() {
        int size = scrips.size();
        String[] keys = new String[size];
        for (int i = 0; i < size; i++) {
            keys[i] = "" + scrips.get(i).exchange + scrips.get(i).scripCode;
        }
        return TextUtils.join(",", keys);
    }

    private void fetchFeed(String keys, int widgetId, int index) {

        // The URL path carries the parsed feed value, then the length of the bit string, then the
        // keys. For example, a value of 5 from a three-character string gives "5/3/" followed by
        // the keys.
        String feedType = FeedBit.getBitValue(FeedBit.MARKET_WATCH_WIDGET_FEED);
        long feedTypeValue = ByteConverter.parseBinary(feedType);
        int length = feedType.length();

        // A live feed id of -1 selects the delayed-feed endpoint; any other value selects the live
        // one.
        String base = SharedPrefs.getInstance(context).getLiveFeedId() == -1 ?
                "http://delayed-feed.example/mobile/service/feed/getDelayFeed/"
                :
                "https://live-feed.example/mobile/service/feed/getFeed/";
        String url = base + feedTypeValue + "/" + length + "/" + keys;

        LogHelper.logError("job", "jobworker " + url);

        MarketWatchFetchTask fetchTask = new MarketWatchFetchTask(getApplicationContext());
        // Both callbacks continue the chain, so one failed fetch does not stop the remaining
        // widgets. On failure this widget's view and saved scrips are left as they were.
        fetchTask.setListener(new MarketWatchFetchTask.FetchListener() {
            @Override
            public void onListFetched(List<MarketData> stocks) {
                applyQuotes(stocks, widgetId);
                updateWidgetViews(widgetId);
                LogHelper.logError("job", "jobworker updated");
                if (widgetIds != null && widgetIds.size() > 0 && index > 0) {
                    refreshWidget(widgetIds.get(index-1), index -1);
                }
            }

            @Override
            public void onFetchFailed() {
                if (widgetIds != null && widgetIds.size() > 0 && index > 0) {
                    refreshWidget(widgetIds.get(index-1), index - 1);
                }
            }
        });
        fetchTask.fetch(url);
    }

    /**
     * Quotes are matched to scrips by scripCode alone, and only the first match is used. Scrips
     * with no quote keep their old values, but count still advances, so it tracks position in the
     * list rather than the number of matches. The whole list, updated or not, is saved under
     * widgetId.
     */
    private void applyQuotes(List<MarketData> stocks, int widgetId) {
        // The theme must be loaded before colorForChange runs, because the colour for a rising
        // price depends on it.
        WidgetUpdater.getInstance().loadTheme(getApplicationContext());
        int count = 0;
        for (WidgetScripModel scrip : scrips) {
            for (MarketData book : stocks) {
                if (book.getScripCode() == scrip.scripCode) {
                    // The old ltp is stored in rangeValue before it is overwritten below, so
                    // this line must stay ahead of that assignment.
                    book.rangeValue = scrip.ltp;

                    scrip.ltp = book.getLastPrice();
                    scrip.change = book.formatChange();
                    scrip.changePercent = book.formatChangePercent();
                    scrip.changeColor = colorForChange(book.getPreviousClose(), book.getLastPrice());
                    // the first two scrips are the header indices
                    if (count < 2) {
                        scrip.headerColor = scrip.changeColor;
                    }
                    break;
                }
            }
            count += 1;
        }
        LogHelper.logError("job", "scrip count - " + scrips.size() + " widgetid - " + widgetId);
        // The list is saved before updateWidgetViews runs, because updateWidgetViews reads the
        // widget model back from SharedPrefs.
        SharedPrefs.getInstance(getApplicationContext()).updateWidgetScrips(scrips, widgetId);
    }

    /**
     * A previous close of zero gives the neutral colour, a lower new price gives downColor, a
     * higher one gives the themed up colour, and an equal one gives neutral. For example, a
     * previous close of 100 and a new price of 98.5 give downColor.
     */
    private int colorForChange(double previousClose, double newValue) {
        if (previousClose == 0) {
            return neutralColor;
        } else if (previousClose > newValue){
            return downColor;
        } else if (previousClose < newValue) {
            // theme 1 is the dark theme
            if (WidgetUpdater.getInstance().theme == 1) {
                return darkModeUpColor;
            } else {
                return lightModeUpColor;
            }
        } else if (previousClose == newValue) {
            return neutralColor;
        }
        return 0;
    }


    /**
     * A widget with no saved scrip list gets the default list from WidgetUpdater.
     */
    private void loadScrips(Context context, int wId) {
        // If this throws, scrips is emptied so that no other widget's list is used or saved here.
        try {
            boolean has = SharedPrefs.getInstance(context).hasWidgetScrips(wId);
            if (!has) {
                scrips = WidgetUpdater.getInstance().defaultScrips(context);
            } else {
                WidgetModel card = SharedPrefs.getInstance(context).getWidgetById(wId);
                scrips = card.scrips;
            }
        } catch (Exception ex) {
            scrips = new ArrayList<>();
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The whole RemoteViews is rebuilt on every call and pushed with updateAppWidget. Any
     * exception is logged, and the widget then keeps whatever it showed before.
     */
    private void updateWidgetViews(int widgetId) {

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);

            WidgetUpdater.getInstance().loadOpacity(getApplicationContext());
            WidgetUpdater.getInstance().loadTheme(getApplicationContext());
            // The list is filled by WidgetService, which receives the widget id through the intent
            // extra.
            Intent svc = new Intent(getApplicationContext(), WidgetService.class);
            svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            // Setting the intent's own URI as its data makes the intent differ for each widget id.
            // Intent equality ignores extras, so without this the system could reuse one list
            // adapter for every widget.
            svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.widget_list, svc);

            if (scrips != null) {

                // The prices are formatted with two decimals in the US locale, so the decimal mark
                // is always '.'. For example, 1234.5 becomes "1234.50".
                String ltp1 = String.format(Locale.US, "%.2f", scrips.get(0).ltp);
                String change1 = WidgetUpdater.getInstance().formatChange(scrips.get(0).change);
                rv.setTextViewText(R.id.niftyLtp, ltp1);
                rv.setTextViewText(R.id.niftyChange, change1);
                rv.setTextColor(R.id.niftyChange, scrips.get(0).changeColor);

                String ltp2 = String.format(Locale.US, "%.2f", scrips.get(1).ltp);
                String change2 = WidgetUpdater.getInstance().formatChange(scrips.get(1).change);
                rv.setTextViewText(R.id.sensexLtp, ltp2);
                rv.setTextViewText(R.id.sensexChange, change2);
                rv.setTextColor(R.id.sensexChange, scrips.get(1).changeColor);
            }

            // The banner is hidden here first and shown again further down if the device is
            // offline.
            rv.setViewVisibility(R.id.tvNoInternet, View.GONE);
            WidgetModel selectedModel = SharedPrefs.getInstance(getApplicationContext()).getWidgetById(widgetId);
            if (selectedModel != null) {
                rv.setTextViewText(R.id.tvTitle, selectedModel.widgetKey);
                rv.setTextViewText(R.id.tvDateTime, TextUtils.isEmpty(selectedModel.updatedAt) ? "" : selectedModel.updatedAt);

                // More than two scrips means there are list rows beyond the two header entries.
                // Otherwise a message replaces the list: an empty widgetKey means no market watch
                // was chosen and the title is cleared, while a non-empty key means the chosen
                // watch has no stocks.
                if (selectedModel.scrips.size() > 2) {
                    rv.setViewVisibility(R.id.widget_list, View.VISIBLE);
                    rv.setViewVisibility(R.id.tv_no_data, View.GONE);
                } else {
                    if (selectedModel.widgetKey.isEmpty()) {
                        rv.setViewVisibility(R.id.widget_list, View.GONE);
                        rv.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        rv.setTextViewText(R.id.tv_no_data, context.getString(R.string.no_market_watch_selected));
                        rv.setTextViewText(R.id.tvTitle, "");
                    } else {
                        rv.setViewVisibility(R.id.widget_list, View.GONE);
                        rv.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        rv.setTextViewText(R.id.tv_no_data, context.getString(R.string.no_stocks));
                    }
                }
            } else {
                // With no saved model for this id, the message for no selected market watch is
                // shown, and the time comes from the app's server time instead.
                rv.setViewVisibility(R.id.widget_list, View.GONE);
                rv.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                rv.setTextViewText(R.id.tv_no_data, context.getString(R.string.no_market_watch_selected));
                rv.setTextViewText(R.id.tvTitle, "");

                long lastUpdatedMillis = AppConfig.getInstance().serverTime;
                if (lastUpdatedMillis > 0) {
                    // serverTime is in milliseconds and is divided down to seconds, e.g.
                    // 1700000000000 becomes 1700000000.
                    rv.setTextViewText(R.id.tvDateTime, AppHelper2.getInstance().formatDate(lastUpdatedMillis / 1000, "dd-MM-yyyy HH:mm a"));
                } else {
                    rv.setTextViewText(R.id.tvDateTime, "");
                }
            }
            // The offline banner uses red text on a background that depends on the theme, so it
            // stays readable on either theme.
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                int backgroundColor;
                if (WidgetUpdater.getInstance().theme == 1) {
                    backgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.eclipse2);
                } else {
                    backgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.lightGray);
                }
                rv.setViewVisibility(R.id.tvNoInternet, View.VISIBLE);
                rv.setTextColor(R.id.tvNoInternet, downColor);
                rv.setInt(R.id.tvNoInternet, "setBackgroundColor", backgroundColor);
            } else {
                rv.setViewVisibility(R.id.tvNoInternet, View.GONE);
            }

            int backgroundColor;
            int primaryTextColor;
            int secondaryTextColor;
            int headerBG;
            int footerBG;
            int lableBg;
            int refreshBG;
            int settingBG;
            int divider;

            // ColorUtils.setAlphaComponent accepts only alpha values from 0 to 255, so opacity
            // must already be loaded into that range. An out-of-range value throws, and the outer
            // catch then leaves the widget without an update.
            WidgetUpdater.getInstance().loadOpacity(getApplicationContext());
            if (WidgetUpdater.getInstance().theme == 1) {
                WidgetUpdater.getInstance().loadOpacity(getApplicationContext());
                backgroundColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.black), WidgetUpdater.getInstance().opacity);
                primaryTextColor = ContextCompat.getColor(getApplicationContext(), R.color.whiteColor);
                secondaryTextColor = ContextCompat.getColor(getApplicationContext(), R.color.greyChateau);
                divider = ContextCompat.getColor(getApplicationContext(), R.color.eclipse1);
                headerBG = R.drawable.widget_header_background;
                footerBG = R.drawable.widget_footer_background;
                lableBg = R.drawable.appwidget_ic_black;
                refreshBG = R.drawable.widget_rounded_corner_white;
                // settings icon drawable resource
                settingBG = 2131231897;
            } else {
                WidgetUpdater.getInstance().loadOpacity(getApplicationContext());
                backgroundColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor), WidgetUpdater.getInstance().opacity);
                primaryTextColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
                secondaryTextColor = ContextCompat.getColor(getApplicationContext(), R.color.darkGray);
                divider = ContextCompat.getColor(getApplicationContext(), R.color.silver);
                headerBG = R.drawable.widget_header_background_white;
                footerBG = R.drawable.widget_footer_background_white;
                lableBg = R.drawable.appwidget_ic_white;
                refreshBG = R.drawable.widget_rounded_corner_black;
                // settings icon drawable resource
                settingBG = 2131231893;


            }
            // The colours and drawables chosen above are applied to the labels, dividers and
            // backgrounds shared by both themes.
            rv.setTextColor(R.id.tvNiftyLable, secondaryTextColor);
            rv.setTextColor(R.id.tvSensexLable, secondaryTextColor);
            rv.setTextColor(R.id.tvTitle, primaryTextColor);
            rv.setTextColor(R.id.niftyLtp, primaryTextColor);
            rv.setTextColor(R.id.sensexLtp, primaryTextColor);
            rv.setTextColor(R.id.tvRefresh, primaryTextColor);
            rv.setTextColor(R.id.tvDateTime, secondaryTextColor);
            rv.setTextColor(R.id.tv_no_data, primaryTextColor);
            rv.setInt(R.id.llHeaderDivider, "setBackgroundColor", divider);
            rv.setInt(R.id.llTopDivider, "setBackgroundColor", divider);
            rv.setInt(R.id.llBottomDivider, "setBackgroundColor", divider);
            rv.setInt(R.id.tv_no_data, "setBackgroundColor", backgroundColor);
            rv.setInt(R.id.widget_list, "setBackgroundColor", backgroundColor);
            rv.setInt(R.id.widgetHeader, "setBackgroundResource", headerBG);
            rv.setInt(R.id.widgetFooter, "setBackgroundResource", footerBG);
            rv.setInt(R.id.rlLogo, "setBackgroundResource", lableBg);
            rv.setInt(R.id.llRefresh, "setBackgroundResource", refreshBG);
            rv.setInt(R.id.ivSetting, "setBackgroundResource", settingBG);


            // List rows launch the splash screen through this template, with the action marking it
            // as a list click. The request code is widgetId, so each widget gets its own
            // PendingIntent. On Android 12 and later, FLAG_MUTABLE is needed so the fill-in intent
            // from each row can be merged into the template.
            Intent intentRecycler = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intentRecycler.setAction("sk_widget_listclick_action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), widgetId, intentRecycler, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setPendingIntentTemplate(R.id.widget_list, pendingIntent);
            }else {
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), widgetId, intentRecycler, PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setPendingIntentTemplate(R.id.widget_list, pendingIntent);
            }


            // Tapping refresh sends a broadcast to the widget provider carrying this widget's id.
            // The per-widget request code keeps FLAG_UPDATE_CURRENT from overwriting another
            // widget's extras.
            Intent i = new Intent(getApplicationContext(), MarketWatchAppWidget.class);
            i.setAction("ACTION_APP_WIDGET_REFRESH");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent updateTime = PendingIntent.getBroadcast(getApplicationContext(), widgetId, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.tvRefresh, updateTime);
            } else  {
                PendingIntent updateTime = PendingIntent.getBroadcast(getApplicationContext(), widgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.tvRefresh, updateTime);
            }

            // The settings screen is opened with this widget's id and isUserClicked set to true.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
            // activity.
            Intent intentLaunchActivity = new Intent(getApplicationContext(), WidgetSettingActivity.class);
            intentLaunchActivity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intentLaunchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLaunchActivity.putExtra("isUserClicked", true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent pendingSettingIntent = PendingIntent.getActivity(getApplicationContext(), widgetId, intentLaunchActivity, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.ivSetting, pendingSettingIntent);
            } else {
                PendingIntent pendingSettingIntent = PendingIntent.getActivity(getApplicationContext(), widgetId, intentLaunchActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.ivSetting, pendingSettingIntent);
            }

            // The views are pushed first, and then the list is told that its data changed so
            // WidgetService reloads the rows from the list saved by applyQuotes.
            appWidgetManager.updateAppWidget(widgetId, rv);
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);

        }catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
