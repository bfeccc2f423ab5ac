package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.download.ManualDownloadFragment;
import app.edis.EdisSellController;
import app.master2.MasterDataLoaderTest;
import app.orderconfirm.OrderConfirmationFragment;
import app.master2.ScripRepository;
import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.trading.OrderTicket;
import app.service.AppHelper2;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import host.Screen;

/**
 * Buy and sell events (codes 1 and 2) sent to the shell open the order window with what it reads; the cash
 * order form's (and the commodity form's) Place tap asks the market status, checks the form and opens the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaceOrderTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    @Before
    public void openTheShippedMaster() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());   // as the splash screen does
        // as a trading login with its KYC done leaves the session
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().kraStatus = "Y";
    }

    @After
    public void signOut() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().kraStatus = "N/A";
        UserSession.getInstance().emfStatus = "N/A";
        UserSession.getInstance().edisEnabled = false;
        UserSession.getInstance().customerId = "N/A";
        UserSession.getInstance().dpClientId1 = "N/A";
        UserSession.performanceMonitoringEnabled = 0;
        System.clearProperty("standin.time");
        EdisSellController.getInstance().edisStatus = "";   // a singleton: no remark for the next sell
    }

    /** The order window on a scrip of the shipped master, as the shell opens it for a Buy event. */
    static OrderMainActivity openForm(int exchange, String symbol) {
        IScrip scrip = ScripRepository.getInstance().resolveScrip(RuntimeEnvironment.getApplication(), exchange, symbol);
        assertNotNull(symbol, scrip);
        return openForm(scrip);
    }

    static OrderMainActivity openForm(IScrip scrip) {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated: no two-factor prompt
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = scrip;
        shell.onOrderEvent((short) 1, ticket);
        Intent buy = shadowOf(shell).getNextStartedActivity();
        return Robolectric.buildActivity(OrderMainActivity.class, buy).setup().get();
    }

    private static void place(OrderMainActivity form, String quantity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // taps 2 s apart count
        ((EditText) form.findViewById(R.id.edtQuantity)).setText(quantity);
        View cashPlace = form.findViewById(R.id.BtnPlaceOrder);
        (cashPlace != null ? cashPlace : form.findViewById(R.id.btnPlaceOrder)).performClick();   // the commodity form's
        for (int tries = 0; tries < 30; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static OrderConfirmationFragment confirmation(OrderMainActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments())
            if (f instanceof OrderConfirmationFragment)
                return (OrderConfirmationFragment) f;
        return null;
    }

    private static boolean confirmationOpen(OrderMainActivity form) {
        return confirmation(form) != null;
    }

    @Test
    public void buyAndSellEventsOpenTheOrderWindowOnThatSide() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).get();
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = ScripRepository.getInstance().resolveScrip(RuntimeEnvironment.getApplication(), 11, "INFY");

        shell.onOrderEvent((short) 1, ticket);
        Intent buy = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(OrderSide.BUY, OrderUtils.parseActionType(buy.getStringExtra("BuySellType")));
        assertEquals("INFY", ((IScrip) buy.getParcelableExtra("Iscrip")).getScripCode());
        assertFalse(buy.hasExtra("isFromNotification"));

        // A research call's ticket carries its suggested quantity into the form.
        ticket.confirmed = true;
        ticket.presetQuantity = "25";
        shell.onOrderEvent((short) 2, ticket);
        Intent sell = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderSide.SELL, OrderUtils.parseActionType(sell.getStringExtra("BuySellType")));
        assertTrue(sell.hasExtra("isOrderFromResearch"));
        assertTrue(sell.hasExtra("isFromNotification"));
        assertEquals("25", sell.getStringExtra("qunatityFromNotification"));
        assertFalse(sell.hasExtra("priceFromNotification"));

        // The window opens on the cash form, selling, with the call's quantity filled in.
        OrderMainActivity window = Robolectric.buildActivity(OrderMainActivity.class, sell).setup().get();
        assertTrue(window.getSupportFragmentManager().getFragments().get(0) instanceof CashOrderFragment);
        assertEquals(OrderSide.SELL, window.orderSide);
        assertEquals("25", ((EditText) window.findViewById(R.id.edtQuantity)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void placeTapChecksTheFormThenOpensTheConfirmation() throws InterruptedException {
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");   // Monday 10:30 in India: markets open
        OrderMainActivity form = openForm(11, "RELIANCE");
        place(form, "0");
        assertEquals("Quantity cannot be zero", String.valueOf(((EditText) form.findViewById(R.id.edtQuantity)).getError()));
        assertFalse(confirmationOpen(form));
        for (int id : new int[]{R.id.edtQuantity, R.id.edtPrice, R.id.BtnPlaceOrder})   // the cash form's fields, then Place Order at its foot
            assertTrue(Screen.onScreen(form.findViewById(id)));

        place(form, "1");
        assertTrue(confirmationOpen(form));

        // a commodity (MCX) order, GOLD's future, for a login that gives its DP client id
        UserSession.getInstance().updateFromResponse("USER_TYPE=1|DP_CLIENT_ID1=12345678|LastAccessedTime=0");
        form = openForm(32, "50001");
        place(form, "0");
        EditText quantity = form.findViewById(R.id.edtQuantity);
        assertEquals("Quantity cannot be zero", String.valueOf(quantity.getError()));
        assertTrue(Screen.onScreen(quantity));   // under the quote, the exchange strip and the tabs, not below the fold
        place(form, "2");
        assertTrue(confirmationOpen(form));
        TextView confirm = form.findViewById(R.id.confirmBtn);
        assertEquals("Confirm", confirm.getText().toString());
        assertTrue(Screen.onScreen(confirm));   // at the foot, under the order's labelled values

        // Monday 15:40: the NSE closed ten minutes ago
        System.setProperty("standin.time", "2027-01-04T10:10:00Z");
        form = openForm(11, "INFY");
        place(form, "1");
        assertFalse(confirmationOpen(form));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String alert = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.contains("Market is closed.") && alert.contains("Alert\n"));   // titled after the show, as the form does
    }

    /**
     * An order refused for a stale scrip master (the place request's answer; it is a pinned POST the stand-in can't answer)
     * says so with "Download", which brings the shell back with the master download, the scrip's exchange ticked.
     */
    @Test
    public void aStaleMasterRefusalsDownloadOpensTheMasterDownload() throws InterruptedException {
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");
        OrderMainActivity form = openForm(11, "INFY");
        MainActivity shell = (MainActivity) OrderTicket.callback;
        place(form, "1");
        confirmation(form).onOrderAction("NEW", "Scrip Master is not updated properly", "", "", null);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("Scrip Master is not updated properly"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Download
        for (int i = 0; i < 2; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the click, then the shell's commit

        assertEquals(MainActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(ManualDownloadFragment.class, shown.getClass());
        assertEquals(11, shown.requireArguments().getInt("exchange"));
    }

    /**
     * MTF and Big Trade+ orders follow what the login says the user has taken up, and a user without POA is sent to DDPI;
     * a POA user's sell goes on to the confirmation without the pledge prompt.
     */
    @Test
    public void marginFundingAndBigTradePlusFollowTheLogin() throws InterruptedException {
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");
        UserSession.getInstance().updateFromResponse("USER_TYPE=1|EMF_STATUS=N|EDIS_POA=E|SERVICE_PRODUCT_ID=EQ-1|LastAccessedTime=0");
        OrderMainActivity form = openForm(11, "RELIANCE");
        TextView action = form.findViewById(R.id.edt_sp_Action);
        action.setText("Buy MTF");
        place(form, "1");
        assertEquals("CONSENT_TYPE_EMF", consentAsked(form));
        assertEquals("Submit", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit)).getText().toString());
        action.setText("Buy Big Trade+");
        place(form, "1");
        assertEquals("CONSENT_TYPE_BIGTRADE", consentAsked(form));

        UserSession.getInstance().updateFromResponse("USER_TYPE=1|EMF_STATUS=Y|EDIS_POA=E|SERVICE_PRODUCT_ID=EQ-5|LastAccessedTime=0");
        form = openForm(11, "RELIANCE");
        action = form.findViewById(R.id.edt_sp_Action);
        action.setText("Buy MTF");
        place(form, "1");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("For using MTF facility you need to submit Digital DDPI form"));
        action.setText("Buy Big Trade+");
        place(form, "1");
        assertEquals(null, consentAsked(form));

        UserSession.getInstance().updateFromResponse("USER_TYPE=1|EMF_STATUS=Y|EDIS_POA=P|LastAccessedTime=0");
        form = openForm(11, "RELIANCE");
        ((TextView) form.findViewById(R.id.edt_sp_Action)).setText("Buy MTF");
        place(form, "1");
        assertTrue(confirmationOpen(form));
        form = openForm(11, "RELIANCE");
        ((TextView) form.findViewById(R.id.edt_sp_Action)).setText("Sell");
        place(form, "1");
        assertTrue(confirmationOpen(form));
    }

    /**
     * eDIS: a sell by a user without POA first offers the pledge ("Dp to Pledge") or Continue; Continue asks the depository
     * (its check is a pinned POST the stand-in can't answer, so the form says "Something went wrong"); once the check's
     * transaction token comes and the sale is authorised on the depository's page, the sell goes on to the confirmation
     * with the token as its remark.
     */
    @Test
    public void anEdisSellGoesOnAfterTheAuthorisationPage() throws InterruptedException {
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");
        UserSession.getInstance().updateFromResponse("USER_TYPE=1|CUSTOMER_ID=5|EMF_STATUS=Y|EDIS_POA=E|LastAccessedTime=0");
        OrderMainActivity form = openForm(11, "RELIANCE");
        ((TextView) form.findViewById(R.id.edt_sp_Action)).setText("Sell");
        place(form, "1");
        android.app.Dialog rule = ShadowDialog.getLatestDialog();
        assertEquals("Dp to Pledge", ((TextView) rule.findViewById(R.id.cancelBtn)).getText().toString());
        rule.findViewById(R.id.okBtn).performClick();   // Continue
        String said = "";
        for (int tries = 0; tries < 100 && !said.contains("Something went wrong"); tries++) {   // the check runs in the background
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            said = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        assertFalse(confirmationOpen(form));
        assertTrue(said, said.contains("Something went wrong"));

        EdisSellController.getInstance().onSuccess("success", "T42");   // the transaction token
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, page).setup().get().onBackPressed();   // authorised, the user is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("EDIS_T42", ((NormalOrder) confirmation(form).requireArguments().getParcelable("OrderObj")).remark);
    }

    /**
     * The cash form's simple-order link: Buy / Sell and Market / Limit are worded and within reach under the quote, and
     * Place Order, once the order is ticked verified, opens the confirmation, whose Confirm asks for its own worded box.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theSimpleOrderLinkLeadsToItsConfirmation() throws InterruptedException {
        OrderMainActivity form = openForm(11, "RELIANCE");
        form.findViewById(R.id.simpleOrderTV).performClick();
        SimpleOrderMainActivity simple = Robolectric.buildActivity(SimpleOrderMainActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // taps 1 s apart count
        for (int tries = 0; tries < 100 && simple.feedOrder == null; tries++) {   // the quote's answer, as a user sees the price first
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (int id : new int[]{R.id.buyTV, R.id.sellTV, R.id.marketTV, R.id.limitTV, R.id.edtQuantity, R.id.BtnPlaceOrder})
            assertTrue(Screen.onScreen(simple.findViewById(id)));
        assertEquals("Sell Limit", ((TextView) simple.findViewById(R.id.sellTV)).getText() + " " + ((TextView) simple.findViewById(R.id.limitTV)).getText());

        ((EditText) simple.findViewById(R.id.edtQuantity)).setText("2");
        simple.findViewById(R.id.isVerifyCB).performClick();
        simple.findViewById(R.id.BtnPlaceOrder).performClick();
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frame by frame, till the confirmation is laid out
        TextView verified = simple.findViewById(R.id.isVerifyCB);   // the confirmation's
        assertTrue(((TextView) simple.findViewById(R.id.confirmationMsgTV)).getText().toString().startsWith("I agree to Buy 2 shares"));
        assertEquals("I have verified the order", verified.getText().toString());
        assertTrue(Screen.onScreen(verified) && Screen.onScreen(simple.findViewById(R.id.confirmBtn)));
    }

    /** The consent the form asked for last (its terms shown), or null. */
    private static String consentAsked(OrderMainActivity form) {
        String asked = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments())
            if (f instanceof WebViewDialogFragment)
                asked = f.requireArguments().getString("consentType");
        return asked;
    }

    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
