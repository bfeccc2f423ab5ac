package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

import android.view.View;

/**
 * Gets a showcase's own layout once it is inflated, to wire its buttons and place its texts.
 */
public interface ViewBindListener {
    void onViewBound(View view);
}
