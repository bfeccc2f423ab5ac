package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

/**
 * Told when a showcase appears and when it goes away.
 */
public interface ShowCaseListener {
    void onShown();

    void onDismissed();
}
