package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An app-guide overlay: it darkens the activity, leaves a hole (circle or rounded rectangle)
 * around the view it explains and shows its own layout on top. A guide built with showOnce(key)
 * shows once: showing it records the key as seen in the "PrefShowCaseView" preferences, where the
 * app guide also reads and resets it.
 */
@SuppressLint("ViewConstructor")
public class FancyShowCaseView extends FrameLayout {

    static final String PREF_NAME = "PrefShowCaseView";
    private static final String TAG = "FancyShowCaseView";
    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private View focusView;
    private int layoutRes;
    private ViewBindListener bindListener;
    private HighlightShape shape = HighlightShape.CIRCLE;
    private String key;
    private boolean forever;
    private boolean closeOnTouch = true;
    private ShowCaseListener listener;
    /** An explicit hole, given in screen coordinates by its centre and size; unset when width is 0. */
    private int holeX, holeY, holeWidth, holeHeight, holeRadius;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();

    FancyShowCaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setTag(TAG);
        setWillNotDraw(false);
        dimPaint.setColor(DIM_COLOR);
        setClickable(true);
    }

    /** Whether a showcase is on show over activity. */
    public static boolean isVisible(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        return root.findViewWithTag(TAG) != null;
    }

    /**
     * Adds the overlay to the activity, unless a showOnce key was seen before and the guide is not
     * one shown for good. Shown, it records its key and tells the listener.
     */
    public void show() {
        if (activity.isFinishing() || isVisible(activity)) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (key != null && !forever && prefs.getBoolean(key, false)) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (layoutRes != 0 && getChildCount() == 0) {
            View custom = LayoutInflater.from(activity).inflate(layoutRes, this, false);
            addView(custom);
            if (bindListener != null) {
                bindListener.onViewBound(custom);
            }
        }
        if (key != null) {
            prefs.edit().putBoolean(key, true).apply();
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    /** Removes the overlay and tells the listener; does nothing when it is not on show. */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (computeHole(own)) {
            if (shape == HighlightShape.CIRCLE) {
                float radius = holeRadius > 0 ? holeRadius : Math.max(hole.width(), hole.height()) / 2f;
                path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
            } else {
                float corner = Math.min(hole.height(), hole.width()) / 4f;
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, dimPaint);
        super.onDraw(canvas);
    }

    /** Places the hole in this view's coordinates; false when there is nothing to cut. */
    private boolean computeHole(int[] own) {
        if (holeWidth > 0 || holeRadius > 0) {
            int w = holeWidth > 0 ? holeWidth : 2 * holeRadius;
            int h = holeHeight > 0 ? holeHeight : 2 * holeRadius;
            float cx = holeX - own[0];
            float cy = holeY - own[1];
            hole.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
            return true;
        }
        if (focusView != null && focusView.getWidth() > 0) {
            int[] at = new int[2];
            focusView.getLocationOnScreen(at);
            float left = at[0] - own[0];
            float top = at[1] - own[1];
            hole.set(left, top, left + focusView.getWidth(), top + focusView.getHeight());
            return true;
        }
        return false;
    }

    /**
     * Sets up a showcase; build() makes it and show() puts it on screen.
     */
    public static class Builder {
        private final FancyShowCaseView view;

        public Builder(Activity activity) {
            view = new FancyShowCaseView(activity);
        }

        /** The view the hole is cut around; may be null for an overlay without a hole. */
        public Builder focusOn(View focusView) {
            view.focusView = focusView;
            return this;
        }

        /** The guide's own layout and the listener that wires it once inflated. */
        public Builder customView(int layoutRes, ViewBindListener listener) {
            view.layoutRes = layoutRes;
            view.bindListener = listener;
            return this;
        }

        public Builder focusShape(HighlightShape shape) {
            if (shape != null) {
                view.shape = shape;
            }
            return this;
        }

        /** A circular hole at a screen position, in place of the focus view's bounds. */
        public Builder focusCircleAtPosition(int centerX, int centerY, int radius) {
            view.holeX = centerX;
            view.holeY = centerY;
            view.holeRadius = radius;
            return this;
        }

        /** A rectangular hole at a screen position, in place of the focus view's bounds. */
        public Builder focusRectAtPosition(int centerX, int centerY, int width, int height) {
            view.holeX = centerX;
            view.holeY = centerY;
            view.holeWidth = width;
            view.holeHeight = height;
            return this;
        }

        /** The key this guide is recorded under once shown. */
        public Builder showOnce(String key) {
            view.key = key;
            return this;
        }

        /** True: the guide shows even when its key was seen before. */
        public Builder showForever(boolean forever) {
            view.forever = forever;
            return this;
        }

        /** True: a touch anywhere on the overlay closes it. */
        public Builder closeOnTouch(boolean closeOnTouch) {
            view.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder dismissListener(ShowCaseListener listener) {
            view.listener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return view;
        }
    }
}
