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

/** The refresh mode picked in the settings (manual here) holds again after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class RefreshSettingTest {

    @After
    public void tearDown() {
        UserSession.autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
    }

    @Test
    public void splashRestoresTheSavedRefreshMode() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        HashMap<String, String> settings = new HashMap<>();
        settings.put("TimeInterval", String.valueOf(TimeInterval.MANUAL.getValue()));
        settings.put("DefaultView", "0");
        SharedPrefsGeneric.getInstance(splash).saveSettingsInfo(splash, settings);

        splash.onRequestPermissionsResult(345, new String[]{"android.permission.READ_CONTACTS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(TimeInterval.MANUAL.getValue(), UserSession.autoRefreshMode);
    }
}
