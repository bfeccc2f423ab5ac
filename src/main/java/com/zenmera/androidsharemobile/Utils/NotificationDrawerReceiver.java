/*
 * Handles broadcasts from the app's notification actions and from device boot. A boot broadcast
 * reposts the shortcut notification through AppHelper2. Any other intent is dispatched on its
 * integer "reqCode" extra, which selects search, DPSR, market watch, sharing the app, or closing
 * the alert notification. Screen targets are opened as a new splash task, routed through
 * openActivityFromNotification after setting a matching MyApplication flag, or announced to the
 * running app by a NOTIFICATION_TRAY broadcast. Every non-boot path ends by broadcasting whatever
 * intent is held in i.
 */
package com.zenmera.androidsharemobile.Utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.Global.BaseActivity;

import app.util.LogHelper;
import app.util.UserSession;

import app.service.AppHelper2;

public class NotificationDrawerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode;
        LogHelper.logInfo("onReceive notification :", "onReceive");
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            AppHelper2.getInstance().showShortcutNotification(context);
        } else {
            // A missing extra yields 0, which matches no case, so only the shade close and a
            // broadcast of an empty intent happen.
            requestCode = intent.getIntExtra("reqCode", 0);
            // Collapses the notification shade so the screen opened below is not hidden behind it.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // Starts as an empty intent, and branches that never reassign it leave this empty
            // intent for the final broadcast.
            Intent i=new Intent();
            switch (requestCode) {
                case 1:
                    // When this returns true, the target is always opened as a fresh splash task
                    // whose FLAG_ACTIVITY_CLEAR_TASK discards any existing task, and the target
                    // name travels in the fromNotification string extra.
                    if (AppHelper2.getInstance().isDebugDisabled()) {
                        i = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .setAction(Intent.ACTION_VIEW).putExtra("fromNotification", "search");
                        context.startActivity(i);
                    } else {
                        // An empty activities list is treated as no screen running, so the app is
                        // launched. The MyApplication flag is set first because the login and
                        // banner routes carry no target name.
                        if (BaseActivity.activities.size() == 0) {
                            MyApplication.getInstance().openSearch = true;
                            openActivityFromNotification(context, "search");
                        } else {
                            // With screens alive, the target reaches the running app only through
                            // the NOTIFICATION_TRAY broadcast sent at the end. For search, no
                            // activity is brought forward.
                            i = new Intent().setAction("NOTIFICATION_TRAY").putExtra("fromNotification", "search");
                        }
                    }
                    break;
                case 2:
                    if (AppHelper2.getInstance().isDebugDisabled()) {
                        i = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .setAction(Intent.ACTION_VIEW).putExtra("fromNotification", "DPSR");
                        context.startActivity(i);
                    } else {
                        if (BaseActivity.activities.size() == 0) {
                            MyApplication.getInstance().openDpsr = true;
                            openActivityFromNotification(context, "DPSR");
                        } else {
                            i = new Intent().setAction("NOTIFICATION_TRAY").putExtra("fromNotification", "DPSR");
                            // NEW_TASK is required to start an activity from a receiver context,
                            // and REORDER_TO_FRONT moves an existing MainActivity forward instead
                            // of creating another.
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(mainIntent);
                        }
                    }
                    break;
                case 3:
                    if (AppHelper2.getInstance().isDebugDisabled()) {
                        i = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .setAction(Intent.ACTION_VIEW).putExtra("fromNotification", "marketWatch");
                        context.startActivity(i);
                    } else {
                        if (BaseActivity.activities.size() == 0) {
                            MyApplication.getInstance().openMarketWatch = true;
                            openActivityFromNotification(context, "marketWatch");
                        } else {
                            i = new Intent().setAction("NOTIFICATION_TRAY").putExtra("fromNotification", "marketWatch");
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(mainIntent);
                        }
                    }
                    break;
                case 4:
                    i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    // Uses the session's apkUrl when it is non-null and non-empty, and otherwise
                    // the fixed store listing link. The text is always the intro line, the link,
                    // then a blank line.
                    shareMessage = shareMessage + ((UserSession.getInstance().apkUrl != null && !UserSession.getInstance().apkUrl.isEmpty()) ? UserSession.getInstance().apkUrl : "https://play.google.com/store/apps/details?id=com.zenmera.androidsharemobile") + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                    break;
                case 5:
                    // Cancels the alert notification by its ID, stores the closed choice in
                    // SharedPrefs, and tells running screens "closed" through the broadcast below.
                    i = new Intent().setAction("NOTIFICATION_TRAY").putExtra("fromNotification", "closed");
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(AppHelper2.getInstance().ALERT_NOTIFICATION_ID);
                    SharedPrefs.getInstance(context).setCloseNotification(true);
                    break;
            }

            // Sent for every request code, carrying whatever intent the matched branch left in i.
            context.sendBroadcast(i);
        }
    }
    /**
     * Picks the launch route from AppHelper2 state in this order: sync done opens LoginActivity,
     * otherwise trade lock opens FullScreenBannerActivity, each with a boolean fromNotification.
     * Only the last route, a splash task that clears the old one, receives the target name.
     */
    private void openActivityFromNotification(Context context, String fromNotification) {
        if (AppHelper2.isSyncDone) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            loginIntent.putExtra("fromNotification", true);
            context.startActivity(loginIntent);
        } else if (AppHelper2.isTradeLocked) {
            Intent intent = new Intent(context, FullScreenBannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("fromNotification", true);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("fromNotification", fromNotification));
        }
    }
}
