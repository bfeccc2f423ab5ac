/*
 * Base for charts drawn against an x axis and two y axes. Subclasses supply the data's x range,
 * whether y includes zero, the data drawing and touch hit-testing. Zoom and pan are held as four
 * fractions of the full range, so gestures only change those numbers and invalidate. Every onDraw
 * turns them into axis ranges and the plot rectangle through calculateOffsets, then draws grid,
 * clipped data, axes, marker and legend in that order. The selection, legend, paint and touch
 * switch belong to Chart.
 */
package com.zenmera.genericmodule.MfChartEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart plotted against an x axis and a left and right y axis (bars or lines). It draws grid,
 * axes with their labels, the data, the selected entry with its marker and the legend. Touch
 * selects entries (by tap, or by drag when set), zooms by pinch or double tap and pans the
 * zoomed view.
 */
public abstract class AxisChart<D extends ChartData<? extends BaseDataSet<? extends Entry>>> extends Chart {
    protected D data;
    protected final AxisX xAxis = new AxisX();
    protected final AxisY axisLeft = new AxisY(YAxis.AxisDependency.LEFT);
    protected final AxisY axisRight = new AxisY(YAxis.AxisDependency.RIGHT);
    /** The chart has no description text; the component only says whether one would show. */
    private final ChartComponent description = new ChartComponent();
    /**
     * The plot rectangle in pixels, set by calculateOffsets. xPx, yPx and xValue map through it
     * and through the axes' min and max, so they are only valid after calculateOffsets has run for
     * the current frame.
     */
    protected final RectF content = new RectF();
    private MarkerView marker;
    private boolean drawMarkers = true;
    private boolean scaleEnabled = true, dragEnabled = true, pinchZoom, doubleTapZoom = true;
    private boolean highlightPerDrag = true, drawGridBackground = true, autoScaleMinMax;
    private float dragFriction = 0.9f;
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private float extraBottomOffset;
    protected int maxVisibleValueCount = 100;
    private float minYRange;
    private YAxis.AxisDependency minYRangeAxis;
    /** Zoom factors (1 = all data) and pan, as a fraction of the full range. */
    private float zoomX = 1f, zoomY = 1f, panX, panY;
    /**
     * Fling speeds in pixels per second, taken from onFling and reduced each frame by flingStep.
     */
    private float flingX, flingY;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public AxisChart(Context context) {
        this(context, null);
    }

