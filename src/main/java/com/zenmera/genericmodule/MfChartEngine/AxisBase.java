package com.zenmera.genericmodule.MfChartEngine;

/**
 * An axis: its range, the positions of its labels and how they are written, and which of its
 * lines are drawn.
 */
public abstract class AxisBase extends ChartComponent {
    private AxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled;
    float min, max;
    float[] labelPositions = new float[0];
    private int decimals;

    /** A null formatter writes plain numbers with as many decimals as the label step needs. */
    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    /** The most labels the axis shows. */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    /** The smallest step between labels, used while granularity is enabled. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /**
     * Sets the range and places the labels on round steps inside it: the step is the smallest 1,
     * 2 or 5 times a power of ten that is at least range / (label count - 1) (and at least the
     * granularity while that is enabled). Example: 0..100 with 6 labels gives steps of 20,
     * labels 0, 20, ... 100.
     */
    void computeAxis(float min, float max) {
        this.min = min;
        this.max = max;
        float range = max - min;
        if (labelCount <= 0 || !(range > 0) || Float.isInfinite(range)) {
            labelPositions = new float[]{min};
            decimals = 0;
            return;
        }
        double step = range / Math.max(labelCount - 1, 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normal = step / magnitude;
        step = (normal > 5 ? 10 : normal > 2 ? 5 : normal > 1 ? 2 : 1) * magnitude;
        if (granularityEnabled && step < granularity) step = granularity;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        labelPositions = new float[Math.max(n, 0)];
        for (int i = 0; i < labelPositions.length; i++) {
            labelPositions[i] = (float) (first + i * step);
        }
        decimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    float[] getLabelPositions() {
        return labelPositions;
    }

    public String getFormattedLabel(float value) {
        AxisValueFormatter f = valueFormatter != null ? valueFormatter : new DecimalValueFormatter(decimals);
        return f.getFormattedValue(value, this);
    }
}
