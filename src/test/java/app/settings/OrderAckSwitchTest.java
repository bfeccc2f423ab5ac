package app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import app.util.FeatureSetting;
import app.util.UserSession;

import feature.FeatureRegistry;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings' General page: the Order Acknowledgements switch shows only while the order socket feature is on; the session time refuses 0. */
@RunWith(RobolectricTestRunner.class)
public class OrderAckSwitchTest {

    @After
    public void restore() {
        FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, 0);
    }

    private static View openGeneralPage() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        OverviewSettingsFragment general = new OverviewSettingsFragment();
        shell.showFragment(general, new Bundle());   // the settings' General page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return general.getView();
    }

    @Test
    public void theOrderAcknowledgementsSwitchFollowsTheSocketFeature() {
        for (int socket : new int[]{0, 1}) {
            FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, socket);
            assertEquals("feature " + socket, socket == 1, openGeneralPage().findViewById(R.id.order_ack_notification_switch).isShown());
        }
    }

    /** The session validation time refuses a typed 0 at once: the field empties and says why. */
    @Test
    public void aSessionTimeOfZeroIsRefusedAsItIsTyped() {
        EditText time = openGeneralPage().findViewById(R.id.validationTime);
        time.setText("0");
        assertEquals("", time.getText().toString());
        assertEquals("Session validation time cannot be less than 1 minute", String.valueOf(time.getError()));
        time.setText("15");
        assertEquals("15", time.getText().toString());
    }

    /** A session time of all digits too long for an int is refused on submit, and nothing is applied. */
    @Test
    public void aSessionTimeTooLongForANumberIsRefusedOnSubmit() {
        View page = openGeneralPage();
        int before = UserSession.refreshIntervalSeconds;
        ((EditText) page.findViewById(R.id.validationTime)).setText("99999999999");
        page.findViewById(R.id.btnSubmitRipple).performClick();
        assertEquals(before, UserSession.refreshIntervalSeconds);
    }
}
