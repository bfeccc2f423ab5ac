/*
 * Draws a line chart on the axes of AxisChart from a LineDataGroup. drawData builds one Path per
 * data set, cut to the animation phase; it paints the set's fill first, then the stroke, then
 * circles, value labels and the selected entry's guide line. The shared paint is changed for each
 * of these steps and set back to FILL with width 1 before the per-entry loop. highlightAt turns a
 * touch into the index of a set and an entry. drawData stores the selected entry's pixel position
 * in that Highlight's drawX and drawY.
 */
package com.zenmera.genericmodule.MfChartEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.List;

/**
 * Draws each data set as a line through its entries, with its fill, circles and values as the
 * set asks. The selected entry gets a vertical line and the marker.
 */
public class LineChart extends AxisChart<LineDataGroup> implements ChartDataProvider {
    /**
     * One formatter, made once and reused for every value label.
     */
    private final DecimalValueFormatter valueFormatter = new DecimalValueFormatter(1);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both y bounds come from the left axis, even for sets plotted on the right axis.
     */
    @Override
    public float getYChartMax() {
        return axisLeft.max;
    }

    @Override
    public float getYChartMin() {
        return axisLeft.min;
    }

    @Override
    public LineDataGroup getLineData() {
        return data;
    }

    /**
     * When all x values are equal (one entry, for example), the range is widened by half a unit on
     * each side so it is never empty: x values all 3 give 2.5..3.5.
     */
    @Override
    protected float[] xRange() {
        float min = data.getXMin(), max = data.getXMax();
        return min < max ? new float[]{min, max} : new float[]{min - 0.5f, max + 0.5f};
    }

    @Override
    protected boolean yFromZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Value labels are drawn only while the entry count across all sets is strictly below
        // maxVisibleValueCount.
        boolean values = data.getEntryCount() < maxVisibleValueCount;
        for (int k = 0; k < data.getDataSetCount(); k++) {
            LineDataSet set = data.getDataSetByIndex(k);
            List<Entry> entries = set.getValues();
            // Only the first part of the set is drawn while the chart animates: 10 entries at
            // phase 0.25 give ceil(2.5) = 3 points. Phase 0 gives no points, and the set is
            // skipped.
            int count = (int) Math.ceil(entries.size() * phase);
            if (count == 0) continue;
            YAxis.AxisDependency side = set.getAxisDependency();
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                float x = xPx(entries.get(i).getX()), y = yPx(entries.get(i).getValue(), side);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    // A stepped line runs flat at the previous value up to the new x, then
                    // vertically to the new value: (1,5) then (2,8) goes to (2,5), then to (2,8).
                    if (set.getMode() == LineDataSet.MODE_STEPPED)
                        line.lineTo(x, yPx(entries.get(i - 1).getValue(), side));
                    line.lineTo(x, y);
                }
            }
            // The fill is painted before the stroke so that the line stays on top of it.
            if (set.isDrawFilled()) drawFill(canvas, set, line, count);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth());
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1f);
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                float x = xPx(e.getX()), y = yPx(e.getValue(), side);
                if (set.isDrawCircles()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                }
                if (values && set.isDrawValuesEnabled()) {
                    // Text settings are applied again for each entry because the circle and
                    // highlight colours overwrite the paint between labels.
                    applyValueText(paint);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getValue(), null), x,
                            y - set.getLineWidth() / 2f - paint.descent(), paint);
                }
                // The field is read once into a local, so the check and the drawing below use the
                // same selection.
                Highlight h = highlighted;
                if (h != null && h.dataSetIndex == k && h.entryIndex == i) {
                    h.drawX = x;
                    h.drawY = y;
                    paint.setColor(Color.GRAY);
                    // The guide line spans the whole plot height at the entry's x.
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                    paint.setColor(set.getColor());
                    canvas.drawCircle(x, y, set.getLineWidth() / 2f + ChartUtils.convertDpToPixel(3f), paint);
                }
            }
        }
    }

    /** Closes the line down (or up) to the set's fill level and paints the area. */
    private void drawFill(Canvas canvas, LineDataSet set, Path line, int count) {
        List<Entry> entries = set.getValues();
        // The fill level is a data value from the set's formatter, turned into pixels on the set's
        // own axis.
        float level = yPx(set.getFillFormatter().getFillLevel(set, this), set.getAxisDependency());
        Path fill = new Path(line);
        // The path is closed straight down (or up) from the last drawn point, across to the first
        // x, and back. Using count means that an animated, partial line fills only its drawn part.
        fill.lineTo(xPx(entries.get(count - 1).getX()), level);
        fill.lineTo(xPx(entries.get(0).getX()), level);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            // The drawable is clipped to the fill shape, then stretched over the whole plot, and
            // restoreToCount removes the clip.
            int save = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            // Alpha is set after the colour because setColor replaces it. It is reset to opaque
            // afterwards for the later drawing.
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
    }

    /** The entry nearest the touch along x; among sets at that x, the one nearest in y. */
    @Override
    protected Highlight highlightAt(float px, float py) {
        // A touch outside the plot selects nothing.
        if (!content.contains(px, py)) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int k = 0; k < data.getDataSetCount(); k++) {
            LineDataSet set = data.getDataSetByIndex(k);
            List<Entry> entries = set.getValues();
            for (int i = 0; i < entries.size(); i++) {
                float dx = Math.abs(xPx(entries.get(i).getX()) - px);
                float dy = Math.abs(yPx(entries.get(i).getValue(), set.getAxisDependency()) - py);
                // An entry wins if it is more than half a pixel closer in x, or if it is within
                // half a pixel of the best x and closer in y. So sets that share an x are
                // separated by height: at dx 0 for both, the one with dy 4 beats dy 20.
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(k, i);
                }
            }
        }
        // Null when no set has entries.
        return best;
    }
}
