/*
 * Shows a live equity portfolio either as a card list or as a two-pane grid: a fixed scrip-name
 * column beside a horizontally scrolling data table, with a summary block, a holdings filter, sort
 * controls and a floating action menu. refreshData loads open or all positions from the portfolio
 * service and splits the JSON array into position rows and summary objects. It sorts the rows into
 * portfolioList and restarts the price feed. feedRunnable reposts itself on handler and polls
 * prices only for rows in the visible range built by updateVisibleRange, copying each tick back
 * into portfolioList before the adapters redraw. Shared flags for scrolling, animation and
 * in-flight requests decide when a poll may be sent, and the lifecycle methods stop polling when
 * the fragment leaves the screen.
 */
package app.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.feed.MarketWatchUpdateListener;
import app.feed2.ReportTask;
import app.master2.ScripRepository;
import app.model.OrderRecord;
import app.performance.PerformanceTraceManager;
import app.promotion.PromoManager;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import model.PortfolioSummary;
import model.QuantityListener;
import cydelix.ViewType;
import quote2.MarketData;
import settings.StreamSettings;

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
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewReports.Model.InvestTigerHoldingModel;
import com.zenmera.androidsharemobile.NewReports.Model.InvetTigerModel;
import com.zenmera.androidsharemobile.Portfolio.Model.LiveFolioScripDetailModel;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioDefaultViewModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchHelper;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the horizontal scroll callback that keeps the header and body grids aligned, the
 * click listener for headers, the view-type toggle and the sort button, and SortListener, through
 * which SortFragment hands back a chosen column and order.
 */
