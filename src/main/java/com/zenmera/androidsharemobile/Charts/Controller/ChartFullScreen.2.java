package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

import app.chart2.AbstractChart;
import app.chart2.ChartLayer;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.study.StudySpinnerAdapter;
import circularmenu.CircularMenuItem;
import circularmenu.CircularMenuItemList;
import app.drawing.ToolSetting;
import app.drawing.ToolTypes;
import errors.ErrorReporter;
import app.util.ExceptionLogger;
import appguide.AppGuideManager;
import feedback.FeedbackUiState;
import state.StatusHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;

import java.util.ArrayList;

public class ChartFullScreen extends AppCompatActivity implements ChartListener, StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback,
        ChartGestureHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener, ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {
    private final String className = this.getClass().getSimpleName();
    LinearLayout toolbarLayout;
    ExtendSettingAdapter chartPresenter = null;
    private boolean flagX = false;
    private int defaultColor = Color.BLUE;
    private boolean isLessMenu;
    private LinearLayout chartExpandLayout;
    private ScrollView scrollView;
    private ArrayList<ToolSetting> rows;
    public ChartView chartView;
    private ListPopupWindow extensionPopup;
    private CustomScrollView chartScrollView;
    private RelativeLayout chartContainer;
    private HorizontalScrollView horizontalScrollView;
    View anchorView;


    private void showChartAppGuide() {
        // The 800 ms delay lets the chart lay out first, so the plot area bounds and the title
        // layout height read below are measured values.
        chartView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any failure is reported and logged, so a guide error never crashes the screen.
                try {
                    // No guide is shown while a fragment occupies frame_container.
                    if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
                        // Guides run in a fixed order, at most one per call: "onChart" first, then
                        // "chartExpand", then "chartToolbar". Each later step requires the earlier
                        // ones to be marked shown.
                        if (!AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "onChart")) {
                            ChartGuide chartGuide = new ChartGuide();
                            chartGuide.showOnChartGuide(toolbarLayout, ChartFullScreen.this);
                        } else if (chartView.multiChart.countActiveSeries() > 1 && AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "onChart") && !AppGuideManager.getInstance().isGuideShown(ChartFullScreen.this, "chartExpand")) {
                            ChartLayer multichart = chartView.multiChart;
                            // Takes the first chart of the current style. This assumes
                            // chartsByName has a non-empty list for chartStyle.
                            AbstractChart chart = multichart.chartsByName.get(multichart.chartStyle).get(0);
                            int xPosition = (int) chart.plotArea.endTime;
                            // The anchor sits a scaled 13 units plus 10 pixels left of the plot
                            // end. For example, endTime 500 with a scaled value of 39 gives 500 -
                            // 39 - 10 = 451.
                            xPosition = xPosition - ChartUtils.getInstance().scaleByXdpi(13, ChartFullScreen.this) - 10;
                            // A negative result is counted back from the right screen edge. For
                            // example, -30 on a 1080 px wide display gives 1050.
                            if (xPosition < 0) {
                                DisplayMetrics display = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(display);
                                int width = display.widthPixels;
                                xPosition = width + xPosition;
                            }
                            // Shifted down by the title bar height, because plot bounds are
                            // measured inside the chart view and not from the activity's top.
                            int yPosition = chart.plotArea.bounds.top + findViewById(R.id.chartTitleLayout).getHeight();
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

    private void inflateSettingItems(LinearLayout layout, ScrollView scrollview) {
        scrollView = scrollview;

        // Clearing first keeps repeated calls from stacking duplicate rows.
        layout.removeAllViews();
        ToolTypes tooltypes = new ToolTypes();

        // Each row's type string picks its layout and binder. The strings must match the
        // ToolSetting type values exactly.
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
                bindButtonRow(view[i], i, layout);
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

    private void saveCircularMenuItem(String exchange, int value1, int value2) {
        try {
            SharedPreferences preferences = getSharedPreferences("multiChart sharedpreference identifier", MODE_PRIVATE);
            Gson gson = new Gson();
            // A missing stored list starts from an empty list.
            String json = preferences.getString("circular menu dynamic items", "");
            ArrayList<CircularMenuItem> circularMenuItemArray = gson.fromJson(json,
                    new TypeToken<ArrayList<CircularMenuItem>>() {
                    }.getType());
            if (null == circularMenuItemArray || circularMenuItemArray.size() == 0) {
                circularMenuItemArray = new ArrayList<>();
            }

            //get earlier items
            CircularMenuItemList circularMenuItems = new CircularMenuItemList(6);
            // Earlier items are loaded first so the new item is added after them.
            circularMenuItems.addAll(circularMenuItemArray);

            //add new item and store
            CircularMenuItem circularMenuItem = new CircularMenuItem();
            circularMenuItem.setValues(exchange, value1, value2);
            circularMenuItems.add(circularMenuItem);

            // The preference file name and key must match the ones read above, or the stored list
            // is lost. apply() writes asynchronously.
            SharedPreferences.Editor editor = getSharedPreferences("multiChart sharedpreference identifier", MODE_PRIVATE).edit();
            json = gson.toJson(circularMenuItems);
            editor.putString("circular menu dynamic items", json);
            editor.apply();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void showExtensionPopup(View nextView) {
        try {
            ArrayList<StatusHolder> optionList = new ArrayList<>();
            AbstractTool tool = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);
            StatusHolder statusHolder = new StatusHolder();
            StatusHolder statusHolder2 = new StatusHolder();
            statusHolder.setText(getString(R.string.toolLeftExtension));
            statusHolder2.setText(getString(R.string.toolRightExtension));
            // With a tool selected, its own extension flags are shown. Otherwise the chart-level
            // values are used.
            if (tool != null) {
                statusHolder.setFlag(tool.isLeftExtended);
                statusHolder2.setFlag(tool.isRightExtended);
            } else {
                statusHolder.setFlag(chartView.multiChart.isEnabled());
                statusHolder2.setFlag(chartView.multiChart.isRightExtended());
            }
            optionList.add(statusHolder);
            optionList.add(statusHolder2);
            // One popup is reused across calls, and its width is reset each time.
            if (extensionPopup == null) {
                extensionPopup = new ListPopupWindow(this);
            }
            extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width2));
            // The anchor and adapter are only replaced when opened from the tool extension button.
            // For any other view, the previous anchor and adapter stay.
            if (nextView == findViewById(R.id.chart_toolExtension)) {
                extensionPopup.setAnchorView(findViewById(R.id.chart_toolExtension));
                if (chartPresenter != null) {
                    chartPresenter = null;
                }
                chartPresenter = new ExtendSettingAdapter(this, optionList);
                chartPresenter.setChartView(chartView);
                extensionPopup.setAdapter(chartPresenter);

            }
            FeedbackUiState.getInstance().setListPopup(extensionPopup);
            // Showing a popup on a finishing activity has no valid window to attach to, so it is
            // skipped.
            if (!isFinishing()) {
                extensionPopup.show();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

}
