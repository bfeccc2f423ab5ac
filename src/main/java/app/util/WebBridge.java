/*
 * Object exposed to WebView JavaScript. Three of its methods hand their string to one callback on
 * the UI thread, since JavaScript interface calls arrive on a WebView thread. postMessage only
 * logs.
 */
package app.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WebBridge {
    public interface JsCallback {
        void onResult(String result);
    }



    private JsCallback callback;
    private Activity activity;

    public WebBridge(Activity activity,JsCallback callback) {
        this.activity = activity;
        this.callback = callback;

    }

    @JavascriptInterface
    public void getFPStatus(String base64) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns null into "null" before trim, so this callback never
                // receives null.
                callback.onResult(String.valueOf(base64).trim());
            }
        });
    }

    @JavascriptInterface
    public void iAgree(String datastring) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string is passed on unchanged and may be null.
                callback.onResult(datastring);
            }
        });
    }

    @JavascriptInterface
    public void iAgreeNew(String datastring) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(datastring);
            }
        });
    }

    @JavascriptInterface
    public void postMessage(String datastring) {
        // Logs the message and does not call the callback.
        LogHelper.logInfo("abc","got the post message "+ datastring);
    }
}
