/*
 * Computes average true range over a rolling window of period bars. Each bar's true range is
 * published under "TR", and the window's average under the base key. calculateTick appends the
 * bar's close and true range to two parallel lists, trims both to period entries and, once the
 * window is full, averages the true ranges. updateLast overwrites the last close, the last true
 * range and the published values in place when the last bar changes. loadParameters creates the
 * window lists and reset clears them.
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
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AtrIndicator extends Study {
    private String logTag = getClass().getSimpleName();
    private int period;
    /**
     * Closing prices in the window, oldest first. Once the current close has been appended, the
     * second-to-last entry is the previous close.
     */
    private List<Float> closeHistory;
    /**
     * True ranges kept aligned with closeHistory and trimmed together with it.
     */
    private List<Float> trList;
    public MovingAverageType averageType;

    public AtrIndicator(List<ValueSource> input, Parameters params) {
        super(params, input, "ATR", IndicatorType.ATR);
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        // resizeSeries sets the ATR series period from the loaded period again; the TR series
        // always uses 1.
        results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), this.period));
        results.put("TR", new IndicatorSeries(new ArrayList<ValueSource>(), 1));
    }

    /**
     * Function name  : calculateAtr
     * Description    : returns the average of the collected true ranges.
     * Return type    : float
     */
    private float calculateAtr() {
        // Averages the windowed true ranges, so 2, 3 and 4 with period 3 give 3. Any failure is
        // logged and the result is 0.
        float atr = 0f;
        try {
            atr = FloatListMath.average(trList);
        } catch (Exception ex) {
            LogHelper.logInfo(logTag, "Calculate ATR " + ex.getMessage());
            ExceptionLogger.logException(ex);
        }
        return atr;
    }

    /**
     * Function name  : calculateTrueRange
     * Return type    : float
     */
    private float calculateTrueRange(ValueSource item) {
        //TRUE RANGE
        // This is the greatest of the following three items:
        // 1. current high - current low.
        // 2. absolute current high - previous close.
        // 3. absolute current low - previous close.
        float rangeHL = 0.0f, rangeHCp = 0.0f, rangeLCp = 0.0f, range = 0.0f;
        try {
            rangeHL = Math.abs(item.readValue("high") - item.readValue("low"));
            // calculateTick appends the current close before calling this, so the previous close
            // sits at size - 2. With fewer than two closes, only the bar's own range counts.
            if (closeHistory.size() >= 2) {
                rangeHCp = Math.abs(item.readValue("high") - closeHistory.get(closeHistory.size() - 2));
                rangeLCp = Math.abs(item.readValue("low") - closeHistory.get(closeHistory.size() - 2));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag, "Calculate TR " + ex.getMessage());
        }
        // Ties go to the bar's own range first, then to the high-side distance; ranges of 2, 3 and
        // 3 pick the high-side 3.
        if (rangeHL >= rangeHCp && rangeHL >= rangeLCp)//current  H-L is Greatest
        {
            range = rangeHL;
        } else if (rangeHCp >= rangeLCp) {
            range = rangeHCp;
        } else {
            range = rangeLCp;
        }
        return range;
    }

    /**
     * Function name  : calculateTick
     * Return type    : void
     * Argument       : ValueSource item
     */
    @Override
    protected void calculateTick(ValueSource item) {
        float atr = 0;
        float TRRange = 0f;
        int exch = 0;
        try {
            if (item instanceof PriceBar) {
                exch = ((PriceBar) item).exchange;
            } else {
                exch = ((PriceValue) item).exchangeCode;
            }
            // The current close is appended first because calculateTrueRange finds the previous
            // close relative to it.
            closeHistory.add(item.readValue(input));
            // The first bar has no previous close, so its true range is simply high minus low,
            // without the absolute value used later.
            if (closeHistory.size() == 1) {
                TRRange = item.readValue("high") - item.readValue("low");
                trList.add(0, TRRange);
            } else {
                TRRange = calculateTrueRange(item);
                trList.add(TRRange);
            }
            // Both lists are trimmed together to period entries; with period 3, the fourth bar
            // drops the first close and the first true range.
            if (closeHistory.size() > period) {
                closeHistory.remove(0);
                trList.remove(0);
            }
            synchronized (results.get("TR")) {
                // Uses the counter's current value without advancing it, so the TR and ATR ticks
                // of one bar carry the same id.
                results.get("TR").ticks.add(new PriceValue(counter.intValue(), TRRange, exch));
            }
            // Once the window is full this condition holds for every later bar, so ATR appears
            // from bar period onward. With period 14, the first value averages 14 true ranges, the
            // first of which is high minus low.
            if (closeHistory.size() == period) {
                synchronized (results.get(key)) {
                    atr = calculateAtr();
                    results.get(key).ticks.add(new PriceValue(counter.intValue(), atr, exch));
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logInfo(logTag, "ATR:CalculateSingle " + e.getMessage());
        }

    }

    /**
     * Function name  : reset
     * Return type    : void
     */
    @Override
    protected void reset() {
        try {
            if (results == null) {
                return;
            }
            // Ids restart at 1 and every series and window list is emptied, so the next bar is
            // treated as the first.
            counter.set(1);
            for (SeriesBase<?> series : results.values()) { // simply clear out everything
                series.ticks.clear();
            }
            // These lists stay null until loadParameters has run.
            if (closeHistory != null) {
                closeHistory.clear();
            }
            if (trList != null) {
                trList.clear();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag, "ATR: " + ex.getMessage());
        }
    }

    /**
     * Function name  : resizeSeries
     * Return type    : void
     */
    @Override
    public void resizeSeries() {
        results.get(key).period = period;
        results.get("TR").period = 1;
    }

    /**
     * Function name  : updateLast
     * Description    : recalculates the last TR and ATR values for a changed last item
     * Return type    : void
     * Argument       : ValueSource item
     */
    @Override
    protected void updateLast(ValueSource item) {
        float atr = 0f, TrRange = 0f;
        try {
            // Nothing is done before the first bar has been processed.
            if (closeHistory.size() > 0) {
                // The last close is replaced before the true range is computed, so the previous
                // close at size - 2 is unchanged.
                closeHistory.set(closeHistory.size() - 1, item.readValue(input));
                TrRange = calculateTrueRange(item);
                trList.set(trList.size() - 1, TrRange);
                if (closeHistory.size() > period) {
                    closeHistory.remove(0);
                    trList.remove(0);
                }
                // The previous TR value is read only for the log line below.
                Float prevTr = results.get("TR").ticks.get(results.get("TR").ticks.size() - 1).readValue("result");
                PriceValue trCurr = (PriceValue) results.get("TR").ticks.get(results.get("TR").ticks.size() - 1);
                // The published TR tick is changed in place and keeps its id.
                trCurr.value = TrRange;
                LogHelper.logInfo(logTag, " Previous TR " + prevTr + "  New TR " + trCurr);
                // Once the window is full, the last bar already has a published ATR tick, which is
                // recomputed and overwritten in place.
                if (closeHistory.size() == period) {
                    PriceValue atrCurr = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
                    Float prevAtr = atrCurr.value;
                    atr = calculateAtr();
                    atrCurr.value = atr;
                    LogHelper.logInfo(logTag, "  Previous ATR  " + prevAtr + "  NEW ATR  " + atrCurr.value);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag, "Update Single ATR  "+ex.getMessage());
        }
    }

    /**
     * Function name  : loadParameters
     * Return type    : void
     */
    @Override
    void loadParameters() {
        // This read is not guarded, so a missing or unparsable period throws from here.
        period = Integer.parseInt(params.GetValue("period").toString());
        // The input key is always "CLOSE", whatever the parameters say.
        input = "CLOSE";
        // A period of 0 would empty the window on every bar. A period of 1 makes the ATR equal to
        // each bar's true range.
        if (period == 0) period = 1;
        // close history list
        closeHistory = new ArrayList<Float>(period);
        // tr list
        trList = new ArrayList<Float>(period);
    }


}
