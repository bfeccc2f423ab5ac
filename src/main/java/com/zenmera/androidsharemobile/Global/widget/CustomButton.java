/*
 * Button that sets its typeface to one of three Roboto asset fonts, chosen by the
 * android:textStyle value. That value is read from the layout attributes, or taken as normal when
 * the button is built in code. Each constructor runs the parent constructor first and then
 * applyStyle, so the font is set on an already built view.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {



    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is looked up by its raw namespace URI and name; when the layout omits it,
        // the default Typeface.NORMAL comes back and the regular font is used.
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        applyStyle(context, style);
    }
    public void onFontReady() {
    }
    /**
     * Used when creating the view in code

     */
    public CustomButton(Context context) {
        super(context);
        applyStyle(context, Typeface.NORMAL);
    }

    /**
     * Used by the layout inflater.
     *
     * @param context the context
     * @param attrs   the layout params
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        applyStyle(context, style);
    }


   public void applyStyle(Context context, int style) {
        // isInEditMode is true only in the IDE layout preview; returning early there keeps the
        // preview from loading asset fonts.
        if (isInEditMode()) {
            return;
        }
        // Only the exact values 0, 1 and 2 match; bold italic (3) falls to default and keeps the
        // inherited typeface.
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
