package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.AppConfig;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.dialog.TradeDialogs;
import app.feed.MarketWatchUpdateListener;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.sort2.SortFragment;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import appguide.AppGuideManager;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import android.view.ViewGroup;
import com.github.clans.fab.FloatingActionButton;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;
import app.util.UserSession;
import app.codec.ByteConverter;
import app.trading.ServiceUrls;
import app.widget.WidgetUpdater;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import java.util.Collections;
import android.app.PendingIntent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideScreenUtils;
import java.util.Iterator;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import app.codec.SwipeListener;
import app.enums.ExchangeSegment;
import settings.StreamSettings;
import java.util.regex.Pattern;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentTransaction;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import app.dialog.AppState;
import app.model4.ExchangeVersion;
import app.feed.FeedMerger;
import app.tableheader.HeaderProvider;
import java.util.Arrays;
import java.util.Locale;
import android.view.Gravity;
import android.widget.BaseAdapter;
import app.sort2.SortListener;
import android.app.Activity;
import app.util.FeedBit;
import org.apache.commons.lang.ArrayUtils;
import android.widget.AbsListView;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatchOCR.ScannerActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchHelper;
import app.util.ErrorReporter;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import feedback.FeedbackUiState;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import app.codec.ShapeBuilder;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Implements the listener interfaces of the live-feed fetch, the server sort, the sort screen,
 * column editing, scrip search and the manage-scrips screen. Most flows therefore end in a
 * callback method of this class rather than in a return value, and the fragment passes itself to
 * those helpers.
 */
