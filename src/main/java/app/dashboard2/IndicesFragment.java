/*
 * Shows one market segment's dashboard list of indices (equity, derivatives, currency or
 * commodity) in a RecyclerView and keeps its prices current. A fetch task returns the indices list
 * to onIndicesReady. That callback sorts and caches the list, rebuilds the feed address from its
 * tokens and starts the refresh loop. Quote batches then arrive through onFeedReady and are merged
 * into a scrips list kept index-aligned with indicesList. Two Handler loops drive the updates:
 * refreshTask polls the feed while dataPending is set, and sortTask re-requests the list on a
 * 300000 ms timer. A local broadcast, the back stack and lifecycle callbacks start and stop both
 * loops, and a floating menu lets the user pin or unpin the segment as the default screen.
 */
package app.dashboard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Dashboard.Controller.IndianIndicesActivity;
import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.dashboard.DashboardFetchTask;
import app.dashboard.IndicesAdapter;
import app.dashboard.PositionFilter;
import app.dashboard.RecyclerItemTouchListener;
import app.dashboard.StickyHeaderDecoration;

import app.codec.AppConfig;
import app.codec.ByteConverter;

import app.dialog.TradeDialogs;

import app.enums.ExchangeSegment;

import app.master2.ScripRepository;

import app.service.AppHelper2;

import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;

import app.util.UserSession;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;

import broadcast.LocalBroadcastHelper;

import settings.StreamSettings;

import quote2.MarketData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the fetch tasks' listener, receiving both list and feed replies, and as the MainActivity
 * toolbar callback. Most state below is read and written by the two Handler runnables, the
 * broadcast receiver and the lifecycle methods.
 */
public class IndicesFragment extends Fragment implements DashboardFetchTask.DashboardFetchCallback, MainActivity.ToolbarCallback {
    /**
     * Compared by equals against the literals "EQUITY", "DERIVATIVES", "CURRENCY" and "COMMODITY".
     * getInstance sets it, and onCreate overwrites it when the arguments carry a "segment" key.
     * The switch statements on it have no default, so any other value skips their segment-specific
     * work.
     */
    public String segment;
    private FloatingActionMenu pinMenu;
    private FloatingActionButton pinButton;
    private View rootView;
    /**
     * Complete quote-feed address built by rebuildFeedUrl. refreshTask sends nothing while it is
     * empty, even when dataPending is set.
     */
    private String feedUrl = "";
    private String indicesUrl = "";
    /**
     * Comma-separated keys, one for each index with an exchange and a non-zero token. When it is
     * empty, loadScripFeed only stops the refresh spinner.
     */
    private String scripKeys = "";
    private CustomSwipeRefresh accessPointActivity;
    private IndicesAdapter adapter;
    /**
     * Entry i is rendered together with scrips entry i, so the two lists must keep the same length
     * and order. syncScripList restores that pairing after the list changes.
     */
    private ArrayList<DashboardIndicesModel> indicesList;
    /**
     * Holds the latest quote for each index, in the same order as indicesList. onFeedReady
     * replaces its entries, onPause empties it after saving, and onResume reloads it from
     * SharedPrefs.
     */
    private List<MarketData> scrips = new ArrayList<>();
    /**
     * One shared instance, handed out by getInstance while its segment matches. onDestroy and
     * resetInstance clear it.
     */
    private static IndicesFragment indicesFragment = null;
    private Handler taskHandler;
    private Handler sortHandler;
    /**
     * Set when refreshTask finds other requests outstanding. The next tick that finds none
     * refetches the whole indices list instead of only the feed.
     */
    private boolean retryPending;
    private boolean receiverRegistered;
    /**
     * Gate for refreshTask. True means the last reply has arrived, or a start was requested, so a
     * new request may go out. Sending a request clears it, and so does onFailure.
     */
    private boolean dataPending;
    /**
     * True after the view is built, so the first rendered reply scrolls the list to position 0; it
     * is then cleared.
     */
    private boolean scrollToTop = false;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private RecyclerView recyclerView;
    private LocalBroadcastHelper localBroadcastManager;

    private BroadcastReceiver indicesReceiver;
    private StickyHeaderDecoration decorationHelper;
    /**
     * True from the moment sortTask starts a list request until onIndicesReady or onFailure clears
     * it. While it is set, onFeedReady discards quotes so they are not paired with a list that is
     * about to change.
     */
    private boolean fetchStarted;

    //double-tap stopper
    private long lastClickTime = 0;

