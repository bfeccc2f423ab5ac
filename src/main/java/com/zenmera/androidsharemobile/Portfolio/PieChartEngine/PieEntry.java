/*
 * A chart entry that holds a value and a text label; its x coordinate is always zero, and the
 * deprecated getX logs a notice before returning it.
 */
package com.zenmera.androidsharemobile.Portfolio.PieChartEngine;

import android.annotation.SuppressLint;

import app.util.LogHelper;
import com.zenmera.genericmodule.MfChartEngine.Entry;

@SuppressLint("ParcelCreator")
public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    @Deprecated
    public float getX() {
        LogHelper.logInfo("DEPRECATED", "Pie entries do not have x values");
        return super.getX();
    }
}
