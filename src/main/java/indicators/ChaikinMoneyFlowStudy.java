/*
 * Computes a volume-weighted money flow over a sliding window of bars. Each bar gives a multiplier
 * ((close - low) - (high - close)) / (high - low) and a flow equal to that multiplier times
 * volume. Three parallel lists hold the last period multipliers, flows and volumes. calculateTick
 * appends a bar and, once period bars are held, adds sum(flow) / sum(volume) to the "CMF" series
 * and a 0 to the "hrz_line" series; updateLast rewrites the newest entries in place. The windows
 * are created by loadParameters, so it has to run before ticks arrive.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChaikinMoneyFlowStudy extends Study {

    private int period;
    private float cmfValue;
    /**
     * Parallel windows: index i in all three lists refers to the same bar, which is why every add,
     * remove, set and clear below touches all three together.
     */
    private List<Float> multiplierWindow;
    private List<Float> volumeFlowWindow;
    List<Float> volumeWindow;

    ChaikinMoneyFlowStudy( List<ValueSource> inputList, Parameters params) {
        super( params, inputList, "CMF", IndicatorType.CMF);

        Parameters linevalue_params = new Parameters();
        linevalue_params.Add("period", params.params.get("period"));

        results = new Hashtable<String, SeriesBase<ValueSource>>();
        results.put("CMF", new IndicatorSeries(new ArrayList<ValueSource>(), this.period));
        results.put("hrz_line", new IndicatorSeries(new ArrayList<ValueSource>(), this.period));
    }

    @Override
    void calculateTick(ValueSource wjtick) {
        float high = wjtick.readValue("HIGH");
        float low = wjtick.readValue("LOW");
        float close = wjtick.readValue("CLOSE");
        float volume = wjtick.readValue("VOLUME");
        try {
            float multiplier, vol_flow = 0;
            int exchangeCode;
            if (wjtick instanceof PriceBar)
                exchangeCode = ((PriceBar) wjtick).exchange;
            else
                exchangeCode = ((PriceValue) wjtick).exchangeCode;
            // A bar with zero range (high == low) gets multiplier 0 instead of dividing by zero.
            // Example: high 10, low 6, close 9 gives (3 - 1) / 4 = 0.5, and with volume 200 the
            // flow is 100.
            if ((high - low) != 0)
                multiplier = ((close - low) - (high - close)) / (high - low);
            else multiplier = 0;
            vol_flow = multiplier * volume;

            // Dropping the oldest before adding keeps exactly period entries once the windows are
            // full, so the last value can be recomputed in place.
            if (multiplierWindow.size() >= this.period) {
                multiplierWindow.remove(0);
                volumeFlowWindow.remove(0);
                volumeWindow.remove(0);
            }
            multiplierWindow.add(multiplier);
            volumeFlowWindow.add(vol_flow);
            volumeWindow.add(volume);

            // Output starts only once the window is full, so the first period - 1 bars produce no
            // point.
            if (multiplierWindow.size() >= this.period) {

                // Ratio of window sums, not an average of per-bar ratios. Example with period 2:
                // flows 100 and -50, volumes 200 and 100 give 50 / 300 ≈ 0.167. If every volume in
                // the window is 0, the float division yields NaN rather than throwing.
                cmfValue = FloatListMath.sum(volumeFlowWindow) / FloatListMath.sum(volumeWindow);

                if (results.get("CMF") != null) {
                    synchronized (results.get("CMF")) {
                        results.get("CMF").ticks.add(new PriceValue(counter.intValue(), cmfValue, exchangeCode));
                    }
                }
                // The zero line gets a point at the same counter position as each CMF point, so
                // the two series stay the same length.
                if (results.get("hrz_line") != null) {
                    synchronized (results.get("hrz_line")) {
                        results.get("hrz_line").ticks.add(new PriceValue(counter.intValue(), 0, exchangeCode));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Clears output points and the three windows but keeps period, so a later recalculation
     * refills everything from the first bar.
     */
    @Override
    void reset() {
        try {
            if (results != null) {
                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }
                if (multiplierWindow != null)
                    multiplierWindow.clear();
                if (volumeFlowWindow != null)
                    volumeFlowWindow.clear();
                if (volumeWindow != null)
                    volumeWindow.clear();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void setParameters(Parameters params) {
        // Order matters: loadParameters sets period and fresh windows, resizeSeries pushes period
        // to the series, and only then does recalculate replay the bars.
        this.params = params;
        loadParameters();
        resizeSeries();
        recalculate();
    }

    @Override
    public void resizeSeries() {
        try {
            SeriesBase series = results.get("CMF");
            if (series != null)
                series.period = this.period;
            series = results.get("hrz_line");
            series.period = this.period;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Relies on calculateTick having already stored this bar as the last window slot. Replacing
     * that slot instead of appending keeps the window length unchanged, however many times the
     * same bar is updated.
     */
    @Override
    void updateLast(ValueSource wjtick) {
        float high = wjtick.readValue("HIGH");
        float low = wjtick.readValue("LOW");
        float close = wjtick.readValue("CLOSE");
        float volume = wjtick.readValue("VOLUME");

        // A bar with no range contributes nothing to the flow
        float multiplier = (high - low) != 0 ? ((close - low) - (high - close)) / (high - low) : 0;
        float vol_flow = multiplier * volume;

        try {
            multiplierWindow.set(multiplierWindow.size() - 1, multiplier);
            volumeFlowWindow.set(volumeFlowWindow.size() - 1, vol_flow);
            volumeWindow.set(volumeWindow.size() - 1, volume);

            // Only a full window has a matching output point to overwrite; before that,
            // calculateTick has added none.
            if (multiplierWindow.size() == this.period) {
                cmfValue = FloatListMath.sum(volumeFlowWindow) / FloatListMath.sum(volumeWindow);
                if (results.get("CMF") != null) {
                    synchronized (results.get("CMF")) {
                        ((PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1)).value = cmfValue;
                    }
                }
                if (results.get("hrz_line") != null) {
                    synchronized (results.get("hrz_line")) {
                        ((PriceValue) results.get("hrz_line").ticks.get(results.get("hrz_line").ticks.size() - 1)).value = 0;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    void loadParameters() {
        try {
            // Windows are recreated empty so entries gathered under an older period do not carry
            // over.
            this.period = Integer.parseInt(params.GetValue("period").toString());
            multiplierWindow = new ArrayList<Float>();
            volumeFlowWindow = new ArrayList<Float>();
            volumeWindow = new ArrayList<Float>();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


}
