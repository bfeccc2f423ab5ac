package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class FillableDataSet<T extends Entry> extends BaseDataSet<T>
        implements DataSetInterface<T> {
    protected Drawable fillDrawable;
    /**
     * Default light blue fill; alpha 85 of 255 is about one third opaque.
     */
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private float lineWidth = 2.5f;
    private boolean drawFilled = false;

    public FillableDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;

    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    /**
     * Clearing fillDrawable makes the plain color take effect, since getFillDrawable then returns
     * null.
     */
    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    /**
     * sets the drawable to be used to fill the area of the chart
     *
     * @param drawable the fill drawable
     */
    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    /**
     * set the line width of the chart, clamped to 0f..10f; default 2.5f
     *
     * @param width the line width
     *
     **/
    public void setLineWidth(float width) {

        // The 0..10 clamp applies to the input before conversion, so getLineWidth returns the
        // converted value, not the clamped one.
        if (width < 0.0f)
            width = 0.0f;

        if (width > 10.0f)
            width = 10.0f;

        lineWidth = ChartUtils.convertDpToPixel(width);
    }

    @Override
    public boolean isDrawFilled() {
        return drawFilled;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }
}
