/*
 * Refreshes market-watch home-screen widgets in a background job, either for the one widget id in
 * the intent or for every placed widget that also has saved settings. For each widget, loadScrips
 * puts its scrip list into the shared widgetScrips field, buildScripIdsParam turns that list into
 * a comma-joined id string, and fetchFeed requests quotes through MarketWatchFetchTask. Success
 * and failure both end in the same steps: on success applyQuotes first merges and saves the
 * prices, then renderWidget rebuilds the RemoteViews, the progress views are hidden and work moves
 * to the next lower position. With no network or no scrips, the widget is drawn from stored data
 * without a fetch. A "delete" action draws only the empty-state message.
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
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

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
 * Handles widget work. An intent with a widget id refreshes that one widget; an intent without one
 * refreshes every placed widget in turn. mAction, isUserClicked and widgetScrips are fields shared by
 * these steps, so widgets must be handled one at a time.
 */
public class WidgetJobIntentService extends JobIntentService {

    /**
     * The "action" extra of the current intent. "refresh" hides the progress bar after work,
     * "scroll" allows the progress bar and resets the list scroll, and "delete" draws the empty
     * state. It may become null in onHandleWork, so every check guards null.
     */
    private String mAction  = "";
    /**
     * Progress is shown only when this is true and the action is "scroll".
     */
    private boolean isUserClicked;
    /**
     * Resolved once in onCreate and read by pickChangeColor and the offline banner.
     */
    private int redColor;
    private int mountainMeadowColor;
    /**
     * Holds the scrips of the widget being handled. Each loadScrips call overwrites it. The chain
     * loads the next widget only from inside a fetch callback, so a callback still sees its own
     * widget's list.
     */
    private ArrayList<WidgetScripModel> widgetScrips;
    private int seaGreenColor;
    private int gray1Color;

    /**
     * Ids that are both saved in SharedPrefs and placed on the home screen, in SharedPrefs order.
     * It stays null until a job arrives without a widget id.
     */
    private ArrayList<Integer> allAppWidgetIds;

    /**
     * JobIntentService requires every piece of work for one service class to be enqueued under the
     * same job id.
     */
    public static int JOB_ID = 1001;

    /**
     * Each entry is the exchange directly followed by the scrip code, and the entries are joined
     * by commas, as in "<exchange1><code1>,<exchange2><code2>". A null or empty list gives "",
     * which callers treat as nothing to fetch.
     */
    private String buildScripIdsParam() {
        if (widgetScrips != null) {
            int count = widgetScrips.size();
            String[] strings = new String[count];
            for (int i = 0; i < count; i++) {
                // The leading "" makes + concatenate rather than add, even if both fields are
                // numeric.
                strings[i] = "" + widgetScrips.get(i).exchange + widgetScrips.get(i).scripCode;
            }

            String scripIdParam = TextUtils.join(",", strings);

            return scripIdParam;
        }

        return "";
    }

