package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed.FeedMerger;
import app.feed.MarketWatchUpdateListener;
import app.service.AppHelper2;
import app.master2.ScripRepository;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import app.sort2.SortFragment;
import sort.SortFragmentListener;
import app.sorting.OrderSortTask;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang.ArrayUtils;

public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.ScrollListener,
        MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, MainActivity.BackHandler,
        View.OnClickListener, SortFragmentListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener,
        MarketWatchUpdateListener {

    static LinearLayout headerContainer;
    private View footerView;
    private byte highLowSortOrder;
    private LinearLayout cardViewLayout;
    private byte sortColumn;
    private byte changeSortFlag;
    ViewType viewType;
    private byte lastSortOrder;
    private LinearLayout contentLayout;
    private FrameLayout overlayLayout;
    private byte openCloseSortOrder;
    private TextView emptyTitleView;
    private byte priceMode;
    private ListView feedDataListView;
    private ListView fixedListView;
    private LinearLayout actionLayout;
    private LinearLayout footerLayout;
    private boolean skipSortLog;
    private GridView gridView;
    private OrderSortTask sortTask;
    private TextView titleView;
    private TextView headerLabel1;
    private TextView headerLabel2;
    private TextView subtitleView;
    private TextView headerLabel6;
    private ListPopupWindow listPopupWindow;
    private TextView headerLabel7;
    private ImageView headerIcon;
    private DropdownAdapter dropdownAdapter;
    private TextView headerLabel8;
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private ImageView filterIcon;
    private TextView exchangeLabel;
    private TextView emptyStateView;
    private TextView countLabel;
    private LinearLayout headerLayout;
    public boolean dataLoaded;
    private Drawable arrowDrawableNormal;
    private Drawable arrowDrawableActive;
    private Drawable arrowDrawableOther;
    private boolean adaptersAttached;
    AppCompatActivity activity;
    private FloatingActionMenu fabMenu;
    public RecyclerView recyclerView;
    private String listName;
    private int downColor;
    private String exchangeCode;
    public boolean isRefreshing;
    private SyncHorizontalScrollView headerScrollView;
    public boolean headersLoaded;
    private SyncHorizontalScrollView bodyScroll;
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    /**
     * -1 is the sentinel for "not set"; for visibleCount it means all scrips.
     */
    private int feedIndex = -1;
    private int anchorIndex = -1;
    private int visibleCount = -1;
    int selectedIndex = 0;
    /**
     * One character per column flag; it is parsed into the list-view feed mask, and its trimmed
     * length gives the feed length.
     */
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    private String feedBaseUrl = "";
    private String sortKey = "";
    private byte feedLength = 0;
    private String tag = getClass().getSimpleName();
    /**
     * -2 and -3 select local sorts in sortByHeader; any other id is sent to the server.
     */
    private short sortHeaderId = -1;
    private byte pendingSort = -1;
    public boolean isCardLongPressed = false;
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;

    public void loadWatchList(final Activity context, String watchListName, final int sortMode, String listCode, final boolean fetchData) {

        if (context == null)
            return;

        // Offline, only the headers are loaded and no fetch is attempted.
        if (!NetworkUtils.isNetworkConnected(context)) {
            loadHeaders();
            TradeDialogs.showNoNetworkAlert(context);
            dismissProgressDialog();
            return;
        }

        final MarketWatchPostTask fetchTask = new MarketWatchPostTask(MarketWatchFragment.this.activity, 11);

        // Card and grid views use fixed feed bits, the list view its own column bits
        String feedBits;
        long feedMask;
        int feedLen;
        if (viewType == ViewType.CARDVIEW) {
            AppHelper2.getInstance();
            if (AppHelper2.isNewFeedEnabled) {
                feedBits = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_GRID);
            } else {
                feedBits = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_GRID_OLD);
            }
            feedMask = ByteConverter.parseBinary(feedBits);
            feedLen = feedBits.length();

        } else if (viewType == ViewType.GRIDVIEW) {
            AppHelper2.getInstance();
            if (AppHelper2.isNewFeedEnabled) {
                feedBits = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_CARD);
            } else {
                feedBits = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_CARD_OLD);
            }
            feedMask = ByteConverter.parseBinary(feedBits);
            feedLen = feedBits.length();

        } else {

            // In list view the length is also kept in feedLength so that updateFeedKey can rebuild
            // the URL with it later.
            feedLen = truncateFlagString(columnBits.toString());
            feedLength = (byte) feedLen;
            feedMask = ByteConverter.parseBinary(columnBits.toString());
        }

        // With manual refresh there is no periodic update, so the feed URL and selection are
        // rebuilt here before fetching.
        if (UserSession.refreshInterval == TimeInterval.MANUAL.getValue()) {
            updateFeedKey();
            resetSelectionState();
        }

        // The local list is shown right away, before the server reply arrives.
        if (fetchData) {
            loadExchange("0");
            applySortingIndicators();
            refreshScripDetails();

            // Only sortMode 256 applies the saved sort; any other value reverses scrips in place,
            // so each call flips the order again.
            if (sortMode == 256) {
                applySavedSort(true, true);
            } else {
                Collections.reverse(scrips);
            }

            updateEmptyState();
            notifyAdaptersChanged(false, false);
        }

        fetchTask.feedKeyParams(watchListName, feedMask, feedLen, sortMode, feedIndex);

        fetchTask.executeTask("https://api.example/mobile/service/watchlist/retrieveCustomWatchNew");
        fetchTask.setMarketWatchPostListener(new MarketWatchPostTask.MarketWatchPostListener() {

            @Override
            public void onError(String errorType) {

                // The reply can arrive after the fragment has been detached, when activity and
                // resources are no longer available.
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                enableListViews();

                if (getActivity() != null && isAdded()) {
                    // Only these two error types show a dialog; any other error just closes the
                    // progress dialog and re-enables the lists.
                    if (errorType.equals("session_expired")) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errorType.equals("aes_expired")) {
                        new TradeDialogs(getActivity()).showAesKeyExpired(getActivity());
                    }
                }
            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> marketData, List<MarketData> custom, String loadedListName) {
                if (!isAdded()) {
                    return;
                }

                // A reply for a list other than the one now shown is dropped, but the lists are
                // still re-enabled and the progress dialog closed.
                if (loadedListName.equals(listName)) {

                    // Only the first element of marketData is used; it replaces the entry at
                    // selectedIndex. Nothing changes when either list is empty.
                    if (exchangeScrips != null && exchangeScrips.size() > 0 && marketData.size() > 0) {
                        exchangeScrips.set(selectedIndex, marketData.get(0));
                        // The stored watchlist is the EQ_DER, CUSTOM and COMM lists combined.
                        // Every entry whose name matches the updated scrip (ignoring case) is
                        // replaced before the combined list is saved.
                        ArrayList<ScripLimit> watchList = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                        watchList.addAll(AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity()));
                        watchList.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                        for (int i = 0; i < watchList.size(); i++) {
                            if (exchangeScrips.get(selectedIndex).getName().equalsIgnoreCase(watchList.get(i).getName())) {
                                watchList.set(i, marketData.get(0));
                            }

                        }
                        SharedPrefs.getInstance(getContext()).saveWatchList(watchList);

                        loadExchange("0");
                        applySortingIndicators();

                        refreshScripDetails();

                        if (sortMode == 256) {
                            applySavedSort(true, true);
                        } else {
                            Collections.reverse(scrips);
                        }
                        // Feed fields are copied only after the sort or reversal has fixed the
                        // order of scrips. A user-saved order is applied last and takes
                        // precedence.
                        FeedMerger merger = new FeedMerger();
                        merger.copyFeedFields(custom, scrips);
                        if (SharedPrefs.getInstance(getContext()).hasSavedOrder(listName)) {
                            applySavedOrder();
                        }
                        updateEmptyState();
                        notifyAdaptersChanged(false, false);
                    }

                }

                enableListViews();
                dismissProgressDialog();

            }

            @Override
            public void onCreated(String name, short ID, String param, int position) {

            }

            @Override
            public void onRenamed(int flag, short ID, String toastMessage) {

            }

            @Override
            public void onListLoaded(ArrayList<ScripLimit> exchangeScrips1, String listName1) {

            }

        });
    }

    /**
     * Moves the window back to the top and clamps visibleCount to the list size; -1 is left
     * unchanged. On an empty list sortKey keeps its old value.
     */
    public void resetScrips() {
        try {
            anchorIndex = 0;
            if (scrips != null && scrips.size() <= visibleCount) {
                visibleCount = scrips.size();
            }

            if (scrips != null && scrips.size() == 0) {
                return;
            }

            sortKey = buildScripParams(visibleCount, scrips, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(activity);
            errorReporter.logException("resetScrips", "Error", ex, "MarketWatchFragment");

        }
    }

    /**
     * Every header arrow is reset to the normal drawable; only emptyStateView can show the active
     * one.
     */
    public void updateSortArrows(boolean productIsActive) {
        if (getContext() == null) {
            return;
        }
        if (productIsActive == true) {

            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
        } else {
            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
        }

        headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);

        headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
        headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
        headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
        headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
    }

    /**
     * listCode must be numeric, or parseInt throws. Scrips are appended to the existing list, each
     * with an empty MarketData until the feed fills it. Headers are reloaded only on the first
     * call.
     */
    public void loadScripsForExchange(String listCode, String nseFoScrips) {

        int exchangeNumber = Integer.parseInt(listCode);
        LogHelper.logError(tag, "exchange111111 " + listCode + " scrips " + nseFoScrips + " value  ex " + exchangeNumber);
        ArrayList scripList = ScripRepository.getInstance().getScripsForExchange(activity, exchangeNumber, nseFoScrips);
        if (scripList != null) {

            for (IScrip UnderLyingscrip : (ArrayList<IScrip>) scripList) {
                QuoteHolder objQuoteHolders = new QuoteHolder();

                objQuoteHolders.scrip = UnderLyingscrip;
                objQuoteHolders.quote = new MarketData();
                scrips.add(objQuoteHolders);
            }
        }

        loadExchange(listCode);
        refreshScripDetails();
        applySavedSort(false, true);

        if (adaptersAttached) {
            notifyAdaptersChanged(true, false);
        }
        if (!headersLoaded) {
            reloadData();
            headersLoaded = true;
        }

        dismissProgressDialog();

    }

    public void sortByHeader(View riseFallView) {

        // A null view means the sort was triggered from code, so the default-sort flag is left
        // alone and the analytics label is empty.
        if (riseFallView != null) {
            SortFragment.defaultSort = false;
        }
        String headerLabel = riseFallView != null ? ((CustomTextView) riseFallView).getText().toString() : "";
        if (!skipSortLog)
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Sort", "Header|" + headerLabel, listName, viewType.getValue()));

        // Reset any existing sort task
        if (sortTask != null) {
            sortTask.dismissProgressDialog();
        }

        // Create and configure new sort task
        sortTask = new OrderSortTask(activity, pendingSort);
        sortTask.showProgressDialog();
        short headerPosition = sortHeaderId;

        // -2 and -3 are sorted on the device by scrip name and by exchange; every other header id
        // is sent to the server. pendingSort 0 picks the first comparator of each pair.
        if (headerPosition == -2) {

            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
            if (pendingSort == 0) {
                Collections.sort(scrips, sortTask.scripNameDescComparator);
            } else {
                Collections.sort(scrips, sortTask.scripNameAscComparator);

            }
            fixedListView.setSelectionAfterHeaderView();
            feedDataListView.setSelectionAfterHeaderView();
            anchorIndex = 0;
            sortKey = buildScripParams(visibleCount, scrips, false);
            OrderSortTask.debugEnabled = false;
            MarketWatchFetchTask.isFetching = false;

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    sortTask.dismissProgressDialog();
                }
            }

            // A user-saved order is applied after the refresh, so it overrides the order just
            // sorted.
            requestRefresh();
            if (SharedPrefs.getInstance(getContext()).hasSavedOrder(listName)) {
                applySavedOrder();
            }

        } else if (headerPosition == -3) {
            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
            if (pendingSort == 0) {
                Collections.sort(scrips, sortTask.exchangeAscComparator);
            } else {
                Collections.sort(scrips, sortTask.exchangeDescComparator);

            }
            anchorIndex = 0;
            sortKey = buildScripParams(visibleCount, scrips, false);
            OrderSortTask.debugEnabled = false;
            MarketWatchFetchTask.isFetching = false;

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    sortTask.dismissProgressDialog();
                }
            }

            requestRefresh();
            if (SharedPrefs.getInstance(getContext()).hasSavedOrder(listName)) {
                applySavedOrder();
            }

        } else {
            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
            // Handle server-side sorting case
            byte[] codeBytes = null;
            // Each scrip is sent as the number formed by joining its exchange value and scrip
            // code. For example, exchange value 1 and code 2885 give 12885. When the number does
            // not fit in an int, it is encoded as a long instead, so entries in the array can use
            // different encodings.
            for (int j = 0; j < scrips.size(); j++) {
                try {
                    codeBytes = ArrayUtils.addAll(codeBytes,
                            ByteConverter.encodeInt(Integer.parseInt("" + scrips.get(j).scrip.getExchange().getValue() + scrips.get(j).scrip.getScripCode())));
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                    codeBytes = ArrayUtils.addAll(codeBytes,
                            ByteConverter.encodeLong(Long.parseLong("" + scrips.get(j).scrip.getExchange().getValue() + scrips.get(j).scrip.getScripCode())));
                }
            }

            // Add count prefix to the code bytes
            byte[] countBytes = ByteConverter.encodeShort((short) scrips.size());
            // The count goes in front of the codes and is cast to short, so it can only represent
            // up to 32767 scrips.
            codeBytes = ArrayUtils.addAll(countBytes, codeBytes);

            // Build request with bit flags for sorting
            String bitString = FeedBit.getBitValue(FeedBit.SORTING_MARKETWATCH);
            long feedKey = ByteConverter.parseBinary(bitString);
            sortTask.buildRequest(feedKey, bitString.length(), sortHeaderId, (short) scrips.size(), codeBytes);

            // Execute sort request
            sortTask.startSort("https://api.example/mobile/service/feed/getSorting");
            sortTask.setListener(this);
        }
    }

    @Override
    public void onSortError(String errorMessage) {
        enableListViews();
        dismissProgressDialog();

        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (errorMessage.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorMessage.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showAesKeyExpired(getActivity());
        }
    }

    @Override
    public void closeFabMenu() {
        // menuOpen is cleared only when a menu exists.
        if (fabMenu != null) {
            fabMenu.close(true);
            MyApplication.getInstance().menuOpen = false;
        }
    }

    void resetViewState() {
        clearSortIcons();
        resetHeaderState();
    }

    @Override
    public void onFetchFailed() {
        enableListViews();
        dismissProgressDialog();
    }

    /**
     * The URL is the live feed base followed by feedKey, "/", feedLen, "/" and sortKey. For
     * example, key 5 with length 3 ends in "5/3/" and then sortKey. It must be rebuilt whenever
     * sortKey or the view type changes.
     */
    public void updateFeedKey() {

        String bitString;
        long feedKey;
        int feedLen;

        if (viewType == ViewType.GRIDVIEW) {
            AppHelper2.getInstance();
            if (AppHelper2.isNewFeedEnabled) {
                bitString = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_GRID);
            } else {
                bitString = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_GRID_OLD);
            }
            feedKey = ByteConverter.parseBinary(bitString);
            feedLen = bitString.length();

        } else if (viewType == ViewType.CARDVIEW) {
            AppHelper2.getInstance();
            if (AppHelper2.isNewFeedEnabled) {
                bitString = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_CARD);
            } else {
                bitString = FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_CARD_OLD);
            }
            feedKey = ByteConverter.parseBinary(bitString);
            feedLen = bitString.length();

        } else {
            // List view uses dynamic column bits
            feedLen = feedLength;
            feedKey = ByteConverter.parseBinary(columnBits.toString());
        }

        // Base URL assembly
        String base = ServiceUrls.getLiveFeedUrl();
        feedBaseUrl = base + feedKey + "/" + feedLen + "/" + sortKey;
    }

    /**
     * Adapters are notified before viewType changes. refreshSortKey and initData run before
     * updateFeedKey, so the URL picks up the card feed bits.
     */
    public void switchToCardView() {
        notifyAdaptersChanged(false, false);
        viewType = ViewType.CARDVIEW;

        recyclerView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        cardViewLayout.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        headerScrollView.setVisibility(View.GONE);
        bodyScroll.setVisibility(View.GONE);
        fixedListView.setVisibility(View.GONE);
        resetViewState();

        recyclerView.m1(0);
        isRefreshing = false;
        refreshSortKey();
        initData();
        updateFeedKey();

        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).save(viewType, "MarketWatchViewType");

    }

    @Override
    public void closeFilterDrawer() {
        try {
            // The overlay dim is cleared with fully transparent ARGB before the back press closes
            // the drawer.
            overlayLayout.setBackgroundColor(Color.parseColor("#00000000"));
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("closeFilterDrawer", "Error", ex, "CydeLixActivity");
        }
    }

    public void switchToListView() {
        notifyAdaptersChanged(false, false);
        viewType = ViewType.LISTVIEW;

        gridView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        cardViewLayout.setVisibility(View.GONE);
        // This only turns an INVISIBLE footer VISIBLE; a GONE footer stays hidden.
        if (footerLayout.getVisibility() != View.GONE) {
            footerLayout.setVisibility(View.VISIBLE);
        }
        footerView = null;
        resetViewState();

        emptyStateView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        headerScrollView.setVisibility(View.VISIBLE);
        bodyScroll.setVisibility(View.VISIBLE);
        fixedListView.setVisibility(View.VISIBLE);
        fixedListView.setSelectionAfterHeaderView();
        feedDataListView.setSelectionAfterHeaderView();

        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).save(viewType, "MarketWatchViewType");
    }

    /**
     * Managing and deleting scrips are allowed only when dataLoaded is set; deleting is also
     * refused on an empty list.
     */
    void showScripMenu(final QuoteHolder quoteHolder) {

        closeAppGuide();

        final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        TradeDialogs.showLongPressMenu(getActivity(), quoteHolder, viewType);
        tradeDialogs.setOptionActionListener(new TradeDialogs.OptionActionListener() {

            @Override
            public void onOptionAction(String actionType, QuoteHolder scrip) {
                isCardLongPressed = false;

                switch (actionType) {
                    case "editscrip":
                        if (dataLoaded) {
                            openManageScrips();
                        } else {
                            AppHelper2.getInstance().showToast(getActivity(), "You cannot manage scrips in predefined list", Toast.LENGTH_SHORT);
                        }
                        trackEvent("mkw_watch_long_press_manage_scrips");
                        break;
                    case "deletescrip":
                        if (dataLoaded) {
                            if (scrips.size() <= 0) {
                                AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.no_scrips_to_delete), Toast.LENGTH_LONG);
                                break;
                            }
                            openManageScrips();
                            break;
                        }
                        AppHelper2.getInstance().showToast(getActivity(), "You cannot Delete the Scrips in predefined list", Toast.LENGTH_SHORT);
                        break;
                    case "":
                        isCardLongPressed = false;
                        break;
                    case "columnsettings":
                        try {
                            Intent intent = new Intent(activity, EditColumnActivityNew.class);
                            String pass_name = listName;
                            // BIGTRADELIST is renamed per exchange for column settings; any other
                            // exchange keeps the plain name.
                            if (pass_name.equals("BIGTRADELIST")) {
                                if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NC"))) {
                                    pass_name = "NSE CASH-BIGTRADE";
                                } else if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NF"))) {
                                    pass_name = "NSE FO-BIGTRADE";
                                }
                            }
                            intent.putExtra("mwName", pass_name);
                            intent.putExtra("marketWatchHeaderModel", headerModels);
                            intent.putExtra("minCheckedCount", (byte) 2);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                        trackEvent("mkw_watch_long_press_column_settings");
                        break;
                    case "createshortcut":
                        addAppShortcut(scrip);
                        trackEvent("mkw_watch_long_press_create_shortcut");
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Builds the comma-separated scrip list for the feed URL from a window of `count` scrips
     * starting at anchorIndex. A visibleCount of -1, or one larger than the list, means every
     * scrip from index 0. Indices outside the list are skipped, so anchor 2 with count 3 on a
     * 4-item list yields only indices 2 and 3. As a side effect it overwrites the sortKey field
     * and rebuilds feedBaseUrl.
     */
    String buildScripParams(int visibleCount, ArrayList<QuoteHolder> scrips, boolean fetchAll) {
        int anchor;
        int count = visibleCount;

        if (count != -1 && count <= scrips.size()) {
            anchor = this.anchorIndex;
        } else {
            count = scrips.size();
            anchor = 0;
        }

        StringBuilder prefixBuilder = new StringBuilder();

        // Each entry is the exchange value followed directly by the scrip code, with no separator
        // between them.
        for (int i = 0; i < count; ++i) {
            int idx = anchor + i;
            if (idx > -1 && idx < scrips.size()) {
                if (i > 0) prefixBuilder.append(",");
                prefixBuilder.append(scrips.get(idx).scrip.getExchange().getValue());
                prefixBuilder.append(scrips.get(idx).scrip.getScripCode());
            }
        }

        String prefix = "";
        // Unless fetchAll is set, the fixed prefix always leads the list, even when no scrip
        // qualifies.
        if (fetchAll == false) {
            prefix = "1120000,21999901";
        }

        String param = prefix;
        if (prefixBuilder.length() == 0) {
            sortKey = param;
        } else {
            sortKey = prefix + "," + prefixBuilder.toString();
        }

        updateFeedKey();
        return sortKey;
    }

    /**
     * Replays the stored sort by setting the matching direction field and then clicking its
     * header, so the click handler does the sorting. Returns 1 when the stored order is recognised
     * and -1 when it cannot be applied. The direction fields must be set before the click.
     */
    public byte applySavedSort(boolean isEMPTYVIEW, boolean localSort) {
        String currentSortOrder = SharedPrefs.getInstance(getContext()).getSortOrder();

        LogHelper.logInfo("abc", "marketwatch sorting order " + currentSortOrder + " header info size " + headerModels.size());

        switch (currentSortOrder) {
            case "-2^d":
                if (localSort) {
                    priceMode = 0;
                    emptyStateView.performClick();
                }
                break;
            case "-2^a":
                // The ascending name order is applied only for the empty-view case; otherwise the
                // caller gets -1.
                if (!isEMPTYVIEW) {
                    return -1;
                }
                if (localSort) {
                    priceMode = 1;
                    emptyStateView.performClick();
                    emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
                }
                break;

            // Example: "1^d" matches the selected header at position 2, sets changeSortFlag to 0
            // and clicks headerLabel2. Only the "d" suffix maps to 0; any other suffix maps to 1.
            default:
                if (headerModels == null || headerModels.size() == 0) {
                    return -1;
                }
                // Stored as "<column index>^<a|d>"
                String[] splitItems = currentSortOrder.split("\\^");
                for (MarketWatchHeaderModel model : headerModels) {
                    // Only a selected header is matched. Positions other than 1, 2, 6, 7 and 8
                    // still return 1 without clicking anything.
                    if ((model.getPosition() == (Integer.parseInt(splitItems[0]) + 1)) && model.isSelected()) {
                        if (localSort) {

                            if (model.getPosition() == 1) {
                                lastSortOrder = splitItems[1].equals("d") ? (byte) 0 : (byte) 1;
                                headerLabel1.performClick();
                            } else if (model.getPosition() == 2) {
                                changeSortFlag = splitItems[1].equals("d") ? (byte) 0 : (byte) 1;
                                headerLabel2.performClick();
                            } else if (model.getPosition() == 6) {
                                highLowSortOrder = splitItems[1].equals("d") ? (byte) 0 : (byte) 1;
                                headerLabel6.performClick();
                            } else if (model.getPosition() == 7) {
                                openCloseSortOrder = splitItems[1].equals("d") ? (byte) 0 : (byte) 1;
                                headerLabel7.performClick();
                            } else if (model.getPosition() == 8) {
                                sortColumn = splitItems[1].equals("d") ? (byte) 0 : (byte) 1;
                                headerLabel8.performClick();
                            }
                        }
                        return 1;
                    }

                }
                return -1;
        }
        return 1;
    }
}
