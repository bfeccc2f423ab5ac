/*
 * Tracks whether the device has an active or connecting network and reports changes to a single
 * NetworkStateListener. The constructor records the starting state without notifying anyone. Each
 * later broadcast re-reads the state and calls onConnected or onDisconnected only when the state
 * differs from the stored one.
 */
package com.zenmera.androidsharemobile.WebSocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;
    private boolean connected;
    private final ConnectivityManager connectivityManager;

    public NetworkStateReceiver(Context context) {
        // The context must implement NetworkStateListener or this cast throws ClassCastException.
        // setListener can replace the listener later, and null stops notifications.
        this.listener = (NetworkStateListener) context;
        this.connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshConnectionState();
    }

    private boolean refreshConnectionState() {
        boolean previouslyConnected = this.connected;
        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
        this.connected = info != null && (info.isConnectedOrConnecting());

        // Returns true only on a change: for example, a stored false followed by a connecting
        // network gives true.
        return previouslyConnected != this.connected;
    }

    private void notifyListener(NetworkStateListener networkStateListener) {
        if (networkStateListener != null) {
            if (connected) {
                networkStateListener.onConnected();
            } else {
                networkStateListener.onDisconnected();
            }
        }
    }

    private void notifyCurrentState() {
        notifyListener(this.listener);
    }

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, and the stored state is left unchanged.
        if (intent != null && intent.getExtras() != null) {
            if (refreshConnectionState()) {
                notifyCurrentState();
            }
        }
    }

    public interface NetworkStateListener {
        void onConnected();
        void onDisconnected();
    }
}
