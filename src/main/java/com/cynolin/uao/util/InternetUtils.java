/*
 * One shared instance, kept on the application context, tells whether the system reports an
 * active, connected network. It says nothing about whether the server itself answers.
 */
package com.cynolin.uao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection before a server call is made.
 */
public final class InternetUtils {
    private static InternetUtils instance;
    private final Context context;

    private InternetUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InternetUtils getInstance(Context context) {
        if (instance == null) {
            instance = new InternetUtils(context);
        }
        return instance;
    }

    public boolean available() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the device counts as offline.
        if (manager == null) {
            return false;
        }
        // No active network gives null, which also counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
