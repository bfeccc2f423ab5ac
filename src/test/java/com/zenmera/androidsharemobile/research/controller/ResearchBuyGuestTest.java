/*
 * Tests that a research call's Buy from a user logged in as SKIPLOGIN offers account opening and
 * shows no toast. The test sets the login type on the UserSession singleton, builds MainActivity,
 * calls ResearchOrderHelper.placeOrder with a plain cash scrip, and reads the latest dialog's
 * button text. The login type read when the test instance is made is put back after the test.
 */
package com.zenmera.androidsharemobile.research.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;
import android.os.Looper;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;

import app.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A research call's Buy from a user who cannot trade offers account opening and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class ResearchBuyGuestTest {

    @After
    public void restore() {
        UserSession.getInstance().loginType = before;
    }

    private final UserSession.LoginType before = UserSession.getInstance().loginType;

    @Test
    public void aGuestsBuyOffersAnAccountAndNoOtherMessage() {
        // SKIPLOGIN is the login type that cannot trade.
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = "INFY";

        // The order is placed with "buy" as its side and null for each reference argument the test
        // does not need.
        ResearchOrderHelper.getInstance().placeOrder(shell, scrip, "buy", null, "open", "list", null);
        shadowOf(Looper.getMainLooper()).idle();

        // The account offer is the newest dialog; the button with id cancelBtn is the one expected
        // to read "Open Account".
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Open Account", ((TextView) offer.findViewById(R.id.cancelBtn)).getText().toString());
        assertNull(ShadowToast.getLatestToast());   // "FALSE": the screen adds no message of its own
    }
}
