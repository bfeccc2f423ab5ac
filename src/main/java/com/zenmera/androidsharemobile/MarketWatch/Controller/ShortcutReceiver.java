/*
 * Shows a long toast confirming shortcut creation when a broadcast with action
 * "general.intent.action.SHORTCUT_ADDED" arrives. Other actions do nothing.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so an intent with a null action just fails the check.
        if ("general.intent.action.SHORTCUT_ADDED".equals(intent.getAction())) {
            Toast.makeText(context,"Shortcut successfully created.", Toast.LENGTH_LONG).show();
        }
    }

}
