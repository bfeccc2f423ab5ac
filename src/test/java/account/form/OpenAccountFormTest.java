/*
 * Drives the open-account form, reached from the pre-login screen, under Robolectric. The first
 * test corrects one wrong field per Submit. It checks that the error lands on the first failing
 * field and that later fields stay unmarked until the check reaches them. The second test fills
 * valid values with a city that the shipped scrip master holds. It then follows the sent request
 * until a toast reports its outcome. Each test builds its own activity and opens the form through
 * the same button before touching any field.
 */
package account.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import android.widget.EditText;

import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.R;

import app.master2.MasterDataLoaderTest;
import app.util.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** The open-account form opens from the pre-login screen and checks each field in turn before a lead is sent. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OpenAccountFormTest {

    /**
     * Sets a form field's text and returns the field, so the test can later read its error or
     * change its text.
     */
    private static EditText field(PreLoginActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void theFormStopsAtTheFirstFieldThatIsWrong() {
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        activity.findViewById(R.id.btnPreOpenAccount).performClick();
        // Frames come as the clock moves (host.PausedFrames): let the fragment transaction and its layout run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        field(activity, R.id.OpenAccntEdName, "Asha Rao");
        EditText mobile = field(activity, R.id.OpenAccntEdMobile, "5876543210");
        EditText email = field(activity, R.id.OpenAccntEdEmail, "asha@mail");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        // A ten-digit number starting with 5 gets the invalid-number message, and validation stops
        // there, so the still-wrong email has no error yet.
        assertEquals("Invalid Mobile Number", mobile.getError().toString());
        assertNull(email.getError());

        mobile.setText("987654321");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        // Nine digits fail the length rule instead, which has a message of its own.
        assertEquals("Enter 10 digits number", mobile.getError().toString());

        mobile.setText("9876543210");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        // Once the mobile passes, its error is cleared and the check moves on to the email. An
        // address with no dot after the @ part is refused.
        assertNull(mobile.getError());
        assertEquals("Enter valid email ID", email.getError().toString());

        email.setText("asha@mail.example");
        field(activity, R.id.OpenAccntEdCity, "Pune");
        EditText pin = field(activity, R.id.OpenAccntEdPinCode, "000000");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        assertNull(email.getError());
        // An all-zero pin code is refused with the string resource's message, and on this pass the
        // email error has been cleared.
        assertEquals(activity.getString(R.string.alert_invalid_pincode), pin.getError().toString());
    }

    @Test
    public void aPersonWithACityOfTheMasterSendsTheirLead() throws Exception {
        // Settings and the shipped master are loaded before the screen is built, because the city
        // is checked against the master.
        StandIn.startWithSettings();
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        activity.findViewById(R.id.btnPreOpenAccount).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        field(activity, R.id.OpenAccntEdName, "Asha Rao");
        field(activity, R.id.OpenAccntEdMobile, "9876543210");
        field(activity, R.id.OpenAccntEdEmail, "asha@mail.example");
        EditText city = field(activity, R.id.OpenAccntEdCity, "Pune");
        field(activity, R.id.OpenAccntEdPinCode, "411005");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        // the city is one of the master's, so the lead request is built and sent (the progress dialog)
        assertNull(city.getError());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // and its POST meets the pin, as every POST of this build does
        for (int wait = 0; wait < 50 && ShadowToast.getLatestToast() == null; wait++) {
            // Polls up to 50 times, 100 ms apart, which is about five seconds. The request runs
            // off the main thread, and its toast only appears after the main looper is idled.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The toast carries the generic unknown-error description, not a success message.
        assertEquals(ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), ShadowToast.getTextOfLatestToast());
    }
}