public class LiveEquityPortfolioFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener,
        View.OnClickListener, SortListener{
    /**
     * Minimum gap in milliseconds between two loads started by refreshData; a call that comes
     * sooner only stops the swipe spinner.
     */
    private static final int MIN_REFRESH_INTERVAL = 5000;
    private FloatingActionButton pinFab;
    private AppCompatActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private LinearLayout dpsrLayout, headerContainer, summaryContainer, viewTypeContainer,sortContainer,folioDetailLayout;
    private RelativeLayout summaryToggleLayout;
    private TextView summaryText,viewToggleIcon,viewTypeLabel,sortButton;
    private ImageView summaryArrowImage;
    private RelativeLayout cardViewToggleLayer;
    /**
     * touchOwnerView is the list that received the current gesture and forwards it to the other
     * list. scrollOwnerView is the list whose scroll and click callbacks are honoured, so the
     * other list's mirrored scrolling does not drive the range or open dialogs a second time.
     */
    private View scrollOwnerView,touchOwnerView,rootView;
    private CustomTextView holdingsSpinnerView;
    /**
     * Holdings drop-down popup, built in initHoldingsSpinner from the pfHoldings labels.
     */
    private ListPopupWindow holdingsPopup;
    private DropdownAdapter holdingsAdapter;
    private List<String> holdingsItems;
    /**
     * Posts feedRunnable. It is created in initViews, so stopFeed and the polling loop rely on
     * initViews having run; stopFeed checks for null.
     */
    private Handler handler;
    private RecyclerView cardRecyclerView;
    /**
     * The card adapter holds its own reference to the rows, so every change that replaces
     * portfolioList must pass the new list through setItems.
     */
    private LiveFolioAdapter cardAdapter;
    private ListView scripNameList,scripDataList;
    private ScripNameAdapter scripNameAdapter;
    private ScripDataAdapter scripDataAdapter;
    /**
     * headerScroller moves the column headers and contentScroller the data cells; onScrolled keeps
     * them at the same horizontal offset.
     */
    private SyncHorizontalScrollView headerScroller, contentScroller;
    public FloatingActionMenu actionMenu;
    private FloatingActionButton editColumnFab,hiddenFab;
    private TextView emptyView, scripHeader,avgBuyPriceHeader,ltpHeader,holdingCostHeader,
            mktPriceHeader,unrealizedHeader,realizedHeader,investTigerQtyHeader;
    /**
     * Local broadcast receivers, registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver defaultViewReceiver, backPressedReceiver, refreshReceiver;
    private LocalBroadcastHelper localBroadcastManager;
    /**
     * Neutral, up and down header arrows, loaded once in initViews before any header is marked.
     */
    private Drawable sortArrowUp,sortArrowDown,sortArrowDefault;
    /**
     * Wall-clock time of the last load that refreshData started; setting it to 0 lets the next
     * refreshData call skip the interval check.
     */
    private long lastRefreshTime = 0;
    /**
     * Column configuration for the grid. Each entry's position picks a header and a data column,
     * and its selected flag decides whether that column is shown. The list is persisted under
     * "EquityPortfolioHeader".
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;
    private Fragment sortFragment;
    private FragmentManager fragmentManager;
    private LinearLayout investTigerLayout,investTigerHoldingLayout;
    private RelativeLayout noInvestTigerLayout;
    private ImageView investTigerCancel;
    private TextView investTigerValueText,investTigerMarketText;
    /**
     * Last holding report received. It is set to null while a new one loads, and
     * applyInvestTigerQty does nothing until it is set again.
     */
    private InvestTigerHoldingModel investTigerHolding;
    /**
     * visibleStart..visibleEnd is the inclusive row range the price feed subscribes to.
     * headerCount is the number of selected columns; below 3, the columns stretch to full width.
     * summaryHeight is the measured expanded height of the summary block, used by the collapse
     * animation.
     */
    private int visibleStart = 0, visibleEnd = 0, headerCount = 0,summaryHeight;
    /**
     * True when headerModels came from saved or edited settings. Only then does ScripDataAdapter
     * reorder each new row's columns through addDataColumns; otherwise rows keep the layout file's
     * order.
     */
    private boolean customHeaders;
    private TextView currentValueText,investmentValueText,todayGainText,totalGainText;
    /**
     * Rows shown by all three adapters. Loads replace the reference with a new list, so the card
     * adapter has to be handed the new list; the two ListView adapters read this field directly.
     */
    private ArrayList<LiveFolioScripDetailModel> portfolioList = new ArrayList<>();
    /**
     * Current load request. It is cancelled before each new load request is created.
     */
    private PortfolioAsync liveFeedTask = null;
    /**
     * Copies of the visible rows, index-aligned with feedScripList: element j of each list
     * describes the same row. The tick matching in onRecordsReceived depends on that alignment.
     */
    ArrayList<LiveFolioScripDetailModel> feedScrips = new ArrayList<>();
    /**
     * summaryAnimating is true for 2000 ms after the summary is toggled, and while it is set
     * feedRunnable postpones polls. summaryExpanded records the current state, which decides the
     * direction of the next toggle.
     */
    public boolean summaryAnimating = false, summaryExpanded = true;
    /**
     * 0 only when the sort is the default (column 100, order 0); 1 for any other sort.
     */
    private byte viewState;
    /**
     * holdingsSelection indexes the pfHoldings labels: 1 loads open positions, and any other index
     * loads all positions. sortOrder 0 sorts ascending and shows an up arrow; 1 sorts descending.
     * sortHeaderId is the column code understood by applySortHeader and ScripComparator, and 100
     * sorts by scrip code.
     */
    private int holdingsSelection = 1,sortOrder = 0,sortHeaderId = 100;
    /**
     * Starts as card view; loadViewTypePref may replace it with the saved choice, and onClick
     * toggles and saves it.
     */
    private ViewType viewType = ViewType.CARDVIEW;
    /**
     * True while a session check started by swipe, resume, a holdings change or the DPSR link is
     * pending; onResume does not start another check while it is set.
     */
    private boolean refreshing = false;
    /**
     * Full feed request URL and the comma-separated scrip list appended to it. Both are rebuilt on
     * each feed request.
     */
    private String feedKey = "",scripKeyList = "";
    /**
     * Resolved scrips for the visible rows, parallel to feedScrips. It stays null until the first
     * updateVisibleRange call that has rows.
     */
    private ArrayList<IScrip> feedScripList = null;
    /**
     * feedRunning is true from the start of a feed request until its callback runs or it fails.
     * scrolling is true from the start of a scroll until the list settles. Either flag makes
     * feedRunnable retry later instead of sending a request.
     */
    private boolean feedRunning = false,scrolling = false;


    /**
     * Polling loop for live prices. It continues only while the fragment is attached, the activity
     * title is the portfolio title and PortfolioFragment's tab 1 is current; otherwise it removes
     * pending posts and stops. In MANUAL refresh mode nothing is reposted, so each run sends at
     * most one request. With autoRefreshMode at 3000 ms, a request still in flight retries after
     * 300 ms, and a scroll or summary animation retries after 30 ms. A request that is sent
     * schedules the next run 3000 ms later.
     */
    private Runnable feedRunnable = new Runnable() {
        @Override
        public void run() {

            if (activity != null && isAdded() && (((MainActivity) activity).title.equalsIgnoreCase(getString(R.string.portfolio)))) {
                if (PortfolioFragment.getInstance() != null) {
                    if (PortfolioFragment.getInstance().getCurrentTab() == 1) {
                        // A request is still outstanding, so this run checks again after a tenth
                        // of the interval rather than sending a second request.
                        if (!feedRunning) {
                            if (!scrolling) {
                                // While the summary animates, the poll is postponed by a hundredth
                                // of the interval, and the return keeps the full-interval post
                                // below from also being queued.
                                if (activity != null && !summaryAnimating) {
                                    // Marked busy before the request starts; startFeedRequest and
                                    // its callbacks clear the flag again.
                                    feedRunning = true;
                                    startFeedRequest();
                                } else {
                                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                                        handler.postDelayed(this, UserSession.autoRefreshMode / 100);
                                    }
                                    return;
                                }
                                // Schedules the next regular poll one full interval after this
                                // one.
                                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                                    handler.postDelayed(this, UserSession.autoRefreshMode);
                                }
                            } else {
                                // While the user scrolls, the next check comes after a hundredth
                                // of the interval, so prices resume soon after the list settles.
                                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                                    handler.postDelayed(this, UserSession.autoRefreshMode / 100);
                                }
                            }
                        } else {
                            if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                                handler.postDelayed(this, (UserSession.autoRefreshMode / 10));
                            }
                        }
                    } else {
                        // Any other tab or screen ends the loop by removing the pending post.
                        stopFeed();
                    }
                } else {
                    stopFeed();
                }
            } else {
                stopFeed();
            }
        }
    };


    public LiveEquityPortfolioFragment() {

    }

    /**
     * Hides both the centre progress bar and the swipe spinner. Every load result and error path
     * calls it first.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Fills the four summary fields from a summary object; a null summary changes nothing. Gain
     * fields turn red below zero and theme green above zero, and take a neutral per-theme colour
     * at exactly zero. The colour follows the percentage, not the amount.
     */
    private void showSummary(PortfolioSummary portfolioSummaryInfo) {

        if (portfolioSummaryInfo != null) {
            try {
                // All six values are parsed before any view changes. A value that is null or not a
                // number jumps to the catch, so the previous summary stays on screen and the error
                // is only logged.
                double tmpCurrentValue = Double.parseDouble(portfolioSummaryInfo.getTotalCurrentValue());
                double tmpInvestmentValue = Double.parseDouble(portfolioSummaryInfo.getTotalHoldingCost());
                double tmpTodayGainLoss = Double.parseDouble(portfolioSummaryInfo.getTotalTodaysProfit());
                double tmpTotalGainLoss = Double.parseDouble(portfolioSummaryInfo.getTotalUnrealizedGainLoss());
                double tmpPerTodayGainLoss=Double.parseDouble(portfolioSummaryInfo.getPercentTodaysProfit());
                double tmpPerTotalGainLoss= Double.parseDouble(portfolioSummaryInfo.getPercentUnrealizedGainLoss());
                currentValueText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(tmpCurrentValue, true, 2)));
                investmentValueText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(tmpInvestmentValue, true, 2)));
                todayGainText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(tmpTodayGainLoss, true, 2))
                        + " (" + ViewUtils2.formatDouble(tmpPerTodayGainLoss,2)+ "%)");
                totalGainText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(tmpTotalGainLoss, true, 2))
                        +" (" + ViewUtils2.formatDouble(tmpPerTotalGainLoss,2)+ "%)");
                if (tmpPerTotalGainLoss < 0.0) {
                    totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                } else if (tmpPerTotalGainLoss > 0.0) {
                    totalGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
                } else {
                    // Theme 0 uses the dark text colour, and any other theme uses the light one.
                    if (ThemeManager.currentTheme == 0) {
                        totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                    } else {
                        totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                    }
                }
                if (tmpPerTodayGainLoss < 0.0) {
                    todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                } else if (tmpPerTodayGainLoss > 0.0) {
                    todayGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                    } else {
                        todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Redraws both grid lists from portfolioList and passes the current list to the card adapter.
     * It runs after every sort because the sort reorders the list in place.
     */
    private void refreshAdapters() {

        if (scripDataAdapter != null) {
            scripDataAdapter.notifyDataSetChanged();
        }
        if (scripNameAdapter != null) {
            scripNameAdapter.notifyDataSetChanged();
        }
        cardAdapter.setItems(portfolioList);

    }

     /**
      * For each loaded row, adds into the row's updatedAt the quantity of every report holding
      * whose stockName equals the row's scripCode, ignoring case. Nothing happens without rows,
      * without a report, or when the report's netWorth is 0. The open-positions load and the
      * report callback both call it, so the quantities apply whichever response arrives last. The
      * grid then shows updatedAt as the report quantity and createdAt minus updatedAt as the
      * remainder. For example, if updatedAt starts at 0, a row with quantity 100 and a matching
      * holding of 30 shows 30 and 70.
      */
     private void applyInvestTigerQty() {
        if (portfolioList.size() > 0) {
            if (investTigerHolding != null && investTigerHolding.netWorth != 0) {
                for (LiveFolioScripDetailModel portfolio : portfolioList) {
                    for (InvetTigerModel tigerModel : investTigerHolding.holdings) {
                        if (portfolio.scripCode.equalsIgnoreCase(tigerModel.stockName)) {
                                portfolio.updatedAt = portfolio.updatedAt + tigerModel.quantity;
                        }
                    }
                }
                scripDataAdapter.notifyDataSetChanged();
                cardAdapter.setItems(portfolioList);

            }
        }
    }

    /**
     * Receives the edited column list from the edit-column screen. When the third argument is
     * true, the list is saved, counted and rebuilt into header views, and a new data adapter is
     * installed. When it is false, only customHeaders is cleared and the new list is kept as the
     * configuration.
     */
    private void onHeadersChanged(ArrayList<MarketWatchHeaderModel> list, boolean applied, boolean isMwListUpdated)
    {

        headerModels=list;
        if(isMwListUpdated) {
            customHeaders = true;
            SharedPrefs.getInstance(getContext()).saveHeaderList("EquityPortfolioHeader",headerModels);
            headerCount = countVisibleHeaders(headerModels);
            addHeaderViews();
            // A new adapter makes the ListView inflate fresh rows instead of reusing rows laid out
            // in the old column order, so each row passes through addDataColumns again.
            scripDataAdapter = new ScripDataAdapter();
            scripDataList.setAdapter(scripDataAdapter);
        } else {
            customHeaders = false;
        }
    }


    /**
     * Loads every position plus the summary. Without a network it shows the no-network alert and
     * stops the feed, but only when this tab is current and visible. On success the new rows
     * replace portfolioList and are re-sorted by the saved column, and the feed restarts on the
     * top rows; an empty result stops the feed. A response that is empty, invalid or not a JSON
     * array only hides the loader and keeps the old rows.
     */
    private void loadAllPositions() {

        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                if (activity != null && isAdded()) {
                    if (liveFeedTask != null) {
                        liveFeedTask.cancel(true);
                    }
                    // A null id or "N/A" is sent as an empty string.
                    String customerId = "";
                    if (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                        customerId = UserSession.getInstance().customerId;
                    }
                    liveFeedTask = new PortfolioAsync(1000, activity);
                    liveFeedTask.setCustomerIdRequestParams(customerId);
                    liveFeedTask.setResponseListener(new PortfolioAsync.ResponseListener() {
                        @Override
                        public void onDataReceived(String result) {
                            try {
                                if (activity != null && isAdded()) {
                                    hideLoading();
                                    // Only a response whose trimmed text starts with '[' is
                                    // parsed; any other response leaves the current rows
                                    // untouched.
                                    if (!result.isEmpty() && AppHelper2.getInstance().isValidResponse(result) && result.trim().charAt(0) == '[') {
                                        Gson gson = new Gson();
                                        JsonArray jArray = new JsonParser().parse(result.trim()).getAsJsonArray();
                                        ArrayList<LiveFolioScripDetailModel> tmpList = new ArrayList<LiveFolioScripDetailModel>();
                                        for (JsonElement mJsonObject : jArray) {
                                            // Elements are classified by text: an element whose
                                            // JSON contains "Stock Name" is a position row, and
                                            // every other element is read as the summary. If
                                            // several summary elements arrive, each one overwrites
                                            // the fields again.
                                            if (mJsonObject.toString().contains("Stock Name")) {
                                                LiveFolioScripDetailModel portFolio = gson.fromJson(mJsonObject,
                                                        LiveFolioScripDetailModel.class);
                                                // weight is reset to 0 and later holds the price
                                                // from before each tick, which the grid uses to
                                                // colour the price. createdAt keeps the loaded
                                                // quantity as an int, as the base for the report
                                                // columns.
                                                portFolio.weight = 0.0F;
                                                portFolio.createdAt = portFolio.quantity.intValue();
                                                tmpList.add(portFolio);
                                            } else {
                                                PortfolioSummary portfolioSummary = gson.fromJson(mJsonObject,
                                                        PortfolioSummary.class);
                                                showSummary(portfolioSummary);
                                            }
                                        }
                                        // applySortHeader below sorts the new list and passes it
                                        // to every adapter through refreshAdapters, so no separate
                                        // adapter update is needed here.
                                        portfolioList = tmpList;
                                        if (portfolioList.size() > 0) {
                                            emptyView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        // Sorting runs before the visible range is chosen, so the
                                        // feed subscribes to the rows that will appear at the top.
                                        applySortHeader(sortHeaderId);
                                        if (portfolioList.size() > 0) {
                                            // Subscribes to the first seven rows (indexes 0 to 6),
                                            // or to every row when there are seven or fewer; for
                                            // example, 4 rows give visibleEnd 3. visibleStart
                                            // keeps its current value.
                                            if (portfolioList.size() > 7) {
                                                visibleEnd = 6;
                                            } else {
                                                visibleEnd = portfolioList.size() - 1;
                                            }

                                            updateVisibleRange();
                                            // restartFeed drops any pending poll and polls at once
                                            // for the new range.
                                            restartFeed();

                                        } else {
                                            // With no rows there is nothing to poll.
                                            stopFeed();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(activity).logException(
                                        "callEquityLiveGetAllPosition",
                                        "Error", e, "LiveEquityListFolioFragment");
                            }
                        }

                        @Override
                        public void onError(boolean isSessionExpired, int statusCode) {
                            if (activity != null && isAdded()) {
                                hideLoading();
                                if (isSessionExpired) {
                                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                } else if (statusCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                } else {
                                    if (statusCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                    } else if (statusCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                    } else if (statusCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                                    }
                                }
                                if (portfolioList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onRecordsReceived(List<MarketData> marketData) {
                        }
                    });
                    // The response is parsed as one JSON array that mixes position rows and
                    // summary objects.
                    liveFeedTask.fetch("https://api.broker.example/mobile/service/portfolio/live/getEquityAllPositionAndSummary");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(activity).logException(
                        "callEquityLiveGetAllPosition",
                        "Error", e, "LiveEquityListFolioFragment");
            }
        } else {
            // Offline handling reacts only when this fragment is the current, visible portfolio
            // tab; otherwise the call does nothing.
            if (PortfolioFragment.getInstance() != null && (PortfolioFragment.getInstance().getCurrentTab() == 1) && (getUserVisibleHint())) {
                TradeDialogs.showNoNetworkAlert(activity);
                hideLoading();
                stopFeed();
                if (portfolioList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads open positions only, following the same flow as loadAllPositions, with three
     * differences. The customer id is sent as a query parameter. Performance trace 8 is stopped
     * after parsing or in the catch. Report quantities are applied after the feed restarts.
     * holdingsSelection 1 selects this method.
     */
    private void loadOpenPositions() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                if (activity != null && isAdded()) {
                    if (liveFeedTask != null) {
                        liveFeedTask.cancel(true);
                    }
                    String customerId = "";
                    if (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                        customerId = UserSession.getInstance().customerId;
                    }
                    liveFeedTask = new PortfolioAsync(1000, activity);
                    liveFeedTask.setCustomerIdQueryParams(customerId);
                    liveFeedTask.setResponseListener(new PortfolioAsync.ResponseListener() {
                        @Override
                        public void onDataReceived(String result) {
                            if (activity != null && isAdded()) {
                                hideLoading();
                                try {
                                    if (!result.isEmpty() && AppHelper2.getInstance().isValidResponse(result) && result.trim().charAt(0) == '[') {
                                        Gson gson = new Gson();
                                        JsonArray jArray = new JsonParser().parse(result.trim()).getAsJsonArray();
                                        ArrayList<LiveFolioScripDetailModel> tmpList = new ArrayList<LiveFolioScripDetailModel>();
                                        for (JsonElement mJsonObject : jArray) {
                                            if (mJsonObject.toString().contains("Stock Name")) {
                                                LiveFolioScripDetailModel portFolio = gson.fromJson(mJsonObject,
                                                        LiveFolioScripDetailModel.class);
                                                portFolio.weight = 0.0F;
                                                portFolio.createdAt = portFolio.quantity.intValue();
                                                tmpList.add(portFolio);
                                            } else {
                                                PortfolioSummary portfolioSummary = gson.fromJson(mJsonObject,
                                                        PortfolioSummary.class);
                                                showSummary(portfolioSummary);
                                            }
                                        }
                                        // Trace 8 ends here or in the catch below; a response
                                        // rejected by the checks above does not end it.
                                        PerformanceTraceManager.getInstance().stopTrace(8);
                                        portfolioList = tmpList;
                                        if (portfolioList.size() > 0) {
                                            emptyView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        applySortHeader(sortHeaderId);
                                        if (portfolioList.size() > 0) {
                                            if (portfolioList.size() > 7) {
                                                visibleEnd = 6;
                                            } else {
                                                visibleEnd = portfolioList.size() - 1;
                                            }
                                            updateVisibleRange();
                                            restartFeed();
                                            // Applied after the new rows exist, so a report that
                                            // already arrived is added onto the fresh rows.
                                            applyInvestTigerQty();

                                        } else {
                                            stopFeed();
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(activity).logException(
                                            "callEquityLiveGetOpenPosition",
                                            "Error", e, "LiveEquityListFolioFragment");
                                    PerformanceTraceManager.getInstance().stopTrace(8);
                                }
                            }
                        }

                        @Override
                        public void onError(boolean isSessionExpired, int statusCode) {
                            if (activity != null && isAdded()) {
                                hideLoading();
                                if (isSessionExpired) {
                                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                } else if (statusCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                    new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                } else {
                                    if (statusCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                    } else if (statusCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                    } else if (statusCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                                    }
                                }
                                if (portfolioList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onRecordsReceived(List<MarketData> marketData) {
                        }
                    });
                    liveFeedTask.fetch("https://api.broker.example/mobile/service/portfolio/live/getEquityOpenPositionAndSummary");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(activity).logException(
                        "callEquityLiveGetOpenPosition",
                        "Error", e, "LiveEquityListFolioFragment");
            }
        } else {
            if (PortfolioFragment.getInstance() != null && (PortfolioFragment.getInstance().getCurrentTab() == 1) && (getUserVisibleHint())) {
                TradeDialogs.showNoNetworkAlert(activity);
                hideLoading();
                stopFeed();
                if(portfolioList.size()>0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Switches between the card list and the grid. The toggle icon and label name the other mode,
     * the one a tap switches to. The sort button appears only in card mode and the edit-columns
     * button only in grid mode, where tapping a column header sorts.
     */
    private void applyViewType(ViewType viewType) {
        if (viewType == ViewType.CARDVIEW) {
            sortButton.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.VISIBLE);
            cardViewToggleLayer.setVisibility(View.GONE);
            viewToggleIcon.setBackgroundResource(R.drawable.ic_list_view);
            viewTypeLabel.setText(getString(R.string.txtList));
            editColumnFab.setVisibility(View.GONE);
        } else {
            sortButton.setVisibility(View.GONE);
            cardRecyclerView.setVisibility(View.GONE);
            cardViewToggleLayer.setVisibility(View.VISIBLE);
            viewToggleIcon.setBackgroundResource(R.drawable.ic_grid_view);
            viewTypeLabel.setText(getString(R.string.txtCard));
            editColumnFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every call sets the same bordered sort background; resource failures are only logged.
     */
    private void updateSortIcon() {
        try {
            sortButton.setBackgroundResource(R.drawable.ic_sort_asc_with_border);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

    /**
     * Shows "Unpin" only when the saved DefaultView setting is "105" and the stored portfolio
     * default view is enabled with sort order 1; every other combination shows "Pin". togglePin
     * uses the same test.
     */
    private void refreshPinState() {

        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        if (settings.get("DefaultView") != null && settings.get("DefaultView").equals(String.valueOf(105))) {
            PortfolioDefaultViewModel viewModel = SharedPrefs.getInstance(getContext()).getPortfolioDefaultView();
            if (viewModel != null && viewModel.isEnabled() && viewModel.getSortOrder() == 1) {
                updatePinButton(false);
            } else {
                updatePinButton(true);
            }
        } else {
            updatePinButton(true);
        }
    }

    /**
     * Empties the shared list in place, so all three adapters show zero rows until the next load
     * arrives.
     */
    private void clearScrips() {
        portfolioList.clear();
        scripDataAdapter.notifyDataSetChanged();
        scripNameAdapter.notifyDataSetChanged();
        cardAdapter.setItems(portfolioList);
    }


    /**
     * Resets every sortable header to the neutral arrow; applySortHeader then marks only the
     * active column.
     */
    private void clearHeaderArrows() {
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        avgBuyPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        holdingCostHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        mktPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        unrealizedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        realizedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
        investTigerQtyHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                null,sortArrowDefault, null);
    }

    /**
     * Closes any app guide overlay before the pin action or the DPSR link proceeds; failures are
     * only logged.
     */
    private void dismissAppGuide() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void closeFabMenu() {
        if (actionMenu.isOpened()) {
            actionMenu.close(true);
        }
    }

    /**
     * Shows or hides the promo banner from the stored promo JSON, and an empty string hides it.
     * Only the first array element is read. If both "bannerMessage" and "isDisplayMessage" are
     * present, "Y" in any case shows the message and any other value hides it. If either key is
     * missing, the visibility stays as it was. A parse error, including an empty array, hides the
     * banner.
     */
    private void showBannerMessage()
    {
        TextView investTigerBanner = (CustomTextView)rootView.findViewById(R.id.tvMsg);
        String marketStatusData = SharedPrefsGeneric.getInstance(getActivity()).getInvestPromo();
        if(marketStatusData.isEmpty())
        {
            noInvestTigerLayout.setVisibility(View.GONE);
        }else{
            try {
                JSONArray jsonArray = new JSONArray(marketStatusData);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.has("bannerMessage") && jsonObject.has("isDisplayMessage"))
                {

                    if(jsonObject.getString("isDisplayMessage").equalsIgnoreCase("Y"))
                    {
                        noInvestTigerLayout.setVisibility(View.VISIBLE);
                        investTigerBanner.setText(jsonObject.getString("bannerMessage"));
                    }else{
                        noInvestTigerLayout.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e)
            {
                ExceptionLogger.logException(e);
                noInvestTigerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one price request for the scrips in feedScripList. The URL is built from the live-feed
     * base, a checksum of the feed bit string, that string's length, and the comma-separated scrip
     * list. With no scrips nothing is sent and feedRunning is cleared at once. The response
     * callback merges ticks into portfolioList and always clears feedRunning. Offline, the loop is
     * stopped when this tab is current and visible.
     */
    private void startFeedRequest() {
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                String tmpUrl = "";
                // Which bit string is used depends on AppHelper2's isNetworkAvailable flag; the
                // value is used as given.
                if (AppHelper2.getInstance().isNetworkAvailable) {
                    tmpUrl = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_LIST));
                } else {
                    tmpUrl = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_WATCH_FEED_LIST_OLD));
                }
                // The checksum and the bit string's length each become a path segment of the URL.
                long checkSum = ByteConverter.parseBinary(tmpUrl);
                feedKey = ServiceUrls.getLiveFeedUrl() + checkSum + "/" + tmpUrl.length() + "/";
                if (feedScripList != null && feedScripList.size() > 0) {
                    scripKeyList = buildScripKeyList(feedScripList);
                } else {
                    scripKeyList = "";
                }
                feedKey += scripKeyList;
                PortfolioAsync feedTask = new PortfolioAsync(908, activity);
                // An empty list means none of the visible rows resolved to a scrip, so no request
                // is sent and feedRunning is cleared for the next poll.
                if (!TextUtils.isEmpty(scripKeyList)) {
                    feedTask.fetch(feedKey);
                } else {
                    feedRunning = false;
                }
                feedTask.setResponseListener(new PortfolioAsync.ResponseListener() {


                    @Override
                    public void onError(boolean isSessionExpired, int statusCode) {
                        feedRunning = false;
                    }

                    @Override
                    public void onDataReceived(String result) {

                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> marketData) {
                        // Ticks are dropped while the user scrolls, but feedRunning is still
                        // cleared below, so polling continues.
                        if (isAdded() && !scrolling) {
                            try {
                                if (marketData.size() > 0 && feedScrips.size() > 0) {
                                    // First pass: a tick belongs to copy j when its token equals
                                    // feedScripList.get(j).getQuantity(). This relies on
                                    // updateVisibleRange having filled both lists in the same
                                    // order. The cost is the number of ticks times the number of
                                    // copies.
                                    for (int i = 0; i < marketData.size(); i++) {
                                        for (int j = 0; j < feedScrips.size(); j++) {
                                            LiveFolioScripDetailModel portFolio = feedScrips.get(j);
                                            if (marketData.get(i).getToken() == feedScripList.get(j).getQuantity()) {
                                                portFolio.currentPrice = marketData.get(i).getLastPrice();
                                                portFolio.percentageChange = marketData.get(i).getChangePercent();
                                                portFolio.priceChange = marketData.get(i).getChangeValue();
                                                portFolio.closePrice = marketData.get(i).getPreviousClose();
                                                feedScrips.set(j, portFolio);
                                            }
                                        }
                                    }
                                    // Second pass: copies the tick values onto every row with the
                                    // same scripCode, ignoring case. The row's old price moves
                                    // into weight first, so the grid can colour the new price up
                                    // or down against it.
                                    for (int i = 0; i < portfolioList.size(); i++) {
                                        LiveFolioScripDetailModel portfolio = portfolioList.get(i);
                                        for (int j = 0; j < feedScrips.size(); j++) {
                                            if (portfolioList.get(i).scripCode.equalsIgnoreCase(feedScrips.get(j).scripCode)) {
                                                portfolio.weight = portfolio.currentPrice;
                                                portfolio.currentPrice = feedScrips.get(j).currentPrice;
                                                portfolio.percentageChange = feedScrips.get(j).percentageChange;
                                                portfolio.priceChange = feedScrips.get(j).priceChange;
                                                portfolio.closePrice = feedScrips.get(j).closePrice;
                                                portfolioList.set(i, portfolio);
                                            }
                                        }
                                    }
                                    // Only the data grid and the cards are redrawn, because the
                                    // name column shows no prices.
                                    scripDataAdapter.notifyDataSetChanged();
                                    cardAdapter.setItems(portfolioList);
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(getContext()).logException(
                                        "asyncFeedComplete",
                                        "Error", e, "LiveEquityListFolioFragment");
                            }
                        }
                        // Cleared on every delivery, including dropped ones, so feedRunnable's
                        // next run may send again.
                        feedRunning = false;
                    }
                });
            } else {
                // Stop Feed
                feedRunning = false;
                if (PortfolioFragment.getInstance() != null && (PortfolioFragment.getInstance().getCurrentTab() == 1) && (getUserVisibleHint())) {
                    stopFeed();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException(
                    "feedAsyncTask",
                    "Error", e, "LiveEquityListFolioFragment");
        }
    }

    /**
     * Counts the selected columns. A null list, or one with two or fewer entries, counts as 2
     * without checking any flags; for example, 8 entries with 5 selected give 5. When the count is
     * below 3, addHeaderViews and addDataColumns stretch the columns to full width.
     */
    private int countVisibleHeaders(ArrayList<MarketWatchHeaderModel> headerlist) {
        int headerCount=2;
        if (headerlist != null && headerlist.size() > 2) {
            headerCount = 0;
            for (int i = 0; i < headerlist.size(); i++) {
                if(headerlist.get(i).isSelected()) {
                    headerCount++;
                }
            }
        }
        return headerCount;
    }

    /**
     * Requests the holding report only when the session's requiredMarginEnabled flag is set and a
     * network is available; otherwise the previous report stays. The old report is cleared first,
     * so applyInvestTigerQty does nothing until the new one arrives. The customer id is parsed as
     * a long unless it is "N/A"; a non-numeric id throws, and the request is skipped with the
     * error logged.
     */
    private void loadInvestTigerHolding() {
        try {
            if(UserSession.getInstance().requiredMarginEnabled && NetworkUtils.isNetworkConnected(getActivity())) {
                investTigerHolding = null;
                OrderRecord record = new OrderRecord();
                if(!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                record.segment = 10001;
                record.timestamp = ByteConverter.parseBinary("1");
                record.status = 1;
                ReportTask reportTask = new ReportTask(getActivity(),record);
                reportTask.setCallback(new ReportTask.ReportCallback<InvestTigerHoldingModel>() {
                    @Override
                    public void onResult(String s) {
                        investTigerCancel.setVisibility(View.VISIBLE);
                        showBannerMessage();
                    }

                    @Override
                    public void onObject(InvestTigerHoldingModel holding) {
                        // A net worth of 0 counts as no holdings: the banner and close icon are
                        // shown and the value block is hidden. Otherwise the value block replaces
                        // the banner, and the close icon becomes invisible while keeping its
                        // space.
                        if(holding.netWorth == 0) {
                            investTigerCancel.setVisibility(View.VISIBLE);
                            showBannerMessage();
                            investTigerHoldingLayout.setVisibility(View.GONE);
                        } else {
                            investTigerCancel.setVisibility(View.INVISIBLE);
                            noInvestTigerLayout.setVisibility(View.GONE);
                            investTigerHoldingLayout.setVisibility(View.VISIBLE);
                            investTigerValueText.setText(AppHelper2.getInstance().formatAmount((float)holding.netWorth));
                            investTigerMarketText.setText(AppHelper2.getInstance().formatAmount((float)holding.changePercent));
                        }
                        investTigerHolding = holding;
                        // The banner and the value block change the summary's height, so the
                        // height is measured again 500 ms later for the next collapse animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                summaryHeight = summaryContainer.getHeight();
                            }
                        },500);
                        applyInvestTigerQty();

                    }

                    @Override
                    public void onList(ArrayList<InvestTigerHoldingModel> arrayList) {

                    }
                });
                reportTask.start3("https://api.broker.example/mobile/service/report/getInvestTigerHolding");
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Marks column id with the arrow for sortOrder (0 up, 1 down), sorts portfolioList in place,
     * redraws, and records id as sortHeaderId. An id other than 100 or 921 to 927 gets no arrow
     * but still sorts, by scrip code through the comparator's default case.
     */
    private void applySortHeader(int id) {
        clearHeaderArrows();
        Drawable arrow=sortArrowUp;
        if(sortOrder==0)
        {
            arrow=sortArrowUp;
        }
        else{
            arrow=sortArrowDown;
        }
        switch (id) {
            case 100:
                scripHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 921:
                ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 922:
                avgBuyPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 923:
                holdingCostHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;

            case 924:
                mktPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 925:
                unrealizedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 926:
                realizedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;
            case 927:
                investTigerQtyHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,arrow,null);
                break;

        }

        sortScrips(id, sortOrder);
        sortHeaderId=id;

    }

    /**
     * Binds the action menu, the pin button and the edit-columns button, then loads the column
     * configuration. A saved list that is null, empty or has exactly 7 entries is replaced by the
     * default list, with every column selected and customHeaders false; any other size is treated
     * as a custom layout. It must run after the header TextViews and headerContainer are bound,
     * because addHeaderViews adds those headers.
     */
    private void initFabs() {

        actionMenu = (FloatingActionMenu) rootView.findViewById(R.id.liveEquityFab);
        pinFab = (FloatingActionButton) rootView.findViewById(R.id.live_eq_default_pin);
        editColumnFab = (FloatingActionButton) rootView.findViewById(R.id.fab_edit_column);
        hiddenFab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        hiddenFab.setVisibility(View.GONE);

        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // The menu colour and the app-wide fabMenuOpen flag follow the open state.
                if (opened) {
                    actionMenu.setMenuButtonColorNormal(ContextCompat.getColor(activity, R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    actionMenu.setMenuButtonColorNormal(ContextCompat.getColor(activity, R.color.greenFab));
                    MyApplication.getInstance().fabMenuOpen = false;
                }
            }
        });
        actionMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the open menu closes it and consumes the touch; otherwise the touch
                // passes through.
                if (actionMenu.isOpened()) {
                    actionMenu.close(true);
                    return true;
                }
                return false;
            }
        });
        pinFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAppGuide();
                togglePin();
            }
        });
        editColumnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFabMenu();
                Intent editColumnIntent = new Intent(getActivity(), EditColumnActivityNew.class);
                editColumnIntent.putExtra("mwName", "PORTFOLIO");
                editColumnIntent.putExtra("lastCheckBoxVisiblity", false);
                editColumnIntent.putExtra("ModuleName", "Portfolio");
                editColumnIntent.putExtra("marketWatchHeaderModel", headerModels);
                editColumnIntent.putExtra("minCheckedCount", (byte) 1);
                startActivity(editColumnIntent);
            }
        });

        // The edit screen's result returns through this callback to onHeadersChanged; the instance
        // is used here only to register the callback.
        EditColumnActivityNew editCol = new EditColumnActivityNew();
        editCol.setMarketWatchCallback(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> headerList, boolean isMwListChanged,
                             boolean applied) {
                onHeadersChanged(headerList,isMwListChanged,applied);
            }
        });
        headerModels=SharedPrefs.getInstance(getContext()).getHeaderList("EquityPortfolioHeader");
        if(headerModels == null || headerModels.size()==0 || headerModels.size()==7) {
            List<String> headerLabels = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnEqPortfolioHeaders));
            ArrayList<MarketWatchHeaderModel> headerlist = new ArrayList<>();
            for (int i = 0; i < headerLabels.size(); i++) {
                MarketWatchHeaderModel item = new MarketWatchHeaderModel();
                item.setLabel(headerLabels.get(i));
                // Position equals the label index, so the first label gets position 0, which
                // addHeaderViews and addDataColumns map to no column.
                item.setPosition(i);
                item.setSelected(true);
                headerlist.add(item);
            }
            headerModels = headerlist;
            customHeaders=false;
        }else{
            customHeaders=true;
        }
        headerCount = countVisibleHeaders(headerModels);
        addHeaderViews();
        refreshPinState();
    }

    /**
     * Binds the holding-report block, makes its container visible, wires the close, details and
     * know-more actions, and shows the stored banner before any report arrives.
     */
    private void initInvestTigerViews()
    {
        noInvestTigerLayout = (RelativeLayout)rootView.findViewById(R.id.rlNoInvestTiger);
        investTigerHoldingLayout = (LinearLayout)rootView.findViewById(R.id.llInvestTigerHolding);
        investTigerValueText = (TextView)rootView.findViewById(R.id.tvITTotalHoldValue);
        investTigerMarketText = (TextView)rootView.findViewById(R.id.tvITTotalMarketValue);
        investTigerLayout = (LinearLayout)rootView.findViewById(R.id.llInvestTiger);
        investTigerLayout.setVisibility(View.VISIBLE);
        investTigerCancel = (ImageView)rootView.findViewById(R.id.ivCancel);
        investTigerCancel.setOnClickListener(view -> onBannerDismiss(view));
        LinearLayout investTigerDetails = (LinearLayout)rootView.findViewById(R.id.llViewDetails);
        investTigerDetails.setOnClickListener(view -> onInvestTigerDetails(view));
        showBannerMessage();
        TextView knowMore = (TextView)rootView.findViewById(R.id.tvKnowMore);
        knowMore.setOnClickListener(view -> onInvestTigerKnowMore(view));
    }

    /**
     * Builds the holdings drop-down from the pfHoldings labels, anchored to holdingsSpinnerView
     * and preselecting holdingsSelection, which is 1 unless changed. Picking the current entry
     * only closes the popup. Picking a new entry resets horizontal scroll and revalidates the
     * session; only on success is the selection stored, the list cleared and a forced reload
     * started.
     */
    private void initHoldingsSpinner() {
        holdingsPopup = new ListPopupWindow(activity);
        holdingsItems = Arrays.asList(getActivity().getResources().getStringArray(R.array.pfHoldings));

        if (holdingsSelection >= 0) {
            holdingsSpinnerView.setText(holdingsItems.get(holdingsSelection));
        }

        holdingsAdapter = new DropdownAdapter(getActivity(), holdingsItems);
        holdingsPopup.setAdapter(holdingsAdapter);
        holdingsAdapter.setSelectedPosition(holdingsSelection);
        holdingsPopup.setSelection(holdingsSelection);
        holdingsPopup.setAnchorView(holdingsSpinnerView);
        holdingsPopup.setModal(true);

        holdingsPopup.setWidth((int) getResources().getDimension(R.dimen.pf_spinner_width));

        holdingsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (holdingsSelection == position) {
                    holdingsPopup.dismiss();
                    return;
                }
                holdingsAdapter.setSelectedPosition(position);
                holdingsPopup.dismiss();
                // reset scroll position
                contentScroller.scrollTo(0, 0);
                headerScroller.scrollTo(0, 0);
                refreshing = true;
                // The selection changes only after the two-factor session check succeeds; a
                // failure leaves the old label, selection and rows.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        refreshing = false;
                        holdingsSpinnerView.setText(parent.getItemAtPosition(position).toString());
                        holdingsSelection = position;
                        // clear data
                        emptyView.setVisibility(View.GONE);
                        // Rows are cleared before the reload, so the old set never appears under
                        // the new label.
                        clearScrips();
                        hideLoading();
                        // hideLoading stops the swipe spinner, and the centre progress bar then
                        // shows until the load answers.
                        progressBar.setVisibility(View.VISIBLE);
                        // With lastRefreshTime at 0, refreshData skips its 5-second check, so a
                        // holdings switch always reloads.
                        lastRefreshTime = 0;
                        refreshData();
                    }

                    @Override
                    public void onFailure() {
                        refreshing = false;
                    }
                });
            }
        });

        holdingsSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drop-down stays closed while the action menu is open.
                if (actionMenu.isOpened()) {
                    return;
                }
                holdingsPopup.show();
                FeedbackUiState.getInstance().setListPopup(holdingsPopup);
                holdingsPopup.setSelection(holdingsSelection);
            }
        });
    }

    /**
     * Binds every view and wires the listeners, and the order matters. handler is created first
     * because stopFeed and feedRunnable post to it. The view type is read before applyViewType,
     * the arrows are loaded before clearHeaderArrows, and initFabs runs after the header views
     * exist. No data is loaded here; loads start from onResume, swipe refresh, a holdings change
     * or a refresh broadcast.
     */
    private void initViews() {
        handler = new Handler();
        loadViewTypePref();
        currentValueText = (TextView) rootView.findViewById(R.id.tv_current_value);
        investmentValueText = (TextView) rootView.findViewById(R.id.tv_investment_value);
        todayGainText = (TextView) rootView.findViewById(R.id.tvTodaysGainLoss);
        totalGainText = (TextView) rootView.findViewById(R.id.tvTotalGainLoss);
        dpsrLayout = (LinearLayout) rootView.findViewById(R.id.ll_dpsr);
        emptyView = (TextView) rootView.findViewById(R.id.layout_no_data);
        progressBar = (ProgressBar) rootView.findViewById(R.id.refreshlayout);
        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        avgBuyPriceHeader = (TextView) rootView.findViewById(R.id.avg_buy_price_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header);
        holdingCostHeader = (TextView)rootView.findViewById(R.id.holding_cost_Header);
        mktPriceHeader = (TextView)rootView.findViewById(R.id.mkt_price_Header);
        unrealizedHeader = (TextView)rootView.findViewById(R.id.unrealized_gain_Header);
        realizedHeader = (TextView)rootView.findViewById(R.id.realized_gain_Header);
        investTigerQtyHeader = (TextView)rootView.findViewById(R.id.skInvestTigerQty_Header);
        LinearLayout nameHeader = (LinearLayout) rootView.findViewById(R.id.folioNameLayout);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.headerList);
        folioDetailLayout = (LinearLayout)rootView.findViewById(R.id.folioDetailLayout);
        summaryContainer = (LinearLayout) rootView.findViewById(R.id.llShowHideView);
        summaryToggleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_show_hide_summary);
        summaryArrowImage = (ImageView) rootView.findViewById(R.id.imv_show_summary);
        summaryText = (TextView) rootView.findViewById(R.id.tv_summary);
        holdingsSpinnerView = (CustomTextView) rootView.findViewById(R.id.holdingsSpinner);
        viewToggleIcon = (TextView)rootView.findViewById(R.id.tv_changeView);
        viewTypeLabel = (TextView)rootView.findViewById(R.id.tv_viewType);
        sortButton = (TextView)rootView.findViewById(R.id.tv_sort);
        cardViewToggleLayer = (RelativeLayout) rootView.findViewById(R.id.layer2_1);
        viewTypeContainer=(LinearLayout)rootView.findViewById(R.id.layoutViewType);
        sortContainer=(LinearLayout)rootView.findViewById(R.id.sort_container);
        viewTypeContainer.setOnClickListener(this);
        sortContainer.setOnClickListener(this);
        initHoldingsSpinner();
        // Captures the summary's expanded height 500 ms after creation for the collapse animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                summaryHeight = summaryContainer.getHeight();
            }
        }, 500);

        nameHeader.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        initFabs();
        scripHeader.setOnClickListener(this);
        avgBuyPriceHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        holdingCostHeader.setOnClickListener(this);
        mktPriceHeader.setOnClickListener(this);
        unrealizedHeader.setOnClickListener(this);
        realizedHeader.setOnClickListener(this);
        investTigerQtyHeader.setOnClickListener(this);
        // Refreshes the pin label whenever any screen broadcasts a new default view, including
        // this fragment's own togglePin.
        defaultViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshPinState();
            }
        };

        // A back-press broadcast closes the action menu if it is open.
        backPressedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeFabMenu();
            }
        };

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Reloads only for an intent that carries the "refreshList" extra while the
                    // portfolio screen shows; refreshData's 5-second interval still applies.
                    if (intent != null && intent.hasExtra("refreshList")) {
                        if (((MainActivity) activity).title.equalsIgnoreCase(getString(R.string.portfolio))) {
                            refreshData();
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        };
        sortArrowDefault=ContextCompat.getDrawable(activity,AppConfig.getInstance().getSortIcon((byte)0));
        sortArrowUp=ContextCompat.getDrawable(activity,AppConfig.getInstance().getSortIcon((byte)1));
        sortArrowDown=ContextCompat.getDrawable(activity,AppConfig.getInstance().getSortIcon((byte)2));
        clearHeaderArrows();
        scripNameList = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        scripNameAdapter = new ScripNameAdapter();
        scripNameList.setAdapter(scripNameAdapter);

        scripNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a click on the list that owns scrolling counts, so a tap forwarded to the
                // other list does not open the actions a second time.
                if (parent == scrollOwnerView) {
                    onScripSelected(position);
                }
            }
        });

        scripNameList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the name list settles, the menu button returns and scrolling is cleared. In
                // MANUAL mode one poll runs, because no loop is scheduled in that mode.
                if (scrollState == SCROLL_STATE_IDLE) {
                    actionMenu.showMenuButton(true);
                    if (scrolling) {
                        scrolling = false;
                    }
                    if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                        LiveEquityPortfolioFragment.this.restartFeed();
                    }
                } else {
                    actionMenu.hideMenuButton(true);
                    scrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching row 0 while still flagged as scrolling is handled as if the list had
                // settled.
                if (scrolling && firstVisibleItem == 0) {
                    onScrollStateChanged(view, SCROLL_STATE_IDLE);
                }
                // Only the owning list updates the range and moves the other list to the same
                // first row and pixel offset.
                if (view == scrollOwnerView) {
                    visibleStart = firstVisibleItem;
                    if (visibleItemCount != 0) {
                        // visibleEnd is inclusive: first row 10 with 8 rows visible gives rows 10
                        // to 17.
                        visibleEnd = (visibleStart + (visibleItemCount - 1));
                    }
                    if (view.getChildAt(0) != null) {
                        try {
                            int top = (view.getChildAt(0)).getTop();
                            //sync the listview with other listview on scroll state
                            ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                            scripDataList.setSelectionFromTop(firstVisibleItem, top);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(activity).logException("initializeViews", "Error", e, "LiveEquityListFolioFragment");
                        }
                    }
                    updateVisibleRange();
                }
            }
        });

        scripNameList.setOnTouchListener(new SwipeListener(activity) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first list touched in a gesture becomes the owner, and every event is
                // forwarded to the other list so both scroll together. Ownership is released on
                // ACTION_UP or ACTION_CANCEL. Returning false keeps the list's own touch handling.
                if (touchOwnerView == null) {
                    touchOwnerView = v;
                    scrollOwnerView = v;
                }
                if (v == touchOwnerView) {
                    scripDataList.dispatchTouchEvent(event);
                    if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        scrollOwnerView = v;
                        touchOwnerView = null;
                    }
                }
                return false;
            }
        });

        scripDataList = (ListView) rootView.findViewById(R.id.scripDataListView);
        scripDataAdapter = new ScripDataAdapter();
        scripDataList.setAdapter(scripDataAdapter);
        scripDataList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The data list's scroll callbacks act only in grid mode; in card mode the
                // RecyclerView listener below tracks scrolling.
                if (viewType == ViewType.LISTVIEW) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        actionMenu.showMenuButton(true);
                        if (scrolling) {
                            scrolling = false;
                        }
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            LiveEquityPortfolioFragment.this.restartFeed();
                        }
                    } else {
                        actionMenu.hideMenuButton(true);
                        scrolling = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (viewType == ViewType.LISTVIEW) {
                    if (scrolling && firstVisibleItem == 0) {
                        onScrollStateChanged(view, SCROLL_STATE_IDLE);
                    }
                    // As in the name list, only the owning list drives the range and moves the
                    // other list.
                    if (view == scrollOwnerView) {
                        visibleStart = firstVisibleItem;
                        if (visibleItemCount != 0) {
                            visibleEnd = (visibleStart + (visibleItemCount - 1));
                        }
                        if (view.getChildAt(0) != null) {
                            try {
                                int top = (view.getChildAt(0)).getTop();
                                //sync the listview with other listview on scroll state
                                ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                                scripNameList.setSelectionFromTop(firstVisibleItem, top);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(activity).logException("initializeViews", "Error", e, "LiveEquityListFolioFragment");
                            }
                        }
                        updateVisibleRange();
                    }
                }
            }
        });

        scripDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == scrollOwnerView) {
                    onScripSelected(position);
                }
            }
        });

        // Mirrors the name list's touch forwarding, except that this list becomes scroll owner
        // only when its gesture ends.
        scripDataList.setOnTouchListener(new SwipeListener(activity) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchOwnerView == null) {
                    touchOwnerView = v;
                }
                if (v == touchOwnerView) {
                    scripNameList.dispatchTouchEvent(event);
                    if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        scrollOwnerView = v;
                        touchOwnerView = null;
                    }
                }
                return false;
            }
        });

        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        // Both scrollers report to onScrolled, which copies the offset onto the other one.
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);
        contentScroller.setOnScrollHorizontalView(this);
        dpsrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAppGuide();
                refreshing = true;
                // The DPSR page opens only after the session check succeeds.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        refreshing = false;
                        ScripSearchHelper.openScripPage(getActivity(), 0, "DP Holding (DPSR)", Exchanges.NC.getValue(), false, null);
                    }
                    @Override
                    public void onFailure() {
                        refreshing = false;
                    }});
            }
        });
        summaryToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle acts only while app.ui.ViewUtils2.animating is true.
                if (app.ui.ViewUtils2.animating) {
                    summaryAnimating = true;
                    // Collapsing uses summaryHeight, measured 500 ms after creation or after the
                    // report block changes.
                    if (summaryExpanded) {
                        app.ui.ViewUtils2.animateHeight(summaryContainer, false, summaryHeight);
                        summaryText.setText(getString(R.string.pf_show_summary));
                        summaryArrowImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_drop_down_grey600_24dp));
                    } else {
                        app.ui.ViewUtils2.animateHeight(summaryContainer, true, summaryHeight);
                        summaryText.setText(getString(R.string.pf_hide_summary));
                        summaryArrowImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_drop_up_grey600_24dp));
                    }
                    summaryExpanded = !summaryExpanded;
                    app.fenrovel.PortfolioFragment.selectedTab = 0;
                    // the feed waits while the summary animates
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            summaryAnimating = false;
                        }
                    }, 2000);
                }
            }
        });

        if(PortfolioFragment.getInstance()!=null) {
            PortfolioFragment.getInstance().setPagerChildId(R.id.layer2_1);
        }

        cardRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        cardRecyclerView.setLayoutManager(llm);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        cardRecyclerView.setItemAnimator(animator);
        // The card adapter receives the current list object; later loads must pass their new list
        // through setItems.
        cardAdapter = new LiveFolioAdapter(activity, portfolioList);
        cardRecyclerView.setAdapter(cardAdapter);
        applyViewType(viewType);

        // Card-mode scroll tracking, sharing the scrolling flag and the range fields with the grid
        // lists.
        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (viewType == ViewType.CARDVIEW) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        actionMenu.showMenuButton(true);
                        if (scrolling) {
                            scrolling = false;
                        }
                        if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                            LiveEquityPortfolioFragment.this.restartFeed();
                        }
                    } else {
                        actionMenu.hideMenuButton(true);
                        scrolling = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (viewType == ViewType.CARDVIEW) {
                    LinearLayoutManager llm = (LinearLayoutManager) cardRecyclerView.getLayoutManager();
                    int firstVisibleItem = llm.findFirstVisibleItemPosition();
                    // With no cards, both positions are -1, which gives a count of 1 and a
                    // visibleStart of -1; updateVisibleRange clamps that to 0.
                    int visibleItemCount = llm.findLastVisibleItemPosition() - firstVisibleItem + 1;
                    // At the first card the scroll counts as finished: the flag is cleared and the
                    // idle path runs.
                    if (scrolling && firstVisibleItem == 0) {
                        scrolling = false;
                        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    }
                    visibleStart = firstVisibleItem;
                    if (visibleItemCount != 0) {
                        visibleEnd = (visibleStart + (visibleItemCount - 1));
                    }
                    updateVisibleRange();
                }
            }
        });

        // The card adapter reports a tapped card's position through onTotalChanged, which opens
        // the same action list as a grid row.
        cardAdapter.setItemListener(new QuantityListener() {
            @Override
            public void onTotalChanged(int total) {
                onScripSelected(total);
            }

            @Override
            public void onBalanceChanged(int balance) {
            }
        });
        ImageView disclaimerIcon = (ImageView) rootView.findViewById(R.id.ivDisclaimer);
        initInvestTigerViews();
        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The document opens only with a network; otherwise the no-network alert shows.
                if(NetworkUtils.isNetworkConnected(activity)) {
                    AppHelper2.getInstance().openPmsDocument(getChildFragmentManager());
                } else {
                    TradeDialogs.showNoNetworkAlert(activity);
                }
            }
        });

    }

    /**
     * Hides the whole report block and sets isDisplayMessage to "N" on every stored promo element
     * that has both keys, so later showBannerMessage calls keep the banner hidden. The summary
     * height is measured again after 500 ms because the block no longer takes space.
     */
    private void onBannerDismiss(View v)
    {
        investTigerLayout.setVisibility(View.GONE);
        String marketStatusData = SharedPrefsGeneric.getInstance(getActivity()).getInvestPromo();
        if(!marketStatusData.isEmpty()) {
            try {
                JSONArray sharedPrefsArray = new JSONArray(marketStatusData);
                for (int i = 0; i < sharedPrefsArray.length(); i++) {
                    JSONObject sharedPrefsObject = sharedPrefsArray.getJSONObject(i);
                    if(sharedPrefsObject.has("bannerMessage") && sharedPrefsObject.has("isDisplayMessage")) {
                        sharedPrefsObject.put("isDisplayMessage", "N");
                    }
                }
                SharedPrefsGeneric.getInstance(getActivity()).setInvestPromo(sharedPrefsArray.toString());
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                summaryHeight = summaryContainer.getHeight();
            }
        }, 500);
    }

    /**
     * The details link and the know-more link both switch the footer to tab 4.
     */
    private void onInvestTigerDetails(View v)
    {
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);

    }

    private void onInvestTigerKnowMore(View v)
    {
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);

    }

    /**
     * Opens the action list for the row at position. "Transactions" is always offered, and "edit
     * transactions" only when the row's canEdit is set. The selection handler also matches labels
     * this method does not add, such as chart and watchlist. If the scrip code no longer resolves
     * to a cash scrip, a renamed-scrip alert shows instead. Only Resources.NotFoundException is
     * caught here, so an out-of-range position reaches the caller.
     */
    private void onScripSelected(final int position) {
        try{
        if(portfolioList != null && portfolioList.size()>0){
            final String scrip = portfolioList.get(position).scripCode;
            boolean canEdit=portfolioList.get(position).canEdit;
            final IScrip iScrip = ScripRepository.getInstance().resolveCashScrip(activity, scrip);
            final ArrayList<StreamSettings> options = new ArrayList<>();
            StreamSettings streamSettings;

            streamSettings = new StreamSettings();
            streamSettings.setLabel(getResources().getString(R.string.dialog_list_transactions));
            streamSettings.setStartIndex(R.drawable.ic_info_black_48px);
            options.add(streamSettings);

            if(canEdit) {
                streamSettings = new StreamSettings();
                streamSettings.setLabel(getResources().getString(R.string.dialog_edit_transactions));
                streamSettings.setStartIndex(R.drawable.ic_edit_grey600_24dp);
                options.add(streamSettings);
            }

            if(iScrip != null){
                final TradeDialogs tradeDialogs = new TradeDialogs(activity);
                tradeDialogs.setShowNseButtons(true);
                AppHelper2.isScripNotAvail=true;
                tradeDialogs.showTradeActionList(options, scrip, iScrip, (byte) -1, (byte) -2, true, true);
                tradeDialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                    @Override
                    public void onItemSelected(ArrayList<StreamSettings> options, int selectedIndex) {
                        try{
                        if(getActivity() != null && isAdded() && options.size() > 0){
                            OrderTicket ticket = new OrderTicket();
                            // Negative indexes come from the dialog's own buttons. -1 and -2 send
                            // order events 1 and 2 with the scrip resolved on exchange BC; -3 and
                            // -4 send the same events with the cash scrip itself.
                            switch (selectedIndex) {
                                case -1:
                                    ticket.scrip = ScripRepository.getInstance().resolveScrip(
                                            getActivity(), Exchanges.BC.getValue(), iScrip.getScripCode());
                                    OrderTicket.callback.onOrderEvent((short) 1, ticket);
                                    break;

                                case -2:
                                    ticket.scrip = ScripRepository.getInstance().resolveScrip(
                                            getActivity(), Exchanges.BC.getValue(), iScrip.getScripCode());
                                    OrderTicket.callback.onOrderEvent((short) 2, ticket);
                                    break;

                                case -3:
                                    ticket.scrip = iScrip;
                                    OrderTicket.callback.onOrderEvent((short) 1, ticket);
                                    break;

                                case -4:
                                    ticket.scrip = iScrip;
                                    OrderTicket.callback.onOrderEvent((short) 2, ticket);
                                    break;
                            }

                            // Non-negative indexes point into options and are matched by label
                            // text against string resources, so the branch taken depends on those
                            // strings.
                            if(selectedIndex >= 0){
                                if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_detail_quote))){
                                    DetailQuoteFragment detailQuoteFragment = new DetailQuoteFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ISCRIP_OBJECT", iScrip);
                                    detailQuoteFragment.setArguments(bundle);
                                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.add(R.id.frame_container, detailQuoteFragment, DetailQuoteFragment.class.getName());
                                    ft.addToBackStack(DetailQuoteFragment.class.getName());
                                    ft.commitAllowingStateLoss();
                                } else if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_transactions))){
                                    LiveTransactionsFragment tradeTabsFragment = new LiveTransactionsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SCRIP_SYMBOL", scrip);
                                    bundle.putString("SCRIP_NAME", portfolioList.get(position).stockName);
                                    bundle.putInt("SCRIP_QTY", portfolioList.get(position).quantity);
                                    // SCRIP_CMP carries the row's current price formatted to two
                                    // decimals.
                                    bundle.putString("SCRIP_CMP", ViewUtils2.formatFloat(Float.parseFloat(portfolioList.get(position).currentPrice.toString()), 2));
                                    showChildFragment(tradeTabsFragment,LiveTransactionsFragment.class.getName(),bundle);

                                } else if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_edit_transactions))){
                                    OfflineTransactionsFragment tradeTabsFragment = new OfflineTransactionsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SCRIP_SYMBOL", scrip);
                                    bundle.putString("SCRIP_NAME", portfolioList.get(position).stockName);
                                    bundle.putInt("SCRIP_QTY", portfolioList.get(position).quantity);
                                    bundle.putString("SCRIP_CMP", ViewUtils2.formatFloat(Float.parseFloat(portfolioList.get(position).currentPrice.toString()), 2));
                                    showChildFragment(tradeTabsFragment,OfflineTransactionsFragment.class.getName(),bundle);

                                } else if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))){
                                    WatchlistAdder watchlistAdder = new WatchlistAdder(activity);
                                    // A watchlist addition is reported as order event 3, carrying
                                    // the callback's index and title in quantity and limitPrice.
                                    watchlistAdder.showWatchlistPicker(iScrip.getQuantity(), iScrip.getExchange().getValue());
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int index, String title, String data, int requestCode) {
                                            OrderTicket ticket = new OrderTicket();
                                            ticket.quantity = index;
                                            ticket.limitPrice = title;
                                            OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                        }
                                    });

                                } else if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))){
                                    WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                                    watchlistAdder.addScripToNewWatchlist(iScrip.getQuantity(), iScrip.getExchange().getValue());
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int index, String title, String data, int requestCode) {
                                            OrderTicket ticket = new OrderTicket();
                                            ticket.quantity = index;
                                            ticket.limitPrice = title;
                                            OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                        }
                                    });
                                } else if(options.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))){
                                    AppHelper2.getInstance().openChartFullScreen(activity,String.valueOf(Exchanges.fromInteger(iScrip.getExchange().getValue())),String.valueOf(iScrip.getQuantity()),scrip);
                                }
                            }
                        }
                    }catch (Exception e){
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }else{
                TradeDialogs.showSingleButtonAlert(activity, getString(R.string.title_alert), getString(R.string.renamed_scrip));
            }
        }
        } catch(Resources.NotFoundException e){
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Adds the fragment over folioFrame and puts it on the back stack under childFragmentName.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, in which case the transaction may not be restored.
     */
    private void showChildFragment(Fragment fragment,String childFragmentName,Bundle args) {
        if (activity != null && isAdded()) {
            if (args != null) {
                fragment.setArguments(args);
            }
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.folioFrame, fragment);
            fragmentTransaction.addToBackStack(childFragmentName);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Used by the pin guide so the pin button is on screen before its tooltip is placed.
     */
    private void openFabMenu() {
        if (!actionMenu.isOpened()) {
            actionMenu.open(true);
        }
    }

    /**
     * Adds the sort screen over frame_container with slide animations and a back-stack entry named
     * after its class, after asking PortfolioFragment to show its overlay; onDismiss hides the
     * overlay. A plain commit throws once the state is saved, and the error is only logged here.
     */
    private void pushFragment(Fragment fragment) {
        try {
            if(PortfolioFragment.getInstance()!=null) {
                PortfolioFragment.getInstance().setSortFrameOverlay(true);
            }
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
            fragmentTransaction.add(R.id.frame_container, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unpins when this portfolio is the current default (setting "105", stored model enabled with
     * sort order 1) by setting serverPort to 0; otherwise pinDefaultScreen sets it to 105. In both
     * cases the settings map read at the start is saved again with serverPort as DefaultView. The
     * value is then broadcast, so defaultViewReceiver and other listeners refresh their pin state.
     */
    private void togglePin() {
        closeFabMenu();
        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        if (settings.get("DefaultView") != null && settings.get("DefaultView").equals(String.valueOf(105))) {
            PortfolioDefaultViewModel viewModel = SharedPrefs.getInstance(getContext()).getPortfolioDefaultView();
            if (viewModel != null && viewModel.isEnabled() && viewModel.getSortOrder() == 1) {
                UserSession.serverPort = 0;
                // Reads the settings again, sets DefaultView to "0" and saves them before the
                // toast and the label change.
                HashMap<String, String> map = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
                map.put("DefaultView", String.valueOf(UserSession.serverPort));
                SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(activity, map);
                Toast.makeText(activity, "Portfolio has been unpinned as Default Screen", Toast.LENGTH_SHORT).show();
                updatePinButton(true);
            } else {
                pinDefaultScreen();
            }
        } else {
            pinDefaultScreen();
        }
        // Entries in the map read at the start are written back as they were then, with
        // DefaultView set to the final serverPort.
        settings.put("DefaultView", String.valueOf(UserSession.serverPort));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(getActivity(), settings);
        broadcastDefaultView(UserSession.serverPort);
    }

    /**
     * Rebuilds the feed subscription from rows visibleStart to visibleEnd. A negative start is
     * clamped to 0, an end below the start is raised to the start, and indexes past the end of the
     * list are skipped. Does nothing when the list is empty, which leaves the previous
     * subscription in place.
     */
    private void updateVisibleRange() {
        if (portfolioList != null && portfolioList.size() > 0) {
            feedScrips.clear();
            if (feedScripList == null) {
                feedScripList = new ArrayList<>();
            } else {
                feedScripList.clear();
            }
            if (visibleStart < 0) {
                visibleStart = 0;
            }
            if (visibleEnd < visibleStart) {
                visibleEnd = visibleStart;
            }
            // Inclusive loop: a range of 3 to 9 on a 6-row list looks only at rows 3, 4 and 5.
            for (int i = visibleStart; i <= visibleEnd; i++) {
                if (i < portfolioList.size()) {
                    IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, portfolioList.get(i).scripCode);
                    // A scrip that does not resolve, or whose getQuantity is 0, gets no copy, and
                    // both lists skip it together, keeping them aligned.
                    if (scrip != null && scrip.getQuantity() != 0) {
                        // The snapshot copies values instead of sharing the row, so onRecordsReceived can
                        // write tick values into it before copying them onto the displayed rows.
                        LiveFolioScripDetailModel liveFolioScripDetailModel = new LiveFolioScripDetailModel();
                        liveFolioScripDetailModel.currentPrice = portfolioList.get(i).currentPrice;
                        liveFolioScripDetailModel.priceChange = portfolioList.get(i).priceChange;
                        liveFolioScripDetailModel.percentageChange = portfolioList.get(i).percentageChange;
                        liveFolioScripDetailModel.scripCode = portfolioList.get(i).scripCode;
                        feedScrips.add(liveFolioScripDetailModel);
                        feedScripList.add(scrip);

                    }
                }
            }
        }
    }
    /**
     * Reads the saved card or list choice under "PORTFOLIO_LIST_CARD_VIEWTYPE"; on failure
     * viewType keeps its card-view default.
     */
    private void loadViewTypePref() {
        try {
            viewType = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity())
                    .getViewTypeWithDefault("PORTFOLIO_LIST_CARD_VIEWTYPE");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "readDataFromSharedPrefs",
                    "Error", e, "LiveEquityFolioFragment");
        }
    }

    /**
     * Restores the saved column and direction that the first load's applySortHeader uses.
     * onCreateView calls it after initViews and before any load result can arrive.
     */
    private void loadSortPrefs() {
        sortOrder = SharedPrefs.getInstance(getContext()).getEqSortFlag();
        sortHeaderId = SharedPrefs.getInstance(getContext()).getEqHeaderId();
        if(sortHeaderId==100 && sortOrder==0) {
            viewState=0;
        }else{
            viewState=1;
        }
        updateSortIcon();
    }


    /**
     * Rebuilds a row's visible columns in headerModels order. Positions map to columns as in
     * addHeaderViews, except that position 1 adds column2 and position 2 adds column1. With fewer
     * than 3 selected columns every column stretches to full width. Otherwise each column is 105
     * dp, and position 2's column is 115 dp, matching its header, so cells line up under their
     * headers.
     */
    private void addDataColumns(ScripDataAdapter.ScripDataViewHolder holder) {
        // Views are removed first, so running this again on a row never duplicates columns.
        holder.mainLayout.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if(headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        holder.mainLayout.addView(holder.column2);
                        break;

                    case 2:
                        holder.mainLayout.addView(holder.column1);
                        break;

                    case 3:
                        holder.mainLayout.addView(holder.column3);
                        break;

                    case 4:
                        holder.mainLayout.addView(holder.column4);
                        break;

                    case 5:
                        holder.mainLayout.addView(holder.column5);
                        break;

                    case 6:
                        holder.mainLayout.addView(holder.column6);
                        break;

                    case 7:
                        holder.mainLayout.addView(holder.column7);
                        break;
                }
            }
        }
        if (headerCount < 3) {
            holder.column2.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column1.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column3.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column4.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column5.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column6.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.column7.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            holder.column2.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            holder.column1.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 115);
            holder.column3.getLayoutParams().width  = ViewUtils2.dpToPx(activity.getResources(), 105);
            holder.column4.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            holder.column5.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            holder.column6.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            holder.column7.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
        }
        holder.mainLayout.invalidate();
    }

    /**
     * Applies the same position order and widths as addDataColumns to the header row; the two
     * methods must stay in step, or the headers drift away from their columns.
     */
    private void addHeaderViews() {
        headerContainer.removeAllViews();
        for(int i=0;i<headerModels.size();i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        headerContainer.addView(ltpHeader);
                        break;

                    case 2:
                        headerContainer.addView(avgBuyPriceHeader);
                        break;

                    case 3:
                        headerContainer.addView(holdingCostHeader);
                        break;

                    case 4:
                        headerContainer.addView(mktPriceHeader);
                        break;

                    case 5:
                        headerContainer.addView(unrealizedHeader);
                        break;

                    case 6:
                        headerContainer.addView(realizedHeader);
                        break;

                    case 7:
                        headerContainer.addView(investTigerQtyHeader);
                        break;
                }
            }
        }
        if (headerCount < 3) {
            ltpHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            avgBuyPriceHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            holdingCostHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            mktPriceHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            unrealizedHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            realizedHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            investTigerQtyHeader.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            ltpHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            avgBuyPriceHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 115);
            holdingCostHeader.getLayoutParams().width  = ViewUtils2.dpToPx(activity.getResources(), 105);
            mktPriceHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            unrealizedHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            realizedHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
            investTigerQtyHeader.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 105);
        }
        headerContainer.invalidate();
    }

    /**
     * Persists the column and direction that loadSortPrefs reads back.
     */
    private void saveSortPrefs() {
        SharedPrefs.getInstance(getContext()).saveEqPortfolioSort(sortHeaderId, sortOrder);
    }

    /**
     * Sends the new default-view value as a short extra named "DefaultView" on the local
     * DEFAULT_VIEW_RECEIVER action.
     */
    private void broadcastDefaultView(short defaultView) {
        Intent defaultViewIntent = new Intent();
        defaultViewIntent.setAction("DEFAULT_VIEW_RECEIVER");
        defaultViewIntent.putExtra("DefaultView", defaultView);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(defaultViewIntent);
    }

    /**
     * Stores an enabled default-view model with sort order 1 and sets DefaultView to 105, which is
     * exactly the state that refreshPinState and togglePin test for.
     */
    private void pinDefaultScreen() {
        PortfolioDefaultViewModel defaultView = new PortfolioDefaultViewModel(true, "", "", (byte) 1);
        SharedPrefs.getInstance(getContext()).savePortfolioDefaultView(defaultView);
        UserSession.serverPort = 105;
        HashMap<String, String> map = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        map.put("DefaultView", String.valueOf(UserSession.serverPort));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(activity, map);
        Toast.makeText(activity, "Portfolio has been pinned as Default Screen", Toast.LENGTH_SHORT).show();
        updatePinButton(false);
    }

    /**
     * true shows the pin action, and false shows the unpin action.
     */
    private void updatePinButton(boolean pin) {
        if (pin) {
            pinFab.setLabelText("Pin as Default Screen");
            pinFab.setImageResource(R.drawable.ic_pin_filled);
        } else {
            pinFab.setLabelText("Unpin this Default Screen");
            pinFab.setImageResource(R.drawable.ic_pin_off_filled);
        }
    }

    /**
     * Places the guide's tooltip centred horizontally, 10 dp below the top of the DPSR link in
     * window coordinates. For example, a link at y = 400 px where 10 dp is 20 px gives a top
     * margin of 420 px. The up arrow sits above the title.
     */
    private void showDpsrTooltip(View fragmentView) {
        if (getActivity() != null && isAdded()) {
            RelativeLayout rlTooltip = (RelativeLayout) fragmentView.findViewById(R.id.rl_tooltip);
            RelativeLayout.LayoutParams tooltipParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int[] leftBottom = new int[2];
            dpsrLayout.getLocationInWindow(leftBottom);
            tooltipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tooltipParams.topMargin = leftBottom[1] + ViewUtils2.dpToPx(getResources(), 10);
            tooltipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
            rlTooltip.setLayoutParams(tooltipParams);
            TextView tvArrowUp = (TextView) fragmentView.findViewById(R.id.tv_arrowUp);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                    ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
            arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvArrowUp.setLayoutParams(arrowParams);
            TextView tvTitle = (TextView) fragmentView.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleParams.addRule(RelativeLayout.BELOW, tvArrowUp.getId());
            tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvTitle.setText(getString(R.string.appguide_eq_dpsr));
            tvTitle.setLayoutParams(titleParams);
        }
    }

    /**
     * Right-aligns the tooltip two button heights above the pin button's window position. It hides
     * the up arrow and shows the down arrow under the title, so the arrow points at the button. A
     * button at y = 1600 px that is 56 px high gives a top margin of 1488 px.
     */
    private void showPinTooltip(View fragmentView) {
        if (activity != null && isAdded()) {
            RelativeLayout rlTooltip = (RelativeLayout) fragmentView.findViewById(R.id.rl_tooltip);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int[] rightBottom = new int[2];
            pinFab.getLocationInWindow(rightBottom);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = rightBottom[1] - ((pinFab.getHeight()) * 2);
            params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
            params.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
            rlTooltip.setLayoutParams(params);
            TextView tvArrowUp = (TextView) fragmentView.findViewById(R.id.tv_arrowUp);
            tvArrowUp.setVisibility(View.GONE);
            TextView tvTitle = (TextView) fragmentView.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvTitle.setText(getString(R.string.appguide_eq_pin));
            tvTitle.setLayoutParams(titleParams);
            TextView tvArrowDown = (TextView) fragmentView.findViewById(R.id.tv_arrowDown);
            tvArrowDown.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                    ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
            tvArrowDown.setLayoutParams(arrowParams);
        }
    }

    /**
     * Collections.sort is stable, so rows the comparator reports as equal keep their order,
     * including rows whose comparison threw.
     */
    private void sortScrips(int headerType, int sortOrder) {
        Collections.sort(portfolioList, new ScripComparator(headerType, sortOrder));
        refreshAdapters();
    }

    /**
     * Drops the pending poll and clears feedRunning so the run below is not treated as busy, then
     * runs feedRunnable directly on the calling thread.
     */
    private void restartFeed() {
        stopFeed();
        feedRunning = false;
        if (feedRunnable != null) {
            feedRunnable.run();
        }
    }

    /**
     * Loads open positions when holdingsSelection is 1 and all positions otherwise, and always
     * loads the holding report. A call within 5000 ms of the last load only stops a running swipe
     * spinner. For example, with loads asked for at 0, 3000 and 6000 ms, the second only stops the
     * spinner and the third loads.
     */
    private void refreshData() {
        // prevents refreshing multiple times in short succession
        if (System.currentTimeMillis() - lastRefreshTime >= MIN_REFRESH_INTERVAL) {
            if(holdingsSelection == 1) {
                loadOpenPositions();
            } else {
                loadAllPositions();
            }
            loadInvestTigerHolding();
            lastRefreshTime = System.currentTimeMillis();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Only pending posts are removed. A feed request that has already been sent still delivers to
     * onRecordsReceived.
     */
    private void stopFeed() {
        try {
            // handler is null until initViews runs, and then there is nothing to remove.
            if (handler != null) {
                handler.removeCallbacks(feedRunnable);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException(
                    "stopFeedTask",
                    "Error", e, "VirtualEquityListFolioFragment");
        }
    }

    /**
     * SortFragment calls this with its chosen column, direction and view state. After sorting and
     * saving, the visible list scrolls to the top. The two grid lists are moved in posted
     * runnables, which run after the current call returns.
     */
    @Override
    public void onSortChanged(int headerNumber, int headerOrder, byte viewType) {

        sortHeaderId = headerNumber;
        sortOrder = headerOrder;
        viewState = viewType;
        applySortHeader(headerNumber);
        updateSortIcon();
        saveSortPrefs();
        if (portfolioList != null && portfolioList.size() > 0) {
            if (cardRecyclerView.getVisibility() == View.VISIBLE) {
                cardRecyclerView.scrollToPosition(0);
            } else {
                if (scripNameList != null) {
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


    /**
     * Compares two rows by column code: 921 current price, 922 quantity, 923 holding cost, 924
     * current value, 925 unrealized gain, 926 realized gain, and 927 the quantity left after the
     * report quantity; any other code compares scrip code. A nonzero order reverses the
     * comparison. A null field throws inside compare, and the exception is logged and the pair
     * reported as equal.
     */
    public class ScripComparator implements Comparator<LiveFolioScripDetailModel> {
        int headerId;
        boolean sortOrder;

        ScripComparator(int headerId, int sortOrder) {
            this.headerId = headerId;
            if(sortOrder==0) {
                this.sortOrder=false;
            }else{
                this.sortOrder=true;
            }
        }

        @Override
        public int compare(LiveFolioScripDetailModel lhs, LiveFolioScripDetailModel rhs) {
            try {
                switch (headerId) {
                    case 921:
                        if (sortOrder) {
                            return rhs.currentPrice.compareTo(lhs.currentPrice);
                        }
                        return lhs.currentPrice.compareTo(rhs.currentPrice);
                    case 922:
                        if (sortOrder) {
                            return rhs.quantity.compareTo(lhs.quantity);
                        }
                        return lhs.quantity.compareTo(rhs.quantity);
                    case 923:
                        if (sortOrder) {
                            return rhs.holdingCost.compareTo(lhs.holdingCost);
                        }
                        return lhs.holdingCost.compareTo(rhs.holdingCost);

                    case 924:
                        if (sortOrder) {
                            return rhs.getCurrentValue().compareTo(lhs.getCurrentValue());
                        }
                        return lhs.getCurrentValue().compareTo(rhs.getCurrentValue());
                    case 925:
                        if (sortOrder) {
                            return rhs.getUnrealizedGainLoss().compareTo(lhs.getUnrealizedGainLoss());
                        }
                        return lhs.getUnrealizedGainLoss().compareTo(rhs.getUnrealizedGainLoss());
                    case 926:
                        if (sortOrder) {
                            return rhs.realizedGainLoss.compareTo(lhs.realizedGainLoss);
                        }
                        return lhs.realizedGainLoss.compareTo(rhs.realizedGainLoss);

                    case 927:
                        // The same value the grid shows in its skQty cell: createdAt (the loaded
                        // quantity) minus updatedAt, floored at 0. For example, 100 and 30 give
                        // 70, and 20 and 30 give 0.
                        long rhsNoOfTransactions = rhs.createdAt - rhs.updatedAt;
                        if (rhsNoOfTransactions < 0) {
                            rhsNoOfTransactions = 0;
                        }
                        long lhsNoOfTransactions = lhs.createdAt - lhs.updatedAt;
                        if (lhsNoOfTransactions < 0) {
                            lhsNoOfTransactions = 0;
                        }
                        if (sortOrder) {
                            return Long.compare(rhsNoOfTransactions, lhsNoOfTransactions);
                        }
                        return Long.compare(lhsNoOfTransactions, rhsNoOfTransactions);

                    default:
                        if (sortOrder) {
                            return rhs.scripCode.compareTo(lhs.scripCode);
                        }
                        return lhs.scripCode.compareTo(rhs.scripCode);
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return 0;
        }
    }

    /**
     * Joins the scrips with commas, writing each as its exchange value followed directly by its
     * getQuantity value. Exchange 1 with 2885 and exchange 1 with 500 give "12885,1500". The
     * result is also stored in scripKeyList.
     */
    String buildScripKeyList(ArrayList<IScrip> scripList) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < scripList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(scripList.get(i).getExchange().getValue());
            sb.append(scripList.get(i).getQuantity());
        }
        scripKeyList = sb.toString();
        return scripKeyList;
    }

    /**
     * SortFragment's close callback, which hides the overlay that pushFragment showed.
     */
    @Override
    public void onDismiss() {
        if(PortfolioFragment.getInstance()!=null) {
            PortfolioFragment.getInstance().setSortFrameOverlay(false);
        }
    }

    /**
     * Highlights the DPSR link with a rounded rectangle under the guide key "equityDPSRreport" and
     * positions the tooltip once the guide view is ready.
     */
    public void showDpsrGuide() {
        AppGuideManager.getInstance().showGuide(getActivity(), "equityDPSRreport", dpsrLayout,
                HighlightShape.ROUNDED_RECTANGLE, true, false, null,
                R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View view) {
                showDpsrTooltip(view);
            }
        });
    }

    /**
     * Opens the action menu before placing the tooltip, so the highlighted pin button appears
     * where it sits in the open menu.
     */
    public void showPinGuide() {
        AppGuideManager.getInstance().showGuide(getActivity(), "pinDefaultScreen", pinFab,
                HighlightShape.CIRCLE, false, true, null,
                R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View view) {
                openFabMenu();
                showPinTooltip(view);
            }
        });
    }

    /**
     * Fixed left column of the grid, reading portfolioList directly. Row backgrounds alternate by
     * position parity, per theme. The company line shows the resolved scrip's display name in
     * upper case with Locale.US, or the row's stockName when the scrip does not resolve or has no
     * display name.
     */
    private class ScripNameAdapter extends BaseAdapter {
        /**
         * The context and inflater are captured at construction, so the adapter must be created
         * after onAttach has set activity.
         */
        private Context context = activity;
        private LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ScripNameAdapter() {
        }

        @Override
        public int getCount() {
            return portfolioList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return portfolioList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ScripNameViewHolder {
            AutoScrollableTextView scripName;
            TextView companyName;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScripNameViewHolder holder;

            // Standard view-holder reuse: a row is inflated and bound once, then recycled through
            // its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_portfolio_scrip_name, parent, false);
                holder = new ScripNameViewHolder();
                holder.scripName = (AutoScrollableTextView) convertView.findViewById(R.id.tv_scrip_name);
                holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(holder);
            } else {
                holder = (ScripNameViewHolder) convertView.getTag();
            }

            if (portfolioList.size() > 0) {
                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                    } else {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                    } else {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                    }
                }
                holder.scripName.setText(portfolioList.get(position).scripCode);
                // Each bind resolves the scrip again through ScripRepository.
                IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, portfolioList.get(position).scripCode);
                if (scrip != null && !TextUtils.isEmpty(scrip.getDisplayName(activity))) {
                    holder.companyName.setText(scrip.getDisplayName(activity).toUpperCase(Locale.US));
                } else {
                    holder.companyName.setText(portfolioList.get(position).stockName.toUpperCase(Locale.US));
                }
            }
            return convertView;
        }
    }

    /**
     * Scrolling right-hand grid, with one row per portfolioList entry. Recycled rows keep their
     * holder and column layout, and only a newly inflated row runs addDataColumns, and only when
     * customHeaders is set. Only NumberFormatException is caught while binding; other exceptions
     * reach the ListView.
     */
    public class ScripDataAdapter extends BaseAdapter {

        Context context = activity;
        private LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Compares the first value with the second: red when the first is larger, theme green when
         * it is smaller, and neutral per theme when they are equal. Callers pass 0.0 first, so
         * negative values turn red and positive values green; for example, (0.0, -12.5) is red.
         * NaN matches no branch and keeps the previous colour.
         */
        void colorByComparison(TextView txtView, double oldValue, double newValue) {

            if (oldValue > newValue) {
                txtView.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (oldValue < newValue) {
                txtView.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
            } else if (newValue == oldValue) {
                if (ThemeManager.currentTheme == 0) {
                    txtView.setTextColor(ContextCompat.getColor(activity, R.color.darkGray));
                } else {
                    txtView.setTextColor(ContextCompat.getColor(activity, R.color.whiteTextColor));
                }
            }

        }

        @Override
        public int getCount() {
            return portfolioList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return portfolioList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ScripDataViewHolder {
            TextView qty, avgBuyPrice, ltp, holdingCost, marketValue, realizedGain, unrealizedGain, percentUnrealizedGain, priceChange, todayProfit, canEdit,skQty,investTigerQty;
            LinearLayout mainLayout, column2, column3, column4, column5, column6,column7;
            RelativeLayout column1;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScripDataViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.portfolio_scrip_content, parent, false);
                holder = new ScripDataViewHolder();
                holder.qty=(TextView) convertView.findViewById(R.id.textQty);
                holder.avgBuyPrice=(TextView) convertView.findViewById(R.id.textAvgBuyPriceQty);
                holder.ltp=(TextView) convertView.findViewById(R.id.textLtp);
                holder.holdingCost=(TextView) convertView.findViewById(R.id.textHoldingCost);
                holder.marketValue=(TextView) convertView.findViewById(R.id.textMktValue);
                holder.realizedGain=(TextView) convertView.findViewById(R.id.textRealizedGain);
                holder.unrealizedGain=(TextView) convertView.findViewById(R.id.textUnrealizedGain);
                holder.percentUnrealizedGain=(TextView) convertView.findViewById(R.id.textPercentUnrealizedGain);
                holder.priceChange=(TextView) convertView.findViewById(R.id.textPriceChange);
                holder.todayProfit=(TextView) convertView.findViewById(R.id.textTodayProfit);
                holder.canEdit=(TextView) convertView.findViewById(R.id.text_can_edit);
                holder.mainLayout=(LinearLayout)convertView.findViewById(R.id.mainScripContentLayout);
                holder.column1= (RelativeLayout)convertView.findViewById(R.id.column1);
                holder.column2=(LinearLayout)convertView.findViewById(R.id.column2);
                holder.column3=(LinearLayout)convertView.findViewById(R.id.column3);
                holder.column4=(LinearLayout)convertView.findViewById(R.id.column4);
                holder.column5=(LinearLayout)convertView.findViewById(R.id.column5);
                holder.column6=(LinearLayout)convertView.findViewById(R.id.column6);
                holder.skQty=(TextView)convertView.findViewById(R.id.textSkQty);
                holder.investTigerQty=(TextView)convertView.findViewById(R.id.textInvstTigerQty);
                holder.column7=(LinearLayout)convertView.findViewById(R.id.column7);
                convertView.setTag(holder);
                // Column order is applied once per inflated row; after an edit, onHeadersChanged
                // installs a new adapter so rows are inflated again.
                if(customHeaders) {
                    addDataColumns(holder);
                }
            } else {
                holder = (ScripDataViewHolder) convertView.getTag();
            }

            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                }
            }
            try {
                LiveFolioScripDetailModel portfolio = portfolioList.get(position);

                if (portfolio.quantity != null) {
                    holder.qty.setText(AppHelper2.getInstance().formatAmount(portfolio.quantity.intValue(), false, 2));
                }
                holder.avgBuyPrice.setText(ViewUtils2.formatFloat(portfolio.avgBuyPrice, 2));

                if (portfolio.currentPrice != null) {
                    String ltpStr = ViewUtils2.formatFloat(Float.parseFloat(portfolio.currentPrice.toString()), 2);
                    holder.ltp.setText(ltpStr);
                    // The price is coloured against weight, the price from before the last tick.
                    AppHelper2.getInstance().setPriceChangeColor(activity, ltpStr, portfolio.weight, portfolio.currentPrice, Exchanges.NC.getValue(), holder.ltp, false);
                } else {
                    holder.ltp.setText("");
                }

                if (portfolio.holdingCost != null) {
                    holder.holdingCost.setText(AppHelper2.getInstance().formatAmount(portfolio.holdingCost.floatValue(), true, 2));
                } else {
                    holder.holdingCost.setText("");
                }

                if (portfolio.getCurrentValue() != null) {
                    holder.marketValue.setText(AppHelper2.getInstance().formatAmount(portfolio.getCurrentValue().floatValue(), true, 2));
                } else {
                    holder.marketValue.setText("");
                }

                if (portfolio.realizedGainLoss != null) {
                    holder.realizedGain.setText(AppHelper2.getInstance().formatAmount(portfolio.realizedGainLoss.floatValue(), true, 2));
                } else {
                    holder.realizedGain.setText("");
                }

                if (portfolio.getUnrealizedGainLoss() != null) {
                    holder.unrealizedGain.setText(AppHelper2.getInstance().formatAmount(portfolio.getUnrealizedGainLoss().floatValue(), true, 2));
                    colorByComparison(holder.unrealizedGain,0.0,portfolio.getUnrealizedGainLoss().floatValue());
                } else {
                    holder.unrealizedGain.setText("");
                }

                holder.percentUnrealizedGain.setText(ViewUtils2.formatFloat(portfolio.getPercentGainLoss(), 2) + "%");
                colorByComparison(holder.percentUnrealizedGain,0.0,portfolio.getPercentGainLoss());

                // Day change shown as amount and percent, coloured by the sign of the amount.
                holder.priceChange.setText(ViewUtils2.formatFloat(portfolio.priceChange, 2) + " (" + ViewUtils2.formatFloat(portfolio.percentageChange, 2) + "%)");
                colorByComparison(holder.priceChange,0.0,portfolio.priceChange);

                // Only a value equal to zero, which includes -0.0, goes through ViewUtils2.abs;
                // every other value passes through unchanged.
                float todaysProfit = (portfolio.calculateTodaysProfit() == 0.0f) ? ViewUtils2.abs(portfolio.calculateTodaysProfit()).floatValue() : portfolio.calculateTodaysProfit();
                holder.todayProfit.setText(AppHelper2.getInstance().formatAmount(todaysProfit, true, 2));
                colorByComparison(holder.todayProfit,0.0,portfolio.calculateTodaysProfit());
                // INVISIBLE keeps the edit marker's space, so columns stay at the same width
                // whether or not the row can be edited.
                if(portfolio.canEdit) {
                    holder.canEdit.setVisibility(View.VISIBLE);
                }else{
                    holder.canEdit.setVisibility(View.INVISIBLE);
                }

                // Remainder column: loaded quantity minus report quantity, never below 0. The
                // investTigerQty cell shows the report quantity itself.
                long investTigerQty = portfolio.createdAt - portfolio.updatedAt;
                if(investTigerQty < 0) {
                    investTigerQty =0;
                }
                holder.skQty.setText(String.valueOf(investTigerQty));
                holder.investTigerQty.setText(String.valueOf(portfolio.updatedAt));
            } catch (NumberFormatException ex) {
                ExceptionLogger.logException(ex);
            }
            return convertView;
        }
    }


    /**
     * Stores the host as an AppCompatActivity, so a host of any other type fails this cast. Every
     * view helper and callback in the class uses this field.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Handles the view-type toggle, header taps and the sort button. Header taps and the sort
     * button act only when there are at least two rows. Each header tap flips the single shared
     * sortOrder, also when moving to a different column, then sorts by that column, saves the
     * choice and rebuilds the feed range.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.layoutViewType) {
            if(viewType == ViewType.CARDVIEW) {
                viewType = ViewType.LISTVIEW;

            }
            else  {
                viewType = ViewType.CARDVIEW;
            }
            // Saved before the views switch, so the next visit opens in the same mode.
            com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getActivity())
                    .saveCardViewType(viewType, "PORTFOLIO_LIST_CARD_VIEWTYPE");
            // After a switch the feed covers the first seven rows in list mode or the first two
            // cards in card mode; for example, 10 rows give 0 to 6 and 0 to 1.
            if (portfolioList.size() > 0) {
                visibleStart = 0;
                if(viewType == ViewType.LISTVIEW) {
                    if(portfolioList.size() > 7) {
                        visibleEnd = 6;
                    } else {
                        visibleEnd = portfolioList.size() - 1;
                    }
                } else {
                    if(portfolioList.size() > 2) {
                        visibleEnd = 1;
                    } else {
                        visibleEnd = portfolioList.size() - 1;
                    }
                }

            } else {
                visibleStart = 0;
                visibleEnd = 0;
            }
            applyViewType(viewType);
            updateVisibleRange();
        }


        if(portfolioList!=null && portfolioList.size()>1) {
            switch (view.getId()) {
                case R.id.scrip_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(100);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;
                case R.id.avg_buy_price_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(922);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;
                case R.id.ltp_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(921);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.holding_cost_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(923);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.mkt_price_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(924);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.unrealized_gain_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(925);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.realized_gain_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(926);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.skInvestTigerQty_Header:
                    if(sortOrder==0) {
                        sortOrder=1;
                    }else{
                        sortOrder=0;
                    }
                    applySortHeader(927);
                    viewState=1;
                    updateSortIcon();
                    saveSortPrefs();
                    break;

                case R.id.sort_container:

                    // Opens SortFragment with the current column, direction and column list; the
                    // choice returns through onSortChanged.
                    sortFragment = new SortFragment();
                    SortFragment sortDialog = (SortFragment) sortFragment;
                    sortDialog.setListener(this);
                    Bundle bundle=new Bundle();
                    bundle.putInt("HEADER_ID",sortHeaderId);
                    bundle.putInt("HEADER_ORDER",sortOrder);
                    bundle.putString("MODULE", "Portfolio_equity");
                    bundle.putParcelableArrayList("COLUMN_LIST",headerModels);
                    sortFragment.setArguments(bundle);
                    pushFragment(sortFragment);
                    break;

            }
            // Sorting can move different rows into view, so the subscription is rebuilt
            // afterwards.
            updateVisibleRange();
        }
    }

    /**
     * Inflates the layout, binds the views, restores the sort preferences and sets up swipe
     * refresh. A swipe first revalidates the session: success reloads, subject to refreshData's
     * 5-second interval, and failure only hides the loaders.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equity_portfolio, parent, false);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        getActivity().setTitle("portfolio");
        // portfolioVisible stays true until onDestroyView resets it.
        MyApplication.getInstance().portfolioVisible=true;
        initViews();
        loadSortPrefs();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        refreshing = false;
                        refreshData();
                    }
                    @Override
                    public void onFailure() {
                        refreshing = false;
                        hideLoading();
                    }});
            }
        });

        try{
            // Analytics tracking failures are only logged.
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getPortfolioData("Live Eq Portfolio"));
        }catch(Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return rootView;
    }

    /**
     * Stops polling while the views go away, asks MainActivity to resume its visible fragments,
     * and clears portfolioVisible.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopFeed();
        ((MainActivity)getActivity()).resumeVisibleFragments();
        MyApplication.getInstance().portfolioVisible=false;
    }

    /**
     * Polling always stops on pause; a later onResume reload restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppConfig.currentScreen = "portfolio";
        stopFeed();
    }

    /**
     * Reloads only when PortfolioFragment's tab 1 is current, the activity title is the portfolio
     * title and no session check is pending; the load then restarts the feed. In every other case
     * polling stops. The app-wide resume counter increases on each call.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.appState.resumeCount = MyApplication.appState.resumeCount + 1;
        if (PortfolioFragment.getInstance() != null && (PortfolioFragment.getInstance().getCurrentTab() == 1)) {
            if ((activity instanceof MainActivity)
                    && (((MainActivity) activity).title.equalsIgnoreCase(getString(R.string.portfolio))) && !refreshing) {
                // refreshing is set before the asynchronous check and cleared in both callbacks,
                // so a second resume before the answer does not start another check.
                refreshing = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        refreshing = false;
                        refreshData();
                    }

                    @Override
                    public void onFailure() {
                        refreshing = false;
                        hideLoading();
                    }
                });
                // The return skips the stopFeed below; the load's success path restarts the feed.
                return;
            }
        }
        stopFeed();
    }

    /**
     * Receivers handle broadcasts only between onStart and onStop, where they are registered and
     * removed.
     */
    @Override
    public void onStart() {
        super.onStart();
        localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
        localBroadcastManager.registerReceiver(backPressedReceiver, new IntentFilter("onBackPressed"));
        localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("refreshFolio"));
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(defaultViewReceiver);
        localBroadcastManager.unregisterReceiver(backPressedReceiver);
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PromoManager.getInstance().showBanner(getActivity(), (byte) 5, false, false);
    }

    /**
     * Becoming hidden stops polling once the view exists; becoming visible starts nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (rootView != null && !isVisibleToUser) {
            stopFeed();
        }
    }

    /**
     * Mirrors horizontal scrolling: whichever scroller moved drives the other to the same x and y,
     * keeping header cells over their data columns.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView listView, int l, int t, int oldl, int oldt) {
        if (listView == headerScroller) {
            contentScroller.scrollTo(l, t);
        } else if (listView == contentScroller) {
            headerScroller.scrollTo(l, t);
        }
    }

    /**
     * Required by an implemented interface; it does nothing here.
     */
    @Override
    public void onFilterChanged(String symbol, String exchange, String branchCode, boolean hold, HashMap<String, ArrayList<String>> map) {

    }


}
