/* Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry serves. Attribution
 * needs Adjust's servers, so events and the push token are only logged and there is no
 * attribution. */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static boolean isEnabled() {
        return config != null;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null && event != null && config.logLevel != LogLevel.SUPPRESS) {
            Log.i("Adjust", "event " + event.eventToken + (resumed ? "" : " (in background)"));
        }
    }

    public static void setPushToken(String token, Context context) {
        if (config != null && config.logLevel != LogLevel.SUPPRESS) {
            Log.i("Adjust", "push token set");
        }
    }

    /** No attribution server answers in this build. */
    public static AdjustAttribution getAttribution() {
        return null;
    }
}
