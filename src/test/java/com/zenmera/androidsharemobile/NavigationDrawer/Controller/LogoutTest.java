package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the drawer's logout asks first; No keeps the user in, Yes sends the logoff and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void yesLogsOutToTheLoginScreenAndNoStays() throws InterruptedException {
        UserSession.getInstance().loginType = UserSession.LoginType.REGUSER;
        UserSession.getInstance().loginId = "demo";
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();

        shell.findViewById(R.id.layoutLogin).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(shell).getNextStartedActivity());
        assertEquals(UserSession.LoginType.REGUSER, UserSession.getInstance().loginType);

        shell.findViewById(R.id.layoutLogin).performClick();
        prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Yes", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {   // the logoff runs in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(shell).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserSession.LoginType.SKIPLOGIN, UserSession.getInstance().loginType);
        assertTrue(shell.isFinishing());
    }
}
