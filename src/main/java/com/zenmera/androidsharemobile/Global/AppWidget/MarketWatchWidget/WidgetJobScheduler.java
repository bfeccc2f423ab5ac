/*
 * A background job that refreshes each home-screen market watch widget whose id is both saved in
 * AppPreferences and still present in AppWidgetManager. onStartJob builds that id list and starts
 * a chain in processWidget. For one widget, the chain loads its stock list into the shared
 * widgetStocks field and requests a quote feed when there are symbols and a network. It then
 * merges and saves the quotes, redraws the widget through RemoteViews, and moves to the next lower
 * index. Because the feed callback drives the chain asynchronously, jobFinished is called only
 * when the chain ends. widgetStocks is overwritten for each widget, so every step must finish
 * reading it before the next widget starts.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.MarketWatchWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetConfig;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetStockItem;
import com.zenmera.androidsharemobile.Global.AppWidget.activity.WidgetSettingActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFeedTask;
import com.zenmera.androidsharemobile.MarketWatch.model.MarketWatchQuote;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Utils.AppUtils;
import com.zenmera.androidsharemobile.prefs.AppPreferences;
import com.zenmera.genericmodule.Global.AppLogger;
import com.zenmera.genericmodule.Global.BitValues;
import com.zenmera.genericmodule.Global.ExceptionLogger;
import com.zenmera.genericmodule.Global.NetworkUtils;
import com.zenmera.genericmodule.util.BitParser;
import com.zenmera.genericmodule.util.LocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetJobScheduler extends JobService {
    /**
     * This holds the stock list of the widget being processed. It is replaced by
     * fetchWidgetStocks, updated by updateStockQuotes and read by updateWidgetViews for the same
     * widget.
     */
    ArrayList<WidgetStockItem> widgetStocks;
    int redColor, seaGreenColor, mountainMeadowColor, grayColor;
    ArrayList<Integer> widgetIds;

    @Override
    public boolean onStartJob(final JobParameters job) {
        AppLogger.debug("job", "job scheduler started");
        // The colours are resolved before any widget is processed because pickChangeColor reads
        // these fields.
        redColor = ContextCompat.getColor(getApplicationContext(), R.color.red);
        mountainMeadowColor = ContextCompat.getColor(getApplicationContext(), R.color.mountain_meadow);
        seaGreenColor = ContextCompat.getColor(getApplicationContext(), R.color.seaGreen);
        grayColor = ContextCompat.getColor(getApplicationContext(), R.color.gray1);
        // themeMode and opacity are reset to -1. updateStockQuotes and updateWidgetViews call
        // loadTheme and loadOpacity before reading them.
        MarketWatchWidgetState.getInstance().themeMode = -1;
        MarketWatchWidgetState.getInstance().opacity = -1;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName compName = new ComponentName(this, MarketWatchAppWidget.class);
        int[] currentWidgetIds = appWidgetManager.getAppWidgetIds(compName);
        widgetIds = new ArrayList<>();
        if (currentWidgetIds != null && currentWidgetIds.length > 0) {
            // Saved ids keep their stored order and are kept only when the widget still exists.
            // For example, saved ids 5, 9, 12 and placed widgets 9, 12, 20 give widgetIds 9, 12.
            // Processing then starts at index 1, which is id 12.
            for (int id : AppPreferences.getInstance(getApplicationContext()).getWidgetIds()) {
                for (int currentWidgetId : currentWidgetIds) {
                    if (id == currentWidgetId) {
                        widgetIds.add(id);
                        break;
                    }
                }
            }
            if (widgetIds.size() > 0) {
                int position = widgetIds.size() - 1;
                processWidget(widgetIds.get(position), position, job);
                // Returning true tells the dispatcher that work continues after this method
                // returns. The job then ends through jobFinished.
                return true;
            }
        }
        // With no widget to refresh there is no work left running.
        return false;
    }

    // Widgets are processed from the last index down to the first.
    private void processWidget(final int widgetId, final int index, final JobParameters job) {
        fetchWidgetStocks(getApplicationContext(), widgetId);
        String scripCodes = buildSymbolList();

        // An empty list of symbols, or no network, skips the feed. The widget is then redrawn from
        // the stored values and the chain moves straight to the next index.
        if (scripCodes != null && !scripCodes.isEmpty() && NetworkUtils.isNetworkAvailable(getApplicationContext()))
            fetchMarketFeed(scripCodes, job, widgetId, index);
        else {
            updateWidgetViews(widgetId);
            if (widgetIds != null && widgetIds.size() > 0) {
                // The chain ends after index 0, where jobFinished is called.
                if (index > 0) processWidget(widgetIds.get(index - 1), index - 1, job);
                else jobFinished(job, false);
            } else jobFinished(job, false);
        }
    }

    private void fetchWidgetStocks(Context context, int widgetId) {
        try {
            // Default stocks are used when no widget is saved for this id. If this throws,
            // widgetStocks is emptied so that no other widget's list is used or saved here.
            widgetStocks = !AppPreferences.getInstance(context).hasWidget(widgetId)
                ? MarketWatchWidgetState.getInstance().getDefaultStocks(context)
                : AppPreferences.getInstance(context).getWidgetConfig(widgetId).stocks;
        } catch (Exception ex) {
            widgetStocks = new ArrayList<>();
            ExceptionLogger.log(ex);
        }
    }

    // Joins exchange and scrip code of every stock into a comma separated list.
    private String buildSymbolList() {
        // For two stocks the result has the form "exchangecode,exchangecode", with each value
        // converted through string concatenation. An empty list gives "", which processWidget
        // treats as nothing to fetch.
        String[] scripCodes = new String[widgetStocks.size()];
        for (int i = 0; i < scripCodes.length; i++)
            scripCodes[i] = "" + widgetStocks.get(i).exchange + widgetStocks.get(i).scripCode;
        return TextUtils.join(",", scripCodes);
    }

    private void fetchMarketFeed(String scripCodes, final JobParameters job, final int widgetId, final int index) {
        String bitValue = BitValues.getBitValue(BitValues.MARKET_WATCH_WIDGET_FEED);
        long feedBitValue = BitParser.parseBitValue(bitValue);
        int feedBitLength = bitValue.length();
        // A feed mode of -1 selects the delayed endpoint and any other value selects the live one.
        // The request path is the endpoint, the parsed bit value, the length of the bit string and
        // the symbol list, separated by slashes.
        String feedApi = AppPreferences.getInstance(this).getFeedMode() == -1L
            ? "http://delayed-feed.example/mobile/service/feed/getDelayFeed/"
            : "https://live-feed.example/mobile/service/feed/getFeed/";
        String request = feedApi + feedBitValue + "/" + feedBitLength + "/" + scripCodes;
        AppLogger.debug("job", "jobscheduler " + request);
        MarketWatchFeedTask task = new MarketWatchFeedTask(getApplicationContext());
        task.setListener(new MarketWatchFeedTask.MarketWatchFeedListener() {
            // On failure the widget is not redrawn, so it keeps its previous view. The chain still
            // moves on, so one failed feed does not stop the other widgets.
            @Override public void onFeedFailed() {
                if (widgetIds != null && widgetIds.size() > 0) {
                    if (index > 0) processWidget(widgetIds.get(index-1), index-1, job);
                    else jobFinished(job, false);
                } else jobFinished(job, false);
            }
            @Override public void onFeedLoaded(List<MarketWatchQuote> quotes) {
                // The quotes are merged and saved before redrawing, because updateWidgetViews
                // reads widgetStocks and the saved WidgetConfig.
                updateStockQuotes(quotes, widgetId);
                updateWidgetViews(widgetId);
                AppLogger.debug("job", "job scheduler updated");
                if (widgetIds != null && widgetIds.size() > 0) {
                    if (index > 0) processWidget(widgetIds.get(index-1), index-1, job);
                    else jobFinished(job, false);
                } else jobFinished(job, false);
            }
        });
        task.execute(request);
    }

    private void updateWidgetViews(int widgetId) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.market_watch_widget_layout);
            // The theme and opacity are loaded here because onStartJob reset both to -1 and the
            // colour choices below depend on themeMode.
            MarketWatchWidgetState.getInstance().loadTheme(getApplicationContext());
            MarketWatchWidgetState.getInstance().loadOpacity(getApplicationContext());

            Intent listViewIntent = new Intent(getApplicationContext(), WidgetService.class);
            listViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Extras are ignored when intents are compared. Writing the intent into its own data
            // URI makes the adapter intent differ per widget id, so each widget gets its own list
            // service data.
            listViewIntent.setData(Uri.parse(listViewIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.widget_list, listViewIntent);

            // The first two stocks fill the two header slots. Any exception here, as anywhere in
            // this method, is caught and logged, and the widget is then not updated.
            if (widgetStocks != null) {
                String niftyLtp = String.format(Locale.US, "%.2f", widgetStocks.get(0).ltp);
                String niftyChange = MarketWatchWidgetState.getInstance().formatChange(widgetStocks.get(0).change);
                views.setTextViewText(R.id.niftyLtp, niftyLtp);
                views.setTextViewText(R.id.niftyChange, niftyChange);
                views.setTextColor(R.id.niftyChange, widgetStocks.get(0).changeColor);
                String sensexLtp = String.format(Locale.US, "%.2f", widgetStocks.get(1).ltp);
                String sensexChange = MarketWatchWidgetState.getInstance().formatChange(widgetStocks.get(1).change);
                views.setTextViewText(R.id.sensexLtp, sensexLtp);
                views.setTextViewText(R.id.sensexChange, sensexChange);
                views.setTextColor(R.id.sensexChange, widgetStocks.get(1).changeColor);
            }

            views.setViewVisibility(R.id.tvNoInternet, View.GONE);

            final WidgetConfig config = AppPreferences.getInstance(getApplicationContext()).getWidgetConfig(widgetId);
            // The list is shown only when the saved config holds more than two stocks. Otherwise a
            // message explains why it is hidden: with an empty title no market watch is selected,
            // and with a title the selection has no stocks.
            if (config != null) {
                views.setTextViewText(R.id.tvTitle, config.title);
                views.setTextViewText(R.id.tvDateTime, TextUtils.isEmpty(config.dateTime) ? "" : config.dateTime);
                if (config.stocks.size() > 2) {
                    views.setViewVisibility(R.id.widget_list, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_no_data, View.GONE);
                } else {
                    if (config.title.isEmpty()) {
                        views.setViewVisibility(R.id.widget_list, View.GONE);
                        views.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        views.setTextViewText(R.id.tv_no_data, getString(R.string.no_market_watch_selected));
                        views.setTextViewText(R.id.tvTitle, "");
                    } else {
                        views.setViewVisibility(R.id.widget_list, View.GONE);
                        views.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                        views.setTextViewText(R.id.tv_no_data, getString(R.string.no_stocks));
                    }
                }
            } else {
                views.setViewVisibility(R.id.widget_list, View.GONE);
                views.setViewVisibility(R.id.tv_no_data, View.VISIBLE);
                views.setTextViewText(R.id.tv_no_data, getString(R.string.no_market_watch_selected));
                views.setTextViewText(R.id.tvTitle, "");
                // Without a saved config, the time shown comes from LocaleManager's lastUpdated,
                // divided by 1000 before formatting. A value of 0 or less leaves the time empty.
                long widgetLastRefTime = LocaleManager.getInstance().lastUpdated;
                if (widgetLastRefTime > 0) {
                    String dateTime = AppUtils.getInstance().formatTime(widgetLastRefTime / 1000L, "dd-MM-yyyy HH:mm a");
                    views.setTextViewText(R.id.tvDateTime, dateTime);
                } else views.setTextViewText(R.id.tvDateTime, "");
            }

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The offline banner is red text on a background picked by themeMode. It overrides
                // the GONE set earlier in this method.
                int backColor = MarketWatchWidgetState.getInstance().themeMode == 1 ?
                    ContextCompat.getColor(getApplicationContext(), R.color.eclipse2) :
                    ContextCompat.getColor(getApplicationContext(), R.color.lightGray);
                views.setViewVisibility(R.id.tvNoInternet, View.VISIBLE);
                views.setTextColor(R.id.tvNoInternet, redColor);
                views.setInt(R.id.tvNoInternet, "setBackgroundColor", backColor);
            } else views.setViewVisibility(R.id.tvNoInternet, View.GONE);

            int backColor, textColor, subTextColor, dividerColor, refreshBackId, headerBackId, footerBackId, appLogoId, settingsId;
            // themeMode 1 selects the dark palette: white text, dark dividers and the
            // white-variant drawables. Any other value selects the light palette.
            if (MarketWatchWidgetState.getInstance().themeMode == 1) {
                MarketWatchWidgetState.getInstance().loadTheme(getApplicationContext());
                backColor = android.support.v4.a.a_2.b(ContextCompat.getColor(getApplicationContext(), R.color.black), MarketWatchWidgetState.getInstance().opacity);
                textColor = ContextCompat.getColor(getApplicationContext(), R.color.whiteColor);
                subTextColor = ContextCompat.getColor(getApplicationContext(), R.color.greyChateau);
                dividerColor = ContextCompat.getColor(getApplicationContext(), R.color.eclipse1);
                refreshBackId = R.drawable.widget_rounded_corner_white;
                headerBackId = R.drawable.widget_header_background;
                footerBackId = R.drawable.widget_footer_background;
                appLogoId = R.drawable.appwidget_ic_black;
                settingsId = R.drawable.settings_white;
            } else {
                MarketWatchWidgetState.getInstance().loadTheme(getApplicationContext());
                backColor = android.support.v4.a.a_2.b(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor), MarketWatchWidgetState.getInstance().opacity);
                textColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
                subTextColor = ContextCompat.getColor(getApplicationContext(), R.color.darkGray);
                dividerColor = ContextCompat.getColor(getApplicationContext(), R.color.silver);
                refreshBackId = R.drawable.widget_rounded_corner_black;
                headerBackId = R.drawable.widget_header_background_white;
                footerBackId = R.drawable.widget_footer_background_white;
                appLogoId = R.drawable.appwidget_ic_white;
                settingsId = R.drawable.settings_black;
            }
            views.setTextColor(R.id.tvNiftyLable, subTextColor);
            views.setTextColor(R.id.tvSensexLable, subTextColor);
            views.setTextColor(R.id.tvTitle, textColor);
            views.setTextColor(R.id.niftyLtp, textColor);
            views.setTextColor(R.id.sensexLtp, textColor);
            views.setTextColor(R.id.tvRefresh, textColor);
            views.setTextColor(R.id.tvDateTime, subTextColor);
            views.setTextColor(R.id.tv_no_data, textColor);
            views.setInt(R.id.llHeaderDivider, "setBackgroundColor", dividerColor);
            views.setInt(R.id.llTopDivider, "setBackgroundColor", dividerColor);
            views.setInt(R.id.llBottomDivider, "setBackgroundColor", dividerColor);
            views.setInt(R.id.tv_no_data, "setBackgroundColor", backColor);
            views.setInt(R.id.widget_list, "setBackgroundColor", backColor);
            views.setInt(R.id.widgetHeader, "setBackgroundResource", headerBackId);
            views.setInt(R.id.widgetFooter, "setBackgroundResource", footerBackId);
            views.setInt(R.id.rlLogo, "setBackgroundResource", appLogoId);
            views.setInt(R.id.llRefresh, "setBackgroundResource", refreshBackId);
            views.setInt(R.id.ivSetting, "setBackgroundResource", settingsId);

            Intent itemClickLocalIntent = new Intent(getApplicationContext(), MarketWatchAppWidget.class);
            itemClickLocalIntent.setAction("ACTION_APP_WIDGET_SCRIP_SELECT");
            // The widget id is the request code, so each widget keeps its own pending intent under
            // FLAG_UPDATE_CURRENT. The template is mutable on Android S and later because list
            // items merge their fill-in intents into it.
            PendingIntent itemPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                widgetId, itemClickLocalIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
            views.setPendingIntentTemplate(R.id.widget_list, itemPendingIntent);

            Intent refreshLocalIntent = new Intent(getApplicationContext(), MarketWatchAppWidget.class);
            refreshLocalIntent.setAction("ACTION_APP_WIDGET_REFRESH");
            refreshLocalIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Refresh and settings carry the widget id as an extra. Because they share request
            // code widgetId but have different targets or actions, they stay distinct pending
            // intents.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                widgetId, refreshLocalIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            views.setOnClickPendingIntent(R.id.tvRefresh, refreshPendingIntent);

            Intent settingsIntent = new Intent(getApplicationContext(), WidgetSettingActivity.class);
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.putExtra("isUserClicked", true);
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                widgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            views.setOnClickPendingIntent(R.id.ivSetting, settingsPendingIntent);

            appWidgetManager.updateAppWidget(widgetId, views);
            // Notifying the list changed makes the remote adapter reload its rows after
            // updateAppWidget.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);

        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Quotes are matched to stocks by scripCode; each stock takes the first match. position counts
     * list indexes.
     */
    private void updateStockQuotes(List<MarketWatchQuote> quotes, int widgetId) {
        MarketWatchWidgetState.getInstance().loadTheme(getApplicationContext());
        MarketWatchWidgetState.getInstance().loadOpacity(getApplicationContext());
        int position = 0;
        // position advances for every stock, matched or not, so the header rule uses list order.
        // For example, the stock at index 2 never gets a header colour even if it is the first one
        // matched.
        for (WidgetStockItem item : widgetStocks) {
            for (MarketWatchQuote quote : quotes)
                if (quote.getScripCode() == item.scripCode) {
                    quote.previousLtp = item.ltp;
                    item.ltp = quote.getLtp();
                    item.change = quote.getChange();
                    item.changePercent = quote.getChangePercent();
                    item.changeColor = pickChangeColor(quote.getPreviousClose(), quote.getLtp());
                    // Only the first two stocks get a header colour.
                    if (position < 2) item.headerColor = item.changeColor;
                    break;
                }
            position++;
        }
        AppLogger.debug("job", "wjsh size - "+widgetStocks.size()+" id - "+widgetId);
        // The merged list is saved under this widget id, which lets updateWidgetViews and the list
        // service read the new prices.
        AppPreferences.getInstance(getApplicationContext()).saveWidgetStocks(widgetStocks, widgetId);
    }

    /**
     * With a previous close of 100, a new price of 98 gives red. A new price of 102 gives seaGreen
     * under themeMode 1 and mountainMeadow otherwise. A price of 100, or a close of 0, gives gray.
     * If either value is NaN, no comparison holds and 0 is returned.
     */
    private int pickChangeColor(double priceClose, double priceNew) {
        int color = 0;
        if (priceClose == 0) color = grayColor;
        else {
            if (priceClose > priceNew) color = redColor;
            else if (priceClose < priceNew) color = MarketWatchWidgetState.getInstance().themeMode == 1 ? seaGreenColor : mountainMeadowColor;
            else if (priceClose == priceNew) color = grayColor;
        }
        return color;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {
        // Returning true asks the dispatcher to reschedule the job when it is stopped before
        // jobFinished is called.
        return true;
    }

}
