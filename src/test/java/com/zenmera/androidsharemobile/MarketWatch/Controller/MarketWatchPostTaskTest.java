/*
 * Feeds hand-built server replies to MarketWatchPostTask without any network. The reply string is
 * written into the task's private response field by reflection, and onPostExecute is called
 * directly, so the listener receives exactly what the watch-list screens would. Reply bodies are
 * written into a ByteBuffer and Base64-encoded into a JSON resData field. The listener turns each
 * callback into a short string, so one comparison checks both which callbacks ran and their order.
 * These tests use constructor value 24 where a list load is expected and 27 where a create is
 * expected.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service.AppHelper2;
import quote2.MarketData;
import quote2.ScripLimit;

/** Replies of the watch-list service, as the watch-list screens receive them. */
@RunWith(RobolectricTestRunner.class)
public class MarketWatchPostTaskTest {

    /**
     * One entry per callback, for example "created SWING 7 0".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Collects the lists passed to onListLoaded, so the test can check their names and counts.
     */
    private final List<ScripLimit> lists = new ArrayList<>();

    private MarketWatchPostTask.PostListener listener = new MarketWatchPostTask.PostListener() {
        @Override
        public void onListLoaded(ArrayList<ScripLimit> list, String post) {
            lists.addAll(list);
            heard.add("loaded " + post);
        }

        @Override
        public void onFeedLoaded(ArrayList<ScripLimit> list, List<MarketData> feedList, String post) {
            heard.add("feed");
        }

        @Override
        public void onCreated(String mwName, short mwCode, String post, int tag) {
            heard.add("created " + post + " " + mwCode + " " + tag);
        }

        @Override
        public void onRenamed(int actionFlag, short mwCode, String renamedTo) {
            heard.add("renamed");
        }

        @Override
        public void onError(String message) {
            heard.add("error " + message);
        }
    };

    /**
     * The listener is set before onPostExecute, because that call is where the task delivers its
     * callbacks.
     */
    private void reply(MarketWatchPostTask task, String response) throws Exception {
        Field field = MarketWatchPostTask.class.getDeclaredField("response");
        field.setAccessible(true);
        field.set(task, response);
        task.setListener(listener);
        task.onPostExecute(null);
    }

    /**
     * The position marks how many bytes were written. rewind goes back to the start, and exactly
     * that many bytes are copied, so the unused rest of the buffer is not encoded. NO_WRAP keeps
     * the Base64 text free of line breaks.
     */
    private static String resData(ByteBuffer b) throws Exception {
        byte[] bytes = new byte[b.position()];
        b.rewind();
        b.get(bytes);
        return new JSONObject().put("resData", Base64.encodeToString(bytes, Base64.NO_WRAP)).toString();
    }

    /**
     * Writes one list record in ByteBuffer's default big-endian order: two shorts, the name's
     * length as a short, its ASCII bytes, another short, then the count and the limit as ints.
     */
    private static void list(ByteBuffer b, String name, int count, int limit) {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        b.putShort((short) 0).putShort((short) 11).putShort((short) n.length).put(n)
                .putShort((short) 0).putInt(count).putInt(limit);
    }

    @Test
    public void watchListsLoadWithTheirScripLimits() throws Exception {
        // The leading int 2 is the number of records that follow. 128 bytes leaves room for both
        // records.
        ByteBuffer b = ByteBuffer.allocate(128).putInt(2);
        list(b, "longterm", 3, 0);
        // The first list's limit of 0 counts as 50, so the larger limit, 80, is what the app limit
        // should become.
        list(b, "Intraday", 2, 80);
        MarketWatchPostTask task = new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 24);
        reply(task, resData(b));

        assertEquals(2, lists.size());
        // The name comes back in upper case: "longterm" becomes "LONGTERM".
        assertEquals("LONGTERM", lists.get(0).getSymbol());
        assertEquals(3, lists.get(0).getCount());
        // The largest list limit becomes the app's scrip limit (a list without one counts as 50).
        assertEquals(80, AppHelper2.getInstance().retryCount);
    }

    @Test
    public void createdWatchListReportsTheCodeTheServerGave() throws Exception {
        MarketWatchPostTask task = new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 27);
        // The name SWING given here is the post text that onCreated reports.
        task.buildScripListParams("SWING", (short) 0, "", (short) 0);
        // The 7 written last is the code that onCreated is expected to report.
        reply(task, resData(ByteBuffer.allocate(16).putInt(1).putShort((short) 0).putShort((short) 7)));
        assertEquals("[created SWING 7 0]", heard.toString());
    }

    @Test
    public void failedRepliesReachTheScreenAsErrors() throws Exception {
        // "session_expired" passes through as the message. "connection_timeout" and a body that is
        // not JSON both end in an empty message.
        reply(new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 24), "session_expired");
        reply(new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 24), "connection_timeout");
        reply(new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 27), "not json");
        assertEquals("[error session_expired, error , error ]", heard.toString());
    }

    @Test
    public void aListReplyWithoutDataIsAnError() throws Exception {
        // JSON that has an errorCode but no resData still ends in onError, with an empty message.
        reply(new MarketWatchPostTask(RuntimeEnvironment.getApplication(), 24), "{\"errorCode\":\"0\"}");
        assertEquals("[error ]", heard.toString());
    }
}
