package com.zenmera.androidsharemobile.SplashScreen;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import app.util.UserSession;

import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The refresh mode and start screen picked in the settings hold again after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class SavedSettingsTest {

    @After
    public void tearDown() {
        UserSession.autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
        UserSession.serverPort = 0;
    }

    @Test
    public void splashRestoresTheSavedSettings() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        HashMap<String, String> settings = new HashMap<>();
        settings.put("TimeInterval", String.valueOf(TimeInterval.MANUAL.getValue()));
        settings.put("DefaultView", "105");
        SharedPrefsGeneric.getInstance(splash).saveSettingsInfo(splash, settings);

        splash.onRequestPermissionsResult(345, new String[]{"android.permission.READ_CONTACTS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(TimeInterval.MANUAL.getValue(), UserSession.autoRefreshMode);
        // The portfolio stays the pinned start screen (LiveFolioFragment reads serverPort 105).
        assertEquals(105, UserSession.serverPort);
    }
}
