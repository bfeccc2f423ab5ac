/*
 * Holds the static actions behind the scrip search screen. They add a scrip to a watchlist, route
 * a chosen option (buy, sell, chart, watchlist, detail quote, price alert) to its screen, open a
 * segment's page, and style the search tabs and price colours. Several actions fire an
 * OrderTicket.callback event with a filled ticket, then call an optional ActionCallback.onDone.
 * Viewed scrips are written into a last-viewed series in SharedPrefs and announced by two local
 * broadcasts. State is shared through static fields and singletons: listener, dialogCallback,
 * AppState's tab name, and ScripRepository's marketWatchMode flag, which createMarketWatch reads
 * and openScripPage clears.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.order2.OrderSide;
import app.reports.ReportTabsFragment;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import analytics.AppScreen;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import quote2.ScripLimit;
import settings.StreamSettings;
import trading.TradeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every field is static, so the instance from getInstance carries no state of its own.
 */
public class ScripSearchHelper {
    private static ScripSearchHelper instance;
    /**
     * Builds a speech-recognition request with the free-form model, the US English locale and a
     * listening prompt; the caller starts it and reads the result.
     */
    public Intent createSpeechIntent() {
        Intent i= new Intent("android.speech.action.RECOGNIZE_SPEECH");
        i.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        i.putExtra("android.speech.extra.LANGUAGE", Locale.US.toString());
        i.putExtra("android.speech.extra.PROMPT", "Listening ....");
        return i;
    }
    /**
     * Static, so the one registered listener is shared by every caller until it is replaced.
     */
    static ScripListener listener;


    public interface ByteSelectionListener {
        void onByteSelected(byte value);
    }

    public interface ActionCallback {
        void onDone();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ScripSearchHelper getInstance()
    {
        if (instance==null) instance=new ScripSearchHelper();
        return instance;
    }


    public static void setListener(ScripListener Listener){
        listener =Listener;
    }


    /**
     * Static even though an instance method sets it; createMarketWatch passes the add result to it
     * only in marketWatchMode.
     */
    private static WatchlistAdder.AddCompleteListener dialogCallback=null;
    public void setDialogCallback(WatchlistAdder.AddCompleteListener listener)
    {
        dialogCallback=listener;
    }



    /**
     * prevPageName takes the current sessionId, which is then overwritten with the
     * market-watch-details module name, so a second call records that module as the previous page.
     * attributes is the passed text, then a pipe, then the current page.
     */
    private static HashMap<String,Object> buildClickEvent(String attributes,String clickDetails)
    {
        HashMap<String,Object> eventData = new HashMap<>();
        eventData.put("category","content");
        eventData.put("pageName",AppScreen.marketWatchDetails.getModuleName());
        eventData.put("prevPageName",InhouseAnalytics.getInstance().sessionId );
        eventData.put("click_name","FAB");
        eventData.put("click_details",clickDetails);
        eventData.put("attributes",attributes+"|"+ AppHelper2.getInstance().getCurrentPage());
        InhouseAnalytics.getInstance().sessionId =AppScreen.marketWatchDetails.getModuleName();
        return eventData;
    }



