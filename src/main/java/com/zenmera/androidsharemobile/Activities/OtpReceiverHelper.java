package com.zenmera.androidsharemobile.Activities;

import android.content.BroadcastReceiver;

import com.zenmera.androidsharemobile.Application.MyApplication;

import app.util.ExceptionLogger;

/** Releases an SMS receiver that was registered on the application context. */
class OtpReceiverHelper {
    static void unregister(BroadcastReceiver receiver) {
        try {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            // Not registered (any more): nothing to release.
            ExceptionLogger.logException(e);
        }
    }
}
