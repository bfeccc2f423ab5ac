package account.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 46: the open-account form opens from the pre-login screen and checks each field in turn before a lead is sent. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountFormTest {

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
        assertEquals("Invalid Mobile Number", mobile.getError().toString());
        assertNull(email.getError());

        mobile.setText("987654321");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        assertEquals("Enter 10 digits number", mobile.getError().toString());

        mobile.setText("9876543210");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        assertNull(mobile.getError());
        assertEquals("Enter valid email ID", email.getError().toString());

        email.setText("asha@mail.example");
        field(activity, R.id.OpenAccntEdCity, "Pune");
        EditText pin = field(activity, R.id.OpenAccntEdPinCode, "000000");
        activity.findViewById(R.id.OpenAccntBtnSubmit).performClick();
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.alert_invalid_pincode), pin.getError().toString());
    }
}
