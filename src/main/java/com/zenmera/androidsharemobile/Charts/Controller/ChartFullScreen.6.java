package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.SeriesInfo;
import app.chart.study.StudySpinnerAdapter;
import app.service.AppHelper2;
import util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import indicators.IndicatorType;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Full-screen chart screen. It receives chart, study, gesture, search and exchange callbacks
 * itself, and handles every toolbar click in one listener.
 */
public class ChartFullScreen extends AppCompatActivity implements ChartListener,
                                                                  StudyListActivity.OnStudiesDataChanged,
                                                                  ChartGestureHandler.InteractionCallback,
                                                                  ChartGestureHandler.DoubleTapCallback,
                                                                  StudySpinnerAdapter.VisibilityListener,
                                                                  ChartSearchListener,
                                                                  ExchangeCallback,
                                                                  BooleanCallback,
                                                                  View.OnClickListener {

    ///////////////////////VARIABLES ///////////////////////////////////////////////////////
    public ChartView chartView; //Actual chart
    public FrameLayout chartFrame;
    private final String className = this.getClass().getSimpleName();
    private int color = Color.BLUE;
    /**
     * These defaults of 2 apply only until initCharts replaces them with the saved positions.
     */
    private int selectedTick = 2, selectedChart = 2;
    /**
     * While this is true, openSearch does nothing. showFragment sets it when it adds a fragment.
     */
    private boolean isToolsSelected = false;
    private ChartSearchFragment popupHelper;

    //////////////////////// VIEWS //////////////////////////////////////////////////////////
    private FrameLayout searchContainer;
    private RelativeLayout chartContainer;
    private CustomScrollView chartScrollView;
    private ImageView backbtnImageView, doneImageView, studiesMenuImageView, headerIcon, chartTypeImageView,
            tickSizeImageView, renkoSettingsIcon, indicatorSettingsImageView, retraceSettingsImageView;
    private ImageView toolsImageView, crossHairImageView,
            deleteAllImageView, endPointTypeImageView, extensionImageView, colorPickerImageView, deleteToolImageView, indicatorDeleteImageView;
    private CustomTextView crosshairLabel;
    private HorizontalScrollView horizontalScrollView;

    //////////////////////OBJECTS ///////////////////////////////////////////////////////////
    private ChartsSharePref mSharePref;
    private ArrayList<SeriesInfo> tickSizeList;
    private ChartConfig chartInfo;

    private void findViews() {

        chartScrollView = findViewById(R.id.chartview_scrollview);
        horizontalScrollView = findViewById(R.id.toolbar_layout);
        searchContainer = findViewById(R.id.chartSearchContainer);
        chartFrame = findViewById(R.id.orderInChartContainer);
        chartContainer = findViewById(R.id.chartTitleLayout);
        backbtnImageView = findViewById(R.id.chart_back);
        doneImageView = findViewById(R.id.chart_actioncorrect);
        chartTypeImageView = findViewById(R.id.chart_type);
        tickSizeImageView = findViewById(R.id.tick_size);
        studiesMenuImageView = findViewById(R.id.studies_menu_item);
        toolsImageView = findViewById(R.id.chart_tools);
        crossHairImageView = findViewById(R.id.chart_crosshair);
        headerIcon = findViewById(R.id.chart_orders);
        renkoSettingsIcon = findViewById(R.id.chart_settings);
        indicatorSettingsImageView = findViewById(R.id.chart_indicatorsettings);
        deleteAllImageView = findViewById(R.id.chart_deleteall);
        endPointTypeImageView = findViewById(R.id.chart_toolEndPointType);
        extensionImageView = findViewById(R.id.chart_toolExtension);
        colorPickerImageView = findViewById(R.id.chart_colorPicker);
        deleteToolImageView = findViewById(R.id.chart_deleteTool);
        indicatorDeleteImageView = findViewById(R.id.chart_indicatordelete);
        retraceSettingsImageView = findViewById(R.id.retraceline_settings);
        crosshairLabel = findViewById(R.id.chart_title);

        backbtnImageView.setOnClickListener(this);
        doneImageView.setOnClickListener(this);
        chartTypeImageView.setOnClickListener(this);
        tickSizeImageView.setOnClickListener(this);
        toolsImageView.setOnClickListener(this);
        crossHairImageView.setOnClickListener(this);
        indicatorSettingsImageView.setOnClickListener(this);
        renkoSettingsIcon.setOnClickListener(this);
        headerIcon.setOnClickListener(this);

        endPointTypeImageView.setOnClickListener(this);
        extensionImageView.setOnClickListener(this);
        colorPickerImageView.setOnClickListener(this);
        deleteToolImageView.setOnClickListener(this);
        indicatorDeleteImageView.setOnClickListener(this);
        studiesMenuImageView.setOnClickListener(this);
        deleteAllImageView.setOnClickListener(this);
        retraceSettingsImageView.setOnClickListener(this);

        // The color picker image must be a GradientDrawable, or this cast throws
        // ClassCastException. It starts out filled with the current color, blue by default.
        GradientDrawable drawable = (GradientDrawable) colorPickerImageView.getDrawable();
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
        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);

        // The Handler uses the calling thread's Looper, so this method must be called on a thread
        // that has one. After 500 ms the bar goes back to the left.
        new Handler().postDelayed(() -> scrollToLeft(), 500);
    }

    private void openSearch(View view) {
        if (!isToolsSelected) {
            popupHelper = new ChartSearchFragment();
            // Search arguments are passed only when a scrip is loaded. Otherwise the fragment
            // opens without a name or exchange.
            if (chartInfo != null && chartInfo.scrip != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ScripName", chartInfo.scrip.getScripName());
                bundle.putInt("exchange", chartInfo.scrip.getExchange().getValue());
                popupHelper.setArguments(bundle);

            }
            popupHelper.setListener(this);

            showFragment(popupHelper);
        }


    }

    /**
     * Adds every visible study to the chart, then shows one message that lists the studies the
     * current style or period does not support.
     */
    private void validateRenkoStudies() {
        String name = "";
        ArrayList<Parameters> paramList = StudyParameters.getInstance(this).getIndicatorParamList();
        StringBuilder unsupportedStudiesInRenko = new StringBuilder();
        StringBuilder unsupportetdStudiesInLine = new StringBuilder();
        if (paramList != null) {
            for (int i = 0; i < paramList.size(); i++) {
                // Entries that identify as Renko or Heikin Ashi are skipped and never added as
                // studies.
                if (paramList.get(i).GetValue("identifier").equals("Renko")
                        || paramList.get(i).GetValue("identifier").equals("Heikin Ashi")) {
                    continue;
                }
                // A missing display name counts as empty. The first empty name ends the whole
                // loop, while a "More" entry is only skipped.
                name = paramList.get(i).GetValue("displayname") != null ? paramList.get(i).GetValue("displayname").toString() : "";
                if (!name.isEmpty()) {
                    if (!name.equalsIgnoreCase("More")) {

                        Parameters param = paramList.get(i);
                        // This cast runs outside the try, so a missing "isvisible" value is not
                        // caught here.
                        boolean visibility = (Boolean) param.GetValue("isvisible");
                        IndicatorType studyType = IndicatorType.valueOf(param.GetValue("studytype").toString()); // Study Type

                        if (visibility) { // Only visible studies are added to the chart
                            try {
                                // The study is still passed to addChart below. The Renko list only
                                // feeds the message, and each type name appears in it once.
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

                        // Pivot and Camarilla are reported only on non-area charts whose period is
                        // at least the study's own time period, and only when visible.
                        if (studyType == IndicatorType.CAMARILLA_POINT || studyType == IndicatorType.PIVOT_POINT) {
                            if (chartView.chartInfo.priceType != ChartType2.AREA) {
                                if (chartView.chartInfo.period.getValue() >= chartView.chartInfo.period.convertTimePeriod(param.params.get("timeperiod").Value.toString()).getValue()) {
                                    // Repeats are blocked by searching the text built so far for
                                    // "Camarilla" or "Pivot". This works only if the resource text
                                    // contains that word, and a blank line separates the two
                                    // messages.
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
                            // Ichimoku is reported on tick-by-tick data unless the style is Renko,
                            // where the Renko list above already names it.
                            if (chartView.multiChart.chartData.period == TimePeriod.TICK_BY_TICK && !chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {

                                // A length above 2 means some text is already present, so the
                                // blank-line separator is needed.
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
                // Drops the trailing ", " left by the last append. For example, "VWAP, PVT, "
                // becomes "VWAP, PVT".
                unsupportedStudiesInRenko.deleteCharAt(unsupportedStudiesInRenko.length() - 1);
                unsupportedStudiesInRenko.deleteCharAt(unsupportedStudiesInRenko.length() - 1);
                // The last argument is 1 when line or period messages are included and 0 when only
                // the Renko list is shown.
                if (unsupportetdStudiesInLine.toString().length() > 2) {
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
        tickSizeList = mSharePref.getTickList();
        Vector<Integer> selectedPositions = mSharePref.getSelectedPositions();
        // Index 0 holds the selected tick and index 1 the selected chart. The vector must hold at
        // least two entries.
        selectedTick = selectedPositions.get(0);
        selectedChart = selectedPositions.get(1);
        try {
            ArrayList<SeriesInfo> chartSizeList = new ArrayList<>();
            String[] names = getResources().getStringArray(R.array.menu_ticks);
            TypedArray imgs = getResources().obtainTypedArray(R.array.menu_ticks_icon);
            for (int i = 0; i < names.length; i++) {
                SeriesInfo info = new SeriesInfo();
                info.setName(names[i]);
                info.setSize(i);
                info.index = i;
                // The last two names get no label. The icon array is read only for the first
                // length minus 2 entries.
                if (i < names.length - 2) {
                    String imgName = getResources().getResourceEntryName(imgs.getResourceId(i, -1));
                    info.label = imgName;
                }

                chartSizeList.add(info);
            }
            // Without a saved list, the menu is built from the first four sizes plus a "More"
            // entry. That entry's size is the count of labelled sizes. For example, 10 names give
            // size 8 and label "8". This needs at least four names.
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
            // selectedChart indexes the tick list here. getIdentifier returns 0 for an unknown
            // label, and then the current icon is kept.
            int i = getResources().getIdentifier(tickSizeList.get(selectedChart).label, "drawable", getPackageName());
            populateTickMenu(chartSizeList);
            if (i != 0) {
                tickSizeImageView.setImageResource(i);
            }

            // A TypedArray must be recycled after use. Any exception above is only logged, so the
            // menu may be left partly set up.
            imgs.recycle();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public void showFragment(Fragment newFragment) {
        try {
            // A fragment that is already added is not added again.
            if (newFragment != null && !newFragment.isAdded()) {
                // This blocks further openSearch calls while the fragment is shown.
                isToolsSelected = true;
                FragmentTransaction ft = getSupportFragmentManager().q();
                ft.setCustomAnimations(R.anim.from_left, R.anim.to_left);
                ft.b(R.id.chartSearchContainer, newFragment);
                // The alpha of 0xbb (187 of 255, about 73%) dims the chart behind the fragment.
                searchContainer.setBackgroundColor(Color.parseColor("#bb000000"));
                ft.i();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onError(final String key) {
        // The series is looked up when the runnable runs, 500 ms later, not at the time of the
        // call.
        chartScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChartRegion series = chartView.multiChart.seriesByKey.get(key);
                // An unknown key leaves the scroll position unchanged. The origin coordinates are
                // truncated to int.
                if (series != null) {
                    chartScrollView.scrollTo((int) series.originX, (int) series.originY);
                }
            }
        }, 500);
    }
}
/*Summary

1.Chart layout initialised in method findViews
2.initCharts method initialises the default chart related menu options
*/
