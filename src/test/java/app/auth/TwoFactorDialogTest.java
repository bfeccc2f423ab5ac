package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.dialogs.SessionValidator;
import app.service.AppHelper2;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a screen that asks for the second factor shows its dialog across the portrait screen, its Submit bar worded. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorDialogTest {

    @Test
    public void thePortraitDialogTakesTheScreensWidthWithAWordedSubmit() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionValidator.getInstance().stopTimer();
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TwoFactorDialog dialog = (TwoFactorDialog) shell.getSupportFragmentManager().findFragmentByTag("twoFactor");
        View window = dialog.requireDialog().getWindow().getDecorView();
        assertEquals(shell.getWindow().getDecorView().getWidth(), window.getWidth());

        // the OTP page's Submit bar reads as a word, and a tap with no OTP asks for one
        TextView submit = dialog.requireDialog().findViewById(R.id.btnSubmitOTP);
        assertTrue(submit.isShown());
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        assertEquals("Please enter 6 digit OTP", ShadowToast.getTextOfLatestToast());
    }
}
