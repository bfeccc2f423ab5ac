/*
 * Drives the offer-for-sale screens under Robolectric, setting the UserSession and MFProfile
 * singletons first because the bid check reads them when it runs. canBid() builds a fresh activity
 * per call and keeps it in a field, so later assertions can read its strings, toasts and started
 * intents. reset() puts the singletons back after each test. The remaining tests build the order
 * form, the confirmation sheet and the list fragment from intents or argument bundles, then read
 * the values those views show.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.OFS.model.OFSReportModel;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.dialogs.SessionValidator;
import app.order2.OrderStatus;
import app.util.UserSession;

/** Who may bid in an offer for sale, the price steps a bid may take, a bid's value and its edit, and the offers' card / list toggle. */
@RunWith(RobolectricTestRunner.class)
public class OfsRulesTest {

    /**
     * The singletons outlive a single test, so without this a later test would start with the
     * previous test's exchange status, NRI flag and PAN.
     */
    @After
    public void reset() {
        UserSession.getInstance().nseStatus = "N/A";
        UserSession.getInstance().bseStatus = "N/A";
        UserSession.getInstance().nriFlag = "N/A";
        MFProfile.getInstance().clientPan = "";
    }

    private FragmentActivity activity;

    /**
     * BSE status is set to "1" in every case, so only the NSE status, NRI flag and PAN vary
     * between calls.
     */
    private boolean canBid(String nse, String nri, String pan) {
        UserSession.getInstance().nseStatus = nse;
        UserSession.getInstance().bseStatus = "1";
        UserSession.getInstance().nriFlag = nri;
        MFProfile.getInstance().clientPan = pan;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return OfsOrderManager.getInstance().canPlaceOrder(activity);
    }

    @Test
    public void residentIndividualsOnBothExchangesMayBid() {
        assertTrue(canBid("1", "N", "ABCPE1234F"));
        // Lowercase inputs still pass here: NRI flag n and a PAN whose fourth character is h
        // rather than P.
        assertTrue(canBid("1", "n", "abchE1234F"));
    }

    @Test
    public void othersAreToldWhyNot() {
        // Each failing case changes one input from a passing set: first the PAN's fourth character
        // becomes C, then the NRI flag becomes Y, then the NSE status becomes 0. Each case is
        // checked against its own toast text.
        assertFalse(canBid("1", "N", "ABCCE1234F"));
        assertEquals("Order can not be placed at this moment.", ShadowToast.getTextOfLatestToast());
        assertFalse(canBid("1", "Y", "ABCPE1234F"));
        assertEquals(activity.getString(R.string.nri_not_allowed), ShadowToast.getTextOfLatestToast());
        assertFalse(canBid("0", "N", "ABCPE1234F"));
        assertEquals(activity.getString(R.string.user_not_right), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bidPriceMovesInStepsOfFivePaise() {
        OFSOrderFormActivity form = new OFSOrderFormActivity();
        // The second argument is the step and the third the price multiplier. 102.35 x 100 = 10235
        // and 102.00 x 100 = 10200 both divide by 5, while 10237 leaves a remainder of 2.
        assertTrue(form.isValidTick(102.35, 5, 100));
        assertTrue(form.isValidTick(102.0, 5, 100));
        assertFalse(form.isValidTick(102.37, 5, 100));
    }

    @Test
    public void theToggleGoesToTheListAndBackToTheCards() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfsListFragment offers = new OfsListFragment();
        Bundle dashboard = new Bundle();
        dashboard.putByte("ipoType", (byte) 0);   // as the OFS page's Dashboard tab opens it
        offers.setArguments(dashboard);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, offers).commitNow();
        View toggle = offers.getView().findViewById(R.id.ll_change_view);
        View cards = offers.getView().findViewById(R.id.recyclerView);

        // The first click hides the card recycler and shows the list view; the second click brings
        // the cards back.
        toggle.performClick();
        assertEquals(View.GONE, cards.getVisibility());
        assertEquals(View.VISIBLE, offers.getView().findViewById(R.id.listViewOfsDashBoard).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, cards.getVisibility());
    }

