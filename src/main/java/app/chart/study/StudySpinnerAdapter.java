/*
 * Backs a dropdown of chart studies: each row shows a study's display name with a checkbox bound
 * to its "isvisible" value, and a final appended "More" row opens StudyListActivity. Checking a
 * row validates the chart style and study limits, marks the study visible, then either refreshes
 * an existing ChartRegion through studyUpdater or adds it with chartView.addChart, and updates
 * visibilityByKey. Unchecking clears the flag, unlocks the region and drops its label from its
 * group region. Either way the stored indicator parameters are reloaded, updated and saved, and
 * the chart is repositioned, refreshed and redrawn.
 */
package app.chart.study;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;

import app.chart.series.ChartRegion;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import indicators.IndicatorType;
import indicators.PivotStudy;
import indicators.Study;

import java.util.ArrayList;
import java.util.Map;

public class StudySpinnerAdapter extends BaseAdapter {

    /**
     * Log tag from the runtime class's simple name, used when binding a row fails.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Own list holding the caller's rows plus the trailing "More" entry; addAll copies references
     * only, so SetValue on a row changes the caller's Parameters objects, while appending "More"
     * leaves the caller's list unchanged.
     */
    private ArrayList<Parameters> parameterList = new ArrayList<>();
    private Context context;
    /**
     * Dismissed after the "More" row launches the study list; may be null, which is checked before
     * use.
     */
    private ListPopupWindow popupWindow;
    /**
     * Source of all chart state read and changed by the checkbox handler: style, regions,
     * visibility map, indicators and period.
     */
    private ChartView chartView;

    /**
     * Optional; when set it is notified with true after a study is shown, and nothing here ever
     * passes false.
     */
    private VisibilityListener listener;
    public void setListener(VisibilityListener listener) { this.listener = listener; }

