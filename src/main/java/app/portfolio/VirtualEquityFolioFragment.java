/*
 * Shows one custom portfolio's equity holdings, either as cards or as a table with a fixed name
 * column beside horizontally scrolling data columns, together with a summary panel, sorting,
 * column editing and per-scrip delete. A load runs through loadPositions, then loadMfSummary and
 * updateSummary, and then setSortHeader, which re-sorts the shared scrips list and hands it to all
 * three adapters before startFeedUpdates begins polling live prices. The scroll listeners keep a
 * firstVisible..lastVisible window, and updateVisibleScrips turns it into the parallel
 * displayedScrips and visibleScrips lists that requestFeed and asyncFeedComplete rely on. The UI
 * callbacks and the self-reposting feedTask share the flags feedInProgress, listScrolling,
 * summaryBusy and deleteInProgress, which delay polling. refreshList loads anything only while the
 * portfolio field is non-null; otherwise it just hides the spinner.
 */
package app.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Controller.EditColumnActivityNew;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.Portfolio.Model.CustomFolioScripDetailModel;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary1;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.feed.MarketWatchUpdateListener;
import app.master2.ScripRepository;
import app.performance.PerformanceTraceManager;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.trading.ServiceUrls;
import app.service.AppHelper2;
import broadcast.LocalBroadcastHelper;
import settings.StreamSettings;
import cydelix.ViewType;
import model.QuantityListener;
import quote2.MarketData;
import app.listview.insertanim.InsertableBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays three listener roles: SyncHorizontalScrollView calls onScrolled to keep the header and
 * content scrollers aligned, onClick handles the column headers, the view-type toggle and the sort
 * button, and SortListener receives the result of the SortFragment opened from the sort button.
 */
public class VirtualEquityFolioFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, View.OnClickListener, SortListener {

    /**
     * Master list of holdings, read by the name adapter, the data adapter and the sort code.
     * loadPositions replaces it with a new list object rather than refilling it, so the ListView
     * adapters see changes through this field, and the card adapter sees them only when setItems
     * is called.
     */
    ArrayList<CustomFolioScripDetailModel> scrips = new ArrayList();
    AppCompatActivity activity;
    private ListView scripNameList;
    private ListView scripDataList;
    private ScripNameAdapter scripNameAdapter;
    private ScripDataAdapter scripDataAdapter;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    private CustomSwipeRefresh swipeRefresh;
    private Handler handler;

    private View rootView;
    private TextView folioNameText;
    private TextView currentValueText;
    private TextView investmentText;
    private TextView totalGainLossText;
    private TextView todayGainLossText;
    private TextView noDataText;
    private TextView scripHeader;
    private TextView avgBuyPriceHeader;
    private TextView ltpHeader;
    private TextView holdingCostHeader;
    private TextView mktPriceHeader;
    private TextView unrealizedGainHeader;
    private TextView realizedGainHeader;

    private RelativeLayout summaryToggle;
    /**
     * While true, feedTask does not request a feed and retries after one hundredth of the refresh
     * interval instead. The summary toggle sets it and a delayed runnable clears it 2000 ms later.
     */
    public boolean summaryBusy = false;
    public boolean summaryExpanded = true;

    private ImageView summaryIcon;
    private TextView summaryText;
    private TextView changeViewText;
    private TextView viewTypeText;
    private TextView sortText;
    private boolean hasCustomColumns;
    private Drawable neutralIcon;
    private Drawable ascIcon;
    private Drawable descIcon;
    private Fragment sortDialogFragment;
    private ViewType viewType = ViewType.CARDVIEW;

    private static VirtualEquityFolioFragment instance;
    /**
     * Starts at creation time, so a pull-to-refresh within five seconds of creating the fragment
     * only clears the spinner and does not reload.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    /**
     * Set to 0 only for the default sort (header 100, ascending) by loadSortPrefs; every header
     * tap and every SortFragment result stores 1 or the passed value.
     */
    private byte sortType;
    /**
     * Header id of the active sort column; 100 is the scrip-name column, which ScripSortComparator
     * compares by stockName, and it is the default until loadSortPrefs reads the saved value.
     */
    private int sortHeaderId = 100;

    /**
     * 0 means ascending; ScripSortComparator treats any other value as descending, and header taps
     * toggle it between 0 and 1.
     */
    private int sortOrder = 0;
    /**
     * The list whose scroll callbacks drive the other list and whose item clicks are honoured; it
     * is reassigned at the end of each touch gesture.
     */
    private View activeListView;
    /**
     * The list that received the first event of the current gesture; only its events are forwarded
     * to the other list, and it is reset to null on ACTION_UP or ACTION_CANCEL.
     */
    private View touchOwnerView;

    private FragmentManager fragmentManager;
    private RecyclerView cardRecycler;
    private CustomFolioAdapter cardAdapter;
    private LinearLayout headerLayout;
    private LinearLayout folioDetailLayout;
    /**
     * Height of the summary panel, read 500 ms after initViews so that layout has run;
     * animateHeight uses it to collapse and expand the panel.
     */
    private int summaryHeight;
    private RelativeLayout listLayer;
    private LinearLayout viewTypeLayout;
    private LinearLayout sortContainer;
    private LocalBroadcastHelper localBroadcast;
    private BroadcastReceiver refreshReceiver;
    private ProgressBar progressBar;

    PortfolioModel portfolio = null;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton defaultPinFab;
    private FloatingActionButton editColumnFab;
    private FloatingActionButton addScripFab;
    private ArrayList<MarketWatchHeaderModel> headerColumns;
    private int pageSize = 10;
    /**
     * Inclusive row range that updateVisibleScrips turns into the set of scrips to poll; the
     * scroll listeners, onClick and loadPositions write it.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;

    /**
     * Full live-feed URL of the last request, rebuilt by requestFeed on each tick.
     */
    private String feedKey = "";

    /**
     * Comma-separated per-scrip keys of the last request; buildScripKey writes it as a side effect
     * as well as returning it.
     */
    private String scripKeys = "";

    /**
     * Resolved IScrip for each entry of displayedScrips at the same index; asyncFeedComplete
     * relies on the two lists staying index-aligned.
     */
    private ArrayList<IScrip> visibleScrips = null;

    /**
     * True from the moment feedTask issues a request until the records or error callback arrives;
     * a tick that finds it set only reschedules itself.
     */
    private boolean feedInProgress = false;

    private boolean listScrolling = false;

    /**
     * True while a delete request is pending; it makes feedTask wait on the short retry interval,
     * and both delete callbacks clear it.
     */
    private boolean deleteInProgress = false;
    /**
     * Copies holding only the price fields of the rows in the visible window, filled by
     * updateVisibleScrips and overwritten by incoming quotes before they are merged into scrips.
     */
    ArrayList<CustomFolioScripDetailModel> displayedScrips = new ArrayList();

    // Polls live feed while the equity tab of the portfolio screen is shown; backs off while busy or scrolling
    private Runnable feedTask = new Runnable() {
        @Override
        public void run() {
            // Each run first checks that the fragment is attached, that MainActivity's title is
            // the portfolio string and that PortfolioFragment is on tab 1; if any check fails the
            // chain stops itself and does not resume until startFeedUpdates runs again.
            if (activity != null && VirtualEquityFolioFragment.this.isAdded() && ((MainActivity) activity).title.equalsIgnoreCase(getString(R.string.portfolio))) {
                if (PortfolioFragment.getInstance() != null && PortfolioFragment.getInstance().getCurrentTab() == 1) {
                    if (!feedInProgress) {
                        if (!listScrolling) {
                            // Sets the retry delays. For example, with an interval of 5000 ms a
                            // tick while the summary is animating or a delete is pending retries
                            // after 50 ms, and one during scrolling or an open request retries
                            // after 500 ms.
                            if (activity != null && !summaryBusy && !listScrolling && !deleteInProgress) {
                                feedInProgress = true;
                                // The next tick is posted before any reply arrives, and
                                // feedInProgress stops a slow reply from overlapping a second
                                // request.
                                requestFeed();
                                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                                    handler.postDelayed(feedTask, UserSession.autoRefreshMode);
                            } else if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                                handler.postDelayed(feedTask, UserSession.autoRefreshMode / 100);

                        } else {
                            if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                                handler.postDelayed(feedTask, UserSession.autoRefreshMode / 10);

                        }
                    } else {
                        if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                            handler.postDelayed(feedTask, UserSession.autoRefreshMode / 10);
                    }
                } else {
                    stopFeedUpdates();
                }
            } else {
                stopFeedUpdates();
            }
        }
    };

    //#setSortHeader
    private void setSortHeader(int headerId) {
        // Clears all arrows first so that only the chosen header shows the ascending or descending
        // icon; an id outside the cases leaves every header neutral, and the comparator then falls
        // back to its default field.
        resetHeaderIcons();
        Drawable icon = sortOrder == 0 ? ascIcon : descIcon;
        switch (headerId) {
            case 100:
                scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 921: // LTP
                ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 922: // Avg Buy Price
                avgBuyPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 923: // Holding Cost
                holdingCostHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 924: // Market Value
                mktPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 925: // Unrealized Gain
                unrealizedGainHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case 926: // Realized Gain
                realizedGainHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
        }
        // Sorting runs before the id is stored, and it also reaches the adapters through
        // refreshAdapters. loadPositions calls this after replacing scrips, which is how the card
        // adapter receives the new list.
        sortScrips(headerId, sortOrder);
        sortHeaderId = headerId;
    }


