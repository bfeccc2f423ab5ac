package com.zenmera.genericmodule.MfChartEngine;

/**
 * A data set drawn as bars.
 */
public interface IBarDataSet<T extends BarEntry> {
    void setColor(int color);

    void setDrawValues(boolean enabled);
}
