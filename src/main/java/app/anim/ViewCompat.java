/*
 * Static view and drawable helpers; most pass straight through to DashboardAdapter, while
 * setInsetBounds and setRippleColor act on the drawable directly.
 */
package app.anim;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import outline.OutlineProvider;

public class ViewCompat {

    public static Drawable getRippleDrawable(ColorStateList rippleColor) {
        return DashboardAdapter.getRippleDrawable(rippleColor);
    }

    public static boolean isLaidOutCompat(View view) {
        return DashboardAdapter.isLaidOutCompat(view);
    }

    public static boolean isLayoutRequestedCompat(ViewParent parent) {
        return DashboardAdapter.isLayoutRequestedCompat(parent);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        DashboardAdapter.setBackgroundCompat(view, background);
    }

    // Shrinks the hotspot bounds on every side by an eighth of the width.
    public static void setInsetBounds(Drawable drawable, int left, int top, int right, int bottom) {
        // Integer division on the width only: for left 0, top 0, right 80, bottom 40 the divider
        // is 10, giving hotspot bounds 10, 10, 70, 30; widths under 8 give a divider of 0 and
        // leave the bounds unchanged.
        int divider = (right - left) / 8;
        DrawableCompat.setHotspotBounds(drawable, left + divider, top + divider, right - divider, bottom - divider);
    }

    public static void setOutlineCompat(View view, OutlineProvider provider) {
        DashboardAdapter.setOutlineCompat(view, provider);
    }

    /**
     * The drawable must really be a RippleDrawable or the cast throws ClassCastException;
     * RippleDrawable exists only from API level 21.
     */
    public static void setRippleColor(Drawable rippleDrawable, ColorStateList rippleColorStateList) {
        ((RippleDrawable) rippleDrawable).setColor(rippleColorStateList);
    }


    public static void setTextAppearanceCompat(TextView textView, int appearance) {
        DashboardAdapter.setTextAppearanceCompat(textView, appearance);
    }
}