public class MarketWatchFragment extends Fragment
        implements SyncHorizontalScrollView.OnScrollHorizontalListener,
        MarketWatchFetchTask.FetchListener,
        OrderSortTask.SortListener,
        MainActivity.BackHandler,
        View.OnClickListener,
        SortListener,
        WatchlistAdder.AddCompleteListener,
        ManageScrips.ScripsListener,
        MarketWatchUpdateListener {

    /**
     * Static, so it is shared by every instance of the fragment. initViews points it at the header
     * row of the most recently inflated layout, and arrangeHeaderViews empties and refills it each
     * time the columns change.
     */
    static LinearLayout headerContainer;
    /**
     * Holds the list view a touch gesture began on. setupListeners sets it on the first event of a
     * gesture and clears it on up or cancel, so only that view forwards events to its twin.
     */
    private View rootView;
    private BroadcastReceiver lastViewReceiver;
    /**
     * Last view that finished a gesture. The item-click listeners act only when their parent
     * equals this view, which drops the duplicate click that a forwarded touch raises in the
     * paired list.
     */
    private View footerView;
    private LocalBroadcastManager localBroadcastManager;
    private Handler handler;
    private TextView titleView;
    /**
     * Direction flag of the 52-week high/low header (headerLabel8). toggleSortH flips it; after
     * the flip 0 means ascending with sort id 15 and saved "7^a", and 1 means descending with id
     * 14 and "7^d".
     */
    private byte sortColumn;
    /**
     * SystemClock.elapsedRealtime value of the last accepted widget pin tap; pinWidget ignores any
     * tap less than 1000 ms after it.
     */
    private long lastClickTime;
    private LinearLayout bidPriceColumnLayout;
    private LinearLayout columnLayout1;
    private LinearLayout askPriceColumnLayout;
    private LinearLayout columnLayout2;
    private LinearLayout addToWidgetLayout;
    private LinearLayout columnLayout3;
    private LinearLayout addScripButtonLayout;
    /**
     * Direction flag of the high/low header (headerLabel6). toggleSortD flips it; after the flip 0
     * gives id 13 and saved "5^a", and 1 gives id 12 and "5^d".
     */
    private byte highLowSortOrder;
    private LinearLayout columnLayout4;
    private LinearLayout changeViewLayout;
    /**
     * Direction flag of the open/close header (headerLabel7), flipped by toggleFirstColumnSort and
     * preset by onSortChanged and applySavedSort.
     */
    private byte openCloseSortOrder;
    private LinearLayout columnLayout5;
    /**
     * Current layout, LISTVIEW, GRIDVIEW or CARDVIEW. It decides which adapter
     * notifyAdaptersChanged refreshes, which feed bits updateFeedKey and loadWatchList send, and
     * which buttons buildFabMenu adds.
     */
    ViewType viewType;
    private LinearLayout columnLayout6;
    private TextView emptyStateView;
    /**
     * Direction flag of the last-price header (headerLabel1), flipped by toggleSortOrder. Callers
     * wanting a set order preset it to the opposite value before calling the toggle.
     */
    private byte lastSortOrder;
    private LinearLayout columnLayout7;
    private FrameLayout filterDrawerFrame;
    /**
     * Direction flag of the change header (headerLabel2), flipped by toggleChangeSort.
     */
    private byte changeSortFlag;
    private LinearLayout columnLayout8;
    private TextView emptyTitleView;
    /**
     * Direction flag of the scrip-name sort, flipped by toggleSecondColumnSort;
     * applySortingIndicators also sets it from the saved order.
     */
    private byte priceMode;
    private LinearLayout columnLayout9;
    private byte volumeSortOrder;
    private LinearLayout columnLayout10;
    private TextView emptyMessage;
    private ListView scrollableListView;
    private LinearLayout columnLayout11;
    private View overlayView;
    private ListView fixedListView;
    private LinearLayout columnLayout12;
    private TextView viewToggleLabel;
    private LinearLayout bottomLayout;
    private LinearLayout columnLayout13;
    private boolean isFabRotated;
    private GridView gridView;
    private OrderSortTask sortTask;
    private GridScripAdapter gridAdapter;
    /**
     * Grouping index passed to populateExchangeSpinner, read from the selectedTab argument: 0
     * lists equity/derivative lists first and 1 lists custom lists first.
     */
    private int selectedIndex;
    private TextView niftyLtpText;
    private TextView headerLabel1;
    private TextView niftyChangeText;
    private TextView headerLabel2;
    private TextView niftyPerChangeText;
    private TextView headerLabel3;
    private TextView sensexLtpText;
    private TextView headerLabel4;
    private TextView sensexChangeText;
    private TextView headerLabel5;
    private TextView sensexPerChangeText;
    private TextView headerLabel6;
    private ImageView niftyChangeIcon;
    private ListPopupWindow popupWindow;
    private TextView headerLabel7;
    private ImageView sensexChangeIcon;
    /**
     * Adapter behind popupWindow, built from exchangeNames; its selected position mirrors
     * selectedIndex2.
     */
    private DropdownAdapter dataHelper;
    private TextView headerLabel8;
    private LinearLayout editBar;
    private TextView headerLabel9;
    private LinearLayout bottomBar;
    private TextView headerLabel10;
    private LinearLayout footerLayout;
    private TextView headerLabel11;
    private ImageView refreshIcon;
    private TextView headerLabel12;
    /**
     * Display names kept index for index with exchangeScrips, with each BIGTRADELIST entry renamed
     * from its exchange code.
     */
    private ArrayList<String> exchangeNames;
    private TextView headerLabel13;
    private TextView headerLabel14;
    /**
     * Option-chain settings of the big-trade tab. The keys read here are IsAutoRefresh, Symbol,
     * StrikePrice and Expiry, and ScripRepository.loadScrips receives the whole object to build
     * the rows.
     */
    private JSONObject headerJson;
    private LinearLayout headerLayout;
    private CustomTextView derivativeLabel;
    private CustomSwipeRefresh swipeRefresh;
    private ListPopupWindow optionPopupWindow;
    /**
     * True while the open tab has exchange code "0". loadTab treats that as the user's own watch
     * list, which enables the add, manage and pin-related paths.
     */
    public boolean dataLoaded;
    private Drawable arrowDrawableNormal;
    /**
     * True while the open tab has exchange code 211; its rows are rebuilt from the saved series
     * like a custom list, but it gets no manage or add buttons.
     */
    public boolean isFiltered;
    private Drawable arrowDrawableActive;
    /**
     * True while the open tab has exchange code 62; its rows come from the option-chain settings
     * in headerJson through setupSymbolPicker.
     */
    public boolean isBigTradeMode;
    private Drawable arrowDrawableOther;
    /**
     * Set by requestRefresh and cleared by stopRefreshTask. reloadScrips, loadScripsForExchange
     * and arrangeColumns notify the adapters only while it is set.
     */
    private boolean adaptersAttached;
    AppCompatActivity activity;
    private FloatingActionMenu fabMenu;
    private ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    private int nseColor;
    public LinearLayout columnContainer;
    /**
     * Comma list of row tokens sent with the live-feed request, each token the exchange value
     * followed by the scrip code, after a fixed two-token prefix. buildScripParams and
     * onSortResult build it, and updateFeedKey appends it to feedBaseUrl.
     */
    private String sortKey;
    private int orangeColor;
    private String exchangeName;
    private int riseColor;
    /**
     * Blocks a second long-press menu. It is set when a menu opens and cleared only when that menu
     * reports an option action.
     */
    public boolean isCardLongPressed;
    private int flatColor;
    /**
     * While true, refreshRunnable skips fetching and checks again after a hundredth of the refresh
     * interval.
     */
    public boolean isHidden;
    private SyncHorizontalScrollView headerScrollView;
    private int highlightColor;
    /**
     * Whether initData has run for the current rows. reloadScrips and loadScripsForExchange call
     * reloadData only while it is false, and initData calls requestRefresh again while it is
     * false.
     */
    public boolean headersLoaded;
    private SyncHorizontalScrollView bodyScroll;
    private BroadcastReceiver defaultViewReceiver;
    /**
     * Column header models per market watch name, read from and saved to SharedPrefs by
     * loadHeaders; the "default" entry serves names that have no set of their own.
     */
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    /**
     * Header models of the open list. loadHeaders assigns positions from labels: 0 scrip name, 1
     * last price, 2 change, 3 bid, 4 ask, 5 quantity/turnover, 6 high/low, 7 open/close, 8 52-week
     * high/low, 12 company, 13 exchange.
     */
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    /**
     * Rows shown by every adapter. The name list and the data list both index this list, so any
     * reorder must be done on it and followed by an adapter notify to keep the two columns
     * aligned.
     */
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    /**
     * Market watch lists offered in the title popup. selectedIndex2 indexes it, and the entry's
     * exchange code and series decide how loadTab and loadExchange fill the rows.
     */
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public MarketWatchCardAdapter cardAdapter = null;
    /**
     * Column id for the next sort. -2 (scrip name) and -3 (exchange) are sorted locally, 256
     * stands for the saved or default order, and 3, 255 and 11 to 15 are sent to the server sort.
     */
    private int sortColumn2 = -1;
    private int feedIndex = -1;
    /**
     * First visible row; buildScripParams starts its token window here.
     */
    private int anchorIndex = -1;
    /**
     * Number of rows in the feed window, -1 meaning every row. loadTab, initData and loadExchange
     * cap it at 10, and resetScrips lowers it to the row count.
     */
    private int visibleCount = -1;
    /**
     * The visibleCount that the current sortKey was built from; refreshSortKey rebuilds sortKey
     * only when the two differ. loadTab also stores the capped window size here.
     */
    private int lastSortOrder2 = -1;
    /**
     * The anchorIndex that the current sortKey was built from, compared by refreshSortKey.
     */
    private int lastSortField = -1;
    int clickedId = 0;
    /**
     * One character per feed field, '1' where a shown column needs that field. arrangeHeaderViews
     * rewrites it from 36 zeros, truncateFlagString cuts it after the last '1', and the result is
     * parsed into the mask sent with feed and watch-list requests.
     */
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    private String watchlistName = "";
    private String selectedExchange = "";
    /**
     * Length of columnBits after the last truncateFlagString call; updateFeedKey sends it beside
     * the mask in the list view.
     */
    private byte feedLength = 0;
    private String logTag = getClass().getSimpleName();
    /**
     * Header id given to SortFragment as HEADER_ID so the sort screen opens on the current column;
     * -1 until a sort sets it.
     */
    private short sortHeaderId = -1;
    /**
     * Order for the next sort, 0 ascending and 1 descending, or -1 for no header sort.
     * OrderSortTask receives it, and applyHeaderModels re-sorts only when it is not -1.
     */
    private byte pendingSort = -1;
    /**
     * True while a list is being scrolled. The idle callbacks clear it and rebuild sortKey for the
     * rows now on screen.
     */
    public boolean isRefreshing = false;
    /**
     * Tag per row key "<exchange short name>_<scrip code>", filled from saved JSON by
     * restoreSavedSortMap. loadExchange compares the values with AppState's primaryTag and
     * secondaryTag to set a row's mode to 1 or 2.
     */
    private final HashMap<String, String> exchangeNameMap = new HashMap<>();

    // Polls for fresh data while the Market Watch screen is in front; retries sooner while a request is running or the screen is hidden
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only one feed request runs at a time. While one is in flight the else branch checks
            // again after a tenth of the interval, for example after 500 ms when autoRefreshMode
            // is 5000.
            if (!MarketWatchFetchTask.isFetching) {
                // With no list name there is nothing to poll; the run then reposts only while the
                // fragment is hidden, so polling stays stopped until requestRefresh runs again.
                if (!listName.equals("")) {
                    if (!isHidden && activity != null) {
                        // Fetches only while MainActivity's title reads "Market Watch". On another
                        // page it checks again after a hundredth of the interval, 50 ms for an
                        // interval of 5000.
                        if (((MainActivity) activity).currentTitle.equals("Market Watch")) {
                            // Set before refreshData so overlapping runs do not fetch; refreshData
                            // clears it again when sortKey is empty.
                            MarketWatchFetchTask.isFetching = true;
                            refreshData();
                            // In manual mode nothing is reposted, so each requestRefresh call
                            // yields at most one fetch.
                            if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                                handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode);
                            }
                            return;
                        }
                        if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                            handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 100);
                        }
                        return;
                    }
                }
                if (isHidden && UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 100);
                }
            } else if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 10);
            }
        }
    };
    float downX = 0.0F;
    float downY = 0.0F;
    float upX = 0.0F;
    float upY = 0.0F;

    /**
     * Fills the big-trade tab. The popup, its adapter and both listeners are built only on the
     * first call; later calls reuse them, so the adapter and the module value captured in the
     * listeners stay those of the first call.
     */
    private void setupSymbolPicker(int module) {
        try {
            if (optionPopupWindow == null) {
                optionPopupWindow = new ListPopupWindow(getActivity());

                List<String> dataList = OptionChainManager.getInstance().getIndexSymbols();
                DropdownAdapter adapter = new DropdownAdapter(getActivity(), dataList);
                // The label first shows the first symbol of the list; the steps after the setup
                // block overwrite it with headerJson's Symbol.
                derivativeLabel.setText(dataList.get(0));
                derivativeLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionPopupWindow.setAdapter(adapter);
                        optionPopupWindow.setAnchorView(derivativeLabel);
                        optionPopupWindow.setContentWidth(300);

                        // The symbol now shown is looked up by its text and both marked and
                        // scrolled to in the popup.
                        int pos = adapter.positionOf(derivativeLabel.getText().toString());
                        adapter.setSelectedPosition(pos);
                        optionPopupWindow.setSelection(pos);

                        optionPopupWindow.setModal(true);
                        optionPopupWindow.show();
                    }
                });

                optionPopupWindow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        try {
                            // Picking the symbol already selected only closes the popup. A new
                            // pick rebuilds headerJson for that symbol, empties the rows and
                            // reruns loadTab, which calls back into this method with the new
                            // settings.
                            if (adapter.getSelectedPosition() != position) {
                                String selected = (String) parent.getItemAtPosition(position);
                                derivativeLabel.setText(selected);
                                adapter.setSelectedPosition(position);
                                String instrumentName = OptionChainManager.getInstance().buildOptionChainJson(getActivity(), selected);
                                headerJson = new JSONObject(instrumentName);
                                resetOptionChain();
                                loadTab(module);

                            }

                            optionPopupWindow.dismiss();
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }
                });
            }
            // Runs on every call: OptionChainManager adjusts the saved expiry before the keys
            // below are read. A missing key makes getString throw, and the catch then logs it with
            // nothing loaded.
            headerJson = OptionChainManager.getInstance().fixExpiryDate(getActivity(), headerJson);
            boolean isStrikePriceAvailable = headerJson.getBoolean("IsAutoRefresh");
            String symbolName = headerJson.getString("Symbol");
            derivativeLabel.setText(symbolName);
            // The saved strike is highlighted at once; the live lookup below may move the
            // highlight.
            listAdapter2.setAtmHighlight(true, Float.parseFloat(headerJson.getString("StrikePrice")));
            // With IsAutoRefresh true the at-the-money strike is fetched first and the rows load
            // in the callback; otherwise the rows load straight from the saved settings.
            if (isStrikePriceAvailable) {
                LogHelper.logInfo("abc", "is auto refresh true");
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    // The expiry text, in dd-MMM-yyyy form, is turned into seconds for the lookup;
                    // the variable keeps the name strikePrice though it holds that time.
                    long strikePrice = AppHelper2.getInstance().parseDateToSeconds(headerJson.getString("Expiry"), "dd-MMM-yyyy");

                    OptionChainManager.getInstance().findAtmStrike(getActivity(), strikePrice, symbolName, new OptionChainManager.AtmListener() {
                        @Override
                        public void onAtmResult(String atmStrike) {
                            try {
                                LogHelper.logInfo("abc", "onspot value " + atmStrike);
                                // An empty answer keeps the saved strike and its highlight, and
                                // the rows still reload.
                                if (!TextUtils.isEmpty(atmStrike)) {
                                    headerJson.put("StrikePrice", atmStrike);
                                    listAdapter2.setAtmHighlight(true, Float.parseFloat(atmStrike));
                                }
                                reloadScrips();

                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        }
                    });
                } else {
                    // Offline nothing is reloaded, so after a symbol change the list stays as
                    // resetOptionChain left it, empty.
                    TradeDialogs.showNoNetworkAlert(getActivity());

                }
            } else {
                reloadScrips();
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Rebuilds the big-trade rows from headerJson, each with an empty quote, then runs the usual
     * post-load steps: names, quote formats, sortKey, neutral arrows, adapter notify, a first-time
     * initData and a fresh poll.
     */
    private void reloadScrips() {

        scrips.clear();
        ArrayList<IScrip> scripsList = ScripRepository.getInstance().loadScrips(getActivity(), headerJson);
        if (scripsList != null) {
            for (IScrip s : scripsList) {
                QuoteHolder h = new QuoteHolder();
                h.scrip = s;
                h.quote = new MarketData();
                scrips.add(h);
            }
        }
        updateEmptyState();
        // On this tab dataLoaded and isFiltered are both false, so loadExchange only sets names
        // and tags on the rows just built; its argument is only written to the log.
        loadExchange("ezy");
        refreshScripDetails();
        resetScrips();
        updateSortArrows(false);

        if (adaptersAttached) {
            notifyAdaptersChanged(true, false);
        }

        // initData measures the visible window once per load; headersLoaded keeps later reloads
        // from repeating it.
        if (!headersLoaded) {
            reloadData();
            headersLoaded = true;
        }
        // Polling restarts only after rows and sortKey are in place, so the first request already
        // names these rows.
        requestRefresh();
        dismissProgressDialog();
    }

    /**
     * Asks the host, through a local broadcast with action footer_item_click, to open the
     * watch-list editor on the current entry; nothing is sent while the fragment is detached.
     */
    private void openEditWatchlist() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("tabToOpen", 0);
            bundle.putBoolean("isEditClicked", true);
            bundle.putInt("clickedId", clickedId);
            // selectedTab tells the editor which group to show: 1 for the user's own lists, 0 for
            // any other list.
            if (dataLoaded) {
                bundle.putInt("selectedTab", 1);
            } else {
                bundle.putInt("selectedTab", 0);
            }
            intent.putExtra("fromMarkwtWatchDetail", bundle);
            intent.setAction("footer_item_click");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Sorts by last price. The flip works from the current value: 0 becomes 1 and saves "0^d", 1
     * becomes 0 and saves "0^a". onSortChanged presets the flag to 1 for choice 0, so the flip
     * ends at 0 and the list sorts ascending.
     */
    private void toggleSortOrder(View view) {
        updateSortArrows(false);

        if (lastSortOrder == 0) {
            lastSortOrder = 1;
            headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("0^d");

        } else {
            lastSortOrder = 0;
            headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("0^a");
        }
        // Id 3 names the last-price column in the server sort; the saved index "0" leads back to
        // header position 1 in applySavedSort and applySortingIndicators.
        sortHeaderId = 3;
        sortColumn2 = 3;
        pendingSort = lastSortOrder;
        sortByHeader(view);
    }

    /**
     * Opens the sort screen on the current column and order, or shows a toast when there are no
     * rows to sort.
     */
    private void showSortOptions() {
        if (scrips.size() > 0) {
            SortFragment sortDialog = new SortFragment();
            sortDialog.setListener(this);
            Bundle bundle = new Bundle();
            // Under the default sort the screen opens on id -2 for exchange lists and on 256 for
            // custom or filtered lists, both ascending.
            if (SortFragment.defaultSort) {
                if (!dataLoaded && !isFiltered) {
                    sortHeaderId = -2;
                    pendingSort = 0;
                } else {
                    sortHeaderId = 256;
                    pendingSort = 0;
                }
            } else if ((!dataLoaded || !isFiltered) && pendingSort == -1) {
                sortHeaderId = -2;
                pendingSort = 0;
            }

            bundle.putInt("HEADER_ID", sortHeaderId);
            bundle.putInt("HEADER_ORDER", pendingSort);
            bundle.putString("MODULE", "MARKET_WATCH");
            bundle.putSerializable("VIEW_TYPE", viewType);
            // MW_TYPE is put only for custom or filtered lists, and its value is then true.
            if (dataLoaded) bundle.putBoolean("MW_TYPE", dataLoaded);
            else if (isFiltered) bundle.putBoolean("MW_TYPE", isFiltered);
            sortDialog.setArguments(bundle);
            showSortFragment(sortDialog);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_sort_data), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the one-off guide keyed addScripMW around the floating menu button. The tooltip is
     * placed only if the fragment is still added when the guide view is ready.
     */
    private void showAddScripGuide() {
        AppGuideManager.getInstance().showGuide(
                getActivity(),
                "addScripMW",
                fabMenu.getMenuIconView(),
                HighlightShape.CIRCLE,
                true,
                true,
                null,
                R.layout.appguide_view,
                new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View tooltipView) {
                        if (isAdded()) {
                            showAddScripTooltip(tooltipView);
                        }
                    }
                }
        );
    }

    /**
     * Shows the guide keyed actionScripMW around the first row of the name list, stretched across
     * the screen. Nothing shows while the list has no child yet.
     */
    private void showScripGuide() {
        View anchor = fixedListView.getChildAt(0);
        if (anchor != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The highlight is centred on the screen: on a 1080 px wide screen x is 540, the width
            // 1080 and the height that of the row.
            int x = displayMetrics.widthPixels / 2;
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int sourceY = location[1];
            int targetHeight = anchor.getHeight();
            int targetWidth = displayMetrics.widthPixels;
            int cornerRadius = 0;
            HighlightShape highlightShape = HighlightShape.ROUNDED_RECTANGLE;
            AppGuideManager.getInstance().showShapedGuide(
                    getActivity(),
                    "actionScripMW",
                    anchor,
                    x,
                    sourceY,
                    targetWidth,
                    targetHeight,
                    cornerRadius,
                    highlightShape,
                    true,
                    true,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View tooltipView) {
                            showShortcutTooltip(tooltipView);

                        }
                    }
            );
        }
    }

    private ListPopupWindow listPopupWindow;
    private LinearLayout containerLayout;
    private TextView columnHeaderView;
    private ImageView headerIcon;
    private String exchangeCode;
    private String listName;

    int selectedIndex2= 0;
    private String feedBaseUrl  ="";

    // Previous and current last prices of the two indices
    float dragOffsetX = 0f, scrollOffsetY = 0f, dragOffsetY = 0f, dragOffsetY2 = 0f;
    /**
     * Adds the mini buttons for the open tab to fabMenu. loadTab empties the menu first, so each
     * call yields one set. The date/time, indices and pin buttons are added every time; the others
     * depend on dataLoaded and viewType.
     */
    private void buildFabMenu() {
        // Nothing to build until the fragment is attached to an activity.
        if (getActivity() == null) return;
        ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // --- DATE / TIME TOGGLE ---
        final FloatingActionButton dateTimeBtn = new FloatingActionButton(getActivity());
        dateTimeBtn.setLayoutParams(buttonParams);
        dateTimeBtn.setImageResource(R.drawable.ic_calender_normalview);
        dateTimeBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        dateTimeBtn.setColorNormal(orangeColor);
        dateTimeBtn.setAlpha(0.8f);
        // Icon and label describe the action a tap performs: with the time hidden the button
        // offers "Show Date & Time".
        dateTimeBtn.setTag(Boolean.valueOf(SharedPrefs.getInstance(getActivity()).isDateTimeVisible()));
        if (!SharedPrefs.getInstance(getActivity()).isDateTimeVisible()) {
            dateTimeBtn.setImageResource(R.drawable.ic_mw_extra_info_gray);
            dateTimeBtn.setLabelText("Show Date & Time");
        } else {
            dateTimeBtn.setImageResource(R.drawable.ic_calendar_timerview);
            dateTimeBtn.setLabelText("Hide Date & Time");
        }
        fabMenu.addMenuButton(dateTimeBtn);
        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                boolean currentlyVisible = SharedPrefs.getInstance(getActivity()).isDateTimeVisible();
                if (currentlyVisible) {
                    SharedPrefs.getInstance(getActivity()).setDateTimeVisible(false);
                    dateTimeBtn.setTag(Integer.valueOf(0));
                    dateTimeBtn.setImageResource(R.drawable.ic_mw_extra_info_gray);
                    // The icon changes at once; the label follows one second later through a new
                    // handler.
                    new Handler().postDelayed(new Runnable() { @Override public void run() { dateTimeBtn.setLabelText("Show Date & Time"); } }, 1000L);
                } else {
                    SharedPrefs.getInstance(getActivity()).setDateTimeVisible(true);
                    dateTimeBtn.setTag(Integer.valueOf(1));
                    dateTimeBtn.setImageResource(R.drawable.ic_calendar_timerview);
                    new Handler().postDelayed(new Runnable() { @Override public void run() { dateTimeBtn.setLabelText("Hide Date & Time"); } }, 1000L);
                }
                // The list and card adapters read the date/time preference while binding, so this
                // notify is what shows or hides the time.
                notifyAdaptersChanged(false, false);
            }
        });

        // --- INDICES TOGGLE ---
        ViewGroup.LayoutParams indicesParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final FloatingActionButton indicesBtn = new FloatingActionButton(getActivity());
        indicesBtn.setLayoutParams(indicesParams);
        indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
        indicesBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        indicesBtn.setColorNormal(orangeColor);
        indicesBtn.setAlpha(0.8f);
        indicesBtn.setTag(SharedPrefs.getInstance(getActivity()).getIndicesVisible());
        // The indices bar state is stored as the string "1" or "0", and every rebuild sets the
        // bar's visibility to match it.
        if (SharedPrefs.getInstance(getActivity()).getIndicesVisible().equals("1")) {
            bottomBar.setVisibility(View.VISIBLE);
            indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
            indicesBtn.setLabelText("Hide Indices");
        } else {
            bottomBar.setVisibility(View.GONE);
            indicesBtn.setImageResource(R.drawable.ic_candle_chart_indices_view);
            indicesBtn.setLabelText("Show Indices");
        }
        fabMenu.addMenuButton(indicesBtn);
        indicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                String state = SharedPrefs.getInstance(getActivity()).getIndicesVisible();
                if (state.equals("1")) {
                    hideSlidePanel();
                    indicesBtn.setTag(Integer.valueOf(0));
                    indicesBtn.setImageResource(R.drawable.ic_candle_chart_indices_view);
                    indicesBtn.setLabelText("Show Indices");
                } else {
                    showSlideInPanel();
                    indicesBtn.setTag(Integer.valueOf(1));
                    indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
                    indicesBtn.setLabelText("Hide Indices");
                }
            }
        });

        // --- PIN / UNPIN DEFAULT SCREEN ---
        ViewGroup.LayoutParams pinParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FloatingActionButton columnSettingsBtn = null;
        final FloatingActionButton pinBtn = new FloatingActionButton(getActivity());
        pinBtn.setLayoutParams(pinParams);
        // The button offers Unpin only when the settings' DefaultView is "1" and the pinned state
        // names this very list (isSelectedScripValid); otherwise it offers Pin.
        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        if (settings.get("DefaultView") == null
                || !settings.get("DefaultView").equals("1")
                || !isSelectedScripValid()) {
            pinBtn.setLabelText(activity.getString(R.string.pin_default_screen_text));
            pinBtn.setImageResource(R.drawable.ic_pin_pinned);
            pinBtn.setImageResource(R.drawable.ic_pin_pinned);
        } else {
            pinBtn.setLabelText(activity.getString(R.string.unpin_default_screen_text));
            pinBtn.setImageResource(R.drawable.ic_pin_unpinned);
        }
        pinBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        pinBtn.setColorNormal(orangeColor);
        pinBtn.setAlpha(0.8f);
        fabMenu.addMenuButton(pinBtn);
        pinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label travels along so the analytics event records which action was tapped.
                toggleDefaultView(pinBtn.getLabelText());
            }
        });

        // --- VIEW-SPECIFIC BUTTONS ---
        if (dataLoaded) {
            if (viewType != ViewType.CARDVIEW) {
                if (viewType == ViewType.GRIDVIEW) {
                    FloatingActionButton listViewBtn = new FloatingActionButton(getActivity());
                    listViewBtn.setLayoutParams(pinParams);
                    listViewBtn.setLabelText(activity.getString(R.string.listview));
                    listViewBtn.setImageResource(R.drawable.ic_gridview);
                    listViewBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    listViewBtn.setColorNormal(orangeColor);
                    listViewBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(listViewBtn);
                    listViewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.close(true);
                            // Returning to the list view resets both horizontal scrolls, rebuilds
                            // sortKey and the feed URL and clears the fetch flag; the auto poll
                            // then uses the new URL, and manual mode fetches once here.
                            MyApplication.getInstance().refreshPending = false;
                            switchToListView();
                            if (bodyScroll != null) { bodyScroll.scrollTo(0, 0); }
                            if (headerScrollView != null) { headerScrollView.scrollTo(0, 0); }
                            isRefreshing = false;
                            refreshSortKey();
                            updateFeedKey();
                            MarketWatchFetchTask.isFetching = false;
                            UserSession.reset();
                            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                                requestRefresh();
                            }
                        }
                    });
                } else {
                    columnSettingsBtn = new FloatingActionButton(getActivity());
                    columnSettingsBtn.setLayoutParams(pinParams);
                    columnSettingsBtn.setLabelText(activity.getString(R.string.column_settings));
                    columnSettingsBtn.setImageResource(R.drawable.icon_column_settings);
                    columnSettingsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    columnSettingsBtn.setColorNormal(orangeColor);
                    columnSettingsBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(columnSettingsBtn);
                }
            }

            FloatingActionButton manageScripsBtn = new FloatingActionButton(getActivity());
            manageScripsBtn.setLayoutParams(pinParams);
            manageScripsBtn.setLabelText(activity.getString(R.string.manage_scrips));
            manageScripsBtn.setImageResource(R.drawable.ic_management);
            manageScripsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
            manageScripsBtn.setColorNormal(orangeColor);
            manageScripsBtn.setAlpha(0.8f);
            fabMenu.addMenuButton(manageScripsBtn);
            manageScripsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    MyApplication.getInstance().refreshPending = false;
                    // With no rows there is nothing to manage, so only a toast appears.
                    if (scrips.size() <= 0) {
                        AppHelper2.getInstance().showToast(
                                getActivity(), getResources().getString(R.string.no_scrips_to_delete), 1);
                    } else {
                        openManageScrips();
                        // Polling stops while the manage screen is open; openManageScrips also
                        // sets isFetching, so a run that is still scheduled does not fetch.
                        stopRefreshTask();
                    }
                }
            });

            FloatingActionButton addScripsBtn = new FloatingActionButton(getActivity());
            addScripsBtn.setLayoutParams(pinParams);
            addScripsBtn.setLabelText(activity.getString(R.string.addScrips));
            addScripsBtn.setImageResource(R.drawable.ic_menu_add);
            addScripsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
            addScripsBtn.setColorNormal(nseColor);
            addScripsBtn.setAlpha(0.8f);
            fabMenu.addMenuButton(addScripsBtn);
            addScripsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { openScripSearch();}
            });

        } else {
            if (viewType != ViewType.CARDVIEW) {
                if (viewType == ViewType.GRIDVIEW) {
                    final FloatingActionButton listViewBtn = new FloatingActionButton(getActivity());
                    listViewBtn.setLayoutParams(pinParams);
                    listViewBtn.setLabelText(activity.getString(R.string.listview));
                    listViewBtn.setImageResource(R.drawable.ic_gridview);
                    listViewBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    listViewBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    listViewBtn.setColorNormal(orangeColor);
                    listViewBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(listViewBtn);
                    listViewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.close(true);
                            MyApplication.getInstance().refreshPending = false;
                            // The feed window starts again from the first row.
                            anchorIndex = 0;
                            switchToListView();
                            if (bodyScroll != null) { bodyScroll.scrollTo(0, 0); }
                            if (headerScrollView != null) { headerScrollView.scrollTo(0, 0); }
                            isRefreshing = false;
                            refreshSortKey();
                            updateFeedKey();
                            MarketWatchFetchTask.isFetching = false;
                            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                                requestRefresh();
                            }
                        }
                    });
                } else {
                    columnSettingsBtn = new FloatingActionButton(getActivity());
                    columnSettingsBtn.setLayoutParams(pinParams);
                    columnSettingsBtn.setLabelText(activity.getString(R.string.column_settings));
                    columnSettingsBtn.setImageResource(R.drawable.icon_column_settings);
                    columnSettingsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    columnSettingsBtn.setColorNormal(orangeColor);
                    columnSettingsBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(columnSettingsBtn);
                }
            }
        }

        // --- COLUMN SETTINGS LISTENER ---
        if (columnSettingsBtn != null) {
            columnSettingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    MyApplication.getInstance().refreshPending = false;
                    Intent colSettingsIntent = new Intent(activity, EditColumnActivityNew.class);
                    String exchangeLabel = listName;
                    // A BIGTRADELIST entry is renamed per exchange so the editor saves its columns
                    // under the same key that loadHeaders reads.
                    if (listName.equals("BIGTRADELIST")) {
                        if (exchangeCode.equalsIgnoreCase(""+(int) Exchanges.getExchangeNumber("NC"))) {
                            exchangeLabel = "NSE CASH-BIGTRADE";
                        } else if (exchangeCode.equalsIgnoreCase(""+(int) Exchanges.getExchangeNumber("NF"))) {
                            exchangeLabel = "NSE FO-BIGTRADE";
                        }
                    }
                    colSettingsIntent.putExtra("mwName", exchangeLabel);
                    colSettingsIntent.putExtra("marketWatchHeaderModel", headerModels);
                    // The editor keeps at least two columns checked.
                    colSettingsIntent.putExtra("minCheckedCount", (byte) 2);
                    new EditColumnActivityNew().setMarketWatchCallback(MarketWatchFragment.this);
                    startActivity(colSettingsIntent);
                }
            });
        }
    }
    /**
     * Same full-width highlight as showScripGuide, keyed scripShortcut, and skipped while the name
     * list has no first row.
     */
    private void showScripShortcutGuide() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        View firstRow = fixedListView.getChildAt(0);
        int[] location = new int[2];

        if (firstRow != null) {
            firstRow.getLocationInWindow(location);

            AppGuideManager.getInstance().showShapedGuide(
                    getActivity(),
                    "scripShortcut",
                    firstRow,
                    screenWidth / 2,                          // center X
                    location[1],                              // top Y
                    screenWidth,                              // full width
                    firstRow.getHeight(),                     // row height
                    0,
                    com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape.ROUNDED_RECTANGLE,
                    true,
                    true,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View guideView) {
                            showScripTooltip(guideView);
                        }
                    }
            );
        }
    }
    /**
     * Saves the current rows as the data of the widget that carries this list's name and queues a
     * widget update job. buildWidgetScrips starts from WidgetUpdater's default scrips and appends
     * one model per row.
     */
    private void persistWidgetScrips() {
        int widgetIndex = SharedPrefs.getInstance(getContext()).getAppWidgetId(listName);
        ArrayList<WidgetScripModel> widgetScrips = buildWidgetScrips();
        SharedPrefs.getInstance(getContext()).saveWidget(widgetScrips, listName, widgetIndex, dataLoaded);
        Intent widgetIntent = new Intent();
        WidgetUpdater.getInstance().enqueueWidgetJob(getContext(), widgetIntent);
    }
    /**
     * Flips openCloseSortOrder between 0 and 1. From 0 it becomes 1 and saves "6^d". From 1 it
     * becomes 0 and saves "6^a". The saved preference names column 6, while sortColumn2 and
     * sortHeaderId are set to 11. The new order is copied to pendingSort before sortByHeader
     * runs.
     */
    private void toggleFirstColumnSort(View headerView) {
        updateSortArrows(false);
        if (openCloseSortOrder == 0) {
            openCloseSortOrder = 1;
            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("6^d");
        } else {
            openCloseSortOrder = 0;
            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("6^a");
        }
        pendingSort = openCloseSortOrder;
        sortHeaderId = 11;
        sortColumn2 = 11;
        sortByHeader(headerView);
    }
    /**
     * Points the most recently added widget at the named list. Widget ids are sorted and the
     * largest taken, so ids 7, 3 and 12 select 12. With no widget nothing happens, and any failure
     * is logged.
     */
    private void updateWidgetWithWatchlist(String watchlistName) {

        try {

            ArrayList<Integer> widgetIds = SharedPrefs.getInstance(activity).getWidgetIds();
            if (widgetIds.size() > 0) {

                Collections.sort(widgetIds);

                int lastWidgetId = widgetIds.get(widgetIds.size() - 1);
                WidgetModel widgetModel = SharedPrefs.getInstance(activity).getWidgetById(lastWidgetId);

                String message;
                // The alert names the widget's previous list when its key is known, otherwise it
                // uses a stock message.
                if (widgetModel != null && !widgetModel.widgetKey.isEmpty()) {
                    message = "Your last added widget '" + widgetModel.widgetKey + "' has been replaced by marketwatch '" + watchlistName + "'";
                } else {
                    message = getString(R.string.last_widget_update_msg);
                }

                ArrayList<WidgetScripModel> selectedScrips = buildWidgetScrips();
                // The Last Viewed list is saved with the custom-list flag set; any other list
                // passes dataLoaded.
                if(watchlistName.equalsIgnoreCase("Last Viewed")){
                    SharedPrefs.getInstance(getContext()).saveWidget(selectedScrips, watchlistName, lastWidgetId, true);
                }
                else
                {
                    SharedPrefs.getInstance(getContext()).saveWidget(selectedScrips, watchlistName, lastWidgetId, dataLoaded);

                }
                Intent intent = new Intent();
                // This job intent carries action "scroll", unlike the empty intent
                // persistWidgetScrips sends.
                intent.putExtra("action", "scroll");
                WidgetUpdater.getInstance().enqueueWidgetJob(getContext(), intent);

                TradeDialogs tradeDialogs = new TradeDialogs(activity);
                tradeDialogs.showAlertDialog(activity, "Alert", message, "OK", true);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Starts one live-feed request against feedBaseUrl; its answer arrives in onListFetched, or
     * onFetchFailed on failure.
     */
    private void refreshData() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // An empty sortKey means no rows are known yet, so no request is sent and the fetch
            // flag is cleared for the next poll.
            if (!TextUtils.isEmpty(sortKey)) {
                MarketWatchFetchTask task = new MarketWatchFetchTask(activity);
                task.setListener(this);
                task.fetch(feedBaseUrl);
            } else {
                MarketWatchFetchTask.isFetching = false;
            }
        } else {
            // Offline the poll is cancelled until requestRefresh runs again, and the lists are
            // re-enabled in case a pull-to-refresh had disabled them.
            stopRefreshTask();
            enableListViews();
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }
    /**
     * Sends the fixed watchlist analytics event with no parameters; errors are logged and never
     * reach the caller.
     */
    private void logWatchlistEvent() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("watchlist", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Sends the named analytics event with no parameters; errors are logged, so long-press actions
     * still complete.
     */
    private void logNamedEvent(String eventName) {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(eventName, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Flips priceMode between 0 and 1, saving "-2^d" for 1 and "-2^a" for 0. It sets sortColumn2
     * and sortHeaderId to -2 and copies the mode to pendingSort before sortByHeader runs.
     */
    private void toggleSecondColumnSort(View headerView) {
        updateSortArrows(false);
        if (priceMode == 0) {
            priceMode = 1;
            // emptyStateView holds the scrip-name heading (scripListHeading), so the arrow for the
            // new direction goes on that header.
            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("-2^d");
        } else {
            priceMode = 0;
            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("-2^a");
        }
        sortHeaderId = -2;
        sortColumn2 = -2;
        pendingSort = priceMode;
        sortByHeader(headerView);
        emptyTitleView.setBackgroundResource(R.drawable.mw_triangle_up_down);
    }

    /**
     * Reloads a filtered list (exchange code 211) from the series last saved for it. For other
     * list kinds only the sort arrows and sort state are cleared.
     */
    private void applyScripChange(int newIndex) {
        resetViewState();
        if (exchangeScrips != null
                && exchangeScrips.size() > selectedIndex2
                && exchangeScrips.get(selectedIndex2) != null
                && exchangeScrips.get(selectedIndex2).getExchangeCode() == 211) {
            // The saved last-viewed entry supplies the series; it is copied onto the entry at
            // newIndex, while loadExchange reads the entry at selectedIndex2.
            ScripLimit scripCode = SharedPrefs.getInstance(getContext()).getLastViewedMw();
            exchangeScrips.get(newIndex).setSeries(scripCode.getSeries());
            String targetExchange = "0";
            loadExchange(targetExchange);
            applySortingIndicators();
            refreshScripDetails();
            if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                persistWidgetScrips();
            }
            // In manual mode the feed URL is built here directly as live-feed URL, mask, "/", mask
            // length, "/", sortKey, and fetched once.
            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                byte filterType = truncateFlagString(columnBits.toString());
                long colDecimal = ByteConverter.parseBinary(columnBits.toString());
                sortKey = buildScripParams(visibleCount, scrips, false);
                feedBaseUrl = ServiceUrls.getLiveFeedUrl() + colDecimal + "/" + (int) filterType + "/" + sortKey;
                refreshData();
            }
            updateEmptyState();
            dismissProgressDialog();
            notifyAdaptersChanged(true, false);
        }
    }
    /**
     * Pins this list as the market watch opened by default, or unpins it when it is already
     * pinned, and saves the setting.
     */
    private void toggleDefaultView(String buttonLabel) {
        // Track FAB action if exchange scrips are loaded
        if (exchangeScrips != null && exchangeScrips.size() > 0 && selectedIndex2 < exchangeScrips.size()) {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB",buttonLabel, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        }
        fabMenu.close(true);

        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        // "Pinned" uses the same two checks as the button label: DefaultView "1" and a stored
        // state naming this list.
        if (settings.get("DefaultView") != null
                && settings.get("DefaultView").equals("1")
                && isSelectedScripValid()) {
            // Currently pinned — unpin
            UserSession.serverPort = 0;
            // UserSession.serverPort carries the new DefaultView value, 0 after unpinning and 1
            // after pinning, and is written back into the settings as a string.
            Toast.makeText(activity, "Market Watch " + activity.getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
            SharedPrefs.getInstance(getContext()).saveLastMarketWatch("", selectedIndex2);
            SharedPrefsGeneric.getInstance(activity).saveMarketWatch(0, "", 0);
        } else {
            // Not pinned — pin this view
            UserSession.serverPort = 1;
            SharedPrefs.getInstance(getContext()).saveLastMarketWatch(listName, selectedIndex2);
            SharedPrefsGeneric.getInstance(activity).saveMarketWatch(0, listName, selectedIndex2);
            Toast.makeText(activity, "Market Watch " + activity.getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
        }
        settings.put("DefaultView", String.valueOf(UserSession.serverPort));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(getActivity(), settings);
        // The sort arrows and sorted column are cleared after a pin change.
        resetViewState();
    }
    /**
     * Fills the bar of two index quotes from the leading entries of a feed answer. The answer is
     * used only when its first entry has market code 20000; otherwise the bar keeps its old
     * values.
     */
    private void updateIndexValues(List<MarketData> indices) {
        if (indices == null || indices.size() <= 0 || indices.get(0).getMarketCode() != 20000) {
            return;
        }
        MarketData firstIndex = indices.get(0);
        // The previous last price is kept before the new one is stored so setPriceChangeColor can
        // compare the two ticks.
        dragOffsetX = scrollOffsetY;
        scrollOffsetY = firstIndex.getLastPrice();
        niftyChangeText.setText(String.valueOf(firstIndex.formatChange()));
        AppConfig.getInstance().applyChangeColor(niftyChangeText, firstIndex.getPreviousClose(), firstIndex.getLastPrice(), fallColor, riseColor, flatColor);
        niftyPerChangeText.setText(String.valueOf(firstIndex.formatChangePercent()));
        AppConfig.getInstance().applyChangeColor(niftyPerChangeText, firstIndex.getPreviousClose(), firstIndex.getLastPrice(), fallColor, riseColor, flatColor);
        titleView.setText(String.valueOf(firstIndex.formatLastPrice()));
        AppHelper2.getInstance().setPriceChangeColor(activity, firstIndex.formatLastPrice(), dragOffsetX, firstIndex.getLastPrice(), firstIndex.getPrecision(), titleView, false);
        // Falling and unchanged values both show the down drawable, rising values the other one; a
        // change text of N/A leaves the icon as it was.
        Drawable downArrow = getResources().getDrawable(R.drawable.mw_orange_down_arrow);
        Drawable upArrow = getResources().getDrawable(R.drawable.mw_green_down_arrow);
        // The second index is updated only when the answer holds at least two entries.
        if (indices.size() > 1) {
            MarketData secondIndex = indices.get(1);
            dragOffsetY = dragOffsetY2;
            dragOffsetY2 = secondIndex.getLastPrice();
            sensexChangeText.setText(String.valueOf(secondIndex.formatChange()));
            AppConfig.getInstance().applyChangeColor(sensexChangeText, secondIndex.getPreviousClose(), secondIndex.getLastPrice(), fallColor, riseColor, flatColor);
            sensexPerChangeText.setText(String.valueOf(secondIndex.formatChangePercent()));
            AppConfig.getInstance().applyChangeColor(sensexPerChangeText, secondIndex.getPreviousClose(), secondIndex.getLastPrice(), fallColor, riseColor, flatColor);
            sensexLtpText.setText(String.valueOf(secondIndex.formatLastPrice()));
            AppHelper2.getInstance().setPriceChangeColor(activity, secondIndex.formatLastPrice(), dragOffsetY, secondIndex.getLastPrice(), secondIndex.getPrecision(), sensexLtpText, false);
            if (!sensexChangeText.getText().toString().equalsIgnoreCase("N/A")) {
                if (secondIndex.getPreviousClose() > secondIndex.getLastPrice()) {
                    headerIcon.setBackground(downArrow);
                } else if (secondIndex.getPreviousClose() < secondIndex.getLastPrice()) {
                    headerIcon.setBackground(upArrow);
                } else if (secondIndex.getPreviousClose() == secondIndex.getLastPrice()) {
                    headerIcon.setBackground(downArrow);
                }
            }
        }
        if (!niftyChangeText.getText().toString().equalsIgnoreCase("N/A")) {
            if (firstIndex.getPreviousClose() > firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(downArrow);
            } else if (firstIndex.getPreviousClose() < firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(upArrow);
            } else if (firstIndex.getPreviousClose() == firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(downArrow);
            }
        }
    }
    private byte eighthColumnSortOrder;
    private int sortOrder = -1;
    private TextView firstColumnHeader, seventhColumnHeader;

    /**
     * Shows the tooltip overlay for the "Add Script" floating action button.
     * Positions the tooltip dynamically based on the screen and button location.
     */
    private void showAddScripTooltip(View mView) {
        try {
            // Find the tooltip container and update its position relative to the FAB
            RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int[] location = new int[2];
            fabMenu.getMenuIconView().getLocationInWindow(location); // Get FAB screen position

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The tooltip sits four icon heights plus 10 dp above the top of the button: with the
            // button at y 1800, a 150 px icon and 10 dp as 30 px, topMargin is 1800 − 600 − 30 =
            // 1170.
            layoutParams.topMargin = location[1] - (fabMenu.getMenuIconView().getHeight() * 4) - ViewUtils2.dpToPx(getResources(), 10);

            layoutParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
            layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
            tooltipLayout.setLayoutParams(layoutParams);

            // Hide arrow pointing upwards (not needed for FAB tooltip)
            TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
            arrowTop.setVisibility(View.GONE);

            // Show the tooltip title
            TextView title = mView.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setText(getString(R.string.appguide_fab_add_scrip));
            title.setLayoutParams(titleParams);

            // Show arrow pointing downward toward FAB
            TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
            arrowDown.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.BELOW, title.getId());
            arrowParams.rightMargin = ViewUtils2.dpToPx(getResources(), 14);
            arrowDown.setLayoutParams(arrowParams);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Toggles the sorting order of the column saved under key "1" between ascending and descending.
     * Updates the corresponding arrow icon and persists the sorting preference.
     */
    private void toggleChangeSort(View view) {

        updateSortArrows(false);

        if (changeSortFlag == 0) {
            // Switch to descending and update UI
            changeSortFlag = 1;
            headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);

            SharedPrefs.getInstance(getContext()).saveSortOrder("1^d");
        } else {
            // Switch to ascending and update UI
            changeSortFlag = 0;
            headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);

            SharedPrefs.getInstance(getContext()).saveSortOrder("1^a");
        }

        // Apply the new sort and trigger list update
        pendingSort = changeSortFlag;
        // 255 is the change column's server sort id; restoreSortingState maps the saved position 1
        // to the same value.
        sortHeaderId = 255;
        sortColumn2 = 255;
        sortByHeader(view);
    }


    /**
     * Displays the AppGuide tooltip overlay for the shortcut scrip section.
     * Aligns and configures the tooltip UI relative to a list view item.
     */
    private void showShortcutTooltip(View mView) {

        // Locate the tooltip container
        RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Get screen position of the first item in the list
        int[] location = new int[2];
        // showScripGuide requests this guide only after it found a first child, so a child is
        // expected here.
        fixedListView.getChildAt(0).getLocationInWindow(location);

        // Align tooltip to center horizontally, with vertical offset
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The tooltip sits two row heights above the row, moved down by the status bar: a row at y
        // 400 with height 120 and a 72 px status bar give 400 − 240 + 72 = 232.
        layoutParams.topMargin = location[1] - (fixedListView.getChildAt(0).getHeight() * 2) + GuideScreenUtils.getStatusBarHeight(getActivity());
        tooltipLayout.setLayoutParams(layoutParams);


        // Hide unused top arrow
        TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
        arrowTop.setVisibility(View.GONE);

        // Set tooltip title text
        TextView title = mView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setText(getString(R.string.appguide_shortcut_scrip));
        title.setLayoutParams(titleParams);


        // Show downward arrow aligned with the list item
        TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
        arrowDown.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowParams.addRule(RelativeLayout.BELOW, title.getId());
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowDown.setLayoutParams(arrowParams);
    }

    /**
     * Restores the last saved sorting state from SharedPreferences.
     * The method determines which column and direction should be highlighted.
     */
    private void restoreSortingState() {

        // 1) Load the last saved sort configuration string (like "2^a" or "-1^d")
        String lastSort = SharedPrefs.getInstance(getContext()).getSortOrder();

        // refreshSelectedScrip runs this before loadWatchList, so the request carries the mapped
        // column id from sortColumn2.
        LogHelper.logError("MWC sorting order ", lastSort);

        // 2) Determine sort order based on last character of the saved string
        // If the string ends with 'a', set sort order to 0 (ascending), otherwise 1 (descending)
        this.sortOrder = (lastSort.endsWith("a")) ? 0 : 1;

        // 3) Special handling for certain sort keys
        switch (lastSort) {
            // If the saved sort string is "-1^a" or "-2^a", map it to a custom column ID (256)
            case "-1^a":
            case "-2^a":
                sortColumn2 = 256;
                break;

            // If the saved sort string is "-2^d", also set to 256
            case "-2^d":
                sortColumn2 = 256;
                break;

            // 4) Default case: check against saved headerModels list
            default:
                if (this.headerModels != null && this.headerModels.size() != 0) {

                    // 5) Split string into two parts: header column index and sort order
                    final String[] split = lastSort.split("\\^");

                    // 6) Find the header model that matches the saved position
                    for (MarketWatchHeaderModel headerModel : this.headerModels) {
                        if (headerModel.getPosition() == Integer.parseInt(split[0])) {

                            int columnIndex = headerModel.getPosition();

                            // 7) Apply mapped sortColumn2 based on the header model's position
                            switch (columnIndex) {
                                case 0:
                                    sortColumn2 = 3;
                                    break;

                                case 1:
                                    sortColumn2 = 255;
                                    break;

                                case 5:
                                    if (split[1].equalsIgnoreCase("a")) {
                                        sortColumn2 = 13; // ascending
                                    } else {
                                        sortColumn2 = 12; // descending
                                    }
                                    break;

                                case 6:
                                    sortColumn2 = 11;
                                    break;

                                case 7:
                                    if (split[1].equalsIgnoreCase("a")) {
                                        sortColumn2 = 15;  // ascending
                                    } else {
                                        sortColumn2 = 14; // descending
                                    }
                                    break;
                            }

                            // 8) Stop at the first matching headerModel
                            break;
                        }
                    }

                } else {
                    // 9) If headerModels is null or empty, use special column ID (256)
                    sortColumn2 = 256;
                }
                break;
        }

        // 10) Pick the header background depending on whether a sorted column is active
        if (this.sortColumn2 != 256) {
            this.headerLabel1.setBackgroundResource(2131231932);
        } else {
            this.headerLabel1.setBackgroundResource(2131231931);
        }

        // 11) Log the final column number for debugging
        LogHelper.logError("MWC sorting column number ", String.valueOf(this.sortColumn2));
    }

    /**
     * Displays the AppGuide tooltip for the Scrip section in the market watch list view.
     * Positions the tooltip relative to the list item and sets custom titles and arrow indicators.
     */

    private void showScripTooltip(View mView) {

        // Locate the tooltip layout container
        RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        // Same placement as showShortcutTooltip: two row heights above the first row plus the
        // status bar height.
        fixedListView.getChildAt(0).getLocationInWindow(location);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = location[1] - (fixedListView.getChildAt(0).getHeight() * 2) + GuideScreenUtils.getStatusBarHeight(getActivity());
        tooltipLayout.setLayoutParams(layoutParams);

        TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
        arrowTop.setVisibility(View.GONE);

        TextView title = mView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setText(getString(R.string.appguide_scrip));
        title.setLayoutParams(titleParams);

        TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
        arrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowParams.addRule(RelativeLayout.BELOW, title.getId());
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowDown.setLayoutParams(arrowParams);

    }

    /**
     * Applies the appropriate sorting indicators (icons and background) to the table headers
     * based on the currently saved sort configuration in SharedPreferences.
     */
    private void applySortingIndicators() {
        try {
            String sortMode = SharedPrefs.getInstance(getContext()).getSortOrder();

            // A saved order starting with "-1", which onScripsUpdated writes after a manual
            // reorder, turns the default sort on; any other saved order turns it off.
            if (sortMode.startsWith("-1")) {
                SortFragment.defaultSort = true;
            } else if (sortMode.equalsIgnoreCase("-2^a") && !SortFragment.defaultSort) {
                SortFragment.defaultSort = false;
            } else {
                SortFragment.defaultSort = false;
            }

            boolean isAscending = sortMode.endsWith("a");
            // reverseSort is 0 for ascending and 1 for descending, the same values pendingSort
            // uses.
            byte reverseSort = (byte) (isAscending ? 0 : 1);
            Drawable sortIcon = isAscending ? arrowDrawableActive : arrowDrawableOther;

            // Under the default sort, custom and filtered lists show neutral arrows with
            // sortHeaderId 2 and pendingSort -1, so no header sort runs; exchange lists show the
            // name sort instead.
            if (SortFragment.defaultSort) {
                if (dataLoaded || isFiltered) {
                    headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
                    priceMode = reverseSort;
                    headerLabel1.setBackgroundResource(2131231931);
                    pendingSort = -1;
                    sortHeaderId = 2;
                } else {
                    headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                    priceMode = reverseSort;
                    headerLabel1.setBackgroundResource(2131231932);
                    pendingSort = reverseSort;
                    sortHeaderId = -2;
                }
                return;
            }

            final String[] sortParts = sortMode.split("\\^");

            // A name sort, "-2^a" or "-2^d", sets its arrow and state and skips the header loop.
            if (sortMode.startsWith("-2")) {
                headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                priceMode = reverseSort;
                headerLabel1.setBackgroundResource(2131231932);
                pendingSort = reverseSort;
                sortHeaderId = -2;
                sortColumn2 = -2;
                return;
            }

            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);

            for (MarketWatchHeaderModel headerModel : headerModels) {
                // Saved index i belongs to header position i + 1: "5^d" finds position 6, the
                // high/low header, and sets id 12 with the descending arrow.
                if (headerModel.getPosition() != Integer.parseInt(sortParts[0]) + 1){
                    continue;
                }
                switch (headerModel.getPosition() - 1) {
                    case 0:
                        headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        lastSortOrder = reverseSort;
                        sortHeaderId = 3;
                        sortColumn2 = 3;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 1:
                        headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        changeSortFlag = reverseSort;
                        sortHeaderId = 255;
                        sortColumn2 = 255;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 5:
                        headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        highLowSortOrder = reverseSort;
                        sortHeaderId = (byte) (isAscending ? 13 : 12);
                        sortColumn2 = sortHeaderId;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 6:
                        headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        openCloseSortOrder = reverseSort;
                        sortHeaderId = 11;
                        sortColumn2 = 11;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 7:
                        headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        eighthColumnSortOrder = reverseSort;
                        sortHeaderId = (byte) (eighthColumnSortOrder == 0 ? 15 : 14);
                        sortColumn2 = sortHeaderId;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    // A matched position with no sortable header falls back to neutral arrows with
                    // the name header marked.
                    default:
                        updateSortArrows(true);
                        break;
                }

                // pendingSort is set only when a header matched; with no match the earlier values
                // stay.
                pendingSort = reverseSort;
                return;

            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * Dismisses the AppGuide overlay if it is currently active.
     * Used to clean up tooltips or overlays tied to an Activity.
     */
    private void closeAppGuide() {
        try {
            // Ensure the activity exists before dismissing the guide
            if (getActivity() != null) {
                // Call the AppGuideManager singleton to dismiss the guide
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Applies background and text colors for various cells in a list row
     * based on the current value compared to the previous value.
     */
    private void applyRowColors(RelativeLayout row, TextView colA, TextView colB, TextView colC, TextView colD, double currentValue, double prevValue) {
        // Only themes 0 and 1 are handled; any other theme value leaves the row as it was.
        int theme = ThemeManager.currentTheme;

        // Theme 0
        if (theme == 0) {
            // Set colors when the value is less than or equal to 0
            if (currentValue <= 0) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_gray);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when value is equal to the previous reference
            else if (currentValue == prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_gray);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when the value is above the previous reference
            else if (currentValue > prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_red);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when the value is below the previous reference
            else if (currentValue < prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_green);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
        }

        // Theme 1
        else if (theme == 1) {
            // Same value-based color logic but using different drawable backgrounds and text colors
            if (currentValue <= 0) {
                row.setBackgroundResource(R.drawable.blk_mw_grid_rounded_corner_black);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue == prevValue) {
                row.setBackgroundResource(R.drawable.blk_mw_grid_rounded_corner_black);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue > prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_red);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue < prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_green);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
        }
    }

    /**
     * Adds a shortcut icon to the device's home screen using the given stock model.
     */
    private void addAppShortcut(QuoteHolder holder) {

        // Check if launcher shortcuts are supported on the device
        if (getActivity() != null && ShortcutManagerCompat.isRequestPinShortcutSupported(getActivity())) {
            try {
                // Extract exchange and segment information from the given stock model
                int exchange = holder.quote.getExchange();
                int segment = holder.quote.getSegment();

                // Build a unique shortcut using segment/exchange as the ID
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(getActivity(), segment + "/" + exchange)
                        .setIntents(new Intent[]{
                                new Intent(getActivity(), SplashScreenActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("comingFrom", "Shortcut")
                                        .putExtra("exchange", segment + "/" + exchange)
                        })
                        .setShortLabel(holder.scrip.getSymbol())
                        .setIcon(IconCompat.createWithResource(getActivity(), 2131231912))
                        .build();

                // Create a PendingIntent to track shortcut addition result
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        getActivity(), 0,
                        new Intent("general.intent.action.SHORTCUT_ADDED"),
                        PendingIntent.FLAG_IMMUTABLE);

                // Push the shortcut to the launcher
                ShortcutManagerCompat.requestPinShortcut(getActivity(), shortcut, pendingIntent.getIntentSender());

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }


    /**
     * The visible state is saved before the slide-in starts, so a rebuilt floating menu shows the
     * matching label.
     */
    private void showSlideInPanel() {
        SharedPrefs.getInstance(getActivity()).saveIndicesVisible("1");
        bottomBar.setVisibility(View.VISIBLE);
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        bottomBar.startAnimation(slideAnim);
        resetViewState();
    }

    private void dismissProgressDialog() {
        // The dismiss also runs after the fragment is detached. If the dialog's window is already
        // gone, the failure is only logged.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    private void toggleStatusSort(View v) {
        // Update the visual state of the sort arrows to reflect the new active header
        updateSortArrows(false);

        // Toggle the sort direction and update the UI accordingly
        if (filterMode == 0) {
            filterMode = 1;  // Set to descending
            // Set the drawable for the descending sort
            headerLabel13.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            // Store the sort preference in SharedPreferences
            SharedPrefs.getInstance(getContext()).saveSortOrder("-2^d");
        } else {
            filterMode = 0;  // Set to ascending
            // Set the drawable for the ascending sort
            headerLabel13.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            // Store the sort preference in SharedPreferences
            SharedPrefs.getInstance(getContext()).saveSortOrder("-2^a");
        }

        // Update the sort header id and sort column flag for tracking
        sortHeaderId = -3;
        sortColumn2 = -3;
        pendingSort = filterMode;

        // Call method to sort based on the selected header
        sortByHeader(v);
        headerLabel1.setBackgroundResource(2131231932);
    }

    /**
     * Reloads exchangeNameMap from the saved JSON on each loadExchange. The map is cleared only
     * after parsing succeeds, so unreadable JSON leaves the old entries; blank keys are skipped.
     */
    private void restoreSavedSortMap() {
        String savedJson = SharedPrefs.getInstance(getActivity()).getExchangeNameJson();
        try {
            JSONObject json = new JSONObject(savedJson);
            Iterator<String> keys = json.keys();
            exchangeNameMap.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    exchangeNameMap.put(key, json.getString(key));
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Returns the number of checked columns, but 2 for a null list or one with two entries or
     * fewer. For 14 models with three checked it returns 3, which makes arrangeColumns and
     * arrangeHeaderViews share the width by weight.
     */
    private int countSelectedItems(ArrayList<MarketWatchHeaderModel> headerModelArrayList) {
        if (headerModelArrayList != null && headerModelArrayList.size() > 2) {
            int count = 0;
            for (int i = 0; i < headerModelArrayList.size(); i++) {
                if (headerModelArrayList.get(i).isSelected()){
                    count++;
                }
            }
            return count;
        } else {
            return 2;
        }
    }

    private void showColumnMissingToast() {
        Toast.makeText(getActivity(), "Column does not exist", Toast.LENGTH_LONG).show();
    }

    /**
     * Truncates the column bitmask string based on the last enabled column.
     *
     * @param columnBitMask A string where each position represents a column as 1 (enabled) or 0 (disabled).
     * @return The index of the last enabled column plus one (used to truncate the mask).
     */
    private byte truncateFlagString(String columnBitMask) {

        // Initialize feedLength to zero
        feedLength = 0;

        // Iterate through each character of the column bit mask
        for (byte i = 0; i < columnBitMask.length(); i++) {
            // If the current column is marked as enabled ('1'), update feedLength
            if (columnBitMask.charAt(i) == '1') {
                feedLength = (byte) (i + 1); // Store the position (1-based index)
            }
        }


        // Get the substring of the column mask up to the last enabled column
        String truncatedMask = columnBits.toString().substring(0, feedLength);

        // Clear the original StringBuilder
        columnBits.setLength(0);
        // Append the truncated substring
        columnBits.append(truncatedMask);

        // Return the feedLength which can be used elsewhere
        return feedLength;
    }

    static LinearLayout sharedLayout;

    /**
     * Data-column list beside fixedListView; both show scrips and setupListeners scrolls them
     * together.
     */
    private ListView feedDataListView;
    private TextView headerTitle;
    private TextView statusText;
    private ImageView actionIcon;
    private View rootView2;
    private SyncHorizontalScrollView horizontalScrollView;
    private BroadcastReceiver broadcastReceiver;

    /**
     * With no rows, custom lists show the add-scrip buttons and hide the message while other lists
     * show the message; with rows both disappear.
     */
    private void updateEmptyState() {
        if (scrips != null && scrips.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.VISIBLE);
            if (dataLoaded) {
                addScripButtonLayout.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
            } else {
                addScripButtonLayout.setVisibility(View.GONE);
            }
        } else {
            emptyMessage.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the list of market watches and the title popup. Position 0 orders equity/derivative,
     * commodity then custom lists, position 1 custom lists first; any other position keeps the
     * current exchangeScrips.
     */
    private void populateExchangeSpinner(int position) {
        switch (position) {
            case 0:
                exchangeScrips.clear();
                exchangeScrips = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity()));
                break;
            case 1:
                exchangeScrips.clear();
                exchangeScrips = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity()));
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                break;
        }
        exchangeNames = new ArrayList<>(exchangeScrips.size());
        for (int i = 0; i < exchangeScrips.size(); i++) {
            String name = exchangeScrips.get(i).getSymbol();
            // BIGTRADELIST appears once per exchange, so its display name is taken from its
            // exchange code; exchangeNames stays index-aligned with exchangeScrips.
            if (name.equals("BIGTRADELIST")) {
                if (exchangeScrips.get(i).getExchangeCode() == Exchanges.getExchangeNumber("NC")) {
                    name = "NSE CASH-BIGTRADE";
                } else if (exchangeScrips.get(i).getExchangeCode() == Exchanges.getExchangeNumber("NF")) {
                    name = "NSE FO-BIGTRADE";
                }
            }
            exchangeNames.add(name);
        }
        // While detached getActivity() is null, so the application context builds the adapter.
        dataHelper = new DropdownAdapter(getActivity() == null ? MyApplication.getInstance().context : getActivity(), exchangeNames);
        dataHelper.setFilterText("EZYOPTION");
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getActivity());
        }
        popupWindow.setAdapter(dataHelper);
        popupWindow.setAnchorView(headerTitle);
        popupWindow.setModal(true);
        popupWindow.setSelection(selectedIndex2);

        popupWindow.setWidth((int) getResources().getDimension(R.dimen.mw_scripname_width));
        // More than 7 lists cap the popup at six rows: a 48 px row gives 0.5 + 288 = 288.5, cast
        // down to 288 px.
        if (exchangeScrips.size() > 7) {
            popupWindow.setHeight((int) (0.5f + getResources().getDimension(R.dimen.marketwatch_spinner_item_height) * 6f));
        }

        dataHelper.setSelectedPosition(selectedIndex2);
    }

    /**
     * Opens ManageScrips with the current rows. isFetching is set, so polling keeps deferring
     * until a later step such as replaceWatchlistScrips clears it.
     */
    private void openManageScrips() {
        if (getActivity() != null) {
            MarketWatchFetchTask.isFetching = true;
            Intent intent = new Intent(getActivity(), ManageScrips.class);
            intent.putExtra("mwName", listName);
            ArrayList<ScripInfoModified> scripInfos = new ArrayList<>();
            for (QuoteHolder quoteHolder : scrips) {
                ScripInfoModified scripInfo = new ScripInfoModified();
                scripInfo.scrip = quoteHolder.scrip;
                scripInfos.add(scripInfo);
            }
            intent.putParcelableArrayListExtra("scripInfos", scripInfos);
            new ManageScrips().setListener(this);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returns WidgetUpdater's default scrips followed by one model per row with last price, change
     * and percent. Cash rows carry the bare scrip code; on non-custom lists MX and NX codes are
     * split at spaces, "A B C" giving "A" and "B"; every other row is cast to DerivativesScripInfo
     * for expiry date and option label.
     */
    private ArrayList<WidgetScripModel> buildWidgetScrips() {
        ArrayList<WidgetScripModel> scripModels = WidgetUpdater.getInstance().defaultScrips(getActivity());
        int lastItem = scrips.size();
        for (int i = 0; i < lastItem; i++) {
            QuoteHolder holder = scrips.get(i);
            if (holder.scrip.getPriceData() == ExchangeSegment.CASH) {
                scripModels.add(new WidgetScripModel(holder.scrip.getScripCode(), "", holder.quote.getLtp(), holder.quote.formatChange(), holder.quote.formatChangePercent(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));
            } else if (!dataLoaded && (holder.scrip.getExchange() == Exchanges.MX || holder.scrip.getExchange() == Exchanges.NX)) {
                String[] dataArr = holder.scrip.getScripCode().split(" ");
                scripModels.add(new WidgetScripModel(dataArr[0], dataArr.length > 1 ? dataArr[1] : "", holder.quote.getLtp(), holder.quote.formatChange(), holder.quote.formatChangePercent(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));

            } else {
                scripModels.add(new WidgetScripModel(holder.scrip.getScripCode(), AppHelper2.getInstance().formatDate(((DerivativesScripInfo) holder.scrip).getExpiryTime(), "dd-MMM-yyyy") + " " + ((DerivativesScripInfo) holder.scrip).getOptionLabel(), holder.quote.getLtp(), holder.quote.formatChange(), holder.quote.formatChangePercent(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));
            }

        }
        return scripModels;
    }

    /**
     * Reloads the open list after a pull-to-refresh or a scrip addition. Custom lists ask the
     * server again with both lists disabled, filtered lists rebuild from the last-viewed series,
     * and other lists only restart polling.
     */
    private void refreshSelectedScrip(int selected) {
        populateExchangeSpinner(selectedIndex);
        try {
            if (exchangeScrips.size() > selected) {
                if (dataLoaded) {
                    feedDataListView.setEnabled(false);
                    fixedListView.setEnabled(false);
                    isRefreshing = false;
                    adaptersAttached = true;
                    headersLoaded = false;
                    // The saved order is mapped into sortColumn2 first because loadWatchList sends
                    // that value with the request.
                    restoreSortingState();
                    // fetchData false leaves the local rows as they are until the server answer
                    // arrives in onFeedLoaded.
                    loadWatchList(getActivity(), listName, sortColumn2, exchangeScrips.get(selected).getSeries(), false);
                } else {
                    if (isFiltered) {
                        if (exchangeScrips != null) {
                            ScripLimit scripLimit = SharedPrefs.getInstance(getContext()).getLastViewedMw();
                            exchangeScrips.get(selected).setSeries(scripLimit.getSeries());
                            loadExchange("0");
                            applySortingIndicators();
                            refreshScripDetails();
                            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                                byte flag = truncateFlagString(columnBits.toString());
                                long bit = ByteConverter.parseBinary(columnBits.toString());
                                sortKey = buildScripParams(visibleCount, scrips, false);
                                feedBaseUrl = ServiceUrls.getLiveFeedUrl() + bit + "/" + flag + "/" + sortKey;
                                refreshData();
                            }
                            if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                                persistWidgetScrips();
                            }
                            updateEmptyState();
                            dismissProgressDialog();
                            notifyAdaptersChanged(false, false);
                        }
                    } else {
                        requestRefresh();
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

    /**
     * Undoes the disabling done by refreshSelectedScrip and stops the pull-to-refresh spinner; the
     * fetch, sort and error paths call it when they finish.
     */
    private void enableListViews() {
        feedDataListView.setEnabled(true);
        fixedListView.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Adds this list to the home-screen widget. Taps closer than 1000 ms are dropped: taps at 5000
     * and 5600 ms run once.
     */
    private void pinWidget() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        closeAppGuide();
        String name = listName;
        if (name.equals("BIGTRADELIST")) {
            if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NC"))) {
                name = "NSE CASH-BIGTRADE";
            } else if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NF"))) {
                name = "NSE FO-BIGTRADE";
            }
        }

        // Each list may back only one widget, so a second pin only shows an alert.
        if (SharedPrefs.getInstance(activity).hasWidgetNamed(name)) {
            new TradeDialogs(activity).showAlertDialog(activity, "Alert", getString(R.string.duplicate_widget_msg), "OK", true);
        } else {
            AppHelper2.getInstance().setLoading(getActivity(), false);
            final String lastTitle = name;
            // The widget update runs one second later while a loading indicator shows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateWidgetWithWatchlist(lastTitle);
                    AppHelper2.getInstance().hideProgress();
                }
            }, 1000);

        }
    }

    /**
     * Sorts by the 52-week column: flips sortColumn, saves "7^d" for 1 or "7^a" for 0, and sends
     * id 14 for descending or 15 for ascending.
     */
    private void toggleSortH(View view) {
        updateSortArrows(false);
        if (sortColumn == 0) {
            sortColumn = 1;
            headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("7^d");
        } else {
            sortColumn = 0;
            headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("7^a");
        }
        if (sortColumn == 0) {
            sortHeaderId = 15;
        } else if (sortColumn == 1) {
            sortHeaderId = 14;
        }
        sortColumn2 = sortHeaderId;
        pendingSort = sortColumn;
        sortByHeader(view);
    }

    /**
     * The state is saved at once, but the bar is hidden only when the slide-out animation ends.
     */
    private void hideSlidePanel() {
        SharedPrefs.getInstance(getActivity()).saveIndicesVisible("0");
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_left);
        bottomBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        resetViewState();
    }

    /**
     * Sorts by the high/low column: flips highLowSortOrder, saves "5^d" or "5^a", and sends id 12
     * for descending or 13 for ascending.
     */
    private void toggleSortD(View view) {
        updateSortArrows(false);
        if (highLowSortOrder == 0) {
            highLowSortOrder = 1;
            headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("5^d");
        } else {
            highLowSortOrder = 0;
            headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortOrder("5^a");
        }
        if (highLowSortOrder == 0) {
            sortHeaderId = 13;
        } else if (highLowSortOrder == 1) {
            sortHeaderId = 12;
        }
        sortColumn2 = sortHeaderId;
        pendingSort = highLowSortOrder;
        sortByHeader(view);
    }

    /**
     * Creates all four adapters over the same scrips list and attaches the listeners. It needs
     * initViews to have run, and cardAdapter must exist before setupListeners sets its action
     * listener.
     */
    private void setupAdapters() {
        listAdapter2 = new ScripListAdapter2();
        fixedListView.setAdapter(listAdapter2);
        listAdapter = new ScripListAdapter();
        feedDataListView.setAdapter(listAdapter);
        fixedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on either list opens the menu for the same row; the flag keeps a
                // second menu from opening while one is up.
                if (!isCardLongPressed) {
                    isCardLongPressed = true;
                    showScripMenu(scrips.get(position));
                }
                return true;
            }
        });
        feedDataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCardLongPressed) {
                    isCardLongPressed = true;
                    showScripMenu(scrips.get(position));
                }
                return true;
            }
        });

        gridAdapter = new GridScripAdapter();
        gridView.setAdapter(gridAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardAdapter = new MarketWatchCardAdapter();
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);

        setupListeners(rootView2);
    }

    /**
     * Shows one reused progress dialog, and only while the fragment is added and MainActivity's
     * title is "Market Watch"; anything thrown is logged.
     */
    private void showProgressDialog() {
        try {
            if (isAdded() && getActivity() != null) {
                if (((MainActivity) getActivity()).title.equals("Market Watch")) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
                        progressDialog.setCancelable(true);
                        progressDialog.setMessage(activity.getString(R.string.please_wait));
                        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
                        final Window window = progressDialog.getWindow();
                        if (window != null) {
                            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
                        progressDialog.show();
                    }
                }
            }
        } catch (Throwable ex) {
            ExceptionLogger.logThrowable(ex);
        }
    }

    private void setupSlideTouch() {
        // A swipe in either direction on the indices bar hides it.
        bottomBar.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                hideSlidePanel();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                hideSlidePanel();
            }
        });
    }

    /**
     * Sets up the floating menu: opening it closes any guide and recolours the button, and a touch
     * on the menu while open closes it and consumes the touch.
     */
    private void setupFab() {
        fabMenu = rootView2.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean open) {
                if (getActivity() == null) {
                    return;
                }
                if (open) {
                    closeAppGuide();
                    fabMenu.setMenuButtonColorNormal(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Tells whether the pinned market watch is the open one. The stored state must split on "||"
     * into exactly three parts, the third not "-1" and the second equal to the open list's symbol;
     * "0||MyList||2" matches a list named MyList.
     */
    private boolean isSelectedScripValid() {
        String selectedScrip = SharedPrefsGeneric.getInstance(activity).getMarketWatchState();
        String[] selectedScripArr = selectedScrip.split("\\|\\|");
        if (selectedScripArr.length == 3) {
            if (selectedScripArr[2].equals("-1")) {
                return false;
            }
            if (exchangeScrips.size() > selectedIndex2 && selectedIndex2 >= 0 && exchangeScrips.get(selectedIndex2).getSymbol().equals(selectedScripArr[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the saved option settings and passes the tab position on to setupSymbolPicker;
     * scripToken is not used.
     */
    private void loadScripSettings(int exchangeCode, String scripToken) {
        headerJson = SharedPrefs.getInstance(getActivity()).getEzyWatchlist(getActivity());
        setupSymbolPicker(exchangeCode);
    }

    /**
     * Opens the trade action list for a tapped row; out-of-range positions do nothing. The title
     * breaks the name at its first space, so "ABC 25JAN" shows "ABC" above "25JAN".
     */
    private void openScripActionMenu(int position) {
        closeAppGuide();
        if (position >= 0 && position < scrips.size()) {
            String scripName = scrips.get(position).scrip.getSymbol();
            int token = scrips.get(position).quote.getToken();
            short exchangeCode = (short) scrips.get(position).quote.getStatus();
            ArrayList<StreamSettings> streamSettings = new ArrayList<>();
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            String oeType = "" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode();
            // Records for the action screens whether the open list has exchange code 0.
            MyApplication.getInstance().isZeroExchange = oeType.equals("0");
            tradeDialogs.showTradeActionList(streamSettings, scripName.replaceFirst(Pattern.quote(" "), "\n"), scrips.get(position).scrip, (byte) -1, (byte) -2, true, true);
            tradeDialogs.setItemSelectListener(new WatchlistItemClickListener(this, position, token, exchangeCode, scripName));
        }
    }

    /**
     * Fallback when the saved index lies outside exchangeScrips: a fixed list with exchange code
     * "11" at selectedIndex2 1 and grouping 0.
     */
    private void resetToNifty() {
        listName = "NIFTY";
        exchangeCode = "11";
        headerTitle.setText("NIFTY");
        selectedIndex2 = 1;
        selectedIndex = 0;
    }

    /**
     * Refreshes only the adapter of the current view. Card view refreshes visibleCount items from
     * anchorIndex, so 4 and 10 refresh positions 4 to 13; isCardRemoved reports them removed
     * instead of changed.
     */
    public void notifyAdaptersChanged(boolean notifyMain, boolean isCardRemoved) {
        if (viewType == ViewType.CARDVIEW) {
            if (cardAdapter != null) {
                if (isCardRemoved) {
                    cardAdapter.notifyItemRangeRemoved(anchorIndex, visibleCount);
                } else {
                    cardAdapter.notifyItemRangeChanged(anchorIndex, visibleCount);
                }
            }
        } else if (viewType == ViewType.GRIDVIEW) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        } else {
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            // The name list is refreshed only when notifyMain is true; quote updates leave names
            // unchanged.
            if (notifyMain) {
                if (listAdapter2 != null)
                    listAdapter2.notifyDataSetChanged();
            }
        }
    }
    static LinearLayout topLayout;
    private LinearLayout bigTradePanel;
    private LinearLayout addScripLayout;
    private boolean isSorting;
    public boolean dataLoaded2;
    public boolean pendingRefresh = false;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;


    /**
     * Opens the list at tabPosition in exchangeScrips: records it, loads headers, sets the mode
     * flags from its exchange code, shows the matching panels, rebuilds the floating menu and
     * loads rows by mode. For a position outside the list only the sort indicators are refreshed.
     */
    void loadTab(int tabPosition) {
        if (exchangeScrips.size() > tabPosition) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                showProgressDialog();
            }
            // The exchange code is a number kept as text, "0" for custom lists, and is compared as
            // text below.
            String excCode = "" + (int) exchangeScrips.get(tabPosition).getExchangeCode();
            exchangeCode = excCode;
            listName = exchangeScrips.get(tabPosition).getSymbol().trim();
            // Saved as last visited so the screen can reopen on this list.
            SharedPrefsGeneric.getInstance(getActivity()).saveLastVisited("lastVisitedMW", listName , selectedIndex2, this.selectedIndex);
            // Headers load before the flags change, from the listName and exchangeCode just set
            // for this tab.
            loadHeaders();
            if (excCode.equals("0")) {
                dataLoaded = true;
                isFiltered = false;
                isBigTradeMode = false;
                exchangeCode = "0";

            } else if (excCode.equalsIgnoreCase(String.valueOf(211))) {
                isFiltered = true;
                dataLoaded = false;
                isBigTradeMode = false;

            } else if (excCode.equalsIgnoreCase("62")) {
                isBigTradeMode = true;
                dataLoaded = false;
                isFiltered = false;
            } else {

                isFiltered = false;
                dataLoaded = false;
                isBigTradeMode = false;
            }
            // Custom lists show the add-scrip panel, big-trade lists the option settings and
            // symbol picker, and all other lists neither.
            if (dataLoaded) {
                addScripLayout.setVisibility(View.VISIBLE);
                bigTradePanel.setVisibility(View.GONE);
                derivativeLabel.setVisibility(View.GONE);
                emptyTitleView.setBackgroundResource(R.drawable.newtextborder);
            } else if (isBigTradeMode) {
                bigTradePanel.setVisibility(View.VISIBLE);
                derivativeLabel.setVisibility(View.VISIBLE);
                addScripLayout.setVisibility(View.GONE);
            } else {
                addScripLayout.setVisibility(View.GONE);
                bigTradePanel.setVisibility(View.GONE);
                derivativeLabel.setVisibility(View.GONE);
                emptyTitleView.setBackgroundResource(R.drawable.newtextborder_whiteback);

            }
            // The floating menu's buttons follow the tab's kind (add and manage scrips on a custom list).
            fabMenu.removeAllMenuButtons();
            // Runs after the flags above, since the buttons depend on dataLoaded.
            buildFabMenu();
            // Users without trading access see a delayed-feed toast except on the NC, BC and MX
            // exchanges; custom lists show it only when they hold scrips.
            if (!ServiceUrls.isTradingUser()) {
                boolean isExemptExchange = excCode.equals(String.valueOf(Exchanges.NC.getValue())) || excCode.equals(String.valueOf(Exchanges.BC.getValue())) || excCode.equals(String.valueOf(Exchanges.MX.getValue()));
                if (!isExemptExchange && getActivity() != null) {
                    if (dataLoaded) {
                        if (exchangeScrips.get(tabPosition).getCount() > 0)
                            Toast.makeText(getActivity(), getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
                // Every tab starts with no pending header sort and no ATM highlight.
                pendingSort = -1;
                listAdapter2.setAtmHighlight(false, 0.0F);
                if (dataLoaded) {
                    // AppState remembers this and the previous custom tab and is saved as JSON.
                    AppState state = AppState.getInstance();
                    state.previousTabPosition = state.tabPosition;
                    state.tabPosition = 0;
                    if (!state.tabName.equals(listName))
                        state.previousTabName = state.tabName;
                    state.tabName = listName;
                    state.tabIndex = tabPosition;
                    SharedPrefs.getInstance(getContext()).saveAppState(AppState.getInstance().toJson());

                    resetViewState();
                    setupLayoutState();
                    loadWatchList(getActivity(), listName, sortColumn2, exchangeScrips.get(tabPosition).getSeries(), true);
                } else if (isBigTradeMode) {
                    // Saved option settings are used directly; otherwise they are fetched once,
                    // guarded by autoRefreshEnabled, and loadScripSettings continues when they
                    // arrive.
                    if (headerJson != null && headerJson.length() != 0) {
                        setupSymbolPicker(tabPosition);
                    } else {
                        boolean isAutoRefreshEnable = OptionChainManager.getInstance().autoRefreshEnabled;
                        if (!isAutoRefreshEnable) {
                            OptionChainManager.getInstance().autoRefreshEnabled = true;
                            MarketWatchPostTask task = new MarketWatchPostTask(getActivity(), 2);
                            task.retrieveEzyOption(optionDetails -> loadScripSettings(tabPosition, optionDetails));
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            headerJson = SharedPrefs.getInstance(getActivity()).getEzyWatchlist(getActivity());
                            setupSymbolPicker(tabPosition);
                        }
                    }
                } else if (isFiltered) {
                    loadMfTab(tabPosition);
                } else {
                    resetViewState();
                    loadExchangeList(excCode, listName);
                }

            // The feed window holds up to 10 rows: 4 rows give 4, 25 rows give 10 and an empty
            // list 10. It is set from the rows present now, before a slow load has filled them.
            if (scrips == null || scrips.size() == 0) {
                lastSortOrder2 = 10;
            } else if (scrips.size() < 10) {
                lastSortOrder2 = scrips.size();
            } else {
                lastSortOrder2 = 10;
            }
            visibleCount = lastSortOrder2;

            // Each view is scrolled to the top after layout by posting to it.
            if (viewType == ViewType.CARDVIEW) {
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                        }
                    });
                }
            } else if (viewType == ViewType.GRIDVIEW) {
                if (gridView != null) {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setSelection(0);
                        }
                    });
                }
            } else {
                if (fixedListView != null) {
                    fixedListView.post(new Runnable() {
                        @Override
                        public void run() {
                            fixedListView.setSelection(0);
                        }
                    });
                }
                if (feedDataListView != null) {
                    feedDataListView.post(new Runnable() {
                        @Override
                        public void run() {
                            feedDataListView.setSelection(0);
                        }
                    });
                }
            }
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                byte sortResult;
                // Only exchange and filtered lists reapply the saved sort here; custom and
                // big-trade lists sort when their rows load. A result of -1 means nothing was
                // applied, so the arrows go neutral.
                if (dataLoaded || isBigTradeMode) {
                    sortResult = -1;
                } else {
                    sortResult = applySavedSort(false,false);
                }
                OrderSortTask.debugEnabled =false;
                if (sortResult == -1) {
                    updateSortArrows(true);
                    if (dataLoaded) {
                        if (getContext() != null && emptyStateView != null) {
                            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
                        }
                    }
                }
            }

        }
            // Runs whether or not tabPosition was in range.
            applySortingIndicators();
    }



    /**
     * Handles a pick in the title popup. Rows are cleared and polling stopped before loadTab so no
     * earlier answer lands in the new list; afterwards the name width, sortKey and poll are
     * refreshed and both horizontal scrolls reset.
     */
    public void onTabSelected(int tabIndex, int i) {
        if (!isAdded()) {
            return;
        }
        try {
            populateExchangeSpinner(i);
            selectedIndex = i;
            emptyMessage.setVisibility(View.GONE);
            addScripButtonLayout.setVisibility(View.GONE);
            if (scrips != null) {
                scrips.clear();
            }
            dataHelper.setSelectedPosition(tabIndex);
            stopRefreshTask();

            notifyAdaptersChanged(true, false);
            popupWindow.dismiss();
            if (tabIndex < exchangeNames.size()) {
                headerTitle.setText(exchangeNames.get(tabIndex));
            }
            selectedIndex2 = tabIndex;
            loadTab(tabIndex);
            updateScripNameWidth(tabIndex);
            resetScrips();
            requestRefresh();
            headersLoaded = false;
            MarketWatchFetchTask.isFetching = false;
            bodyScroll.scrollTo(0, 0);
            headerScrollView.scrollTo(0, 0);
            try {
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Spinner", "", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }




    /**
     * Result of the manage-scrips screen. A deletion that leaves nothing empties the rows and the
     * widget; otherwise the rows are replaced. A reorder saves "-1^a" first so the manual order
     * becomes the default sort.
     */
    @Override
    public void onScripsUpdated(boolean shouldDelete, ArrayList<ScripInfoModified> scrips, String tabName) {
        if (shouldDelete) {
            if (scrips != null && scrips.size() == 0) {
                this.scrips.clear();
                updateEmptyState();
                notifyAdaptersChanged(true, false);
                boolean hasPendingChanges = SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName);
                if (hasPendingChanges) {
                    persistWidgetScrips();
                }
            } else {
                // tabName is passed on as the series of the rebuilt entry.
                replaceWatchlistScrips(scrips, tabName, true);
            }
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Delete Scrips", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        } else{
            SharedPrefs.getInstance(getContext()).saveSortOrder("-1^a");
            replaceWatchlistScrips(scrips, tabName, false);
            updateSortArrows(false);
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Edit Scrips", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        }
    }

    /**
     * Column settings changed in the editor; applyHeaderModels reloads the headers, rows and sort.
     */
    @Override
    public void onListUpdated(ArrayList<MarketWatchHeaderModel> headerModels, boolean refreshData, boolean isWatchlist) {
        applyHeaderModels(headerModels , refreshData, isWatchlist);
    }

    /**
     * Applies a server sort. result lists keys in the new order; rows are matched by key version
     * against each scrip's getQuantity value and reused with their quotes, and unmatched keys
     * become new rows looked up in ScripRepository.
     */
    @Override
    public void onSortResult(ArrayList<ExchangeVersion> result, byte mode) {
        if (result.size() > 0 && isAdded()) {
            fixedListView.setSelectionAfterHeaderView();
            feedDataListView.setSelectionAfterHeaderView();

            // A result of a different length is first merged with the current rows by FeedMerger.
            if (result.size() != scrips.size())
                new FeedMerger().mergeSortedKeys(scrips, result);

            ArrayList<QuoteHolder> sortedScrips = new ArrayList<>();
            sortedScrips.addAll(scrips);
            scrips.clear();

            int arraySize = result.size();
            for (int i = 0; i < arraySize; i++) {

                boolean scripExist = false;
                QuoteHolder mdModel = new QuoteHolder();
                // Placeholders for a key with no row; a matching row replaces the scrip and quote.
                IScrip scrip = new CashScripInfo();
                MarketData md = new MarketData();

                try {
                    for (int j = 0; j < sortedScrips.size(); j++) {
                        if (result.get(i).getVersion() == sortedScrips.get(j).scrip.getQuantity()) {
                            scrip = sortedScrips.get(j).scrip;
                            mdModel.quote = sortedScrips.get(j).quote;
                            scripExist = true;
                            break;
                        }
                    }
                } catch (Exception ec) {
                    ExceptionLogger.logException(ec);
                }
                String scripName = "";
                short scripExchange = result.get(i).exchange;
                scripName = scrip.getDisplayName(activity);
                if (!scripExist) {
                    scrip = ScripRepository.getInstance().getScripInfo2(activity, scripExchange, result.get(i).getVersion());
                    // A looked-up scrip without a display name shows its code on the RN and RM
                    // exchanges, and the name found for its short symbol elsewhere.
                    if (scrip.getDisplayName(activity).isEmpty()) {
                        boolean isRN = result.get(i).exchange == Exchanges.getExchangeNumber("RN") || result.get(i).exchange == Exchanges.getExchangeNumber("RM");
                        if (isRN) {
                            scripName = scrip.getScripCode();
                        } else {
                            scripName = ScripRepository.getInstance().getScripName(activity, AppHelper2.getInstance().getSemiSymbol(scrip.getScripCode()));
                        }
                    }
                    mdModel.quote = md;
                }
                scrip.setToken(scripName);
                md.setPrecision(scrip.getExchange().getValue());
                md.setFormat(scrip.getQuantity());
                mdModel.scrip = scrip;
                scrips.add(mdModel);
            }
            sortedScrips.clear();
            anchorIndex = 0;

            // sortKey covers the first visibleCount result keys after the fixed prefix, so the
            // next poll fetches the rows now on top.
            StringBuilder sortKeySb = new StringBuilder();
            for (int i = 0; i < visibleCount; i++) {

                if (i > 0)
                    sortKeySb.append(",");

                sortKeySb.append(result.get(i).exchange).append("").append(result.get(i).version);
            }

            if (sortKeySb.length() == 0)
                sortKey = "1120000,21999901";
            else
                sortKey = "1120000,21999901," + sortKeySb.toString();

            sortKeySb = new StringBuilder();
            for (int i = 0; i < scrips.size(); i++) {
                if (i > 0)
                    sortKeySb.append(",");

                sortKeySb.append(scrips.get(i).scrip.getExchange().getValue()).append("").append(scrips.get(i).scrip.getQuantity());

            }


            LogHelper.logInfo("abc", "scrip after sorting " + sortKeySb);

            updateFeedKey();

            // A widget showing this list is updated only after the new order is in place.
            if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                persistWidgetScrips();
            }
        }

        // The flags are cleared and polling restarted even when result is empty or the fragment is
        // detached.
        OrderSortTask.debugEnabled =false;
        MarketWatchFetchTask.isFetching = false;
        requestRefresh();
    }


    /**
     * Slides the sort screen into sortFragmentContainerMW on the back stack and dims the container
     * with translucent black; onDismiss clears the dim.
     */
    public void showSortFragment(Fragment dialogFragment) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            ft.add(R.id.sortFragmentContainerMW, dialogFragment);
            ft.addToBackStack(dialogFragment.getClass().getName());
            filterDrawerFrame.setBackgroundColor(Color.parseColor("#bb000000"));
            ft.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /** The sort screen closed: the dimming showSortFragment put on the drawer is taken off. */
    @Override
    public void onDismiss() {
        if (isAdded()) {
            filterDrawerFrame.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Applies a choice from the sort screen. selectedIndex 0 presets the column's flag to 1 and
     * the toggle flips it to 0, ascending; 1 ends descending. In list and grid views the column
     * must exist and be checked, else a toast shows.
     */
    @Override
    public void onSortChanged(final int savedSortPosition, final int selectedIndex, final byte order) {
        isSorting = true;
        emptyTitleView.setBackgroundResource(R.drawable.newtextborder_whiteback);
        int result = selectedIndex == 0 ? 1 : 0;

        // Sort ids map to header positions: -2 to 0, 3 to 1, 255 to 2, 12 and 13 to 6, 10 and 11
        // to 7, 14 and 15 to 8.
        switch (savedSortPosition) {
            case -2:

                if (viewType == ViewType.CARDVIEW) {

                    priceMode = (byte) result;
                    toggleSecondColumnSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 0) {
                            if (headerModels.get(i).selected) {
                                priceMode = (byte) result;
                                toggleSecondColumnSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 3:

                if (viewType == ViewType.CARDVIEW) {

                    lastSortOrder = (byte) result;
                    toggleSortOrder(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 1) {
                            if (headerModels.get(i).selected) {
                                lastSortOrder = (byte) result;
                                toggleSortOrder(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 255:

                if (viewType == ViewType.CARDVIEW) {

                    changeSortFlag = (byte) result;
                    toggleChangeSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 2) {
                            if (headerModels.get(i).selected) {
                                changeSortFlag = (byte) result;
                                toggleChangeSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 12:
            case 13:

                if (viewType == ViewType.CARDVIEW) {

                    highLowSortOrder = (byte) result;
                    toggleSortD(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 6) {
                            if (headerModels.get(i).selected) {
                                highLowSortOrder = (byte) result;
                                toggleSortD(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 10:
            case 11:

                if (viewType == ViewType.CARDVIEW) {

                    openCloseSortOrder = (byte) result;
                    toggleFirstColumnSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 7) {
                            if (headerModels.get(i).selected) {
                                openCloseSortOrder = (byte) result;
                                toggleFirstColumnSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 14:
            case 15:

                if (viewType == ViewType.CARDVIEW) {

                    sortColumn = (byte) result;
                    toggleSortH(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 8) {
                            if (headerModels.get(i).selected) {
                                sortColumn = (byte) result;
                                toggleSortH(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The analytics label is that of the last header whose id matches, or of the first header
        // when none does.
        ArrayList<HeaderModel> headerModels = HeaderProvider.getInstance().buildScripHeaders();
        int sortNamePos = 0;
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).id == savedSortPosition) {
                sortNamePos = i;
            }
        }
        InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Sort", "Navigation|" + headerModels.get(sortNamePos).label, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));

        isSorting = false;
    }



    /**
     * Builds default header models for key from labels, positioned in list order with only the
     * first three checked: 14 labels give positions 0 to 13 with 0, 1 and 2 checked.
     */
    public void createHeaders(String key, List<String> list) {
        List<String> list1 = new ArrayList<String>(list);
        ArrayList<MarketWatchHeaderModel> headerModels1 = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
            wh.setLabel(list1.get(i));
            wh.setPosition(i);
            if (i > 2) {
                wh.setSelected(false);
            } else {
                wh.setSelected(true);
            }
            headerModels1.add(wh);
        }
        marketWatchHeaders.put(key, headerModels1);
    }

    /**
     * Loads the header models of the open list into headerModels and lays out the header row.
     */
    public void loadHeaders() {
        //this to load bigtrade cash and fo heaader
        String mwCode = listName;
        if (listName.equalsIgnoreCase("BIGTRADELIST")) {
            if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NC"))) {
                mwCode = "NSE CASH-BIGTRADE";
            } else if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NF"))) {
                mwCode = "NSE FO-BIGTRADE";
            }
        }
        // Saved models are read fresh from SharedPrefs on each call.
        marketWatchHeaders = SharedPrefs.getInstance(getContext()).getNewHeaders();
        if (marketWatchHeaders != null && marketWatchHeaders.containsKey(mwCode)) {
            headerModels = marketWatchHeaders.get(mwCode);
            // A saved set of 13 columns gains the Exchange column at position 13.
            if (headerModels != null && headerModels.size() == 13) {

                MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
                wh.selected = false; // set default selected or unselected
                wh.setLabel("Exchange");
                wh.position = 13;

                headerModels.add(wh);
                marketWatchHeaders.put(mwCode, headerModels);
            }

            // A set without a leading Scrip Name column gets one at position 0, every other
            // column's position is derived from its label, and the map is saved.
            if (!"scrip name".equalsIgnoreCase((headerModels.get(0).getLabel()))) {

                // Add default scrip name column at the start of the list.
                MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
                wh.setSelectedFlag(true);
                wh.setLabel("Scrip Name");
                wh.setPosition(0);
                headerModels.add(0, wh);

                for (int i = 1; i < headerModels.size(); i++) {

                    MarketWatchHeaderModel wh1 = headerModels.get(i);
                    if (wh1.getLabel().contains("LAST")) {
                        wh1.setPosition(1);
                    } else if (wh1.getLabel().contains("CHANGE(")) {
                        wh1.setPosition(2);
                    } else if (wh1.getLabel().toUpperCase(Locale.US).contains("BID PRICE(")) {
                        wh1.setPosition(3);
                    } else if (wh1.getLabel().contains("ASK PRICE(")) {
                        wh1.setPosition(4);
                    } else if (wh1.getLabel().contains("QTY/TURNOVER")) {
                        wh1.setPosition(5);
                    } else if (wh1.getLabel().contains("HIGH/LOW")) {
                        wh1.setPosition(6);
                    } else if (wh1.getLabel().contains("OPEN/CLOSE")) {
                        wh1.setPosition(7);
                    } else if (wh1.getLabel().contains("52W HIGH/52W LOW")) {
                        wh1.setPosition(8);
                    } else if (wh1.getLabel().contains("COMPANY NAME")) {
                        wh1.setPosition(12);
                    } else if (wh1.getLabel().contains("Exchange")) {
                        wh1.setPosition(13);
                    }
                    headerModels.set(i, wh1);
                }

                marketWatchHeaders.put(mwCode, headerModels); // Save in HashMap.
                SharedPrefs.getInstance(getContext()).saveNewHeaders(marketWatchHeaders);
            }
            dataLoaded2 = true;
        } else if (marketWatchHeaders != null && !marketWatchHeaders.containsKey(mwCode) && marketWatchHeaders.containsKey("default")) {
            // A list with no set of its own shares the "default" models.
            headerModels = marketWatchHeaders.get("default");
            marketWatchHeaders.put(mwCode, headerModels);
            dataLoaded2 = true;
        } else {
            // Nothing saved: defaults come from resources, and dataLoaded2 false makes
            // arrangeHeaderViews show only last price and change.
            dataLoaded2 = false;
            createHeaders(mwCode, Arrays.asList(activity.getResources().getStringArray(R.array.columnNewHeaders)));
            if (marketWatchHeaders != null) {
                headerModels = marketWatchHeaders.get(mwCode);
            }
        }
        arrangeHeaderViews(dataLoaded2);
    }


    /**
     * Sets the name column width for the list at pos, narrow for NC and BC lists and standard
     * otherwise; the heading and the name list get the same width so the rows line up.
     */
    void updateScripNameWidth(int pos) {

        if (exchangeScrips.size() <= pos) return;

        // Validate index
        if (exchangeScrips.size() <= selectedIndex2 || selectedIndex2 < 0) {
            return;
        }

        String ec = "" + (int) exchangeScrips.get(pos).getExchangeCode();

        if (!isAdded()) return;

        if (ec.equals(String.valueOf(Exchanges.NC.getValue())) || ec.equals(String.valueOf(Exchanges.BC.getValue()))) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.small_scripname_mw_width);
            headerLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = fixedListView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.small_scripname_mw_width);
            fixedListView.setLayoutParams(params);
            fixedListView.requestLayout();

        } else {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.mw_scripname_width);
            headerLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = fixedListView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.mw_scripname_width);
            fixedListView.setLayoutParams(params);
            fixedListView.requestLayout();
        }
    }
    private boolean skipSortLog;
    private LinearLayout changeColumnLayout;

    /**
     * Reorders the data columns inside the row the column fields point to, which is the row
     * ScripListAdapter inflated last. Checked models add their layout in list order.
     */
    public void arrangeColumns() {
        columnContainer.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        // A view that has a parent cannot be added to another, so it is detached
                        // first.
                        if (columnLayout1.getParent() != null) {
                            ((ViewGroup) columnLayout1.getParent()).removeView(columnLayout1);
                        }
                        columnContainer.addView(columnLayout1);
                        break;
                    case 2:
                        if (changeColumnLayout.getParent() != null) {
                            ((ViewGroup) changeColumnLayout.getParent()).removeView(changeColumnLayout);
                        }

                        columnContainer.addView(changeColumnLayout);
                        break;
                    case 3:
                        if (bidPriceColumnLayout.getParent() != null) {
                            ((ViewGroup) bidPriceColumnLayout.getParent()).removeView(bidPriceColumnLayout);
                        }

                        columnContainer.addView(bidPriceColumnLayout);
                        break;
                    case 4:
                        if (askPriceColumnLayout.getParent() != null) {
                            ((ViewGroup) askPriceColumnLayout.getParent()).removeView(askPriceColumnLayout);
                        }

                        columnContainer.addView(askPriceColumnLayout);
                        break;
                    case 5:
                        if (columnLayout5.getParent() != null) {
                            ((ViewGroup) columnLayout5.getParent()).removeView(columnLayout5);
                        }
                        columnContainer.addView(columnLayout5);
                        break;
                    case 6:
                        if (columnLayout6.getParent() != null) {
                            ((ViewGroup) columnLayout6.getParent()).removeView(columnLayout6);
                        }
                        columnContainer.addView(columnLayout6);
                        break;
                    case 7:
                        if (columnLayout7.getParent() != null) {
                            ((ViewGroup) columnLayout7.getParent()).removeView(columnLayout7);
                        }
                        columnContainer.addView(columnLayout7);
                        break;
                    case 8:
                        if (columnLayout8.getParent() != null) {
                            ((ViewGroup) columnLayout8.getParent()).removeView(columnLayout8);
                        }
                        columnContainer.addView(columnLayout8);
                        break;
                    case 9:

                        if (columnLayout9.getParent() != null) {
                            ((ViewGroup) columnLayout9.getParent()).removeView(columnLayout9);
                        }

                        columnContainer.addView(columnLayout9);
                        break;
                    case 10:

                        if (columnLayout10.getParent() != null) {
                            ((ViewGroup) columnLayout10.getParent()).removeView(columnLayout10);
                        }

                        columnContainer.addView(columnLayout10);
                        break;
                    case 11:
                        if (columnLayout11.getParent() != null) {
                            ((ViewGroup) columnLayout11.getParent()).removeView(columnLayout11);
                        }

                        columnContainer.addView(columnLayout11);
                        break;
                    case 12:
                        if (bottomLayout.getParent() != null) {
                            ((ViewGroup) bottomLayout.getParent()).removeView(bottomLayout);
                        }
                        columnContainer.addView(bottomLayout);
                        break;
                    case 13:
                        if (columnLayout13.getParent() != null) {
                            ((ViewGroup) columnLayout13.getParent()).removeView(columnLayout13);
                        }
                        columnContainer.addView(columnLayout13);
                        break;


                }
            }
        }
        // Exactly three checked columns share the width by weight, fewer stretch to full width,
        // and more keep their widths.
        if (countSelectedItems(headerModels) >= 3) {
            if (countSelectedItems(headerModels) == 3) {
                columnContainer.setWeightSum(2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                );
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                columnLayout1.setLayoutParams(lp);
                columnLayout13.setLayoutParams(lp);
                changeColumnLayout.setLayoutParams(lp);
                bidPriceColumnLayout.setLayoutParams(lp);
                askPriceColumnLayout.setLayoutParams(lp);
                columnLayout5.setLayoutParams(lp);
                columnLayout6.setLayoutParams(lp);
                columnLayout7.setLayoutParams(lp);
                columnLayout8.setLayoutParams(lp);
                columnLayout9.setLayoutParams(lp);
                columnLayout10.setLayoutParams(lp);
                columnLayout11.setLayoutParams(lp);
                bottomLayout.setLayoutParams(lp);

            }

        } else {
            columnLayout1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout13.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            changeColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bidPriceColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            askPriceColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout5.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout6.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout7.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout8.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout9.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout10.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout11.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        columnContainer.invalidate();

        // Adapters are notified only while polling is active.
        if (adaptersAttached) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (listAdapter2 != null) {
                listAdapter2.notifyDataSetChanged();
            }

        }
    }

    /**
     * Takes new column settings. With resetFlag, a saved sort on a column that is now unchecked is
     * replaced by "-2^a" and reapplied; otherwise an existing header sort is rerun.
     */
    void applyHeaderModels(ArrayList<MarketWatchHeaderModel> newModels, boolean columnsEdited, boolean resetFlag) {
        int selectedCount = 0;
        if (resetFlag) {
            // The column part of the saved order, for example 5 from "5^d", is compared with each
            // model's position.
            int retrievedValue = Integer.parseInt(SharedPrefs.getInstance(getContext()).getSortOrder().split("\\^")[0]);
            Iterator<MarketWatchHeaderModel> it = newModels.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MarketWatchHeaderModel next = it.next();
                if (retrievedValue == next.getPosition() && !next.isSelected()) {
                    SharedPrefs.getInstance(getContext()).saveSortOrder("-2^a");
                    selectedCount = 1;
                    break;
                }
            }
        }
        headerModels = newModels;
        marketWatchHeaders = SharedPrefs.getInstance(getContext()).getNewHeaders();
        // The checked labels joined with "|" go to analytics.
        StringBuilder sb = new StringBuilder();
        for (MarketWatchHeaderModel model : newModels) {
            if (model.isSelected()) {
                sb.append("|");
                sb.append(model.getLabel());
            }
        }
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Column Settings" + sb, exchangeScrips.get(selectedIndex2).getSymbol(), this.viewType.getValue()));
        } catch (IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
        }
        this.skipSortLog = true;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            ArrayList<QuoteHolder> scripList = this.scrips;
            if (scripList != null && scripList.size() > 1 && getActivity() != null && !getActivity().isFinishing()) {
                showProgressDialog();
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
        // Headers, columnBits and rows are rebuilt in that order, so the row rebuild sees the new
        // mask.
        loadHeaders();
        loadExchange(this.exchangeCode);
        // A watch list's rows were rebuilt from its series last to first; they are turned back as
        // loadWatchList turns them, and any sort below starts from the list's own order.
        if (dataLoaded || isFiltered)
            Collections.reverse(scrips);
        refreshScripDetails();
        // selectedCount is 1 only when the saved sort column was dropped.
        if (selectedCount != 0) {
            applySavedSort(true, true);
        } else {
            ArrayList<QuoteHolder> scripList2 = this.scrips;
            // Re-sorting needs more than one row and a pending order.
            if (scripList2 != null && scripList2.size() > 1 && this.pendingSort != -1) {
                sortByHeader(null);
            }
        }
        this.dataLoaded2 = true;
        dismissProgressDialog();
        this.skipSortLog = false;
    }

    /**
     * Rebuilds the header row and columnBits. Bits 0 to 2 are set every time and each checked
     * column adds its own: last price and high/low checked with the network flag off set 0–3, 8,
     * 10 and 11, "111100001011", which truncateFlagString later cuts to length 12.
     */
    public void arrangeHeaderViews(boolean isLongEditMode) {
        ArrayList<Byte> bitValues = new ArrayList<>();
        columnBits.setLength(0);
        columnBits.append("000000000000000000000000000000000000");
        headerContainer.removeAllViews();
        bitValues.add((byte) 0);
        bitValues.add((byte) 1);
        bitValues.add((byte) 2);
        if (isLongEditMode) {
            for (int j = 0; j < headerModels.size(); j++) {
                if (headerModels.get(j).selected) {
                    switch (headerModels.get(j).position) {
                        case 1:

                            if (headerLabel1.getParent() != null) {
                                ((ViewGroup) headerLabel1.getParent()).removeView(headerLabel1);
                            }
                            headerContainer.addView(headerLabel1);
                            bitValues.add((byte) 3);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            if (AppHelper2.isNetworkAvailable) {
                                // Bits 34 and 35 are added only while
                                // AppHelper2.isNetworkAvailable is set.
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 2:
                            if (headerLabel2.getParent() != null) {
                                ((ViewGroup) headerLabel2.getParent()).removeView(headerLabel2);
                            }
                            headerContainer.addView(headerLabel2);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            if (AppHelper2.isNetworkAvailable) {
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 3:
                            if (headerLabel3.getParent() != null) {
                                ((ViewGroup) headerLabel3.getParent()).removeView(headerLabel3);
                            }
                            headerContainer.addView(headerLabel3);
                            bitValues.add((byte) 14);
                            bitValues.add((byte) 18);

                            break;
                        case 4:
                            if (headerLabel4.getParent() != null) {
                                ((ViewGroup) headerLabel4.getParent()).removeView(headerLabel4);
                            }
                            headerContainer.addView(headerLabel4);
                            bitValues.add((byte) 15);
                            bitValues.add((byte) 19);
                            break;
                        case 5:
                            if (headerLabel5.getParent() != null) {
                                ((ViewGroup) headerLabel5.getParent()).removeView(headerLabel5);
                            }
                            headerContainer.addView(headerLabel5);
                            bitValues.add((byte) 4);
                            bitValues.add((byte) 5);
                            break;
                        case 6:
                            if (headerLabel6.getParent() != null) {
                                ((ViewGroup) headerLabel6.getParent()).removeView(headerLabel6);
                            }
                            headerContainer.addView(headerLabel6);
                            bitValues.add((byte) 8);
                            bitValues.add((byte) 10);
                            break;
                        case 7:
                            if (headerLabel7.getParent() != null) {
                                ((ViewGroup) headerLabel7.getParent()).removeView(headerLabel7);
                            }
                            headerContainer.addView(headerLabel7);
                            bitValues.add((byte) 6);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            if (AppHelper2.isNetworkAvailable) {
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 8:
                            if (headerLabel8.getParent() != null) {
                                ((ViewGroup) headerLabel8.getParent()).removeView(headerLabel8);
                            }
                            headerContainer.addView(headerLabel8);
                            bitValues.add((byte) 14);
                            bitValues.add((byte) 15);
                            break;
                        case 9:
                            if (headerLabel9.getParent() != null) {
                                ((ViewGroup) headerLabel9.getParent()).removeView(headerLabel9);
                            }
                            headerContainer.addView(headerLabel9);

                            break;
                        case 10:
                            if (headerLabel10.getParent() != null) {
                                ((ViewGroup) headerLabel10.getParent()).removeView(headerLabel10);
                            }
                            headerContainer.addView(headerLabel10);
                            break;
                        case 11:
                            if (headerLabel11.getParent() != null) {
                                ((ViewGroup) headerLabel11.getParent()).removeView(headerLabel11);
                            }
                            headerContainer.addView(headerLabel11);
                            bitValues.add((byte) 12);
                            bitValues.add((byte) 13);

                            break;
                        case 12:
                            if (headerLabel12.getParent() != null) {
                                ((ViewGroup) headerLabel12.getParent()).removeView(headerLabel12);
                            }
                            headerContainer.addView(headerLabel12);
                            break;
                        case 13:
                            if (headerLabel13.getParent() != null) {
                                ((ViewGroup) headerLabel13.getParent()).removeView(headerLabel13);
                            }
                            headerContainer.addView(headerLabel13);
                            break;


                    }
                }
            }
        } else {
            // Without edit data only the last-price and change headers show, and every other
            // header is detached.
            if (headerLabel1.getParent() != null) {
                ((ViewGroup) headerLabel1.getParent()).removeView(headerLabel1);
            }
            headerContainer.addView(headerLabel1);
            bitValues.add((byte) 3);
            bitValues.add((byte) 11);
            AppHelper2.getInstance();
            if (AppHelper2.isNetworkAvailable) {
                bitValues.add((byte) 34);
                bitValues.add((byte) 35);
            }

            if (headerLabel2.getParent() != null) {
                ((ViewGroup) headerLabel2.getParent()).removeView(headerLabel2);
            }
            headerContainer.addView(headerLabel2);
            if (headerLabel3.getParent() != null) {
                ((ViewGroup) headerLabel3.getParent()).removeView(headerLabel3);
            }

            if (headerLabel4.getParent() != null) {
                ((ViewGroup) headerLabel4.getParent()).removeView(headerLabel4);
            }

            if (headerLabel5.getParent() != null) {
                ((ViewGroup) headerLabel5.getParent()).removeView(headerLabel5);
            }

            if (headerLabel6.getParent() != null) {
                ((ViewGroup) headerLabel6.getParent()).removeView(headerLabel6);
            }
            if (headerLabel7.getParent() != null) {
                ((ViewGroup) headerLabel7.getParent()).removeView(headerLabel7);
            }
            if (headerLabel8.getParent() != null) {
                ((ViewGroup) headerLabel8.getParent()).removeView(headerLabel8);
            }

            if (headerLabel11.getParent() != null) {
                ((ViewGroup) headerLabel11.getParent()).removeView(headerLabel11);
            }

            if (headerLabel9.getParent() != null) {
                ((ViewGroup) headerLabel9.getParent()).removeView(headerLabel9);
            }

            if (headerLabel10.getParent() != null) {
                ((ViewGroup) headerLabel10.getParent()).removeView(headerLabel10);
            }
            if (headerLabel12.getParent() != null) {
                ((ViewGroup) headerLabel12.getParent()).removeView(headerLabel12);
            }
            if (headerLabel13.getParent() != null) {
                ((ViewGroup) headerLabel13.getParent()).removeView(headerLabel13);
            }
             dataLoaded2 = true;
        }

        LogHelper.logError(logTag, "bitValues size " + bitValues.size());
        for (int j = 0; j < bitValues.size(); j++) {

            // The mask has 36 characters, so bits 0 to 35 are valid; a bit listed twice just sets
            // the same character again.
            columnBits.setCharAt(bitValues.get(j), '1');

        }
        bitValues.clear();

        // Three checked columns share the width by weight, more get fixed widths of 90 dp with 140
        // dp for company, and fewer stretch to full width.
        if (countSelectedItems(headerModels) >= 3) {
            if (countSelectedItems(headerModels) == 3) {
                headerContainer.setWeightSum(2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                );
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                headerLabel1.setLayoutParams(lp);
                headerLabel13.setLayoutParams(lp);
                headerLabel2.setLayoutParams(lp);
                headerLabel3.setLayoutParams(lp);
                headerLabel4.setLayoutParams(lp);
                headerLabel5.setLayoutParams(lp);
                headerLabel6.setLayoutParams(lp);
                headerLabel7.setLayoutParams(lp);
                headerLabel8.setLayoutParams(lp);
                headerLabel10.setLayoutParams(lp);
                headerLabel9.setLayoutParams(lp);
                headerLabel11.setLayoutParams(lp);
            } else {
                headerLabel1.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel13.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel2.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel3.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel4.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel5.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel6.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel7.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel8.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel10.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel9.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel11.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel12.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 140);
            }
        } else {
            headerLabel1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel13.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel2.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel3.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel4.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel5.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel6.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel7.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel8.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel10.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel9.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel11.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel12.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        headerContainer.invalidate();
    }

    // ==================== SCRIP DATA LOADING ====================

    void replaceWatchlistScrips(ArrayList<ScripInfoModified> list, String defaultSeries, boolean triggerUpdate) {
        scrips.clear();
        QuoteHolder quoteHolder;

        for (ScripInfoModified scripModified : list) {
            quoteHolder = new QuoteHolder();
            quoteHolder.scrip = scripModified.scrip;
            quoteHolder.quote = new MarketData();
            scrips.add(quoteHolder);
        }

        // The new entry has exchange code 0 and the given series, so loadExchange rebuilds the
        // rows from that series right after.
        ScripLimit limit = new ScripLimit();
        limit.setSymbol(listName);
        limit.setExchangeCode((short) 0);
        limit.setSeries(defaultSeries);
        limit.setScripLimit(AppHelper2.getInstance().retryCount);
        limit.setCount((short) list.size());

        exchangeScrips.set(selectedIndex2, limit);
        loadExchange("0");

        refreshScripDetails();

        // pendingSort -1 leaves the new order unsorted; initData then recomputes the window and
        // sortKey.
        pendingSort = -1;
        initData();

        MarketWatchFetchTask.isFetching = false;
        resetScrips();

        // triggerUpdate true makes the card view report removal rather than change.
        notifyAdaptersChanged(true, triggerUpdate);

        // Save updated scrip count
        ArrayList<ScripLimit> savedLimits = SharedPrefs.getInstance(getContext()).getMarketWatchList();
        if (savedLimits != null && savedLimits.size() > 0) {
            int startIndex = SharedPrefs.watchlistStart;
            int endIndex = startIndex + SharedPrefs.totalCount;

            // Only the window from watchlistStart up to watchlistStart plus totalCount is
            // scanned. get(i) throws if that window runs past the saved list. Names match
            // case-insensitively, and only the first match is updated and saved.
            for (int i = startIndex; i < endIndex; i++) {
                if (listName.equalsIgnoreCase(savedLimits.get(i).getSymbol())) {
                    if (list.size() == 0) {
                        savedLimits.get(i).setSeries("");
                    }
                    savedLimits.get(i).setCount(list.size());
                    SharedPrefs.getInstance(getContext()).saveMarketWatchList(savedLimits);
                    break;
                }
            }
        }

        // A widget showing this list is updated only after the new count has been saved.
        if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
            persistWidgetScrips();
        }
    }

    /*
     * Rebuilds the sort key only when the anchor index or the visible count changed
     */

    public void refreshSortKey() {
        int changed = 0;

        // A scroll moving anchorIndex from 0 to 5 rebuilds sortKey once; further callbacks with 5
        // change nothing.
        if (anchorIndex != lastSortField) {
            lastSortField = anchorIndex;
            changed = 1;
        }

        if (visibleCount != lastSortOrder2) {
            lastSortOrder2 = visibleCount;
            changed = 1;
        }

        if (changed == 1) {
            sortKey = buildScripParams(visibleCount, this.scrips, false);
        }
    }

// ==================== ADAPTER BINDING ====================

    public void bindListAdapter() {
        // Re-attaches the data adapter; loadExchange calls this each time.
        feedDataListView.setAdapter(listAdapter);
    }
    private LinearLayout cardViewLayout;
    private LinearLayout contentLayout;
    private FrameLayout overlayLayout;
    private LinearLayout actionLayout;
    private TextView subtitleView;
    private DropdownAdapter dropdownAdapter;
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private ImageView filterIcon;
    private TextView exchangeLabel;
    private TextView countLabel;
    private String tag = getClass().getSimpleName();
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;

    /**
     * Loads a custom or filtered list. With fetchData true the rows from the local series show
     * first; the server request then returns the entry and quotes to onFeedLoaded. Offline only
     * the headers reload and an alert shows.
     */
    public void loadWatchList(final Activity context, String watchListName, final int sortMode, String listCode, final boolean fetchData) {

        if (context == null)
            return;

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
        // Card and grid views send a fixed bit set chosen by isNewFeedEnabled; the list view sends
        // its truncated columnBits.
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

            feedLen = truncateFlagString(columnBits.toString());
            feedLength = (byte) feedLen;
            feedMask = ByteConverter.parseBinary(columnBits.toString());
        }

        // Manual mode updates the feed URL and sortKey here, since no poll will do it.
        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
            updateFeedKey();
            resetScrips();
        }

        if (fetchData) {
            loadExchange("0");
            applySortingIndicators();
            refreshScripDetails();

            // Only sortMode 256 applies the saved sort; any other value reverses scrips, which
            // loadExchange has just rebuilt from the series last to first, into the series' order.
            if (sortMode == 256) {
                // Only sortMode 256 applies the saved sort; any other value reverses the rows
                // loadExchange built last to first.
                applySavedSort(true, true);
            } else {
                Collections.reverse(scrips);
            }

            updateEmptyState();
            notifyAdaptersChanged(false, false);
        }

        // Request type 11 carries the list name, mask, mask length, sort column and feedIndex.
        fetchTask.buildFeedParams(watchListName, feedMask, feedLen, sortMode, feedIndex);

        fetchTask.runRequest("https://api.example/mobile/service/watchlist/retrieveCustomWatchNew");
        fetchTask.setListener(new MarketWatchPostTask.PostListener() {

            @Override
            public void onError(String errorType) {

                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                enableListViews();

                if (getActivity() != null && isAdded()) {
                    // session_expired and aes_expired both lead to the session-expired dialog;
                    // other errors only restore the screen.
                    if (errorType.equals("session_expired")) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errorType.equals("aes_expired")) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    }
                }
            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> marketData, List<MarketData> custom, String loadedListName) {
                if (!isAdded()) {
                    return;
                }

                // An answer for a list that is no longer open only restores the screen.
                if (loadedListName.equals(listName)) {

                    // Only the first element of marketData is used; it replaces the entry at
                    // selectedIndex2. Nothing changes when either list is empty.
                    if (exchangeScrips != null && exchangeScrips.size() > 0 && marketData.size() > 0) {
                        exchangeScrips.set(selectedIndex2, marketData.get(0));
                        ArrayList<ScripLimit> watchList = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                        watchList.addAll(AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity()));
                        watchList.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                        for (int i = 0; i < watchList.size(); i++) {
                            // The saved collection is patched wherever a name matches the returned
                            // entry, ignoring case.
                            if (exchangeScrips.get(selectedIndex2).getSymbol().equalsIgnoreCase(watchList.get(i).getSymbol())) {
                                watchList.set(i, marketData.get(0));
                            }

                        }
                        SharedPrefs.getInstance(getContext()).saveMarketWatchList(watchList);

                        loadExchange("0");
                        applySortingIndicators();

                        refreshScripDetails();

                        if (sortMode == 256) {
                            applySavedSort(true, true);
                        } else {
                            Collections.reverse(scrips);
                        }
                        FeedMerger merger = new FeedMerger();
                        // Quotes from the answer are copied into the rebuilt rows.
                        merger.copyFeedFields(custom, scrips);
                        if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                            applySavedSort(false, true);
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
     * Starts the window at row 0, lowers visibleCount to the row count when smaller (10 with 4
     * rows becomes 4, never raised) and rebuilds sortKey. An empty list keeps the old sortKey.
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
     * Puts the neutral arrow on the last-price, change, open/close, 52-week and high/low headers;
     * true marks the name sort active instead of neutral and lightens the sort row.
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
     * Appends the rows ScripRepository returns for the exchange number in listCode and the given
     * codes, without clearing first; a non-numeric listCode throws NumberFormatException.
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
        // The saved sort is applied locally after names and formats are set.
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

    /**
     * Runs the sort set in sortColumn2 and pendingSort. Name (-2) and exchange (-3) sort scrips in
     * place and restart polling; other ids send every row to the server and finish in onSortResult
     * or onSortError.
     */
    public void sortByHeader(View riseFallView) {

        // A header tap ends the default sort; calls with null keep it.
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
        short headerPosition = (short) sortColumn2;

        if (headerPosition == -2) {

            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
            if (pendingSort == 0) {
                Collections.sort(scrips, sortTask.scripNameAscComparator);
            } else {
                Collections.sort(scrips, sortTask.scripNameDescComparator);

            }
            fixedListView.setSelectionAfterHeaderView();
            feedDataListView.setSelectionAfterHeaderView();
            anchorIndex = 0;
            // After a local sort the window restarts at the top and sortKey names the new first
            // rows.
            sortKey = buildScripParams(visibleCount, scrips, false);
            OrderSortTask.debugEnabled = false;
            MarketWatchFetchTask.isFetching = false;

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    sortTask.dismissProgressDialog();
                }
            }

            requestRefresh();
            // When a widget shows this list the saved sort is applied again after the restart.
            if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                applySavedSort(false, true);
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
            if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(listName)) {
                applySavedSort(false, true);
            }

        } else {
            emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
            // Handle server-side sorting case
            byte[] codeBytes = null;
            // Each row key is the exchange value followed by the scrip code as digits, "1" and
            // "2885" giving 12885, sent through encodeInt, or through encodeLong when it exceeds
            // the int range.
            for (int j = 0; j < scrips.size(); j++) {
                try {
                    codeBytes = ArrayUtils.addAll(codeBytes,
                            ByteConverter.encodeInt(Integer.parseInt("" + scrips.get(j).scrip.getExchange().getValue() + scrips.get(j).scrip.getQuantity())));
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                    codeBytes = ArrayUtils.addAll(codeBytes,
                            ByteConverter.encodeLong(Long.parseLong("" + scrips.get(j).scrip.getExchange().getValue() + scrips.get(j).scrip.getQuantity())));
                }
            }

            // Add count prefix to the code bytes
            byte[] countBytes = ByteConverter.encodeShort((short) scrips.size());
            // The row count goes in front as a short.
            codeBytes = ArrayUtils.addAll(countBytes, codeBytes);

            // Build request with bit flags for sorting
            String bitString = FeedBit.getBitValue(FeedBit.SORTING_MARKETWATCH);
            long feedKey = ByteConverter.parseBinary(bitString);
            sortTask.buildRequest(feedKey, bitString.length(), headerPosition, (short) scrips.size(), codeBytes);

            // Execute sort request
            sortTask.startSort("https://api.example/mobile/service/feed/getSorting");
            sortTask.setListener(this);
        }
    }

    @Override
    public void onSortError(String errorMessage) {
        // The screen is restored first, even when detached; the session dialogs need an attached
        // activity.
        enableListViews();
        dismissProgressDialog();

        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (errorMessage.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorMessage.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        }
    }

    @Override
    public void closeFabMenu() {
        // Closes the floating menu if it exists and records it as closed in the application state.
        if (fabMenu != null) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * Clears every sort arrow and forgets the sorted column, window length and order.
     */
    void resetViewState() {
        clearSortIcons();
        resetHeaderState();
    }

    @Override
    public void onFetchFailed() {
        // A failed feed request re-enables the lists and hides the dialog.
        enableListViews();
        dismissProgressDialog();
    }

    /**
     * Sets feedBaseUrl to live-feed URL + mask + "/" + mask length + "/" + sortKey. The list view
     * takes feedLength from the last truncateFlagString call, so truncation must come first.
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
     * Shows the card list, hides the table, recomputes the window and feed URL and saves the
     * choice.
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

        recyclerView.scrollToPosition(0);
        isRefreshing = false;
        refreshSortKey();
        initData();
        updateFeedKey();

        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).saveViewType(viewType, "MarketWatchViewType");

    }

    @Override
    public void closeFilterDrawer() {
        try {
            // The dim is cleared before the back press pops the sort screen.
            overlayLayout.setBackgroundColor(Color.parseColor("#00000000"));
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("closeFilterDrawer", "Error", ex, "CydeLixActivity");
        }
    }

    /**
     * Shows the two-part table, hides grid and cards and saves the choice; footerView is cleared
     * so the next touch picks the gesture owner afresh.
     */
    public void switchToListView() {
        notifyAdaptersChanged(false, false);
        viewType = ViewType.LISTVIEW;

        gridView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        cardViewLayout.setVisibility(View.GONE);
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

        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).saveViewType(viewType, "MarketWatchViewType");
    }

    /**
     * Opens the long-press menu for a row and handles its action; every action clears
     * isCardLongPressed.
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
                    // Managing and deleting are allowed only on custom lists, and both open
                    // ManageScrips.
                    case "editscrip":
                        if (dataLoaded) {
                            openManageScrips();
                        } else {
                            AppHelper2.getInstance().showToast(getActivity(), "You cannot manage scrips in predefined list", Toast.LENGTH_SHORT);
                        }
                        logNamedEvent("mkw_watch_long_press_manage_scrips");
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
                            new EditColumnActivityNew().setMarketWatchCallback(MarketWatchFragment.this);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                        logNamedEvent("mkw_watch_long_press_column_settings");
                        break;
                    case "createshortcut":
                        addAppShortcut(scrip);
                        logNamedEvent("mkw_watch_long_press_create_shortcut");
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Builds the feed token list for rows anchorIndex up to anchorIndex + visibleCount. A count of
     * -1 or above the row count takes all rows from 0; anchor 2 and count 3 over 5 rows give the
     * tokens of rows 2, 3 and 4. It also stores the result in sortKey and refreshes feedBaseUrl.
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

        for (int i = 0; i < count; ++i) {
            int idx = anchor + i;
            // Indexes past the last row are skipped, so a window near the end yields fewer tokens.
            if (idx > -1 && idx < scrips.size()) {
                if (i > 0) prefixBuilder.append(",");
                prefixBuilder.append(scrips.get(idx).scrip.getExchange().getValue());
                prefixBuilder.append(scrips.get(idx).scrip.getQuantity());
            }
        }

        String prefix = "";
        // fetchAll true drops the fixed prefix; loadExchange uses it to send the bare list of
        // surviving rows.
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
     * Reapplies the saved order by simulating a header tap, returning -1 when nothing applies and
     * 1 otherwise. Each flag is preset to the opposite because the tap flips it: "5^d" presets
     * highLowSortOrder to 0, the tap flips it to 1 and saves "5^d" again.
     */
    public byte applySavedSort(boolean isEMPTYVIEW, boolean localSort) {
        String currentSortOrder = SharedPrefs.getInstance(getContext()).getSortOrder();

        LogHelper.logInfo("abc", "marketwatch sorting order " + currentSortOrder + " header info size " + headerModels.size());

        switch (currentSortOrder) {
            // Name sorts: "-2^d" applies every time, "-2^a" only with isEMPTYVIEW. Header taps
            // need rows, since onClick ignores them on an empty list.
            case "-2^d":
                if (localSort) {
                    priceMode = 0;
                    emptyStateView.performClick();
                }
                break;
            case "-2^a":
                if (!isEMPTYVIEW) {
                    return -1;
                }
                if (localSort) {
                    priceMode = 1;
                    emptyStateView.performClick();
                    emptyTitleView.setBackgroundResource(R.drawable.table_row_light);
                }
                break;

            default:
                if (headerModels == null || headerModels.size() == 0) {
                    return -1;
                }
                // Stored as "<column index>^<a|d>"
                String[] splitItems = currentSortOrder.split("\\^");
                // A saved "-1^a" matches position 0, the Scrip Name column, which has no tap
                // branch, so 1 is returned without sorting.
                for (MarketWatchHeaderModel model : headerModels) {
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
                        // 1 is returned for a matching checked column even when localSort is
                        // false.
                        return 1;
                    }

                }
                return -1;
        }
        return 1;
    }

    private TextView headerLabel;
    private int lastPosition;
    private int initialVisibleCount = -1;
    private short sortColumnId = -1;
    float startX = 0.0F;
    float startY = 0.0F;

    /**
     * Callbacks from the card adapter: a card tap and a request to scroll to the expanded card.
     */
    public interface CardActionListener {
        void onItemClicked(int position);

        void onScrolledTo(int position);
    }

    /**
     * Keeps the host as AppCompatActivity; a host of another type throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Measures the feed window from the data list and rebuilds sortKey. A list not laid out yet
     * measures 0 or less and gets 10; the window is then capped at the row count, and when exactly
     * one row is left over it is included, so 11 rows with a window of 10 give 11.
     */
    public void initData() {

        try {
            Thread.sleep(1);
            sortKey = "";
            lastSortField = 0;
            initialVisibleCount = feedDataListView.getLastVisiblePosition() - feedDataListView.getFirstVisiblePosition();
            anchorIndex = 0;
            visibleCount = feedDataListView.getLastVisiblePosition() - feedDataListView.getFirstVisiblePosition();
            if (visibleCount <= 0) {
                initialVisibleCount = 10;
                visibleCount = 10;
                anchorIndex = 0;
                MarketWatchFetchTask.isFetching = false;
            }
            if (scrips.size() < initialVisibleCount) {
                initialVisibleCount = scrips.size();
                visibleCount = scrips.size();
            }
            if (scrips.size() - visibleCount == 1) {
                visibleCount = scrips.size();
            }
            sortKey = buildScripParams(visibleCount, scrips, false);
            try {
                // On custom lists the sort debug flag is turned off.
                if (("" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode()).equals("0")) {
                    OrderSortTask.debugEnabled = false;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // requestRefresh cancels any pending run first, so calling it twice still leaves one
            // scheduled poll.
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

    /**
     * Opens scrip search for this list unless it already holds AppHelper2's retryCount rows; with
     * a limit of 50 and 50 rows only a toast shows.
     */
    public void openScripSearch() {
        fabMenu.close(true);
        MyApplication.getInstance().searchPending = false;
        if (scrips.size() < AppHelper2.getInstance().retryCount) {
            AppConfig.getInstance().selectedSegment = "EQUITY";
            Intent i = new Intent(getActivity(), ScripSearchActivity.class);
            i.putExtra("MARKETWATCH", listName);
            getActivity().startActivity(i);
            MyApplication.getInstance().searchHandled = false;
            ScripRepository.getInstance().marketWatchMode = true;
            ScripSearchHelper.getInstance().setDialogCallback(this);
        } else {
            String msg = "You cannot add more than " + AppHelper2.getInstance().retryCount + " scrips in Custom Market Watches.";
            AppHelper2.getInstance().showToast(getActivity(), msg, 1);
        }
    }

    /**
     * Sets each quote's precision from its scrip's exchange value and its format from the scrip
     * code, so formatted prices match the scrip.
     */
    public void refreshScripDetails() {
        int count = scrips.size();
        for (int i = 0; i < count; i++) {
            MarketData marketData = scrips.get(i).quote;
            marketData.setPrecision(scrips.get(i).scrip.getExchange().getValue());
            marketData.setFormat(scrips.get(i).scrip.getQuantity());
            scrips.get(i).quote = marketData;
        }
    }

    /**
     * Finishes loading rows. Exchange lists keep their rows and only get display names and tags;
     * custom and filtered lists rebuild the rows from the entry's comma series. mwName is only
     * logged.
     */
    public void loadExchange(String mwName) {
        LogHelper.logError(logTag, "load market watch exchange " + mwName);
        restoreSavedSortMap();
        if (!dataLoaded && !isFiltered) {
            int size = scrips.size();
            for (int i = 0; i < size; i++) {
                String tokenName = scrips.get(i).scrip.getDisplayName(activity);
                if ("".equals(tokenName)) {
                    tokenName = AppHelper2.getInstance().getSemiSymbol(scrips.get(i).scrip.getScripCode());
                }
                String search = Exchanges.getExchangeShort(scrips.get(i).scrip.getExchange().getValue()) + "_" +
                        scrips.get(i).scrip.getQuantity();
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
            // An entry with no series empties the rows.
            if (exchangeScrips != null && exchangeScrips.size() > 0 && exchangeScrips.get(selectedIndex2).getSeries() != null && !exchangeScrips.get(selectedIndex2).getSeries().trim().equals("")) {
                String[] scripInfoSplit = exchangeScrips.get(selectedIndex2).getSeries().split(",");
                LogHelper.logError(logTag, "scripInfoSplit.length " + scripInfoSplit.length + " scripList " + exchangeScrips.get(selectedIndex2).getSeries());
                if (scripInfoSplit.length > 0) {
                    scrips.clear();
                    // The window covers the entries, capped at 10.
                    visibleCount = scripInfoSplit.length;
                    if (visibleCount > 10) {
                        visibleCount = 10;
                    }
                    boolean updateCustomMarketwatch = false;
                    // The series is walked last to first, so the rows come out reversed;
                    // loadWatchList and applyHeaderModels reverse them back. "12885,0,11500"
                    // yields rows for 11500 then 12885 and skips "0".
                    for (int i = scripInfoSplit.length - 1; i >= 0; i--) {
                        int splitExchange1 = 0;
                        int splitScripCode;
                        try {
                            if (scripInfoSplit[i].isEmpty() || scripInfoSplit[i].startsWith("0") || scripInfoSplit[i].contains("nil"))
                                continue;
                            // The first two digits are the exchange and the rest the scrip code:
                            // "12885" gives exchange 12 and code 885.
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
                            IScrip contract = ScripRepository.getInstance().getScripInfo2(activity, splitExchange1, splitScripCode);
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
                                // A contract without a display name is named from its code:
                                // lookupName on the code for NC and BC, the short symbol for RN
                                // and RM, lookupName on the short symbol elsewhere, and the short
                                // symbol when that lookup is empty.
                                String symbolName = contract.getDisplayName(activity);
                                if (symbolName.isEmpty()) {
                                    symbolName = contract.getScripCode();
                                    String defaultName = symbolName;
                                    if (splitExchange1 == Exchanges.getExchangeNumber("NC") || splitExchange1 == Exchanges.getExchangeNumber("BC")) {
                                        symbolName = ScripRepository.getInstance().lookupName(activity, symbolName);
                                    } else {
                                        defaultName = AppHelper2.getInstance().getSemiSymbol(defaultName);
                                        if (splitExchange1 == Exchanges.getExchangeNumber("RN") ||
                                                splitExchange1 == Exchanges.getExchangeNumber("RM")) {
                                            symbolName = defaultName;
                                        } else {
                                            symbolName = ScripRepository.getInstance().lookupName(activity, defaultName);
                                        }
                                    }
                                    if (symbolName.isEmpty()) {
                                        symbolName = AppHelper2.getInstance().getSemiSymbol(defaultName);
                                    }
                                }
                                // For these two exchanges the derivative fields are copied from
                                // the resolved master record.
                                if (splitExchange1 == Exchanges.getExchangeNumber("MCX") ||
                                        splitExchange1 == Exchanges.getExchangeNumber("NCDEX")) {
                                    DerivativesScripInfo cc = (DerivativesScripInfo) ScripRepository.getInstance().resolveScrip(activity, splitExchange1, contract.getScripCode());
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

                    // When some contracts were not found, the list is saved back with only the
                    // found rows (request 27, action 5).
                    if (updateCustomMarketwatch) {
                        MarketWatchPostTask updateTask = new MarketWatchPostTask(activity, 27);
                        String updatedScrips = buildScripParams(-1, scrips, true);
                        LogHelper.logError(logTag, "scrips to be updated " + updatedScrips);
                        updateTask.buildScripListParams(listName, (short) 5, updatedScrips, (short) scrips.size());
                        updateTask.runRequest("https://mobile.brokerage.example/mobileapi/service/watchlist/createUpdateMarketWatch");
                    }

                    // The saved count of this list is updated within the custom window, and an
                    // empty list also clears its series.
                    ArrayList<ScripLimit> scripLimits = SharedPrefs.getInstance(getContext()).getMarketWatchList();
                    if (scripLimits != null && scripLimits.size() > 0) {
                        for (int j = SharedPrefs.customWatchStart, s = j + SharedPrefs.blankCount; j < s; j++) {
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
        // The mask is truncated before updateFeedKey reads feedLength.
        feedLength = truncateFlagString(columnBits.toString());
        bindListAdapter();
        updateFeedKey();
    }

    /**
     * Wires touch, click and scroll on every view. The two list views mirror each other: the view
     * a gesture starts on forwards every event to its twin, and footerView records which view owns
     * the gesture.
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
                // A forwarded touch raises a click in both lists; only the owner's click opens the
                // menu.
                if (parent == footerView) {
                    openScripActionMenu(position);
                }
            }
        });

        fixedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                // Reaching the top row during a scroll finishes it as if the list went idle.
                if (isRefreshing && first == 0) {
                    onScrollStateChanged(view, SCROLL_STATE_IDLE);
                }
                // The third argument is the visible item count of AbsListView, so visibleCount
                // becomes the number of rows on screen.
                anchorIndex = first;
                visibleCount = last;
                refreshSortKey();
                if (view == footerView && view.getChildAt(0) != null) {
                    // Pull-to-refresh is possible only with the first row at the top.
                    if (first == 0) {
                        ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                    // The twin list follows to the same row and offset.
                    feedDataListView.setSelectionFromTop(first, view.getChildAt(0).getTop());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops the key is rebuilt for the rows now on screen, and manual
                // mode fetches them once.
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
                // The floating menu hides while the list is scrolled away from the top.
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
                    openScripActionMenu(position);
                }
            }
        });

        feedDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                if (view == footerView && view.getChildAt(0) != null) {
                    if (first == 0) {
                        ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                    // Here anchorIndex and visibleCount change only while this list owns the
                    // gesture.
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
                openScripActionMenu(position);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int last, int total) {
                // The grid forwards nothing; it only updates the window while it owns the gesture.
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
                openScripActionMenu(position);
            }

            @Override
            public void onScrolledTo(int position) {
                recyclerView.smoothScrollToPosition(position);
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
                        if (recyclerView == footerView) {
                            // The card window is the first visible card and the number of cards
                            // laid out.
                            anchorIndex = mgr.findFirstVisibleItemPosition();
                            visibleCount = mgr.getChildCount();
                        }
                    }
                }
        );
    }

    /**
     * Cancels any scheduled poll and runs one at once on the calling thread, so the timer restarts
     * from now.
     */
    public void requestRefresh() {
        stopRefreshTask();
        adaptersAttached = true;
        refreshRunnable.run();
    }

    /**
     * Opens the scanner to import scrips into this list.
     */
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
        // 0x313 is 787, the code onClick starts the option settings with; on return the settings
        // reload and the tab opens again.
        if (requestCode == 0x313 && data != null) {
            headerJson = SharedPrefs.getInstance(getActivity()).getEzyWatchlist(getActivity());
            stopRefreshTask();
            loadTab(selectedIndex2);
        }
    }
    private OrderSortTask liveFeedManager;

    private TextView changeViewText;
    private int fallColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates both broadcast receivers; onStart registers them.
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(getActivity());
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        defaultViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetViewState();
            }
        };
        lastViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadTab(0);
            }
        };


        // Registers this fragment as listener through new instances of both screens.
        new ManageScrips().setListener(this);
        new EditColumnActivityNew().setMarketWatchCallback(this);

    }

    void reloadData() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadTab is posted below, so it runs after this method returns, once setupAdapters and
        // the viewType read here have run.
        rootView2 = inflater.inflate(R.layout.fragment_market_watch_new, container, false);
        initViews();
        popupWindow = new ListPopupWindow(getActivity());
        handler = new Handler();

        Bundle args = getArguments();
        // The arguments choose the list and the grouping; an index outside the lists falls back to
        // resetToNifty.
        exchangeScrips = SharedPrefs.getInstance(getContext()).getMarketWatchList();
        selectedIndex2 = (args != null) ? args.getInt("clickedId", 0) : 0;
        selectedIndex = (args != null) ? args.getInt("selectedTab", 0) : 0;

        populateExchangeSpinner(selectedIndex);

        feedBaseUrl = "https://feeds.example/service/feed/";

        if (exchangeScrips.size() > selectedIndex2 && selectedIndex2 >= 0) {
            headerTitle.setText(exchangeNames.get(selectedIndex2));
            listName = exchangeScrips.get(selectedIndex2).getSymbol().trim();
            exchangeCode = "" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode();
        } else
            resetToNifty();

        updateScripNameWidth(selectedIndex2);
        loadHeaders();

        headerTitle.post(new Runnable() {
            @Override
            public void run() {
                loadTab(selectedIndex2);
            }
        });

        setupAdapters();
        setupSlideTouch();

        viewType = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("MarketWatchViewType");

        if (viewType == null) {
            viewType = ViewType.LISTVIEW;
        }

        if (viewType == ViewType.GRIDVIEW)
            showGridView();
        else if (viewType == ViewType.CARDVIEW)
            switchToCardView();
        else if (viewType == ViewType.LISTVIEW)
            switchToListView();

        // The toggle shows the view a tap switches to: "Card View" while the list view is shown.
        viewToggleLabel.setText("List View");
        if (viewType == ViewType.LISTVIEW) {
            changeViewLayout.setTag(getString(R.string.str_viewTag_list));
            changeViewText.setTag(getString(R.string.str_viewTag_list));
            viewToggleLabel.setText("Card View");
            changeViewText.setBackgroundResource(2131231529);
        } else {
            changeViewLayout.setTag(getString(R.string.str_viewTag_card));
            changeViewText.setTag(getString(R.string.str_viewTag_card));
            viewToggleLabel.setText("List View");
            changeViewText.setBackgroundResource(2131231528);
        }

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < exchangeNames.size()) {
                    onTabSelected(position, selectedIndex);
                }
            }
        });

        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fabMenu.isOpened()) return;

                if (popupWindow != null) {
                    popupWindow.setAnchorView(v);
                    popupWindow.show();
                    FeedbackUiState.getInstance().setListPopup(popupWindow);
                    popupWindow.setSelection(selectedIndex2);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner stops at once; the progress dialog marks the refresh instead.
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);

                if (getActivity() != null && !getActivity().isFinishing())
                    showProgressDialog();

                MarketWatchFetchTask.isFetching = false;
                refreshSelectedScrip(selectedIndex2);
            }
        });

        ((MainActivity) getActivity()).setBackHandler(this);

        bodyScroll.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return false;
            }
        });

        // After one second at most one guide shows, in order actionScripMW, addScripMW,
        // scripShortcut, and only in list view with rows.
        try {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (viewType == ViewType.LISTVIEW && getActivity() != null) {
                        if (fixedListView.getAdapter().getCount() != 0 && !AppGuideManager.getInstance().isGuideShown(getActivity(), "actionScripMW"))
                            showScripGuide();
                        else if (fixedListView.getAdapter().getCount() != 0 && AppGuideManager.getInstance().isGuideShown(getActivity(), "actionScripMW") && !AppGuideManager.getInstance().isGuideShown(getActivity(), "addScripMW"))
                            showAddScripGuide();
                        else if (fixedListView.getAdapter().getCount() != 0 && AppGuideManager.getInstance().isGuideShown(getActivity(), "actionScripMW") && AppGuideManager.getInstance().isGuideShown(getActivity(), "addScripMW") && !AppGuideManager.getInstance().isGuideShown(getActivity(), "scripShortcut"))
                            showScripShortcutGuide();
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        try {
            if(!InhouseAnalytics.getInstance().bufferEvents){
                InhouseAnalytics.getInstance().bufferEvents=false;
            }
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("", "", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        setupLayoutState();

        return rootView2;
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches every click registered in initViews.
            switch (view.getId()) {
                case R.id.ll_ezyOptionSetting:
                    startActivityForResult(new Intent(activity, EzyWatchlistSettings.class), 787);
                    break;
                case R.id.ll_add_scrip:
                case R.id.btnAddScrip:
                    openScripSearch();
                    break;
                case R.id.ll_change_view:
                case R.id.tv_changeView:
                    // Leaving the default sort, the name sort ascending is saved before switching
                    // views.
                    if (SortFragment.defaultSort) {
                        priceMode = 0;
                        SharedPrefs.getInstance(getContext()).saveSortOrder("-2^a");
                    }
                    applySortingIndicators();
                    // A tag equal to "card" switches to the list view, anything else to the card
                    // view.
                    if (view.getTag().equals("card")) {
                        viewType = ViewType.LISTVIEW;
                        viewToggleLabel.setText("Card View");
                        changeViewLayout.setTag(getString(R.string.str_viewTag_list));
                        changeViewText.setTag(getString(R.string.str_viewTag_list));
                        changeViewText.setBackgroundResource(2131231529);
                        try {
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("ViewChange", "Card View@ListView", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
                        } catch (IndexOutOfBoundsException ex) {
                            ExceptionLogger.logException(ex);
                        }

                    } else {
                        viewType = ViewType.CARDVIEW;
                        viewToggleLabel.setText("List View");
                        changeViewLayout.setTag(getString(R.string.str_viewTag_card));
                        changeViewText.setTag(getString(R.string.str_viewTag_card));
                        changeViewText.setBackgroundResource(2131231528);
                        try {
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("ViewChange", "ListView@Card View", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
                        } catch (IndexOutOfBoundsException ex) {
                            ExceptionLogger.logException(ex);
                        }

                    }
                    if (viewType == ViewType.GRIDVIEW) {
                        showGridView();
                    } else if (viewType == ViewType.CARDVIEW) {
                        switchToCardView();
                    } else if (viewType == ViewType.LISTVIEW) {
                        switchToListView();
                        if (bodyScroll != null)
                            bodyScroll.scrollTo(0, 0);
                        if (headerScrollView != null)
                            headerScrollView.scrollTo(0, 0);
                        isRefreshing = false;
                    }
                    com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getContext()).saveCardViewType(viewType, "MarketWatchViewType");
                    break;
                case R.id.btnImpScrip:
                    openScanner();
                    break;
                case R.id.ll_add_to_widget:
                    pinWidget();
                    break;
                case R.id.ivEdit:
                    openEditWatchlist();
                    break;
                // Header taps sort only when rows exist.
                case R.id.scripListHeading:
                    if (scrips.size() > 0)
                        toggleSecondColumnSort(view);
                    break;
                case R.id.ltpHeader:
                    if (scrips.size() > 0)
                        toggleSortOrder(view);
                    break;
                case R.id.changeHeader:
                    if (scrips.size() > 0)
                        toggleChangeSort(view);
                    break;
                case R.id.yrHighLowHeader:
                    if (scrips.size() > 0)
                        toggleSortH(view);
                    break;
                case R.id.highLowHeader:
                    if (scrips.size() > 0)
                        toggleSortD(view);
                    break;
                case R.id.openCloseHeader:
                    if (scrips.size() > 0)
                        toggleFirstColumnSort(view);
                    break;
                case R.id.exchangeHeader:
                    if (scrips.size() > 0)
                        toggleStatusSort(view);
                    break;
                case R.id.llSort:
                    showSortOptions();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // sortHeaderId is -1 until it is assigned.
            new ErrorReporter(activity).logException("Sorting onClick column: " + sortHeaderId, "Error", ex, "MarketWatchFragment");
        }
    }

    @Override
    public void onDestroy() {
        try {
            LogHelper.logError(logTag, "onDestroy of mw " + listName);
            dismissProgressDialog();

            if (liveFeedManager != null)
                liveFeedManager.dismissProgressDialog();

            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();

            stopRefreshTask();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // defaultViewReceiver is registered in onStart and removed in onStop. lastViewReceiver is
        // registered once in onStart, so it also runs while stopped, and is removed only here.
        // Both steps are skipped while activity is null.
        if (activity != null && lastViewReceiver != null) {
            localBroadcastManager.unregisterReceiver(lastViewReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogHelper.logError(logTag, "onDestroyView");
        super.onDestroyView();

        MyApplication.getInstance().marketWatchVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is paused.
        stopRefreshTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.appState.resumeCount += 1;
        // The fetch flag is cleared first so the immediate poll is not taken for one in flight.
        MarketWatchFetchTask.isFetching = false;
        requestRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null && defaultViewReceiver != null) {
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
        }
        // Unregistering first keeps lastViewReceiver registered once across repeated starts.
        if (activity != null && lastViewReceiver != null) {
            localBroadcastManager.unregisterReceiver(lastViewReceiver);
            localBroadcastManager.registerReceiver(lastViewReceiver, new IntentFilter("LAST_VIEW_RECEIVER"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity != null && defaultViewReceiver != null) {
            localBroadcastManager.unregisterReceiver(defaultViewReceiver);
        }
    }

    @Override
    public void onListFetched(List<MarketData> list) {
        // The first entries update the index bar; then the two leading entries are dropped and the
        // rest merged into the rows, so 5 entries merge 3. With two or fewer nothing is dropped.
        enableListViews();
        dismissProgressDialog();
        if (isAdded()) {
            updateIndexValues(list);
            FeedMerger merger = new FeedMerger();
            // The two leading entries are dropped before merging into the scrip list
            if (list.size() > 2) {
                list.remove(0);
                list.remove(0);
            }
            merger.copyFeedFields(list, scrips);
            if (!dataLoaded) {
                updateEmptyState();
            }
            notifyAdaptersChanged(true, false);
        }
    }

    public void stopRefreshTask() {
        try {
            // Removes any scheduled poll; a request already sent still completes.
            adaptersAttached = false;
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                LogHelper.logError(logTag, "...............Stopped..............");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "Exception in Stoptask " + e);
            new ErrorReporter(activity).logException("StopTask", "Error", e, "MarketWatchFragment");
        }
    }

    public void showGridView() {
        // Shows the grid, hides table and cards, saves the choice and recomputes the window and
        // feed URL.
        viewType = ViewType.GRIDVIEW;

        gridView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if (gridAdapter != null) {

            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(0); // Scroll to position 0 after the grid is set up
                }
            });
            gridAdapter.notifyDataSetChanged();
        }

        if (footerLayout.getVisibility() != View.VISIBLE)
            footerLayout.setVisibility(View.GONE);

        resetViewState();
        emptyStateView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        headerScrollView.setVisibility(View.GONE);
        bodyScroll.setVisibility(View.GONE);
        fixedListView.setVisibility(View.GONE);

        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "MarketWatchViewType");
        initData();
        updateFeedKey();
    }

    @Override
    public void onScripAdded(int exchangeType, String instrumentCode, String marketSection, int marketType) {
        // A scrip was added from search; the list reloads and the addition is tracked.
        refreshSelectedScrip(selectedIndex2);
        try {
            String name = ScripRepository.getInstance().resolveScrip(getActivity(), marketType, marketSection).getSymbol();

            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Add Scrip|" + name, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        } catch (NullPointerException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onScrolled(SyncHorizontalScrollView syncScrollView, int l, int t, int oldl, int oldt) {
        // Keeps the header and body horizontal scrolls at the same offset.
        if (syncScrollView == headerScrollView)
            bodyScroll.scrollTo(l, t);
        else if (syncScrollView == bodyScroll)
            headerScrollView.scrollTo(l, t);
    }

    private byte marketWatchType;
    private TextView emptyTitle;
    private LinearLayout secondaryLayout;


    /**
     * rootView2 must already be inflated and the fragment attached, because every lookup and colour
     * below reads it and getActivity(). This fragment handles all header, button and scroll
     * callbacks itself.
     */
    void initViews() {
        // The inflated layout is rootView2; the field rootView tracks the view a scroll gesture started on.
        View rootView = rootView2;
        headerLabel1 = rootView.findViewById(R.id.ltpHeader);
        headerLabel2 = rootView.findViewById(R.id.changeHeader);
        headerLabel3 = rootView.findViewById(R.id.bidPriceHeader);
        headerLabel4 = rootView.findViewById(R.id.askPriceHeader);
        headerLabel5 = rootView.findViewById(R.id.qtyTurnOverHeader);
        headerLabel6 = rootView.findViewById(R.id.highLowHeader);
        headerLabel7 = rootView.findViewById(R.id.openCloseHeader);
        headerLabel8 = rootView.findViewById(R.id.yrHighLowHeader);
        headerLabel10 = rootView.findViewById(R.id.minLotQuantityHeader);
        headerLabel9 = rootView.findViewById(R.id.priceQuotationHeader);
        headerLabel11 = rootView.findViewById(R.id.upperLowerCircuitHeader);
        headerLabel13 = rootView.findViewById(R.id.exchangeHeader);
        headerLabel12 = rootView.findViewById(R.id.companyHeader);
        // One view serves as both filterDrawerFrame and overlayLayout, so showSortFragment's dim
        // and closeFilterDrawer's clear act on the same container.
        filterDrawerFrame = overlayLayout = rootView.findViewById(R.id.sortFragmentContainerMW);
        emptyTitleView = emptyTitle = rootView.findViewById(R.id.tv_sort);
        footerLayout = rootView.findViewById(R.id.lLayout);
        headerContainer = rootView.findViewById(R.id.headerList);
        headerLayout = rootView.findViewById(R.id.scripListHEadingLayout);
        emptyStateView = rootView.findViewById(R.id.scripListHeading);

        swipeRefresh = rootView.findViewById(R.id.pull_to_refresh_layout);
        fixedListView = rootView.findViewById(R.id.scripNameListView);
        feedDataListView = rootView.findViewById(R.id.feedDataListView);
        gridView = rootView.findViewById(R.id.gridview);
        recyclerView = rootView.findViewById(R.id.mwCardView);

        headerScrollView = rootView.findViewById(R.id.header);
        bodyScroll = rootView.findViewById(R.id.dataSV);
        headerTitle = rootView.findViewById(R.id.spinnerMarketWatchTypes);

        viewToggleLabel = rootView.findViewById(R.id.tv_viewType);

        changeViewText = rootView.findViewById(R.id.tv_changeView);
        changeViewLayout = rootView.findViewById(R.id.ll_change_view);
        cardViewLayout = rootView.findViewById(R.id.llSort);
        addScripLayout = rootView.findViewById(R.id.ll_add_scrip);
        bigTradePanel = rootView.findViewById(R.id.ll_ezyOptionSetting);
        addToWidgetLayout = rootView.findViewById(R.id.ll_add_to_widget);
        emptyMessage = rootView.findViewById(R.id.txt_no_record_found);
        editBar = rootView.findViewById(R.id.llNoDataFound);
        CustomTextView btnAlert = rootView.findViewById(R.id.btnAddScrip);
        CustomTextView btnAlert2 = rootView.findViewById(R.id.btnImpScrip);
        addScripButtonLayout = rootView.findViewById(R.id.llAddScripBtn);

        titleView = rootView.findViewById(R.id.tvNiftyLtp);
        niftyChangeText = rootView.findViewById(R.id.tvNiftyChange);
        niftyPerChangeText = rootView.findViewById(R.id.tvNiftyPerChange);
        sensexLtpText = rootView.findViewById(R.id.tvSensexLtp);
        sensexChangeText = rootView.findViewById(R.id.tvSensexChange);
        sensexPerChangeText = rootView.findViewById(R.id.tvSensexPerChange);
        niftyChangeIcon = rootView.findViewById(R.id.ivNiftyChange);
        headerIcon = rootView.findViewById(R.id.ivSensexChange);
        refreshIcon = rootView.findViewById(R.id.ivEdit);
        bottomBar = rootView.findViewById(R.id.llIndices);
        setupFab();
        if (ThemeManager.currentTheme == 0) {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite2));
        } else {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black3));
        }

        // Only these headers take clicks; the other headers cannot start a sort.
        headerLabel1.setOnClickListener(this);
        headerLabel2.setOnClickListener(this);
        headerLabel6.setOnClickListener(this);
        headerLabel7.setOnClickListener(this);
        headerLabel8.setOnClickListener(this);
        headerScrollView.setOnScrollHorizontalView(this);
        emptyStateView.setOnClickListener(this);
        bodyScroll.setOnScrollHorizontalView(this);
        changeViewText.setOnClickListener(this);
        changeViewLayout.setOnClickListener(this);
        headerLabel13.setOnClickListener(this);
        cardViewLayout.setOnClickListener(this);
        addScripLayout.setOnClickListener(this);
        bigTradePanel.setOnClickListener(this);
        addToWidgetLayout.setOnClickListener(this);
        btnAlert.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        btnAlert2.setOnClickListener(this);


        bodyScroll.setOnTouchListener(new SwipeListener(getActivity()) {

            @Override
            public void onSwipeRight() {
                InhouseAnalytics.getInstance().trackIfEnabled(
                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Scroll", "Swipe Left to Right",
                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                );
            }

            @Override
            public void onSwipeLeft() {
                InhouseAnalytics.getInstance().trackIfEnabled(
                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Scroll", "Swipe Right to Left",
                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                );
            }
        });


        // Sort icons 0, 1 and 2 fill the neutral, ascending and descending arrow slots every
        // toggle uses.
        arrowDrawableNormal = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        arrowDrawableActive = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        arrowDrawableOther = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));
        // fallColor is passed as the first colour argument to applyChangeColor, with riseColor
        // holding the feed-green attribute colour.
        fallColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red);
        riseColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        flatColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray1);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);
        nseColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blk_ex_nse_color);


        // The option symbol label gets a 2 px border in the popup divider colour.
        derivativeLabel = rootView.findViewById(R.id.txtEzyWatchlistSpinner);
        ShapeBuilder shapeBuilder = new ShapeBuilder(getContext());
        if (getActivity() != null) {
            int borderColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.popUpDividerStyle);
            shapeBuilder.setStrokeColor(borderColor).setStrokeWidth(2);
            shapeBuilder.apply(derivativeLabel);
        }
    }

    @Override
    public void onFilterChanged(String exchange, String sortOrderString, String secondSortOrderString, boolean resetPreviousState, HashMap<String, ArrayList<String>> selectedFilters2) {

    }

    /**
     * Card adapter over scrips. Each card shows price, change and time, and one card at a time can
     * expand to show its second row.
     */
    class MarketWatchCardAdapter
            extends RecyclerView.Adapter<MarketWatchCardAdapter.CardViewHolder> {

        CardActionListener actionListener;

        public void setCardActionListener(CardActionListener actionListener2)
        {
            this.actionListener = actionListener2;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mw_card_view_row, parent, false);
            return new CardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {

            QuoteHolder quoteHolder = scrips.get(holder.getAdapterPosition());
            //get data from model and set here
            MarketData quote = quoteHolder.quote;

            // Cash scrips show their code and no option text; all others are cast to
            // DerivativesScripInfo.
            if (quoteHolder.scrip.getPriceData() == ExchangeSegment.CASH) {
                holder.symbolText.setText(quoteHolder.scrip.getScripCode());
                holder.optionPriceText.setText("");
            } else {
                holder.symbolText.setText(((DerivativesScripInfo) quoteHolder.scrip).getSymbolWithDate());
                holder.optionPriceText.setText(((DerivativesScripInfo) quoteHolder.scrip).getOptionLabelTrimmed());
            }
            holder.changeText.setText("\u20B9 "+(quote.formatChange()+"(" +quote.formatChangePercent()+")"));

            holder.ltpText.setText("\u20B9 "+quote.formatLastPrice());
            holder.timeText.setText(AppHelper2.getInstance().formatDate(quote.getTimestamp(),"dd MMM HH:mm:ss"));


            holder.bidPriceText.setText(quote.formatOpenPrice());
            holder.bidQtyText.setText(" (" + quote.formatLastTradeTime() + ")");
            holder.askPriceText.setText(quote.formatHighPrice());
            holder.askQtyText.setText(" (" + quote.formatLastTradeQty() + ")");
            holder.openCloseText.setText(quote.formatLowPrice());
            holder.closeText.setText(" / " + quote.formatPreviousClose());
            holder.highLowText.setText(quote.formatUpperLimit() + " / "
                    + quote.formatLowerLimit());
            holder.companyText.setText(quoteHolder.scrip.getDisplayName(getActivity()));

            // Time visibility follows the shared preference, read on each bind so the floating
            // menu toggle takes effect on notify.
            if(SharedPrefs.getInstance(getActivity()).isDateTimeVisible())
            { holder.timeText.setVisibility(View.VISIBLE);
                SharedPrefs.getInstance(getActivity()).setDateTimeVisible(true);
            }
            else {
                SharedPrefs.getInstance(getActivity()).setDateTimeVisible(false);
                holder.timeText.setVisibility(View.GONE);
            }

            // Row mode 1 or 2, from the tags loadExchange sets, shows the research icon in green
            // or gray.
            if(scrips.get(position).mode>0)
            {
                if(scrips.get(position).mode==1)
                {
                    holder.researchIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bnp_green));
                }
                else {
                    holder.researchIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray1));
                }
                holder.researchIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.researchIcon.setVisibility(View.GONE);
            }
            boolean isRowSelected = quoteHolder.selected;

            AppHelper2.getInstance().setPriceChangeColor(activity, "\u20B9 "+quote.formatLastPrice(), quoteHolder.quote.rangeValue,
                    quoteHolder.quote.lastPrice, quoteHolder.quote.getPrecision(), holder.ltpText, true);
            AppConfig.getInstance().applyChangeColor(holder.changeText, quote.getPreviousClose(), quote.getLastPrice(), fallColor, riseColor, flatColor);

            if (isRowSelected) {
                holder.firstRowLayout.setVisibility(View.VISIBLE);
                holder.secondRowLayout.setVisibility(View.VISIBLE);

                holder.qtyTurnOverText.setText(quoteHolder.quote.formatVolumeTraded() + " / "
                        + quoteHolder.quote.formatTradeValue());
                holder.week52HighText.setText(quoteHolder.quote.formatBestBid());
                holder.week52LowText.setText(quoteHolder.quote.formatBestAsk());
                // Exchanges other than BC, NC, NF, NX and MX leave these two fields as last bound.
                switch (quoteHolder.scrip.getExchange())
                {
                    case BC:
                    case NC:
                        holder.priceQuotationText.setText("N/A");
                        holder.minLotQuantityText.setText("N/A");
                        break;
                    case NF:
                        // For NF the minimum lot comes from instrumentId, and 0 shows N/A.
                        int qty = ((DerivativesScripInfo) scrips.get(position).scrip).instrumentId;
                        if(qty ==0)
                            holder.minLotQuantityText.setText("N/A");
                        else
                            holder.minLotQuantityText.setText(String.valueOf(qty));
                        break;
                    case NX:
                    case MX:
                        DerivativesScripInfo derivativesScripInfo =  (DerivativesScripInfo) quoteHolder.scrip;
                        // price quotation label
                        int lotSize = derivativesScripInfo.getLotSize();
                        String expLabel = derivativesScripInfo.getExpiryLabel();
                        if(lotSize ==0 || TextUtils.isEmpty(expLabel))
                            holder.priceQuotationText.setText("N/A");
                        else
                            holder.priceQuotationText.setText(lotSize+" "+expLabel);
                        // min lot qty label
                        int seq = derivativesScripInfo.getSequenceNumber();
                        String underlingSymbolName = derivativesScripInfo.getUnderlyingSymbol();
                        if(seq ==0 || TextUtils.isEmpty(underlingSymbolName))
                            holder.minLotQuantityText.setText("N/A");
                        else
                            holder.minLotQuantityText.setText(seq+" "+underlingSymbolName);
                        break;
                }

                holder.upperLowerCircuitText.setText((quoteHolder.quote.formatStrikePrice() + " / " +quoteHolder.quote.getBestAskQty()));
                // icon shown while the row is expanded
                holder.moreIcon.setImageResource(2131231538);

                AppConfig.getInstance().applyChangeColor(holder.openCloseText, quote.getPreviousClose(), quote.getLowPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.bidPriceText, quote.minPrice, quote.getOpenPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.askPriceText, quote.maxPrice, quote.getHighPrice(), fallColor, riseColor, flatColor);
            } else {
                holder.firstRowLayout.setVisibility(View.VISIBLE);
                holder.secondRowLayout.setVisibility(View.GONE);
                // icon shown while the row is collapsed
                holder.moreIcon.setImageResource(2131231260);
            }

            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    int selectedItem = 0;

                    // Expanding one card collapses all others, tapping the expanded card collapses
                    // it, and the list then scrolls to it.
                    for (int i = 0; i< scrips.size(); i++)
                    {
                        if(i != holder.getAdapterPosition())
                            scrips.get(i).selected = false;
                        else {
                            scrips.get(i).selected = !scrips.get(i).selected;
                            try {
                                InhouseAnalytics.getInstance().trackIfEnabled(
                                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Expand", String.valueOf(scrips.get(i).selected),
                                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                                );
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                            selectedItem = i;
                        }
                    }
                    notifyDataSetChanged();
                    actionListener.onScrolledTo(selectedItem);
                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view2) {
                    actionListener.onItemClicked(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return scrips.size();
        }

        public class CardViewHolder
                extends RecyclerView.ViewHolder {

            private final TextView symbolText, changeText, closeText;
            private final TextView bidPriceText, askPriceText, openCloseText, highLowText, qtyTurnOverText;
            private final TextView week52HighText, week52LowText, priceQuotationText, minLotQuantityText,
            upperLowerCircuitText, companyText;
            private final TextView bidQtyText, askQtyText, timeText, optionPriceText;
            private CustomTextView ltpText;
            private ImageView moreIcon, researchIcon;
            private LinearLayout firstRowLayout, secondRowLayout;
            private CardView cardView;

            CardViewHolder(View view) {
                super(view);
                symbolText = view.findViewById(R.id.txtMwCardSymbol);
                timeText = view.findViewById(R.id.txtMwCardtime);
                ltpText = view.findViewById(R.id.txtMwCardLTP);
                changeText = view.findViewById(R.id.txtMwCardChange);
                optionPriceText = view.findViewById(R.id.txtMwCardOptPrice);

                firstRowLayout = view.findViewById(R.id.ll1);
                secondRowLayout = view.findViewById(R.id.ll2);
                moreIcon = view.findViewById(R.id.imv_more);

                bidPriceText = view.findViewById(R.id.bidPriceColumn);
                askPriceText = view.findViewById(R.id.askPriceColumn);
                openCloseText = view.findViewById(R.id.openCloseColumn);
                highLowText = view.findViewById(R.id.highLowColumn);
                qtyTurnOverText = view.findViewById(R.id.qtyTurnOverColumn);

                week52HighText = view.findViewById(R.id.week52HighColumn);
                week52LowText = view.findViewById(R.id.week52LowColumn);
                priceQuotationText = view.findViewById(R.id.priceQuotationColumn);
                minLotQuantityText = view.findViewById(R.id.minLotQuantityColumn);
                upperLowerCircuitText = view.findViewById(R.id.upperLowerCktColumn);

                companyText = view.findViewById(R.id.txtMWCardCompany);
                bidQtyText = view.findViewById(R.id.bidQtyColumn);
                askQtyText = view.findViewById(R.id.askQtyColumn);
                closeText = view.findViewById(R.id.closeColumn);
                cardView = view.findViewById(R.id.mwCardMain);
                researchIcon = view.findViewById(R.id.imgSKResearch);

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v2) {
                        // show menu
                        LogHelper.logInfo("abc", "layout poisi " + getLayoutPosition());
                        // The long press opens the menu only when the layout position still has a
                        // row.
                        if(!isCardLongPressed) {

                            isCardLongPressed = true;
                            if (scrips.size() > getLayoutPosition())
                                showScripMenu(scrips.get(getLayoutPosition()));

                        }
                        return true;
                    }
                });
            }
        }
    }
    private byte filterMode;


    /**
     * Grid adapter over scrips; each tile reuses its holder from the view tag.
     */
    class GridScripAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public Context context;

        public GridScripAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            MarketData tick =scrips.get(position).quote;
            GridScripViewHolder holder;


            if (itemView == null) {

                itemView = inflater.inflate(R.layout.scrip_content_grid, parent, false);
                holder = new GridScripViewHolder();

                holder.symbolName = (TextView) itemView.findViewById(R.id.SymbolName);
                holder.ltpView = (TextView) itemView.findViewById(R.id.textLTP);
                holder.changeView = (TextView) itemView.findViewById(R.id.textChange);
                holder.pChangeView = (TextView) itemView.findViewById(R.id.pChange);
                holder.exchangeView = (TextView) itemView.findViewById(R.id.gridExchange);
                holder.lastTimeView = (TextView) itemView.findViewById(R.id.gridlastTime);
                itemView.setTag(holder);

            } else {
                holder = (GridScripViewHolder) itemView.getTag();
            }

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.mainGridLayout);

            holder.symbolName.setText(scrips.get(position).scrip.getSymbol());

            // The exchange label comes from tick.getPrecision(), which refreshScripDetails sets
            // from the scrip's exchange value.
            holder.exchangeView.setText(Exchanges.getExchangeString(tick.getPrecision(), false));
            holder.lastTimeView.setText(AppHelper2.getInstance().formatDate(tick.getTimestamp(),"HH:mm:ss"));

            holder.exchangeView.setTextColor(AppHelper2.getInstance().getExchangeColor(tick.getPrecision(), context));


            // The tile colour compares the quote's range value with its last price.
            applyRowColors(layout, holder.symbolName, holder.ltpView, holder.changeView, holder.pChangeView, tick.rangeValue, tick.getLastPrice());

            holder.ltpView.setText(tick.formatLastPrice());

            holder.changeView.setText(tick.formatChange());
            holder.pChangeView.setText(tick.formatChangePercent());


            return itemView;
        }

        class GridScripViewHolder {

            TextView symbolName;
            TextView ltpView;
            TextView changeView;
            TextView pChangeView;
            TextView exchangeView;
            TextView lastTimeView;
        }
    }

    /**
     * Data-column adapter for feedDataListView.
     */
    public class ScripListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        Context context;

        public ScripListAdapter() {

            context = MarketWatchFragment.this.activity;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            MarketData tick = scrips.get(position).quote;

            ScripListViewHolder holder;
            if (itemView == null) {

                itemView = inflater.inflate(R.layout.scrip_content, parent,  false);
                holder = new ScripListViewHolder();
                // A newly inflated row's column views replace the fragment's column fields, and
                // arrangeColumns then orders that row; recycled rows keep the order they were
                // given.
                columnLayout1 = (LinearLayout) itemView.findViewById(R.id.ltpColumn);
                columnLayout13 = (LinearLayout) itemView.findViewById(R.id.exchangeColumn);
                changeColumnLayout = (LinearLayout) itemView.findViewById(R.id.changeColumn);
                bidPriceColumnLayout = (LinearLayout) itemView.findViewById(R.id.bidPriceColumn);
                askPriceColumnLayout = (LinearLayout) itemView.findViewById(R.id.askPriceColumn);
                columnLayout5 = (LinearLayout)itemView.findViewById(R.id.qtyTurnOverColumn);
                columnLayout6 = (LinearLayout) itemView.findViewById(R.id.highLowColumn);
                columnLayout7 = (LinearLayout) itemView.findViewById(R.id.openCloseColumn);
                columnLayout8 = (LinearLayout) itemView.findViewById(R.id.yrHighLowColumn);
                columnLayout9 = (LinearLayout) itemView.findViewById(R.id.priceQuotationColumn);
                columnLayout10 = (LinearLayout) itemView.findViewById(R.id.minLotQuantityColumn);
                columnLayout11 = (LinearLayout) itemView.findViewById(R.id.upperLowerCktColumn);
                bottomLayout=(LinearLayout)itemView.findViewById(R.id.companyColumn);
                columnContainer = (LinearLayout) itemView.findViewById(R.id.mainScripContentLayout);

                holder.ltpView = (CustomTextView) itemView.findViewById(R.id.textLTP);
                holder.exchangeView = (TextView) itemView.findViewById(R.id.textExChange);
                holder.changeView = (TextView) itemView.findViewById(R.id.textChange);
                holder.pChangeView = (TextView) itemView.findViewById(R.id.pChange);
                holder.bidPriceView = (TextView) itemView.findViewById(R.id.textBidP);
                holder.bidQtyView = (TextView) itemView.findViewById(R.id.textBidQ);
                holder.offerPriceView = (TextView) itemView.findViewById(R.id.textOffP);
                holder.offerQtyView = (TextView) itemView.findViewById(R.id.textOffQ);
                holder.qtyView = (TextView) itemView.findViewById(R.id.textQty);
                holder.turnOverView = (TextView) itemView.findViewById(R.id.textTO);
                holder.highView = (TextView) itemView.findViewById(R.id.textHigh);
                holder.lowView = (TextView) itemView.findViewById(R.id.textLow);
                holder.openView = (TextView) itemView.findViewById(R.id.textOpen);
                holder.closeView = (TextView) itemView.findViewById(R.id.textClose);
                holder.yrHighView = (TextView) itemView.findViewById(R.id.textYrHigh);
                holder.yrLowView = (TextView) itemView.findViewById(R.id.textYrLow);
                holder.lastTimeView = (TextView) itemView.findViewById(R.id.lastTime);
                holder.priceQuotationView = (FontTextView) itemView.findViewById(R.id.textPriceQuotation);
                holder.minLotQuantityView = (FontTextView) itemView.findViewById(R.id.textMinLotQuantity);
                holder.upperCktView = (FontTextView) itemView.findViewById(R.id.textUpperCkt);
                holder.lowerCktView = (FontTextView) itemView.findViewById(R.id.textLowerCkt);
                holder.companyView=(TextView) itemView.findViewById(R.id.textCompany);

                itemView.setTag(holder);
                if (dataLoaded2) {
                arrangeColumns();
                }


                } else {
                holder = (ScripListViewHolder) itemView.getTag();
            }


            // theme 0 uses the light row colours
            if (ThemeManager.currentTheme == 0) {
                // Rows alternate colours by even and odd position in both themes.
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.black3));
                }
            }

                  if (SharedPrefs.getInstance(getActivity()).isDateTimeVisible()){
                    holder.lastTimeView.setVisibility(View.VISIBLE);
                    holder.lastTimeView.setText(AppHelper2.getInstance().formatDate(tick.getTimestamp(),"dd MMM HH:mm:ss"));
                }else{
                    holder.lastTimeView.setVisibility(View.GONE);
                }

                holder.ltpView.setText(tick.formatLastPrice());
                holder.exchangeView.setText(Exchanges.getExchangeString(scrips.get(position).scrip.getExchange().getValue(), true));
                AppHelper2.getInstance().setPriceChangeColor(activity,tick.formatLastPrice(),
                        tick.rangeValue,tick.getLastPrice(),tick.getPrecision(),holder.ltpView,false);
                holder.changeView.setText(tick.formatChange());
                holder.pChangeView.setText(tick.formatChangePercent());
                holder.bidPriceView.setText(tick.formatBestBid());
                holder.bidQtyView.setText(tick.formatTotalBuyQty());
                holder.offerPriceView.setText(tick.formatBestAsk());
                holder.offerQtyView.setText(tick.formatTotalSellQty());
                holder.qtyView.setText(tick.formatVolumeTraded());
                holder.turnOverView.setText(tick.formatTradeValue());
                holder.highView.setText(tick.formatHighPrice());
                holder.lowView.setText(tick.formatLowPrice());
                holder.openView.setText(tick.formatOpenPrice());
                holder.closeView.setText(tick.formatPreviousClose());
                holder.yrHighView.setText(tick.formatBestBid());
                holder.yrLowView.setText(tick.formatBestAsk());

                AppConfig.getInstance().applyChangeColor(holder.openView, tick.getPreviousClose(), tick.getLowPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.changeView, tick.getPreviousClose(), tick.getLastPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.pChangeView, tick.getPreviousClose(), tick.getLastPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.bidPriceView, tick.minPrice, tick.getOpenPrice(), fallColor, riseColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.offerPriceView, tick.maxPrice, tick.getHighPrice(), fallColor, riseColor, flatColor);
                holder.companyView.setText(scrips.get(position).scrip.getDisplayName(context));

                  // NF shows the minimum lot, MX and NX the lot/expiry and sequence/underlying
                  // texts, and any other exchange N/A in both.
                  switch (scrips.get(position).scrip.getExchange()) {
                    case NF:
                        int minQty = ((DerivativesScripInfo) scrips.get(position).scrip).instrumentId;
                         if (minQty == 0) {
                            holder.minLotQuantityView.setText("N/A");
                        } else {
                            holder.minLotQuantityView.setText(String.valueOf(minQty));
                        }
                        break;
                    case MX:
                    case NX:
                        DerivativesScripInfo info = (DerivativesScripInfo) scrips.get(position).scrip;
                        int lotSize = info.getLotSize();
                        String expiryLabel = info.getExpiryLabel();
                        if (lotSize == 0 || TextUtils.isEmpty(expiryLabel)) {
                            holder.priceQuotationView.setText("N/A");
                        } else {
                            holder.priceQuotationView.setText(lotSize + " " + expiryLabel);
                        }

                        int i = info.getSequenceNumber();
                        String underlyingSymbol = info.getUnderlyingSymbol();
                        if (i == 0 || TextUtils.isEmpty(underlyingSymbol)) {
                            holder.minLotQuantityView.setText("N/A");
                        } else {
                            holder.minLotQuantityView.setText(i + " " + underlyingSymbol);
                        }
                        break;
                    default:
                        holder.minLotQuantityView.setText("N/A");
                        holder.priceQuotationView.setText("N/A");
                        break;
                }
                holder.upperCktView.setText(tick.formatUpperLimit());
                holder.lowerCktView.setText(tick.formatLowerLimit());

            return itemView;

        }

        class ScripListViewHolder {

            CustomTextView ltpView;
            TextView changeView;
            TextView pChangeView;
            TextView bidPriceView;
            TextView bidQtyView;
            TextView offerPriceView;
            TextView offerQtyView;
            TextView qtyView;
            TextView exchangeView;
            TextView turnOverView;
            TextView highView;
            TextView lowView;
            TextView openView;
            TextView closeView;
            TextView yrHighView;
            TextView yrLowView;
            TextView lastTimeView;
            TextView priceQuotationView;
            TextView minLotQuantityView;
            TextView upperCktView;
            TextView lowerCktView;
            TextView companyView;

        }
    }

    /**
     * Name-column adapter for fixedListView, with an optional mark on the at-the-money strike.
     */
    public class ScripListAdapter2 extends BaseAdapter {

        private boolean highlightAtm;
        private float atmStrike;
        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;

        private Context context;

        public ScripListAdapter2() {

            context = MarketWatchFragment.this.activity;
            // Expiry dates print as dd-MMM-yyyy in GMT+5:30 with US month names.
            dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * setupSymbolPicker turns the mark on with a strike and loadTab turns it off for every
         * tab.
         */
        public void setAtmHighlight(boolean highlight, float atm) {
            this.highlightAtm = highlight;
            this.atmStrike = atm;
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            ScripNameViewHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.layout_scrip_name, parent, false);
                holder = new ScripNameViewHolder();
                holder.symbolView = (AutoScrollableTextView) itemView.findViewById(R.id.symbol);
                holder.strikePriceView = (TextView) itemView.findViewById(R.id.scripStrikePrice);
                holder.researchImage = (ImageView) itemView.findViewById(R.id.imgSKResearch);
                holder.atmView = itemView.findViewById(R.id.viewATMStrike);
                holder.rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayout);

                itemView.setTag(holder);
            } else {
                holder = (ScripNameViewHolder) itemView.getTag();
            }


            // A position beyond the rows leaves the recycled view unchanged.
            if(scrips.size()>0) {
                if (position < scrips.size()) {

                    MarketData tick = scrips.get(position).quote;
                    IScrip sci = scrips.get(position).scrip;



                    if (scrips.get(position).mode > 0) {
                        if (scrips.get(position).mode == 1) {
                            holder.researchImage.setColorFilter(ContextCompat.getColor
                                    (getActivity(), R.color.bnp_green));
                        } else {
                            holder.researchImage.setColorFilter(ContextCompat.getColor
                                    (getActivity(), R.color.gray1));
                        }
                        holder.researchImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.researchImage.setVisibility(View.GONE);
                    }

                    int back;
                    // theme 0 uses the light row colours
                    if (ThemeManager.currentTheme == 0) {
                        if (position % 2 == 0) {
                                back = ContextCompat.getColor(context, R.color.offWhite2);
                        } else {
                            back = ContextCompat.getColor(context, R.color.whiteColor);
                        }
                    } else {
                        if (position % 2 == 0) {
                            back = ContextCompat.getColor(context, R.color.black);
                        } else {
                            back = ContextCompat.getColor(context, R.color.black3);
                        }
                    }
                    holder.rowLayout.setBackgroundColor(back);


                    holder.symbolView.setText(sci.getScripCode());


                    if (sci.getPriceData() == ExchangeSegment.CASH) {
                        holder.strikePriceView.setText("");
                        holder.atmView.setBackgroundColor(back);

                    } else {
                        // A derivative row is marked only when its strike equals atmStrike
                        // exactly, both floats.
                        if (highlightAtm) {
                            DerivativesScripInfo nfo = (DerivativesScripInfo) sci;
                            if (nfo.strikePrice == atmStrike) {
                                holder.atmView.setBackgroundColor
                                        (ContextCompat.getColor
                                                (context, R.color.orange));
                            } else {
                                holder.atmView.setBackgroundColor(back);
                            }
                        } else {
                            holder.atmView.setBackgroundColor(back);
                        }

                        // getExpiryTime is in seconds and is scaled to milliseconds for
                        // formatting.
                        holder.strikePriceView.setText(AppConfig.getInstance().formatDate(((DerivativesScripInfo) sci)
                                .getExpiryTime() * 1000L, dateFormat) + " " + ((DerivativesScripInfo) sci).getOptionLabelTrimmed() + " ");
                    }
                }
            }


            return itemView;
        }

        class ScripNameViewHolder {

            AutoScrollableTextView symbolView;
            TextView strikePriceView;
            LinearLayout rowLayout;
            ImageView researchImage;
            View atmView;

        }
    }

    /** A newly picked option-chain symbol starts from an empty list at the top. */
    private void resetOptionChain() {
        scrips.clear();
        anchorIndex = 0;
        notifyAdaptersChanged(true, false);
    }

    /** Sort arrows of every column back to the neutral arrow. */
    private void clearSortIcons() {
        updateSortArrows(false);
    }

    /** No column is the sorted one any more. */
    private void resetHeaderState() {
        sortColumn2 = -1;
        lastSortOrder2 = -1;
        sortOrder = -1;
    }

    /** The list or card layout, whichever viewType names, is shown. */
    private void setupLayoutState() {
        if (viewType == ViewType.CARDVIEW) {
            switchToCardView();
        } else {
            switchToListView();
        }
    }

    /** A filtered (predefined) list is loaded like a saved watch list. */
    private void loadMfTab(int tabPosition) {
        loadWatchList(getActivity(), listName, sortColumn2, exchangeScrips.get(tabPosition).getSeries(), true);
    }

    private void loadExchangeList(String excCode, String listName) {
        // exchangeCode is set for the tab; loadExchange receives the list name only for its log.
        exchangeCode = excCode;
        loadExchange(listName);
    }
}
