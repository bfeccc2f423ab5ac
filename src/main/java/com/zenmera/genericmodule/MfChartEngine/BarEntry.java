package com.zenmera.genericmodule.MfChartEngine;

/**
 * One bar: x is the bar's slot (its group index when bars are grouped), the value its height.
 */
public class BarEntry extends Entry {
    public BarEntry(float x, float value) {
        super(x, value);
    }
}