    public AxisChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // A pinch always zooms x, and zooms y only when pinchZoom is set.
                zoom(d.getScaleFactor(), pinchZoom ? d.getScaleFactor() : 1f, d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setData(D data) {
        this.data = data;
        // The selection holds indices into the old data, so it is dropped.
        highlighted = null;
        notifyDataSetChanged();
    }

    public D getData() {
        return data;
    }

    /** Removes the data and selection; the chart shows its no-data text. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        // Keeps the selection only while its data set and entry indices still exist in the current
        // data.
        if (highlighted != null && entryFor(highlighted) == null) highlighted = null;
        invalidate();
    }

    public AxisX getXAxis() {
        return xAxis;
    }

    public AxisY getAxisLeft() {
        return axisLeft;
    }

    public AxisY getAxisRight() {
        return axisRight;
    }

    public ChartComponent getDescription() {
        return description;
    }

    /** The lowest value of the data, 0 without data. */
    public float getYMin() {
        return data == null || data.getEntryCount() == 0 ? 0f : data.getYMin();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        // Turning scaling off also returns the view to the whole data.
        if (!enabled) {
            zoomX = zoomY = 1f;
            panX = panY = 0f;
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** With pinch zoom a pinch scales both axes; without it, only the x axis. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapZoom = enabled;
    }

    /** Lets a drag over an unzoomed chart move the selection along the data. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    /** How much of its speed a flung view keeps each frame, 0 to 0.999. */
    public void setDragDecelerationFrictionCoef(float coef) {
        // Example: 1.2 becomes 0.999 and -0.5 becomes 0. A factor of 1 would keep a fling at full
        // speed forever, which is why the upper bound stays below it.
        dragFriction = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** When on, the y axes fit the values in the visible x range rather than all values. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /** Extra room below the plot, in dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = ChartUtils.convertDpToPixel(offset);
    }

    /** Values are written on the data only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * The y range the given axis shows is at least minRange. The chart always shows all of its
     * data, so maxRange never cuts it.
     */
    public void setVisibleYRange(float minRange, float maxRange, YAxis.AxisDependency axis) {
        // A minRange above maxRange is cut to maxRange: (50, 20) gives 20. maxRange has no other
        // effect.
        minYRange = Math.min(minRange, maxRange);
        minYRangeAxis = axis;
    }

    /** The full x range of the data, before zoom. */
    protected abstract float[] xRange();

    /** Whether the y range always includes zero (bars grow from it). */
    protected abstract boolean yFromZero();

    protected abstract void drawData(Canvas canvas);

    /** The entry nearest to the touched pixel, or null. */
    protected abstract Highlight highlightAt(float px, float py);

    protected Entry entryFor(Highlight h) {
        // Indices that no longer exist give null instead of an exception.
        if (data == null || h.dataSetIndex >= data.getDataSetCount()) return null;
        List<? extends Entry> values = data.getDataSetByIndex(h.dataSetIndex).getValues();
        return h.entryIndex < values.size() ? values.get(h.entryIndex) : null;
    }

    private void computeRanges() {
        float[] full = xRange();
        // Example: full range 0..100 with zoomX 4 gives a span of 25. panX is then clamped to
        // 0..0.75, so the window 25 wide stays inside the data.
        float span = (full[1] - full[0]) / zoomX;
        // Pan from zoom, drag and fling is only bounded here, at draw time.
        panX = Math.max(0f, Math.min(panX, 1f - 1f / zoomX));
        panY = Math.max(0f, Math.min(panY, 1f - 1f / zoomY));
        float x0 = full[0] + panX * (full[1] - full[0]);
        xAxis.computeAxis(x0, x0 + span);
        computeYAxis(axisLeft, x0, x0 + span);
        computeYAxis(axisRight, x0, x0 + span);
    }

    private void computeYAxis(YAxis axis, float x0, float x1) {
        // When the data's min for this side exceeds its max, side becomes null and the loop takes
        // the sets of both sides.
        YAxis.AxisDependency side = data.getYMin(axis.getSide()) <= data.getYMax(axis.getSide()) ? axis.getSide() : null;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BaseDataSet<? extends Entry> set : data.getDataSets()) {
            if (side != null && set.getAxisDependency() != side) continue;
            for (Entry e : set.getValues()) {
                // With auto scaling, entries outside the visible x window do not count toward the
                // y range.
                if (autoScaleMinMax && (e.getX() < x0 || e.getX() > x1)) continue;
                min = Math.min(min, e.getValue());
                max = Math.max(max, e.getValue());
            }
        }
        // min <= max fails only when no entry was counted. Example: values 3..8 become 0..8 for a
        // chart that grows from zero.
        if (yFromZero() && min <= max) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        axis.computeFromData(min, max);
        float lo = axis.min, hi = axis.max;
        // Example: lo 10, hi 12 and minYRange 5 give hi 15.
        if (axis.getSide() == minYRangeAxis && hi - lo < minYRange) hi = lo + minYRange;
        // Y zoom and pan work like x: the span is the range divided by zoomY, and lo moves by panY
        // as a fraction of the range.
        float ySpan = (hi - lo) / zoomY;
        lo += panY * (hi - lo);
        axis.computeAxis(lo, lo + ySpan);
    }

    /** Works out the plot area left after legend, axis labels and the extra offset. */
    public void calculateOffsets() {
        float pad = ChartUtils.convertDpToPixel(6f);
        content.set(pad, pad, getWidth() - pad, getHeight() - pad);
        // Without data no axis ranges are computed, and onDraw returns before it uses them.
        if (data == null || data.getEntryCount() == 0) return;
        // Ranges come first because the y label widths below depend on the label positions.
        computeRanges();
        if (legend.isEnabled() && !legend.isDrawInside()) {
            // Called with no canvas; the value it returns is taken as the height the legend needs.
            float h = legend.layout(null, paint, legendLabels(), legendColors(), pad, content.width(), 0f);
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) content.bottom -= h;
            else content.top += h;
        }
        content.bottom -= extraBottomOffset;
        if (xAxis.isEnabled() && xAxis.isDrawLabels()) {
            xAxis.applyText(paint);
            // X labels take one line of text plus half the padding.
            float h = paint.getFontSpacing() + pad / 2f;
            if (xAxis.getPosition() == AxisX.XAxisPosition.BOTTOM) content.bottom -= h;
            else content.top += h;
        }
        // The y axes give up the width of their widest label plus the gap.
        content.left += yLabelWidth(axisLeft);
        content.right -= yLabelWidth(axisRight);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabels()) return 0f;
        axis.applyText(paint);
        float w = 0f;
        for (float v : axis.getLabelPositions()) w = Math.max(w, paint.measureText(axis.getFormattedLabel(v)));
        return w + axis.getLabelGap();
    }

