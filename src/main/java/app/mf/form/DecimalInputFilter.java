package app.mf.form;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Judges the text already in the field, not the incoming characters. Returning "" drops the input,
 * and null keeps it.
 */
public class DecimalInputFilter implements InputFilter {

    Pattern pattern;

    public DecimalInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // Each limit is one less than given. For example, (5, 3) allows up to 4 digits, then a dot
        // and up to 2 digits.
        pattern =
                Pattern.compile("[0-9]{0," + (digitsBeforeDecimal - 1) + "}+((\\.[0-9]{0," + (digitsAfterDecimal - 1) + "})?)||(\\.)?");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = pattern.matcher(dest);
        if (!matcher.matches())
            return "";
        return null;
    }
}
