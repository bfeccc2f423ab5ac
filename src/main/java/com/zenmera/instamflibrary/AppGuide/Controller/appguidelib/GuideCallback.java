package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

/**
 * A showcase listener for guides: override onGuideShown and onGuideDismissed (or the
 * ShowCaseListener methods themselves).
 */
public abstract class GuideCallback implements ShowCaseListener {

    public void onGuideShown() {
    }

    public void onGuideDismissed() {
    }

    @Override
    public void onShown() {
        onGuideShown();
    }

    @Override
    public void onDismissed() {
        onGuideDismissed();
    }
}
