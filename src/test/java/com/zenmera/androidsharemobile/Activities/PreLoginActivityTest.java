/*
 * Opens PreLoginActivity with the error extras a splash hand-off would carry, clicks its two
 * buttons in turn and reads each started intent from the activity's shadow. The login intent is
 * then used to build LoginActivity, so the checks cover both what is passed on and the form it
 * opens.
 */
package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: with no earlier login the splash routes here; it leads on to login (a form that reads as words) or guest login. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {

    @Test
    public void leadsToLoginWithTheSplashErrorsOrToGuestLogin() {
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), PreLoginActivity.class)
                .putExtra("errorCode", "-5").putExtra("errorMessage", "Password expired");
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class, fromSplash).setup().get();

        activity.findViewById(R.id.btnPreLogin).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Password expired", login.getStringExtra("errorMessage"));
        // The default is false, so a missing flag fails the check.
        assertTrue(login.getBooleanExtra("isFromPreLogin", false));
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();   // its fields and buttons read as words
        assertEquals("Login ID", ((TextView) form.findViewById(R.id.loginIdEditText)).getHint().toString());
        assertEquals("Login", ((TextView) form.findViewById(R.id.btnLogin)).getText().toString());

        activity.findViewById(R.id.btnPreGuestLogin).performClick();
        // getNextStartedActivity already consumed the login intent above, so this reads the guest
        // login start.
        assertEquals(GuestLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
