package com.zenmera.androidsharemobile.ZenmeraChartEngine;

import android.content.Context;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.MfChartEngine.BarChart;
import com.zenmera.genericmodule.MfChartEngine.ChartPoint;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.Highlight;
import com.zenmera.genericmodule.MfChartEngine.MarkerView;

/**
 * Marker of a bar chart: the selected bar's x label (as the chart's x axis writes it) and its
 * value, centred above the bar.
 */
public class ChartEngineCustomMarkerView extends MarkerView {
    private final BarChart chart;
    private final TextView contentText;

    public ChartEngineCustomMarkerView(Context context, int layoutResource, BarChart chart) {
        super(context, layoutResource);
        this.chart = chart;
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentText.setText(chart.getXAxis().getFormattedLabel(e.getX()) + ": " + e.getValue());
        super.refreshContent(e, highlight);
    }

    @Override
    public ChartPoint getOffset() {
        return new ChartPoint(-getWidth() / 2f, -getHeight());
    }
}
