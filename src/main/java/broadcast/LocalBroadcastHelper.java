/*
 * Keeps one lazily created instance, guarded by the class lock. Its LocalBroadcastManager is
 * obtained from the application context, so the Context passed in, even an Activity, is not held.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts between the app's screens, on AndroidX's LocalBroadcastManager.
 */
public class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null)
            instance = new LocalBroadcastHelper(context);
        return instance;
    }

    /**
     * A receiver must later be unregistered through this same helper to stop delivery.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * True when at least one registered receiver matched the intent; delivery to receivers happens
     * later on the main thread.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
