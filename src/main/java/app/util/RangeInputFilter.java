package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text parses as an int between the two bounds inclusive.
 */
public class RangeInputFilter implements InputFilter {
    private int min;
    private int max;

    /**
     * The bounds may be given in either order, because isInRange works out which one is larger.
     */
    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // Tests the text as it would look after the edit at the cursor; typing "1" before "5"
            // tests 15.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input)) {
                // null keeps the edit as typed.
                return null;
            }
        }
        catch (NumberFormatException nfe) {
            ExceptionLogger.logException(nfe);
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // With a=10, b=1 and c=5, b > a is false, so the check becomes 5 >= 1 and 5 <= 10, which
        // is true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