    /**
     * Builds the row list, then reports repeated identifiers without removing them.
     */
    public StudySpinnerAdapter(Context context, ListPopupWindow popupWindow, ArrayList<Parameters> parameterList, ChartView chartView) {
        this.popupWindow = popupWindow;
        this.parameterList.addAll(parameterList);

        // Last row opens the full study list
        Parameters more = new Parameters();
        // The "More" row carries only a display name; getView detects it by being the last
        // position.
        more.Add("displayname", new Param("More"));
        this.parameterList.add(more);

        this.context = context;
        this.chartView = chartView;

        // Each identifier seen a second time is reported through ErrorReporter once per repeat;
        // both rows remain listed, and the appended "More" row is scanned too. A failure in the
        // scan is logged and construction continues.
        try {
            ArrayList<String> separatedIds = new ArrayList<>();
            for (Parameters set : this.parameterList) {
                String id = (String) set.GetValue("identifier");
                if (separatedIds.contains(id)) {
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logHandledError("StudiesSpinnerAdapter", "Mandatory"
                            , "Study Duplicate Key: " + id, "StudiesSpinnerAdapter");
                } else {
                    separatedIds.add(id);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public Parameters getItem(int position) {
        // Position indexes straight into parameterList, so the last position returns the "More"
        // entry.
        return parameterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // At least one after construction, because of the "More" row.
        return parameterList != null ? parameterList.size() : 0;
    }

    /**
     * Caches the row's label and checkbox so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView label;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;

        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in its tag is reused. Click listeners are set again below on each bind, so a recycled
        // row acts on the current position.
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.study_spinner_row, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // A null displayname makes toString throw, which the outer catch logs.
            String displayName = parameterList.get(position).GetValue("displayname").toString();
            holder.label.setText(displayName);

            // The last row is the "More" entry: its checkbox is hidden but keeps its space, and
            // tapping its label opens the full study list and closes the popup when there is one.
            if (position == parameterList.size() - 1) {

                holder.checkBox.setVisibility(View.INVISIBLE);

                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, StudyListActivity.class);
                        context.startActivity(intent);
                        if (null != popupWindow) {
                            popupWindow.dismiss();
                        }
                    }
                });

            } else {

                holder.checkBox.setVisibility(View.VISIBLE);
                // isvisible must hold a Boolean; any other type throws ClassCastException, which
                // the outer catch logs, leaving the listeners below unset for this bind.
                boolean isVisible = (boolean) parameterList.get(position).GetValue("isvisible");
                holder.checkBox.setChecked(isVisible);

                ViewHolder finalHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tap has already toggled the box, so isChecked is the new state: true
                        // means showing the study, false means hiding it.
                        boolean isChecked = finalHolder.checkBox.isChecked();

                        if (isChecked) {

                            LogHelper.logInfo("chart_click", "Study Clicked..........");

                            String studyKey = parameterList.get(position).GetValue("studytype").toString();
                            String priceType = "NONE";

                            // Renko charts refuse ADV, ICHIMOKU, PVT and VWAP: the box is
                            // unchecked again and the return leaves onClick before anything is
                            // changed or saved. The style is compared ignoring case, the study key
                            // exactly, so style "renko" with key "VWAP" is refused.
                            if (chartView.multiChart.chartStyle.equalsIgnoreCase("Renko") && (studyKey.equals("ADV") || studyKey.equals("ICHIMOKU") || studyKey.equals("PVT") || studyKey.equals("VWAP"))) {

                                finalHolder.checkBox.setChecked(false);
                                Toast.makeText(context, studyKey + " cannot be added on Renko Chart", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            try {
                                // priceType stays "NONE" unless the row has a pricetype entry; a
                                // lookup failure is logged and "NONE" is used.
                                if (parameterList.get(position).Contains("pricetype")) {
                                    priceType = parameterList.get(position).GetValue("pricetype").toString();
                                }
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }

                            // The model picks the branch: ownChart set uses the own-region checks;
                            // a null model or ownChart false goes to the price-region checks.
                            StudyModel studyModel = StudyParameters.getInstance(context).getStudyModel(context, studyKey, priceType);

                            if (studyModel != null && studyModel.ownChart) {

                                try {

                                    int visibleStudyCount = chartView.multiChart.countVisibleSeries(chartView.multiChart.seriesByKey, chartView.multiChart.visibilityByKey);

                                    // With 5 or more visible series the box is unchecked and
                                    // onClick ends without saving, so with 5 already shown a sixth
                                    // is refused; isTradeLocked receives the message.
                                    if (visibleStudyCount >= 5) {

                                        finalHolder.checkBox.setChecked(false);
                                        AppHelper2.getInstance().isTradeLocked(context, "Cannot show more than 5 studies on multiChart.",Toast.LENGTH_SHORT);

                                        return;
                                    }

                                    String studyName = (String) parameterList.get(position).GetValue("identifier");
                                    // Marked visible before addChart receives this same Parameters
                                    // object.
                                    parameterList.get(position).SetValue("isvisible", true);

                                    // An existing region is reused, set locked and, when
                                    // studyUpdater exists, refreshed by identifier; only an
                                    // unknown identifier creates a new chart.
                                    if (chartView.multiChart.seriesByKey.containsKey(studyName)) {

                                        ChartRegion existingregion = chartView.multiChart.seriesByKey.get(studyName);
                                        existingregion.locked = true;

                                        if (chartView.multiChart.studyUpdater != null) {
                                            chartView.multiChart.studyUpdater.update(studyName);
                                        }

                                    } else {

                                        LogHelper.logInfo("chart_click", "Adding Chart in Chartview.....");

                                        chartView.addChart(parameterList.get(position), false);
                                    }

                                    if (listener != null) {
                                        listener.onVisibilityChanged(true);
                                    }

                                    // Keys are matched ignoring case, so each key equal to the
                                    // identifier apart from case is set visible; a new Pair is
                                    // stored because Pair fields are final, and its first value is
                                    // kept.
                                    for (Map.Entry<String, Pair<Integer, Boolean>> entry : chartView.multiChart.visibilityByKey.entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase(studyName)) {
                                            Pair<Integer, Boolean> value = entry.getValue();
                                            chartView.multiChart.visibilityByKey.put(entry.getKey(), new Pair<Integer, Boolean>(value.first, true));
                                        }
                                    }

                                } catch (Exception ex) {
                                    ExceptionLogger.logException(ex);
                                }

                            } else {

                                String studyName;

                                try {

                                    // The first chart listed for the current style is tested; an
                                    // area chart takes no overlay studies, so the box is unchecked
                                    // and onClick ends without saving.
                                    if (chartView.multiChart.chartsByName.get(chartView.multiChart.chartStyle).get(0).render.chartType == ChartType.AREA) {
                                        finalHolder.checkBox.setChecked(false);
                                        AppHelper2.getInstance().isTradeLocked(context, "Cannot add studies on Area Chart. Please select some other Studies.",Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    ChartRegion priceRegion = chartView.multiChart.seriesByKey.get(chartView.multiChart.chartStyle);
                                    // The price region for the current style holds one label per
                                    // study drawn on it; at 5 labels a further study is refused.
                                    if (priceRegion.labels.size() >= 5) {
                                        finalHolder.checkBox.setChecked(false);
                                        AppHelper2.getInstance().isTradeLocked(context, "We Cannot add more than 5 studies on Price!",Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    parameterList.get(position).SetValue("isvisible", true);

                                    studyName = (String) parameterList.get(position).GetValue("identifier");

                                    if (chartView.multiChart.seriesByKey.containsKey(studyName)) {

                                        ChartRegion existingregion = chartView.multiChart.seriesByKey.get(studyName);

                                        existingregion.locked = true;

                                        // For pivot and camarilla regions the PivotStudy is found
                                        // by region title; when the chart period's value is at or
                                        // above that of the study's own timeperiod after
                                        // convertTimePeriod, the matching resource message goes to
                                        // isTradeLocked, and the study is still refreshed below.
                                        if ((existingregion.settings == IndicatorType.PIVOT_POINT
                                                || existingregion.settings == IndicatorType.CAMARILLA_POINT)) {

                                            PivotStudy pivotStudy = (PivotStudy) chartView.multiChart.indicatorsByKey.get(existingregion.title);

                                            int selectedTimeFrame = chartView.chartInfo.period.getValue();
                                            int studyStartingTimeFrame = chartView.chartInfo.period.convertTimePeriod(pivotStudy.params.params.get("timeperiod").Value.toString()).getValue();

                                            if (selectedTimeFrame >= studyStartingTimeFrame) {

                                                if (pivotStudy.params.params.get("studytype").Value.equals("CAMARILLA_POINT")) {
                                                    AppHelper2.getInstance().isTradeLocked(context, chartView.getResources().getString(R.string.camarilla_study_text),Toast.LENGTH_SHORT);
                                                }

                                                if (pivotStudy.params.params.get("studytype").Value.equals("PIVOT_POINT")) {
                                                    AppHelper2.getInstance().isTradeLocked(context, chartView.getResources().getString(R.string.pivot_study_text),Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                        // Ichimoku on tick-by-tick data also gets a message,
                                        // unless the style is Renko ignoring case.
                                        if (existingregion.settings == IndicatorType.ICHIMOKU && chartView.multiChart.chartData.period == TimePeriod.TICK_BY_TICK && !chartView.multiChart.chartStyle.equalsIgnoreCase("Renko")) {
                                            AppHelper2.getInstance().isTradeLocked(context, chartView.getResources().getString(R.string.ichimoku_study_text),Toast.LENGTH_SHORT);
                                        }

                                        if (chartView.multiChart.studyUpdater != null) {
                                            chartView.multiChart.studyUpdater.update(studyName);
                                        }

                                    } else {
                                        // Reached only when seriesByKey has no region for the
                                        // identifier.
                                        chartView.addChart(parameterList.get(position), false);
                                    }

                                    // Same case-insensitive update as the own-region path, run
                                    // before the listener here.
                                    for (Map.Entry<String, Pair<Integer, Boolean>> entry : chartView.multiChart.visibilityByKey.entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase(studyName)) {
                                            Pair<Integer, Boolean> value = entry.getValue();
                                            chartView.multiChart.visibilityByKey.put(entry.getKey(), new Pair<Integer, Boolean>(value.first, true));
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onVisibilityChanged(true);
                                    }

                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }

                            // Runs after every click that was not refused, including one whose
                            // work threw and was logged; refused clicks returned earlier and skip
                            // it.
                            chartView.multiChart.calculateMinMax();

                        } else {

                            // Hiding clears the flag and unlocks any region, but leaves the region
                            // in seriesByKey.
                            parameterList.get(position).SetValue("isvisible", false);
                            String identifier = (String) parameterList.get(position).GetValue("identifier");

                            ChartRegion existingregion = chartView.multiChart.seriesByKey.get(identifier);

                            if (existingregion != null) {
                                existingregion.locked = false;
                            }

                            if (existingregion != null) {

                                // Only a region not itself visible has its identifier removed from
                                // the labels of the region named by its group; the first
                                // case-insensitive match is removed and the scan stops, so later
                                // copies stay.
                                if (!existingregion.visible) {

                                    // When the group names no existing region, there is no label
                                    // to drop.
                                    ChartRegion chartRegion = chartView.multiChart.seriesByKey.get(existingregion.group);

                                    if (chartRegion != null && chartRegion.labels != null) {

                                        for (int k = 0; k < chartRegion.labels.size(); k++) {
                                            if (identifier.equalsIgnoreCase(chartRegion.labels.get(k))) {
                                                chartView.multiChart.seriesByKey.get(existingregion.group).labels.remove(k);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // Same case-insensitive match as when showing, here storing false.
                            for (Map.Entry<String, Pair<Integer, Boolean>> entry : chartView.multiChart.visibilityByKey.entrySet()) {
                                if (entry.getKey().equalsIgnoreCase(identifier)) {
                                    Pair<Integer, Boolean> value = entry.getValue();
                                    chartView.multiChart.visibilityByKey.put(entry.getKey(), new Pair<Integer, Boolean>(value.first, false));
                                }
                            }
                        }

                        // Save the params in sharedpref.
                        ArrayList<Parameters> perfectedList = StudyParameters.getInstance(context).getIndicatorParamFromSharedPref();
                        // Each stored entry with the same identifier takes the checkbox state;
                        // param keeps the last such entry, which then replaces the live study's
                        // params so study and storage agree.
                        Parameters param = null;
                        for (Parameters set : perfectedList)
                        {
                            if (set.GetValue("identifier").equals(parameterList.get(position).GetValue("identifier")))
                            {
                                set.SetValue("isvisible", finalHolder.checkBox.isChecked());
                                param = set;
                            }
                        }
                        Study study = chartView.multiChart.indicatorsByKey.get(parameterList.get(position).GetValue("identifier"));

                        if (study != null && param != null)
                        {
                            study.params = param;
                        }

                        // The whole reloaded list is written back, including entries this click
                        // did not touch.
                        StudyParameters.getInstance(context).saveIndicatorParamToSharePrefs(perfectedList);

                        String identifier = (String) parameterList.get(position).GetValue("identifier");
                        ChartRegion chartRegion = chartView.multiChart.seriesByKey.get(identifier);

                        String region = null;

                        // A missing or blank group counts as no parent region.
                        if (chartRegion != null && null != chartRegion.group && !chartRegion.group.trim().isEmpty()) {
                            region = chartRegion.group;
                        }

                        // Showing passes the identifier and its group region; hiding passes nulls.
                        if (finalHolder.checkBox.isChecked()) {
                            chartView.multiChart.setParentAndPosition(identifier, region, finalHolder.checkBox.isChecked());
                        } else {
                            chartView.multiChart.setParentAndPosition(null, null, finalHolder.checkBox.isChecked());
                        }

                        // The panel refresh uses the region's title and is skipped when no region
                        // exists; invalidateView then redraws regardless.
                        if (chartRegion != null) {
                            chartView.multiChart.refreshPanel(chartRegion.title);
                        }

                        chartView.invalidateView();

                        try {

                            // Builds a text summary of every row and reports repeated identifiers,
                            // skipping the "More" row by comparing each entry by reference with
                            // the list's last element.
                            String id = (String) parameterList.get(position).GetValue("identifier");
                            String spinnerString = id + " : " + parameterList.get(position).GetValue("displayname").toString();
                            spinnerString += "\nPosition: " + position;
                            spinnerString += "\nVisible: " + finalHolder.checkBox.isChecked();
                            String separation = "";

                            ArrayList<String> separatedIds = new ArrayList<>();
                            for (Parameters set : parameterList) {

                                if (set != parameterList.get(parameterList.size() - 1)) {

                                    separation = (String) set.GetValue("identifier");

                                    if (separatedIds.contains(separation)) {
                                        ErrorReporter errorReporter = new ErrorReporter(context);
                                        errorReporter.logHandledError("getView", "Mandatory"
                                                , "Study Duplicate Key: " + separation, "ChartFullScreen");
                                    } else {
                                        separatedIds.add(separation);
                                    }

                                    spinnerString += "\n" + separation
                                            + " : " + set.GetValue("displayname").toString()
                                            + " : " + (boolean) set.GetValue("isvisible");
                                }
                            }

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            // On failure the exception is logged and its detail also shown in a
                            // long toast.
                            String stackString = e.getStackTrace()[0].getLineNumber() + "";
                            stackString += e.toString();
                            Toast.makeText(context, stackString, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Tapping the label calls performClick on the checkbox, which toggles it and runs
                // the listener above, so label and box behave the same.
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.checkBox.performClick();
                    }
                });
            }

        } catch (Exception e) {
            // Any failure while binding is logged and the row is still returned, possibly only
            // partly bound.
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, " " + e.getMessage());
        }

        return convertView;
    }

    /**
     * Implemented by the owner to react when a study becomes visible; this adapter calls it only
     * with true.
     */
    public interface VisibilityListener {
        public void onVisibilityChanged(boolean visible);
    }
}
