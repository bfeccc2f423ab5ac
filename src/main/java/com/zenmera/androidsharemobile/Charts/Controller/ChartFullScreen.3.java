package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

import analytics.InhouseAnalytics;
import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.SeriesInfo;
import app.chart2.ChartLayer;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import broadcast.LocalBroadcastHelper;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.ChartSettingsActivityNew;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartRange;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import feedback.FeedbackUiState;
import indicators.IndicatorType;
import app.chart.study.StudySpinnerAdapter;

import java.util.ArrayList;

/**
 * Full-screen chart screen. The part shown here drives the toolbar popups for tick size, chart
 * type, indicator settings, drawing tools and tool end point type. Each popup is a ListPopupWindow
 * fed by a ChartPopupAdapter. Each pick is handled by the item's display name.
 */
public class ChartFullScreen extends AppCompatActivity implements ChartListener, StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback, ChartGestureHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener, ChartSearchListener, ExchangeCallback, BooleanCallback, View.OnClickListener {
    private final String className = this.getClass().getSimpleName();
    public OrderInChartFragment baseView;
    public ChartView chartView;
    private ChartSearchFragment popupHelper;
    private ImageView tickSizeButton, chartTypeButton, endPointTypeButton, renkoSettingsIcon, indicatorSettingsButton, colorPickerButton, headerIcon;
    private CustomTextView crosshairLabel;
    ExtendSettingAdapter chartPresenter = null;
    BroadcastReceiver broadcastReceiver;
    LocalBroadcastHelper eventListener;
    View anchorView;
    /**
     * The full tick list, shown when isLessMenu is true. It also supplies the name used to
     * preselect a row in the trimmed list, so it must be filled before the tick popup opens.
     */
    private ArrayList<SeriesInfo> menuItems;
    private ChartPopupAdapter actionHandler;
    private ListPopupWindow extensionPopup;
    /**
     * When isLessMenu is false (the default) the tick popup shows the trimmed resource list. When
     * it is true the popup shows all of menuItems.
     */
    private boolean isLessMenu, flagX = false;
    private ChartConfig chartSettings;
    private ChartsSharePref sharePref;
    private String pendingText = "";
    private HorizontalScrollView horizontalScrollView;
    private ScrollView scrollView;
    private CustomScrollView chartScrollView;
    /**
     * Popup positions remembered between openings: menuIndex for the tick list, chartTypeIndex for
     * chart types and endPointIndex for end points. They are list positions, not ids, so
     * reordering the string arrays changes what they point at.
     */
    private int menuIndex = 2, chartTypeIndex = 2, endPointIndex = 0;
    private RelativeLayout chartContainer;

    /**
     * Builds and shows the popup for the tapped toolbar view. Views are matched by identity
     * against findViewById, so the argument must be the exact view instance inflated with that id.
     * Any other view skips every list branch. Only one popup and one adapter exist at a time: each
     * call replaces both fields, and the click listener reads them when a row is tapped, not when
     * the listener is created. Any exception while building is logged and no popup is shown.
     */
    private void showPopup(View view) {
    
        try {
            if (extensionPopup != null)
                extensionPopup = null;

            extensionPopup = new ListPopupWindow(this);

            if (view == findViewById(R.id.tick_size)) {


                extensionPopup.setAnchorView(findViewById(R.id.tick_size));


                if (!isLessMenu) {
                    String[] strTicks = getResources().getStringArray(R.array.menu_ticks);
                    TypedArray arrayTicks = getResources().obtainTypedArray(R.array.menu_ticks_icon);

                    ArrayList<SeriesInfo> ticks = new ArrayList<>();

                    // The last two entries are the "More"/"Less" toggles; only the last one is appended
                    for (int i = 0; i < strTicks.length - 2; i++) {
                        SeriesInfo info = new SeriesInfo();
                        info.setName(strTicks[i]);
                        info.setSize(i);
                        // label holds the icon's entry name, not its id. Clicks turn it back into
                        // an id with getIdentifier(label, "drawable", package), so the icons must
                        // be drawables of this package. The icon array needs an entry for every
                        // index used here: getResourceEntryName throws on the -1 fallback, and the
                        // outer catch then drops the whole popup.
                        info.label = getResources().getResourceEntryName(arrayTicks.getResourceId(i, -1));
                        ticks.add(info);
                    }

                    // Worked example: with 18 strings the loop adds entries 0 to 15, skips entry
                    // 16, and adds entry 17 here, for 17 rows. This toggle keeps its resource
                    // index 17 as its size while it sits at list position 16.
                    SeriesInfo info = new SeriesInfo();
                    info.setName(strTicks[strTicks.length - 1]);
                    info.setSize(strTicks.length - 1);
                    // This toggle's label is its index written as text, not an icon entry name.
                    info.label = String.valueOf(info.getSize());
                    ticks.add(info);

                    if (actionHandler != null)
                        actionHandler = null;

                    actionHandler = new ChartPopupAdapter(this, ticks, chartView.multiChart.colorTheme);

                    // The last row is the toggle, so it is never preselected. Matching is by name
                    // against menuItems.get(menuIndex), so menuIndex must be in range for
                    // menuItems. If no name matches, no row is highlighted.
                    for (int i = 0; i < ticks.size() - 1; i++) {
                        if (ticks.get(i).getName().equals(menuItems.get(menuIndex).getName())) {
                            actionHandler.setSelectedPosition(i);
                            break;
                        }
                    }

                    // A TypedArray must be recycled once its ids are read, and every lookup above
                    // has finished by this point.
                    arrayTicks.recycle();
                } else {
                    if (actionHandler != null)
                        actionHandler = null;
                    // In the full list, menuIndex is used directly as the highlighted position.
                    actionHandler = new ChartPopupAdapter(this, menuItems, chartView.multiChart.colorTheme);
                    actionHandler.setSelectedPosition(menuIndex);
                }

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width));
                extensionPopup.setAdapter(actionHandler);
                // Modal, so the popup takes all touch input while it is open.
                extensionPopup.setModal(true);

            } else if (view == findViewById(R.id.chart_indicatorsettings)) {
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

                // No row is preselected because no index field records a pick from this list.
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
                // chartTypeIndex starts at 2 and is updated on every chart type pick, so the last
                // pick is highlighted.
                actionHandler.setSelectedPosition(chartTypeIndex);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);