    /**
     * position is this widget's index in allAppWidgetIds. Both callbacks continue with position -
     * 1, so index 0 ends the chain, and single-widget jobs pass 0.
     */
    private void fetchFeed(String scripIdsParam, final int thisAppWidgetId, final int position) {
        // fetch quotes using byte bit feed

        String bitFeed = FeedBit.getBitValue(FeedBit.MARKET_WATCH_WIDGET_FEED);
        long bitInLong = ByteConverter.parseBinary(bitFeed);
        int lengthOfObjects = bitFeed.length();

        // A live feed id of -1 selects the delayed-feed endpoint. Any other id selects the live one.
        String feedBaseUrl = SharedPrefs.getInstance(this).getLiveFeedId() == -1 ? "http://feed-delayed.example/app/service/feed/getDelayFeed/" : "https://feed-live.example/app/service/feed/getFeed/";
        // The URL path is base, then the parsed feed bits, then the bit-string length, then the
        // scrip ids.
        String dpUrl = feedBaseUrl + bitInLong + "/" + lengthOfObjects + "/" + scripIdsParam;

        // This has a visible effect only for user-clicked "scroll" actions, as showProgressDialog
        // checks.
        showProgressDialog(thisAppWidgetId, true);


        LogHelper.logError("job", "jobintentservice " + dpUrl);
        MarketWatchFetchTask marketWatchFetchTask = new MarketWatchFetchTask(getApplicationContext());
        marketWatchFetchTask.setListener(new MarketWatchFetchTask.FetchListener() {
            @Override
            public void onListFetched(List<MarketData> result) {
                // Quotes must be applied and saved before rendering, because renderWidget draws
                // from widgetScrips.
                applyQuotes(result, thisAppWidgetId);
                renderIfValid(thisAppWidgetId);
                changeRefreshButton(thisAppWidgetId);
                showProgressDialog(thisAppWidgetId, false);
                // The position > 0 check stops after the first widget in the list.
                if (allAppWidgetIds != null && allAppWidgetIds.size() > 0 && position > 0) {
                    loadWidget(allAppWidgetIds.get(position - 1), position - 1);
                }
                // The next periodic update is scheduled after each widget finishes, whatever the
                // outcome.
                WidgetUpdater.getInstance().scheduleUpdates(getApplicationContext());
                LogHelper.logError("job", "job intent service completed");
            }

            @Override
            public void onFetchFailed() {
                LogHelper.logError("job", "asyncConnectionRefused");
                // On failure no quotes are applied, so the last saved prices are drawn. The chain
                // still continues, so one failed widget does not stop the others.
                renderIfValid(thisAppWidgetId);
                changeRefreshButton(thisAppWidgetId);
                showProgressDialog(thisAppWidgetId, false);
                if (allAppWidgetIds != null && allAppWidgetIds.size() > 0 && position > 0) {
                    loadWidget(allAppWidgetIds.get(position - 1), position - 1);
                }
                WidgetUpdater.getInstance().scheduleUpdates(getApplicationContext());
            }
        });

        // The listener is set before fetch starts, so both outcomes reach this widget's callbacks.
        marketWatchFetchTask.fetch(dpUrl);
    }

