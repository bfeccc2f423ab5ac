/*
 * Draws a chart projecting how an investment could grow under five return scenarios, and offers a
 * help tooltip. onViewCreated reads the portfolio response and goal model from the arguments and
 * styles the chart in setupChart. populateEntries then pulls the investment amounts and the
 * projection series from the response. setChartData compounds the starting amount over 62 steps
 * for each of the five rate series, and either pushes the new points into the chart's existing
 * data sets or builds those sets the first time. Tapping the question-mark image builds a tooltip
 * popup and passes it to the TooltipCallback.
 */
package app.neo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.codec.TooltipCallback;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import ui.ViewUtils2;

import com.zenmera.genericmodule.Global.widget.FontLoader;
import com.zenmera.genericmodule.MfChartEngine.AxisBase;
import com.zenmera.genericmodule.MfChartEngine.AxisValueFormatter;
import com.zenmera.genericmodule.MfChartEngine.AxisX;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.LineChart;
import com.zenmera.genericmodule.MfChartEngine.LineDataGroup;
import com.zenmera.genericmodule.MfChartEngine.LineDataSet;
import com.zenmera.genericmodule.MfChartEngine.Legend;
import com.zenmera.genericmodule.MfChartEngine.YAxis;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.NEO.Model.MFNeoInvestmentModel;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;
import com.zenmera.instamflibrary.NEO.Model.MfNeoMainModel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;
import com.zenmera.instamflibrary.NEO.View.CustomMarkerView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NeoProjectionFragment extends Fragment{
    LineChart chart;
    /**
     * Read from shared preferences in setupChart; the value 1 selects the light legend text color,
     * any other value the dark one.
     */
    private int themeMode;
    MFNeoPortfoliomodel.Projection projection;
    NeoGoalInfoModel goalModel;
    MFNeoPortfolioResponse portfolioResponse;
    /**
     * Supplies the lump sum and SIP amounts; together they form the starting value, and the SIP is
     * also added at every step in setChartData.
     */
    MFNeoInvestmentModel investment;
    private ImageView questionMarkImage;
    /**
     * Receives built tooltips; when it is null, a tap builds the popup and hands it to no one.
     */
    TooltipCallback listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_neo_pf_projection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            portfolioResponse = getArguments().getParcelable("NEO_PORTFOLIO_DATA");
            goalModel = getArguments().getParcelable("NEO_GOAL_MODEL");
        }
        chart = view.findViewById(ResourceIds.lineBarchart);
        questionMarkImage = view.findViewById(ResourceIds.img_quetionmark);
        questionMarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(v);
            }
        });

        // Styling runs before data is loaded; setChartData then checks chart.getData() to decide
        // whether to update existing data sets or create new ones.
        setupChart();
        populateEntries();
    }

    /**
     * Truncates toward zero at each step: 25,000,000 gives "2Cr", 350,000 gives "3Lk", 4,500 gives
     * "4K" and 999 gives "0K". Negative values always take the K branch, so -2,500 gives "-2K".
     * The value passes through String.valueOf into BigDecimal, so NaN or infinity throws
     * NumberFormatException, which the axis formatter catches. The returned list always holds
     * exactly one label.
     */
    private ArrayList<String> formatAmountLabel(float value) {
        ArrayList<String> finaldate = new ArrayList<>();
        long newVal = new BigDecimal(String.valueOf(value)).longValue();
        if (newVal >= 10000000) {
            newVal /= 10000000;
            finaldate.add(Long.toString(newVal) + "Cr");
        } else if (newVal >= 100000) {
            newVal /= 100000;
            finaldate.add(Long.toString(newVal) + "Lk");
        } else {
            newVal = (long) ((float) newVal / 1000);
            finaldate.add(Long.toString(newVal) + "K");
        }
        return finaldate;

    }

    private void setupChart() {
        // no description text
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        // Scaling is switched off again further down, so dragging and highlight-per-drag remain
        // while pinch and double-tap zoom end up unused.
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        // set an alternative background color
        chart.setBackgroundColor(Color.WHITE);
        chart.animatePhase(2500);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", getActivity()));
        AxisX xAxis = chart.getXAxis();
        xAxis.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", getActivity()));
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(AxisX.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(10);
        // The right axis is fetched here and hidden; the visible value labels come from the left
        // axis configured below.
        YAxis leftAxis = chart.getAxisRight();
        leftAxis.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", getActivity()));
        leftAxis.setEnabled(false);
        chart.setDrawMarkers(true);
        CustomMarkerView marker = new CustomMarkerView(getActivity(), LayoutRes.custom_marker_view_layout, true);
        chart.setMarker(marker);
        chart.setAutoScaleMinMaxEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        YAxis rightAxis = chart.getAxisLeft();
        rightAxis.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", getActivity()));
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawZeroLine(false);
        // Returns an empty label when formatting throws, so a bad value leaves a blank tick
        // instead of an exception during chart drawing.
        rightAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String resultval = "";
                try {
                    ArrayList<String> formattedData = formatAmountLabel(value);
                    resultval = formattedData.get(0);
                } catch (NumberFormatException nfe) {

                } catch (IndexOutOfBoundsException ioobe) {

                } catch (ArithmeticException ae) {

                }
                return resultval;
            }
        });
        // Replaces the white background set earlier in this method.
        chart.setBackgroundColor(Color.TRANSPARENT);
        themeMode = SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
        // Only the legend text color depends on the theme; both branches give the axes the same
        // grey.
        if (themeMode == 1) {
            l.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
            chart.getXAxis().setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
        } else {
            l.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.blackRussian));
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
            chart.getXAxis().setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
        }
    }


    /**
     * Walks from the response to the main model, portfolio, returns and projection, and draws only
     * when both the projection data and the investment are present. A series shorter than 62 items
     * throws IndexOutOfBoundsException in setChartData; that is caught here and reported to both
     * loggers, and the chart is left without new data.
     */
    private void populateEntries() {
        try {
            if (portfolioResponse != null) {
                MfNeoMainModel data = portfolioResponse.mainModel;
                if (data != null) {
                    investment = data.getInvestment();
                    projection = data.getPortfolio().getReturns().getProjection();
                    if (projection.getData() != null && investment != null) {
                        setChartData(projection.getData());
                    }
                }

            }
        } catch (IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("populateEntries",
                    "Error", e, "NEOProjectionFragment");
        } catch (IllegalStateException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("populateEntries",
                    "Error", e, "NEOProjectionFragment");
        }
    }

    /**
     * Each series is read as per-step growth rates. The running value starts at lump sum plus SIP,
     * and every step adds rate times the running value plus one more SIP. Example: lump sum
     * 10,000, SIP 1,000 and first rate 0.01 give a start of 11,000, and step 0 gives 11,000 + 110
     * + 1,000 = 12,110. The running value is rounded to float after each step. A null or empty
     * series leaves its list empty.
     */
    private void setChartData(MFNeoPortfoliomodel.ProjectionData projectionData) {

        ArrayList<Entry> veryPoor = new ArrayList<>();
        ArrayList<Entry> poor = new ArrayList<>();
        ArrayList<Entry> excepted = new ArrayList<>();
        ArrayList<Entry> good = new ArrayList<>();
        ArrayList<Entry> veryGood = new ArrayList<>();

        double totalAmount = investment.getLumpsumAmount();
        double sipAmount = investment.getSipAmount();

        if (investment.getLumpsumAmount() == 0) totalAmount = 0;
        if (investment.getSipAmount() == 0) sipAmount = 0;

        double initialAmount = totalAmount + sipAmount;
        if (projectionData.getMidSeries() != null && projectionData.getMidSeries().size() > 0) {
            double sumVal = initialAmount;
            // Reads items 0 to 61, so each non-empty series needs at least 62 rates; the x values
            // run from 0 to 61.
            for (int i = 0; i < 62; i++) {
                // The mid series feeds the list later labelled "Poor".
                sumVal = (float) (sumVal + (projectionData.getMidSeries().get(i) * sumVal) + sipAmount);
                poor.add(new Entry((float) i, (float) sumVal));
            }
        }

        // The low series feeds "Very Poor", and each of its running values is also written to the
        // error log.
        if (projectionData.getLowSeries() != null && projectionData.getLowSeries().size() > 0) {
            double  sumValLow = initialAmount;
            for (int i = 0; i < 62; i++) {
                sumValLow = (float) (sumValLow  +
                        (projectionData.getLowSeries().get(i) * sumValLow) + sipAmount);
                veryPoor.add(new Entry((float) i,(float) sumValLow));
                LogHelper.logError("","val" + (float) sumValLow);
            }
        }

        // The high series feeds the list labelled "Excepted".
        if (projectionData.getHighSeries() != null && projectionData.getHighSeries().size() > 0) {
            double  sumValLow = initialAmount;
            for (int i = 0; i < 62; i++) {
                sumValLow = (float) (sumValLow  +
                        (projectionData.getHighSeries().get(i) * sumValLow) + sipAmount);
                excepted.add(new Entry((float) i,(float) sumValLow));
            }
        }

        // The extra series feeds "Good".
        if (projectionData.getExtraSeries() != null && projectionData.getExtraSeries().size() > 0) {
            double sumValLow = initialAmount;
            for (int i = 0; i < 62; i++) {
                sumValLow = (float) (sumValLow  +
                        (projectionData.getExtraSeries().get(i) * sumValLow) + sipAmount);
                good.add(new Entry((float) i, (float) sumValLow));
            }
        }

        // The final series feeds "Very Good".
        if (projectionData.getFinalSeries() != null && projectionData.getFinalSeries().size() > 0) {
            double sumValLow = initialAmount;
            for (int i = 0; i < 62; i++) {
                sumValLow = (float) (sumValLow  +
                        (projectionData.getFinalSeries().get(i) * sumValLow) + sipAmount);
                veryGood.add(new Entry((float) i, (float) sumValLow ));
            }

        }


        // On a repeat call the data sets already exist. They were added to LineDataGroup in
        // reverse order, set5 first, so index 0 holds Very Good and index 4 holds Very Poor, which
        // is the order the lists are assigned in here. This branch reads five indices, so it needs
        // all five sets in place.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = chart.getData().getDataSetByIndex(0);
            LineDataSet set2 = chart.getData().getDataSetByIndex(1);
            LineDataSet set3 = chart.getData().getDataSetByIndex(2);
            LineDataSet set4 = chart.getData().getDataSetByIndex(3);
            LineDataSet set5 = chart.getData().getDataSetByIndex(4);
            set1.setValues(veryGood);
            set2.setValues(good);
            set3.setValues(excepted);
            set4.setValues(poor);
            set5.setValues(veryPoor);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {


            // All five sets share the same styling apart from label, list and color: a filled area
            // at alpha 65, line width 10f, mode 0 and no circles.
            LineDataSet set1 = new LineDataSet(veryPoor, "Very Poor");
            set1.setDrawFilled(true);
            set1.setDrawValues(true);
            set1.setLineWidth(10f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setMode(0);
            set1.setCircleRadius(2f);
            set1.setFillAlpha(65);
            set1.setColor(ContextCompat.getColor(getActivity(), ColorResources.daisy));
            set1.setFillColor(ContextCompat.getColor(getActivity(), ColorResources.daisy));
            int circleColor = ContextCompat.getColor(getActivity(), ColorResources.daisy);

            set1.setDrawCircles(false);
            set1.setCircleColor(circleColor);

            LineDataSet set2 = new LineDataSet(poor, "Poor");
            set2.setDrawFilled(true);
            set2.setDrawValues(true);
            set2.setLineWidth(10f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setMode(0);
            set2.setCircleRadius(2f);
            set2.setFillAlpha(65);
            set2.setFillColor(ContextCompat.getColor(getActivity(), ColorResources.seaGreen));
            set2.setColor(ContextCompat.getColor(getActivity(), ColorResources.seaGreen));
            int circleColor2 = ContextCompat.getColor(getActivity(), ColorResources.seaGreen);

            set2.setDrawCircles(false);
            set2.setCircleColor(circleColor2);

            LineDataSet set3 = new LineDataSet(excepted, "Excepted");
            set3.setDrawFilled(true);
            set3.setDrawValues(true);
            set3.setLineWidth(10f);
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setMode(0);
            set3.setFillAlpha(65);
            set3.setCircleRadius(2f);
            set3.setColor(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
            set3.setFillColor(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
            int circleColor3 = ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow);
            set3.setDrawCircles(false);
            set3.setCircleColor(circleColor3);

            LineDataSet set4 = new LineDataSet(good, "Good");
            set4.setDrawFilled(true);
            set4.setDrawValues(true);
            set4.setLineWidth(10f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set4.setMode(0);
            set4.setCircleRadius(2f);
            set4.setFillAlpha(65);
            set4.setColor(ContextCompat.getColor(getActivity(), ColorResources.deepskyblue));
            set4.setFillColor(ContextCompat.getColor(getActivity(), ColorResources.deepskyblue));
            int circleColor4 = ContextCompat.getColor(getActivity(), ColorResources.deepskyblue);
            set4.setDrawCircles(false);
            set4.setCircleColor(circleColor4);

            LineDataSet set5 = new LineDataSet(veryGood, "Very Good");
            set5.setDrawFilled(true);
            set5.setDrawValues(true);
            set5.setLineWidth(10f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set5.setMode(0);
            set5.setCircleRadius(2f);
            set5.setFillAlpha(65);
            set5.setColor(ContextCompat.getColor(getActivity(), ColorResources.darkblue));
            set5.setFillColor(ContextCompat.getColor(getActivity(), ColorResources.darkblue));
            int circleColor5 = ContextCompat.getColor(getActivity(), ColorResources.darkblue);
            set5.setDrawCircles(false);
            set5.setCircleColor(circleColor5);

            // This order fixes the data-set indices used by the update branch above: Very Good is
            // 0 and Very Poor is 4.
            LineDataGroup data = new LineDataGroup(set5, set4, set3,
                    set2, set1);
            // The transparent value text color is replaced by grey two lines below.
            data.setValueTextColor(Color.TRANSPARENT);
            data.setValueTextSize(9f);
            data.setValueTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));

            chart.setData(data);
        }

    }

    /**
     * Uses the anchor's on-screen x position as the arrow position and builds a popup with the
     * projection help text, 10 dp paddings converted to pixels, and dismissal on an outside touch.
     * It then hands the popup to the listener with true.
     */
    private void showTooltip(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        float arrowX = location[0];

        TooltipPopup tooltipPopup = new TooltipPopup.Builder(getActivity())
                .anchorView(anchorView)
                .text(getString(ResourceIds2.txtProjectionMsg))
                .textSize(12f)
                .gravity(Gravity.CENTER)
                .gravity(Gravity.START)
                .setPaddingStart(10)
                .setPaddingEnd(10)
                .cornerRadius(5f)
                .showArrow(true)
                .arrowPosition(arrowX)
                .paddingHorizontal((int) ViewUtils2.dpToPx(10f))
                .paddingVertical((int) ViewUtils2.dpToPx(10f))
                .dismissOnOutsideTouch(true)
                .setFocusable(true)
                .build();
        if (listener != null) {
            listener.onTooltipToggle(tooltipPopup, true);
        }
    }

    /**
     * Must be set before the question mark is tapped for the tooltip to reach a callback.
     */
    public void setListener(TooltipCallback listener) {
        this.listener = listener;
    }
}
