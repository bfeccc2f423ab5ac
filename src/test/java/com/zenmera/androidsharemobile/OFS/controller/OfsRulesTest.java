package com.zenmera.androidsharemobile.OFS.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.UserSession;

/** Who may bid in an offer for sale, the price steps a bid may take, and the offers' card / list toggle. */
@RunWith(RobolectricTestRunner.class)
public class OfsRulesTest {

    @After
    public void reset() {
        UserSession.getInstance().nseStatus = "N/A";
        UserSession.getInstance().bseStatus = "N/A";
        UserSession.getInstance().nriFlag = "N/A";
        MFProfile.getInstance().clientPan = "";
    }

    private FragmentActivity activity;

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
        assertTrue(canBid("1", "n", "abchE1234F"));
    }

    @Test
    public void othersAreToldWhyNot() {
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

        toggle.performClick();
        assertEquals(View.GONE, cards.getVisibility());
        assertEquals(View.VISIBLE, offers.getView().findViewById(R.id.listViewOfsDashBoard).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, cards.getVisibility());
    }
}
