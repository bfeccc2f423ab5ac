/*
 * Text view that swaps its typeface for a bundled Roboto file chosen from the XML textStyle value,
 * and shifts its text size by a font-size offset read from SharedPrefs. Each constructor lets
 * TextView apply the layout attributes first. Then applyTextStyle sets the typeface, and
 * setCustomTextSize rebuilds the size from the result. A touch that lands while text is selected
 * drops the selection before normal dispatch.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.FontLoader;

import app.util.ExceptionLogger;

/**
 * FontTextView for applying custom fonts in XML
 */
public class FontTextView extends TextView {

    /**
     * Namespace used to read the standard textStyle attribute from the XML attribute set.
     */
    public final String androidNamespace = "http://schemas.android.com/apk/res/android";

    public FontTextView(Context context) {
        super(context);
        applyTextStyle(context, 0);
        setCustomTextSize(SharedPrefs.getInstance(context).getFontSize());
    }

    private void applyTextStyle(Context context, int style) {
        // Skipped in the layout editor preview, so the preview never loads font files.
        if (!isInEditMode()) {
            // Only 0 (normal), 1 (bold) and 2 (italic) pick a font. Any other value, such as 3 for
            // bold plus italic, keeps the typeface TextView already set.
            switch (style) {
                case 0:
                    setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", context));
                    break;
                case 1:
                    setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
                    break;
                case 2:
                    setTypeface(FontLoader.load("fonts/Roboto-Italic.ttf", context));
                    break;
            }
        }
    }

    /**
     * Rescales the current text size and adds the given offset.
     */
    private void setCustomTextSize(int sizeInSpToSubtract) {
        // getTextSize returns pixels while setTextSize(float) takes sp, so the pixel size is
        // divided by the application's textScale before the offset is added. For example, 42 px
        // with textScale 3 and an offset of 2 gives 42 / 3 + 2 = 16 sp.
        float size = getTextSize() / MyApplication.getInstance().textScale + sizeInSpToSubtract;
        setTextSize(size);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getSelectionStart() != getSelectionEnd()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CharSequence text = getText();
                setText("");
                setText(text);// Resets the text to clear the current selection
            }
        }
        // The event is always passed on, so the touch is still handled as usual after the
        // selection is cleared.
        return super.dispatchTouchEvent(ev);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // A missing textStyle reads as 0, the regular font. An exception here is only logged
            // and leaves the typeface and size set so far.
            applyTextStyle(context, attrs.getAttributeIntValue(androidNamespace, "textStyle", 0));
            // Sets size from XML and then modifies it with the offset from preferences
            setCustomTextSize(SharedPrefs.getInstance(context).getFontSize());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            applyTextStyle(context, attrs.getAttributeIntValue(androidNamespace, "textStyle", 0));
            // Sets size from XML and then modifies it with the offset from preferences
            setCustomTextSize(SharedPrefs.getInstance(context).getFontSize());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
