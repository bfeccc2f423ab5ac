/*
 * Shows a chart for one scrip inside a fragment and lets the user change the bar interval and the
 * chart type from two popup menus. It saves the chosen interval, the chart type and a list of
 * recent ticks through ChartsSharePref. It opens a full-screen chart activity on a double tap or
 * on the zoom button. onCreateView inflates the layout, binds the toolbar buttons and builds a
 * ChartConfig from the scrip in the arguments. onResume then builds the ChartView if there is
 * none, reloads the saved menu state and icons, and turns auto refresh on. onPause turns auto
 * refresh off and drops both chartView and chartConfig, so the next onResume rebuilds them.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.IndicatorParamDialog;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartRange;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartViewFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import app.trading.ScripListener;
import app.network.ParcelableResultListener;
import app.chart.series.ChartConfig;
import app.chart.series.SeriesInfo;
import app.chart.ChartDataManager;
import app.chart.study.StudyModel;
import app.overview.OverviewFragment;
import app.codec.AppConfig;
import circularmenu.CircularMenuItem;
import circularmenu.CircularMenuList;
import analytics.InhouseAnalytics;
import feedback.FeedbackUiState;
import appguide.AppGuideManager;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.LogHelper;
import app.util.ViewUtils2;
import indicators.IndicatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The host and child components call back into this fragment through its interfaces:
 * onParcelableArrayResult delivers a new scrip, onBooleanResult sets auto refresh, onDoubleTap2
 * comes from the chart's touch handler, onClick comes from the toolbar images, and
 * applyNewStudyParams comes from the indicator parameter dialog.
 */
public class FragmentCharts extends Fragment implements ScripListener, ChartGestureHandler.DoubleTapCallback, ParcelableResultListener, View.OnClickListener, StudyListActivity.OnStudiesDataChanged {

    /**
     * Simple class name, used as the log tag when refreshChart fails.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * Toolbar image whose background shows the current chart type; bindViews sets it and
     * updateChartTypeIcon and the popup listener change its icon.
     */
    private ImageView chartTypeButton;
    /**
     * Toolbar image showing the current interval icon; loadTickMenu and the popup listener set its
     * background, so bindViews has to run before either of them.
     */
    private ImageView intervalButton;
    /**
     * Toolbar image that opens the full-screen chart and is the anchor highlighted by the
     * landscape guide.
     */
    private ImageView zoomButton;


    /**
     * Layout inflated in onCreateView; bindViews, showMenuPopup and onResume look up their child
     * views in it.
     */
    private View rootView;
    /**
     * Null until onResume creates it and null again after onPause, which is why most methods check
     * it before use.
     */
    private ChartView chartView;
    /**
     * Built from the scrip in onCreateView or onResume, changed by the interval popup (period and
     * noOfDays), and cleared in onPause.
     */
    private ChartConfig chartConfig;
    /**
     * Taken from element 0 of the parcelable array, either from the arguments or from
     * onParcelableArrayResult.
     */
    private IScrip scrip;
    /**
     * A new popup is created on every showMenuPopup call; its item listener dismisses it after
     * handling a choice.
     */
    private ListPopupWindow popupWindow;
    /**
     * Adapter of the most recently built popup; the item listener reads the clicked SeriesInfo
     * back from it by position.
     */
    private ChartPopupAdapter menuAdapter;
    /**
     * Recent interval entries shown as ticks, loaded from and saved through sharePrefs;
     * saveRecentTick and adjustRecentTicks insert new entries at the front and drop the one just
     * before the last slot.
     */
    private ArrayList<SeriesInfo> menuItems;
    /**
     * Preference wrapper created in onCreate and replaced in loadTickMenu; it stores the tick
     * list, the selected positions, the period, the price type and the toast flag.
     */
    private ChartsSharePref sharePrefs;
    /**
     * Set from the "gridVisibility" setting, true when the stored value is 0; it is passed to
     * ChartViewFactory and to the full-screen intent.
     */
    private boolean gridVisible = true;
    /**
     * Overwritten from the saved positions in loadTickMenu; it indexes menuItems and is saved
     * together with chartTypeIndex.
     */
    private int intervalIndex = 1;//currently selected time interval item
    /**
     * Values 0 to 5 pick an icon in updateChartTypeIcon; the chart type popup also uses it as the
     * row to mark as selected.
     */
    private int chartTypeIndex = 2;//currently selected chart type item
    /**
     * Also passed to popupWindow.setSelection after the popup is shown, so the list scrolls to
     * that row.
     */
    int selectedPopupIndex;//currently selected item in the popup menu
    /**
     * Drawable id resolved from the label of the selected tick; showMenuPopup compares it with
     * each row's resolved icon id to find the selected interval row.
     */
    private int iconResId;//icon Res Id of the selected interval item

