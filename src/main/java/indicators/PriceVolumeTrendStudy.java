/*
 * Builds one PVT series from bars fed in order through calculateTick, while updateLast rewrites
 * the newest point as the latest bar changes. Between calls the fields hold the last two closes
 * and the totals before and after the newest bar, so a rewrite restarts from the older pair. reset
 * clears all of it and sets counter back to 1.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Price Volume Trend: a running total of volume weighted by the close's relative change,
 * PVT = previous PVT + volume * (close - previous close) / previous close. The first bar only
 * seeds the previous close.
 */
public class PriceVolumeTrendStudy extends Study {

    private float previousClose;
    private float lastClose;
    private double pvt;
    /**
     * Total before the newest bar, kept so updateLast can redo that bar's step without adding it
     * twice.
     */
    private double previousPvt;

    PriceVolumeTrendStudy(List<ValueSource> values, Parameters parameters) {
        super(parameters, values, "PVT", IndicatorType.PVT);
        results = new Hashtable<>();
        results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), 2));
    }

    @Override
    void calculateTick(ValueSource item) {
        float close = item.readValue("CLOSE");
        // When counter is 1, as right after reset, the bar only seeds lastClose and no point is
        // added.
        if (counter.intValue() > 1) {
            previousClose = lastClose;
            previousPvt = pvt;
            pvt = previousPvt + step(item, close);
            synchronized (results) {
                results.get(key).ticks.add(new PriceValue(counter.intValue(), (float) pvt, exchangeOf(item)));
            }
        }
        lastClose = close;
    }

    private double step(ValueSource item, float close) {
        // A zero previous close gives a step of 0 instead of a division by zero. Example: previous
        // close 100, close 102, volume 5000 gives 5000 * 2 / 100 = 100.
        return previousClose == 0 ? 0 : item.readValue("VOLUME") * (double) (close - previousClose) / previousClose;
    }

    static int exchangeOf(ValueSource item) {
        // AdvanceDeclineStudy also calls this; an item that is neither a PriceBar nor a PriceValue
        // fails the cast.
        return item instanceof PriceBar ? ((PriceBar) item).exchange : ((PriceValue) item).exchangeCode;
    }

    @Override
    void updateLast(ValueSource item) {
        try {
            if (counter.intValue() > 2) {
                float close = item.readValue("CLOSE");
                pvt = previousPvt + step(item, close);
                lastClose = close;
                List<ValueSource> ticks = results.get(key).ticks;
                ((PriceValue) ticks.get(ticks.size() - 1)).value = (float) pvt;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    void reset() {
        pvt = previousPvt = 0;
        lastClose = previousClose = 0;
        counter.set(1);
        if (results != null) {
            for (SeriesBase series : results.values()) {
                series.ticks.clear();
            }
        }
    }

    @Override
    void loadParameters() {
    }

    @Override
    void resizeSeries() {
    }
}
