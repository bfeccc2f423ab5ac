package com.zenmera.androidsharemobile.Login.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.UserSession;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * After login: the user's settings are fetched (AppHelper2.fetchUserSettings, a POST to the
 * stand-in's dftmobile.example that the pin refuses); the refusal is heard without harm, the settings
 * the app holds stay, and the login goes on to the banner. A profile fetch that gets no answer
 * offers to retry it or leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginSettingsTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @After
    public void signOut() {
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        UserSession.getInstance().customerId = "N/A";
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveUserProfileCust("N/A", 0);   // the login saved its user
    }

    @Test
    public void aRefusedSettingsFetchLeavesTheSettingsAndTheLoginGoesOn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserSession session = UserSession.getInstance();
        session.loginId = "A100";
        session.customerId = "100001";
        session.fatcaFlag = "Y";
        session.nriFlag = "N";
        session.accountStatus = "1";
        AppHelper2.getInstance().themeIndex = 5;   // the Smart Exec order limit of an earlier fetch
        AppHelper2.getInstance().resetSessionFlag();
        // The login's answer (its own request is a pinned POST too): success.
        login.onLoginResponse(11, ErrorCode.ERR_CODE_SUCCESS.getValue(), "Welcome", "A", "", "S1", 0, 0, new HashMap<>(), 1, "");

        // The settings task, like the login's other fetches, answers on the main thread once its request is refused.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int tries = 0; tries < 100 && (tries < 10 || background.getActiveCount() > 0 || !background.getQueue().isEmpty()); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(5, AppHelper2.getInstance().themeIndex);
        assertTrue(login.isFinishing());
        assertEquals(FullScreenBannerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A profile fetch whose server does not answer offers to retry it or leave. */
    @Test
    public void anUnansweredProfileFetchOffersRetryOrExit() throws Exception {
        StandIn.stop();   // nothing listens for the profile's host now
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            UserSession.getInstance().customerId = "100001";
            Method fetch = LoginActivity.class.getDeclaredMethod("fetchUserProfile");
            fetch.setAccessible(true);
            fetch.invoke(login);
            for (int tries = 0; tries < 50 && ShadowDialog.getLatestDialog() == null; tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("Your profile could not be loaded. Please try again.", ((TextView) offer.findViewById(R.id.msgTextView)).getText().toString());
            assertEquals("Retry", ((TextView) offer.findViewById(R.id.okBtn)).getText().toString());
        } finally {
            StandIn.startWithSettings();
        }
    }
}
