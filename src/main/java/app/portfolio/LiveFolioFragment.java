/*
 * Shows a live portfolio summary that splits holdings into equity and mutual fund: a two-slice pie
 * chart of their current values, the combined value, investment and gain/loss totals, and an
 * equity cash balance. A refresh starts from setUserVisibleHint, pull-to-refresh or a delayed
 * onResume; each validates the session through AppHelper2 and, on success, calls
 * fetchLimitStatementReport and fetchLiveDataIfVisible. Both requests answer through callbacks
 * that re-check activity and isAdded, store their result in totalWorth or portfolioModel, and
 * redraw through updateSummaryViews. The refreshing flag is set while a validation is pending and
 * is cleared by each callback; the visibility and resume paths skip work while it is set. A
 * floating pin button stores this screen as the default view in shared settings and broadcasts the
 * change.
 */
package app.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderRecord;
import app.model.QuoteSnapshot;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Portfolio.Model.Equity;
import com.zenmera.androidsharemobile.Portfolio.Model.LiveFolioDetail;
import com.zenmera.androidsharemobile.Portfolio.Model.Mf;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioDefaultViewModel;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary1;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary2;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.Highlight;
import com.zenmera.genericmodule.MfChartEngine.OnChartValueSelectedListener;
import com.zenmera.genericmodule.MfChartEngine.PieChart;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.NetworkUtils;
import app.util.FeedBit;
import app.util.ThemeManager;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.feed2.ReportTask;
import app.performance.PerformanceTraceManager;
import appguide.AppGuideManager;
import app.codec.ByteConverter;
import quote2.MarketData;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveFolioFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Starts at construction time, so a pull-to-refresh within 5000 ms of creating the fragment is
     * also ignored; afterwards only a successful pull-to-refresh validation moves it forward.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    /**
     * Obtained in onCreateView and used in onStart and onStop to register and unregister the three
     * receivers below.
     */
    LocalBroadcastHelper localBroadcastManager;
    private AppCompatActivity activity;
    private View rootView;
    private View eqColorView,mfColorView;

    private TextView equityWorthText,mfWorthText;
    private TextView currentValueText,totalGainLossText, todaysGainLossText;
    private TextView investmentValueText, eqCashBalanceText, mfBalanceText;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    /**
     * Parsed colours from the colour array resource; index 0 is the equity slice and swatch, index
     * 1 the mutual fund slice and swatch, so the array needs at least two entries.
     */
    private List<Integer> chartColors;

    private PieChart pieChart;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton pinFab;
    private FrameLayout progressLayout;
    private RelativeLayout equityContainer;

    /**
     * Stays null until the first live summary parses; it is then created once and only its live
     * detail is replaced on later refreshes.
     */
    private PortfolioModel portfolioModel;
    /**
     * Only assigned here, so updateSummaryViews always passes its animate flag on to the chart.
     */
    private boolean chartVisible = true;
    /**
     * Holds the open field of the last limit statement snapshot; shown as the equity cash balance
     * on every redraw.
     */
    private float totalWorth = 0.0f;
    /**
     * Becomes true after the first non-null limit statement snapshot and is never reset here.
     */
    public boolean limitReportLoaded = false;
    /**
     * True between starting a session validation and its callback, or until the session-dismissed
     * broadcast clears it.
     */
    private boolean refreshing = false;
    /**
     * The three receivers are created in bindViews, which runs from onCreateView, so they exist
     * before onStart registers them.
     */
    private BroadcastReceiver defaultViewReceiver;
    private  BroadcastReceiver sessionReceiver;
    private BroadcastReceiver sessionDismissedReceiver;

    public LiveFolioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field is set on every attach. Callbacks check it
        // together with isAdded() because responses can arrive after detach.
        activity = (AppCompatActivity) context;
    }

    /**
     * Empty hook; every successful validation path calls it right after both fetches have been
     * started.
     */
    public void onDataRefreshed() {
    }

    @Override
    public void onClick(View v) {
        // The equity row first dismisses any app guide and then asks the parent PortfolioFragment
        // for tab 1; the mutual fund row asks for tab 2. The parent is reached through its static
        // instance, which may be null.
        switch (v.getId()){
            case R.id.equity_container:
                openEquityScreen();
                if (PortfolioFragment.getInstance() != null) {
                    PortfolioFragment.getInstance().selectTab(1);
                }
                break;
            case R.id.mf_container:
                if(PortfolioFragment.getInstance() != null) {
                    PortfolioFragment.getInstance().selectTab(2);
                }
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The theme is applied before inflation so the inflated layout resolves theme attributes
        // from it.
        ThemeManager.applyTheme(getActivity());
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        getActivity().setTitle("portfolio");
        rootView = inflater.inflate(R.layout.fragment_live_portfolio_detail, container, false);
        // Must run before bindViews, which colours the legend swatches from chartColors.
        loadChartColors();
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs 500 ms later on the looper of the thread calling onResume, which for a
        // fragment is the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadPortfolioOnResume();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration failures are logged rather than thrown, so onStart always completes.
        try {
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
            localBroadcastManager.registerReceiver(sessionReceiver, new IntentFilter("onBackPressed"));
            localBroadcastManager.registerReceiver(sessionDismissedReceiver,
                    new IntentFilter("PORTFOLIO_SESSION_VALIDATION_DISMISSED"));
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart; an unregister failure is logged and the remaining steps in the try are
        // skipped.
        try {
            localBroadcastManager.unregisterReceiver(defaultViewReceiver);
            localBroadcastManager.unregisterReceiver(sessionReceiver);
            localBroadcastManager.unregisterReceiver(sessionDismissedReceiver);
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, when rootView is still null and no view is
        // bound, so nothing is done then; non-trading users never refresh.
        if (!ServiceUrls.isTradingUser() || rootView == null) {
            return;
        }

        // Becoming visible with no validation pending starts a session check; becoming hidden, or
        // visible while a check is pending, only closes the floating menu.
        if (isVisibleToUser && !refreshing) {
            refreshing = true;
            (AppHelper2.getInstance()).validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                @Override
                public void onSuccess2() {
                    refreshing = false;
                    fetchLimitStatementReport();
                    fetchLiveDataIfVisible();
                    onDataRefreshed();
                }

                @Override
                public void onFailure() {
                    refreshing = false;
                    stopRefreshing();
                    showContent();
                }
            });
        } else {
            closeFabMenu();
        }
    }

    /**
     * Looks up every view from rootView and wires listeners; the content and the floating menu
     * start hidden and only showContent reveals them.
     */
    private void bindViews() {
        progressLayout = rootView.findViewById(R.id.progressBarLayout);
        scrollView = rootView.findViewById(com.cynolin.uao.R.id.scrollView);

        fabMenu = rootView.findViewById(R.id.liveFab);
        pinFab = rootView.findViewById(R.id.live_default_pin);

        currentValueText = rootView.findViewById(R.id.tv_current_value);
        totalGainLossText = rootView.findViewById(R.id.tvTotalGainLoss);
        todaysGainLossText = rootView.findViewById(R.id.tvTodaysGainLoss);
        investmentValueText = rootView.findViewById(R.id.tv_investment_value);

        equityWorthText = rootView.findViewById(R.id.txt_equityWorth);
        mfWorthText = rootView.findViewById(R.id.txt_mfWorth);

        eqCashBalanceText = rootView.findViewById(R.id.tv_eq_cash_balance);
        mfBalanceText = rootView.findViewById(R.id.tv_mf_balance);

        pieChart = rootView.findViewById(R.id.pieChart);

        equityContainer = rootView.findViewById(R.id.equity_container);
        RelativeLayout mfContainer = rootView.findViewById(R.id.mf_container);

        swipeRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);

        eqColorView = rootView.findViewById(R.id.view_eq);
        mfColorView = rootView.findViewById(R.id.view_mf);

        // The swatches take the same colour indexes that updateSummaryViews gives the chart
        // slices, so legend and chart match.
        eqColorView.setBackgroundColor(chartColors.get(0));
        mfColorView.setBackgroundColor(chartColors.get(1));
        scrollView.setVisibility(View.GONE);
        equityContainer.setOnClickListener(this);
        mfContainer.setOnClickListener(this);
        pieChart.setOnChartValueSelectedListener(this);

        fabMenu.setVisibility(View.GONE);
        // Switches the menu button colour on open and close and mirrors the open state in the
        // application-wide fabMenuOpen flag.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    fabMenu.setMenuButtonColorNormal(
                            ContextCompat.getColor(activity, R.color.mountain_meadow)
                    );
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    fabMenu.setMenuButtonColorNormal(
                            ContextCompat.getColor(activity, R.color.greenFab)
                    );
                    MyApplication.getInstance().fabMenuOpen = false;
                }
            }
        });

        // A touch on an open menu closes it and consumes the event; when the menu is closed the
        // touch passes through.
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

        pinFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePinnedDefault();
            }
        });
        // Sets the initial pin label from the stored default-view state.
        refreshPinState();

        // Keep pull-to-refresh from stealing touches while the chart is being dragged
        pieChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the chart handle the same events; UP, CANCEL and any other
                // action fall to the else branch and re-enable pull-to-refresh.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        // Deferred to the chart's message queue; the chart shows an empty state until data
        // arrives.
        pieChart.post(new Runnable() {
            @Override
            public void run() {
                pieChart.setAnimationEnabled(false);
                pieChart.setEmpty();
            }
        });

        // Pulls inside the 5000 ms window are dropped and the spinner is cancelled. Example: last
        // successful validation at 10000 ms, pull at 13000 gives 3000 and is ignored, pull at
        // 16000 gives 6000 and proceeds.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                long now = System.currentTimeMillis();
                if (now - lastRefreshTime < 5000) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Set without checking for a pending validation, unlike the visibility and resume
                // paths.
                refreshing=true;
                (AppHelper2.getInstance()).validateSessionWithTwoFa(LoadingMode.NONE,2,0,true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        refreshing = false;
                        lastRefreshTime = System.currentTimeMillis();
                        fetchLimitStatementReport();
                        fetchLiveDataIfVisible();
                        onDataRefreshed();
                    }

                    @Override
                    public void onFailure() {
                        refreshing = false;
                        stopRefreshing();
                        showContent();
                    }
                });
            }
        });

        // Reacts to the same action that broadcastDefaultView sends, so a pin change from this or
        // another screen updates the label here; the extra is not read, state is re-read from
        // storage.
        defaultViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshPinState();
            }
        };

        // Any onBackPressed broadcast only closes the floating menu.
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeFabMenu();
            }
        };

        // When the session validation prompt is dismissed, clears the pending flag and reveals
        // content so the screen is not left on the progress layout.
        sessionDismissedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (activity == null || !isAdded()) return;
                refreshing = false;
                stopRefreshing();
                showContent();
            }
        };
    }

    /**
     * Passing false shows the unpin label; that happens only when serverPort is 105 and the stored
     * default view is enabled with sort order 0, the exact state pinAsDefault writes.
     */
    private void refreshPinState() {
        if (UserSession.serverPort == 105) {
            PortfolioDefaultViewModel model =
                    SharedPrefs.getInstance(getContext()).getPortfolioDefaultView();

            if (model != null && model.isEnabled() && model.getSortOrder() == 0) {
                updatePinButton(false);
            } else {
                updatePinButton(true);
            }
        } else {
            updatePinButton(true);
        }
    }

    public void closeFabMenu() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    /**
     * Runs from onResume's delayed post; non-trading users and hidden pages do nothing.
     */
    private void reloadPortfolioOnResume() {
        if(!ServiceUrls.isTradingUser())
            return;

        if (getUserVisibleHint()) {

            // Posted again, and on run every condition is re-checked, since state can change
            // meanwhile: the activity title must equal "Portfolio" ignoring case, the user must
            // still be trading and visible, the parent must exist on tab 0, and no validation may
            // be pending. The activity is cast to BaseActivity to read its title.
            pieChart.post(new Runnable() {
                @Override
                public void run() {
                    if(!((BaseActivity) activity).title.equalsIgnoreCase("Portfolio")  || !ServiceUrls.isTradingUser() || !getUserVisibleHint() || PortfolioFragment.getInstance() == null || PortfolioFragment.getInstance().getCurrentTab() !=0 || refreshing)
                        return;
                    refreshing = true;

                    // In offline mode the flag is cleared and both fetches run at once without a
                    // session validation.
                    if((AppHelper2.getInstance()).isOfflineMode){
                        (AppHelper2.getInstance()).isOfflineMode = false;
                        refreshing = false;
                        fetchLimitStatementReport();
                        fetchLiveDataIfVisible();
                        onDataRefreshed();
                    }
                    else{
                        (AppHelper2.getInstance()).validateSessionWithTwoFa(LoadingMode.NONE, 2,0,true,new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                refreshing = false;
                                fetchLimitStatementReport();
                                fetchLiveDataIfVisible();
                                onDataRefreshed();
                            }

                            @Override
                            public void onFailure() {
                                refreshing = false;
                                stopRefreshing();
                                showContent();
                            }
                        });
                    }

                }
            });
        }
    }


    /**
     * Each entry is parsed with Color.parseColor, which throws IllegalArgumentException for text
     * it cannot parse, so a bad entry stops onCreateView.
     */
    private void loadChartColors() {
        String[] stringColorArray = getActivity().getResources().getStringArray(R.array.color);
        chartColors = new ArrayList<>();
        for (String color : stringColorArray) {
            int parsedColor = Color.parseColor(color);
            chartColors.add(parsedColor);
        }
    }

    /**
     * If the stored DefaultView is not "105" the screen is pinned. Otherwise an enabled default
     * view with sort order 0 is unpinned by setting serverPort to 0 and saving; any other stored
     * model is pinned again.
     */
    private void togglePinnedDefault() {
        closeFabMenu();
        HashMap<String, String> linkedHashMap = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        if (linkedHashMap.get("DefaultView") == null || !linkedHashMap.get("DefaultView").equals(String.valueOf(105))) {
            pinAsDefault();

        } else {
            PortfolioDefaultViewModel defaultViewModel = SharedPrefs.getInstance(getContext()).getPortfolioDefaultView();
            if (defaultViewModel != null && defaultViewModel.isEnabled() && defaultViewModel.getSortOrder() == 0) {
                UserSession.serverPort = 0;
                HashMap<String, String> settingsInfo = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
                settingsInfo.put("DefaultView", String.valueOf(UserSession.serverPort));
                SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(activity, settingsInfo);
                Toast.makeText(activity, "Portfolio has been unpinned as Default Screen", Toast.LENGTH_SHORT).show();
                updatePinButton(true);
            } else {
                pinAsDefault();
            }
        }
        // After either branch the map read at the start is written back with the current
        // serverPort and saved, then announced. Example: unpinning leaves serverPort 0, so "0" is
        // saved and 0 is broadcast.
        linkedHashMap.put("DefaultView", String.valueOf(UserSession.serverPort));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(getActivity(), linkedHashMap);
        broadcastDefaultView(UserSession.serverPort);
    }

    /**
     * The extra is put as a short, matching the type of serverPort.
     */
    private void broadcastDefaultView(short serverPort) {
        Intent intent = new Intent();
        intent.setAction("DEFAULT_VIEW_RECEIVER");
        intent.putExtra("DefaultView", serverPort);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * true shows the pin label and its icon, false the unpin label and its icon.
     */
    private void updatePinButton(boolean isPinned) {
        if (isPinned) {
            pinFab.setLabelText("Pin as Default Screen");
            pinFab.setImageResource(2131231242);
        } else {
            pinFab.setLabelText("Unpin this Default Screen");
            pinFab.setImageResource(2131231243);
        }
    }

    /**
     * Stores an enabled default view with sort order 0, the state refreshPinState and
     * togglePinnedDefault treat as pinned, then sets serverPort to 105 and persists "105" as
     * DefaultView.
     */
    private void pinAsDefault() {
        PortfolioDefaultViewModel defaultViewModel = new PortfolioDefaultViewModel(true, "", "", (byte) 0);
        SharedPrefs.getInstance(getContext()).savePortfolioDefaultView(defaultViewModel);
        UserSession.serverPort = 105;
        HashMap<String, String> linkedHashMap = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        linkedHashMap.put("DefaultView", String.valueOf(UserSession.serverPort));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(activity, linkedHashMap);
        Toast.makeText(activity, "Portfolio has been pinned as Default Screen", Toast.LENGTH_SHORT).show();
        updatePinButton(false);
    }

    /**
     * Called from every completion path, success or failure, to leave the loading state; it also
     * refreshes the pin label.
     */
    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        fabMenu.setVisibility(View.VISIBLE);
        refreshPinState();
    }

    /**
     * Only stops the spinner when one is showing.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only dismisses an active app guide; tab switching happens in onClick. Errors are logged.
     */
    private void openEquityScreen() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * With no network the alert and spinner stop happen only when the parent is on tab 0 and this
     * page is visible; the request is skipped in every offline case.
     */
    private void fetchLimitStatementReport() {
        try {
            if (activity == null || !isAdded()) return;
            if (!(NetworkUtils.isNetworkConnected(getActivity()))) {
                if(PortfolioFragment.getInstance() != null && PortfolioFragment.getInstance().getCurrentTab() == 0 && getUserVisibleHint()) {
                    TradeDialogs.showNoNetworkAlert(
                            activity);
                    stopRefreshing();
                }
                return;
            }

            // The customer id is parsed as a long unless it is "N/A"; any other non-numeric id
            // throws NumberFormatException, which the outer catch logs and reports.
            OrderRecord orderRecord = new OrderRecord();
            orderRecord.symbol = UserSession.getInstance().loginId;
            if (!UserSession.getInstance().customerId.equals("N/A")) {
                orderRecord.sequence = Long.parseLong(UserSession.getInstance().customerId);
            }
            // timestamp holds the binary value parsed from the feed bit string and status that
            // string's length.
            String feedType = FeedBit.getBitValue(FeedBit.EQ_LIMIT_STMT_REPORT);
            orderRecord.segment = 9079;
            orderRecord.timestamp = ByteConverter.parseBinary(feedType);
            orderRecord.status = feedType.length();

            ReportTask reportTask = new ReportTask(getActivity(), orderRecord);
            // Only onObject does work: a non-null snapshot sets totalWorth and redraws without
            // animation; a null one goes to onResult, which is empty.
            reportTask.setCallback(new ReportTask.ReportCallback<QuoteSnapshot>() {
                @Override
                public void onObject(QuoteSnapshot object) {
                    if (activity == null || !isAdded()) return;
                    if (object != null) {
                        totalWorth = object.open;
                        updateSummaryViews(false);
                        limitReportLoaded = true;
                    }
                    else{
                        onResult("");
                    }
                }

                @Override
                public void onResult(String result) {
                }

                @Override
                public void onList(ArrayList<QuoteSnapshot> list) {
                }
            });
            reportTask.start3("https://api.example/service/report/appLSReport");

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getLimitStmtReport",
                    "Error",
                    e,
                    "EqDeLimitStatementReportFragment");
        }
    }

    /**
     * Offline handling matches fetchLimitStatementReport, but here the content is also revealed.
     */
    private void fetchLiveDataIfVisible() {
        if (!(ServiceUrls.isTradingUser()) )
            return;

        if (NetworkUtils.isNetworkConnected(getContext())) {

            if (getUserVisibleHint()) {
                loadLiveSummary();
            }

        } else {
            if (PortfolioFragment.getInstance() != null && PortfolioFragment.getInstance().getCurrentTab() == 0 && getUserVisibleHint()) {
                TradeDialogs.showNoNetworkAlert(
                        activity);
                stopRefreshing();
                showContent();
            }
        }
    }

    /**
     * An id that is null or "N/A" is sent as an empty string.
     */
    private void loadLiveSummary() {
        try {
            if (activity == null || !isAdded()) return;
            PortfolioAsync portfolioAsync = new PortfolioAsync(1000, activity);
            portfolioAsync.setCustomerIdParams((UserSession.getInstance().customerId == null || UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) ? "" : UserSession.getInstance().customerId);
            portfolioAsync.fetch("https://api.example/service/portfolio/live/getEquityMFSummary");
            portfolioAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                @Override
                public void onDataReceived(String s) {
                    try {
                        if (activity == null || !isAdded()) return;
                        showContent();
                        stopRefreshing();
                        if (s.isEmpty() || !(AppHelper2.getInstance()).isValidResponse(s) || s.trim().charAt(0) != '[') {
                            return;
                        }

                        Gson gson = new Gson();
                        JsonArray array = (new JsonParser().parse(s.trim())).getAsJsonArray();
                        LiveFolioDetail liveFolioDetail = new LiveFolioDetail();
                        int i = 0;
                        int size = array.size();
                        // Each array element is classified by its keys: an "Investment" of "Mutual
                        // Fund" becomes Mf, "Equity" becomes Equity and other values are skipped;
                        // an "Asset Name" key makes Summary2; anything else is Summary1. A later
                        // element of the same kind replaces an earlier one.
                        while (i < size) {
                            JsonElement element = array.get(i);
                            // The JSONObject copy is only used to test keys; Gson maps the
                            // original element.
                            JSONObject jsonObject = new JSONObject(element.toString());
                            if (jsonObject.has("Investment")) {
                                if (jsonObject.getString("Investment").equalsIgnoreCase("Mutual Fund")) {
                                    liveFolioDetail.setMf(gson.fromJson(element, Mf.class));
                                } else if (jsonObject.getString("Investment").equalsIgnoreCase("Equity")) {
                                    liveFolioDetail.setEquity(gson.fromJson(element, Equity.class));
                                }
                            } else if (jsonObject.has("Asset Name")) {
                                liveFolioDetail.setSummary2(gson.fromJson(element, Summary2.class));
                            } else {
                                liveFolioDetail.setSummary1(gson.fromJson(element, Summary1.class));
                            }
                            i++;
                        }
                        PerformanceTraceManager performanceTraceManager = PerformanceTraceManager.getInstance();
                        // Trace 6 is stopped on both the success and exception paths.
                        performanceTraceManager.stopTrace(6);
                        if(portfolioModel == null)
                            portfolioModel = new PortfolioModel();
                        portfolioModel.setLivePortfolioDetail(liveFolioDetail);
                        updateSummaryViews(true);

                    } catch (Exception e) {
                        // Any parse or mapping exception is turned into the live-portfolio error
                        // code, which onError shows as a toast.
                        ExceptionLogger.logException(e);
                        onError(false, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue());
                        new ErrorReporter(activity).logException("callGetLiveEquityMfSummaryAsync",
                                "Error",
                                e,
                                "LiveFolioFragment");
                        PerformanceTraceManager performanceTraceManager = PerformanceTraceManager.getInstance();
                        performanceTraceManager.stopTrace(6);
                    }
                }

                @Override
                public void onError(boolean isSessionExpired, int errCode) {
                    if (activity == null || !isAdded()) return;
                    showContent();
                    stopRefreshing();
                    if (isSessionExpired) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (errCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                        AppHelper2.getInstance()
                                .showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), 0);
                    } else if (errCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), 0);
                    } else if (errCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                        AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                    }

                }

                @Override
                public void onRecordsReceived(List<MarketData> marketDataList) {
                }

            });
        } catch (Exception e) {
            // An exception while setting up the request still reveals content and stops the
            // spinner.
            ExceptionLogger.logException(e);
            showContent();
            stopRefreshing();
            new ErrorReporter(activity).logException("callGetLiveEquityMfSummaryAsync",
                    "Error",
                    e,
                    "LiveFolioFragment");
        }
    }

    /**
     * animate is true after a live summary and false after a limit statement. Each amount is read
     * with Double.parseDouble from the model's strings, so a null or non-numeric field throws to
     * the caller.
     */
    private void updateSummaryViews(boolean animate) {
        if (chartVisible) pieChart.setAnimationEnabled(animate);

        // The cash balance is written on every call, even before any live detail exists.
        eqCashBalanceText.setText(getString(R.string.portfolio_placeholder_amount,
                (AppHelper2.getInstance()).formatAmount(totalWorth, true, 2)));

        double equityValue = 0;
        double equityTotalProfit = 0;
        double equityTodayProfit = 0;
        double equityInvestment = 0;

        double mfValue = 0;
        double mfTotalProfit = 0;
        double mfTodayProfit = 0;
        double mfInvestment = 0;

        // Without a live detail only the cash balance and the chart change, and with both values
        // at zero the chart is set empty.
        if (portfolioModel != null &&
                portfolioModel.getLivePortfolioDetail() != null) {

            // ---------- EQUITY ----------
            if (portfolioModel.getLivePortfolioDetail().getEquity() != null) {

                equityValue = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getEquity().getCurrentValue());

                equityTotalProfit = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getEquity().getTotalProfit());

                equityTodayProfit = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getEquity().getTodaysProfit());

                equityInvestment = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getEquity().getHoldingCost());
            }

            equityWorthText.setText(getString(R.string.portfolio_placeholder_amount,
                    (AppHelper2.getInstance()).formatAmount(equityValue, true, 2)));

            // ---------- MUTUAL FUND ----------
            if (portfolioModel.getLivePortfolioDetail().getMf() != null) {

                mfValue = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getMf().getInvestment());

                mfTotalProfit = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getMf().getTotalProfit());

                mfTodayProfit = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getMf().getTodaysProfit());

                mfInvestment = Double.parseDouble(
                        portfolioModel.getLivePortfolioDetail().getMf().getHoldingCost());
            }

            mfWorthText.setText(getString(R.string.portfolio_placeholder_amount,
                    (AppHelper2.getInstance()).formatAmount(mfValue, true, 2)));

            // ---------- CALCULATIONS ----------
            double totalProfit = equityTotalProfit + mfTotalProfit;
            double totalTodayProfit = equityTodayProfit + mfTodayProfit;
            double totalInvestment = equityInvestment + mfInvestment;

            // A zero total investment gives 0% instead of dividing by zero. Example: investments
            // 8000 and 2000, profits 500 and -100, gives 400 / 10000 * 100 = 4.00%.
            double percentage = totalInvestment != 0 ? (totalProfit / totalInvestment) * 100 : 0;

            // The mutual fund value read above comes from getInvestment and its investment from
            // getHoldingCost; the equity pair uses getCurrentValue and getHoldingCost.
            currentValueText.setText(getString(R.string.portfolio_placeholder_amount,
                    (AppHelper2.getInstance()).formatAmount(mfValue + equityValue, true, 2)));

            investmentValueText.setText(getString(R.string.portfolio_placeholder_amount,
                    (AppHelper2.getInstance()).formatAmount(totalInvestment, true, 2)));

            // Total Gain/Loss
            totalGainLossText.setText(
                    getString(R.string.portfolio_placeholder_amount,
                            (AppHelper2.getInstance()).formatAmount(totalProfit, true, 2))
                            + " (" + app.util.ViewUtils2.formatDouble(percentage, 2) + "%)"
            );

            // Today's Gain/Loss
            todaysGainLossText.setText(
                    getString(R.string.portfolio_placeholder_amount,
                            (AppHelper2.getInstance()).formatAmount(totalTodayProfit, true, 2))
                            + " (" + app.util.ViewUtils2.formatDouble(totalInvestment != 0 ? (totalTodayProfit/totalInvestment)*100 : 0, 2) + "%)"
            );
            //  Total Gain/Loss Color
            if (percentage < 0) {
                // The total colour follows the sign of the percentage, which is 0 whenever total
                // investment is 0, so then the neutral colour shows even for a non-zero profit.
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (percentage > 0) {
                totalGainLossText.setTextColor((AppHelper2.getInstance()).getThemeColor(activity,R.attr.feedGreenStyle));
            } else {
                // Theme 0 uses the dark neutral text colour, every other theme the light one.
                if (ThemeManager.currentTheme == 0) {
                    totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                } else {
                    totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                }
            }

            //  Today's Gain/Loss Color
            if (totalTodayProfit < 0) {
                // Today's colour follows the sign of the amount itself, not of its percentage.
                todaysGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else if (totalTodayProfit > 0) {
                todaysGainLossText.setTextColor((AppHelper2.getInstance()).getThemeColor(activity,R.attr.feedGreenStyle));
            } else {
                if (ThemeManager.currentTheme == 0) {
                    todaysGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                } else {
                    todaysGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                }
            }
        }

        // Colours, values and names share index order: 0 is equity, 1 mutual fund.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(chartColors.get(0));
        colors.add(chartColors.get(1));

        ArrayList<Float> values = new ArrayList<>();
        // Each value is rounded to two decimals through formatDouble's text and parsed back as a
        // float.
        values.add(Float.parseFloat(app.util.ViewUtils2.formatDouble(equityValue, 2)));   // Equity
        values.add(Float.parseFloat(app.util.ViewUtils2.formatDouble(mfValue, 2)));         // MF

        ArrayList<String> valueNames = new ArrayList<>();
        valueNames.add("Equity");
        valueNames.add("MF");

        // Replace non-positive values with zero
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) <= 0) {
                values.set(i, 0.0f);
            }
        }

        // The chart is drawn when at least one slice is positive. Example: equity 1500.25 and
        // mutual fund -20 clamps the second to 0 and shows a single equity slice; both at or below
        // zero shows the empty state.
        if (!(values.get(0) <= 0 && values.get(1) <= 0)) {

            pieChart.setPieChartData(colors, values, valueNames);

        } else {
            pieChart.setEmpty();
        }
    }


    /**
     * Slice selection and deselection have no effect on this screen.
     */
    @Override
    public void onValueSelected(Entry paramEntry, Highlight paramHighlight) {
    }

    @Override
    public void onNothingSelected() {
    }

}
