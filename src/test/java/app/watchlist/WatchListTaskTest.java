/*
 * Drives WatchListTask.onPostExecute directly with replies encoded as Base64 bytes inside a JSON
 * "resData" field, and records each listener callback as a line of text. A whole run of outcomes
 * is then checked with one string compare. Each task gets its listener and its request parameters
 * before any reply is handed to it.
 */
package app.watchlist;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import model2.SchemeRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fund watch-list service's answers to "create" and "rename/delete", as the list screen hears them. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTaskTest {

    /**
     * A field of the test object; JUnit makes a new instance for each test method, so the two
     * tests' lists never mix.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only the create, rename/delete and error callbacks write to heard. Fetch and model-load
     * callbacks are ignored, since these replies should not reach them.
     */
    private final MfWatchListCallbacks listener = new MfWatchListCallbacks() {
        @Override
        public void onWatchListRenameOrDelete(String name, int position, short action) {
            heard.add("renamed " + name + " " + position + " " + action);
        }

        @Override
        public void onWatchListCreate(String watchName) {
            heard.add("created " + watchName);
        }

        @Override
        public void onRequestError(int action, boolean sessionExpired, String error) {
            heard.add("error " + action + " " + sessionExpired);
        }

        @Override
        public void onWatchListFetch(ArrayList<SchemeRecord> watchList) {
        }

        @Override
        public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list) {
        }
    };

    /**
     * Copies bytes 0 to position: rewind moves back to the start before get. NO_WRAP keeps line
     * breaks out of the Base64 text placed in the JSON string.
     */
    private static String resData(ByteBuffer b) throws Exception {
        byte[] bytes = new byte[b.position()];
        b.rewind();
        b.get(bytes);
        return new JSONObject().put("resData", Base64.encodeToString(bytes, Base64.NO_WRAP)).toString();
    }

    /** A create reply: an int, a short, then the action code as text. */
    private void create(String code) throws Exception {
        // A fresh task for each reply, all reporting to the same listener, so the calls append to
        // one shared record in order.
        WatchListTask task = new WatchListTask(RuntimeEnvironment.getApplication(), 101, true, false);
        task.setListener(listener);
        task.buildCreateParams("Funds", "", (short) 0, (short) 4, (short) 50);
        // An int 0, a short 0, then the code's length as a short and its ASCII bytes; "105" fills
        // 4 + 2 + 2 + 3 = 11 of the 32 bytes.
        ByteBuffer b = ByteBuffer.allocate(32).putInt(0).putShort((short) 0).putShort((short) code.length());
        b.put(code.getBytes("US-ASCII"));
        task.onPostExecute(resData(b));
    }

    @Test
    public void createdListIsReportedAndRefusalsCarryTheirCode() throws Exception {
        // Only "4" comes back as a created list. "105", "-4" and "106" each reach onRequestError
        // with that code as the action and the session flag false, so "-4" and "4" lead to
        // different outcomes.
        create("4");
        create("105");
        create("-4");
        create("106");
        assertEquals("[created Funds, error 105 false, error -4 false, error 106 false]", heard.toString());
    }

    @Test
    public void renameSuccessHandsBackTheSentFlagAndAnExpiredSessionIsFlagged() throws Exception {
        WatchListTask task = new WatchListTask(RuntimeEnvironment.getApplication(), 103, true, false);
        task.setListener(listener);
        // The old name "Funds", the new name "Growth", action 2 and position 3. The heard line
        // shows the new name, then the position, then the action.
        task.buildRenameParams("Funds", "Growth", (short) 2, 3);
        // The reply ends with the short 2, the same value as the action sent.
        task.onPostExecute(resData(ByteBuffer.allocate(16).putInt(0).putShort((short) 0).putShort((short) 2)));
        // A plain "session_expired" reply, not JSON, is reported as action -1 with the session
        // flag true.
        task.onPostExecute("session_expired");
        assertEquals("[renamed Growth 3 2, error -1 true]", heard.toString());
    }
}
