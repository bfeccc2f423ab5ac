package app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import app.util.FeatureSetting;

import feature.FeatureRegistry;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings' Order Acknowledgements switch shows only while the order socket feature is on. */
@RunWith(RobolectricTestRunner.class)
public class OrderAckSwitchTest {

    @After
    public void restore() {
        FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, 0);
    }

    @Test
    public void theOrderAcknowledgementsSwitchFollowsTheSocketFeature() {
        for (int socket : new int[]{0, 1}) {
            FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, socket);
            MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
            OverviewSettingsFragment general = new OverviewSettingsFragment();
            shell.showFragment(general, new Bundle());   // the settings' General page
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("feature " + socket, socket == 1, general.getView().findViewById(R.id.order_ack_notification_switch).isShown());
        }
    }
}
