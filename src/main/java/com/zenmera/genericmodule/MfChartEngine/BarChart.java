package com.zenmera.genericmodule.MfChartEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

/**
 * Draws each entry as a bar from zero to its value. Without grouping a bar stands at its x; after
 * {@link #setOffsets} the sets' bars stand side by side in one group per x index.
 */
public class BarChart extends AxisChart<CombinedBarData> {
    private final DecimalValueFormatter valueFormatter = new DecimalValueFormatter(1);
    private boolean grouped;
    private float groupFrom, groupSpace, barSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Groups the bars: group i starts at fromX + i * group width, where a group is each set's
     * bar and barSpace after it, plus groupSpace. Example: two sets with bar width 0.2, fromX
     * -0.5, groupSpace 0.6 and barSpace 0 give groups 1 wide, centred on 0, 1, 2...
     */
    public void setOffsets(float fromX, float groupSpace, float barSpace) {
        grouped = true;
        groupFrom = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
        invalidate();
    }

    private float groupWidth() {
        return data.getDataSetCount() * (data.getBarWidth() + barSpace) + groupSpace;
    }

    /** Centre of the bar of data set k for the entry at x. */
    float barCenter(int k, float x) {
        if (!grouped) return x;
        return groupFrom + x * groupWidth() + groupSpace / 2f + k * (data.getBarWidth() + barSpace) + data.getBarWidth() / 2f;
    }

    @Override
    protected float[] xRange() {
        if (grouped) return new float[]{groupFrom, groupFrom + ((int) data.getXMax() + 1) * groupWidth()};
        return new float[]{data.getXMin() - 0.5f, data.getXMax() + 0.5f};
    }

    @Override
    protected boolean yFromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean values = data.getEntryCount() < maxVisibleValueCount;
        RectF bar = new RectF();
        for (int k = 0; k < data.getDataSetCount(); k++) {
            BarDataSet set = data.getDataSetByIndex(k);
            List<BarEntry> entries = set.getValues();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float c = barCenter(k, e.getX()), v = e.getValue() * phase;
                bar.set(xPx(c - data.getBarWidth() / 2f), yPx(Math.max(v, 0f), set.getAxisDependency()),
                        xPx(c + data.getBarWidth() / 2f), yPx(Math.min(v, 0f), set.getAxisDependency()));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                Highlight h = highlighted;
                if (h != null && h.dataSetIndex == k && h.entryIndex == i) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, paint);
                    h.drawX = bar.centerX();
                    h.drawY = v >= 0 ? bar.top : bar.bottom;
                }
                if (values && set.isDrawValuesEnabled()) {
                    applyValueText(paint);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getValue(), null), bar.centerX(),
                            v >= 0 ? bar.top - paint.descent() : bar.bottom - paint.ascent(), paint);
                }
            }
        }
    }

    /** The bar whose centre is nearest the touched x, if the touch is within its slot. */
    @Override
    protected Highlight highlightAt(float px, float py) {
        if (!content.contains(px, py)) return null;
        float x = xValue(px);
        float slot = grouped ? (data.getBarWidth() + barSpace + groupSpace) / 2f : 0.5f;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int k = 0; k < data.getDataSetCount(); k++) {
            List<BarEntry> entries = data.getDataSetByIndex(k).getValues();
            for (int i = 0; i < entries.size(); i++) {
                float d = Math.abs(barCenter(k, entries.get(i).getX()) - x);
                if (d <= slot && d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(k, i);
                }
            }
        }
        return best;
    }
}
