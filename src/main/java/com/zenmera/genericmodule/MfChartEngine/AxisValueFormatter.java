package com.zenmera.genericmodule.MfChartEngine;

/**
 * Turns an axis position or a value into the text drawn for it.
 */
public interface AxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
