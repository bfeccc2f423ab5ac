package com.zenmera.genericmodule.MfChartEngine;

/**
 * What a {@link FillFormatter} may ask of the line chart it fills for.
 */
public interface ChartDataProvider {
    float getYChartMax();

    float getYChartMin();

    LineDataGroup getLineData();
}
