/*
 * Computes on-balance volume, a running total that adds a bar's volume when its close beats the
 * previous close and subtracts it when the close is lower. calculateTick appends one point per bar
 * from the second bar on. updateLast recomputes the newest point from the total saved before that
 * bar. The last two closes live in a list that loadParameters creates, so loadParameters must run
 * before any tick arrives.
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

public class OnBalanceVolume extends Study {
    /**
     * Recent closes; after each bar past the first, the list is trimmed back to two entries.
     */
    private List<Float> closes;
    private long obv = 0;
    /**
     * Total as it stood before the newest bar, so a revision can reapply that bar without counting
     * it twice.
     */
    private long obvBeforeBar = 0;

    OnBalanceVolume(List<ValueSource> realTimes, Parameters parameters) {
        super(parameters, realTimes, "OBV", IndicatorType.OBV);
        results = new Hashtable<>();
        results.put("OBV", new IndicatorSeries(new ArrayList(), 2));
    }

    @Override
    void calculateTick(ValueSource realTime) {
        try {
            // Every close is stored, the first included, but the first bar yields no point because
            // there is no earlier close to compare.
            closes.add(realTime.readValue("CLOSE"));

            if (counter.intValue() > 1) {
                float close = realTime.readValue("CLOSE");
                long volume = ((PriceBar) realTime).getVolume();
                // Example: with obvBeforeBar 1000, a previous close of 10 and volume 200, a close
                // of 11 gives 1200, a close of 9 gives 800, and a close of 10 leaves 1000.
                obvBeforeBar = obv;

                if (close > closes.get(closes.size() - 2))
                    obv += volume;
                else if (close < closes.get(closes.size() - 2))
                    obv += volume * -1;

                synchronized (results) {
                    if (results.get("OBV") != null) {
                        int exchange = (realTime instanceof PriceBar)?((PriceBar) realTime).exchange:((PriceValue) realTime).exchangeCode;
                        results.get("OBV").ticks.add(new PriceValue(counter.intValue(), obv,exchange));
                    }
                }

                // only the latest two closes are kept between ticks
                if (closes.size() > 2)
                    closes.remove(0);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void reset() {
        try {
            // Zeroing the total and clearing the closes lets the next pass rebuild from the first
            // bar.
            obv = 0;
            if (results != null) {
                for (SeriesBase s : results.values())
                    s.ticks.clear();

                if (closes != null)
                    closes.clear();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setParameters(Parameters params) {
        this.params = params;
        // A fresh closes list must exist before recalculate replays the bars.
        loadParameters();
        resizeSeries();
        recalculate();
    }

    @Override
    public void resizeSeries() {
        try {
            SeriesBase iSeries = results.get("OBV");

            if (iSeries != null)
                iSeries.period = 2;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void updateLast(ValueSource tick) {
        try {
            if (counter.intValue() > 1) {
                float close = tick.readValue("CLOSE");
                // Volume here is read as "VOLUME" and cast to long, where calculateTick calls
                // getVolume on a PriceBar.
                long volume = (long) tick.readValue("VOLUME");
                // Starting again from the pre-bar total undoes the bar's first contribution.
                // Example: obvBeforeBar 1000 and an up bar with volume 200 gave 1200; revised to a
                // lower close with volume 250, it becomes 750.
                obv = obvBeforeBar;

                if (close > closes.get(closes.size() - 2))
                    obv += volume;
                else if (close < closes.get(closes.size() - 2))
                    obv += volume * -1;

                synchronized (results) {
                    if (results.get("OBV") != null)
                        ((PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1)).value = obv;
                }

                // The newest close is replaced so the next bar compares against the revised close.
                closes.set(closes.size() - 1, tick.readValue("CLOSE"));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void loadParameters() {
        try {
            // Each load starts an empty list, which drops closes from earlier settings.
            closes = new ArrayList<>();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
