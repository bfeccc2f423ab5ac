/*
 * Checks the buyback offer parser and the tender form built on its results. parseOffers reads a
 * JSON reply of four master records, whose windows are set relative to the current time, and one
 * holding; mode byte 0 keeps open offers and 1 upcoming ones. UserSession is a shared singleton,
 * so each test gets the same customer and DP ids beforehand and has them put back to "N/A" after.
 * Form tests start TenderOfferFormActivity from an intent carrying an offer under "offerData". The
 * submit helper returns the confirmation dialog's arguments, or null when validation answers with
 * a toast instead.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;

import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.UserSession;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buyback (event 177): the offer list keeps open offers, with the customer's holding, by opening time; an open offer
 * opens the tender form, whose order goes to confirmation within the holding.
 */
@RunWith(RobolectricTestRunner.class)
public class TenderOfferFormActivityTest {

    /**
     * 86,400,000 ms; the long literal keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Formats the current time moved by whole days, so -1 gives this time yesterday; Locale.US
     * keeps the digits ASCII whatever the default locale.
     */
    private static String at(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US)
                .format(new Date(System.currentTimeMillis() + offsetDays * DAY));
    }

    /**
     * Every record has the same price "25000" and type Buyback, so only the code and the opening
     * window tell the four offers apart.
     */
    private static String master(String code, long startDays, long endDays) {
        return "{\"ZENMERA_SCRIP_CODE\":\"" + code + "\",\"COMPANY_NAME\":\"Co " + code + "\",\"OFFER_PRICE\":\"25000\","
                + "\"OFFER_TYPE\":\"Buyback\",\"OFFER_START_DATE\":\"" + at(startDays) + "\",\"OFFER_END_DATE\":\"" + at(endDays) + "\"}";
    }

    /** Open offers B and A (A held: 40 eligible, 10 already offered), closed offer C and upcoming offer D. */
    private static final String RESPONSE = "{\"Master\":["
            + master("B", -1, 3) + "," + master("A", -2, 2) + "," + master("C", -5, -1) + "," + master("D", 2, 6)
            + "],\"Holdings\":[{\"ZENMERA_SCRIP_CODE\":\"a\",\"ELIGIBLE_QTY\":\"40\",\"NO_OF_SHARES_OFFERED\":\"10\","
            + "\"DP_ID\":\"CDSL\",\"DP_CLIENT_ID\":\"12010000\"}]}";

    @Before
    public void session() {
        UserSession.getInstance().customerId = "5";
        UserSession.getInstance().dpId1 = "1";
        UserSession.getInstance().dpClientId1 = "12010000";
    }

    @After
    public void reset() {
        UserSession.getInstance().customerId = "N/A";
        UserSession.getInstance().dpId1 = "N/A";
        UserSession.getInstance().dpClientId1 = "N/A";
    }

    /**
     * Index 0 is offer A, the one held, as the ordering test shows; overwriting
     * numberOfSharesOffered lets each test set how much of its 40 eligible shares is already used.
     */
    private static TenderOfferModel offer(String offered) {
        TenderOfferModel offer = TenderOfferTask.getInstance().parseOffers(RESPONSE, (byte) 0).get(0);
        offer.numberOfSharesOffered = offered;
        return offer;
    }

    /**
     * setup() runs create, start and resume, so the form's views exist when the test reads them.
     */
    private static TenderOfferFormActivity form(Intent intent) {
        return Robolectric.buildActivity(TenderOfferFormActivity.class, intent).setup().get();
    }

    private static Intent formFor(TenderOfferModel offer) {
        return new Intent(RuntimeEnvironment.getApplication(), TenderOfferFormActivity.class).putExtra("offerData", offer);
    }

    /** Types the share count, ticks the terms as asked, submits; the confirmation's arguments, or null. */
    private static Bundle submit(TenderOfferFormActivity form, String shares, boolean terms) {
        ((EditText) form.findViewById(R.id.edtNoOfShares)).setText(shares);
        ((CheckBox) form.findViewById(R.id.cbTermAndCondition)).setChecked(terms);
        form.findViewById(R.id.btnSubmit).performClick();
        // Showing the dialog is a fragment transaction; executing pending ones makes it visible in
        // getFragments() at once.
        form.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TenderOfferConfirmDialog) return fragment.getArguments();
        }
        // No dialog means validation stopped the order, and the caller then reads the toast.
        return null;
    }

    @Test
    public void openOffersCarryTheHoldingAndComeByOpeningTime() {
        ArrayList<TenderOfferModel> offers = TenderOfferTask.getInstance().parseOffers(RESPONSE, (byte) 0);
        // C has already closed and D has not opened, so only A and B remain.
        assertEquals(2, offers.size());
        TenderOfferModel held = offers.get(0);
        // A comes first although B comes first in the reply, because A opened two days ago and B
        // one. Its holding matches although it is listed under the lowercase code "a".
        assertEquals("A", held.zenmeraScripCode);
        assertEquals("Yes", held.extraValue);
        assertEquals("40", held.eligibleQty);
        assertEquals("12010000", held.dpClientId);
        assertEquals("25000", held.offerPrice);
        assertEquals("B", offers.get(1).zenmeraScripCode);
        assertEquals("No", offers.get(1).extraValue);
    }

    @Test
    public void upcomingOffersAreOnlyThoseNotYetOpen() {
        // Only D starts in the future; A and B are already open and C is closed.
        ArrayList<TenderOfferModel> offers = TenderOfferTask.getInstance().parseOffers(RESPONSE, (byte) 1);
        assertEquals(1, offers.size());
        assertEquals("D", offers.get(0).zenmeraScripCode);
    }

    @Test
    public void noRecordAnswerGivesNoOffers() {
        // A plain-text reply gives an empty list, not an error.
        assertTrue(TenderOfferTask.getInstance().parseOffers("No record found", (byte) 0).isEmpty());
    }

    @Test
    public void buybackEventOpensAnOfferWhoseOrderGoesToConfirmation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The event goes through the static OrderTicket.callback, not a direct call on main; the
        // test then expects the offer list fragment in frame_container.
        OrderTicket.callback.onOrderEvent((short) 177, new OrderTicket());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TenderOfferListFragment list = (TenderOfferListFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);

        // The reply is handed straight to the fragment, so no fetch has to complete.
        list.onResult(RESPONSE, 0); // the offer list's answer (its fetch posts to the form's server)
        ListView rows = (ListView) list.getView();
        assertEquals(3, rows.getCount());   // A and B open, D upcoming
        // Row 0 is offer A, the held one.
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TenderOfferFormActivity.class.getName(), opened.getComponent().getClassName());

        TenderOfferFormActivity form = form(opened);
        assertEquals("Co A", ((TextView) form.findViewById(R.id.tvCompanyName)).getText().toString());
        // The price of 25000 is shown divided by 100.
        assertEquals("250.00", ((TextView) form.findViewById(R.id.tvFloorPrice)).getText().toString());
        Bundle args = submit(form, "4", true);
        TenderOfferModel order = args.getParcelable("offerData");
        assertEquals("4", order.numberOfSharesOffered);
        // 4 shares at 250.00 come to 1000.0.
        assertEquals("1000.0", order.amount);
        assertEquals("12010000", order.dpClientId);
    }

    /** A CDSL account shows as "12036000 <client id>", with the CDSL quantity, and reaches the confirmation so. */
    @Test
    public void aCdslAccountShowsItsDpIdAndQuantityAndIsSent() {
        UserSession.getInstance().dpId1 = "2";
        UserSession.getInstance().dpClientId1 = "1203600000000007";
        TenderOfferModel offer = offer("10");
        offer.cdslAsOnDateQty = "35";
        offer.nsdlAsOnDateQty = "5";
        TenderOfferFormActivity form = form(formFor(offer));
        // The CDSL quantity, 35, is shown rather than the NSDL one, 5.
        assertEquals("35", ((TextView) form.findViewById(R.id.tvAsOnDateQty)).getText().toString());
        submit(form, "4", true);
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TenderOfferConfirmDialog) {
                assertEquals("1203600000000007", ((TenderOfferModel) fragment.getArguments().getParcelable("offerData")).dpClientId);
                // The expected label is the client id's first eight digits, a space, and the whole
                // 16-digit id.
                assertEquals("12036000 1203600000000007", ((TextView) fragment.getView().findViewById(R.id.tvDpId)).getText().toString());
                return;
            }
        }
        // Reached only when the submit raised no confirmation dialog.
        throw new AssertionError("no confirmation");
    }

    @Test
    public void newOrdersStayWithinWhatIsLeftOfTheHolding() {
        // 10 of the 40 eligible shares are already offered, which leaves 30.
        TenderOfferFormActivity form = form(formFor(offer("10")));
        assertNull(submit(form, "0", true));
        assertEquals("\"No. of Shares Offered\" should not be zero", ShadowToast.getTextOfLatestToast());
        // 31 is one more than the 30 left.
        assertNull(submit(form, "31", true));
        assertEquals("You have applied for 10 shares, now you can only apply for 30 more shares", ShadowToast.getTextOfLatestToast());
        // A valid count still fails while the terms box is unticked.
        assertNull(submit(form, "5", false));
        assertEquals("Please select terms and conditions", ShadowToast.getTextOfLatestToast());

        // With nothing offered yet the limit is the full 40, so 41 fails with the eligibility
        // message instead.
        assertNull(submit(form(formFor(offer(""))), "41", true));
        assertEquals("\"No. of Shares Offered\" should be less than or equal to 40 quantity", ShadowToast.getTextOfLatestToast());
        // 40 of 40 already offered leaves nothing to apply for.
        assertNull(submit(form(formFor(offer("40"))), "1", true));
        assertEquals("You have already offered the maximum quantity eligible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModifiedOrderMayTakeBackItsOwnQuantity() {
        Intent intent = formFor(offer("10")).putExtra("isModify", true).putExtra("orderId", "O7");
        TenderOfferFormActivity form = form(intent);
        // A modify form loads the refreshed list through the same onResult call as the offer list.
        form.onResult(RESPONSE, 0); // the refreshed offer list the modify form asks for
        assertNull(submit(form, "41", true));
        // 40 passes and 41 fails, so the limit is 30 left plus this order's own 10.
        Bundle args = submit(form, "40", true);
        assertTrue(args.getBoolean("isModify"));
        assertEquals("O7", args.getString("orderId"));
    }

    /** A customer with neither an NSDL nor a CDSL account still gets the form, which asks for one. */
    @Test
    public void aCustomerWithoutADpAccountStillGetsTheForm() {
        UserSession.getInstance().dpId1 = "N/A";
        TenderOfferFormActivity form = form(formFor(offer("10")));
        assertEquals("Co A", ((TextView) form.findViewById(R.id.tvCompanyName)).getText().toString());
        // The form opens without a DP account but refuses the order.
        assertNull(submit(form, "4", true));
        assertEquals("Select at least one DP account", ShadowToast.getTextOfLatestToast());
    }

    /** 100000 shares at 250.00 come to 2,500,000,000 paise, past the order's int price: not sent, and the sheet says so. */
    @Test
    public void anOrderPastThePriceFieldIsNotSent() {
        TenderOfferModel offer = offer("0");
        offer.eligibleQty = "100000";
        TenderOfferFormActivity form = form(formFor(offer));
        // Holding 100000 with none offered passes the quantity check, so the order reaches the
        // confirmation; int's largest value is 2,147,483,647.
        assertEquals("100000", ((TenderOfferModel) submit(form, "100000", true).getParcelable("offerData")).numberOfSharesOffered);
        AppHelper2.getInstance().resetSessionFlag();   // a session just validated
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            // Continue on the confirmation starts placing the order, and that step refuses the
            // value.
            if (fragment instanceof TenderOfferConfirmDialog) fragment.getView().findViewById(R.id.tvContinue).performClick();
        }
        assertEquals("Order value is too large to place", ShadowToast.getTextOfLatestToast());
    }
}
