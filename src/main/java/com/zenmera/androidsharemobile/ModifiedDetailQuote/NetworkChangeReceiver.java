/*
 * Turns a connectivity-change broadcast into a local "NETWORK_CONNECTION" broadcast with a single
 * boolean extra, "isConnected". That flag is true only when Wi-Fi or mobile is available and the
 * active network is connected.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import broadcast.LocalBroadcastHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // && binds tighter than ||, so this passes when either Wi-Fi or mobile is available. When
        // neither is, the local broadcast reports not connected.
        if (wifi != null && wifi.isAvailable() || (mobile != null && mobile.isAvailable())) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Availability alone is not enough: a network can be available but not yet connected,
            // which reports false.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            Intent networkConnectionIntent = new Intent("NETWORK_CONNECTION");
            networkConnectionIntent.putExtra("isConnected", activeNetwork != null && activeNetwork.isConnected());
            LocalBroadcastHelper.getInstance(context).sendBroadcast(networkConnectionIntent);
        } else {
            // The same action and extra name as the connected branch, so listeners handle a single
            // message shape.
            Intent networkConnectionIntent = new Intent("NETWORK_CONNECTION");
            networkConnectionIntent.putExtra("isConnected", false);
            LocalBroadcastHelper.getInstance(context).sendBroadcast(networkConnectionIntent);
        }
    }
}
