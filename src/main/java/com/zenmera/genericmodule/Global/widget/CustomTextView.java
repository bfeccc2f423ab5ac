/*
 * A text view that swaps its typeface for a bundled Roboto font chosen from the android:textStyle
 * value, and that drops any text selection when a new touch begins. Each constructor calls
 * setTextViewFont once, after the superclass has applied the attributes. The XML constructors read
 * the style number from the attribute set and log any failure rather than throw it, so the view
 * keeps its default typeface.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ExceptionLogger;

public class CustomTextView extends AppCompatTextView {
    /**
     * Attribute lookups use this namespace so that the standard android:textStyle attribute is the
     * one read.
     */
    public final String androidNamespace = "http://schemas.android.com/apk/res/android";
    public CustomTextView(Context context){
        super(context);
        // 0 equals Typeface.NORMAL, so views built in code get the regular font.
        setTextViewFont(context,0);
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
        // The touch is always passed on, so the reset clears the selection without swallowing the
        // event.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Maps a Typeface style constant to a font asset: 0 regular, 1 bold, 2 italic, 3 bold italic.
     * Any other value leaves the current typeface untouched. Nothing is loaded in the layout
     * editor preview, where isInEditMode is true.
     */
    public final void setTextViewFont(Context context,int font){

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
    public CustomTextView( Context context, AttributeSet attrs ) {
        super(context,attrs);
        try{
            // textStyle is a flag set, so bold|italic arrives as 1|2 = 3 and selects BoldItalic.
            // When the attribute is absent, the default 0 picks Regular.
            int font = attrs.getAttributeIntValue(androidNamespace, "textStyle", Typeface.NORMAL);
            setTextViewFont(context,font);
        }catch(Exception e){
           ExceptionLogger.logException(e);
        }
    }
    public CustomTextView( Context context, AttributeSet attrs, int defStyle ) {
        super(context,attrs,defStyle);
        try{
            int font = attrs.getAttributeIntValue(androidNamespace, "textStyle", Typeface.NORMAL);
            setTextViewFont(context,font);
        }catch(Exception e){
           ExceptionLogger.logException(e);
        }
    }
}
