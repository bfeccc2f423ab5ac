package com.zenmera.genericmodule.MfChartEngine;

/**
 * A vertical axis, on the left or right of the plot; data sets name the one they are plotted on.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}

    private final AxisDependency side;
    private boolean drawZeroLine;
    private boolean customMinimum;
    private float axisMinimum;
    private float spaceTop = 10f, spaceBottom = 10f;
    private float labelGap = ChartUtils.convertDpToPixel(5f);

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    AxisDependency getSide() {
        return side;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    boolean isDrawZeroLine() {
        return drawZeroLine;
    }

    /** Fixes the bottom of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /**
     * Room above and below the data, in percent of its range, and the gap between the labels
     * and the plot, in dp.
     */
    public void setSpace(float topPercent, float bottomPercent, float labelGapDp) {
        spaceTop = topPercent;
        spaceBottom = bottomPercent;
        labelGap = ChartUtils.convertDpToPixel(labelGapDp);
    }

    float getLabelGap() {
        return labelGap;
    }

    /**
     * Computes the axis range from the data's lowest and highest value: the set minimum, if
     * any, is the bottom; otherwise the space below is added, and a range that already starts at
     * zero (as bars do) stays at zero. Example: data 0..100 with 10% space top gives 0..110.
     */
    void computeFromData(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        float range = dataMax - dataMin;
        float bottom = customMinimum ? axisMinimum
                : dataMin == 0f ? 0f : dataMin - range * spaceBottom / 100f;
        computeAxis(bottom, Math.max(dataMax + range * spaceTop / 100f, bottom + 1e-3f));
    }
}
