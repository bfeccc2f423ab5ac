package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within min..max while it is typed: an edit that gives a number above max,
 * or text that is no number, is refused. A number below min is let through so that longer numbers
 * can still be typed digit by digit; the dialog's OK button checks the minimum.
 */
public class InputFilterMinMax implements InputFilter {

    private final double max;

    public InputFilterMinMax(String min, String max) {
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals("-") || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            return value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
