/*
 * Full-screen chart screen: onCreate builds a ChartConfig for the scrip named by the intent's
 * "code" and "exchange" extras, and the first onResume creates the ChartView from it and the saved
 * settings. A horizontal toolbar of image buttons feeds onClick, which opens list popups through
 * showPopup; its item listener switches on the item text to change the period, chart style or
 * drawing tool, then saves positions to ChartsSharePref. setChartTool shows and hides toolbar
 * buttons for the current ToolType. Retracement settings live in rows, are drawn by
 * inflateSettingItems and are written back by modifyRetracementTool or modifyPitchForkTool.
 * onCreate must bind views and create sharePref before initCharts.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

import app.chart.ChartDataManager;
import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartConfig;
import app.chart.series.SeriesInfo;
import app.chart.study.StudySpinnerAdapter;
import app.chart2.ChartLayer;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.dialog.TradeDialogs;
import app.drawing.FloatBoolPair;
import app.drawing.ToolSetting;
import app.drawing.ToolTypes;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import indicators.IndicatorType;
import indicators.Study;

import com.google.android.material.snackbar.Snackbar;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibTimeZoneTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibonacciExtention;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibonacciRetracementArc;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.PitchFork;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.RetracementLine;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import app.chart2.AbstractChart;
import circularmenu.CircularMenuItem;
import circularmenu.CircularMenuList;
import app.util.ErrorReporter;
import appguide.AppGuideManager;
import feedback.FeedbackUiState;
import state.StatusHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Toast;
import app.chart.series.ChartRegion;
import app.util.ErrorReporter;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.ChartSettingsActivityNew;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartRange;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import app.chart.order.ChartOrderConfirmationFragment;
import analytics.FirebaseTracker;
import app.util.ErrorReporter;
import app.util.LoadingMode;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import yuku.ambilwarna.AmbilWarnaDialog;
import java.util.Locale;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import app.util.ErrorReporter;
import java.util.Vector;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import app.dialogs.DialogBoxes;
import app.util.ErrorCode;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.DisplayCutout;
import pricealert.PriceAlertDialogFragment;

import app.chart.series.PriceBar;

import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;
import java.util.Collections;
import java.util.Comparator;
import app.util.ErrorReporter;
import app.util.UserSession;

import app.chart.study.StudyModel;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;
import android.app.Activity;
import android.view.Menu;
import app.codec.AppConfig;
import app.master2.ScripRepository;
import app.trading.ServiceUrls;
import app.util.SharedBuffers;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import feedback.FeelItSayItFragment;
import feedback.SensorHelper;
import fingerprint.FingerprintDialog;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.IndicatorParamDialog;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartViewFactory;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

/**
 * Activity that hosts the chart and receives its callbacks: ChartListener tool and panel events,
 * study dialog results from StudyListActivity, gesture interaction and double-tap callbacks, study
 * visibility changes from the spinner adapter, search results, exchange header data, and boolean
 * results through onResult. It is also the click listener for the toolbar buttons bound in
 * findViews, and onClick dispatches on the clicked view's id.
 */
