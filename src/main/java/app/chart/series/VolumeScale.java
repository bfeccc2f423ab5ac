/*
 * Scales the volume pane of a chart from a list of ticks, each of which is cast to PriceBar. The
 * constructor computes the range over every tick at once. computeRange and computeBounds take the
 * largest volume in a window and add headroom of a tenth of the range. valueAt and labelAt read a
 * bar's volume shifted back by period - 1.
 */
package app.chart.series;

import app.chart2.ChartLayer;
import app.util.ExceptionLogger;

import java.util.List;

public class VolumeScale extends SeriesBase<ValueSource> {

    private String tag = getClass().getSimpleName();

    public VolumeScale(List<ValueSource> ticks) {
        super(ticks);
        computeRange(0, ticks.size() - 1);
    }

    /**
     * Clamps start to 0 and end to the last index, then sets startIndex to 0 and endIndex to end.
     * It takes the window's maximum volume, with minY fixed at 0 unless useExtra widens both ends.
     * Volumes peaking at 2000 give maxY = 2000 + 2000 * 0.1 = 2200.
     */
    @Override
    public final void computeRange(int start, int end) {
        start = start < 0 ? 0 : start;
        try {
            end = end >= ticks.size() - 1 ? ticks.size() - 1 : end;
            startIndex = 0;
            endIndex = end;
            minY = maxY = 0;
            if (ticks.size() > 0) {
                maxY = ((PriceBar) ticks.get(start)).getVolume();
                for (int i = start; i <= end; i++) {
                    PriceBar cur = (PriceBar) ticks.get(i);
                    maxY = Math.max(maxY, cur.getVolume());
                }
                if (useExtra) {
                    minY = Math.min(minY, extraMin);
                    maxY = Math.max(maxY, extraMax);
                }
            }
            // A flat or empty range is widened by 0.1 each way so it never has zero height. With
            // no ticks the range ends up from -0.1 to 0.12.
            if (minY == maxY) {
                minY = minY - 0.1f;
                maxY = maxY + 0.1f;
            }
            maxY = maxY + (float) ((maxY - minY) * 0.1);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Writes the window's maximum volume into result.max only when there are at least two ticks.
     * result.min is left as the caller set it, and a tenth of max - min is added either way.
     */
    @Override
    public void computeBounds(int start, int end, ChartLayer.MinMax result) {
        try {
            if (ticks.size() > 1) {
                result.max = ((PriceBar) ticks.get(start)).getVolume();
                for (int i = start; i <= end; i++) {
                    PriceBar cur = (PriceBar) ticks.get(i);
                    result.max = Math.max(result.max, cur.getVolume());
                }
            }
            result.max = result.max + (float) ((result.max - result.min) * 0.1);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shifts the index back by period - 1, so with period 3 index 5 reads tick 3; the index must
     * be at least period - 1.
     */
    @Override
    public float valueAt(int index) {
        return ((PriceBar) ticks.get(index - (period - 1))).getVolume();
    }

    /**
     * An index past the end is clamped to the last tick before the same period shift. The volume
     * is formatted by PriceBar.formatValue, so 250000 shows as 2.50 Lk.
     */
    @Override
    public String labelAt(int index, String format) {
        if (index >= ticks.size()) {
            index = ticks.size() - 1;
        }
        return ((PriceBar) ticks.get(index - (period - 1))).formatValue("VOLUME");
    }

}
