package app.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.dialogs.SessionValidator;
import app.service.AppHelper2;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.Activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a screen that asks for the second factor shows its dialog across the portrait screen. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorDialogTest {

    @Test
    public void thePortraitDialogTakesTheScreensWidth() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionValidator.getInstance().stopTimer();
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TwoFactorDialog dialog = (TwoFactorDialog) shell.getSupportFragmentManager().findFragmentByTag("twoFactor");
        View window = dialog.requireDialog().getWindow().getDecorView();
        assertEquals(shell.getWindow().getDecorView().getWidth(), window.getWidth());
    }
}