    /*
    reloads the chart when the scrip changes
    */
    @Override
    public void onParcelableArrayResult(Parcelable[] dataBundle) {
        // Only element 0 is read, so the array must hold at least one IScrip. The scrip is kept
        // even when no chart exists yet, so that a later onResume can build the config from it.
        this.scrip = (IScrip) dataBundle[0];

        // When the chart is already built, the config takes the new scrip and the chart reloads at
        // once; otherwise nothing is redrawn here.
        if (this.chartConfig != null && this.chartView != null) {
            this.chartConfig.setScrip(this.scrip);
            chartView.reloadChart(chartConfig);

        }
    }

    /* auto refresh stays on only while the chart is visible on the detail quote screen */
    @Override
    public void onBooleanResult(boolean status) {

        // Does nothing until onResume has created chartView, and does nothing again once onPause
        // has nulled it.
        if (this.chartView != null) {
            boolean refreshStatus = status;
            // Inside an OverviewFragment whose page is not visible, refresh is forced off even
            // when status is true.
            if (this.getParentFragment() instanceof OverviewFragment && !this.getParentFragment().getUserVisibleHint()) {
                refreshStatus = false;
            }
            // Under MainActivity, any screen title other than "detail quote" (compared ignoring
            // case) also forces refresh off.
            if (this.getActivity() != null && this.getActivity() instanceof MainActivity && !((MainActivity) this.getActivity()).title.equalsIgnoreCase("detail quote")) {
                refreshStatus = false;
            }
            // The flag is set on the ChartDataManager instance for this chart view, so it affects
            // data requests for this chart only.
            ChartDataManager.getInstance(this.chartView).autoRefresh = refreshStatus;

        }

    }

