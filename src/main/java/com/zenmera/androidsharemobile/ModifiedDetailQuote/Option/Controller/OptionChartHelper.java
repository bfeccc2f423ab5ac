/*
 * Draws a bar chart of call and put open interest, or of its change, per strike into a given
 * BarChart. A single shared instance carries the scaleLocked flag. showOptionChart first resets
 * the chart, then may narrow the holdings to a window around one strike price. It styles the axes,
 * splits the holdings into call and put bar series, and installs an x-axis formatter that maps a
 * bar index to its strike label.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.ChartEngineCustomMarkerView;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import com.zenmera.genericmodule.MfChartEngine.AxisBase;
import com.zenmera.genericmodule.MfChartEngine.AxisValueFormatter;
import com.zenmera.genericmodule.MfChartEngine.AxisX;
import com.zenmera.genericmodule.MfChartEngine.AxisY;
import com.zenmera.genericmodule.MfChartEngine.BarChart;
import com.zenmera.genericmodule.MfChartEngine.BarDataSet;
import com.zenmera.genericmodule.MfChartEngine.BarEntry;
import com.zenmera.genericmodule.MfChartEngine.CombinedBarData;

import app.quote.Holding;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

class OptionChartHelper {
    private static OptionChartHelper instance;
    /**
     * Read on every draw; true turns chart scaling off.
     */
    public boolean scaleLocked = true;

    private OptionChartHelper() {
    }

    public static OptionChartHelper getInstance() {
        if (instance == null) {
            instance = new OptionChartHelper();
        }
        return instance;
    }

    /**
     * Drops the old data and strike formatter and redraws. Because of this, an empty holdings list
     * leaves a blank chart rather than the previous one.
     */
    private void resetChart(BarChart optionChart) {
        optionChart.clear();
        if (optionChart.getData() != null) {
            optionChart.getData().clearValues();
        }
        optionChart.getXAxis().setValueFormatter(null);
        optionChart.notifyDataSetChanged();
        optionChart.calculateOffsets();
        optionChart.invalidate();
    }

    protected void showOptionChart(final FragmentActivity activity, BarChart optionChart, boolean isBackButtonPressed, List<Holding> holdings, float priceIndex) {
        resetChart(optionChart);
        if (holdings == null || holdings.size() == 0) {
            return;
        }
        List<Holding> allStrikes = new ArrayList<>();
        allStrikes.addAll(holdings);
        // keep only the entries around the given strike price
        if(priceIndex != -100){
            int index = -1;
            for(int i=0; i<holdings.size(); i++){
                if(priceIndex == holdings.get(i).price){
                    index = i;
                    break;
                }
            }
            if(index != -1){
                int start = 0, end = holdings.size();
                try{
                    // A negative index makes get throw, which falls back to 0. With index 20 in a
                    // list of 100, the window runs from 6 to 35 exclusive, at most 29 entries.
                    // With index 5 it starts at 0.
                    start = holdings.get(index-14) != null ? index-14 : 0;
                }catch (Exception e){
                    start = 0;
                }
                try{
                    // Past the end of the list, end keeps size.
                    end = holdings.get(index+15) != null ? index+15 : holdings.size();
                }catch (Exception e){

                }
                // The caller's list is cleared and refilled from the copy, so after this call it
                // holds only the window.
                holdings.clear();
                for(int i = start; i<end; i++){
                    holdings.add(allStrikes.get(i));
                }
            }
        }
        optionChart.getDescription().setEnabled(false);
        optionChart.setTouchEnabled(true);
        optionChart.setScaleEnabled(!scaleLocked);
        optionChart.setDrawGridBackground(false);
        optionChart.setPinchZoom(false);
        optionChart.setDoubleTapToZoomEnabled(false);
        optionChart.getAxisRight().setEnabled(false);
        optionChart.getLegend().setEnabled(false);
        optionChart.setExtraBottomOffset(3f);

        AxisX xAxis = optionChart.getXAxis();
        xAxis.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", activity));
        xAxis.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.appTextStyle));
        xAxis.setTextSize(9f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(AxisX.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);

        AxisY axisLeft = optionChart.getAxisLeft();
        axisLeft.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", activity));
        axisLeft.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.appTextStyle));
        axisLeft.setLabelCount(5);
        axisLeft.setTextSize(9f);
        axisLeft.setDrawGridLines(true);
        axisLeft.setSpace(10f, 10f, 2f);

        optionChart.setDrawMarkers(true);
        ChartEngineCustomMarkerView marker = new ChartEngineCustomMarkerView(activity, R.layout.portfolio_chart_marker, optionChart);
        optionChart.setMarker(marker);

        optionChart.setAutoScaleMinMaxEnabled(false);

        List<BarEntry> ce = new ArrayList<>();
        List<BarEntry> pe = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int c = 0, p = 0;
        for (Holding holding : holdings) {
            // Entries whose exchange is PE become put bars and all others become call bars, each
            // series numbered from 0 on its own. Strike labels come only from call entries, so a
            // put bar lines up with the call strike of the same index.
            if (holding.exchange.equalsIgnoreCase("PE")) {
                // isBackButtonPressed switches both series from value to change.
                pe.add(new BarEntry(p, isBackButtonPressed ? holding.change : holding.value));
                ++p;
            } else {
                ce.add(new BarEntry(c, isBackButtonPressed ? holding.change : holding.value));
                ++c;
                labels.add(ViewUtils2.formatFloat(holding.price, 0));
            }
        }

        BarDataSet ceSet = new BarDataSet(ce, "Call OI");
        ceSet.setColor(ContextCompat.getColor(activity, R.color.option_chain_graph_call));
        ceSet.setDrawValues(false);

        BarDataSet peSet = new BarDataSet(pe, "Put OI");
        peSet.setColor(ContextCompat.getColor(activity, R.color.option_chain_graph_put));
        peSet.setDrawValues(false);

        CombinedBarData data = new CombinedBarData(ceSet, peSet);
        data.setHighlightEnabled(false);
        data.setBarWidth(0.2f);
        optionChart.setData(data);

        // When drawing changes, the axis starts at the lowest bar, which may be below 0. Otherwise
        // it starts at 0.
        if (isBackButtonPressed) {
            axisLeft.setAxisMinimum(optionChart.getYMin());
        } else {
            axisLeft.setAxisMinimum(0f);
        }
        optionChart.setOffsets(-0.5f, 0.6f, 0f);
        optionChart.invalidate();
        final List<String> finalLabels = labels;
        // Set after setData, which replaces the null formatter left by resetChart. The float x
        // value is truncated to an index into the call labels, and an index outside them is logged
        // and drawn as an empty label.
        optionChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String label = "";
                try {
                    label = ViewUtils2.formatString(finalLabels.get((int) value), 0);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
                return label;
            }
        });
    }
}
