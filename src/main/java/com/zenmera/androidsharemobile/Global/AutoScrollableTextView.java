/*
 * A FontTextView that keeps its text scrolling as a marquee, because it always reports itself as
 * focused and ignores focus loss. Each constructor turns on endless horizontal scrolling and loads
 * a Roboto font from assets according to the android textStyle attribute.
 */
package com.zenmera.androidsharemobile.Global;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.genericmodule.Global.widget.FontLoader;

public class AutoScrollableTextView extends FontTextView {
    /**
     * Namespace of the platform attributes, used to read android:textStyle from the layout XML.
     */
    private final String androidNamespace2 = "http://schemas.android.com/apk/res/android";

    private void applyTextStyle(Context context, int textStyle) {

        // Font loading is skipped in the layout editor.
        if (!isInEditMode()) {
            // check if in IDE
            if (textStyle == 1) {
                Typeface boldTypeface = FontLoader.load("fonts/Roboto-Bold.ttf", context);
                setTypeface(boldTypeface);
            } else if (textStyle == 2) {
                Typeface italicTypeface = FontLoader.load("fonts/Roboto-Italic.ttf", context);
                setTypeface(italicTypeface);
            } else if (textStyle == 0) {
                Typeface normalTypeface = FontLoader.load("fonts/Roboto-Regular.ttf", context);
                setTypeface(normalTypeface);
            }
        }
    }

    public AutoScrollableTextView(Context context) {
        super(context);
        // A repeat limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);

        applyTextStyle(context, 0);
     }

    public AutoScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);

        int textStyle = attrs.getAttributeIntValue(androidNamespace2, "textStyle", 0);
        applyTextStyle(context, textStyle);

        }

    public AutoScrollableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);

        int textStyle = attrs.getAttributeIntValue(androidNamespace2, "textStyle", 0);
        applyTextStyle(context, textStyle);
    }


    @Override
    public boolean isFocused() {
        // TextView runs its marquee only while the view counts as focused or selected, so always
        // returning true keeps the text scrolling without real focus.
        return true;
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
         // Only a gain of focus is passed on, so losing focus does not stop the marquee.
         if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // As with view focus, the window losing focus is not passed on, so the scrolling goes on.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }


}
