/* Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
 * serves: the service that push messages and new tokens are handed to. No push server reaches this
 * build, so messages arrive only when something hands them to onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
