/*
 * Adapts Android's ValueAnimator to AnimatorCompat by forwarding every call unchanged and handing
 * each frame's animated value to the listener.
 */
package app.anim;

import android.animation.ValueAnimator;

public class ValueAnimatorImpl extends AnimatorCompat {

    ValueAnimator animator;

    public ValueAnimatorImpl(float from, float to, final UpdateListener2 listener) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofFloat makes getAnimatedValue a Float, so the cast and unboxing hold; a null
                // listener fails here on the first frame rather than at construction.
                listener.onUpdate((Float) animator.getAnimatedValue());
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setDuration(int duration) {
        animator.setDuration(duration);
    }
}
