/*
 * Shows research recommendations for one exchange, split into category tabs, with live prices for
 * the rows on screen. Selecting a tab sets categoryId, rebuilds the adapter and calls
 * loadCategory. Its callback fills the full lists, builds strategy groups and timeframes, then
 * runs sortList and applyFilterAndRefresh. applyFilterAndRefresh hands filtered copies to the
 * adapter and calls buildScripFeed, which builds a live-feed URL from the visible rows and
 * restarts pollRunnable on the handler. Each poll runs a RecordListTask whose onResult merges
 * prices into the row models; feedPending keeps one request in flight at a time. Row actions open
 * bottom sheets, order flows or a trade action dialog, and handleActionClick routes the dialog
 * choice.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.ClickAndShare.ClickAndShareActivity;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.SortModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import app.mf.form.OrderNomineeHelper;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.dialog.TradeDialogs;
import market.PriceRecord;
import app.codec.ByteConverter;
import app.service.AppHelper2;
import app.order2.OrderType;
import app.order2.ProductType;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import quote2.MarketData;
import app.adapters.ResearchAdapter;
import app.adapters.StrategyAdapter;
import app.research.net.RecordListTask;
import app.research.net.SortedResearchTask;
import app.research.net.ResearchDashboardTask;
import app.master2.ScripRepository;
import app.tableheader.HeaderProvider;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to each RecordListTask, so feed responses arrive in onResult and failures in
 * onError.
 */
public class ResearchFragment extends Fragment implements RecordListTask.RecordListCallback {

    /**
     * Comes from the constructor, or from the "exchange" int argument when the framework recreates
     * the fragment.
     */
    private Exchanges exchange;
    /**
     * Tag of the selected tab (a PriceRecord unitCount). It is compared with ResearchOrderHelper
     * codes: primaryCode uses the long-term list, tertiaryCode the strategy list, and any other
     * value the plain research list; secondaryCode also enables the timeframe filter.
     */
    private int categoryId;
    /**
     * 0 shows every row, 1 only rows whose status is "open", 2 only "close". It is restored from
     * SharedPrefs in onCreateView and saved when the filter sheet applies.
     */
    private int filterStatus = 0;
    /**
     * Tab index to select once the view exists; -1 means nothing is pending, and
     * applyPendingTabSelect resets it to -1 after use.
     */
    int pendingTabIndex = -1;
    /**
     * Index into timeFrameList, where 0 is the "All" entry, so only values above 0 narrow the
     * rows. Unlike filterStatus it is not persisted and is reset on every view creation.
     */
    private int timeFramePosition = 0;
    /**
     * Parent research id to scroll to after a load; an empty string means no scrolling.
     */
    String scrollToResearchId = "";
    /**
     * sortOrder 2 means no column is active, 0 means ascending and other values descending. Column
     * ids handled by sortList: -2 name, 61 potential percent (ordered by a server call), 62
     * risk-reward, 63 date. The defaults hold only until a header list is read in onCreateView.
     */
    private int sortColumnId = 63, sortOrder = 1;

    /**
     * True while the RecyclerView is not idle; pollRunnable skips fetching during that time.
     */
    private boolean scrolling = false;
    private LinearLayoutManager layoutManager;
    /**
     * Window of adapter rows whose scrips go into the feed query: from visibleStart, at most
     * pageSize rows. pageSize starts at 4 and is set to the child count when scrolling stops.
     */
    private int visibleStart, pageSize = 4;
    /**
     * Full live-feed URL built by buildScripFeed; while it is empty, pollRunnable never fetches.
     */
    private String scripFeedQuery = "";
    /**
     * Set just before a RecordListTask starts and cleared in onResult or onError; while set, the
     * poll loop rechecks every 100 ms instead of fetching.
     */
    private boolean feedPending = false;
    /**
     * Full loaded rows for the plain categories, and the source that strategies are grouped from.
     * Adapters receive filtered copies, so sorting and filtering always start from these lists.
     */
    private List<ResearchModel> researchList;
    /**
     * Full loaded rows for the primaryCode category.
     */
    private List<LongTermResearchModel> longTermList;
    /**
     * Strategy groups built from researchList in onLoaded; each one starts with at least one leg,
     * which the filter relies on when it reads leg 0.
     */
    private List<StrategyModel> strategyList;
    private ResearchAdapter researchAdapter;
    private StrategyAdapter strategyAdapter;
    CustomTabLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView sortByView, noDataView;
    private ImageView filterIcon;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreateView without a Looper argument, so it binds to the thread that runs
     * onCreateView and pollRunnable runs there as well.
     */
    private Handler handler;
    /**
     * Sort headers, persisted under "SK_RESEARCH_HEADER_LIST". The active column is the one whose
     * order is not 2; every other header carries 2.
     */
    public ArrayList<HeaderModel> headerList;
    /**
     * Research categories for this exchange. Only records with a non-zero priceType become tabs,
     * using description as the text and unitCount as the tag.
     */
    ArrayList<PriceRecord> tabModels;
    /**
     * Distinct timeframes of the secondaryCode category with "All" at index 0, or empty for other
     * categories; it is passed to the filter sheet.
     */
    private ArrayList<String> timeFrameList = new ArrayList<>();


    /**
     * Recreation by the framework goes through this constructor; onCreateView then takes exchange
     * from the arguments and tabModels from the research categories, as ResearchFragment2 does.
     */
    public ResearchFragment() {
    }

    /**
     * Package-private path for callers that already hold the category list. Because exchange is
     * set here, onCreateView skips the repository lookup.
     */
    ResearchFragment(Exchanges exchange, ArrayList<PriceRecord> tabModels) {
        this.exchange = exchange;
        this.tabModels = tabModels;
        Bundle b = new Bundle();
        b.putInt("exchange", exchange.getValue());
        setArguments(b);
    }


    /**
     * Self-rescheduling poll loop: it only stops when cancelPolling removes its queued tick. With
     * no request pending and a non-empty query, not scrolling and a research screen showing, it
     * fetches and queues the next tick for 1 s later. Otherwise it only queues a tick, for 1 s, or
     * for 100 ms while a request is still pending.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!feedPending) {
                // These checks gate only the fetch; when any of them fails, the line after this
                // block still queues the next tick, so the loop keeps running.
                if (!scripFeedQuery.equals("") && !scrolling) {
                    if (getActivity() != null) {
                        // The hosting BaseActivity's title must equal "RESEARCH" (case ignored).
                        // On any other screen the loop keeps ticking without network calls.
                        if (((BaseActivity) getActivity()).title.equalsIgnoreCase("RESEARCH")) {
                            feedPending = true;
                            // Posted first, so that loadResearch can cancel it when offline.
                            handler.postDelayed(pollRunnable, 1000L);
                            loadResearch();
                            return;
                        } else {
                            handler.postDelayed(pollRunnable, 1000L);
                            return;
                        }
                    }
                }
                handler.postDelayed(pollRunnable, 1000L);
            } else {
                // A request is in flight, so it checks again soon rather than waiting a full
                // second after the response arrives.
                handler.postDelayed(pollRunnable, 100L);
            }
        }
    };

    /**
     * Clearing the flag lets the next tick issue a new request; the exchange value is not used.
     */
    @Override
    public void onError(int exchangeValue) {
        feedPending = false;
    }

