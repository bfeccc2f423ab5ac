package com.zenmera.androidsharemobile.tenderoffer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Reading the buyback offer list: merging the customer's holdings and keeping offers by window. */
@RunWith(RobolectricTestRunner.class)
public class TenderOfferTaskTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String at(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US)
                .format(new Date(System.currentTimeMillis() + offsetDays * DAY));
    }

    private static String master(String code, long startDays, long endDays) {
        return "{\"ZENMERA_SCRIP_CODE\":\"" + code + "\",\"COMPANY_NAME\":\"Co " + code + "\",\"OFFER_PRICE\":\"250\","
                + "\"OFFER_START_DATE\":\"" + at(startDays) + "\",\"OFFER_END_DATE\":\"" + at(endDays) + "\"}";
    }

    private static final String RESPONSE = "{\"Master\":["
            + master("B", -1, 3) + "," + master("A", -2, 2) + "," + master("C", -5, -1) + "," + master("D", 2, 6)
            + "],\"Holdings\":[{\"ZENMERA_SCRIP_CODE\":\"a\",\"ELIGIBLE_QTY\":\"40\",\"DP_CLIENT_ID\":\"1201\"}]}";

    @Test
    public void openOffersCarryTheHoldingAndComeByOpeningTime() {
        ArrayList<TenderOfferModel> offers = TenderOfferTask.getInstance().parseOffers(RESPONSE, (byte) 0);
        assertEquals(2, offers.size());
        TenderOfferModel held = offers.get(0);
        assertEquals("A", held.zenmeraScripCode);
        assertEquals("Yes", held.extraValue);
        assertEquals("40", held.eligibleQty);
        assertEquals("1201", held.dpClientId);
        assertEquals("250", held.offerPrice);
        assertEquals("B", offers.get(1).zenmeraScripCode);
        assertEquals("No", offers.get(1).extraValue);
    }

    @Test
    public void upcomingOffersAreOnlyThoseNotYetOpen() {
        ArrayList<TenderOfferModel> offers = TenderOfferTask.getInstance().parseOffers(RESPONSE, (byte) 1);
        assertEquals(1, offers.size());
        assertEquals("D", offers.get(0).zenmeraScripCode);
    }

    @Test
    public void noRecordAnswerGivesNoOffers() {
        assertTrue(TenderOfferTask.getInstance().parseOffers("No record found", (byte) 0).isEmpty());
    }
}
