/*
 * Holds the drawing settings that LineChart reads for one line: the step mode, the circles and
 * their colour, and the fill. Through LineFillData, a FillFormatter reads the set's highest and
 * lowest value.
 */
package com.zenmera.genericmodule.MfChartEngine;

import java.util.List;

/**
 * Entries joined by a line, optionally with a circle on each point and the area filled.
 */
public class LineDataSet extends FillableDataSet<Entry> implements LineFillData {
    /** Mode 0 joins points with straight lines; mode 1 draws steps. */
    public static final int MODE_LINEAR = 0;
    /**
     * The line chart tests only for MODE_STEPPED; every other value draws straight segments.
     */
    public static final int MODE_STEPPED = 1;

    private int mode = MODE_LINEAR;
    private float circleRadius = ChartUtils.convertDpToPixel(4f);
    private boolean drawCircles = true;
    /**
     * Field initialisers run after the superclass constructor, so the circles take the set's
     * colour at construction. A later setColor does not change them.
     */
    private int circleColor = getColor();
    private final FillFormatter fillFormatter = new DefaultFillFormatter();

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Radius in dp. */
    public void setCircleRadius(float radius) {
        // Stored in pixels, so getCircleRadius returns pixels, not dp.
        circleRadius = ChartUtils.convertDpToPixel(radius);
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public FillFormatter getFillFormatter() {
        return fillFormatter;
    }

    /**
     * Returns the highest y of the set, as LineFillData describes it.
     */
    @Override
    public float getFillMin() {
        return getYMax();
    }

    /**
     * Returns the lowest y of the set.
     */
    @Override
    public float getFillValue() {
        return getYMin();
    }
}
