/*
 * Tests that the settings saved on the device come back when the splash starts, and that a change
 * of user resets the refresh settings. The first test saves a settings map, feeds the splash a
 * denied permission result, and reads the restored values from UserSession's static fields. The
 * second switches between two user ids through SharedPrefs.handleUserSwitch and checks that the
 * refresh fields fall back to their defaults. Because those fields are static, tearDown puts them
 * back after every test.
 */
package com.zenmera.androidsharemobile.SplashScreen;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import app.util.UserSession;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The refresh mode, start screen and notification switch picked in the settings hold again after a restart, until another user logs in. */
@RunWith(RobolectricTestRunner.class)
public class SavedSettingsTest {

    /**
     * The fields changed here are static and outlive the test, so they are reset to AUTO_MODE, 0,
     * 0 and 120.
     */
    @After
    public void tearDown() {
        UserSession.autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
        UserSession.serverPort = 0;
        UserSession.retryCount = 0;
        UserSession.refreshIntervalSeconds = 120;
    }

    @Test
    public void splashRestoresTheSavedSettings() {
        // create() alone makes the activity without starting or resuming it, so only the
        // permission callback below moves it forward.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        HashMap<String, String> settings = new HashMap<>();
        settings.put("TimeInterval", String.valueOf(TimeInterval.MANUAL.getValue()));
        settings.put("DefaultView", "105");
        settings.put("NotificationStatus", "1");
        SharedPrefsGeneric.getInstance(splash).saveSettingsInfo(splash, settings);

        // A denied result for request 345 is still expected to go on and apply the saved settings.
        splash.onRequestPermissionsResult(345, new String[]{"android.permission.READ_CONTACTS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(TimeInterval.MANUAL.getValue(), UserSession.autoRefreshMode);
        // The portfolio stays the pinned start screen (LiveFolioFragment reads serverPort 105).
        assertEquals(105, UserSession.serverPort);
        // The notification switch saved as "1" is expected back as retryCount 1.
        assertEquals(1, UserSession.retryCount);
    }

    @Test
    public void anotherUsersLoginResetsTheRefreshSettings() {
        SharedPrefs prefs = SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The first login records A100, so the later switch to B200 counts as another user.
        prefs.handleUserSwitch(UserSession.LoginType.TRADINGUSER, "A100");
        // These non-default values show that the switch to B200 has actually reset them.
        UserSession.autoRefreshMode = TimeInterval.MANUAL.getValue();
        UserSession.refreshIntervalSeconds = 30;
        prefs.handleUserSwitch(UserSession.LoginType.TRADINGUSER, "B200");
        assertEquals(TimeInterval.AUTO_MODE.getValue(), UserSession.autoRefreshMode);
        assertEquals(120, UserSession.refreshIntervalSeconds);
    }
}
