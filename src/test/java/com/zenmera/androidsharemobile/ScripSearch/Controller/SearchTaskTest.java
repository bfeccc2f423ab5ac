/*
 * Tests how SearchTask turns a search-feed reply into quotes without any network call, by handing
 * onPostExecute a prepared reply string. Each test builds a JSON reply around a packed byte buffer
 * with reply(), passes it to a fresh task(), and reads the decoded quotes from the shared results
 * list. Every task sets the static isSearching flag first, so the checks that it reads false
 * afterwards show that onPostExecute clears it.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quote2.MarketData;

/** The search feed's reply, decoded into the quotes the search screens list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {

    /**
     * Every task made in one test adds its quotes here, so a single size check covers all the
     * replies that test sends.
     */
    private final List<MarketData> results = new ArrayList<>();

    private SearchTask task() {
        // Raised before each task, so the later assertFalse only passes if the reply handling
        // itself lowers the flag.
        SearchTask.isSearching = true;
        return new SearchTask(RuntimeEnvironment.getApplication(), results::addAll);
    }

    /** Request 0b1101 asks for field 1 (token) and field 3 (last price) of each record. */
    private static String reply(int count, ByteBuffer data) throws Exception {
        return new JSONObject().put("Count", count).put("Request", 0b1101).put("Digits", 4)
                .put("Data", Base64.encodeToString(data.array(), Base64.NO_WRAP)).toString();
    }

    @Test
    public void foundScripsArriveWithTokenAndPrice() throws Exception {
        // Each record is a 2-byte short and two 4-byte ints, 10 bytes in all, so two records fill
        // exactly 20 bytes; the second int is read as the last price, 250050 becoming 2500.50.
        ByteBuffer data = ByteBuffer.allocate(20)
                .putShort((short) 11).putInt(2885).putInt(250050)
                .putShort((short) 21).putInt(500325).putInt(250100);
        // Calling onPostExecute directly skips the background fetch and decodes only the string
        // given.
        task().onPostExecute(reply(2, data));

        assertEquals(2, results.size());
        assertEquals(2885, results.get(0).getToken());
        assertEquals(2500.50f, results.get(0).getLastPrice(), 0.001f);
        assertEquals(500325, results.get(1).getToken());
        assertFalse(SearchTask.isSearching);
    }

    @Test
    public void timeoutsErrorPagesAndEmptyRepliesListNothing() throws Exception {
        task().onPostExecute("connection_timeout");
        task().onPostExecute("<!DOCTYPE html><html></html>");
        // A zero count with an empty payload must also give no quotes, besides the non-JSON
        // timeout text and the HTML page above.
        task().onPostExecute(reply(0, ByteBuffer.allocate(0)));
        assertEquals(0, results.size());
        assertFalse(SearchTask.isSearching);
    }
}
