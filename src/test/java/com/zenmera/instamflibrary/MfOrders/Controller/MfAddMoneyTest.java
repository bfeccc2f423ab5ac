/*
 * Drives the add-money flow from three places under Robolectric: the order confirmation's transfer
 * button, the SIP confirmation's add-money card and the flexi order's low-balance prompt. Each
 * test checks that the fund-transfer dialog ends up showing. A before/after pair switches the
 * shared UserSession singleton to a trading login and then puts it back, so no test leaves its
 * login state to later classes. Each test sets up MainActivity before the screen under test, and
 * fundTransferOffered reads the latest dialog Robolectric recorded.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;


import android.content.Intent;
import android.os.Bundle;

import com.zenmera.androidsharemobile.Activities.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.garnevel.ui.SipConfirmationFragment;
import app.mf.form.TransactionType;
import app.resources2.ResourceIds;
import app.util.UserSession;

/** Add money / transfer funds from the MF order screens: a signed-in trading user goes to the fund transfer, not the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class MfAddMoneyTest {

    /**
     * The login type and session key found before the test, kept so that logout can restore the
     * singleton.
     */
    private UserSession.LoginType loginType;
    private String sessionKey;

    /**
     * Runs before each test, so every path is checked for a signed-in trading user rather than for
     * whatever state an earlier test left.
     */
    @Before
    public void tradingLogin() {
        UserSession session = UserSession.getInstance();
        loginType = session.loginType;
        sessionKey = session.sessionKey;
        session.loginType = UserSession.LoginType.TRADINGUSER;   // as LoginActivity sets it
        session.setSessionKey("AND0123456789");                   // as the splash screen sets it
    }

    /**
     * Writes the saved values straight into the fields, so whatever was there before the test
     * comes back, null included.
     */
    @After
    public void logout() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().sessionKey = sessionKey;
    }

    @Test
    public void transferFundsAfterAPlacedOrderOpensTheFundTransfer() {
        // The host activity is set up before the confirmation screen is started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With these extras (a placed fresh purchase and a balanceExceed of 2500) the screen shows
        // its transfer button, which the assertion below checks by its label.
        Intent placed = new Intent(RuntimeEnvironment.getApplication(), MFOrderConfirmationActivity.class)
                .putExtra("result", "Order placed").putExtra("title", TransactionType.FRESH_PURCHASE.getValue())
                .putExtra("balanceExceed", 2500L);
        MFOrderConfirmationActivity done = Robolectric.buildActivity(MFOrderConfirmationActivity.class, placed).setup().get();
        assertEquals("Transfer funds", ((android.widget.TextView) done.findViewById(ResourceIds.btn_transferfund)).getText().toString());
        // Clicking the transfer button must leave the fund-transfer dialog as the latest one
        // shown.
        done.findViewById(ResourceIds.btn_transferfund).performClick();
        assertTrue(fundTransferOffered());
        // The assertion below reads the button's isShown, which is false once the button or any
        // parent is hidden.
        done.findViewById(ResourceIds.btn_doitlater).performClick();
        assertFalse(done.findViewById(ResourceIds.btn_transferfund).isShown());   // "Do it later" hides the transfer card, its buttons with it
    }

    @Test
    public void addMoneyOnTheSipConfirmationOpensTheFundTransfer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's arguments are two empty order lists and a DEMAT order mode, which is
        // enough for the add-money card to be present and clickable.
        Bundle args = new Bundle();
        args.putParcelableArrayList("OrderList", new ArrayList<>());
        args.putParcelableArrayList("finalOrderObjectList", new ArrayList<>());
        args.putString("orderMode", "DEMAT");
        SipConfirmationFragment confirmation = new SipConfirmationFragment();
        confirmation.setArguments(args);
        // commitNow runs the transaction synchronously, so getView on the next line already
        // returns the fragment's view.
        main.getSupportFragmentManager().beginTransaction().add(ResourceIds.frame_container, confirmation).commitNow();

        confirmation.getView().findViewById(ResourceIds.cardAddMoney).performClick();
        assertTrue(fundTransferOffered());
    }
    /** Event 10 offers the fund transfer's add / withdraw / allocate choices (MainActivityTest follows a pick); MfHostTest and MfHomeTest ask it too. */
    public static boolean fundTransferOffered() {
        // Robolectric's record of the most recent dialog in this test, or null when none was
        // created.
        Dialog choices = ShadowDialog.getLatestDialog();
        // Passes only for a dialog that is both showing and holds the withdrawRL view, so any
        // other dialog that happens to be the latest one fails.
        return choices != null && choices.isShowing() && choices.findViewById(com.zenmera.androidsharemobile.R.id.withdrawRL) != null;
    }

    /** The flexi order's low-balance prompt: its positive button opens the fund transfer. */
    @Test
    public void addMoneyOnTheFlexiOrdersBalancePromptOpensTheFundTransfer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A plain Dialog on MainActivity is handed in as the prompt, and onPositive is called on a
        // fragment that was never attached.
        android.app.Dialog prompt = new android.app.Dialog(main);
        new app.mf.flexi.MFFlexiInvestmentOrderFragment().onPositive(prompt);
        assertTrue(fundTransferOffered());
    }
}
