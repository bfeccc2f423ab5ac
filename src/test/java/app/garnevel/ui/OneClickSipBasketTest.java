package app.garnevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderResultModel;
import com.zenmera.instamflibrary.MfOrders.Controller.LumpsumGo.LumpsumGoActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OneClickSip.MFOneClickSipOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.lumpsum.order.LumpsumGoOrderConfirmationFragment;
import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;
import app.mf.BasketOrderResultFragment;
import app.mf.sip.MfSipOrderTest;
import app.mf.tasks.TwoFaOtpDialog;
import app.neo.NEOInvestFragment;
import app.util.UserSession;
import host.Screen;
import mf.dashboard.MfDashboardFragment;

/** The MF home's one-click SIP and Lumpsum-Go baskets list the shipped master's schemes of their kind, and their Place leads to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OneClickSipBasketTest {

    @After
    public void reset() {
        new MfSipOrderTest().reset();
        MFProfile.getInstance().hasDematActive = false;
        MFProfile.getInstance().customerDetails.termsAccepted = "";
        UserSession.getInstance().loginType = null;
        UserSession.getInstance().sessionKey = "N/A";
        UserSession.getInstance().accountStatus = "N/A";
        UserSession.getInstance().customerId = "N/A";
    }

    /** MfSipOrderTest's demat customer with a mandate, logged in as an active trading customer who accepted the MF terms; the shipped master open. */
    @Before
    public void customerAndShippedMaster() {
        MfSipOrderTest.dematCustomerWithAMandate();
        MFProfile.getInstance().customerDetails.termsAccepted = "Y";
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().sessionKey = "k1";
        UserSession.getInstance().accountStatus = "Active";
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        MasterDatabaseManager.getInstance().prepare().open();   // as the splash does
    }

    /** Runs the screen until it hosts a fragment of this kind (the orders are built off the main thread). */
    private static Fragment awaitShown(FragmentActivity screen, Class<?> kind) throws InterruptedException {
        Fragment shown = null;
        for (int i = 0; i < 50 && !kind.isInstance(shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        }
        return shown;
    }

    private static RecyclerView laidOutRows(View form) {
        RecyclerView rows = form.findViewById(R.id.schemeNameRV);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private MFOneClickSipOrderActivity openBasket() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MFOneClickSipOrderActivity.class)
                .putExtra("amount", "4500").putExtra("title", "Pocket Friendly Start").putExtra("sipType", (byte) 1);
        MFOneClickSipOrderActivity screen = Robolectric.buildActivity(MFOneClickSipOrderActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** A logged-in demat customer with a mandate: the basket lists its scheme, and Place takes an amount over the scheme's minimum to the confirmation. */
    @Test
    public void placeGoesOnToTheConfirmationOverTheSchemesMinimum() throws InterruptedException {
        MFOneClickSipOrderActivity screen = openBasket();
        View form = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertTrue(form.findViewById(R.id.btnPlaceOrder).getHeight() > 0);   // Place has room under the basket's rows
        RecyclerView rows = laidOutRows(form);
        assertEquals(1, rows.getAdapter().getItemCount());   // the large-cap basket lists its one scheme
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_SchemeName)).getText().toString());
        ((CheckBox) form.findViewById(R.id.isVerifyCB)).setChecked(true);
        ((EditText) form.findViewById(R.id.amountbyuser)).setText("100");
        form.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please enter valid fields", ShadowToast.getTextOfLatestToast());   // under the scheme's minimum SIP of 500
        ((EditText) form.findViewById(R.id.amountbyuser)).setText("5000");
        form.findViewById(R.id.btnPlaceOrder).performClick();
        Fragment shown = awaitShown(screen, SipConfirmationFragment.class);
        assertTrue(shown instanceof SipConfirmationFragment);
        ArrayList<SIPOrder> orders = shown.getArguments().getParcelableArrayList("finalOrderObjectList");
        assertEquals(5000, orders.get(0).amount);
    }

    /** The MF home's Wealth Builder (Lumpsum-Go) tile opens its basket of the master's balanced-advantage scheme (+ Add schemes worded, Place Order at the foot under the terms box), and Place for 1000 goes on to the confirmation; on a small screen the home scrolls to its last tiles. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theLumpsumGoTileOpensItsBasketAndPlaceGoesOnToTheConfirmation() throws InterruptedException {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MfDashboardFragment tiles = new MfDashboardFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(tiles.getView().findViewById(R.id.rlExplore).getHeight() > 0);   // the page scrolls: Explore, its last row, keeps its room
        tiles.getView().findViewById(R.id.llLGWealthBuilder).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        LumpsumGoActivity screen = Robolectric.buildActivity(LumpsumGoActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View form = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertEquals("+ Add schemes", ((TextView) form.findViewById(R.id.addschemes)).getText().toString());   // the add-schemes control has its word
        View place = form.findViewById(R.id.btnPlaceOrder);
        assertTrue(Screen.onScreen(place) && ((ViewGroup) form).getChildAt(((ViewGroup) form).getChildCount() - 1) == place);   // Place Order at the form's foot, after the terms box
        RecyclerView rows = laidOutRows(form);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Cedar Balanced Advantage Fund - Growth", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_SchemeName)).getText().toString());
        ((CheckBox) form.findViewById(R.id.isVerifyCB)).setChecked(true);
        ((EditText) form.findViewById(R.id.amountbyuser)).setText("1000");
        form.findViewById(R.id.btnPlaceOrder).performClick();
        Fragment shown = awaitShown(screen, LumpsumGoOrderConfirmationFragment.class);
        assertTrue(shown instanceof LumpsumGoOrderConfirmationFragment);
        ArrayList<MFBasketOrderModel> basket = shown.getArguments().getParcelableArrayList("OrderList");
        assertEquals(1000, basket.get(0).getOrderId());

        // Confirm asks for the OTP over the basket's total, before any order has been placed
        UserSession.getInstance().customerId = "1001";
        ((CheckBox) shown.getView().findViewById(R.id.isVerifyCB)).setChecked(true);
        shown.getView().findViewById(R.id.btnConfirmOrder).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        Fragment otp = screen.getSupportFragmentManager().findFragmentByTag(TwoFaOtpDialog.class.getSimpleName());
        assertEquals("1000", otp.requireArguments().getString("orderAmt"));
    }

    /** A placed Lumpsum-Go basket's result opens its payment once: its view rebuilt (on return from the cut-off page) does not open it again. */
    @Test
    public void theBasketResultOpensItsPaymentOnce() {
        MFBasketOrderResultModel placed = new MFBasketOrderResultModel();
        placed.setSuccess(true);
        placed.setStatus("1000");   // its amount
        placed.setNav("N1");
        placed.setTimestamp("1700000000");
        ArrayList<MFBasketOrderResultModel> orders = new ArrayList<>();
        orders.add(placed);
        Bundle args = new Bundle();
        args.putParcelableArrayList("OrderList", orders);
        args.putBoolean("isAllSuccess", true);
        args.putBoolean("isLumpsumGo", true);
        args.putLong("totalAmount", 1000);
        BasketOrderResultFragment result = new BasketOrderResultFragment();
        result.setArguments(args);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, result).commitNow();
        assertEquals(MFWebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.getSupportFragmentManager().beginTransaction().detach(result).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(result).commitNow();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The quick-invest basket switched to Lumpsum lists the basket it will order, even when the schemes' details can't be had; an unset NAV reads N/A. */
    @Test
    public void theLumpsumBasketShowsTheSchemesItOrders() throws InterruptedException {
        com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity screen = Robolectric.buildActivity(com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.lumpsumTV).performClick();
        RecyclerView rows = screen.findViewById(R.id.schemeDetailRV);
        for (int i = 0; i < 100 && rows.getChildCount() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, rows.getChildCount());   // the one Equity large-cap pick, not the SIP basket's three
        assertEquals("N/A", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nav)).getText().toString());
    }

    /** The NEO goal's invest step with a SIP scheme: Invest Now, terms ticked, queues the SIP with its amount, start date and day, monthly frequency, installments and mandate. */
    @Test
    public void theNeoGoalsSipGoesOutWithItsAmountDatesAndMandate() throws Exception {
        MFNEOSchemeModel scheme = new MFNEOSchemeModel();
        scheme.setSchemeCode("101");   // the shipped master's Alder Bluechip Fund - Growth, SIP days 1 to 25
        scheme.setSchemeName("Alder Bluechip Fund - Growth");
        scheme.setIsin("1500");   // the scheme's monthly amount
        NeoGoalInfoModel goal = new NeoGoalInfoModel();
        goal.setGoalType("5");   // five years
        goal.setSecondarySchemes(new LinkedHashMap<>(Map.of(0, scheme)));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NEOMainActivity.class).putExtra("NEO_DATA_OBJECT", goal);
        NEOMainActivity screen = Robolectric.buildActivity(NEOMainActivity.class, open).setup().get();
        NEOInvestFragment invest = new NEOInvestFragment();
        Bundle args = new Bundle();
        args.putParcelable("NEO_DATA_OBJECT", goal);
        invest.setArguments(args);
        screen.showFragment(invest);   // as the portfolio step's Invest opens it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) invest.requireView().findViewById(R.id.tv_FundsTransfer)).setText("0.00");   // the shortfall as the step's total writes it: nothing to transfer for a SIP
        ((CheckBox) screen.findViewById(R.id.cbTermAndCondition)).setChecked(true);
        screen.findViewById(R.id.btn_next).performClick();
        java.lang.reflect.Field queue = NEOInvestFragment.class.getDeclaredField("orders");
        queue.setAccessible(true);
        List<?> queued = (List<?>) queue.get(invest);
        assertEquals(1, queued.size());
        SIPOrder order = (SIPOrder) queued.get(0);
        assertEquals(1500, order.amount);
        assertTrue(order.sipStartDate > System.currentTimeMillis() - 86400000L);
        assertEquals(order.sipDay, Instant.ofEpochMilli(order.sipStartDate).atZone(ZoneId.of("Asia/Kolkata")).getDayOfMonth());
        assertEquals(30, order.sipFrequency);
        assertEquals(60, order.installmentMonths);
        assertEquals(7, order.mandateId);
    }

    /** The goal goes from step to step as the NEO_DATA_OBJECT argument, parcelled when the app is restored: it keeps its lumpsum and SIP schemes, in order, and a list it lacks stays unset. */
    @Test
    public void theNeoGoalKeepsItsSchemesThroughAParcel() {
        MFNEOSchemeModel lumpsum = new MFNEOSchemeModel(), other = new MFNEOSchemeModel(), sip = new MFNEOSchemeModel();
        lumpsum.setIsin("10,000");
        other.setIsin("5,000");
        sip.setSchemeCode("101");
        LinkedHashMap<Integer, MFNEOSchemeModel> lumpsums = new LinkedHashMap<>();
        lumpsums.put(4, lumpsum);
        lumpsums.put(1, other);
        NeoGoalInfoModel goal = new NeoGoalInfoModel();
        goal.setPrimarySchemes(lumpsums);
        goal.setSecondarySchemes(new LinkedHashMap<>(Map.of(0, sip)));
        NeoGoalInfoModel copy = throughParcel(goal);
        assertEquals(List.of(4, 1), new ArrayList<>(copy.getPrimarySchemes().keySet()));
        assertEquals("10,000", copy.getPrimarySchemes().get(4).getIsin());
        assertEquals("101", copy.getSecondarySchemes().get(0).getSchemeCode());
        goal.setSecondarySchemes(null);   // a lumpsum-only goal
        assertNull(throughParcel(goal).getSecondarySchemes());
    }

    private static NeoGoalInfoModel throughParcel(NeoGoalInfoModel goal) {
        Parcel parcel = Parcel.obtain();
        goal.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NeoGoalInfoModel copy = NeoGoalInfoModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
