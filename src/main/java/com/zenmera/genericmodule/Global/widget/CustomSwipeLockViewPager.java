/*
 * View pager whose swiping can be switched off, and which never intercepts touches that land
 * inside one chosen descendant, so that view keeps its own gestures. Both settings are plain
 * setters that are read on each touch event.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomSwipeLockViewPager extends ViewPager {

  private boolean swipeLocked;
  private int childId;

  public CustomSwipeLockViewPager(Context context) {
    super(context);
  }

  public CustomSwipeLockViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Touches inside the child with the configured id are not intercepted, so the pager does not swipe on them. */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // An id of 0 or less disables the exemption; otherwise the child's hit rect is compared with
    // the event's x and y.
    if (childId > 0) {
      View childId = findViewById(this.childId);
      if (childId != null) {
        Rect rect = new Rect();
        childId.getHitRect(rect);
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
          return false;
        }
      }
    }

    if (!swipeLocked) {
      return super.onInterceptTouchEvent(ev);
    }

    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // When locked, events are refused without reaching ViewPager, so no page drag starts.
    return !swipeLocked && super.onTouchEvent(event);
  }

  public void setSwipeLocked(boolean swipeLocked) {
    this.swipeLocked = swipeLocked;
  }

  public void setChildId(int childId) {
    this.childId = childId;
  }
}
