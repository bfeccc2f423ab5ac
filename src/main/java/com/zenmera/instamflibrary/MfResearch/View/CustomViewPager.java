package com.zenmera.instamflibrary.MfResearch.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean swipeLocked;
    private int childId;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When this property is set to true the view pager is swipe locked, i.e you cannot go to
     * previous or next screen
     *
     * @param swipeLocked
     */
    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    /**
     * If a id is provided, all swipe events which occur inside the corresponding view of that
     * id will be locked.
     *
     * @param id If a id of 0 is provided, this property will have no effect
     */
    public void setChildId(int id) {
        childId = id;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager never intercepts, so touches go straight to the children.
        if (swipeLocked) {
            return false;
        }
        // Ids of zero or below switch this check off. Touches inside the child's hit rectangle are
        // left to that child instead of starting a page swipe.
        if (childId > 0) {
            View childView = findViewById(childId);
            if (childView != null) {
                Rect mRect = new Rect();
                childView.getHitRect(mRect);

                if (mRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false stops the pager from consuming drags, so no page change happens while
        // locked.
        if (swipeLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
