package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import account.AccountDialogs;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.chart.series.ChartConfig;
import common.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;
import app.dialog.TradeDialogs;
import app.drawing.FloatBoolPair;
import app.drawing.ToolSetting;
import app.drawing.ToolTypes;
import feedback.FeedbackUiState;
import app.service.AppHelper2;
import indicators.Study;
import status.AccountStatus;
import app.chart.study.StudyModel;
import app.chart.study.StudySpinnerAdapter;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.ChartSettingsActivityNew;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.RetracementLine;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartTouchHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Full-screen chart screen. It routes toolbar clicks to chart tools, indicators, orders and
 * settings, and answers chart, study, touch and search callbacks.
 */
public class ChartFullScreen extends AppCompatActivity
        implements ChartListener, StudyListActivity.OnStudiesDataChanged, ChartTouchHandler.InteractionCallback,
        ChartTouchHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener, ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {
    private ImageView crosshairButton;
    private ImageView chartTypeButton;
    private ImageView tickSizeButton;
    private ImageView colorPickerButton;
    private ImageView indicatorSettingsButton;
    private ImageView deleteToolButton;
    private ImageView extensionButton;
    private ImageView endPointTypeButton;
    private ImageView backButton;
    private ImageView studiesButton;
    private ImageView toolsButton;
    private Dialog dialog;
    private ScrollView scrollView;
    private ArrayList<ToolSetting> rows;
    private RelativeLayout chartContainer;
    private ChartConfig chartSettings;
    private boolean isLessMenu;
    private boolean isGridVisible;
    private boolean ordersPending;
    private String pendingText = "";
    private final String className = this.getClass().getSimpleName();
    LocalBroadcastHelper eventListener;
    ChartDialog chartPresenter = null;
    private ChartPopupAdapter actionHandler;
    private CustomTextView crosshairLabel;
    /**
     * This is the starting colour for the picker. It is overwritten by the selected tool's colour
     * when one is found.
     */
    private int toolColor = Color.BLUE;
    private CustomScrollView chartScrollView;
    private IScrip scrip;
    private boolean drawingMode = false;
    private HorizontalScrollView horizontalScrollView;
    public FrameLayout chartFrame;
    public ChartView chartView;
    private TradeDialogs chartMenuHelper;
    /**
     * When true, leaving via back calls finishWithPendingExit instead of the default back
     * handling.
     */
    public boolean pendingExit = false;
    LinearLayout toolbarLayout;
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onResult(boolean match) {
        // Scrolling is allowed only when the caller passes true and the chart's dirty flag is set.
        // Either one false disables it.
        chartScrollView.setEnableScrolling(match && chartView.multiChart.dirty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the settings screen started in the chart_settings case. Only an
        // OK result from it disables panning and refreshes the margins.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (chartView != null) {
                setChartPanEnabled(false);
                chartView.refreshMargin();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in a fixed order: the search fragment first, then the guide overlay,
        // then drawing mode. Only after these does it leave the screen.
        if (isSearchFragmentShown()) {
            closeSearchFragment();
        } else if (FancyShowCaseView.isVisible(ChartFullScreen.this)) {
            ChartGuide chartGuide = new ChartGuide();
            chartGuide.dismissGuide(ChartFullScreen.this);
        } else {
            if (!drawingMode) {
                // Chart state is copied into the shared ChartUtils instance before leaving. The
                // fields keep their names, but left holds the visible start, top the touch X and
                // right the free slot count.
                ChartUtils chartUtils = ChartUtils.getInstance();
                chartUtils.label = chartView.currentKey;
                chartUtils.left = chartView.multiChart.getVisibleStart();
                chartUtils.top = chartView.multiChart.getTouchX();
                chartUtils.right = chartView.multiChart.getFreeSlotCount();
                // When pendingExit is set, leaving goes through finishWithPendingExit instead of
                // the default back handling.
                if (!pendingExit)
                    super.onBackPressed();
                else
                    finishWithPendingExit();
            } else {
                onSearchClosed();
            }
        }
    }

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
                    Study indicator = chartView.multiChart.getSelectedIndicator();
                    // With no indicator selected this returns early. That skips the guide
                    // dismissal at the end of onClick.
                    if (indicator == null) {
                        showPopup(indicatorSettingsButton);
                        return;
                    } else {
                        // The study dialog opens with the selected indicator's current parameters.
                        // The chart is redrawn straight after it is opened.
                        StudyParameters params = StudyParameters.getInstance(this);
                        StudyModel study = params.getStudyModel(this, indicator.type.toString(), ChartType2.NONE.toString());
                        StudyListActivity.setDialogOkClicked(this);
                        showStudiesDialog(this, this, study, indicator.params, true);
                        chartView.invalidateView();
                    }
                    break;
                }

                case R.id.chart_orders:
                    // Orders need a trading login, an active account and a null tradable error,
                    // checked in that order. Otherwise a dormant/KYC or open-account dialog is
                    // shown.
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (AccountStatus.getInstance().isActive()) {
                            String error = AppHelper2.getInstance().getTradableError(this, chartSettings.scrip.getExchange().getValue(), chartSettings.scrip.getScripCode());
                            if (error == null) {
                                startOrdersLoad(LoadingMode.NONE, true);
                                ordersPending = true;
                                InhouseAnalytics.getInstance().trackIfEnabled(this, buildSearchParams("", chartSettings.scrip.getScripCode()));
                                reloadOrders();
                            } else if (!error.equals("FALSE")) {
                                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                            }
                        } else
                            new AccountDialogs(this).showDormantKyc(this);
                    } else {
                        TradeDialogs.showOpenAccountDialog(this);
                    }
                    break;

                case R.id.chart_indicatordelete:
                    removeIndicator(chartView.multiChart.selectedChartKey);
                    break;

                case R.id.chart_settings:
                    Intent intent = new Intent(this, ChartSettingsActivityNew.class);
                    // The settings screen is always opened in non-Renko mode from here.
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
                                saveCircularMenuItem(getResources().getString(R.string.chart_deleteall), 2131232048, R.id.chart_deleteall);
                                dialog.cancel();
                            }
                        });
                    } else {
                        AppHelper2.getInstance().showMessage(this, getString(R.string.Err_notoolorindicatorsavailable), Toast.LENGTH_SHORT);
                    }
                    // The selection is cleared at once, before the user answers the alert, and
                    // also when there is nothing to delete. A later Yes works on an unselected
                    // chart.
                    chartView.multiChart.selectedToolType = null;
                    chartView.multiChart.selectedToolKey = null;
                    chartView.multiChart.selectedChartKey = null;
                    break;
                }

                case R.id.tick_size:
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

                            // The action is reset to PAN before the tool is removed. setChartTool
                            // then syncs the toolbar with the resulting tool type.
                            chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.PAN;
                            chartView.multiChart.endPointType = null;
                            chartView.multiChart.removeSelectedTool(ChartFullScreen.this, chartView.multiChart.buildToolKey());
                            setChartTool(chartView.multiChart.getToolType());
                            chartView.invalidateView();
                            dialog.cancel();
                        }
                    });
                    break;
                }

                case R.id.chart_actioncorrect:
                    // Confirming a crosshair re-enables scrolling and keeps the crosshair button
                    // selected. Every confirm then clears the selection and returns to PAN.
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
                    // In any tool mode other than PAN, the first back tap only drops the selection
                    // and returns to PAN. It acts as a real back press only once already in PAN.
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
                    showPopup(studiesButton);
                    break;

                case R.id.chart_crosshair:
                    crosshairLabel.setVisibility(View.VISIBLE);
                    crosshairLabel.setText(getString(R.string.chart_crosshair));
                    Rect mRect = new Rect();
                    // The crosshair is only created when the button is not already selected. A
                    // second tap only refreshes the label.
                    if (!crosshairButton.isSelected()) {
                        chartView.getLocalVisibleRect(mRect);
                        // Scrolling is turned off while the crosshair is being placed. Confirming
                        // with the tick restores it through onResult(true).
                        onResult(false);
                        crosshairButton.setSelected(true);
                        chartView.multiChart.currentAction = com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType.CROSS_HAIR;
                        // The crosshair starts at the vertical middle of the chart's visible rect
                        // and half of clipRight horizontally. For example, a rect from 100 to 700
                        // with clipRight 1080 places it at (540, 400).
                        int y = mRect.top + (mRect.bottom - mRect.top) / 2;
                        chartView.multiChart.endPointType = null;
                        chartView.multiChart.createTool((int) chartView.multiChart.clipRight / 2, y, this);
                        setChartTool(chartView.multiChart.currentAction);
                        chartView.invalidateView();
                    }
                    break;
                case R.id.chart_colorPicker:
                    try {
                        // If the selected tool cannot be read, the picker opens with the last used
                        // toolColor (blue at start).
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
                                    // Fibonacci-style tools are handled as RetracementLine and
                                    // hold one sub-tool per level. Each sub-tool's label colour is
                                    // set rather than the parent's.
                                    if (toolType == ToolType2.RETRACEMENT_LINE || toolType == ToolType2.FIBONACCI_ARC
                                            || toolType == ToolType2.FIBONACCI_EXTENSION) {
                                        for (Map.Entry<Float, AbstractTool> entry : ((RetracementLine) tool).tools.entrySet()) {
                                            AbstractTool subTool = entry.getValue();
                                            subTool.render.labelColor = color;
                                        }
                                    } else {
                                        tool.render.labelColor = color;
                                    }
                                    updateToolColor(ChartFullScreen.this, chartView.multiChart.buildToolKey(), tool, tool.getParams(chartView.multiChart.bars));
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

                    // The dialog is not shown while the activity is finishing. Its dialog is still
                    // handed to FeedbackUiState either way.
                    if (!isFinishing()) {
                        mAmbilWarnaDialog.show();
                    }
                    FeedbackUiState.getInstance().setAlertDialog(mAmbilWarnaDialog.getDialog());
                    break;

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
                                    // If the fibseries value is missing or fails to parse, fibKeys
                                    // stays empty. The popup is still built, without level rows.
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

                                // Pitchfork gets a Schiff line checkbox instead of the "Add more"
                                // button.
                                if (tool.toolType != ToolType2.PITCHFORK) {
                                    settingRows.add(new ToolSetting(null, "BUTTON", "Add more", null, null));
                                } else {
                                    ToolSetting toolSetting = new ToolSetting("isSciffVisible", "CHECKBOX", "Schiff Line", (Boolean) params.GetValue("isSciffVisible"), null);
                                    settingRows.add(toolSetting);
                                }
                                if (params.Contains("fiblinetoolcolor")) {
                                    int color = Integer.parseInt(params.GetValue("fiblinetoolcolor").toString());
                                    // Masking with 0xFFFFFF drops the alpha byte, so the setting
                                    // shows a six-digit RGB string. For example, the ARGB int
                                    // 0xFF336699 (negative as a Java int) formats as "#336699".
                                    String hexColor = String.format("#%06X", (0xFFFFFF & color));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                } else if (tool.toolType == ToolType2.PITCHFORK) {
                                    // A Pitchfork without fiblinetoolcolor takes its colour from
                                    // sciffColor. Any other tool lacking that key shows a fixed
                                    // #FF0000.
                                    int color = Integer.parseInt(params.GetValue("sciffColor").toString());
                                    String hexColor = String.format("#%06X", (0xFFFFFF & color));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                } else {
                                    String hexColor = String.format("#%06X", (0xFF0000));
                                    settingRows.add(new ToolSetting("TOOL_COLOR", "COLOR_PICKER", "Color", null, hexColor));
                                }

                                // The extension checkboxes are read from the first level's
                                // sub-tool, looked up by that level's value. The size check keeps
                                // get(0) from running on an empty list.
                                if (tool.toolType == ToolType2.RETRACEMENT_LINE && fibKeys.size() > 0) {
                                    FloatBoolPair floatBoolPair = fibKeys.get(0);
                                    settingRows.add(new ToolSetting("LEFT_EXTENSION", "CHECKBOX",
                                            "Extend left", ((RetracementLine) tool).tools.get(floatBoolPair.value).isLeftExtended, null));
                                    settingRows.add(new ToolSetting("RIGHT_EXTENSION", "CHECKBOX",
                                            "Extend Right", ((RetracementLine) tool).tools.get(floatBoolPair.value).isRightExtended, null));
                                }

                                if (tool.toolType == ToolType2.FIB_TIME_ZONE) {
                                    // The background flag is cast straight to boolean. A missing
                                    // value throws, which the surrounding catch logs, and no popup
                                    // appears.
                                    boolean isChecked = (boolean) params.params.get("fibshaddedbg").Value;
                                    settingRows.add(new ToolSetting("fibshaddedbg", "CHECKBOX", "Background",
                                            isChecked, null));
                                }

                                // Rows are sorted by type and stored in the rows field before the
                                // popup is opened.
                                rows = new ToolTypes().sortByType(settingRows);

                                showEditDeletePopup(view);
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
            // The guide overlay is dismissed after every click handled without an exception or
            // early return.
            new ChartGuide().dismissGuide(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onClick", "Error", e, "ChartFullScreen");
        }
    }
}
