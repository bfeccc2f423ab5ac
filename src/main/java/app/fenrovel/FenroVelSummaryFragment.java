/*
 * Shows a portfolio summary with totals, two investment rows and a pie chart, and below it a folio
 * list in card mode or in a two-pane list mode (scheme names beside scrollable columns). Fresh
 * data arrives as a local "CLIENT" broadcast after the parent reloads. Its models are copied into
 * the card and list backing lists and re-sorted with the current column. The sort column and order
 * (headerId/headerOrder) are shared by handleSort, loadSortState, addHeaderViews and
 * onActivityResult, and they are persisted with the header list in SharedPrefs. onCreateView must
 * load the drawables, then the saved view types, then the floating menu, and only then the views
 * that use them.
 */
package app.fenrovel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.genericmodule.MfChartEngine.PieChart;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideCallback;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CardSettingHelper.CardSettingsActivity;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelSummaryModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.model.ActionItem;
import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.dialogs.LineDividerDecoration;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.portfolio.FenroVelAdapter;
import app.mf.portfolio.PortfolioListAdapter;
import app.mf.portfolio.SchemeNameAdapter;
import app.resources2.AnimRes;
import app.resources2.AttrResources;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.sort2.ListSorter;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.tableheader.HeaderProvider;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import appguide.GuideListener;
import broadcast.LocalBroadcastHelper;
import app.dashboard.StickyHeaderDecoration;
import feedback.FeedbackUiState;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click handler for its own views, the listener for SortFragment results, the receiver
 * for scroll callbacks from the header and data strips, and the pull-to-refresh handler.
 */