    private List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (BaseDataSet<? extends Entry> set : data.getDataSets()) labels.add(set.getLabel());
        return labels;
    }

    private List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (BaseDataSet<? extends Entry> set : data.getDataSets()) colors.add(set.getColor());
        return colors;
    }

    protected float xPx(float x) {
        // Example: an x axis of 0..50 with content.left 40 and width 400 maps x 25 to 240.
        return content.left + (x - xAxis.min) / (xAxis.max - xAxis.min) * content.width();
    }

    protected float yPx(float y, YAxis.AxisDependency side) {
        YAxis axis = side == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        // Pixel y grows downward, so larger values are drawn higher.
        return content.bottom - (y - axis.min) / (axis.max - axis.min) * content.height();
    }

    protected float xValue(float px) {
        // The inverse of xPx, turning a touch pixel into an x value.
        return xAxis.min + (px - content.left) / content.width() * (xAxis.max - xAxis.min);
    }

    /** Sets the paint up to write data values. */
    protected void applyValueText(Paint p) {
        p.setTypeface(data.getValueTypeface());
        p.setTextSize(data.getValueTextSize());
        p.setColor(data.getValueTextColor());
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(ChartUtils.convertDpToPixel(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Offsets are recomputed every frame, so a zoom or pan change shows on the next
        // invalidate.
        calculateOffsets();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(1f);
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLines())
            for (float v : xAxis.getLabelPositions()) canvas.drawLine(xPx(v), content.top, xPx(v), content.bottom, paint);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            paint.setColor(Color.LTGRAY);
            if (axis.isDrawGridLines())
                for (float v : axis.getLabelPositions()) canvas.drawLine(content.left, yPx(v, axis.getSide()), content.right, yPx(v, axis.getSide()), paint);
            if (axis.isDrawZeroLine() && axis.min <= 0 && axis.max >= 0) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, yPx(0, axis.getSide()), content.right, yPx(0, axis.getSide()), paint);
            }
        }
        // Clipping keeps zoomed data that lies outside the plot off the axes and labels.
        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(save);
        drawAxes(canvas);
        // The marker is drawn after the axes so it sits on top. The entryFor check skips a
        // selection that no longer matches the data.
        if (drawMarkers && marker != null && highlighted != null && entryFor(highlighted) != null) {
            marker.refreshContent(entryFor(highlighted), highlighted);
            marker.drawAt(canvas, highlighted.drawX, highlighted.drawY, getWidth(), getHeight());
        }
        if (legend.isEnabled()) {
            float pad = ChartUtils.convertDpToPixel(6f);
            // The first call only measures. The second draws at a top taken from the plot edge
            // when inside, or from the view edge otherwise.
            float h = legend.layout(null, paint, legendLabels(), legendColors(), pad, getWidth() - 2 * pad, 0f);
            boolean bottom = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM;
            float top = legend.isDrawInside() ? (bottom ? content.bottom - h : content.top)
                    : (bottom ? getHeight() - pad - h : pad);
            legend.layout(canvas, paint, legendLabels(), legendColors(), pad, getWidth() - 2 * pad, top);
        }
    }

    private void drawAxes(Canvas canvas) {
        float gap = ChartUtils.convertDpToPixel(3f);
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == AxisX.XAxisPosition.BOTTOM;
            float lineY = bottom ? content.bottom : content.top;
            paint.setColor(Color.GRAY);
            if (xAxis.isDrawAxisLine()) canvas.drawLine(content.left, lineY, content.right, lineY, paint);
            if (xAxis.isDrawLabels()) {
                xAxis.applyText(paint);
                paint.setTextAlign(Paint.Align.CENTER);
                // ascent() is negative, so below the line the text's top sits one gap under it.
                // Above the line, the descent ends one gap over it.
                float y = bottom ? lineY + gap - paint.ascent() : lineY - gap - paint.descent();
                for (float v : xAxis.getLabelPositions()) canvas.drawText(xAxis.getFormattedLabel(v), xPx(v), y, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getSide() == YAxis.AxisDependency.LEFT;
            float lineX = left ? content.left : content.right;
            paint.setColor(Color.GRAY);
            if (axis.isDrawAxisLine()) canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
            if (!axis.isDrawLabels()) continue;
            axis.applyText(paint);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? lineX - axis.getLabelGap() : lineX + axis.getLabelGap();
            // Shifting by half of ascent plus descent centres the text vertically on the grid
            // line.
            float center = -(paint.ascent() + paint.descent()) / 2f;
            for (float v : axis.getLabelPositions())
                canvas.drawText(axis.getFormattedLabel(v), x, yPx(v, axis.getSide()) + center, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without data lets the touch reach views behind the chart.
        if (!touchEnabled || data == null) return false;
        // The scale detector sees every event so it can track pointers, and the gesture detector
        // still runs after it.
        if (scaleEnabled) scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    /** Zooms by the factors around the pixel, keeping the value under it in place. */
    private void zoom(float fx, float fy, float px, float py) {
        // ax and ay are the touch point's fractions across the plot. Keeping them fixed keeps the
        // value under the finger in place.
        float ax = (px - content.left) / content.width(), ay = (content.bottom - py) / content.height();
        float newX = Math.max(1f, Math.min(zoomX * fx, 20f)), newY = Math.max(1f, Math.min(zoomY * fy, 20f));
        // Example: zoomX going from 1 to 2 at ax 0.5 gives panX 0 + 0.5 - 0.25 = 0.25. The window
        // is then 0.25..0.75, with 0.5 still in the middle.
        panX = panX + ax / zoomX - ax / newX;
        panY = panY + ay / zoomY - ay / newY;
        zoomX = newX;
        zoomY = newY;
        invalidate();
    }

    /** Moves a zoomed view by pixel distances, as a drag in the opposite direction would. */
    private boolean panBy(float dx, float dy) {
        // An unzoomed chart returns false, so onScroll can use the drag to move the selection
        // instead.
        if (!dragEnabled || (zoomX == 1f && zoomY == 1f)) return false;
        panX += dx / content.width() / zoomX;
        // The sign is flipped because pixel y grows downward while pan y grows upward.
        panY -= dy / content.height() / zoomY;
        invalidate();
        return true;
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // The fling ends once both speeds fall under 50 pixels per second.
            if (Math.abs(flingX) < 50f && Math.abs(flingY) < 50f) return;
            // 0.016 s, about one frame, turns speed into a distance. It is negated because fling
            // speed points the way the finger moved, opposite to a scroll distance.
            panBy(-flingX * 0.016f, -flingY * 0.016f);
            flingX *= dragFriction;
            flingY *= dragFriction;
            postOnAnimation(this);
        }
    };

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling, since the next flingStep sees zero speed and
            // returns.
            flingX = flingY = 0f;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (data.isHighlightEnabled()) {
                Highlight h = highlightAt(e.getX(), e.getY());
                // A tap away from any entry passes null for both the highlight and the entry.
                selectByTouch(h, h == null ? null : entryFor(h));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // A pinch takes precedence, then panning a zoomed view. Selecting by drag is only
            // reached when panning does not apply.
            if (scaler.isInProgress() || panBy(dx, dy)) return true;
            if (highlightPerDrag && data.isHighlightEnabled()) {
                Highlight h = highlightAt(e2.getX(), e2.getY());
                // The entry under the finger is selected only when it differs from the current
                // one, so a drag does not reselect it on every move.
                if (h != null && !h.sameEntry(highlighted)) selectByTouch(h, entryFor(h));
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (!dragEnabled || (zoomX == 1f && zoomY == 1f)) return false;
            flingX = vx;
            flingY = vy;
            post(flingStep);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Each double tap zooms 1.4 times around the tap, up to the 20 times limit in zoom.
            if (doubleTapZoom && scaleEnabled) zoom(1.4f, pinchZoom ? 1.4f : 1f, e.getX(), e.getY());
            return true;
        }
    }
}
