/*
 * Draws a ring chart from three parallel lists (colours, values, labels) without the data-set
 * machinery of the axis charts. onDraw first measures the legend to reserve room below, then sizes
 * the ring and draws one arc per value, scaled by the animation phase, with the selected slice
 * pushed outward and its label and share in the centre. onDraw stores the centre, radius and
 * thickness in fields, so touch handling uses the geometry of the last drawing. A touch that moves
 * past the slop turns the ring; a touch that does not move hit-tests the ring band and selects or
 * clears a slice.
 */
package com.zenmera.genericmodule.MfChartEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring of slices, one per value, each its share of the total, in the given colours. A tap on a
 * slice selects it (it moves out and its label and share show in the centre); a drag turns the
 * ring while rotation is on. Without data, or with setEmpty, a grey ring shows.
 */
public class PieChart extends Chart {
    /**
     * The three lists pair by index; a missing colour or label falls back to grey or empty.
     */
    private final List<Integer> colors = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    private float rotation = 270f;
    private boolean rotationEnabled = true;
    private boolean animationEnabled = true;
    private final RectF ring = new RectF();
    /**
     * Written by onDraw and read by onTouchEvent.
     */
    private float centerX, centerY, radius, thickness;
    /**
     * grabAngle is the finger's angle minus the rotation at touch-down, so the ring follows the
     * finger without jumping.
     */
    private float downX, downY, grabAngle;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }

    /** Shows one slice per value; the three lists run in the same order. */
    public void setPieChartData(List<Integer> colors, List<Float> values, List<String> labels) {
        // The lists are copied, so later changes to the caller's lists do not reach the chart.
        this.colors.clear();
        this.colors.addAll(colors);
        this.values.clear();
        this.values.addAll(values);
        this.labels.clear();
        this.labels.addAll(labels);
        // The old selection is cleared because its index may not fit the new values.
        highlighted = null;
        if (animationEnabled) {
            animatePhase(800);
        } else {
            // With animation off, the full sweep shows at once.
            phase = 1f;
            invalidate();
        }
    }

    /** Removes the slices and the selection. */
    public void setEmpty() {
        colors.clear();
        values.clear();
        labels.clear();
        highlighted = null;
        invalidate();
    }

    /** Whether new data sweeps in instead of showing at once. */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Shows each slice's colour and label under the ring. */
    public void setLegendEnabled(boolean enabled) {
        legend.setEnabled(enabled);
    }

    private float total() {
        float sum = 0f;
        // Negative values count as zero here and in sliceAt, so the drawing and the hit test
        // agree.
        for (float v : values) sum += Math.max(v, 0f);
        return sum;
    }

    /**
     * The slice under the given angle (degrees clockwise from three o'clock) when the first slice
     * starts at start, or -1 when nothing is there. Example: values 1 and 3 starting at 270: the
     * first slice covers 270..360, so 300 gives 0 and 90 gives 1.
     */
    static int sliceAt(List<Float> values, float start, float angle) {
        float sum = 0f;
        for (float v : values) sum += Math.max(v, 0f);
        if (sum <= 0f) return -1;
        // The double modulo brings any difference into 0..360, since Java's % keeps the sign:
        // angle 90 with start 270 gives -180, then 180.
        float a = ((angle - start) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < values.size(); i++) {
            end += Math.max(values.get(i), 0f) / sum * 360f;
            if (a < end) return i;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = ChartUtils.convertDpToPixel(8f);
        float legendHeight = 0f;
        // When every value is zero or negative, only the grey ring is drawn.
        boolean hasData = total() > 0f;
        if (legend.isEnabled() && hasData)
            legendHeight = legend.layout(null, paint, labels, colors, pad, getWidth() - 2 * pad, 0f);
        float height = getHeight() - legendHeight;
        centerX = getWidth() / 2f;
        centerY = height / 2f;
        // The radius fits the smaller of the width and the remaining height, less the padding, and
        // is never negative. With a 400x300 area and 16 px padding it is 134 px, and the thickness
        // is about 60 px.
        radius = Math.max(0f, Math.min(getWidth(), height) / 2f - pad);
        thickness = radius * 0.45f;
        // The stroke is centred on this oval, so it is inset by half the thickness. This puts the
        // outer edge at radius and the inner edge at radius minus thickness, the band that the tap
        // test checks.
        ring.set(centerX - radius + thickness / 2f, centerY - radius + thickness / 2f,
                centerX + radius - thickness / 2f, centerY + radius - thickness / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        if (!hasData) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(ring, paint);
            return;
        }
        float total = total(), start = rotation, shift = ChartUtils.convertDpToPixel(6f);
        for (int i = 0; i < values.size(); i++) {
            // Each sweep is scaled by the phase, so the slices grow together from the start angle
            // until they close the circle at phase 1.
            float sweep = Math.max(values.get(i), 0f) / total * 360f * phase;
            paint.setColor(i < colors.size() ? colors.get(i) : Color.GRAY);
            boolean selected = highlighted != null && highlighted.entryIndex == i;
            int save = canvas.save();
            if (selected) {
                // The selected slice is shifted along the bisector of its arc.
                double mid = Math.toRadians(start + sweep / 2f);
                canvas.translate((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            canvas.drawArc(ring, start, sweep, false, paint);
            canvas.restoreToCount(save);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (highlighted != null && highlighted.entryIndex < values.size()) {
            int i = highlighted.entryIndex;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(ChartUtils.convertDpToPixel(12f));
            paint.setTypeface(null);
            paint.setColor(Color.DKGRAY);
            String label = i < labels.size() ? labels.get(i) : "";
            // The label sits just above the centre and the share just below it, since ascent is
            // negative. The share is a percentage: a value of 1 out of 4 gives 25.
            canvas.drawText(String.valueOf(label), centerX, centerY - paint.descent(), paint);
            canvas.drawText(new DecimalValueFormatter(2).getFormattedValue(Math.max(values.get(i), 0f) / total * 100f, null) + "%",
                    centerX, centerY - paint.ascent(), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        // The legend is drawn in the strip below the ring that was reserved at the top.
        if (legend.isEnabled())
            legend.layout(canvas, paint, labels, colors, pad, getWidth() - 2 * pad, height);
    }

    private float angleAt(float x, float y) {
        // Screen y grows downward, so atan2 gives clockwise degrees from three o'clock, the same
        // frame drawArc uses. Negative results are moved into 0..360.
        float a = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return a < 0 ? a + 360f : a;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a positive total, touches are not consumed.
        if (!touchEnabled || !isEnabled() || total() <= 0f) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                grabAngle = angleAt(x, y) - rotation;
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Rotation starts only after the finger moves past the touch slop; once started,
                // it lasts until the next touch-down.
                if (rotationEnabled && (rotating
                        || Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    rotating = true;
                    rotation = ((angleAt(x, y) - grabAngle) % 360f + 360f) % 360f;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    float d = (float) Math.hypot(x - centerX, y - centerY);
                    // Only a tap inside the ring band hits a slice; anything else gives -1 and
                    // clears the selection.
                    int i = d <= radius && d >= radius - thickness ? sliceAt(values, rotation, angleAt(x, y)) : -1;
                    selectByTouch(i < 0 ? null : new Highlight(0, i), i < 0 ? null : new Entry(i, values.get(i)));
                }
                return true;
            default:
                return true;
        }
    }
}