    /**
     * Routes a choice from the trade action dialog. The caller passes BUY and SELL as -1 and -2,
     * values that cannot be list indexes, so they act as pseudo items. Buy and sell build a
     * confirmed OrderTicket and send it through the static OrderTicket.callback with event codes 1
     * and 2. Non-negative positions index menuItems and are matched by label text against string
     * resources.
     */
    private void handleActionClick(ArrayList<StreamSettings> menuItems, int selectedPosition,
                                   byte BUY, byte SELL,
                                   IScrip iScrip, boolean isLongTerm,ResearchModel researchModel,
                                   LongTermResearchModel longTermResearchModel) {
        // selectedPosition is an int and BUY a byte, so the byte is widened before the comparison
        // and -1 matches -1.
        if (selectedPosition == BUY) {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("research_cta_buy", null);
            if (OrderTicket.callback != null) {
                OrderTicket ot = new OrderTicket();
                ot.scrip = iScrip;
                ot.confirmed = true;
                // For long-term rows the caller passes a null researchModel, so isLongTerm has to
                // be tested first to avoid dereferencing it; long-term orders get no preset
                // quantity.
                if (!isLongTerm && researchModel.getQuantity() != null) {
                    ot.presetQuantity = researchModel.getQuantity();
                }
                OrderTicket.callback.onOrderEvent((short) 1, ot);
            }
        } else if (selectedPosition == SELL) {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("research_cta_sell", null);
            if (OrderTicket.callback != null) {
                OrderTicket ot = new OrderTicket();
                ot.scrip = iScrip;
                ot.confirmed = true;
                if (!isLongTerm && researchModel.getQuantity() != null) {
                    ot.presetQuantity = researchModel.getQuantity();
                }
                OrderTicket.callback.onOrderEvent((short) 2, ot);
            }
        }
        // Negative positions were the buy and sell pseudo items handled above, so only real
        // indexes reach menuItems.get.
        if (selectedPosition >= 0) {
            StreamSettings streamSettings = menuItems.get(selectedPosition);
            if (streamSettings.getLabel().equalsIgnoreCase(getActivity().getResources().getString(R.string.dialog_list_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(getActivity());
                adder.showWatchlistPicker(iScrip.getQuantity(), iScrip.getExchange().getValue());
                // The listener is set after the picker opens. It reports the add as an event-3
                // OrderTicket: quantity carries the result code and limitPrice carries the
                // watchlist id.
                adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                    @Override
                    public void onScripAdded(int result, String pfId, String pfName, int position) {
                        // Only the existing-watchlist path turns off event buffering in
                        // InhouseAnalytics; the new-watchlist path below does not.
                        InhouseAnalytics.getInstance().bufferEvents = false;
                        OrderTicket ot = new OrderTicket();
                        ot.quantity = result;
                        ot.limitPrice = pfId;
                        OrderTicket.callback.onOrderEvent((short) 3, ot);
                    }
                });
            } else if (streamSettings.getLabel().equalsIgnoreCase(getActivity().getResources().getString(R.string.dialog_list_detail_quote))) {
                // Pushes the detail quote onto frame_container with a back stack entry named after
                // the class, so back returns here. commitAllowingStateLoss does not throw if the
                // activity state is already saved.
                Fragment fragment = new DetailQuoteFragment();
                Bundle b = new Bundle();
                b.putParcelable("ISCRIP_OBJECT", iScrip);
                fragment.setArguments(b);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                transaction.addToBackStack(DetailQuoteFragment.class.getName());
                transaction.commitAllowingStateLoss();
            } else if (streamSettings.getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(getActivity());
                adder.addScripToNewWatchlist(iScrip.getQuantity(), iScrip.getExchange().getValue());
                adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                    @Override
                    public void onScripAdded(int result, String pfId, String pfName, int position) {
                        OrderTicket ot = new OrderTicket();
                        ot.quantity = result;
                        ot.limitPrice = pfId;
                        OrderTicket.callback.onOrderEvent((short) 3, ot);
                    }
                });
            } else if (streamSettings.getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                AppHelper2.getInstance().openChartFullScreen(getActivity(), iScrip.getExchange().toString(),
                        String.valueOf(iScrip.getQuantity()), iScrip.getSymbol());
            } else if (streamSettings.getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_share))) {
                // Sharing needs a network connection; without one only the no-network alert is
                // shown.
                if(NetworkUtils.isNetworkConnected(getActivity())) {
                    Intent intent = new Intent(requireActivity(), ClickAndShareActivity.class);
                    String rec,qr;
                    if(isLongTerm){
                        // The long-term model is handed over through AppHelper2; only short-term
                        // rows go into the "object" extra.
                        AppHelper2.getInstance().researchModel = longTermResearchModel;
                        // rec is 1 for a long-term "BUY" or "HOLD" and 2 otherwise; for short-term
                        // rows only "BUY" gives 1.
                        rec = String.valueOf((longTermResearchModel.getReco().equalsIgnoreCase("BUY") || longTermResearchModel.getReco().equalsIgnoreCase("HOLD")) ? 1 : 2);
                        // Twelve fields joined by %7C (the URL-encoded '|'): 131, exchange number,
                        // scrip key, 1, recommendation price, rec, five zeros, customer id.
                        // Example: exchange number 1, key 1234, price 250, BUY gives
                        // 131%7C1%7C1234%7C1%7C250%7C1%7C0%7C0%7C0%7C0%7C0%7C followed by the id.
                        qr = "131" + "%7C" + (int) Exchanges.getExchangeNumber(longTermResearchModel.getExc()) + "%7C" +
                                longTermResearchModel.iScrip.getQuantity() + "%7C1" + "%7C" + longTermResearchModel.getRPrice() + "%7C" + rec + "%7C0%7C0" +
                                "%7C0%7C0%7C0%7C" + UserSession.getInstance().getCustomerId();
                    }else{
                        rec = String.valueOf((researchModel.getRecommendation().equalsIgnoreCase("BUY")) ? 1 : 2);
                        // Short-term layout: 131, exchange number, scrip code, 1, 0, rec, the
                        // Normal order type value, the NORMAL product type value, three zeros,
                        // customer id.
                        qr = "131" + "%7C" + (int) Exchanges.getExchangeNumber(researchModel.getExchange()) + "%7C" + researchModel.getScripcode() +
                                "%7C1" + "%7C0" + "%7C" + rec + "%7C" + OrderType.Normal.getValue() +
                                "%7C" + ProductType.NORMAL.getValue() + "%7C0%7C0" + "%7C0%7C" + UserSession.getInstance().getCustomerId();

                        // The short-term row goes to the share screen as the "object" extra.
                        intent.putExtra("object", researchModel);
                    }

                    // Every space in the string becomes %20, so the fields can be carried as a URL
                    // query value.
                    qr = qr.replaceAll(" ", "%20");

                        // Extras shared by both row kinds: reqId 2, the string built above, the
                        // current category and the exchange value.
                        intent.putExtra("reqId", 2);
                        intent.putExtra("qr", qr);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("exchangesValue", exchange.getValue());
                        startActivity(intent);
                    }
                else
                {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            }
        }

    }




    /**
     * Starts one RecordListTask for the current query and category on the thread pool. The task
     * reports through onResult with the category it was started for, so a reply that comes back
     * after a tab change is dropped there.
     */
    private void loadResearch() {
        if(getActivity() == null) return;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // categoryId goes with the request so that onResult can compare it with the tab shown
            // at that time.
            RecordListTask listTask = new RecordListTask(scripFeedQuery, categoryId, this);
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline: the pending flag is cleared and polling stops until refreshFeed is called
            // again.
            feedPending = false;
            cancelPolling();
            TradeDialogs.showNoNetworkAlert(getActivity());
        }

    }


    /**
     * Builds the feed query from the adapter rows in the visible window, clipped to the list size.
     * Each token is the exchange value and scrip key written together with no separator, followed
     * by a comma. Example: visibleStart 2, pageSize 4 and 5 rows give rows 2 to 4; exchange value
     * 1 with key 2885 gives "12885,". Rows without an iScrip are skipped.
     */
    private void buildScripFeed() {
        StringBuilder stringBuilder = new StringBuilder();
        // End of the window, exclusive. If visibleStart is already past the list size, the loops
        // below do not run and the query ends up empty.
        int lastVisibleItem = visibleStart + pageSize;
        // Uses the adapter's filtered list rather than longTermList, so the indexes match the rows
        // actually on screen.
        if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
            if (researchAdapter.longTermList.size() < lastVisibleItem) {
                lastVisibleItem = researchAdapter.longTermList.size();
            }


            for (int i = visibleStart; i < lastVisibleItem; i++) {
                LongTermResearchModel model = researchAdapter.longTermList.get(i);
                if(model.iScrip != null )
                {
                    stringBuilder.append(model.iScrip.getExchange().getValue()).append(model.iScrip.getQuantity()).append(",");
                }
            }
        } else if (categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
            // For strategies the window counts strategy groups, and every leg of each visible
            // group is added, so one row can contribute several tokens.
            if (strategyAdapter.strategies.size() < lastVisibleItem) {
                lastVisibleItem = strategyAdapter.strategies.size();
            }
            for (int j = visibleStart; j < lastVisibleItem; j++) {
                StrategyModel strategyModel = strategyAdapter.strategies
                        .get(j);
                for (int i = 0; i < strategyModel.strategyLegs.size(); i++) {
                     ResearchModel researchModel = strategyModel.strategyLegs
                            .get(i);
                    if(researchModel.iScrip != null)
                    {
                        stringBuilder.append(researchModel.iScrip.getExchange().getValue())
                                .append(researchModel.iScrip.getQuantity()).append(",");
                    }
                }
            }
        } else {
            // Every other category uses the adapter's research rows in the same way.
            if (researchAdapter.researchList.size() < lastVisibleItem) {
                lastVisibleItem = researchAdapter.researchList.size();
            }
            for (int i = visibleStart; i < lastVisibleItem; i++) {
                ResearchModel researchModel = researchAdapter.researchList.get(i);
                if(researchModel.iScrip != null )
                {
                    stringBuilder.append(researchModel.iScrip.getExchange().getValue())
                            .append(researchModel.iScrip.getQuantity()).append(",");
                }

            }

        }

        // More than one character means at least one token; the trailing comma is removed when the
        // URL is built.
        if (stringBuilder.length() > 1) {
            long netFeedId;
            // The feed id and its bit-string length both follow the AppHelper2.isNetworkAvailable
            // flag, which chooses between the two FeedBit entries.
            if (AppHelper2.getInstance().isNetworkAvailable)
                netFeedId = ByteConverter.parseBinary(FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED));
            else
                netFeedId = ByteConverter.parseBinary(FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD));

            int feedSize = AppHelper2.getInstance().isNetworkAvailable ? FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED).length() : FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD).length();
            // URL layout: live feed base, feed id, "/", bit-string length, "/", comma-separated
            // tokens.
            scripFeedQuery = ServiceUrls.getLiveFeedUrl() + netFeedId + "/" + feedSize + "/" + stringBuilder.substring(0, stringBuilder.length() - 1);
            refreshFeed();
        } else {
            // No visible scrips: the query is cleared and the loop stops, since it would have
            // nothing to fetch.
            scripFeedQuery = "";
            cancelPolling();
        }

    }

    /**
     * Filters the full list of the current category into a new list, hands it to the adapter and
     * scrolls to the top. It toggles the list and the no-data text, then rebuilds the feed query
     * for the new rows. When the full list is empty it shows no-data and returns before rebuilding
     * the query.
     */
    private void applyFilterAndRefresh() {
        String frameToShow = "";
        if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
            // An empty source list is reported right away; the filtered-empty case is handled
            // after the loop.
            if (longTermList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                return;
            }

            ArrayList<LongTermResearchModel> longTermResearchModels = new ArrayList<>();
            for (LongTermResearchModel longTermResearchModel : longTermList) {
                // Status is matched case-insensitively: filter 2 keeps "close", filter 1 keeps
                // "open", filter 0 keeps every row.
                if (filterStatus == 2 && (longTermResearchModel.getStatus().equalsIgnoreCase("close")))
                    longTermResearchModels.add(longTermResearchModel);
                else if ((filterStatus == 1 && longTermResearchModel.getStatus().equalsIgnoreCase("open"))
                        || filterStatus == 0)
                    longTermResearchModels.add(longTermResearchModel);
            }

            //show no data found for filters
            if (longTermResearchModels.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // The long-term path passes null for the short-term list together with the long-term
            // flag.
            researchAdapter.updateData(null, true, longTermResearchModels, exchange.getValue());
            recyclerView.scrollToPosition(0);
        } else if (categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
            if (strategyList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                return;
            }
            ArrayList<StrategyModel> strategies = new ArrayList<>();
            for (StrategyModel stategyModel : strategyList) {
                // A strategy's status is read from its first leg; every group is created with one
                // leg, so get(0) has a row to return.
                if (filterStatus == 2 && stategyModel.strategyLegs.get(0).getCallstatus().equalsIgnoreCase("close"))
                    strategies.add(stategyModel);
                else if ((filterStatus == 1 && stategyModel.strategyLegs.get(0).getCallstatus().equalsIgnoreCase("open"))
                        || filterStatus == 0)
                    strategies.add(stategyModel);
            }
            //show no data found for filters
            if (strategies.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            strategyAdapter.setStrategies(strategies);
            recyclerView.scrollToPosition(0);
        } else {
            if (researchList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                return;
            }
            ArrayList<ResearchModel> researchModels = new ArrayList<>();
            // The timeframe filter applies only to secondaryCode and only above index 0 ("All").
            // Example: list ["All","T1","T2"] with position 2 keeps rows whose timeframe is "T2",
            // compared case-insensitively.
            if (timeFramePosition > 0 && categoryId == ResearchOrderHelper.getInstance().secondaryCode) {
                frameToShow = timeFrameList.get(timeFramePosition);
                LogHelper.logInfo("abc", "filtered posiiton " + timeFramePosition + " nmae " + frameToShow);
            }

            for (ResearchModel researchModel : researchList) {
                if (filterStatus == 2 && researchModel.getCallstatus().equalsIgnoreCase("close")) {
                    // An empty frameToShow means no timeframe narrowing, so only the status test
                    // decides.
                    if (TextUtils.isEmpty(frameToShow)) {
                        researchModels.add(researchModel);
                    } else if (researchModel.getTimeframe().equalsIgnoreCase(frameToShow)) {
                        researchModels.add(researchModel);
                    }
                } else if ((filterStatus == 1 && researchModel.getCallstatus().equalsIgnoreCase("open"))
                        || filterStatus == 0) {
                    if (TextUtils.isEmpty(frameToShow)) {
                        researchModels.add(researchModel);
                    } else if (researchModel.getTimeframe().equalsIgnoreCase(frameToShow)) {
                        researchModels.add(researchModel);
                    }

                }
            }

            //show no data found for filters
            if (researchModels.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // The adapter gets a filtered copy; researchList itself keeps every loaded row for
            // later filters and sorts.
            researchAdapter.updateData(researchModels, false, null, exchange.getValue());
            recyclerView.scrollToPosition(0);
        }
        // The visible rows have changed, so the feed query is rebuilt; visibleStart and pageSize
        // keep their current values.
        buildScripFeed();
    }


    /**
     * Removes any queued tick and runs the loop body once right away. That run fetches at once
     * when the conditions hold, or only queues the next tick.
     */
    public void refreshFeed() {
        cancelPolling();
        if (pollRunnable != null) pollRunnable.run();
    }

    /**
     * Only removes queued ticks; a RecordListTask already running still reports to onResult, which
     * clears feedPending.
     */
    public void cancelPolling() {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * The order matters: views are bound before the tabs and icons are set up, and the adapter is
     * created last, once categoryId and the sort state are known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eq_research, container, false);
        // A null exchange means the framework recreated the fragment through the empty
        // constructor; exchange is read back from the arguments and the categories from
        // ScripRepository.
        if (exchange == null) {
            exchange = Exchanges.fromInteger(getArguments().getInt("exchange"));
            tabModels = (ArrayList) ScripRepository.getInstance().getResearchCategories().get(exchange.getValue());
        }
        // Each new view starts with no timeframe filter, while the status filter is read back from
        // preferences.
        timeFramePosition = 0;
        bindViews(view);

        handler = new Handler();
        setupTabs();
        // Saved headers come from the library's SharedPrefs, not the app's SharedPrefs used for
        // the filter.
        headerList = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).getHeaderList("SK_RESEARCH_HEADER_LIST");
        filterStatus = SharedPrefs.getInstance(getActivity()).getResearchFilter();
        updateFilterIcon();
        if(headerList == null)
        {
            headerList = HeaderProvider.getInstance().buildPotentialReturnHeaders();
        }
        // The last header whose order is not 2 sets the active column; if every header has 2, the
        // current sortColumnId and sortOrder stay as they are.
        for (HeaderModel model: headerList) {
            if(model.order != 2)
            {
                sortColumnId = model.id;
                sortOrder = model.order;
            }
        }
        updateSortIcon();

        // Called after the sort state is set; it creates empty lists and the adapter that matches
        // categoryId.
        setupAdapter();

        return view;
    }



    /**
     * Clears the shared message prefix so the next research screen builds its own from its tab
     * names.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPolling();
        // The poll loop is stopped here as well, because the handler would otherwise keep firing.
        AppHelper2.getInstance().lastUserMessage = "";
    }

    /**
     * Polling stops while hidden; onResume restarts it only when data is loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelPolling();
    }

    /**
     * Restarts the feed only when this category has rows and matches the selected tab. The tab tag
     * is the boxed unitCount set in setupTabs, so the int cast unboxes it. For the strategy
     * category the check uses researchList, which the strategies are built from.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
            if (longTermList.size() > 0 && tabLayout != null) {
                LogHelper.logInfo("abc","categorytoshw "+ categoryId+" tab "+tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag());
                if (categoryId == (int) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag())
                    refreshFeed();
            }
        } else {
            if (researchList.size() > 0 && tabLayout != null) {
                LogHelper.logInfo("abc","categorytoshw "+ categoryId+" tab "+tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag());
                if (categoryId == (int) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag())
                    refreshFeed();
            }
        }
    }



    /**
     * Finds the views and wires the clicks: the sort and filter labels forward to their icons,
     * swipe-to-refresh reloads the current category, and the disclaimer text opens a document with
     * ACTION_VIEW.
     */
    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.researchSubTabs);
        recyclerView = view.findViewById(R.id.recyclerView);
        sortByView = view.findViewById(R.id.tvSortBy);
        filterIcon = view.findViewById(R.id.tvFilterBy);
        noDataView = view.findViewById(R.id.txtNoDataFound);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        CustomTextView research_disclaimer = view.findViewById(R.id.tvFilterStatus);
        research_disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/MediaGalary/downloads/ResearchDisclaimer.pdf"));
                startActivity(i);
            }
        });

        // The label and the icon both lead to the same sheet.
        view.findViewById(R.id.tvLabelSortBy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByView.performClick();
            }
        });

        view.findViewById(R.id.tvLabelFilterBy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterIcon.performClick();
            }
        });

        // Pull-to-refresh reloads the current category; the spinner is stopped in both callbacks
        // of the dashboard task and on the offline path.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategory(categoryId);
            }
        });




        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterSheet();
            }
        });

        sortByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSortSheet();
            }
        });


    }

    /**
     * Adds ResearchFilterFragment into frame_sort with a back stack entry, passing the current
     * status, the timeframe index and, when present, the timeframe list. A ResearchFragment2
     * parent dims its sort frame while the sheet is open. Any exception is logged and the sheet is
     * not shown.
     */
    private void openFilterSheet() {
        try {
        ResearchFilterFragment filterSheet = new ResearchFilterFragment();
        filterSheet.setFilterListener(new ResearchFilterFragment.FilterListener() {
            @Override
            public void dismiss() {
                // The sheet is closed by popping the back stack through onBackPressed, and only
                // when the parent is ResearchFragment2.
                if (getParentFragment() != null && getParentFragment() instanceof ResearchFragment2) {
                    ((ResearchFragment2) getParentFragment()).setSortFrameDimmed(false);
                    filterSheet.setFilterListener(null);
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onApply(int selectedFilterPosition, int selectedTimeFramePosition) {
                // Only the status is saved to preferences; the timeframe choice lasts until the
                // view is recreated.
                timeFramePosition = selectedTimeFramePosition;
                filterStatus = selectedFilterPosition;

                SharedPrefs.getInstance(getActivity()).saveResearchFilter(filterStatus);
                updateFilterIcon();

                // Sorting runs before filtering so the filtered copy keeps the new order; for
                // column 61 the reorder comes later through the server callback.
                sortList();
                applyFilterAndRefresh();

            }

        });

        Bundle b = new Bundle();
        b.putInt("filterPosition", filterStatus);
        // The list is left out when empty, so the sheet gets no timeframe options outside
        // secondaryCode.
        if (timeFrameList.size() > 0) {
            b.putStringArrayList("timeFrameList", timeFrameList);
        }
        b.putInt("filterTimeFrame", timeFramePosition);
        filterSheet.setArguments(b);

        if (getParentFragment() != null && getParentFragment() instanceof ResearchFragment2) {
            ((ResearchFragment2) getParentFragment()).setSortFrameDimmed(true);
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_sort, filterSheet);

        // The back stack entry lets onBackPressed in dismiss remove the sheet again.
        fragmentTransaction.addToBackStack(ResearchFilterFragment.class.getSimpleName());
        fragmentTransaction.commit();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

        /**
         * Opens SortFragment in frame_sort with the active column and order. A toast is shown
         * instead when the current list is empty; the strategy category checks researchList
         * because its groups come from it. Any exception is logged.
         */
        private void openSortSheet() {
            try {
                if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
                    if (longTermList.size() == 0) {
                        AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.no_sort_data), Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (researchList.size() == 0) {
                        AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.no_sort_data), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            SortFragment sortFragment = new SortFragment();
            sortFragment.setListener(new SortListener() {

                // Stores the chosen column and order, then sets every other header to order 2 so
                // exactly one stays active. It persists the headers that onCreateView reads back,
                // then sorts and refilters.
                @Override
                public void onSortChanged(int selectedMenuId, final int selectedField, byte isThreeButtonsSort) {
                    LogHelper.logError("abc", "sortflag " + selectedField + " column id " + selectedMenuId + " sortstatus " + isThreeButtonsSort);
                    sortColumnId = selectedMenuId;
                    sortOrder = selectedField;

                    for (HeaderModel model: headerList) {
                        if(model.id == selectedMenuId){
                            model.order = sortOrder;
                        }else{
                            model.order = 2;
                        }
                    }

                    // Saved with the library's SharedPrefs under the same key that onCreateView
                    // reads.
                    com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "SK_RESEARCH_HEADER_LIST");
                    updateSortIcon();
                    sortList();
                    applyFilterAndRefresh();
                }

                @Override
                public void onDismiss() {
                    if (getParentFragment() != null && getParentFragment() instanceof ResearchFragment2) {
                        ((ResearchFragment2) getParentFragment()).setSortFrameDimmed(false);
                    }
                    sortFragment.setListener(null);
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }

                @Override
                public void onFilterChanged(String status, String category, String plan, boolean ownSchemesOnly, HashMap<String, ArrayList<String>> fullList) {

                }
            });

            // HEADER_ID and HEADER_ORDER preselect the current sort; "Research" is passed under
            // MODULE.
            Bundle b = new Bundle();
            b.putInt("HEADER_ID", sortColumnId);
            b.putInt("HEADER_ORDER", sortOrder);
            b.putString("MODULE", "Research");
            // For strategies the sheet receives the removePotentialPercet flag.
            if(categoryId == ResearchOrderHelper.getInstance().tertiaryCode)
            {
                b.putBoolean("removePotentialPercet", true);
            }
            sortFragment.setArguments(b);
            if (getParentFragment() != null && getParentFragment() instanceof ResearchFragment2) {
                ((ResearchFragment2) getParentFragment()).setSortFrameDimmed(true);
            }
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
            fragmentTransaction.add(R.id.frame_sort, sortFragment);

            fragmentTransaction.addToBackStack(SortFragment.class.getSimpleName());
            fragmentTransaction.commit();
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }


        /**
         * Replaces all three lists with new empty ones and builds the adapter for the current
         * category: StrategyAdapter for tertiaryCode, ResearchAdapter otherwise. It then installs
         * a layout manager and scroll listener. It runs from onCreateView and on every tab
         * selection, so categoryId has to be set before the call.
         */
        private void setupAdapter() {
        researchList = new ArrayList<>();
        longTermList = new ArrayList<>();
        strategyList = new ArrayList<>();

        if (categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
            // Action codes from the strategy rows: 2 opens the bottom sheet and 1 starts a
            // strategy order.
            strategyAdapter = new StrategyAdapter(getActivity(), strategyList, new StrategyAdapter.OnStrategyActionListener() {
                @Override
                public void onAction(int mPosition, int label) {
                    StrategyModel selectedStrategy = null;

                    // Looks the group up by its stored position rather than by list index, because
                    // sorting reorders strategyList.
                    for (int i = 0; i < strategyList.size(); i++) {
                        StrategyModel strategyModel = strategyList.get(i);
                        if (strategyModel.position == mPosition) {
                            selectedStrategy = strategyModel;
                            break;
                        }
                    }

                    if (selectedStrategy == null) return;

                    final StrategyModel strategy = selectedStrategy;

                    if (label == 2) {
                        Bundle b = new Bundle();
                        b.putString("content", "");
                        ResearchBottomSheet theModalBottomSheet = new ResearchBottomSheet(strategy, categoryId, new ResearchBottomSheet.CloseListener() {
                            @Override
                            public void onClose() {
                                refreshFeed();
                            }
                        });
                        theModalBottomSheet.setArguments(b);
                        if(getActivity() != null && getActivity().getSupportFragmentManager() != null)
                            theModalBottomSheet.show(getActivity().getSupportFragmentManager(), theModalBottomSheet.getTag());
                    } else if (label == 1) {
                        // The trade check uses the first leg's exchange and scrip code. A null
                        // reply allows the order, which is then placed after a two-factor session
                        // check.
                        String MsgStatistics = AppHelper2.getInstance().checkTradeAllowed(getActivity(), strategy.strategyLegs.get(0).iScrip.getExchange().getValue(), strategy.strategyLegs.get(0).iScrip.getScripCode());
                        if (MsgStatistics == null) {
                            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    ResearchOrderHelper.getInstance().openStrategyOrder(getActivity(), strategy, null);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        } else {
                            // Any other non-null reply except "FALSE" is shown as a toast; "FALSE"
                            // shows nothing.
                            if (!MsgStatistics.equalsIgnoreCase("FALSE")) {
                                Toast.makeText(getActivity(), MsgStatistics, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            });

            // The strategy adapter is set now; its rows arrive later through setStrategies in
            // applyFilterAndRefresh.
            recyclerView.setAdapter(strategyAdapter);

        } else {
            // The adapter gets the same list instances this fragment later fills in place, plus a
            // flag that is true for the primaryCode category.
            researchAdapter = new ResearchAdapter(getActivity(), researchList, exchange
                    .getValue(), longTermList, categoryId == ResearchOrderHelper.getInstance().primaryCode, new ResearchAdapter.ResearchActionListener() {
                        @Override
                        public void onActionClick(int mPosition,boolean isPortfolio, byte label) {
                            //user is interacting so cancel polling
                            cancelPolling();

                            // The row is found by its stored position field, not by index, because
                            // sorting reorders the lists; an unknown position ends the action.
                            LongTermResearchModel model = null;
                            ResearchModel researchModel = null;
                            if(isPortfolio)
                            {

                                for (LongTermResearchModel ltResearch :
                                        longTermList) {
                                    if (ltResearch.position == mPosition) {
                                        model = ltResearch;
                                        break;
                                    }
                                }
                                if (model == null) return;
                            }else{
                                for (ResearchModel rModel: researchList) {
                                    if (rModel.position == mPosition) {
                                        researchModel = rModel;
                                        break;
                                    }
                                }
                                if (researchModel == null) return;
                            }

                            final LongTermResearchModel longTermResearchModel = model;
                            final ResearchModel mResearchModel = researchModel;
                            // Action codes: 2 opens the bottom sheet, 1 places an order, 3 and 4
                            // open the long-term PDF link (in a web fragment or through
                            // ACTION_VIEW), and 0 opens the trade action dialog. Closing the
                            // bottom sheet restarts the feed that was cancelled above.
                            if (label == 2) {
                                Bundle b = new Bundle();
                                b.putString("content", "");
                                ResearchBottomSheet theModalBottomSheet;
                                if(isPortfolio)
                                {
                                    theModalBottomSheet = new ResearchBottomSheet(longTermResearchModel, categoryId,new ResearchBottomSheet.CloseListener() {
                                        @Override
                                        public void onClose() {
                                            refreshFeed();
                                        }
                                    });
                                }else{
                                    theModalBottomSheet = new ResearchBottomSheet(mResearchModel, categoryId, new ResearchBottomSheet.CloseListener() {
                                        @Override
                                        public void onClose() {
                                            refreshFeed();
                                        }
                                    });
                                }
                                theModalBottomSheet.setArguments(b);
                                if(getActivity() != null && getActivity().getSupportFragmentManager() != null)
                                theModalBottomSheet.show(getActivity().getSupportFragmentManager(), theModalBottomSheet.getTag());

                            } else if (label == 1) {

                                // Order placement sends quantity "1" for long-term rows and the
                                // row's own quantity for short-term rows, with the recommendation
                                // and status of the chosen row.
                                IScrip scrip = null;
                                String recoStatus = "";
                                String cellStatus = "";
                                if(isPortfolio)
                                {
                                    scrip = longTermResearchModel.iScrip;
                                    recoStatus = longTermResearchModel.getReco();
                                    cellStatus = longTermResearchModel.getStatus();
                                }else{
                                    scrip = mResearchModel.iScrip;
                                    recoStatus = mResearchModel.getRecommendation();
                                    cellStatus = mResearchModel.getCallstatus();
                                }           ResearchOrderHelper.getInstance().placeOrder(getActivity(), scrip, recoStatus,
                                        isPortfolio ? "1" : mResearchModel.getQuantity(), cellStatus, "action", null);
                            } else if (label == 3) {
                                // Codes 3 and 4 do nothing for short-term rows.
                                if(isPortfolio)
                                {
                                    String htmLPath = longTermResearchModel.getPdfUrl();
                                    OrderNomineeHelper.openWebFragment(getActivity().getSupportFragmentManager(), htmLPath, false
                                            , "");


                                }

                            } else if (label == 4) {
                                if(isPortfolio)
                                {
                                    String pdfPath = longTermResearchModel.getPdfUrl();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath));
                                    getActivity().startActivity(intent);

                                }

                            } else if (label == 0) {
                                // isFullScreen is true only for rows that are not "hold" and whose
                                // status is "Open" (case ignored); all other rows set it to false.
                                IScrip scrip = null;

                                if(isPortfolio)
                                {
                                    scrip = longTermResearchModel.iScrip;
                                    if(longTermResearchModel.getReco().equalsIgnoreCase("hold")){
                                        AppHelper2.getInstance().isFullScreen = false;
                                    }else{
                                        if(longTermResearchModel.getStatus().equalsIgnoreCase("Open")){
                                            AppHelper2.getInstance().isFullScreen = true;
                                        }else{
                                            AppHelper2.getInstance().isFullScreen = false;
                                        }
                                    }
                                }else{
                                    scrip = mResearchModel.iScrip;
                                    if(mResearchModel.getRecommendation().equalsIgnoreCase("hold")){
                                        AppHelper2.getInstance().isFullScreen = false;
                                    }else{
                                        if(mResearchModel.getCallstatus().equalsIgnoreCase("Open")){
                                            AppHelper2.getInstance().isFullScreen = true;
                                        }else{
                                            AppHelper2.getInstance().isFullScreen = false;
                                        }
                                    }
                                }
                                if (scrip != null) {
                                    TradeDialogs dialogs = new TradeDialogs(getActivity());
                                    // When no tab has set the message prefix yet, it is built from
                                    // the first tab's text and an exchange-specific word. For NF,
                                    // a tab name that already starts with "derivative" is used as
                                    // is.
                                    if (AppHelper2.getInstance().lastUserMessage.isEmpty()) {
                                        switch (exchange) {
                                            case NC:
                                                AppHelper2.getInstance().lastUserMessage = "Equity " + tabLayout.getTabAt(0).getText() + " ";
                                                break;
                                            case NF:
                                                if (tabLayout.getTabAt(0).getText().toString().toLowerCase().startsWith("derivative"))
                                                    AppHelper2.getInstance().lastUserMessage = tabLayout.getTabAt(0).getText() + " ";
                                                else
                                                    AppHelper2.getInstance().lastUserMessage = "Derivative " + tabLayout.getTabAt(0).getText() + " ";
                                                break;
                                            case RN:
                                                AppHelper2.getInstance().lastUserMessage = "Currency " + tabLayout.getTabAt(0).getText() + " ";
                                                break;
                                            case MX:
                                                AppHelper2.getInstance().lastUserMessage = "Commodity " + tabLayout.getTabAt(0).getText() + " ";
                                                break;
                                        }


                                    }
                                    IScrip finalScrip = scrip;
                                    // The dialog gets an empty menu list and -1 and -2 as the buy
                                    // and sell values that handleActionClick expects; the first
                                    // space in the symbol is turned into a line break.
                                    dialogs.showTradeActionList(new ArrayList<StreamSettings>(), finalScrip.getSymbol().replaceFirst(Pattern.quote(" "), "\n"), finalScrip,
                                            (byte) -1, (byte) -2,
                                            true, true);
                                    // The row's scrip, its kind and both models go to
                                    // handleActionClick; the model that does not apply is null.
                                    dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(ArrayList<StreamSettings> menuItem, int selectedItemPosition) {
                                            handleActionClick(menuItem, selectedItemPosition, (byte) -1, (byte) -2, finalScrip,
                                                    isPortfolio, mResearchModel, longTermResearchModel);
                                        }
                                    });
                                }
                            }


                        }
                    });

            recyclerView.setAdapter(researchAdapter);


        }
        // Each setupAdapter call installs a new layout manager and adds another scroll listener.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the visible window is read and the feed is rebuilt.
                // Example: first visible row 6 with 5 children on screen gives rows 6 to 10. Any
                // other state only marks scrolling, which pauses fetching.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    visibleStart = layoutManager.findFirstVisibleItemPosition();
                    pageSize = layoutManager.getChildCount();
                    buildScripFeed();
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Two background drawables: one when no column is active (order 2), the other for any active
     * sort.
     */
    private void updateSortIcon() {
        if (sortOrder == 2) {
            sortByView.setBackgroundResource(2131231931);
        }else{
            sortByView.setBackgroundResource(2131231932);
        }
    }

    /**
     * The applied-filter icon shows when the status or the timeframe differs from its default.
     */
    private void updateFilterIcon() {
        if (filterStatus > 0 || timeFramePosition > 0) {
            filterIcon.setImageResource(R.drawable.ic_filter_apply_research);
        } else {
            filterIcon.setImageResource(R.drawable.ic_filter_research);
        }
    }

    /**
     * Adds one tab per category with a non-zero priceType, using description as the text and
     * unitCount as the tag, then sets the tab mode. With a null category list no tabs are added
     * and no listener is set.
     */
    private void setupTabs() {
        ArrayList<String> nameList = new ArrayList<>();
        if(tabModels == null) return;
        int longestName = 0;
        int tabCount = 0;
        for (PriceRecord subM : tabModels) {
            if(subM.priceType != 0)
            {
                tabCount++;
                if (subM.description.length() > longestName)
                    longestName = subM.description.length();
                nameList.add(subM.description);
                TabLayout.Tab tabBtn = tabLayout.newTab();
                tabBtn.setText(subM.description);
                tabBtn.setTag(subM.unitCount);
                tabLayout.addTab(tabBtn);

            }
        }
        tabLayout.setup(nameList,false);
        // Fixed mode only when every name is under 20 characters and there are fewer than 5 tabs.
        // Example: 4 tabs with a longest name of 12 gives fixed; a fifth tab gives scrollable.
        if (longestName < 20 && tabCount < 5)
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        else
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Selection sets the shared message prefix, stops polling, sets categoryId, rebuilds the
        // adapter, resets the window to the first 4 rows and loads the category, then logs an
        // analytics event. Unselection only stops polling; reselection repeats the whole
        // selection, which reloads the data.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int targetCategory = (int) tab.getTag();

                switch (exchange) {
                    case NC:
                        AppHelper2.getInstance().lastUserMessage = "Equity " + tab.getText().toString() + " ";
                        break;
                    case NF:
                        // Avoids writing "Derivative" twice when the tab name already starts with
                        // it.
                        if (tab.getText().toString().toLowerCase().startsWith("derivative"))
                            AppHelper2.getInstance().lastUserMessage = tab.getText().toString() + " ";
                        else
                            AppHelper2.getInstance().lastUserMessage = "Derivative " + tab.getText().toString() + " ";
                        break;
                    case RN:
                        AppHelper2.getInstance().lastUserMessage = "Currency " + tab.getText().toString() + " ";
                        break;
                    case MX:
                        AppHelper2.getInstance().lastUserMessage = "Commodity " + tab.getText().toString() + " ";
                        break;
                }

                cancelPolling();
                researchList.clear();
                // categoryId is set before setupAdapter because the adapter type and flags depend
                // on it.
                categoryId = targetCategory;
                setupAdapter();

                visibleStart = 0;
                pageSize = 4;
                loadCategory(targetCategory);
                // The analytics type defaults to "EQUITY"; the event name is lowercased with
                // Locale.US so that it does not change with the device language.
                String type = "EQUITY";
                switch (exchange) {

                    case NF:
                        type = "DERIVATIVES";
                        break;
                    case RN:
                        type = "CURRENCY";
                        break;
                    case MX:
                        type = "COMMODITY";
                        break;
                }
                FirebaseTracker.getInstance(getActivity()).logEventWithParams(("research_" + type + "_" + tab.getText().toString()).
                        toLowerCase(Locale.US), null);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                cancelPolling();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }

    /**
     * Sorts the full list of the current category in place using ResearchOrderHelper comparators.
     * Column 62 always sorts researchList. Column 61 is asynchronous: it sends scrip codes and
     * targets to SortedResearchTask, then reorders and refilters in the callback, so rows shown
     * right after this returns are still in the old order.
     */
    private void sortList() {
        boolean isPortfolio = categoryId == ResearchOrderHelper.getInstance().primaryCode;
        boolean isStrategy = categoryId == ResearchOrderHelper.getInstance().tertiaryCode;
        // no sort column selected
        if (sortOrder == 2) {
            // With no active column, every list falls back to newest date first.
            if (isPortfolio) {
                Collections.sort(longTermList, ResearchOrderHelper.getInstance().upDateDescending);
            } else if (isStrategy) {
                Collections.sort(strategyList, ResearchOrderHelper.getInstance().strategyDateDescending);
            } else {
                Collections.sort(researchList, ResearchOrderHelper.getInstance().dateDescending);
            }
        } else if (sortColumnId == -2) {
            // Order 0 sorts names ascending and any other order descending; the same rule holds
            // for the columns below.
            if (isPortfolio) {
                Collections.sort(longTermList, sortOrder == 0 ? ResearchOrderHelper.getInstance().scpNameAscending : ResearchOrderHelper.getInstance().scpNameDescending);
            } else if (isStrategy) {
                Collections.sort(strategyList, sortOrder == 0 ? ResearchOrderHelper.getInstance().strategyCallNameAscending : ResearchOrderHelper.getInstance().strategyCallNameDescending);
            } else {
                Collections.sort(researchList, sortOrder == 0 ? ResearchOrderHelper.getInstance().scripNameAscending : ResearchOrderHelper.getInstance().scripNameDescending);
            }

        } else if (sortColumnId == 62) {
            Collections.sort(researchList, sortOrder == 0 ? ResearchOrderHelper.getInstance().riskRewardAscending : ResearchOrderHelper.getInstance().riskRewardDescending);
        } else if (sortColumnId == 63) {
            if (isPortfolio) {
                Collections.sort(longTermList, sortOrder == 0 ? ResearchOrderHelper.getInstance().upDateAscending : ResearchOrderHelper.getInstance().upDateDescending);
            } else if (isStrategy) {
                Collections.sort(strategyList, sortOrder == 0 ? ResearchOrderHelper.getInstance().strategyDateAscending : ResearchOrderHelper.getInstance().strategyDateDescending);
            } else {
                Collections.sort(researchList, sortOrder == 0 ? ResearchOrderHelper.getInstance().dateAscending : ResearchOrderHelper.getInstance().dateDescending);
            }
        } else if (sortColumnId == 61) {
            // Each row's target is target2, or target1 when target2 is empty or "0"; the same
            // choice is used later to match server rows back to list rows.
            try {
                JSONArray scripList = new JSONArray();
                if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
                    // Long-term rows without an iScrip are left out of the request.
                    if (longTermList.size() == 0) return;
                    int openCount = 0;
                    for ( LongTermResearchModel longTermResearchModel: longTermList) {
                        if(longTermResearchModel.iScrip != null ) {
                            if (longTermResearchModel.getStatus().equalsIgnoreCase("close"))
                                openCount++;
                            JSONObject scripObject = new JSONObject();
                            scripObject.put("ScripCode", "" + (longTermResearchModel.iScrip.getQuantity()));
                            scripObject.put("Targate", longTermResearchModel.getTPrice());
                            scripList.put(scripObject);
                        }
                    }
                    // openCount holds the number of rows whose status is "close"; when every row
                    // is closed no request is sent and the current order stays.
                    if (openCount == longTermList.size()) {
                        return;//all closed records
                    }

                } else {
                    if (researchList.size() == 0) return;
                    int openCount = 0;
                    for (ResearchModel research: researchList) {
                        if(research.getCallstatus().equalsIgnoreCase("close"))
                            openCount++;
                        JSONObject scripObject = new JSONObject();
                        scripObject.put("ScripCode", research.getScripcode());
                        if (TextUtils.isEmpty(research.getTarget2()) || research.getTarget2().equalsIgnoreCase("0"))
                            scripObject.put("Targate", research.getTarget1());
                        else
                            scripObject.put("Targate", research.getTarget2());
                        scripList.put(scripObject);
                    }
                    if (openCount == researchList.size()) {
                        return;//all closed records
                    }
                }

                JSONObject scripMainKey = new JSONObject();
                scripMainKey.put("ScripList", scripList);

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // Request fields: exchange value as a short, sortFrag 1 for any non-zero order and
                // 2 for ascending, and the JSON {"ScripList":[...]} as a string.
                params.put("Exchang", (short) exchange.getValue());
                params.put("sortFrag", (short) (sortOrder != 0 ? 1 : 2));
                params.put("sortData", scripMainKey.toString());

                // The flag tells the callback which list to reorder; it is fixed when the request
                // starts.
                SortedResearchTask researchTask = new SortedResearchTask(getActivity(), params, categoryId == ResearchOrderHelper.getInstance().primaryCode,
                        new SortedResearchTask.SortedResearchCallback() {

                            @Override
                            public void onError(String errorMsg) {

                            }

                            // Parses the reply into SortModels, adjusts their percentages, sorts
                            // them and rebuilds the list in that order. Rows are matched by scrip
                            // key and exact double equality of the target. The list is replaced by
                            // the matched rows only, so rows missing from the reply are not kept.
                            // Parse errors are logged and the list is left untouched.
                            @Override
                            public void onSorted(String result, boolean isLongTerm) {
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        ArrayList<SortModel> models = new ArrayList<>();
                                        JSONArray jsonArray = new JSONArray(result);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            SortModel model = new SortModel();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            model.scripcode = jsonObject.getInt("ScripCode");
                                            model.target = jsonObject.getDouble("Targate");
                                            model.potentialPercent = jsonObject.getDouble("PotentialPer");
                                            models.add(model);
                                        }
                                        ArrayList<LongTermResearchModel> updatedPortfolioList = new ArrayList<>();
                                        ArrayList<ResearchModel> updatedResearchList = new ArrayList<>();
                                        for (SortModel smModel : models) {
                                            if (isLongTerm) {
                                                for (int i = 0; i < longTermList.size(); i++) {
                                                    LongTermResearchModel model = longTermList.get(i);
                                                    if(model.iScrip != null ) {
                                                        // Closed rows get 0 and "sell" rows a negated value.
                                                        // Example: a sell call at 8.0 becomes -8.0 and sorts
                                                        // below a buy at 3.0 in descending order.
                                                        if (smModel.scripcode == model.iScrip.getQuantity()
                                                                && smModel.target == Double.parseDouble(model.getTPrice())) {
                                                            //set 0 to closed call scrips
                                                            if (model.getStatus().equalsIgnoreCase("close"))
                                                                smModel.potentialPercent = 0;
                                                            else if (model.getReco().equalsIgnoreCase("sell"))
                                                                smModel.potentialPercent = smModel.potentialPercent * -1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < researchList.size(); i++) {
                                                    ResearchModel research = researchList.get(i);
                                                    if(research.iScrip != null ) {
                                                        if (smModel.scripcode == research.iScrip.getQuantity()
                                                                && smModel.target == Double.parseDouble((TextUtils.isEmpty(research.getTarget2())
                                                                || research.getTarget2().equalsIgnoreCase("0")) ? research.getTarget1() : research.getTarget2())
                                                        ) {
                                                            //set 0 to closed call scrips
                                                            if (research.getCallstatus().equalsIgnoreCase("close"))
                                                                smModel.potentialPercent = 0;
                                                            else if (research.getRecommendation().equalsIgnoreCase("sell"))
                                                                smModel.potentialPercent = smModel.potentialPercent * -1;
                                                        }
                                                    }
                                                }
                                            }
                                        }


                                        //sort based on selected order


                                        Collections.sort(models, (sortOrder == 0 ? ResearchOrderHelper.getInstance().potentialPercentAscending : ResearchOrderHelper.getInstance().potentialPercentDescending));
                                        // Walks the sorted models and moves each first match from
                                        // the list into the new list. Removing it means two models
                                        // with the same key and target pick two different rows.
                                        for (SortModel smModel : models) {
                                            if (isLongTerm) {
                                                for (int i = 0; i < longTermList.size(); i++) {
                                                    LongTermResearchModel model = longTermList.get(i);
                                                    if(model.iScrip != null ) {
                                                        if (smModel.scripcode == model.iScrip.getQuantity()
                                                                && smModel.target == Double.parseDouble(model.getTPrice())) {
                                                            updatedPortfolioList.add(model);
                                                            longTermList.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < researchList.size(); i++) {
                                                    ResearchModel research = researchList.get(i);
                                                    if(research.iScrip != null ) {
                                                        if (smModel.scripcode == research.iScrip.getQuantity()
                                                                && smModel.target == Double.parseDouble((TextUtils.isEmpty(research.getTarget2())
                                                                || research.getTarget2().equalsIgnoreCase("0")) ? research.getTarget1() : research.getTarget2())
                                                        ) {
                                                            updatedResearchList.add(research);
                                                            researchList.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                        if (isLongTerm) {
                                            longTermList.clear();
                                            longTermList.addAll(updatedPortfolioList);
                                        } else {
                                            researchList.clear();
                                            researchList.addAll(updatedResearchList);
                                        }
                                        // Runs the filter again, since the reorder finished after
                                        // the caller's own applyFilterAndRefresh.
                                        applyFilterAndRefresh();

                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e);
                                    }

                                }
                            }
                        });

                // Runs on the thread pool; the callback reads the fragment's lists, so they should
                // not be swapped while the request is running.
                researchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {

                ExceptionLogger.logException(e);
            }


        }
    }



    /**
     * Merges a feed reply into the adapter's rows by scrip key. Before replacing a row's feedInfo,
     * the new item takes the old last price as rangeValue and the old previous close as dayLow; on
     * the first tick these come from a fresh MarketData.
     */
    @Override
    public void onResult(List<MarketData> list, int tabId) {
        // Cleared before the attached check, so the poll loop can issue its next request even
        // after the fragment is detached.
        feedPending = false;
        if (!isAdded()) return;
        // Replies for another category, left over from before a tab change, and empty replies are
        // ignored.
        if (tabId == categoryId && list.size() > 0) {

            if (categoryId == ResearchOrderHelper.getInstance().primaryCode) {
                for (LongTermResearchModel researchModel : researchAdapter.longTermList) {
                    for (MarketData feedItem : list) {
                        if(researchModel.iScrip != null ) {
                            if (feedItem.getScripCode() == researchModel.iScrip.getQuantity()) {
                                // Plain and long-term rows take the first matching item; strategy
                                // legs below check every item, so a later duplicate overwrites an
                                // earlier one.
                                if (researchModel.feedInfo == null)
                                    researchModel.feedInfo = new MarketData();
                                feedItem.rangeValue = researchModel.feedInfo.lastPrice;
                                feedItem.dayLow = researchModel.feedInfo.getPreviousClose();
                                researchModel.feedInfo = feedItem;
                                break;
                            }
                        }
                    }
                }
                researchAdapter.updateData(null, true, researchAdapter.longTermList, exchange.getValue());

            } else if (categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
                for (StrategyModel strategyModel : strategyAdapter
                        .strategies) {
                    for (ResearchModel researchModel : strategyModel.strategyLegs) {
                        for (MarketData feedItem : list) {
                            if(researchModel.iScrip!= null ) {
                                if (feedItem.getScripCode() == researchModel.iScrip.getQuantity()) {
                                    if (researchModel.feedInfo == null)
                                        researchModel.feedInfo = new MarketData();
                                    feedItem.rangeValue = researchModel.feedInfo.lastPrice;
                                    feedItem.dayLow = researchModel.feedInfo.getPreviousClose();
                                    researchModel.feedInfo = feedItem;
                                }
                            }
                        }
                    }
                }
                // Passing the adapter's own list back makes it redraw with the merged prices.
                strategyAdapter.setStrategies(strategyAdapter.strategies);
            } else {
                for (ResearchModel researchModel : researchAdapter.researchList) {
                    for (MarketData feedItem : list) {
                        if(researchModel.iScrip != null ) {
                            if (feedItem.getScripCode() == researchModel.iScrip.getQuantity()) {
                                if (researchModel.feedInfo == null)
                                    researchModel.feedInfo = new MarketData();
                                feedItem.rangeValue = researchModel.feedInfo.lastPrice;
                                feedItem.dayLow = researchModel.feedInfo.getPreviousClose();
                                researchModel.feedInfo = feedItem;
                                break;
                            }
                        }
                    }
                }
                researchAdapter.updateData(researchAdapter.researchList, false, null, exchange.getValue());
            }
        }

    }

    /**
     * Loads one category from ResearchDashboardTask and sets it as the current one. A tag of 0
     * picks the first shown tab, and with no categories it returns early. The callback ignores
     * results that no longer match the current category and exchange.
     */
    void loadCategory(int categoryTag) {
        if(getActivity() == null) return;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // no category given: use the first visible tab
            if (categoryTag == 0) {
                if (tabModels == null) return;
                for (PriceRecord tabModel : tabModels) {
                    if (tabModel.priceType != 0) {
                        categoryTag = tabModel.unitCount;
                        break;
                    }
                }
            }
            this.categoryId = categoryTag;

            // The request only starts while attached; the progress dialog is hidden again in both
            // callbacks.
            if (isAdded()) {
                AppHelper2.getInstance().showProgress(getActivity(), true);
                boolean isPortfolio = categoryTag == ResearchOrderHelper.getInstance().primaryCode;

                ResearchDashboardTask dashboardTask = new ResearchDashboardTask(getActivity(), (short) exchange.getValue(), categoryTag, isPortfolio, new ResearchDashboardTask.DashboardCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        refreshLayout.setRefreshing(false);
                        AppHelper2.getInstance().hideProgress();
                        // The no-data text is shown only when nothing was loaded before; otherwise
                        // the old rows stay visible.
                        if(researchList.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoaded(ArrayList<ResearchModel> result, ArrayList<LongTermResearchModel> longTermResult, int categoryTag, int exchangeId) {
                        refreshLayout.setRefreshing(false);
                        AppHelper2.getInstance().hideProgress();
                        // A new load starts the feed window back at the first 4 rows.
                        visibleStart = 0;
                        pageSize = 4;

                        // Drops responses that arrive after the user has moved to another tab or
                        // exchange.
                        if (categoryTag == ResearchFragment.this.categoryId && exchangeId == exchange.getValue()) {
                            if (isPortfolio) {
                                longTermList.clear();
                                longTermList.addAll(longTermResult);
                                timeFrameList.clear();
                            } else {
                                researchList.clear();
                                researchList.addAll(result);
                                // Timeframes are collected in first-seen order, skipping empty
                                // values and the literal "null" (case ignored), with "All" added
                                // in front when there is at least one.
                                if (ResearchFragment.this.categoryId == ResearchOrderHelper.getInstance().secondaryCode) {
                                    timeFrameList.clear();
                                    for (ResearchModel model : researchList) {
                                        if (!TextUtils.isEmpty(model.getTimeframe()) &&
                                                !model.getTimeframe().equalsIgnoreCase("null") &&
                                                !timeFrameList.contains(model.getTimeframe()))
                                            timeFrameList.add(model.getTimeframe());
                                    }
                                    if (timeFrameList.size() > 0)
                                        timeFrameList.add(0, "All");
                                } else {
                                    timeFrameList.clear();
                                }

                                // Groups rows into strategies by parent research id, ignoring
                                // case. A leg whose detail unique id is already in the group is
                                // skipped, each group's legs are sorted by that id, and positions
                                // are numbered in first-seen order. Example: rows P1/d2, P2/d3,
                                // P1/d1 give group 0 (P1: d1, d2) and group 1 (P2: d3).
                                if (ResearchFragment.this.categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
                                    // A new list instance is created here; the strategy adapter
                                    // gets its rows through applyFilterAndRefresh, not by sharing
                                    // this list.
                                    strategyList = new ArrayList<>();
                                    int count = 0;
                                    for (ResearchModel researchModel : researchList) {
                                        if (strategyList.isEmpty()) {
                                            StrategyModel strategyModel = new StrategyModel();
                                            strategyModel.parentResearchId = researchModel.getPrentresearchid();
                                            strategyModel.strategyLegs = new ArrayList<>();
                                            strategyModel.strategyLegs.add(researchModel);
                                            strategyModel.position = count++;
                                            strategyList.add(strategyModel);
                                        } else {
                                            boolean isMatched = false;
                                            for (StrategyModel modelToUpdate : strategyList) {
                                                if (modelToUpdate.parentResearchId.equalsIgnoreCase(researchModel.getPrentresearchid())) {
                                                    boolean isSameLeg = false;
                                                    for (ResearchModel model : modelToUpdate.strategyLegs) {
                                                        if (model.getDetailuniqueid().equalsIgnoreCase(researchModel.getDetailuniqueid())) {
                                                            isSameLeg = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isSameLeg) {
                                                        modelToUpdate.parentResearchId = researchModel.getPrentresearchid();
                                                        modelToUpdate.strategyLegs.add(researchModel);
                                                        Collections.sort(modelToUpdate.strategyLegs, ResearchOrderHelper.getInstance().detailUniqueIdAscending);
                                                    }
                                                    isMatched = true;
                                                }
                                            }
                                            if (!isMatched) {
                                                StrategyModel strategyModel = new StrategyModel();
                                                strategyModel.parentResearchId = researchModel.getPrentresearchid();
                                                strategyModel.strategyLegs = new ArrayList<>();
                                                strategyModel.strategyLegs.add(researchModel);
                                                strategyModel.position = count++;
                                                strategyList.add(strategyModel);
                                            }
                                        }
                                    }
                                }
                            }
                            // The data is sorted before filtering so the filtered copy is in
                            // order; for column 61 the reorder arrives later.
                            sortList();
                            applyFilterAndRefresh();
                            // The index is searched in the full sorted list and stays 0 when no
                            // row matches.
                            if (!scrollToResearchId.isEmpty()) {
                                int index = 0;
                                if (ResearchFragment.this.categoryId == ResearchOrderHelper.getInstance().tertiaryCode) {
                                    for (int i = 0; i < strategyList.size(); i++) {
                                        StrategyModel model = strategyList.get(i);
                                        if (model.parentResearchId.equalsIgnoreCase(scrollToResearchId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < researchList.size(); i++) {
                                        ResearchModel model = researchList.get(i);
                                        if (model.getPrentresearchid().equalsIgnoreCase(scrollToResearchId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                                recyclerView.scrollToPosition(index);
                            }

                        }

                    }

                });
                // Runs on the thread pool; onLoaded writes to the lists and views.
                dashboardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Offline: the swipe spinner is stopped and an alert is shown; categoryId is left
            // unchanged.
            refreshLayout.setRefreshing(false);
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

        /**
         * The tabs already exist after onCreateView, so a pending selection can be applied here.
         */
        @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPendingTabSelect();
    }

    /**
     * Selecting the tab fires onTabSelected, which loads that category; the index is cleared so
     * this happens once. It does nothing while the fragment is not added or when the index is out
     * of range.
     */
    public void applyPendingTabSelect() {
        if (pendingTabIndex >= 0 && isAdded()) {
            TabLayout.Tab tab = tabLayout.getTabAt(pendingTabIndex);
            if (tab != null) tab.select();
            pendingTabIndex = -1;
        }
    }

}
