package app.movers;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import quote2.MarketData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market movers list as the movers screens receive it: Count records of the Request fields. */
@RunWith(RobolectricTestRunner.class)
public class MoversDataTaskTest {

    private final List<MarketData> rows = new ArrayList<>();
    private int errors;

    private void deliver(String json) {
        MoversDataTask task = new MoversDataTask(RuntimeEnvironment.getApplication());
        task.setListener(new MoversDataTask.Listener() {
            @Override public void onLoaded(List<MarketData> stats) { rows.addAll(stats); }
            @Override public void onError() { errors++; }
        });
        task.onPostExecute(json);
    }

    /** Request 0b110100000001: fields 1 (token), 3 (LTP) and 11 (previous close); bit 0 is unused. */
    private static String movers(int count, int... tokensAndPrices) {
        ByteBuffer b = ByteBuffer.allocate(14 * (tokensAndPrices.length / 3));
        for (int i = 0; i < tokensAndPrices.length; i += 3) {
            b.putShort((short) 11).putInt(tokensAndPrices[i]).putInt(tokensAndPrices[i + 1]).putInt(tokensAndPrices[i + 2]);
        }
        return "{\"Count\":" + count + ",\"Request\":" + Long.parseLong("110100000001", 2) + ",\"Digits\":12,\"Data\":\""
                + Base64.encodeToString(b.array(), Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void topMoversAreDecodedInOrder() {
        deliver(movers(2, 2885, 25200, 24000, 1594, 14850, 15000));
        assertEquals(0, errors);
        assertEquals(2, rows.size());
        assertEquals(2885, rows.get(0).getToken());
        assertEquals(252f, rows.get(0).getLtp(), 0.001f);
        assertEquals(1594, rows.get(1).getToken());
        assertEquals(148.5f, rows.get(1).getLtp(), 0.001f);
    }

    @Test
    public void timeoutAndImpossibleCountAreErrors() {
        deliver("connection_timeout");
        deliver("");
        // a count larger than the data block cannot be decoded
        deliver(movers(99, 2885, 25200, 24000));
        assertEquals(3, errors);
        assertEquals(0, rows.size());
    }
}
