package app.evradex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4, change password: the new password must meet the rules before anything is sent. */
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
}
