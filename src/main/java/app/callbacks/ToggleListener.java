/*
 * Callback with three boolean notifications: selected, enabled and visible changes.
 */
package app.callbacks;

public interface ToggleListener {
    void onSelectedChanged(boolean selected);
    void onEnabledChanged(boolean enabled);
    void onVisibilityChanged(boolean visible);
}
