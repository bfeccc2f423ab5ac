/*
 * A text view that applies a Roboto asset chosen from android:textStyle and then changes its text
 * size by an offset read from shared preferences. Each constructor sets the typeface first and the
 * size second. Both run after the superclass has applied any XML textSize, so the offset is added
 * on top of the layout's size. A touch-down clears any active text selection before the event
 * reaches the normal handling.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;

public class FontTextView extends AppCompatTextView {

    public final String androidNamespace = "http://schemas.android.com/apk/res/android";

    public FontTextView(Context context) {
        super(context);
        setTextViewFont(context, android.graphics.Typeface.NORMAL);
        // Views created in code still get the preference offset, added to the superclass default
        // size.
        setCustomTextSize(SharedPrefsGeneric.getInstance(context).getFontSize());
    }

    /**
     * Converts the current size from pixels back to density-independent units and then adds the
     * preference offset. For example, 42 px at density 3.0 gives 14, and an offset of 2 sets 16.
     * setTextSize(float) treats the value as sp, and a negative offset shrinks the text.
     */
    private void setCustomTextSize(int dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float textSizePx = getTextSize();
        float defaultDensityDpi = metrics.density;
        float initialSize = textSizePx;
        float changedsize = initialSize/defaultDensityDpi;
        setTextSize(changedsize+dp);
    }

    /**
     * Constants 0 to 3 select Regular, Bold, Italic or BoldItalic. Other values keep the current
     * typeface, and nothing is loaded in the layout editor.
     */
    private void setTextViewFont(Context context, int font){
        if(!isInEditMode()){
            switch(font){
                case Typeface.NORMAL:
                    this.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", context));
                    break;
                case Typeface.BOLD:
                    this.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
                    break;
                case Typeface.ITALIC:
                    this.setTypeface(FontLoader.load("fonts/Roboto-Italic.ttf", context));
                    break;
                case Typeface.BOLD_ITALIC:
                    this.setTypeface(FontLoader.load("fonts/Roboto-BoldItalic.ttf", context));
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Resetting the text clears an active selection when a new touch starts
        if (getSelectionStart() != getSelectionEnd()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                CharSequence text = getText();
                setText("");
                setText(text);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public FontTextView( Context context, AttributeSet attrs ) {
        super(context,attrs);
        try{
            // A missing textStyle falls back to 0, the regular font.
            int font = attrs.getAttributeIntValue(androidNamespace, "textStyle", Typeface.NORMAL);
            setTextViewFont(context,font);
            // This sits inside the try after the font step, so an exception while setting the font
            // also skips the size adjustment. Both failures are only logged.
            setCustomTextSize(SharedPrefsGeneric.getInstance(context).getFontSize());

        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }
    public FontTextView( Context context, AttributeSet attrs, int defStyle ) {
        super(context,attrs,defStyle);
        try{
            int font = attrs.getAttributeIntValue(androidNamespace, "textStyle", Typeface.NORMAL);
            setTextViewFont(context,font);
            // Same order as the two-argument constructor: font first, then size, both guarded by
            // the same try.
            setCustomTextSize(SharedPrefsGeneric.getInstance(context).getFontSize());
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }
}
