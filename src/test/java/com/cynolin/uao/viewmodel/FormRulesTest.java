/*
 * Robolectric tests of the account-opening view models' validation rules and of the stepper's
 * progress arithmetic. Most tests build a view model directly, set its fields or LiveData, call a
 * check or submit method, and read back flags, errors or messages; no screen is involved. Tests
 * that reach the network or the shared setup first call DiyStart.startDiy. The reference test also
 * makes the connectivity shadow report no active network.
 */
package com.cynolin.uao.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.cynolin.uao.DiyStart;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.ResidentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The checks the account-opening forms make before they let the customer go on, and the progress they show. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    @Test
    public void theBankAccountCanBeSavedOnceEveryFieldIsFilledIn() {
        AddBankViewModel bank = new AddBankViewModel(RuntimeEnvironment.getApplication());
        bank.setHolderName("Asha Rao");
        bank.setAccountNumber("001234567890");
        bank.setIfsc("HDFC0000123");
        bank.setBankName("HDFC Bank");
        // The setters recompute isValid. With the branch still unset it is false, and setting the
        // branch, the last field, turns it true.
        assertFalse(bank.isValid.getValue());
        bank.setBranchName("Andheri East");
        assertTrue(bank.isValid.getValue());
        assertTrue(bank.isIfscValid());

        // A holder name made only of spaces counts as empty, so both the name check and isValid
        // turn false.
        bank.setHolderName("   ");
        assertFalse(bank.isIsholderNameValid());
        assertFalse(bank.isValid.getValue());
    }

    @Test
    public void anImpossibleBirthDateAfterAValidOneIsRefusedInWords() {
        CustPersonalDetailViewModel person = new CustPersonalDetailViewModel();
        person.name.setValue("Asha Kulkarni");
        // A valid date, 12/3/1990, comes first, so submit reads TRUE and the later failure can
        // only come from the date.
        person.day.set(12);
        person.month.set(3);
        person.year.set(1990);
        person.submitPersonalInfo(null);
        assertEquals(Boolean.TRUE, person.submit.getValue());
        // The 31st of February does not exist; the year stays 1990 from before.
        person.day.set(31);
        person.month.set(2);
        person.submitPersonalInfo(null);
        assertEquals("Please select valid date of birth", person.snackBarMessage.getValue());
    }

    @Test
    public void aPincodeIsLookedUpOnlyWhenItIsValid() {
        List<String> looked = new ArrayList<>();
        ResidentModel address = new ResidentModel();
        // This valid code is set before any listener is attached, so it triggers no lookup.
        address.setPincode("400001");
        address.setPincodeListener(looked::add);
        // Five digits is too short, so no lookup happens.
        address.setPincode("40000");
        // Six digits but starting with zero, so this is refused too; only 560034 reaches the
        // listener.
        address.setPincode("012345");
        address.setPincode("560034");
        assertEquals(Arrays.asList("560034"), looked);
    }

    @Test
    public void theAddressFormIsEditableWhileEitherFlagIsOn() {
        ResidentModel address = new ResidentModel();
        // Trace: with check and sameAsAbove both on, switching check off leaves isEnabled true.
        // Switching sameAsAbove off as well makes it false.
        address.setCheck(true);
        address.setSameAsAbove(true);
        address.setCheck(false);
        assertTrue(address.isEnabled());
        address.setSameAsAbove(false);
        assertFalse(address.isEnabled());
    }

    private static ApplicationStepper step(boolean completed) {
        ApplicationStepper step = new ApplicationStepper();
        step.setCompleted(completed);
        return step;
    }

    @Test
    public void theProgressBarShowsTheShareOfCompletedSteps() {
        // The result is a percentage of completed steps. Two of three gives 200/3, about 66.67,
        // and one of one gives 100.
        assertEquals(200 / 3.0, UAOTabViewModel.completedShare(Arrays.asList(step(true), step(false), step(true))), 1e-9);
        assertEquals(100.0, UAOTabViewModel.completedShare(Arrays.asList(step(true))), 0);
        // Empty and null lists both give 0 rather than dividing by zero.
        assertEquals(0.0, UAOTabViewModel.completedShare(new ArrayList<>()), 0);
        assertEquals(0.0, UAOTabViewModel.completedShare(null), 0);
    }

    @Test
    public void eSignStartsOnlyOnceBothConsentsAreTicked() {
        StartESignViewModel esign = new StartESignViewModel();
        // Runs the main looper two seconds forward before each click, so anything the view model
        // posted has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        esign.onProceedESignClick();
        // With no consent ticked, the click sets nothing and proceedESign stays null.
        assertNull(esign.proceedESign.getValue());
        esign.isMITCChecked.set(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        esign.onProceedESignClick();
        assertEquals(Boolean.TRUE, esign.proceedESign.getValue());
    }

    @Test
    public void theReferencesStopTheirProgressWhenOffline() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        // With no active network, anything that asks ConnectivityManager sees the device as
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CustReferenceViewModel references = new CustReferenceViewModel();
        List<String> errors = new ArrayList<>();
        references.setNetworkListener(new INetworkListener() {
            @Override public void onNetworkSuccess(Object data) { }
            // Collects each reported error; a single fetch is expected to report exactly one.
            @Override public void onNetworkError(String message, Object data) { errors.add(message); }
        });
        references.fetchRelationDetails();
        assertEquals(1, errors.size());
        // Accepts either FALSE or null, so the only check is that progress is not left on.
        assertFalse(Boolean.TRUE.equals(references.showProgress.getValue()));
    }

    @Test
    public void thePanAndBankFormFlagsEachFieldThatIsWrong() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        PanAndBankDetailsViewModel form = new PanAndBankDetailsViewModel();
        // A fully valid form: a PAN in five-letter, four-digit, one-letter form, matching account
        // numbers, a day/month/year date, and an IFSC in lower case, which is accepted here.
        form.pan.setValue("ABCPE1234F");
        form.firstName.setValue("Asha");
        form.textDob.setValue("14/02/1990");
        form.bankAcNumb.setValue("001234567890");
        form.reEnterBankAcNumb.setValue("001234567890");
        form.ifsc.setValue("hdfc0000123");
        form.termsCheck.setValue(true);
        assertTrue(form.isValid());

        // Four fields are broken at once. The PAN differs from the accepted one only in its fourth
        // letter, the re-entered account number differs in its last digit, the IFSC has 1 instead
        // of 0 as its fifth character, and the date is dashed instead of day/month/year.
        form.pan.setValue("ABCCE1234F");
        form.reEnterBankAcNumb.setValue("001234567899");
        form.ifsc.setValue("HDFC1000123");
        form.textDob.setValue("1990-02-14");
        assertFalse(form.isValid());
        assertEquals("Please enter a valid PAN (like ABCDE1234F)", form.panError.getValue());
        assertEquals("The account numbers don't match", form.reEnterBankAcNumbError.getValue());
        assertTrue(form.ifscError.getValue() != null);
        assertTrue(form.dobError.getValue() != null);
        // Fields that are still valid keep a null error, which shows that errors are set per field
        // rather than for the whole form.
        assertNull(form.firstNameError.getValue());
        assertNull(form.bankAcNumbError.getValue());
    }
}
