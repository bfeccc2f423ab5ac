/*
 * Single-method callback that reports a checked state as a boolean.
 */
package app.callbacks;

public interface FlagListener {
    void onChecked(boolean isChecked);
}
