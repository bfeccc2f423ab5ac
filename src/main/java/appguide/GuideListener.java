/*
 * Declares two no-argument callbacks, for a guide being shown and dismissed.
 */
package appguide;

public interface GuideListener {
    void onGuideShown();

    void onGuideDismissed();
}
