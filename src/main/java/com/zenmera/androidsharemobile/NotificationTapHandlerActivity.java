/*
 * Routes taps on the app's notifications. Shortcut-bar taps carry skNotiShortCut and a reqCode,
 * while report notifications carry reportModule. If MainActivity.appCreated is true, the tap is
 * forwarded to the Flutter side through the static MainActivity.nativeChannel. Otherwise
 * MainActivity is started in a new task, and the tap is recorded in its extras. Codes 4 and 5 act
 * here instead: one shares a store link and the other removes the shortcut bar.
 */
package com.zenmera.androidsharemobile;

import shortcuts.ShortcutBarManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import io.flutter.plugin.common.MethodChannel;

public class NotificationTapHandlerActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any exception is printed and swallowed, and finish() is then skipped because it sits
        // inside the try.
        try {

            Intent intent = getIntent();

            // Only the presence of this extra is checked, so its value is never read.
            if (intent.hasExtra("skNotiShortCut")) {

                // A missing reqCode defaults to 0, which matches no case, so the activity just
                // finishes.
                int reqCode = intent.getIntExtra("reqCode", 0);

                // This broadcast collapses the notification shade. From Android 12 (S) the
                // platform restricts it for ordinary apps, so it is sent only on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }

                switch (reqCode) {

                    // When the app is running, only the tab name "SEARCH" is sent. A null channel
                    // means the tap is silently dropped.
                    case 1: { // For  Search Module

                        if (MainActivity.appCreated) {
                            MethodChannel channel = MainActivity.nativeChannel;
                            if (channel != null) {
                                channel.invokeMethod("shortCutBarClicked", "SEARCH");
                            }
                        } else {
                            Intent openMainActivity = new Intent(NotificationTapHandlerActivity.this, MainActivity.class);

                            Bundle bundle = new Bundle();
                            // This is always true here, because reaching case 1 needs reqCode to
                            // be 1, so the bundle carries 1.
                            if (intent.hasExtra("reqCode")) {
                                bundle.putInt("NotificationShortCutBar", intent.getIntExtra("reqCode", 0));
                            }

                            // CLEAR_TASK with NEW_TASK discards any existing task, so MainActivity
                            // starts as its root and reads NotificationShortCutBar from its
                            // extras.
                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            openMainActivity.putExtras(bundle);
                            startActivity(openMainActivity);

                        }

                        break;
                    }

                    // This case has the same flow as case 1, but sends "HOLDINGS" or passes
                    // reqCode 2.
                    case 2: { // For Portfolio Module

                        if (MainActivity.appCreated) {
                            MethodChannel channel = MainActivity.nativeChannel;
                            if (channel != null) {
                                channel.invokeMethod("shortCutBarClicked", "HOLDINGS");
                            }
                        } else {
                            Intent openMainActivity = new Intent(NotificationTapHandlerActivity.this, MainActivity.class);

                            Bundle bundle = new Bundle();
                            if (intent.hasExtra("reqCode")) {
                                bundle.putInt("NotificationShortCutBar", intent.getIntExtra("reqCode", 0));
                            }

                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            openMainActivity.putExtras(bundle);
                            startActivity(openMainActivity);

                        }

                        break;
                    }

                    // This case has the same flow as case 1, but sends "MARKET WATCH" or passes
                    // reqCode 3.
                    case 3: { // For MarketWatch Module

                        if (MainActivity.appCreated) {
                            MethodChannel channel = MainActivity.nativeChannel;
                            if (channel != null) {
                                channel.invokeMethod("shortCutBarClicked", "MARKET WATCH");
                            }
                        } else {
                            Intent openMainActivity = new Intent(NotificationTapHandlerActivity.this, MainActivity.class);

                            Bundle bundle = new Bundle();
                            if (intent.hasExtra("reqCode")) {
                                bundle.putInt("NotificationShortCutBar", intent.getIntExtra("reqCode", 0));
                            }

                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            openMainActivity.putExtras(bundle);
                            startActivity(openMainActivity);

                        }

                        break;
                    }

                    // Sharing does not depend on whether MainActivity is running, so no channel
                    // call is made.
                    case 4: { // App Share

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Zenmera");

                        String shareMessage = "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=com.zenmera.androidsharemobile" + "\n\n";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        // NEW_TASK lets the share chooser outlive this activity, which finishes
                        // right after.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareIntent);

                        break;
                    }
                    // This case is the last in the switch, so it has no following case to fall
                    // into.
                    case 5:{ // Close the shortcut bar
                        NotificationManager notificationManager = (NotificationManager) NotificationTapHandlerActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // cancel removes only a notification this app posted under this id.
                        notificationManager.cancel(111111);
                        ShortcutBarManager.getInstance().dismiss(NotificationTapHandlerActivity.this, 0);
                        // Closing the bar never cold-starts the app. Flutter hears "CANCEL" only
                        // if it is already running.
                        if (MainActivity.appCreated) {
                            MethodChannel channel = MainActivity.nativeChannel;
                            if (channel != null) {
                                channel.invokeMethod("shortCutBarClicked", "CANCEL");
                            }
                        }
                    }
                }

            }else if (intent.hasExtra("reportModule")) // Report module notification tap
            {
                // The module string is passed unchanged as the argument of "orderAck".
                String reportModule = intent.getStringExtra("reportModule");
                if (MainActivity.appCreated) {

                    MethodChannel channel = MainActivity.nativeChannel;
                    if (channel != null) {
                        channel.invokeMethod("orderAck", reportModule);
                    }
                }
                else {
                    Intent openMainActivity = new Intent(NotificationTapHandlerActivity.this, MainActivity.class);

                    Bundle bundle = new Bundle();
                    // This is always true here, because the enclosing branch already required
                    // reportModule.
                    if (intent.hasExtra("reportModule")) {
                        bundle.putString("NotificationReportModule", intent.getStringExtra("reportModule"));
                    }

                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    openMainActivity.putExtras(bundle);
                    startActivity(openMainActivity);
                }
            }

            // Finishing here covers every branch, including an unknown reqCode.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
