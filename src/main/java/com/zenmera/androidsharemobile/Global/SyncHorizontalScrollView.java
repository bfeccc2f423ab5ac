/*
 * A HorizontalScrollView that reports each change of its scroll position to a single listener, so
 * other views can be scrolled to match it. The superclass updates its own state first, and then
 * the listener gets this view with the new and old offsets.
 */
package com.zenmera.androidsharemobile.Global;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    /**
     * Holds at most one listener; a null value turns off the callbacks.
     */
    private OnScrollHorizontalListener scrollListener;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        if (scrollListener != null) {
            // Passing this view lets one listener serve several scroll views and tell which one
            // moved.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void setOnScrollHorizontalView(OnScrollHorizontalListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollHorizontalListener {
        void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldX,
                        int oldY);
    }
}
