package com.zenmera.genericmodule.MfChartEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A small view drawn by a chart at its selected entry. Subclasses fill their views in
 * refreshContent and give their position relative to the entry in getOffset.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Called before each drawing; lays the view out at its wrapped size. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top left corner goes, relative to the entry's point. */
    public ChartPoint getOffset() {
        return new ChartPoint(0, 0);
    }

    /** Draws the marker at the point, moved by the offset and kept inside the chart. */
    void drawAt(Canvas canvas, float x, float y, int chartWidth, int chartHeight) {
        ChartPoint offset = getOffset();
        float left = Math.max(0, Math.min(x + offset.x, chartWidth - getWidth()));
        float top = Math.max(0, Math.min(y + offset.y, chartHeight - getHeight()));
        int save = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
