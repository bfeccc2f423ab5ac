package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.diy.DiyLauncher;
import app.util.FeatureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's sign-up launcher starts the native account-opening journey where its flag is on, else the web sign-up. */
@RunWith(RobolectricTestRunner.class)
public class JourneyStartTest {

    @Test
    public void theNativeJourneyOpensRegistrationOnlyWhenItsFlagIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new FakeOData(app);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureSettings.getInstance().setEnabledIds("1");
        DiyLauncher.launchDiy(login, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), started.getComponent().getClassName());

        FeatureSettings.getInstance().setEnabledIds("");
        DiyLauncher.launchDiy(login, "j1");
        started = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("diy.broker.example", started.getData().getHost());
    }
}
