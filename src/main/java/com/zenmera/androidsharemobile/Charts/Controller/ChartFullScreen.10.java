package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.ChartDataManager;
import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartConfig;
import app.chart.study.StudyModel;
import app.chart.study.StudySpinnerAdapter;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.SharedBuffers;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import feedback.FeelItSayItFragment;
import feedback.SensorHelper;
import fingerprint.FingerprintDialog;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.IndicatorParamDialog;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartViewFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.HashMap;

/**
 * Full-screen chart screen. Views and state are set up in onCreate, and the chart view is built on
 * the first onResume. The search receiver is registered in onStart and unregistered in onDestroy.
 */
public class ChartFullScreen extends AppCompatActivity
        implements ChartListener, ChartSearchCallback, StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback, ChartGestureHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener, ExchangeCallback, BooleanCallback, View.OnClickListener {

    // ===== CLASS FIELDS =====
    public FrameLayout chartFrame;
    private String symbol;
    private IScrip scrip;
    private RelativeLayout chartContainer= null;

    private BroadcastReceiver chartSearchReceiver;
    private final String className = getClass().getSimpleName();
    public ChartView chartView;
    View anchorView;

    private ChartsSharePref sharePref;

    private LinearLayout chartExpandLayout;
    private boolean isGridVisible;
    private boolean isDaySeparatorVisible;

    private ChartConfig chartSettings;

    private ChartPopupAdapter actionHandler;
    private TradeDialogs chartMenuHelper;

    private ScrollView scrollView;
    private CustomScrollView chartScrollView;
    private HorizontalScrollView hsView;

    LocalBroadcastHelper eventListener;
    BroadcastReceiver broadcastReceiver;

    public OrderInChartFragment baseView;

    private BroadcastReceiver receiver;
    LinearLayout toolbarLayout;
    ExtendSettingAdapter chartPresenter = null;


    private ListPopupWindow extensionPopup;
    private ListPopupWindow landscapePopup;

    private Dialog dialog;



    private boolean isFromFragmentCharts = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.logInfo("LifeCycle", "LifeCycle CHARTCUT: onConfigurationChanged");

        // This has its own try, so a failure here does not skip the chart refresh below.
        try{
            applyConfiguration(newConfig);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        try{
            // The chart view is rebuilt only when the chart is idle: PAN tool, no drag, and no
            // tool or chart selected. A rotation during a drag or with a selection keeps that
            // state.
            if(chartView.multiChart!=null &&
                    chartView.multiChart.getToolType()==ToolType.PAN &&
                    !chartView.multiChart.dragging &&
                    chartView.multiChart.selectedToolKey==null &&
                    chartView.multiChart.selectedChartKey==null){
                setupChartView();
            }

            if(baseView.isAdded()){
                refreshFragmentChart();
                updateVisibility(true);
            }
            onUpdate();
            setChartPanEnabled(true);
            resetChartTool();
            // Open popups and the dialog are closed on every configuration change, so none of them
            // carries over to the new layout.
            if (extensionPopup != null) {
                extensionPopup.dismiss();
            }
            if (landscapePopup != null) {
                landscapePopup.dismiss();
            }
            if (dialog != null) {
                dialog.cancel();
            }
            // A copy of the configuration is passed on, not newConfig itself.
            AppHelper2.getInstance().updateConfiguration(this,new Configuration(newConfig));
            InhouseAnalytics.getInstance()
                    .trackIfEnabled(getApplicationContext(), buildSearchParams("", chartSettings.scrip.getScripCode()));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logInfo("LifeCycle", "LifeCycle: onCreate");
        try{
            eventListener = LocalBroadcastHelper.getInstance(this);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        AppHelper2.getInstance().updateConfiguration(this, new Configuration(getResources().getConfiguration()));

        // Without the app's loaded data, start over from the splash screen in a new task
        if (SharedBuffers.payload == null) {
            Intent returnIntent = new Intent(this, SplashScreenActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task before the
            // splash screen starts.
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(returnIntent);

            // Returning here keeps findViews and the setup below from running without the loaded
            // data.
            return;
        }

        // The theme and full-screen flag are applied before setContentView, so the inflated layout
        // picks them up.
        ThemeManager.applyTheme(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_full_screen);



        findViews();
        initState();
        initMenus();
        initBars();
        initCharts();
        setupListeners();
        setupChartView();

        ChartUtils.loadTheme(getApplicationContext());

        if (chartMenuHelper != null) {
            chartMenuHelper = null;
        }
        chartMenuHelper = new TradeDialogs(this);




        Intent intent = getIntent();

        try {


            String scripCode = intent.getStringExtra("code");
            String exchange = intent.getStringExtra("exchange");

            // Without both extras, onCreate ends here. No scrip, chart settings, data load or
            // search receiver is set up.
            if (exchange == null || scripCode == null) return;

            if(intent.hasExtra("isFromFragmentCharts")){
                Bundle extras = intent.getExtras();
                isFromFragmentCharts = extras.getBoolean("isFromFragmentCharts");
            }
            // The flag is stored after the first toast, so the hint appears only once.
            if (isFromFragmentCharts && !sharePref.isCloseToastHidden()) {
                AppConfig.getInstance().showToast(this, "Double tap to go back", Toast.LENGTH_SHORT);
                sharePref.setCloseToastHidden(Boolean.TRUE);
            }

            // A non-numeric code throws here. The catch below logs it, and onCreate continues with
            // chartSettings still null.
            scrip = ScripRepository.getInstance().findScrip(this, Exchanges.getExchangeNumber(exchange),Integer.parseInt(scripCode));

            // An unknown scrip closes the screen.
            if (scrip == null) {
                finish();
                return;
            }
            symbol = scrip.getSymbol();

            // The delay notice is shown only to non-trading users, and only for exchanges other
            // than NC, BC and MX.
            if (Exchanges.fromShortString(exchange) != Exchanges.NC && Exchanges.fromShortString(exchange) != Exchanges.BC && (Exchanges.fromShortString(exchange) != Exchanges.MX) && !ServiceUrls.isTradingUser()) {
                AppHelper2.getInstance().showToast(this, getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT);
            }

            boolean isFullMode = intent.getBooleanExtra("isfullmode", false);
            // The grid defaults to visible. A stored gridVisibility value replaces this when the
            // chart view is built in onResume.
            isGridVisible = intent.getBooleanExtra("isgridvisible", true);

            chartSettings = new ChartConfig(getApplicationContext(), isFullMode, 0.0f, 0L, scrip);

            chartExpandLayout = findViewById(R.id.chart_toolBar);
            String titleText = "Chart";
            ViewUtils2.setTitleSpaced(titleText, null);
        } catch (Exception e) {
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logException("onCreate", "Error", e,"ChartFullScreen");
        }


        anchorView = findViewById(R.id.root);




        // Runs one second later, after onCreate has returned.
        if (sharePref.isOrdersFirstTime()) {
            hsView.postDelayed(() -> scrollToRight(), 1000L);
        }

        loadChartData();

        // chartSettings stays null if the try above returned or failed early.
        if (chartSettings != null && chartSettings.scrip != null)
            InhouseAnalytics.getInstance().trackIfEnabled(getApplicationContext(), buildSearchParams("", chartSettings.scrip.getScripCode()));

        // The broadcast closes search only if the fragment in chartSearchContainer is a
        // ChartSearchFragment.
        chartSearchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                Fragment chartSearchFragment = getSupportFragmentManager().findFragmentById(R.id.chartSearchContainer);
                if (chartSearchFragment instanceof ChartSearchFragment) {
                    onSearchClosed();
                }
            }
        };
    }

    private ImageView chartTypeButton;
    private ImageView indicatorSettingsButton;
    private ImageView backButton;
    private ImageView searchButton;

    private String pendingText = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogHelper.logInfo("LifeCycle", "LifeCycle: onCreateOptionsMenu");
        // The feedback popup is closed before the menus and chart view are rebuilt.
        if(FeedbackUiState.getInstance().getListPopup()!=null&&FeedbackUiState.getInstance().getListPopup().isShowing()){
            FeedbackUiState.getInstance().getListPopup().dismiss();
        }
        // These setup calls run again every time the options menu is created, not only in
        // onCreate.
        initMenus();
        initBars();
        initCharts();
        setupListeners();
        setupChartView();
        if(chartView!=null){
            chartView.getChartTouchEventHandler().setInteractionCallback(this);
            ToolType action = chartView.multiChart.currentAction;
            if(chartView.multiChart!=null&&chartView.multiChart.selectedToolKey!=null){

                // A pitchfork, Fibonacci extension or parallel channel still being placed (base or
                // click 1/2 step) keeps its action and hides the toolbar menus. Any other selected
                // tool switches to EDIT_TOOL, and no selection falls back to PAN.
                if(action==ToolType.PITCHFORK||action==ToolType.PITCHFORK_CLICK_1||action==ToolType.PITCHFORK_CLICK_2||
                        action==ToolType.FIBONACCI_EXTENSION||action==ToolType.FIBONACCI_EXTENSION_CLICK_1||action==ToolType.FIBONACCI_EXTENSION_CLICK_2||
                        action==ToolType.PARALLEL_CHANNEL||action==ToolType.PARALLEL_CHANNEL_CLICK_1||action==ToolType.PARALLEL_CHANNEL_CLICK_2
                ){
                    hideToolbarMenus();
                } else {
                    chartView.multiChart.currentAction = ToolType.EDIT_TOOL;
                }
            } else {
                chartView.multiChart.currentAction = ToolType.PAN;
            }
            setChartTool(chartView.multiChart.getToolType());
        }

        LogHelper.logInfo("abc","Before Analytics - OnResume");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if (extensionPopup != null) {
                extensionPopup.dismiss();
            }
            // The view position is kept on the shared ChartUtils instance, so it outlives this
            // activity.
            ChartUtils.getInstance().label = chartView.currentKey;
            ChartUtils.getInstance().left = chartView.multiChart.getVisibleStart();
            ChartUtils.getInstance().top = chartView.multiChart.getTouchX();
            ChartUtils.getInstance().right = chartView.multiChart.getFreeSlotCount();
            eventListener.unregisterReceiver(chartSearchReceiver);
            if(FeedbackUiState.getInstance().getListPopup()!=null&&FeedbackUiState.getInstance().getListPopup().isShowing()){
                FeedbackUiState.getInstance().getListPopup().dismiss();
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause clears the chart data and saves chart and scroll state. onResume then restores
        // the state and requests the data again.
        chartView.resetData();

        saveChartState();
        LogHelper.logInfo("test","onPause Called");
        saveScrollState();

        try{
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        // receiver is registered elsewhere, so the null check guards against unregistering one
        // that was never set.
        if (receiver != null)
            eventListener.unregisterReceiver(receiver);

        try{
            // The network strength service is stopped whenever the screen is paused.
            Intent serviceIntent = new Intent(this, NetworkStrengthService.class);
            stopService(serviceIntent);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        try{
            // Fingerprint listening stops here and restarts in onResume.
            if(FeedbackUiState.getInstance().getDialog() instanceof FingerprintDialog) {
                ((FingerprintDialog) FeedbackUiState.getInstance().getDialog()).controller.stopListening();
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if(chartView!=null){
            LogHelper.logInfo("CHARTCUT", "CHARTCUT onResume: "+chartView.multiChart.clipRight);
        }
        LogHelper.logInfo("LifeCycle", "LifeCycle: onResume");
        AppHelper2.getInstance().updateConfiguration(this, new Configuration(getResources().getConfiguration()));

        try{
            // This has its own try, so a failed restore does not stop the toolbar and chart setup
            // below.
            restoreChartState();
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }

        updateToolbar();

        HashMap<String, String> map = sharePref.getSettings();
        SensorHelper.getInstance().setupToolbar(this,getSupportFragmentManager(),true, getResources().getString(R.string.toolbar_chart));

        try {
            updateSystemUi();
            // The chart view is created on the first resume. Later resumes reuse it, re-apply
            // theme and settings, and request data again.
            if (chartView == null) {

                toolbarLayout = findViewById(R.id.graphViewDrawabelArea);

                try {
                    boolean showVolume = true;
                    boolean showPlusVolume = true;
                    // Stored settings use "0" for visible. A missing volume or volume-plus key
                    // means shown. A missing grid key keeps the intent value, and a missing
                    // day-separator key means shown. A non-numeric value throws, which skips the
                    // chart creation in this block.
                    if (!map.containsKey("volumeVisibility") || Integer.parseInt(map.get("volumeVisibility")) == 0) {
                        showVolume = true;
                    } else {
                        showVolume = false;
                    }
                    if (!map.containsKey("volumePlusVisibility") || Integer.parseInt(map.get("volumePlusVisibility")) == 0) {
                        showPlusVolume = true;
                    } else {
                        showPlusVolume = false;
                    }
                    if (map.containsKey("gridVisibility")) {
                        if (Integer.parseInt(map.get("gridVisibility")) == 0)
                            isGridVisible = true;
                        else
                            isGridVisible = false;
                    }
                    if (map.containsKey("daySeperatorVisibility")) {
                        if (Integer.parseInt(map.get("daySeperatorVisibility")) == 0) {
                            isDaySeparatorVisible = true;
                        } else {
                            isDaySeparatorVisible = false;
                        }
                    } else {
                        isDaySeparatorVisible = true;
                    }

                    chartView = ChartViewFactory.createChartView(this,chartSettings, isGridVisible, isDaySeparatorVisible, showVolume, showPlusVolume, true, ChartFullScreen.this, ChartFullScreen.this);
                    updateChartSettings();
                    chartView.setOnChartMenuHandler(this);
                    // The double-tap callback is set only when the chart has a touch handler.
                    if(chartView.getChartTouchEventHandler()!=null)chartView.getChartTouchEventHandler().setDoubleTapCallback(this);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(this).logException("onResume", "Error", e, "ChartFullScreen");
                }

                toolbarLayout.removeAllViews();
                toolbarLayout.addView(chartView);

                // Posted so these steps run on the UI thread after the view has been added to
                // toolbarLayout.
                chartView.post((new Runnable() {
                    public void run() {
                        try {

                            setChartPanEnabled(true);
                            resetChartTool();
                            setChartTool(ToolType.PAN);
                            refreshChartData();

                            // Drawing-tool parameters are loaded for the key built from the
                            // current chart.
                            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
                            chartView.invalidateView();

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            LogHelper.logError(className, " " + e.getMessage());
                            new ErrorReporter(ChartFullScreen.this).logException("onResume", "Error", e, "ChartFullScreen");
                        }
                    }
                }));

                // The guide is shown only when isOrdersFirstTime() is false. The delayed scroll in
                // onCreate runs only when it is true.
                if (!sharePref.isOrdersFirstTime())
                    showChartAppGuide();


            } else {
                chartView.setBackgroundTheme();
                updateChartSettings();
                chartView.invalidateView();

                ChartDataManager chartDataManager = ChartDataManager.getInstance(chartView);
                chartDataManager.requestChartData(chartView.chartInfo.scrip, chartView.chartInfo.noOfDays, chartView.chartInfo.period.getValue(), false, chartView, true);

            }
            // Auto refresh is switched on for the current chart view on every resume.
            ChartDataManager chartDataManager = ChartDataManager.getInstance(chartView);
            chartDataManager.autoRefresh = true;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logException("onResume", "Error", e,"ChartFullScreen");
        }
        try{
            if(FeedbackUiState.getInstance().getDialog() instanceof FingerprintDialog) {
                ((FingerprintDialog) FeedbackUiState.getInstance().getDialog()).controller.startListening(null);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }
    @Override
    protected void onStart() {
        super.onStart();

        try{
            // The receiver listens only for the CHART_SEARCH_WINDOW action.
            eventListener.registerReceiver(chartSearchReceiver, new IntentFilter("CHART_SEARCH_WINDOW"));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }



    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogHelper.logInfo("LifeCycle", "LifeCycle: onWindowFocusChanged " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        super.onWindowFocusChanged(hasFocus);
        LogHelper.logInfo("SYSTEMUI:", "SYSTEMUI: " + hasFocus + " ");

        // The system UI is updated on every focus change. The margin is refreshed only when focus
        // is gained and the chart is marked dirty.
        updateSystemUi();
        if(hasFocus){
            if(chartView!=null && chartView.multiChart.dirty){
                chartView.refreshMargin();
            }
        }
        // The listener is replaced on each focus change and only logs when visibility is 0.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0) {
                    LogHelper.logInfo("SYSTEMUI:","SYSTEMUI: VISIBILITY: " + visibility + " " );
                    LogHelper.logInfo("SYSTEMUI:","SYSTEMUI: FOCUS: " + getWindow().getDecorView().hasFocus() + " ");
                }
            }
        });

    }

    @Override
    public void showStudiesDialog(Context context, Activity activity, StudyModel studyForEdit, Parameters studyParams, boolean allowRepaintChart) {
        try{
            // Because of the grouping, NVI and OnBalanceVolume are refused for every chart style.
            // ADV, ICHIMOKU, PVT and VWAP are refused only when the style is Renko.
            if (((chartView.multiChart.chartStyle.equalsIgnoreCase("Renko"))&&(studyForEdit.studyType.equals("ADV") || studyForEdit.studyType.equals("ICHIMOKU") || studyForEdit.studyType.equals("PVT") || studyForEdit.studyType.equals("VWAP"))) || (studyForEdit.studyType.equals("NVI") || studyForEdit.studyType.equals("OnBalanceVolume"))) {
                Toast.makeText(ChartFullScreen.this, studyForEdit.studyType + " cannot be added in Renko Chart", Toast.LENGTH_SHORT).show();
            } else if (chartView.multiChart.chartsByName.get(chartView.multiChart.chartStyle).get(0).render.chartType == ChartType.AREA && !studyForEdit.ownChart) {
                AppHelper2.getInstance().showToast(context,"Cannot add " + studyForEdit.studyType + " study on Area Chart. Please select some other Studies.", Toast.LENGTH_SHORT);
            } else {
                new IndicatorParamDialog().showCustomDialog(context, activity, studyForEdit, this, studyParams, allowRepaintChart, chartView.multiChart);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logHandledError("showStudiesDialog","Error",e.getMessage(),"ChartFullScreen");
        }

    }

    @Override
    public void onToolRemoved(ToolType tool) {
        setChartTool(tool);
    }

    public boolean isSearchFragmentShown() {
        try {
            // Returns true only when frame_container holds a FeelItSayItFragment. Any exception
            // returns false.
            Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (searchFragment instanceof FeelItSayItFragment) {
                return true;
            }
            return false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    @Override
    public void onReset() {

    }


    @Override
    public void onScripSelected(IScrip scrip, String text) {
        // The current settings are reused with the new scrip, then the tool parameters are
        // reloaded for the key of the new chart.
        chartSettings.scrip = scrip;
        chartView.reloadChart(chartSettings);
        chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
        // The search text is kept in pendingText.
        pendingText = text;
        InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("Search",chartSettings.scrip.getScripCode()));
    }

    private void initBars() {
    }

    private void initMenus() {
    }

}
