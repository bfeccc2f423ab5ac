/*
 * Exposes two methods that JavaScript in a WebView can call, and forwards each status string to a
 * StatusCallback on the activity's UI thread, since bridge calls arrive on a WebView background
 * thread.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class FpStatusBridge {

    public interface StatusCallback {
        void onStatus(String status);
    }

    private Activity activity;
    private StatusCallback callback;

    public FpStatusBridge(Activity activity, StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    @JavascriptInterface
    public void getFPStatus(String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null status into "null" before trimming; iAgree passes
                // the value unchanged.
                callback.onStatus(String.valueOf(status).trim());
            }
        });
    }

    @JavascriptInterface
    public void iAgree(String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(status);
            }
        });
    }


}
