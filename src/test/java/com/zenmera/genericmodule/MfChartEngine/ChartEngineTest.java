package com.zenmera.genericmodule.MfChartEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the chart engine computes: axis ranges and labels, the slice under a pie angle, and the
 * bar a touch selects.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartEngineTest {

    @Test
    public void axisLabelsFallOnRoundStepsWrittenByTheFormatter() {
        AxisX axis = new AxisX();
        axis.computeAxis(0f, 1000f);
        assertArrayEquals(new float[]{0f, 200f, 400f, 600f, 800f, 1000f}, axis.getLabelPositions(), 1e-3f);
        assertEquals("1,000", axis.getFormattedLabel(1000f));
        // A step below 1 needs decimals.
        axis.computeAxis(0f, 1f);
        assertEquals("0.2", axis.getFormattedLabel(0.2f));

        // Granularity keeps the steps of an index axis whole.
        axis.setLabelCount(10);
        axis.computeAxis(-0.5f, 3.5f);
        assertEquals(9, axis.getLabelPositions().length);
        axis.setGranularityEnabled(true);
        axis.computeAxis(-0.5f, 3.5f);
        assertArrayEquals(new float[]{0f, 1f, 2f, 3f}, axis.getLabelPositions(), 1e-3f);

        axis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase a) {
                return "FY" + (int) value;
            }
        });
        assertEquals("FY2", axis.getFormattedLabel(2f));
    }

    @Test
    public void yAxisAddsSpaceKeepsZeroAndHonoursASetMinimum() {
        YAxis axis = new YAxis(YAxis.AxisDependency.LEFT);
        axis.computeFromData(0f, 100f);
        assertEquals(0f, axis.min, 1e-3f);
        assertEquals(110f, axis.max, 1e-3f);
        axis.computeFromData(-50f, 50f);
        assertEquals(-60f, axis.min, 1e-3f);
        axis.setAxisMinimum(5f);
        axis.computeFromData(-50f, 50f);
        assertEquals(5f, axis.min, 1e-3f);
    }

    @Test
    public void pieAngleFindsItsSlice() {
        // Slices of 90 and 270 degrees from twelve o'clock (270).
        assertEquals(0, PieChart.sliceAt(Arrays.asList(1f, 3f), 270f, 300f));
        assertEquals(1, PieChart.sliceAt(Arrays.asList(1f, 3f), 270f, 90f));
        // A zero slice takes no angle; an all-zero pie has no slice.
        assertEquals(2, PieChart.sliceAt(Arrays.asList(1f, 0f, 3f), 270f, 10f));
        assertEquals(-1, PieChart.sliceAt(Arrays.asList(0f, 0f), 270f, 10f));
    }

    @Test
    public void touchSelectsTheGroupedBarUnderIt() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        BarDataSet calls = new BarDataSet(Arrays.asList(new BarEntry(0, 10), new BarEntry(1, 20), new BarEntry(2, 30)), "Call OI");
        BarDataSet puts = new BarDataSet(Arrays.asList(new BarEntry(0, 5), new BarEntry(1, 15), new BarEntry(2, 25)), "Put OI");
        CombinedBarData data = new CombinedBarData(calls, puts);
        data.setBarWidth(0.2f);
        chart.setData(data);
        chart.setOffsets(-0.5f, 0.6f, 0f);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        chart.calculateOffsets();

        // Groups are one unit wide and centred on their index: the put bar of group 2 is at 2.1.
        assertEquals(2.1f, chart.barCenter(1, 2f), 1e-4f);
        float y = chart.content.centerY();
        Highlight h = chart.highlightAt(chart.xPx(2.1f), y);
        assertEquals(1, h.dataSetIndex);
        assertEquals(2, h.entryIndex);
        h = chart.highlightAt(chart.xPx(-0.12f), y);
        assertEquals(0, h.dataSetIndex);
        assertEquals(0, h.entryIndex);
        assertNull(chart.highlightAt(chart.content.left - 1f, y));
    }
}
