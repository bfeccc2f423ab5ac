/*
 * Checks that a new SessionValidator counts as expired until its timer starts. While the timer
 * runs, validateSession dismisses at once. Once the interval passes on the Robolectric main
 * looper, the validator is expired again.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.resources2.FragmentHost;
import app.util.UserSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Session validation: a confirmed password holds for the refresh interval, in minutes. */
@RunWith(RobolectricTestRunner.class)
public class SessionValidatorTest {

    @Test
    public void aValidatedSessionContinuesAtOnceUntilTheIntervalEnds() {
        // Static setting read by every validator; set to 1 here.
        UserSession.refreshIntervalSeconds = 1;
        SessionValidator validator = new SessionValidator();
        // A fresh validator whose timer was never started reports expired.
        assertTrue(validator.isExpired());

        validator.startTimer();
        assertFalse(validator.isExpired());
        // One-element array so the anonymous listener can count calls through a final local.
        final int[] dismissed = {0};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        validator.validateSession(activity, null, new FragmentHost.ActionListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }

            @Override
            public void onFailure(DialogBoxes errorEventArgs) {
            }
        });
        // Checked before any looper idling, so the dismissal must happen inside validateSession
        // itself.
        assertEquals(1, dismissed[0]);

        // 61 seconds runs just past one minute, so an interval of 1 has ended whether it is read
        // as seconds or minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(validator.isExpired());
    }
}
