package com.zenmera.androidsharemobile.BOND.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.bond.BondConfirmationSheet;
import app.dialogs.SessionValidator;
import app.service.AppHelper2;
import app.util.UserSession;
import host.Screen;

/** The bond bid form: its value at the cut-off price, and the bid handed on for confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class BondOrderFormActivityTest {

    @After
    public void reset() {
        UserSession.getInstance().dpId1 = "N/A";
        UserSession.getInstance().dpClientId1 = "N/A";
        SessionValidator.getInstance().stopTimer();
    }

    private static BondOrderFormActivity bidFor(String qty) {
        BondModel bond = new BondModel();
        bond.companyName = "Alpha Bond";
        bond.cutOffPrice = 10000;
        bond.maxQty = 10;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondOrderFormActivity.class).putExtra("bondData", bond);
        BondOrderFormActivity form = Robolectric.buildActivity(BondOrderFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.edtOrderQty)).setText(qty);
        assertOnScreen(form.findViewById(R.id.edtOrderQty));
        assertOnScreen(form.findViewById(R.id.btnSubmit));
        form.findViewById(R.id.btnSubmit).performClick();
        form.getSupportFragmentManager().executePendingTransactions();
        return form;
    }

    /** The control has room and lies inside its window, where a finger reaches it. */
    private static void assertOnScreen(View control) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // a frame: the window is laid out
        assertTrue(Screen.onScreen(control));
    }

    private static Fragment sheet(BondOrderFormActivity form) {
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BondConfirmationSheet) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void bidGoesToConfirmationWithItsValueAndDp() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        BondOrderFormActivity form = bidFor("3");
        assertEquals("300.00", ((TextView) form.findViewById(R.id.tvOrderVal)).getText().toString());
        Bundle args = sheet(form).getArguments();
        assertEquals(3L, args.getLong("orderQty"));
        assertEquals("IN300000 1201", args.getString("dpId"));   // NSDL's DP id and the client id
        assertEquals("IN300000 1201", ((TextView) sheet(form).getView().findViewById(R.id.tvDpId)).getText().toString());
        assertOnScreen(sheet(form).getView().findViewById(R.id.tvContinue));
        assertEquals("300.00", args.getString("orderValue"));
    }

    @Test
    public void bidWithoutADpAccountStops() {
        BondOrderFormActivity form = bidFor("3");
        assertEquals("Select atleast one DP account", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet(form) == null);
    }

    @Test
    public void bidAboveTheMaximumStops() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        BondOrderFormActivity form = bidFor("11");
        assertTrue(sheet(form) == null);
    }

    @Test
    public void confirmBeforeTheCustomerIdArrivesStaysOnTheSheet() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        UserSession.getInstance().customerId = "N/A";   // the profile has not brought it yet
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated: no two-factor prompt
        BondOrderFormActivity form = bidFor("3");
        sheet(form).getView().findViewById(R.id.tvContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet(form) != null);   // nothing was sent, and the app goes on
    }
}
