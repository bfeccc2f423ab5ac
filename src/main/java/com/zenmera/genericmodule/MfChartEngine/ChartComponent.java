package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A part of a chart that can be hidden and writes text: an axis, the legend, the description.
 */
public class ChartComponent {
    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = ChartUtils.convertDpToPixel(10f);
    private int textColor = Color.DKGRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        textSize = ChartUtils.convertDpToPixel(size);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Sets the paint up to write this component's text. */
    void applyText(Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
    }
}