    /**
     * Only for the "refresh" action, the progress bar is hidden with a partial update. A partial
     * update leaves the views set by renderWidget in place. Errors are logged and ignored.
     */
    private void changeRefreshButton(int appWidgetId) {
        LogHelper.logError("job", getClass().getSimpleName() + " method changeRefreshButton");
        try {
            if (mAction != null && mAction.equalsIgnoreCase("refresh")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                RemoteViews updateViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);
                updateViews.setViewVisibility(R.id.progressbar, View.GONE);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, updateViews);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The previous close is compared with the last price. A close of 0 gives gray because there is
     * no baseline. A close above ltp gives red. A close below ltp gives green, in a shade chosen
     * by theme (1 gives sea green). Equal values give gray. For example, close 100 and ltp 102
     * give green. The final return 0 is reached only when every comparison fails, as with NaN, and
     * renderWidget then uses the theme text color.
     */
    private int pickChangeColor(double previousClose, double ltp) {
        if (previousClose == 0) {
            return gray1Color;
        } else if (previousClose > ltp) {
            return redColor;
        } else if (previousClose < ltp) {
            if (WidgetUpdater.getInstance().theme == 1) {
                return seaGreenColor;
            } else {
                return mountainMeadowColor;
            }
        } else if (previousClose == ltp) {
            return gray1Color;
        }
        return 0;
    }

    // Widgets are refreshed one after another, from the last position down to the first
    private void loadWidget(int appWidgetId, final int position) {
        // This replaces widgetScrips with this widget's list before the ids are built from it.
        loadScrips(getApplicationContext(), appWidgetId);

            String scripIdsParam = buildScripIdsParam();
            // With no scrips or no network, the widget is drawn from stored data and the chain
            // moves on at once, by direct recursion.
            if (scripIdsParam != null && !scripIdsParam.isEmpty() && (NetworkUtils.isNetworkConnected(getApplicationContext()))) {
                fetchFeed(scripIdsParam, appWidgetId, position);
            } else {
                renderIfValid(appWidgetId);
                changeRefreshButton(appWidgetId);
                WidgetUpdater.getInstance().scheduleUpdates(getApplicationContext());
                if (allAppWidgetIds != null && allAppWidgetIds.size() > 0 && position > 0) {
                    loadWidget(allAppWidgetIds.get(position - 1), position - 1);
                }
            }

    }

    /**
     * A widget with no saved model gets the default scrips. If reading throws, widgetScrips is
     * cleared so that no list from a previously loaded widget is used for this one.
     */
    private void loadScrips(Context context, int widgetId) {
        try {
            // A widget with no saved scrips gets the default scrips from WidgetUpdater.
            if (!SharedPrefs.getInstance(context).hasWidgetScrips(widgetId)) {
                widgetScrips = WidgetUpdater.getInstance().defaultScrips(context);
                return;
            }
            widgetScrips = SharedPrefs.getInstance(context).getWidgetById(widgetId).scrips;
        } catch (Exception e) {
            widgetScrips = null;
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only for a user-clicked "scroll" action, the progress bar is toggled with a partial update.
     * Other actions leave it alone.
     */
    private void showProgressDialog(int appWidgetId, boolean visible) {
        LogHelper.logError("job", getClass().getSimpleName() + " method showProgressDialog");
        try {
            if (mAction != null && mAction.equalsIgnoreCase("scroll") && isUserClicked) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                RemoteViews updateViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);
                if (visible) {
                    updateViews.setViewVisibility(R.id.progressbar, View.VISIBLE);
                } else {
                    updateViews.setViewVisibility(R.id.progressbar, View.GONE);
                }
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, updateViews);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * An INVALID_APPWIDGET_ID is skipped instead of being sent to AppWidgetManager.
     */
    private void renderIfValid(int appWidgetId) {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            renderWidget(appWidgetId);
        }
    }

    /**
     * Replaces the whole layout with the "no market watch selected" message and an empty title.
     * The colors follow the theme: theme 1 uses white text on black, otherwise black text on
     * white.
     */
    private void updateDeletedAppWidget(int appWidgetId) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);
            LogHelper.logError("job", "updateDeletedAppWidget theme - " + WidgetUpdater.getInstance().theme);

            int emptyTextColor = 0;
            int emptyBgColor = 0;
            if (WidgetUpdater.getInstance().theme == 1) {
                // setAlphaComponent replaces the alpha byte with the stored opacity. A value of
                // 128, for example, gives half-transparent black. An opacity outside 0..255 makes
                // it throw, and the catch below logs that.
                emptyBgColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.black), WidgetUpdater.getInstance().opacity);
                emptyTextColor = ContextCompat.getColor(getApplicationContext(), R.color.whiteColor);
            } else {
                emptyBgColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor), WidgetUpdater.getInstance().opacity);
                emptyTextColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
            }

            remoteViews.setViewVisibility(R.id.widget_list, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
            remoteViews.setInt(R.id.tv_no_data, "setBackgroundColor", emptyBgColor);
            remoteViews.setTextColor(R.id.tv_no_data, emptyTextColor);
            remoteViews.setTextViewText(R.id.tv_no_data, getString(R.string.no_market_watch_selected));
            remoteViews.setTextViewText(R.id.tvTitle, "");
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Theme is reloaded because pickChangeColor reads it. Each saved scrip takes values from the
     * first quote with the same scripCode; exchange is not compared. Scrips without a match keep
     * their old values. If result or widgetScrips is null, the exception is logged and nothing is
     * saved.
     */
    private void applyQuotes(List<MarketData> result, int appWidgetId) {
        try {
            WidgetUpdater.getInstance().loadTheme(getApplicationContext());
            int index = 0;

            for (WidgetScripModel wm : widgetScrips) {
                for (MarketData md : result) {
                    if (md.getScripCode() == wm.scripCode) {
                        // The old price is stored on the quote before the next line overwrites
                        // wm.ltp.
                        md.previousLtp = wm.ltp;
                        wm.ltp = md.getLtp();
                        wm.change = md.formatChange();
                        wm.changePercent = md.formatChangePercent();
                        int color = pickChangeColor(md.getPreviousClose(), md.getLtp());
                        wm.changeColor = color;
                        // index counts list positions, so only scrips 0 and 1 take a header color.
                        if (index < 2) {
                            wm.headerColor = color;
                        }
                        break;
                    }
                }
                index++;
            }
            LogHelper.logError("job", "wjis size - " + widgetScrips.size() + " id - " + appWidgetId);
            // The updated list is saved under this widget id, so later reads of the widget's model
            // see the new prices.
            SharedPrefs.getInstance(getApplicationContext()).updateWidgetScrips(widgetScrips, appWidgetId);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    //Widget Layout
    private void renderWidget(int appWidgetId) {
        // Builds the full layout: list adapter, two header figures, title and time, empty or
        // offline messages, theme colors and click intents. Fewer than two entries in widgetScrips
        // make get(1) throw. The exception is logged and the widget is left unchanged.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);

            Intent intent = new Intent(getApplicationContext(), WidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Setting the data to the intent's own URI makes intents for different widget ids
            // unequal. Without it, the system would reuse one adapter for every widget.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.widget_list, intent);

            // A "scroll" action returns the list to its top.
            if (mAction != null && mAction.equalsIgnoreCase("scroll")) {
                remoteViews.setScrollPosition(R.id.widget_list, 0);
            }

            // Scrips 0 and 1 are the fixed header figures. They are formatted with the US locale
            // to two decimals, so 19876.456 becomes "19876.46" with a dot on any device.
            String nifty_ltp = String.format(Locale.US, "%.2f", widgetScrips.get(0).ltp);
            String nifty_change = WidgetUpdater.getInstance().formatChange(widgetScrips.get(0).change);

            remoteViews.setTextViewText(R.id.niftyLtp, nifty_ltp);
            remoteViews.setTextViewText(R.id.niftyChange, nifty_change);

            String sensex_ltp = String.format(Locale.US, "%.2f", widgetScrips.get(1).ltp);
            String sensex_change = WidgetUpdater.getInstance().formatChange(widgetScrips.get(1).change);

            remoteViews.setTextViewText(R.id.sensexLtp, sensex_ltp);
            remoteViews.setTextViewText(R.id.sensexChange, sensex_change);

            WidgetModel widgetModel = SharedPrefs.getInstance(getApplicationContext()).getWidgetById(appWidgetId);
            if (widgetModel != null) {
                remoteViews.setTextViewText(R.id.tvTitle, widgetModel.widgetKey);
                remoteViews.setTextViewText(R.id.tvDateTime, TextUtils.isEmpty(widgetModel.updatedAt) ? "" : widgetModel.updatedAt);

                // More than two scrips means the list has rows beyond the two header figures.
                // Otherwise a message replaces the list: "no market watch selected" without a key,
                // "no stocks" with one.
                if (widgetModel.scrips.size() > 2) {
                    remoteViews.setViewVisibility(R.id.widget_list, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tv_no_data, View.GONE);
                } else {
                    if (widgetModel.widgetKey.isEmpty()) {
                        remoteViews.setViewVisibility(R.id.widget_list, View.GONE);
                        remoteViews.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.tv_no_data, getString(R.string.no_market_watch_selected));
                        remoteViews.setTextViewText(R.id.tvTitle, "");
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_list, View.GONE);
                        remoteViews.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.tv_no_data, getString(R.string.no_stocks));
                    }
                }
            } else {
                // With no saved model, the server time stands in as the timestamp.
                remoteViews.setViewVisibility(R.id.widget_list, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_no_data, getString(R.string.no_market_watch_selected));
                remoteViews.setTextViewText(R.id.tvTitle, "");
                // serverTime is converted to seconds; for example, 1,700,000,000,000 ms
                // becomes 1,700,000,000.
                remoteViews.setTextViewText(R.id.tvDateTime, AppHelper2.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000L, "dd-MM-yyyy HH:mm a"));
            }

            // When offline, a red banner is shown on a background that follows the theme.
            if (!(NetworkUtils.isNetworkConnected(getApplicationContext()))) {
                int bgColor;
                if (WidgetUpdater.getInstance().theme == 1) {
                    bgColor = ContextCompat.getColor(getApplicationContext(), R.color.eclipse2);
                } else {
                    bgColor = ContextCompat.getColor(getApplicationContext(), R.color.lightGray);
                }
                remoteViews.setViewVisibility(R.id.tvNoInternet, View.VISIBLE);
                remoteViews.setTextColor(R.id.tvNoInternet, redColor);
                remoteViews.setInt(R.id.tvNoInternet, "setBackgroundColor", bgColor);
            } else {
                remoteViews.setViewVisibility(R.id.tvNoInternet, View.GONE);
            }

            int bgColor = 0;
            int textColor = 0;
            int normalTextColor = 0;
            int headerBgColor = 0;
            int footerBgColor = 0;
            int appWidgetIconBg = 0;
            int refreshBg  = 0;
            int settingIconBg = 0;
            int defaultTextColor2 = 0;
            // Opacity is reloaded before it is used as the background alpha.
            WidgetUpdater.getInstance().loadOpacity(this);
            if (WidgetUpdater.getInstance().theme == 1) {
                bgColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.black), WidgetUpdater.getInstance().opacity);
                textColor = ContextCompat.getColor(getApplicationContext(), R.color.whiteColor);
                normalTextColor = ContextCompat.getColor(getApplicationContext(), R.color.greyChateau);
                // These four hold drawable resource ids, not colors, and are applied with
                // setBackgroundResource.
                headerBgColor = R.drawable.widget_header_background;
                footerBgColor = R.drawable.widget_footer_background;
                appWidgetIconBg = R.drawable.appwidget_ic_black;
                refreshBg = R.drawable.widget_rounded_corner_white;
                settingIconBg = R.drawable.setting_white;
                defaultTextColor2 = ContextCompat.getColor(getApplicationContext(), R.color.eclipse1);
            } else {
                bgColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor), WidgetUpdater.getInstance().opacity);
                textColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
                normalTextColor = ContextCompat.getColor(getApplicationContext(), R.color.darkGray);
                headerBgColor = R.drawable.widget_header_background_white;
                footerBgColor = R.drawable.widget_footer_background_white;
                appWidgetIconBg = R.drawable.appwidget_ic_white;
                refreshBg = R.drawable.widget_rounded_corner_black;
                settingIconBg = R.drawable.setting_black;
                defaultTextColor2 = ContextCompat.getColor(getApplicationContext(), R.color.silver);
            }

            // A changeColor of 0 means no color has been picked yet, so the theme text color is
            // used.
            if (widgetScrips.get(0).changeColor == 0) {
                remoteViews.setTextColor(R.id.niftyChange, textColor);
            } else {
                remoteViews.setTextColor(R.id.niftyChange, widgetScrips.get(0).changeColor);
            }

            if (widgetScrips.get(1).changeColor == 0) {
                remoteViews.setTextColor(R.id.sensexChange, textColor);
            } else {
                remoteViews.setTextColor(R.id.sensexChange, widgetScrips.get(1).changeColor);
            }
            remoteViews.setTextColor(R.id.tvNiftyLable, normalTextColor);
            remoteViews.setTextColor(R.id.tvSensexLable, normalTextColor);
            remoteViews.setTextColor(R.id.tvTitle, textColor);
            remoteViews.setTextColor(R.id.tvRefresh, textColor);
            remoteViews.setTextColor(R.id.niftyLtp, textColor);
            remoteViews.setTextColor(R.id.sensexLtp, textColor);
            remoteViews.setTextColor(R.id.tvDateTime, normalTextColor);
            remoteViews.setTextColor(R.id.tv_no_data, textColor);

            remoteViews.setInt(R.id.llHeaderDivider, "setBackgroundColor", defaultTextColor2);
            remoteViews.setInt(R.id.llTopDivider, "setBackgroundColor", defaultTextColor2);
            remoteViews.setInt(R.id.llBottomDivider, "setBackgroundColor", defaultTextColor2);

            remoteViews.setInt(R.id.tv_no_data, "setBackgroundColor", bgColor);
            remoteViews.setInt(R.id.widget_list, "setBackgroundColor", bgColor);
            remoteViews.setInt(R.id.widgetHeader, "setBackgroundResource", headerBgColor);
            remoteViews.setInt(R.id.widgetFooter, "setBackgroundResource", footerBgColor);

            remoteViews.setInt(R.id.rlLogo, "setBackgroundResource", appWidgetIconBg);
            remoteViews.setInt(R.id.llRefresh, "setBackgroundResource", refreshBg);
            remoteViews.setInt(R.id.ivSetting, "setBackgroundResource", settingIconBg);

            Intent openAppIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            PendingIntent openAppIntentPendingIntent = null;

            // From Android 12 a mutability flag is required. The list template must be mutable so
            // that each row's fill-in intent can be merged into it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int FLAG_MUTABLE = PendingIntent.FLAG_MUTABLE;
                // Using the widget id as request code gives each widget its own PendingIntent.
                // FLAG_UPDATE_CURRENT then refreshes only that widget's intent, not another
                // widget's.
                openAppIntentPendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | FLAG_MUTABLE);
            } else {
                openAppIntentPendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            remoteViews.setPendingIntentTemplate(R.id.widget_list, openAppIntentPendingIntent);


            // The refresh button sends a broadcast to the widget provider carrying this widget's
            // id.
            Intent mRefreshIntent = new Intent(getApplicationContext(), MarketWatchAppWidget.class);
            mRefreshIntent.setAction("ACTION_APP_WIDGET_REFRESH");
            mRefreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // FLAG_IMMUTABLE exists only from API 23, hence the version check. Nothing fills this
            // intent in.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), appWidgetId, mRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            remoteViews.setOnClickPendingIntent(R.id.tvRefresh, pendingIntent);

            Intent mOpenSettingActivityIntent = new Intent(getApplicationContext(), WidgetSettingActivity.class);
            // The settings screen receives isUserClicked as true and this widget's id.
            mOpenSettingActivityIntent.putExtra("isUserClicked", true);
            mOpenSettingActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            mOpenSettingActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, mOpenSettingActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            remoteViews.setOnClickPendingIntent(R.id.ivSetting, settingsPendingIntent);


            // The full update is sent first. The notify call then makes the list's factory reload
            // its rows.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);

        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        redColor = ContextCompat.getColor(getApplicationContext(), R.color.red);
        mountainMeadowColor = ContextCompat.getColor(getApplicationContext(), R.color.mountain_meadow);
        seaGreenColor = ContextCompat.getColor(getApplicationContext(), R.color.seaGreen);
        gray1Color = ContextCompat.getColor(getApplicationContext(), R.color.gray1);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Theme and opacity live in the WidgetUpdater singleton. They are reset to -1 and reloaded
        // at the start of every job.
        WidgetUpdater.getInstance().theme = -1;
        WidgetUpdater.getInstance().opacity =-1;
        WidgetUpdater.getInstance().loadOpacity(getApplicationContext());
        WidgetUpdater.getInstance().loadTheme(getApplicationContext());

        mAction = intent.getStringExtra("action");
        isUserClicked = intent.getBooleanExtra("isUserClicked", false);

        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // A single widget is refreshed at position 0, so no other widget follows.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (mAction != null && mAction.equalsIgnoreCase("delete")) {
                updateDeletedAppWidget(appWidgetId);
            } else {
                loadScrips(getApplicationContext(), appWidgetId);

                String scripIdsParam = buildScripIdsParam();
                if (scripIdsParam != null && !scripIdsParam.isEmpty() && (NetworkUtils.isNetworkConnected(getApplicationContext()))) {
                    fetchFeed(scripIdsParam, appWidgetId, 0);
                } else {
                    renderIfValid(appWidgetId);
                    changeRefreshButton(appWidgetId);
                    WidgetUpdater.getInstance().scheduleUpdates(getApplicationContext());
                }
            }
        } else {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            // Placed ids are filtered by the saved ids, in saved order. For example, placed {5, 7}
            // and saved [7, 9, 5] give [7, 5]. Widget 5 at position 1 is handled first, then
            // widget 7. A saved id listed twice is added twice.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, MarketWatchAppWidget.class));
            allAppWidgetIds = new ArrayList<>();
            if (ids != null && ids.length > 0) {
                for (int allAppWidgetId : SharedPrefs.getInstance(getApplicationContext()).getWidgetIds()) {
                    for (int i = 0; i < ids.length; i++) {
                        if (allAppWidgetId == ids[i]) {
                            allAppWidgetIds.add(allAppWidgetId);
                            break;
                        }
                    }
                }

                if (allAppWidgetIds.size() > 0) {
                    // The chain starts at the last position and counts down to 0.
                    loadWidget(allAppWidgetIds.get(allAppWidgetIds.size() - 1), allAppWidgetIds.size() - 1);
                }
            }
        }

    }
}
