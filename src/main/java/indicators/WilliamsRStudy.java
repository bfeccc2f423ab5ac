/*
 * Computes Williams %R over a window of period bars: how far the close sits below the highest
 * high, as a share of the window's high-low range, scaled to run from -100 up to 0. calculateTick
 * slides the high and low window and adds one point per bar once the window is full. updateLast
 * replaces the newest bar's high and low and rewrites the last point. setParameters reloads
 * period, resizes the series and recalculates.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class WilliamsRStudy extends Study {
// Ohlc type of data is needed for this
    private int period; // calculation period
    /**
     * Raw lists of boxed floats; max and min are converted back through toString and parseFloat.
     */
    private ArrayList highs;
    private ArrayList lows;
    private float value;

    private final String logTag = this.getClass().getSimpleName();

    public MovingAverageType smoothing;

    public WilliamsRStudy(List<ValueSource> incomingDatasetReference, Parameters params) {
        super(params, incomingDatasetReference,"wm",IndicatorType.WILLIAMS);
        try { highs = new ArrayList();lows = new ArrayList();
            Parameters newparams = new Parameters();
            newparams.Add("period", params.params.get("avgperiod"));
            results = new Hashtable<String, SeriesBase<ValueSource>>();
            results.put("wmr",new IndicatorSeries(new ArrayList<ValueSource>(), period));
           } catch (Exception ex) {
	  ExceptionLogger.logException(ex);
          LogHelper.logError(logTag, "Williams->" + ex.getMessage());
        }
    }

    @Override
    void calculateTick(ValueSource source) {
        try {
            highs.add(source.readValue("High"));
            lows.add(source.readValue("Low"));
            // Computed once the window holds period bars. The oldest bar is dropped when a new one
            // would exceed the window, so the lists hold period entries between ticks.
            if (highs.size() > period) {
                highs.remove(0);
                lows.remove(0);
            }
            if (highs.size() == period) {
                // For example, a highest high of 50, lowest low of 40 and close of 42 give (8 /
                // 10) * -100 = -80; a zero range yields NaN or Infinity.
                value = ((Float.parseFloat(Collections.max(highs).toString()) - source.readValue("Close")) / (Float.parseFloat(Collections.max(highs).toString())-Float.parseFloat(Collections.min(lows).toString())))*-100;
                synchronized (results.get("wmr")) {
                    // A source that is neither PriceBar nor PriceValue fails the cast, and the
                    // catch below logs it.
                    int exchange = (source instanceof PriceBar) ? ((PriceBar)source).exchange : ((PriceValue) source).exchangeCode;
                    results.get("wmr").ticks.add(new PriceValue(counter.intValue(), value, exchange));
                }
            } 
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void reset() {
        try {
            if (results != null) {
                // Restarts the x index for new points before the windows are emptied below.
                counter.set(1);
                for (SeriesBase<ValueSource> spb : results.values()) {
                    spb.ticks.clear();
                }
            }
            highs.clear();
            lows.clear();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "ClearResultData.." + e.getMessage());
        }
    }
    
    @Override
    public void setParameters(Parameters parms) {
        // loadParameters must run before resizeSeries, which copies the new period onto the
        // series.
        this.params = parms;
        loadParameters();
        resizeSeries();
        recalculate();
    }

    @Override
    public void resizeSeries() {
            results.get("wmr").period = period;
    }

    @Override
    void updateLast(ValueSource source) {
        try {
            // With nothing recorded yet there is no bar to update, so the call does nothing.
            if (highs.size() > 0) {
                highs.set(highs.size()-1, source.readValue("High"));
                lows.set(lows.size()-1, source.readValue("Low"));
                // Between ticks the lists hold period entries, so this check matches the state
                // after a point has been emitted.
                if (highs.size() == period) {
                    value = ((Float.parseFloat(Collections.max(highs).toString()) - source.readValue("Close")) / (Float.parseFloat(Collections.max(highs).toString())-Float.parseFloat(Collections.min(lows).toString())))*-100;
                    // The last point belongs to this bar because calculateTick emits one whenever
                    // the window is full.
                    PriceValue lastPoint = (PriceValue) results.get("wmr").ticks.get(results.get("wmr").ticks.size() - 1);
                    if (lastPoint != null) {
                        lastPoint.value = value;
                    }
                }
            }
        } catch (Exception ex) {
	         ExceptionLogger.logException(ex); }
    }

    @Override
    void loadParameters() {
            // Reads "avgperiod", the same key the constructor passes on.
            period = Integer.parseInt(params.GetValue("avgperiod").toString()); // taking period
                type = IndicatorType.WILLIAMS;
    }
}
