package com.cynolin.uao.mvvm;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * A navigation a view model asks its screen to perform (through NavigationUtils): which action,
 * the destination screen, its extras and the request code of a result.
 */
public class Navigator {
    public enum NavigationAction {
        startActivity,
        startActivityFinishCurrent,
        startActivityForResult,
        finishCurrent,
        sendResult,
        implicitIntent,
        startActivityWithCloseAll
    }

    private final NavigationAction navigationAction;
    private final Class<?> destination;
    private final Bundle bundle;
    private final int requestCode;
    private Map<String, Object> dataToSend;
    private Intent implicitIntent;

    /** Starts destination for a result with requestCode. */
    public Navigator(Class<?> destination, Bundle bundle, int requestCode) {
        this.navigationAction = NavigationAction.startActivityForResult;
        this.destination = destination;
        this.bundle = bundle;
        this.requestCode = requestCode;
    }

    public Navigator(NavigationAction navigationAction, Class<?> destination, Bundle bundle) {
        this.navigationAction = navigationAction;
        this.destination = destination;
        this.bundle = bundle;
        this.requestCode = 0;
    }

    public NavigationAction getNavigationAction() {
        return navigationAction;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Map<String, Object> getDataToSend() {
        return dataToSend;
    }

    public Intent getImplicitIntent() {
        return implicitIntent;
    }
}
