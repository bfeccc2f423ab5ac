/*
 * Auto-complete text field that applies one of three bundled Roboto fonts according to
 * android:textStyle, and lets the back key close the suggestion drop-down. The constructors that
 * take attributes read the style index with a default of 0, the plain constructor uses 0, and each
 * passes the index to applyFontStyle. At runtime, onKeyPreIme catches back while the popup is
 * showing: it hides the keyboard first, and the drop-down on a later press.
 */
package com.zenmera.genericmodule.Global;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public final class DelayAutoCompleteTextView extends AutoCompleteTextView {

    public DelayAutoCompleteTextView(Context context) {
        super(context);
        final int typefaceIndex = 0;
        applyFontStyle(context,typefaceIndex);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final String ATTRIBUTE_NS = "http://schemas.android.com/apk/res/android";
        final String ATTRIBUTE_TEXT_STYLE = "textStyle";
        // textStyle is read as an int: 0 is normal, 1 bold and 2 italic. Bold plus italic gives 3,
        // which matches no case in applyFontStyle.
        final int typefaceIndex = attrs.getAttributeIntValue(ATTRIBUTE_NS,ATTRIBUTE_TEXT_STYLE,0);
        applyFontStyle(context,typefaceIndex);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final String ATTRIBUTE_NS = "http://schemas.android.com/apk/res/android";
        final String ATTRIBUTE_TEXT_STYLE = "textStyle";
        final int typefaceIndex = attrs.getAttributeIntValue(ATTRIBUTE_NS,ATTRIBUTE_TEXT_STYLE,0);
        applyFontStyle(context,typefaceIndex);
    }


    /**
     * Loads the font file from the app's assets and applies it. This is skipped when isInEditMode
     * reports a layout editor preview. Any index other than 0, 1 or 2 leaves the current typeface
     * unchanged.
     */
    private void applyFontStyle(Context context,int typefaceIndex)
    {
        if(isInEditMode() == false)
        {
            switch (typefaceIndex)
            {
                case 0://normal
                {
                    Typeface tf = Typeface.
                            createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                    setTypeface(tf);
                }break;

                case 1://bold
                {
                    Typeface tf = Typeface.
                            createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                    setTypeface(tf);
                }break;

                case 2://italic
                {
                    Typeface tf = Typeface.
                            createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                    setTypeface(tf);
                }break;
            }
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        super.setOnEditorActionListener(l);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key while the suggestion popup is visible is handled here.
        // Presses, and back with no popup, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && isPopupShowing()) {

            // First Hide the Keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow returns true only when the keyboard was visible and got
            // hidden; in that case the drop-down stays open until a second back press closes it.
            // Both branches return true, so the back event is consumed and not passed on.
            if (imm.hideSoftInputFromWindow(findFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)) {
                return true;
            } else {
                // The keyboard was not shown, so dismiss the drop-down instead.
                dismissDropDown();
                return true;
            }

        }

        return super.onKeyPreIme(keyCode, event);
    }
}
