package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.InhouseAnalytics;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.ChartDataManager;
import app.chart2.ChartLayer;
import app.dialog.TradeDialogs;
import app.drawing.ToolSetting;
import feedback.FeedbackUiState;
import indicators.Study;
import pricealert.PriceAlertDialogFragment;
import app.chart.series.ChartRegion;
import series.ChartSettings;
import app.chart.series.PriceBar;
import app.service.AppHelper2;
import app.chart.study.StudySpinnerAdapter;
import util.DebugLog;
import util.ErrorLogger;
import util.ErrorReporter;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen chart screen. It serves as the listener for chart events, study dialogs, gestures,
 * search and exchange data, so most of its methods are called back by those components, not by its
 * own code.
 */
public class ChartFullScreen extends AppCompatActivity implements
        ChartListener, StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback, ChartGestureHandler.DoubleTapCallback,
        StudySpinnerAdapter.VisibilityListener, ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {

    /**
     * Tag passed to DebugLog when a study change fails.
     */
    private final String className = this.getClass().getSimpleName();
    private ChartPopupAdapter actionHandler;

    ChartDialog chartPresenter = null;
    private ChartsSharePref sharePref;
    private TradeDialogs chartMenuHelper;

    //primitive
    private boolean flagX = false;
    private String pendingText = "";
    private boolean drawingMode = false, ordersPending;

    //view
    public FrameLayout chartFrame;
    private ImageView backButton, extensionButton, renkoSettingsIcon, toolsButton, deleteToolButton;


    private CustomScrollView chartScrollView;
    private RelativeLayout chartContainer;
    private HorizontalScrollView horizontalScrollView;

    public ChartView chartView;
    private ChartSearchFragment popupHelper;
    private FrameLayout searchContainer;
    private ChartSettings chartSettings;
    private ListPopupWindow landscapePopup;
    private ArrayList<ToolSetting> rows;
    broadcast.LocalBroadcastHelper eventListener;
    BroadcastReceiver broadcastReceiver;
    View anchorView;

    /**
     * Closes the search panel. Any exception is logged and swallowed, so a failed transaction
     * leaves the panel as it was.
     */
    @Override
    public void onSearchClosed() {
        try {
            // Restores the immersive flags. They are applied 500 ms later, not at once.
            updateSystemUi();
            // Fully transparent colour, so the dim backdrop behind the search panel disappears.
            searchContainer.setBackgroundColor(Color.parseColor("#00000000"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.from_left, R.anim.to_left);
            fragmentTransaction.p(popupHelper).i();
            // Cleared even if the panel was opened for another reason.
            drawingMode = false;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }


    /**
     * Opens the price alert dialog. The "model" extra is copied only when present; otherwise the
     * fragment gets an empty Bundle.
     */
    public void showPriceAlertDialog(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PriceAlertDialogFragment newFragment = new PriceAlertDialogFragment();

        Bundle args = new Bundle();
        if (intent.hasExtra("model")) {
            args.putParcelable("model", (PriceAlertNotificationModel) intent.getParcelableExtra("model"));
        }
        newFragment.setArguments(args);
        // The fragment is handed to FeedbackUiState before it is shown.
        FeedbackUiState.getInstance().setFragment(newFragment);
        newFragment.show(fragmentManager, "priceAlertDialogFragment");
    }


    /**
     * Switches the main series to Renko or Heikin Ashi. Hidden studies are reported to the user
     * with a toast. Any failure is logged and reported, not rethrown.
     */
    public void applyStudyToRenko(Parameters parameters, String chartType) {
        try {
            ChartLayer multiChart = chartView.multiChart;
            String chartKey = multiChart.chartStyle;
            // A missing region throws here, and the outer catch logs it.
            ChartRegion region = multiChart.seriesByKey.get(chartKey);
            // The region's locked state is carried through the style change as the dragging flag.
            boolean dragging = region.locked;
            try {
                // Volume is hidden only when it is locked and the target is Renko. A failure here
                // is logged and does not stop the style change.
                if (chartView.multiChart.seriesByKey.containsKey("VOLUME") && chartView.multiChart.seriesByKey.get("VOLUME").locked && chartType.equalsIgnoreCase("Renko")) {
                    chartView.multiChart.setSeriesVisible("VOLUME", false, true, false);
                    renkoSettingsIcon.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            // A locked main series is hidden before its style changes.
            if (dragging) {
                try {
                    chartView.multiChart.setSeriesVisible(chartKey, false, false, false);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            ChartType chartTypeRenko = ChartType.RENKO;
            // Case-sensitive check: any value other than exactly "Heikin Ashi" becomes RENKO.
            if (chartType.equals("Heikin Ashi")) {
                chartTypeRenko = ChartType.HEIKIN_ASHI;
            }
            this.chartView.multiChart.changeChartStyle(chartTypeRenko, chartKey, parameters, dragging, false);
            // Checks the style after the change, ignoring case.
            if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                boolean flag = false;
                StringBuilder sbuilderStudy = new StringBuilder();
                if (chartView.multiChart.indicatorsByKey.size() > 0) {
                    // Collect the studies that need volume data, which a Renko chart does not support
                    for (Map.Entry<String, Study> entry : chartView.multiChart.indicatorsByKey.entrySet()) {
                        Study study = entry.getValue();
                        if ((study.parameters.params.get("studytype").Value.equals("ADV")
                                || study.parameters.params.get("studytype").Value.equals("VWAP")
                                || study.parameters.params.get("studytype").Value.equals("ICHIMOKU")
                                || study.parameters.params.get("studytype").Value.equals("PVT")
                                || study.parameters.params.get("studytype").Value.equals("NVI")
                                || study.parameters.params.get("studytype").Value.equals("OnBalanceVolume"))
                                && !sbuilderStudy.toString().contains(study.parameters.params.get("studytype").Value.toString())) {
                            flag = true;
                            sbuilderStudy.append(study.parameters.params.get("studytype").Value).append(", ");
                        }
                    }

                    if (flag) {
                        // Two deletions strip the trailing ", ". For example, "ADV, VWAP, "
                        // becomes "ADV, VWAP". This runs only when flag is set, so at least one
                        // entry exists.
                        sbuilderStudy.deleteCharAt(sbuilderStudy.length() - 1);
                        sbuilderStudy.deleteCharAt(sbuilderStudy.length() - 1);
                        Toast.makeText(this, sbuilderStudy + " cannot be added in Renko Chart", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            chartView.invalidateView();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            DebugLog.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyNewStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }
    }


    /**
     * Builds the studies popup from the stored indicator list, limited to ten entries.
     */
    public void showStudiesMenu() {
        landscapePopup = new ListPopupWindow(this);
        landscapePopup.setAnchorView(findViewById(R.id.studies_menu_item));
        ArrayList<Parameters> indicatorParams = StudyParameters.getInstance(this).getIndicatorParamList();
        indicatorParams = filterStudyParams(indicatorParams);
        // The count is taken before trimming. The size < 1 check below therefore sees the full
        // list, not the trimmed one.
        int size = indicatorParams.size();
        // Registers this activity for the study dialog callbacks, including when StudyListActivity
        // is started below.
        StudyListActivity.setDialogOkClicked(this);
        try {
            // Duplicate identifiers are only reported, never removed. The check runs again after
            // trimming.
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
            ErrorLogger.logException(e);
        }

        // With exactly ten studies the list is sorted but nothing is dropped.
        if (size >= 10) {
            // Visible studies first, then keep only the first ten
            Collections.sort(indicatorParams, new Comparator<Parameters>() {
                @Override
                public int compare(Parameters m1, Parameters m2) {
                    // m2 is compared with m1, so the order is descending by the "isvisible"
                    // string. Collections.sort is stable, so equal entries keep their order.
                    return m2.params.get("isvisible").Value.toString().compareTo(m1.params.get("isvisible").Value.toString());
                }
            });
            ArrayList<Parameters> temp = new ArrayList<>();
            // Keeps indexes 0–9. For example, 14 studies leave 10 and drop 4.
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
            ErrorLogger.logException(e);
        }
        StudySpinnerAdapter arrayAdapter = new StudySpinnerAdapter(this, landscapePopup, (ArrayList<Parameters>) indicatorParams, chartView);
        arrayAdapter.setListener(this);
        landscapePopup.setWidth(getResources().getDimensionPixelSize(R.dimen.small_scripname_mw_width));
        landscapePopup.setAdapter(arrayAdapter);
        landscapePopup.show();
        // With no studies the popup is shown empty and then dismissed, and the study list screen
        // opens instead.
        if (size < 1) {
            Intent intent = new Intent(this, StudyListActivity.class);
            startActivity(intent);
            if(landscapePopup!=null)
                landscapePopup.dismiss();
        }
    }


    /**
     * Adds "||" plus the name to the "attributes" value from buildSearchParams before tracking.
     * Errors are logged only.
     */
    public void trackAttribute(String name) {
        try {
            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            params.put("attributes", (String) params.get("attributes") + "||" + name);
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void updateSystemUi() {
        DebugLog.logInfo("SYSTEMUI:", "SYSTEMUI: toggleHideBar");
        // Each call posts its own runnable on a Handler for the calling thread's looper, so rapid
        // calls apply the flags several times.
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
     * Drawing tools and their intermediate click stages pass false. Navigation actions and any
     * type not listed pass true.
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
     * Only detaches broadcastReceiver from eventListener. Throws NullPointerException if
     * eventListener is null.
     */
    public void saveScrollState() {
        eventListener.unregister(broadcastReceiver);
    }

    /**
     * Updates an existing study's parameters and records an analytics event. Errors are logged and
     * reported.
     */
    @Override
    public void applyModifiedStudyParams(Parameters parameters, String chartType) {
        try {
            chartView.update(parameters);

            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

            if (chartType.equals("Renko")) {
            } else if (chartType.equals("Heikin Ashi")) {
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            DebugLog.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyModifiedStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }
    }

    @Override
    public void applyNewStudyParams(Parameters parameters, String chartType) {
        try {

            HashMap<String, Object> params = buildSearchParams("", chartSettings.scrip.getSymbol());
            InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

            // Exact, case-sensitive match. Any other chart type adds the study as a regular chart.
            if ((chartType.equals("Renko")) || (chartType.equals("Heikin Ashi"))) {
                applyStudyToRenko(parameters, chartType);
            } else {
                chartView.addChart(parameters, false);
            }

        } catch (Exception e) {
            ErrorLogger.logException(e);
            DebugLog.logError(className, " " + e.getMessage());
            new ErrorReporter(this).logHandledError("applyNewStudyParams", "Error", e.getMessage(), "ChartFullScreen");
        }

    }

    @Override
    public void onUpdate() {
        new ChartGuide().dismissGuide(this);
    }

    /**
     * Asks whether to remove an indicator. "No" only resets the tool and the selection.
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
                    // A popped-out region is toggled back before its lock is cleared.
                    if (chartView.multiChart.dragging && chartRegion.locked) {
                        chartView.multiChart.togglePopChart(chartName);
                    }
                    chartRegion.locked = false;
                    // The label is removed from the parent group only when the region is not
                    // visible. Only the first case-insensitive match is removed.
                    if (!chartRegion.visible) {
                        // Remove the indicator's label from its parent chart
                        ChartRegion listCharts = chartView.multiChart.seriesByKey.get(chartRegion.group);
                        for (int i = 0; i < listCharts.labels.size(); i++) {
                            String label = listCharts.labels.get(i);
                            if (chartName.equalsIgnoreCase(label)) {
                                chartView.multiChart.seriesByKey.get(chartRegion.group).labels.remove(i);
                                break;
                            }
                        }
                    }
                    // Unchecking in stored preferences keeps the indicator removed when the chart
                    // is rebuilt.
                    StudyParameters.getInstance(ChartFullScreen.this).uncheckIndicatorFromSharedPref(chartName);
                    chartView.multiChart.currentAction = ToolType.PAN;
                    setChartTool(chartView.multiChart.getToolType());
                    chartView.multiChart.selectedChartKey = null;
                    // Resets the tool to PAN and clears selection and parent so no stale highlight
                    // is drawn.
                    chartView.multiChart.setParentAndPosition(null, null, false);
                    chartView.invalidateView();
                    dialogView.cancel();

                    HashMap<String, Object> params = buildSearchParams("Delete Study", chartSettings.scrip.getSymbol());
                    InhouseAnalytics.getInstance().trackIfEnabled(ChartFullScreen.this, params);

                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
    }

    /**
     * Returns 0 until chartContainer is assigned.
     */
    public int getChartHeight() {
        if (chartContainer != null) {
            return chartContainer.getHeight();
        }
        return 0;
    }

    @Override
    public void onDoubleTap2() {
        // Double tap leaves the screen only when flagX is set and the pan tool is active.
        if (chartView != null && chartView.multiChart != null && flagX && chartView.multiChart.getToolType() == ToolType.PAN) {
            onBackPressed();
        }
    }


    /**
     * Refreshes the header with name, exchange, price, change and OHLCV. A null argument leaves
     * its views as they were, except extra, which hides the expiry view.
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
        // Cutout padding is applied only on API 28 and above.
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
                if(AppHelper2.getInstance().displayCutout == null){
                    // For example, screen height 2340 and display height 2200 give 140 px on each
                    // side. With a cutout present the padding is reset to 0, which clears any
                    // landscape padding after rotation.
                    navBarHeight = AppHelper2.getInstance().getScreenHeight(this) - AppHelper2.getInstance().getDisplayHeight(this);
                }
                chartContainer.setPadding(navBarHeight,0,navBarHeight,0);
            }
        }


        if (sName != null) {
            scripNameTxt.setText(sName);
            scripNameTxt.setTextColor(color);
        }
        if (extra != null) {
            // Trimmed before display, so surrounding whitespace never shows.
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


        // With no ltp the price views keep their old values. With ltp but no bar they are blanked,
        // but still recoloured.
        if (ltp != null) {
            float atr = ChartDataManager.getInstance(chartView).getAtr(chartSettings.scrip);
            int lcolor = chartView.multiChart.getCandleColor(this, atr, this.chartSettings.scale);

            if (priceBar != null) {
                String ltpChange = priceBar.formatChange(this.chartSettings.scale, atr);
                String percentChange = priceBar.formatPercentChange(this.chartSettings.scale, atr);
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
        // RM and RN show four decimals, others two. For example, 1.23456 shows as "1.2346" instead
        // of "1.23".
        if (exchgId == Exchanges.RM || exchgId == Exchanges.RN) {
            formatNumber = "%.4f";
        }
        // A null bar shows zeros, as in "O: 0.00 H: 0.00 L: 0.00 C: 0.00 V: 0".
        float open = priceBar != null ? priceBar.getOpen() : 0f;
        float high = priceBar != null ? priceBar.getHigh() : 0f;
        float low = priceBar != null ? priceBar.getLow() : 0f;
        float close = priceBar != null ? priceBar.getClose() : 0f;
        long vol = priceBar != null ? priceBar.getVolume() : 0;

        String ohlc = "O: " + String.format(formatNumber, open) + " H: " + String.format(formatNumber, high) + " L: " + String.format(formatNumber, low) + " C: " + String.format(formatNumber, close) + " V: " + vol;
        SpannableString ohlcString = new SpannableString(ohlc);
        String textToCheck = ohlcString.toString();
        // Find the starting index of the string "O:"
        int startIndexO = textToCheck.indexOf("O:");
        // Find the ending index of the string "O:"
        int endIndexO = startIndexO + 2;
        // Each label is found by indexOf and spans two characters. The first match is correct
        // because formatted numbers never contain ':'.
        int startIndexH = textToCheck.indexOf("H:");
        int endIndexH = startIndexH + 2;

        int startIndexL = textToCheck.indexOf("L:");
        int endIndexL = startIndexL + 2;

        int startIndexC = textToCheck.indexOf("C:");
        int endIndexC = startIndexC + 2;

        int startIndexV = textToCheck.indexOf("V:");
        int endIndexV = startIndexV + 2;

        int  newcolorLable =0;
        // Theme 0 uses comet3 for the labels; any other theme uses daisy.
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

        // Reassigned on every update, replacing the previous listener.
        searchIv.setOnClickListener((View v)-> openSearch(v));
    }

    /**
     * Asks whether to hide the volume series. "No" only closes the dialog.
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
                // Nothing changes when no settings are stored, but the dialog still closes.
                if (settings != null) {
                    ChartRegion chartRegion = chartView.multiChart.seriesByKey.get("VOLUME");
                    // A popped-out volume region is toggled back before it is hidden.
                    if (chartView.multiChart.dragging && chartRegion.locked) {
                        chartView.multiChart.togglePopChart("VOLUME");
                    }
                    // The setting is saved before the series is hidden.
                    settings.put("volumeVisibility", "1");
                    sharePref.saveSettings(settings);
                    chartView.multiChart.showIntervalSeparator = false;
                    chartView.multiChart.setSeriesVisible("VOLUME", false, true, false);
                    chartView.multiChart.currentAction = ToolType.PAN;
                    setChartTool(chartView.multiChart.getToolType());
                    // Recomputed after volume is removed and the tool is reset.
                    chartView.multiChart.calculateMinMax();
                }
                dialogView.cancel();
            }
        });

    }

}
