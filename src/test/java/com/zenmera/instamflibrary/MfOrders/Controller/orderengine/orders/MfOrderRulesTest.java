/*
 * Builds orders through OrderFactory and reads what validate returns as a TripleHolder: whether
 * the order passed, the message, and the form field at fault. Before each test the MFProfile and
 * UserSession singletons are put into a state where the customer checks pass, and afterwards they
 * are reset, because both outlive the test. The sip and redeem helpers set just the fields each
 * rule reads, and one test carries a SIP through a Parcel and compares the parameters it would
 * send.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.RedeemQuantityType;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.codec.TripleHolder;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;
import app.order2.OrderAction;
import app.util.UserSession;

/**
 * The checks the order engine runs before a mutual fund order is sent: the customer's state,
 * SIP amounts and instalments, redemption within the free units (MfSipOrderTest places an accepted SIP
 * and one off the scheme's multiple through the SIP form).
 */
@RunWith(RobolectricTestRunner.class)
public class MfOrderRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shared profile singleton, changed by setup and by individual tests and reset afterwards.
     */
    private final MFProfile profile = MFProfile.getInstance();
    /**
     * Ignores both results. These tests read the outcome from validate's return value, not from
     * the callback.
     */
    private final OrderCallback callback = new OrderCallback() {
        @Override
        public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {
        }

        @Override
        public void onOrderResult(String orderid, String error, String portfolio, IOrder order) {
        }
    };

    /**
     * Active MF status, one DP entry, an active UCC, a client code, and KRA and Aadhaar-PAN flags
     * of "Y": the state in which the customer checks below pass unless a test breaks one on
     * purpose.
     */
    @Before
    public void activeDematCustomer() {
        profile.customerDetails.mfStatus = "1";
        profile.customerDetails.dpList.add(new MFProfile.CustomerDetails.DPDetails());
        profile.hasUccActive = true;
        profile.clientCode = "C1";
        UserSession.getInstance().kraStatus = "Y";
        UserSession.getInstance().aadharPanLinked = "Y";
        UserSession.getInstance().nriFlag = "N";
    }

    /**
     * Clears the DP list rather than replacing it and sets the flags back to "N/A", so the next
     * test starts without this customer.
     */
    @After
    public void reset() {
        profile.customerDetails.mfStatus = "";
        profile.customerDetails.dpList.clear();
        profile.hasUccActive = false;
        profile.clientCode = "";
        UserSession.getInstance().kraStatus = "N/A";
        UserSession.getInstance().aadharPanLinked = "N/A";
        UserSession.getInstance().nriFlag = "N/A";
    }

    /**
     * Rules the SIP checks run against: a minimum investment of 500, a SIP multiple of 500 and a
     * maximum of 100000.
     */
    private static SchemeDetailInfo scheme() {
        SchemeDetailInfo scheme = new SchemeDetailInfo();
        scheme.setSwitchable("Y");
        scheme.setNseRedeemAvailable("Y");
        scheme.setMinInvestment(500f);
        scheme.setMinSipAmountMultiple(500f);
        scheme.setMaxAmount(100000f);
        return scheme;
    }

    /**
     * A new demat NSE order for each call. The cast depends on the factory returning a SIPOrder
     * for TransactionType.SIP, and assertNotNull catches a null from the factory.
     */
    private SIPOrder sip(long amount, int months, boolean terms) {
        SIPOrder order = (SIPOrder) new OrderFactory().createOrder(context, HoldingForm.DEMAT, TransactionType.SIP,
                scheme(), callback, profile, OrderAction.NEW, ExchangeSource.NSE, null);
        assertNotNull(order);
        order.amount = amount;
        // The instalment field is a short, so the month count is narrowed here; 0 means no count
        // was chosen.
        order.installmentMonths = (short) months;
        order.termsAccepted = terms;
        return order;
    }

    @Test
    public void sipAmountAndInstalmentsOutsideTheSchemeRulesAreRefused() {
        // Traced against scheme(): 0 gets the valid-amount message, and 100 is below the 500
        // minimum. 1500 passes the amount checks, but 6 months is under 12, so the error points at
        // the Installment field.
        assertEquals("Please enter valid amount.", sip(0, 12, true).validate(context, callback).getSecond());
        assertEquals("Please enter a minimum amount.", sip(100, 12, true).validate(context, callback).getSecond());
        TripleHolder<Boolean, String, FormField> shortPlan = sip(1500, 6, true).validate(context, callback);
        assertEquals("Months can not be less than 12", shortPlan.getSecond());
        assertEquals(FormField.Installment, shortPlan.getThird());
        // No instalment count chosen (until cancelled) skips the minimum.
        assertEquals(FormField.IsVerify, sip(1500, 0, false).validate(context, callback).getThird());
    }

    /** A flexi-invest instalment under the scheme's minimum SIP is refused, though it is over the NAV. */
    @Test
    public void flexiInstalmentUnderTheSchemesMinimumSipIsRefused() {
        // Same base scheme, made purchasable, with an NAV of 12.5 and a minimum SIP of 1000.
        SchemeDetailInfo scheme = scheme();
        scheme.setPurchasable("Y");
        scheme.setNav(12.5f);
        scheme.setMinSipAmount(1000f);
        FlexiInvestOrder order = (FlexiInvestOrder) new OrderFactory().createOrder(context, HoldingForm.DEMAT, TransactionType.SOP,
                scheme, callback, profile, OrderAction.NEW, ExchangeSource.NSE, null);
        // The instalment of 500 meets the scheme's 500 minimum investment but not its 1000 minimum
        // SIP, so the error below names the MonthlyAmount field.
        order.amount = 5000;
        order.sipAmount = 500;
        TripleHolder<Boolean, String, FormField> result = order.validate(context, callback);
        assertEquals("Please enter a minimum amount.", result.getSecond());
        assertEquals(FormField.MonthlyAmount, result.getThird());
    }

    @Test
    public void customerStateBlocksEveryOrder() {
        // Each step breaks one condition and restores the one before, so each error comes from
        // that condition alone. An empty DP list gives its message, an empty client code gives
        // Critical, and a KRA status of "N/A" gives KycValidation.
        profile.customerDetails.dpList.clear();
        assertEquals("DP Client Id is not available", sip(1500, 12, true).validate(context, callback).getSecond());
        profile.customerDetails.dpList.add(new MFProfile.CustomerDetails.DPDetails());
        profile.clientCode = "";
        assertEquals(FormField.Critical, sip(1500, 12, true).validate(context, callback).getThird());
        profile.clientCode = "C1";
        UserSession.getInstance().kraStatus = "N/A";
        assertEquals(FormField.KycValidation, sip(1500, 12, true).validate(context, callback).getThird());
    }

    @Test
    public void sipOrderPassedBetweenScreensKeepsWhatItSends() {
        SIPOrder order = sip(1500, 12, true);
        // The nested scheme gets a SchemeInfo before the order is written to the parcel.
        order.schemeDetail.setScheme(new SchemeInfo());
        order.folioNumber = "F1";
        order.sipDay = 5;
        order.mandateId = 77;
        order.setPaymentDetails("UPI", "", "", "", "");
        Parcel parcel = Parcel.obtain();
        // Written and then read back from position 0, because setDataPosition must rewind the
        // parcel before the read.
        parcel.writeParcelable(order, 0);
        parcel.setDataPosition(0);
        SIPOrder passed = parcel.readParcelable(SIPOrder.class.getClassLoader());
        parcel.recycle();
        assertNotNull(passed.buildParams(context));
        // Comparing buildParams before and after the trip checks that every field the request
        // carries survived parcelling.
        assertEquals(order.buildParams(context), passed.buildParams(context));
    }

    /**
     * Only the free units vary between tests. The remaining setRedeemDetails arguments are fixed
     * at 1 or 0, apart from the units, the terms flag and the quantity type.
     */
    private RedeemOrder redeem(double freeUnits, RedeemQuantityType type, double units, boolean terms) {
        // As the redeem form gives it: total units, current value, free units, free unit value.
        OrderHolderInfo holding = new OrderHolderInfo(context, "S1", "F1", HoldingForm.DEMAT, 10, 1000, freeUnits, 300);
        RedeemOrder order = (RedeemOrder) new OrderFactory().createOrder(context, HoldingForm.DEMAT, TransactionType.REDEEM,
                scheme(), callback, profile, OrderAction.NEW, ExchangeSource.NSE, holding);
        order.setRedeemDetails((short) 1, (short) 1, (short) 1, (short) 0, 0, units, terms, type, 0L, (short) 0, "");
        return order;
    }

    @Test
    public void redemptionStaysWithinTheFreeUnits() {
        // With 3 free units, 2 passes and 5 is over the limit. 0 units is invalid, ALL with no
        // free units is refused, and ALL without accepted terms points at IsVerify.
        assertTrue(redeem(3, RedeemQuantityType.UNIT, 2, true).validate(context, callback).getFirst());
        assertEquals("The entered units is greater than available free units.",
                redeem(3, RedeemQuantityType.UNIT, 5, true).validate(context, callback).getSecond());
        assertEquals("Please enter valid units", redeem(3, RedeemQuantityType.UNIT, 0, true).validate(context, callback).getSecond());
        assertEquals("No Free Units available", redeem(0, RedeemQuantityType.ALL, 0, true).validate(context, callback).getSecond());
        assertEquals(FormField.IsVerify, redeem(3, RedeemQuantityType.ALL, 0, false).validate(context, callback).getThird());
    }
}
