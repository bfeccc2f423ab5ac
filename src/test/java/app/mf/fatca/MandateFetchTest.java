package app.mf.fatca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.resources2.ResourceIds;
import app.util.UserSession;

import com.zenmera.instamflibrary.CustomerProfile.Controller.MFProfileActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/**
 * The MF profile's bank mandates: with none kept, the profile fetches them (OrderNomineeHelper.runBiometricCheck,
 * app.mf.mandate.MandateFetchTask) before it fills the row; a fetch that fails (its AES-GCM request needs the
 * hidden IV) still calls back, and the row, with nothing to offer, is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MandateFetchTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @After
    public void signOut() {
        UserSession.getInstance().customerId = "N/A";
    }

    @Test
    public void aFailedFetchHidesTheMandateRow() throws InterruptedException {
        UserSession.getInstance().customerId = "100001";
        MFProfile.getInstance().bankMandates.clear();
        MFProfileActivity activity = Robolectric.buildActivity(MFProfileActivity.class).setup().get();
        // The row shows (as laid out) until the fetch has called back.
        View row = null;
        for (int tries = 0; tries < 30 && (row == null || row.getVisibility() == View.VISIBLE); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the pager lays out the profile page
            row = activity.findViewById(ResourceIds.bankMandateLayout);
        }
        assertEquals(View.GONE, row.getVisibility());
    }
}