    /**
     * Self-rescheduling feed loop. With dataPending set, it sends one request and then waits
     * autoRefreshMode ms before the next run, or stops reposting in manual mode. Without
     * dataPending, it checks again after a tenth of that wait. For example, with autoRefreshMode
     * at 5000 a reply is requested every 5000 ms, and a run that finds no reply yet retries after
     * 500 ms. startTasks is the usual entry point.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // dataPending is cleared before the request is sent, so later ticks wait for
                // onFeedReady, onIndicesReady or startTasks to set it again.
                if (dataPending) {
                    if (!feedUrl.isEmpty()) {
                        dataPending = false;
                        if (getActivity() != null) {
                            // A request goes out only when AppConfig reports no pending requests,
                            // so feed polls do not pile onto slower calls already in flight.
                            if (AppConfig.getInstance().getPendingRequests() == 0) {
                                if (retryPending) {
                                    retryPending = false;
                                    fetchIndices();
                                } else
                                    loadScripFeed();
                            } else {
                                // Keeps dataPending set so the next tick tries again. Because
                                // retryPending is now set, that tick refetches the indices list
                                // rather than the feed.
                                retryPending = true;
                                dataPending = true;
                            }
                        }
                    }
                    // Reposting happens only in this branch and only outside manual mode. In
                    // manual mode the loop ends after sending until startTasks runs it again.
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue() && taskHandler != null)
                        taskHandler.postDelayed(refreshTask, UserSession.autoRefreshMode);
                } else {
                    // Waiting for a reply: poll at a tenth of the refresh interval. This branch
                    // does not check for manual mode.
                    if (taskHandler != null)
                        taskHandler.postDelayed(refreshTask, UserSession.autoRefreshMode / 10);
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed. A throw before a postDelayed call stops
                // this loop until startTasks restarts it.
                ExceptionLogger.logException(e);
            }
        }
    };

    /**
     * List refetch loop on a 300000 ms timer. It starts a list request only when none is in
     * flight. Otherwise it just stops the spinner and waits another period, so a slow or lost
     * reply delays the loop rather than stacking requests.
     */
    private Runnable sortTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Once set here, fetchStarted stays true until onIndicesReady or onFailure resets
                // it; refreshData also resets it right after runSortNow.
                if (!fetchStarted) {
                    fetchStarted = true;
                    if (!indicesUrl.equals("")) {
                        fetchIndices();
                        // For EQUITY, fetchIndices schedules this runnable too, so it can be
                        // queued twice. cancelSortTask removes every queued copy.
                        scheduleSortTask();
                    }
                } else {
                    hideRefreshing();
                    scheduleSortTask();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("mHandlerSortTask", "Error", e, "FragmentDashboard");
            }
        }
    };

    // async load feed
    private synchronized void loadScripFeed() {
        // Sends one feed request for the keys built by rebuildFeedUrl. When there is no network,
        // it shows the offline alert and stops the feed loop, which only startTasks revives.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (scripKeys == null || scripKeys.isEmpty()) {
                hideRefreshing();
            } else {
                // Request code 17 is used here for the feed and 18 for the indices list. The
                // listener set on the next line receives the reply.
                DashboardFetchTask dashboardFetchTask = new DashboardFetchTask(17, segment, getActivity());
                dashboardFetchTask.setListener(this);
                dashboardFetchTask.startFetch(feedUrl);
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            cancelRefreshTask();
            hideRefreshing();
        }
    }

    /**
     * Queues sortTask 300000 ms (five minutes) ahead. It is guarded because onDestroy nulls
     * sortHandler.
     */
    private void scheduleSortTask() {
        if (sortHandler != null)
            sortHandler.postDelayed(sortTask, 300000L);
    }

    // fetch the indices list for the current segment
    private synchronized void fetchIndices() {
        // Only EQUITY builds its request here. Every other segment stops the spinner and goes
        // through fetchSegmentData. Offline, it cancels the list timer instead of the feed loop.
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                if (segment.equals("EQUITY")) {
                    String bin;
                    // The AppHelper2 flag chooses between the current and the older bit selection
                    // for the request.
                    if (AppHelper2.getInstance().isNetworkAvailable) {
                        bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_INDICES));
                    } else {
                        bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_INDICES_OLD));
                    }
                    // The bit-selection string is sent as two extras: req, the value
                    // ByteConverter.parseBinary gives for it, and digits, its character count.
                    long req = ByteConverter.parseBinary(bin);
                    int digits = bin.length();
                    indicesUrl = "https://mobile.example/mobileapi/service/markets/home/indices/getHomeScreen";
                    LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
                    extras.put("req", req);
                    extras.put("digits", digits);
                    DashboardFetchTask fetchTask = new DashboardFetchTask(18, segment, getActivity(), extras);
                    fetchTask.setListener(this);
                    fetchTask.startFetch(indicesUrl);
                    // Re-arms the five-minute list refetch after each equity request.
                    scheduleSortTask();
                } else {
                    hideRefreshing();
                    fetchSegmentData();
                }
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                cancelSortTask();
                hideRefreshing();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // align the scrip list with the tokens of the indices list

    private void syncScripList() {
        // Replaces any scrips entry whose token differs from the index at the same position. For
        // example, index tokens [10, 20] against scrip tokens [10, 30] keep entry 0 and put a
        // fresh MarketData formatted with token 20 at entry 1. A size mismatch first rebuilds the
        // whole list with blank entries.
        try {
            if (scrips.size() != indicesList.size())
                initScrips(indicesList.size());
            if (scrips.size() > 0 && indicesList.size() > 0) {
                for (int i = 0; i < indicesList.size(); i++) {
                    if (scrips.get(i).getToken() != indicesList.get(i).getToken()) {
                        scrips.set(i, new MarketData());
                        scrips.get(i).setFormat(indicesList.get(i).getToken());
                    }
                }
            } else if (scrips == null || scrips.size() == 0) {
                if (indicesList.size() > 0)
                    initScrips(indicesList.size());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Assigns a new list object rather than clearing the old one. The adapter sees it only through
     * a later updateIndices call or a new adapter.
     */
    private void initScrips(int size) {
        scrips = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            scrips.add(new MarketData());
        }
    }

    // set current segment and instantiate fragment.......
    public static IndicesFragment getInstance(String segment) {
        // Returns the cached fragment when its segment matches the request. Otherwise it builds a
        // new one and caches that instead, dropping the previous instance from the cache.
        if (indicesFragment == null) {
            indicesFragment = new IndicesFragment();
            indicesFragment.segment = segment;
        } else {
            if (!indicesFragment.segment.equals(segment)) {
                indicesFragment = new IndicesFragment();
                indicesFragment.segment = segment;
            }
        }
        return indicesFragment;
    }

    /**
     * Builds the list request for DERIVATIVES, CURRENCY or COMMODITY, each from its own FeedBit
     * selection and endpoint. CURRENCY has no older selection to fall back to. Offline, it falls
     * back to the list cached in SharedPrefs.
     */
    private synchronized void fetchSegmentData() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            String bin;
            String url = "";
            LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
            if (segment.equals("DERIVATIVES")) {
                long req;
                int digits;
                if (AppHelper2.getInstance().isNetworkAvailable) {
                    bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_DERIVATIVE));
                } else {
                    bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_DERIVATIVE_OLD));
                }
                req = ByteConverter.parseBinary(bin);
                digits = bin.length();
                url = "https://mobile.example/mobileapi/service/markets/home/derivative/getHomeScreen";
                extras.put("req", req);
                extras.put("digits", digits);
            } else if (segment.equals("CURRENCY")) {
                bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_CURRENCY));
                long req = ByteConverter.parseBinary(bin);
                int digits = bin.length();
                url = "https://mobile.example/mobileapi/service/markets/home/currency/getHomeScreen";
                extras.put("req", req);
                extras.put("digits", digits);
            } else if (segment.equals("COMMODITY")) {
                if (AppHelper2.getInstance().isNetworkAvailable) {
                    bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_COMMODITY));
                } else {
                    bin = String.valueOf(FeedBit.getBitValue(FeedBit.DASHBOARD_COMMODITY_OLD));
                }
                long req = ByteConverter.parseBinary(bin);
                int digits = bin.length();
                url = "https://mobile.example/mobileapi/service/markets/home/commodityIndices";
                extras.put("req", req);
                extras.put("digits", digits);
            }

            // An empty list also triggers AppHelper2.loadIndices, but only while the fragment is
            // attached.
            if (indicesList == null || indicesList.size() == 0) {
                if (getActivity() != null && isAdded())
                    AppHelper2.getInstance().loadIndices(getActivity(), true);
            }
            // A segment matching none of the three branches leaves url empty and extras without
            // entries. The request is still started with them.
            DashboardFetchTask dashboardFetchTask = new DashboardFetchTask(18, segment, getActivity(), extras);
            dashboardFetchTask.setListener(this);
            dashboardFetchTask.startFetch(url);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            // Offline: the feed loop is stopped, and both the pull-to-refresh spinner and the
            // global progress are hidden.
            cancelRefreshTask();
            hideRefreshing();
            AppHelper2.getInstance().hideProgress();
            // The cached list is loaded only when indicesList exists but is empty. A null list
            // skips this block, and a non-empty list is kept as shown.
            if (indicesList != null && indicesList.size() == 0) {
                switch (segment) {
                    case "EQUITY":
                        indicesList = SharedPrefs.getInstance(getContext()).getDashIndices();
                        break;
                    case "DERIVATIVES":
                        indicesList = SharedPrefs.getInstance(getContext()).getDashDerivative();
                        break;
                    case "COMMODITY":
                        indicesList = SharedPrefs.getInstance(getContext()).getDashCommodity();
                        break;
                    case "CURRENCY":
                        indicesList = SharedPrefs.getInstance(getContext()).getDashCurrency();
                        break;
                }
                if (indicesList != null)
                    initScrips(indicesList.size());
                // Runs even when the cache returned null, in which case scrips is not rebuilt and
                // the adapter receives null.
                adapter.updateIndices(getActivity(), indicesList, scrips);
            }
        }
    }

    /**
     * Opens the trade action dialog for a tapped index. Byte values -1 and -2 are passed as the
     * two extra action positions, and the listener compares against them before treating position
     * as an index into actions. The list timer is cancelled afterwards.
     */
    private void showScripOptions(final IScrip scrip) {
        if (scrip != null) {
            TradeDialogs dialogs = new TradeDialogs(getActivity());
            ArrayList<StreamSettings> list = new ArrayList<>();
            boolean isScripTradable = ScripRepository.getInstance().isTradableScrip2(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode());
            dialogs.showTradeActionList(list, scrip.getSymbol(), scrip, (byte) -1, (byte) -2, true, isScripTradable);
            // Any label that matches none of the branches is ignored. The chart, detail-quote and
            // watchlist labels are matched case-insensitively against string resources.
            dialogs.setItemSelectListener((actions, position) -> {
                if (position == (byte) -1) {
                    OrderTicket orderTicket = new OrderTicket();
                    orderTicket.scrip = scrip;
                    // Order events 1 and 2 go through the static OrderTicket.callback with only
                    // the scrip filled in.
                    OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
                } else if (position == (byte) -2) {
                    OrderTicket orderTicket = new OrderTicket();
                    orderTicket.scrip = scrip;
                    OrderTicket.callback.onOrderEvent((short) 2, orderTicket);
                } else if (actions.get(position).getLabel().equalsIgnoreCase(getActivity().getResources().getString(R.string.dialog_list_chart))) {
                    AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(scrip.getExchange().getValue()).toString(), String.valueOf(scrip.getQuantity()), scrip.getScripCode());
                } else if (actions.get(position).getLabel().equalsIgnoreCase(getActivity().getResources().getString(R.string.dialog_list_detail_quote))) {
                    Fragment detailDataFragment = new DetailQuoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ISCRIP_OBJECT", scrip);
                    detailDataFragment.setArguments(bundle);
                    // The detail screen receives the scrip as a Parcelable under "ISCRIP_OBJECT"
                    // and is added over this fragment.
                    openFragment(detailDataFragment);
                } else if (actions.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                    // The watchlist branches call showWatchlistPicker or addScripToNewWatchlist
                    // before setting the listener. A completion is answered by restoring the
                    // segment in AppHelper2 and firing order event 3.
                    final WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                    watchlistAdder.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());
                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                        @Override
                        public void onScripAdded(int quantity, String orderType, String scripToken, int status) {
                            AppHelper2.getInstance().setSegment(segment, getActivity());
                            if (OrderTicket.callback != null) {
                                OrderTicket orderTicket = new OrderTicket();
                                orderTicket.quantity = quantity;
                                // The orderType string from the callback is stored in limitPrice
                                // as it stands.
                                orderTicket.limitPrice = orderType;
                                OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                            }
                        }
                    });
                } else if (actions.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                    final WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                    watchlistAdder.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                        @Override
                        public void onScripAdded(int quantity, String orderType, String scripToken, int status) {
                            AppHelper2.getInstance().setSegment(segment, getActivity());
                            if (OrderTicket.callback != null) {
                                OrderTicket orderTicket = new OrderTicket();
                                orderTicket.quantity = quantity;
                                orderTicket.limitPrice = orderType;
                                OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                            }
                        }
                    });
                }
            });
            // Stops the five-minute list refetch once the dialog is up. It resumes only when
            // runSortNow or fetchIndices queues sortTask again.
            cancelSortTask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "segment" argument overrides the value getInstance assigned, so an instance rebuilt
        // from arguments keeps its segment.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("segment")) {
            segment = bundle.getString("segment");
        }
        // Starting with dataPending set lets the first refreshTask run send a request at once.
        dataPending = true;
        indicesUrl = "https://mobile.example/mobileapi/service/markets/home/indices/getHomeScreen";
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // Both handlers bind to the thread running onCreate, the main thread, so both runnables
        // and the fetch callbacks that touch the views stay on one thread.
        taskHandler = new Handler();
        sortHandler = new Handler();
        // Listens for the "indicesSegment" broadcast. The segment that matches AppHelper2's
        // selected segment refreshes, or only restarts its feed loop when the intent has a
        // "startTask" extra. Every other segment stops both loops. It does nothing while detached.
        indicesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() != null && isAdded()) {
                    if (segment.equals(AppHelper2.getInstance().getSelectedSegment())) {
                        if (intent.hasExtra("startTask")) {
                            startTasks();
                            // A "startTask" intent returns before the pin-menu update below.
                            return;
                        } else {
                            setupPinMenu();
                            refreshData();
                        }
                    } else {
                        cancelSortTask();
                        cancelRefreshTask();
                    }

                    // DefaultView must parse as a short, or parseShort throws out of onReceive.
                    // Each non-equity segment closes its menu when its own code (300, 501 or 500)
                    // is pinned and shows it otherwise.
                    HashMap<String, String> settingValues;
                    settingValues = SharedPrefsGeneric.getInstance(context).getSettingsInfo();
                    switch (segment) {
                        case "DERIVATIVES":
                            if (settingValues.get("DefaultView") != null && Short.parseShort(settingValues.get("DefaultView")) == 300) {
                                pinMenu.close(true);
                            } else pinMenu.setVisibility(View.VISIBLE);
                            break;
                        case "COMMODITY":
                            if (settingValues.get("DefaultView") != null && Short.parseShort(settingValues.get("DefaultView")) == 501) {
                                pinMenu.close(true);
                            } else pinMenu.setVisibility(View.VISIBLE);
                            break;
                        case "CURRENCY":
                            if (settingValues.get("DefaultView") != null && Short.parseShort(settingValues.get("DefaultView")) == 500) {
                                pinMenu.close(true);
                            } else pinMenu.setVisibility(View.VISIBLE);
                            break;
                        case "EQUITY":
                            // In either EQUITY branch, serverPort is reset to 0 and the menu
                            // closed.
                            if (settingValues.get("DefaultView") == null || Short.parseShort(settingValues.get("DefaultView")) == 0) {
                                UserSession.serverPort = (short)0;
                                pinMenu.close(true);
                            } else {
                                UserSession.serverPort = (short)0;
                                pinMenu.close(true);
                            }
                            break;
                    }
                }
            }
        };
        // Created here so openFragment and onDestroy add and remove the same listener object.
        backStackListener = getBackStackListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, the pull-to-refresh and the tap handling, registers this fragment with
        // MainActivity and the receiver, and leaves data loading to onResume and the broadcasts.
        rootView = inflater.inflate(R.layout.fragment_segmented_indices, container, false);
        scrollToTop = true;
        setupPinMenu();

        // Starts empty, so the adapter shows nothing until onResume or onIndicesReady supplies a
        // list.
        indicesList = new ArrayList<>();
        accessPointActivity = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh_layout);
        accessPointActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Setup recylerView Objects
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.DashboardRecycler);
        adapter = new IndicesAdapter(getActivity());
        // A sticky header is drawn only for positions at or after the first visible item.
        decorationHelper = new StickyHeaderDecoration(adapter, new PositionFilter() {
            @Override
            public boolean acceptPosition(int position) {
                return layoutManager.findFirstVisibleItemPosition() <= position;
            }
        });
        recyclerView.addItemDecoration(decorationHelper);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Every full data change invalidates the cached sticky headers so they match the new rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decorationHelper.invalidateHeaders();
            }
        });

        // Handles taps through the sticky-header decoration. A row whose title reads "All Indian
        // Indices" opens IndianIndicesActivity, but only when the tap's x lies at or beyond the
        // title block's x.
        RecyclerItemTouchListener decorationTouchListener = new RecyclerItemTouchListener(recyclerView, decorationHelper);
        decorationTouchListener.setClickListener(new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClicked(int x, int y, View view, int position, long id) {
                LogHelper.logError("indices","X - "+x+"  Y - "+y);
                if (view != null) {
                    try {
                        // Walks a fixed layout: the row LinearLayout, then its first child
                        // RelativeLayout, then that layout's second child LinearLayout, then its
                        // first TextView. A row with another shape throws a ClassCastException,
                        // which the catch below logs.
                        LinearLayout childrenLayout = (LinearLayout) view;
                        RelativeLayout relativeLayout = (RelativeLayout) childrenLayout.getChildAt(0);
                        LinearLayout linearLayout = (LinearLayout) relativeLayout.getChildAt(1);
                        if (linearLayout != null) {
                            TextView titleTextView = (TextView) linearLayout.getChildAt(0);
                            if (titleTextView.getText().toString().equalsIgnoreCase("All Indian Indices")) {
                                if (x >= linearLayout.getX())
                                    startActivity(new Intent(getActivity(), IndianIndicesActivity.class));
                            }
                        }
                    } catch(Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(decorationTouchListener);
        recyclerView.addOnItemTouchListener(new GestureTapListener(getActivity(), recyclerView, new OnItemTapListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    //double tap stopper
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Rejects NO_POSITION (-1) and positions past the end, which can occur while
                    // the list is being replaced.
                    if (position >= 0 && indicesList != null && position < indicesList.size()) {
                        if (segment.equals("EQUITY")) {
                            try {
                                // In EQUITY only rows flagged 'Y' open the scrip options. Other
                                // segments open them for every row.
                                if (indicesList.get(position).getSegmentFlag() == 'Y') {
                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), Exchanges.getExchangeNumber(indicesList.get(position).exchange), indicesList.get(position).token);
                                    showScripOptions(scrip);
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                LogHelper.logInfo("abc", "INDICES Script List " + " " + indicesList.size() + " Item Position " + position);
                                new ErrorReporter(getActivity()).logException("addOnItemTouchListener" + "-Indices", "Error", e, "FragmentDashboard");
                            }
                        } else {
                            try {
                                IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), Exchanges.getExchangeNumber(indicesList.get(position).exchange), indicesList.get(position).token);
                                showScripOptions(scrip);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                LogHelper.logInfo("abc", "DERIVATIVE Script List " + " " + indicesList.size() + "Item Position " + position);
                                new ErrorReporter(getActivity()).logException("addOnItemTouchListener" + " - " + segment, "Error", e, "FragmentDashboard");
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getActivity()).logException("addOnItemTouchListener ", "Error", e, "FragmentDashboard");
                }
            }
        }));

        ((MainActivity) getActivity()).setMainListener(this);
        // receiverRegistered prevents a second registration when the view is recreated;
        // unregisterReceiver clears it.
        if (indicesReceiver != null && !receiverRegistered) {
            receiverRegistered = true;
            localBroadcastManager.registerReceiver(indicesReceiver, new IntentFilter("indicesSegment"));
        }

        // The reset notice is shown once. The stored flag then stays set, so later views skip it.
        if (!SharedPrefsGeneric.getInstance(getActivity()).isClearDefaultToastShow()) {
            AppHelper2.getInstance().showToast(getActivity(), "Default view has been reset for this version. Kindly pin it again", Toast.LENGTH_LONG);
            SharedPrefsGeneric.getInstance(getActivity()).setClearDefaultToastShow(true);
        }
        return rootView;
    }

    /**
     * Pull-to-refresh and the broadcast both come here. EQUITY reruns sortTask at once, and the
     * other segments request their list directly.
     */
    private void refreshData() {
        // fetch current segment data here according to each case
        if (segment.equals("EQUITY")) {
            if (indicesList == null || indicesList.size() == 0) {
                if (isAdded())
                    AppHelper2.getInstance().loadIndices(getActivity(), true);
            }
            runSortNow();
            // Cleared right after runSortNow sets it, so feed replies keep updating rows while
            // this refresh's list request is still out.
            fetchStarted = false;
        } else {
            fetchSegmentData();
        }
    }

    /**
     * Rebuilds the floating pin menu from the current DefaultView setting. It runs on every menu
     * close, so old buttons are removed first. Each segment hands its button and menu to a
     * different AppHelper2 slot, primary through quaternary.
     */
    private void setupPinMenu() {
        pinMenu = (FloatingActionMenu) rootView.findViewById(R.id.default_view);
        pinMenu.bringToFront();
        pinMenu.setClosedOnTouchOutside(true);
        pinMenu.removeAllMenuButtons();

        if (getActivity() != null) {
            pinButton = new FloatingActionButton(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pinButton.setLayoutParams(params);
            pinButton.setLabelText("Pin as Default Screen");
            pinButton.setImageResource(2131231242);
            pinButton.setButtonSize(FloatingActionButton.SIZE_MINI);
            pinButton.setAlpha(0.8f);
            pinMenu.addMenuButton(pinButton);

            // The settings map is read once per build and captured by the click handler below.
            // Because closing the menu rebuilds everything, each click sees the value saved by the
            // previous one.
            HashMap<String, String> settingValues = SharedPrefsGeneric.getInstance(getActivity()).getSettingsInfo();
            switch (segment) {
                case "EQUITY":
                    AppHelper2.getInstance().setPrimaryFab(pinButton, pinMenu);
                    // Equity hides the shared primary menu when DefaultView is missing or is 0,
                    // 100 or 101, and otherwise shows it with the pin label.
                    if (settingValues.get("DefaultView") == null || Short.parseShort(settingValues.get("DefaultView")) == 0 || Short.parseShort(settingValues.get("DefaultView")) == 100 || Short.parseShort(settingValues.get("DefaultView")) == 101) {
                        AppHelper2.getInstance().getMenuPrimary().setVisibility(View.GONE);
                    } else {
                        AppHelper2.getInstance().getMenuPrimary().setVisibility(View.VISIBLE);
                        AppHelper2.getInstance().getFabPrimary().setLabelText(getActivity().getString(R.string.pin_default_screen_text));
                        AppHelper2.getInstance().getFabPrimary().setImageResource(2131231242);
                    }
                    break;
                case "DERIVATIVES":
                    AppHelper2.getInstance().setSecondaryFab(pinButton, pinMenu);
                    if (settingValues.get("DefaultView") == null || Short.parseShort(settingValues.get("DefaultView")) != 300) {
                        AppHelper2.getInstance().getFabSecondary().setLabelText(getActivity().getString(R.string.pin_default_screen_text));
                        AppHelper2.getInstance().getFabSecondary().setImageResource(2131231242);
                    } else {
                        AppHelper2.getInstance().getFabSecondary().setLabelText(getActivity().getString(R.string.unpin_default_screen_text));
                        AppHelper2.getInstance().getFabSecondary().setImageResource(2131231243);
                    }
                    break;
                case "CURRENCY":
                    AppHelper2.getInstance().setTertiaryFab(pinButton, pinMenu);
                    if (settingValues.get("DefaultView") == null || Short.parseShort(settingValues.get("DefaultView")) != 500) {
                        AppHelper2.getInstance().getFabTertiary().setLabelText(getActivity().getString(R.string.pin_default_screen_text));
                        AppHelper2.getInstance().getFabTertiary().setImageResource(2131231242);
                    } else {
                        AppHelper2.getInstance().getFabTertiary().setLabelText(getActivity().getString(R.string.unpin_default_screen_text));
                        AppHelper2.getInstance().getFabTertiary().setImageResource(2131231243);
                    }
                    break;
                case "COMMODITY":
                    AppHelper2.getInstance().setQuaternaryFab(pinButton, pinMenu);
                    if (settingValues.get("DefaultView") == null || Short.parseShort(settingValues.get("DefaultView")) != 501) {
                        AppHelper2.getInstance().getFabQuaternary().setLabelText(getActivity().getString(R.string.pin_default_screen_text));
                        AppHelper2.getInstance().getFabQuaternary().setImageResource(2131231242);
                    } else {
                        AppHelper2.getInstance().getFabQuaternary().setLabelText(getActivity().getString(R.string.unpin_default_screen_text));
                        AppHelper2.getInstance().getFabQuaternary().setImageResource(2131231243);
                    }
                    break;
            }
            // Closing the menu rebuilds it, so the label and icon reflect the value the click just
            // saved.
            pinMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    if (opened) {
                        LogHelper.logInfo("actionMenu", String.valueOf(pinMenu.isOpened()));
                    } else {
                        setupPinMenu();
                    }
                }
            });
            // A touch on an open menu closes it and is consumed. When the menu is closed, the
            // touch passes on.
            pinMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pinMenu.isOpened()) {
                        pinMenu.close(true);
                        return true;
                    }
                    return false;
                }
            });
            // Toggles this segment as the default screen. If the saved code is this segment's own,
            // serverPort becomes 0; otherwise it becomes that code. For example, DERIVATIVES with
            // "500" saved stores "300", and a second click after the rebuild reads "300" and
            // stores "0".
            pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String defaultScreenString = settingValues.get("DefaultView");
                    if (defaultScreenString != null) {
                        switch (segment) {
                            case "EQUITY":
                                short defaultView = Short.parseShort(defaultScreenString);
                                // EQUITY treats both 0 and 100 as pinned, so either value unpins
                                // it to 0 and anything else pins 100.
                                if (defaultView == 0 || defaultView == 100) {
                                    UserSession.serverPort = (short)0;
                                    Toast.makeText(getActivity(), "Equity indices " + getActivity().getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    UserSession.serverPort = (short)100;
                                    Toast.makeText(getActivity(), "Equity indices " + getActivity().getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "DERIVATIVES":
                                if (Short.parseShort(defaultScreenString) == 300) {
                                    UserSession.serverPort = (short)0;
                                    Toast.makeText(getActivity(), "Derivative indices " + getActivity().getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    UserSession.serverPort = (short) 300;
                                    Toast.makeText(getActivity(), "Derivative indices " + getActivity().getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "CURRENCY":
                                if (Short.parseShort(defaultScreenString) == 500) {
                                    UserSession.serverPort = 0;
                                    Toast.makeText(getActivity(), "Currency indices " + getActivity().getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    UserSession.serverPort = (short) 500;
                                    Toast.makeText(getActivity(), "Currency indices " + getActivity().getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "COMMODITY":
                                if (Short.parseShort(defaultScreenString) == 501) {
                                    UserSession.serverPort = (short)0;
                                    Toast.makeText(getActivity(), "Commodity markets " + getActivity().getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    UserSession.serverPort = (short)501;
                                    Toast.makeText(getActivity(), "Commodity markets " + getActivity().getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
                                }
                                break;

                        }
                        pinMenu.close(true);
                        // The chosen serverPort is written back as DefaultView, and the whole map
                        // is saved through SharedPrefsGeneric.
                        settingValues.put("DefaultView", String.valueOf(UserSession.serverPort));
                        SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), settingValues);
                    } else {
                        // With no saved DefaultView, a click always stores 0 and shows the unpin
                        // message.
                        UserSession.serverPort = 0;
                        Toast.makeText(getActivity(), "Indices " + getActivity().getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
                        pinMenu.close(true);
                        settingValues.put("DefaultView", String.valueOf(UserSession.serverPort));
                        SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), settingValues);
                    }
                }
            });
        }
    }

    /**
     * Adds the fragment over this one with a back-stack entry named after its class. The listener
     * is removed before it is added, so repeated calls register it only once.
     */
    private void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        LogHelper.logInfo("abc", "load fragmet add back stack changes listerner");
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_container, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    // reset feed url and scrip key string
    private void rebuildFeedUrl() {
        // Rebuilds scripKeys and feedUrl from indicesList. Each usable index contributes its
        // exchange number written directly before its token; for example, exchange number 2 and
        // token 500 give "2500". The address is then the base, req, the selection length and the
        // keys, joined by slashes.
        StringBuilder stringBuilderScripKeys = new StringBuilder();
        String scripKey;
        try {
            for (int i = 0; i < indicesList.size(); i++) {
                // Entries with no exchange or a zero token are left out of the key string.
                if (indicesList.get(i).exchange != null && indicesList.get(i).token != 0) {
                    scripKey = "" + (int) Exchanges.getExchangeNumber(indicesList.get(i).exchange) + indicesList.get(i).token;
                    if (i > 0) {
                        stringBuilderScripKeys.append(",");
                    }
                    stringBuilderScripKeys.append(scripKey);
                } else {
                    if (i == 0) {
                        stringBuilderScripKeys.setLength(0); // clear.
                    }
                }
            }
            scripKeys = stringBuilderScripKeys.toString();
            // The feed selection is encoded as req plus its length, the same way as the list
            // requests.
            String nSelection = String.valueOf(FeedBit.getBitValue(FeedBit.INDICES_DETAIL_LTP_STRIP));
            long req = ByteConverter.parseBinary(nSelection);
            // COMMODITY uses its own fixed feed base. The other segments take theirs from
            // ServiceUrls.getLiveFeedUrl.
            if (segment.equals(ExchangeSegment.COMMODITY.toString())) {
                feedUrl = "https://mobile.example/mobileapi/service/feed/getFeed/" + req + "/" + nSelection.length() + "/" + scripKeys;
            } else
                feedUrl = ServiceUrls.getLiveFeedUrl() + req + "/" + nSelection.length() + "/" + scripKeys;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("reloadScrips", "Error", e, "FragmentDashboard");
        }
    }

    /**
     * Applies a batch of quotes. dataPending is set first, so the feed loop may send again even
     * when the batch is dropped. A batch is dropped when the fragment is detached, the batch is
     * empty, a list request is in flight, or the reply belongs to another segment.
     */
    @Override
    public void onFeedReady(List<MarketData> marketDataList, String segmentName) {
        hideRefreshing();
        dataPending = true;
        if (!isAdded())
            return;
        if (marketDataList.size() > 0 && !fetchStarted) {
            if (segment.equals(segmentName)) {
                // Equal sizes are taken as a full positional refresh. The list object is kept and
                // only its contents are replaced.
                if (marketDataList.size() == scrips.size()) {
                    scrips.clear();
                    scrips.addAll(marketDataList);
                } else {
                    // Otherwise each quote replaces the first scrip with the same token. For
                    // example, scrips tokens [10, 20, 30] and a batch holding token 20 replace
                    // only entry 1, and tokens absent from scrips are ignored.
                    for (int j = 0; j < marketDataList.size(); j++) {
                        int scrip = marketDataList.get(j).getToken();
                        for (int i = 0; i < scrips.size(); i++) {
                            if (scrip == scrips.get(i).getToken()) {
                                scrips.set(i, marketDataList.get(j));
                                break;
                            }
                        }
                    }
                }
                if (indicesList != null && indicesList.size() > 0) {
                    // The first rendered batch after the view is built scrolls back to the top
                    // once.
                    if (scrollToTop) {
                        scrollToTop = false;
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    adapter.updateIndices(getActivity(), indicesList, scrips);
                }
            }
        }
    }


    /**
     * Drops the cached instance so the next getInstance call builds a new fragment.
     */
    public static void resetInstance() {
        indicesFragment = null;
    }

    private void hideRefreshing() {
        if (accessPointActivity != null) {
            accessPointActivity.setRefreshing(false);
        }
    }

    /**
     * Removes any queued sortTask and runs it at once on the calling thread. sortTask schedules
     * its own next run.
     */
    private void runSortNow() {

        try {
            cancelSortTask();
            sortTask.run();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Restarts the feed loop from a clean state. It removes queued runs, sets dataPending so the
     * first run sends a request, and runs refreshTask immediately. refreshTask is null after
     * onDestroy, hence the guard.
     */
    private void startTasks() {
        cancelRefreshTask();
        LogHelper.logInfo("abc", " start task for segment " + segment);
        dataPending = true;
        if (refreshTask != null)
            refreshTask.run();
    }

    private void cancelSortTask() {
        if (sortHandler != null)
            sortHandler.removeCallbacks(sortTask);
    }

    private void cancelRefreshTask() {
        if (taskHandler != null)
            taskHandler.removeCallbacks(refreshTask);
    }

    /**
     * Installs a freshly fetched indices list and cascades into the other state: it resets
     * fetchStarted and dataPending, then sorts, caches, rebuilds the feed address, realigns the
     * scrips and restarts the feed loop. An empty or null list changes nothing beyond hiding the
     * progress.
     */
    @Override
    public void onIndicesReady(ArrayList<DashboardIndicesModel> indicesModels, String segmentName) {
        try {
            fetchStarted = false;
            dataPending = true;
            if (!isAdded())
                return;
            AppHelper2.getInstance().hideProgress();
            if (indicesModels != null && indicesModels.size() > 0) {
                // The caller's list is adopted and sorted in place. It is adopted even when
                // segmentName differs from segment; only the caching below depends on that match.
                indicesList = indicesModels;
                // Sort Indices by instrument key, descending
                Collections.sort(indicesList, new Comparator<DashboardIndicesModel>() {
                    @Override
                    public int compare(DashboardIndicesModel lhs, DashboardIndicesModel rhs) {
                        // Null keys sort first, the rest in descending order. For example, keys
                        // "B", null and "A" end up as null, "B", "A".
                        if (lhs.getInstrumentKey() == null) {
                            return (rhs.getInstrumentKey() == null) ? 0 : -1;
                        }
                        if (rhs.getInstrumentKey() == null) {
                            return 1;
                        }
                        return rhs.getInstrumentKey().compareTo(lhs.getInstrumentKey());
                    }
                });

                // Each segment's list is cached under its own SharedPrefs slot. onResume and the
                // offline path in fetchSegmentData reload it from there.
                if (segment.equals(segmentName)) {
                    if (segment.equals("EQUITY")) {
                        SharedPrefs.getInstance(getContext()).clearDashIndices();
                        SharedPrefs.getInstance(getContext()).saveDashIndices(indicesList);
                    }
                    if (segment.equals("DERIVATIVES")) {
                        SharedPrefs.getInstance(getContext()).clearDashDerivative();
                        SharedPrefs.getInstance(getContext()).saveDashDerivative(indicesList);
                    } else if (segment.equals("CURRENCY")) {
                        SharedPrefs.getInstance(getContext()).clearDashCurrency();
                        SharedPrefs.getInstance(getContext()).saveDashCurrency(indicesList);
                    } else if (segment.equals("COMMODITY")) {
                        SharedPrefs.getInstance(getContext()).clearDashCommodity();
                        SharedPrefs.getInstance(getContext()).saveDashCommodity(indicesList);
                    }
                }
                LogHelper.logInfo("dashboard", "Current Tab " + segment);
                // Must follow the sort, since the feed keys are built in list order and scrips are
                // matched by position.
                rebuildFeedUrl();

                if (indicesList != null && indicesList.size() > 0) {
                    // Without an adapter, a new one is built and attached. Otherwise scrips are
                    // realigned by token before the adapter is updated, and the sticky headers are
                    // rebuilt.
                    if (adapter == null) {
                        if (scrips == null)
                            initScrips(indicesList.size());
                        adapter = new IndicesAdapter(getActivity(), indicesList, scrips);
                        recyclerView.setAdapter(adapter);
                    } else {
                        if (scrollToTop) {
                            scrollToTop = false;
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        if (scrips == null)
                            initScrips(indicesList.size());
                        else
                            syncScripList();
                        adapter.updateIndices(getActivity(), indicesList, scrips);
                        decorationHelper.invalidateHeaders();
                    }
                }
                // Only the segment currently selected in AppHelper2 starts polling, so hidden
                // segments do not request feeds.
                if (segment.equalsIgnoreCase(AppHelper2.getInstance().getSelectedSegment())) {
                    startTasks();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncTaskScripInfo", "Error", e, "FragmentDashboard");
        }
    }

    /**
     * Showing makes the pin menu visible, while hiding only closes it and leaves it visible.
     */
    @Override
    public void setMenuVisible(boolean isVisible) {
        if (isVisible) {
            pinMenu.setVisibility(View.VISIBLE);
        } else {
            pinMenu.close(true);
        }
    }

    /**
     * Closes the open menu of the segment selected in AppConfig, not necessarily this fragment's,
     * and only when forced. EQUITY and DERIVATIVES close when their menus are opened; CURRENCY and
     * COMMODITY close whenever their menus are shown.
     */
    @Override
    public void closeOpenMenus(boolean forced) {
        String currentSegment = AppConfig.getInstance().getSelectedSegment();
        switch (currentSegment) {
            case "EQUITY":
                if (forced && AppHelper2.getInstance().getMenuPrimary() != null && AppHelper2.getInstance().getMenuPrimary().isOpened()) {
                    AppHelper2.getInstance().getMenuPrimary().close(true);
                }
                break;
            case "DERIVATIVES":
                if (forced && AppHelper2.getInstance().getMenuSecondary() != null && AppHelper2.getInstance().getMenuSecondary().isOpened()) {
                    AppHelper2.getInstance().getMenuSecondary().close(true);
                }
                break;
            case "CURRENCY":
                if (forced && AppHelper2.getInstance().getMenuTertiary() != null && AppHelper2.getInstance().getMenuTertiary().isShown()) {
                    AppHelper2.getInstance().getMenuTertiary().close(true);
                }
                break;
            case "COMMODITY":
                if (forced && AppHelper2.getInstance().getMenuQuaternary() != null && AppHelper2.getInstance().getMenuQuaternary().isShown()) {
                    AppHelper2.getInstance().getMenuQuaternary().close(true);
                }
                break;
        }
    }

    /**
     * Creates the listener lazily and returns the same object afterwards. With more than one
     * back-stack entry it stops both loops. Otherwise, if this segment is selected, it restarts
     * the feed loop but not the list timer.
     */
    public FragmentManager.OnBackStackChangedListener getBackStackListener() {
        if (backStackListener == null) {
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (getActivity() != null) {

                            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                cancelRefreshTask();
                                cancelSortTask();
                            } else if (segment.equalsIgnoreCase(AppHelper2.getInstance().getSelectedSegment())) {
                                startTasks();
                            }
                    }
                }
            };
        }
        return backStackListener;
    }

    /**
     * Stops the spinners and ends both in-flight states. Clearing dataPending leaves refreshTask
     * checking at a tenth of its interval without sending, until a reply or startTasks sets it
     * again.
     */
    @Override
    public void onFailure(String status) {
        if (getActivity() == null || !isAdded())
            return;
        else {
            AppHelper2.getInstance().hideProgress();
            hideRefreshing();
            if (isAdded()) {
                // "session_expired" and "aes_expired" both show the session-expired dialog. Any
                // other status only resets state.
                if (status.equals("session_expired")) {
                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                } else if (status.equals("aes_expired")) {
                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                }
            }
            dataPending = false;
            fetchStarted = false;
        }
    }

    /**
     * Turns a completed single tap on a row into an OnItemTapListener call with the row view and
     * its adapter position.
     */
    public class GestureTapListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private OnItemTapListener listener;

        GestureTapListener(Context context, final RecyclerView recyclerView, OnItemTapListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The touched child is found before the detector runs, so touches outside any row
            // never reach the listener.
            View view = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector reports true for the up event of a single tap, because onSingleTapUp
            // returns true.
            if (view != null && listener != null && gestureDetector.onTouchEvent(e))
                listener.onItemClick(view, rv.getChildAdapterPosition(view));
            // Always returns false, so the RecyclerView keeps handling scrolls and flings itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface OnItemTapListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Stops both loops, then nulls the handlers, runnables and cached instance. Later postDelayed,
     * removeCallbacks and startTasks calls are skipped by their null checks rather than reaching a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        scrollToTop = false;
        cancelSortTask();
        cancelRefreshTask();
        indicesFragment = null;
        refreshTask = null;
        taskHandler = null;
        sortTask = null;
        sortHandler = null;
        if (getActivity() != null && backStackListener != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        backStackListener = null;
    }

    /**
     * Nulling the receiver makes later calls do nothing. It also keeps onCreateView from
     * registering it again on this instance.
     */
    public void unregisterReceiver() {
        if (indicesReceiver != null) {
            receiverRegistered = false;
            localBroadcastManager.unregisterReceiver(indicesReceiver);
            indicesReceiver = null;
        }
    }

    /**
     * Stops both loops, then moves the current quotes into a per-segment SharedPrefs slot and
     * empties scrips. onResume restores them from there.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (pinMenu != null && pinMenu.isOpened()) {
            pinMenu.close(true);
        }

        cancelSortTask();
        cancelRefreshTask();

        // The quotes are copied to a separate list before scrips is cleared, so the save receives
        // the data and not an emptied list.
        if (scrips != null && scrips.size() > 0) {
            ArrayList<MarketData> list = new ArrayList<>();
            list.addAll(scrips);
            scrips.clear();
            if (segment.equals("EQUITY")) {
                SharedPrefs.getInstance(getContext()).clearIndicesFeed();
                SharedPrefs.getInstance(getContext()).saveIndicesFeed(list);
            }
            switch (segment) {
                case "DERIVATIVES":
                    SharedPrefs.getInstance(getContext()).clearDerivativeFeed();
                    SharedPrefs.getInstance(getContext()).saveDerivativeFeed(list);
                    break;
                case "COMMODITY":
                    SharedPrefs.getInstance(getContext()).clearCommodityFeed();
                    SharedPrefs.getInstance(getContext()).saveCommodityFeed(list);
                    break;
                case "CURRENCY":
                    SharedPrefs.getInstance(getContext()).clearCurrencyFeed();
                    SharedPrefs.getInstance(getContext()).saveCurrencyFeed(list);
                    break;
            }
            list.clear();
        }
    }

    /**
     * Restores the cached list and quotes for this segment, rebuilds the feed address and hands
     * both lists to the adapter. It then starts polling if this segment is the selected one.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            switch (segment) {
                case "DERIVATIVES":
                    indicesList = SharedPrefs.getInstance(getContext()).getDashDerivative();
                    scrips = SharedPrefs.getInstance(getContext()).getDerivativeFeed();
                    break;
                case "COMMODITY":
                    indicesList = SharedPrefs.getInstance(getContext()).getDashCommodity();
                    scrips = SharedPrefs.getInstance(getContext()).getCommodityFeed();
                    break;
                case "CURRENCY":
                    indicesList = SharedPrefs.getInstance(getContext()).getDashCurrency();
                    scrips = SharedPrefs.getInstance(getContext()).getCurrencyFeed();
                    break;
                case "EQUITY":
                    indicesList = SharedPrefs.getInstance(getContext()).getDashIndices();
                    scrips = SharedPrefs.getInstance(getContext()).getIndicesFeed();
                    break;
            }

            // A provisional address from the base and the current keys, used only when none exists
            // yet. rebuildFeedUrl replaces it below whenever a cached list is found.
            if (TextUtils.isEmpty(feedUrl)) {
                if (segment.equals(ExchangeSegment.COMMODITY.toString())) {
                    feedUrl = "https://mobile.example/mobileapi/service/feed/getFeed/" + scripKeys;
                } else
                    feedUrl = ServiceUrls.getLiveFeedUrl() + scripKeys;
            }
            if (indicesList != null) {
                rebuildFeedUrl();
                // The quote cache may be missing, so blank quotes are created to keep one entry
                // per index.
                if (scrips == null)
                    initScrips(indicesList.size());
                if (adapter == null)
                    adapter = new IndicesAdapter(getActivity(), indicesList, scrips);
                else
                    adapter.updateIndices(getActivity(), indicesList, scrips);
            }

            // A non-selected segment stays idle after resuming until the broadcast or the
            // back-stack listener starts it.
            if (segment.equalsIgnoreCase(AppHelper2.getInstance().getSelectedSegment()))
                startTasks();
        }
    }
}
