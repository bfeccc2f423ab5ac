/*
 * Keeps an EditText's numeric text within maxIntegers digits before the point and maxDecimals
 * after it. After each edit, afterTextChanged reads the field, trimToFormat shortens the text, the
 * optional listener receives the result, and the field is rewritten only when the text actually
 * changed. The two constructors differ only in the listener, which stays null in the first.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Limits the text of an EditText to a number of integer and decimal digits.
 */
public class DecimalTextWatcher implements TextWatcher {
    private EditText editText;
    private int maxIntegers;
    private int maxDecimals;

    private TextChangeListener listener;

    public interface TextChangeListener {
        void onTextTrimmed(String newText);
    }

    public DecimalTextWatcher(EditText editText, int maxIntegers, int maxDecimals) {
        this.editText = editText;
        this.maxIntegers = maxIntegers;
        this.maxDecimals = maxDecimals;
    }
    public DecimalTextWatcher(EditText editText, int maxIntegers, int maxDecimals, TextChangeListener listener) {
        this.editText = editText;
        this.maxIntegers = maxIntegers;
        this.maxDecimals = maxDecimals;
        this.listener = listener;


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Don't care about this one
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Don't care about this one
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = editText.getText().toString();
        // Empty text is left alone, so clearing the field never runs trimming or the listener.
        if (text.isEmpty()) return;

        // getSelectionStart gives -1 when there is no selection, and the cursor > 0 test in
        // trimToFormat skips that case.
        int cursor = editText.getSelectionStart();
        String trimmed = trimToFormat(text, maxIntegers, maxDecimals, cursor);

        // the listener gets the trimmed text before it is applied to the field
        if(listener != null) {
            // Called on every non-empty change, even when trimmed equals text.
            listener.onTextTrimmed(trimmed);
        }

        if (!trimmed.equals(text)) {
            // setText runs this watcher again on the trimmed text. The caret is then moved to the
            // end, wherever the edit was made.
            editText.setText(trimmed);
            int selection = editText.getText().length();
            editText.setSelection(selection);
        }
    }

    /**
     * First drops the character just left of the cursor when the text is longer than integers +
     * decimals + 1, then copies characters until a digit count overflows. With 3 and 2, "123.456"
     * with the cursor at 7 loses the 6 and gives "123.45". With 2 integers, "123" stops at "12".
     */
    private String trimToFormat(String s, int integers, int decimals, int cursor) {
        if (s.length() > integers + decimals + 1 && cursor > 0) {
            s = new StringBuilder(s).replace(cursor - 1, cursor, "").toString();
        }

        // A leading point gets a zero in front, so ".5" becomes "0.5" and the integer count starts
        // at one.
        if (s.charAt(0) == '.') {
            s = "0" + s;
        }

        int index = 0;
        String newStr = "";
        boolean pastDecimal = false;
        int countIntegers = 0;
        int countDecimals = 0;

        while (index < s.length()) {
            char c = s.charAt(index);

            if (c == '.' || pastDecimal) {
                if (c == '.') {
                    pastDecimal = true;
                } else if (++countDecimals <= decimals) {
                } else {
                    return newStr;
                }
            } else if (++countIntegers <= integers) {
            } else {
                return newStr;
            }
            newStr += c;
            index++;
        }
        return newStr;
    }
}