    //#initColumnsAndFabs
    private void initColumnsAndFabs() {
        // Wires the floating action menu and loads the column list; it must run after rootView is
        // inflated and before populateHeaderColumns needs the header views that initViews finds
        // first.
        fabMenu = rootView.findViewById(R.id.liveEquityFab);
        defaultPinFab = rootView.findViewById(R.id.live_eq_default_pin);
        editColumnFab = rootView.findViewById(R.id.fab_edit_column);
        addScripFab = rootView.findViewById(R.id.fab);
        fabMenu.setVisibility(View.VISIBLE);
        // The default-pin button belongs to the shared layout but is hidden here, leaving
        // add-scrip and edit-columns as the menu's actions.
        defaultPinFab.setVisibility(View.GONE);
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpen) {
                if (isOpen) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(activity, R.color.mountain_meadow));
                } else {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(activity, R.color.greenFab));
                }
            }
        });
        // A touch on the menu while it is open closes it and consumes the event; when it is
        // closed, returning false lets normal menu handling run.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    return true;
                }
                return false;
            }
        });
        addScripFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                MyApplication.getInstance().portfolioSearch = true;
                startActivity(new Intent(getActivity(), ScripSearchActivity.class));
            }
        });
        // #EditColumns
        editColumnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                Intent intent = new Intent(getActivity(), EditColumnActivityNew.class);
                intent.putExtra("mwName", "PORTFOLIO");
                intent.putExtra("lastCheckBoxVisiblity", false);
                intent.putExtra("ModuleName", "Portfolio");
                // Passes the current column list to the editor. minCheckedCount is put as a byte,
                // so the reader must fetch it as a byte extra, because an int lookup would return
                // its default.
                intent.putExtra("marketWatchHeaderModel", headerColumns);
                intent.putExtra("minCheckedCount", (byte) 1);
                startActivity(intent);
            }
        });
        // Routes column edits back into onColumnsChanged, which rebuilds the headers and the data
        // adapter.
        new EditColumnActivityNew().setMarketWatchCallback(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> list, boolean reset, boolean fromAPI) {
                onColumnsChanged(list, reset, fromAPI);
            }
        });
        // Saved columns are kept under the EquityPortfolioHeader key; when none exist, a default
        // list is built from the string array with every entry selected.
        headerColumns = SharedPrefs.getInstance(activity).getHeaderList("EquityPortfolioHeader");
        if (headerColumns == null || headerColumns.size() == 0) {
            List<String> items = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnEqPortfolioHeaders));
            ArrayList<MarketWatchHeaderModel> mList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                MarketWatchHeaderModel model = new MarketWatchHeaderModel();
                model.setLabel(items.get(i));
                // Position equals the array index, so the first default label gets position 0,
                // which matches no case in populateHeaderColumns or populateScripColumns and adds
                // no view.
                model.setPosition(i);
                model.setSelected(true);
                mList.add(model);
            }
            headerColumns = mList;
            // With this false, ScripDataAdapter keeps the column order of the inflated row layout
            // and skips populateScripColumns.
            hasCustomColumns = false;
        } else {
            hasCustomColumns = true;
        }
        populateHeaderColumns();
    }

    //#initViews
    private void initViews() {
        handler = new Handler();
        loadViewType();
        localBroadcast = LocalBroadcastHelper.getInstance(activity);
        // Reloads positions on a broadcast only when the intent carries a refreshList extra;
        // onStart registers it for the refreshFolio action and onStop unregisters it.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.hasExtra("refreshList")) {
                        refreshList();
                    }
                }
            }
        };
        folioNameText = (TextView) rootView.findViewById(R.id.txt_customFolioName);
        currentValueText = (TextView) rootView.findViewById(R.id.tv_current_value);
        investmentText = (TextView) rootView.findViewById(R.id.tv_investment_value);
        totalGainLossText = (TextView) rootView.findViewById(R.id.tvTotalGainLoss);
        todayGainLossText = (TextView) rootView.findViewById(R.id.tvTodaysGainLoss);
        noDataText = (TextView) rootView.findViewById(R.id.layout_no_data);
        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        avgBuyPriceHeader = (TextView) rootView.findViewById(R.id.avg_buy_price_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header);
        holdingCostHeader = (TextView) rootView.findViewById(R.id.holding_cost_Header);
        mktPriceHeader = (TextView) rootView.findViewById(R.id.mkt_price_Header);
        unrealizedGainHeader = (TextView) rootView.findViewById(R.id.unrealized_gain_Header);
        realizedGainHeader = (TextView) rootView.findViewById(R.id.realized_gain_Header);

        headerLayout = rootView.findViewById(R.id.headerList);
        folioDetailLayout = rootView.findViewById(R.id.folioDetailLayout);
        summaryToggle = rootView.findViewById(R.id.rl_show_hide_summary);
        summaryIcon = rootView.findViewById(R.id.imv_show_summary);
        summaryText = rootView.findViewById(R.id.tv_summary);
        changeViewText = rootView.findViewById(R.id.tv_changeView);
        viewTypeText = rootView.findViewById(R.id.tv_viewType);
        sortText = rootView.findViewById(R.id.tv_sort);
        listLayer = rootView.findViewById(R.id.layer2_1);
        viewTypeLayout = (LinearLayout) rootView.findViewById(R.id.layoutViewType);
        sortContainer = (LinearLayout) rootView.findViewById(R.id.sort_container);

        CustomTextView holdingsSpinner = (CustomTextView) rootView.findViewById(R.id.holdingsSpinner);
        LinearLayout ll_dpsr = (LinearLayout) rootView.findViewById(R.id.ll_dpsr);

        // The holdings selector and the ll_dpsr row in the shared layout are hidden on this tab.
        holdingsSpinner.setVisibility(View.GONE);
        ll_dpsr.setVisibility(View.GONE);

        viewTypeLayout.setOnClickListener(this);
        sortContainer.setOnClickListener(this);
        // getHeight returns 0 before the first layout pass, so the panel height is read after a
        // 500 ms delay; a toggle before then would animate with a height of 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                summaryHeight = folioDetailLayout.getHeight();
            }
        }, 500);
        initColumnsAndFabs();
        scripHeader.setOnClickListener(this);
        avgBuyPriceHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        holdingCostHeader.setOnClickListener(this);
        mktPriceHeader.setOnClickListener(this);
        unrealizedGainHeader.setOnClickListener(this);
        realizedGainHeader.setOnClickListener(this);
        // Sort icons are looked up by index: 0 for neutral, 1 for ascending and 2 for descending,
        // matching how setSortHeader and resetHeaderIcons use them.
        neutralIcon = ContextCompat.getDrawable(activity, AppConfig.getInstance().getSortIcon((byte) 0));
        ascIcon = ContextCompat.getDrawable(activity, AppConfig.getInstance().getSortIcon((byte) 1));
        descIcon = ContextCompat.getDrawable(activity, AppConfig.getInstance().getSortIcon((byte) 2));
        resetHeaderIcons();
        progressBar = rootView.findViewById(R.id.refreshlayout);
        // The spinner stays visible until hideLoading runs after a load, a delete or an offline
        // check.
        progressBar.setVisibility(View.VISIBLE);
        scripNameList = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        scripNameAdapter = new ScripNameAdapter();
        scripNameList.setAdapter(scripNameAdapter);
        scripNameList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapter, View arg1, int i,
                                    long arg3) {
                // Touches are forwarded between the two lists, so only the active list's click
                // opens the options dialog, and a single tap does not open it twice.
                if (adapter == activeListView) showScripOptions(i);
            }
        });

        // Name column and data columns scroll together; the list touched last drives the other
        scripNameList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the first row while scrolling is handled as if scrolling had gone idle,
                // which clears listScrolling and, in manual mode, triggers a feed.
                if (listScrolling && (firstVisibleItem == 0)) {
                    onScrollStateChanged(view, SCROLL_STATE_IDLE);
                }
                if (view == activeListView) {
                    firstVisible = firstVisibleItem;
                    // lastVisible is the index of the last row on screen; for example, first row 3
                    // with 7 rows visible gives 3 + 7 - 1 = 9.
                    if (visibleItemCount != 0) lastVisible = (visibleItemCount - 1) + firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        try {
                            ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                            // Copying both the first position and its child's pixel offset keeps
                            // the two lists row-aligned even when a row is partly scrolled off.
                            scripDataList.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(activity).logException("mScripNameColumnListView onScroll", "Error", e, "VirtualEquityListFolioFragment");
                        }
                    }
                    // Recomputes the polled set on every scroll event, so the next feed tick asks
                    // only for the rows now on screen.
                    updateVisibleScrips();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view == activeListView) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // On idle the menu button comes back and listScrolling clears; only MANUAL
                        // mode restarts the feed here, because the repeating mode has kept ticking
                        // at the short retry interval.
                        fabMenu.showMenuButton(true);
                        if (listScrolling) listScrolling = false;
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            startFeedUpdates();
                        }
                    } else {
                        fabMenu.hideMenuButton(true);
                        listScrolling = true;
                    }
                }
            }
        });

        scripNameList.setOnTouchListener(new SwipeListener(activity) {
            public boolean onTouch(View v, MotionEvent event) {
                // The first list touched in a gesture owns it and becomes the active list at once,
                // so its onScroll drives the other list from the first move.
                if (touchOwnerView == null) {
                    touchOwnerView = v;
                    activeListView = v;
                }
                if (v == touchOwnerView) {
                    scripDataList.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        activeListView = v;
                        touchOwnerView = null;
                    }
                }
                // Returning false lets each list also handle the event itself, on top of the copy
                // sent to the other list.
                return false;
            }
        });
        scripDataList = (ListView) rootView.findViewById(R.id.scripDataListView);
        scripDataAdapter = new ScripDataAdapter();
        scripDataList.setAdapter(scripDataAdapter);
        scripDataList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    fabMenu.showMenuButton(true);
                    if (listScrolling) listScrolling = false;
                    if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                        startFeedUpdates();
                    }
                } else {
                    fabMenu.hideMenuButton(true);
                    listScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only in list mode, so hidden list scrolling in card mode cannot overwrite
                // the window that the card recycler maintains.
                if (viewType == ViewType.LISTVIEW) {
                    if (listScrolling && (firstVisibleItem == 0)) {
                        onScrollStateChanged(view, SCROLL_STATE_IDLE);
                    }
                    if (view == activeListView) {
                        firstVisible = firstVisibleItem;
                        if (visibleItemCount != 0) lastVisible = (visibleItemCount - 1) + firstVisibleItem;
                        if (view.getChildAt(0) != null) {
                            try {
                                ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                                scripNameList.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                        updateVisibleScrips();
                    }
                }
            }
        });
        scripDataList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapter, View arg1, int i,
                                    long arg3) {
                if (adapter == activeListView) showScripOptions(i);
            }
        });
        scripDataList.setOnTouchListener(new SwipeListener(activity) {
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike the name list, first touch here does not set activeListView; the data
                // list becomes active only when the gesture ends.
                if (touchOwnerView == null) touchOwnerView = v;
                if (v == touchOwnerView) {
                    scripNameList.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchOwnerView = null;
                        activeListView = v;
                    }
                }
                return false;
            }
        });
        scripDataList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapter, View arg1, int i,
                                    long arg3) {
                if (adapter == activeListView) showScripOptions(i);
            }
        });
        headerScroller = rootView.findViewById(R.id.HHeaderScroller);
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller = rootView.findViewById(R.id.HContenetScroller);
        contentScroller.setOnScrollHorizontalView(this);
        swipeRefresh = rootView.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rate-limits pull-to-refresh to one reload per five seconds; for example, a pull
                // three seconds after the last reload only stops the spinner.
                long elapsed = System.currentTimeMillis() - lastRefreshTime;
                if (elapsed >= 5000) {
                    refreshList();
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        summaryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles are ignored while app.ui.ViewUtils2 reports an animation in progress.
                // summaryBusy pauses feed requests for 2000 ms, so list rebinding does not overlap
                // the height animation.
                if (app.ui.ViewUtils2.animating) {
                    summaryBusy = true;
                    if (summaryExpanded) {
                        app.ui.ViewUtils2.animateHeight(folioDetailLayout, false, summaryHeight);
                        summaryText.setText(getString(R.string.pf_show_summary));
                        summaryIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_down));
                    } else {
                        app.ui.ViewUtils2.animateHeight(folioDetailLayout, true, summaryHeight);
                        summaryText.setText(getString(R.string.pf_hide_summary));
                        summaryIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_up));
                    }
                    // The flag flips after the animation is started, so the next tap runs the
                    // opposite direction.
                    summaryExpanded = !summaryExpanded;
                    // A new Handler is used, not the feed handler, so stopFeedUpdates cannot
                    // cancel this reset and summaryBusy is still cleared 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            summaryBusy = false;
                        }
                    }, 2000);
                }
            }
        });
        if (PortfolioFragment.getInstance() != null) {
            // Tells the parent pager which child view holds the table layer.
            PortfolioFragment.getInstance().setPagerChildId(R.id.layer2_1);
        }
        cardRecycler = rootView.findViewById(R.id.cardRecyclerView);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.setItemAnimator(new DefaultItemAnimator());
        // The card adapter receives the list object that exists now; when loadPositions replaces
        // scrips, the new list reaches it only through setItems.
        cardAdapter = new CustomFolioAdapter(activity, scrips);
        cardRecycler.setAdapter(cardAdapter);
        // Applies the view type read by loadViewType now that the recycler and the list layer both
        // exist.
        setViewType(viewType);
        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (viewType == ViewType.CARDVIEW) {
                    LinearLayoutManager manager = (LinearLayoutManager) cardRecycler.getLayoutManager();
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    // The count is derived from the first and last visible positions, so
                    // lastVisible ends at the last visible card; for example, first 4 and last 5
                    // give a count of 2 and lastVisible 5.
                    int visibleItemCount = manager.findLastVisibleItemPosition() - firstVisibleItem + 1;
                    // listScrolling is cleared directly before the idle handler runs, so reaching
                    // the top ends the scrolling state even in list mode, where that handler
                    // returns at once.
                    if (listScrolling && firstVisibleItem == 0) {
                        listScrolling = false;
                        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    }
                    firstVisible = firstVisibleItem;
                    if (visibleItemCount != 0) lastVisible = (visibleItemCount - 1) + firstVisibleItem;
                    updateVisibleScrips();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                if (viewType == ViewType.CARDVIEW) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        fabMenu.showMenuButton(true);
                        if (listScrolling) listScrolling = false;
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            startFeedUpdates();
                        }
                    } else {
                        fabMenu.hideMenuButton(true);
                        listScrolling = true;
                    }
                }
            }
        });
        // A card's total action opens the same options dialog as a row click, using the card's
        // position in scrips; the balance callback is ignored.
        cardAdapter.setItemListener(new QuantityListener() {
            @Override
            public void onTotalChanged(int position) {
                showScripOptions(position);
            }

            @Override
            public void onBalanceChanged(int position) {

            }
        });
        ImageView ivDisclaimer = (ImageView) rootView.findViewById(R.id.ivDisclaimer);
        ivDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document opens only with a connection; otherwise the standard no-network
                // alert is shown.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    AppHelper2.getInstance().openPmsDocument(getChildFragmentManager());
                } else {
                    TradeDialogs.showNoNetworkAlert(activity);
                }
            }
        });
    }

    //#showScripOptions()
    private void showScripOptions(int position) {
        try {
            // The position indexes scrips directly, which works because the name list, the data
            // list and the cards all show it in the same order; an index out of range is caught
            // and logged.
            CustomFolioScripDetailModel scripModel = scrips.get(position);
            String scrip_code = scripModel.stockName;
            // The row's stockName is resolved to a cash-segment scrip; a null result shows the
            // renamed-scrip alert instead of the menu.
            IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, scrip_code);
            ArrayList<StreamSettings> transactionOption = new ArrayList<>();
            StreamSettings transactionsItem = new StreamSettings();
            transactionsItem.setLabel(getResources().getString(R.string.dialog_list_transactions));
            transactionsItem.setStartIndex(2131231989);
            // The menu always offers transactions and then delete, in that order, each tagged with
            // its own setStartIndex value for the selection callback.
            transactionOption.add(transactionsItem);
            StreamSettings deleteItem = new StreamSettings();
            deleteItem.setLabel(getResources().getString(R.string.dialog_list_delete_folio_stock));
            deleteItem.setStartIndex(2131231492);
            transactionOption.add(deleteItem);

            if (scrip != null) {
                TradeDialogs dialogs = new TradeDialogs(activity);
                dialogs.showTradeActionList(transactionOption, scrip_code, scrip, (byte) -1, (byte) -2, true, false);
                // The callback receives this fragment, the resolved scrip, its code and the row
                // position, so it can act on the same holding.
                dialogs.setItemSelectListener(new ScripOptionsCallback(this, scrip, scrip_code, position));
            } else {
                TradeDialogs.showSingleButtonAlert(activity, getString(R.string.title_alert), getString(R.string.renamed_scrip));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Adds the given fragment on top with the title as back-stack name. args are applied only when
     * non-null, so existing arguments on the fragment are kept otherwise.
     */
    final void showFragment(Fragment fragment, String title, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction;
        // Picks the container: frame_container when folioFrame holds nothing or when
        // frame_container already shows this fragment type, and folioFrame in every other case.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.folioFrame) == null) {
            transaction = activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment);
        } else if (activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VirtualEquityFolioFragment) {
            transaction = activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment);
        } else
            transaction = activity.getSupportFragmentManager().beginTransaction().add(R.id.folioFrame, fragment);
        transaction.addToBackStack(title);
        transaction.commit();

    }

    //#navigateTo()
    private void navigateTo(Fragment f) {
        try {
            if (PortfolioFragment.getInstance() != null) {
                // The parent's sort overlay is switched on before the sort screen slides in, and
                // onDismiss switches it off.
                PortfolioFragment.getInstance().setSortFrameOverlay(true);
            }
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.from_right, R.anim.to_left,
                    R.anim.from_left, R.anim.to_right);
            ft.add(R.id.frame_container, f);
            // The back-stack entry is named after the fragment's simple class name, which
            // currentFragmentName later reads from the top of the stack.
            ft.addToBackStack(f.getClass().getSimpleName());
            ft.commit();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    //#onSortChanged
    @Override
    public void onSortChanged(int headerId, int headerOrder, byte sortType) {
        // Receives the result of SortFragment: it stores the choice, re-sorts through
        // setSortHeader, saves the choice and jumps back to the first row.
        this.sortHeaderId = headerId;
        this.sortOrder = headerOrder;
        this.sortType = sortType;
        setSortHeader(headerId);
        updateSortBackground();
        saveSortPrefs();
        if (scrips != null && scrips.size() > 0) {
            if (cardRecycler.getVisibility() == View.VISIBLE) {
                cardRecycler.scrollToPosition(0);
            } else {
                if (scripNameList != null) {
                    // The ListView selections are posted so that they run after the layout pass
                    // caused by notifyDataSetChanged in sortScrips; set immediately, they could be
                    // lost to that pass.
                    scripNameList.post(new Runnable() {
                        @Override
                        public void run() {
                            scripNameList.setSelection(0);
                        }
                    });
                }
                if (scripDataList != null) {
                    scripDataList.post(new Runnable() {
                        @Override
                        public void run() {
                            scripDataList.setSelection(0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFilterChanged(String selectSegment, String selectFilter, String selectSubfilter,
                                boolean isReset, HashMap<String, ArrayList<String>> selectedFilters) {
    }

    //#onDismiss
    @Override
    public void onDismiss() {
        if (PortfolioFragment.getInstance() != null) {
            PortfolioFragment.getInstance().setSortFrameOverlay(false);
        }
    }

    //#refreshList
    public void refreshList() {
        // Reloads positions only when a portfolio has been set; otherwise it just clears the
        // spinners, so a pull-to-refresh does not spin forever.
        if (portfolio != null) {
            loadPositions();
        } else {
            hideLoading();
        }
    }

    //#onAttach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws; several methods also cast
        // the same field to MainActivity.
        this.activity = (AppCompatActivity) context;
    }

    //#onClick
    @Override
    public void onClick(View v) {
        // Toggles between card and list, saves the choice under the key that loadViewType reads,
        // then resets the window to what the new view first shows.
        if (v.getId() == R.id.layoutViewType) {
            if (viewType == ViewType.CARDVIEW) {
                viewType = ViewType.LISTVIEW;
            } else {
                viewType = ViewType.CARDVIEW;
            }
            com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "PORTFOLIO_LIST_CARD_VIEWTYPE");
            if (scrips.size() > 0) {
                firstVisible = 0;
                if (viewType == ViewType.LISTVIEW) {
                    // The initial window is rows 0..6 in list mode and 0..1 in card mode, or up to
                    // the last row when there are fewer; for example, 5 scrips in list mode gives
                    // lastVisible 4.
                    if (scrips.size() > 7) {
                        lastVisible = 6;
                    } else {
                        lastVisible = scrips.size() - 1;
                    }
                } else {
                    if (scrips.size() > 2) {
                        lastVisible = 1;
                    } else {
                        lastVisible = scrips.size() - 1;
                    }
                }
            } else {
                firstVisible = 0;
                lastVisible = 0;
            }
            setViewType(viewType);
            updateVisibleScrips();
        }

        // Header taps and the sort button respond only with at least two holdings; with zero or
        // one, the clicks do nothing.
        if (scrips != null && scrips.size() > 1) {
            switch (v.getId()) {
                case R.id.scrip_Header:
                    // The direction flips on every header tap, whichever column was sorted before,
                    // and setSortHeader then re-sorts with the new direction.
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(100);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.avg_buy_price_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(922);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.ltp_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(921);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.holding_cost_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(923);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.mkt_price_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(924);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.unrealized_gain_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(925);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.realized_gain_Header:
                    sortOrder = sortOrder == 0 ? 1 : 0;
                    setSortHeader(926);
                    sortType = (byte) 1;
                    updateSortBackground();
                    saveSortPrefs();
                    break;
                case R.id.sort_container:
                    // The sort screen gets the current header, the direction, the module name and
                    // the column list, and reports back through onSortChanged and onDismiss.
                    sortDialogFragment = new SortFragment();
                    ((SortFragment) sortDialogFragment).setListener(this);
                    Bundle args = new Bundle();
                    args.putInt("HEADER_ID", sortHeaderId);
                    args.putInt("HEADER_ORDER", sortOrder);
                    args.putString("MODULE", "Portfolio_equity");
                    args.putParcelableArrayList("COLUMN_LIST", headerColumns);
                    sortDialogFragment.setArguments(args);
                    navigateTo(sortDialogFragment);
                    break;
            }
            // The window is recomputed after sorting, because the same row indexes now hold
            // different scrips.
            updateVisibleScrips();
        }

    }

    //#onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before inflation so the layout picks up the current theme's
        // colours; the static instance is set here and cleared in onDestroyView.
        ThemeManager.applyTheme(getActivity());
        instance = this;
        rootView = inflater.inflate(R.layout.fragment_equity_portfolio, container, false);
        handler = new Handler();
        initViews();
        // loadSortPrefs must follow initViews because updateSortBackground uses sortText.
        // updateSummary fills the panel from any summary the portfolio already holds, before the
        // network reply arrives.
        loadSortPrefs();
        updateSummary();
        return rootView;
    }

    //#onDestroyView
    @Override
    public void onDestroyView() {
        // Clears the static reference, has MainActivity resume its visible fragments and drops the
        // portfolio-visible flag before the feed is stopped.
        instance = null;
        ((MainActivity) activity).resumeVisibleFragments();
        MyApplication.getInstance().portfolioVisible = false;
        stopFeedUpdates();
        super.onDestroyView();
    }

    //#onPause
    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels any pending feed tick; a request already sent still completes and clears
        // feedInProgress.
        stopFeedUpdates();
    }

    //#onResume
    @Override
    public void onResume() {
        super.onResume();
        String frag = currentFragmentName();
        // resumeCount rises on every resume, whether or not this fragment is the top back-stack
        // entry.
        MyApplication.appState.resumeCount++;
        // Reloads only when the top back-stack entry carries this class's name; a null or
        // different name, including an empty back stack, only stops the feed.
        if (!TextUtils.isEmpty(frag) && frag.equalsIgnoreCase(VirtualEquityFolioFragment.class.getName())) {
            refreshList();
            MyApplication.getInstance().portfolioVisible = true;
        } else {
            stopFeedUpdates();
        }
    }

    //#onStart
    @Override
    public void onStart() {
        super.onStart();
        // The refresh receiver is live only between onStart and onStop, so broadcasts sent while
        // the fragment is stopped are missed.
        localBroadcast.registerReceiver(refreshReceiver, new IntentFilter("refreshFolio"));
    }

    //#onStop
    @Override
    public void onStop() {
        super.onStop();
        localBroadcast.unregisterReceiver(refreshReceiver);
    }

    //#setUserVisibleHint
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the page stops polling; becoming visible does not restart it here, which happens
        // through onResume or scroll idling instead.
        if (rootView != null && !isVisibleToUser) {
            stopFeedUpdates();
        }
    }

    //#onScrolled
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors horizontal scrolling between header and content so the column titles stay above
        // their values.
        if (scrollView == headerScroller) {
            contentScroller.scrollTo(x, y);
        } else if (scrollView == contentScroller) {
            headerScroller.scrollTo(x, y);
        }
    }

    //#Scrip Delete
    final void deleteScrip(String code) {
        // Needs a connection and a non-null portfolio. The customer id is sent only when it is set
        // and is not the literal N/A; otherwise an empty id goes to the server.
        if (NetworkUtils.isNetworkConnected(activity)) {
            AppConfig.getInstance().setLoading(activity, true);
            String clientId = "";
            if (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                clientId = UserSession.getInstance().customerId;
            }

            PortfolioAsync deleteTask = new PortfolioAsync(49, activity);
            deleteTask.setScripParams(clientId, portfolio.getPortfolioId(), code);
            // Setting the flag before the request makes feedTask stop polling until a reply
            // arrives; both callbacks clear it.
            deleteInProgress = true;

            deleteTask.setResponseListener(new PortfolioAsync.ResponseListener() {
                @Override
                public void onDataReceived(String result) {
                    if (activity != null && isAdded()) {
                        try {
                            deleteInProgress = false;
                            AppConfig.getInstance().hideProgress();
                            hideLoading();
                            if (!TextUtils.isEmpty(result) && AppHelper2.getInstance().isValidResponse(result)) {
                                // The reply is a JSON array whose first object carries m_status; a
                                // status of 0 counts as success, and malformed JSON falls to the
                                // catch below.
                                JSONArray jArray = new JSONArray(result);
                                JSONObject object = new JSONObject(jArray.get(0).toString());
                                String status = object.getString("m_status");
                                if (status.equalsIgnoreCase("0")) {
                                    // Removes only the first holding whose trimmed name matches
                                    // ignoring case; the break also avoids a
                                    // ConcurrentModificationException from continuing the for-each
                                    // after remove.
                                    for (CustomFolioScripDetailModel scrip : scrips) {
                                        if (scrip.stockName.trim().equalsIgnoreCase(code.trim())) {
                                            scrips.remove(scrip);
                                            break;
                                        }
                                    }
                                    if (scrips.size() == 0) {
                                        setEmptyVisible(true);
                                    }
                                    if (scripNameAdapter != null)
                                        scripNameAdapter.notifyDataSetChanged();
                                    if (scripDataAdapter != null)
                                        scripDataAdapter.notifyDataSetChanged();
                                    cardAdapter.setItems(scrips);
                                }
                                // Runs for any valid reply, whatever its status: with holdings
                                // left the list reloads, otherwise only the summary reloads and
                                // polling stops.
                                if (scrips.size() > 0) {
                                    refreshList();
                                } else {
                                    loadMfSummary();
                                    stopFeedUpdates();
                                }
                                // Notifies other listeners in the app that the portfolio list
                                // changed, using the local broadcast helper.
                                Intent intent = new Intent();
                                intent.setAction("BROADCAST_PORTFOLIO_REFRESH_LIST_ACTION");
                                intent.putExtra("BROADCAST_PORTFOLIO_REFRESH_LIST_KEY", "refreshPortfolioList");
                                localBroadcast.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            // A parse failure is reported through the same error path with the
                            // custom-portfolio code, which shows its toast.
                            onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
                            new ErrorReporter(activity).logException("callDeleteFolioScrip", "Error", e, "VirtualEquityListFolioFragment");
                        }
                    }
                }

                @Override
                public void onError(boolean sessionError, int errorCode) {
                    if (activity != null && isAdded()) {
                        AppConfig.getInstance().hideProgress();
                        hideLoading();
                        deleteInProgress = false;
                        if (sessionError) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), 0);
                        } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), 0);
                        } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                        }
                    }
                }

                @Override
                public void onRecordsReceived(List<MarketData> result) {
                }
            });

            deleteTask.fetch("https://mobile.example/skmobtiger/service/portfolio/live/delStock");

        } else {
            TradeDialogs.showNoNetworkAlert(activity);
            hideLoading();
        }
    }

    //#loadPositions
    private void loadPositions() {
        // Fetches every position of the portfolio; it must not run while portfolio is null, which
        // refreshList guarantees.
        if (NetworkUtils.isNetworkConnected(activity)) {
            PortfolioAsync callGetlistPositions = new PortfolioAsync(45, activity);
            callGetlistPositions.setPortfolioId(portfolio.getPortfolioId());
            callGetlistPositions.setResponseListener(new PortfolioAsync.ResponseListener() {
                @Override
                public void onDataReceived(String result) {
                    try {
                        // The summary is requested on every reply, even an invalid one, so the
                        // panel refreshes alongside the list.
                        loadMfSummary();
                        hideLoading();
                        // Only a non-empty valid reply that starts with '[' is parsed; a null
                        // result throws here and is caught below.
                        if (!result.isEmpty() && AppHelper2.getInstance().isValidResponse(result) && result.trim().charAt(0) == '[') {
                            if (!result.contains("No data")) {
                                setEmptyVisible(false);
                                Gson gson = new Gson();
                                JsonParser jsonParser = new JsonParser();
                                JsonArray jsonArray = jsonParser.parse(result.trim()).getAsJsonArray();
                                ArrayList<CustomFolioScripDetailModel> scripList = new ArrayList<>();
                                for (JsonElement element : jsonArray) {
                                    // Only elements whose JSON text contains a Stock Name field
                                    // are kept as holdings, which leaves out other records in the
                                    // array.
                                    if (element.toString().contains("Stock Name")) {
                                        CustomFolioScripDetailModel eqListObject = gson.fromJson(element, CustomFolioScripDetailModel.class);
                                        // value holds the previous last price for tick colouring;
                                        // starting it at 0 means the first feed update compares
                                        // against 0.
                                        eqListObject.value = 0.0F;
                                        scripList.add(eqListObject);
                                    }
                                }
                                scrips = scripList;
                            } else {
                                scrips.clear();
                                setEmptyVisible(true);
                            }
                            // Re-sorts the new list by the saved header, which also refreshes the
                            // adapters and hands the new list to the card adapter.
                            setSortHeader(sortHeaderId);
                            if (scrips.size() > 0) {
                                // Opens the poll window at up to seven rows from the top; for
                                // example, 12 holdings gives rows 0..6 and 4 holdings gives rows
                                // 0..3.
                                if (scrips.size() > 7) {
                                    lastVisible = 6;
                                } else {
                                    lastVisible = scrips.size() - 1;
                                }
                                updateVisibleScrips();
                                startFeedUpdates();
                            } else {
                                stopFeedUpdates();
                            }
                        } else {
                            // An invalid or non-array reply keeps the previous list and only
                            // updates the empty-state text.
                            if (scrips.size() > 0) {
                                setEmptyVisible(false);
                            } else {
                                setEmptyVisible(true);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(activity).logException("callEquityVirtualGetAllPosition", "Error", e, "VirtualEquityListFolioFragment");

                    }
                }

                @Override
                public void onError(boolean sessionError, int errorCode) {
                    if (activity != null && isAdded()) {
                        hideLoading();
                        if (sessionError) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), 0);
                        } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), 0);
                        } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                            AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                        }
                        if (scrips.size() > 0) {
                            setEmptyVisible(false);
                        } else {
                            setEmptyVisible(true);
                        }
                    }
                }

                @Override
                public void onRecordsReceived(List<MarketData> result) {
                }
            });
            callGetlistPositions.fetch("https://mobile.example/skmobtiger/service/portfolio/custom/getVirtualEquityTabAllPosition");
        } else {
            // Offline, the spinner is cleared and polling stops until a later refresh succeeds.
            TradeDialogs.showNoNetworkAlert(activity);
            hideLoading();
            stopFeedUpdates();
        }
    }

    //#loadMfSummary
    private void loadMfSummary() {
        try {
            // Returns early when detached, because the request needs the activity.
            if (activity == null || !isAdded()) {
                return;
            }
            PortfolioAsync callGetVirtualEquityMfSummary = new PortfolioAsync(44, activity);
            String clientID = "";
            if (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                clientID = UserSession.getInstance().customerId;
            }
            // Uses the same customer-id rule as deleteScrip: the value is used only when set and
            // not N/A.
            callGetVirtualEquityMfSummary.setPortfolioIdForCustomer(portfolio.getPortfolioId(), clientID);
            callGetVirtualEquityMfSummary.fetch("https://mobile.example/skmobtiger/service/portfolio/custom/getVirtualEquityMFSummary");
            callGetVirtualEquityMfSummary.setResponseListener(new PortfolioAsync.ResponseListener() {
                @Override
                public void onDataReceived(String result) {
                    try {
                        if (activity == null || !isAdded()) {
                            return;
                        }
                        if (!result.isEmpty() && AppHelper2.getInstance().isValidResponse(result) && result.trim().charAt(0) == '[') {
                            JsonParser jsonParser = new JsonParser();
                            JsonArray jsonArray = jsonParser.parse(result.trim()).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement element = jsonArray.get(i);
                                JSONObject jsonObject = new JSONObject(element.toString());
                                // Elements with an Investment or Asset Name field are skipped;
                                // each remaining one replaces the stored Summary1, so the last one
                                // in the array wins.
                                if (!(jsonObject.has("Investment") || jsonObject.has("Asset Name"))) {
                                    Gson gson = new Gson();
                                    Summary1 summary1 = gson.fromJson(element, Summary1.class);
                                    portfolio.getCustomPortfolioDetail().setSummary1(summary1);
                                }
                            }
                            // The performance trace is stopped on success and in the catch alike,
                            // so a failed parse does not leave it running.
                            PerformanceTraceManager.getInstance().stopTrace(10);
                            updateSummary();
                        }
                    } catch (Exception e) {
                        onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
                        ExceptionLogger.logException(e);
                        new ErrorReporter(activity).logException("callGetVirtualEquityMfSummary", "Error", e, "VirtualEquityListFolioFragment");
                        PerformanceTraceManager.getInstance().stopTrace(10);
                    }
                }

                @Override
                public void onError(boolean sessionError, int errorCode) {
                    if (sessionError) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), 0);
                    } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), 0);
                    } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                    }
                }

                @Override
                public void onRecordsReceived(List<MarketData> result) {
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            hideLoading();
            new ErrorReporter(activity).logException("callGetVirtualEquityMfSummary", "Error", e, "VirtualEquityListFolioFragment");
        }
    }

    //#setViewType
    private void setViewType(ViewType viewType) {
        // Card mode shows the recycler and the sort button and hides the table and the edit-column
        // button; list mode does the reverse. The toggle's icon and label name the mode it
        // switches to.
        if (viewType == ViewType.CARDVIEW) {
            sortText.setVisibility(View.VISIBLE);
            cardRecycler.setVisibility(View.VISIBLE);
            listLayer.setVisibility(View.GONE);
            changeViewText.setBackgroundResource(R.drawable.ic_viewtype_list);
            viewTypeText.setText(getString(R.string.txtList));
            editColumnFab.setVisibility(View.GONE);
        } else {
            sortText.setVisibility(View.GONE);
            cardRecycler.setVisibility(View.GONE);
            listLayer.setVisibility(View.VISIBLE);
            changeViewText.setBackgroundResource(R.drawable.ic_viewtype_card);
            viewTypeText.setText(getString(R.string.txtCard));
            editColumnFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders holdings by the field tied to a header id. Each compared field must be non-null, or
     * compareTo throws out of Collections.sort.
     */
    public class ScripSortComparator implements Comparator<CustomFolioScripDetailModel> {
        final int sortId;
        final boolean descending;

        ScripSortComparator(int headerId, int headerOrder) {
            sortId = headerId;
            // Only 0 gives ascending; any other order value sorts descending by swapping the
            // operands.
            descending = (headerOrder == 0) ? false : true;
        }

        @Override
        public int compare(CustomFolioScripDetailModel o1, CustomFolioScripDetailModel o2) {
            switch (sortId) {
                case 100: {
                    // String compareTo is case-sensitive, so upper-case names sort before
                    // lower-case ones.
                    return descending ? o2.stockName.compareTo(o1.stockName) : o1.stockName.compareTo(o2.stockName);
                }
                case 921: {
                    return descending ? o2.currentMarketPrice.compareTo(o1.currentMarketPrice)
                            : o1.currentMarketPrice.compareTo(o2.currentMarketPrice);
                }
                case 922: {
                    return descending ? o2.quantity.compareTo(o1.quantity) : o1.quantity.compareTo(o2.quantity);
                }
                case 923: {
                    return descending ? o2.holdingCost.compareTo(o1.holdingCost) : o1.holdingCost.compareTo(o2.holdingCost);
                }

                case 924:
                    return descending ? o2.getCurrentValue().compareTo(o1.getCurrentValue()) : o1.getCurrentValue().compareTo(o2.getCurrentValue());
                case 926: {
                    return descending ? o2.realizedGainLoss.compareTo(o1.realizedGainLoss) : o1.realizedGainLoss.compareTo(o2.realizedGainLoss);
                }
                case 925: {
                    return descending ? o2.getUnrealizedGainLoss().compareTo(o1.getUnrealizedGainLoss()) : o1.getUnrealizedGainLoss().compareTo(o2.getUnrealizedGainLoss());
                }
                // An unknown header id sorts by quantity.
                default:
                    return descending ? o2.quantity.compareTo(o1.quantity) : o1.quantity.compareTo(o2.quantity);
            }
        }
    }

    //#updateVisibleScrips
    private void updateVisibleScrips() {
        // Rebuilds both parallel lists from scratch for the current window; with no holdings it
        // returns without clearing, so the previous lists stay.
        if (scrips != null && scrips.size() > 0) {
            displayedScrips.clear();
            if (visibleScrips == null) {
                visibleScrips = new ArrayList<>();
            } else {
                visibleScrips.clear();
            }
            // Clamps the window so that a negative first row or an inverted range still covers at
            // least one row.
            if (firstVisible < 0) firstVisible = 0;
            if (lastVisible < firstVisible) lastVisible = firstVisible;
            for (int i = firstVisible; i <= lastVisible; i++) {
                // The window can run past the end after a delete, so rows beyond the list are
                // skipped rather than read.
                if (i < scrips.size()) {
                    IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, scrips.get(i).stockName);
                    // Scrips that do not resolve, or whose getQuantity value is 0, are left out;
                    // that value is the per-scrip key that buildScripKey sends and
                    // asyncFeedComplete matches.
                    if (scrip != null && scrip.getQuantity() != 0) {
                        // The copy carries only name and price fields, so quote updates do not
                        // touch the holding until asyncFeedComplete merges them by name.
                        CustomFolioScripDetailModel item = new CustomFolioScripDetailModel();
                        item.currentMarketPrice = scrips.get(i).currentMarketPrice;
                        item.priceChange = scrips.get(i).priceChange;
                        item.percentageChange = scrips.get(i).percentageChange;
                        item.stockName = scrips.get(i).stockName;
                        displayedScrips.add(item);
                        visibleScrips.add(scrip);
                    }
                }
            }
        }
    }

    private class ScripNameAdapter extends InsertableBaseAdapter {
        /**
         * The context is captured when the adapter is built, so it must be created after onAttach
         * has set activity.
         */
        private final Context context = VirtualEquityFolioFragment.this.activity;
        private final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ScripNameAdapter() {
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
        public int getCount() {
            return scrips.size();
        }

        class ScripNameViewHolder {
            AutoScrollableTextView scripNameText;
            TextView companyNameText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ScripNameViewHolder holder;
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.layout_portfolio_scrip_name, parent, false);
                holder = new ScripNameViewHolder();
                holder.scripNameText = v.findViewById(R.id.tv_scrip_name);
                holder.companyNameText = v.findViewById(R.id.tv_company_name);
                v.setTag(holder);
            } else {
                holder = (ScripNameViewHolder) v.getTag();
            }
            if (scrips.size() > 0) {
                // Rows alternate two colours by position parity, and the pair depends on the
                // current theme so the name column matches the data rows.
                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        v.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                    } else {
                        v.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        v.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                    } else {
                        v.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                    }
                }
                holder.scripNameText.setText(scrips.get(position).stockName);
                IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, scrips.get(position).stockName);
                if (scrip != null && !TextUtils.isEmpty(scrip.getDisplayName(activity))) {
                    // The company line shows scripLongName upper-cased with Locale.US, so
                    // device-locale casing rules do not change the letters.
                    holder.companyNameText.setText(scrips.get(position).scripLongName.toUpperCase(Locale.US));
                } else {
                    holder.companyNameText.setText(scrips.get(position).scripLongName.toUpperCase(Locale.US));
                }
            }
            return v;
        }
    }

    public class ScripDataAdapter extends BaseAdapter {

        final Context context = VirtualEquityFolioFragment.this.activity;

        private final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

        class ScripDataViewHolder {
            TextView avgBuyPriceText;
            TextView ltpText;
            TextView holdingCostText;
            TextView marketValueText;
            TextView realizedGainText;
            TextView unrealizedGainText;
            TextView percentUnrealizedGainText;
            TextView priceChangeText;
            TextView todayProfitText;
            TextView quantityText;
            LinearLayout contentLayout, column2, column3, column4, column5, column6;
            RelativeLayout column1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one holding's numbers into its cells; fields that are null show blank text
            // where an else branch exists, and keep recycled text otherwise.
            CustomFolioScripDetailModel mWatchModel = scrips.get(position);
            ScripDataViewHolder holder;
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.portfolio_scrip_content, parent, false);
                holder = new ScripDataViewHolder();
                holder.quantityText = v.findViewById(R.id.textQty);
                holder.avgBuyPriceText = v.findViewById(R.id.textAvgBuyPriceQty);
                holder.ltpText = v.findViewById(R.id.textLtp);
                holder.holdingCostText = v.findViewById(R.id.textHoldingCost);
                holder.marketValueText = v.findViewById(R.id.textMktValue);
                holder.realizedGainText = v.findViewById(R.id.textRealizedGain);
                holder.unrealizedGainText = v.findViewById(R.id.textUnrealizedGain);
                holder.percentUnrealizedGainText = v.findViewById(R.id.textPercentUnrealizedGain);
                holder.priceChangeText = v.findViewById(R.id.textPriceChange);
                holder.todayProfitText = v.findViewById(R.id.textTodayProfit);
                holder.contentLayout = v.findViewById(R.id.mainScripContentLayout);
                holder.column1 = v.findViewById(R.id.column1);
                holder.column2 = v.findViewById(R.id.column2);
                holder.column3 = v.findViewById(R.id.column3);
                holder.column4 = v.findViewById(R.id.column4);
                holder.column5 = v.findViewById(R.id.column5);
                holder.column6 = v.findViewById(R.id.column6);
                v.setTag(holder);
                // The custom column order is applied only when a row view is first inflated, so
                // recycled rows keep their arrangement; onColumnsChanged installs a new adapter so
                // that rows are inflated again.
                if (hasCustomColumns) {
                    populateScripColumns(holder);
                }
            } else {
                holder = (ScripDataViewHolder) v.getTag();
            }

            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    v.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                }
            }

            if (mWatchModel.quantity != null) {
                holder.quantityText.setText(AppHelper2.getInstance().formatNumber(mWatchModel.quantity.intValue(), false, 0));
            }

            if (mWatchModel.avgBuyPrice != null) {
                // Values go through toString and Float.parseFloat before formatting to two
                // decimals.
                holder.avgBuyPriceText.setText(String.valueOf(ViewUtils2.formatFloat(Float.parseFloat(mWatchModel.avgBuyPrice.toString()), 2)));
            }

            if (mWatchModel.currentMarketPrice != null) {
                String ltp = ViewUtils2.formatFloat(Float.parseFloat(mWatchModel.currentMarketPrice.toString()), 2);
                holder.ltpText.setText(ltp);
                // Passes the new last price and value, the previous price set by
                // asyncFeedComplete, so the helper can colour the tick up or down.
                AppHelper2.getInstance().setPriceChangeColor(activity, ltp, mWatchModel.currentMarketPrice, mWatchModel.value, Exchanges.NC.getValue(), holder.ltpText, false);
            } else {
                holder.ltpText.setText("");
            }

            if (mWatchModel.holdingCost != null) {
                holder.holdingCostText.setText(AppHelper2.getInstance().formatAmount(mWatchModel.holdingCost.floatValue(), true, 2));
            } else {
                holder.holdingCostText.setText("");
            }

            if (mWatchModel.getCurrentValue() != null) {
                holder.marketValueText.setText(AppHelper2.getInstance().formatAmount(mWatchModel.getCurrentValue().floatValue(), true, 2));
            } else {
                holder.marketValueText.setText("");
            }

            if (mWatchModel.realizedGainLoss != null) {
                holder.realizedGainText.setText(AppHelper2.getInstance().formatAmount(mWatchModel.realizedGainLoss.floatValue(), true, 2));
            } else {
                holder.realizedGainText.setText("");
            }

            if (mWatchModel.getUnrealizedGainLoss() != null) {
                holder.unrealizedGainText.setText(AppHelper2.getInstance().formatAmount(mWatchModel.getUnrealizedGainLoss().floatValue(), true, 2));
                setChangeColor(holder.unrealizedGainText, 0.0, mWatchModel.getUnrealizedGainLoss().floatValue());
            } else {
                holder.unrealizedGainText.setText("");
            }

            if (mWatchModel.getPercentReturn() != null) {
                holder.percentUnrealizedGainText.setText(ViewUtils2.formatFloat(Float.parseFloat(mWatchModel.getPercentReturn().toString()), 2) + "%");
                setChangeColor(holder.percentUnrealizedGainText, 0.0, mWatchModel.getPercentReturn().floatValue());
            } else {
                holder.percentUnrealizedGainText.setText("");
            }

            if (mWatchModel.priceChange != null) {
                // percentageChange must be non-null whenever priceChange is, or the toString call
                // throws.
                holder.priceChangeText.setText(ViewUtils2.formatFloat(Float.parseFloat(mWatchModel.priceChange.toString()), 2) + " (" + ViewUtils2.formatFloat(Float.parseFloat(mWatchModel.percentageChange.toString()), 2) + "%)");
                setChangeColor(holder.priceChangeText, 0.0, mWatchModel.priceChange.floatValue());
            } else {
                holder.priceChangeText.setText("");
            }

            if (mWatchModel.getTodaysProfit() != null) {
                float value;
                // Float negative zero equals 0.0F, so this branch also catches -0.0 and runs it
                // through ViewUtils2.abs before formatting.
                if (mWatchModel.getTodaysProfit().floatValue() == 0.0F) {
                    value = ViewUtils2.abs(mWatchModel.getTodaysProfit());
                } else {
                    value = mWatchModel.getTodaysProfit();
                }
                holder.todayProfitText.setText(AppHelper2.getInstance().formatAmount(value, true, 2));
                setChangeColor(holder.todayProfitText, 0.0, mWatchModel.getTodaysProfit().floatValue());
            } else {
                holder.todayProfitText.setText("");
            }

            return v;
        }

        // Red when the value is below the reference, green when above
        void setChangeColor(TextView textView, double reference, double value) {
            // With a NaN value none of the three comparisons is true, so the text keeps its
            // previous colour.
            if (reference > value) {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (reference < value) {
                textView.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
            } else if (reference == value) {
                if (ThemeManager.currentTheme == 0) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.darkGray));
                } else {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.whiteTextColor));
                }
            }
        }
    }

    //#loadSortPrefs
    private void loadSortPrefs() {
        // Restores the saved header and direction; sortType stays 0 only for the default
        // name-ascending sort.
        sortOrder = SharedPrefs.getInstance(activity).getEqSortFlag();
        sortHeaderId = SharedPrefs.getInstance(activity).getEqHeaderId();
        if (sortHeaderId == 100 && sortOrder == 0) {
            sortType = 0;
        } else {
            sortType = 1;
        }
        updateSortBackground();
    }

    //#populateScripColumns
    private void populateScripColumns(ScripDataAdapter.ScripDataViewHolder eqListHolder) {
        // Rebuilds the row's column order from headerColumns in list order, so reordering the list
        // reorders the cells. The position-to-column mapping must stay in step with
        // populateHeaderColumns so each value sits under its title.
        eqListHolder.contentLayout.removeAllViews();
        for (int i = 0; i < headerColumns.size(); i++) {
            if (headerColumns.get(i).selected) {
                switch (headerColumns.get(i).position) {
                    case 1:
                        eqListHolder.contentLayout.addView(eqListHolder.column2);
                        break;
                    case 2:
                        eqListHolder.contentLayout.addView(eqListHolder.column1);
                        break;
                    case 3:
                        eqListHolder.contentLayout.addView(eqListHolder.column3);
                        break;
                    case 4:
                        eqListHolder.contentLayout.addView(eqListHolder.column4);
                        break;
                    case 5:
                        eqListHolder.contentLayout.addView(eqListHolder.column5);
                        break;
                    case 6:
                        eqListHolder.contentLayout.addView(eqListHolder.column6);
                        break;
                }
            }
        }
        // With fewer than three visible columns each cell is stretched to MATCH_PARENT, filling
        // the width.
        int visibleCount = countVisibleColumns(headerColumns);
        if (visibleCount < 3) {
            eqListHolder.column2.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            eqListHolder.column1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            eqListHolder.column3.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            eqListHolder.column4.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            eqListHolder.column5.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            eqListHolder.column6.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        eqListHolder.contentLayout.invalidate();
    }

    private int countVisibleColumns(ArrayList<MarketWatchHeaderModel> list) {
        // Returns 2 for a null list or one of at most two entries; otherwise it counts entries
        // whose isVisible is true. For example, six entries with two visible gives 2, which
        // triggers stretching.
        int count = 2;
        if (list != null && list.size() > 2) {
            count = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isVisible()) count++;
            }
        }
        return count;
    }

    //#populateHeaderColumns
    private void populateHeaderColumns() {
        // Adds the selected header titles in list order; the scrip-name header sits outside
        // headerLayout and is not touched here.
        headerLayout.removeAllViews();
        for (int i = 0; i < headerColumns.size(); i++) {
            if (headerColumns.get(i).selected) {
                switch (headerColumns.get(i).position) {
                    case 1:
                        headerLayout.addView(ltpHeader);
                        break;
                    case 2:
                        headerLayout.addView(avgBuyPriceHeader);
                        break;
                    case 3:
                        headerLayout.addView(holdingCostHeader);
                        break;
                    case 4:
                        headerLayout.addView(mktPriceHeader);
                        break;
                    case 5:
                        headerLayout.addView(unrealizedGainHeader);
                        break;
                    case 6:
                        headerLayout.addView(realizedGainHeader);
                        break;
                }
            }
        }
        int visibleCount = countVisibleColumns(headerColumns);
        if (visibleCount < 3) {
            ltpHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            avgBuyPriceHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holdingCostHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mktPriceHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            unrealizedGainHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            realizedGainHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // With three or more visible columns the headers get fixed widths of 105 dp, and 115
            // dp for average buy price.
            ltpHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            avgBuyPriceHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 115);
            holdingCostHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            mktPriceHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            unrealizedGainHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            realizedGainHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
        }
        headerLayout.invalidate();
    }

    private void saveSortPrefs() {
        // Persists header and direction together; loadSortPrefs reads them back on the next
        // onCreateView.
        SharedPrefs.getInstance(activity).saveEqPortfolioSort(sortHeaderId, sortOrder);
    }

    //#setEmptyVisible
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    //#sortScrips
    private void sortScrips(int headerId, int headerOrder) {
        // Sorts scrips in place and then notifies all adapters, so every view shows the new order
        // without reloading.
        Collections.sort(scrips, new ScripSortComparator(headerId, headerOrder));
        refreshAdapters();
    }

    //#startFeedUpdates
    private void startFeedUpdates() {
        // Cancels any queued tick and clears feedInProgress before running the task synchronously,
        // so the first request goes out at once and a stale flag cannot block it.
        stopFeedUpdates();
        feedInProgress = false;
        if (feedTask != null) feedTask.run();
    }

    //#stopFeedUpdates
    private void stopFeedUpdates() {
        // Removes only queued ticks; a request already in flight still calls back and merges its
        // quotes.
        try {
            if (handler != null) {
                handler.removeCallbacks(feedTask);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("stopFeedTask", "Error", e, "VirtualEquityListFolioFragment");
        }
    }

    //#hideLoading
    private void hideLoading() {
        // Hides both the initial progress bar and the pull-to-refresh spinner, whichever is
        // showing.
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    //#updateSummary
    private void updateSummary() {
        // Fills the summary panel from the portfolio's Summary1; every total string must parse as
        // a double or Double.parseDouble throws.
        if (portfolio != null) {
            String appName = "";
            if (portfolio.getPortfolioName() != null) {
                appName = portfolio.getPortfolioName();
            }

            double currentValue = 0;
            double investValue = 0;
            double todaysGain = 0;
            double totalGain = 0;
            if (portfolio.getCustomPortfolioDetail() != null && portfolio.getCustomPortfolioDetail().getSummary1() != null) {
                currentValue = Double.parseDouble(portfolio.getCustomPortfolioDetail().getSummary1().getTotalCurrentValue());
                investValue = Double.parseDouble(portfolio.getCustomPortfolioDetail().getSummary1().getTotalHoldingCost());
                todaysGain = Double.parseDouble(portfolio.getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit());
                totalGain = Double.parseDouble(portfolio.getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss());
            }
            // Percentages are relative to the invested amount; for example, a gain of 250 on 10000
            // shows 2.5%, and a zero gain or investment shows 0 instead of dividing by zero.
            double todaysPercent = (todaysGain != 0 && investValue != 0) ? (todaysGain / investValue) * 100 : 0;
            double totalPercent = (totalGain != 0 && investValue != 0) ? (totalGain / investValue) * 100 : 0;
            folioNameText.setText(appName);
            currentValueText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(currentValue, true, 2)));
            investmentText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(investValue, true, 2)));
            todayGainLossText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(todaysGain, true, 2))
                    + " (" + ViewUtils2.formatDouble(todaysPercent, 2) + "%)");
            totalGainLossText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(totalGain, true, 2))
                    +
                    " (" + ViewUtils2.formatDouble(totalPercent, 2) + "%)");
            // Negative is red, positive uses the theme's green, and zero uses a neutral colour
            // chosen by theme.
            if (todaysGain < 0) {
                todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (todaysGain > 0) {
                todayGainLossText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
            } else if (ThemeManager.currentTheme == 0) {
                todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
            } else {
                todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
            }
            if (totalGain < 0) {
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (totalGain > 0) {
                totalGainLossText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
            } else if (ThemeManager.currentTheme == 0) {
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
            } else {
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
            }
        }
    }

    //#refreshAdapters
    private void refreshAdapters() {
        // Notifies both ListView adapters and passes the current list object to the card adapter,
        // which otherwise would keep an older list after loadPositions replaces it.
        if (scripDataAdapter != null)
            scripDataAdapter.notifyDataSetChanged();
        if (scripNameAdapter != null)
            scripNameAdapter.notifyDataSetChanged();
        cardAdapter.setItems(scrips);
    }

    //#onColumnsChanged
    private void onColumnsChanged(ArrayList<MarketWatchHeaderModel> columns, boolean reset, boolean updated) {
        // The new column list is taken in either case, but it is saved and applied to headers and
        // rows only when updated is true.
        headerColumns = columns;
        if (updated) {
            hasCustomColumns = true;
            SharedPrefs.getInstance(activity).saveHeaderList("EquityPortfolioHeader", headerColumns);
            populateHeaderColumns();
            // A new adapter makes the ListView inflate fresh rows, which applies the new column
            // order through populateScripColumns.
            scripDataAdapter = new ScripDataAdapter();
            scripDataList.setAdapter(scripDataAdapter);
        } else {
            hasCustomColumns = false;
        }
    }

    private void loadViewType() {
        // On a read failure the field keeps its CARDVIEW default.
        try {
            viewType = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("PORTFOLIO_LIST_CARD_VIEWTYPE");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("readDataFromSharedPrefs", "Error", e, "LiveEquityFolioFragment");
        }
    }

    private void updateSortBackground() {
        try {
            // The sort button always gets the selected background, whatever the sort state.
            sortText.setBackgroundResource(R.drawable.sort_back_selected);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void resetHeaderIcons() {
        // Every sortable header gets the neutral icon so that setSortHeader can mark just one.
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        avgBuyPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        holdingCostHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        mktPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        unrealizedGainHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        realizedGainHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
    }

    //#requestFeed
    private void requestFeed() {
        // Builds the live-feed URL from the feed-bit string and its length, then appends the keys
        // of the visible scrips.
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                AppHelper2.getInstance();
                String formatted = AppHelper2.useNewFeedList ? String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_LIST)) : String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_LIST_OLD));
                long feedKeyFeedList = ByteConverter.parseBinary(formatted);
                feedKey = ServiceUrls.getLiveFeedUrl() + feedKeyFeedList + "/" + formatted.length() + "/";
                if (visibleScrips != null && visibleScrips.size() > 0) {
                    scripKeys = buildScripKey(visibleScrips);
                } else {
                    scripKeys = "";
                }
                feedKey = feedKey + scripKeys;
                PortfolioAsync feedAsyncTask = new PortfolioAsync(908, activity);
                // With no visible keys nothing is sent and feedInProgress is cleared, so the next
                // tick tries again.
                if (!scripKeys.isEmpty()) {
                    feedAsyncTask.fetch(feedKey);
                } else {
                    feedInProgress = false;
                }
                // Quotes arrive through onRecordsReceived; a raw string reply does nothing, and an
                // error only clears feedInProgress.
                feedAsyncTask.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String result) {

                    }

                    @Override
                    public void onError(boolean sessionError, int errorCode) {
                        feedInProgress = false;
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> result) {
                        asyncFeedComplete(result);
                    }
                });
            } else {
                feedInProgress = false;
                stopFeedUpdates();
                TradeDialogs.showNoNetworkAlert(activity);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("feedAsyncTask", "Error", ex, "VirtualEquityListFolioFragment");
        }
    }

    private void asyncFeedComplete(List<MarketData> quotes) {
        // Quotes that arrive mid-scroll are dropped to avoid rebinding rows under the finger, but
        // feedInProgress is still cleared at the end.
        if (isAdded() && !listScrolling) {
            try {
                if (quotes.size() > 0 && displayedScrips.size() > 0) {
                    for (int i = 0; i < quotes.size(); i++) {
                        for (int j = 0; j < displayedScrips.size(); j++) {

                            CustomFolioScripDetailModel mScripOb = displayedScrips.get(j);
                            // A quote's token is matched against the getQuantity value of the
                            // scrip at the same index in visibleScrips, so the price lands in the
                            // displayedScrips entry for that scrip.
                            if (quotes.get(i).getToken() == visibleScrips.get(j).getQuantity()) {
                                mScripOb.currentMarketPrice = quotes.get(i).getLastPrice();
                                mScripOb.percentageChange = quotes.get(i).getChangePercent();
                                mScripOb.priceChange = quotes.get(i).getChangeValue();
                                mScripOb.closePrice = quotes.get(i).getPreviousClose();
                                displayedScrips.set(j, mScripOb);
                            }
                        }
                    }
                    for (int i = 0; i < scrips.size(); i++) {
                        CustomFolioScripDetailModel scripModel = scrips.get(i);
                        for (int j = 0; j < displayedScrips.size(); j++) {
                            if (scrips.get(i).stockName.equalsIgnoreCase(displayedScrips.get(j).stockName)) {
                                // The old last price is moved into value before it is overwritten,
                                // so the data adapter can colour the tick by comparing the two.
                                scripModel.value = scripModel.currentMarketPrice;
                                scripModel.currentMarketPrice = displayedScrips.get(j).currentMarketPrice;
                                scripModel.percentageChange = displayedScrips.get(j).percentageChange;
                                scripModel.priceChange = displayedScrips.get(j).priceChange;
                                scripModel.closePrice = displayedScrips.get(j).closePrice;
                                scrips.set(i, scripModel);
                            }
                        }
                    }
                    // Only the data columns and cards are refreshed; names do not change with
                    // prices, so the name adapter is not notified.
                    scripDataAdapter.notifyDataSetChanged();
                    cardAdapter.setItems(scrips);
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getContext()).logException("asyncFeedComplete", "Error", ex, "VirtualEquityListFolioFragment");
            }
        }
        feedInProgress = false;
    }

    String buildScripKey(ArrayList<IScrip> scrips) {
        // Joins each scrip's exchange value and key with commas; for two scrips the result has the
        // form exchange-key,exchange-key, with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < scrips.size(); i++) {
            if (i > 0) builder.append(",");
            builder.append(scrips.get(i).getExchange().getValue());
            builder.append(scrips.get(i).getQuantity() + "");
        }
        // Also stores the string in scripKeys, so the field always holds the keys last built.
        scripKeys = builder.toString();
        return scripKeys;
    }

    public static VirtualEquityFolioFragment getInstance() {
        // Returns the instance set in onCreateView, or null once onDestroyView has run.
        return instance;
    }

    //#withPortfolio
    public VirtualEquityFolioFragment withPortfolio(PortfolioModel folio) {
        // Records this screen and the chosen portfolio in AppState, keeps the previous one, and
        // persists the state as JSON.
        instance = new VirtualEquityFolioFragment();
        this.portfolio = folio;
        AppState.getInstance().previousScreen = AppState.getInstance().currentScreen;
        AppState.getInstance().currentScreen = 1;
        // On the first call the previous portfolio is a placeholder model with an empty id, so
        // readers of AppState do not see null.
        if (AppState.getInstance().previousPortfolio == null) {
            PortfolioModel defaultEquityModel = new PortfolioModel();
            defaultEquityModel.setPortfolioId("");
            AppState.getInstance().previousPortfolio = defaultEquityModel;
        } else {
            AppState.getInstance().previousPortfolio = AppState.getInstance().currentPortfolio;
        }
        AppState.getInstance().currentPortfolio = folio;
        SharedPrefs.getInstance(activity).saveAppState(AppState.getInstance().toJson());
        MyApplication.getInstance().portfolioVisible = true;
        return instance;
    }

    public void closeFabMenu() {
        // Closes the floating menu with animation only when it is open.
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    public String currentFragmentName() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Returns the name of the top back-stack entry; with an empty stack the index is -1,
            // the lookup throws, and null is returned after logging.
            return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return null;
        }
    }
}
