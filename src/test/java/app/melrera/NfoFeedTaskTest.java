/*
 * Drives NfoFeedTask.onPostExecute with hand-built replies and reads the outcome from the two
 * fields its callback writes. The feed payload is a big-endian int count followed by records of
 * five strings, each a 16-bit byte length then UTF-8 bytes, Base64-encoded under resData. A field
 * left null means that callback never fired, which is how the tests tell a loaded feed from a
 * session or failure report.
 */
package app.melrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import app.melrera.model.NfoItem;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The NFO feed reply: a count and that many records of five length-prefixed strings, Base64 in
 * resData; the session and timeout replies.
 */
@RunWith(RobolectricTestRunner.class)
public class NfoFeedTaskTest {

    /**
     * Boxed so null stays apart from false; JUnit makes a fresh instance per test, so both fields
     * start null.
     */
    private Boolean sessionStatus;
    private ArrayList<NfoItem> loaded;

    private NfoFeedTask task() {
        return new NfoFeedTask(new NfoFeedTask.NfoFeedCallback() {
            @Override
            public void onSessionStatus(boolean status) {
                sessionStatus = status;
            }

            @Override
            public void onNfoLoaded(ArrayList<NfoItem> nfoList) {
                loaded = nfoList;
            }
        }, null);
    }

    /**
     * The prefix counts UTF-8 bytes, not chars, and ByteBuffer writes it big-endian by default:
     * "Equity" becomes 0x0006 then six bytes.
     */
    private static void putString(ByteBuffer out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.putShort((short) bytes.length);
        out.put(bytes);
    }

    @Test
    public void feedRecordsBecomeNfoCards() throws Exception {
        // One record needs 4 + 10 prefix bytes + 58 text bytes = 72, well inside 256.
        ByteBuffer out = ByteBuffer.allocate(256);
        out.putInt(1);
        putString(out, "Alpha Flexi Cap Fund");
        putString(out, "Open Ended");
        putString(out, "Equity");
        putString(out, "01-Jan-2025");
        putString(out, "15-Jan-2025");
        // Copies only the 72 written bytes; flip moves the limit to the position and rewinds so
        // get reads from the start.
        byte[] payload = new byte[out.position()];
        out.flip();
        out.get(payload);
        String reply = new JSONObject().put("resData", Base64.encodeToString(payload, Base64.NO_WRAP)).toString();

        task().onPostExecute(reply);

        // A good feed reports only through onNfoLoaded, never through onSessionStatus.
        assertNull(sessionStatus);
        assertEquals(1, loaded.size());
        NfoItem item = loaded.get(0);
        assertEquals("Alpha Flexi Cap Fund", item.getSchemeName());
        assertEquals("Open Ended", item.getSchemeType());
        assertEquals("Equity", item.getCategory());
        assertEquals("01-Jan-2025", item.getOpenDate());
        assertEquals("15-Jan-2025", item.getCloseDate());
    }

    @Test
    public void expiredSessionAndTimeoutAreToldApart() {
        task().onPostExecute("session_expired");
        assertEquals(Boolean.TRUE, sessionStatus);
        // The second task overwrites the same field, so each reply is checked right after its own
        // call.
        task().onPostExecute("connection_timeout");
        assertEquals(Boolean.FALSE, sessionStatus);
        assertNull(loaded);
    }

    @Test
    public void replyWithoutFeedIsReportedAsAFailedLoad() {
        // Valid JSON without resData gets the same false status as a timeout.
        task().onPostExecute("{\"errorCode\":\"0\"}");
        assertEquals(Boolean.FALSE, sessionStatus);
        assertNull(loaded);
    }
}
