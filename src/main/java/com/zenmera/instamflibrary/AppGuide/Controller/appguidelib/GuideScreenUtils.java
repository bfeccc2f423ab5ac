package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures a guide needs to place its texts over the views it explains, which are
 * located in screen coordinates.
 */
public final class GuideScreenUtils {

    private GuideScreenUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return dimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimension(context.getResources(), "navigation_bar_height");
    }

    /** Whether the device draws an on-screen navigation bar. */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static int dimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
