/*
 * Shared state for a chart series over a tick list: the visible y range minY to maxY, extra bounds
 * folded in when useExtra is set, and the period that offsets indices. Subclasses fill the range
 * in computeRange and answer bounds, values and labels per index.
 */
package app.chart.series;

import app.chart2.ChartLayer;

import java.util.List;

public abstract class SeriesBase<ITick> {
    public List<ITick> ticks;
    public float minY;
    public float maxY;
    public float extraMin = 0, extraMax = 0;
    public boolean useExtra = false;
    public int period = 1;
    /** Set when a user range is applied (ChartLayer.setSeriesRange), with the raw bounds given. */
    public boolean rangeFixed;
    public float minValue, maxValue;
    String label;
    float startIndex;
    float endIndex;

    /**
     * Indices and range hold -1 until a subclass's computeRange sets them.
     */
    SeriesBase(List<ITick> ticks) {
        this.ticks = ticks;

        this.startIndex = -1;
        this.endIndex = -1;
        this.minY = -1;
        this.maxY = -1;
    }

    // Applies the given bounds to minY and/or maxY depending on the mode
    public void setLimits(float pMin, float pMax, ChartLayer.RangeSetMode mode) {
        switch (mode) {
            case setMinY:
                this.minY = pMin;
                break;
            case setMaxY:
                this.maxY = pMax;
                break;
            case setBoth:
                this.minY = pMin;
                this.maxY = pMax;
                break;
            // Any mode other than the three named ones behaves like setBoth.
            default:
                this.minY = pMin;
                this.maxY = pMax;
                break;
        }
    }

    public abstract void computeRange(int startIdx, int endIdx);

    /**
     * Subclass methods that read ticks see null after this.
     */
    public void release() {
        ticks = null;
    }

    public abstract void computeBounds(int startIdx, int endIdx, ChartLayer.MinMax mima);

    public abstract float valueAt(int idx);

    public abstract String labelAt(int idx, String pKey);

    public String getLabel() {
        return label;
    }
}
