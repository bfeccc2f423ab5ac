/*
 * Opens the notification tap handler through Robolectric with a shortcut flag and a request code,
 * then inspects what it launched. A known code is forwarded to MainActivity as an extra, and the
 * handler finishes under its white theme. An unknown code launches nothing, and the handler still
 * finishes.
 */
package com.zenmera.androidsharemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application until MyApplication is in the build; the activity runs under the app's own theme.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTapHandlerActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so any launch it makes is
     * already recorded when this returns.
     */
    private NotificationTapHandlerActivity tap(int reqCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationTapHandlerActivity.class)
                .putExtra("skNotiShortCut", true).putExtra("reqCode", reqCode);
        return Robolectric.buildActivity(NotificationTapHandlerActivity.class, intent).setup().get();
    }

    @Test
    public void shortcutTapStartsTheMainScreenWithItsCodeAndFinishes() {
        // MainActivity.appCreated is static, so each test clears it first to keep the result
        // independent of test order.
        MainActivity.appCreated = false;
        NotificationTapHandlerActivity activity = tap(1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes this check fail if the extra is missing.
        assertEquals(1, started.getIntExtra("NotificationShortCutBar", 0));
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(R.style.zenmeraWhiteStyle_new), shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void unknownCodeStartsNothing() {
        MainActivity.appCreated = false;
        NotificationTapHandlerActivity activity = tap(99);

        // Code 99 has no mapping, so no intent is recorded at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
