package app.mf.form;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Judges the text the field would hold once the incoming characters are in. Returning "" drops the input,
 * and null keeps it.
 */
public class DecimalInputFilter implements InputFilter {

    Pattern pattern;

    public DecimalInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // For example, (5, 3) allows up to 5 digits, then a dot and up to 3 digits.
        pattern =
                Pattern.compile("[0-9]{0," + digitsBeforeDecimal + "}+((\\.[0-9]{0," + digitsAfterDecimal + "})?)||(\\.)?");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        Matcher matcher = pattern.matcher(result);
        if (!matcher.matches())
            return "";
        return null;
    }
}
