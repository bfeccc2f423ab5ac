/*
 * Opens MFOrderActivity with a SIP order type and a scheme built in code, then fills and submits
 * the SIP form through its views. Before each test a demat customer with one ISIP mandate is put
 * into the MFProfile and UserSession singletons, and a SchemeMaster row gives scheme S1 its SIP
 * dates; reset clears the profile and session fields afterwards. placeOrder returns whatever
 * fragment holds the container after the click, so a test tells a rejected order from an accepted
 * one by that fragment's type.
 */
package app.mf.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderConfirmationFragment;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.codec.AppConfig;
import app.master.MasterDbHelper;
import app.mf.form.TransactionType;
import app.util.UserSession;
import app.util.ViewUtils2;

/** Buying a SIP from a scheme: MFOrderActivity with a SIP order type shows the SIP form, which leads to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MfSipOrderTest {

    /**
     * The same singleton dematCustomerWithAMandate fills; reset clears it through this reference.
     */
    private final MFProfile profile = MFProfile.getInstance();

    @Before
    public void schemeWithSipDates() {
        dematCustomerWithAMandate();
        // Runs before every test; IF NOT EXISTS keeps the create from failing when the table is
        // already there.
        MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("CREATE TABLE IF NOT EXISTS SchemeMaster (SCHEMEID TEXT, SIP_DATES TEXT)");
        // S1 matches the scheme id openSipForm gives its scheme, so the form finds these SIP
        // dates.
        MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO SchemeMaster (SCHEMEID, SIP_DATES) VALUES ('S1', '1,5,10,15,20,25')");
    }

    /** A demat MF customer, KYC done, with the broker's ISIP mandate 7 for 10000 (the one-click SIP basket's customer too); reset() undoes it. */
    public static void dematCustomerWithAMandate() {
        // Public and static so other tests can reuse this customer; they must undo it themselves,
        // since reset runs only after this class's tests.
        MFProfile profile = MFProfile.getInstance();
        MFProfile.CustomerDetails.DPDetails dp = new MFProfile.CustomerDetails.DPDetails();
        dp.dpId = "12";
        dp.dpClientId = "1203";
        profile.customerDetails.dpList.add(dp);
        profile.customerDetails.mfss = "Y";
        profile.customerDetails.mfStatus = "1";
        profile.hasUccActive = true;
        profile.clientCode = "C1";
        // Mandate "7" with amount 10000 is traced later: the confirmed order carries mandateId 7,
        // and a 20000 SIP goes over this limit.
        MFProfile.CustomerBankMandateDetails mandate = new MFProfile.CustomerBankMandateDetails();
        mandate.bankName = "Bank";
        mandate.mandateId = "7";
        mandate.mandateType = "ISIP";
        mandate.amount = "10000";
        mandate.isBrokerMandate = true;
        profile.bankMandates.add(mandate);
        UserSession.getInstance().kraStatus = "Y";
        UserSession.getInstance().aadharPanLinked = "Y";
        UserSession.getInstance().nriFlag = "N";
        // Gives the form a current server clock; the confirmation test expects a start date later
        // than now.
        AppConfig.getInstance().serverTime = System.currentTimeMillis();
    }

    /**
     * Blanks or sets to "N/A" the fields dematCustomerWithAMandate set; serverTime and the
     * SchemeMaster row are left as they are.
     */
    @After
    public void reset() {
        profile.customerDetails.dpList.clear();
        profile.customerDetails.mfss = "";
        profile.customerDetails.mfStatus = "";
        profile.hasUccActive = false;
        profile.clientCode = "";
        profile.bankMandates.clear();
        UserSession.getInstance().kraStatus = "N/A";
        UserSession.getInstance().aadharPanLinked = "N/A";
        UserSession.getInstance().nriFlag = "N/A";
    }

    /**
     * A null folio opens the form with no folio; a non-null one goes in as the additionalPurchase
     * extra.
     */
    private MFOrderActivity openSipForm(MFFolioOrderModel folio) {
        SchemeInfo info = new SchemeInfo();
        info.setSchemeId("S1");
        info.setPlanName("Alpha Fund");
        info.setSchemeOption("Growth");
        SchemeDetailInfo scheme = new SchemeDetailInfo();
        scheme.setScheme(info);
        scheme.setSwitchable("Y");
        scheme.setNseSipAvailable("Y");
        scheme.setSipFrequency("30");
        // With minimum 500, multiple 500 and maximum 100000, an amount of 1500 = 3 × 500 passes,
        // while 1250 = 2.5 × 500 fails the multiple rule.
        scheme.setMinInvestment(500f);
        scheme.setMinSipAmountMultiple(500f);
        scheme.setMaxAmount(100000f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFOrderActivity.class)
                .putExtra("iSchemeObject", scheme).putExtra("isHolding", 'N').putExtra("orderType", TransactionType.SIP.getValue())
                .putExtra("additionalPurchase", folio);
        // setup() takes the activity through create, start and resume, so the form fragment is in
        // frame_container when this returns.
        return Robolectric.buildActivity(MFOrderActivity.class, intent).setup().get();
    }

    private Fragment placeOrder(MFOrderActivity activity, String amount, String months) {
        // Looked up on each call because an accepted order replaces it with the confirmation.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((EditText) form.getView().findViewById(R.id.amountET)).setText(amount);
        ((EditText) form.getView().findViewById(R.id.monthET)).setText(months);
        ((CheckBox) form.getView().findViewById(R.id.isVerifyCB)).setChecked(true);
        form.getView().findViewById(R.id.btn_placeOrder).performClick();
        // Runs the main-looper work the click posted, including any fragment change, before the
        // container is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void sipFormLeadsToTheConfirmationOfTheSip() {
        MFOrderActivity activity = openSipForm(null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MFSipOrderFragment);
        assertEquals("SIP ORDER", ViewUtils2.getCurrentTitle());
        assertEquals("Place Order", ((android.widget.Button) activity.findViewById(R.id.btn_placeOrder)).getText().toString());
        // The months field takes a label such as "24 months"; the order's installmentMonths of 24
        // shows the number is read out of it.
        Fragment shown = placeOrder(activity, "1500", "24 months");
        assertTrue(shown instanceof OrderConfirmationFragment);
        // A further idle lets the confirmation's ListView lay out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((android.widget.ListView) shown.getView().findViewById(R.id.orderDataLV)).getChildCount() > 3);   // each row takes one line, the list shows several
        assertEquals(TransactionType.SIP.getValue(), shown.getArguments().getInt("orderType"));
        SIPOrder order = shown.getArguments().getParcelable("OrderData");
        // Traced values: amount 1500 and 24 months from the inputs, frequency 30 from
        // setSipFrequency("30"), mandate 7 from the profile's mandate "7".
        assertEquals(1500, order.amount);
        assertEquals(24, order.installmentMonths);
        assertEquals(30, order.sipFrequency);
        assertEquals(7, order.mandateId);
        assertTrue(order.sipStartDate > System.currentTimeMillis());
    }

    @Test
    public void monthsAmountAndMandateStopTheSipOnTheForm() {
        MFOrderActivity activity = openSipForm(null);
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        EditText monthEdit = form.getView().findViewById(R.id.monthET);
        // Six months is under the 12-month floor, so the form stays and the error sits on the
        // month field; 400 breaks the 360 ceiling the same way.
        assertTrue(placeOrder(activity, "1500", "6 months") instanceof MFSipOrderFragment);
        assertEquals("No. of Months can not be less than 12", monthEdit.getError().toString());
        placeOrder(activity, "1500", "400");
        assertEquals("No. of Months can not be greater than 360", monthEdit.getError().toString());
        // The scheme's rules are checked once the months are right.
        EditText amountEdit = form.getView().findViewById(R.id.amountET);
        // "Until Cancelled" passes the months check, so the 1250 amount reaches the multiple rule,
        // and its error text must match exactly.
        assertTrue(placeOrder(activity, "1250", "Until Cancelled") instanceof MFSipOrderFragment);
        assertEquals("Amount should be in mupltiple of 500.0", amountEdit.getError().toString());
        // Over the mandate's limit the form stays behind an alert, however valid the SIP.
        assertTrue(placeOrder(activity, "20000", "12 months") instanceof MFSipOrderFragment);
        // The latest dialog is the alert the 20000 order raised over the 10000 mandate limit.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The folio icon's choice goes to the SIP form itself: a new folio replaces the one the form came with. */
    @Test
    public void theFolioPickedFromTheIconIsTheSipsFolio() {
        // Gson builds the folio straight from JSON with folio F9 on channel NSE, bypassing any
        // constructor.
        MFOrderActivity activity = openSipForm(new Gson().fromJson("{\"folioNo\":\"F9\",\"channelCode\":\"NSE\"}", MFFolioOrderModel.class));
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertEquals("F9", ((TextView) form.findViewById(R.id.folioNameTV)).getText().toString());
        // The customer's folio list is stored encrypted with a key the server sends, so here it offers only a new folio.
        form.findViewById(R.id.modifyIV).performClick();
        // Item 0 is the only entry offered here, the new-folio choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("New Folio", ((TextView) form.findViewById(R.id.folioNameTV)).getText().toString());
        SIPOrder order = placeOrder(activity, "1500", "24 months").getArguments().getParcelable("OrderData");
        // A new folio goes out in the order as folio number "0", not as the F9 the form opened
        // with.
        assertEquals("0", order.folioNumber);
        // Picking a folio and placing the order start no other activity; the confirmation is a
        // fragment in this same activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
