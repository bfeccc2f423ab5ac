package com.zenmera.instamflibrary.NEO.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmera.genericmodule.MfChartEngine.ChartPoint;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.Highlight;
import com.zenmera.genericmodule.MfChartEngine.MarkerView;

import java.math.BigDecimal;

import app.resources2.ResourceIds;

public class CustomMarkerView extends MarkerView {
    private ChartPoint offset;
    private TextView contentText;
    private TextView targetText;

    /**
     * When layoutTarget is false, the target label is INVISIBLE rather than GONE, so it still
     * takes its layout space.
     */
    public CustomMarkerView(final Context context, final int layoutResource, final boolean layoutTarget) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(ResourceIds.tvContent);
        targetText = (TextView) findViewById(ResourceIds.tvtarget);

        if (!layoutTarget) {
            targetText.setVisibility(View.INVISIBLE);
        }
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Going through the float's decimal string keeps BigDecimal from picking up binary noise.
        // longValue then drops the fraction, so 1234.9 shows as ₹1234.
        Float amount = new Float(e.getValue());
        BigDecimal bd = new BigDecimal(amount.toString());
        long roundLong = bd.longValue();

        contentText.setText("\u20b9" + roundLong); // set the entry-value as the display text

        super.refreshContent(e, highlight);
    }

    @Override
    public ChartPoint getOffset() {

        // Computed once on first use from the size at that moment. A later size change does not
        // move the marker.
        if (offset == null) {
            // center the marker horizontally and place it above the point
            offset = new ChartPoint(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }
}
