package com.zenmera.genericmodule.MfChartEngine;

import java.util.Arrays;
import java.util.List;

/**
 * The bar data sets of a {@link BarChart} and the width of each bar, in x units.
 */
public class CombinedBarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public CombinedBarData(BarDataSet... sets) {
        this(Arrays.asList(sets));
    }

    public CombinedBarData(List<BarDataSet> sets) {
        super(sets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
