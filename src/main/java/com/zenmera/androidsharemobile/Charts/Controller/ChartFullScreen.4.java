package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentTransaction;

import app.chart.order.ChartOrderConfirmationFragment;
import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartRegion;
import app.chart.study.StudySpinnerAdapter;
import app.drawing.ToolSetting;
import app.drawing.ToolTypes;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart2.ChartLayer;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import app.service.AppHelper2;
import analytics.FirebaseTracker;
import core.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import indicators.IndicatorType;
import indicators.Study;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// This file holds one section of a larger full-screen chart activity. The section covers
// chart settings, retrace and studies dialogs, order panels, and the row-based tool settings.
// Members used here that are declared in other sections:
//   private void onPitchforkChecked(AbstractTool tool)
//   private void refreshToolExtensions(AbstractTool tool)
//   private void applyToolSettings(Context context, String key, AbstractTool tool, Parameters parameters)
//   private void showSignalStrength(int strength, String message)
//   private void inflateSettingItems(LinearLayout layout, ScrollView view)
//   public void updateVisibility(boolean visible)
//   public void showStudiesDialog(Context context, Activity activity, StudyModel studyModel, Parameters parameters, boolean flag)
public class ChartFullScreen extends AppCompatActivity implements ChartListener, StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback, ChartGestureHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener, AppState, ExchangeCallback, BooleanCallback, View.OnClickListener {

    private final String className = getClass().getSimpleName();
    private ChartsSharePref sharePref;

    /**
     * Row indices are captured by the row listeners, so rows must be re-inflated after any insert.
     */
    private ArrayList<ToolSetting> rows;
    private ListPopupWindow extensionPopup;
    private Dialog dialog;

    private boolean isGridVisible;
    private BroadcastReceiver receiver;

    private LinearLayout chartExpandLayout;
    private ScrollView scrollView;
    public ChartView chartView;

    private CustomScrollView chartScrollView;

    private RelativeLayout chartContainer;
    private HorizontalScrollView horizontalScrollView;
    LocalBroadcastHelper eventListener;
    ExtendSettingAdapter chartPresenter = null;
    public boolean pendingExit = false;
    public OrderInChartFragment baseView;

