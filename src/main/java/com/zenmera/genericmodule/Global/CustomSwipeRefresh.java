/*
 * Swipe-to-refresh container that gives up a touch gesture once the finger has moved sideways past
 * the system touch slop. The X position saved on ACTION_DOWN is the reference for every later
 * ACTION_MOVE check, so horizontally scrolling children keep the drag.
 */
package com.zenmera.genericmodule.Global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefresh extends SwipeRefreshLayout {

    /**
     * Scaled pixel distance a sideways move must exceed to count as a horizontal drag. It is read
     * once from ViewConfiguration in each constructor.
     */
    private int touchSlop;
    private float lastTouchX;

    public CustomSwipeRefresh(Context context )
    {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeRefresh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Vertical drags and every other action fall through to the base pull-to-refresh handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Let horizontal drags pass through to the child views
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop)
                {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
