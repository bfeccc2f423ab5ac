package com.zenmera.genericmodule.MfChartEngine;

/**
 * A pixel offset or position on the chart.
 */
public class ChartPoint {
    public final float x;
    public final float y;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
