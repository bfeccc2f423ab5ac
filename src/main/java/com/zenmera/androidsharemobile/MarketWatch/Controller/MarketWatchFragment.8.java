package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.MarketWatchOCR.ScannerActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchHelper;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;
import app.codec.AppConfig;
import app.codec.SwipeListener;
import app.feed.MarketWatchUpdateListener;
import app.master2.ScripRepository;
import app.sort2.SortCallback;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ViewUtils2;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Fragment showing one market watch list. A fixed column list and a scrolling data list are kept
 * in step by forwarding touches and scroll offsets between them, alongside a grid view and a card
 * RecyclerView.
 */
public class MarketWatchFragment
        extends
        Fragment
        implements
        SyncHorizontalScrollView.ScrollListener,
        MarketWatchFetchTask.FetchListener,
        OrderSortTask.SortListener,
        MainActivity.BackHandler,
        View.OnClickListener,
        SortCallback,
        WatchlistAdder.AddCompleteListener,
        ManageScrips.ScripsListener,
        MarketWatchUpdateListener {

    private DropdownAdapter dataHelper;

    public RecyclerView recyclerView;
    private LinearLayout headerLayout;

    public boolean headersLoaded;
    public boolean isFiltered;
    private TextView titleView;
    private ImageView headerIcon;
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    public ArrayList<MarketWatchHeaderModel> headerModels=new ArrayList<>();
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    public boolean isRefreshing;
    int selectedIndex2 = 0;
    private ListPopupWindow popupWindow;

    private FloatingActionMenu fabMenu;
    private ListView fixedListView;
    private GridView gridView;
    private JSONObject headerJson;

    private TextView headerLabel;
    private CustomTextView derivativeLabel;
    public boolean dataLoaded;
    /**
     * One character per column flag, 29 in all, all off at start. It is read back through
     * truncateFlagString to set feedLength.
     */
    private StringBuilder columnBits =
            new StringBuilder("00000000000000000000000000000");
    private int lastPosition;
    private LinearLayout bottomLayout;
    private ImageView refreshIcon;
    private byte lastSortOrder;
    private boolean adaptersAttached;
    private ListView feedDataListView;
    private CustomSwipeRefresh swipeRefresh;
    private Drawable arrowDrawableActive;
    private Drawable arrowDrawableOther;
    private Drawable arrowDrawableNormal;
    private View footerView;
    private View rootView;
    private LinearLayout bottomBar;
    private String listName;
    AppCompatActivity activity;
    /**
     * anchorIndex and visibleCount describe the rows on screen. They are reset by initData and
     * updated by the scroll listeners, and the sort key is rebuilt from them.
     */
    private int anchorIndex = -1;
    private int visibleCount = -1;
    private int initialVisibleCount = -1;
    private int lastSortField = -1;
    /**
     * Static, so it is shared by every instance of this fragment.
     */
    static LinearLayout headerContainer;

    public ScripListAdapter listAdapter = null;
    public MarketWatchCardAdapter cardAdapter = null;

    private String sortKey = "";
    private byte feedLength = 0;
    private String logTag = getClass().getSimpleName();
    private short sortColumnId = -1;
    private final HashMap<String, String> exchangeNameMap = new HashMap<>();
    float startX = 0.0F;
    float startY = 0.0F;

    public interface CardActionListener {
        void onItemClicked(int position);

        void onScrolledTo(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Sets the visible window from the data list's current layout, builds the sort key for that
     * window and requests a refresh when needed.
     */
    public void initData() {

        try {
            Thread.sleep(1);
            sortKey = "";
            lastSortField = 0;
            // Before the list is laid out, first and last visible positions give zero or less,
            // which the next check replaces.
            initialVisibleCount = feedDataListView.getLastVisiblePosition() - feedDataListView.getFirstVisiblePosition();
            anchorIndex = 0;
            visibleCount = feedDataListView.getLastVisiblePosition() - feedDataListView.getFirstVisiblePosition();
            // With no measured window, assume the first 10 rows and clear the fetch flag so the
            // coming request is not blocked.
            if (visibleCount <= 0) {
                initialVisibleCount = 10;
                visibleCount = 10;
                anchorIndex = 0;
                MarketWatchFetchTask.isFetching = false;
            }
            // The window never exceeds the list. With 4 scrips and a window of 10, both counts
            // become 4.
            if (scrips.size() < initialVisibleCount) {
                initialVisibleCount = scrips.size();
                visibleCount = scrips.size();
            }
            // Extends the window when exactly one row would fall outside it. With 11 scrips and a
            // window of 10, visibleCount becomes 11.
            if (scrips.size() - visibleCount == 1) {
                visibleCount = scrips.size();
            }
            sortKey = buildScripParams(visibleCount, scrips, false);
            // The catch also covers an empty exchangeScrips or a selectedIndex2 past its end.
            try {
                if (("" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode()).equals("0")) {
                    OrderSortTask.debugEnabled = false;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // In manual mode, and also when headers are not yet loaded, a refresh is requested
            // here.
            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                requestRefresh();
            }
            if(!headersLoaded)
                requestRefresh();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(activity).logException("initData", "Error", e, "MarketWatchFragment");
        }
    }

    public void openScripSearch() {
        fabMenu.close(true);
        MyApplication.getInstance().searchPending = false;
        // The list may hold at most retryCount scrips. Below that limit the search screen opens;
        // at or above it only a message is shown.
        if (scrips.size() < AppHelper2.getInstance().retryCount) {
            AppConfig.getInstance().segment = "EQUITY";
            Intent i = new Intent(getActivity(), ScripSearchActivity.class);
            i.putExtra("MARKETWATCH", listName);
            getActivity().startActivity(i);
            MyApplication.getInstance().searchHandled = false;
            ScripRepository.getInstance().fromMarketWatch = true;
            // This fragment is registered as the dialog callback for the search just started.
            ScripSearchHelper.getInstance().setDialogCallback(this);
        } else {
            String msg = "You cannot add more than " + AppHelper2.getInstance().retryCount + " scrips in Custom Market Watches.";
            AppHelper2.getInstance().showMessage(getActivity(), msg, 1);
        }
    }

    /**
     * Reapplies precision from the exchange value and format from the quantity to every quote, in
     * place.
     */
    public void refreshScripDetails() {
        int s = scrips.size();
        for (int i = 0; i < s; i++) {
            MarketData marketData = scrips.get(i).quote;
            marketData.setPrecision(scrips.get(i).scrip.getExchange().getValue());
            marketData.setFormat(scrips.get(i).scrip.getQuantity());
            scrips.get(i).quote = marketData;
        }
    }

    /**
     * Fills scrips for the list in mwName. The first branch only relabels rows already held. The
     * second rebuilds them from the comma-separated series of the selected entry. The adapter and
     * feed key are rebound either way.
     */
    public void loadExchange(String mwName) {
        LogHelper.logError(logTag, "load market watch exchange " + mwName);
        restoreSavedSortMap();
        if (!dataLoaded && !isFiltered) {
            int size = scrips.size();
            for (int i = 0; i < size; i++) {
                String tokenName = scrips.get(i).scrip.getDisplayName(activity);
                if ("".equals(tokenName)) {
                    tokenName = AppHelper2.getInstance().formatSymbol(scrips.get(i).scrip.getScripCode());
                }
                String search = Exchanges.getExchangeShort(scrips.get(i).scrip.getExchange().getValue()) + "_" +
                        scrips.get(i).scrip.getQuantity();
                // The key is the short exchange name, "_" and the quantity. A matching primaryTag
                // gives mode 1 and a matching secondaryTag gives mode 2; otherwise mode is left as
                // it was.
                if (exchangeNameMap.containsKey(search)) {
                    String retrieve = exchangeNameMap.get(search);
                    if (AppState.getInstance().primaryTag.equalsIgnoreCase(retrieve)) {
                        scrips.get(i).mode = 1;
                    } else if (AppState.getInstance().secondaryTag.equalsIgnoreCase(retrieve)) {
                        scrips.get(i).mode = 2;
                    }
                }
                scrips.get(i).scrip.setToken(tokenName);
            }
        } else {
            if (scrips == null) {
                scrips = new ArrayList<>();
            }
            // A missing, empty or blank series clears scrips instead of parsing.
            if (exchangeScrips != null && exchangeScrips.size() > 0 && exchangeScrips.get(selectedIndex2).getSeries() != null && !exchangeScrips.get(selectedIndex2).getSeries().trim().equals("")) {
                String[] scripInfoSplit = exchangeScrips.get(selectedIndex2).getSeries().split(",");
                LogHelper.logError(logTag, "scripInfoSplit.length " + scripInfoSplit.length + " scripList " + exchangeScrips.get(selectedIndex2).getSeries());
                if (scripInfoSplit.length > 0) {
                    scrips.clear();
                    // Only the first screen is sized here, so the window is capped at 10 rows
                    // however long the series is.
                    visibleCount = scripInfoSplit.length;
                    if (visibleCount > 10) {
                        visibleCount = 10;
                    }
                    boolean updateCustomMarketwatch = false;
                    // Entries are read from last to first, so scrips comes out in reverse order of
                    // the series string.
                    for (int i = scripInfoSplit.length - 1; i >= 0; i--) {
                        int splitExchange1 = 0;
                        int splitScripCode;
                        try {
                            // Empty entries, entries starting with "0" and entries containing
                            // "nil" are skipped.
                            if (scripInfoSplit[i].isEmpty() || scripInfoSplit[i].startsWith("0") || scripInfoSplit[i].contains("nil"))
                                continue;
                            // The first two characters are the exchange number and the rest is the
                            // scrip code. For "1012345" that gives exchange 10 and code 12345. A
                            // code of zero or less is skipped.
                            splitExchange1 = Integer.parseInt(scripInfoSplit[i].substring(0, 2));
                            splitScripCode = Integer.parseInt(scripInfoSplit[i].substring(2));
                            if (splitScripCode <= 0) {
                                LogHelper.logError(logTag, "scrip Code while splitting " + splitScripCode);
                                continue;
                            }
                        } catch (Exception ex) {
                            // an entry that fails to parse is still looked up, with scrip code 0
                            splitScripCode = 0;
                            ExceptionLogger.logException(ex);
                            new ErrorReporter(activity).logException("LoadMarketWatch - Exception in Splitting-" + exchangeScrips.get(selectedIndex2).getSeries() + " mwname " + exchangeScrips.get(selectedIndex2).getSymbol(), "Error", ex, "MarketWatchFragment");
                        }
                        try {
                            QuoteHolder holder = new QuoteHolder();
                            IScrip contract = ScripRepository.getInstance().getScrip(activity, splitExchange1, splitScripCode);
                            if (contract != null) {
                                String search = Exchanges.getExchangeShort(contract.getExchange().getValue()) + "_" + contract.getQuantity();
                                if (exchangeNameMap.containsKey(search)) {
                                    String retrieve = exchangeNameMap.get(search);
                                    if (AppState.getInstance().primaryTag.equalsIgnoreCase(retrieve)) {
                                        holder.mode = 1;
                                    } else if (AppState.getInstance().secondaryTag.equalsIgnoreCase(retrieve)) {
                                        holder.mode = 2;
                                    }
                                }
                                String symbolName = contract.getDisplayName(activity);
                                // Without a display name, the name falls back to the scrip code,
                                // looked up as a display symbol. RN and RM codes are only
                                // formatted, not looked up. If the lookup comes back empty, the
                                // formatted code is used.
                                if (symbolName.isEmpty()) {
                                    symbolName = contract.getScripCode();
                                    String defaultName = symbolName;
                                    if (splitExchange1 == Exchanges.getExchangeNumber("NC") || splitExchange1 == Exchanges.getExchangeNumber("BC")) {
                                        symbolName = ScripRepository.getInstance().getDisplaySymbol(activity, symbolName);
                                    } else {
                                        defaultName = AppHelper2.getInstance().formatSymbol(defaultName);
                                        if (splitExchange1 == Exchanges.getExchangeNumber("RN") ||
                                                splitExchange1 == Exchanges.getExchangeNumber("RM")) {
                                            symbolName = defaultName;
                                        } else {
                                            symbolName = ScripRepository.getInstance().getDisplaySymbol(activity, defaultName);
                                        }
                                    }
                                    if (symbolName.isEmpty()) {
                                        symbolName = AppHelper2.getInstance().formatSymbol(defaultName);
                                    }
                                }
                                // For these two exchanges the contract is cast to
                                // DerivativesScripInfo, and its underlying symbol, expiry label,
                                // lot size and sequence number are copied from the stored scrip
                                // info.
                                if (splitExchange1 == Exchanges.getExchangeNumber("MCX") ||
                                        splitExchange1 == Exchanges.getExchangeNumber("NCDEX")) {
                                    DerivativesScripInfo cc = (DerivativesScripInfo) ScripRepository.getInstance().getScripInfo(activity, splitExchange1, contract.getScripCode());
                                    DerivativesScripInfo defsc = (DerivativesScripInfo) contract;
                                    defsc.setUnderlyingSymbol(cc.getUnderlyingSymbol());
                                    defsc.setExpiryLabel(cc.getExpiryLabel());
                                    defsc.setLotSize(cc.getLotSize());
                                    defsc.setSequenceNumber(cc.getSequenceNumber());
                                }
                                contract.setToken(symbolName);
                                holder.scrip = contract;
                                holder.quote = new MarketData();
                                scrips.add(holder);
                            } else {
                                LogHelper.logInfo("abc", "contarct not found splitExchange " + splitExchange1 + " splitScripCode " + splitScripCode);
                                // A contract not found in the repository is dropped from scrips.
                                // The flag is set once, however many are dropped.
                                if (updateCustomMarketwatch == false) {
                                    updateCustomMarketwatch = true;
                                    LogHelper.logError(logTag, "Few Contracts Expired");
                                }
                            }
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                            LogHelper.logError(logTag, " No scrip code returned from server. Hence, exception in splitting " + ex);
                            new ErrorReporter(activity).logException("LoadMarketWatch - processing splited codes -" + exchangeScrips.get(selectedIndex2).getSeries(), "Error", ex, "MarketWatchFragment");
                        }
                    }

                    // When any contract was dropped, the remaining list is rebuilt into scrip
                    // params and posted, so the stored list matches what is shown.
                    if (updateCustomMarketwatch) {
                        MarketWatchPostTask task0 = new MarketWatchPostTask(activity, 27);
                        String updatedScrips = buildScripParams(-1, scrips, true);
                        LogHelper.logError(logTag, "scrips to be updated " + updatedScrips);
                        task0.buildScripListParams(listName, (short) 5, updatedScrips, (short) scrips.size());
                        task0.runRequest("https://mobile.brokerage.example/mobileapi/service/watchlist/createUpdateMarketWatch");
                    }

                    ArrayList<ScripLimit> scripLimits = SharedPrefs.getInstance(getContext()).getMarketWatchList();
                    if (scripLimits != null && scripLimits.size() > 0) {
                        // Only the custom watch slice of the saved lists is searched, and the
                        // first name matching case-insensitively is updated. Its count becomes the
                        // new size, and an empty list also has its series cleared.
                        for (int j = SharedPrefs.customWatchStart, s = j + SharedPrefs.customWatchCount; j < s; j++) {
                            if (listName.equalsIgnoreCase(scripLimits.get(j).getSymbol())) {
                                if (scrips.size() == 0) {
                                    scripLimits.get(j).setSeries("");
                                }
                                scripLimits.get(j).setCount(scrips.size());
                                SharedPrefs.getInstance(getContext()).saveMarketWatchList(scripLimits);
                                break;
                            }
                        }
                    }
                    resetScrips();
                }
            } else {
                scrips.clear();
            }
        }
        feedLength = truncateFlagString(columnBits.toString());
        bindListAdapter();
        updateFeedKey();
    }

    /**
     * Wires the views together. rootView holds the view where the current gesture started; only
     * that view's events are forwarded to the partner list, so forwarded events do not echo back.
     * footerView keeps the view touched last, and clicks and scroll syncing act only on that view.
     */
    void setupListeners(View v) {
        fixedListView.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MarketWatchFragment.this.rootView == null) {
                    MarketWatchFragment.this.rootView = view;
                }
                if (view == MarketWatchFragment.this.rootView) {
                    feedDataListView.dispatchTouchEvent(event);
                    // Once the gesture ends, the next touch may start on either list.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        footerView = view;
                        MarketWatchFragment.this.rootView = null;
                    }
                }
                return false;
            }
        });

        fixedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == footerView) {
                    showScripMenu(position);
                }
            }
        });

        fixedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                // If a refresh cycle is open and the list is already at the top, it is closed as
                // if scrolling had stopped.
                if (isRefreshing && first == 0) {
                    onScrollStateChanged(view, SCROLL_STATE_IDLE);
                }
                anchorIndex = first;
                // The AbsListView callback passes the first visible position, then the number of
                // visible rows, then the total. visibleCount is therefore a count, not a position.
                visibleCount = last;
                refreshSortKey();
                // Only the list the user drives copies its offset to the other; the other list's
                // own onScroll then skips, which stops a feedback loop. Pull-to-refresh is allowed
                // only at the top row.
                if (view == footerView && view.getChildAt(0) != null) {
                    if (first == 0) {
                        ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                    feedDataListView.setSelectionFromTop(first, view.getChildAt(0).getTop());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling marks a refresh cycle as open. When scrolling stops, the fetch flag is
                // cleared, the sort key is rebuilt for the new rows, and in manual mode a refresh
                // is requested.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isRefreshing) {
                        MarketWatchFetchTask.isFetching = false;
                        isRefreshing = false;
                        refreshSortKey();
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            requestRefresh();
                        }
                    }
                } else {
                    isRefreshing = true;
                }
                // The floating menu hides while scrolling away from the top and reappears when
                // idle or at the top.
                if (scrollState != SCROLL_STATE_IDLE && anchorIndex != 0) {
                    fabMenu.hideMenuButton(true);
                } else {
                    fabMenu.showMenuButton(true);
                }
            }
        });

        Activity _ac = getActivity();
        feedDataListView.setOnTouchListener(new SwipeListener(_ac) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MarketWatchFragment.this.rootView == null) {
                    MarketWatchFragment.this.rootView = view;
                    footerView = view;
                }
                if (view == MarketWatchFragment.this.rootView) {
                    fixedListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        footerView = view;
                        MarketWatchFragment.this.rootView = null;
                    }
                }
                return false;
            }
        });

        feedDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == footerView) {
                    showScripMenu(position);
                }
            }
        });

        feedDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                // Unlike the fixed list, this list updates anchorIndex and visibleCount only when
                // it is the view being driven.
                if (view == footerView && view.getChildAt(0) != null) {
                    if (first == 0) {
                        ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                    fixedListView.setSelectionFromTop(first, view.getChildAt(0).getTop());
                    anchorIndex = first;
                    visibleCount = last;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isRefreshing) {
                        MarketWatchFetchTask.isFetching = false;
                        isRefreshing = false;
                        refreshSortKey();
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            requestRefresh();
                        }
                    }
                } else {
                    isRefreshing = true;
                }
                if (scrollState != SCROLL_STATE_IDLE && anchorIndex != 0) {
                    fabMenu.hideMenuButton(true);
                } else {
                    fabMenu.showMenuButton(true);
                }
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (rootView == null) {
                    rootView = view;
                    footerView = view;
                }
                if (view == rootView) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        footerView = view;
                        rootView = null;
                    }
                }
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScripMenu(position);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                if (view == footerView) {
                    if (view.getChildAt(0) != null) {
                        ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    }
                    anchorIndex = first;
                    visibleCount = last;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state is handled only for the grid the user touched last.
                if (view == footerView) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        isRefreshing = false;
                        MarketWatchFetchTask.isFetching = false;
                        refreshSortKey();
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            requestRefresh();
                        }
                    } else {
                        isRefreshing = true;
                    }
                    if (scrollState != SCROLL_STATE_IDLE && anchorIndex != 0) {
                        fabMenu.hideMenuButton(true);
                    } else {
                        fabMenu.showMenuButton(true);
                    }
                }
            }
        });

        cardAdapter.setCardActionListener(new CardActionListener() {
            @Override
            public void onItemClicked(int position) {
                showScripMenu(position);
            }

            @Override
            public void onScrolledTo(int position) {
                recyclerView.u1(position);
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (rootView == null) {
                    rootView = view;
                    footerView = view;
                }
                if (view == rootView) {
                    if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                        footerView = view;
                        rootView = null;
                    }
                }
                return false;
            }
        });

        final LinearLayoutManager mgr = ((LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isRefreshing = false;
                            MarketWatchFetchTask.isFetching = false;
                            refreshSortKey();
                            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                                requestRefresh();
                            }
                        } else {
                            isRefreshing = true;
                        }

                        if (newState != RecyclerView.SCROLL_STATE_IDLE && anchorIndex != 0) {
                            fabMenu.hideMenuButton(true);
                        } else {
                            fabMenu.showMenuButton(true);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Position updates come only from the RecyclerView the user touched last.
                        if (recyclerView == footerView) {
                            anchorIndex = mgr.b2();
                            visibleCount = mgr.K();
                        }
                    }
                }
        );
    }

    /**
     * Any running refresh task is stopped before the runnable runs once, synchronously, on the
     * calling thread.
     */
    public void requestRefresh() {
        stopRefreshTask();
        adaptersAttached = true;
        refreshRunnable.run();
    }

    public void openScanner() {
        Intent i = new Intent(getContext(), ScannerActivity.class);
        i.putExtra("LOADMARKETWATCH", true);
        i.putExtra("MARKETWATCH", listName);
        getActivity().startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle bn) {
        super.onActivityCreated(bn);
        getActivity().setTitle("Market Watch");
        ((BaseActivity) getActivity()).pageProperties.put(MarketWatchFragment.class.getName(), "Market Watch");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When this request returns with data, headers are reloaded from preferences and the
        // current tab is rebuilt with refreshing stopped.
        if (requestCode == 0x313 && data != null) {
            headerJson = SharedPrefs.getInstance(getActivity()).getHeaderJson(getActivity());
            stopRefreshTask();
            loadTab(selectedIndex2);
        }
    }

}
