/*
 * Edit text that maps textStyle to a Roboto asset font: normal, bold or italic each load a
 * matching file, and any other style keeps the inherited typeface. Both attribute-based
 * constructors wrap reading the style and loading the font in a try block and pass any exception
 * to ExceptionLogger. A bad attribute set or a failed font load therefore does not stop the view
 * from being built.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;

import app.util.ExceptionLogger;

public class CustomEdittext extends AppCompatEditText {
    /**
     * Android XML attribute namespace
     */
    public final String androidNamespace = "http://schemas.android.com/apk/res/android";

    /**
     * This is where you extract the various attributes SENT FROM the XML file
     */
    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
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
    public CustomEdittext(Context context) {
        super(context);
        // Unlike the attribute constructors, this path has no try block, so an exception from
        // loading the font propagates to the caller.
        applyStyle(context, Typeface.NORMAL);
    }

    /**
     * Used by the layout inflater.
     */
    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            applyStyle(context, style);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void onFontReady() {
    }


    public void applyStyle(Context context, int style) {
        // Skipped in the IDE layout preview, where isInEditMode is true, so the preview renders
        // without loading asset fonts.
        if (isInEditMode()) {
            return;
        }
        // Exact match on the style value: 3 (bold italic) reaches default and no typeface is set.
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
}
