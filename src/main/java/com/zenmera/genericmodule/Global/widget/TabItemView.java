package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

/**
 * Custom view of one segment of a CustomTabLayout: a title on a background that is filled and
 * bordered in the selected or unselected colours. Subclasses decide which corners are rounded.
 * Every segment but the leftmost hides its left border under its neighbour's right one, so two
 * segments share a single line.
 */
public abstract class TabItemView {
    private final View view;
    private final TextView title;
    private final int radius;
    private final int borderWidth;
    private boolean leftEdge;
    private boolean borderEnabled;
    private int selectedColor, unselectedColor, selectedBorderColor, unselectedBorderColor;

    public TabItemView(Context context, int layoutResId) {
        view = LayoutInflater.from(context).inflate(layoutResId, null);
        title = view.findViewById(R.id.tab_title);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (6 * density + 0.5f);
        borderWidth = Math.max(1, (int) density);
    }

    /** Eight values, an x/y pair per corner from the top left clockwise. */
    protected abstract float[] getCornerRadii(int radius);

    public void setLeftEdge(boolean leftEdge) {
        this.leftEdge = leftEdge;
        updateBackground();
    }

    public void setBorderEnabled(boolean enabled) {
        this.borderEnabled = enabled;
        updateBackground();
    }

    /** Tab count and index are those of this segment in its strip. */
    public void setColors(int selectedColor, int unselectedColor, int selectedBorderColor, int unselectedBorderColor, int tabCount, int index) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.selectedBorderColor = selectedBorderColor;
        this.unselectedBorderColor = unselectedBorderColor;
        updateBackground();
    }

    /** With singleLetter only the first character of the text is shown. */
    public void setTitle(String text, boolean singleLetter) {
        title.setText(singleLetter && text != null && text.length() > 1 ? text.substring(0, 1) : text);
    }

    public void setTitleTextSize(int sizePx) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    public void setTitleColors(ColorStateList colors) {
        if (colors != null) {
            title.setTextColor(colors);
        }
    }

    public void setTitleTypeface(Typeface typeface, int style) {
        title.setTypeface(typeface, style);
    }

    public View getView() {
        return view;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, segment(selectedColor, selectedBorderColor));
        background.addState(new int[]{}, segment(unselectedColor, unselectedBorderColor));
        view.setBackground(background);
    }

    private Drawable segment(int fill, int border) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadii(getCornerRadii(radius));
        if (!borderEnabled) {
            return shape;
        }
        shape.setStroke(borderWidth, border);
        return leftEdge ? shape : new InsetDrawable(shape, -borderWidth, 0, 0, 0);
    }
}