    /** A bid is valued to the paisa on the form and on the sheet that confirms it. */
    @Test
    public void aBidIsValuedToThePaisa() {
        OfsModel offer = new OfsModel();
        offer.setScripCode("ABC");
        offer.setFloorPrice("100");
        offer.setCutOffPrice("128.10");
        offer.setMaxQuantity(1500);
        offer.setBidQuantity("1000");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OFSOrderFormActivity.class)
                .putExtra("ofsData", offer).putExtra("bidPrice", "128.10");
        OFSOrderFormActivity form = Robolectric.buildActivity(OFSOrderFormActivity.class, open).setup().get();
        // 1000 shares at 128.10 give 128100, shown with two decimals.
        assertEquals("128100.00", ((TextView) form.findViewById(R.id.tvOrderVal)).getText().toString());

        // The sheet as a report row's cancel opens it, with that bid's quantity and price.
        Bundle bid = new Bundle();
        bid.putString("bidPrice", "128.10");
        bid.putParcelable("ofsData", offer);
        OfsConfirmationSheet sheet = new OfsConfirmationSheet();
        sheet.setArguments(bid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the sheet's view exists when it is read
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(sheet, null).commitNow();
        assertEquals("128100.00", ((TextView) sheet.requireView().findViewById(R.id.tvOrderValue)).getText().toString());
    }

    /** Editing a pending bid opens the form with the offer's floor and cut-off prices in their places. */
    @Test
    public void editingAPendingBidKeepsItsFloorAndCutOff() {
        // The session fields changed here are saved first and restored in the finally block. The
        // validator timer started here is stopped there too, so the logged-in state does not leak
        // into other tests.
        UserSession session = UserSession.getInstance();
        UserSession.LoginType loginType = session.loginType;
        String sessionKey = session.sessionKey;
        String customerId = session.customerId;
        session.loginType = UserSession.LoginType.TRADINGUSER;
        session.sessionKey = "key";
        session.customerId = "1";
        SessionValidator.getInstance().startTimer();
        try {
            // canBid also creates the activity that hosts the report fragment added below.
            assertTrue(canBid("1", "N", "ABCPE1234F"));
            OfsListFragment reports = new OfsListFragment();
            Bundle tab = new Bundle();
            tab.putByte("ipoType", (byte) 1);   // as the OFS page's Report tab opens it
            reports.setArguments(tab);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reports).commitNow();
            OFSReportModel bid = new OFSReportModel();
            bid.setOrderNumber("ABC");
            // The pending status travels in the error-message field. The row is then handed to
            // onOfsListLoaded directly, in place of a server load.
            bid.setErrorMessage(OrderStatus.Pending.toString());
            bid.setStatusText("N");
            bid.setProductType("null");
            bid.setSharePercent(100f);   // floor, as the row shows it
            bid.setChangePercent(120f);  // cut-off
            bid.setAvgPrice(110f);
            ArrayList<OFSReportModel> rows = new ArrayList<>();
            rows.add(bid);
            reports.onOfsListLoaded(rows, 1);
            RecyclerView cards = reports.getView().findViewById(R.id.recyclerView);
            // The RecyclerView only creates row views once it is measured and laid out; without
            // these two calls getChildAt(0) would return null.
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 1920);
            cards.getChildAt(0).findViewById(R.id.ibEdit).performClick();

            // The floor and cut-off are copied from the row's float fields, so 100f and 120f
            // arrive as the strings "100.0" and "120.0".
            OfsModel offer = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra("ofsData");
            assertEquals("100.0", offer.getFloorPrice());
            assertEquals("120.0", offer.getCutOffPrice());
        } finally {
            SessionValidator.getInstance().stopTimer();
            session.loginType = loginType;
            session.sessionKey = sessionKey;
            session.customerId = customerId;
        }
    }
}
