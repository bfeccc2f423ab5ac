/*
 * Builds Renko bricks from a price series. Each time the chosen input moves at least one brick
 * size away from the current brick level, one bar per whole brick is appended to the single candle
 * series under this study's key. The brick size comes from the "renko_brick_size" parameter or, in
 * the Daily ATR style, from onAtrReceived as a percentage of an ATR value. Each new ATR-based size
 * triggers a full recalculate. recalculate replays every input through calculateTick starting from
 * the first input's value, then notifies the registered BrickListener once. Live ticks go through
 * addTick, so they extend the bricks rather than rewrite the last one.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.callback.ProgressCallback;
import app.chart.ChartDataManager;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.chart.series.CandleSeries;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RenkoStudy extends Study implements ChartDataManager.AtrCallback {
    public float percentAtrPeriod;
    public String renkoStyle;
    private final String tag = getClass().getSimpleName();
    private ProgressCallback calculator;
    /**
     * Height of every brick; 0 stops calculateTick from making bricks. It is loaded from the
     * "renko_brick_size" parameter and replaced by onAtrReceived. reset leaves it unchanged, so a
     * recalculate keeps the current size.
     */
    private float brickSize;
    /**
     * Price edge where the last brick ended; a new brick needs the input to reach one brick size
     * above or below it.
     */
    private float brickLevel;
    private float lastHigh = 0;
    private float brickOpen;
    private float brickLow;
    private float brickHigh;
    private float brickClose;
    private int brickCount = 0;
    private Boolean upTrend = null;

    private int interval;

    /**
     * The super constructor calls loadParameters before this class's field initializers run.
     * brickSize, percentAtrPeriod, renkoStyle and interval have no initializers, so they keep the
     * loaded values, while lastHigh, brickCount and upTrend are then set to their initial values.
     */
    public RenkoStudy(List<ValueSource> sources, Parameters paramters, Exchanges exchanges, int interval, ProgressCallback calculator) {
        super(paramters, sources, "Renko", IndicatorType.PRICE);
        try {
            this.calculator = calculator;
            results = new Hashtable<String, SeriesBase<ValueSource>>();
            results.put(key, new CandleSeries(new ArrayList<ValueSource>()));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "Renko->" + ex.getMessage());
        }
    }

    @Override
    public void onAtrReceived(String ATRValue) {

        try {
            // Blank text sets the size to 0, so the recalculate below leaves the series empty.
            // Text that isn't a number throws before any assignment and is logged, leaving size
            // and series as they were.
            if (!ATRValue.trim().equalsIgnoreCase("")) {
                float atr = Float.parseFloat(ATRValue);
                float atrPercent = atr * percentAtrPeriod;
                // Example: an ATR of 4.0 with percentAtrPeriod 50 gives 200 / 100, a brick size of
                // 2.0.
                float newBrickSize = atrPercent / 100;
                this.brickSize = newBrickSize;
            } else {
                this.brickSize = 0f;
            }
            recalculate();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void addTicks(List<ValueSource> sources) {
        try {
            synchronized (sources) {
                synchronized (results) {
                    // Only the newest element of the list is processed, not every element as in
                    // the base class, so the list must already end with the new tick. The source
                    // list is locked first, then the results.
                    addTick(sources.get(sources.size() - 1));
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "Renko-AD: " + ex.getMessage());
        }
    }

    /**
     * Empties the results and recalculates the study.
     */
    @Override
    public void recalculate() {
        reset();
        synchronized (inputs) {
            if (inputs.size() > 0) {
                // The first input's value seeds the level, so that tick never makes a brick; the
                // first brick comes once a later value moves a full size away.
                this.brickLevel = inputs.get(0).readValue(input);
                for (ValueSource item : inputs) {
                    calculateTick(item);
                    counter.incrementAndGet();
                }
            }
        }

        // The listener is one-shot: it is told after this rebuild and then cleared, so later
        // recalculations notify nobody until setListener is called again.
        if (this.listener != null) {
            this.listener.onRecalculated(this);
            this.listener = null;
        }
    }

    @Override
    protected void calculateTick(ValueSource tick) {
        try {
            if (brickSize == 0f) {
                return;
            }
            if (tick.readValue(input) >= brickLevel + brickSize) {
                // Whole bricks crossed, rounded down: level 100, size 2 and price 105 give 2
                // bricks and leave the level at 104, with the remaining 1 unused.
                brickCount = (int) ((tick.readValue(input) - brickLevel) / brickSize);
                // Before any brick exists, the first full move sets the direction, so it is drawn
                // in full rather than treated as a reversal.
                if (upTrend == null && brickCount > 0) {
                    upTrend = true;
                }
                if (upTrend && brickCount > 0) {
                    for (int i = 1; i <= brickCount; i++) {
                        brickOpen = brickLevel;
                        brickLevel = brickLevel + brickSize;
                        brickClose = brickOpen;
                        brickLow = brickOpen;
                        brickHigh = brickLevel;
                        lastHigh = brickHigh;
                        synchronized (results) {
                            results.get(key).ticks.add(new PriceBar(((PriceBar) tick).getTimestamp(), brickLow, brickHigh, brickClose
                                    , lastHigh, ((PriceBar) tick).getVolume(), ((PriceBar) tick).exchange));
                        }
                    }
                } else if (brickCount > 1 && !upTrend) // Opposite trend
                {
                    // A reversal needs at least two bricks; a single brick against the trend
                    // changes nothing. The level moves the full count but the first brick adds no
                    // bar: a down run at level 100, size 2, with price 106 gives 3 bricks, the
                    // level ends at 106 and only the bars 102 to 104 and 104 to 106 are added.
                    for (int i = 1; i <= brickCount; i++) {
                        brickOpen = brickLevel;
                        brickLevel = brickLevel + brickSize;
                        brickClose = brickOpen;
                        brickLow = brickOpen;
                        brickHigh = brickLevel;
                        lastHigh = brickHigh;
                        if (i >= 2) {
                            synchronized (results) {
                                results.get(key).ticks.add(new PriceBar(((PriceBar) tick).getTimestamp(), brickLow, brickHigh, brickClose
                                        , lastHigh, ((PriceBar) tick).getVolume(), ((PriceBar) tick).exchange));
                            }
                        }
                    }
                    upTrend = true;
                }
            } else if (tick.readValue(input) <= brickLevel - brickSize) {
                brickCount = (int) ((brickLevel - tick.readValue(input)) / brickSize);
                if (upTrend == null && brickCount > 0) {
                    upTrend = false;
                }
                if (!upTrend && brickCount > 0) {
                    for (int i = 1; i <= brickCount; i++) {
                        brickOpen = brickLevel;
                        brickLevel = brickLevel - brickSize;
                        brickHigh = brickOpen;
                        brickLow = brickOpen;
                        brickClose = brickLevel;
                        lastHigh = brickLevel;
                        synchronized (results) {
                            results.get(key).ticks.add(new PriceBar(((PriceBar) tick).getTimestamp(), brickLow, brickHigh, brickClose
                                    , lastHigh, ((PriceBar) tick).getVolume(), ((PriceBar) tick).exchange));
                        }
                    }
                } else if (brickCount > 1 && upTrend) // Opposite Trend
                {
                    for (int i = 1; i <= brickCount; i++) {
                        brickOpen = brickLevel;
                        brickLevel = brickLevel - brickSize;
                        brickHigh = brickOpen;
                        brickLow = brickOpen;
                        brickClose = brickLevel;
                        lastHigh = brickLevel;
                        if (i >= 2) {
                            synchronized (results) {
                                results.get(key).ticks.add(new PriceBar(((PriceBar) tick).getTimestamp(), brickLow, brickHigh, brickClose
                                        , lastHigh, ((PriceBar) tick).getVolume(), ((PriceBar) tick).exchange));
                            }
                        }
                    }
                    upTrend = false;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "Renko-CSD : " + e.getMessage());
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
            }
            brickLevel = 0;
            brickLow = 0;
            lastHigh = 0;
            brickHigh = 0;
            brickClose = 0;
            brickCount = 0;
            brickOpen = 0;
            upTrend = null;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "Renko-CRD: " + ex.getMessage());
        }
    }


    @Override
    public float getLastValue(String key) {
        try {
            if (results.get(key).ticks.size() > 0)
                return results.get(key).ticks.get(results.get(key).ticks.size() - 1).readValue("CLOSE");
            else
                return 0;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "Renko-LV: " + ex.getMessage());
            return (float) 0;
        }
    }

    @Override
    public void updateTick(ValueSource tick) {
        try {
            synchronized (inputs) {
                // Unlike the base class, an update is handled as a new tick through addTick, so a
                // changing price can add bricks but does not rewrite the last bar.
                addTick(tick);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "Renko-UD: " + e.getMessage());
        }
    }

    @Override
    protected void updateLast(ValueSource tick) {
        try {
            float oldLow;
            float closePrice;
            if (lastHigh >= brickLow) {
                brickHigh = lastHigh;
            } else {
                brickClose = brickLow;
            }
            // Needs at least two bars, because the bar before the last one bounds the new low;
            // with fewer bars the lookup throws and is logged.
            int tickIndex = results.get(key).ticks.size();
            PriceBar newBar = (PriceBar) results.get(key).ticks.get(tickIndex - 2);
            // The level is clamped into that bar's low-to-high range: for a bar from 102 to 104,
            // level 100 gives 102, level 106 gives 104 and level 103 stays 103.
            if (brickLevel <= newBar.getLow())
                brickLow = newBar.getLow();
            else if (brickLevel >= newBar.getHigh())
                brickLow = newBar.getHigh();
            else
                brickLow = brickLevel;
            brickHigh = ((PriceBar) tick).getHigh();
            brickClose = ((PriceBar) tick).getLow();
            closePrice = ((PriceBar) tick).getClose();
            lastHigh = closePrice;
            // The low is the pivot. With a low of 102, a close of 103.5 gives high 103.5 and close
            // 102, while a close of 101 gives high 102 and close 101. In both cases lastHigh
            // carries the close.
            if (closePrice >= brickLow) {
                brickHigh = closePrice;
                brickClose = brickLow;
            } else {
                oldLow = brickLow;
                brickHigh = oldLow;
                brickClose = closePrice;
            }

            synchronized (results.get(key)) {
                results.get(key).ticks.remove(tickIndex - 1);
                results.get(key).ticks.add(new PriceBar(((PriceBar) tick).getTimestamp(), brickLow, brickHigh, brickClose
                        , lastHigh, ((PriceBar) tick).getVolume(), ((PriceBar) tick).exchange));
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "Renko-USD : " + e.getMessage());
        }
    }


    @Override
    void loadParameters() {
        try {
            this.percentAtrPeriod = Float.parseFloat(params.GetValue("percent_daily_atr_period").toString());
            this.brickSize = Float.parseFloat(params.GetValue("renko_brick_size").toString());
            this.renkoStyle = (String) params.GetValue("renko_style");
            this.input = (String) params.GetValue("input");
            try {
                // Parsed through Double so text such as "5.0" works, then truncated to an int. A
                // failure here is logged on its own and keeps the values already loaded above.
                this.interval = (new Double(params.GetValue("interval").toString())).intValue();
                LogHelper.logInfo("RenkoINterval", "RenkoINterval : " + this.interval);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                LogHelper.logError("RenkoINterval", "RenkoINterval : " + ex.getMessage());

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "Renko-VP: " + e.getMessage());
        }
    }

    @Override
    public String getDisplayName() {

        // With style "Daily ATR", percent 50 and size 2.0 this gives "Renko(Daily ATR,50.0%,2.0)";
        // any other style gives "Renko(Traditional,2.0)".
        return renkoStyle.equalsIgnoreCase("Daily ATR") ? "Renko(Daily ATR," + String.valueOf(percentAtrPeriod) + "%" + "," + String.valueOf(brickSize) + ")" :
                "Renko(Traditional," + String.valueOf(brickSize) + ")";
    }

    @Override
    public void resizeSeries() {
    }

    public BrickListener listener;

    /**
     * The Daily ATR style only passes this study and its percentage to the progress callback and
     * does not recalculate here, so the listener waits for a later recalculate, such as the one in
     * onAtrReceived. If there is no callback, nothing more happens. Any other style recalculates
     * at once with the loaded brick size.
     */
    public void setListener(BrickListener listener) {
        try {
            this.listener = listener;

            if (renkoStyle.equalsIgnoreCase("Daily ATR")) {
                if (calculator != null) {
                    calculator.onProgress(this, percentAtrPeriod);
                }
            } else {
                recalculate();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, "Renko-CAL : " + ex.getMessage());
        }
    }

    public interface BrickListener {
        void onRecalculated(RenkoStudy study);
    }
}
