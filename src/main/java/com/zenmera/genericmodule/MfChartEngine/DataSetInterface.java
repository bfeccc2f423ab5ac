package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.drawable.Drawable;

/**
 * A data set drawn as a line whose area can be filled.
 */
public interface DataSetInterface<T extends Entry> {
    int getFillColor();

    Drawable getFillDrawable();

    int getFillAlpha();

    float getLineWidth();

    boolean isDrawFilled();
}
