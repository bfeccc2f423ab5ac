/*
 * Each test starts the main shell, stops the session timer and asks AppHelper2 for a session check
 * with two-factor. This shows a dialog fragment tagged "twoFactor", and a one-second idle of the
 * main looper lets it attach. One test compares the dialog's width with the activity window and
 * tries the OTP page's Submit. The other sets up a sensor with a fingerprint and a saved
 * fingerprint value, then sends a help event to the fingerprint page's controller.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.dialogs.SessionValidator;
import app.otp.FingerprintFragment;
import app.service.AppHelper2;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** A screen that asks for the second factor shows its dialog across the portrait screen, its Submit bar worded. */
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
        // Both widths are read after the idle above, once the dialog window has been laid out.
        assertEquals(shell.getWindow().getDecorView().getWidth(), window.getWidth());

        // the OTP page's Submit bar reads as a word, and a tap with no OTP asks for one
        TextView submit = dialog.requireDialog().findViewById(R.id.btnSubmitOTP);
        assertTrue(submit.isShown());
        assertEquals("Submit", submit.getText().toString());
        // Tapping Submit with the OTP box empty gives a toast instead of a request.
        submit.performClick();
        assertEquals("Please enter 6 digit OTP", ShadowToast.getTextOfLatestToast());
    }

    /** With a fingerprint on file the dialog listens for it; a sensor's help ("too fast") is shown on it, and it stays. */
    @Test
    public void aFingerprintHelpMessageShowsOnTheDialogWhichStays() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowFingerprintManager sensor = Shadow.extract(shell.getSystemService(FingerprintManager.class));
        // Detected hardware, one enrolled fingerprint and the saved "TwoFactorAuthFP" value are
        // set up before the session check. The dialog then holds a fingerprint page under the tag
        // "2fa".
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        SharedPrefs.getInstance(shell).saveTwoFaValue("TwoFactorAuthFP", "F1");
        SessionValidator.getInstance().stopTimer();
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TwoFactorDialog dialog = (TwoFactorDialog) shell.getSupportFragmentManager().findFragmentByTag("twoFactor");
        try {
            FingerprintFragment finger = (FingerprintFragment) dialog.getChildFragmentManager().findFragmentByTag("2fa");

            // The help event goes straight to the controller, the way the sensor's callback would
            // deliver it during a scan.
            finger.fingerprintController.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast. Try again");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView status = finger.getView().findViewById(R.id.fingerprint_status);
            assertTrue(status.isShown());
            assertEquals("Finger moved too fast. Try again", status.getText().toString());
            assertTrue(dialog.requireDialog().isShowing());
            // The latest dialog still being the two-factor one shows that no other dialog opened
            // on top of it.
            assertEquals(dialog.requireDialog(), ShadowDialog.getLatestDialog());   // no error dialog over it
        } finally {
            // The saved key and the dialog are cleared even if an assertion fails. The longer idle
            // lets the dismissal run through.
            SharedPrefs.getInstance(shell).clearTwoFaKey("TwoFactorAuthFP");
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