public class ChartFullScreen extends AppCompatActivity implements ChartListener,
        StudyListActivity.OnStudiesDataChanged,
        ChartGestureHandler.InteractionCallback,
        ChartGestureHandler.DoubleTapCallback,
        StudySpinnerAdapter.VisibilityListener,
        ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {

    /**
     * Simple class name, used as the tag for LogHelper error lines written by this class.
     */
    private final String className = getClass().getSimpleName();


    /**
     * Scroller bound to R.id.toolbar_layout; scrollToRight and scrollToLeft move it so the buttons
     * past the screen edge are shown on a first orders visit.
     */
    private HorizontalScrollView horizontalScrollView;
    /**
     * Container found by id graphViewDrawabelArea in onResume; it is emptied and then receives
     * chartView as its child, and it is the anchor passed to the first chart guide.
     */
    LinearLayout toolbarLayout;

    /**
     * Bound to orderInChartContainer, the container that updateVisibility adds the order fragment
     * into.
     */
    public FrameLayout chartFrame;
    /**
     * Created on the first onResume by ChartViewFactory and reused on later resumes. It is null
     * between onCreate and that first onResume, so code that can run before it exists checks for
     * null, as onCreateOptionsMenu and setupChartView do.
     */
    public ChartView chartView;

    /**
     * Scroll view of the open retracement settings dialog, stored by inflateSettingItems so the
     * Add more button can scroll down to the row it inserts.
     */
    private ScrollView scrollView;

    /**
     * Bound to the studies_menu_item view; a click on it opens the studies popup through showPopup
     * and showStudiesMenu.
     */
    private ImageView imageViewY;

    private ImageView backButton;

    private ImageView toolsButton;

    private ImageView deleteToolButton;

    private ImageView indicatorDeleteButton;

    private ImageView deleteAllButton;

    /**
     * Bound to chart_settings; a click opens ChartSettingsActivityNew. setChartTool hides it on
     * Renko charts, in tool modes and while volume is the only visible study.
     */
    private ImageView renkoSettingsIcon;

    private ImageView chartTypeButton;

    private ImageView tickSizeButton;

    private ImageView extensionButton;

    private ImageView actionCorrectButton;

    private ImageView crosshairButton;

    private ImageView retraceSettingsButton;

    private ImageView endPointTypeButton;

    private ImageView colorPickerButton;

    /**
     * Bound to chart_indicatorsettings; it opens the selected study's parameter dialog, or the
     * chart settings popup when no study is selected.
     */
    private ImageView indicatorSettingsButton;

    /**
     * Bound to chart_title; in edit and placement modes it names the active tool, study or
     * crosshair, and setupChartView hides it.
     */
    private CustomTextView crosshairLabel;

    /**
     * Title layout (chartTitleLayout); getChartHeight reports its height and onExchangeData pads
     * it around display cutouts.
     */
    private RelativeLayout chartContainer;

    /**
     * Bound to chart_orders; a click opens or closes the order panel after the trading checks and
     * session validation.
     */
    private ImageView headerIcon;

    /**
     * Toolbar layout chart_toolBar, found in onCreate; resetChartTool subtracts its height from
     * the label offset and the toolbar guide anchors on it.
     */
    private LinearLayout chartExpandLayout;

    /**
     * Holds the search fragment; showFragment dims its background while the fragment is shown and
     * onSearchClosed makes it transparent again.
     */
    private FrameLayout searchContainer;

    /**
     * Retracement settings dialog from showRetraceSettingDialog, replaced on each opening;
     * onConfigurationChanged cancels it.
     */
    private Dialog dialog;

    /**
     * Order fragment created once in initState; updateVisibility adds this same instance and
     * refreshFragmentChart or validateSession removes it, so it must be removed before it is added
     * again.
     */
    public OrderInChartFragment baseView;
    private IScrip scrip;
    /**
     * Interval list the tick popup and menuIndex index into; initCharts sets it to the full
     * menu_ticks list, and saveRecentTicks and switchToNextTick reorder it.
     */
    private ArrayList<SeriesInfo> menuItems;
    /**
     * Rows of the retracement settings dialog, built by the retraceline_settings branch of onClick
     * and changed in place by the row binders; modifyRetracementTool and modifyPitchForkTool read
     * them.
     */
    private ArrayList<ToolSetting> rows;
    /**
     * Adapter of the extension popup, replaced when that popup is opened from the extension
     * button.
     */
    ExtendSettingAdapter chartPresenter = null;
    /**
     * Adapter of the popup last built by showPopup; the item listener reads the clicked SeriesInfo
     * from it, so it must be the adapter of the popup being shown.
     */
    private ChartPopupAdapter actionHandler;
    /**
     * List popup shared by showPopup, which recreates it on each call, and showExtensionPopup,
     * which reuses it; onPause, onDestroy and configuration changes dismiss it.
     */
    private ListPopupWindow extensionPopup;
    /**
     * Studies popup built by showStudiesMenu and dismissed on configuration change.
     */
    private ListPopupWindow landscapePopup;

    /**
     * onDoubleTap2 leaves the screen only while this is true.
     */
    private boolean flagX = false;
    /**
     * Set when the orders button passes its checks; the next non-search analytics record gets the
     * "|T Clicked" suffix and clears it.
     */
    private boolean ordersPending;

    /**
     * Search fragment created by openSearch and removed by onSearchClosed.
     */
    private ChartSearchFragment popupHelper;

    /**
     * Chart preferences created in initState, or by applySettings if still missing; they hold
     * settings, the tick list, selected positions, period and price type.
     */
    private ChartsSharePref sharePref;

    /**
     * Search text from onScripSelected, placed in the "Search" analytics records in place of the
     * grid label and event.
     */
    private String pendingText = "";
    /**
     * Swatch color of the color row in the settings dialog; a parseable colorValue from the row
     * replaces it and the color dialog starts from it.
     */
    private int defaultColor = Color.BLUE;
    /**
     * Color of the current tool as shown on colorPickerButton; setChartTool and the color picker
     * click update it.
     */
    private int toolColor = Color.BLUE;
    /**
     * Index into menuItems of the selected interval; saved with chartTypeIndex as the selected
     * positions.
     */
    private int menuIndex = 2;
    /**
     * Index into menu_chart_type of the selected chart type; setupListeners maps 0 to 5 to an icon
     * and text.
     */
    private int chartTypeIndex = 2;
    /**
     * Row of the end point popup marked as selected: 0 to 4 for OPEN, HIGH, LOW, CLOSE and NONE,
     * as set by setEndPointType.
     */
    private int endPointIndex = 0;

    private long lastEventTime = 0;
    private boolean toolsDirty = false;
    /**
     * True while the order panel is shown; onBackPressed then goes through handleBackPress, and
     * refreshFragmentChart clears it.
     */
    public boolean pendingExit = false;

    /**
     * Starts from the isgridvisible intent extra; a saved gridVisibility setting overrides it when
     * the chart view is built in onResume.
     */
    private boolean isGridVisible;
    private boolean isDaySeparatorVisible;
    /**
     * Chooses the tick popup's list: true shows menuItems, false the full interval list from
     * resources with one toggle row.
     */
    private boolean isLessMenu;
    /**
     * Created in onCreate, registered in onStart and unregistered in onDestroy; a
     * CHART_SEARCH_WINDOW broadcast closes an open search fragment.
     */
    private BroadcastReceiver chartSearchReceiver;
    /**
     * Chart configuration made in onCreate; the popup listener changes its period and noOfDays,
     * and onScripSelected its scrip, before the chart reloads from it.
     */
    private ChartConfig chartSettings;
    /**
     * Scrip symbol set in onCreate; setupListeners appends the chart type's text to it on each
     * call.
     */
    private String symbol;
    /**
     * Source of the two-button alerts; setBankListener replaces the listener before each alert, so
     * only the latest alert's handlers run.
     */
    private TradeDialogs chartMenuHelper;
    View anchorView ;
    /**
     * Price alert receiver created by loadChartData, registered by updateToolbar in onResume and
     * unregistered by saveScrollState in onPause.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Local broadcast helper obtained first in onCreate; the three receivers register and
     * unregister through it.
     */
    LocalBroadcastHelper eventListener ;
    /**
     * Network signal receiver created by registerSignalReceiver on each resume and unregistered in
     * onPause.
     */
    private BroadcastReceiver receiver;
    /**
     * Snackbar shown for a network message; kept so an empty message can dismiss it and its OK
     * action can clear it.
     */
    private Snackbar snackbar;

    /**
     * Vertical scroll view around the chart; setEnableScrolling on it is driven by onResult and
     * applySettings.
     */
    private CustomScrollView chartScrollView;

    /**
     * Kept as one final instance so resetChartTool can remove and add back the same listener; each
     * scroll change of chartScrollView invalidates the chart view.
     */
    private final ViewTreeObserver.OnScrollChangedListener chartScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            ChartFullScreen.this.chartView.invalidate();
        }
    };


    /**
     * Applies the dialog rows to a pitchfork: each CHECKBOX row sets the Schiff line's visibility,
     * so with several the last one wins, then the lines are rebuilt and the parameters saved under
     * the chart's tool key. The tool must be a PitchFork; a cast failure or other exception is
     * logged and reported, and the view is still invalidated because that call sits after the try.
     */
    private void modifyPitchForkTool(AbstractTool abstractTool) {
        try {
            ToolTypes ff = new ToolTypes();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).type.equalsIgnoreCase("CHECKBOX")) {
                    ((PitchFork) abstractTool).schiffLine.isVisible = rows.get(i).checked;
                }
            }
            // The parameters are read once for the current bars and handed both to
            // formPitchForkLines and to saveToolParams.
            Parameters parameters = abstractTool.getParams(chartView.multiChart.bars);

            ((PitchFork) abstractTool).formPitchForkLines(this, parameters);
            saveToolParams(this, chartView.multiChart.buildToolKey(),
                    abstractTool, parameters);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("modifyRetraceMentTool", "Error", e, "ChartFullScreen");
        }
        chartView.invalidateView();
    }

    /**
     * Turns the EDIT_DELETE_CHECKBOX rows into the tool's Fibonacci series and rebuilds its lines.
     * Rows keep their order, and a blank or "." value is first written back to the row as "0.0",
     * so rows 0.236 checked, blank unchecked and 0.618 checked give (0.236, true), (0.0, false),
     * (0.618, true). The parsing loop sits outside the try, so a value Float.parseFloat rejects
     * propagates to the caller.
     */
    private void modifyRetracementTool(AbstractTool abstractTool) {
        ToolTypes ff = new ToolTypes();

        List<FloatBoolPair> fibonaciseries = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).type.equalsIgnoreCase("EDIT_DELETE_CHECKBOX")) {
                if (rows.get(i).value.trim().equalsIgnoreCase("") ||
                        rows.get(i).value.trim().equalsIgnoreCase(".")) {
                    rows.get(i).value = "0.0";
                }
                fibonaciseries.add(new FloatBoolPair(
                        Float.parseFloat(rows.get(i).value),
                        rows.get(i).checked));
            }
        }

        // A null tool skips the rebuild and the save, but the view is still invalidated at the
        // end.
        if (abstractTool != null) {
            try {
                Parameters parameters = abstractTool.getParams(chartView.multiChart.bars);

                // Each Fibonacci tool type clears its child map, sets the new series and calls
                // formFibSeriseLines, in that order; FibonacciExtention keeps its children in
                // mFibRetracementtools. Other tool types skip the rebuild but are still saved
                // below.
                if (abstractTool.toolType == ToolType2.RETRACEMENT_LINE) {
                    ((RetracementLine) abstractTool).tools.clear();

                    ((RetracementLine) abstractTool).fibonaciseries = fibonaciseries;
                    ((RetracementLine) abstractTool).formFibSeriseLines(this, parameters);
                } else if (abstractTool.toolType == ToolType2.FIBONACCI_ARC) {
                    ((FibonacciRetracementArc) abstractTool).tools.clear();

                    ((FibonacciRetracementArc) abstractTool).fibonaciseries = fibonaciseries;
                    ((FibonacciRetracementArc) abstractTool).formFibSeriseLines(this, parameters);
                } else if (abstractTool.toolType == ToolType2.FIBONACCI_EXTENSION) {
                    ((FibonacciExtention) abstractTool).mFibRetracementtools.clear();

                    ((FibonacciExtention) abstractTool).fibonaciseries = fibonaciseries;
                    ((FibonacciExtention) abstractTool).formFibSeriseLines(this, parameters);
                } else if (abstractTool.toolType == ToolType2.FIB_TIME_ZONE) {
                    ((FibTimeZoneTool) abstractTool).tools.clear();

                    ((FibTimeZoneTool) abstractTool).fibonaciseries = fibonaciseries;
                    ((FibTimeZoneTool) abstractTool).formFibSeriseLines(this, parameters);
                }
                // Parameters are read again after the rebuild, and this second read is the one
                // that is saved.
                Parameters savedParams = abstractTool.getParams(chartView.multiChart.bars);

                saveToolParams(this, chartView.multiChart.buildToolKey(),
                        abstractTool, savedParams);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("modifyRetraceMentTool", "Error", e, "ChartFullScreen");
            }
        }

        chartView.invalidateView();
    }


    /**
     * Writes one tool's parameters into the saved map of all tool parameters: the whole map is
     * loaded, the entry for abstractTool.key is replaced inside the inner map for key, and the
     * whole map is written back. When key has no inner map yet, nothing is added, but the loaded
     * map is still saved. A null tool returns before any preference access; failures are logged
     * and reported.
     */
    private void saveToolParams(Context context, String key, AbstractTool abstractTool, Parameters parameters) {

        if (abstractTool == null) return;
        try {
            ToolUtils utils = new ToolUtils(context);
            HashMap<String, HashMap<String, Parameters>> tools = utils.getToolsParamFromSharedPref();

            if (tools.containsKey(key)) {
                tools.get(key).put(abstractTool.key, parameters);
            }
            utils.saveToolsToSharePrefs(tools);
        } catch (Exception e) {
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logException("onPrepareOptionsMenu", "Error", e, "ChartFullScreen");

        }
    }

    /**
     * The full interval list: menuIndex and the tick popup's full list index into it.
     */
    private void populateTickMenu(ArrayList<SeriesInfo> items) {
        // Stores the same list object, not a copy, so the later insert and remove in
        // saveRecentTicks and switchToNextTick change the list that initCharts built.
        menuItems = items;
    }

    /**
     * Moves menuIndex to the next interval, and acts only while the stored version is 2. Below
     * size - 2 it steps by one; at size - 2 it builds an entry from items at the new index, drops
     * the entry at size - 2 and puts the new one first with menuIndex 0; beyond that it wraps to
     * 0. With six entries, 3 becomes 4, while 4 builds an entry from items[5], removes index 4,
     * inserts at 0 and selects 0.
     */
    private void switchToNextTick(ArrayList<SeriesInfo> items) {
        try {
            if (sharePref.getNewVersion() == 2) {

                if (menuIndex < menuItems.size() - 2) {
                    menuIndex += 1;
                } else if (menuIndex == menuItems.size() - 2) {
                    // The icon array is read at the same position as items, so both arrays must
                    // list the intervals in the same order.
                    TypedArray resIDs = getResources().obtainTypedArray(R.array.menu_ticks_icon);
                    menuIndex += 1;
                    SeriesInfo ticks = new SeriesInfo();
                    ticks.setName(items.get(menuIndex).getName());
                    ticks.setSize(menuIndex);
                    ticks.label =
                            getResources().getResourceEntryName(resIDs.getResourceId(menuIndex, -1));
                    ticks.index = menuIndex;
                    menuIndex = 0;
                    menuItems.remove(menuItems.size() - 2);
                    menuItems.add(0, ticks);
                    sharePref.saveTickList(menuItems);
                } else menuIndex = 0;

                // Saving version 3 means a later call does nothing unless the stored version is
                // set back to 2.
                sharePref.saveNewVersion((byte) 3);
                // chartTypeIndex is saved with the new menuIndex as the selected positions pair,
                // the same pair the popup listener saves.
                sharePref.saveSelectedPositions(chartTypeIndex, menuIndex);

                getResources().getIdentifier(menuItems.get(menuIndex).label,
                        "drawable", getPackageName());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the pipe-joined analytics record orientation|grid label|event|extra|chart type|tick
     * name|visible studies|tools, where each study and tool ends in "~". A portrait chart with
     * gridVisibility 0, event "", extra "123", chart "Candle", tick "5 Minutes", RSI visible and
     * tool key T1 gives "Portrait|Advance to Old||123|Candle|5 Minutes|RSI~|T1~". Any exception
     * returns an empty map instead of a record.
     */
    private HashMap<String, Object> buildSearchParams(String event, String additionalParam) {
        try {
            // chartTypeIndex must be a valid index into menu_chart_type and menuIndex into
            // menuItems; otherwise the catch returns an empty map.
            String chartType = getResources().getStringArray(R.array.menu_chart_type)[chartTypeIndex];
            String tickSize = menuItems.get(menuIndex).getName();

            HashMap<String, String> settings = sharePref.getSettings();
            String toolIndicators = "";
            // A stored 0 gives "Advance to Old", another number "Old to Advance", and a missing
            // key leaves the field empty.
            if (settings.containsKey("gridVisibility")) {
                if (Integer.parseInt(settings.get("gridVisibility")) == 0) {
                    toolIndicators = "Advance to Old";
                } else {
                    toolIndicators = "Old to Advance";
                }
            }
            String orientation = "";
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "Portrait";
            } else {
                orientation = "Landscape";
            }

            String indicatorPrefix = "~";
            StringBuilder activeIndicatorBuilder = new StringBuilder();
            StudyParameters paramsManager = StudyParameters.getInstance(this);
            ArrayList<Parameters> indicatorList = paramsManager.getIndicatorParamFromSharedPref();
            if (indicatorList.size() > 0) {
                // For "Delete Study" the record carries only the selected study followed by "~"
                // and ends there, with no tools field; this early return happens only when some
                // study parameters are saved.
                if (event.equalsIgnoreCase("Delete Study")) {
                    Study study = chartView.multiChart.getSelectedIndicator();
                    if (study != null) {
                        activeIndicatorBuilder.append(study.type.name());
                        activeIndicatorBuilder.append(indicatorPrefix);
                    }
                    return AnalyticsEvents.getInstance().getChartsData(orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder);
                }
                for (Iterator<Parameters> iterator = indicatorList.iterator();
                     iterator.hasNext(); ) {
                    Parameters param = iterator.next();
                    // Only saved studies whose isvisible value prints as "true" are listed, by
                    // display name.
                    if (param.GetValue("isvisible").toString().equalsIgnoreCase("true")) {
                        activeIndicatorBuilder.append(param.GetValue("displayname"));
                        activeIndicatorBuilder.append(indicatorPrefix);
                    }
                }
            }

            String toolPrefix = "~";
            StringBuilder activeToolBuilder = new StringBuilder();
            if (chartSettings.tools.size() > 0) {
                // For "Delete Tool" the selected tool's key takes the place of the studies field
                // and the record ends there; this applies only when chartSettings holds tools.
                if (event.equalsIgnoreCase("Delete Tool")) {
                    AbstractTool tool = chartView.multiChart.getSelectedTool();
                    if (tool != null) {
                        activeToolBuilder.append(tool.getKey());
                        activeToolBuilder.append(toolPrefix);
                    }
                    return AnalyticsEvents.getInstance().getChartsData(orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeToolBuilder);
                }
                for (Map.Entry<String, AbstractTool> toolPair : chartSettings.tools.entrySet()) {
                    activeToolBuilder.append(toolPair.getValue().getKey());
                    activeToolBuilder.append(toolPrefix);

                }

            }

            String indicatorStr;
            HashMap<String, Object> dataMap = new HashMap<>();
            // Search records put pendingText where the grid label and event go, and add click_name
            // for the navigation drawer.
            if (event.startsWith("Search")) {
                dataMap = AnalyticsEvents.getInstance().getChartsData(orientation + "|" + pendingText + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder + "|" + activeToolBuilder.toString());
                dataMap.put("click_name", "Navigation Drawer on Charts");
            } else {
                indicatorStr = orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder + "|" + activeToolBuilder;
                // The suffix is added once per order click, since the flag is cleared as soon as
                // it is used.
                if (ordersPending) {
                    indicatorStr = indicatorStr + "|T Clicked";
                    ordersPending = false;
                }
                dataMap = AnalyticsEvents.getInstance().getChartsData(indicatorStr);
            }

            return dataMap;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new HashMap<String, Object>();
        }
    }

    /**
     * Puts the toolbar into placement mode for a multi-click tool already selected on the chart.
     * The label shows the tool title and, for tools other than the crosshair, the key of the tool
     * at selectedToolKey in brackets, so key 3 reads "title(3)". The confirm button shows and the
     * pan-mode buttons hide. onCreateOptionsMenu calls this when the current action is a
     * pitchfork, Fibonacci extension or parallel channel step.
     */
    private void hideToolbarMenus() {
        crosshairLabel.setVisibility(View.VISIBLE);

        if (chartView.multiChart.selectedToolType != null && chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR) {
            ToolType2 toolType = chartView.multiChart.selectedToolType;
            String label = toolType.toToolTitle(toolType);
            ChartLayer layer = this.chartView.multiChart;
            label = label + "(" + layer.toolsByKey.get(layer.selectedToolKey).key + ")";
            crosshairLabel.setText(label);
        } else {
            ToolType2 toolType = chartView.multiChart.selectedToolType;
            String label = toolType.toToolTitle(toolType);
            crosshairLabel.setText(label);
        }
        actionCorrectButton.setVisibility(View.VISIBLE);
        // On a Renko chart the indicator settings button is shown in this mode as well.
        if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko"))
            indicatorSettingsButton.setVisibility(View.VISIBLE);
        crosshairButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.GONE);
        toolsButton.setVisibility(View.GONE);
        chartTypeButton.setVisibility(View.GONE);
        tickSizeButton.setVisibility(View.GONE);
        renkoSettingsIcon.setVisibility(View.GONE);
        imageViewY.setVisibility(View.GONE);
        // The swatch is recolored to toolColor before it is hidden, so it is current when
        // setChartTool shows it again.
        GradientDrawable circle = (GradientDrawable) colorPickerButton.getDrawable();
        circle.setColor(toolColor);
        colorPickerButton.setVisibility(View.GONE);
    }

    /**
     * Applies a chosen interval. It is found by name in menuItems and that index selected; an
     * unknown interval replaces the entry just before the last and goes first, so the length stays
     * the same: [A, B, C, D, More] with new E becomes [E, A, B, C, More], menuIndex 0, and is
     * saved. Then the chart reloads, study warnings are shown, tool parameters load and analytics
     * are sent. The popup listener sets chartSettings.period and noOfDays before calling this.
     */
    private void saveRecentTicks(SeriesInfo series, String theme) {
        try {
            boolean menuExist = false;
            for (int i = 0; i < menuItems.size(); i++) {
                if (series.getName().compareTo(menuItems.get(i).getName()) == 0) {
                    menuIndex = i;

                    menuExist = true;

                    break;
                }
            }
            if (!menuExist) {
                menuIndex = 0;
                menuItems.remove(menuItems.size() - 2);
                menuItems.add(0, series);
                sharePref.saveTickList(menuItems);
            }

            ChartDataManager chartDataManager = ChartDataManager.getInstance(chartView);
            // The manager's networkAlertShown flag is reset before the chart is reloaded for the
            // new interval.
            chartDataManager.networkAlertShown = false;

            // A price-style chart is rebuilt from chartSettings; other styles call refreshChartKey
            // with the second argument, which the popup listener fills with the key from
            // buildToolKey.
            if (chartView.multiChart.chartStyle.equalsIgnoreCase("price"))
                chartView.reloadChart(chartSettings);
            else chartView.refreshChartKey(theme);

            // Collect warnings for studies that cannot be drawn for the current chart
            if (chartView.multiChart.indicatorsByKey.size() > 0) {
                StringBuilder warningBuilder = new StringBuilder();
                Map<String, Study> studiesList = chartView.multiChart.indicatorsByKey;
                for (Map.Entry<String, Study> entry : studiesList.entrySet()) {
                    Study study = entry.getValue();
                    String retraceMent = entry.getKey();
                    // Camarilla and Pivot warnings apply when the price type is not Area, the
                    // chart period's value is at least the value of the study's own timeperiod,
                    // and the study is visible. Each text is added once, and a second text is
                    // preceded by a blank line. The contains checks look for the words Camarilla
                    // and Pivot in the text already appended, so they depend on those words
                    // appearing in the string resources.
                    if (study.type == IndicatorType.CAMARILLA_POINT ||
                            study.type == IndicatorType.PIVOT_POINT) {
                        if ((chartView.chartInfo.priceType != ChartType2.AREA) &&
                                chartView.chartInfo.period.getValue() >=
                                        chartView.chartInfo.period.convertTimePeriod(
                                                study.params.params.get("timeperiod").Value.toString()).getValue()) {

                            if (study.params.params.get("isvisible").Value.toString().equals("true")) {
                                if (study.params.params.get("studytype").Value.equals("CAMARILLA_POINT")) {
                                    if (!warningBuilder.toString().contains("Camarilla")) {
                                        if (warningBuilder.toString().contains("Pivot")) {
                                            warningBuilder.append("\n\n" + chartView.getResources().getString(R.string.camarilla_study_text));
                                        } else {
                                            warningBuilder.append(chartView.getResources().getString(R.string.camarilla_study_text));
                                        }
                                    }
                                }
                                if (study.params.params.get("studytype").Value.equals("PIVOT_POINT")) {
                                    if (!warningBuilder.toString().contains("Pivot")) {
                                        if (warningBuilder.toString().contains("Camarilla")) {
                                            warningBuilder.append("\n\n" + chartView.getResources().getString(R.string.pivot_study_text));
                                        } else {
                                            warningBuilder.append(chartView.getResources().getString(R.string.pivot_study_text));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Ichimoku warns on tick-by-tick data unless the chart is Renko; the
                    // blank-line separator is added only when the study has results and a
                    // Camarilla or Pivot warning is already present.
                    if (study.type == IndicatorType.ICHIMOKU &&
                            ((chartView.multiChart.chartData.period == TimePeriod.TICK_BY_TICK) && (!chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")))) {
                        if (!chartView.multiChart.chartData.overlays.get(retraceMent).results.isEmpty() &&
                                (warningBuilder.toString().contains("Camarilla") ||
                                        warningBuilder.toString().contains("Pivot"))) {
                            warningBuilder.append("\n\n" + chartView.getResources().getString(R.string.ichimoku_study_text));
                        } else {
                            warningBuilder.append(chartView.getResources().getString(R.string.ichimoku_study_text));
                        }
                    }
                }

                if (warningBuilder.toString().length() > 0) {
                    // All collected warnings go out in one toast rather than one toast per study.
                    AppHelper2.getInstance().showToast(this, warningBuilder.toString(), 1);
                }
            }
            // Tool parameters are reloaded using the key buildToolKey gives after the interval
            // change.
            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());

            InhouseAnalytics.getInstance()
                    .trackIfEnabled(this, buildSearchParams("",
                            chartSettings.scrip.getScripCode()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("saveRecentTicks", "Error", e, "ChartFullScreen");
        }

    }

    /**
     * Sets the chart type button's icon for chartTypeIndex 0 to 5 and appends that type's string
     * resource to symbol; other indexes change nothing. Each call appends again without resetting
     * symbol, and onCreate and onCreateOptionsMenu both call it.
     */
    private void setupListeners() {
        switch (chartTypeIndex) {
            case 0: {
                chartTypeButton.setImageResource(2131232055);
                symbol = symbol + getResources().getString(R.string.chart_type_line);
                break;
            }
            case 1: {
                chartTypeButton.setImageResource(2131232035);
                symbol = symbol + getResources().getString(R.string.chart_type_bar);
                break;
            }
            case 2: {
                chartTypeButton.setImageResource(2131232036);
                symbol = symbol + getResources().getString(R.string.chart_type_candle);
                break;
            }
            case 3: {
                chartTypeButton.setImageResource(2131232033);
                symbol = symbol + getResources().getString(R.string.chart_type_area);
                break;
            }
            case 4: {
                chartTypeButton.setImageResource(2131232054);
                symbol = symbol + getResources().getString(R.string.chart_type_heikinashi);
                break;
            }
            case 5: {
                chartTypeButton.setImageResource(2131232059);
                symbol = symbol + getResources().getString(R.string.chart_type_renko);
                break;
            }
        }

    }

    /**
     * Restores the pan-mode toolbar: the main buttons become visible with shared layout params,
     * and the tool and study edit buttons are hidden. In portrait each button gets a fixed width
     * from indices_fragment_height; in landscape wrap-content with weight 1 spreads the buttons
     * across the bar.
     */
    private void setupChartView() {

        try {
            backButton.setVisibility(View.VISIBLE);
            deleteAllButton.setVisibility(View.VISIBLE);
            toolsButton.setVisibility(View.VISIBLE);
            chartTypeButton.setVisibility(View.VISIBLE);
            tickSizeButton.setVisibility(View.VISIBLE);
            imageViewY.setVisibility(View.VISIBLE);
            crosshairButton.setVisibility(View.VISIBLE);
            renkoSettingsIcon.setVisibility(View.VISIBLE);
            headerIcon.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams param;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.indices_fragment_height), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            // chartView is null when this runs from onCreate, before onResume creates it, so it is
            // checked here; while the chart is dragging, weight 1 is set in portrait too.
            if (chartView != null && chartView.multiChart.dragging) {
                param.weight = 1.0f;
            }

            // One LayoutParams object is shared by the nine buttons, so a later change to it
            // affects them together.
            backButton.setLayoutParams(param);
            deleteAllButton.setLayoutParams(param);
            toolsButton.setLayoutParams(param);
            chartTypeButton.setLayoutParams(param);
            tickSizeButton.setLayoutParams(param);
            imageViewY.setLayoutParams(param);
            crosshairButton.setLayoutParams(param);
            renkoSettingsIcon.setLayoutParams(param);
            headerIcon.setLayoutParams(param);
            actionCorrectButton.setVisibility(View.GONE);
            crosshairLabel.setVisibility(View.GONE);
            endPointTypeButton.setVisibility(View.GONE);
            extensionButton.setVisibility(View.GONE);
            colorPickerButton.setVisibility(View.GONE);
            deleteToolButton.setVisibility(View.GONE);
            indicatorDeleteButton.setVisibility(View.GONE);
            retraceSettingsButton.setVisibility(View.GONE);
            indicatorSettingsButton.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Maps an end point type to its popup row (OPEN 0, HIGH 1, LOW 2, CLOSE 3, NONE 4), sets the
     * matching icon and applies the type to the chart. These rows must follow the order of
     * menu_chart_tool_endpoint_type, because showPopup marks endPointIndex as the selected row. A
     * null value makes the switch throw, which is caught and logged.
     */
    private void setEndPointType(EndPointType_OHLC end) {
        try {
            switch (end) {
                case OPEN:
                    endPointIndex = 0;
                    endPointTypeButton.setImageResource(2131232042);
                    chartView.multiChart.applyEndPointType(EndPointType_OHLC.OPEN);
                    break;
                case HIGH:
                    endPointIndex = 1;
                    endPointTypeButton.setImageResource(2131232039);
                    chartView.multiChart.applyEndPointType(EndPointType_OHLC.HIGH);
                    break;
                case LOW:
                    endPointIndex = 2;
                    endPointTypeButton.setImageResource(2131232040);
                    chartView.multiChart.applyEndPointType(EndPointType_OHLC.LOW);
                    break;
                case CLOSE:
                    endPointIndex = 3;
                    endPointTypeButton.setImageResource(2131232037);
                    chartView.multiChart.applyEndPointType(EndPointType_OHLC.CLOSE);
                    break;
                case NONE:
                    endPointIndex = 4;
                    endPointTypeButton.setImageResource(2131232038);
                    chartView.multiChart.applyEndPointType(EndPointType_OHLC.NONE);
                    break;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A non-empty message shows a long snackbar whose OK action clears the field; an empty message
     * dismisses a snackbar that is still showing and clears the field.
     */
    private void showSnackbarMessage(int network, String message) {
        if (!"".equals(message)) {

            snackbar = Snackbar.make(findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar = null;
                }
            });
            snackbar.show();
        } else if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }

    }

    /**
     * Drawing-tool toolbar: the label shows the tool enum's text and the confirm button shows,
     * while the pan, study, delete and color buttons hide. setChartTool then shows the extension
     * and end point buttons that apply to the tool.
     */
    private void showToolLabel(ToolType data) {
        crosshairLabel.setVisibility(View.VISIBLE);
        actionCorrectButton.setVisibility(View.VISIBLE);
        crosshairLabel.setText(data.toString());
        backButton.setVisibility(View.GONE);
        toolsButton.setVisibility(View.GONE);
        deleteToolButton.setVisibility(View.GONE);
        chartTypeButton.setVisibility(View.GONE);
        tickSizeButton.setVisibility(View.GONE);
        crosshairButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.GONE);
        renkoSettingsIcon.setVisibility(View.GONE);
        chartTypeButton.setVisibility(View.GONE);
        imageViewY.setVisibility(View.GONE);
        indicatorSettingsButton.setVisibility(View.GONE);
        indicatorDeleteButton.setVisibility(View.GONE);
        chartTypeButton.setVisibility(View.GONE);
        colorPickerButton.setVisibility(View.GONE);
        headerIcon.setVisibility(View.GONE);
    }


    /**
     * Shows at most one chart guide, 800 ms after the call, and only when no fragment sits in
     * frame_container. The guides go in order: onChart, then chartExpand (only with more than one
     * active series), then chartToolbar, each only once the previous one is recorded as shown.
     * Errors are logged and reported inside the runnable.
     */
    private void showChartAppGuide() {
        chartView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
                        if (!AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "onChart")) {
                            ChartGuide chartGuide = new ChartGuide();
                            chartGuide.showOnChartGuide(toolbarLayout, ChartFullScreen.this);
                        } else if (chartView.multiChart.countActiveSeries() > 1 && AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "onChart") && !AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "chartExpand")) {
                            ChartLayer multichart = chartView.multiChart;
                            AbstractChart chart = multichart.chartsByName.get(multichart.chartStyle).get(0);
                            int xPosition = chart.plotArea.plotRect.right;
                            // The anchor sits a scaled 13 units plus 10 pixels left of the plot
                            // end. For example, a plot ending at 500 with a scaled value of 39 gives 500 -
                            // 39 - 10 = 451.
                            xPosition = xPosition - ChartUtils.getInstance().scaleByXdpi(13, ChartFullScreen.this) - 10;
                            // A negative x counts back from the right edge of the display: x = -40
                            // on a 1080 px wide screen places the guide at 1040.
                            if (xPosition < 0) {
                                DisplayMetrics display = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(display);
                                int width = display.widthPixels;
                                xPosition = width + xPosition;
                            }
                            int yPosition = chart.plotArea.plotRect.top + findViewById(R.id.chartTitleLayout).getHeight();
                            ChartGuide chartGuide = new ChartGuide();
                            chartGuide.showExpandGuide(ChartFullScreen.this, xPosition, yPosition);

                        } else if (AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "onChart") && AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "chartExpand")
                                && !AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "chartToolbar")) {
                            ChartGuide chartGuide = new ChartGuide();
                            chartGuide.showToolbarGuide(chartExpandLayout, ChartFullScreen.this);
                        }
                    }

                } catch (Exception ex) {
                    ErrorReporter errorReporter = new ErrorReporter(ChartFullScreen.this);
                    errorReporter.logException("onResume->ChartAppguide", "Error", ex, "ChartFullScreen");
                    ExceptionLogger.logException(ex);
                }
            }
        }, 800L);
    }

    /**
     * Rebuilds the settings dialog from rows: the layout is cleared and one view is inflated per
     * row by its type (TITLE, EDIT_DELETE_CHECKBOX, BUTTON, COLOR_PICKER, CHECKBOX). The row
     * binders capture the row index, so after rows changes this must run again to keep views and
     * indexes in step, as the add, edit and delete handlers do.
     */
    private void inflateSettingItems(LinearLayout layout, ScrollView scrollview) {
        scrollView = scrollview;

        // Clearing first keeps the re-inflated rows from stacking under the old ones.
        layout.removeAllViews();
        ToolTypes tooltypes = new ToolTypes();

        for (int i = 0; i < rows.size(); i++) {
            View[] view = new View[rows.size()];

            if (rows.get(i).type.equals("TITLE")) {
                view[i] = getLayoutInflater().inflate(R.layout.retrace_setting_none, null);
                bindLabelRow(view[i], i);
            } else if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                view[i] = getLayoutInflater().inflate(R.layout.retrace_setting_edittext, null);
                bindEditRow(view[i], i, layout);
            } else if (rows.get(i).type.equals("BUTTON")) {
                view[i] = getLayoutInflater().inflate(R.layout.retrace_setting_button, null);
                bindAddRowButton(view[i], i, layout);
            } else if (rows.get(i).type.equals("COLOR_PICKER")) {
                view[i] = getLayoutInflater().inflate(R.layout.retrace_setting_colorpicker, null);
                initializeColorPickerRow(view[i], i);
            } else if (rows.get(i).type.equals("CHECKBOX")) {
                view[i] = getLayoutInflater().inflate(R.layout.retrace_setting_checkbox, null);
                bindCheckboxRow(view[i], i);
            }
            layout.addView(view[i]);
        }
    }

    /**
     * Records a recent menu action for the circular menu. The saved JSON list under "circular menu
     * dynamic items" is loaded, with a missing or empty list replaced by a new one, copied into a
     * CircularMenuList built with 6, extended by the new item and written back with apply. Callers
     * pass the item text, an icon id and a position value. Failures are logged only.
     */
    private void saveCircularMenuItem(String exchange, int value1, int value2) {
        try {
            SharedPreferences preferences = getSharedPreferences("multiChart sharedpreference identifier", MODE_PRIVATE);
            Gson gson = new Gson();
            String json = preferences.getString("circular menu dynamic items", "");
            ArrayList<CircularMenuItem> circularMenuItemArray = gson.fromJson(json,
                    new TypeToken<ArrayList<CircularMenuItem>>() {
                    }.getType());
            if (null == circularMenuItemArray || circularMenuItemArray.size() == 0) {
                circularMenuItemArray = new ArrayList<>();
            }

            //get earlier items
            CircularMenuList circularMenuItems = new CircularMenuList(6);
            circularMenuItems.addAll(circularMenuItemArray);

            //add new item and store
            CircularMenuItem circularMenuItem = new CircularMenuItem();
            circularMenuItem.set(exchange, value1, value2);
            circularMenuItems.add(circularMenuItem);

            // The second getSharedPreferences call uses the same file name, so it edits the same
            // preferences the list was read from.
            SharedPreferences.Editor editor = getSharedPreferences("multiChart sharedpreference identifier", MODE_PRIVATE).edit();
            json = gson.toJson(circularMenuItems);
            editor.putString("circular menu dynamic items", json);
            editor.apply();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Shows the two-row extend-left and extend-right popup. Flags come from the selected tool, or
     * from the chart's own flags when no tool is selected, as during placement. The popup object
     * is reused; its adapter is replaced, and given chartView, only when the call comes from the
     * extension button.
     */
    private void showExtensionPopup(View nextView) {
        try {
            ArrayList<StatusHolder> optionList = new ArrayList<>();
            AbstractTool tool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);
            StatusHolder leftExtension = new StatusHolder();
            StatusHolder rightExtension = new StatusHolder();
            leftExtension.setText(getString(R.string.toolLeftExtension));
            rightExtension.setText(getString(R.string.toolRightExtension));
            if (tool != null) {
                leftExtension.setFlag(tool.isLeftExtended);
                rightExtension.setFlag(tool.isRightExtended);
            } else {
                leftExtension.setFlag(chartView.multiChart.isEnabled());
                rightExtension.setFlag(chartView.multiChart.isRightExtended());
            }
            optionList.add(leftExtension);
            optionList.add(rightExtension);
            if (extensionPopup == null) {
                extensionPopup = new ListPopupWindow(this);
            }
            extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width2));
            if (nextView == findViewById(R.id.chart_toolExtension)) {
                extensionPopup.setAnchorView(findViewById(R.id.chart_toolExtension));
                if (chartPresenter != null) {
                    chartPresenter = null;
                }
                chartPresenter = new ExtendSettingAdapter(this, optionList);
                chartPresenter.setChartView(chartView);
                extensionPopup.setAdapter(chartPresenter);

            }
            // Registered with FeedbackUiState so other code can dismiss it, as onCreateOptionsMenu
            // and onDestroy do.
            FeedbackUiState.getInstance().setListPopup(extensionPopup);
            if (!isFinishing()) {
                extensionPopup.show();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Builds and shows the list popup for the toolbar button passed in, which decides the anchor,
     * rows, width and selected row. A new ListPopupWindow is made on each call, and actionHandler
     * is set to the adapter being shown because the item listener reads items from it. The
     * listener acts on the item's text, so its case labels must equal the string-array entries;
     * text with no case only saves positions and closes the popup.
     */
    private void showPopup(View view) {
    
        try {
            if (extensionPopup != null)
                extensionPopup = null;

            extensionPopup = new ListPopupWindow(this);

            if (view == findViewById(R.id.tick_size)) {


                extensionPopup.setAnchorView(findViewById(R.id.tick_size));


                // Full mode lists every interval from menu_ticks except the last two entries, then
                // adds the last entry alone as the toggle row whose size is length - 1.
                if (!isLessMenu) {
                    String[] strTicks = getResources().getStringArray(R.array.menu_ticks);
                    TypedArray arrayTicks = getResources().obtainTypedArray(R.array.menu_ticks_icon);

                    ArrayList<SeriesInfo> ticks = new ArrayList<>();

                    // The last two entries are the "More"/"Less" toggles; only the last one is appended
                    for (int i = 0; i < strTicks.length - 2; i++) {
                        SeriesInfo info = new SeriesInfo();
                        info.setName(strTicks[i]);
                        info.setSize(i);
                        info.label = getResources().getResourceEntryName(arrayTicks.getResourceId(i, -1));
                        ticks.add(info);
                    }

                    SeriesInfo info = new SeriesInfo();
                    info.setName(strTicks[strTicks.length - 1]);
                    info.setSize(strTicks.length - 1);
                    info.label = String.valueOf(info.getSize());
                    ticks.add(info);

                    if (actionHandler != null)
                        actionHandler = null;

                    actionHandler = new ChartPopupAdapter(this, ticks, chartView.multiChart.colorTheme);

                    // The selected row is the one whose name equals menuItems[menuIndex]; the
                    // bound skips the final toggle row.
                    for (int i = 0; i < ticks.size() - 1; i++) {
                        if (ticks.get(i).getName().equals(menuItems.get(menuIndex).getName())) {
                            actionHandler.setSelectedPosition(i);
                            break;
                        }
                    }

                    arrayTicks.recycle();
                } else {
                    if (actionHandler != null)
                        actionHandler = null;
                    // The short list is menuItems itself, so menuIndex is its selected row
                    // directly.
                    actionHandler = new ChartPopupAdapter(this, menuItems, chartView.multiChart.colorTheme);
                    actionHandler.setSelectedPosition(menuIndex);
                }

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);

            } else if (view == findViewById(R.id.chart_indicatorsettings)) {
                // Chart settings popup, reached from the indicator settings button when no study
                // is selected.
                extensionPopup.setAnchorView(findViewById(R.id.chart_indicatorsettings));

                ArrayList<SeriesInfo> settings = new ArrayList<>();

                String[] strSettings = getResources().getStringArray(R.array.menu_chart_settings);
                TypedArray arraySettings = getResources().obtainTypedArray(R.array.menu_chart_settings_icons);

                for (int i = 0; i < strSettings.length; i++) {
                    SeriesInfo info = new SeriesInfo();
                    info.setName(strSettings[i]);
                    info.setSize(i);
                    info.label = getResources().getResourceEntryName(arraySettings.getResourceId(i, -1));
                    settings.add(info);
                }

                actionHandler = new ChartPopupAdapter(this, settings, chartView.multiChart.colorTheme);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width3));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);
                arraySettings.recycle();
            } else if (view == findViewById(R.id.chart_type)) {

                extensionPopup.setAnchorView(findViewById(R.id.chart_type));

                ArrayList<SeriesInfo> chart_type = new ArrayList<>();

                String[] strSettings = getResources().getStringArray(R.array.menu_chart_type);
                TypedArray arraySettings = getResources().obtainTypedArray(R.array.chart_type_icon);

                for (int i = 0; i < strSettings.length; i++) {
                    SeriesInfo info = new SeriesInfo();
                    info.setName(strSettings[i]);
                    info.setSize(i);
                    info.label = getResources().getResourceEntryName(arraySettings.getResourceId(i, -1));
                    chart_type.add(info);
                }


                if (actionHandler != null)
                    actionHandler = null;
                actionHandler = new ChartPopupAdapter(this, chart_type, chartView.multiChart.colorTheme);
                // The listener sets chartTypeIndex to the clicked row, so the order of
                // menu_chart_type also fixes the meaning of indexes 0 to 5 in setupListeners.
                actionHandler.setSelectedPosition(chartTypeIndex);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);

                arraySettings.recycle();
            } else if (view == findViewById(R.id.chart_tools)) {
                // The tools popup has no selected row.
                extensionPopup.setAnchorView(findViewById(R.id.chart_tools));

                ArrayList<SeriesInfo> tools = new ArrayList<>();

                String[] strTools = getResources().getStringArray(R.array.menu_chart_tools);
                TypedArray arrayTools = getResources().obtainTypedArray(R.array.menu_chart_tool_icons);

                for (int i = 0; i < strTools.length; i++) {
                    SeriesInfo info = new SeriesInfo();
                    info.setName(strTools[i]);
                    info.setSize(i);
                    info.label = getResources().getResourceEntryName(arrayTools.getResourceId(i, -1));
                    tools.add(info);
                }

                if (actionHandler != null)
                    actionHandler = null;

                actionHandler = new ChartPopupAdapter(this, tools, chartView.multiChart.colorTheme);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.pf_scripname_width));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);
                arrayTools.recycle();
            } else if (view == findViewById(R.id.chart_toolEndPointType)) {
                extensionPopup.setAnchorView(findViewById(R.id.chart_toolEndPointType));

                ArrayList<SeriesInfo> endPoint = new ArrayList<>();

                String[] strTools = getResources().getStringArray(R.array.menu_chart_tool_endpoint_type);
                TypedArray arrayTools = getResources().obtainTypedArray(R.array.menu_chart_tool_endpoint_type_icon);

                for (int i = 0; i < strTools.length; i++) {
                    SeriesInfo info = new SeriesInfo();
                    info.setName(strTools[i]);
                    info.setSize(i);
                    info.label = getResources().getResourceEntryName(arrayTools.getResourceId(i, -1));
                    endPoint.add(info);
                }

                if (actionHandler != null)
                    actionHandler = null;

                actionHandler = new ChartPopupAdapter(this, endPoint, chartView.multiChart.colorTheme);
                actionHandler.setSelectedPosition(endPointIndex);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.left_Indent));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);
            } else if (view == findViewById(R.id.studies_menu_item)) {

                // The studies button gets its own popup from showStudiesMenu.
                showStudiesMenu();
            }

            // view is the button this popup was built for; each branch compares it with
            // findViewById, so one listener body serves every popup built here.
            extensionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                    try {

                        SeriesInfo info = (SeriesInfo) actionHandler.getItem(position);

                        if (view == findViewById(R.id.tick_size)) {
                            try {
                                String[] strTicks = getResources().getStringArray(R.array.menu_ticks);
                                // Only interval rows change menuIndex: a row whose size value is
                                // one of the last two resource positions is a More or Less toggle.
                                // With 18 entries in menu_ticks, sizes 0 to 15 are intervals and
                                // 16 and 17 are toggles.
                                if (info.getSize() < strTicks.length - 2) {
                                    // menuIndex takes the clicked row's position in the list this
                                    // popup shows.
                                    menuIndex = position;
                                    int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                    if (id != 0)
                                        tickSizeButton.setImageResource(id);
                                }
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        } else if (view == findViewById(R.id.chart_type)) {
                            try {
                                chartTypeIndex = position;
                                int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                if (id != 0)
                                    chartTypeButton.setImageResource(id);
                                // Analytics for the chart type change are sent with the new
                                // chartTypeIndex already set.
                                InhouseAnalytics.getInstance().track(ChartFullScreen.this, buildSearchParams("", chartSettings.scrip.getScripCode()));
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        } else if (view == findViewById(R.id.chart_toolEndPointType)) {
                            endPointIndex = position;
                            int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                            if (id != 0)
                                endPointTypeButton.setImageResource(id);
                        }

                        // The tool key is taken before the switch changes period or style, and
                        // period cases hand it to saveRecentTicks.
                        String key = chartView.multiChart.buildToolKey();
                        // Region of the current chart style: style cases pass its locked flag on,
                        // and tools restricted on Area charts read its chartType. When it is null
                        // those cases skip their change.
                        ChartRegion toolSeries = chartView.multiChart.seriesByKey != null
                                ? chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle)
                                : null;

                        switch (info.getName()) {
                            // More and Less reopen the tick popup in the other mode and return, so
                            // no positions are saved for the toggle click and the old popup is
                            // dismissed first.
                            case "More":
                                isLessMenu = false;
                                extensionPopup.dismiss();
                                showPopup(tickSizeButton);
                                return;
                            case "Less":
                                isLessMenu = true;
                                extensionPopup.dismiss();
                                showPopup(tickSizeButton);
                                return;
                            // All period cases follow the same order: chartSettings and the saved
                            // preference are both updated before saveRecentTicks runs. Minute,
                            // hour and tick periods use the INTRADAY range, Daily uses ALLTICKS,
                            // and the longer periods use their own range.
                            case "1 Minute": {
                                // The period and range are set on chartSettings before
                                // saveRecentTicks reloads the chart from it.
                                chartSettings.period = TimePeriod.ONEMINUTE;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                // The icon id is looked up from the row's label as a drawable name
                                // and is 0 when no drawable matches.
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                // Circular menu entries store the row text, the icon id and the
                                // row's size value.
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "3 Minutes": {
                                chartSettings.period = TimePeriod.THREEMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "5 Minutes": {
                                chartSettings.period = TimePeriod.FIVEMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "10 Minutes": {
                                chartSettings.period = TimePeriod.TENMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "15 Minutes": {
                                chartSettings.period = TimePeriod.FIFTEENMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "30 Minutes": {
                                chartSettings.period = TimePeriod.THIRTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "1 Hour": {
                                chartSettings.period = TimePeriod.SIXTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "1.5 Hours": {
                                chartSettings.period = TimePeriod.NINTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "3 Hours": {
                                chartSettings.period = TimePeriod.THREEHOURS;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "4 Hours": {
                                chartSettings.period = TimePeriod.FOURHOURS;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Daily": {
                                chartSettings.period = TimePeriod.DAILYALL;
                                chartSettings.noOfDays = ChartRange.ALLTICKS.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.ALLTICKS.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Weekly": {
                                chartSettings.period = TimePeriod.WEEKLY;
                                chartSettings.noOfDays = ChartRange.WEEKLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.WEEKLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Monthly": {
                                chartSettings.period = TimePeriod.MONTHLY;
                                chartSettings.noOfDays = ChartRange.MONTHLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.MONTHLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Quarterly": {
                                chartSettings.period = TimePeriod.QUATERLY;
                                chartSettings.noOfDays = ChartRange.QUATERLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.QUATERLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Half Yearly": {
                                chartSettings.period = TimePeriod.HALFYEARLY;
                                chartSettings.noOfDays = ChartRange.HALFYEARLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.HALFYEARLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "Yearly": {
                                chartSettings.period = TimePeriod.YEARLY;
                                chartSettings.noOfDays = ChartRange.YEARLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.YEARLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;

                            case "0 Ticks": {
                                // The "0 Ticks" row selects tick-by-tick data on the intraday
                                // range; saveRecentTicks then warns about Ichimoku on this period.
                                chartSettings.period = TimePeriod.TICK_BY_TICK;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                saveRecentTicks(info, key);
                            }
                            break;
                            case "General Settings": {

                                // Opens the settings screen with IS_RENKO true under request code
                                // 1; onActivityResult re-applies the settings when it returns
                                // RESULT_OK. The local Intent shadows the chartSettings field
                                // inside this block.
                                Intent chartSettings = new Intent(ChartFullScreen.this, ChartSettingsActivityNew.class);
                                chartSettings.putExtra("IS_RENKO", true);
                                startActivityForResult(chartSettings, 1);
                            }
                            break;
                            case "Renko Settings": {
                                // Opens the Renko parameter dialog with the saved Renko
                                // parameters.
                                openRenkoStudyDialog();
                            }
                            break;

                            // The Renko price type is saved at once, and the dialog opens unless a
                            // Renko region of Renko type already exists; the chart style itself is
                            // not changed in this case.
                            case "Renko": {
                                tickSizeButton.setVisibility(View.VISIBLE);
                                indicatorSettingsButton.setVisibility(View.VISIBLE);
                                renkoSettingsIcon.setVisibility(View.GONE);
                                sharePref.savePriceType(ChartType2.RENKO.name());
                                if (chartView.multiChart.seriesByKey.get("Renko") == null
                                        || !chartView.multiChart.seriesByKey.get("Renko").chartType.toString().equalsIgnoreCase("Renko")) {
                                    openRenkoStudyDialog();
                                }

                            }
                            break;
                            case "Heikin Ashi": {
                                // Heikin Ashi opens its parameter dialog with empty parameters and
                                // saves the price type, both only when the chart is not already
                                // Heikin Ashi; the style is not changed here.
                                if (!chartView.multiChart.chartStyle.equalsIgnoreCase("Heikin Ashi")) {
                                    showStudiesDialog(ChartFullScreen.this, ChartFullScreen.this, StudyParameters.getInstance(ChartFullScreen.this).getStudyModel(ChartFullScreen.this, IndicatorType.PRICE.toString(), ChartType2.HEIKIN_ASHI.toString()), new Parameters(), false);
                                    sharePref.savePriceType(ChartType2.HEIKIN_ASHI.name());
                                }
                            }
                            break;
                            // Candle, Line, Bar and Area switch the chart style directly when a
                            // region exists, passing the current region's locked flag; the price
                            // type is saved either way and the choice is added to the circular
                            // menu.
                            case "Candle": {

                                tickSizeButton.setVisibility(View.VISIBLE);
                                if (toolSeries != null) {
                                    chartView.multiChart.changeChartStyle(ChartType2.CANDLE, chartView.multiChart.chartStyle, null, toolSeries.locked, false);
                                }
                                sharePref.savePriceType(ChartType2.CANDLE.name());
                                // Switching to candles warns when an Ichimoku study is on
                                // tick-by-tick data.
                                checkIchimokuWarning();
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                            }
                            break;
                            case "Line": {

                                tickSizeButton.setVisibility(View.VISIBLE);
                                if (toolSeries != null) {
                                    chartView.multiChart.changeChartStyle(ChartType2.LINE, chartView.multiChart.chartStyle, null, toolSeries.locked, false);
                                }
                                sharePref.savePriceType(ChartType2.LINE.name());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());

                            }
                            break;
                            case "Bar": {

                                tickSizeButton.setVisibility(View.VISIBLE);
                                if (toolSeries != null) {
                                    chartView.multiChart.changeChartStyle(ChartType2.BAR, chartView.multiChart.chartStyle, null, toolSeries.locked, false);
                                }
                                sharePref.savePriceType(ChartType2.BAR.name());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                            }
                            break;
                            case "Area": {

                                tickSizeButton.setVisibility(View.VISIBLE);
                                if (toolSeries != null) {
                                    chartView.multiChart.changeChartStyle(ChartType2.AREA, chartView.multiChart.chartStyle, null, toolSeries.locked, false);
                                }
                                sharePref.savePriceType(ChartType2.AREA.name());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                            }
                            break;
                            // The drawing tool cases share one sequence: a prompt toast,
                            // currentAction and activeTool set to the tool, endPointType cleared,
                            // extension and auto-scale flags set, setChartTool called, the choice
                            // recorded in the circular menu and the label set. endPointType is
                            // cleared before setChartTool, which recomputes it with
                            // computeEndPointType for drawing tools.
                            case "Free Line": {
                                String msg_free_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_freehand_line);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_free_text, Toast.LENGTH_SHORT);

                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.FREE_HAND;
                                multiChart.activeTool = ToolType.FREE_HAND;
                                multiChart.endPointType = null;
                                // Left extension and auto-scale take shouldAutoScale's answer for
                                // the new action, right extension takes updateLineToolFlag's
                                // answer for it.
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.FREE_HAND);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_freehand_line));
                            }
                            break;
                            case "Trend Line": {
                                String msg_Trend_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_trend_line);

                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Trend_text, Toast.LENGTH_SHORT);

                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.TREND_LINE;
                                multiChart.activeTool = ToolType.TREND_LINE;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.TREND_LINE);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_trend_line));

                            }
                            break;
                            case "Trend Angle": {
                                // Trend Angle, Disjoint Angle, Flat Top/Bottom, Fib Time Zone and
                                // Measure Tool are refused with a toast on an Area chart, and do
                                // nothing at all when there is no region for the current style.
                                if (toolSeries != null) {
                                    if (toolSeries.chartType != ChartType2.AREA) {
                                        String msg_trendAngle = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_trend_angle);
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_trendAngle, Toast.LENGTH_SHORT);

                                        ChartLayer multiChart = chartView.multiChart;
                                        multiChart.currentAction = ToolType.TREND_ANGLE;
                                        multiChart.activeTool = ToolType.TREND_ANGLE;
                                        multiChart.endPointType = null;
                                        multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        setChartTool(ToolType.TREND_ANGLE);
                                        int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                        saveCircularMenuItem(info.getName(), icon, info.getSize());
                                        crosshairLabel.setVisibility(View.VISIBLE);
                                        crosshairLabel.setText(getString(R.string.chart_tool_trend_angle));

                                    } else {
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            case "Horizontal Line": {
                                String msg_Horizontal_text = getString(R.string.add_hvtool_text) + " " + getString(R.string.chart_tool_hori_line);

                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Horizontal_text, Toast.LENGTH_SHORT);

                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.HORIZONTAL_LINE;
                                multiChart.activeTool = ToolType.HORIZONTAL_LINE;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.HORIZONTAL_LINE);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_hori_line));

                            }
                            break;
                            case "Vertical Line": {
                                String msg_Vertical_text = getString(R.string.add_hvtool_text) + " " + getString(R.string.chart_tool_ver_line);

                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Vertical_text, Toast.LENGTH_SHORT);

                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.VERTICAL_LINE;
                                multiChart.activeTool = ToolType.VERTICAL_LINE;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.VERTICAL_LINE);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_ver_line));

                            }
                            break;
                            case "Disjoint Angle": {
                                if (toolSeries != null) {
                                    if (toolSeries.chartType != ChartType2.AREA) {
                                        String msg_DisjoinAngle = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_disjoint_angle);
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_DisjoinAngle, Toast.LENGTH_SHORT);

                                        ChartLayer multiChart = chartView.multiChart;
                                        multiChart.currentAction = ToolType.DISJOINT_ANGLE;
                                        multiChart.activeTool = ToolType.DISJOINT_ANGLE;
                                        multiChart.endPointType = null;
                                        multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        setChartTool(ToolType.DISJOINT_ANGLE);

                                        int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                        saveCircularMenuItem(info.getName(), icon, info.getSize());
                                        crosshairLabel.setVisibility(View.VISIBLE);
                                        crosshairLabel.setText(getString(R.string.chart_tool_disjoint_angle));

                                    } else {
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            case "Flat Top/Bottom": {
                                if (toolSeries != null) {
                                    if (toolSeries.chartType != ChartType2.AREA) {
                                        String msg_Flat_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_flat_top_bottom);
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Flat_text, Toast.LENGTH_SHORT);


                                        ChartLayer multiChart = chartView.multiChart;
                                        multiChart.currentAction = ToolType.FLAT_TOP_BOTTOM;
                                        multiChart.activeTool = ToolType.FLAT_TOP_BOTTOM;
                                        multiChart.endPointType = null;
                                        multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        setChartTool(ToolType.FLAT_TOP_BOTTOM);
                                        int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                        saveCircularMenuItem(info.getName(), icon, info.getSize());
                                        crosshairLabel.setVisibility(View.VISIBLE);
                                        crosshairLabel.setText(getString(R.string.chart_tool_flat_top_bottom));

                                    } else {
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            case "Fib Time Zone": {
                                if (toolSeries != null) {
                                    if (toolSeries.chartType != ChartType2.AREA) {
                                        String msg_Fib_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_fib_time_zone);
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Fib_text, Toast.LENGTH_SHORT);

                                        ChartLayer multiChart = chartView.multiChart;
                                        multiChart.currentAction = ToolType.FIB_TIME_ZONE;
                                        multiChart.activeTool = ToolType.FIB_TIME_ZONE;
                                        multiChart.endPointType = null;
                                        multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        setChartTool(ToolType.FIB_TIME_ZONE);
                                        int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                        saveCircularMenuItem(info.getName(), icon, info.getSize());
                                        crosshairLabel.setVisibility(View.VISIBLE);
                                        crosshairLabel.setText(getString(R.string.chart_tool_fib_time_zone));

                                    } else {
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            // Parallel Channel, Fibonacci Extension and Pitchfork use the
                            // multi-click prompt text and are handled in setChartTool's CROSS_HAIR
                            // group while being placed.
                            case "Parallel Channel": {
                                String msg_Channel_text = getString(R.string.add_tool_pitchfork_text) + " " + getString(R.string.chart_tool_parallel_channel);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Channel_text, Toast.LENGTH_SHORT);


                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.PARALLEL_CHANNEL;
                                multiChart.activeTool = ToolType.PARALLEL_CHANNEL;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.PARALLEL_CHANNEL);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_parallel_channel));
                            }
                            break;
                            case "Retracement Line": {
                                String msg_Retracement_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_retracement_line);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Retracement_text, Toast.LENGTH_SHORT);


                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.RETRACEMENT_LINE;
                                multiChart.activeTool = ToolType.RETRACEMENT_LINE;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.RETRACEMENT_LINE);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_retracement_line));
                            }
                            break;
                            case "Fibonacci Arc": {
                                String msg_Fibonacci_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_fibonacci_arc);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Fibonacci_text, Toast.LENGTH_SHORT);


                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.FIBONACCI_ARC;
                                multiChart.activeTool = ToolType.FIBONACCI_ARC;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.FIBONACCI_ARC);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_fibonacci_arc));
                            }
                            break;
                            case "Fibonacci Extension": {
                                String msg_Extension_text = getString(R.string.add_tool_pitchfork_text) + " " + getString(R.string.chart_tool_fiboextension);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Extension_text, Toast.LENGTH_SHORT);
                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.FIBONACCI_EXTENSION;
                                multiChart.activeTool = ToolType.FIBONACCI_EXTENSION;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.FIBONACCI_EXTENSION);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_fiboextension));
                            }
                            break;
                            case "Pitchfork": {
                                String msg_Pitchfork_text = getString(R.string.add_tool_pitchfork_text) + " " + getString(R.string.chart_tool_pitchfork);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Pitchfork_text, Toast.LENGTH_SHORT);


                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.PITCHFORK;
                                multiChart.activeTool = ToolType.PITCHFORK;
                                multiChart.endPointType = null;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.PITCHFORK);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_pitchfork));

                            }
                            break;
                            case "Measure Tool": {
                                if (toolSeries != null) {
                                    if (toolSeries.chartType != ChartType2.AREA) {
                                        // The prompt toast shows only when the price series is
                                        // locked; the tool is armed either way.
                                        if (chartView.multiChart.seriesByKey != null
                                                && chartView.multiChart.seriesByKey.containsKey("price")
                                                && chartView.multiChart.seriesByKey.get("price") != null
                                                && chartView.multiChart.seriesByKey.get("price").locked) {
                                            String msg_Measure_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_measure);
                                            AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Measure_text, Toast.LENGTH_SHORT);
                                        }

                                        ChartLayer multiChart = chartView.multiChart;
                                        multiChart.endPointType = null;
                                        multiChart.currentAction = ToolType.MEASURE_TOOL;
                                        multiChart.activeTool = ToolType.MEASURE_TOOL;
                                        multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                        multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                        setChartTool(ToolType.MEASURE_TOOL);
                                        int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                        saveCircularMenuItem(info.getName(), icon, info.getSize());
                                        crosshairLabel.setVisibility(View.VISIBLE);
                                        crosshairLabel.setText(getString(R.string.chart_tool_measure));

                                    } else {
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            case "Price Label": {
                                String msg_priceLabel_text = getString(R.string.add_hvtool_text) + " " + getString(R.string.chart_tool_price_label);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_priceLabel_text, Toast.LENGTH_SHORT);


                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.endPointType = null;
                                multiChart.currentAction = ToolType.PRICE_LABEL;
                                multiChart.activeTool = ToolType.PRICE_LABEL;
                                multiChart.setLeftExtended(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.applyRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                multiChart.setAutoScale(multiChart.shouldAutoScale(multiChart.currentAction));
                                multiChart.setRightExtended(multiChart.updateLineToolFlag(multiChart.currentAction));
                                setChartTool(ToolType.PRICE_LABEL);
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                crosshairLabel.setVisibility(View.VISIBLE);
                                crosshairLabel.setText(getString(R.string.chart_tool_price_label));
                            }
                            break;
                            // End point rows apply the type to the chart; endPointIndex and the
                            // button icon were already set from the clicked row above. The
                            // FreeHand Line row maps to NONE.
                            case "Open":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.OPEN);
                                chartView.invalidateView();
                                break;
                            case "High":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.HIGH);
                                chartView.invalidateView();
                                break;
                            case "Low":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.LOW);
                                chartView.invalidateView();
                                break;
                            case "Close":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.CLOSE);
                                chartView.invalidateView();
                                break;
                            case "FreeHand Line":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.NONE);
                                chartView.invalidateView();
                                break;
                            default:
                                break;
                        }


                        // Each click that reaches here, including clicks in the tools and end
                        // point popups, saves the chart type and interval positions before the
                        // popup closes.
                        sharePref.saveSelectedPositions(chartTypeIndex, menuIndex);
                        extensionPopup.dismiss();

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter errorReporter = new ErrorReporter(ChartFullScreen.this);
                        errorReporter.logException("mPopupTicks.setOnItemClickListener", "Error", e, "ChartFullScreen");
                    }
                }
            });


            //add this popup obj to singleton
            FeedbackUiState.getInstance().setListPopup(extensionPopup);

            if (!isFinishing()) {
                extensionPopup.show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Applies the saved chart settings to the chart. userAction is passed through to setSeriesVisible for
     * the volume series.
     */
    private void applySettings(boolean userAction) {
        try {
            // applySettings can run from onActivityResult or a configuration change, so the
            // preferences object is created here if it is still missing.
            if (this.sharePref == null) {
                this.sharePref = new ChartsSharePref(this);
            }
            HashMap<String, String> settings = this.sharePref.getSettings();
            if (settings != null && settings.size() != 0) {
                if (settings.containsKey("gridVisibility")) {
                    // A stored 0 means shown: 0 turns both grid directions on and another number
                    // turns them off. A missing or empty settings map skips the whole block,
                    // including the redraw.
                    if (Integer.parseInt(settings.get("gridVisibility")) == 0) {
                        ((MultiChartRender) this.chartView.multiChart.render).showGridX = true;
                        ((MultiChartRender) this.chartView.multiChart.render).showGridY = true;
                    } else {
                        ((MultiChartRender) this.chartView.multiChart.render).showGridX = false;
                        ((MultiChartRender) this.chartView.multiChart.render).showGridY = false;
                    }
                }
                // Day separators default to shown when the key is missing.
                if (settings.containsKey("daySeperatorVisibility")) {
                    ((MultiChartRender) this.chartView.multiChart.render).showintervalSeparator = Integer.parseInt(settings.get("daySeperatorVisibility")) == 0;
                } else {
                    ((MultiChartRender) this.chartView.multiChart.render).showintervalSeparator = true;
                }
                if (settings.containsKey("volumeVisibility")) {
                    // The volume visibility flag is kept in the chart's showIntervalSeparator
                    // field, with 0 meaning shown.
                    this.chartView.multiChart.showIntervalSeparator = Integer.parseInt(settings.get("volumeVisibility")) == 0;
                    boolean volumeVisible = this.chartView.multiChart.showIntervalSeparator;
                    if (volumeVisible) {
                        if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                            ChartRegion region = this.chartView.multiChart.seriesByKey.get("VOLUME");
                            if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                                this.chartView.multiChart.visibilityByKey.put("VOLUME", new Pair<>(region.lastIndex, true));
                            }
                            // When the setting says shown, the final visibility follows the VOLUME
                            // region's locked flag, so a region that is not locked ends up hidden.
                            volumeVisible = region.locked;
                        }
                    } else {
                        if (this.chartView.multiChart.seriesByKey.containsKey("VOLUME")) {
                            ChartRegion region2 = this.chartView.multiChart.seriesByKey.get("VOLUME");
                            // When the setting says hidden, the region is unlocked and its
                            // visibility entry is stored as false with the region's last index.
                            region2.locked = volumeVisible;
                            if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                                this.chartView.multiChart.visibilityByKey.put("VOLUME", new Pair<>(region2.lastIndex, volumeVisible));
                            }
                        }
                    }
                    this.chartView.multiChart.setSeriesVisible("VOLUME", volumeVisible, true, userAction);
                    // Min and max are recalculated because the set of visible series may have
                    // changed.
                    this.chartView.multiChart.calculateMinMax();
                }
                if (settings.containsKey("volumePlusVisibility")) {
                    // The volume-plus flag is kept in hasSenkouSpans; it sets the VolumeRender
                    // flag and switches the legend between "VOLUME PLUS" and "VOLUME".
                    this.chartView.multiChart.hasSenkouSpans = Integer.parseInt(settings.get("volumePlusVisibility")) == 0;
                    if (this.chartView.chartInfo.renderersByKey.containsKey("VOLUME")) {
                        ((VolumeRender) this.chartView.chartInfo.renderersByKey.get("VOLUME").get(0)).isVolumePlusEnabled = this.chartView.multiChart.hasSenkouSpans;
                        this.chartView.multiChart.seriesByKey.get("VOLUME").legend.text = this.chartView.multiChart.hasSenkouSpans ? "VOLUME PLUS" : "VOLUME";
                    }
                }
                if (settings.containsKey("chartView")) {
                    // chartView 0 leaves dirty false; another number sets dirty and resets the
                    // point selection; a missing key clears dirty.
                    if (Integer.parseInt(settings.get("chartView")) == 0) {
                        this.chartView.multiChart.dirty = false;
                    } else {
                        this.chartView.multiChart.dirty = true;
                        this.chartView.multiChart.resetPointSelection();
                    }
                } else {
                    this.chartView.multiChart.dirty = false;
                }
                boolean dirty = this.chartView.multiChart.dirty;
                ToolType2 selectedToolType = this.chartView.multiChart.selectedToolType;
                // Vertical scrolling is on when dirty is set and no tool other than the crosshair
                // is selected: dirty with TREND_LINE selected gives false, with CROSS_HAIR or
                // nothing selected gives true.
                this.chartScrollView.setEnableScrolling(selectedToolType != null ? dirty && selectedToolType != ToolType2.CROSS_HAIR : dirty);
                this.chartView.invalidateView();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(this);
            errorReporter.logException("applySettings", "Error", e, "MultiChart");
        }
    }

    /**
     * Opens the Renko parameter dialog with the saved parameters whose identifier is Renko (the
     * last match if several), or with empty parameters when none is saved. The last argument is
     * true when the chart is already Renko.
     */
    private void openRenkoStudyDialog() {
        try {
            ArrayList<Parameters> indicatorParamList = StudyParameters.getInstance(this).getIndicatorParamFromSharedPref();
            Parameters parameters = new Parameters();
            if (indicatorParamList != null && indicatorParamList.size() > 0) {
                for (Parameters next : indicatorParamList) {
                    if (next.GetValue("identifier").toString().equalsIgnoreCase("Renko")) {
                        parameters = next;
                    }
                }
            }
            showStudiesDialog(this, this, StudyParameters.getInstance(this).getStudyModel(this, IndicatorType.PRICE.toString(), ChartType2.RENKO.toString()), parameters, this.chartView.multiChart.chartStyle.equalsIgnoreCase("Renko"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showRetraceSettingDialog(View view) {
        // Opens the retracement settings dialog under the clicked view, using rows prepared by the
        // retraceline_settings branch of onClick. A new Dialog replaces the field each time; that
        // field is what onConfigurationChanged cancels.
        this.dialog = new Dialog(this);
        // FEATURE_NO_TITLE must be requested before setContentView, or the
        // platform throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.retrace_setting_dialog, null, false);
        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        // getLocationInWindow fills the anchor's x and then y, which become the dialog offsets.
        view.getLocationInWindow(location);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // FLAG_DIM_BEHIND works together with the 0.5 dim amount.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        // TOP | CENTER_HORIZONTAL, so x is an offset from the centre. An anchor at (120,
        // 300) places the dialog 120px right of centre and 300px from the top.
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        attributes.x = location[0];
        attributes.y = location[1];
        window.setAttributes(attributes);
        // Rows are inflated after setContentView, since the layout and scroll view are found in
        // the inflated dialog view.
        inflateSettingItems((LinearLayout) inflate.findViewById(R.id.parentLayout), (ScrollView) inflate.findViewById(R.id.sv_retracementdialog));
        FeedbackUiState.getInstance().setDialog(this.dialog);
        if (!isFinishing()) {
            this.dialog.show();
        }
    }

    /**
     * Logs the chart order click event with no parameters; failures are logged and ignored.
     */
    private void trackChartsOrderClick() {
        try {
            FirebaseTracker.getInstance(this).logEventWithParams("chartsorder_click", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Validates the session, then toggles the order panel: a detached fragment is added through
     * updateVisibility, an attached one is removed with a slide-out. Failure does nothing.
     * loadingMode and show pass through to the helper.
     */
    private void validateSession(final LoadingMode loadingMode, boolean show) {
        AppHelper2.getInstance().validateSessionWithTwoFa(loadingMode, 2, 0, show, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                if (!ChartFullScreen.this.baseView.isAdded()) {
                    ChartFullScreen.this.updateVisibility(false);
                    return;
                }
                try {
                    FragmentTransaction transaction = ChartFullScreen.this.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.from_right, R.anim.to_right);
                    transaction.remove(ChartFullScreen.this.baseView).commit();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Shows the Ichimoku warning once per matching study when the data is tick-by-tick and the
     * chart is not Renko.
     */
    private void checkIchimokuWarning() {
        for (Map.Entry<String, Study> next : this.chartView.multiChart.indicatorsByKey.entrySet()) {
            if (next.getValue().type == IndicatorType.ICHIMOKU && this.chartView.multiChart.chartData.period == TimePeriod.TICK_BY_TICK && !this.chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                AppHelper2.getInstance().showToast(this, getResources().getString(R.string.ichimoku_study_text), 0);
            }
        }
    }

    /**
     * Reports whether another checked EDIT_DELETE_CHECKBOX row holds the same number as row i; "."
     * counts as 0 and blank values are skipped. Row i's own checked state is not looked at. "0.5"
     * and ".5" parse to the same float and count as duplicates.
     */
    private boolean hasDuplicateValue(int i) {
        new ToolTypes();
        boolean duplicate = false;
        for (int other = 0; other < this.rows.size(); other++) {
            if (this.rows.get(other).type.equals("EDIT_DELETE_CHECKBOX") && this.rows.get(other).value != null && !this.rows.get(other).value.isEmpty() && other != i && this.rows.get(i).value != null && !this.rows.get(i).value.isEmpty() && Float.parseFloat(this.rows.get(other).value.trim().equals(".") ? "0" : this.rows.get(other).value) == Float.parseFloat(this.rows.get(i).value.trim().equals(".") ? "0" : this.rows.get(i).value) && this.rows.get(other).checked) {
                duplicate = true;
            }
        }
        return duplicate;
    }

    private void closeFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Removes the order fragment and clears pendingExit so back returns to the default path.
     * commitNowAllowingStateLoss runs the removal at once and does not throw after state has been
     * saved, so onConfigurationChanged can add the fragment again right after. Landscape and
     * portrait use different slide animations.
     */
    private void refreshFragmentChart() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Landscape slides in from the left, portrait from above.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                transaction.setCustomAnimations(R.anim.from_left, R.anim.to_right);
            } else {
                transaction.setCustomAnimations(R.anim.from_up, R.anim.to_down);
            }
            transaction.remove(this.baseView).commitNowAllowingStateLoss();
            this.pendingExit = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Dismisses the shared popup when it is showing; onPause calls it.
     */
    private void dismissExtensionPopup() {
        LogHelper.logInfo("test", "OnResume() Called");
        if (this.extensionPopup != null && this.extensionPopup.isShowing()) {
            this.extensionPopup.dismiss();
        }
    }

    /**
     * Returns a new list without the Renko and Heikin Ashi entries, comparing identifiers
     * case-insensitively. A null input gives an empty list, and an error partway returns the
     * entries kept so far.
     */
    private ArrayList<Parameters> filterOutRenkoAndHeikin(ArrayList<Parameters> params) {
        ArrayList<Parameters> filtered = new ArrayList<>();
        if (params != null) {
            try {
                if (params.size() > 0) {
                    for (Parameters next : params) {
                        if (!next.GetValue("identifier").toString().equalsIgnoreCase("Renko") && !next.GetValue("identifier").toString().equalsIgnoreCase("Heikin Ashi")) {
                            filtered.add(next);
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return filtered;
    }

    /**
     * Creates the network signal receiver and registers it for
     * NetworkBroadcastSignalStrengthAction; onPause unregisters it and onResume calls this again,
     * so each resume gets a fresh receiver. NetworkStrengthService is started here only below API
     * 26, while onPause stops it on every version.
     */
    private void registerSignalReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("NetworkBroadcastSignalStrengthAction")) {
                    LogHelper.logInfo("onReceive", "SignalStrength " + intent.getIntExtra("SignalStrength", -1));
                    ChartFullScreen.this.showSnackbarMessage(intent.getIntExtra("SignalStrength", -1), intent.getStringExtra("NetworkMsg"));
                }
            }
        };
        this.eventListener.registerReceiver(this.receiver, new IntentFilter("NetworkBroadcastSignalStrengthAction"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, NetworkStrengthService.class));
        }
    }

    /**
     * Back with the order panel open: a confirmation fragment on top is popped, otherwise the
     * order fragment is removed.
     */
    private void handleBackPress() {
        if (AppHelper2.getInstance().getCurrentFragment(getSupportFragmentManager()) instanceof ChartOrderConfirmationFragment) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            refreshFragmentChart();
        }
    }

    /**
     * After a configuration change, a session dialog left from an expired timeout is closed and
     * the matching check runs again: a fingerprint container re-validates as a fingerprint user, a
     * trading password container as a trading user, and any other dialog is only dismissed.
     * Nothing happens while the order fragment is attached.
     */
    private void applyConfiguration(Configuration configuration) {
        if (this.baseView != null && !this.baseView.isAdded() && MyApplication.getInstance().isTimeoutExpired() && FeedbackUiState.getInstance().getDialog() != null) {
            RelativeLayout fingerprintContainer = (RelativeLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.fingerprint_container);
            LinearLayout mpinLayout = (LinearLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.llMpinMainLayout);
            LinearLayout tradingPwdContainer = (LinearLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.llTradingPwdContainer);
            if (fingerprintContainer != null) {
                FeedbackUiState.getInstance().getDialog().dismiss();
                validateSession(LoadingMode.TWO_FA_FINGERPRINT_USER, false);
            } else if (tradingPwdContainer != null) {
                FeedbackUiState.getInstance().getDialog().dismiss();
                validateSession(LoadingMode.TRADING_USER, false);
            } else {
                FeedbackUiState.getInstance().getDialog().dismiss();
            }
        }
    }

    /**
     * Places the OHLC text below the LTP row in portrait or centred in landscape, sets the chart's
     * labelOffset and redraws. The offset is screen height minus 34dp (plus 16dp in portrait)
     * minus the toolbar height minus the x-axis height when shown; for example 1920 - (90 + 42) -
     * 150 - 40 = 1598.
     */
    private void resetChartTool() {
        TextView textView = (TextView) findViewById(R.id.ohlcTxt);
        RelativeLayout ltpLayout = (RelativeLayout) findViewById(R.id.rlLTP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int screenHeight = AppHelper2.getInstance().getDisplayHeight(this);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.thirty_four_dp);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.addRule(RelativeLayout.BELOW, ltpLayout.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dimensionPixelSize += getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        textView.setLayoutParams(layoutParams);
        int height = this.chartExpandLayout.getHeight();
        ChartLayer chartLayer = this.chartView.multiChart;
        chartLayer.labelOffset = screenHeight - dimensionPixelSize - height - (int) (((MultiChartRender) chartLayer.render).showXAxis ? chartLayer.axisHeight : 0.0f);
        this.chartView.refreshMargin();
        this.chartView.redrawChart();
        // Removing before adding keeps repeated calls, such as on configuration changes, from
        // stacking duplicate scroll listeners.
        this.chartScrollView.getViewTreeObserver().removeOnScrollChangedListener(this.chartScrollListener);
        this.chartScrollView.getViewTreeObserver().addOnScrollChangedListener(this.chartScrollListener);
    }

    /**
     * Binds the Add more button: at most 10 value rows are allowed, and a new unchecked "0.0" row
     * is inserted at the index indexOfButton returns. The dialog is then rebuilt and scrolled down
     * by the layout's bottom so the new row comes into view.
     */
    private void bindAddRowButton(View view, int i, LinearLayout linearLayout) {
        Button button = (Button) view.findViewById(R.id.btn);
        if (this.rows.get(i).value != null) {
            button.setText(this.rows.get(i).value);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolTypes toolTypes = new ToolTypes();
                if (toolTypes.countEditDeleteCheckboxes(ChartFullScreen.this.rows) >= 10) {
                    Toast.makeText(ChartFullScreen.this, "Canot add more values", Toast.LENGTH_SHORT).show();
                    return;
                }
                ToolSetting toolSetting = new ToolSetting(null, "EDIT_DELETE_CHECKBOX", "0.0", false, null);
                ChartFullScreen.this.rows.add(toolTypes.indexOfButton(ChartFullScreen.this.rows), toolSetting);
                ChartFullScreen.this.inflateSettingItems(linearLayout, ChartFullScreen.this.scrollView);
                if (ChartFullScreen.this.scrollView != null) {
                    ChartFullScreen.this.scrollView.smoothScrollBy(0, linearLayout.getBottom());
                }
            }
        });
    }

    /**
     * Binds a plain checkbox row. Its listener stores the new state in rows first, because the
     * rebuilds read rows. A pitchfork rebuilds through modifyPitchForkTool. Other tools check the
     * row identifier: LEFT_EXTENSION, RIGHT_EXTENSION and fibshaddedbg apply the flag through
     * ChartUtils when a tool key is selected and then rebuild; other checkboxes rebuild directly.
     * Each path then saves the tool's parameters.
     */
    private void bindCheckboxRow(View view, final int i) {
        new ToolTypes();
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        final TextView textView = (TextView) view.findViewById(R.id.label);
        if (this.rows.get(i).value != null) {
            textView.setText(this.rows.get(i).value);
        }
        if (this.rows.get(i).checked != null) {
            checkBox.setChecked(this.rows.get(i).checked.booleanValue());
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ChartFullScreen.this.rows.get(i).checked = isChecked;
                ChartLayer layer = ChartFullScreen.this.chartView.multiChart;
                AbstractTool tool = layer.toolsByKey.get(layer.selectedToolKey);
                if (tool.toolType != ToolType2.PITCHFORK) {
                    if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("LEFT_EXTENSION")) {
                        if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("RIGHT_EXTENSION")) {
                            if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("fibshaddedbg")) {
                                try {
                                    ChartFullScreen.this.modifyRetracementTool(tool);
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(ChartFullScreen.this).logException("initializeCheckboxRow", "Error", e, "ChartFullScreen");
                                }
                                ChartFullScreen.this.saveToolParams(ChartFullScreen.this, ChartFullScreen.this.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
                                return;
                            } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                                return;
                            } else {
                                ChartUtils.getInstance().setBackground(tool, isChecked);
                            }
                        } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                            return;
                        } else {
                            ChartUtils.getInstance().setRightExtended(tool, isChecked);
                        }
                    } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                        return;
                    } else {
                        ChartUtils.getInstance().setLeftExtended(tool, isChecked);
                    }
                    ChartFullScreen.this.chartView.invalidateView();
                    try {
                        ChartFullScreen.this.modifyRetracementTool(tool);
                    } catch (Exception e2) {
                        ExceptionLogger.logException(e2);
                        new ErrorReporter(ChartFullScreen.this).logException("initializeCheckboxRow", "Error", e2, "ChartFullScreen");
                    }
                    ChartFullScreen.this.saveToolParams(ChartFullScreen.this, ChartFullScreen.this.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
                    return;
                }
                ChartFullScreen.this.modifyPitchForkTool(tool);
                ChartFullScreen.this.saveToolParams(ChartFullScreen.this, ChartFullScreen.this.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
            }
        });
    }


    /**
     * Creates the order fragment and the preferences that many handlers use; it must run before
     * initCharts, which reads sharePref.
     */
    private void initState() {
        baseView = new OrderInChartFragment();
        sharePref = new ChartsSharePref(this);
        if (FeedbackUiState.getInstance().getListPopup() != null && FeedbackUiState.getInstance().getListPopup().isShowing() && isDestroyed()) {
            FeedbackUiState.getInstance().getListPopup().dismiss();
        }
    }

    /**
     * Title row: the label text is set when the row has a value.
     */
    private void bindLabelRow(View view, int index) {
        TextView labelTV = (TextView) view.findViewById(R.id.label);

        if (rows.get(index).value != null) {
            labelTV.setText(rows.get(index).value);
        }

    }

    /**
     * Binds the color row: the swatch starts at the row's colorValue, such as "#0000FF"; an
     * unparsable value is reported and the previous defaultColor stays. A click opens a color
     * dialog seeded with defaultColor, and OK recolors the selected tool and its first child,
     * saves and rebuilds.
     */
    private void initializeColorPickerRow(View view, final int index) {
        LinearLayout colorPickerLayout = view.findViewById(R.id.colorPickerLayout);
        TextView colorLabel = view.findViewById(R.id.colorLabel);

        if (rows.get(index).value != null) {
            colorLabel.setText(rows.get(index).value);
        }

        try {
            if (rows.get(index).colorValue != null) {
                defaultColor = Color.parseColor(rows.get(index).colorValue);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(this).logException("initializeColorPickerRow","Error",exception,"ChartFullScreen");
        }
        final GradientDrawable drawable = (GradientDrawable) colorPickerLayout.getBackground();
        drawable.setColor(defaultColor);

        colorPickerLayout.setOnClickListener(view12 -> {

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(ChartFullScreen.this, defaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int mFibToolColor) {
                            // mFibToolColor is the color selected by the user.
                            try
                            {
                                AbstractTool toolAtLocation = null;
                                String key = chartView.multiChart.selectedToolKey;
                                ChartLayer primaryPane = chartView.multiChart;
                                toolAtLocation = primaryPane.toolsByKey.get(key);
                                // Fibonacci extension and pitchfork skip this cast; they are
                                // colored in their switch cases below.
                                if (toolAtLocation.toolType != ToolType2.FIBONACCI_EXTENSION && toolAtLocation.toolType != ToolType2.PITCHFORK)
                                {
                                    ((RetracementToolRender) toolAtLocation.render).mFibToolColor = mFibToolColor;
                                }
                                // This call is only for the new color picker value, to show immediately
                                drawable.setColor(mFibToolColor);

                                switch (toolAtLocation.toolType)
                                {
                                    case FIB_TIME_ZONE:

                                        // Only the first entry the iterator returns is recolored.
                                        if (((FibTimeZoneTool) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibTimeZoneTool) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        try
                                        {
                                            String keyColor = chartView.multiChart.selectedToolKey;
                                            ChartLayer primaryPaneColor = chartView.multiChart;
                                            AbstractTool toolAtLocationColor = primaryPaneColor.toolsByKey.get(keyColor);
                                            if (toolAtLocationColor != null)
                                            {
                                                toolAtLocationColor.setToolColor(mFibToolColor);
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            ExceptionLogger.logException(ex);
                                            new ErrorReporter(ChartFullScreen.this).logException("AmbilWarnaDialog.onOkClick","Error",ex,"ChartFullScreen");
                                        }
                                        break;

                                    case RETRACEMENT_LINE:
                                        if (((RetracementLine) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((RetracementLine) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;

                                    case FIBONACCI_EXTENSION:
                                        if (((FibonacciExtention) toolAtLocation).mFibRetracementtools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibonacciExtention) toolAtLocation).mFibRetracementtools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;

                                    case FIBONACCI_ARC:
                                        if (((FibonacciRetracementArc) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibonacciRetracementArc) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;
                                    case PITCHFORK:
                                        try
                                        {
                                            ((RetracementToolRender)(((PitchFork)toolAtLocation).schiffLine.render)).mFibToolColor = mFibToolColor;
                                            ((PitchFork)(toolAtLocation)).schiffLine.render.toolColor = mFibToolColor;
                                        }
                                        catch (Exception pf)
                                        {
                                            ExceptionLogger.logException(pf);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Parameters are saved before the rebuild, and the rebuild below
                                // saves again with the rebuilt tool.
                                saveToolParams(ChartFullScreen.this, chartView.multiChart.buildToolKey(), toolAtLocation, toolAtLocation.getParams(chartView.multiChart.bars));

                                if (toolAtLocation.toolType == ToolType2.PITCHFORK)
                                {
                                    modifyPitchForkTool(toolAtLocation);
                                }
                                else
                                {
                                    modifyRetracementTool(toolAtLocation);
                                }
                                chartView.invalidateView();
                            }
                            catch (Exception ex)
                            {
                                ExceptionLogger.logException(ex);

                                new ErrorReporter(ChartFullScreen.this).logException("initializeColorPickerRow","Error",ex,"ChartFullScreen");
                            }
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {
                            //Canceled
                        }
                    }
            );

            if (!isFinishing()) {
                dialog.show();
            }
            // The dialog is registered with FeedbackUiState even when the activity is finishing
            // and it was not shown.
            FeedbackUiState.getInstance().setAlertDialog(dialog.getDialog());
        });

    }

    /**
     * Binds a value row of the retracement dialog: an edit field, a delete icon and a checkbox,
     * all working on rows[index]. The handlers keep at least two value rows checked and refuse two
     * checked rows with the same number.
     */
    private void bindEditRow(View view, final int index, LinearLayout tableLayout) {

        ArrayList<String> arrayOfEditedValues = new ArrayList<>();
        final CustomEdittext editTextValue = (CustomEdittext) view.findViewById(R.id.editxt);
        editTextValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final ToolTypes toolTyp = new ToolTypes();
        String toolName = "";
        ToolType2 toolType = chartView.multiChart.selectedToolType;
        if (toolType != null)
        {
            toolName = toolType.toToolTitle(toolType);
        }
        final String _toolName = toolName;
        if (rows.get(index).value != null) {
                // Shown values are rounded to three decimals: "0.23606" becomes "0.236", and "1"
                // becomes "1.0".
                float value = Float.parseFloat(rows.get(index).value);
                String roundedText = String.format(Locale.US, "%.3f", value);
                float rounded = Float.parseFloat(roundedText);
                editTextValue.setText(String.valueOf(rounded));

        }
        // When at most two rows are checked, their values are kept here so a rejected edit can
        // restore the old value.
        arrayOfEditedValues.clear();
        int count = toolTyp.countCheckedEditDelete(rows);
        if (count <= 2) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                        if (rows.get(i).checked) {
                            arrayOfEditedValues.add(rows.get(i).value);
                        }
                    }
                }
            }
        }
        editTextValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AbstractTool toolAtLocation = null;
                String key = chartView.multiChart.selectedToolKey;
                ChartLayer primaryPane = chartView.multiChart;
                toolAtLocation = primaryPane.toolsByKey.get(key);

                // Each keystroke stores the raw text; modifyRetracementTool then writes "0.0" into
                // the row for blank or "." text while the field still shows what was typed.
                rows.get(index).value = s.toString();
                // Editing a checked line unchecks it when it now repeats another checked value. The tool is
                // refreshed only when the edited line was checked.
                if (rows.get(index).checked) {
                    if (hasDuplicateValue(index)) {
                        rows.get(index).checked = false;
                    }
                    modifyRetracementTool(toolAtLocation);

                }
            }
        });
        editTextValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {


                // Normalizes the text to three decimals or "0.0". setText fires the TextWatcher
                // above, which stores the normalized text into the row and rebuilds the tool when
                // the row is checked.
                if (editTextValue.getText().toString().trim().equalsIgnoreCase(".")) {
                    editTextValue.setText("0.0");
                }
                if (!editTextValue.getText().toString().trim().isEmpty()) {
                    float f = Float.parseFloat(editTextValue.getText().toString());
                    String fSt = String.format(Locale.US, "%.3f", f);
                    f = Float.parseFloat(fSt);
                    editTextValue.setText(String.valueOf(f));

                } else {
                    editTextValue.setText("0.0");
                }
                // Check the entered value against the other checked lines of the tool
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                            if (rows.get(i).checked) {
                                int count = toolTyp.countCheckedEditDelete(rows);
                                if (count <= 2) {
                                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                        if (i == index) {
                                            // Do nothing, this both are the same line and it is intencional
                                        } else {
                                            if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                                if (Float.parseFloat(rows.get(i).value) == Float.parseFloat(rows.get(index).value)) {
                                                    // With two or fewer checked rows, a duplicate in row
                                                    // 1 or 2 is reverted to snapshot entry index - 1 and
                                                    // kept checked, so row 2 takes the second saved
                                                    // value; other rows are unchecked with a toast
                                                    // instead. The break stops at the first duplicate.
                                                    if (arrayOfEditedValues != null && arrayOfEditedValues.size() > 0 && index <= 2) {
                                                        // Restore the previous value of this line
                                                        rows.get(index).value = arrayOfEditedValues.get(index - 1);
                                                        rows.get(index).checked = true;
                                                        editTextValue.setText(rows.get(index).value);
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "You cannot edit field with this value, because it is duplicate entry.", Toast.LENGTH_SHORT);
                                                    } else {
                                                        rows.get(index).checked = false;
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already present in the " + _toolName + " tool in other place, either uncheck previous value or change this value", Toast.LENGTH_SHORT);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // With more than two checked rows, a duplicate only unchecks
                                    // the edited row.
                                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                        if (i == index) {
                                            // Do nothing, this both are the same line and it is intencional
                                        } else {
                                            if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                                if (Float.parseFloat(rows.get(i).value) == Float.parseFloat(rows.get(index).value)) {
                                                    if (rows.get(i).checked) {
                                                        rows.get(index).checked = false;
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already present in the " + _toolName + " tool in other place, either unceheck previous value or change this value", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
                AbstractTool toolAtLocation = null;
                String key = chartView.multiChart.selectedToolKey;
                ChartLayer primaryPane = chartView.multiChart;
                toolAtLocation = primaryPane.toolsByKey.get(key);
                modifyRetracementTool(toolAtLocation);
                inflateSettingItems(tableLayout, scrollView);

                // Returning false lets the default editor action continue after the rebuild.
                return false;
            }
        });

        ImageView deleteImage = (ImageView) view.findViewById(R.id.delete);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                        // Deleting a checked row is refused while two or fewer rows are checked;
                        // the snapshot is refreshed and a toast shown. Otherwise the child tool
                        // keyed by the row's value is removed, the row is dropped and the dialog
                        // rebuilt. Unchecked rows can be deleted at any count.
                        ToolTypes toolTypes = new ToolTypes();
                        int count = toolTypes.countCheckedEditDelete(rows);
                        if (count <= 2 && rows.get(index).checked) {
                                int countVal2 = toolTypes.countCheckedEditDelete(rows);
                                if (countVal2 <= 2) {
                                    arrayOfEditedValues.clear();
                                    for (int i = 0; i < rows.size(); i++) {
                                        if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                                            if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                                if (rows.get(i).checked) {
                                                    arrayOfEditedValues.add(rows.get(i).value);
                                                }
                                            }
                                        }
                                    }
                                }
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, "Atleast two lines should be present.", Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            AbstractTool toolAtLocation;
                            String key = chartView.multiChart.selectedToolKey;
                            ChartLayer primaryPane = chartView.multiChart;
                            toolAtLocation = primaryPane.toolsByKey.get(key);

                            if (rows.get(index).value.trim().equalsIgnoreCase("")) {
                                rows.get(index).value = "0.0";
                            }

                            // Child tools are keyed by the parsed level, so a row holding "0.618"
                            // removes the key 0.618f.
                            if (toolAtLocation.toolType == ToolType2.FIBONACCI_ARC) {
                                ((FibonacciRetracementArc) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.FIBONACCI_EXTENSION) {
                                ((FibonacciExtention) toolAtLocation).mFibRetracementtools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.FIB_TIME_ZONE) {
                                ((FibTimeZoneTool) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.RETRACEMENT_LINE) {
                                ((RetracementLine) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            }

                            rows.remove(index);

                            modifyRetracementTool(toolAtLocation);
                            inflateSettingItems(tableLayout, scrollView);
                        }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(ChartFullScreen.this).logException("Delete","Error",ex,"ChartFullScreen");
                }
            }
        });

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        if (rows.get(index).checked != null) {
            checkBox.setChecked(rows.get(index).checked);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                ToolTypes toolTyp = new ToolTypes();
                int count = toolTyp.countCheckedEditDelete(rows);
                // Unchecking while two or fewer rows are checked is undone; setChecked(true) calls
                // this listener again with checked true, which runs the else branch.
                if (count <= 2 && !checked) {
                    checkBox.setChecked(true);
                    AppHelper2.getInstance().showToast(ChartFullScreen.this, "Atleast two lines should be checked", Toast.LENGTH_SHORT);
                } else {
                    // Checking a value another checked row already holds is undone with a toast;
                    // otherwise the row takes the new state, the tool is rebuilt and the dialog
                    // re-inflated.
                    boolean isDuplicatedToRemove = false;
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                            if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                if (i == index) {
                                    // Do nothing, this both are the same line and it is intencional
                                } else {
                                    if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                        if (Float.parseFloat(rows.get(index).value) == Float.parseFloat(rows.get(i).value)) {
                                            if (rows.get(i).checked && checked) {
                                                isDuplicatedToRemove = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (isDuplicatedToRemove) {
                        checkBox.setChecked(false);
                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already checked in the " + _toolName + " tool in other place, either unceheck previous value or change this value", Toast.LENGTH_SHORT);
                    } else {
                        AbstractTool toolAtLocation = null;
                        String key = chartView.multiChart.selectedToolKey;
                        ChartLayer pane = chartView.multiChart;
                        toolAtLocation = pane.toolsByKey.get(key);

                        rows.get(index).checked = checked;

                        modifyRetracementTool(toolAtLocation);
                        inflateSettingItems(tableLayout, scrollView);
                    }
                }
            }
        });
    }

    /**
     * Initial swatch color for colorPickerButton, applied in findViews.
     */
    private int color = Color.BLUE;

    /**
     * Filled by initCharts from the saved selected positions.
     */
    private int selectedTick = 2, selectedChart = 2;

    /**
     * Set by showFragment; openSearch opens nothing while it is true.
     */
    private boolean isToolsSelected = false;

    private ImageView backbtnImageView, doneImageView, studiesMenuImageView, chartTypeImageView,
            tickSizeImageView, indicatorSettingsImageView, retraceSettingsImageView;

    private ImageView toolsImageView, crossHairImageView,
            deleteAllImageView, endPointTypeImageView, extensionImageView, colorPickerImageView, deleteToolImageView, indicatorDeleteImageView;

    //////////////////////OBJECTS ///////////////////////////////////////////////////////////

    private ArrayList<SeriesInfo> tickSizeList;

    /**
     * openSearch passes a scrip to the search fragment only when this config and its scrip are
     * non-null.
     */
    private ChartConfig chartInfo;

    /**
     * Binds the toolbar views and registers this activity as their click listener; onClick
     * dispatches on these ids. Field names differ from ids: headerIcon is chart_orders,
     * renkoSettingsIcon is chart_settings, imageViewY is studies_menu_item, crosshairLabel is
     * chart_title and chartContainer is chartTitleLayout.
     */
    private void findViews() {

        chartScrollView = findViewById(R.id.chartview_scrollview);
        horizontalScrollView = findViewById(R.id.toolbar_layout);
        searchContainer = findViewById(R.id.chartSearchContainer);
        chartFrame = findViewById(R.id.orderInChartContainer);
        chartContainer = findViewById(R.id.chartTitleLayout);
        backButton = findViewById(R.id.chart_back);
        actionCorrectButton = findViewById(R.id.chart_actioncorrect);
        chartTypeButton = findViewById(R.id.chart_type);
        tickSizeButton = findViewById(R.id.tick_size);
        imageViewY = findViewById(R.id.studies_menu_item);
        toolsButton = findViewById(R.id.chart_tools);
        crosshairButton = findViewById(R.id.chart_crosshair);
        headerIcon = findViewById(R.id.chart_orders);
        renkoSettingsIcon = findViewById(R.id.chart_settings);
        indicatorSettingsButton = findViewById(R.id.chart_indicatorsettings);
        deleteAllButton = findViewById(R.id.chart_deleteall);
        endPointTypeButton = findViewById(R.id.chart_toolEndPointType);
        extensionButton = findViewById(R.id.chart_toolExtension);
        colorPickerButton = findViewById(R.id.chart_colorPicker);
        deleteToolButton = findViewById(R.id.chart_deleteTool);
        indicatorDeleteButton = findViewById(R.id.chart_indicatordelete);
        retraceSettingsButton = findViewById(R.id.retraceline_settings);
        crosshairLabel = findViewById(R.id.chart_title);

        backButton.setOnClickListener(this);
        actionCorrectButton.setOnClickListener(this);
        chartTypeButton.setOnClickListener(this);
        tickSizeButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        crosshairButton.setOnClickListener(this);
        indicatorSettingsButton.setOnClickListener(this);
        renkoSettingsIcon.setOnClickListener(this);
        headerIcon.setOnClickListener(this);

        endPointTypeButton.setOnClickListener(this);
        extensionButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        deleteToolButton.setOnClickListener(this);
        indicatorDeleteButton.setOnClickListener(this);
        imageViewY.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        retraceSettingsButton.setOnClickListener(this);

        // The color picker button's drawable must be a GradientDrawable, since it is cast to set
        // the swatch color.
        GradientDrawable drawable = (GradientDrawable) colorPickerButton.getDrawable();
        drawable.setColor(color);

    }

    /**
     * scroll horizontal view to left
     */
    private void scrollToLeft() {
        horizontalScrollView.fullScroll(View.FOCUS_LEFT);
    }

    /**
     * scroll horizontal view to right and then to left
     */
    private void scrollToRight() {
        // Scrolls the toolbar fully right and, 500 ms later, back to the left, so the far buttons
        // are briefly shown; onCreate uses it on a first orders visit.
        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);

        new Handler().postDelayed(() -> scrollToLeft(), 500);
    }

    /**
     * Opens the search fragment with the current scrip's symbol and exchange value when they are
     * known; showFragment then sets isToolsSelected.
     */
    private void openSearch(View view) {
        if (!isToolsSelected) {
            popupHelper = new ChartSearchFragment();
            if (chartInfo != null && chartInfo.scrip != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ScripName", chartInfo.scrip.getSymbol());
                bundle.putInt("exchange", chartInfo.scrip.getExchange().getValue());
                popupHelper.setArguments(bundle);

            }
            popupHelper.setListener(this);

            showFragment(popupHelper);
        }


    }

    /**
     * Adds the saved visible studies to the chart on first load and gathers warnings. Renko and
     * Heikin Ashi entries are skipped, entries named More are ignored, and the loop stops at the
     * first entry without a display name. On Renko, VWAP, PVT, ICHIMOKU and ADV are listed as
     * unsupported but still added. Camarilla, Pivot and Ichimoku warnings follow the same rules as
     * saveRecentTicks.
     */
    private void validateRenkoStudies() {
        String name = "";
        ArrayList<Parameters> paramList = StudyParameters.getInstance(this).getIndicatorParamFromSharedPref();
        StringBuilder unsupportedStudiesInRenko = new StringBuilder();
        StringBuilder unsupportetdStudiesInLine = new StringBuilder();
        if (paramList != null) {
            for (int i = 0; i < paramList.size(); i++) {
                if (paramList.get(i).GetValue("identifier").equals("Renko")
                        || paramList.get(i).GetValue("identifier").equals("Heikin Ashi")) {
                    continue;
                }
                name = paramList.get(i).GetValue("displayname") != null ? paramList.get(i).GetValue("displayname").toString() : "";
                if (!name.isEmpty()) {
                    if (!name.equalsIgnoreCase("More")) {

                        Parameters param = paramList.get(i);
                        boolean visibility = (Boolean) param.GetValue("isvisible");
                        IndicatorType studyType = IndicatorType.valueOf(param.GetValue("studytype").toString()); // Study Type

                        if (visibility) { // Only visible studies are added to the chart
                            try {
                                if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko") && (studyType == IndicatorType.VWAP || studyType == IndicatorType.PVT || studyType == IndicatorType.ICHIMOKU || studyType == IndicatorType.ADV)) {
                                    if (!unsupportedStudiesInRenko.toString().contains(studyType.toString())) {
                                        unsupportedStudiesInRenko.append(studyType.toString() + ", ");
                                    }
                                }
                                chartView.addChart(param, true); // Adding Study to the chart
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                                LogHelper.logError(className, " " + ex.getMessage());
                                new ErrorReporter(this).logException("onResume", "Error", ex, "ChartFullScreen");
                            }
                        }

                        if (studyType == IndicatorType.CAMARILLA_POINT || studyType == IndicatorType.PIVOT_POINT) {
                            if (chartView.chartInfo.priceType != ChartType2.AREA) {
                                if (chartView.chartInfo.period.getValue() >= chartView.chartInfo.period.convertTimePeriod(param.params.get("timeperiod").Value.toString()).getValue()) {
                                    if (param.params.get("studytype").Value.equals("CAMARILLA_POINT") && !unsupportetdStudiesInLine.toString().contains("Camarilla")
                                            && param.params.get("isvisible").Value.toString().equals("true")) {
                                        if (unsupportetdStudiesInLine.toString().contains("Pivot")) {
                                            unsupportetdStudiesInLine.append("\n\n" + chartView.getResources().getString(R.string.camarilla_study_text));
                                        } else {
                                            unsupportetdStudiesInLine.append(chartView.getResources().getString(R.string.camarilla_study_text));
                                        }
                                    }
                                    if (param.params.get("studytype").Value.equals("PIVOT_POINT") && !unsupportetdStudiesInLine.toString().contains("Pivot")
                                            && param.params.get("isvisible").Value.toString().equals("true")) {
                                        if (unsupportetdStudiesInLine.toString().contains("Camarilla")) {
                                            unsupportetdStudiesInLine.append("\n\n" + chartView.getResources().getString(R.string.pivot_study_text));
                                        } else {
                                            unsupportetdStudiesInLine.append(chartView.getResources().getString(R.string.pivot_study_text));
                                        }
                                    }

                                }
                            }
                        }
                        if (studyType == IndicatorType.ICHIMOKU) {
                            if (chartView.multiChart.chartData.period == TimePeriod.TICK_BY_TICK && !chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {

                                // A length above 2 is taken as a warning already present, which
                                // decides whether a blank line goes first.
                                if (unsupportetdStudiesInLine.toString().length() > 2) {
                                    unsupportetdStudiesInLine.append("\n\n" + getResources().getString(R.string.ichimoku_study_text));
                                } else {
                                    unsupportetdStudiesInLine.append(getResources().getString(R.string.ichimoku_study_text));
                                }

                            }
                        }
                    }
                } else {
                    break;
                }

            }
            if (unsupportedStudiesInRenko.toString().length() > 0) {
                // The two deleteCharAt calls remove the trailing ", ": "VWAP, PVT, " becomes
                // "VWAP, PVT".
                unsupportedStudiesInRenko.deleteCharAt(unsupportedStudiesInRenko.length() - 1);
                unsupportedStudiesInRenko.deleteCharAt(unsupportedStudiesInRenko.length() - 1);
                if (unsupportetdStudiesInLine.toString().length() > 2) {
                    // When both lists exist they share one message; the last argument differs
                    // between the combined and the Renko-only message.
                    AppHelper2.getInstance().isTradeLocked(this, unsupportedStudiesInRenko.toString() + " cannot be added in Renko Chart.\n\n" + unsupportetdStudiesInLine.toString(), 1);
                } else {
                    AppHelper2.getInstance().isTradeLocked(this, unsupportedStudiesInRenko.toString() + " cannot be added in Renko Chart.", 0);
                }
            } else if (unsupportetdStudiesInLine.toString().length() > 0) {
                AppHelper2.getInstance().isTradeLocked(this, "" + unsupportetdStudiesInLine.toString(), 1);
            }


        }


    }

    /**
     * Method init all the Chart options according to preference
     */
    private void initCharts() {
        // Reads the short tick list and the saved position pair; each position is read before the
        // try, so a failure here reaches the caller.
        tickSizeList = sharePref.getTickList();
        Vector<Integer> selectedPositions = sharePref.getSelectedPositions();
        selectedTick = selectedPositions.get(0);
        selectedChart = selectedPositions.get(1);
        try {
            ArrayList<SeriesInfo> chartSizeList = new ArrayList<>();
            String[] names = getResources().getStringArray(R.array.menu_ticks);
            TypedArray imgs = getResources().obtainTypedArray(R.array.menu_ticks_icon);
            // Every entry of menu_ticks gets its index; the last two entries, the More and Less
            // toggles, get no icon label.
            for (int i = 0; i < names.length; i++) {
                SeriesInfo info = new SeriesInfo();
                info.setName(names[i]);
                info.setSize(i);
                info.index = i;
                if (i < names.length - 2) {
                    String imgName = getResources().getResourceEntryName(imgs.getResourceId(i, -1));
                    info.label = imgName;
                }

                chartSizeList.add(info);
            }
            // Without a saved list the default is the first four intervals plus a More entry whose
            // size is the first toggle position: with 18 names, size 16 and label "16".
            if (tickSizeList == null) {
                tickSizeList = new ArrayList<>();
                for (int k = 0; k < 5; k++) {
                    if (k < 4) {
                        tickSizeList.add(chartSizeList.get(k));
                    } else {
                        SeriesInfo info = new SeriesInfo();
                        info.setName("More");
                        info.setSize(names.length - 2);
                        info.label = String.valueOf(info.getSize());
                        info.index = k;
                        tickSizeList.add(info);
                    }
                }
            }
            // The second saved position picks the tick button's icon from tickSizeList; an index
            // past its end throws and is logged, leaving menuItems unset.
            int iconId = getResources().getIdentifier(tickSizeList.get(selectedChart).label, "drawable", getPackageName());
            // menuItems becomes the full list from resources, not tickSizeList.
            populateTickMenu(chartSizeList);
            if (iconId != 0) {
                tickSizeButton.setImageResource(iconId);
            }

            imgs.recycle();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Adds a fragment over the chart in chartSearchContainer with a slide-in and a translucent
     * dark backdrop; a fragment already added is ignored. commit is asynchronous, so the fragment
     * appears after this returns.
     */
    public void showFragment(Fragment newFragment) {
        try {
            if (newFragment != null && !newFragment.isAdded()) {
                isToolsSelected = true;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.from_left, R.anim.to_left);
                ft.add(R.id.chartSearchContainer, newFragment);
                searchContainer.setBackgroundColor(Color.parseColor("#bb000000"));
                ft.commit();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * After 500 ms, scrolls the chart scroll view to the origin of the series named by key, when
     * that series exists.
     */
    @Override
    public void onError(final String key) {
        chartScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChartRegion series = chartView.multiChart.seriesByKey.get(key);
                if (series != null) {
                    chartScrollView.scrollTo((int) series.originX, (int) series.originY);
                }
            }
        }, 500);
    }


    /**
     * Redraws the chart with the panels in their new order.
     */
    @Override
    public void onPanelMoved(String key) {
        chartView.invalidateView();
    }

    /**
     * Opens the settings of the study the chart selected (ChartLayer sets selectedChartKey to
     * chartName first), as the indicator settings button does.
     */
    public void showIndicatorSettings(String chartName) {
        onClick(indicatorSettingsButton);
    }

    /**
     * Sends analytics for the change and, when a study became visible, reloads tool parameters for
     * the current key.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("", chartSettings.scrip.getSymbol()));

        if (visible) {
            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
        }
    }

    /**
     * Shapes the toolbar for a tool mode in three passes: the switch sets buttons for the mode,
     * drawing tools then get label, extension, end point and color, and a last pass corrects
     * visibility for series count, volume, Renko and placement steps. Later passes override
     * earlier ones; the Renko check at the end hides chart settings in every mode. An exception in
     * the first pass returns before the others run.
     */
    public void setChartTool(ToolType tool) {
        // Plain drawing tools go on to the tool preparation below; every other mode skips it
        boolean isDrawingTool = false;
        try {
            switch (tool) {

                case HORIZONTAL_LINE:
                case VERTICAL_LINE:
                case FIB_TIME_ZONE:
                case DISJOINT_ANGLE:
                case FLAT_TOP_BOTTOM:
                case TREND_LINE:
                case TREND_ANGLE:
                case RETRACEMENT_LINE:
                case FIBONACCI_ARC:
                case FREE_HAND:
                case MEASURE_TOOL:
                case PRICE_LABEL:
                    isDrawingTool = true;
                    break;

                // Editing an existing tool: the label carries the tool key, Fibonacci and
                // pitchfork types get the settings button, extension and end point buttons depend
                // on the type, the color comes from the tool, and tools other than the crosshair
                // get delete.
                case EDIT_TOOL:

                    crosshairLabel.setVisibility(View.VISIBLE);
                    ToolType2 toolType = chartView.multiChart.selectedToolType;

                    if (toolType != null && toolType != ToolType2.CROSS_HAIR) {
                        String title = chartView.multiChart.selectedToolType.toToolTitle(chartView.multiChart.selectedToolType);
                        title = title + "(" + chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).key + ")";
                        crosshairLabel.setText(title);
                    } else {
                        String title = toolType.toToolTitle(toolType);
                        crosshairLabel.setText(title);
                    }

                    toolType = chartView.multiChart.selectedToolType;

                    if ((toolType != null && toolType == ToolType2.FIBONACCI_EXTENSION)
                            || toolType == ToolType2.RETRACEMENT_LINE ||
                            toolType == ToolType2.FIBONACCI_ARC ||
                            toolType == ToolType2.FIB_TIME_ZONE ||
                            toolType == ToolType2.PITCHFORK) {

                        retraceSettingsButton.setVisibility(View.VISIBLE);
                    }

                    actionCorrectButton.setVisibility(View.VISIBLE);
                    colorPickerButton.setVisibility(View.VISIBLE);

                    backButton.setVisibility(View.GONE);
                    toolsButton.setVisibility(View.GONE);
                    chartTypeButton.setVisibility(View.GONE);
                    tickSizeButton.setVisibility(View.GONE);
                    renkoSettingsIcon.setVisibility(View.GONE);
                    crosshairButton.setVisibility(View.GONE);
                    deleteAllButton.setVisibility(View.GONE);
                    imageViewY.setVisibility(View.GONE);
                    headerIcon.setVisibility(View.GONE);

                    toolType = chartView.multiChart.selectedToolType;
                    if (toolType == ToolType2.HORIZONTAL_LINE
                            || toolType == ToolType2.VERTICAL_LINE
                            || toolType == ToolType2.PITCHFORK
                            || toolType == ToolType2.MEASURE_TOOL
                            || toolType == ToolType2.CROSS_HAIR
                            || toolType == ToolType2.FIBONACCI_EXTENSION
                            || toolType == ToolType2.FIB_TIME_ZONE
                            || toolType == ToolType2.PRICE_LABEL) {
                        extensionButton.setVisibility(View.GONE);
                    } else {
                        extensionButton.setVisibility(View.VISIBLE);
                    }

                    if (chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR) {
                        try {
                            toolColor = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).render.toolColor;
                            ((GradientDrawable) colorPickerButton.getDrawable()).setColor(toolColor);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                        if (chartView.multiChart.selectedToolType == ToolType2.FIB_TIME_ZONE) {
                            colorPickerButton.setVisibility(View.GONE);
                        }

                        // End points apply to tools on the price panel; a tool on another panel
                        // hides the button.
                        if (chartView.multiChart.selectedToolKey != null
                                && chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).chart.plotArea.settings != IndicatorType.PRICE) {
                            endPointTypeButton.setVisibility(View.GONE);
                        } else {

                            if (chartView.multiChart.selectedToolType == ToolType2.VERTICAL_LINE ||
                                    chartView.multiChart.selectedToolType == ToolType2.HORIZONTAL_LINE
                                    || chartView.multiChart.selectedToolType == ToolType2.PRICE_LABEL)
                                endPointTypeButton.setVisibility(View.GONE);
                            else
                                endPointTypeButton.setVisibility(View.VISIBLE);

                        }
                        if (toolType != null && toolType == ToolType2.PARALLEL_CHANNEL ||
                                chartView.multiChart.selectedToolType == ToolType2.FIB_TIME_ZONE ||
                                chartView.multiChart.selectedToolType == ToolType2.DISJOINT_ANGLE ||
                                chartView.multiChart.selectedToolType == ToolType2.FLAT_TOP_BOTTOM) {
                            endPointTypeButton.setVisibility(View.GONE);
                        }
                    }

                    AbstractTool selectedTool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);

                    if (selectedTool != null) {
                        // Syncs the end point button and endPointIndex with the selected tool's
                        // stored end point.
                        setEndPointType(selectedTool.endPoint.endPointType);
                    }


                    if (chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR)
                        deleteToolButton.setVisibility(View.VISIBLE);


                    actionCorrectButton.setVisibility(View.VISIBLE);
                    indicatorSettingsButton.setVisibility(View.GONE);
                    indicatorDeleteButton.setVisibility(View.GONE);
                    break;

                // Multi-click tools and the crosshair while being placed: the label and confirm
                // remain, the rest hides, and the color is taken from the chart's current tool
                // color.
                case CROSS_HAIR:
                case FIBONACCI_EXTENSION:
                case PARALLEL_CHANNEL:
                case PITCHFORK:
                    crosshairLabel.setVisibility(View.VISIBLE);

                    actionCorrectButton.setVisibility(View.VISIBLE);
                    if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                        indicatorSettingsButton.setVisibility(View.GONE);
                    }

                    backButton.setVisibility(View.GONE);
                    crosshairButton.setVisibility(View.GONE);
                    deleteAllButton.setVisibility(View.GONE);
                    toolsButton.setVisibility(View.GONE);
                    chartTypeButton.setVisibility(View.GONE);
                    tickSizeButton.setVisibility(View.GONE);
                    renkoSettingsIcon.setVisibility(View.GONE);
                    imageViewY.setVisibility(View.GONE);
                    headerIcon.setVisibility(View.GONE);
                    toolColor = chartView.multiChart.computeToolColor();
                    colorPickerButton.setVisibility(View.GONE);
                    break;

                // Between clicks of a multi-click placement, confirm and orders are hidden and
                // delete is offered.
                case PITCHFORK_CLICK_1:
                case PITCHFORK_CLICK_2:
                case PARALLEL_CHANNEL_CLICK_1:
                case PARALLEL_CHANNEL_CLICK_2:
                case FIBONACCI_EXTENSION_CLICK_1:
                case FIBONACCI_EXTENSION_CLICK_2:
                    actionCorrectButton.setVisibility(View.GONE);
                    headerIcon.setVisibility(View.GONE);
                    deleteToolButton.setVisibility(View.VISIBLE);
                    break;

                // Back to pan: the default toolbar returns, Renko shows indicator settings in
                // place of chart settings, and an active crosshair is removed and the chart
                // redrawn.
                case PAN:
                    setupChartView();

                    if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                        renkoSettingsIcon.setVisibility(View.GONE);
                        indicatorSettingsButton.setVisibility(View.VISIBLE);
                    } else {
                        indicatorSettingsButton.setVisibility(View.GONE);
                    }
                    if (crosshairButton.isSelected()) {
                        crosshairButton.setSelected(false);

                        chartView.multiChart.removeCrossHair();
                        chartView.invalidateView();
                    }

                    break;

                // Study editing: the label shows the study type, with readable names for WILLIAMS
                // and BOLLINGER_BAND, and the study settings and delete buttons show.
                case EDIT_INDICATOR:

                    crosshairLabel.setVisibility(View.VISIBLE);
                    if (chartView.multiChart.getSelectedIndicator().type == IndicatorType.WILLIAMS)
                        crosshairLabel.setText("Williams %R");
                    else if (chartView.multiChart.getSelectedIndicator().type == IndicatorType.BOLLINGER_BAND) {
                        crosshairLabel.setText("Bollinger Band");
                    } else
                        crosshairLabel.setText(chartView.multiChart.getSelectedIndicator().type.name());
                    actionCorrectButton.setVisibility(View.VISIBLE);
                    indicatorSettingsButton.setVisibility(View.VISIBLE);
                    indicatorDeleteButton.setVisibility(View.VISIBLE);

                    backButton.setVisibility(View.GONE);
                    toolsButton.setVisibility(View.GONE);
                    chartTypeButton.setVisibility(View.GONE);
                    tickSizeButton.setVisibility(View.GONE);
                    imageViewY.setVisibility(View.GONE);
                    renkoSettingsIcon.setVisibility(View.GONE);
                    crosshairButton.setVisibility(View.GONE);
                    deleteAllButton.setVisibility(View.GONE);
                    endPointTypeButton.setVisibility(View.GONE);
                    colorPickerButton.setVisibility(View.GONE);
                    deleteToolButton.setVisibility(View.GONE);
                    extensionButton.setVisibility(View.GONE);
                    retraceSettingsButton.setVisibility(View.GONE);
                    headerIcon.setVisibility(View.GONE);

                    break;

                case POPCHART_INOUT:
                    LogHelper.logError("chart", "POPUPCHART inout");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return;
        }

        // Drawing tools: label and confirm come from showToolLabel; extension is hidden for lines
        // and single-point tools; end point is shown except for vertical, horizontal, time zone
        // and price label; the chart computes the end point and color for the tool.
        if (isDrawingTool) {
            try {
                showToolLabel(tool);

                if ((tool == ToolType.RETRACEMENT_LINE ||
                        tool == ToolType.FIBONACCI_ARC ||
                        tool == ToolType.FIB_TIME_ZONE)) {

                    retraceSettingsButton.setVisibility(View.GONE);
                }

                if (tool == ToolType.VERTICAL_LINE || tool == ToolType.HORIZONTAL_LINE ||
                        (tool == ToolType.PITCHFORK || tool == ToolType.MEASURE_TOOL ||
                                tool == ToolType.PRICE_LABEL || tool == ToolType.FIB_TIME_ZONE)) {
                    extensionButton.setVisibility(View.GONE);
                } else {
                    extensionButton.setVisibility(View.VISIBLE);
                }

                if (!(tool == ToolType.VERTICAL_LINE || tool == ToolType.HORIZONTAL_LINE || tool == ToolType.FIB_TIME_ZONE || tool == ToolType.PRICE_LABEL))
                    endPointTypeButton.setVisibility(View.VISIBLE);

                chartView.multiChart.endPointType = chartView.multiChart.computeEndPointType(tool);
                setEndPointType(chartView.multiChart.endPointType);

                toolColor = chartView.multiChart.computeToolColor();
                ((GradientDrawable) colorPickerButton.getBackground()).setColor(toolColor);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        try {
            int count = chartView.multiChart.countActiveSeries();

            try {
                // Chart settings return for modes outside this list when the confirm button is
                // hidden and the chart is not Renko.
                if (!(tool == ToolType.CROSS_HAIR || tool == ToolType.HORIZONTAL_LINE || tool == ToolType.VERTICAL_LINE ||
                        tool == ToolType.TREND_LINE
                        || tool == ToolType.RETRACEMENT_LINE || tool == ToolType.FREE_HAND
                        || tool == ToolType.PITCHFORK || tool == ToolType.PITCHFORK_CLICK_1
                        || tool == ToolType.PITCHFORK_CLICK_2 || tool == ToolType.FIBONACCI_EXTENSION
                        || tool == ToolType.FIBONACCI_EXTENSION_CLICK_1 || tool == ToolType.FIBONACCI_EXTENSION_CLICK_2
                        || tool == ToolType.EDIT_TOOL || tool == ToolType.EDIT_INDICATOR || tool == ToolType.MEASURE_TOOL)
                        && (actionCorrectButton.getVisibility() != View.VISIBLE && !chartView.multiChart.chartStyle.equals("Renko"))
                )
                    renkoSettingsIcon.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            try {
                // With one active series whose main series is hidden, chart settings, type,
                // delete, studies and settings buttons hide; tool and study edit keep their own
                // delete and settings buttons.
                if (count == 1 && !chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).visible) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                    chartTypeButton.setVisibility(View.GONE);
                    deleteToolButton.setVisibility(View.GONE);
                    deleteAllButton.setVisibility(View.GONE);
                    indicatorDeleteButton.setVisibility(View.GONE);
                    imageViewY.setVisibility(View.GONE);
                    if (tool == ToolType.EDIT_TOOL)
                        deleteToolButton.setVisibility(View.VISIBLE);
                    if (tool != ToolType.EDIT_INDICATOR)
                        indicatorSettingsButton.setVisibility(View.GONE);
                }

                // With one visible active series, tool modes hide the studies and chart settings
                // buttons and other modes show them.
                if (count == 1 && chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).visible) {

                    if (tool == ToolType.CROSS_HAIR
                            || tool == ToolType.HORIZONTAL_LINE
                            || tool == ToolType.VERTICAL_LINE
                            || tool == ToolType.TREND_LINE
                            || tool == ToolType.TREND_ANGLE
                            || tool == ToolType.RETRACEMENT_LINE
                            || tool == ToolType.FREE_HAND
                            || tool == ToolType.PITCHFORK
                            || tool == ToolType.PITCHFORK_CLICK_1
                            || tool == ToolType.PITCHFORK_CLICK_2
                            || tool == ToolType.PARALLEL_CHANNEL
                            || tool == ToolType.PARALLEL_CHANNEL_CLICK_1
                            || tool == ToolType.PARALLEL_CHANNEL_CLICK_2
                            || tool == ToolType.FIBONACCI_EXTENSION
                            || tool == ToolType.FIBONACCI_EXTENSION_CLICK_1
                            || tool == ToolType.FIBONACCI_EXTENSION_CLICK_2
                            || tool == ToolType.EDIT_TOOL
                            || tool == ToolType.EDIT_INDICATOR
                            || tool == ToolType.MEASURE_TOOL
                            || tool == ToolType.PRICE_LABEL) {
                        imageViewY.setVisibility(View.GONE);
                        renkoSettingsIcon.setVisibility(View.GONE);
                    } else {
                        imageViewY.setVisibility(View.VISIBLE);
                        renkoSettingsIcon.setVisibility(View.VISIBLE);
                    }

                }

                /* volume in studies*/
                if (count == 1 && chartView.multiChart.seriesByKey.containsKey("VOLUME") && chartView.multiChart.seriesByKey.get("VOLUME").visible) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                    if (tool == ToolType.CROSS_HAIR) {
                        crosshairButton.setVisibility(View.GONE);
                    }
                }

                if (tool == ToolType.PITCHFORK) {
                    chartTypeButton.setVisibility(View.GONE);
                }

                if (tool == ToolType.FIBONACCI_EXTENSION_CLICK_1 || tool == ToolType.FIBONACCI_EXTENSION_CLICK_2) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                }

                if (tool == ToolType.PARALLEL_CHANNEL_CLICK_1 || tool == ToolType.PARALLEL_CHANNEL_CLICK_2) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                    endPointTypeButton.setVisibility(View.GONE);
                }

                // Renko hides chart settings last, overriding the checks above.
                if (chartView.multiChart.chartStyle.equals("Renko")) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Adds the order fragment over the chart with the scrip and isConfigChange as arguments, and
     * sets pendingExit so back goes through handleBackPress. The slide direction follows the
     * orientation. Closing the keypad removes the panel through refreshFragmentChart. commit runs
     * later, so isAdded stays false until the transaction executes.
     */
    public void updateVisibility(boolean isConfigChange) {
        try {
            pendingExit = true;
            Bundle bundle = new Bundle();
            bundle.putParcelable("iScripObject", chartSettings.scrip);
            bundle.putBoolean("isConfigChange", isConfigChange);

            baseView.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            else
                fragmentTransaction.setCustomAnimations(R.anim.from_down, R.anim.to_up);

            fragmentTransaction.add(R.id.orderInChartContainer, this.baseView);
            fragmentTransaction.commit();

            baseView.setOnKeypadCloseListener(new OrderInChartFragment.KeypadCloseListener() {
                @Override
                public void onKeypadClosed() {
                    // Handle the keypad close event here
                    try {
                        refreshFragmentChart();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Creates the price alert receiver; updateToolbar registers it in onResume and saveScrollState
     * unregisters it in onPause. An intent with the system error extra shows an alert; other
     * intents open the price alert dialog.
     */
    public void loadChartData() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.hasExtra("isSystemIssueError")) {
                    new DialogBoxes(ChartFullScreen.this).showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
                } else {
                    showPriceAlertDialog(intent);
                }
            }
        };
    }

    /**
     * Registers the receiver from loadChartData for priceAlertReceiver broadcasts; loadChartData
     * must have run first, as onCreate does before onResume.
     */
    public void updateToolbar() {
        eventListener.registerReceiver(broadcastReceiver, new IntentFilter("priceAlertReceiver"));
    }

    /**
     * Root background: black2 for the "black" theme, white otherwise.
     */
    public void updateChartSettings() {
        RelativeLayout rootView = findViewById(R.id.chartRootView);
        if (ChartUtils.theme.equals("black")) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * While true, back closes the search instead of leaving the screen; onSearchClosed clears it.
     */
    private boolean drawingMode = false;

    /**
     * Restores immersive mode, clears the backdrop and removes the search fragment with a
     * slide-out.
     */
    @Override
    public void onSearchClosed() {
        try {
            updateSystemUi();
            searchContainer.setBackgroundColor(Color.parseColor("#00000000"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.from_left, R.anim.to_left);
            fragmentTransaction.remove(popupHelper).commit();
            drawingMode = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    /**
     * Shows the price alert dialog, copying the optional "model" parcelable into its arguments and
     * registering the fragment with FeedbackUiState.
     */
    public void showPriceAlertDialog(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PriceAlertDialogFragment newFragment = new PriceAlertDialogFragment();

        Bundle args = new Bundle();
        if (intent.hasExtra("model")) {
            args.putParcelable("model", (PriceAlertNotificationModel) intent.getParcelableExtra("model"));
        }
        newFragment.setArguments(args);
        FeedbackUiState.getInstance().setFragment(newFragment);
        newFragment.show(fragmentManager, "priceAlertDialogFragment");
    }


    /**
     * Switches the main series to Renko, or Heikin Ashi when chartType says so, with the given
     * parameters. For Renko a locked VOLUME series is hidden first, and a locked main series is
     * hidden before the change, which receives that locked flag. On Renko the volume-based studies
     * are named in one toast, with "ADV, VWAP, " trimmed to "ADV, VWAP".
     */
    public void applyStudyToRenko(Parameters parameters, String chartType) {
        try {
            ChartLayer multiChart = chartView.multiChart;
            String chartKey = multiChart.chartStyle;
            ChartRegion region = multiChart.seriesByKey.get(chartKey);
            boolean dragging = region.locked;
            try {
                if (chartView.multiChart.seriesByKey.containsKey("VOLUME") && chartView.multiChart.seriesByKey.get("VOLUME").locked && chartType.equalsIgnoreCase("Renko")) {
                    chartView.multiChart.setSeriesVisible("VOLUME", false, true, false);
                    renkoSettingsIcon.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            if (dragging) {
                try {
                    chartView.multiChart.setSeriesVisible(chartKey, false, false, false);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            ChartType2 chartTypeRenko = ChartType2.RENKO;
            if (chartType.equals("Heikin Ashi")) {
                chartTypeRenko = ChartType2.HEIKIN_ASHI;
            }
            this.chartView.multiChart.changeChartStyle(chartTypeRenko, chartKey, parameters, dragging, false);
            if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                boolean flag = false;
                StringBuilder sbuilderStudy = new StringBuilder();
                if (chartView.multiChart.indicatorsByKey.size() > 0) {
                    // Collect the studies that need volume data, which a Renko chart does not support
                    for (Map.Entry<String, Study> entry : chartView.multiChart.indicatorsByKey.entrySet()) {
                        Study study = entry.getValue();
                        if ((study.params.params.get("studytype").Value.equals("ADV")
                                || study.params.params.get("studytype").Value.equals("VWAP")
                                || study.params.params.get("studytype").Value.equals("ICHIMOKU")
                                || study.params.params.get("studytype").Value.equals("PVT")
                                || study.params.params.get("studytype").Value.equals("NVI")
                                || study.params.params.get("studytype").Value.equals("OnBalanceVolume"))
                                && !sbuilderStudy.toString().contains(study.params.params.get("studytype").Value.toString())) {
                            flag = true;
                            sbuilderStudy.append(study.params.params.get("studytype").Value).append(", ");
                        }
                    }

                    if (flag) {
                        sbuilderStudy.deleteCharAt(sbuilderStudy.length() - 1);
                        sbuilderStudy.deleteCharAt(sbuilderStudy.length() - 1);
                        Toast.makeText(this, sbuilderStudy + " cannot be added in Renko Chart", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            chartView.invalidateView();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyNewStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }
    }


    /**
     * Shows the studies popup from the saved parameters without Renko and Heikin Ashi. Duplicate
     * identifiers are reported but kept. With ten or more studies the list is sorted visible first
     * and cut to ten. With none, the study list screen opens and the popup is closed.
     */
    public void showStudiesMenu() {
        landscapePopup = new ListPopupWindow(this);
        landscapePopup.setAnchorView(findViewById(R.id.studies_menu_item));
        ArrayList<Parameters> indicatorParams = StudyParameters.getInstance(this).getIndicatorParamFromSharedPref();
        indicatorParams = filterOutRenkoAndHeikin(indicatorParams);
        int size = indicatorParams.size();
        // Registers this activity to receive the study dialog's OK result.
        StudyListActivity.setDialogOkClicked(this);
        try {
            ArrayList<Object> valueArray = new ArrayList<>();
            for (Parameters model : indicatorParams) {
                String value = (String) model.GetValue("identifier");
                if (valueArray.contains(value)) {
                    new ErrorReporter(this).logHandledError("showMenuSpinnerData", "Mandatory"
                            , "Study Duplicate Key1: " + value, "ChartFullScreen");
                } else {
                    valueArray.add(value);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        if (size >= 10) {
            // Visible studies first, then keep only the first ten
            Collections.sort(indicatorParams, new Comparator<Parameters>() {
                @Override
                public int compare(Parameters m1, Parameters m2) {
                    // Descending string order puts "true" before "false", and Collections.sort is
                    // stable, so each group keeps its order: with 12 studies, 3 visible, the popup
                    // shows the 3 visible and the first 7 hidden.
                    return m2.params.get("isvisible").Value.toString().compareTo(m1.params.get("isvisible").Value.toString());
                }
            });
            ArrayList<Parameters> temp = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i < 10) {
                    temp.add(indicatorParams.get(i));
                }
            }
            indicatorParams = temp;
        }

        try {
            ArrayList<Object> tempList = new ArrayList<>();
            for (Parameters s : indicatorParams) {
                String key = (String) s.GetValue("identifier");
                if (tempList.contains(key)) {
                    new ErrorReporter(this).logHandledError("showMenuSpinnerData", "Mandatory"
                            , "Study Duplicate Key2: " + key, "ChartFullScreen");
                } else {
                    tempList.add(key);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        StudySpinnerAdapter arrayAdapter = new StudySpinnerAdapter(this, landscapePopup, indicatorParams, chartView);
        arrayAdapter.setListener(this);
        landscapePopup.setWidth(getResources().getDimensionPixelSize(R.dimen.small_scripname_mw_width));
        landscapePopup.setAdapter(arrayAdapter);
        landscapePopup.show();
        if (size < 1) {
            Intent intent = new Intent(this, StudyListActivity.class);
            startActivity(intent);
            if(landscapePopup!=null)
                landscapePopup.dismiss();
        }
    }


    /**
     * Sends the usual analytics record with "||" and name appended to its attributes entry.
     */
    public void trackAttribute(String name) {
        try {
            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            params.put("attributes", (String) params.get("attributes") + "||" + name);
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Re-applies the layout, hide-navigation, fullscreen and sticky immersive flags 500 ms after
     * the call.
     */
    public void updateSystemUi() {
        LogHelper.logInfo("SYSTEMUI:", "SYSTEMUI: toggleHideBar");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | 0x00001000
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        },500L);
    }

    /**
     * Placement and edit modes turn chart scrolling off; pan, study edit and the remaining modes
     * pass true, so scrolling then follows dirty in onResult.
     */
    @Override
    public void onToolAdded(ToolType toolType) {

        switch (toolType) {
            case HORIZONTAL_LINE:
            case VERTICAL_LINE:
            case FIB_TIME_ZONE:
            case DISJOINT_ANGLE:

            case FLAT_TOP_BOTTOM:
            case TREND_LINE:
            case TREND_ANGLE:
            case RETRACEMENT_LINE:
            case FIBONACCI_ARC:

            case FREE_HAND:
            case MEASURE_TOOL:
            case PRICE_LABEL:
            case EDIT_TOOL:
            case CROSS_HAIR:
            case FIBONACCI_EXTENSION:


            case PARALLEL_CHANNEL:
            case PITCHFORK:

            case PITCHFORK_CLICK_1:
            case PITCHFORK_CLICK_2:

            case PARALLEL_CHANNEL_CLICK_1:
            case PARALLEL_CHANNEL_CLICK_2:

            case FIBONACCI_EXTENSION_CLICK_1:
            case FIBONACCI_EXTENSION_CLICK_2:
            case PAN_TOOL:
                onResult(false);
                break;

            case PAN:
            case EDIT_INDICATOR:
            case POPCHART_INOUT:
            case PAN_YAXIS:
            case ADJUST_MARGIN:
            case RETRACE_SETTING:
                onResult(true);
                break;

            default:
                onResult(true);
                break;
        }
    }

    /**
     * Unregisters the price alert receiver registered in updateToolbar; onPause calls it.
     */
    public void saveScrollState() {
        eventListener.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Updates the edited study on the chart and sends analytics.
     */
    @Override
    public void applyModifiedStudyParams(Parameters parameters, String chartType) {
        try {
            chartView.updateStudy(parameters);

            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

            if (chartType.equals("Renko")) {
            } else if (chartType.equals("Heikin Ashi")) {
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyModifiedStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }
    }

    /**
     * A new Renko or Heikin Ashi parameter set changes the chart style; other studies are added as
     * charts.
     */
    @Override
    public void applyNewStudyParams(Parameters parameters, String chartType) {
        try {

            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

            if ((chartType.equals("Renko")) || (chartType.equals("Heikin Ashi"))) {
                applyStudyToRenko(parameters, chartType);
            } else {
                chartView.addChart(parameters, false);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyNewStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }

    }

    @Override
    public void onUpdate() {
        new ChartGuide().dismissGuide(this);
    }

    /**
     * Confirms hiding the selected study. No returns to pan. Yes unpops it when popped out,
     * unlocks it, removes its label from its group region when the region is not visible, unchecks
     * it in preferences, returns to pan and sends a Delete Study record.
     */
    public void showHideIndicatorDialog(String chartName) {
        chartMenuHelper.showTwoButtonAlert(this, "Alert", getResources().getString(R.string.hide_indicator),
                getResources().getString(R.string.button_no), getResources().getString(R.string.button_yes), true);

        chartMenuHelper.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dialgoView) {
                chartView.multiChart.currentAction = ToolType.PAN;
                setChartTool(chartView.multiChart.getToolType());
                chartView.multiChart.selectedChartKey = null;
                chartView.invalidateView();
                dialgoView.cancel();
            }

            @Override
            public void onYes(Dialog dialogView) {
                try {
                    ChartRegion chartRegion = chartView.multiChart.seriesByKey.get(chartName);
                    if (chartView.multiChart.dragging && chartRegion.locked) {
                        chartView.multiChart.togglePopChart(chartName);
                    }
                    chartRegion.locked = false;
                    if (!chartRegion.visible) {
                        // Remove the indicator's label from its parent chart
                        ChartRegion listCharts = chartView.multiChart.seriesByKey.get(chartRegion.group);
                        // Removes the first label that matches chartName, ignoring case.
                        for (int i = 0; i < listCharts.labels.size(); i++) {
                            String label = listCharts.labels.get(i);
                            if (chartName.equalsIgnoreCase(label)) {
                                chartView.multiChart.seriesByKey.get(chartRegion.group).labels.remove(i);
                                break;
                            }
                        }
                    }
                    StudyParameters.getInstance(ChartFullScreen.this).uncheckIndicatorFromSharedPref(chartName);
                    chartView.multiChart.currentAction = ToolType.PAN;
                    setChartTool(chartView.multiChart.getToolType());
                    chartView.multiChart.selectedChartKey = null;
                    chartView.multiChart.setParentAndPosition(null, null, false);
                    chartView.invalidateView();
                    dialogView.cancel();

                    HashMap<String, Object> params = buildSearchParams("Delete Study", chartSettings.scrip.getSymbol());
                    InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * The scrip's last traded price as the chart header shows it (the chart config's scale); the
     * order panel prices market orders and brokerage with it.
     */
    public float getLastPrice() {
        return chartSettings.scale;
    }

    /**
     * Title layout height, or 0 before the layout is bound.
     */
    public int getChartHeight() {
        if (chartContainer != null) {
            return chartContainer.getHeight();
        }
        return 0;
    }

    /**
     * A double tap leaves the screen only in pan mode and while flagX is set.
     */
    @Override
    public void onDoubleTap2() {
        if (chartView != null && chartView.multiChart != null && flagX && chartView.multiChart.getToolType() == ToolType.PAN) {
            onBackPressed();
        }
    }


    /**
     * Fills the header with name, expiry text, exchange, last price and change, and the OHLCV line
     * for priceBar; null arguments leave or blank their fields. On API 28 and above it also pads
     * the title layout around the cutout or navigation bar.
     */
    @Override
    public void onExchangeData(PriceBar priceBar, String ltp, String sName, String extra, Exchanges exchgId, int color) {
        TextView scripNameTxt = (CustomTextView) findViewById(R.id.scripnameTxt);
        CustomTextView scripNameWithExpiryTxt = findViewById(R.id.strikePriceWithExpiry);
        TextView exchangeTxt = (CustomTextView) findViewById(R.id.exchange);
        TextView ltpTxt = (CustomTextView) findViewById(R.id.scripPriceTxt);
        TextView ltpChangeTxt = (CustomTextView) findViewById(R.id.scripPriceChangeTxt);
        TextView ohlcTxt = (CustomTextView) findViewById(R.id.ohlcTxt);
        ImageView searchIv = findViewById(R.id.chartSeach);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            int rotation =  getResources().getConfiguration().orientation;
            if (rotation  == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayCutout displayCutout = AppHelper2.getInstance().displayCutout;
                if (displayCutout != null ) {
                    // In landscape, pad both sides by the height of the display cutout

                    Rect bounds = displayCutout.getBoundingRects().get(0);
                    int navBarHeight = bounds.height();
                    chartContainer.setPadding(navBarHeight,0,navBarHeight,0);
                }
            } else {
                // Otherwise pad by the screen/display height difference when there is no cutout
                int navBarHeight = 0;
                // For example a real height of 2340 px and a usable height of 2214 px give 126 px
                // of padding on each side.
                if(AppHelper2.getInstance().displayCutout == null){
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
                    navBarHeight = realMetrics.heightPixels - AppHelper2.getInstance().getDisplayHeight(this);
                }
                chartContainer.setPadding(navBarHeight,0,navBarHeight,0);
            }
        }


        if (sName != null) {
            scripNameTxt.setText(sName);
            scripNameTxt.setTextColor(color);
        }
        if (extra != null) {
            extra = extra.trim();
            scripNameWithExpiryTxt.setVisibility(View.VISIBLE);
            scripNameWithExpiryTxt.setText(extra);
            scripNameWithExpiryTxt.setTextColor(color);
        } else {
            scripNameWithExpiryTxt.setVisibility(View.GONE);
        }
        if (exchgId != null) {
            String exchange = Exchanges.getExchangeString(exchgId.getValue(), false);
            exchangeTxt.setText(exchange);
            int bgColor = AppHelper2.getInstance().getExchangeColor(exchgId.getValue(), this);
            exchangeTxt.setTextColor(bgColor);
        }


        if (ltp != null) {
            // The price text color comes from getCandleColor with the ATR and the config's scale.
            float atr = ChartDataManager.getInstance(chartView).getAtr(chartSettings.scrip);
            int lcolor = chartView.multiChart.getCandleColor(this, atr, this.chartSettings.scale);

            if (priceBar != null) {
                String ltpChange = priceBar.formatChange(this.chartSettings.scale, atr);
                String percentChange = priceBar.formatPercentChange(this.chartSettings.scale, atr);
                // The change text reads "change (percent)", in the form the two formatters return.
                percentChange = "(" + percentChange + ")";
                String strPercentChange = ltpChange + " " + percentChange;

                ltpTxt.setText(ltp);
                ltpTxt.setTextColor(lcolor);

                ltpChangeTxt.setText(strPercentChange);
                ltpChangeTxt.setTextColor(lcolor);
            } else {
                ltpTxt.setText("");
                ltpTxt.setTextColor(lcolor);
                ltpChangeTxt.setText("");
                ltpChangeTxt.setTextColor(lcolor);
            }
        }

        ohlcTxt.setTextColor(color);
        String formatNumber = "%.2f";
        // Exchanges RM and RN get four decimals, the others two.
        if (exchgId == Exchanges.RM || exchgId == Exchanges.RN) {
            formatNumber = "%.4f";
        }
        float open = priceBar != null ? priceBar.getOpen() : 0f;
        float high = priceBar != null ? priceBar.getHigh() : 0f;
        float low = priceBar != null ? priceBar.getLow() : 0f;
        float close = priceBar != null ? priceBar.getClose() : 0f;
        long vol = priceBar != null ? priceBar.getVolume() : 0;

        // With no bar the line reads "O: 0.00 H: 0.00 L: 0.00 C: 0.00 V: 0".
        String ohlc = "O: " + String.format(formatNumber, open) + " H: " + String.format(formatNumber, high) + " L: " + String.format(formatNumber, low) + " C: " + String.format(formatNumber, close) + " V: " + vol;
        SpannableString ohlcString = new SpannableString(ohlc);
        String textToCheck = ohlcString.toString();
        // Find the starting index of the string "O:"
        int startIndexO = textToCheck.indexOf("O:");
        // Find the ending index of the string "O:"
        int endIndexO = startIndexO + 2;
        int startIndexH = textToCheck.indexOf("H:");
        int endIndexH = startIndexH + 2;

        int startIndexL = textToCheck.indexOf("L:");
        int endIndexL = startIndexL + 2;

        int startIndexC = textToCheck.indexOf("C:");
        int endIndexC = startIndexC + 2;

        int startIndexV = textToCheck.indexOf("V:");
        int endIndexV = startIndexV + 2;

        // Theme 0 colors the labels with comet3, other themes with daisy.
        int  newcolorLable =0;
        if (SharedPrefsGeneric.getInstance(this).getAppTheme()==0){
            newcolorLable  =getResources().getColor(R.color.comet3);
        }else{
            newcolorLable=getResources().getColor(R.color.daisy);
        }

        // Color the O/H/L/C/V labels with the theme's label color
        SpannableString spannableString = new SpannableString(ohlcString);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexO, endIndexO, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexH, endIndexH, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexL, endIndexL, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexC, endIndexC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexV, endIndexV, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexO, endIndexO, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexH, endIndexH, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexL, endIndexL, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexC, endIndexC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(newcolorLable), startIndexV, endIndexV, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ohlcTxt.setText(spannableString);

        // The search icon's listener is set again on each header update.
        searchIv.setOnClickListener((View v)-> openSearch(v));
    }

    /**
     * Confirms hiding volume. Yes persists volumeVisibility "1" (hidden), unpops a popped volume
     * panel, hides the series, returns to pan and recomputes min and max.
     */
    public void showHideVolumeDialog() {
        chartMenuHelper.showTwoButtonAlert(this, "Alert", getResources().getString(R.string.hide_volume),
                getResources().getString(R.string.button_no), getResources().getString(R.string.button_yes), true);
        chartMenuHelper.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dialgoView) {
                dialgoView.cancel();
            }

            @Override
            public void onYes(Dialog dialogView) {
                HashMap<String, String> settings = sharePref.getSettings();
                if (settings != null) {
                    ChartRegion chartRegion = chartView.multiChart.seriesByKey.get("VOLUME");
                    if (chartView.multiChart.dragging && chartRegion.locked) {
                        chartView.multiChart.togglePopChart("VOLUME");
                    }
                    settings.put("volumeVisibility", "1");
                    sharePref.saveSettings(settings);
                    chartView.multiChart.showIntervalSeparator = false;
                    chartView.multiChart.setSeriesVisible("VOLUME", false, true, false);
                    chartView.multiChart.currentAction = ToolType.PAN;
                    setChartTool(chartView.multiChart.getToolType());
                    chartView.multiChart.calculateMinMax();
                }
                dialogView.cancel();
            }
        });

    }

    private ImageView studiesButton;

    /**
     * Scrolling is enabled only when match is true and the chart is dirty.
     */
    @Override
    public void onResult(boolean match) {
        chartScrollView.setEnableScrolling(match && chartView.multiChart.dirty);
    }

    /**
     * Request code 1 is the chart settings screen; on OK the saved settings are re-applied with
     * userAction false and the margins refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (chartView != null) {
                applySettings(false);
                chartView.refreshMargin();
            }
        }
    }

    /**
     * Back handling in order: a feedback fragment in frame_container closes through
     * onSearchClosed, a showing guide is dismissed, drawing mode closes the search; otherwise the
     * chart position is stored in ChartUtils, as onDestroy also does, before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isSearchFragmentShown()) {
            onSearchClosed();
        } else if (FancyShowCaseView.isVisible(ChartFullScreen.this)) {
            ChartGuide chartGuide = new ChartGuide();
            chartGuide.dismissGuide(ChartFullScreen.this);
        } else {
            if (!drawingMode) {
                ChartUtils chartUtils = ChartUtils.getInstance();
                chartUtils.label = chartView.currentKey;
                chartUtils.left = chartView.multiChart.getEndIndex();
                chartUtils.top = chartView.multiChart.getTouchX();
                chartUtils.right = chartView.multiChart.getFreeSlotCount();
                // When pendingExit is set, leaving goes through handleBackPress instead of
                // the default back handling.
                if (!pendingExit)
                    super.onBackPressed();
                else
                    handleBackPress();
            } else {
                onSearchClosed();
            }
        }
    }

    /**
     * Dispatches toolbar clicks by id, then dismisses the chart guide, except when the indicator
     * settings branch returns early. Exceptions are logged and reported.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.chart_tools:
                    showPopup(toolsButton);
                    break;

                case R.id.chart_toolExtension:
                    showExtensionPopup(extensionButton);
                    break;

                case R.id.chart_toolEndPointType:
                    showPopup(endPointTypeButton);
                    break;

                case R.id.chart_indicatorsettings: {
                    // With a selected study its parameter dialog opens; without one the chart
                    // settings popup opens.
                    Study indicator = chartView.multiChart.getSelectedIndicator();
                    if (indicator == null) {
                        showPopup(indicatorSettingsButton);
                        return;
                    } else {
                        StudyParameters params = StudyParameters.getInstance(this);
                        StudyModel study = params.getStudyModel(this, indicator.type.toString(), ChartType2.NONE.toString());
                        StudyListActivity.setDialogOkClicked(this);
                        showStudiesDialog(this, this, study, indicator.params, true);
                        chartView.invalidateView();
                    }
                    break;
                }

                case R.id.chart_orders:
                    // Orders need a trading login and an active account. getTradableError returns
                    // null when trading is allowed, "FALSE" for a silent refusal, or a message
                    // shown as a toast.
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (AppConfig.getInstance().isAccountActive()) {
                            String error = AppHelper2.getInstance().getTradableError(this, chartSettings.scrip.getExchange().getValue(), chartSettings.scrip.getScripCode());
                            if (error == null) {
                                validateSession(LoadingMode.NONE, true);
                                ordersPending = true;
                                InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("", chartSettings.scrip.getScripCode()));
                                trackChartsOrderClick();
                            } else if (!error.equals("FALSE")) {
                                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                            }
                        } else
                            new DialogBoxes(this).showDormantKyc(this);
                    } else {
                        TradeDialogs.showOpenAccountDialog(this);
                    }
                    break;

                case R.id.chart_indicatordelete:
                    showHideIndicatorDialog(chartView.multiChart.selectedChartKey);
                    break;

                case R.id.chart_settings:
                    Intent intent = new Intent(this, ChartSettingsActivityNew.class);
                    intent.putExtra("IS_RENKO", false);
                    startActivityForResult(intent, 1);
                    break;

                case R.id.chart_deleteall: {
                    HashMap<String, Study> indis = chartView.multiChart.indicatorsByKey;
                    // a Renko or Heikin Ashi entry is not counted
                    int indSize = (indis.containsKey("Renko") || indis.containsKey("Heikin Ashi")) ? indis.size() - 1 : indis.size();
                    if (chartView.multiChart.toolsByKey.size() > 0 || indSize > 0) {
                        chartMenuHelper.showTwoButtonAlert(ChartFullScreen.this,
                                "Alert", getResources().getString(R.string.delete_all_tools), getResources().getString(R.string.button_no),
                                getResources().getString(R.string.button_yes), true);
                        chartMenuHelper.setBankListener(new TradeDialogs.BankListener() {
                            @Override
                            public void onNo(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onYes(Dialog dialog) {
                                InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, buildSearchParams("Delete All", chartSettings.scrip.getScripCode()));

                                chartView.removeAllStudies();
                                chartView.multiChart.endPointType = null;
                                // Records the delete-all action in the circular menu with a fixed
                                // icon id and the button's view id.
                                saveCircularMenuItem(getResources().getString(R.string.chart_deleteall), 2131232048, R.id.chart_deleteall);
                                dialog.cancel();
                            }
                        });
                    } else {
                        AppHelper2.getInstance().showToast(this, getString(R.string.Err_notoolorindicatorsavailable), Toast.LENGTH_SHORT);
                    }
                    // Selections are cleared right away, before the user answers the dialog.
                    chartView.multiChart.selectedToolType = null;
                    chartView.multiChart.selectedToolKey = null;
                    chartView.multiChart.selectedChartKey = null;
                    break;
                }

                case R.id.tick_size:
                    // The tick button opens the short list first.
                    isLessMenu = true;
                    showPopup(tickSizeButton);
                    break;

                case R.id.chart_type:
                    showPopup(chartTypeButton);
                    break;

                case R.id.chart_deleteTool: {
                    chartMenuHelper.showTwoButtonAlert(ChartFullScreen.this,
                            "Alert", getResources().getString(R.string.delete_tool), getResources().getString(R.string.button_no),
                            getResources().getString(R.string.button_yes), true);

                    chartMenuHelper.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, buildSearchParams("Delete Tool", chartSettings.scrip.getScripCode()));

                            chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.PAN;
                            chartView.multiChart.endPointType = null;
                            // The tool is removed using the current tool key, and the toolbar is
                            // reset for the chart's tool type.
                            chartView.multiChart.removeSelectedTool(ChartFullScreen.this, chartView.multiChart.buildToolKey());
                            setChartTool(chartView.multiChart.getToolType());
                            chartView.invalidateView();
                            dialog.cancel();
                        }
                    });
                    break;
                }

                case R.id.chart_actioncorrect:
                    // Confirming a crosshair keeps it on: scrolling follows dirty again and the
                    // crosshair button stays selected. Each confirm clears the selection and
                    // returns to pan.
                    if (chartView.multiChart.selectedToolType == ToolType2.CROSS_HAIR) {
                        onResult(true);
                        crosshairButton.setSelected(true);
                    }
                    chartView.multiChart.selectedToolType = null;
                    chartView.multiChart.selectedToolKey = null;
                    chartView.multiChart.selectedChartKey = null;
                    chartView.multiChart.endPointType = null;
                    chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.PAN;
                    setChartTool(chartView.multiChart.getToolType());
                    InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("", chartSettings.scrip.getScripCode()));

                    chartView.invalidateView();
                    break;

                case R.id.chart_back:
                    // Back leaves an active tool mode first; only in pan mode does it leave the
                    // screen.
                    if (chartView.multiChart.getToolType() != com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.PAN) {
                        chartView.multiChart.selectedToolKey = null;
                        chartView.multiChart.selectedChartKey = null;
                        chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.PAN;
                        setChartTool(chartView.multiChart.getToolType());
                    } else {
                        onBackPressed();
                    }
                    break;

                case R.id.studies_menu_item:
                    showPopup(imageViewY);
                    break;

                case R.id.chart_crosshair:
                    crosshairLabel.setVisibility(View.VISIBLE);
                    crosshairLabel.setText(getString(R.string.chart_crosshair));
                    Rect mRect = new Rect();
                    // A first tap places the crosshair at half of clipRight and the vertical
                    // middle of the visible rect: top 0 and bottom 800 give y 400. While selected,
                    // a tap only updates the label; pan mode clears the selection.
                    if (!crosshairButton.isSelected()) {
                        chartView.getLocalVisibleRect(mRect);
                        onResult(false);
                        crosshairButton.setSelected(true);
                        chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.CROSS_HAIR;
                        int y = mRect.top + (mRect.bottom - mRect.top) / 2;
                        chartView.multiChart.endPointType = null;
                        chartView.multiChart.createTool((int) chartView.multiChart.clipRight / 2, y, this);
                        setChartTool(chartView.multiChart.currentAction);
                        chartView.invalidateView();
                    }
                    break;
                case R.id.chart_colorPicker:
                    try {
                        // The dialog starts from the selected tool's color.
                        AbstractTool abstractTool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);
                        if (abstractTool != null) {
                            toolColor = abstractTool.render.toolColor;
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(this).logException("rootView.onClickListener", "Error", e, "ChartFullScreen");
                    }
                    AmbilWarnaDialog mAmbilWarnaDialog = new AmbilWarnaDialog(ChartFullScreen.this, toolColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            // color is the color selected by the user.
                            ((GradientDrawable) colorPickerButton.getDrawable()).setColor(color);
                            try {
                                AbstractTool tool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);
                                if (tool != null) {
                                    tool.setToolColor(color);
                                    ToolType2 toolType = tool.toolType;
                                    // Retracement, arc and extension tools recolor the labels of
                                    // their child tools; other tools recolor their own label.
                                    if (toolType == ToolType2.RETRACEMENT_LINE || toolType == ToolType2.FIBONACCI_ARC
                                            || toolType == ToolType2.FIBONACCI_EXTENSION) {
                                        for (Map.Entry<Float, AbstractTool> entry : ((RetracementLine) tool).tools.entrySet()) {
                                            AbstractTool subTool = entry.getValue();
                                            subTool.render.labelColor = color;
                                        }
                                    } else {
                                        tool.render.labelColor = color;
                                    }
                                    saveToolParams(ChartFullScreen.this, chartView.multiChart.buildToolKey(), tool, tool.getParams(chartView.multiChart.bars));
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(ChartFullScreen.this).logException("AmbilWarnaDialog.onOkClick", "Error", e, "ChartFullScreen");
                            }
                            chartView.invalidateView();
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                            // cancel was selected by the user
                        }
                    });

                    if (!isFinishing()) {
                        mAmbilWarnaDialog.show();
                    }
                    FeedbackUiState.getInstance().setAlertDialog(mAmbilWarnaDialog.getDialog());
                    break;

                // Builds the rows for the retrace settings dialog from the selected tool's
                // parameters, then opens the dialog anchored at the button.
                case R.id.retraceline_settings:
                    try {
                        AbstractTool tool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);

                        if (tool != null) {
                            Parameters params = tool.getParams(chartView.multiChart.bars);
                            if (params != null) {
                                ArrayList<ToolSetting> settingRows = new ArrayList<>();
                                ToolTypes toolTypes = new ToolTypes();

                                List<FloatBoolPair> fibKeys = new ArrayList<>();
                                switch (tool.toolType) {
                                    case RETRACEMENT_LINE:
                                        settingRows.add(new ToolSetting(null, "TITLE", "Retracement Line", null, null));
                                        break;
                                    case FIBONACCI_ARC:
                                        settingRows.add(new ToolSetting(null, "TITLE", "Fibonacci Arc", null, null));
                                        break;
                                    case FIBONACCI_EXTENSION:
                                        settingRows.add(new ToolSetting(null, "TITLE", "Fibonacci Extension", null, null));
                                        break;
                                    case FIB_TIME_ZONE:
                                        settingRows.add(new ToolSetting(null, "TITLE", "Fib Time Zone", null, null));
                                        break;
                                    case PITCHFORK:
                                        settingRows.add(new ToolSetting(null, "TITLE", "Pitchfork", null, null));
                                        break;
                                    default:
                                        break;
                                }

                                try {
                                    // fibseries holds the levels and their checked flags;
                                    // parsePairs turns it into one value row each.
                                    if (params.Contains("fibseries")) {
                                        Object value = params.GetValue("fibseries");
                                        String fibKey = value.toString();
                                        fibKeys = toolTypes.parsePairs(fibKey);
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }

                                for (FloatBoolPair key : fibKeys) {
                                    ToolSetting toolSetting = new ToolSetting(null, "EDIT_DELETE_CHECKBOX", key.value.toString(), key.enabled, null);
                                    settingRows.add(toolSetting);
                                }

                                // Fibonacci tools get an Add more button; a pitchfork gets a
                                // Schiff Line checkbox instead.
                                if (tool.toolType != ToolType2.PITCHFORK) {
                                    settingRows.add(new ToolSetting(null, "BUTTON", "Add more", null, null));
                                } else {
                                    ToolSetting toolSetting = new ToolSetting("isSciffVisible", "CHECKBOX", "Schiff Line", (Boolean) params.GetValue("isSciffVisible"), null);
                                    settingRows.add(toolSetting);
                                }
                                if (params.Contains("fiblinetoolcolor")) {
                                    int color = Integer.parseInt(params.GetValue("fiblinetoolcolor").toString());
                                    // The stored int is masked to RGB and printed as six hex
                                    // digits, so 0xFF0000FF becomes "#0000FF".
                                    String hexColor = String.format("#%06X", (0xFFFFFF & color));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                } else if (tool.toolType == ToolType2.PITCHFORK) {
                                    int color = Integer.parseInt(params.GetValue("sciffColor").toString());
                                    String hexColor = String.format("#%06X", (0xFFFFFF & color));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                } else {
                                    // Without a stored color the row gets "#FF0000".
                                    String hexColor = String.format("#%06X", (0xFF0000));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                }

                                // The extend flags come from the child tool of the first level.
                                if (tool.toolType == ToolType2.RETRACEMENT_LINE && fibKeys.size() > 0) {
                                    FloatBoolPair floatBoolPair = fibKeys.get(0);
                                    settingRows.add(new ToolSetting("LEFT_EXTENSION", "CHECKBOX",
                                            "Extend left", ((RetracementLine) tool).tools.get(floatBoolPair.value).isLeftExtended, null));
                                    settingRows.add(new ToolSetting("RIGHT_EXTENSION", "CHECKBOX",
                                            "Extend Right", ((RetracementLine) tool).tools.get(floatBoolPair.value).isRightExtended, null));
                                }

                                if (tool.toolType == ToolType2.FIB_TIME_ZONE) {
                                    boolean isChecked = (boolean) params.params.get("fibshaddedbg").Value;
                                    settingRows.add(new ToolSetting("fibshaddedbg", "CHECKBOX", "Background",
                                            isChecked, null));
                                }

                                // Rows are ordered by sortByType before the dialog is inflated.
                                rows = new ToolTypes().sortByType(settingRows);

                                showRetraceSettingDialog(view);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(ChartFullScreen.this).logException("retraceLayout.onClickListener", "Error", e, "ChartFullScreen");
                    }
                    break;

                default:
                    break;
            }
            new ChartGuide().dismissGuide(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onClick", "Error", e, "ChartFullScreen");
        }
    }




    /**
     * Set from the isFromFragmentCharts extra; the double-tap hint toast is then shown once.
     */
    private boolean isFromFragmentCharts = false;

    /**
     * Re-lays out without recreating the activity: session dialogs are rechecked, the pan toolbar
     * restored when nothing is selected, an attached order fragment removed and added again with
     * isConfigChange true, settings re-applied, the label offset recomputed and the popups and
     * settings dialog closed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.logInfo("LifeCycle", "LifeCycle CHARTCUT: onConfigurationChanged");

        try{
            applyConfiguration(newConfig);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        try{
            if(chartView.multiChart!=null &&
                    chartView.multiChart.getToolType()==ToolType.PAN &&
                    !chartView.multiChart.dragging &&
                    chartView.multiChart.selectedToolKey==null &&
                    chartView.multiChart.selectedChartKey==null){
                setupChartView();
            }

            if(baseView.isAdded()){
                // refreshFragmentChart commits at once, so the fragment is detached before
                // updateVisibility adds it again.
                refreshFragmentChart();
                updateVisibility(true);
            }
            onUpdate();
            applySettings(true);
            resetChartTool();
            if (extensionPopup != null) {
                extensionPopup.dismiss();
            }
            if (landscapePopup != null) {
                landscapePopup.dismiss();
            }
            if (dialog != null) {
                dialog.cancel();
            }
            AppHelper2.getInstance().applyConfiguration(this,new Configuration(newConfig));
            InhouseAnalytics.getInstance()
                    .trackIfEnabled(getApplicationContext(), buildSearchParams("", chartSettings.scrip.getScripCode()));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }


    /**
     * Starts over at the splash screen when shared data is missing; otherwise binds views,
     * prepares preferences and menus, and builds chartSettings from the intent's scrip. The chart
     * view itself is created in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logInfo("LifeCycle", "LifeCycle: onCreate");
        try{
            eventListener = LocalBroadcastHelper.getInstance(this);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        // Without the app's loaded data, start over from the splash screen in a new task
        if (SharedBuffers.payload == null) {
            Intent returnIntent = new Intent(this, SplashScreenActivity.class);
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // finish is called before starting the splash activity, and the NEW_TASK and
            // CLEAR_TASK flags start it in a fresh task.
            finish();
            startActivity(returnIntent);

            return;
        }

        ThemeManager.applyTheme(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_full_screen);



        // findViews must come first because the init steps set icons on the bound buttons, and
        // initState must precede initCharts, which reads sharePref.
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

            // Without both extras, setup stops here and chartSettings stays null.
            if (exchange == null || scripCode == null) return;

            if(intent.hasExtra("isFromFragmentCharts")){
                Bundle extras = intent.getExtras();
                isFromFragmentCharts = extras.getBoolean("isFromFragmentCharts");
            }
            if (isFromFragmentCharts && !sharePref.isCloseToastHidden()) {
                AppConfig.getInstance().showToast(this, "Double tap to go back", Toast.LENGTH_SHORT);
                sharePref.setCloseToastHidden(Boolean.TRUE);
            }

            // The code extra must be numeric; a parse failure is caught below, which also skips
            // the rest of this setup.
            scrip = ScripRepository.getInstance().getScripInfo2(this, Exchanges.getExchangeNumber(exchange),Integer.parseInt(scripCode));

            if (scrip == null) {
                finish();
                return;
            }
            symbol = scrip.getSymbol();

            // Non-trading users see a delayed-feed notice for exchanges other than NC, BC and MX.
            if (Exchanges.fromShortString(exchange) != Exchanges.NC && Exchanges.fromShortString(exchange) != Exchanges.BC && (Exchanges.fromShortString(exchange) != Exchanges.MX) && !ServiceUrls.isTradingUser()) {
                AppHelper2.getInstance().showToast(this, getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT);
            }

            boolean isFullMode = intent.getBooleanExtra("isfullmode", false);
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




        // On a first orders visit the toolbar is scrolled after 1 s to show its far end; otherwise
        // onResume shows the chart guide.
        if (sharePref.isOrdersFirstTime()) {
            horizontalScrollView.postDelayed(() -> scrollToRight(), 1000L);
        }

        // The price alert receiver is created here so updateToolbar in onResume has one to
        // register.
        loadChartData();

        if (chartSettings != null && chartSettings.scrip != null)
            InhouseAnalytics.getInstance().trackIfEnabled(getApplicationContext(), buildSearchParams("", chartSettings.scrip.getScripCode()));

        // Registered in onStart, which runs after onCreate, and unregistered in onDestroy.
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

    private ImageView searchButton;

    /**
     * Rebuilds toolbar state when the options menu is created: the init steps run again, then the
     * current action is derived from the selection (a placement step keeps its placement toolbar,
     * another selected tool becomes EDIT_TOOL, no selection becomes PAN) and setChartTool applies
     * it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogHelper.logInfo("LifeCycle", "LifeCycle: onCreateOptionsMenu");
        if(FeedbackUiState.getInstance().getListPopup()!=null&&FeedbackUiState.getInstance().getListPopup().isShowing()){
            FeedbackUiState.getInstance().getListPopup().dismiss();
        }
        initMenus();
        initBars();
        initCharts();
        setupListeners();
        setupChartView();
        if(chartView!=null){
            chartView.getChartTouchEventHandler().setInteractionCallback(this);
            ToolType action = chartView.multiChart.currentAction;
            if(chartView.multiChart!=null&&chartView.multiChart.selectedToolKey!=null){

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

    /**
     * Stores the chart position in ChartUtils and unregisters the search receiver; the catch
     * absorbs the failure when chartView was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if (extensionPopup != null) {
                extensionPopup.dismiss();
            }
            ChartUtils.getInstance().label = chartView.currentKey;
            ChartUtils.getInstance().left = chartView.multiChart.getEndIndex();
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

    /**
     * Undoes onResume: resets chart data, closes the popup, unregisters the price alert and signal
     * receivers and the sensor listener, stops the network service and pauses fingerprint
     * listening.
     */
    @Override
    protected void onPause() {
        super.onPause();

        chartView.resetData();

        dismissExtensionPopup();
        LogHelper.logInfo("test","onPause Called");
        saveScrollState();

        try{
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        if (receiver != null)
            eventListener.unregisterReceiver(receiver);

        try{
            Intent serviceIntent = new Intent(this, NetworkStrengthService.class);
            stopService(serviceIntent);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        try{
            if(FeedbackUiState.getInstance().getDialog() instanceof FingerprintDialog) {
                ((FingerprintDialog) FeedbackUiState.getInstance().getDialog()).controller.stopListening();
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }

    /**
     * Registers receivers and sensors, re-enters immersive mode, and either builds the chart view
     * on the first resume or refreshes theme and data on later ones; auto refresh is then turned
     * on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(chartView!=null){
            LogHelper.logInfo("CHARTCUT", "CHARTCUT onResume: "+chartView.multiChart.clipRight);
        }
        LogHelper.logInfo("LifeCycle", "LifeCycle: onResume");
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        try{
            // This has its own try, so a failed receiver registration does not stop the toolbar and chart setup
            // below.
            registerSignalReceiver();
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }

        updateToolbar();

        HashMap<String, String> map = sharePref.getSettings();
        SensorHelper.getInstance().register(this,getSupportFragmentManager(),true, getResources().getString(R.string.toolbar_chart));

        try {
            updateSystemUi();
            if (chartView == null) {

                toolbarLayout = findViewById(R.id.graphViewDrawabelArea);

                try {
                    boolean showVolume = true;
                    boolean showPlusVolume = true;
                    // Volume and volume plus default to shown when their key is missing or 0.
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
                    // A saved grid setting overrides the isgridvisible extra when present.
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
                    if(chartView.getChartTouchEventHandler()!=null)chartView.getChartTouchEventHandler().setDoubleTapCallback(this);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(this).logException("onResume", "Error", e, "ChartFullScreen");
                }

                toolbarLayout.removeAllViews();
                toolbarLayout.addView(chartView);

                // Posted so settings, layout, the pan toolbar and studies are applied after
                // chartView has been added to toolbarLayout.
                chartView.post((new Runnable() {
                    public void run() {
                        try {

                            applySettings(true);
                            resetChartTool();
                            setChartTool(ToolType.PAN);
                            validateRenkoStudies();

                            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
                            chartView.invalidateView();

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            LogHelper.logError(className, " " + e.getMessage());
                            new ErrorReporter(ChartFullScreen.this).logException("onResume", "Error", e, "ChartFullScreen");
                        }
                    }
                }));

                // The guide is held back while the first-orders toolbar scroll is due.
                if (!sharePref.isOrdersFirstTime())
                    showChartAppGuide();


            } else {
                chartView.setBackgroundTheme();
                updateChartSettings();
                chartView.invalidateView();

                ChartDataManager chartDataManager = ChartDataManager.getInstance(chartView);
                // Later resumes request data again for the current scrip, range and period.
                chartDataManager.requestChartData(chartView.chartInfo.scrip, chartView.chartInfo.noOfDays, chartView.chartInfo.period.getValue(), false, chartView, true);

            }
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

    /**
     * Registers the search receiver created in onCreate; failures are logged.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try{
            eventListener.registerReceiver(chartSearchReceiver, new IntentFilter("CHART_SEARCH_WINDOW"));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }



    }

    /**
     * Re-applies immersive mode on each focus change and refreshes margins on gaining focus when
     * the chart is dirty; the visibility listener only logs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogHelper.logInfo("LifeCycle", "LifeCycle: onWindowFocusChanged " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        super.onWindowFocusChanged(hasFocus);
        LogHelper.logInfo("SYSTEMUI:", "SYSTEMUI: " + hasFocus + " ");

        updateSystemUi();
        if(hasFocus){
            if(chartView!=null && chartView.multiChart.dirty){
                chartView.refreshMargin();
            }
        }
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

    /**
     * Opens the study parameter dialog unless the study is refused: studies in the first condition
     * get a Renko toast, and studies without their own chart are refused when the main chart
     * renders as Area.
     */
    @Override
    public void showStudiesDialog(Context context, Activity activity, StudyModel studyForEdit, Parameters studyParams, boolean allowRepaintChart) {
        try{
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

    /**
     * Updates the toolbar for the mode the chart reports after a tool removal.
     */
    @Override
    public void onToolRemoved(ToolType tool) {
        setChartTool(tool);
    }

    /**
     * Looks in frame_container for a FeelItSayItFragment; errors count as not shown.
     */
    public boolean isSearchFragmentShown() {
        try {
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


    /**
     * Reloads the chart for the chosen scrip, loads its tool parameters and sends a Search record
     * that carries the search text.
     */
    @Override
    public void onScripSelected(IScrip scrip, String text) {
        chartSettings.scrip = scrip;
        chartView.reloadChart(chartSettings);
        chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
        pendingText = text;
        InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("Search",chartSettings.scrip.getScripCode()));
    }

    private void initBars() {
    }

    private void initMenus() {
    }
}
