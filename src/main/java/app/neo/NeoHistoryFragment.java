/*
 * Shows a portfolio's historical returns as summary figures in text views and as a bar chart with
 * one bar per history point. onViewCreated reads the portfolio response from the arguments, binds
 * the views and configures the chart in setupChart. It then clears the shared values and labels
 * lists and calls populateData, which fills both lists and redraws the chart through
 * updateChartData. setupChart must run before the data, because it stores the theme mode that
 * updateChartData reads. The help icon builds a tooltip and hands it to an outside callback.
 */
package app.neo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.codec.NumberFormatter;
import app.codec.TooltipCallback;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import com.zenmera.genericmodule.MfChartEngine.AxisBase;
import com.zenmera.genericmodule.MfChartEngine.AxisValueFormatter;
import com.zenmera.genericmodule.MfChartEngine.AxisX;
import com.zenmera.genericmodule.MfChartEngine.AxisY;
import com.zenmera.genericmodule.MfChartEngine.BarChart;
import com.zenmera.genericmodule.MfChartEngine.BarDataSet;
import com.zenmera.genericmodule.MfChartEngine.BarEntry;
import com.zenmera.genericmodule.MfChartEngine.CombinedBarData;
import com.zenmera.genericmodule.MfChartEngine.IBarDataSet;
import com.zenmera.genericmodule.MfChartEngine.Legend;
import com.zenmera.genericmodule.MfChartEngine.YAxis;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;

import ui.ViewUtils2;

import java.util.ArrayList;

