package com.cynolin.uao;

import static com.cynolin.uao.OnboardingJourneyTest.await;
import static com.cynolin.uao.OnboardingJourneyTest.boundView;
import static com.cynolin.uao.OnboardingJourneyTest.fetch;
import static com.cynolin.uao.OnboardingJourneyTest.register;
import static com.cynolin.uao.OnboardingJourneyTest.shows;
import static com.cynolin.uao.OnboardingJourneyTest.started;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/**
 * The account-opening services the steps' screens call, with the stand-in up: each screen reached as a signed-in
 * user reaches it, its request answered from what the stand-in keeps, and what it saved read back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnboardingServicesTest {

    private final OnboardingJourneyTest journey = new OnboardingJourneyTest();

    @BeforeClass
    public static void startStandIn() throws Exception {
        OnboardingJourneyTest.startStandIn();
    }

    @Before
    public void jdkTls() throws Exception {
        journey.jdkTls();
    }

    @After
    public void formerTls() {
        journey.formerTls();
    }

    /** The views of the screen's layout, in their order. */
    private static ViewGroup form(Activity screen) {
        ViewDataBinding binding = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        return (ViewGroup) binding.getRoot();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signs a new user up and opens their application. */
    private static void applicant(Application app, String mobile) throws Exception {
        started(register(app, mobile), UAOTabActivity.class);
    }

    /** The PAN screen: a PAN another applicant holds is refused; the identity and bank screens save what is typed. */
    @Test
    public void panAndBankScreensSaveTheApplicantsIdentityAndAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applicant(app, "9876500011");
        int party = DIYGlobals.user.getPartyPersonID();
        CapturePanActivity pan = Robolectric.buildActivity(CapturePanActivity.class).setup().get();
        enterPan(pan, "ABCPD4321K");
        await(pan::isFinishing);
        String held = fetch(app, DIYConfig.ODATA_END_POINT + "PartyIdentification?$filter=PartyID eq " + party + "&$expand=Identification");
        assertTrue(held, held.contains("\"Number\":\"ABCPD4321K\""));

        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        ViewGroup views = form(bank);
        ((EditText) views.getChildAt(4)).setText("Asha Desai");
        ((EditText) views.getChildAt(5)).setText("556677889900");
        ((EditText) views.getChildAt(6)).setText("SBIN0000001");
        bank.findViewById(R.id.action_verify_ifsc).performClick();
        await(() -> "State Bank of India".contentEquals(((EditText) views.getChildAt(7)).getText()));
        bank.findViewById(R.id.action_update_bank_details).performClick();
        await(bank::isFinishing);
        String account = fetch(app, DIYConfig.CUSTOM_GET_BANK_URL + "?applicationId=" + DIYGlobals.getApplication().getID());
        assertTrue(account, account.contains("\"AccountNumber\":\"556677889900\"") && account.contains("\"AccountHolderName\":\"Asha Desai\""));

        // Another applicant typing the same PAN is told it is taken, and stays on the screen.
        applicant(app, "9876500012");
        CapturePanActivity other = Robolectric.buildActivity(CapturePanActivity.class).setup().get();
        enterPan(other, "ABCPD4321K");
        await(() -> shows(other.getWindow().getDecorView(), "This number is registered to another applicant"));
        assertTrue(!other.isFinishing());
    }

    /** Types the PAN, picks a birth date on the spinners and taps Submit. */
    private static void enterPan(CapturePanActivity screen, String number) throws Exception {
        ViewGroup views = form(screen);
        ((Spinner) views.getChildAt(1)).setSelection(11);
        ((Spinner) views.getChildAt(2)).setSelection(2);
        ((Spinner) views.getChildAt(3)).setSelection(30);
        ((EditText) views.getChildAt(5)).setText(number);
        idle();
        views.getChildAt(6).performClick();
    }
}
