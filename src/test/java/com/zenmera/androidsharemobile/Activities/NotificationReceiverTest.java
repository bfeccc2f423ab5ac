/*
 * Sends NotificationReceiver a tap intent and sends FirebaseMessagingServiceSK two RemoteMessage
 * payloads. It then reads what Robolectric's shadows recorded: the activity started from the
 * application context and the notifications posted to NotificationManager. For the news push, the
 * posted notification's PendingIntent is fired and the intent it produces is used to build
 * NewsDetailActivity, so the path from message to screen is exercised end to end.
 */
package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.News.Controller.NewsDetailActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.FirebaseMessagingServiceSK;

import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications: a tapped notification (no web link) restarts the app from the splash. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aTapWithoutLinkStartsTheSplashAsANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // isFromBtn goes in as a boolean, but the assertion below reads it with getIntExtra, which
        // gives the default 0 for a boolean extra; so the check passes only if the receiver puts
        // an int 1 on the splash intent.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("isFromBtn", true));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("isFromBtn", 0));
        // Masking the flags with FLAG_ACTIVITY_CLEAR_TASK gives a nonzero result only when that
        // flag is set.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** A news push (3016, "newsId@@text@@title") posts a notification whose tap opens that news item. */
    @Test
    public void aNewsPushOpensItsNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared application object is marked as running before the message is handled.
        MyApplication.instance.isAppRunning = true;
        FirebaseMessagingServiceSK service = Robolectric.buildService(FirebaseMessagingServiceSK.class).create().get();
        // The id 77 before the first "@@" is what the tap must carry on as the newsId extra.
        service.onMessageReceived(new RemoteMessage(Map.of("transCode", "3016", "message", "77@@Markets rally@@Headline")));

        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // send() fires the notification's PendingIntent; idling the main looper lets the start be
        // recorded before it is read.
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("77", started.getStringExtra("newsId"));
        // Building the activity from the exact intent the tap produced checks that it accepts that
        // intent rather than finishing at once.
        assertFalse(Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get().isFinishing());
        // The news request answers (and closes its progress dialog) before the next test.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A push with only a message, and no transCode, is still shown. */
    @Test
    public void aPlainMessagePushIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessagingServiceSK service = Robolectric.buildService(FirebaseMessagingServiceSK.class).create().get();
        // The payload map has a message and no transCode key.
        service.onMessageReceived(new RemoteMessage(Map.of("message", "Markets open")));

        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The shadow returns the content text the notification was built with, which must equal
        // the message as sent.
        assertEquals("Markets open", shadowOf(posted).getContentText().toString());
    }
}