public class NeoHistoryFragment extends Fragment {
    private BarChart chart;
    private CustomTextView bestYearView, worstYearView, avgReturnView, bestPercentView, worstPercentView, last12MonthsView;
    private MFNeoPortfolioResponse portfolioResponse;
    private int themeMode;
    /**
     * Bar heights and their x-axis labels, kept index-aligned: labels entry i names bar i, because
     * entries are placed at an x equal to their list index.
     */
    private ArrayList<Float> values = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private ImageView helpIcon;
    /**
     * Receives built tooltips; when it is null, the help icon still builds a tooltip but hands it
     * to no one.
     */
    TooltipCallback tooltipManager;
    private void setupChart() {
        // The right axis is hidden, so bars are read against the left axis only.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this.getActivity()));
        rightAxis.setEnabled(false);
        chart.setMaxVisibleValueCount(20);
        chart.setVisibleYRange(2.4F,13.8F, AxisY.AxisDependency.LEFT);
        chart.getXAxis().setPosition(AxisX.XAxisPosition.BOTTOM);
        chart.getXAxis().setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this.getActivity()));
        chart.setVerticalFadingEdgeEnabled(false);
        chart.setContentDescription("");
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawZeroLine(true);
        chart.getAxisLeft().setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this.getActivity()));
        chart.getDescription().setEnabled(false);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        legend.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this.getActivity()));
        // Theme mode 1 picks one legend text colour and any other value picks the other. The mode
        // is kept in a field for updateChartData.
        themeMode = SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
        if (themeMode == 1) {
            legend.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
        }
        else {
            legend.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.blackRussian));
        }
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        chart.getAxisLeft().setGranularityEnabled(true);
        if (themeMode == 1) {
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
            chart.getXAxis().setTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
        } else {
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
            chart.getXAxis().setTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
        }
        chart.getXAxis().setGranularityEnabled(true);
        chart.getXAxis().setLabelCount(10);
        // X-axis labels come from the fiscal year list; out-of-range indexes show nothing
        chart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase) {
                try {
                    // A tick at 2.0 shows the label at index 2; fractional ticks are truncated, so
                    // 2.7 also shows that label.
                    return labels.get((int) value);
                } catch (IndexOutOfBoundsException e) {
                    return "";
                }
            }
        });
        // All touch input is off, so the chart is display-only.
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
    }

    private void populateData() {
        try {
            // Each link of the response chain is checked; if any is null, the text views and chart
            // stay as the layout left them.
            if (portfolioResponse != null && portfolioResponse.mainModel != null && portfolioResponse.mainModel.getPortfolio() != null && portfolioResponse.mainModel.getPortfolio().getReturns() != null && portfolioResponse.mainModel.getPortfolio().getReturns().getHistory() != null) {
                MFNeoPortfoliomodel.History returnArr = portfolioResponse.mainModel.getPortfolio().getReturns().getHistory();
                // The text views are filled from the history's start and end dates and its start,
                // end, peak and return-rate values, each rate formatted as a percent.
                bestYearView.setText("(" +returnArr.getStartDate() + ")");
                worstYearView.setText("(" + returnArr.getEndDate() + ")");
                avgReturnView.setText(NumberFormatter.formatPercent(returnArr.getStartValue()));
                bestPercentView.setText(NumberFormatter.formatPercent(returnArr.getEndValue()));
                worstPercentView.setText(NumberFormatter.formatPercent(returnArr.getPeakValue()));
                last12MonthsView.setText(NumberFormatter.formatPercent(returnArr.getReturnRate()));
                if (returnArr.getData() != null && returnArr.getData().size() > 0) {
                    for (int i = 0; i < returnArr.getData().size(); i++) {

                        // These loop variables shadow the fields, which is why the lists are
                        // reached through this.
                        String values = String.valueOf(returnArr.getData().get(i).getValue());
                        String labels = String.valueOf(returnArr.getData().get(i).getTimestamp());
                        if (!TextUtils.isEmpty(values))
                            this.values.add(Float.parseFloat(values));
                        if (!TextUtils.isEmpty(labels))
                            this.labels.add(labels);
                        // The chart is rebuilt after every point whose value and label were both
                        // added, so three points redraw it three times, the last with all three
                        // bars. A point that adds only one of the two leaves the sizes unequal
                        // from then on, and no further redraw happens.
                        if (this.labels.size() == this.values.size())
                            updateChartData();
                    }
                }
            }
        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e){
            // Null, index and number errors are also reported with a context tag, while any other
            // exception is only logged. Points added before the failure stay in the lists and on
            // the chart.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("populateReturnArr", "Error", e, "NEOHistoryFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void updateChartData() {
        // Entries are rebuilt from the whole values list on each call, with x set to the list
        // index.
        ArrayList<BarEntry> dataEntries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            dataEntries.add(new BarEntry(i,values.get(i)));
        }
        // After the first call the chart already has a data set, so its values are replaced in
        // place and both the data and the chart are notified. Otherwise a new data set is created
        // and attached.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            chart.getData().getDataSetByIndex(0)
                    .setValues(dataEntries);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }
        else {
            // Bars are drawn in one colour with no value labels, each 0.2 of the unit x spacing
            // wide.
            IBarDataSet<BarEntry> barDataSet = new BarDataSet(dataEntries, "Fiscal Year");

            barDataSet.setDrawValues(false);
            barDataSet.setColor(ContextCompat.getColor(getActivity(),ColorResources.deepskyblue));
            ArrayList barsData = new ArrayList();
            barsData.add(barDataSet);
            CombinedBarData data = new CombinedBarData(barsData);
            data.setValueTextSize(8.0f);
            data.setValueTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",getActivity()));
            data.setBarWidth(0.2f);
            if (themeMode == 1) {
                data.setValueTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
            }
            else {
                data.setValueTextColor(ContextCompat.getColor(getActivity(),ColorResources.greyChateau));
            }

            chart.setData(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_neo_pf_historical, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            portfolioResponse = bundle.getParcelable("NEO_PORTFOLIO_DATA");
        chart = view.findViewById(ResourceIds.historyBarchart);
        bestYearView = view.findViewById(ResourceIds.tv_histoybestfiscalyr);
        worstYearView = view.findViewById(ResourceIds.tv_histoyWorstfiscalyr);
        avgReturnView = view.findViewById(ResourceIds.tv_histoyAvgRet);
        bestPercentView = view.findViewById(ResourceIds.tv_histoybestfiscalpercent);
        worstPercentView = view.findViewById(ResourceIds.tv_histoyWorstfiscalpercent);
        last12MonthsView = view.findViewById(ResourceIds.tv_histoy12monthspercent);
        helpIcon=view.findViewById(ResourceIds.img_quetionmark);
        // Tapping the help icon opens the history explanation tooltip.
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(v);
            }
        });
        setupChart();
        // Clearing before populateData stops points from an earlier view of the same fragment
        // instance from being appended again.
        values.clear();
        labels.clear();
        populateData();
    }
    private void showTooltip(View view){
        int[] location = new int[2];
        // The icon's on-screen x position anchors the tooltip's arrow.
        view.getLocationOnScreen(location);
        int intX = location[0] ;
        // Padding is 10 dp converted to pixels, and the tooltip closes on any touch inside or
        // outside it.
        TooltipPopup tooltip=new TooltipPopup.Builder(this.getActivity()).anchorView(view).text(getString(ResourceIds2.txthistoryMsg)).textSize(12).gravity(Gravity.CENTER).textGravity(Gravity.START).arrowWidth(10).arrowHeight(10).cornerRadius(5.0f).showArrow(true).anchorX((float) intX).paddingHorizontal((int)ViewUtils2.dpToPx(10f)).paddingVertical((int)ViewUtils2.dpToPx(10f)).dismissOnInsideTouch(true).dismissOnOutsideTouch(true).build();
        if (tooltipManager != null) {
            // The built tooltip is handed over with true; showing it is left to the callback.
            tooltipManager.onTooltipToggle(tooltip, true);
        }
    }
    /**
     * Must be set before the help icon is tapped for a tooltip to reach anyone.
     */
    public void setTooltipManager(TooltipCallback tooltipManager) {
        this.tooltipManager = tooltipManager;
    }
}
