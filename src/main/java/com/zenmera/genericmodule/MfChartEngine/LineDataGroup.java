package com.zenmera.genericmodule.MfChartEngine;

import java.util.Arrays;

/**
 * The line data sets of a {@link LineChart}.
 */
public class LineDataGroup extends ChartData<LineDataSet> {
    public LineDataGroup(LineDataSet... sets) {
        super(Arrays.asList(sets));
    }
}
