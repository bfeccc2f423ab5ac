/*
 * Adapts ShowCaseListener into an abstract listener whose onShown and onDismissed forward to the
 * onShow and onDismiss that subclasses must implement.
 */
package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

/**
 * A showcase listener with onShow and onDismiss.
 */
public abstract class GuideListener implements ShowCaseListener {

    public abstract void onShow();

    public abstract void onDismiss();

    @Override
    public void onShown() {
        onShow();
    }

    @Override
    public void onDismissed() {
        onDismiss();
    }
}
