package com.zenmera.genericmodule.MfChartEngine;

/**
 * One data point of a chart: its position on the x axis and its value.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** The value of the point, plotted on the y axis. */
    public float getValue() {
        return y;
    }
}
