package com.zenmera.androidsharemobile.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.util.ErrorCode;

import java.time.Duration;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Start: once the session is validated, the splash opens the one screen its routing picks when the masters are in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashRoutingTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Test
    public void aNewDeviceGoesToThePreLoginScreenAlone() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPrefs.getInstance(splash).saveUserProfileCust("N/A", 0);   // no login saved on this device
        // The validation's answer (its request is a pinned POST): success, no update due.
        splash.onValidated(String.valueOf(ErrorCode.ERR_CODE_SUCCESS.getValue()), "", "token", new HashMap<>(), "", "",
                0, 0, 0, "", 0, "1.0", 0);
        // The masters' load (onComplete2) routes; on a device whose masters are current it answers at once.
        for (int tries = 0; tries < 40 && !splash.isFinishing(); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull("a second screen was started", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backFromTheAppSettingsWithEveryPermissionGrantedTheStartGoesOn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        splash.onActivityResult(100, Activity.RESULT_OK, null);   // 100: the app settings screen
        assertFalse("the splash closed", splash.isFinishing());
    }
}
