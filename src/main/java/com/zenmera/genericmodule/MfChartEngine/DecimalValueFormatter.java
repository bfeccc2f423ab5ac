/*
 * Formats axis values as grouped numbers with a fixed count of decimal places, building one
 * DecimalFormat pattern up front and reusing it for each call.
 */
package com.zenmera.genericmodule.MfChartEngine;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements AxisValueFormatter {
    protected DecimalFormat formatter;
    protected int decimalPlaces;

    public DecimalValueFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;

        // Builds the fraction part of the pattern: 2 gives ".00", so the pattern is
        // "###,###,###,##0.00" and 1234.5 prints as 1,234.50; zero or a negative count gives whole
        // numbers only.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        formatter = new DecimalFormat(
                "###,###,###,##0" + b.toString());
    }

    /**
     * DecimalFormat is not thread-safe, so calls are serialized on this instance; the axis
     * argument is not used.
     */
    @Override
    public synchronized String getFormattedValue(float value, AxisBase axis) {
        return formatter.format(value);
    }

    /**
     * Returns the number of decimal places used in this value formatter.
     *
     * @return the number of decimal places
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
