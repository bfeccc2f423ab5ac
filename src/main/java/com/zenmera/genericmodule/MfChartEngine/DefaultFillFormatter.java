/*
 * Chooses the y level that a line data set's fill reaches, using its fill settings and the y
 * ranges of the chart and the line data.
 */
package com.zenmera.genericmodule.MfChartEngine;

public class DefaultFillFormatter implements FillFormatter {

    @Override
    public float getFillLevel(LineFillData ds, ChartDataProvider dataProvider) {

        // y-value of maximum or minimum for filling
        float max, min;

        float chartMaxY = dataProvider.getYChartMax();
        float chartMinY = dataProvider.getYChartMin();

        LineDataGroup lineData = dataProvider.getLineData();

        if (ds.getFillMin() > 0.0f && ds.getFillValue() < 0.0f) {

            // data crosses zero: fill to the zero line
            max = 0.0f;
            min = chartMaxY;

        } else {

            if (lineData.getYMax() > 0)
                max = 0f;
            else
                max = chartMaxY;

            if (lineData.getYMin() < 0)
                min = 0f;
            else
                min = chartMinY;
        }

        // A non-negative fill value returns min and a negative one returns max, so the first
        // branch always yields 0; with a lowest data value of 5 and a fill value of 1, the chart's
        // y minimum is returned.
        return ds.getFillValue() >= 0.0f ? min : max;
    }

}
