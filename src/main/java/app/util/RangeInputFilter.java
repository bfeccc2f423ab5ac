package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    private int min;
    private int max;

    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // Tests the old text with the new characters appended, not inserted at the cursor;
            // typing "0" after "5" tests 50.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input)) {
                return null;
            }
        }
        catch (NumberFormatException nfe) {
            ExceptionLogger.logException(nfe);
        }
        // An empty string rejects the edit and null accepts it; non-numeric text, such as a lone
        // "-", is rejected.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order, and both ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
