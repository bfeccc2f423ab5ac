package com.zenmera.androidsharemobile.ScripSearch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.codec.ByteConverter;
import app.trading.ServiceUrls;
import app.util.FeedBit;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import quote2.MarketData;
import standin.StandIn;

/**
 * The live feed the search screen polls, fetched over HTTPS by the app's own task from the broker's
 * stand-in on this machine (JDK TLS: Robolectric's Conscrypt can't set up the JDK's TLS here).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchFeedTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Test
    public void feedBringsTheQuotesOfTheRequestedScrips() throws Exception {
        // The URL as ScripSearchFragment.subscribeFeed builds it: bits, their count, segment + token keys.
        String bits = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
        String url = ServiceUrls.getLiveFeedUrl() + ByteConverter.parseBinary(bits) + "/" + bits.length() + "/"
                + 11 + 1000 + "," + 21 + 500100 + "," + 11 + 9;
        final List<?>[] results = new List<?>[1];
        SearchTask task = new SearchTask(RuntimeEnvironment.getApplication(), list -> results[0] = list);
        task.search(url);
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("no quotes came back", results[0]);
        // the unknown scrip 9 is left out; the known ones come in the order asked
        assertEquals(2, results[0].size());
        MarketData nse = (MarketData) results[0].get(0);
        MarketData bse = (MarketData) results[0].get(1);
        assertEquals(11, nse.getPrecision());
        assertEquals(1000, nse.getToken());
        assertEquals(21, bse.getPrecision());
        assertEquals(500100, bse.getToken());
        // scrips.json prices 2450.50 and 2451.48, each moving within 1%
        assertEquals(2450.5, nse.getLastPrice(), 2450.5 * 0.011);
        assertEquals(2451.48, bse.getLastPrice(), 2451.48 * 0.011);
    }
}
