/*
 * Builds BondOrderFormActivity from a BondModel whose price and cut-off price are given in paise,
 * types a quantity and taps submit. It then inspects the BondConfirmationSheet the form adds to
 * its fragment manager, or finds that none was added. The same sheet is also shown directly in
 * cancel mode with a BondReportModel, and BondDashboardFragment is fed a bid list, so prices are
 * checked on three screens. UserSession is a shared singleton: tests set the DP ids they need, and
 * reset() puts them back and stops the session timer after each test.
 */
package com.zenmera.androidsharemobile.BOND.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.bond.BondConfirmationSheet;
import app.bond.BondDashboardFragment;
import app.dialogs.SessionValidator;
import app.service.AppHelper2;
import app.util.UserSession;
import cydelix.ViewType;
import host.Screen;

/** The bond bid form: its value at the cut-off price, the bid handed on for confirmation, and the bid as Reports lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class BondOrderFormActivityTest {

    @After
    public void reset() {
        // Restored to "N/A" so a test that sets DP ids does not let the next one, such as the
        // no-DP case, see them.
        UserSession.getInstance().dpId1 = "N/A";
        UserSession.getInstance().dpClientId1 = "N/A";
        SessionValidator.getInstance().stopTimer();
    }

    /**
     * Price and cut-off are both the given paise, so 10000 shows as 100.00 and 10050 as 100.50;
     * maxQty 10 is the bound that the quantity 11 case exceeds.
     */
    private static BondOrderFormActivity bidFor(String qty, long paise) {
        BondModel bond = new BondModel();
        bond.companyName = "Alpha Bond";
        bond.price = bond.cutOffPrice = paise;
        bond.maxQty = 10;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondOrderFormActivity.class).putExtra("bondData", bond);
        BondOrderFormActivity form = Robolectric.buildActivity(BondOrderFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.edtOrderQty)).setText(qty);
        // Both controls are checked for a reachable place before the click, because performClick
        // fires even on a view that lies off screen.
        assertOnScreen(form.findViewById(R.id.edtOrderQty));
        assertOnScreen(form.findViewById(R.id.btnSubmit));
        form.findViewById(R.id.btnSubmit).performClick();
        // Runs any commit the submit queued, so sheet() sees the confirmation sheet as soon as
        // bidFor returns.
        form.getSupportFragmentManager().executePendingTransactions();
        return form;
    }

    /** The control has room and lies inside its window, where a finger reaches it. */
    private static void assertOnScreen(View control) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // a frame: the window is laid out
        assertTrue(Screen.onScreen(control));
    }

    private static Fragment sheet(BondOrderFormActivity form) {
        // Scans every fragment for the confirmation sheet and returns null when the form added
        // none, which is what the stopping cases assert.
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
        // 3 × 100.00 gives the 300.00 order value checked below.
        BondOrderFormActivity form = bidFor("3", 10000);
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
        // No DP ids are set here, so they stay "N/A" and the form stops with a toast before any
        // sheet is added.
        BondOrderFormActivity form = bidFor("3", 10000);
        assertEquals("Select atleast one DP account", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet(form) == null);
    }

    @Test
    public void bidAboveTheMaximumStops() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        // Quantity 11 is one above maxQty 10, so no sheet is added.
        BondOrderFormActivity form = bidFor("11", 10000);
        assertTrue(sheet(form) == null);
    }

    @Test
    public void confirmBeforeTheCustomerIdArrivesStaysOnTheSheet() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        UserSession.getInstance().customerId = "N/A";   // the profile has not brought it yet
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated: no two-factor prompt
        BondOrderFormActivity form = bidFor("3", 10000);
        // The sheet still being attached after the looper runs shows the tap neither dismissed it
        // nor brought the form down.
        sheet(form).getView().findViewById(R.id.tvContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet(form) != null);   // nothing was sent, and the app goes on
    }

    /** A price with paise keeps them on the form, in the bid's value and on the sheets that confirm or cancel the bid. */
    @Test
    public void aPriceWithPaiseKeepsThemOnTheFormAndTheSheets() {
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "1201";
        // 10050 paise gives a cut-off of 100.50, and 3 × 100.50 = 301.50 as the order value.
        BondOrderFormActivity form = bidFor("3", 10050);
        assertEquals("100.50", ((TextView) form.findViewById(R.id.tvCutOffPrice)).getText().toString());
        assertEquals("301.50", ((TextView) form.findViewById(R.id.tvOrderVal)).getText().toString());
        assertEquals("100.50", ((TextView) sheet(form).getView().findViewById(R.id.tvOrderPrice)).getText().toString());
        BondReportModel bid = new BondReportModel();   // the same bid as Reports lists it, to cancel
        bid.companyName = "Alpha Bond";
        bid.price = 10050;
        bid.quantity = 3;
        Bundle args = new Bundle();
        args.putParcelable("bondData", bid);
        args.putBoolean("isCancel", true);
        BondConfirmationSheet cancel = new BondConfirmationSheet();
        cancel.setArguments(args);
        // The cancel sheet is kept in its own variable because sheet() could return the
        // confirmation sheet the submit already added.
        cancel.show(form.getSupportFragmentManager(), null);
        form.getSupportFragmentManager().executePendingTransactions();
        assertEquals("100.50", ((TextView) cancel.getView().findViewById(R.id.tvOrderPrice)).getText().toString());
        // No value is set on this bid, so 301.50 must come from price 10050 times quantity 3.
        assertEquals("301.50", ((TextView) cancel.getView().findViewById(R.id.tvOrderValue)).getText().toString());
    }

    /** The bids listed under Reports show their price and value to the paisa. */
    @Test
    public void theReportListShowsABidsPriceAndValueWithItsPaise() {
        // The list view type is stored under "OFSType" before the fragment is created, and the
        // rows read below come from the ListView listViewReportData.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveCardViewType(ViewType.LISTVIEW, "OFSType");
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated: no two-factor prompt
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BondDashboardFragment reports = new BondDashboardFragment();
        Bundle args = new Bundle();
        args.putByte("ipoType", (byte) 1);
        reports.setArguments(args);
        // commitNow attaches the fragment and creates its view synchronously, so getView() below
        // is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reports).commitNow();
        BondReportModel bid = new BondReportModel();
        bid.bondName = "Alpha Bond";
        bid.orderStatus = "Pending";
        bid.maxQty = 3;
        bid.maxPrice = 10050;
        bid.maxValue = 30150;
        ArrayList<BondReportModel> bids = new ArrayList<>();
        bids.add(bid);
        // The list is handed to the load callback directly, without any request being made.
        reports.onOfsListLoaded(bids, 1);
        ListView rows = reports.getView().findViewById(R.id.listViewReportData);
        // getView(0, null, rows) inflates row 0 straight from the adapter, with no layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        // maxPrice 10050 shows as 100.50 and maxValue 30150 as 301.50; here the value is given on
        // the bid, not derived.
        assertEquals("100.50", ((TextView) row.findViewById(R.id.tvMaxPrice)).getText().toString());
        assertEquals("301.50", ((TextView) row.findViewById(R.id.tvMaxVal)).getText().toString());
    }
}
