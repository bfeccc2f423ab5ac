/*
 * Tests the shortcut notification that NotificationDrawerReceiver posts on boot. The test sends
 * the boot intent to the receiver, reads the notification's action titles in order, fires the
 * Market Watch action and checks that the splash starts with "marketWatch" as its fromNotification
 * extra. It then opens the settings from MainActivity's drawer, lays out the pager so it makes its
 * pages, switches the shortcut off on the first page and submits, after which the notification is
 * gone. restore() afterwards re-enables the shortcut and puts back the refresh interval the form
 * changes.
 */
package com.zenmera.androidsharemobile.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import java.time.Duration;

import app.settings.OverviewSettingsFragment;
import app.settings.SettingsPagerFragment;
import app.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The persistent shortcut notification: posted at boot with its actions, each opening its screen; settings remove it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutNotificationTest {

    /**
     * Read before the test submits the settings form, so restore can put the earlier interval
     * back.
     */
    private final int sessionMinutes = UserSession.refreshIntervalSeconds;

    @After
    public void restore() {
        UserSession.refreshIntervalSeconds = sessionMinutes;   // the settings form saves it too
        // Submitting with the switch off disables the shortcut in the saved preferences, so it is
        // turned back on here.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).setShortcutNotificationDisabled(false);
    }

    @Test
    public void theShortcutNotificationShowsItsActionsAndSettingsRemoveIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with a boot-completed intent, without going through a
        // broadcast.
        new NotificationDrawerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The notification is looked up under the id the receiver posts it with.
        Notification shortcuts = shadowOf(nm).getNotification(111111);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a comma, which is why the expected text ends in one.
        for (Notification.Action action : shortcuts.actions)
            titles.append(action.title).append(',');
        assertEquals("Search,Holdings,Market Watch,Share,Close,", titles.toString());

        shortcuts.actions[2].actionIntent.send();   // Market Watch: the app starts on it
        shadowOf(Looper.getMainLooper()).idle();
        // The activity start is read from the application, since the pending intent is sent
        // without an activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("marketWatch", started.getStringExtra("fromNotification"));

        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shell.findViewById(R.id.iv_settings).performClick();   // the drawer's settings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SettingsPagerFragment settings = (SettingsPagerFragment) shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The pager is measured at a fixed 1080 by 1800 pixels so it has a size and its adapter
        // makes the pages.
        settings.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        shadowOf(Looper.getMainLooper()).idle();   // the pager adds its pages
        OverviewSettingsFragment general = (OverviewSettingsFragment) settings.pagerAdapter.getFragmentAt(0);
        general.notificationShortcutSwitch.setChecked(false);
        ((EditText) general.getView().findViewById(R.id.validationTime)).setText("15");
        general.getView().findViewById(R.id.btnSubmitRipple).performClick();
        // Submitting the form with the switch off has removed the notification.
        assertNull(shadowOf(nm).getNotification(111111));
    }
}
