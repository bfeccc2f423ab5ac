package com.zenmera.genericmodule.MfChartEngine;

/**
 * Gives the y value down (or up) to which the area under a line is filled.
 */
public interface FillFormatter {
    float getFillLevel(LineFillData ds, ChartDataProvider dataProvider);
}
