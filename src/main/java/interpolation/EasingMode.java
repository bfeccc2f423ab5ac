/*
 * Maps an input fraction to an eased fraction through two operations, accelerate and decelerate.
 * LINEAR passes the input through unchanged, and ACCELERATE_DECELERATE delegates to the platform
 * interpolators. forId turns an integer code into one of these two shared static instances.
 */
package interpolation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Collection of animation easing functions.
 */
public abstract class EasingMode {

  public abstract float accelerate(float input);

  public abstract float decelerate(float input);

  public static final EasingMode ACCELERATE_DECELERATE = new AccelerateDecelerateEasing();

  public static final EasingMode LINEAR = new LinearEasing();

  public static class LinearEasing extends EasingMode {
    @Override
    public float accelerate(float input) {
      return input;
    }

    @Override
    public float decelerate(float input) {
      return input;
    }
  }

  public static class AccelerateDecelerateEasing extends EasingMode {
    private final Interpolator accelerateInterpolator;
    private final Interpolator decelerateInterpolator;

    public AccelerateDecelerateEasing() {
      this(3.0f);
    }

    /**
     * Builds both interpolators from one factor. For factor 3, accelerate returns t^6 and
     * decelerate returns 1-(1-t)^6, so an input of 0.5 gives about 0.0156 and 0.984.
     */
    public AccelerateDecelerateEasing(float factor) {
      accelerateInterpolator = new AccelerateInterpolator(factor);
      decelerateInterpolator = new DecelerateInterpolator(factor);
    }

    @Override
    public float accelerate(float input) {
      return accelerateInterpolator.getInterpolation(input);
    }

    @Override
    public float decelerate(float input) {
      return decelerateInterpolator.getInterpolation(input);
    }
  }

  /**
   * Code 0 gives ACCELERATE_DECELERATE and 1 gives LINEAR; any other value throws rather than
   * falling back.
   */
  public static EasingMode forId(int id) {
    switch (id) {
      case 1:
        return LINEAR;
      case 0:
        return ACCELERATE_DECELERATE;
      default:
        throw new IllegalArgumentException("Unknown id: " + id);
    }
  }
}
