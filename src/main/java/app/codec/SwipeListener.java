/*
 * Turns touch events on a view into four swipe callbacks. onTouch hands every event to a
 * GestureDetector, whose FlingListener classifies each fling by its dominant axis and calls
 * onSwipeLeft, onSwipeRight, onSwipeUp or onSwipeDown. Those callbacks are empty, so subclasses
 * override the ones they need.
 */
package app.codec;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.ExceptionLogger;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new FlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch report it as consumed, so the view
            // keeps delivering the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();

                    // The larger displacement picks the axis, and ties go vertical. Both distance
                    // and velocity must exceed 100, so diffX 150, diffY 40 and velocityX 800 give
                    // onSwipeRight. Screen y grows downward, so a positive diffY is a swipe down.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0) {
                                onSwipeDown();
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                } catch (Exception exception) {
                     ExceptionLogger.logException(exception);
                }
            }
            return false;
        }
    }
}
