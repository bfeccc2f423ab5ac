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
import logging.ErrorReporter;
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
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FeedType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Full-screen chart screen. It switches the toolbar between its default set of buttons and a tool
 * or indicator editing state, applies edits from the tool settings rows to the selected drawing
 * tool and stores them, keeps the recent tick-size list, and builds analytics event strings.
 */
public class ChartFullScreen extends AppCompatActivity implements ChartListener,
        StudyListActivity.OnStudiesDataChanged,
        ChartGestureHandler.InteractionCallback,
        ChartGestureHandler.DoubleTapCallback,
        StudySpinnerAdapter.VisibilityListener,
        ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {

    private final String className = getClass().getSimpleName();


    private HorizontalScrollView horizontalScrollView;
    LinearLayout toolbarLayout;

    public FrameLayout chartFrame;
    public ChartView chartView;

    private ScrollView scrollView;

    private ImageView imageViewY;

    private ImageView backButton;

    private ImageView toolsButton;

    private ImageView deleteToolButton;

    private ImageView indicatorDeleteButton;

    private ImageView deleteAllButton;

    private ImageView renkoSettingsIcon;

    private ImageView chartTypeButton;

    private ImageView tickSizeButton;

    private ImageView extensionButton;

    private ImageView actionCorrectButton;

    private ImageView crosshairButton;

    private ImageView retraceSettingsButton;

    private ImageView endPointTypeButton;

    private ImageView colorPickerButton;

    private ImageView indicatorSettingsButton;

    private CustomTextView crosshairLabel;

    private RelativeLayout chartContainer;

    private ImageView headerIcon;

    private LinearLayout chartExpandLayout;

    private FrameLayout searchContainer;

    private Dialog dialog;

    public OrderInChartFragment baseView;
    private IScrip scrip;
    private ArrayList<SeriesInfo> menuItems;
    private ArrayList<ToolSetting> rows;
    ExtendSettingAdapter chartPresenter = null;
    private ChartPopupAdapter actionHandler;
    private ListPopupWindow extensionPopup;
    private ListPopupWindow landscapePopup;

    private boolean flagX = false;
    /**
     * One-shot flag. The next non-search analytics event appends "|T Clicked" and then clears it.
     */
    private boolean ordersPending;

    private ChartSearchFragment popupHelper;

    private ChartsSharePref sharePref;

    /**
     * Used only in the analytics string for events starting with "Search".
     */
    private String pendingText = "";
    private int defaultColor = Color.BLUE;
    private int toolColor = Color.BLUE;
    /**
     * Index into menuItems of the selected tick size. switchToNextTick and saveRecentTicks move
     * it, and both can reset it to 0 when they reorder the list.
     */
    private int menuIndex = 2;
    /**
     * Chart type index. setupListeners maps 0..5 to line, bar, candle, area, heikin-ashi and
     * renko, so the default of 2 is candle.
     */
    private int chartTypeIndex = 2;
    /**
     * Same order as setEndPointType: 0 OPEN, 1 HIGH, 2 LOW, 3 CLOSE, 4 NONE.
     */
    private int endPointIndex = 0;

    private long lastEventTime = 0;
    private boolean toolsDirty = false;
    public boolean pendingExit = false;

    private boolean isGridVisible;
    private boolean isDaySeparatorVisible;
    private boolean isLessMenu;
    private BroadcastReceiver chartSearchReceiver;
    private ChartConfig chartSettings;
    private String symbol;
    private TradeDialogs chartMenuHelper;
    View anchorView ;
    BroadcastReceiver broadcastReceiver;
    LocalBroadcastHelper eventListener ;
    private BroadcastReceiver receiver;
    private Snackbar snackbar;

    private CustomScrollView chartScrollView;


    /**
     * Applies the checkbox rows to a pitchfork, rebuilds its lines and stores the new parameters.
     * A tool that is not a PitchFork fails the cast, and the error is logged.
     */
    private void modifyPitchForkTool(AbstractTool abstractTool) {
        try {
            ToolTypes ff = new ToolTypes();
            for (int i = 0; i < rows.size(); i++) {
                // Every CHECKBOX row writes the same flag. If there are several, the last one
                // decides whether the schiff line is visible.
                if (rows.get(i).type.equalsIgnoreCase("CHECKBOX")) {
                    ((PitchFork) abstractTool).schiffLine.isVisible = rows.get(i).checked;
                }
            }
            // Parameters are read after the visibility change, so the rebuilt lines and the stored
            // copy both include it.
            Parameters parameters = abstractTool.getParams(chartView.multiChart.bars);

            ((PitchFork) abstractTool).formPitchForkLines(this, parameters);
            saveToolParams(this, chartView.multiChart.buildToolKey(),
                    abstractTool, parameters);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("modifyRetraceMentTool", "Error", e, "ChartFullScreen");
        }
        // This runs outside the try, so the chart is redrawn even when the update failed.
        chartView.invalidateView();
    }

    /**
     * Builds the Fibonacci level list from the settings rows and rebuilds the lines for the
     * supported tool types. A null tool only triggers a redraw.
     */
    private void modifyRetracementTool(AbstractTool abstractTool) {
        ToolTypes ff = new ToolTypes();

        List<FloatBoolPair> fibonaciseries = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // Only EDIT_DELETE_CHECKBOX rows become levels, in row order, each with its checked
            // flag.
            if (rows.get(i).type.equalsIgnoreCase("EDIT_DELETE_CHECKBOX")) {
                // A blank or lone "." value is written back into the row as "0.0", so the settings
                // rows show the same value the tool gets. For example "" becomes 0.0f and "0.618"
                // becomes 0.618f. Any other text that cannot be parsed throws here, before the
                // try, so it reaches the caller and the view is not redrawn.
                if (rows.get(i).value.trim().equalsIgnoreCase("") ||
                        rows.get(i).value.trim().equalsIgnoreCase(".")) {
                    rows.get(i).value = "0.0";
                }
                fibonaciseries.add(new FloatBoolPair(
                        Float.parseFloat(rows.get(i).value),
                        rows.get(i).checked));
            }
        }

        if (abstractTool != null) {
            try {
                Parameters parameters = abstractTool.getParams(chartView.multiChart.bars);

                // Each type clears its generated lines before the new series is set and the lines
                // are rebuilt. FibonacciExtention keeps them in mFibRetracementtools instead of
                // tools. Other tool types are left unchanged, but their parameters are still
                // stored below.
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
                // Parameters are read again after the rebuild, and this second read is what gets
                // stored.
                Parameters parameters2 = abstractTool.getParams(chartView.multiChart.bars);

                saveToolParams(this, chartView.multiChart.buildToolKey(),
                        abstractTool, parameters2);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("modifyRetraceMentTool", "Error", e, "ChartFullScreen");
            }
        }

        chartView.invalidateView();
    }


    /**
     * Reads the stored map keyed by chart key and then tool key, replaces this tool's entry, and
     * writes the whole map back. If the chart key is absent, nothing is added and the map is
     * written back unchanged. Errors are logged and not passed on.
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
     * Runs only while the stored version is 2, and then writes 3, so later calls do nothing unless
     * the version is set back to 2. The index moves forward by one and wraps to 0 after the last
     * item. At index size-2, with 6 items at index 4, it builds an entry from items[5] and the
     * menu_ticks_icon entry at 5. It then removes element 4 and puts the new entry first at index
     * 0.
     */
    private void switchToNextTick(ArrayList<SeriesInfo> items) {
        try {
            if (sharePref.getNewVersion() == 2) {

                if (menuIndex < menuItems.size() - 2) {
                    menuIndex += 1;
                } else if (menuIndex == menuItems.size() - 2) {
                    TypedArray resIDs = getResources().obtainTypedArray(R.array.menu_ticks_icon);
                    menuIndex += 1;
                    SeriesInfo ticks = new SeriesInfo();
                    ticks.setName(items.get(menuIndex).getName());
                    ticks.setSize(menuIndex);
                    // The label is the resource entry name, which is later looked up as a drawable
                    // name.
                    ticks.label =
                            getResources().getResourceEntryName(resIDs.getResourceId(menuIndex, -1));
                    ticks.index = menuIndex;
                    menuIndex = 0;
                    menuItems.remove(menuItems.size() - 2);
                    menuItems.add(0, ticks);
                    sharePref.saveTickList(menuItems);
                } else menuIndex = 0;

                // This must come after the step above. Once it is written, the version check at
                // the top no longer passes.
                sharePref.saveNewVersion((byte) 3);
                sharePref.saveSelectedPositions(chartTypeIndex, menuIndex);

                getResources().getIdentifier(menuItems.get(menuIndex).label,
                        "drawable", getPackageName());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds a pipe-separated analytics string: orientation|grid order|event|extra|chart type|tick
     * size|indicators|tools. Each indicator or tool name ends with "~", for example "RSI~MACD~".
     * Any exception, such as a non-numeric gridVisibility, gives an empty map.
     */
    private HashMap<String, Object> buildSearchParams(String event, String additionalParam) {
        try {
            String chartType = getResources().getStringArray(R.array.menu_chart_type)[chartTypeIndex];
            String tickSize = menuItems.get(menuIndex).getName();

            HashMap<String, String> settings = sharePref.getSettings();
            String toolIndicators = "";
            // gridVisibility "0" maps to "Advance to Old" and any other number maps to "Old to
            // Advance". If the key is missing, the field is left empty.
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
            ArrayList<Parameters> indicatorList = paramsManager.getIndicatorParamList();
            if (indicatorList.size() > 0) {
                // For "Delete Study", only the selected study's type is reported, and the method
                // returns before any tools are added. This early return happens only when at least
                // one indicator exists. Otherwise the event falls through to the general format.
                if (event.equalsIgnoreCase("Delete Study")) {
                    Study study = chartView.multiChart.getSelectedIndicator();
                    if (study != null) {
                        activeIndicatorBuilder.append(study.type.name());
                        activeIndicatorBuilder.append(indicatorPrefix);
                    }
                    return AnalyticsEvents.getInstance().toEventParams(orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder);
                }
                for (Iterator<Parameters> iterator = indicatorList.iterator();
                     iterator.hasNext(); ) {
                    Parameters param = iterator.next();
                    // Only indicators whose isvisible value reads "true", in any case, are listed,
                    // by display name.
                    if (param.GetValue("isvisible").toString().equalsIgnoreCase("true")) {
                        activeIndicatorBuilder.append(param.GetValue("displayname"));
                        activeIndicatorBuilder.append(indicatorPrefix);
                    }
                }
            }

            String toolPrefix = "~";
            StringBuilder activeToolBuilder = new StringBuilder();
            if (chartSettings.tools.size() > 0) {
                // For "Delete Tool", only the selected tool's key is reported, and only when the
                // chart has tools.
                if (event.equalsIgnoreCase("Delete Tool")) {
                    AbstractTool tool = chartView.multiChart.getSelectedTool();
                    if (tool != null) {
                        activeToolBuilder.append(tool.getKey());
                        activeToolBuilder.append(toolPrefix);
                    }
                    return AnalyticsEvents.getInstance().toEventParams(orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeToolBuilder);
                }
                for (Map.Entry<String, AbstractTool> toolPair : chartSettings.tools.entrySet()) {
                    activeToolBuilder.append(toolPair.getValue().getKey());
                    activeToolBuilder.append(toolPrefix);

                }

            }

            String indicatorStr;
            HashMap<String, Object> dataMap = new HashMap<>();
            // Search events use a shorter layout with the pending text in place of the grid order
            // and event fields.
            if (event.startsWith("Search")) {
                dataMap = AnalyticsEvents.getInstance().toEventParams(orientation + "|" + pendingText + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder + "|" + activeToolBuilder.toString());
                dataMap.put("click_name", "Navigation Drawer on Charts");
            } else {
                indicatorStr = orientation + "|" + toolIndicators + "|" + event + "|" + additionalParam + "|" + chartType + "|" + tickSize + "|" + activeIndicatorBuilder + "|" + activeToolBuilder;
                if (ordersPending) {
                    indicatorStr = indicatorStr + "|T Clicked";
                    ordersPending = false;
                }
                dataMap = AnalyticsEvents.getInstance().toEventParams(indicatorStr);
            }

            return dataMap;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new HashMap<String, Object>();
        }
    }

    /**
     * Switches the toolbar into tool-editing mode. The label is the tool title, and for a selected
     * tool other than the crosshair it is followed by "(key)".
     */
    private void hideToolbarMenus() {
        crosshairLabel.setVisibility(View.VISIBLE);

        if (chartView.multiChart.selectedToolType != null && chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR) {
            ToolType2 toolType = chartView.multiChart.selectedToolType;
            String label = toolType.toToolTitle(toolType);
            ChartLayer view = this.chartView.multiChart;
            label = label + "(" + view.toolsByKey.get(view.selectedToolKey).key + ")";
            crosshairLabel.setText(label);
        } else {
            ToolType2 toolType = chartView.multiChart.selectedToolType;
            String label = toolType.toToolTitle(toolType);
            crosshairLabel.setText(label);
        }
        actionCorrectButton.setVisibility(View.VISIBLE);
        if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko"))
            indicatorSettingsButton.setVisibility(View.VISIBLE);
        crosshairButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.GONE);
        toolsButton.setVisibility(View.GONE);
        chartTypeButton.setVisibility(View.GONE);
        tickSizeButton.setVisibility(View.GONE);
        renkoSettingsIcon.setVisibility(View.GONE);
        imageViewY.setVisibility(View.GONE);
        // The color picker drawable must be a GradientDrawable or this cast throws. It is tinted
        // with the current tool color even though it is hidden just below.
        GradientDrawable circle = (GradientDrawable) colorPickerButton.getDrawable();
        circle.setColor(toolColor);
        colorPickerButton.setVisibility(View.GONE);
    }

    /**
     * Selects the given tick size, reloads the chart, shows study warnings, reloads tool
     * parameters and sends an analytics event.
     */
    private void saveRecentTicks(SeriesInfo series, String theme) {
        try {
            boolean menuExist = false;
            // Names are matched exactly, which is case-sensitive.
            for (int i = 0; i < menuItems.size(); i++) {
                if (series.getName().compareTo(menuItems.get(i).getName()) == 0) {
                    menuIndex = i;

                    menuExist = true;

                    break;
                }
            }
            // For a name not in the list, the entry at size-2 is evicted and the new one goes
            // first. For example [A,B,C,D] plus E gives [E,A,B,D], so the last entry is never
            // evicted. The list needs at least two items, or the removal throws and is logged.
            if (!menuExist) {
                menuIndex = 0;
                menuItems.remove(menuItems.size() - 2);
                menuItems.add(0, series);
                sharePref.saveTickList(menuItems);
            }

            ChartDataManager chartDataManager = ChartDataManager.getInstance(chartView);
            chartDataManager.networkAlertShown = false;

            // The "price" style reloads with the full settings. Every other style only refreshes
            // using the theme.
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
                    if (study.type == IndicatorType.CAMARILLA_POINT ||
                            study.type == IndicatorType.PIVOT_POINT) {
                        // A pivot or camarilla warning applies when the chart is not AREA and the
                        // chart period is at least the study's own time period.
                        if ((chartView.chartInfo.priceType != ChartType2.AREA) &&
                                chartView.chartInfo.period.getValue() >=
                                        chartView.chartInfo.period.convertTimePeriod(
                                                study.parameters.params.get("timeperiod").Value.toString()).getValue()) {

                            if (study.parameters.params.get("isvisible").Value.toString().equals("true")) {
                                if (study.parameters.params.get("studytype").Value.equals("CAMARILLA_POINT")) {
                                    // Each warning is added once. The check relies on
                                    // camarilla_study_text containing "Camarilla" and
                                    // pivot_study_text containing "Pivot", and "\n\n" separates it
                                    // from the other one. If that wording changes, warnings can
                                    // repeat.
                                    if (!warningBuilder.toString().contains("Camarilla")) {
                                        if (warningBuilder.toString().contains("Pivot")) {
                                            warningBuilder.append("\n\n" + chartView.getResources().getString(R.string.camarilla_study_text));
                                        } else {
                                            warningBuilder.append(chartView.getResources().getString(R.string.camarilla_study_text));
                                        }
                                    }
                                }
                                if (study.parameters.params.get("studytype").Value.equals("PIVOT_POINT")) {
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

                    // The Ichimoku warning applies on tick-by-tick feeds outside Renko. It has no
                    // duplicate check, so it is added once per such study.
                    if (study.type == IndicatorType.ICHIMOKU &&
                            ((chartView.multiChart.chartData.feedType == FeedType.TICK_BY_TICK) && (!chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")))) {
                        if (chartView.multiChart.chartData.studyResults.get(retraceMent).hasValues &&
                                (warningBuilder.toString().contains("Camarilla") ||
                                        warningBuilder.toString().contains("Pivot"))) {
                            warningBuilder.append("\n\n" + chartView.getResources().getString(R.string.ichimoku_study_text));
                        } else {
                            warningBuilder.append(chartView.getResources().getString(R.string.ichimoku_study_text));
                        }
                    }
                }

                if (warningBuilder.toString().length() > 0) {
                    AppHelper2.getInstance().showMessage(this, warningBuilder.toString(), 1);
                }
            }
            // Tool parameters are loaded for the chart key after the reload.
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
     * Sets the chart-type icon and appends the type name to symbol. Each call appends again. An
     * index outside 0..5 changes nothing.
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
     * Restores the default toolbar and hides every editing control.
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
            // In portrait each button gets a fixed width. In landscape the buttons share the row
            // by weight.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.indices_fragment_height), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            // While dragging, buttons are weighted even in portrait.
            if (chartView != null && chartView.multiChart.dragging) {
                param.weight = 1.0f;
            }

            // One LayoutParams object is shared by all nine views, so changing it later affects
            // every one of them.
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
     * Keeps endPointIndex in step with the end-point type passed to the chart. A null argument
     * fails in the switch, and the error is logged.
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
     * A non-empty message shows a long snackbar with an OK action that drops the reference. An
     * empty message dismisses the current snackbar, but only if it is still shown.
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
     * Tool-drawing mode. Unlike hideToolbarMenus, it also hides the back button and the header
     * icon, and it takes the label from the tool type's text.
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
}
