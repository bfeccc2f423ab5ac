/*
 * Checks EditText contents and reports failures on the field itself. Each check trims the text and
 * clears any previous error. On failure it sets an error message, moves focus to the field and
 * returns false. validate combines the required check with a full-string regex match, and the
 * email, phone and pincode checks call validate with fixed patterns.
 */
package app.codec;

import android.widget.EditText;

import java.util.regex.Pattern;

public class Validator {
    public static boolean isRequired(EditText editText) {

        boolean isValid = true;
        String value = editText.getText().toString().trim();

        editText.setError(null);
        if (value.length() == 0) {
            editText.setError("Required");
            editText.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    public static boolean isRequiredWithError(EditText editText, String errorMessage) {
        boolean isValid = true;
        String value = editText.getText().toString().trim();

        editText.setError(null);
        if (value.length() == 0) {
            editText.setError(errorMessage);
            editText.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    public static boolean isValidEmail(EditText editText, boolean isRequired) {
        // Expects a local part of 1 to 256 allowed chars, then one or more "@", a label starting
        // with a letter or digit, and at least one dot-label, so a domain with no dot fails.
        return validate(editText,
                "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                        "\\@+[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                        "(" +
                        "\\." +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                        ")+",
                "Enter valid email ID",
                isRequired);
    }

    public static boolean isValidPhone(EditText editText, boolean isRequired) {
        return validate(editText,
                "\\d{10}",
                "Enter 10 digits number",
                isRequired);
    }

    public static boolean isValidPincode(EditText editText, boolean isRequired) {
        return validate(editText,
                "\\d{6}",
                "Enter 6 digits pin code",
                isRequired);
    }

    public static boolean validate(EditText editText, String regex, String errMsg, boolean isRequired) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // When isRequired is false an empty field is accepted; non-empty text must still match the pattern.
        if (isRequired && !isRequired(editText)) return false;

        // Pattern.matches needs the whole text to match, so "12345678901" fails the 10-digit phone
        // pattern.
        if ((isRequired || text.length() > 0) && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            editText.requestFocus();
            return false;
        }

        return true;
    }

    public static boolean isValidDistinctPhone(String mobileNo) {
        String prevDigit = "";
        boolean isDistinct = false;
        // Stops at the first character that differs from the one before it. So "9999999999" stays
        // non-distinct and fails, while "9999999998" passes, and an empty string fails.
        for (int i = 0; i < mobileNo.length(); i++) {
            if (i == 0) {
                prevDigit = String.valueOf(mobileNo.charAt(i));
            } else {
                String presentDigit = String.valueOf(mobileNo.charAt(i));
                if (!prevDigit.equalsIgnoreCase(presentDigit)) {
                    isDistinct = true;
                    break;
                }
                prevDigit = presentDigit;
            }
        }

        return Pattern.matches("\\d{10}", mobileNo) && isDistinct;
    }
}
