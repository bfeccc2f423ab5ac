/*
 * Basic series style for pivot studies that also records a time period string, stored after the
 * base constructor has loaded theme colours for the indicator type.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;

import indicators.IndicatorType;

public class PivotStudyRender extends BasicRender {

    public String timePeriod;

    public PivotStudyRender(Context c, ChartType charttype, IndicatorType indicatorType, String identifier, String datawindowlabel, String timePeriod) {
        super(c, charttype, indicatorType, identifier, datawindowlabel);
        this.timePeriod = timePeriod;
    }
}
