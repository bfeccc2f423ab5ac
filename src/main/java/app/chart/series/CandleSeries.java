/*
 * Computes the vertical scale and tooltip text for a candlestick series whose ticks are PriceBar
 * objects cast from ValueSource. computeRange scans a half-open window of bars for the lowest low
 * and highest high, folds in the extra bounds, then pads the result. computeBounds does the same
 * scan over an inclusive window into a caller-supplied MinMax.
 */
package app.chart.series;

import app.chart2.ChartLayer;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class CandleSeries extends SeriesBase<ValueSource> {

    public CandleSeries(List<ValueSource> ticks) {
        super(ticks);
        // The initial range covers the whole list, its end one past the last bar.
        computeRange(0, ticks.size());
    }

    @Override
    public final void computeRange(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
        minY = 0;
        maxY = 0;
        try {
            if (ticks.size() > 0) {
                minY = ((PriceBar) ticks.get(start)).getLow();
                maxY = ((PriceBar) ticks.get(start)).getHigh();
                for (int i = start; i < end; i++) {
                    minY = Math.min(minY, ((PriceBar) ticks.get(i)).getLow());
                    maxY = Math.max(maxY, ((PriceBar) ticks.get(i)).getHigh());
                }
                if (useExtra) {
                    minY = Math.min(minY, extraMin);
                    maxY = Math.max(maxY, extraMax);
                }
            }
            // Widening a flat range keeps the padding from being zero: bars all at 50 become 49.9
            // to 50.1, then pad to about 49.89 and 50.12.
            if (minY == maxY) {
                minY = minY - 0.1f;
                maxY = maxY + 0.1f;
            }
            // pad below by 5% and above by 10% of the original range
            double range = maxY - minY;
            // Example: low 100 and high 120 give a range of 20, so minY becomes 99 and maxY
            // becomes 122.
            minY -= (float) (0.05 * range);
            maxY += (float) (range * 0.1);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, " " + ex.getMessage());
        }
    }

    @Override
    public void computeBounds(int startIdx, int endIdx, ChartLayer.MinMax mima) {
        try {
            // endIdx is inclusive here, unlike computeRange. A list of zero or one bar leaves mima
            // untouched. Otherwise its old min and max are replaced, not merged, starting from the
            // bar at startIdx.
            if (ticks.size() > 1) {
                mima.min = ((PriceBar) ticks.get(startIdx)).getLow();
                mima.max = ((PriceBar) ticks.get(startIdx)).getHigh();
                for (int i = startIdx; i <= endIdx; i++) {
                    mima.min = Math.min(mima.min, ((PriceBar) ticks.get(i)).getLow());
                    mima.max = Math.max(mima.max, ((PriceBar) ticks.get(i)).getHigh());
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(tag, " " + ex.getMessage());
        }
    }

    @Override
    public float valueAt(int idx) {
        return 0.0f;
    }

    @Override
    public String labelAt(int idx, String pKey) {
        String label = "";
        if (idx >= ticks.size())
            idx = ticks.size() - 1;

        // period defaults to 1 in SeriesBase, so idx 5 reads bar 5. With period 3 it reads bar 3,
        // and any idx below period - 1 yields an empty label.
        if (period > idx + 1) {
            return label;
        }

        label = "Open: " + ((PriceBar) ticks.get(idx - (period - 1))).getOpen() + "\n" + "High: " + ((PriceBar) ticks.get(idx - (period - 1))).getHigh()
                + "\n" + "Low: " + ((PriceBar) ticks.get(idx - (period - 1))).getLow() + "\n" + "Close: " + ((PriceBar) ticks.get(idx - (period - 1))).getClose();

        return label;
    }

    private final String tag = getClass().getSimpleName();
}
