/*
 * Drives the order socket end to end against the server StandIn starts once for the class. The
 * settings screen's order acknowledgement switch connects it and, when turned off, disconnects it,
 * and closeWebSocket ends the connection's reader thread. A session is faked by setting customerId
 * and enabling the WebSocket flag, and signOut clears both after each test. The socket runs on its
 * own threads, while Robolectric's main looper moves only when idled, so every wait pairs real
 * sleeps with looper idling.
 */
package orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import app.settings.OverviewSettingsFragment;
import app.util.FeatureSetting;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import feature.FeatureRegistry;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Order acknowledgements turned on in the settings open the order socket, which the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderSocketTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @After
    public void signOut() {
        // Signed-out values, so the next test starts with no customer and the feature off.
        UserSession.getInstance().customerId = "N/A";
        FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, 0);
    }

    private static boolean waitFor(WebSocketHandler handler, boolean connected) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s: the real sleep lets socket threads run, and
        // idleFor runs whatever the main looper has queued for that span.
        for (int tries = 0; tries < 100 && handler.isConnected() != connected; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Reports whether the wanted state was reached instead of failing, so each caller picks
        // its own assertion message.
        return handler.isConnected() == connected;
    }

    @Test
    public void orderAcknowledgementsSettingConnectsTheSocket() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a signed-in customer whose login settings turned the socket feature on
        UserSession.getInstance().customerId = "1001";
        FeatureRegistry.getInstance().enableSetting(FeatureSetting.WebSocket);
        OverviewSettingsFragment settings = new OverviewSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, settings).commitNow();
        // Runs the fragment's queued start-up work so the switch shows its stored state before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // acknowledgements are on unless turned off: submitting the settings connects
        assertTrue(((CompoundButton) settings.getView().findViewById(R.id.order_ack_notification_switch)).isChecked());
        settings.getView().findViewById(R.id.btnSubmitRipple).performClick();
        WebSocketHandler handler = WebSocketHandler.getInstance(activity);
        assertTrue("socket not connected", waitFor(handler, true));

        // the acknowledgement, statuses and prices it pushes are read without a drop
        Thread.sleep(6000);
        // Six seconds of both real time and looper time give the server room to push messages; the
        // static disconnectCount must still be 0 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(handler.isConnected());
        assertEquals(0, WebSocketHandler.disconnectCount);

        // turned off again: the session logout closes it
        settings.getView().findViewById(R.id.order_ack_notification_switch).performClick();
        // The switch was just clicked off, so submitting must disconnect and store order
        // acknowledgement as false.
        settings.getView().findViewById(R.id.btnSubmitRipple).performClick();
        assertTrue(waitFor(handler, false));
        assertFalse(SharedPrefs.getInstance(activity).isOrderAck());
    }

    private static Set<Thread> readers() {
        // Snapshot of the live threads whose names start with WebSocketConnectReadThread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("WebSocketConnectReadThread")).collect(Collectors.toSet());
    }

    /** Closing the socket closes its connection: the connection's reader ends. */
    @Test
    public void closingTheSocketEndsItsConnection() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSession.getInstance().customerId = "1001";
        FeatureRegistry.getInstance().enableSetting(FeatureSetting.WebSocket);
        // Set directly rather than through the settings screen, so connectIfAllowed finds
        // acknowledgements on.
        SharedPrefs.getInstance(activity).setOrderAck(true);
        WebSocketHandler handler = WebSocketHandler.getInstance(activity);
        Set<Thread> before = readers();
        handler.connectIfAllowed();
        assertTrue("socket not connected", waitFor(handler, true));
        // Only reader threads that appeared after connecting are tracked, so threads left over
        // from earlier tests don't count.
        Set<Thread> reader = readers().stream().filter(t -> !before.contains(t)).collect(Collectors.toSet());

        handler.closeWebSocket();
        for (int tries = 0; tries < 50 && reader.stream().anyMatch(Thread::isAlive); tries++)
            Thread.sleep(100);
        // Fails both when no new reader was found and when one outlives the 5 s wait.
        assertFalse(reader.isEmpty() || reader.stream().anyMatch(Thread::isAlive));
    }
}
