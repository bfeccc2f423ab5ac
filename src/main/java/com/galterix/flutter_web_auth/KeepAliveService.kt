/*
 * Bound service whose onBind gives every client the same Binder, created once in the companion
 * object.
 */
package com.galterix.flutter_web_auth

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class KeepAliveService : Service() {
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    companion object {
        private val binder: Binder = Binder()
    }
}
