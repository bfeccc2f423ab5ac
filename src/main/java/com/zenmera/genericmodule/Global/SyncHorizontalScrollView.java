/*
 * Horizontal scroll view that reports each scroll change, with new and old offsets, to at most one
 * registered listener.
 */
package com.zenmera.genericmodule.Global;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {

    private OnHorizontalScrollListener scrollListener;
    public interface OnHorizontalScrollListener {
        void onHorizontalScroll(SyncHorizontalScrollView view, int left, int top, int oldLeft,
                      int oldTop);
    }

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
        if(scrollListener != null) {
            scrollListener.onHorizontalScroll(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks.
     */
    public void setOnScrollHorizontalView(OnHorizontalScrollListener l) {
        this.scrollListener = l;
    }
}
