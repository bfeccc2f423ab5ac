package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The accumulation/distribution line of one scrip's bars ("ADV"): each bar adds its volume
 * weighted by where the close lies in the bar's range, ((close - low) - (high - close)) / (high - low),
 * from +volume at the high to -volume at the low. A bar with no range adds nothing.
 */
public class AdvanceDeclineStudy extends Study {

    private double total;
    private double previousTotal;

    AdvanceDeclineStudy(List<ValueSource> values, Parameters parameters) {
        super(parameters, values, "ADV", IndicatorType.ADV);
        results = new Hashtable<>();
        results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), 1));
    }

    static double moneyFlowVolume(ValueSource bar) {
        float high = bar.readValue("HIGH");
        float low = bar.readValue("LOW");
        float close = bar.readValue("CLOSE");
        if (high == low) {
            return 0;
        }
        return bar.readValue("VOLUME") * (double) ((close - low) - (high - close)) / (high - low);
    }

    @Override
    void calculateTick(ValueSource item) {
        previousTotal = total;
        total = previousTotal + moneyFlowVolume(item);
        synchronized (results) {
            results.get(key).ticks.add(new PriceValue(counter.intValue(), (float) total,
                    PriceVolumeTrendStudy.exchangeOf(item)));
        }
    }

    @Override
    void updateLast(ValueSource item) {
        try {
            total = previousTotal + moneyFlowVolume(item);
            List<ValueSource> ticks = results.get(key).ticks;
            ((PriceValue) ticks.get(ticks.size() - 1)).value = (float) total;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    void reset() {
        total = previousTotal = 0;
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