    /**
     * Applies the saved chart settings to the chart. z is passed through to setSeriesVisible for
     * the volume series.
     */
    private void setChartPanEnabled(boolean z) {
        try {
            if (this.sharePref == null) {
                this.sharePref = new ChartsSharePref(this);
            }
            HashMap<String, String> settings = this.sharePref.getSettings();
            // On a null or empty map nothing is applied, including the scroll state and the redraw
            // below.
            if (settings != null && settings.size() != 0) {
                if (settings.containsKey("gridVisibility")) {
                    // Setting values are integer strings where 0 means on. A non-numeric value
                    // throws, and that skips every setting after it.
                    if (Integer.parseInt(settings.get("gridVisibility")) == 0) {
                        ((MultiChartRender) this.chartView.multiChart.render).showGridX = true;
                        ((MultiChartRender) this.chartView.multiChart.render).showGridY = true;
                    } else {
                        ((MultiChartRender) this.chartView.multiChart.render).showGridX = false;
                        ((MultiChartRender) this.chartView.multiChart.render).showGridY = false;
                    }
                }
                // If the key is missing, the day separator defaults to shown.
                if (settings.containsKey("daySeperatorVisibility")) {
                    ((MultiChartRender) this.chartView.multiChart.render).showintervalSeparator = Integer.parseInt(settings.get("daySeperatorVisibility")) == 0;
                } else {
                    ((MultiChartRender) this.chartView.multiChart.render).showintervalSeparator = true;
                }
                if (settings.containsKey("volumeVisibility")) {
                    // The volume setting is stored in showIntervalSeparator. It is separate from
                    // the render's showintervalSeparator set above.
                    this.chartView.multiChart.showIntervalSeparator = Integer.parseInt(settings.get("volumeVisibility")) == 0;
                    boolean volumeVisible = this.chartView.multiChart.showIntervalSeparator;
                    if (volumeVisible) {
                        if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                            ChartRegion region = this.chartView.multiChart.seriesByKey.get("VOLUME");
                            if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                                this.chartView.multiChart.visibilityByKey.put("VOLUME", new Pair<>(region.lastIndex, true));
                            }
                            // Even when volume is switched on, the visibility finally applied is
                            // the region's locked flag, not true.
                            volumeVisible = region.locked;
                        }
                    } else {
                        if (this.chartView.multiChart.seriesByKey.containsKey("VOLUME")) {
                            ChartRegion region2 = this.chartView.multiChart.seriesByKey.get("VOLUME");
                            // Hiding volume also writes false into the region's locked flag, so a
                            // later "show" reads locked as false.
                            region2.locked = volumeVisible;
                            if (this.chartView.multiChart.visibilityByKey.containsKey("VOLUME")) {
                                this.chartView.multiChart.visibilityByKey.put("VOLUME", new Pair<>(region2.lastIndex, volumeVisible));
                            }
                        }
                    }
                    this.chartView.multiChart.setSeriesVisible("VOLUME", volumeVisible, true, z);
                    // Min/max is recalculated after the visibility change so the price scale
                    // reflects whether volume is shown.
                    this.chartView.multiChart.calculateMinMax();
                }
                if (settings.containsKey("volumePlusVisibility")) {
                    // hasSenkouSpans carries the volume-plus flag. The VOLUME render and legend
                    // title are updated only when a VOLUME render exists.
                    this.chartView.multiChart.hasSenkouSpans = Integer.parseInt(settings.get("volumePlusVisibility")) == 0;
                    if (this.chartView.chartInfo.rendersByKey.containsKey("VOLUME")) {
                        ((VolumeRender) this.chartView.chartInfo.rendersByKey.get("VOLUME").get(0)).isVolumePlusEnabled = this.chartView.multiChart.hasSenkouSpans;
                        this.chartView.multiChart.seriesByKey.get("VOLUME").legend.title = this.chartView.multiChart.hasSenkouSpans ? "VOLUME PLUS" : "VOLUME";
                    }
                }
                // "0" or a missing key clears dirty. Any other value sets it and drops the current
                // point selection.
                if (settings.containsKey("chartView")) {
                    if (Integer.parseInt(settings.get("chartView")) == 0) {
                        this.chartView.multiChart.dirty = false;
                    } else {
                        this.chartView.multiChart.dirty = true;
                        this.chartView.multiChart.resetPointSelection();
                    }
                } else {
                    this.chartView.multiChart.dirty = false;
                }
                CustomScrollView customScrollView = this.chartScrollView;
                boolean z2 = this.chartView.multiChart.dirty;
                ToolType2 toolType2 = this.chartView.multiChart.selectedToolType;
                // Scrolling follows the dirty flag, except that an active CROSS_HAIR tool always
                // disables it. With no tool selected, dirty alone decides.
                customScrollView.setEnableScrolling(toolType2 != null ? z2 && toolType2 != ToolType2.CROSS_HAIR : z2);
                this.chartView.invalidateView();
            }
        } catch (Exception e) {
            // Settings applied before the failure stay applied.
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(this);
            errorReporter.logException("applySettings", "Error", e, "MultiChart");
        }
    }

    /**
     * Opens the studies dialog for Renko, using the stored Renko parameters when present.
     */
    private void openRenkoStudyDialog() {
        try {
            ArrayList<Parameters> indicatorParamList = StudyParameters.getInstance(this).getIndicatorParamList();
            Parameters parameters = new Parameters();
            if (indicatorParamList != null && indicatorParamList.size() > 0) {
                for (Parameters next : indicatorParamList) {
                    // The match is case-insensitive and the last Renko entry wins. If none
                    // matches, an empty Parameters is passed on.
                    if (next.GetValue("identifier").toString().equalsIgnoreCase("Renko")) {
                        parameters = next;
                    }
                }
            }
            // The final flag is true only when the current chart style is already Renko.
            showStudiesDialog(this, this, StudyParameters.getInstance(this).getStudyModel(this, IndicatorType.PRICE.toString(), ChartType2.RENKO.toString()), parameters, this.chartView.multiChart.chartStyle.equalsIgnoreCase("Renko"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showRetraceSettingDialog(View view) {
        this.dialog = new Dialog(this);
        // Feature 1 is FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // platform throws.
        this.dialog.requestWindowFeature(1);
        View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.retrace_setting_dialog, null, false);
        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        int[] iArr = new int[2];
        view.getLocationInWindow(iArr);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Flag 2 is FLAG_DIM_BEHIND. It works together with the 0.5 dim amount.
        window.addFlags(2);
        window.setDimAmount(0.5f);
        // 49 is TOP | CENTER_HORIZONTAL, so x is an offset from the centre. An anchor at (120,
        // 300) places the dialog 120px right of centre and 300px from the top.
        attributes.gravity = 49;
        attributes.x = iArr[0];
        attributes.y = iArr[1];
        window.setAttributes(attributes);
        inflateSettingItems((LinearLayout) inflate.findViewById(R.id.parentLayout), (ScrollView) inflate.findViewById(R.id.sv_retracementdialog));
        // Registering the dialog here lets applyConfiguration find and dismiss it later.
        FeedbackUiState.getInstance().setDialog(this.dialog);
        // Showing a dialog for a finishing activity fails on its window token.
        if (!isFinishing()) {
            this.dialog.show();
        }
    }

    private void trackChartsOrderClick() {
        try {
            FirebaseTracker.getInstance(this).logEventWithParams("chartsorder_click", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs two-factor session validation in the given mode. On success the order fragment is
     * animated in if it is still added.
     */
    private void validateSession(final LoadingMode loadingMode, boolean z) {
        AppHelper2.getInstance().validateSessionWithTwoFa(loadingMode, 2, 0, z, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                // If the order fragment is no longer added, the panel is hidden instead of
                // animated.
                if (!ChartFullScreen.this.baseView.isAdded()) {
                    ChartFullScreen.this.updateVisibility(false);
                    return;
                }
                try {
                    FragmentTransaction q = ChartFullScreen.this.getSupportFragmentManager().q();
                    q.setCustomAnimations(R.anim.from_right, R.anim.to_right);
                    q.p(ChartFullScreen.this.baseView).i();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // A failed validation leaves the UI unchanged.
            @Override
            public void onFailure() {
            }
        });
    }

    private void checkIchimokuWarning() {
        for (Map.Entry<String, Study> next : this.chartView.multiChart.indicatorsByKey.entrySet()) {
            // The message is shown once per matching study, only for Ichimoku on tick-by-tick data
            // and never on Renko.
            if (next.getValue().type == IndicatorType.ICHIMOKU && this.chartView.multiChart.chartData.interval == TimePeriod.TICK_BY_TICK && !this.chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                AppHelper2.getInstance().showMessage(this, getResources().getString(R.string.ichimoku_study_text), 0);
            }
        }
    }

    /**
     * Returns true when another checked value row holds the same number as row i.
     */
    private boolean hasDuplicateValue(int i) {
        new ToolTypes();
        boolean z = false;
        for (int i2 = 0; i2 < this.rows.size(); i2++) {
            // A row counts as a duplicate of row i only if it is another checked
            // EDIT_DELETE_CHECKBOX row and both values are non-empty and equal as floats. A lone
            // "." is read as 0, and "1.50" matches "1.5". Row i itself need not be checked. Any
            // other non-numeric text throws NumberFormatException, which is not caught here.
            if (this.rows.get(i2).type.equals("EDIT_DELETE_CHECKBOX") && this.rows.get(i2).value != null && !this.rows.get(i2).value.isEmpty() && i2 != i && this.rows.get(i).value != null && !this.rows.get(i).value.isEmpty() && Float.parseFloat(this.rows.get(i2).value.trim().equals(".") ? "0" : this.rows.get(i2).value) == Float.parseFloat(this.rows.get(i).value.trim().equals(".") ? "0" : this.rows.get(i).value) && this.rows.get(i2).checked) {
                z = true;
            }
        }
        return z;
    }

    private void closeFragment() {
        getSupportFragmentManager().i1();
    }

    private void refreshFragmentChart() {
        try {
            FragmentTransaction q = getSupportFragmentManager().q();
            // 2 is ORIENTATION_LANDSCAPE. Landscape slides in from the left, portrait from above.
            if (getResources().getConfiguration().orientation == 2) {
                q.setCustomAnimations(R.anim.from_left, R.anim.to_right);
            } else {
                q.setCustomAnimations(R.anim.from_up, R.anim.to_down);
            }
            q.p(this.baseView).l();
            // pendingExit is cleared only after the transaction call returns without throwing.
            this.pendingExit = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only dismisses the extension popup, and only if it is showing.
     */
    private void saveChartState() {
        LogHelper.logInfo("test", "OnResume() Called");
        ListPopupWindow listPopupWindow = this.extensionPopup;
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            this.extensionPopup.dismiss();
        }
    }

    /**
     * Always returns a new list, never null. On an exception it returns the entries collected so
     * far.
     */
    private ArrayList<Parameters> filterOutRenkoAndHeikin(ArrayList<Parameters> arrayList) {
        ArrayList<Parameters> arrayList2 = new ArrayList<>();
        if (arrayList != null) {
            try {
                if (arrayList.size() > 0) {
                    for (Parameters next : arrayList) {
                        if (!next.GetValue("identifier").toString().equalsIgnoreCase("Renko") && !next.GetValue("identifier").toString().equalsIgnoreCase("Heikin Ashi")) {
                            arrayList2.add(next);
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return arrayList2;
    }

    private void restoreChartState() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("NetworkBroadcastSignalStrengthAction")) {
                    // -1 stands for a missing SignalStrength extra.
                    LogHelper.logInfo("onReceive", "SignalStrength " + intent.getIntExtra("SignalStrength", -1));
                    ChartFullScreen.this.showSignalStrength(intent.getIntExtra("SignalStrength", -1), intent.getStringExtra("NetworkMsg"));
                }
            }
        };
        this.eventListener.registerReceiver(this.receiver, new IntentFilter("NetworkBroadcastSignalStrengthAction"));
        // The service is started from here only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, NetworkStrengthService.class));
        }
    }

    private void handleBackPress() {
        // An open confirmation fragment is popped first. Otherwise the order panel is animated via
        // refreshFragmentChart.
        if (AppHelper2.getInstance().getCurrentFragment(getSupportFragmentManager()) instanceof ChartOrderConfirmationFragment) {
            getSupportFragmentManager().i1();
        } else {
            refreshFragmentChart();
        }
    }

    private void applyConfiguration(Configuration configuration) {
        // This runs only when the order fragment is detached, the timeout has expired and a
        // feedback dialog is registered.
        if (this.baseView != null && !this.baseView.isAdded() && MyApplication.getInstance().isTimeoutExpired() && FeedbackUiState.getInstance().getDialog() != null) {
            RelativeLayout fingerprintContainer = (RelativeLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.fingerprint_container);
            LinearLayout linearLayout = (LinearLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.llMpinMainLayout);
            LinearLayout linearLayout2 = (LinearLayout) FeedbackUiState.getInstance().getDialog().findViewById(R.id.llTradingPwdContainer);
            // The fingerprint prompt takes priority over the trading password. Any other dialog is
            // just dismissed.
            if (fingerprintContainer != null) {
                FeedbackUiState.getInstance().getDialog().dismiss();
                validateSession(LoadingMode.TWO_FA_FINGERPRINT_USER, false);
            } else if (linearLayout2 != null) {
                FeedbackUiState.getInstance().getDialog().dismiss();
                validateSession(LoadingMode.TRADING_USER, false);
            } else {
                FeedbackUiState.getInstance().getDialog().dismiss();
            }
        }
    }

    private void resetChartTool() {
        TextView textView = (TextView) findViewById(R.id.ohlcTxt);
        RelativeLayout ltpLayout = (RelativeLayout) findViewById(R.id.rlLTP);
        // -2 is WRAP_CONTENT. Rule 3 is BELOW the LTP layout, 14 is CENTER_HORIZONTAL and 13 is
        // CENTER_IN_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        int screenHeight = AppHelper2.getInstance().getScreenHeight(this);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.thirty_four_dp);
        if (getResources().getConfiguration().orientation == 1) {
            layoutParams.addRule(3, ltpLayout.getId());
            layoutParams.addRule(14);
            // Portrait reserves an extra 16dp for the OHLC text placed under the LTP row.
            dimensionPixelSize += getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
        } else {
            layoutParams.addRule(13);
        }
        textView.setLayoutParams(layoutParams);
        // getHeight is 0 before the first layout pass, which would inflate the offset.
        int height = this.chartExpandLayout.getHeight();
        ChartLayer chartLayer = this.chartView.multiChart;
        // Example: screen 1920, margin 150, expand layout 300 and a visible axis of 40 give a
        // label offset of 1430.
        chartLayer.labelOffset = screenHeight - dimensionPixelSize - height - (int) (((MultiChartRender) chartLayer.render).showXAxis ? chartLayer.axisHeight : 0.0f);
        this.chartView.refreshMargin();
        this.chartView.redrawChart();
        this.chartScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Redraw on every scroll so overlays stay aligned with the scrolled chart.
                ChartFullScreen.this.chartView.invalidate();
            }
        });
    }

    private void bindAddRowButton(View view, int i, LinearLayout linearLayout) {
        Button button = (Button) view.findViewById(R.id.btn);
        if (this.rows.get(i).value != null) {
            button.setText(this.rows.get(i).value);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolTypes toolTypes = new ToolTypes();
                // At most 10 editable value rows are allowed.
                if (toolTypes.countEditDeleteCheckboxes(ChartFullScreen.this.rows) >= 10) {
                    Toast.makeText(ChartFullScreen.this, "Canot add more values", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new row starts at "0.0" and unchecked.
                ToolSetting toolSetting = new ToolSetting(null, "EDIT_DELETE_CHECKBOX", "0.0", false, null);
                ChartFullScreen.this.rows.add(toolTypes.indexOfButton(ChartFullScreen.this.rows), toolSetting);
                // The whole list is re-inflated so each row's listener captures its new index.
                ChartFullScreen.this.inflateSettingItems(linearLayout, ChartFullScreen.this.scrollView);
                if (ChartFullScreen.this.scrollView != null) {
                    // Scrolling by the layout's bottom brings the newly added row into view.
                    ChartFullScreen.this.scrollView.smoothScrollBy(0, linearLayout.getBottom());
                }
            }
        });
    }

    private void bindCheckboxRow(View view, final int i) {
        new ToolTypes();
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        final TextView textView = (TextView) view.findViewById(R.id.label);
        if (this.rows.get(i).value != null) {
            textView.setText(this.rows.get(i).value);
        }
        // A null checked flag leaves the checkbox in its layout default.
        if (this.rows.get(i).checked != null) {
            checkBox.setChecked(this.rows.get(i).checked.booleanValue());
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // Row state is updated first so the parameters saved below include it.
                ChartFullScreen.this.rows.get(i).checked = z;
                ChartLayer layer = ChartFullScreen.this.chartView.multiChart;
                AbstractTool tool = layer.toolsByKey.get(layer.selectedToolKey);
                // Pitchfork tools go to onPitchforkChecked. For other tools the row identifier
                // picks the flag to set, and any other identifier only refreshes extensions and
                // saves.
                if (tool.toolType != ToolType2.PITCHFORK) {
                    if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("LEFT_EXTENSION")) {
                        if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("RIGHT_EXTENSION")) {
                            if (ChartFullScreen.this.rows.get(i).identifier == null || !ChartFullScreen.this.rows.get(i).identifier.equalsIgnoreCase("fibshaddedbg")) {
                                try {
                                    ChartFullScreen.this.refreshToolExtensions(tool);
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(ChartFullScreen.this).logException("initializeCheckboxRow", "Error", e, "ChartFullScreen");
                                }
                                ChartFullScreen chartFullScreen = ChartFullScreen.this;
                                // Settings are saved under the current tool key, with parameters
                                // derived from the current bars.
                                chartFullScreen.applyToolSettings(chartFullScreen, chartFullScreen.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
                                return;
                            } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                                return;
                            } else {
                                ChartUtils.getInstance().setBackground(tool, z);
                            }
                        } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                            return;
                        } else {
                            ChartUtils.getInstance().setRightExtended(tool, z);
                        }
                    } else if (ChartFullScreen.this.chartView.multiChart.selectedToolKey == null) {
                        return;
                    } else {
                        ChartUtils.getInstance().setLeftExtended(tool, z);
                    }
                    ChartFullScreen.this.chartView.invalidateView();
                    try {
                        ChartFullScreen.this.refreshToolExtensions(tool);
                    } catch (Exception e2) {
                        ExceptionLogger.logException(e2);
                        new ErrorReporter(ChartFullScreen.this).logException("initializeCheckboxRow", "Error", e2, "ChartFullScreen");
                    }
                    ChartFullScreen chartFullScreen3 = ChartFullScreen.this;
                    chartFullScreen3.applyToolSettings(chartFullScreen3, chartFullScreen3.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
                    return;
                }
                ChartFullScreen.this.onPitchforkChecked(tool);
                ChartFullScreen chartFullScreen4 = ChartFullScreen.this;
                chartFullScreen4.applyToolSettings(chartFullScreen4, chartFullScreen4.chartView.multiChart.buildToolKey(), tool, tool.getParams(ChartFullScreen.this.chartView.multiChart.bars));
            }
        });
    }

}