public class FenroVelSummaryFragment extends Fragment implements View.OnClickListener, SortListener, SyncHorizontalScrollView.OnHorizontalScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private FragmentManager fragmentManager;
    private static final String TAG = "FenroVelSummaryFragment";
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabColumnSettings, fabDefaultView;
    private TextView changeViewText, viewTypeText, investmentValueText, selfInvText, neoInvText, gainLossText, percentTodaysPlText, percentGlText, todaysPlText, currentValueText, filterHeaderText, summaryText,
            mfBalanceText, schemeNameText, noDataText, sortText;
    private PieChart pieChart;
    /**
     * Request code for CardSettingsActivity. onActivityResult applies a result only when it comes
     * back with this same value.
     */
    private int requestCode = 111;
    private SyncHorizontalScrollView headerScroll;
    private SyncHorizontalScrollView dataScroll;
    private LinearLayout sortContainer, headerGainLossLayout, chartContainer, listContainer;
    private RelativeLayout mainLayout, selfInvContainer, neoContainer, showHideSummary, filterLayout;
    private LinearLayout headerList, schemeHeader;
    private ImageView qsnMarkImage, showSummaryImage;
    private LinearLayout viewTypeLayout;
    /**
     * Chooses card mode or two-pane list mode. It is persisted under PORTFOLIO_LIST_CARD_VIEWTYPE
     * and flipped by the view-type toggle.
     */
    private ViewType listViewType = ViewType.CARDVIEW;
    /**
     * PORTFOLIO_DEFAULT_VIEW gives adapter type 0 and the default headers. Any other value gives
     * type 1 and the comparison headers.
     */
    private ViewType defaultViewType = ViewType.PORTFOLIO_DEFAULT_VIEW;
    private FenroVelAdapter summaryAdapter;
    private SharedPrefs sharedPrefs;
    private View dummyHeader;
    private RecyclerView scriptNameRecycler, scriptDetailRecycler;
    private RecyclerView portfolioRecycler;
    /**
     * portfolioList feeds the list-mode adapters and cardList feeds the card adapter. Each refresh
     * also fills filteredList with the same models.
     */
    private List<CategoryViewFolioModel> portfolioList = new ArrayList<>();
    private List<CategoryViewFolioModel> filteredList = new ArrayList<>();
    private List<Integer> colors;
    private SwipeRefreshLayout refreshLayout;
    public boolean summaryVisible = true;
    /**
     * The order the next header tap will request. handleSort flips it after every sort, so
     * repeated taps alternate between ascending and descending.
     */
    private int sortOrder = 0;
    private View blueIndicator, darkBlueIndicator;
    /**
     * Current sort column. Id 100 is the scheme-name column; ids 910, 911 and 928 are also singled
     * out below.
     */
    private int headerId = 0;
    /**
     * Current sort order. In HeaderModel.order, 0 is ascending, 1 is descending and 2 is unsorted;
     * 2 here means no column is sorted yet.
     */
    private int headerOrder = 2;
    private SchemeNameAdapter scriptNameAdapter;
    private PortfolioListAdapter detailAdapter;
    private ArrayList<HeaderModel> headerModels;
    private Drawable sortDrawableNone, sortDrawableAsc, sortDrawableDesc;
    private StickyHeaderDecoration wrapperAdapter;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver clientReceiver, defaultViewReceiver;
    private Fragment currentFragment;
    private TooltipCallback callback;
    private View rootView;
    /**
     * Set to 1 when the user starts dragging the name list and 2 for the detail list; it stays -1
     * until the first drag.
     */
    private int scrollSource = -1;
    private GuideListener appGuideListener;
    /**
     * 0 when sorting falls back to scheme name ascending, 1 otherwise. It is also set to 1 on
     * header taps and taken from SortFragment's sortType.
     */
    private byte sortMode;
    private ArrayList<CategoryViewFolioModel> cardList = new ArrayList<>();
    /**
     * Measured 500 ms after initViews and passed to animateHeight. It stays 0 until that delayed
     * read runs.
     */
    private int chartHeight;
    /**
     * Filled only when the default-view toggle is enabled. While it is null, a tap on the pin
     * button does nothing.
     */
    private HashMap<String, String> defaultViewMap;


    // Keeps the scheme name list and the detail list scrolling together.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Records which list the user started dragging. Programmatic scrolls never reach the
            // DRAGGING state, so they don't change it.
            if(scriptNameRecycler == view && newState == RecyclerView.SCROLL_STATE_DRAGGING){
                scrollSource = 1;
            }else if(scriptDetailRecycler == view && newState == RecyclerView.SCROLL_STATE_DRAGGING){
                scrollSource = 2;
            }

            // The floating menu hides while either list is moving and comes back once scrolling
            // settles.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                fabMenu.showMenuButton(true);
            }else{
                fabMenu.hideMenuButton(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Whichever list moved, the same dx/dy is applied to the other one, so name rows and
            // detail rows stay aligned by position.
            if (scriptNameRecycler != view) {
                scrollRecyclerBy(scriptNameRecycler, dx, dy);
            } else {
                scrollRecyclerBy(scriptDetailRecycler, dx, dy);
            }
        }
    };

    /**
     * Detaches the shared listener before scrolling the follower list and reattaches it after.
     * Without this, the mirrored scroll would call onScrolled again and push the first list back.
     */
    private void scrollRecyclerBy(RecyclerView view, int dx, int dy) {
        view.removeOnScrollListener(scrollListener);
        view.scrollBy(dx, dy);
        view.addOnScrollListener(scrollListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.mf_fragment_portfolio_summary, container, false);

        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        // Must run before initViews, because updateViewType → addHeaderViews puts these drawables
        // on the headers.
        loadSortDrawables();
        // listViewType and defaultViewType must be known before the floating buttons and the views
        // pick their labels, headers and adapters.
        readDataFromSharedPrefs();
        // Must precede initViews, because updateViewType sets fabColumnSettings' icon and the
        // scroll listeners show and hide fabMenu.
        initFloatingButtons(rootView);
        initViews(rootView);
        // The receivers touch views only when a broadcast arrives, so they can be built after the
        // views.
        initReceivers();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // All three receivers are registered on each resume. CLIENT carries refreshed data,
            // FABACTIONMENU closes the menu and DEFAULT_VIEW_RECEIVER refreshes the pin button.
            localBroadcastManager.registerReceiver(clientReceiver, new IntentFilter("CLIENT"));
            localBroadcastManager.registerReceiver(summaryReceiver, new IntentFilter("FABACTIONMENU"));
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onResume", "Error", e, TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Only the client and default-view receivers are removed on pause. summaryReceiver is
            // removed in onDestroyView.
            localBroadcastManager.unregisterReceiver(clientReceiver);
            localBroadcastManager.unregisterReceiver(defaultViewReceiver);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onPause", "Error", e, TAG);
        }
    }

    /**
     * Closes the floating menu on a FABACTIONMENU broadcast. It is a field initializer, so it
     * exists before onResume registers it.
     */
    BroadcastReceiver summaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            closeFabMenu();
        }
    };

    private void initReceivers() {
        try {
            clientReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A broadcast can arrive after the fragment is detached. Skipping then keeps
                    // views from being touched without an activity.
                    if (getActivity() != null && isAdded()) {
                        refreshLayout.setRefreshing(false);  // Disabling the progress circle.
                        if (intent != null && intent.getExtras() != null) {
                            List<CategoryViewFolioModel> folioModels = null;
                            // Data is read from SharedPrefs only when "error" is present and
                            // false. Otherwise folioModels stays null and, if connected, the empty
                            // state below is shown.
                            if (intent.hasExtra("error") && !intent.getBooleanExtra("error", true)) {
                                folioModels = sharedPrefs.getPortfolioList();
                                FenroVelDashboardModel summaryModel = sharedPrefs.getPortfolioModel();
                                if (summaryModel != null) {
                                    setSummary(summaryModel);
                                }
                            }
                            // Beyond stopping the spinner, nothing changes unless
                            // isInternetConnected is present and true.
                            if (intent.hasExtra("isInternetConnected") && intent.getBooleanExtra("isInternetConnected", true)) {
                                if (folioModels != null && folioModels.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    filterLayout.setVisibility(View.VISIBLE);
                                    showHideSummary.setVisibility(View.VISIBLE);
                                    // The same models go into three separate lists, so regrouping
                                    // cardList for card mode leaves the list-mode order alone.
                                    portfolioList.clear();
                                    filteredList.clear();
                                    cardList.clear();
                                    portfolioList.addAll(folioModels);
                                    cardList.addAll(folioModels);
                                    filteredList.addAll(folioModels);
                                    // Re-applies the last column sort. This also pushes the new
                                    // data into whichever adapters are currently live.
                                    handleSort(headerId, headerOrder);
                                    setBackgroundByTheme(mainLayout, false);
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                    filterLayout.setVisibility(View.GONE);
                                    showHideSummary.setVisibility(View.INVISIBLE);
                                    setBackgroundByTheme(mainLayout, false);
                                    // With no data the summary is expanded again by simulating a
                                    // tap on the toggle. That tap only takes effect while
                                    // app.ui.ViewUtils2.animating is true.
                                    if (!summaryVisible)
                                        showHideSummary.performClick();
                                }
                                // Checked after the simulated tap, so the summary guide is offered
                                // only if the summary ended up expanded.
                                if (summaryVisible) {
                                    showSummaryAppGuide();
                                }

                            }
                        }
                    }
                }
            };

            // Re-reads the pinned state, so the button follows changes broadcast by any screen,
            // including this fragment's own pin toggle.
            defaultViewReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateDefaultViewButton();
                }
            };

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("initializeReceiver", "Error", e, TAG);
        }
    }

    private void initViews(View rootView) {

        //  Initializing the resources.

        sharedPrefs = new SharedPrefs(getActivity());

        // Colors must be parsed before the two indicators read entries 0 and 1, so the color array
        // needs at least two entries.
        loadColors();
        portfolioRecycler = rootView.findViewById(ResourceIds.rv_mf_folio);
        scriptNameRecycler = rootView.findViewById(ResourceIds.scriptNameRV);
        scriptDetailRecycler = rootView.findViewById(ResourceIds.scriptDetailRV);
        listContainer = rootView.findViewById(ResourceIds.layout_list_container);
        headerList = rootView.findViewById(ResourceIds.headerList);
        schemeHeader = rootView.findViewById(ResourceIds.ll_header_scheme);
        refreshLayout = rootView.findViewById(ResourceIds.mainRefreshLayout);
        showSummaryImage = rootView.findViewById(ResourceIds.imv_show_summary);
        summaryText = rootView.findViewById(ResourceIds.tv_summary);
        investmentValueText = rootView.findViewById(ResourceIds.tv_investment_value);
        headerGainLossLayout = rootView.findViewById(ResourceIds.header_gain_loss);
        sortContainer = rootView.findViewById(ResourceIds.sort_container);
        qsnMarkImage = rootView.findViewById(ResourceIds.imv_qsn_mark);
        noDataText = rootView.findViewById(ResourceIds.tv_no_data);
        blueIndicator = rootView.findViewById(ResourceIds.indicatorBlue);
        // setSummary gives self investment color 0 and neo goal color 1 in the pie chart, so these
        // indicators match the slices.
        blueIndicator.setBackgroundColor(colors.get(0));
        darkBlueIndicator = rootView.findViewById(ResourceIds.indicatorDarkBlue);
        darkBlueIndicator.setBackgroundColor(colors.get(1));

        headerScroll = rootView.findViewById(ResourceIds.hsv_header);
        dataScroll = rootView.findViewById(ResourceIds.hsv_data);
        // Both strips report to onHorizontalScroll, which copies each one's position to the other.
        headerScroll.setOnScrollHorizontalView(this);
        dataScroll.setOnScrollHorizontalView(this);

        schemeNameText = rootView.findViewById(ResourceIds.tv_scheme_name);
        schemeNameText.setAllCaps(false);

        pieChart = rootView.findViewById(ResourceIds.pieChart);
        currentValueText = rootView.findViewById(ResourceIds.tv_current_value);
        todaysPlText = rootView.findViewById(ResourceIds.tv_todays_pl);
        percentTodaysPlText = rootView.findViewById(ResourceIds.tv_percent_todays_pl);
        percentGlText = rootView.findViewById(ResourceIds.tv_percent_gl);
        gainLossText = rootView.findViewById(ResourceIds.tv_gain_loss);
        viewTypeLayout = rootView.findViewById(ResourceIds.layoutViewType);
        viewTypeText = rootView.findViewById(ResourceIds.tv_viewType);
        filterHeaderText = rootView.findViewById(ResourceIds.tv_filter_header);
        changeViewText = rootView.findViewById(ResourceIds.tv_changeView);
        sortText = rootView.findViewById(ResourceIds.tv_sort);
        mfBalanceText = rootView.findViewById(ResourceIds.tv_mf_balance);
        selfInvText = rootView.findViewById(ResourceIds.tv_self_inv);
        neoInvText = rootView.findViewById(ResourceIds.tv_neo_inv);
        selfInvContainer = rootView.findViewById(ResourceIds.self_inv_container);
        neoContainer = rootView.findViewById(ResourceIds.neo_container);
        chartContainer = rootView.findViewById(ResourceIds.chart_container);
        showHideSummary = rootView.findViewById(ResourceIds.rl_show_hide_summary);
        filterLayout = rootView.findViewById(ResourceIds.layout_filter);
        mainLayout = rootView.findViewById(ResourceIds.mainll);
        dummyHeader = rootView.findViewById(ResourceIds.dummyHeader);

        // All of these clicks go to onClick, which branches on the view id.
        showHideSummary.setOnClickListener(this);
        selfInvContainer.setOnClickListener(this);
        neoContainer.setOnClickListener(this);
        viewTypeLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);
        sortContainer.setOnClickListener(this);
        schemeHeader.setOnClickListener(this);
        viewTypeLayout.setOnClickListener(this);
        headerGainLossLayout.setOnClickListener(this);
        filterHeaderText.setText(getString(ResourceIds2.consolidated_view));

        ImageView ivDisclaimer = rootView.findViewById(ResourceIds.ivDisclaimer);
        ivDisclaimer.setVisibility(View.VISIBLE);
        ivDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network is checked before the disclaimer page is requested. When offline, an
                // alert is shown instead.
                if(NetworkUtils.isNetworkConnected(getActivity()))
                    showDisclaimer(getChildFragmentManager());
                else
                    DialogBoxes.showNoNetworkAlert(getActivity());
            }
        });


        pieChart.setLegendEnabled(true);

        // The handler uses the main looper, and the read runs after layout, because getHeight
        // returns 0 before the first layout pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chartHeight = chartContainer.getHeight();
            }
        },500);

        // portfolioRecycler is the card-mode list. scriptNameRecycler and scriptDetailRecycler
        // form the two-pane list mode.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        portfolioRecycler.setLayoutManager(layoutManager);
        portfolioRecycler.setItemAnimator(new DefaultItemAnimator());


        LinearLayoutManager scriptNameLayoutManager = new LinearLayoutManager(getActivity());
        scriptNameRecycler.setLayoutManager(scriptNameLayoutManager);
        scriptNameRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        LinearLayoutManager eodLayoutManager = new LinearLayoutManager(getActivity());
        scriptDetailRecycler.setLayoutManager(eodLayoutManager);
        scriptDetailRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        // Builds the header row and the first adapter before the shared scroll listener is
        // attached to the two panes.
        updateViewType(listViewType);
        scriptNameRecycler.addOnScrollListener(scrollListener);
        scriptDetailRecycler.addOnScrollListener(scrollListener);

        // The card list hides the floating menu while scrolling, like the two list panes do.
        portfolioRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    fabMenu.showMenuButton(true);
                }else{
                    fabMenu.hideMenuButton(true);
                }
            }
        });
    }


    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        // x and y are absolute positions, so scrollTo moves the other strip to exactly the same
        // offset.
        if (scrollView == headerScroll) {
            dataScroll.scrollTo(x, y);
        } else if (scrollView == dataScroll) {
            headerScroll.scrollTo(x, y);
        }
    }

    @Override
    public void onSortChanged(int mSortKey, int mSortOrder, byte sortType) {

        // sortMode is stored even when the list is empty; only the sort itself is skipped.
        this.sortMode = sortType;
        if (portfolioList != null && portfolioList.size() > 0) {
            handleSort(mSortKey, mSortOrder);
        }
    }

    // Called by the client receiver, onSortChanged and header clicks.
    private void handleSort(int sortID, int sortOrder) {
        try {

            // Stored first, so later rebuilds (loadHeaders, card regrouping) reuse the same column
            // and order.
            this.headerId = sortID;
            this.headerOrder = sortOrder;

            // sort order is saved in shared prefs
            for (HeaderModel headerModel : headerModels) {
                // Only the requested header keeps the order; every other header is reset to 2. The
                // saved list therefore marks at most one sorted column.
                if (headerModel.id == sortID) {
                    headerModel.order = headerOrder;
                } else {
                    headerModel.order = 2;
                }
            }

            // Persisted only while the user-visible hint is set. A page that isn't visible sorts
            // in memory without overwriting the stored header list.
            if (getUserVisibleHint()) {
                SharedPrefs.getInstance(getActivity()).saveHeaderList(headerModels, "PORTFOLIO_SUMMARY_HEADER_lIST");
            }

            int headerCount = headerList.getChildCount();
            for (int i = 0; i < headerCount; i++) {
                TextView textView = (TextView) headerList.getChildAt(i);
                // Each header view's tag is its HeaderModel id. A non-numeric tag throws
                // NumberFormatException, which is caught below and skips the rest of this sort.
                int headerId = Integer.parseInt(String.valueOf(textView.getTag()));
                if (headerId == sortID) {
                    // Example: with sortOrder 0, a tap on column 905 calls handleSort(905, 0),
                    // shows the ascending icon and sets the field to 1. The next tap passes 1,
                    // shows descending and resets it to 0.
                    if (sortOrder == 1) {
                        this.sortOrder = 0;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDesc, null);
                    } else {
                        this.sortOrder = 1;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAsc, null);
                    }
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                } else {
                    // Id 100 is the scheme-name column and is not in headerList, so its icon sits
                    // on schemeNameText. Every real column then shows the neutral icon, and "Folio
                    // No" shows none.
                    if (sortID == 100) {
                        if (sortOrder == 1) {
                            this.sortOrder = 0;
                            schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDesc, null);
                        } else {
                            this.sortOrder = 1;
                            schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAsc, null);
                        }
                        if (textView.getText().toString().equals("Folio No")) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                        }
                    } else {
                        if (textView.getText().toString().equals("Folio No")) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                        }
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                    }
                }
            }

            // Both list adapters are non-null only in list mode, because showCardView clears them.
            // Only the visible mode's data is therefore re-sorted here.
            if (scriptNameAdapter != null && detailAdapter != null) {
                ListSorter.getInstance().sortCategoryFolios(portfolioList, headerId, headerOrder);
                scriptNameAdapter.updateData(portfolioList);
                detailAdapter.updateData(portfolioList, headerModels);
            }

            // Card mode regroups cardList instead of sorting portfolioList. Sticky headers are
            // then invalidated, since group boundaries may move.
            if (summaryAdapter != null) {
                sortCardViewData(headerId, headerOrder);
                summaryAdapter.updateItems(cardList);
                wrapperAdapter.invalidateHeaders();
            }

            changeSortBackground();

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("handleSort", "Error", e, TAG);
        }
    }

    @Override
    public void onClick(View v) {
        try {

            if (v.getId() == ResourceIds.fab_column_settings) {
                // The settings screen receives the view types, the sort column and order, and the
                // header list. Its result returns to onActivityResult under requestCode.
                Intent intent = new Intent(getActivity(), CardSettingsActivity.class);
                intent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", defaultViewType);
                intent.putExtra("HEADER_ID", headerId);
                intent.putExtra("HEADER_ORDER", headerOrder);
                intent.putParcelableArrayListExtra("HEADER_LIST", headerModels);
                if (listViewType == ViewType.CARDVIEW) {
                    intent.putExtra("LIST_CARD_VIEW_TYPE", ViewType.CARDVIEW);
                } else {
                    intent.putExtra("LIST_CARD_VIEW_TYPE", ViewType.LISTVIEW);
                }
                intent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", defaultViewType);
                startActivityForResult(intent, requestCode);
            } else if (v.getId() == ResourceIds.sort_container) {
                // Because this fragment is set as the listener, SortFragment's choice comes back
                // through onSortChanged and its closing through onDismiss.
                currentFragment = new SortFragment();
                ((SortFragment) currentFragment).setListener(this);

                Bundle data = new Bundle();
                data.putInt("HEADER_ID", headerId);
                data.putInt("HEADER_ORDER", headerOrder);
                data.putString("MODULE", "Portfolio");
                data.putSerializable("VIEW_TYPE", defaultViewType);

                currentFragment.setArguments(data);
                openFilterDrawer(currentFragment);

            } else if (v.getId() == ResourceIds.self_inv_container) {
                // The summary guide highlights this container, so any open guide is closed before
                // the parent switches to tab 1.
                closeAppGuide();
                InhouseAnalytics.getInstance().debugMode = true;
                PortfolioFragment.getInstance().selectTab(1);
            } else if (v.getId() == ResourceIds.neo_container) {
                InhouseAnalytics.getInstance().debugMode = true;
                PortfolioFragment.getInstance().selectTab(2);
            } else if (v.getId() == ResourceIds.layoutViewType) {
                if (listViewType == ViewType.CARDVIEW)
                    listViewType = ViewType.LISTVIEW;
                else
                    listViewType = ViewType.CARDVIEW;

                // The choice is persisted before updateViewType rebuilds the headers and adapters
                // for the new mode.
                SharedPrefs.getInstance(getActivity()).saveCardViewType(listViewType, "PORTFOLIO_LIST_CARD_VIEWTYPE");
                updateViewType(listViewType);

            } else if (v.getId() == ResourceIds.ll_header_scheme) {

                if (portfolioList != null && portfolioList.size() > 0) {
                    sortMode = 1;
                    // A tap on the scheme-name header sorts by id 100, using the alternating
                    // sortOrder like the other columns.
                    handleSort(100, sortOrder);
                }

            } else if (v.getId() == ResourceIds.rl_show_hide_summary) {
                // The summary toggles only while app.ui.ViewUtils2.animating is true. Otherwise the
                // tap is ignored and summaryVisible stays as it is.
                if (app.ui.ViewUtils2.animating) {
                    // When expanded, animateHeight gets false with chartHeight, and the toggle bar
                    // moves from the bottom of the parent to just below the chart. The else branch
                    // reverses both.
                    if (summaryVisible) {
                        app.ui.ViewUtils2.animateHeight(chartContainer, false, chartHeight);
                        summaryText.setText(getString(ResourceIds2.pf_hide_details));
                        showSummaryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_down));

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showHideSummary.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        params.addRule(RelativeLayout.BELOW, chartContainer.getId());
                        showHideSummary.setLayoutParams(params);
                        showPortfolioAppGuide();
                    } else {
                        app.ui.ViewUtils2.animateHeight(chartContainer, true, chartHeight);
                        summaryText.setText(getString(ResourceIds2.pf_show_details));
                        showSummaryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_up));

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showHideSummary.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.BELOW, 0);
                        showHideSummary.setLayoutParams(params);
                        showSummaryAppGuide();
                    }
                    // The flag flips only after the layout changes, and the parent's selectedTab
                    // is reset to 0 on every effective toggle.
                    summaryVisible = !summaryVisible;
                    PortfolioFragment.selectedTab = 0;
                }

            } else if (v.getId() == ResourceIds.header_gain_loss) {
                // 8388613 is the value of Gravity.END. The tooltip text comes from gl_tooltip and
                // uses whatever callback setCallback stored.
                app.ui.ViewUtils2.showTooltip(getActivity(), qsnMarkImage, getString(ResourceIds2.gl_tooltip), 8388613, callback);
            } else if (v.getId() == ResourceIds.fab_default_view) {
                if (defaultViewMap != null) {
                    // The pinned state is held as 700 in UserSession.serverPort, and any other
                    // value counts as unpinned. Each tap flips between 700 and 0.
                    if (UserSession.serverPort != 700) {
                        UserSession.serverPort = 700;
                        setDefaultViewLabel(false);
                        Toast.makeText(getActivity(), "Portfolio has been pinned as Default Screen", Toast.LENGTH_SHORT).show();
                    } else {
                        UserSession.serverPort = 0;
                        setDefaultViewLabel(true);
                        Toast.makeText(getActivity(), "Portfolio has been unpinned as Default Screen", Toast.LENGTH_SHORT).show();
                    }

                    // The new state is saved into the settings map under "DefaultView" and then
                    // broadcast, so every screen listening for DEFAULT_VIEW_RECEIVER can update
                    // its pin button.
                    defaultViewMap.put("DefaultView", String.valueOf(UserSession.serverPort));
                    SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), defaultViewMap);
                    broadcastDefaultView(UserSession.serverPort);
                }
            }

            // Runs after every branch, so any tap handled here also closes an open floating menu.
            closeFabMenu();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("OnClick", "Error", e, TAG);
        }
    }

    private void broadcastDefaultView(short defaultView) {
        Intent intent = new Intent();
        intent.setAction("DEFAULT_VIEW_RECEIVER");
        // The value is sent as a short extra named "DefaultView" through the local broadcast
        // helper.
        intent.putExtra("DefaultView", defaultView);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
    }

    // Receives the result of the column/card settings screen.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An intent without data is ignored. resultCode isn't consulted, so any result with data
        // and a matching request code is applied.
        if (data != null) {
            try {

                if (requestCode == this.requestCode) {
                    defaultViewType = (ViewType) data.getSerializableExtra("VIEW_TYPE");
                    headerModels = data.getParcelableArrayListExtra("dataHeaderList");
                    // The header list is persisted only in list mode. Card-mode headers are always
                    // rebuilt by loadHeaders.
                    if (listViewType == ViewType.LISTVIEW) {
                        SharedPrefs.getInstance(getActivity()).saveHeaderList(headerModels, "PORTFOLIO_SUMMARY_HEADER_lIST");
                    }

                    SharedPrefs.getInstance(getActivity()).saveViewType(defaultViewType, "PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");


                    headerOrder = 2;
                    // The last header with order 0 or 1 wins. Example: orders [2, 1, 2] for ids
                    // 901, 905, 908 give headerId 905 and headerOrder 1.
                    for (HeaderModel headerModel : headerModels) {
                        if (headerModel.order == 1 || headerModel.order == 0) {
                            headerOrder = headerModel.order;
                            headerId = headerModel.id;
                        }
                    }

                    // When no column is sorted, the sort falls back to scheme name ascending, and
                    // header 100 is marked if the list contains it.
                    if (headerOrder == 2) {
                        headerOrder = 0;
                        headerId = 100;
                        for (HeaderModel headerModel : headerModels) {
                            if (headerModel.id == headerId) {
                                headerModel.id = headerId;
                                headerModel.order = headerOrder;
                                break;
                            }
                        }
                    }

                    // sortMode is 0 only for the scheme-name-ascending fallback; any other column
                    // or order gives 1.
                    if (headerId == 100 && headerOrder == 0) {
                        sortMode = 0;
                    } else {
                        sortMode = 1;
                    }

                    changeSortBackground();
                    // The header row is rebuilt before the active view is redrawn with the
                    // returned view type.
                    addHeaderViews(headerModels);
                    if (listViewType == ViewType.CARDVIEW) {
                        showCardView(defaultViewType);
                    } else
                        showListView(defaultViewType);

                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("OnActivityResult", "Error", e, TAG);
            }
        }
    }


    // Card View Implementation
    private void showCardView(ViewType viewType) {

        try {
            // PORTFOLIO_DEFAULT_VIEW maps to adapter type 0; every other view type maps to 1.
            int type = viewType == ViewType.PORTFOLIO_DEFAULT_VIEW ? 0 : 1;

            // cardList is regrouped before the adapter receives it, whether the adapter is reused
            // or created.
            sortCardViewData(headerId, headerOrder);
            if (summaryAdapter != null) {
                summaryAdapter.setViewType((byte) type);
                summaryAdapter.updateItems(cardList);
                wrapperAdapter.invalidateHeaders();
            } else {
                summaryAdapter = new FenroVelAdapter(getActivity(), cardList, false, true);
                summaryAdapter.setViewType((byte) type);
                // The old decoration is removed before a new one is added, so only one
                // StickyHeaderDecoration draws over the list.
                if (wrapperAdapter != null)
                    portfolioRecycler.removeItemDecoration(wrapperAdapter);

                wrapperAdapter = new StickyHeaderDecoration(summaryAdapter, null);
                portfolioRecycler.addItemDecoration(wrapperAdapter);
                portfolioRecycler.setAdapter(summaryAdapter);

                // Posted, so decorations and headers are recomputed after the adapter's first
                // layout pass.
                portfolioRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        portfolioRecycler.invalidateItemDecorations();
                        wrapperAdapter.invalidateHeaders();
                    }
                });
            }

            listContainer.setVisibility(View.GONE);
            portfolioRecycler.setVisibility(View.VISIBLE);
            dummyHeader.setVisibility(View.VISIBLE);

            // The row listener is reattached on each call. A row selection scrolls to that
            // position, and a row action opens the transaction dialog.
            summaryAdapter.setOnFolioClickListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                    portfolioRecycler.scrollToPosition(position);
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {

                    openTransactions(model);
                }
            });

            // Clearing the list adapters makes handleSort skip list mode, and showListView creates
            // fresh ones next time.
            detailAdapter = null;
            scriptNameAdapter = null;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("sortCardViewWithHeader", "Error", e, TAG);
        }
    }

    private void sortCardViewData(int headerId, int headerOrder) {

        try {
            // Groups models by their getCurrentValue string; the HashSet leaves one key per
            // distinct string.
            Set<String> schemes = new HashSet<>();
            for (CategoryViewFolioModel mfOrderBook : cardList) {
                schemes.add(mfOrderBook.getCurrentValue());
            }

            List<String> tradingCodeList = new ArrayList<>(schemes);

            // Keys are compared as strings with compareTo. Only for header 910 does the order
            // matter: 0 is ascending and anything else descending. Every other header sorts keys
            // ascending.
            Collections.sort(tradingCodeList, new Comparator<String>() {
                @Override
                public int compare(String name1, String name2) {
                    if (headerId == 910) {
                        if (headerOrder == 0) {
                            return name1.compareTo(name2);
                        } else {
                            return name2.compareTo(name1);
                        }
                    } else {
                        return name1.compareTo(name2);
                    }

                }
            });

            List<CategoryViewFolioModel> orderBookList = new ArrayList<>();


            // Within each group, risk level 1 comes before 0. Models with any other risk level are
            // not copied back into cardList.
            ArrayList<Integer> riskLevels = new ArrayList<>();
            riskLevels.add(1);
            riskLevels.add(0);

            for (String name : tradingCodeList) {
                AppConfig.FilterPredicate<CategoryViewFolioModel> predicate = new AppConfig.FilterPredicate<CategoryViewFolioModel>() {
                    @Override
                    public boolean apply(CategoryViewFolioModel o) {
                        return o.getCurrentValue().equalsIgnoreCase(name);
                    }
                };


                // The local filteredList shadows the field and holds one key group, matched
                // case-insensitively.
                ArrayList<CategoryViewFolioModel> filteredList = AppConfig.getInstance().filter(cardList, predicate);

                // Sort by risk levels
                for (int riskLevel : riskLevels) {
                    AppConfig.FilterPredicate<CategoryViewFolioModel> riskLevelPredicate = new AppConfig.FilterPredicate<CategoryViewFolioModel>() {
                        @Override
                        public boolean apply(CategoryViewFolioModel o) {
                            return o.getRiskLevel() == riskLevel;
                        }
                    };

                    ArrayList<CategoryViewFolioModel> portList = AppConfig.getInstance().filter(filteredList, riskLevelPredicate);

                    // Each risk subgroup is ordered by the current column. Example: models A/1,
                    // A/0 and B/1 under header 905 end up as A/1, A/0, B/1.
                    ListSorter.getInstance().sortCategoryFolios(portList, headerId, headerOrder);

                    orderBookList.addAll(portList);
                }


            }

            // cardList is replaced only after the loop. If an exception occurs earlier, it keeps
            // its previous contents.
            cardList.clear();
            cardList.addAll(orderBookList);


        } catch (Exception e) {

            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("sortCardViewWithHeader", "Error", e, TAG);
        }

    }

    // Called by onCreateView and setUserVisibleHint.
    private void readDataFromSharedPrefs() {
        try {
            // Card or list mode comes from getViewTypeWithDefault, and the detail view type comes
            // from the same key that onActivityResult saves.
            listViewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("PORTFOLIO_LIST_CARD_VIEWTYPE");

            ViewType detailViewType = SharedPrefs.getInstance(getActivity()).getViewType("PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");

            // A stored DEFAULT_VIEW is mapped to PORTFOLIO_DEFAULT_VIEW. Any other stored value is
            // used as is.
            if (ViewType.DEFAULT_VIEW == detailViewType)
                defaultViewType = ViewType.PORTFOLIO_DEFAULT_VIEW;
            else
                defaultViewType = SharedPrefs.getInstance(getActivity()).getViewType("PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("readDataFromSharedPrefs", "Error", e, TAG);
        }

    }

    // List View Implementation
    private void showListView(ViewType viewType) {

        try {
            int type = viewType == ViewType.PORTFOLIO_DEFAULT_VIEW ? 0 : 1;

            // portfolioList is sorted in place, and both panes receive that same list.
            ListSorter.getInstance().sortCategoryFolios(portfolioList, headerId, headerOrder);
            if (detailAdapter != null) {
                detailAdapter.setViewType((byte) type);
                detailAdapter.updateData(portfolioList, headerModels);
            } else {
                // Both panes are bound to the same list, so a name row and its detail row share a
                // position.
                detailAdapter = new PortfolioListAdapter(getActivity(), portfolioList, headerModels);
                detailAdapter.setViewType((byte) type);
                scriptDetailRecycler.setAdapter(detailAdapter);
            }

            if (scriptNameAdapter != null) {
                scriptNameAdapter.updateData(portfolioList);
            } else {
                scriptNameAdapter = new SchemeNameAdapter(getActivity(), portfolioList);
                scriptNameRecycler.setAdapter(scriptNameAdapter);
            }

            // The two-pane container is shown, while the card list and its dummy header are
            // hidden.
            listContainer.setVisibility(View.VISIBLE);
            portfolioRecycler.setVisibility(View.GONE);
            dummyHeader.setVisibility(View.GONE);

            // A row action in either pane opens the transaction dialog; row selection does nothing
            // in list mode.
            scriptNameAdapter.setListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {
                    openTransactions(model);
                }
            });

            detailAdapter.setListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {
                    openTransactions(model);
                }
            });


            // Clearing the card adapter makes handleSort skip card regrouping, and showCardView
            // builds a new adapter and decoration.
            summaryAdapter = null;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setListContentAdapterWithViewType", "Error", e, TAG);
        }

    }

    private void changeSortBackground() {
        try {
            // The orange sort icon is set whenever a header list is loaded; this method sets no
            // other background.
            if (headerModels != null) {
                sortText.setBackgroundResource(DrawableIds.sort_orange_icon);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("changeSortBg", "Error", e, TAG);
        }
    }

    // Applies the background matching the current theme.
    private void setBackgroundByTheme(View view, boolean highlighted) {
        if (view != null) {
            // Theme 0 gets the light colors and any other theme the dark ones. The highlighted
            // flag picks white or black, otherwise whiteSmoke2 or black3.
            if (highlighted) {
                if (ThemeManager.currentTheme == 0) {
                    view.setBackgroundResource(ColorResources.whiteColor);
                } else {
                    view.setBackgroundResource(ColorResources.black);
                }
            } else if (ThemeManager.currentTheme == 0) {
                view.setBackgroundResource(ColorResources.whiteSmoke2);
            } else {
                view.setBackgroundResource(ColorResources.black3);
            }
        }
    }

    private void initFloatingButtons(View rootView) {
        fabMenu = (FloatingActionMenu) rootView.findViewById(ResourceIds.fab);
        fabColumnSettings = (FloatingActionButton) rootView.findViewById(ResourceIds.fab_column_settings);
        fabDefaultView = (FloatingActionButton) rootView.findViewById(ResourceIds.fab_default_view);
        // A touch outside the open menu closes it, and both buttons are drawn at 80% opacity.
        fabMenu.setClosedOnTouchOutside(true);
        fabColumnSettings.setAlpha(0.8f);
        fabDefaultView.setAlpha(0.8f);
        // The icon and label follow the saved listViewType. updateViewType sets them again
        // whenever the mode changes.
        if (listViewType == ViewType.CARDVIEW) {
            fabColumnSettings.setImageResource(DrawableIds.card_settings);
            fabColumnSettings.setLabelText(getString(ResourceIds2.card_settings));
        } else {
            fabColumnSettings.setLabelText(getString(ResourceIds2.column_settings));
            fabColumnSettings.setImageResource(DrawableIds.column_settings);
        }

        // The pin button's state is set before its click listener is attached.
        updateDefaultViewButton();

        fabColumnSettings.setOnClickListener(this);
        fabDefaultView.setOnClickListener(this);
    }

    private void updateDefaultViewButton() {
        // When the toggle is disabled, the button is hidden and defaultViewMap stays null.
        if (AppConfig.getInstance().showDefaultViewToggle) {
            defaultViewMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
            // A missing "DefaultView" entry, or any value other than 700, shows the "pin" label;
            // only 700 shows "unpin".
            if (defaultViewMap.get("DefaultView") == null || Short.parseShort(defaultViewMap.get("DefaultView")) != 700) {
                setDefaultViewLabel(true);
            } else {
                setDefaultViewLabel(false);
            }
        } else {
            fabDefaultView.setVisibility(View.GONE);
        }
    }

    private void setDefaultViewLabel(boolean defaultLabel) {
        // true offers pinning with the default icon; false offers unpinning with the unpin icon.
        if (defaultLabel) {
            fabDefaultView.setLabelText("Pin as Default Screen");
            fabDefaultView.setImageResource(DrawableIds.ic_default_view);
        } else {
            fabDefaultView.setLabelText("Unpin this Default Screen");
            fabDefaultView.setImageResource(DrawableIds.ic_default_view_unpin);
        }
    }

    // Closes the floating action menu if it is open.
    private void closeFabMenu() {
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    private void loadSortDrawables() {

        // Sort icons 0, 1 and 2 become the neutral, ascending and descending drawables used by
        // every header.
        sortDrawableNone = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        sortDrawableAsc = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        sortDrawableDesc = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));

    }

    // Reloads the headers and switches between card and list view.
    private void updateViewType(ViewType viewType) {

        // Headers and sort state are loaded before the adapters are built, so adapters get the
        // current header list and order.
        loadHeaders();
        if (viewType == ViewType.CARDVIEW) {
            showCardView(defaultViewType);
            // The toggle shows the other mode: in card mode its text reads txtList, in list mode
            // txtCard.
            changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
            viewTypeText.setText(getString(ResourceIds2.txtList));
            fabColumnSettings.setImageResource(DrawableIds.card_settings);
            fabColumnSettings.setLabelText(getString(ResourceIds2.card_settings));
        } else {
            showListView(defaultViewType);
            changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
            fabColumnSettings.setImageResource(DrawableIds.column_settings);
            viewTypeText.setText(getString(ResourceIds2.txtCard));
            fabColumnSettings.setLabelText(getString(ResourceIds2.column_settings));
        }

    }

    private void loadHeaders() {

        // Only list mode uses saved columns. Card mode clears headerModels so the provider builds
        // them fresh.
        if (listViewType == ViewType.LISTVIEW) {
            headerModels = SharedPrefs.getInstance(getActivity()).getHeaderList("PORTFOLIO_SUMMARY_HEADER_lIST");
        } else {
            headerModels = null;
        }

        if (headerModels == null) {
            // When nothing is saved, the default view gets buildHeaders(false) and any other view
            // gets the comparison headers.
            if (defaultViewType == ViewType.PORTFOLIO_DEFAULT_VIEW) {
                headerModels = HeaderProvider.getInstance().buildHeaders(false);
            } else
                headerModels = HeaderProvider.getInstance().buildComparisonHeaders();
        } else if (!hasDividendHeader(headerModels)) {
            // If a saved list lacks the dividend column 928, the default view appends it and
            // persists the list, while other views discard the saved list for comparison headers.
            if (defaultViewType == ViewType.PORTFOLIO_DEFAULT_VIEW) {

                HeaderModel dividendHeader = new HeaderModel();
                dividendHeader.label = "Dividend\nReinvested (\u20B9)";
                dividendHeader.name = "Dividend Reinvested";
                dividendHeader.id = 928;
                headerModels.add(dividendHeader);

                SharedPrefs.getInstance(getActivity()).saveHeaderList(headerModels, "PORTFOLIO_SUMMARY_HEADER_lIST");
            } else
                headerModels = HeaderProvider.getInstance().buildComparisonHeaders();

        }

        // Restores headerId/headerOrder from the saved list, or from the in-memory one if nothing
        // is saved.
        loadSortState();

        // Copies the restored order onto the matching in-memory header, so the icons drawn next
        // agree with the sort. Only the first match is changed.
        for (HeaderModel headerModel : headerModels) {
            if (headerModel.id == headerId) {
                headerModel.order = headerOrder;
                break;
            }
        }

        if (headerId == 100 && headerOrder == 0) {
            sortMode = 0;
        } else {
            sortMode = 1;
        }

        changeSortBackground();
        addHeaderViews(headerModels);

    }

    private boolean hasDividendHeader(ArrayList<HeaderModel> mheaderModels) {
        for (HeaderModel headerModel : mheaderModels) {
            if (headerModel.id == 928) {
                return true;
            }
        }
        return false;
    }

    private void loadSortState() {

        // The saved list is preferred over the in-memory one. If both are null, headerId and
        // headerOrder keep their previous values.
        ArrayList<HeaderModel> headerModels = SharedPrefs.getInstance(getActivity()).getHeaderList("PORTFOLIO_SUMMARY_HEADER_lIST");
        if (headerModels == null)
            headerModels = this.headerModels;

        if (headerModels != null) {
            headerOrder = 2;
            // The last header with order 0 or 1 wins, as in onActivityResult.
            for (HeaderModel headerModel : headerModels) {
                if (headerModel.order == 1 || headerModel.order == 0) {
                    headerOrder = headerModel.order;
                    headerId = headerModel.id;
                }
            }

            // With no sorted column, the sort falls back to scheme name (100) ascending.
            if (headerOrder == 2) {
                headerOrder = 0;
                headerId = 100;
            }
        }
    }

    private void addHeaderViews(ArrayList<HeaderModel> headerModels) {

        try {

            // Old header views are cleared first, so repeated rebuilds don't stack duplicate
            // columns.
            headerList.removeAllViews();
            // Screen density converts the dp sizes below into pixels.
            float scale = getActivity().getResources().getDisplayMetrics().density;
            for (int i = 0; i < headerModels.size(); i++) {
                // Id 100 gets no column view. It only sets the scheme-name header's icon and, when
                // sorted, headerId/headerOrder.
                if (headerModels.get(i).id == 100) {
                    if (headerModels.get(i).order == 0) {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAsc, null);
                        headerId = headerModels.get(i).id;
                        headerOrder = headerModels.get(i).order;
                    } else if (headerModels.get(i).order == 1) {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDesc, null);
                        headerId = headerModels.get(i).id;
                        headerOrder = headerModels.get(i).order;
                    } else {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                    }
                } else {
                    FontTextView headerTv = new FontTextView(getActivity());
                    headerTv.setAllCaps(true);
                    // The id tag is read back by handleSort through String.valueOf and by the
                    // click listener through an int cast.
                    headerTv.setTag(headerModels.get(i).id);
                    headerTv.setText(headerModels.get(i).label);
                    headerTv.setAllCaps(false);
                    // 110 dp width, rounded to the nearest pixel. At density 2.0 this is 110 × 2 +
                    // 0.5 = 220.5, which truncates to 220 px. The height matches the parent.
                    headerTv.setLayoutParams(new LinearLayout.LayoutParams((int) ((110.f * scale) + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
                    // 3 dp of drawable padding, rounded: at density 2.0, 3 × 2 + 0.5 = 6.5
                    // truncates to 6 px.
                    headerTv.setCompoundDrawablePadding((int) ((3 * scale) + 0.5f));
                    headerTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    // This padding is in raw pixels, unlike the dp-based width and drawable
                    // padding.
                    headerTv.setPadding(3, 3, 3, 3);
                    headerTv.setTextSize(12.f);
                    headerTv.setTextColor(Color.WHITE);
                    // Column 911 gets no sort icon and no click listener, so it can't be sorted by
                    // tapping.
                    if (headerModels.get(i).id == 911)
                        headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    else {
                        if (headerModels.get(i).order == 0) {
                            headerTv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAsc, null);
                            // Any column marked 0 or 1 becomes the current sort. If several are
                            // marked, the last one wins.
                            headerId = headerModels.get(i).id;
                            headerOrder = headerModels.get(i).order;

                        } else if (headerModels.get(i).order == 1) {
                            headerTv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDesc, null);
                            headerId = headerModels.get(i).id;
                            headerOrder = headerModels.get(i).order;
                        } else {
                            headerTv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableNone, null);
                        }
                        headerTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (portfolioList != null && portfolioList.size() > 0) {
                                    sortMode = 1;
                                    // On an empty list the tap is ignored. Otherwise the column
                                    // sorts with the alternating sortOrder.
                                    handleSort((int) v.getTag(), sortOrder);
                                }
                            }
                        });
                    }
                    headerList.addView(headerTv);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("addHeaders", "Error", e, TAG);
        }
    }

    // Parses the chart color array into the colors list.
    private void loadColors() {
        String[] chartColors = getActivity().getResources().getStringArray(AttrResources.color);
        colors = new ArrayList<>();
        for (String color : chartColors) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any other string throws
            // IllegalArgumentException, which is not caught in this method.
            int newColor = Color.parseColor(color);
            colors.add(newColor);
        }
    }

    // Called by broadcast receiver.
    private void setSummary(FenroVelDashboardModel summaryModel) {

        try {

            // The balance line shows getTotalValue, formatted with two decimals through the shared
            // placeholder string.
            mfBalanceText.setText(getString(ResourceIds2.placeholder_current_value,
                    AppConfig.getInstance().formatAmount(Double.parseDouble(summaryModel.getTotalValue()), true, 2)));

            ArrayList<Float> values = new ArrayList<>();
            ArrayList<Integer> colorList = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            // Each summary entry is routed by risk level: 2 fills the totals row, 0 the neo-goal
            // row and 1 the self-investment row.
            for (FenroVelSummaryModel summaryItem : summaryModel.getSummaries()) {

                if (summaryItem.getRiskLevel() == 2) {  // Portfolio
                    double value = Double.parseDouble(summaryItem.getInvestedValue());
                    double plfor1Dayrr = Double.parseDouble(summaryItem.getReturnRate());
                    double gl = Double.parseDouble(summaryItem.getCurrentAmount());
                    double netredemption = Double.parseDouble(summaryItem.getDayChange());
                    // currentValueText shows getInvestedValue, todaysPlText getReturnRate,
                    // gainLossText getCurrentAmount and investmentValueText getDayChange.
                    currentValueText.setText(getString(ResourceIds2.placeholder_current_value,
                            AppConfig.getInstance().formatAmount(value, true, 2)));
                    todaysPlText.setText(getString(ResourceIds2.placeholder_current_value,
                            AppConfig.getInstance().formatAmount(plfor1Dayrr, true, 2)));
                    gainLossText.setText(getString(ResourceIds2.placeholder_current_value,
                            AppConfig.getInstance().formatAmount(gl, true, 2)));
                    investmentValueText.setText(getString(ResourceIds2.placeholder_current_value,
                            AppConfig.getInstance().formatAmount(netredemption, true, 2)));

                    // The percentage texts come from getOneYearReturn and getThreeYearReturn, each
                    // formatted to two decimals.
                    percentTodaysPlText.setText(getString(ResourceIds2.placeholder_percentage, ViewUtils2.formatString(summaryItem.getOneYearReturn(), 2)));
                    percentGlText.setText(getString(ResourceIds2.placeholder_percentage, ViewUtils2.formatString(summaryItem.getThreeYearReturn(), 2)));

                    // Each text is colored by comparing a value with "0". The return rate drives
                    // the two "today" texts, and the current amount drives the two gain/loss
                    // texts.
                    AppConfig.getInstance().applyChangeColor(getActivity(), todaysPlText, "0", summaryItem.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), percentTodaysPlText, "0", summaryItem.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), percentGlText, "0", summaryItem.getCurrentAmount());
                    AppConfig.getInstance().applyChangeColor(getActivity(), gainLossText, "0", summaryItem.getCurrentAmount());

                } else if (summaryItem.getRiskLevel() == 0) {  // Neo Goal
                    // The neo row and its slice appear only when getDayChange is non-empty and
                    // non-zero. For example, "0.00" parses to 0, which hides the row and adds no
                    // slice.
                    if (!TextUtils.isEmpty(summaryItem.getDayChange()) && Double.parseDouble(summaryItem.getDayChange()) != 0) {
                        neoContainer.setVisibility(View.VISIBLE);
                        double investetval = Double.parseDouble(summaryItem.getInvestedValue());
                        neoInvText.setText(getString(ResourceIds2.placeholder_current_value,
                                AppConfig.getInstance().formatAmount(investetval, true, 2)));
                        colorList.add(colors.get(1));
                        // The slice value is rounded to two decimals by formatFloat and parsed
                        // back into a Float.
                        values.add(Float.parseFloat(ViewUtils2.formatFloat(Float.parseFloat(summaryItem.getInvestedValue()), 2)));
                        labels.add("Neo Goal Investment");
                    } else
                        neoContainer.setVisibility(View.GONE);
                } else if (summaryItem.getRiskLevel() == 1) {   // Self Investment
                    double value = Double.parseDouble(summaryItem.getInvestedValue());
                    selfInvText.setText(getString(ResourceIds2.placeholder_current_value,
                            AppConfig.getInstance().formatAmount(value, true, 2)));
                    // Colors, values and labels are appended together, so slice order follows the
                    // order of the summaries.
                    colorList.add(colors.get(0));
                    values.add(Float.parseFloat(ViewUtils2.formatFloat(Float.parseFloat(summaryItem.getInvestedValue()), 2)));
                    labels.add("Self Investment");
                }
            }

            // The chart is updated after the loop. A NumberFormatException anywhere skips the
            // chart and leaves the texts already set.
            setPieChartData(values, colorList, labels);

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setSummary", "Error", e, TAG);
        }
    }

    // Called by setSummary()
    private void setPieChartData(ArrayList<Float> values, ArrayList<Integer> colorList, ArrayList<String> labels) {
        try {
            if (values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    // Negative values are clamped to 0 in place, so no slice is ever negative.
                    if (values.get(i) <= 0) {
                        values.set(i, 0f);
                    }
                }

                // Only the first two entries decide. Example: [-50, 0] becomes [0, 0] and the
                // chart is emptied, while [1200.5, 0] is drawn.
                if (values.get(0) > 0 || (values.size() > 1 && values.get(1) > 0))
                    pieChart.setPieChartData(colorList, values, labels);
                else {
                    pieChart.setEmpty();
                }
            } else {
                pieChart.setEmpty();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setPieChartData", "Error", e, TAG);
        }
    }

    @Override
    public void onRefresh() {

        // Reloads through the parent. The spinner is stopped later by clientReceiver when the
        // CLIENT broadcast arrives.
        if (PortfolioFragment.getInstance() != null)
            PortfolioFragment.getInstance().loadPortfolio(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView. With no root view yet, nothing happens.
        if (rootView != null) {
            if (isVisibleToUser) {
                // Preferences are re-read on becoming visible, since settings may have changed
                // while the page was hidden.
                readDataFromSharedPrefs();
                updateViewType(listViewType);
            } else {
                closeFabMenu();
            }
        }
    }

    private void openFilterDrawer(Fragment fragment) {
        try {
            // The parent is dimmed while the drawer is open; onDismiss removes the dim.
            if (PortfolioFragment.getInstance() != null)
                PortfolioFragment.getInstance().setDimmed(true);

            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, in that order.
            fragmentTransaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left, AnimRes.from_left, AnimRes.to_right); // Open and close animation.
            // The drawer is added over frame_container in the activity's manager, with a
            // back-stack entry named by its simple class name.
            fragmentTransaction.add(ResourceIds.frame_container, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.commit();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("openFilterDrawer", "Error", e, TAG);
        }
    }

    @Override
    public void onDismiss() {
        try {

            // Skipped once the fragment is detached, so a late dismissal doesn't reach the parent
            // through a detached fragment.
            if (isAdded()) {
                if (PortfolioFragment.getInstance() != null)
                    PortfolioFragment.getInstance().setDimmed(false);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("closeFilterDrawer", "Error", e, TAG);
        }
    }

    void showSummaryAppGuide() {

        try {
            if (getActivity() != null && appGuideListener != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.frame_container);
                // Runs only when the fragment currently in frame_container is a PortfolioFragment.
                if (fragment != null && fragment instanceof PortfolioFragment) {
                    // The guide keyed "portfolioSummery1" runs only until AppGuideManager records
                    // it as shown.
                    if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "portfolioSummery1")) {
                        // The listener is told onGuideDismissed before this guide is scheduled.
                        appGuideListener.onGuideDismissed();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {


                                    // Pull-to-refresh is disabled while the guide is up and
                                    // re-enabled in onDismissed.
                                    refreshLayout.setEnabled(false);

                                    AppGuideManager.getInstance().showGuide(getActivity(), "portfolioSummery1", selfInvContainer,
                                            HighlightShape.ROUNDED_RECTANGLE, true, false, new GuideCallback() {
                                        @Override
                                        public void onShown() {

                                        }

                                        @Override
                                        public void onDismissed() {

                                            refreshLayout.setEnabled(true);
                                        }
                                    }, LayoutRes.appguide_view, new AppGuideManager.ViewReadyCallback() {
                                        @Override
                                        public void onViewReady(View view) {
                                            showSummaryTooltip(view);
                                        }
                                    });

                                } catch (IllegalStateException | InflateException | Resources.NotFoundException | NullPointerException e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(getActivity()).logException("openAppGuideSummery1", "Error", e, TAG);
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        }, 500);
                    } else {
                        // If the guide was already seen, refresh is enabled and the listener is
                        // told onGuideShown immediately.
                        refreshLayout.setEnabled(true);
                        appGuideListener.onGuideShown();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("openAppGuideSummery1", "Error", e, TAG);
        }
    }

    private void showSummaryTooltip(View view) {

        RelativeLayout rlTooltip = view.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams rlTooltipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        // Window coordinates are used because the guide overlay is positioned against the window,
        // not this fragment's layout.
        selfInvContainer.getLocationInWindow(location);
        rlTooltipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The tooltip's top edge sits right under the self-investment container, and the tooltip
        // hangs from the right edge.
        rlTooltipParams.topMargin = location[1] + selfInvContainer.getHeight();
        rlTooltipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);

        rlTooltip.setLayoutParams(rlTooltipParams);

        TextView tvArrowUp = view.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams tvArrowUpParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        // The arrow is centered on the container. Example at density 2.0 with x 40 and width 300:
        // 40 + 150 − 20 = 170 px.
        tvArrowUpParams.leftMargin = location[0] + selfInvContainer.getWidth() / 2 - ViewUtils2.dpToPx(getResources(), 10);
        tvArrowUp.setLayoutParams(tvArrowUpParams);

        TextView fscvTitle = view.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams fscvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        fscvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fscvTitleParams.addRule(RelativeLayout.BELOW, tvArrowUp.getId());

        fscvTitle.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        fscvTitle.setText(getString(ResourceIds2.portfolio_summery_1_msg));
        fscvTitle.setLayoutParams(fscvTitleParams);


    }

    private void showPortfolioTooltip(View view) {

        RelativeLayout rlTooltip = view.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams rlTooltipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        // Anchors to the first attached card row, so the list must have at least one child.
        portfolioRecycler.getChildAt(0).getLocationInWindow(location);
        rlTooltipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The tooltip sits directly below that row, horizontally centered, with 20 dp margins on
        // both sides.
        rlTooltipParams.topMargin = location[1] + portfolioRecycler.getChildAt(0).getHeight();
        rlTooltipParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        rlTooltipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);

        rlTooltip.setLayoutParams(rlTooltipParams);

        TextView tvArrowUp = view.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams tvArrowUpParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));

        tvArrowUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvArrowUp.setLayoutParams(tvArrowUpParams);


        TextView fscvTitle = view.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams fscvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        fscvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fscvTitleParams.addRule(RelativeLayout.BELOW, tvArrowUp.getId());

        fscvTitle.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        fscvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscvTitle.setText(getString(ResourceIds2.portfolio_summery_2_msg));
        fscvTitle.setLayoutParams(fscvTitleParams);


    }


    void showPortfolioAppGuide() {

        if (getActivity() != null && appGuideListener != null && portfolioRecycler != null) {
            // Runs only in card mode, where the card list is not GONE and has at least one row.
            if (portfolioRecycler.getChildCount() > 0 && portfolioRecycler.getVisibility() != View.GONE) {

                if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "portfolioSummery2")) {
                    appGuideListener.onGuideDismissed();
                    // The list is scrolled to the top, so child 0 is the first card when the
                    // delayed guide runs.
                    portfolioRecycler.scrollToPosition(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {


                                // After 500 ms, the first card is highlighted under the
                                // "portfolioSummery2" key.
                                AppGuideManager.getInstance().showGuide(getActivity(), "portfolioSummery2",
                                        portfolioRecycler.getChildAt(0), HighlightShape.ROUNDED_RECTANGLE,
                                        false, true, new GuideCallback() {
                                            @Override
                                            public void onShown() {

                                            }

                                            @Override
                                            public void onDismissed() {
                                                // Dismissing the guide tells the listener
                                                // onGuideShown.
                                                if (appGuideListener != null)
                                                    appGuideListener.onGuideShown();
                                            }
                                        }, LayoutRes.appguide_view, new AppGuideManager.ViewReadyCallback() {
                                            @Override
                                            public void onViewReady(View view) {
                                                showPortfolioTooltip(view);
                                            }
                                        });


                            } catch (IllegalStateException | InflateException | Resources.NotFoundException | NullPointerException e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(getActivity()).logException("openAppGuideSummery2", "Error", e, TAG);

                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }, 500);
                } else {
                    // A guide already seen only notifies the listener.
                    appGuideListener.onGuideShown();
                }

            }

        }


    }

    public void showDisclaimer(androidx.fragment.app.FragmentManager fragmentManager) {
        // Opens the disclaimer page in a WebViewDialogFragment with all three flag extras false.
        // Any failure is only logged.
        try {
            WebViewDialogFragment dialog = new WebViewDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", "https://www.broker.example/MediaGalary/MutualFund/MF-PF-disclaimer.html");
            bundle.putBoolean("isForBigtrade", false);
            bundle.putBoolean("isUserConcern", false);
            bundle.putBoolean("isButtonAvailable", false);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "");
            // The dialog is registered with FeedbackUiState after it is shown.
            FeedbackUiState.getInstance().setFragment(dialog);
        } catch (NullPointerException | IllegalStateException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void closeAppGuide() {
        try {
            if (getActivity() != null) {
                // The listener is notified before the guide overlay is dismissed.
                if (appGuideListener != null)
                    appGuideListener.onGuideShown();
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("closeAppGuide", "Error", e, TAG);
        }
    }

    public void setAppGuideListener(GuideListener mappGuideListener) {
        // Without a listener, both guide methods do nothing.
        this.appGuideListener = mappGuideListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Dismisses any gain/loss tooltip along with the view.
            app.ui.ViewUtils2.dismissTooltip();
            // summaryReceiver is removed here rather than in onPause, so FABACTIONMENU broadcasts
            // keep closing the menu while paused.
            if (summaryReceiver != null)
                localBroadcastManager.unregisterReceiver(summaryReceiver);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onDestroyView", "Error", e, TAG);
        }
    }

    public void setCallback(TooltipCallback callback) {
        // Stored for the gain/loss tooltip; it stays null if never set.
        this.callback = callback;
    }

    @Override
    public void onFilterChanged(String clientId, String fromDate, String toDate, boolean isFinalStyle, HashMap<String, ArrayList<String>> selectedItems) {

    }

    private void openTransactions(CategoryViewFolioModel folioModel) {


        try {
            DialogBoxes alertDialog = new DialogBoxes(getActivity());
            // Scheme details are looked up by the folio's scheme code for the call-to-action
            // dialog.
            ISchemeDetails schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), folioModel.getSchemeCode());
            ArrayList<ActionItem> quickActionList = new ArrayList<>();

            ActionItem tDAction = new ActionItem();
            tDAction.setTitle("Transaction Details");
            // The dialog offers a single "Transaction Details" action with id 8.
            tDAction.setId(8);
            tDAction.setIcon(DrawableIds.transaction_details);
            quickActionList.add(tDAction);

            alertDialog.showCallToAction(getActivity(), schemeDetails, 'Y',
                    true, quickActionList, null, null);
            // When the dialog reports dismissal, a TransactionDetailsFragment opens with the folio
            // model as its "model" argument.
            alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    Fragment fragment = new TransactionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", folioModel);
                    fragment.setArguments(bundle);
                    loadFragment(fragment);
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("openTransactions", "Error", e, TAG);
        }
    }

    private void loadFragment(Fragment fragment) {
        try {
            // Skipped once the fragment is detached. The details screen is added over
            // frame_container with a back-stack entry named by its full class name.
            if (getActivity() != null && isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().add(ResourceIds.frame_container, fragment).addToBackStack(fragment.getClass().getName()).commit();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("loadFragment", "Error", e, TAG);
        }
    }



}
