/*
 * A ScrollView whose scrolling can be switched off at run time. While scrollEnabled is false, it
 * neither intercepts nor handles touch events, so those events go on to its child views or back up
 * to its parent unhandled. setEnableScrolling sets the flag and logs the new value.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.util.LogHelper;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    /**
     * Starts as true, so a newly inflated view scrolls like a plain ScrollView.
     */
    private boolean scrollEnabled = true;

    // Return the current scrolling status.
    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // Don't do anything with touch events if scrolling is disabled.
        if (isScrollEnabled()) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false leaves the touch with the child views instead of starting a scroll.
            return false;
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Don't do anything with touch events if scrolling is disabled.
        if (isScrollEnabled()) {
            return super.onTouchEvent(event);
        } else {
            // Returning false reports the event as unconsumed, so no drag or fling happens and the
            // parent may handle it.
            return false;
        }
    }

    /**
     * Takes effect from the next touch event; nothing here resets a drag already in progress.
     */
    public void setEnableScrolling(boolean enableScrolling){
        scrollEnabled = enableScrolling;
        LogHelper.logInfo("ScrollEnabled", "ScrollEnabled: "+ enableScrolling);
    }

}
