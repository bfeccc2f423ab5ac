package com.zenmera.genericmodule.Global.smarttablayout;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Edge and width helpers for the tab strip, aware of right-to-left layouts: the start edge is the
 * left edge in LTR and the right edge in RTL.
 */
final class TabViewUtils {

    private TabViewUtils() {
    }

    static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** The start edge, moved inside the padding when withoutPadding is set; 0 for no view. */
    static int getViewStart(View view, boolean withoutPadding) {
        if (view == null) {
            return 0;
        }
        if (isRtl(view)) {
            return withoutPadding ? view.getRight() - view.getPaddingRight() : view.getRight();
        }
        return withoutPadding ? view.getLeft() + view.getPaddingLeft() : view.getLeft();
    }

    /** The end edge, moved inside the padding when withoutPadding is set; 0 for no view. */
    static int getViewEnd(View view, boolean withoutPadding) {
        if (view == null) {
            return 0;
        }
        if (isRtl(view)) {
            return withoutPadding ? view.getLeft() + view.getPaddingLeft() : view.getLeft();
        }
        return withoutPadding ? view.getRight() - view.getPaddingRight() : view.getRight();
    }

    /** The start edge including padding, from which dividers are placed. */
    static int getViewLeft(View view) {
        return getViewStart(view, false);
    }

    static int getViewWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }
}
