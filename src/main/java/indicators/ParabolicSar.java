/*
 * Computes a parabolic stop-and-reverse line from bar highs and lows. Highs and lows gather in
 * windows of `period` bars. When the windows first fill, startCalculation seeds the stop from
 * their lowest low and highest high. Each later bar rolls the state forward through computeSar,
 * updateExtreme, updateTrend and updateAcceleration, which share the trend, extreme, step and
 * acceleration fields. saveState copies that state before each roll, so updateLast can restore it
 * and replay the newest bar with revised prices.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ParabolicSar extends Study {
    /**
     * Windows of the last `period` highs and lows; index period - 1 is the newest bar.
     */
    private List<Float> highs, lows;
    // last two trend directions: 1 rising, -1 falling
    private List<Integer> trends;

    private String tag = getClass().getSimpleName();
    private int period = 5;
    /**
     * Which of the two trend entries is read: 0 until startCalculation sets it to 1, so afterwards
     * the newest entry is read.
     */
    private int trendIndex = 0;

    /**
     * accelerationStep is both the starting factor and the increment per new extreme;
     * maxAcceleration caps the factor.
     */
    private float accelerationStep;
    private float maxAcceleration;
    private float factor;
    private float currentAcceleration;

    private float sar, prevSar, highestHigh, lowestLow;
    /**
     * extremeValue is the trend's extreme so far, and extreme is this bar's candidate for it.
     */
    private float extreme, extremeValue;
    /**
     * step is the amount added to prevSar on the next bar: acceleration times range.
     */
    private float range, step;
    // state as it stood before the newest bar rolled it forward
    private List<Integer> savedTrends;
    private int savedTrendIndex;
    private float savedPrevSar, savedStep, savedExtremeValue, savedAcceleration;
    /**
     * Locale.US fixes '.' as the decimal separator, so Float.parseFloat can read the formatted
     * text back.
     */
    private DecimalFormat formatter = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    public MovingAverageType config;

    public ParabolicSar(List<ValueSource> realTimes, Parameters parameters) {
        super(parameters, realTimes, "PSAR", IndicatorType.PSAR);

        results = new Hashtable<>();
        results.put(key, new IndicatorSeries(new ArrayList(), period));
    }

    private void computeSar() {
        try {
            // The trend held over the last two entries, so the stop advances by step but is
            // clamped: in a rising trend it never goes above the lower of the two previous lows.
            // Example: prevSar 95, step 0.2 and lowestLow 95.1 give 95.1.
            if (trends.get(1).equals(trends.get(0))) {
                if (trends.get(trendIndex) == 1)
                    sar = Math.min(prevSar + step, lowestLow);
                else
                    sar = Math.max(prevSar + step, highestHigh);
            }
            else {
                // On a reversal the stop jumps to the extreme of the trend that just ended.
                sar = extremeValue;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void saveState() {
        // The list is copied because updateTrend changes trends in place.
        savedTrends = new ArrayList<>(trends);
        savedTrendIndex = trendIndex;
        savedPrevSar = prevSar;
        savedStep = step;
        savedExtremeValue = extremeValue;
        savedAcceleration = currentAcceleration;
    }

    private void restoreState() {
        // Copying again keeps the snapshot intact, so the same bar can be revised more than once.
        trends = new ArrayList<>(savedTrends);
        trendIndex = savedTrendIndex;
        prevSar = savedPrevSar;
        step = savedStep;
        extremeValue = savedExtremeValue;
        currentAcceleration = savedAcceleration;
    }

    private void startCalculation() {
        try {
            // Example: a lowest low of 95 and a highest high of 105 give a seed stop of 95 and a
            // range of 10; a factor of 0.02 then makes step 0.2.
            prevSar = Collections.min(lows);
            extremeValue = Collections.max(highs);
            range = extremeValue - prevSar;
            sar = prevSar;
            currentAcceleration = accelerationStep;

            updateTrend(highs.get(period - 1), lows.get(period - 1));
            updateAcceleration();
            step = this.factor * this.range;
            trendIndex = 1;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void updateAcceleration() {
        // Example with step 0.02 and max 0.2: a continuing trend that makes a new extreme moves
        // 0.04 to 0.06, and 0.19 to 0.21, which is capped to 0.2. Without a new extreme the factor
        // stays, and a reversal resets it to the step.
        if (trends.get(1).equals(trends.get(0))) {
            if (trends.get(1) == 1) {
                if (extreme > extremeValue) {
                    if (currentAcceleration == maxAcceleration)
                        factor = currentAcceleration;
                    else
                        factor = currentAcceleration + accelerationStep;
                }
                else {
                    factor = currentAcceleration;
                }
            }
            else {
                if (extreme < extremeValue) {
                    if (currentAcceleration == maxAcceleration)
                        factor = currentAcceleration;
                    else
                        factor = currentAcceleration + accelerationStep;
                }
                else {
                    factor = currentAcceleration;
                }
            }
        }
        else {
            factor = accelerationStep;
        }

        if (factor > maxAcceleration)
            factor = maxAcceleration;
    }

    private void updateTrend(Float currentHigh, Float currentLow) {
        try {
            if (trends.get(trendIndex) == 1) {
                // A rising trend holds while the newest low stays above the stop, otherwise it
                // flips. Each branch appends one entry and drops the oldest, so trends always
                // keeps two.
                if (currentLow > sar) {
                    trends.add(1);
                    trends.remove(0);
                } else {
                    trends.add(-1);
                    trends.remove(0);
                }
            } else if (trends.get(trendIndex) == -1) {
                if (currentHigh < sar) {
                    trends.add(-1);
                    trends.remove(0);
                } else {
                    trends.add(1);
                    trends.remove(0);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void updateExtreme() {
        try {
            if (trends.get(trendIndex) == 1) {
                // A rising trend takes the newest high when it beats the previous extreme; a
                // falling trend does the same with lows.
                if (highs.get(period - 1) > extremeValue)
                    extreme = highs.get(period - 1);
                else
                    extreme = extremeValue;
            }
            else {
                if (lows.get(period - 1) < extremeValue)
                    extreme = lows.get(period - 1);
                else
                    extreme = extremeValue;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    protected void calculateTick(ValueSource realTime) {
        try {
            // Before loadParameters creates the lists, ticks are ignored.
            if (highs == null || lows == null)
                return;

            highs.add(realTime.readValue("high"));
            lows.add(realTime.readValue("low"));

            if (counter.intValue() == period) {
                // Saving first lets a revision of this seed bar restore the state before seeding.
                saveState();
                startCalculation();
            }

            if (counter.intValue() > period) {
                // Dropping the oldest entries keeps each window at `period`. The clamps use the
                // two bars before the newest, at period - 2 and period - 3.
                highs.remove(0);
                lows.remove(0);

                lowestLow = Math.min(lows.get(period - 2), lows.get(period - 3));
                highestHigh = Math.max(highs.get(period - 2), highs.get(period - 3));

                // The snapshot is taken after the shift but before the roll, so updateLast replays
                // only this bar.
                saveState();

                computeSar();

                updateExtreme();

                synchronized (formatter) {
                    // Range is rounded to two decimals, for example 3.14159 becomes 3.14.
                    range = Float.parseFloat(formatter.format(extreme - sar));
                }

                updateTrend(highs.get(period - 1), lows.get(period - 1));

                updateAcceleration();

                prevSar = sar;

                currentAcceleration = factor;
                step = currentAcceleration * range;
                // These values feed the next bar's computeSar.
                extremeValue = extreme;
            }

            if (counter.intValue() >= period) {
                LogHelper.logInfo("PSAR", " " + factor);
            }

            // Points start at bar `period`, and the first one holds the seed stop, the window's
            // lowest low.
            if (counter.intValue() >= period) {
                synchronized (results.get("PSAR")) {
                    int exchange = (realTime instanceof PriceBar)?((PriceBar) realTime).exchange:((PriceValue) realTime).exchangeCode;
                    results.get("PSAR").ticks.add(new PriceValue(counter.intValue(), sar,exchange));
                }
            }
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    protected void reset() {
        try {
            if (results != null) {
                // Counter and windows restart, so seeding happens again once `period` bars have
                // arrived.
                counter.set(1);
                for (SeriesBase s : results.values())
                    s.ticks.clear();

                if (highs != null)
                    highs.clear();

                if (lows != null)
                    lows.clear();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(tag, "PSAR: " + ex.getMessage());
        }
    }

    @Override
    public void resizeSeries() {
        results.get(key).period = period;
    }

    @Override
    protected void updateLast(ValueSource tick) {
        try {
            if (highs == null || lows == null)
                return;

            // The counter is already one past the bar being revised. Up to bar `period` only the
            // newest high and low are replaced; at bar `period` the seed is then rebuilt from the
            // window, and the stored point is left as is.
            if (counter.intValue() <= period + 1) {
                highs.set(highs.size() - 1, tick.readValue("high"));
                lows.set(lows.size() - 1, tick.readValue("low"));
                if (counter.intValue() == period + 1) {
                    restoreState();
                    startCalculation();
                }
                return;
            }

            PriceValue prsValue = (PriceValue) results.get("PSAR").ticks.get(results.get("PSAR").ticks.size()-1);

            if(prsValue!=null) {
                sar = prsValue.value;
            }

            // Restoring the pre-bar snapshot means the revised bar replaces the earlier roll
            // instead of adding a second one.
            restoreState();

            // The clamp values are not recomputed because they come from the two bars before the
            // newest, which a revision does not change.
            highs.set(highs.size() - 1, tick.readValue("high"));
            lows.set(lows.size() - 1, tick.readValue("low"));

            computeSar();

            updateExtreme();

            synchronized (formatter) {
                range = Float.parseFloat(formatter.format(extreme - sar));
            }

            updateTrend(highs.get(period - 1), lows.get(period - 1));

            updateAcceleration();

            prevSar = sar;

            currentAcceleration = factor;
            step = currentAcceleration * range;
            extremeValue = extreme;

            // The newest point is overwritten rather than a new one appended.
            if (counter.intValue() >= period) {
                synchronized (results.get("PSAR")) {
                    ((PriceValue) results.get("PSAR").ticks.get(results.get("PSAR").ticks.size() - 1)).value = sar;
                }
            }
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void loadParameters() {
        try {
            if (params != null) {
                input = (String) params.GetValue("input");
                accelerationStep = Float.parseFloat(params.GetValue("acceleration_factor").toString());
                maxAcceleration = Float.parseFloat(params.GetValue("max_acceleration_factor").toString());
                highs = new ArrayList<>();
                lows = new ArrayList<>();
                // Both entries start as rising, so startCalculation first tests the newest bar as
                // if the trend were rising.
                trends = new ArrayList<>(2);
                trends.add(1);
                trends.add(1);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
