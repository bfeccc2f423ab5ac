/*
 * Computes rate of change as the percentage difference between the newest input value and the
 * value rocPeriod ticks earlier, and publishes it under "rocperiod". An internal moving-average
 * study smooths these rates, and its output is exposed under "avgperiod". calculateTick keeps a
 * window of rocPeriod + 1 values and, once the window is full, appends each computed rate and
 * feeds it to the averager, both with an id from this class's own counter. loadParameters keeps
 * the averager's period, average type and input in step with this study's settings.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RocIndicator extends Study {
    private final String logTag = getClass().getSimpleName();
    public MovingAverageType averageType;
    /**
     * Id source for rate ticks, separate from the inherited counter; reset sets it back to 1.
     */
    AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * The last rocPeriod + 1 input values, oldest first.
     */
    private List<Float> priceHistory;
    private int rocPeriod, avgPeriod;
    private Study averager;

    public RocIndicator(List<ValueSource> input, Parameters params) {
        super(params, input, "roc", IndicatorType.ROC);
        // parameters for the internal moving average
        Parameters adxParams = new Parameters();
        // The averager's period comes from "avgperiod"; the other values are copied under their
        // own names.
        adxParams.Add("period", this.params.params.get("avgperiod"));
        adxParams.Add("rocperiod", this.params.params.get("rocperiod"));
        adxParams.Add("averageType", this.params.params.get("averageType"));
        adxParams.Add("input", this.params.params.get("input"));

        averager = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, input, adxParams);
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        // resizeSeries sets these series periods again from the loaded parameters.
        results.put("rocperiod", new IndicatorSeries(new ArrayList<ValueSource>(), rocPeriod + 1));
        results.put("avgperiod", new IndicatorSeries(new ArrayList<ValueSource>(), rocPeriod + avgPeriod));

    }

    /**
     * Function name : calculateTick Return type : void Argument : ValueSource tick
     */
    @Override
    protected void calculateTick(ValueSource tick) {
        int exch = 0;
        float value = 0;
        try {
            if (tick instanceof PriceBar) {
                exch = ((PriceBar) tick).exchange;
            } else {
                exch = ((PriceValue) tick).exchangeCode;
            }
            // The window is trimmed to rocPeriod + 1 values, so index 0 holds the value from
            // rocPeriod ticks before the newest.
            priceHistory.add(tick.readValue(input));
            if (priceHistory.size() > rocPeriod + 1) {
                priceHistory.remove(0);
            }
            if (priceHistory.size() == rocPeriod + 1) {
                synchronized (results.get("rocperiod")) {
                    // Example: rocPeriod 3 and values 100, 102, 101, 105 give (105 - 100) / 100 *
                    // 100 = 5.
                    value = (priceHistory.get(rocPeriod) - priceHistory.get(0)) / priceHistory.get(0) * 100;
                    // write out the actual result
                    results.get("rocperiod").ticks.add(new PriceValue(idCounter.intValue(), value, exch));
                }
            }
            // Fed only once the window is full, so only computed rates enter the average.
            if (priceHistory.size() == rocPeriod + 1) {
                // The rate tick and the averager input share the same id, and the id advances only
                // when a rate was computed.
                averager.addTick(new PriceValue(idCounter.intValue(), value, exch));
                idCounter.incrementAndGet();
            }
            if (averager.results.get("mavg").ticks.size() > 0) {
                // The series is given the averager's own tick list, not a copy, so both names
                // refer to one list and later averager output appears here directly.
                results.get("avgperiod").ticks = averager.results.get("mavg").ticks;
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ROC-CROC : " + ex.getMessage());
        }
    }

    /**
     * Function name : reset Return type : void
     */
    @Override
    protected void reset() {
        try {
            if (results == null) {
                return;
            }
            // Both the id counter and the averager are reset; otherwise new rates would continue
            // the old ids and be averaged with stale values.
            idCounter.set(1);
            // simply clear out everything
            for (SeriesBase<?> series : results.values()) {
                series.ticks.clear();
            }
            averager.reset();
            priceHistory.clear();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ClearResultData.." + ex.getMessage());
        }
    }

    /**
     * Function name : setParameters Return type : void Argument : Parameters p
     */
    @Override
    public void setParameters(Parameters p) {
        // The parameters are loaded before resizing, the averager then applies the values copied
        // into its parameters, and recalculate rebuilds all output.
        params = p;
        loadParameters();
        resizeSeries();
        // update the internal averager params too
        if (averager != null) {
            averager.setParameters(averager.params);
        }
        recalculate();
    }

    /**
     * Function name : updateLast Return type : void Argument : ValueSource tick
     */
    @Override
    protected void updateLast(ValueSource tick) {
    }

    /**
     * avgperiod is rocPeriod + avgPeriod, for example 12 + 9 = 21, and rocperiod is rocPeriod + 1.
     */
    @Override
    public void resizeSeries() {
        results.get("avgperiod").period = rocPeriod + avgPeriod;
        results.get("rocperiod").period = rocPeriod + 1;
    }

    @Override
    void loadParameters() {
        // Parsing is not guarded, so a missing or non-numeric value throws from here.
        avgPeriod = Integer.parseInt(params.GetValue("avgperiod").toString());
        rocPeriod = Integer.parseInt(params.GetValue("rocperiod").toString());
        averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());
        input = params.GetValue("input").toString();
        // A new window drops the values collected so far.
        priceHistory = new ArrayList<Float>(rocPeriod);
        // this indicator is based on an average method for the Averaging Type.
        if (averager != null) {
            // The averager gets avgPeriod as its period and this study's input key as its input.
            averager.params.SetValue("period", avgPeriod);
            averager.params.SetValue("averageType", averageType);
            averager.params.SetValue("input", input);
        }
    }


}
