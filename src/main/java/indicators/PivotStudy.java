package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.genericmodule.Utils.Exchanges;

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
 * Pivot levels of the previous period's bar (setPivotSource), drawn across every bar of the chart.
 * PIVOT_POINT gives the classic floor levels PP, R1-R3 and S1-S3; CAMARILLA_POINT gives CP and
 * the Camarilla levels R1-R6 and S1-S6. The series are keyed by the names of their renders.
 */
public class PivotStudy extends Study {

    public Exchanges exchange;
    /** The scrip code the pivot bar is requested for. */
    public int barInterval;
    private ValueSource pivotSource;
    private float[] levels;

    PivotStudy(List<ValueSource> values, Parameters parameters, Exchanges exchange, int timeframe) {
        super(parameters, values, "PP", IndicatorType.valueOf(parameters.GetValue("studytype").toString()));
        this.exchange = exchange;
        this.barInterval = timeframe;
        results = new Hashtable<>();
        for (String name : names()) {
            results.put(name, new IndicatorSeries(new ArrayList<ValueSource>(), 1));
        }
    }

    private String[] names() {
        if (type == IndicatorType.CAMARILLA_POINT) {
            return new String[]{"CP", "R1", "S1", "R2", "S2", "R3", "S3", "R4", "S4", "R5", "S5", "R6", "S6"};
        }
        return new String[]{"PP", "R1", "S1", "R2", "S2", "R3", "S3"};
    }

    /** Sets the previous period's bar and recalculates the levels. */
    public void setPivotSource(ValueSource source) {
        this.pivotSource = source;
        recalculate();
    }

    /** The levels in the order of names(), or null without a pivot bar. */
    float[] computeLevels() {
        if (pivotSource == null) {
            return null;
        }
        float high = pivotSource.readValue("HIGH");
        float low = pivotSource.readValue("LOW");
        float close = pivotSource.readValue("CLOSE");
        float range = high - low;
        float pivot = (high + low + close) / 3;
        if (type == IndicatorType.CAMARILLA_POINT) {
            float r4 = close + range * 1.1f / 2, s4 = close - range * 1.1f / 2;
            float r5 = low == 0 ? r4 : high / low * close;
            float s5 = close - (r5 - close);
            float r6 = r5 + 1.168f * (r5 - r4);
            float s6 = close - (r6 - close);
            return new float[]{pivot,
                    close + range * 1.1f / 12, close - range * 1.1f / 12,
                    close + range * 1.1f / 6, close - range * 1.1f / 6,
                    close + range * 1.1f / 4, close - range * 1.1f / 4,
                    r4, s4, r5, s5, r6, s6};
        }
        return new float[]{pivot,
                2 * pivot - low, 2 * pivot - high,
                pivot + range, pivot - range,
                high + 2 * (pivot - low), low - 2 * (high - pivot)};
    }

    @Override
    void calculateTick(ValueSource item) {
        if (levels == null) {
            return;
        }
        int exchangeCode = item instanceof PriceBar ? ((PriceBar) item).exchange : ((PriceValue) item).exchangeCode;
        String[] names = names();
        synchronized (results) {
            for (int i = 0; i < names.length; i++) {
                results.get(names[i]).ticks.add(new PriceValue(counter.intValue(), levels[i], exchangeCode));
            }
        }
    }

    @Override
    void reset() {
        try {
            levels = computeLevels();
            if (results != null) {
                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }
            }
            counter.set(1);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    void updateLast(ValueSource item) {
        // The levels come from the previous period, so a changing last bar leaves them as they are.
    }

    @Override
    void loadParameters() {
    }

    @Override
    void resizeSeries() {
    }
}
