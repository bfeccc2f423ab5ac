/*
 * Draws a horizontal progress bar that loops an animation instead of showing real progress. The
 * constructor reads two colors and a duration from styled attributes and replaces the layers of
 * the platform horizontal progress drawable with flat colored shapes. It then starts the loop
 * through the overridden setIndeterminate. The loop is an animator set that moves secondary
 * progress and progress from 0 to the max of 1000 together, each with different easing. It is
 * cancelled when the view leaves a window and restarted when the view returns.
 */
package com.zenmera.androidsharemobile.ScripMaster.Controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {
    private Animator animator = null;
    private final int animationDuration;

    public MaterialProgressBar(Context context) {
        this(context, null, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attributeset) {
        this(context, attributeset, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        // When an attribute is absent, each color defaults to 0, which is fully transparent, and
        // the duration defaults to the platform medium animation time.
        TypedArray progressBarStyle = context.obtainStyledAttributes(attributeset, app.resources.StyleableIds.MaterialProgressBar, i, 0);
        int layerTopColor,layerBottomColor;
        try {
            layerTopColor=progressBarStyle.getColor(2,0);
            layerBottomColor=progressBarStyle.getColor(0,0);
            animationDuration = progressBarStyle.getInteger(3, context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } finally {
            progressBarStyle.recycle();
        }

        this.setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
        applyLayerColors(layerTopColor, layerBottomColor);
        // Matches the 1000 end value in createProgressAnimator, so each animation cycle sweeps the
        // full bar width.
        this.setMax(1000);
        super.setIndeterminate(false); // base implementation; the override below starts the custom animation
        this.setIndeterminate(true);
    }

    private void applyLayerColors(int layerTopColor, int layerBottomColor) {
        LayerDrawable layers = (LayerDrawable) getProgressDrawable();
        if (layers != null) {
            // mutate gives this view its own drawable state, so recoloring these layers leaves
            // other bars built from the same platform resource unchanged.
            layers.mutate();
            // The background and the main progress share the top color, while the secondary layer
            // gets the bottom color.
            layers.setDrawableByLayerId(android.R.id.background, createColoredShape(layerTopColor));
            layers.setDrawableByLayerId(android.R.id.progress, createClippedLayer(layerTopColor));
            layers.setDrawableByLayerId(android.R.id.secondaryProgress, createClippedLayer(layerBottomColor));
        }
    }

    private Drawable createClippedLayer(int color) {
        ShapeDrawable shape = createColoredShape(color);
        // The ClipDrawable shows only the left part of the shape, in proportion to the level
        // ProgressBar sets from progress, so the flat shape grows as progress rises.
        return new ClipDrawable(shape, Gravity.START | Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    private ShapeDrawable createColoredShape(int color) {
        ShapeDrawable shape = new ShapeDrawable();
        setShapeColor(shape, color);
        return shape;
    }

    private void setShapeColor(ShapeDrawable shape, int color) {
        Paint paint = shape.getPaint();
        paint.setColor(color);
    }


    /**
     * Ignores the passed flag. When no animator has started yet, it builds a fresh set, targets
     * this view and starts it. synchronized stops two calls from both seeing no running animator.
     */
    @Override public synchronized void setIndeterminate(boolean indeterminate) {
        if (!isAnimatorRunning()) {
            animator = createAnimator();
            animator.setTarget(this);
            animator.start();
        }
    }

    private boolean isAnimatorRunning() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the set created earlier, after onDetachedFromWindow cancelled it; if none was
        // ever created, nothing starts.
        if (animator != null && !isAnimatorRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelled before super, so the looping animation stops updating a view that is no
            // longer shown.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private Animator createAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Halfway through a cycle, decelerate easing puts secondary progress at 750 of 1000 while
        // accelerate easing puts progress at 250, so the back bar leads the front bar.
        ObjectAnimator backAnimator = createProgressAnimator("secondaryProgress", new DecelerateInterpolator());
        ObjectAnimator frontAnimator = createProgressAnimator("progress", new AccelerateInterpolator());
        set.playTogether(backAnimator, frontAnimator);
        set.setDuration(animationDuration);
        return set;
    }

    private ObjectAnimator createProgressAnimator(String property, Interpolator interpolator) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this, property, 0, 1000);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setDuration(animationDuration);
        // Each child restarts from 0 with no repeat limit, so the sweep keeps looping until cancel
        // is called.
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return progressAnimator;
    }
}
