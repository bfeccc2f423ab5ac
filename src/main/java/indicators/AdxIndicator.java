/*
 * Computes the directional movement indicator from a stream of price bars and produces three
 * series: +DI under the base key, -DI under "mdi", and a smoothed ADX under "adxavg". For each new
 * tick, calculateTick takes the true range and both directional moves against the previous bar,
 * smooths their running totals, and turns them into +DI, -DI and a per-tick directional index.
 * That index is fed into an internal moving-average study, and the study's latest output is
 * published as the ADX. updateLast redoes the same step for a changed last tick, starting from
 * totals saved before that tick. loadParameters, resizeSeries and reset keep the internal averager
 * in step with this study's period and state.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class AdxIndicator extends Study {
    private final String logTag = getClass().getSimpleName();
    private int period;
    private boolean initialized;
    private float overboughtLevel, oversoldLevel;

    /**
     * Per-tick true range and directional moves, one entry for each tick after the first. The code
     * only appends to these lists, replaces their last entry, or clears them in reset, so their
     * sums cover every tick since the last reset.
     */
    private List<Float> trList;
    private List<Float> plusDmList;
    private List<Float> minusDmList;

    /**
     * This is only a default; loadParameters overwrites it from the "averageType" parameter and
     * passes it on to the averager.
     */
    public MovingAverageType averageType = MovingAverageType.Simple;

    /**
     * Running Wilder-style totals for the latest tick. The prev* copies hold the totals from
     * before that tick so updateLast can redo its step. prevInput is the previous tick's input
     * value; it serves as the prior close for the true range and, while it is 0, marks that no
     * earlier tick exists.
     */
    private float smoothedPlusDm, smoothedMinusDm, smoothedTr;
    private float plusDi, minusDi;
    private float prevSmoothedPlusDm, prevSmoothedMinusDm, prevSmoothedTr, prevInput;
    /**
     * Bar of the previous tick, used as the reference for both directional moves.
     */
    private PriceBar prevBar;

    /**
     * Moving-average study fed one directional index value per computed tick. Its latest output is
     * published as the ADX in "adxavg", and whether its output is still empty decides how the
     * totals are smoothed.
     */
    private Study adxAverager;

    public AdxIndicator(List<ValueSource> input, Parameters params) {
        super(params, input, "pdi", IndicatorType.ADX);
        // some additional objects we need to init for the Average Directional Movement
        Parameters adxParams = new Parameters();
        adxParams.Add("period", this.params.params.get("period"));
        adxParams.Add("averageType", this.params.params.get("averageType"));
        // Points the averager at the "result" field of each tick handed to it rather than at a
        // price field of the bars.
        adxParams.Add("input", new Param("result"));
        adxAverager = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, input, adxParams);
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        // resizeSeries sets these series periods again from the loaded period whenever parameters
        // change.
        results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), period + 1));
        results.put("mdi", new IndicatorSeries(new ArrayList<ValueSource>(), period + 1));

        results.put("adxavg", new IndicatorSeries(new ArrayList<ValueSource>(), 2 * period));
    }

    /*******************************************************************
     * Function name  : calcMinusDm
     * Return type    : float
     * Argument       : float curHigh
     * Argument       : float curLow
     * Argument       : PriceBar prevBar
     *******************************************************************/
    private float calcMinusDm(float curHigh, float curLow, PriceBar prevBar) {
        // The downward move is the previous low minus the current low. It is kept only when it is
        // strictly larger than the upward move (current high minus previous high); otherwise the
        // result is 0. Example: previous high 10 and low 8, current high 9.5 and low 7, gives 1
        // against -0.5, so -DM is 1.
        float minusDm = 0;
        try {
            float upMove = prevBar.readValue("LOW") - curLow;
            float downMove = curHigh - prevBar.readValue("HIGH");
            if (upMove > downMove) {
                minusDm = upMove;
                // Both moves can be negative on an inside bar, so the clamp makes such a bar
                // contribute 0; moves of -0.2 and -0.5 would otherwise give -0.2.
                minusDm = Math.max(minusDm, 0);
            }
        } catch (Exception ex) {
            // A failure, such as a null previous bar, is logged and the method returns 0.
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-FMDM: " + ex.getMessage());
        }
        return minusDm;
    }

    /*******************************************************************
     * Function name  : calcPlusDm
     * Return type    : float
     * Argument       : float curHigh
     * Argument       : float curLow
     * Argument       : PriceBar prevBar
     *******************************************************************/
    private float calcPlusDm(float curHigh, float curLow, PriceBar prevBar) {
        // The upward move is the current high minus the previous high, compared against the
        // previous low minus the current low. It wins only if strictly larger, so equal moves give
        // 0. Example: previous high 10 and low 8, current high 11 and low 7.5, gives 1 against
        // 0.5, so +DM is 1.
        float plusDm = 0;
        try {
            float upMove = curHigh - prevBar.readValue("HIGH");
            float downMove = prevBar.readValue("LOW") - curLow;
            if (upMove > downMove) {
                plusDm = upMove;
                // Clamps the case where both moves are negative, so an inside bar adds nothing.
                plusDm = Math.max(plusDm, 0);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-FPDM: " + ex.getMessage());
        }
        return plusDm;
    }

    /*******************************************************************
     * Function name  : calcTrueRange
     * Return type    : float
     * Argument       : float curHigh
     * Argument       : float curLow
     * Argument       : float prevClose
     *******************************************************************/
    private float calcTrueRange(float curHigh, float curLow, float prevClose) {
        // Takes the largest of the bar's own range and its distances from the previous close. For
        // example, high 10, low 8 and previous close 11 give max(2, 1, 3) = 3, so a gap above the
        // bar counts in full.
        float result = 0;
        try {
            List<Float> numbers = new ArrayList<Float>();
            numbers.add(curHigh - curLow);
            numbers.add(Math.abs(curHigh - prevClose));
            numbers.add(Math.abs(curLow - prevClose));
            result = Collections.max(numbers);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-CAL : " + ex.getMessage());
        }
        return result;
    }

    /*******************************************************************
     * Function name  : calculateTick
     * Return type    : void
     * Argument       : ValueSource tick
     *******************************************************************/
    @Override
    protected void calculateTick(ValueSource tick) {
        // This read sits before the try block, so a failure here is not handled by this method's
        // catch.
        float currentInputValue = tick.readValue(input);
        int exch = 0;
        try {
            // exch is copied onto every output tick so that each result carries the source tick's
            // exchange code.
            if (tick instanceof PriceBar) {
                exch = ((PriceBar) tick).exchange;
            } else {
                exch = ((PriceValue) tick).exchangeCode;
            }
            // prevInput is 0 after reset, so the first tick only records itself as the previous
            // bar. A tick whose predecessor had an input of 0 or below is skipped the same way.
            if (prevInput > 0) {
                trList.add(calcTrueRange(tick.readValue("HIGH"), tick.readValue("LOW"), prevInput));
                plusDmList.add(calcPlusDm(tick.readValue("HIGH"), tick.readValue("LOW"), prevBar));
                minusDmList.add(calcMinusDm(tick.readValue("HIGH"), tick.readValue("LOW"), prevBar));
                // Output starts once period entries exist, which is on tick period + 1 after a
                // reset; with period 14, the first +DI and -DI appear on the 15th tick.
                if (trList.size() >= period) {
                    // While the averager has produced nothing, the totals are plain sums of every
                    // collected entry. After that, each tick applies the recursive form. Clearing
                    // the averager in reset is what sends this branch back to summing.
                    if (adxAverager.results.get(adxAverager.key).ticks.size() == 0) {
                        // The totals are saved first so that updateLast can rebuild this tick's
                        // step from them.
                        prevSmoothedTr = smoothedTr;
                        prevSmoothedPlusDm = smoothedPlusDm;
                        prevSmoothedMinusDm = smoothedMinusDm;
                        smoothedTr = FloatListMath.sum(trList); // 1st smoothed tr
                        smoothedPlusDm = FloatListMath.sum(plusDmList);
                        smoothedMinusDm = FloatListMath.sum(minusDmList);
                    } else {
                        prevSmoothedTr = smoothedTr;
                        prevSmoothedPlusDm = smoothedPlusDm;
                        prevSmoothedMinusDm = smoothedMinusDm;
                        // Wilder smoothing drops one period's share of the total and adds the
                        // newest value. For example, period 14, total 140 and a new true range of
                        // 12 give 140 - 10 + 12 = 142.
                        smoothedTr = smoothedTr - smoothedTr / period + trList.get(trList.size() - 1);
                        smoothedPlusDm = smoothedPlusDm - smoothedPlusDm / period + plusDmList.get(plusDmList.size() - 1);
                        smoothedMinusDm = smoothedMinusDm - smoothedMinusDm / period + minusDmList.get(minusDmList.size() - 1);
                    }
                    // The division is guarded against a zero total range; both DI values are
                    // percentages of the same smoothed range.
                    plusDi = (smoothedTr == 0 ? 0 : smoothedPlusDm / smoothedTr) * 100f;
                    minusDi = (smoothedTr == 0 ? 0 : smoothedMinusDm / smoothedTr) * 100f;
                    // collect the result - we have 3 series too store .. so we do it manually
                    // +DI
                    synchronized (results.get(key)) {
                        results.get(key).ticks.add(new PriceValue(counter.getAndIncrement(), plusDi, exch));
                    }
                    // -DI
                    synchronized (results.get("mdi")) {
                        results.get("mdi").ticks.add(new PriceValue(counter.getAndIncrement(), minusDi, exch));
                    }
                    // Directional index is the DI gap as a share of their sum; +DI 30 and -DI 10
                    // give 20 / 40 = 0.5, which is scaled to 50 below. When the sum is 0 the
                    // division gives NaN, and the next check replaces that with 0.
                    double val = (double) Math.abs(plusDi - minusDi) / (plusDi + minusDi);
                    if ((plusDi + minusDi) == 0) {
                        val = 0;
                    }
                    // ADX Calc
                    double adxValue = 100 * val;
                    // Narrows the double to a Float for the PriceValue handed to the averager.
                    Float v = Float.parseFloat(String.valueOf(adxValue));
                    PriceValue a = new PriceValue(v, exch);
                    // The averager's moving average of these per-tick index values becomes the
                    // published ADX.
                    adxAverager.addTick(a);

                    // adx avg
                    if (adxAverager.results.get(adxAverager.key).ticks.size() > 0) {
                        synchronized (results.get("adxavg")) {
                            results.get("adxavg").ticks.add(new PriceValue(counter.getAndIncrement(), adxAverager.getLastValue(adxAverager.key), exch));
                        }
                    }
                }
            }
            prevBar = (PriceBar) tick; // catch the current bar - we'll use it in the next iteration
            // These are stored last because every step above needs the values of the preceding
            // tick, not the current one.
            prevInput = currentInputValue;
        } catch (Exception ex) {
            // A failure inside the block, including a tick that is not a PriceBar, is logged; when
            // it happens before these assignments, prevBar and prevInput keep their old values.
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-CS: " + ex.getMessage());
        }
    }

    /*******************************************************************
     * Function name  : reset
     * Return type    : void
     *******************************************************************/
    @Override
    protected void reset() {
        try {
            // Does nothing while results is null.
            if (results != null) {
                for (SeriesBase<?> series : results.values()) {
                    series.ticks.clear();
                }
                // The averager must be emptied as well, because its empty output is what makes
                // calculateTick rebuild the totals by summing.
                adxAverager.reset();
                // With prevInput back at 0, the next tick acts as the first one again.
                prevInput = 0;
                prevBar = null;
                // Ids restart at 1 for the refilled series.
                counter.set(1);

                smoothedTr = 0;
                smoothedPlusDm = 0;
                smoothedMinusDm = 0;
                prevSmoothedTr = 0;
                prevSmoothedPlusDm = 0;
                prevSmoothedMinusDm = 0;
                plusDi = 0;
                minusDi = 0;

                plusDmList.clear();
                minusDmList.clear();
                trList.clear();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-CRD: " + ex.getMessage());
        }
    }

    /*******************************************************************
     * Function name  : setParameters
     * Return type    : void
     * Argument       : Parameters p
     *******************************************************************/
    @Override
    public void setParameters(Parameters p) {
        // Order matters here. The period must be loaded before the series are resized, and before
        // the averager applies the values that loadParameters copied into its parameters.
        // recalculate then rebuilds all output with the new settings.
        params = p;
        loadParameters();
        resizeSeries();
        if (adxAverager != null) {
            adxAverager.setParameters(adxAverager.params);
        }
        recalculate();
    }

    /*******************************************************************
     * Function name  : resizeSeries
     * Return type    : void
     *******************************************************************/
    @Override
    public void resizeSeries() {
        // +DI and -DI get period + 1 and the ADX average twice the period, for example 15 and 28
        // for period 14.
        results.get(key).period = period + 1;
        results.get("mdi").period = period + 1;
        results.get("adxavg").period = period * 2;
    }

    /*******************************************************************
     * Function name  : updateLast
     * Description    : recalculates the last result values for a changed last tick
     * Return type    : void
     * Argument       : ValueSource tick
     *******************************************************************/
    @Override
    protected void updateLast(ValueSource tick) {
        // Replaces the latest tick's contribution instead of adding a new one. prevBar now holds
        // the tick being replaced, so the previous bar is read from inputs, which needs at least
        // two entries.
        float currentInputValue = tick.readValue(input);
        int exch = 0;
        try {
            // values of the bar before the last one
            float last = inputs.get(inputs.size() - 2).readValue(input);
            // The bar before the replaced one must be a PriceBar; otherwise the cast fails and the
            // whole update is only logged.
            PriceBar lastBar = (PriceBar) inputs.get(inputs.size() - 2);
            if (tick instanceof PriceBar) {
                exch = ((PriceBar) tick).exchange;
            } else {
                exch = ((PriceValue) tick).exchangeCode;
            }
            // This is the same guard as in calculateTick. prevInput here is the value stored when
            // the tick being replaced was first processed.
            if (prevInput > 0) {
                // The last list entries are replaced rather than appended to, so the list sizes
                // stay as they were after calculateTick.
                trList.set(trList.size() - 1, calcTrueRange(tick.readValue("HIGH"), tick.readValue("LOW"), last));
                plusDmList.set(plusDmList.size() - 1, calcPlusDm(tick.readValue("HIGH"), tick.readValue("LOW"), lastBar));
                minusDmList.set(minusDmList.size() - 1, calcMinusDm(tick.readValue("HIGH"), tick.readValue("LOW"), lastBar));
                if (trList.size() >= period) {
                    // While the averager has no output, the totals are summed again over the
                    // corrected lists.
                    if (adxAverager.results.get(adxAverager.key) != null
                            && adxAverager.results.get(adxAverager.key).ticks != null
                            && adxAverager.results.get(adxAverager.key).ticks.size() == 0) {

                        smoothedTr = FloatListMath.sum(trList); // 1st smoothed tr
                        smoothedPlusDm = FloatListMath.sum(plusDmList);
                        smoothedMinusDm = FloatListMath.sum(minusDmList);

                    } else {

                        // The recursive step is repeated from the totals saved before the replaced
                        // tick, so the old contribution is not counted twice. For example, a saved
                        // total of 140, period 14 and a corrected range of 9 give 140 - 10 + 9 =
                        // 139.
                        smoothedTr = prevSmoothedTr - prevSmoothedTr / period + trList.get(trList.size() - 1);
                        smoothedPlusDm = prevSmoothedPlusDm - prevSmoothedPlusDm / period + plusDmList.get(plusDmList.size() - 1);
                        smoothedMinusDm = prevSmoothedMinusDm - prevSmoothedMinusDm / period + minusDmList.get(minusDmList.size() - 1);
                    }
                    plusDi = (smoothedTr == 0 ? 0 : smoothedPlusDm / smoothedTr) * 100f;
                    minusDi = (smoothedTr == 0 ? 0 : smoothedMinusDm / smoothedTr) * 100f;
                    // collect the result - we have 3 series too store .. so we do it manually
                    // +DI
                    synchronized (results.get(key)) {
                        // The last +DI and -DI ticks are overwritten in place and keep their ids.
                        PriceValue plusCurr = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
                        if (plusCurr != null) {
                            plusCurr.value = plusDi;
                        }
                    }

                    // -DI
                    synchronized (results.get("mdi")) {
                        PriceValue minusCurr = (PriceValue) results.get("mdi").ticks.get(results.get("mdi").ticks.size() - 1);
                        if (minusCurr != null) {
                            minusCurr.value = minusDi;
                        }
                    }
                    // Same directional index as in calculateTick, with the same zero-sum override.
                    double val = (double) Math.abs(plusDi - minusDi) / (plusDi + minusDi);
                    if ((plusDi + minusDi) == 0) {
                        val = 0;
                    }
                    double adxValue = 100 * val;
                    PriceValue adxTick = new PriceValue((float) adxValue, exch);
                    // updateTick replaces the averager's last input rather than adding one, so its
                    // latest output reflects the corrected value.
                    adxAverager.updateTick(adxTick);
                    // adx avg
                    if (adxAverager.results.get(adxAverager.key).ticks.size() > 0) {
                        synchronized (results.get("adxavg")) {
                            // Overwrites the last published ADX with the averager's recomputed
                            // latest value.
                            PriceValue tickVal = (PriceValue) results.get("adxavg").ticks.get(results.get("adxavg").ticks.size() - 1);
                            if (tickVal != null) {
                                tickVal.value = adxAverager.getLastValue(adxAverager.key);
                            }
                        }
                    }
                }
            }
            prevBar = (PriceBar) tick; // catch the current bar - we'll use it in the next iteration
            prevInput = currentInputValue;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-US: " + ex.getMessage());
        }
    }

    /*******************************************************************
     * Function name  : loadParameters
     * Return type    : void
     *******************************************************************/
    @Override
    void loadParameters() {
        try {
            // All values are read inside one try block. If a parameter is missing or cannot be
            // parsed, reading stops there, the failure is logged, and the remaining fields keep
            // their previous values.
            input = (String) params.GetValue("input");
            period = Integer.parseInt(params.GetValue("period").toString());
            averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());

            overboughtLevel = Float.parseFloat(params.GetValue("overbought").toString());
            oversoldLevel = Float.parseFloat(params.GetValue("oversold").toString());

            initialized = true;
            // plus.
            plusDmList = new ArrayList<Float>(period);
            // minus.
            minusDmList = new ArrayList<Float>(period);
            // tr list
            trList = new ArrayList<Float>(period);

            // Only the averager's parameter values are changed here; setParameters applies them by
            // passing them back to the averager.
            if (adxAverager != null) {
                adxAverager.params.SetValue("period", period);
                adxAverager.params.SetValue("averageType", averageType);
                adxAverager.params.SetValue("input", "result");
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ADX-VP: " + ex.getMessage());
        }
    }
}
