/*
 * Limits an EditText to a decimal number with at most maxIntegerDigits before the dot and
 * maxDecimalDigits after it, judging each edit by the text it would produce. Returning "" rejects
 * the edit, returning source accepts it unchanged, and other cases fall back to DigitsKeyListener
 * filtering. The EditText caret tells which side of the dot is being edited, and an app-wide
 * skipNextFilter flag lets one whole-text replacement through.
 */
package app.termsdialog;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.zenmera.androidsharemobile.Application.MyApplication;

public class DecimalInputFilter extends DigitsKeyListener {
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;
    private final EditText editText;
    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits, EditText editText) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
        this.editText=editText;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The check uses the text as it would read once the new input replaces the edited range.
        String enInputString =dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
        // A lone dot is replaced by "0.", so typing a dot into an empty field shows 0.
        if(enInputString.equals("."))
        {
            return "0.";
        }
        else if(enInputString.indexOf(".")==-1)
        {
            // With maxIntegerDigits 5, typing 6 after 12345 gives six digits, so the edit is
            // rejected.
            if(enInputString.length()>maxIntegerDigits) {
                return "";
            }
        }
        else
        {
            // The dot is present in this branch, so this asks whether the caret, read before the
            // edit lands, sits right of it, meaning the decimal part is being edited.
            if( editText.getSelectionStart()>(( enInputString.indexOf(".") == -1) ? enInputString.indexOf(".") :enInputString.indexOf(".")))
            {
                // Counts the characters after the dot: 12.345 gives 3, which is rejected when
                // maxDecimalDigits is 2.
                int decimalLength =enInputString.substring((enInputString.indexOf(".") == -1) ? enInputString.indexOf(".") :enInputString.indexOf(".")+1).length();
                if(decimalLength>maxDecimalDigits) {
                    // True when the edit replaces the whole existing text, as setText does.
                    if ((dend - dstart)== dest.length()) {
                        // Whole text replaced: pass it through once when the skip flag is set
                        if(MyApplication.getInstance().skipNextFilter){
                            MyApplication.getInstance().skipNextFilter = false;
                            return source;
                        }else {
                            return super.filter(source, start, end, dest, dstart, dend);
                        }
                    }else {
                        return "";
                    }
                }
            }
            else if(enInputString.substring(0,((enInputString.indexOf(".") == -1) ? enInputString.indexOf(".") :enInputString.indexOf("."))).length()<maxIntegerDigits)
            {
                if (source.toString().contains(".") && enInputString.indexOf(".") != enInputString.lastIndexOf("."))
                    return "";
                return source;
            }
            else{
                // The integer part is full, so a single typed character passes only if it is a
                // dot, while multi-character input such as a paste passes unchecked.
                if(source.length()==1)
                { if(source.toString().equalsIgnoreCase("."))
                    return source;
                else
                    return "";
                }
                else
                    return source;
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
