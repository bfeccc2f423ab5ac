package com.zenmera.genericmodule.MfChartEngine;

import android.content.res.Resources;

/**
 * Unit conversion for chart sizes given in dp.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
