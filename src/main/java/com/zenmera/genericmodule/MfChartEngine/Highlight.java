package com.zenmera.genericmodule.MfChartEngine;

/**
 * The selected entry of a chart: which data set and which entry in it (a slice index for a pie),
 * and where the chart last drew it, in pixels.
 */
public class Highlight {
    final int dataSetIndex;
    final int entryIndex;
    float drawX, drawY;

    public Highlight(int dataSetIndex, int entryIndex) {
        this.dataSetIndex = dataSetIndex;
        this.entryIndex = entryIndex;
    }

    boolean sameEntry(Highlight other) {
        return other != null && other.dataSetIndex == dataSetIndex && other.entryIndex == entryIndex;
    }
}
