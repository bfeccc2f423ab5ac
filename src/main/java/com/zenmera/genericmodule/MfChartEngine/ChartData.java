package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of one chart, their joint value range, and how their values are written.
 */
public class ChartData<T extends BaseDataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = ChartUtils.convertDpToPixel(9f);
    private Typeface valueTypeface;
    private boolean highlightEnabled = true;

    public ChartData(List<T> sets) {
        dataSets.addAll(sets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Ranges are read from the sets each time, so this has nothing left to recompute. */
    public void notifyDataChanged() {
    }

    /** Drops every data set, leaving an empty chart. */
    public void clearValues() {
        dataSets.clear();
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : dataSets) n += set.getEntryCount();
        return n;
    }

    /** Lowest value of the sets on the given axis, or of all sets when axis is null. */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (T set : dataSets)
            if (set.getEntryCount() > 0 && (axis == null || set.getAxisDependency() == axis)) min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets)
            if (set.getEntryCount() > 0 && (axis == null || set.getAxisDependency() == axis)) max = Math.max(max, set.getYMax());
        return max;
    }

    public float getYMin() {
        return getYMin(null);
    }

    public float getYMax() {
        return getYMax(null);
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getXMin());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getXMax());
        return max;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = ChartUtils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    /** When off, touches select nothing. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
