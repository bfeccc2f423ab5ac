/* Stand-in for the Adjust attribution SDK's web bridge (com.adjust.sdk.webbridge), which no
 * registry serves: it would expose Adjust to the page's JavaScript. */
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class AdjustBridge {

    private AdjustBridge() {
    }

    public static Object registerAndGetInstance(Application application, WebView view) {
        return null;
    }

    public static void unregister() {
    }
}