    @Override
    public void applyNewStudyParams(Parameters params, String studyName) {

        // Called back by IndicatorParamDialog when the user confirms parameters for the Renko or
        // Heikin Ashi dialogs opened from the chart type popup.
        try {
            // The current chart style doubles as the key of the price series in seriesByKey, so
            // its lock state carries over to the new style.
            String PriceStyle = chartView.multiChart.chartStyle;
            ChartType2 chartType;
            // Any study name other than exactly "Heikin Ashi" is treated as Renko; for example,
            // the name "Renko" keeps RENKO and the name "Heikin Ashi" switches to HEIKIN_ASHI.
            chartType = ChartType2.RENKO;
            if (studyName.equals("Heikin Ashi"))
                chartType = ChartType2.HEIKIN_ASHI;
            chartView.multiChart.changeChartStyle(chartType, PriceStyle, params, chartView.multiChart.seriesByKey.get(PriceStyle).locked, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Empty body, so edits to parameters of an existing study have no effect in this fragment.
     */
    @Override
    public void applyModifiedStudyParams(Parameters previousParams, String name) {

    }

    /**
     * Reads the stored JSON list of recent circular menu items, appends the new item through a
     * CircularMenuList created with a capacity of 6, and writes the list back as JSON. Any
     * failure, such as a detached activity or malformed JSON, is logged and nothing is written.
     */
    private void saveRecentMenuItem(String title, int icon, int index) {
        try {
            SharedPreferences shareprefs = getActivity().getSharedPreferences("multiChart sharedpreference identifier", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = shareprefs.getString("circular menu dynamic items", "");
            ArrayList<CircularMenuItem> items = gson.fromJson(
                    json, new TypeToken<ArrayList<CircularMenuItem>>() {
                    }.getType()
            );
            // A missing or empty stored list becomes a fresh list, so the first save stores just
            // the new item.
            if (items == null || items.size() == 0)
                items = new ArrayList<CircularMenuItem>();
            int MAX_SIZE = 6;
            // Old items go in first and the new one last, so the new item is the most recent entry
            // in the list that gets saved.
            CircularMenuList list = new CircularMenuList(MAX_SIZE);
            for (CircularMenuItem item : items) {
                list.add(item);
            }
            CircularMenuItem item = new CircularMenuItem();
            item.set(title, icon, index);
            list.add(item);
            shareprefs = getActivity().getSharedPreferences("multiChart sharedpreference identifier", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shareprefs.edit();
            json = gson.toJson(list);
            editor.putString("circular menu dynamic items", json);
            // apply() hands the write to the preferences in memory and persists it in the
            // background, so the UI thread does not block.
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called just before the full-screen activity starts, so that a guide overlay shown by
     * AppGuideManager does not stay over this screen.
     */
    private void hideAppGuide() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Copies the saved pan toggle into the static ChartUtils.isSaving, which is false when the key
     * is absent. It needs a non-null chartView; its only caller, onDoubleTap2, checks that first.
     */
    private void loadPanToggle() {
        SharedPreferences shareprefs = chartView.getContext().getSharedPreferences(chartView.getContext().getString(R.string.toggle_preferences_key), Context.MODE_PRIVATE);
        ChartUtils.isSaving = shareprefs.getBoolean(chartView.getResources().getString(R.string.pan_toggle), false);
    }

    /**
     * The two arrow images get the same click listener; onClick forwards their clicks to the
     * matching button through performClick.
     */
    private void bindViews() {
        chartTypeButton = (ImageView) this.rootView.findViewById(R.id.imgChangeChartType);
        intervalButton = (ImageView) this.rootView.findViewById(R.id.imgChangeChartInterval);
        ImageView imgChangeChartTypeArrow = (ImageView) this.rootView.findViewById(R.id.imgChangeChartTypeArrow);
        ImageView imgChangeChartIntervalArrow = (ImageView) this.rootView.findViewById(R.id.imgChangeChartIntervalArrow);
        zoomButton = (ImageView) this.rootView.findViewById(R.id.imgChartZoom);

        chartTypeButton.setOnClickListener(this);
        intervalButton.setOnClickListener(this);
        imgChangeChartIntervalArrow.setOnClickListener(this);
        imgChangeChartTypeArrow.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
    }


    /*
    *redraws chart view
    */
    private void refreshChart() {
        // Recomputes the margins before redrawing, so the redraw uses the current view size;
        // onResume schedules it 400 ms after the chart view is attached.
        try {
            if (chartView != null) {
                chartView.refreshMargin();
                chartView.redrawChart();
                chartView.invalidateView();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, " " + e.getMessage());
        }
    }

    /*load menu values from resources */
    private void loadTickMenu() {
        // The defaults (an empty array and nulls) stand in when the preference or resource reads
        // fail. In that case the loop below runs no times, because size - 2 is negative.
        String[] chartPeriod = new String[0];
        ArrayList<SeriesInfo> menuTemp = null;
        TypedArray iconArray = null;
        try {
            // A fresh ChartsSharePref replaces the one from onCreate; everything after this uses
            // the new instance.
            sharePrefs = new ChartsSharePref(this.getContext());
            menuItems = sharePrefs.getTickList();
            Vector<Integer> vectorPos = sharePrefs.getSelectedPositions();
            // Element 0 of the saved positions is the chart type and element 1 is the interval,
            // the same order saveSelectedPositions writes them in.
            chartTypeIndex = vectorPos.get(0);
            intervalIndex = vectorPos.get(1);
            menuTemp = new ArrayList<>();
            chartPeriod = getResources().getStringArray(R.array.menu_ticks);
            iconArray = getResources().obtainTypedArray(R.array.menu_ticks_icon);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        int size = chartPeriod.length;
        // The last two names in menu_ticks are left out. If the array held 10 names, menuTemp
        // would get entries 0 to 7, each with size and index equal to its position.
        for (int i = 0; i < size - 2; i++) {
            // Each entry has its own try, so a name without a matching icon is logged and skipped
            // without dropping the rest.
            try {
                SeriesInfo series = new SeriesInfo();
                series.setName(chartPeriod[i]);
                series.setSize(i);
                series.index = i;
                // The label is the icon's resource entry name; getIdentifier later turns it back
                // into a drawable id.
                series.label = getResources().getResourceEntryName(iconArray.getResourceId(i, -1));
                menuTemp.add(series);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        // With no saved tick list, the default is the first four entries of menuTemp plus a fifth
        // "More" entry. That entry's size is the menu_ticks length minus 2 and its icon comes from
        // index 4 of menu_ticks_icon. menuTemp needs at least four entries for this to work.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                if (i < 4)
                    menuItems.add(menuTemp.get(i));
                else {
                    SeriesInfo series = new SeriesInfo();
                    series.setName("More");
                    series.setSize(chartPeriod.length - 2);
                    series.label = getResources().getResourceEntryName(iconArray.getResourceId(i, -1));
                    series.index = i;
                    menuItems.add(series);
                }
            }
        }

        // getIdentifier returns 0 when no drawable has the label's name; in that case the interval
        // button keeps its current background.
        iconResId = getResources().getIdentifier(menuItems.get(intervalIndex).label, "drawable", getActivity().getPackageName());
        if (iconResId != 0)
            intervalButton.setBackground(getActivity().getResources().getDrawable(iconResId));
        // Runs after the button icon is set; it only changes anything when the stored version is
        // 2.
        adjustRecentTicks(menuTemp);
    }

    /* migrates the saved recent tick list and selection stored by the older version */
    private void adjustRecentTicks(ArrayList<SeriesInfo> menuTemp) {
        try {
            if (sharePrefs.getNewVersion() == 2) {
                // The upper bound is menuItems.size() - 2, so the shift covers indexes from 1 up
                // to two below the size.
                if (intervalIndex >= 1 && intervalIndex < (menuItems != null ? menuItems.size() - 2 : 0)) {
                    intervalIndex += 1;
                } else {
                    if (intervalIndex == menuItems.size() - 2) {
                        TypedArray iconArray = getResources().obtainTypedArray(R.array.menu_ticks_icon);
                        intervalIndex += 1;
                        SeriesInfo series = new SeriesInfo();
                        // intervalIndex has already been raised by one, so the new entry copies
                        // name, size and icon from the next menuTemp position.
                        series.setName(menuTemp.get(intervalIndex).getName());
                        series.setSize(intervalIndex);
                        series.label = getResources().getResourceEntryName(iconArray.getResourceId(intervalIndex, -1));
                        series.index = intervalIndex;
                        // The new entry goes to position 0, so the selection is moved there.
                        intervalIndex = 0;
                        // Removing before inserting keeps the list the same length and leaves the
                        // last slot where it was.
                        menuItems.remove(menuItems.size() - 2);
                        menuItems.add(0, series);
                        sharePrefs.saveTickList(menuItems);

                    } else {
                        intervalIndex = 0;
                    }
                }
                // The version byte and the positions are saved only inside the version-2 branch,
                // so later calls skip the migration.
                sharePrefs.saveNewVersion((byte) (3));
                sharePrefs.saveSelectedPositions(chartTypeIndex, intervalIndex);
                // iconResId is refreshed for the migrated selection; showMenuPopup uses it to mark
                // the current interval row.
                iconResId = getResources().getIdentifier(menuItems.get(intervalIndex).label, "drawable", getActivity().getPackageName());
            }
        } catch (Exception e) {
            LogHelper.logInfo("xyz", "Exception***" + e.toString());
            ExceptionLogger.logException(e);
        }
    }

    /* selects and sets the recently clicked chart tick */
    private void saveRecentTick(SeriesInfo item, String toolKey) {
        // Items are matched by name. A known name just selects its existing index. An unknown one
        // drops the entry just before the last slot and goes to the front. For example,
        // [A,B,C,D,More] plus X gives [X,A,B,C,More] with index 0, and the new list is saved.
        try {
            boolean isContain = false;
            for (int i = 0; i < menuItems.size(); i++) {
                if (!(item.getName().compareTo(menuItems.get(i).getName()) == 0)) {
                    continue;
                }
                intervalIndex = i;
                isContain = true;
                break;
            }
            if (!isContain) {
                intervalIndex = 0;
                menuItems.remove(menuItems.size() - 2);
                menuItems.add(0, item);
                sharePrefs.saveTickList(menuItems);
            }
            // In the price style the chart fully reloads from chartConfig, which the caller has
            // already updated with the new period. Other styles refresh only the series under
            // toolKey, which the caller built before the change.
            if (chartView.multiChart.chartStyle.equalsIgnoreCase(("price")))
                chartView.reloadChart(chartConfig);
            else chartView.refreshChartKey(toolKey);
            // Tool parameters are reloaded under a key built after the change, so they match the
            // new interval.
            chartView.multiChart.loadToolParams(chartView.multiChart.buildToolKey());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Also sent to ErrorReporter under the tag "ChartFullScreen", so it is logged twice.
            new ErrorReporter(getActivity()).logException("saveRecentTicks", "Error", e, "ChartFullScreen");
        }
    }

    /* initializes chart type icon in the toolbar on page initialize */
    private void updateChartTypeIcon() {
        // Each chartTypeIndex from 0 to 5 maps to a fixed numeric drawable id. Any other index
        // leaves myDrawable null, so setBackground clears the button's background.
        Drawable myDrawable = null;
        try {
            switch (chartTypeIndex) {
                case 0:
                    myDrawable = getActivity().getResources().getDrawable(2131232055);
                    break;
                case 1:
                    myDrawable = getActivity().getResources().getDrawable(2131232035);
                    break;
                case 2:
                    myDrawable = getActivity().getResources().getDrawable(2131232036);
                    break;
                case 3:
                    myDrawable = getActivity().getResources().getDrawable(2131232033);
                    break;
                case 4:
                    myDrawable = getActivity().getResources().getDrawable(2131232054);
                    break;
                case 5:
                    myDrawable = getActivity().getResources().getDrawable(2131232059);
                    break;
                default:
                    break;
            }
            chartTypeButton.setBackground(myDrawable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /* initializes zoom icon in the toolbar on page initialize*/
    private void updateZoomIcon() {
        // Sets the zoom button to a fixed numeric drawable id; a failing lookup here is not
        // caught.
        Drawable myDrawable = getResources().getDrawable(2131232046);
        zoomButton.setBackground(myDrawable);
    }

    /**
     * This method shows the landscape icon tooltip guide.
     */
    private void showLandscapeTooltip(View view) {
        // Called from the guide's ViewReadyCallback, which can arrive after the fragment has
        // detached, hence the isAdded guard. The tooltip is placed just below the zoom button's
        // window position; for a button at y = 200 px that is 48 px tall, topMargin becomes 248.
        try {
            if (isAdded()) {
                RelativeLayout tooltipRL = (RelativeLayout) view.findViewById(R.id.rl_tooltip);
                RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                int[] location = new int[2];
                zoomButton.getLocationInWindow(location);

                rlParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParam.topMargin = location[1] + zoomButton.getHeight();
                tooltipRL.setLayoutParams(rlParam);

                TextView up = (TextView) view.findViewById(R.id.tv_arrowUp);
                // The arrow is 18 by 12 dp and sits 5 dp from the left edge, pointing up at the
                // zoom button near the left side.
                RelativeLayout.LayoutParams upArrowLP = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18),
                        ViewUtils2.dpToPx(getResources(), 12));
                upArrowLP.leftMargin = ViewUtils2.dpToPx(getResources(), 5);
                upArrowLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                up.setLayoutParams(upArrowLP);

                TextView title = (TextView) view.findViewById(R.id.fscv_title);
                RelativeLayout.LayoutParams titleRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                titleRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The title is laid out below the arrow view, so the arrow has to keep a valid id
                // in the guide layout.
                titleRP.addRule(RelativeLayout.BELOW, up.getId());
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                title.setText(getString(R.string.appguide_chart_landscape_icon));
                title.setLayoutParams(titleRP);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds a fresh ListPopupWindow anchored to the pressed button. The interval menu is rebuilt
     * from menu_ticks without its last two names; the chart type menu lists every menu_chart_type
     * name. Both menus share one click listener, which branches on viewId and on the clicked
     * item's name.
     */
    private void showMenuPopup(final int viewId) {
        popupWindow = new ListPopupWindow(getActivity());
        if (viewId == R.id.imgChangeChartInterval) {
            try {
                popupWindow.setAnchorView(rootView.findViewById(viewId));
                String[] chartPeriod = getResources().getStringArray(R.array.menu_ticks);
                TypedArray iconArray = getResources().obtainTypedArray(R.array.menu_ticks_icon);
                ArrayList<SeriesInfo> menuItems = new ArrayList<>();
                for (int index = 0; index < chartPeriod.length - 2; index++) {
                    SeriesInfo item = new SeriesInfo();
                    item.setName(chartPeriod[index]);
                    item.setSize(index);
                    item.label = getResources().getResourceEntryName(iconArray.getResourceId(index, -1));
                    menuItems.add(item);
                }
                // Unlike the chart type adapter, the interval adapter gets the chart's current
                // isScrolling state.
                menuAdapter = new ChartPopupAdapter(getActivity(), menuItems, chartView.multiChart.isScrolling);
                // The selected interval row is found by matching drawable ids rather than
                // positions, because the recent tick list and this full menu order entries
                // differently.
                for (int i = 0; i < menuItems.size(); i++) {
                    int icon_Res_Id = getResources().getIdentifier(menuItems.get(i).label, "drawable", getActivity().getPackageName());
                    if (iconResId == icon_Res_Id) {
                        menuAdapter.setSelectedPosition(i);
                        selectedPopupIndex = i;
                        break;
                    }
                }

                // A TypedArray has to be recycled after use; the icon lookups above are finished
                // at this point.
                iconArray.recycle();
            } catch (Exception e) {

                ExceptionLogger.logException(e);
            }
        } else if (viewId == R.id.imgChangeChartType) {
            try {
                popupWindow.setAnchorView(rootView.findViewById(R.id.imgChangeChartType));
                ArrayList<SeriesInfo> menuItems = new ArrayList<>();
                String[] chartType = getResources().getStringArray(R.array.menu_chart_type);
                TypedArray iconArray1 = getResources().obtainTypedArray(R.array.chart_type_icon);
                for (int index = 0; index < chartType.length; index++) {
                    SeriesInfo item = new SeriesInfo();
                    item.setName(chartType[index]);
                    item.setSize(index);
                    item.label = getResources().getResourceEntryName(iconArray1.getResourceId(index, -1));
                    menuItems.add(item);
                }

                // The chart type list is in resource order, so chartTypeIndex is used directly as
                // the selected row.
                menuAdapter = new ChartPopupAdapter(getActivity(), menuItems, false);

                menuAdapter.setSelectedPosition(chartTypeIndex);
                selectedPopupIndex = chartTypeIndex;
                iconArray1.recycle();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        // Both branches leave their adapter in the menuAdapter field, and the listener reads
        // clicked items from it.
        popupWindow.setAdapter(menuAdapter);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChartRange range;
                try {
                    selectedPopupIndex = position;
                    SeriesInfo item = (SeriesInfo) menuAdapter.getItem(position);
                    String[] chartPeriod = getResources().getStringArray(R.array.menu_ticks);
                    if (viewId == R.id.imgChangeChartInterval) {
                        // Rows built for the interval menu have sizes from 0 to length - 3, so
                        // this check passes for every one of them.
                        if (item.getSize() <= chartPeriod.length - 2) {
                            // In the interval menu, position is the index into the full menu, not
                            // into menuItems; saveRecentTick then sets intervalIndex again from
                            // menuItems.
                            intervalIndex = position;
                            int icon_Res_Id = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            intervalButton.setBackgroundResource(icon_Res_Id);
                        }
                    } else if (viewId == R.id.imgChangeChartType) {
                        chartTypeIndex = position;
                        int icon_Res_Id = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                        chartTypeButton.setBackgroundResource(icon_Res_Id);
                    }
                    // Built before any case changes the config, so saveRecentTick refreshes the
                    // series under the key that was current when the item was clicked.
                    final String toolKey = chartView.multiChart.buildToolKey();
                    switch (item.getName()) {

                        // Every interval case follows the same steps: set the period on the
                        // config, set noOfDays from the range, save both, resolve and keep the
                        // icon id, add the item to the circular menu list, and update the recent
                        // ticks (which also reloads the chart).
                        case "1 Minute":
                            // The chained assignment stores the period in chartConfig and in the
                            // local variable at once; later cases reuse the local.
                            TimePeriod timePeriod = chartConfig.period = TimePeriod.ONEMINUTE;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "3 Minutes":
                            timePeriod = chartConfig.period = TimePeriod.THREEMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "5 Minutes":
                            timePeriod = chartConfig.period = TimePeriod.FIVEMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "10 Minutes":
                            timePeriod = chartConfig.period = TimePeriod.TENMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "15 Minutes":
                            timePeriod = chartConfig.period = TimePeriod.FIFTEENMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "30 Minutes":
                            timePeriod = chartConfig.period = TimePeriod.THIRTYMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "1 Hour":
                            timePeriod = chartConfig.period = TimePeriod.SIXTYMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "1.5 Hours":
                            timePeriod = chartConfig.period = TimePeriod.NINTYMINUTES;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "3 Hours":
                            timePeriod = chartConfig.period = TimePeriod.THREEHOURS;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "4 Hours":
                            timePeriod = chartConfig.period = TimePeriod.FOURHOURS;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        // From here on, each long period uses the range of the same name instead
                        // of INTRADAY, so noOfDays grows with the period.
                        case "Weekly":
                            timePeriod = chartConfig.period = TimePeriod.WEEKLY;
                            range = ChartRange.WEEKLY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "Monthly":
                            timePeriod = chartConfig.period = TimePeriod.MONTHLY;
                            range = ChartRange.MONTHLY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "Quarterly":
                            timePeriod = chartConfig.period = TimePeriod.QUATERLY;
                            range = ChartRange.QUATERLY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "Half Yearly":
                            timePeriod = chartConfig.period = TimePeriod.HALFYEARLY;
                            range = ChartRange.HALFYEARLY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "Yearly":
                            timePeriod = chartConfig.period = TimePeriod.YEARLY;
                            range = ChartRange.YEARLY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        // Tick-by-tick data still uses the intraday range.
                        case "0 Ticks":
                            timePeriod = chartConfig.period = TimePeriod.TICK_BY_TICK;
                            range = ChartRange.INTRADAY;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;
                        case "Daily":
                            // Daily bars are paired with ALLTICKS rather than a range named after
                            // the period.
                            timePeriod = chartConfig.period = TimePeriod.DAILYALL;
                            range = ChartRange.ALLTICKS;
                            chartConfig.noOfDays = range.getValue();
                            sharePrefs.savePeriod(timePeriod.name(), range.getValue());
                            iconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), iconResId, item.getSize());
                            saveRecentTick(item, toolKey);
                            break;

                        // The chart type cases pass null parameters and keep the lock state of the
                        // current price series. They save the type and add it to the circular menu
                        // list, but do not call saveRecentTick or touch iconResId.
                        case "Candle":
                            ChartType2 chartType = ChartType2.CANDLE;
                            chartView.multiChart.changeChartStyle(chartType, chartView.multiChart.chartStyle, null, chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).locked, false);
                            sharePrefs.savePriceType(chartType.name());
                            int typeIconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), typeIconResId, item.getSize());
                            break;
                        case "Line":
                            chartType = ChartType2.LINE;
                            chartView.multiChart.changeChartStyle(chartType, chartView.multiChart.chartStyle, null, chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).locked, false);
                            sharePrefs.savePriceType(chartType.name());
                            typeIconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), typeIconResId, item.getSize());
                            break;
                        case "Bar":
                            chartType = ChartType2.BAR;
                            chartView.multiChart.changeChartStyle(chartType, chartView.multiChart.chartStyle, null, chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).locked, false);
                            sharePrefs.savePriceType(chartType.name());
                            typeIconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), typeIconResId, item.getSize());
                            break;
                        case "Area":
                            chartType = ChartType2.AREA;
                            chartView.multiChart.changeChartStyle(chartType, chartView.multiChart.chartStyle, null, chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle).locked, false);
                            sharePrefs.savePriceType(chartType.name());
                            typeIconResId = getResources().getIdentifier(item.label, "drawable", getActivity().getPackageName());
                            saveRecentMenuItem(item.getName(), typeIconResId, item.getSize());
                            break;
                        case "Renko":
                            // The dialog opens only when the config's price type is not already
                            // Renko. The style itself changes later, in applyNewStudyParams, once
                            // the dialog is confirmed.
                            if (chartConfig.priceType != ChartType2.RENKO) {
                                showRenkoDialog();
                                // The type is saved as soon as the dialog opens, before the user
                                // confirms.
                                sharePrefs.savePriceType(ChartType2.RENKO.name());
                            }
                            break;
                        case "Heikin Ashi":
                            // Opens with an empty Parameters object each time, unlike Renko, which
                            // preloads saved values.
                            showStudiesDialog(getContext(), getActivity(), StudyParameters.getInstance(getContext()).getStudyModel(getContext(), IndicatorType.PRICE.toString(), ChartType2.HEIKIN_ASHI.toString()), new Parameters(), false);
                            sharePrefs.savePriceType(ChartType2.HEIKIN_ASHI.name());
                            break;
                        default:
                            break;
                    }
                    // Saved for every click, including chart type choices, so both indexes persist
                    // together.
                    sharePrefs.saveSelectedPositions(chartTypeIndex, intervalIndex);
                    popupWindow.dismiss();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }


            }

        });
        // The height is half of popup_dialog_height, so a long menu scrolls inside the popup.
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.chart_popup_width));
        popupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_dialog_height) / 2);
        // The popup is registered with FeedbackUiState before being shown.
        FeedbackUiState.getInstance().setListPopup(popupWindow);
        popupWindow.show();
        // setSelection is called after show(), once the list exists, so the current row scrolls
        // into view.
        popupWindow.setSelection(selectedPopupIndex);

    }

    /* opens the Renko parameter dialog with the last saved Renko parameters */
    private void showRenkoDialog() {
        // Looks through the saved indicator parameters for those whose "identifier" is Renko,
        // ignoring case; if several match, the last one wins. If none match, the dialog gets an
        // empty Parameters object.
        try {
            ArrayList<Parameters> studyModel = StudyParameters.getInstance(getContext()).getIndicatorParamFromSharedPref();
            Parameters params = new Parameters();
            for (Parameters param : studyModel) {
                if (param.GetValue("identifier").toString().equalsIgnoreCase("Renko")) {
                    params = param;

                }
            }
            showStudiesDialog(getContext(), getActivity(), StudyParameters.getInstance(getContext()).getStudyModel(getContext(), IndicatorType.PRICE.toString(), ChartType2.RENKO.toString()), params, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void showStudiesDialog(Context context, Activity activity, StudyModel studyModel, Parameters params, boolean inStudyTab) {
        try {
            new IndicatorParamDialog().showCustomDialog(context, activity, studyModel, this, params, inStudyTab, chartView.multiChart);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must run while chartView is still set, because onBooleanResult does nothing when
        // chartView is null.
        onBooleanResult(false);
        if (this.chartView != null)
            this.chartView.resetData();
        // Both are dropped, so onResume builds a new chart and config from the stored scrip.
        this.chartView = null;
        this.chartConfig = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is loaded before any views are inflated.
        ChartUtils.loadTheme(getActivity());
        this.sharePrefs = new ChartsSharePref(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_chart, container, false);
            bindViews();

            // Requires arguments holding "ISCRIP_OBJECT_ARRAY"; if the arguments are missing, the
            // exception is caught and rootView may be returned without a chart config.
            Parcelable[] dataBundle = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
            if (dataBundle != null) {
                scrip = (IScrip) dataBundle[0];
                if (this.scrip != null) {
                    // Uses the application context, so the config does not hold a reference to the
                    // activity.
                    this.chartConfig = new ChartConfig(getActivity().getApplicationContext(), false, 0.0f, 0, scrip);
                }

            }
            // Set before the saved positions are loaded, so it starts at the field's default of 1.
            selectedPopupIndex = intervalIndex;
            ChartsSharePref sharePrefs = new ChartsSharePref(getActivity());
            // The hint toast keeps showing until the user has opened the full-screen chart once,
            // since onDoubleTap2 sets the hidden flag. Inside an OverviewFragment it only appears
            // while that page is visible.
            if (!sharePrefs.isOpenToastHidden()) {
                if ((this.getParentFragment() instanceof OverviewFragment)) {
                    if (this.getParentFragment().getUserVisibleHint()) {
                        AppConfig.getInstance().showToast(getActivity(), "Double tap to open Fullscreen Chart", 0);
                    }
                } else {
                    AppConfig.getInstance().showToast(getActivity(), "Double tap to open Fullscreen Chart", 0);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", e, "FragmentCharts");
        }
        return rootView;
    }

    /**
     * This method shows the landscape icon guide
     */
    public void showLandscapeGuide(Activity activity) {
        ((MainActivity) getActivity()).closeDrawer();
        AppGuideManager.getInstance().showGuide(activity, "landscapeIcon", zoomButton, HighlightShape.CIRCLE, true, false, null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {

            @Override
            public void onViewReady(View protectionView) {
                showLandscapeTooltip(protectionView);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rebuilds the config after onPause cleared it, as long as a scrip has been received.
            if (this.chartConfig == null && this.scrip != null) {
                this.chartConfig = new ChartConfig(getActivity().getApplicationContext(), false, 0.0f, 0, scrip);
            }
            if (chartView == null) {
                // Note the resource id spelling graphViewDrawabelArea; the chart view is placed in
                // this container.
                LinearLayout graphView = (LinearLayout) rootView.findViewById(R.id.graphViewDrawabelArea);
                try {
                    HashMap<String, String> settings = sharePrefs.getSettings();
                    if (settings.containsKey("gridVisibility")) {
                        // A stored value of "0" shows the grid and any other number hides it. A
                        // non-numeric value throws, and that skips chart creation for this call.
                        gridVisible = (Integer.parseInt(settings.get("gridVisibility"))) == 0;
                    }
                    if (this.chartConfig != null) {
                        // The chart is created when the fragment has no parent fragment, or when
                        // the parent's activity has a fragment in frame_container. Both creations
                        // register this fragment for double taps.
                        if (this.getParentFragment() == null) {
                            chartView = ChartViewFactory.createChartView(getActivity(), chartConfig, gridVisible, true, true, true, false, null, null);
                            this.chartView.getChartTouchEventHandler().setDoubleTapCallback(this);

                        } else if (this.getParentFragment().getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {

                            chartView = ChartViewFactory.createChartView(getActivity(), chartConfig, gridVisible, true, true, true, false, null, null);
                            this.chartView.getChartTouchEventHandler().setDoubleTapCallback(this);
                        } else {
                            if (chartView != null) {
                                chartView.resetData();
                            }
                        }

                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getActivity()).logException("onResume", "Error", e, "FragmentCharts");

                }
                graphView.removeAllViews();
                graphView.addView(chartView);
                if (chartView != null) {
                    // The 400 ms delay lets the newly added view be laid out before refreshChart
                    // recomputes its margins.
                    chartView.postDelayed(() -> refreshChart(), 400);
                    chartView.invalidateView();
                }
            } else {
                // A chart view that is still alive is not rebuilt; it only requests data again
                // with its current scrip, day count and period.
                ChartDataManager.getInstance(chartView).requestChartData(chartView.multiChart.chartData.scrip, chartView.chartInfo.noOfDays, chartView.chartInfo.period.getValue(), false, chartView, true);
                chartView.invalidateView();
            }
            // Runs on every resume, after bindViews, so the saved interval and chart type icons
            // reappear on the toolbar buttons.
            loadTickMenu();
            updateChartTypeIcon();
            updateZoomIcon();
            // Turns on auto refresh, subject to the visibility and title checks in
            // onBooleanResult.
            onBooleanResult(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onResume", "Error", e, "FragmentCharts");
        }

    }

    @Override
    public void onDoubleTap2() {
        // Ignored while the chart is scrolling, so a double tap during a pan does not leave the
        // screen.
        if (chartView != null && !chartView.multiChart.isScrolling) {
            loadPanToggle();
            if (sharePrefs == null)
                sharePrefs = new ChartsSharePref(getActivity());
            // Marks the toast as seen, so onCreateView stops showing the double tap hint.
            sharePrefs.setOpenToastHidden(Boolean.TRUE);
            Intent intent = new Intent(chartView.getContext(), ChartFullScreen.class);
            Context context = chartView.getContext();

            // The "code" extra is the scrip's getQuantity value turned into a string.
            intent.putExtra("code", "" + chartView.multiChart.chartData.scrip.getQuantity());
            intent.putExtra("exchange", Exchanges.getExchangeShort(chartView.multiChart.chartData.scrip.getExchange().getValue()));
            intent.putExtra("scripname", chartView.multiChart.chartData.scrip.getSymbol());
            intent.putExtra("isfullmode", true);
            intent.putExtra("isvolumevisible", true);
            intent.putExtra("chartbgcolor", Color.BLACK);
            intent.putExtra("isgridvisible", this.gridVisible);
            intent.putExtra("islabelvisible", true);
            intent.putExtra("isFromFragmentCharts", true);
            // Sets the analytics dryRun flag before the full-screen activity starts.
            InhouseAnalytics.getInstance().dryRun = true;
            hideAppGuide();
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow cases call performClick on their button, which comes back here with the
        // button's id; the zoom case reuses the double tap path.
        switch (v.getId()) {
            case R.id.imgChangeChartInterval:
                this.showMenuPopup(R.id.imgChangeChartInterval);
                break;
            case R.id.imgChangeChartIntervalArrow:
                intervalButton.performClick();
                break;
            case R.id.imgChangeChartType:
                this.showMenuPopup(R.id.imgChangeChartType);
                break;
            case R.id.imgChangeChartTypeArrow:
                chartTypeButton.performClick();
                break;
            case R.id.imgChartZoom:
                this.onDoubleTap2();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Only calls the superclass; all cleanup happens in onPause.
        super.onStop();
    }

}
