package app.evradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password: the new password must meet the rules before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    private String submit(ForgotPasswordFragment fragment, String password, String confirm) {
        ((EditText) fragment.getView().findViewById(R.id.edtMemPass)).setText(password);
        ((EditText) fragment.getView().findViewById(R.id.edtConfirmMemPass)).setText(confirm);
        fragment.getView().findViewById(R.id.btnSubmitPass).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordRulesStopAtTheFirstBrokenOne() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        host.showFragment(fragment, null);
        host.getSupportFragmentManager().executePendingTransactions();

        assertEquals("Use at least one UPPERCASE character in Membership Password", submit(fragment, "abcdef1!", "abcdef1!"));
        assertEquals("Membership Password mismatch", submit(fragment, "Abcdef1!", "Abcdef1?"));
    }

    /** The login form's Forgot Password? shows the first step alone, its button worded, on a page that covers the form. */
    @Test
    public void theFirstStepShowsAloneOverTheLoginForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the link ignores a tap within a second of the last
        login.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView generate = login.findViewById(R.id.btnGenerateOtp);
        assertTrue(generate.isShown());
        assertEquals("Generate OTP", generate.getText().toString());
        assertFalse(login.findViewById(R.id.edtEnterOtp).isShown());
        assertFalse(login.findViewById(R.id.btnSubmitPass).isShown());
        View page = ((ViewGroup) login.findViewById(R.id.loginFrame)).getChildAt(0);
        assertNotNull(page.getBackground());
        assertTrue(page.isClickable());   // a tap on the page does not reach the form under it

        generate.performClick();   // no login id
        assertEquals("Please enter valid Login Id", ShadowToast.getTextOfLatestToast());
    }
}