    // For WatchList
    public static void createMarketWatch(final Activity activity, final int exchange, final int token, final ActionCallback callback) {
        // Adds the scrip to the watchlist named in AppState. What happens after the server replies
        // depends on ScripRepository.marketWatchMode.
        final AppState state=AppState.getInstance();
        // Does nothing when exchange or token is 0 or the AppState tab name is blank. The scrip is
        // sent as the exchange code followed by the token, e.g. exchange 1 and token 500 give
        // "1500".
        if (exchange == 0 || token == 0 || state.tabName.trim().equalsIgnoreCase(""))
            return;
        final WatchlistAdder adder = new WatchlistAdder(activity);
        adder.addScrip("https://trading.example/mobile/service/watchlist/createUpdateMarketWatch", state.tabName, String.valueOf(exchange + "" + token));
        adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int id, String objectIdCsv, String availableQtyCsv, int watchList) {

                // The click is tracked only when exchange and token resolve to a scrip.
                IScrip scripInfo=ScripRepository.getInstance().getScripInfo2(activity, exchange, token);
                if (scripInfo!=null) {
                    String symbol = scripInfo.getSymbol();
                    InhouseAnalytics.getInstance().trackIfEnabled(activity,buildClickEvent(objectIdCsv,"Add Scrip|"+symbol));
                }
                if (!ScripRepository.getInstance().marketWatchMode) {
                    // Normal path: every activity above index 0 in the BaseActivity stack is
                    // finished, event 3 carries id as quantity and objectIdCsv as limitPrice, then
                    // onDone runs. activity must be a BaseActivity and callback non-null here.
                    for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++)
                        ((BaseActivity) activity).activities.get(i).finish();
                    OrderTicket ticket=new OrderTicket();
                    ticket.quantity=id;
                    ticket.limitPrice=objectIdCsv;
                    OrderTicket.callback.onOrderEvent((short) 3,ticket);
                    callback.onDone();
                    return;
                } else {
                    // Dialog mode: pass the result to dialogCallback, with the token as a string
                    // and the exchange in the last argument. Then close this screen and clear
                    // marketWatchMode so the next add takes the normal path.
                    if (dialogCallback!=null)
                        dialogCallback.onScripAdded(id, objectIdCsv, "" + token, exchange);
                    activity.finish();
                    ScripRepository.getInstance().marketWatchMode =false;
                }

            }
        });
    }

    /**
     * option is first compared with the BUY and SELL bytes; otherwise it is used as an index into
     * options, whose label is matched case-insensitively against string resources. It must
     * therefore be a valid index, and a label that matches none of them does nothing.
     */
    public static void handleOptionClick(final Activity activity, ArrayList<StreamSettings> options, final int option, final int token,
                                         final int exchange,
                                         byte BUY, byte SELL, float ltp,
                                         final short quoteScreenMode, String bseCode,
                                         final long pegExchangeId, final byte pegExchangeSegment,
                                         String displayName,IScrip scripInfo,
                                         final String extra,final ActionCallback callback)
    {
        if (activity==null)
            return;
        if (option==BUY) {
            recordLastViewed(activity, exchange, token);
            // Buy opens the order screen only when OrderTicket.callback is set, and an inactive
            // account gets the dormant KYC dialog instead. A passed scripInfo is used; otherwise
            // the scrip is looked up from exchange and token.
            if (OrderTicket.callback != null) {
                if (AppConfig.getInstance().isAccountActive()) {
                    Intent orderintent = new Intent(activity, OrderMainActivity.class);
                    IScrip scrip=(scripInfo==null)?ScripRepository.getInstance().getScripInfo2( activity, exchange, token):scripInfo;
                    orderintent.putExtra("Iscrip", scrip);
                    orderintent.putExtra("BuySellType", OrderSide.BUY.toString());
                    activity.startActivity(orderintent);
                    if (callback!=null)
                        callback.onDone();
                } else {
                    DialogBoxes accessDialogs = new DialogBoxes(activity);
                    accessDialogs.showDormantKyc(activity);
                }
            }
        } else if (option==SELL) {
            // Same steps as buy, with the SELL side passed to the order screen.
            recordLastViewed(activity, exchange, token);
            if (OrderTicket.callback != null) {
                if (AppConfig.getInstance().isAccountActive()) {
                    Intent orderintent = new Intent(activity, OrderMainActivity.class);
                    IScrip scrip=(scripInfo==null)? ScripRepository.getInstance().getScripInfo2( activity, exchange, token):scripInfo;
                    orderintent.putExtra("Iscrip", scrip);
                    orderintent.putExtra("BuySellType", OrderSide.SELL.toString());
                    activity.startActivity(orderintent);
                    if (callback!=null)
                        callback.onDone();
                } else {
                    DialogBoxes accessDialogs = new DialogBoxes(activity);
                    accessDialogs.showDormantKyc(activity);
                }
            }
        } else if (options.get(option).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_chart))) {
            recordLastViewed(activity, exchange, token);
            // The chart opens full screen with the exchange name, the token as text and bseCode.
            AppHelper2.getInstance().openChartFullScreen(activity, Exchanges.fromInteger(exchange).toString(), String.valueOf(token), bseCode);

            if (callback!=null)
                callback.onDone();

        } else if (options.get(option).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_new_market_watch))) {
            // The scrip goes into a newly created list. On success the added message shows and, if
            // OrderTicket.callback is set, the upper activities close and event 3 is sent; onDone
            // is not called on this path.
            final WatchlistAdder adder = new WatchlistAdder(activity);
            adder.addScripToNewWatchlist(token, exchange);
            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                @Override
                public void onScripAdded(int id, String objectIdCsv, String availableQtyCsv, int watchList) {
                    AppHelper2.getInstance().showAddedMessage(extra, activity);
                    if (OrderTicket.callback != null) {
                        for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++)
                            ((BaseActivity) activity).activities.get(i).finish();
                        OrderTicket ticket = new OrderTicket();
                        ticket.quantity = id;
                        ticket.limitPrice = objectIdCsv;
                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                    }

                }
            });


        } else if (options.get(option).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_market_watch))) {

            final WatchlistAdder adder = new WatchlistAdder(activity);
            // The user picks an existing watchlist. The reply is handled as in the new-list case,
            // with a click event also tracked when the scrip resolves.
            adder.showWatchlistPicker(token, exchange);
            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                @Override
                public void onScripAdded(int id, String objectIdCsv, String availableQtyCsv, int watchList) {

                    AppHelper2.getInstance().showAddedMessage(extra, activity);

                    if (OrderTicket.callback != null) {
                        for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++)
                            ((BaseActivity) activity).activities.get(i).finish();
                        OrderTicket ticket=new OrderTicket();
                        ticket.quantity=id;
                        ticket.limitPrice=objectIdCsv;
                        OrderTicket.callback.onOrderEvent((short) 3,ticket);

                        IScrip scripInfo=ScripRepository.getInstance().getScripInfo2(activity, exchange, token);
                        if (scripInfo!=null) {
                            String symbol = scripInfo.getSymbol();
                            InhouseAnalytics.getInstance().trackIfEnabled(activity,buildClickEvent(objectIdCsv,"Add Scrip|"+symbol));
                        }

                    }
                }
            });

        } else if (options.get(option).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_detail_quote))) {
            // MainActivity is brought to the front, flags are set marking the quote as opened from
            // search, and event 5 carries the scrip. onDone runs even when OrderTicket.callback is
            // null.
            recordLastViewed(activity, exchange, token);
            if (OrderTicket.callback!=null) {
                Intent detailQuoteintent= new Intent(activity, MainActivity.class);
                detailQuoteintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(detailQuoteintent);
                AppConfig.getInstance().openedFromSearch =true;
                AppHelper2.getInstance().lastPage =AppHelper2.getInstance().getCurrentPage();
                AppHelper2.getInstance().quoteScreenMode =quoteScreenMode;
                MyApplication.getInstance().lastCheckedValue=  DetailQuoteFragment.class.getSimpleName();

                OrderTicket ticket=new OrderTicket();
                IScrip scrip=(scripInfo==null)?ScripRepository.getInstance().getScripInfo2(activity, exchange, token):scripInfo;
                ticket.scrip=scrip;
                OrderTicket.callback.onOrderEvent((short) 5,ticket);
            }

            if (callback!=null)
                callback.onDone();

        } else if (options.get(option).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.tab_price_alert))) {
            // The price-alert option only records the view and calls onDone.
            recordLastViewed(activity, exchange, token);
            if (callback!=null)
                callback.onDone();

        }
    }




    /**
     * The right tab's unselected background is the light drawable when ThemeManager.currentTheme
     * is 0 and the black one otherwise.
     */
    public static void styleLeftTab(TextView leftTab, TextView rightTab, int selectedTextColor, int unselectedTextColor) {
        leftTab.setBackgroundResource(R.drawable.scrip_search_tab_left_selected);
        leftTab.setTextColor(selectedTextColor);
       if ( ThemeManager.currentTheme == 0) {
            rightTab.setBackgroundResource(R.drawable.scrip_search_tab_right);
        } else {
            rightTab.setBackgroundResource(R.drawable.scrip_search_tab_right_black);
        }
        rightTab.setTextColor(unselectedTextColor);
    }

    /**
     * Mirror of styleLeftTab, with the sides swapped.
     */
    public static void styleRightTab(TextView rightTab, TextView leftTab,
                                      int selectedTextColor, int unselectedTextColor) {
        rightTab.setBackgroundResource(R.drawable.scrip_search_tab_right_selected);
        rightTab.setTextColor(selectedTextColor);
        if ( ThemeManager.currentTheme == 0) {
            leftTab.setBackgroundResource(R.drawable.scrip_search_tab_left);
        } else {
            leftTab.setBackgroundResource(R.drawable.scrip_search_tab_left_black);
        }
        leftTab.setTextColor(unselectedTextColor);
    }

    public static void styleOnlyNseTab(TextView onlyNseTab, int selectedOnlyNsetext) {
        onlyNseTab.setBackgroundResource(R.drawable.scrip_search_only_nse_selected);
        onlyNseTab.setTextColor(selectedOnlyNsetext);
    }


    /**
     * Adds the exchange-plus-token key to a comma-separated series kept in SharedPrefs and copies
     * it into the first entry of the last-viewed list. It then saves the list and sends both
     * broadcasts. When the list is empty, no entry is updated, but the save and broadcasts still
     * happen.
     */
    private static void recordLastViewed(Activity activity, int exchangeCode, int token) {
        ScripLimit scripLimit=SharedPrefs.getInstance(activity).getLastViewedMw();
        String seriesData=scripLimit.getSeries();
        ArrayList<ScripLimit> scripList=SharedPrefs.getInstance(activity).getLastViewedList();
        if (scripList.size()>0) {
            // An empty series becomes just this key, e.g. "1500", and both counts rise by one.
            if(seriesData==null || seriesData.isEmpty()){
                scripLimit.setSeries(exchangeCode+ String.valueOf(token));
                scripLimit.setCount(scripLimit.getCount()+1);
                SharedPrefs.getInstance(activity).saveLastViewedMw(scripLimit);
                scripList.get(0).setSeries(scripLimit.getSeries());
                scripList.get(0).setCount(scripList.get(0).getCount()+1);
            }else {
                // Commas on both sides make only whole keys match: key "150" is not found in
                // ",1500,2600,", so it is appended. A key already present changes nothing.
                if (!("," + scripLimit.getSeries() + ",").contains("," + String.valueOf(exchangeCode + "" + token) + ",")) {
                    if (scripLimit.getCount() < AppHelper2.getInstance().maxLastViewed) {
                        scripLimit.setCount(scripLimit.getCount() + 1);
                        scripLimit.setSeries(scripLimit.getSeries() + "," + exchangeCode + String.valueOf(token));
                    } else {
                        // list is full: drop the oldest entry before appending
                        scripLimit.setCount(scripLimit.getCount());
                        // With a limit of 2, series "1500,2600" and key "3700": the first comma is
                        // at index 4, the substring from 5 is "2600", and the result is
                        // "2600,3700". The count stays 2.
                        String trimFromSeries=seriesData;
                        int indexOf=trimFromSeries.indexOf(",");
                        scripLimit.setSeries(scripLimit.getSeries().substring(indexOf + 1, scripLimit.getSeries().length()) + "," + exchangeCode + String.valueOf(token));
                    }
                    SharedPrefs.getInstance(activity).saveLastViewedMw(scripLimit);
                    // The list entry takes the same series, while its own count rises by one for
                    // each added key, trimmed or not.
                    scripList.get(0).setSeries(scripLimit.getSeries());
                    scripList.get(0).setCount(scripList.get(0).getCount() + 1);
                }
            }

        }

        // Saved even when nothing changed, and both broadcasts go out on every call.
        SharedPrefs.getInstance(activity).saveLastViewedList(scripList);

        final Intent intent = new Intent();
        intent.setAction("LAST_VIEW_RECEIVER");
        intent.putExtra("LAST VIEWED", true);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
        final Intent countIntent = new Intent();
        countIntent.setAction("LAST_VIEW_COUNT_RECEIVER");
        countIntent.putExtra("LAST VIEWED", true);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(countIntent);
    }
    /**
     * The star is made visible either way; only the drawable depends on isFavorite.
     */
    public void updateStarIcon(boolean isFavorite, ImageView fav) {
        if (isFavorite) {
            fav.setVisibility(View.VISIBLE);
            fav.setImageResource(R.drawable.vector_star_selected);
        } else {
            fav.setVisibility(View.VISIBLE);
            fav.setImageResource(R.drawable.vector_star);
        }
    }

    public interface ScripListener {
        void onScripSelected(TradeRecord objTradeRecord);
    }



    /**
     * A zero price or equal prices give the aluminium grey with the arrow hidden; INVISIBLE keeps
     * the arrow's space. A rise gives the theme's feedGreenStyle colour and an up arrow, and a
     * fall gives red and a down arrow. arrow may be null, and a null context returns at once.
     */
    public static void  setChangeColor(Context context,TextView textView, ImageView arrow,
                                               float previousClose, float close) {

        if(context==null)
            return;
        int grey = ContextCompat.getColor(context, R.color.aluminium);
        if (close == 0 || previousClose == 0) {
            textView.setTextColor(grey);
            if(arrow!=null)
                arrow.setVisibility(View.INVISIBLE);
        } else if (close == previousClose) {
            textView.setTextColor(grey);
            if(arrow!=null)
                arrow.setVisibility(View.INVISIBLE);
        } else if (close > previousClose) {
            textView.setTextColor(AppHelper2.getInstance().getThemeColor(context, R.attr.feedGreenStyle));
            if(arrow!=null){
                arrow.setImageResource(R.drawable.arrow_up);
                arrow.setVisibility(View.VISIBLE);
            }

        } else if (close < previousClose) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
            if(arrow!=null){
                arrow.setImageResource(R.drawable.arrow_dowm);
                arrow.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Shows the dropdown only if the ScripSearchActivity fragment is in the frame container
     * and the query has at least two characters.
     * @return - true - if drop down is enabled , else false
     */
    public boolean showDropDownIfReady(FragmentActivity activity, DelayAutoCompleteTextView searchView)
    {
        // Proceeds only while the fragment in frame_container is a ScripSearchActivity, compared
        // by class name.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if(fragment!=null && fragment.getClass().getName().equals(ScripSearchActivity.class.getName()))
        {
            String query=searchView.getText().toString().trim();
            // Needs two trimmed characters, the same minimum as the adapter's filter. It returns
            // true even when the activity is finishing and the dropdown is not shown.
            if (query.isEmpty() || query.length() < 2 )
                return false;
            if (!activity.isFinishing())
                searchView.showDropDown();
            return true;
        }
        return false;
    }


    /**
     * A disabled segment shows the activation dialog instead of the page. If the app timeout has
     * expired, the session is revalidated first and the page opens only in onSuccess2; onFailure
     * only hides the keyboard.
     */
    public static void  openScripPage(final FragmentActivity activity, final int exchangeSegment, final String exchange, final int exchangeCode,final boolean moveToHomepage, final ActionCallback callback) {
        try {


        // marketWatchMode is always cleared here, so a later watchlist add takes the normal path.
        if (ScripRepository.getInstance().marketWatchMode)
        {
            ScripRepository.getInstance().marketWatchMode =false;
        }
        if (AppHelper2.getInstance().isSegmentEnabled(exchangeCode)) {

            if (MyApplication.getInstance().isTimeoutExpired()) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,0, true,new AppHelper2.SessionCallback(){
                    @Override
                    public void onSuccess2() {

                        // Without moveToHomepage, every activity above index 0 in the BaseActivity
                        // stack is finished. With it, MainActivity is brought forward and marked
                        // as opened from search, with the reports fragment as the last checked
                        // page.
                        if(!moveToHomepage){

                            for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++)
                                ((BaseActivity) activity).activities.get(i).finish();
                            }else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(intent);
                            AppConfig.getInstance().openedFromSearch = true;
                            AppHelper2.getInstance().lastPage = AppHelper2.getInstance().getCurrentPage();
                            MyApplication.getInstance().lastCheckedValue = ReportTabsFragment.class.getSimpleName();
                        }
                        // Event 20 carries the segment and exchange; then footer tab 3 is selected
                        // and onDone runs.
                        OrderTicket ticket = new OrderTicket();
                        ticket.segment = exchangeSegment;
                        ticket.exchange = exchange;
                        OrderTicket.callback.onOrderEvent((short) 20, ticket);
                        AppHelper2.getInstance().selectFooterTab(activity, 3, true, false);
                        if (callback!=null)
                            callback.onDone();

                    }

                    @Override
                    public void onFailure() {

                        ViewUtils2.hideKeyboard(activity);
                    }
                });


            } else {
                // Same steps as onSuccess2, run at once when the session has not timed out.
                if(!moveToHomepage){

                    for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++)
                        ((BaseActivity) activity).activities.get(i).finish();
                }else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                    AppConfig.getInstance().openedFromSearch = true;
                    AppHelper2.getInstance().lastPage = AppHelper2.getInstance().getCurrentPage();
                    MyApplication.getInstance().lastCheckedValue = ReportTabsFragment.class.getSimpleName();
                }
                OrderTicket ticket = new OrderTicket();
                ticket.segment = exchangeSegment;
                ticket.exchange = exchange;
                OrderTicket.callback.onOrderEvent((short) 20, ticket);
                AppHelper2.getInstance().selectFooterTab(activity, 3, true, false);
                if (callback!=null)
                    callback.onDone();

            }

        }else{
            // The exchange code is mapped to its ExchangeSegment for the activation dialog;
            // nothing else runs on this path.
            TradeDialogs dialog=new TradeDialogs(activity);
            ExchangeSegment disabledSegment=ExchangeSegment.getSegment(Exchanges.fromInteger(exchangeCode));
            dialog.showSegmentActivationDialog(activity,disabledSegment);

        }
        }catch (Exception e)
        {
            // Any exception here is logged and swallowed, so the caller gets no sign of the
            // failure.
            ExceptionLogger.logException(e);

        }
    }

}
