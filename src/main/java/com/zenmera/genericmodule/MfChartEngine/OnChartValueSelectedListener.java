package com.zenmera.genericmodule.MfChartEngine;

/**
 * Told when a touch selects an entry of a chart, or clears the selection.
 */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
