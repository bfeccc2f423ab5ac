/*
 * Formats numbers as display text. formatRupee uses US grouping with a rupee sign, while
 * formatPercent and formatNumber follow the device's default locale. Non-numeric text yields a
 * fixed fallback instead of an exception.
 */
package app.codec;

import app.util.ExceptionLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

    public static String formatRupee(String objDouble) {
        String val = "";

        try {
            double value = Double.parseDouble(objDouble);
            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
            // Gives exactly two decimals, rounded half-even by NumberFormat, so "1234567.891"
            // becomes "₹ 1,234,567.89".
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            val = "₹ " + format.format(value);
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            val = "₹ 0.00";
        }
        return val;
    }

    public static String formatPercent(double percent) {
        String val = "N/A";

        try {
            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
            val = format.format(percent) + "%";
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        return val;
    }

    public static String formatNumber(String value) {
        String val = "0";

        try {
            double number = Double.parseDouble(value);
            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
            val = format.format(number);
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        return val;
    }

    public static String formatTwoDecimals(double d) {
        // US symbols give a dot separator that Double.parseDouble in formatNumber accepts. The
        // re-format drops trailing zeros, so 3.1 comes out as "3.1" and not "3.10" in a US locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return formatNumber(df.format(d));
    }
}
