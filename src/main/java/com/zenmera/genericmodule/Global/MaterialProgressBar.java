/*
 * Horizontal progress bar that shows an endless animation by looping its progress and secondary
 * progress from 0 to 1000, drawn with flat colored layers. The constructor reads two colors and a
 * duration from styled attributes and replaces the framework's horizontal progress drawable with
 * colored shape layers. It sets max to 1000 to match the animated range, then starts the loop
 * through setIndeterminate. isAnimatorRunning guards that call, so only one animator set runs at a
 * time.
 */
package com.zenmera.genericmodule.Global;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import app.resources.StyleableIds;

public class MaterialProgressBar extends ProgressBar{

    /**
     * Length in milliseconds of one sweep from 0 to 1000. It comes from the duration attribute, or
     * from the platform's medium animation time when that attribute is absent.
     */
    private final int duration;
    private Animator animator;

    public MaterialProgressBar(Context context) {
        this(context, null, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int primaryColor = 0;
        int secondaryColor = 0;

        // Drops any animator assigned before this point, so the loop started below uses the
        // duration read here.
        if(animator != null) animator.cancel();
        animator = null;

        // The TypedArray must be recycled, so the reads sit in try and recycle sits in finally,
        // which runs even if a lookup throws.
        final TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.MaterialProgressBar, defStyle, 0);

        try{
            primaryColor = array.getColor(StyleableIds.MaterialProgressBar_backgroundColour, 0);
            secondaryColor = array.getColor(StyleableIds.MaterialProgressBar_progressColour, 0);

            int mediumAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
            duration = array.getInteger(StyleableIds.MaterialProgressBar_duration, mediumAnimTime);
        }
        finally {
            array.recycle();
        }

        Resources resources = context.getResources();
        final Drawable drawable = resources.getDrawable(android.R.drawable.progress_horizontal);
        setProgressDrawable(drawable);
        applyColors(primaryColor, secondaryColor);

        // Matches the 0 to 1000 range the animators write, so one sweep fills the bar exactly
        // once.
        setMax(1000);

        // Calling the base class directly puts the bar in determinate mode, so it draws the
        // progress values. The overridden call on the next line then starts the animator.
        super.setIndeterminate(false);
        setIndeterminate(true);
    }

    @Override
    public final synchronized void setIndeterminate(boolean indeterminate) {
        if(isAnimatorRunning()) {
            return;
        }

        animator = createAnimator();
        animator.setTarget(this);
        animator.start();
    }

    private boolean isAnimatorRunning() {
        return animator != null && animator.isStarted();
    }

    /**
     * Both properties sweep over the same duration. The decelerating secondary value rises fast
     * early and the accelerating primary value catches up at the end, so the secondary band stays
     * ahead during each sweep.
     */
    private Animator createAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator secondaryAnimator = createProgressAnimator("secondaryProgress", new DecelerateInterpolator());
        ObjectAnimator animator = createProgressAnimator("progress", new AccelerateInterpolator());
        animatorSet.playTogether(secondaryAnimator, animator);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private ObjectAnimator createProgressAnimator(String propertyName, Interpolator interpolator) {
        // The ObjectAnimator drives setProgress or setSecondaryProgress through the property name,
        // and restarts from 0 after each sweep without end.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, propertyName, 0, 1000);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setRepeatMode(Animation.RESTART);
        animator.setRepeatCount(Animation.INFINITE);
        return animator;
    }

    private void applyColors(int primaryColor, int secondaryColor) {
        // The cast requires a layer-list drawable, such as the one set in the constructor. mutate
        // gives this bar its own copy, so swapping layers does not change other bars that share
        // that drawable.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();

        if(layerDrawable != null) {
            layerDrawable.mutate();

            ShapeDrawable backgroundDrawable = createShapeDrawable(primaryColor);
            layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);

            ClipDrawable progressDrawable = createClipDrawable(primaryColor);
            layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);

            ClipDrawable secondaryDrawable = createClipDrawable(secondaryColor);
            layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryDrawable);
        }
    }

    /**
     * Clipping horizontally from START shows a share of the color that follows the level. For
     * example, progress 500 of max 1000 fills the start half.
     */
    private ClipDrawable createClipDrawable(int color) {
        ShapeDrawable drawable = createShapeDrawable(color);
        return new ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    private ShapeDrawable createShapeDrawable(int color) {
        final ShapeDrawable drawable = new ShapeDrawable();
        setShapeColor(drawable, color);
        return drawable;
    }

    private void setShapeColor(ShapeDrawable drawable, int color) {
        final Paint backgroundPaint = drawable.getPaint();
        backgroundPaint.setColor(color);
    }
}
