package com.zenmera.androidsharemobile.SetAlert.PriceAlertDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import broadcast.LocalBroadcastHelper;

/**
 * Fires when the snooze set from the price alert dialog (PriceAlertDialogFragment.scheduleSnooze)
 * runs out: it clears the "dnd_hour" flag the snooze button set, and tells the toolbar to redraw
 * its alert icon.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPrefs.getInstance(context).putBoolean("dnd_hour", false);
        Intent toolbarIntent = new Intent();
        toolbarIntent.setAction("toolBarReceiver");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(toolbarIntent);
    }
}
