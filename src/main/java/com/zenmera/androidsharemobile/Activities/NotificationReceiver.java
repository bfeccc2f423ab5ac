/*
 * Opens the screen for a tapped notification, and before routing sets
 * AppConfig.notificationReceived. When AppHelper2 reports debug disabled, it starts the splash
 * screen in a cleared task with the notification, or a web view for a webUrl. Otherwise, when an
 * OrderTicket callback is registered, it brings MainActivity to the front if the app is in the
 * background, or else sends order event 21 to that callback. Without a callback it opens only
 * webUrl links. In that non-debug-disabled path a local "notificationreceiver" broadcast then
 * carries the notification, webUrl and isFromBtn extras.
 */
package com.zenmera.androidsharemobile.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenmera.androidsharemobile.Banners.Controller.BannerWebViewActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import broadcast.LocalBroadcastHelper;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before any routing, so it is raised on every receipt, whatever branch follows.
        AppConfig.getInstance().notificationReceived = true;
        if (AppHelper2.getInstance().isDebugDisabled()) {
            if (intent.hasExtra("webUrl")) {
                NotificationInfo notificationInfo = intent.getParcelableExtra("Notification");
                if (notificationInfo != null) {
                    // Code 162 sends the notification to the splash screen; any other code opens
                    // the webUrl in BannerWebViewActivity.
                    if (notificationInfo.getCustomFields().getCode() == 162) {
                        Bundle extras = new Bundle();
                        Intent intentReast = new Intent(context, SplashScreenActivity.class);
                        if (intent.hasExtra("Notification")) {
                            extras.putParcelable("Notification", intent.getParcelableExtra("Notification"));
                        }
                        // NEW_TASK is needed to start an activity from a receiver's context;
                        // CLEAR_TASK replaces whatever task was there.
                        intentReast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentReast.putExtras(extras);
                        context.startActivity(intentReast);
                    } else {
                        context.startActivity(new Intent(context, BannerWebViewActivity.class)
                                .putExtra("webUrl", intent.getStringExtra("webUrl")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                } else {
                    context.startActivity(new Intent(context, BannerWebViewActivity.class)
                            .putExtra("webUrl", intent.getStringExtra("webUrl")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            } else {
                Bundle extras = new Bundle();
                Intent intentReast = new Intent(context, SplashScreenActivity.class);
                if (intent.hasExtra("Notification")) {
                    extras.putParcelable("Notification", intent.getParcelableExtra("Notification"));
                }
                intentReast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The presence of isFromBtn is passed on as 1, whatever value it held.
                if (intent.hasExtra("isFromBtn")) {
                    extras.putInt("isFromBtn", 1);
                }
                intentReast.putExtras(extras);
                context.startActivity(intentReast);
            }
        } else {
            if (OrderTicket.callback != null) {
                // In the background MainActivity is reordered to the front with the notification
                // rather than starting a cleared task.
                if (AppHelper2.getInstance().isAppInBackground(context)) {
                    Bundle extras = new Bundle();
                    Intent intentReast = new Intent(context, MainActivity.class);

                    extras.putParcelable("Notification", intent.getParcelableExtra("Notification"));

                    intentReast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentReast.putExtras(extras);
                    context.startActivity(intentReast);
                } else {
                    // In the foreground the registered callback gets event code 21 with a new,
                    // empty OrderTicket.
                    OrderTicket.callback.onOrderEvent((short) 21, new OrderTicket());
                }

            } else {
                // Without a webUrl nothing is started here; only the local broadcast below runs.
                if (intent.hasExtra("webUrl")) {
                    NotificationInfo notificationInfo = intent.getParcelableExtra("Notification");
                    if (notificationInfo != null) {
                        if (notificationInfo.getCustomFields().getCode() == 162) {
                            AppHelper2.getInstance().openNotificationLink(notificationInfo, context, true, false);
                        } else {
                            context.startActivity(new Intent(context, BannerWebViewActivity.class)
                                    .putExtra("webUrl", intent.getStringExtra("webUrl")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } else {
                        context.startActivity(new Intent(context, BannerWebViewActivity.class)
                                .putExtra("webUrl", intent.getStringExtra("webUrl")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            }


            // send local broadcast
            Intent intentLocalHosted = new Intent("notificationreceiver");
            // The broadcast bundle always holds a Notification entry, even when the incoming
            // intent has none.
            Bundle extras = new Bundle();
            extras.putParcelable("Notification", intent.getParcelableExtra("Notification"));
            if (intent.hasExtra("webUrl")) {
                extras.putString("webUrl", intent.getStringExtra("webUrl"));
            }
            if (intent.hasExtra("isFromBtn")) {
                extras.putInt("isFromBtn", 1);
            }
            intentLocalHosted.putExtras(extras);

            // send broadcast
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intentLocalHosted);


        }
    }
}
