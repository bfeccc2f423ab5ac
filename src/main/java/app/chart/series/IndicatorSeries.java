/*
 * Scales and labels an indicator line whose ticks each hold one value, read with the "result" key.
 * The indicator has no value for the first period - 1 bars, so every method shifts chart bar
 * indices down by period - 1 before touching the tick list. computeRange sets the series' own
 * window and min/max, while computeBounds merges values into a shared MinMax.
 */
package app.chart.series;

import app.chart2.ChartLayer;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class IndicatorSeries extends SeriesBase<ValueSource> {

    public IndicatorSeries(List<ValueSource> ticks, int period) {
        super(ticks);
        this.period = period;
    }

    public IndicatorSeries(List<ValueSource> ticks, int period, String pLabel) {
        super(ticks);
        this.label = pLabel;
        this.period = period;
    }

    @Override
    public void computeRange(int startIdx, int endIdx) {
        // indicator values start only after the first (period - 1) ticks
        int start = startIdx - (period - 1);
        int end = endIdx - (period - 1);
        // Example with period 14: startIdx 20 and endIdx 50 become ticks 7 to 36, since end is
        // exclusive here. end is also clamped to the list size.
        if (ticks != null && end > ticks.size())
            end = ticks.size();
        if (end >= 0 && start <= 0)
            start = 0;

        this.startIndex = start;
        this.endIndex = end;
        this.minY = 0;
        this.maxY = 0;
        // When the shifted window lies wholly before the first tick, minY and maxY stay 0, with no
        // widening or padding.
        if (end <= 0 && start <= 0)
            return;
        try {
            if (ticks != null && ticks.size() > 0) {
                this.minY = ticks.get(start).readValue("result");
                this.maxY = ticks.get(start).readValue("result");
                for (int i = start; i <= end - 1; i++) {
                    this.minY = Math.min(this.minY, ticks.get(i).readValue("result"));
                    this.maxY = Math.max(this.maxY, ticks.get(i).readValue("result"));
                    if (useExtra) {
                        this.minY = Math.min(this.minY, extraMin);
                        this.maxY = Math.max(this.maxY, extraMax);
                    }
                }
            }
            if (this.minY == this.maxY) {
                this.minY = this.minY - 0.1f;
                this.maxY = this.maxY + 0.1f;
            }
            // Only the bottom gets 5% of the range; unlike candles, the top is not padded.
            this.minY -= (float) (0.05 * (this.maxY - this.minY));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, " " + ex.getMessage());
        }
    }

    @Override
    public void computeBounds(int startIdx, int endIdx, ChartLayer.MinMax mima) {
        // endIdx is inclusive and neither bound is clamped to the list, so an index past the end
        // throws and is logged, leaving mima with whatever was merged before. mima is never reset
        // here, so it keeps values from earlier calls and the caller seeds it.
        int start = startIdx - (period - 1);
        int end = endIdx - (period - 1);
        try {
            if (end >= 0 && start <= 0)
                start = 0;
            if (ticks.size() > 1) {
                for (int i = start; i <= end; i++) {
                    mima.min = Math.min(mima.min, ticks.get(i).readValue("result"));
                    mima.max = Math.max(mima.max, ticks.get(i).readValue("result"));
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, " " + ex.getMessage());
        }
    }

    @Override
    public float valueAt(int idx) {
        // idx is shifted by period - 1. Any idx below period - 1 throws.
        if (period - 1 > idx)
            throw new IndexOutOfBoundsException();
        return ticks.get(idx - (period - 1)).readValue("result");
    }

    @Override
    public String labelAt(int idx, String pKey) {
        // Past the last tick, the label shows the last value. Before the first computed value, or
        // with no ticks, it is "0".
        if (period - 1 <= idx && ticks != null && ticks.size() != 0) {
            if (idx - (period - 1) >= ticks.size())
                idx = ticks.size() - 1;
            else
                idx = idx - (period - 1);

            return ticks.get(idx).formatValue(pKey);
        }
        return "0";
    }

    private final String tag = getClass().getSimpleName();
}
