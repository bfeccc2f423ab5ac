/*
 * A single callback, for whoever must react when the user presses back.
 */
package app.mf.order;

public interface BackPressListener {
    public void onBackPressed();
}
