package com.zenmera.genericmodule.MfChartEngine;

import java.util.List;

/**
 * Entries drawn as bars in one colour.
 */
public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
