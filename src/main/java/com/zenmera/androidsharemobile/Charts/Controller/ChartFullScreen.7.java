package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.InhouseAnalytics;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartConfig;
import app.chart.study.StudySpinnerAdapter;
import app.dialogs.AppDialogs;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import broadcast.LocalBroadcastHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.DrawingToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import indicators.IndicatorType;

/**
 * This activity shows the chart full screen. It switches the toolbar buttons between pan, drawing
 * and editing modes and hosts the order fragment over the chart.
 */
public class ChartFullScreen extends AppCompatActivity
        implements ChartListener,
        StudyListActivity.OnStudiesDataChanged,
        ChartGestureHandler.InteractionCallback,
        ChartGestureHandler.DoubleTapCallback,
        StudySpinnerAdapter.VisibilityListener,
        AppState,
        ExchangeCallback,
        BooleanCallback,
        View.OnClickListener {

    private final String className = getClass().getSimpleName();

    ChartDialog chartPresenter = null;


    private CustomTextView crosshairLabel;
    private ImageView toolsButton;
    private ImageView imageViewY;
    private ImageView chartTypeButton, tickSizeButton;
    private ImageView backButton;
    private ImageView indicatorDeleteButton;
    private ImageView renkoSettingsIcon;

    private ImageView colorPickerButton;
    private ImageView retraceSettingsButton;
    private ImageView indicatorSettingsButton;
    private ImageView extensionButton;
    private ImageView endPointTypeButton;
    private ImageView deleteToolButton;
    private ImageView crosshairButton;

    private ImageView actionCorrectButton;
    private ImageView deleteAllButton;
    private ImageView headerIcon;

    private ChartConfig chartSettings;
    private ChartPopupAdapter actionHandler;

    public ChartView chartView;

    LocalBroadcastHelper eventListener;
    public OrderInChartFragment baseView;
    BroadcastReceiver broadcastReceiver;

    /**
     * Blue is used until a tool colour is computed or read from the selected tool.
     */
    private int toolColor = Color.BLUE;
    /**
     * updateVisibility sets this to true when the order fragment is opened.
     */
    public boolean pendingExit = false;


    @Override
    public void onVisibilityChanged(boolean visible) {
        // Every visibility change is tracked. Tool parameters are reloaded only when the view
        // becomes visible.
        InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("", chartSettings.scrip.getSymbol()));

        if (visible) {
            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
        }
    }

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

                case EDIT_TOOL:

                    crosshairLabel.setVisibility(View.VISIBLE);
                    DrawingToolType toolType = chartView.multiChart.selectedToolType;

                    if (toolType != null && toolType != DrawingToolType.CROSS_HAIR) {
                        String title = chartView.multiChart.selectedToolType.toToolTitle(chartView.multiChart.selectedToolType);
                        title = title + "(" + chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).key + ")";
                        crosshairLabel.setText(title);
                    } else {
                        String title = toolType.toToolTitle(toolType);
                        crosshairLabel.setText(title);
                    }

                    toolType = chartView.multiChart.selectedToolType;

                    // This shows the level settings button only for the Fibonacci, retracement and
                    // pitchfork types. Newly drawn retracement, arc and time zone tools hide it
                    // again further down.
                    if ((toolType != null && toolType == DrawingToolType.FIBONACCI_EXTENSION)
                            || toolType == DrawingToolType.RETRACEMENT_LINE ||
                            toolType == DrawingToolType.FIBONACCI_ARC ||
                            toolType == DrawingToolType.FIB_TIME_ZONE ||
                            toolType == DrawingToolType.PITCHFORK) {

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
                    // These types have no line extension, so the extension button is hidden while
                    // they are edited.
                    if (toolType == DrawingToolType.HORIZONTAL_LINE
                            || toolType == DrawingToolType.VERTICAL_LINE
                            || toolType == DrawingToolType.PITCHFORK
                            || toolType == DrawingToolType.MEASURE_TOOL
                            || toolType == DrawingToolType.CROSS_HAIR
                            || toolType == DrawingToolType.FIBONACCI_EXTENSION
                            || toolType == DrawingToolType.FIB_TIME_ZONE
                            || toolType == DrawingToolType.PRICE_LABEL) {
                        extensionButton.setVisibility(View.GONE);
                    } else {
                        extensionButton.setVisibility(View.VISIBLE);
                    }

                    // The crosshair has no stored colour. For other tools, a failed colour lookup
                    // is only logged and the rest of the layout still runs.
                    if (chartView.multiChart.selectedToolType != DrawingToolType.CROSS_HAIR) {
                        try {
                            toolColor = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).render.toolColor;
                            ((GradientDrawable) colorPickerButton.getDrawable()).setColor(toolColor);
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }

                        // Time zone tools have no colour choice, so the picker shown above is
                        // taken away again.
                        if (chartView.multiChart.selectedToolType == DrawingToolType.FIB_TIME_ZONE) {
                            colorPickerButton.setVisibility(View.GONE);
                        }

                        // The end point choice applies only to tools on the PRICE study. Tools
                        // drawn on any other indicator hide it. A null selected key falls through
                        // to the price branch.
                        if (chartView.multiChart.selectedToolKey != null
                                && chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey).chart.study.indicatorType != IndicatorType.PRICE) {
                            endPointTypeButton.setVisibility(View.GONE);
                        } else {

                            if (chartView.multiChart.selectedToolType == DrawingToolType.VERTICAL_LINE ||
                                    chartView.multiChart.selectedToolType == DrawingToolType.HORIZONTAL_LINE
                                    || chartView.multiChart.selectedToolType == DrawingToolType.PRICE_LABEL)
                                endPointTypeButton.setVisibility(View.GONE);
                            else
                                endPointTypeButton.setVisibility(View.VISIBLE);

                        }
                        // These four types never offer an end point type, even if the branch above
                        // just showed the button.
                        if (toolType != null && toolType == DrawingToolType.PARALLEL_CHANNEL ||
                                chartView.multiChart.selectedToolType == DrawingToolType.FIB_TIME_ZONE ||
                                chartView.multiChart.selectedToolType == DrawingToolType.DISJOINT_ANGLE ||
                                chartView.multiChart.selectedToolType == DrawingToolType.FLAT_TOP_BOTTOM) {
                            endPointTypeButton.setVisibility(View.GONE);
                        }
                    }

                    AbstractTool tool1 = chartView.multiChart.toolsByKey.get(chartView.multiChart.selectedToolKey);

                    if (tool1 != null) {
                        setEndPointType(tool1.endPoint.endPointType);
                    }


                    // The crosshair cannot be deleted, so only other tools get the delete button.
                    if (chartView.multiChart.selectedToolType != DrawingToolType.CROSS_HAIR)
                        deleteToolButton.setVisibility(View.VISIBLE);


                    actionCorrectButton.setVisibility(View.VISIBLE);
                    indicatorSettingsButton.setVisibility(View.GONE);
                    indicatorDeleteButton.setVisibility(View.GONE);
                    break;

                // These tools take their colour from the chart, but the picker stays hidden.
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

                // Each of these is an intermediate click of a multi-point tool. Confirm stays
                // hidden until the shape is finished, and delete lets the user drop the partial
                // shape.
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

                // This restores the default layout first. Then it clears any crosshair left
                // selected and redraws so the crosshair disappears at once.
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

                case EDIT_INDICATOR:

                    crosshairLabel.setVisibility(View.VISIBLE);
                    // Two indicators get readable titles, and every other type shows its enum
                    // name.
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
            ExceptionLogger.log(e);
            return;
        }

        // Only the plain drawing tools reach this block. It prepares the new tool, then resets the
        // option buttons and the end point type and colour for a fresh drawing rather than an
        // edited one.
        if (isDrawingTool) {
            try {
                prepareTool(tool);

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

                // The computed type is stored on the chart before the button is set, so the
                // drawing and the button icon agree.
                chartView.multiChart.endPointType = chartView.multiChart.computeEndPointType(tool);
                setEndPointType(chartView.multiChart.endPointType);

                toolColor = chartView.multiChart.computeToolColor();
                ((GradientDrawable) colorPickerButton.getBackground()).setColor(toolColor);

            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }

        // This pass runs for every tool after the switch and overrides what the switch set. The
        // checks run in order and the later ones win, so the Renko check at the end decides the
        // settings icon.
        try {
            int count = chartView.multiChart.countActiveSeries();

            try {
                // The settings icon is shown only when the tool is outside this list, the confirm
                // button is not showing, and the style is not Renko.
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
                ExceptionLogger.log(e);
            }

            try {
                // With a single active series that is hidden, most controls are hidden. Delete
                // stays for EDIT_TOOL, and indicator settings stay only for EDIT_INDICATOR. If no
                // series is keyed by the current style, the lookup throws, the error is logged,
                // and every later check in this block is skipped.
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

                // With a single visible series, the Y-axis and settings icons hide while any
                // drawing or edit mode is active. Other modes, such as PAN, show them.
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

                // Renko always hides the settings icon, whatever the earlier checks set.
                if (chartView.multiChart.chartStyle.equals("Renko")) {
                    renkoSettingsIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

    }

    /**
     * This opens the order fragment over the chart. pendingExit is set before anything else, so it
     * stays set even if a later step throws.
     */
    public void updateVisibility(boolean isConfigChange) {
        try {
            pendingExit = true;
            Bundle bundle = new Bundle();
            bundle.putParcelable("iScripObject", chartSettings.scrip);
            bundle.putBoolean("isConfigChange", isConfigChange);

            // Arguments are attached before the fragment goes into the transaction. They carry the
            // scrip and whether this open comes from a configuration change.
            baseView.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The slide direction follows orientation: from the right in landscape and from below
            // in portrait.
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            else
                fragmentTransaction.setCustomAnimations(R.anim.from_down, R.anim.to_up);

            fragmentTransaction.b(R.id.orderInChartContainer, this.baseView);
            fragmentTransaction.i();

            // The listener is attached after the transaction so that closing the keypad refreshes
            // the chart. A refresh failure is only logged.
            baseView.setOnKeypadCloseListener(new OrderInChartFragment.KeypadCloseListener() {
                @Override
                public void onKeypadClosed() {
                    // Handle the keypad close event here
                    try {
                        refreshFragmentChart();
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * This only builds the receiver. updateToolbar registers it, so this must run first or there
     * is nothing to register.
     */
    public void loadChartData() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A system error intent shows a blocking alert. Any other intent on this action is
                // handled as a price alert.
                if (intent.hasExtra("isSystemIssueError")) {
                    new AppDialogs(ChartFullScreen.this).showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
                } else {
                    handlePriceAlert(intent);
                }
            }
        };
    }

    public void updateToolbar() {
        // The action string must match the one the price alert sender broadcasts.
        eventListener.registerReceiver(broadcastReceiver, new IntentFilter("priceAlertReceiver"));
    }

    public void updateChartSettings() {
        RelativeLayout rootView = findViewById(R.id.chartRootView);
        // Only the exact value "black" gives the dark background, and any other theme value gives
        // white.
        if (ChartUtils.theme.equals("black")) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
    }


}
