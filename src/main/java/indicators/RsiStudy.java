/*
 * Computes a relative strength index over the last "period" input changes, plus a smoothed average
 * of it. Each tick's change is split into a gain or a loss, and the latest period of each are
 * kept. Once the windows are full, the first averages are plain means and later ones use Wilder
 * smoothing. Every RSI value is stored under this study's key and also fed to an embedded
 * moving-average study, whose latest output is copied into the "rsiavg" series. updateLast reworks
 * the newest change and RSI from averages saved before that tick, so repeated updates to one bar
 * don't compound.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RsiStudy extends Study {

    private final String tag = getClass().getSimpleName();

    public MovingAverageType averageType;

    private int period;
    private int avgPeriod;

    private List<Float> gains;
    private List<Float> losses;

    /**
     * Moving average over RSI values. Its period, type and "result" input come from this study's
     * parameters, and this study drives its ticks and reset.
     */
    private Study movingAverage;
    private boolean first = true;
    /** True when the latest calculateTick was still before or at the first full window. */
    private boolean firstWindowTick;
    private float rsiValue;
    private float prevPrice, avgGain, prevAvgGain, avgLoss, prevAvgLoss;

    private boolean isChecked;

    /**
     * The super constructor runs loadParameters while movingAverage is still null, so the push of
     * settings to the average is skipped there. period, avgPeriod, gains and losses have no
     * initializers and keep the loaded values used for the series below.
     */
    public RsiStudy(List<ValueSource> sources, Parameters paramters) {
        super(paramters, sources, "RSI", IndicatorType.RSI);
        try {
            Parameters averageParams = new Parameters();
            averageParams.Add("period", params.params.get("avgperiod"));
            averageParams.Add("averageType", params.params.get("averageType"));
            averageParams.Add("input", new Param("result"));
            movingAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, sources, averageParams);
            results = new Hashtable<String, SeriesBase<ValueSource>>();
            results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), period + 1));
            results.put("rsiavg", new IndicatorSeries(new ArrayList<ValueSource>(), period + avgPeriod));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "RSI->" + ex.getMessage());
        }
    }

    @Override
    protected void calculateTick(ValueSource tick) {
        try {
            float currentValue = tick.readValue(input);
            int exchangeCode;
            if (tick instanceof PriceBar) {
                exchangeCode = ((PriceBar) tick).exchange;
            } else {
                exchangeCode = ((PriceValue) tick).exchangeCode;
            }
            // A previous price of 0 means there is none yet, so the first tick, and any tick after
            // a 0 value, only seeds prevPrice and adds no change.
            if (prevPrice == 0) {
                prevPrice = currentValue;
            } else {
                float change = currentValue - prevPrice;
                if (change >= 0) {
                    gains.add(change);
                    losses.add(0f);
                } else {
                    gains.add(0f);
                    losses.add(change * -1);
                }
                prevPrice = currentValue;
            }

            // Keeps only the latest period changes: with period 3, a fourth change drops the
            // oldest.
            if (losses.size() > period)
                losses.remove(0);
            if (gains.size() > period)
                gains.remove(0);

            // Saved before the averages change, so updateLast can recompute this tick from the
            // same starting point; firstWindowTick likewise records whether this tick may produce
            // the seeding means.
            prevAvgGain = avgGain;
            prevAvgLoss = avgLoss;
            firstWindowTick = first;

            if (gains.size() == period && losses.size() == period) {
                if (first) {
                    first = false;
                    // First full window uses plain means: gains 1, 0 and 2 give 1.0.
                    avgGain = FloatListMath.average(gains);
                    avgLoss = FloatListMath.average(losses);
                } else {
                    // Wilder smoothing: period 14, previous average 1.0 and newest gain 2.4 give
                    // (13 + 2.4) / 14 = 1.1. avgLoss still equals prevAvgLoss here, so both lines
                    // start from the prior value.
                    avgGain = ((prevAvgGain * (period - 1)) + gains.get(period - 1)) / period;
                    avgLoss = ((avgLoss * (period - 1)) + losses.get(period - 1)) / period;
                }
                // With average gain 2 and average loss 1, RS is 2 and RSI is 100 - 100 / 3 = 66.7;
                // gains with no loss give 100, and a window with no change gives 0.
                rsiValue = 100 - (100 / (1 + (avgLoss != 0 ? (avgGain / avgLoss) : avgGain != 0 ? Float.POSITIVE_INFINITY : 0)));
                PriceValue value = new PriceValue(rsiValue, exchangeCode);
                synchronized (results.get(key)) {
                    // The counter gives the RSI value its position. The same value goes to the
                    // moving average, and "rsiavg" grows only once that average has output.
                    results.get(key).ticks.add(new PriceValue(counter.get(), rsiValue, exchangeCode));
                    movingAverage.addTick(value);
                    if (movingAverage.results.get(movingAverage.key).ticks.size() > 0) {
                        synchronized (results.get("rsiavg")) {
                            results.get("rsiavg").ticks.add(new PriceValue(counter.get(), movingAverage.getLastValue(movingAverage.key), exchangeCode));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ticks that are neither PriceBar nor PriceValue fail the cast above and are logged
            // here.
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "RSI-CSD : " + e.getMessage());
        }
    }

    @Override
    protected void reset() {
        try {
            if (results != null) {
                for (SeriesBase<ValueSource> series : results.values()) {
                    series.ticks.clear();
                }
                counter.set(1);
                gains = new ArrayList<Float>();
                losses = new ArrayList<Float>();
                prevPrice = 0;
                rsiValue = 0;
                avgGain = 0;
                avgLoss = 0;
                first = true;
                movingAverage.reset();

                // A zero period becomes 1, keeping the Wilder divisor above zero; the same applies
                // to avgPeriod.
                if (period == 0)
                    period = 1;
                if (avgPeriod == 0)
                    avgPeriod = 1;

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "RSI-CRD: " + ex.getMessage());
        }
    }

    @Override
    public void setParameters(Parameters paramters) {
        // Order matters. loadParameters writes the new settings into the average's params, the
        // average reloads them, then recalculate replays every input.
        this.params = paramters;
        loadParameters();
        resizeSeries();
        if (movingAverage != null)
            movingAverage.setParameters(movingAverage.params);
        recalculate();
    }

    @Override
    public void resizeSeries() {
        // The RSI series needs one seeding tick plus period changes, so period 14 gives 15;
        // "rsiavg" gets period plus avgperiod, 23 with avgperiod 9.
        results.get(key).period = period + 1;
        results.get("rsiavg").period = period + avgPeriod;

    }

    @Override
    protected void updateLast(ValueSource tick) {
        try {
            float currentValue = tick.readValue(input);
            // Needs two inputs: the last change is rebuilt from the input before the newest one,
            // and the newest gain and loss entries are overwritten rather than appended. With
            // empty lists the set throws and is logged, and a previous input of 0 leaves the
            // entries unchanged.
            if (inputs.size() >= 2) {
                float previousValue = inputs.get(inputs.size() - 2).readValue(input);
                int exchangeCode;
                if (tick instanceof PriceBar) {
                    exchangeCode = ((PriceBar) tick).exchange;
                } else {
                    exchangeCode = ((PriceValue) tick).exchangeCode;
                }
                if (previousValue != 0) {
                    float change = currentValue - previousValue;
                    if (change >= 0) {
                        gains.set(gains.size() - 1, change);
                        losses.set(losses.size() - 1, 0f);
                    } else {
                        gains.set(gains.size() - 1, 0f);
                        losses.set(losses.size() - 1, change * -1);
                    }
                    prevPrice = currentValue;
                }
                if (gains.size() == period && losses.size() == period) {
                    // If the newest tick produced the first full window, the seed is redone as
                    // plain means; otherwise smoothing restarts from the averages saved before
                    // that tick.
                    if (first || firstWindowTick) {
                        first = false;
                        avgGain = FloatListMath.average(gains);
                        avgLoss = FloatListMath.average(losses);
                    } else {
                        avgGain = ((prevAvgGain * (period - 1)) + gains.get(period - 1)) / period;
                        avgLoss = ((prevAvgLoss * (period - 1)) + losses.get(period - 1)) / period;
                    }
                    rsiValue = 100 - (100 / (1 + (avgLoss != 0 ? (avgGain / avgLoss) : avgGain != 0 ? Float.POSITIVE_INFINITY : 0)));
                    PriceValue rsiTick = new PriceValue(rsiValue, exchangeCode);
                    synchronized (results.get(key)) {
                        // The newest RSI and "rsiavg" values are changed in place, so neither
                        // series grows during an update.
                        if (results.get(key).ticks.get(results.get(key).ticks.size() - 1) != null)
                            ((PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1)).value = rsiValue;
                    }
                    movingAverage.updateTick(rsiTick);
                    if (movingAverage.results.get(movingAverage.key).ticks.size() > 0) {
                        synchronized (results.get("rsiavg")) {
                            if (results.get("rsiavg").ticks.get(results.get("rsiavg").ticks.size() - 1) != null)
                                ((PriceValue) results.get("rsiavg").ticks.get(results.get("rsiavg").ticks.size() - 1)).value = movingAverage.getLastValue(movingAverage.key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "RSI-USD : " + e.getMessage());
        }
    }

    @Override
    void loadParameters() {
        try {
            this.input = (String) params.GetValue("input");
            this.period = Integer.parseInt(params.GetValue("period").toString());
            this.avgPeriod = Integer.parseInt(params.GetValue("avgperiod").toString());
            this.averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());
            // A missing "ischecked" counts as true.
            this.isChecked = params.GetValue("ischecked") == null || (boolean) params.GetValue("ischecked");
            this.gains = new ArrayList<>();
            this.losses = new ArrayList<>();
            this.first = true;

            // Skipped during construction, when the average doesn't exist yet; setParameters then
            // has the average reload these values.
            if (movingAverage != null) {
                movingAverage.params.SetValue("period", avgPeriod);
                movingAverage.params.SetValue("averageType", averageType);
                movingAverage.params.SetValue("input", "result");

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "RSI-VP: " + e.getMessage());
        }
    }
}
