/*
 * Declares a float animation contract whose create method always returns the ValueAnimator-backed
 * implementation.
 */
package app.anim;

public abstract class AnimatorCompat {

    public static final AnimatorCompat create(float from, float to, final UpdateListener2 listener) {
        return new ValueAnimatorImpl(from, to, listener);
    }
    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();

    public abstract void setDuration(int duration);

    public interface UpdateListener2 {
        void onUpdate(float alpha);
    }

    /**
     * Package-private, so only classes in app.anim can subclass.
     */
    AnimatorCompat() {}
}
