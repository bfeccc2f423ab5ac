package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;

import app.feed.FeedMerger;
import app.feed.MarketWatchUpdateListener;
import app.sort2.SortFragment;
import sort.SortListener;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.master2.ScripRepository;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import feedback.FeedbackUiState;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Market watch screen. It shows the scrips of the selected exchange as a list, card or grid view,
 * with a synced header/body horizontal scroll and column sorting.
 */
public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, MainActivity.BackHandler, View.OnClickListener, SortListener, MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {

    private SyncHorizontalScrollView bodyScroll, headerScrollView;
    private TextView headerTitle;
    private ImageView headerIcon;
    private TextView viewToggleLabel;
    private FloatingActionMenu fabMenu;
    private LinearLayout footerLayout;
    private TextView emptyStateView;
    private View rootView2;
    private LocalBroadcastManager localBroadcastManager;
    private ImageView refreshIcon;
    ViewType viewType;
    AppCompatActivity activity;
    private LinearLayout headerLayout;
    private GridView gridView;
    private ProgressDialog progressDialog;
    private ListPopupWindow popupWindow;
    private ArrayList<String> exchangeNames;
    private BroadcastReceiver lastViewReceiver, defaultViewReceiver;
    private OrderSortTask liveFeedManager;
    private ListView fixedListView;
    private DropdownAdapter dataHelper;
    private LinearLayout changeViewLayout;
    private CustomSwipeRefresh swipeRefresh;
    private GridScripAdapter gridAdapter;
    private byte priceMode, highLowSortOrder;
    private Handler handler;

    private TextView changeViewText;

    // Feed info
    private String listName, exchangeCode;
    // Adapters & Data
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    /**
     * Target of FeedMerger.merge. Header sorts require it to be non-empty.
     */
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public MarketWatchCardAdapter cardAdapter = null;
    /**
     * Only lastSortOrder2 starts at -1. selectedIndex starts at 0.
     */
    private int selectedIndex, lastSortOrder2 = -1;
    int selectedIndex2 = 0;
    private String feedBaseUrl = "";
    public boolean isRefreshing;
    public boolean dataLoaded;
    private String logTag = getClass().getSimpleName();

    private short lastExchangeType = -1;

    float dragOffsetX = 0, scrollOffsetY = 0.0f, dragOffsetY = 0.0f;
    public RecyclerView recyclerView;
    private boolean adaptersAttached;
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
                reloadFromBroadcast(0);
            }
        };


        new ManageScrips().setListener(this);
        new EditColumnActivityNew().setMarketWatchCallback(this);

    }

    void reloadData() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_market_watch_new, container, false);
        initViews();
        popupWindow = new ListPopupWindow(getActivity());
        handler = new Handler();

        Bundle args = getArguments();
        exchangeScrips = SharedPrefs.getInstance(getContext()).getExchangeScrips();
        // Without arguments, both the clicked exchange and the tab default to index 0.
        selectedIndex2 = (args != null) ? args.getInt("clickedId", 0) : 0;
        selectedIndex = (args != null) ? args.getInt("selectedTab", 0) : 0;

        populateExchangeSpinner(selectedIndex);

        feedBaseUrl = "https://feeds.example/service/feed/";

        // exchangeNames is read with the same index, which is bounds-checked only against
        // exchangeScrips. It must hold at least as many entries. A negative or too-large index
        // falls back to resetToNifty.
        if (exchangeScrips.size() > selectedIndex2 && selectedIndex2 >= 0) {
            headerTitle.setText(exchangeNames.get(selectedIndex2));
            listName = exchangeScrips.get(selectedIndex2).getSymbol().trim();
            exchangeCode = "" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode();
        } else
            resetToNifty();

        updateScripNameWidth(selectedIndex2);
        loadHeaders();

        // Posted so loadTab runs after onCreateView has returned and headerTitle is attached.
        headerTitle.post(new Runnable() {
            @Override
            public void run() {
                loadTab(selectedIndex2);
            }
        });

        setupAdapters();
        setupSlideTouch();

        viewType = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("MarketWatchViewType");

        // A missing stored type falls back to list view, so the branches below always pick one
        // view.
        if (viewType == null) {
            viewType = ViewType.LISTVIEW;
        }

        if (viewType == ViewType.GRIDVIEW)
            showGridView();
        else if (viewType == ViewType.CARDVIEW)
            switchToCardView();
        else if (viewType == ViewType.LISTVIEW)
            switchToListView();

        // The label names the view the toggle would switch to, not the current one.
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
                // Clicks past the end of exchangeNames are ignored.
                if (position < exchangeNames.size()) {
                    onTabSelected(position, selectedIndex);
                }
            }
        });

        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exchange popup does not open while the floating menu is expanded.
                if (fabMenu.isOpened()) return;

                if (popupWindow != null) {
                    popupWindow.setAnchorView(v);
                    popupWindow.show();
                    FeedbackUiState.getInstance().setListPopup(popupWindow);
                    // Called after show so the current exchange is highlighted in the open list.
                    popupWindow.setSelection(selectedIndex2);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, and the progress dialog stands in for it.
                // The dialog is shown only while the activity is alive and not finishing.
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);

                if (getActivity() != null && !getActivity().isFinishing())
                    showProgressDialog();

                // Clears the shared static flag before fetching, the same as onResume does.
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
            // After one second, shows at most one guide per call, in the order actionScripMW,
            // addScripMW, scripShortcut. Each needs list view and a non-empty list. Once all three
            // are marked shown, nothing appears.
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        try {
            if(!InhouseAnalytics.getInstance().bufferEvents){
                InhouseAnalytics.getInstance().bufferEvents=false;
            }
            // When selectedIndex2 is out of range for exchangeScrips, get throws. The catch logs
            // it, and view creation goes on to setupLayoutState.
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
                    // With default sort on, price mode and the stored sort state are reset before
                    // the view changes.
                    if (SortFragment.defaultSort) {
                        priceMode = 0;
                        SharedPrefs.getInstance(getContext()).saveSortState("-2^a");
                    }
                    applySortingIndicators();
                    // The toggle depends on str_viewTag_card resolving to "card". Any other tag,
                    // including the list tag, switches to card view. Tags are set in pairs on both
                    // views, so either view can be clicked.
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
                        // Both horizontal scrolls return to 0, so header and body start aligned in
                        // list view.
                        if (bodyScroll != null)
                            bodyScroll.scrollTo(0, 0);
                        if (headerScrollView != null)
                            headerScrollView.scrollTo(0, 0);
                        isRefreshing = false;
                    }
                    // Saved under the same key that onCreateView reads, so the chosen view
                    // survives recreation.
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
                // Column sorts are ignored while the scrip list is empty. The same rule applies to
                // every header below.
                case R.id.scripListHeading:
                    if (scrips.size() > 0)
                        toggleScripListSort(view);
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
                        toggleOpenCloseSort(view);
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
            // lastExchangeType is -1 until it is assigned.
            new ErrorReporter(activity).logException("Sorting onClick column: " + lastExchangeType, "Error", ex, "MarketWatchFragment");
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
        // registered in onStart but removed only here. Both steps are skipped while activity is
        // null.
        if (activity != null && lastViewReceiver != null) {
            localBroadcastManager.unregisterReceiver(lastViewReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogHelper.logError(logTag, "onDestroyView");
        super.onDestroyView();

        // Marks the market watch as hidden once its views are gone.
        MyApplication.getInstance().marketWatchVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending refresh callbacks stop while paused, and onResume requests a fresh one.
        stopRefreshTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.instance.resumeCount += 1;
        // Cleared so the refresh on resume is not held back by the flag left from an earlier
        // fetch.
        MarketWatchFetchTask.isFetching = false;
        requestRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null && defaultViewReceiver != null) {
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
        }
        if (activity != null && lastViewReceiver != null) {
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
    public void onScripDataReceived(List<MarketData> list) {
        enableListViews();
        dismissProgressDialog();
        // The dialog is dismissed even after detach, but data is applied only while the fragment
        // is added.
        if (isAdded()) {
            applyFetchedData(list);
            FeedMerger merger = new FeedMerger();
            // The two leading entries are dropped before merging into the scrip list
            if (list.size() > 2) {
                list.remove(0);
                list.remove(0);
            }
            merger.merge(list, scrips);
            if (!dataLoaded) {
                updateEmptyState();
            }
            notifyAdaptersChanged(true, false);
        }
    }

    /**
     * Can be called before onCreateView. A null handler is skipped, and adaptersAttached is
     * cleared either way.
     */
    public void stopRefreshTask() {
        try {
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

    /**
     * Switches to grid and hides the list, header and card containers. It then saves the type and
     * reloads the data.
     */
    public void showGridView() {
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

        // A visible footer stays visible. An invisible footer is collapsed to GONE, so it takes no
        // space under the grid.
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
        // The refresh runs first, so a failed name lookup or analytics call cannot block it. A
        // null scrip from findScrip ends in the NullPointerException catch.
        refreshSelectedScrip(selectedIndex2);
        try {
            String name = ScripRepository.getInstance().findScrip(getActivity(), marketType, marketSection).getScripName();

            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Add Scrip|" + name, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        } catch (NullPointerException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onScrolled(SyncHorizontalScrollView syncScrollView, int l, int t, int oldl, int oldt) {
        // Each scroll view drives the other, so header columns and body rows keep the same
        // horizontal offset. Scrolls from any other view are ignored.
        if (syncScrollView == headerScrollView)
            bodyScroll.scrollTo(l, t);
        else if (syncScrollView == bodyScroll)
            headerScrollView.scrollTo(l, t);
    }
}
