/*
 * Text view that loads a Roboto asset font matching its textStyle. When a touch begins while text
 * is selected, it clears that selection before normal touch handling runs. The attribute
 * constructors catch and log any exception from styling; the code-only constructor applies the
 * regular font without a try block. dispatchTouchEvent always forwards the event to the parent
 * after its check.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.ExceptionLogger;

public class CustomTextView extends AppCompatTextView {
    public final String androidNamespace = "http://schemas.android.com/apk/res/android";


    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            applyStyle(context, style);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Used when creating the view in code

     */
    public CustomTextView(Context context) {
        super(context);
        applyStyle(context, Typeface.NORMAL);
    }

    /**
     * Used by the layout inflater.
     *
     * @param context the context
     * @param attrs   the layout params
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try{
            // A missing textStyle attribute yields Typeface.NORMAL, so an inflated view without it
            // gets the regular font.
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        applyStyle(context, style);
        }catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void onFontReady() {
    }


    public void applyStyle(Context context, int style) {
        if (isInEditMode()) {
            return;
        }
        // Values other than 0, 1 and 2 leave the typeface unchanged.
        switch (style) {
            case Typeface.NORMAL:
                setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", context));
                break;
            case Typeface.BOLD:
                setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
                break;
            case Typeface.ITALIC:
                setTypeface(FontLoader.load("fonts/Roboto-Italic.ttf", context));
                break;
            default:
                break;

        }
    }
    // Resetting the text on touch down clears an existing selection
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Start and end are equal both when only a cursor is placed and when neither is set (both
        // -1), so plain taps skip the reset.
        if (getSelectionStart() != getSelectionEnd()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The text is kept in a local first because setText(null) replaces it.
                CharSequence text = getText();
                setText(null);
                setText(text);
            }
        }
        // The event is passed on whether or not the reset ran, so click and long-press handling
        // still receive the down event.
        return super.dispatchTouchEvent(event);
    }
}
