/*
 * Sends app events to Firebase Analytics, and each send first checks that the FirebaseAnalytics
 * feature flag equals 1, so turning the flag off silences all four logging methods without any
 * change to callers. getInstance binds the static FirebaseAnalytics client and must run before any
 * logging method; until then the client is null, and the resulting exception is only logged. Each
 * method catches exceptions, including those from a missing or non-numeric flag, and hands them to
 * ExceptionLogger instead of throwing. Each method shapes event names in its own way, and screen
 * events are built from the nested Event class.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.UserSession;

import feature.FeatureRegistry;

import java.util.Locale;

public class FirebaseTracker {

    private static FirebaseTracker instance;

    public static FirebaseAnalytics firebaseAnalytics;

    private FirebaseTracker() {
    }

    /**
     * Only the first call creates the instance and binds the client, so the context passed on any
     * later call is ignored.
     */
    public static FirebaseTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseTracker();
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public void logEvent(String eventName) {
        try {

            if (Integer.valueOf(FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics)) == 1) {
                // Plain events are lower-cased with Locale.US, so "Buy_Click" is sent as
                // "buy_click"; logEventWithParams does not change case.
                eventName = eventName.toLowerCase(Locale.US);
                firebaseAnalytics.logEvent(eventName, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void logEventWithParams(String eventName, Bundle params) {
        try {

            if (Integer.valueOf(FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics)) == 1) {
                // Trims the name and turns each space into an underscore, so " Order Placed"
                // becomes "Order_Placed"; a name without spaces is sent as given, untrimmed.
                if (eventName.contains(" ")) {
                    eventName = eventName.trim();
                    eventName = eventName.replaceAll(" ", "_");
                }
                firebaseAnalytics.logEvent(eventName, params);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void logScreenEvent(Event event) {
        try {
            if (Integer.valueOf(FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics)) == 1) {
                firebaseAnalytics.logEvent(event.toString(), null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void logLogin() {
        try {
            if (Integer.valueOf(FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics)) == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("method", "login");
                // The user id set here is the customer id encrypted and Base64-encoded, not the
                // raw id.
                firebaseAnalytics.setUserId(AesGcmCipher.encryptToBase64(UserSession.getInstance().customerId.getBytes()));
                firebaseAnalytics.logEvent("login", bundle);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    public static class Event {
        String module;
        String screen;
        String action;

        public Event(String module, String screen, String action) {
            // Each part is lower-cased and trimmed, so (" Orders ", "Basket", "Tap") gives the
            // event name "orders_basket_tap"; a null part throws here, outside the trackers' catch
            // blocks.
            this.module = module.toLowerCase(Locale.US).trim();
            this.screen = screen.toLowerCase(Locale.US).trim();
            this.action = action.toLowerCase(Locale.US).trim();

        }

        @Override
        public String toString() {
            return this.module + '_' + this.screen + '_' + this.action;
        }
    }
}
