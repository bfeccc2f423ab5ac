/*
 * Re-exports five animation resource ids from the generated R class under the same names; the
 * private constructor blocks instances.
 */
package app.resources2;

import com.zenmera.androidsharemobile.R;

/**
 * Animation ids, read from the generated R.
 */
public final class AnimRes {

    public static final int from_left = R.anim.from_left;
    public static final int from_right = R.anim.from_right;
    public static final int swinging = R.anim.swinging;
    public static final int to_left = R.anim.to_left;
    public static final int to_right = R.anim.to_right;

    private AnimRes() {
    }
}
