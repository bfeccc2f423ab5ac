/*
 * Exercises the order-form rules through DecimalInputFilter and the static and instance methods of
 * OrderNomineeHelper, checking each against concrete inputs. Two tests change the shared MFProfile
 * and UserSession singletons, so the class snapshots the fields they touch and puts them back
 * after every test.
 */
package app.mf.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.UserSession;

/**
 * Rules the mutual fund order screens apply before an order goes out: amount input, suitability
 * of the scheme's risk to the customer's profile, NRI restrictions, pay-now status codes and the
 * SIP tenure.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * Read when the instance is built, before the test body runs, so restore puts back whatever
     * the singletons held beforehand.
     */
    private final String savedRisk = MFProfile.getInstance().riskProfile;
    private final String savedNri = UserSession.getInstance().nriFlag;

    @After
    public void restore() {
        MFProfile.getInstance().riskProfile = savedRisk;
        UserSession.getInstance().nriFlag = savedNri;
    }

    /**
     * Under the InputFilter contract a null return accepts the change; an empty dest with range
     * 0..0 stands for typing text into an empty field.
     */
    private static boolean accepts(DecimalInputFilter filter, String text) {
        return filter.filter(text, 0, text.length(), new SpannedString(""), 0, 0) == null;
    }

    @Test
    public void amountFieldTakesUpToEachLimitOfDigits() {
        // The asserts pin the limits: five integer digits and three fraction digits pass, a lone
        // "." passes, while a sixth integer digit, a fourth fraction digit or a letter is refused.
        DecimalInputFilter filter = new DecimalInputFilter(5, 3);
        assertTrue(accepts(filter, "12345"));
        assertTrue(accepts(filter, "12345.123"));
        assertTrue(accepts(filter, "."));
        assertFalse(accepts(filter, "123456"));
        assertFalse(accepts(filter, "1.2345"));
        assertFalse(accepts(filter, "12a"));
    }

    @Test
    public void schemeRiskAboveTheProfileAsksForSuitability() {
        // With "Moderate", holdings up to "Moderate" pass and one "Moderately High" scheme is
        // enough to ask for suitability.
        MFProfile.getInstance().riskProfile = "Moderate";
        OrderNomineeHelper helper = new OrderNomineeHelper();
        assertFalse(helper.hasHighRiskHolding(Arrays.asList("Low", "Low to Moderate", "Moderate")));
        assertTrue(helper.hasHighRiskHolding(Arrays.asList("Low", "Moderately High")));
        // The cast yields a primitive, so assertEquals compares numbers rather than boxed objects
        // of different types.
        assertEquals(1, (short) OrderNomineeHelper.getExecutionMode("Low to Moderate"));
        assertEquals(2, (short) OrderNomineeHelper.getExecutionMode("Very High"));

        // Without a risk profile every rated scheme is beyond it.
        MFProfile.getInstance().riskProfile = "";
        assertTrue(helper.hasHighRiskHolding(Arrays.asList("Low")));
    }

    @Test
    public void nriCustomersDealOnlyInSchemesOpenToNris() {
        SchemeDetailInfo closed = new SchemeDetailInfo();
        closed.setNriFlag("N");
        SchemeDetailInfo open = new SchemeDetailInfo();
        open.setNriFlag("Y");

        // With the flag "N" any scheme is allowed and the engine type is 1; with "Y" only schemes
        // flagged "Y" pass and the type becomes 2.
        UserSession.getInstance().nriFlag = "N";
        assertTrue(OrderNomineeHelper.isSchemeAllowed(closed));
        assertEquals(1, (short) OrderNomineeHelper.getOrderEngineType());

        UserSession.getInstance().nriFlag = "Y";
        assertFalse(OrderNomineeHelper.isSchemeAllowed(closed));
        assertTrue(OrderNomineeHelper.isSchemeAllowed(open));
        assertEquals(2, (short) OrderNomineeHelper.getOrderEngineType());
    }

    @Test
    public void payNowStatusMapsToTheCodesTheResultScreensRead() {
        // Expected mapping: success gives 100 when the third argument is true and 0 when it is
        // false; "PENDING" or "101" give 101; failure text, including "Payment Unsuccessful"
        // despite its "success" substring, and null give -1.
        assertEquals(100, OrderNomineeHelper.handlePayNowResult(null, "Payment SUCCESS", true, false));
        assertEquals(0, OrderNomineeHelper.handlePayNowResult(null, "success", false, false));
        assertEquals(101, OrderNomineeHelper.handlePayNowResult(null, "PENDING", true, false));
        assertEquals(101, OrderNomineeHelper.handlePayNowResult(null, "101", true, false));
        assertEquals(-1, OrderNomineeHelper.handlePayNowResult(null, "FAILED", true, false));
        assertEquals(-1, OrderNomineeHelper.handlePayNowResult(null, "Payment Unsuccessful", true, false));
        assertEquals(-1, OrderNomineeHelper.handlePayNowResult(null, null, true, false));
    }

    @Test
    public void untilCancelledSipGetsTheLongTenureOfItsHoldingForm() {
        // A nonzero tenure passes through unchanged, while 0, the until-cancelled case, becomes
        // more than 120 months for both demat and physical holdings.
        assertEquals(12, OrderNomineeHelper.getDefaultTenure(HoldingForm.DEMAT, (short) 12));
        assertTrue(OrderNomineeHelper.getDefaultTenure(HoldingForm.DEMAT, (short) 0) > 120);
        assertTrue(OrderNomineeHelper.getDefaultTenure(HoldingForm.PHYSICAL, (short) 0) > 120);
        assertEquals("Weekly", OrderNomineeHelper.getFrequencyLabel((short) 7));
        assertEquals("NA", OrderNomineeHelper.payoutTypeLabel(DividendOption.Growth.getValue()));
        assertEquals("Reinvest", OrderNomineeHelper.payoutTypeLabel(DividendOption.ReInvestMent.getValue()));
    }
}