                arraySettings.recycle();
            } else if (view == findViewById(R.id.chart_tools)) {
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

                // The tools list has no highlighted row. The active tool is shown in
                // crosshairLabel instead.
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
                // endPointIndex is updated on every end point pick but is not among the values
                // saved by saveSelectedPositions.
                actionHandler.setSelectedPosition(endPointIndex);

                extensionPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.left_Indent));
                extensionPopup.setAdapter(actionHandler);
                extensionPopup.setModal(true);
            } else if (view == findViewById(R.id.studies_menu_item)) {

                showStudiesMenu();
            }

            // The listener captures the tapped view and repeats the identity checks to find out
            // which popup it serves.
            extensionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                    try {

                        // actionHandler is read when the row is tapped. Every list branch above
                        // reassigns it, so it is the adapter of the popup being tapped.
                        SeriesInfo info = (SeriesInfo) actionHandler.getItem(position);

                        if (view == findViewById(R.id.tick_size)) {
                            try {
                                String[] strTicks = getResources().getStringArray(R.array.menu_ticks);
                                // Only real tick entries update menuIndex and the button icon. The
                                // appended toggle carries size length-1 and fails this test. With
                                // 18 strings, sizes 0 to 15 pass and 17 does not.
                                if (info.getSize() < strTicks.length - 2) {
                                    menuIndex = position;
                                    // getIdentifier returns 0 when no drawable has that name,
                                    // which leaves the current icon in place.
                                    int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                    if (id != 0)
                                        tickSizeButton.setImageResource(id);
                                }
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        } else if (view == findViewById(R.id.chart_type)) {
                            try {
                                // The index is stored before the analytics call. If that call
                                // fails, for example on a null scrip, the new position is kept,
                                // the inner catch logs the error, and the switch below still runs.
                                chartTypeIndex = position;
                                int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                if (id != 0)
                                    chartTypeButton.setImageResource(id);
                                InhouseAnalytics.getInstance().logEvent(ChartFullScreen.this, getAnalyticsParams("", chartSettings.scrip.getScripCode()));
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        } else if (view == findViewById(R.id.chart_toolEndPointType)) {
                            // The position is stored for the next opening. The layer itself
                            // changes in the Open to FreeHand Line cases below.
                            endPointIndex = position;
                            int id = getResources().getIdentifier(info.label, "drawable", getPackageName());
                            if (id != 0)
                                endPointTypeButton.setImageResource(id);
                        }

                        // key only feeds onPeriodSelected. toolSeries is the series stored under
                        // the current chart style. It is null when the map is missing or has no
                        // such entry. In that case style changes and the area-restricted tools do
                        // nothing.
                        String key = chartView.multiChart.buildToolKey();
                        ChartRegion toolSeries = chartView.multiChart.seriesByKey != null
                                ? chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle)
                                : null;

                        // Items are handled by their literal display text from the string arrays.
                        // If an entry is renamed in resources and the case here is not changed to
                        // match, the item silently falls through to default.
                        switch (info.getName()) {
                            // More and Less return before the positions are saved below. They flip
                            // isLessMenu and reopen the tick popup through tickSizeButton, which
                            // must be the R.id.tick_size view for the tick branch to run. More
                            // leads to the trimmed resource list and Less leads to the full
                            // menuItems.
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
                            // preference are both updated before onPeriodSelected runs. Minute,
                            // hour and tick periods use the INTRADAY range, Daily uses ALLTICKS,
                            // and the longer periods use their own range.
                            case "1 Minute": {
                                chartSettings.period = TimePeriod.ONEMINUTE;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                // The period is saved by its enum constant name, so renaming a
                                // TimePeriod constant changes the stored value.
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "3 Minutes": {
                                chartSettings.period = TimePeriod.THREEMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "5 Minutes": {
                                chartSettings.period = TimePeriod.FIVEMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "10 Minutes": {
                                chartSettings.period = TimePeriod.TENMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "15 Minutes": {
                                chartSettings.period = TimePeriod.FIFTEENMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "30 Minutes": {
                                chartSettings.period = TimePeriod.THIRTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "1 Hour": {
                                chartSettings.period = TimePeriod.SIXTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "1.5 Hours": {
                                chartSettings.period = TimePeriod.NINTYMINUTES;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "3 Hours": {
                                chartSettings.period = TimePeriod.THREEHOURS;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "4 Hours": {
                                chartSettings.period = TimePeriod.FOURHOURS;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Daily": {
                                chartSettings.period = TimePeriod.DAILYALL;
                                chartSettings.noOfDays = ChartRange.ALLTICKS.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.ALLTICKS.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Weekly": {
                                chartSettings.period = TimePeriod.WEEKLY;
                                chartSettings.noOfDays = ChartRange.WEEKLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.WEEKLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Monthly": {
                                chartSettings.period = TimePeriod.MONTHLY;
                                chartSettings.noOfDays = ChartRange.MONTHLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.MONTHLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Quarterly": {
                                chartSettings.period = TimePeriod.QUATERLY;
                                chartSettings.noOfDays = ChartRange.QUATERLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.QUATERLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Half Yearly": {
                                chartSettings.period = TimePeriod.HALFYEARLY;
                                chartSettings.noOfDays = ChartRange.HALFYEARLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.HALFYEARLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "Yearly": {
                                chartSettings.period = TimePeriod.YEARLY;
                                chartSettings.noOfDays = ChartRange.YEARLY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.YEARLY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;

                            // Tick-by-tick data uses the INTRADAY range like the minute periods.
                            case "0 Ticks": {
                                chartSettings.period = TimePeriod.TICK_BY_TICK;
                                chartSettings.noOfDays = ChartRange.INTRADAY.getValue();
                                sharePref.savePeriod(chartSettings.period.name(), ChartRange.INTRADAY.getValue());
                                int icon = getResources().getIdentifier(info.label, "drawable", getPackageName());
                                saveCircularMenuItem(info.getName(), icon, info.getSize());
                                onPeriodSelected(info, key);
                            }
                            break;
                            case "General Settings": {

                                // This local Intent shadows the chartSettings field inside this
                                // block. The result returns under request code 1, and IS_RENKO is
                                // passed as true from this entry.
                                Intent chartSettings = new Intent(ChartFullScreen.this, ChartSettingsActivityNew.class);
                                chartSettings.putExtra("IS_RENKO", true);
                                startActivityForResult(chartSettings, 1);
                            }
                            break;
                            case "Renko Settings": {
                                showRenkoSettings();
                            }
                            break;

                            // Renko shows the tick and indicator buttons and hides the renko
                            // settings icon. The renko settings open only when there is no "Renko"
                            // series or its chartType text differs from Renko, compared ignoring
                            // case.
                            case "Renko": {
                                tickSizeButton.setVisibility(View.VISIBLE);
                                indicatorSettingsButton.setVisibility(View.VISIBLE);
                                renkoSettingsIcon.setVisibility(View.GONE);
                                // The price type is saved by enum constant name, as with the
                                // period.
                                sharePref.savePriceType(ChartType2.RENKO.name());
                                if (chartView.multiChart.seriesByKey.get("Renko") == null
                                        || !chartView.multiChart.seriesByKey.get("Renko").chartType.toString().equalsIgnoreCase("Renko")) {
                                    showRenkoSettings();
                                }

                            }
                            break;
                            case "Heikin Ashi": {
                                // Skipped when Heikin Ashi is already the style, so picking it
                                // again does not reopen the dialog. The price type is saved as
                                // soon as the dialog call returns.
                                if (!chartView.multiChart.chartStyle.equalsIgnoreCase("Heikin Ashi")) {
                                    showStudiesDialog(ChartFullScreen.this, ChartFullScreen.this, StudyParameters.getInstance(ChartFullScreen.this).getStudyModel(ChartFullScreen.this, IndicatorType.PRICE.toString(), ChartType2.HEIKIN_ASHI.toString()), new Parameters(), false);
                                    sharePref.savePriceType(ChartType2.HEIKIN_ASHI.name());
                                }
                            }
                            break;
                            // Style changes keep the current series lock state and run only when
                            // toolSeries exists. The price type is saved either way. Only Candle
                            // also calls refreshChartControls.
                            case "Candle": {

                                tickSizeButton.setVisibility(View.VISIBLE);
                                if (toolSeries != null) {
                                    chartView.multiChart.changeChartStyle(ChartType2.CANDLE, chartView.multiChart.chartStyle, null, toolSeries.locked, false);
                                }
                                sharePref.savePriceType(ChartType2.CANDLE.name());
                                refreshChartControls();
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
                            case "Free Line": {
                                // The toast prefix depends on the tool. add_tool_text is used for
                                // most tools. add_hvtool_text is used for horizontal line,
                                // vertical line and price label. add_tool_pitchfork_text is used
                                // for parallel channel, Fibonacci extension and pitchfork.
                                String msg_free_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_freehand_line);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_free_text, Toast.LENGTH_SHORT);

                                // Tool activation order: currentAction is set first because every
                                // flag call below is computed from it. endPointType is cleared so
                                // the new tool starts with no end point type. Left extension and
                                // auto scale both follow shouldAutoScale. Right extension is
                                // applied through both applyRightExtended and setRightExtended
                                // using updateLineToolFlag.
                                ChartLayer multiChart = chartView.multiChart;
                                multiChart.currentAction = ToolType.FREE_HAND;
                                multiChart.activeTool = ToolType.FREE_HAND;
                                multiChart.endPointType = null;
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

                                // Same activation order as Free Line.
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
                                // Trend angle, disjoint angle, flat top/bottom, Fibonacci time
                                // zone and measure tools need a price series that is not an area
                                // chart. With no toolSeries nothing is activated and no toast
                                // appears, but the popup still closes and positions are still
                                // saved.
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
                                        // This toast text is hard-coded, unlike the resource
                                        // strings used by the other toasts.
                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "Option not available for area Chart.", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            break;
                            case "Horizontal Line": {
                                String msg_Horizontal_text = getString(R.string.add_hvtool_text) + " " + getString(R.string.chart_tool_hori_line);

                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Horizontal_text, Toast.LENGTH_SHORT);

                                // Same activation order as Free Line, with the horizontal and
                                // vertical toast prefix.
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
                            case "Parallel Channel": {
                                String msg_Channel_text = getString(R.string.add_tool_pitchfork_text) + " " + getString(R.string.chart_tool_parallel_channel);
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Channel_text, Toast.LENGTH_SHORT);


                                // Same activation order as Free Line, with the pitchfork toast
                                // prefix.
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
                                        // The hint toast appears only when a locked "price" series
                                        // exists. The tool is activated either way.
                                        if (chartView.multiChart.seriesByKey != null
                                                && chartView.multiChart.seriesByKey.containsKey("price")
                                                && chartView.multiChart.seriesByKey.get("price") != null
                                                && chartView.multiChart.seriesByKey.get("price").locked) {
                                            String msg_Measure_text = getString(R.string.add_tool_text) + " " + getString(R.string.chart_tool_measure);
                                            AppHelper2.getInstance().showToast(ChartFullScreen.this, msg_Measure_text, Toast.LENGTH_SHORT);
                                        }

                                        ChartLayer multiChart = chartView.multiChart;
                                        // Same activation steps as the other tools. endPointType
                                        // is cleared before currentAction is set here.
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
                            // End point cases change only the layer's end point type, and
                            // endPointIndex was already set above. invalidateView redraws the
                            // chart with the new type.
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
                            // "FreeHand Line" is the end point option that maps to NONE. The
                            // drawing tool is the separate "Free Line" item.
                            case "FreeHand Line":
                                chartView.multiChart.applyEndPointType(EndPointType_OHLC.NONE);
                                chartView.invalidateView();
                                break;
                            // Unmatched names, such as other settings entries, fall through here.
                            // Positions are still saved and the popup still closes.
                            default:
                                break;
                        }


                        // Runs for every pick except More and Less. Only the chart type and tick
                        // positions are saved here, and the tool and settings popups save them
                        // unchanged.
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

            // Showing a window for a finishing activity can fail on its window token, so the popup
            // is left unshown.
            if (!isFinishing()) {
                extensionPopup.show();
            }
        } catch (Exception e) {
            // Build failures, such as a missing resource, end here and nothing is shown.
            ExceptionLogger.logException(e);
        }
    }

}
