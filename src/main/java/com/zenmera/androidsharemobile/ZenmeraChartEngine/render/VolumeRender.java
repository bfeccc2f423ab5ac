/*
 * Volume render that stores the volume-plus flag and picks a bar color once, when it is
 * constructed: the whiteColor resource when ChartUtils.theme is "black", otherwise malibu.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;

import indicators.IndicatorType;

public class VolumeRender extends BasicRender {
    public int colorVolumeBar;
    public boolean isVolumePlusEnabled;

    public VolumeRender(Context context, ChartType type, IndicatorType indicatorType, String chartId, String tag, boolean isVolumePlusEnabled) {
        super(context, type, indicatorType, chartId, tag);
        this.isVolumePlusEnabled = isVolumePlusEnabled;

        // The theme is read only here, so changing it later does not update colorVolumeBar on a
        // render that already exists.
        if (ChartUtils.theme.equals("black")) {
            colorVolumeBar = context.getResources().getColor(R.color.whiteColor);
        } else {
            colorVolumeBar = context.getResources().getColor(R.color.malibu);
        }
    }
}
