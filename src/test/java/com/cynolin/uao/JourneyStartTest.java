package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.diy.DiyLauncher;
import app.util.FeatureSettings;

import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The Login screen's Open Account starts the native account-opening journey where its flag is on, on the DIY that the
 * app starts once analytics has its app instance id; with the flag off the launcher opens the web sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyStartTest {

    @Test
    public void openAccountStartsTheNativeJourneyOnlyWhenItsFlagIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FeatureSettings.getInstance().setEnabledIds("1");
        for (int i = 0; i < 40 && !started(app); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The tracker is the one MyApplication hands DIY inside the app instance id's completion.
        assertTrue(started(app));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.btnOpenAccount).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), started.getComponent().getClassName());

        FeatureSettings.getInstance().setEnabledIds("");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DiyLauncher.launchDiy(other, "j1");
        started = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("diy.broker.example", started.getData().getHost());
    }

    /** True once this application has started DIY (an earlier test's application may still finish its own start). */
    private static boolean started(Application app) {
        try {
            return DIY.getInstance().getContext() == app && DIY.getInstance().getAnalyticsTracker() != null;
        } catch (IllegalStateException notYet) {
            return false;
        }
    }
}
