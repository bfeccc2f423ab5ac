/*
 * Shows a chart marker whose text is the highlighted entry's value with a rupee sign in front, and
 * places it relative to the touched point. The placement comes from an offset that is computed on
 * the first call and then reused.
 */
package com.zenmera.instamflibrary.FenroVel.View;

import android.content.Context;
import android.widget.TextView;

import com.zenmera.genericmodule.MfChartEngine.ChartPoint;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.Highlight;
import com.zenmera.genericmodule.MfChartEngine.MarkerView;

import app.resources2.ResourceIds;

public class PortfolioCustomMarkerView extends MarkerView {

    private TextView contentText = findViewById(ResourceIds.tvContent);
    private TextView dotText = findViewById(ResourceIds.tv_dot);
    private ChartPoint offset;

    public PortfolioCustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentText.setText("₹" + e.getValue());
        super.refreshContent(e,highlight);
    }

    @Override
    public ChartPoint getOffset() {

        // Centre the marker horizontally above the selected point
        if(offset == null) {
            // The offset is built from the marker's size at the first call and then cached. For
            // example, a marker 120 wide and 50 high gets (-60, -44), which puts its bottom edge 6
            // pixels below the point.
            offset = new ChartPoint(-(getWidth() / 2), -getHeight() + 6);
        }

        return offset;
    }

}
