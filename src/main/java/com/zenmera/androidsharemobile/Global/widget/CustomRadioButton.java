/*
 * Radio button that sets one of three Roboto asset fonts from its textStyle value, falling back to
 * the regular font when created in code or when the attribute is missing. It has only the one- and
 * two-argument constructors, and neither catches exceptions from reading attributes or loading
 * fonts.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.graphics.Typeface;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * Used when creating the view in code
     *
     * @param context the context
     */
    public CustomRadioButton(Context context) {
        super(context);
        applyStyle(context, Typeface.NORMAL);
    }

    /**
     * Used by the layout inflater.
     *
     * @param context the context
     * @param attrs   the layout params
     */
    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        applyStyle(context, style);
    }

    /**
     * Returns without touching the typeface in the layout preview. Otherwise it picks a font by
     * exact style value, leaving any other value, such as 3, with the current typeface.
     */
    public void applyStyle(Context context, int style) {
        if (isInEditMode()) {
            return;
        }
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
