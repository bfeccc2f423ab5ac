package app.mf.fatca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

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
 * The MF profile: its risk-profile Update fetches the customer's token and opens the questionnaire with it;
 * with no bank mandates kept it fetches them, and a failed fetch hides the mandate row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RiskProfileTokenTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @After
    public void signOut() {
        UserSession.getInstance().customerId = "N/A";
    }

    private static String questionnaire(MFProfileActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getString("url", "").contains("riskprofile"))
                return f.getArguments().getString("url");
        return null;
    }

    @Test
    public void updateOpensTheQuestionnaireWithTheIssuedToken() throws InterruptedException {
        UserSession.getInstance().customerId = "100001";   // a signed-in customer
        MFProfileActivity activity = Robolectric.buildActivity(MFProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the pager lays out its pages
        activity.findViewById(ResourceIds.tvRiskProfileUpdate).performClick();

        String url = null;
        for (int tries = 0; tries < 50 && url == null; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            url = questionnaire(activity);
        }
        assertNotNull("questionnaire not opened", url);
        assertTrue(url, url.matches(".*riskprofile\\?token=[0-9a-f-]{36}"));
    }

    /** The fetch (app.mf.mandate.MandateFetchTask) fails here, as its AES-GCM request needs the hidden IV, yet still calls back. */
    @Test
    public void aFailedMandateFetchHidesTheMandateRow() throws InterruptedException {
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
