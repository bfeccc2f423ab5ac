/*
 * Builds binary report replies by hand and wraps each one as JSON with an errorCode and Base64
 * resData. Each reply goes to ReportTask.onPostExecute, with the report chosen by the segment on
 * an OrderRecord. The callback sorts each outcome into one of three lists (list replies, single
 * objects or messages), which the tests then inspect. A separate test runs ListSorter directly on
 * trade models.
 */
package app.feed2;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;
import app.model.EquityTradeReportModel;
import app.model.OrderRecord;
import app.model.QuoteSnapshot;
import app.sort.ListSorter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Report replies (a Base64 record stream in resData) read the way the report screens ask for
 * them: the trade book (201), the limit statement (9079) and the error replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    /**
     * Collect what the callback delivers; JUnit makes a new instance per test method, so each test
     * starts with empty lists.
     */
    private final List<Object> lists = new ArrayList<>();
    private final List<Object> objects = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    /**
     * Writes a two-byte big-endian length and then the UTF-8 bytes, so "ACME" takes 2 + 4 bytes.
     */
    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    /**
     * These tests use 100 where a record stream is decoded and 301 where none is.
     */
    private static String reply(int errorCode, byte[] data) throws Exception {
        return new JSONObject().put("errorCode", errorCode)
                .put("resData", Base64.getEncoder().encodeToString(data)).toString();
    }

    @SuppressWarnings("unchecked")
    private void run(int segment, String reply) {
        OrderRecord record = new OrderRecord();
        // The segment picks how the reply is read: 201 for the trade book, 9079 for the limit
        // statement.
        record.segment = segment;
        ReportTask task = new ReportTask(RuntimeEnvironment.getApplication(), record);
        task.setCallback(new ReportTask.ReportCallback<Object>() {
            public void onList(ArrayList<Object> responses) { lists.add(responses); }
            public void onObject(Object response) { objects.add(response); }
            public void onResult(String message) { results.add(message); }
        });
        // Called directly on the test thread with no background fetch, so the callbacks have run
        // by the time it returns.
        task.onPostExecute(reply);
    }

    @Test
    public void tradeBookRecordsReachTheList() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A header of an int, a short and a long, then one trade's fields in the order the decoder
        // reads them.
        out.writeInt(1);
        out.writeShort(0);
        out.writeLong(0L);
        string(out, "");
        out.writeLong(77L);
        string(out, "ACME");
        string(out, "EQ");
        string(out, "INE000A01011");
        out.writeLong(25L);
        // Prices arrive in hundredths: 12345 reads as 123.45 and 308625 as 3086.25.
        out.writeLong(12345L);   // 123.45
        string(out, "B");
        out.writeLong(308625L);  // 3086.25
        string(out, "10:15:00");

        run(201, reply(100, bytes.toByteArray()));

        ArrayList<?> trades = (ArrayList<?>) lists.get(0);
        EquityTradeReportModel trade = (EquityTradeReportModel) trades.get(0);
        assertEquals(1, trades.size());
        assertEquals("ACME", trade.symbol);
        assertEquals(25L, trade.quantity);
        assertEquals(123.45f, trade.price, 0.001f);
        assertEquals(3086.25f, trade.value, 0.01f);
        assertEquals("10:15:00", trade.tradeTime);
    }

    /** The trade book lists trades newest first by their date and time, across months too. */
    @Test
    public void tradesSortNewestFirstAcrossMonths() {
        ArrayList<EquityTradeReportModel> trades = new ArrayList<>();
        for (String time : new String[]{"2024-02-20 09:00:00.0", "2024-03-10 09:00:00.0"}) {
            // Built over an empty ByteReader only to get an instance whose fields can be set by
            // hand.
            EquityTradeReportModel trade = new EquityTradeReportModel(new ByteReader(new byte[0]));
            trade.side = time;   // the field the trade book shows as the trade time
            trades.add(trade);
        }
        // Comparing the day of month alone would put the 20th first. The March 10 entry must lead,
        // so the whole date has to be compared.
        ListSorter.sortByTime(trades, 1);   // as the trade book sorts its list
        assertEquals("2024-03-10 09:00:00.0", trades.get(0).side);
    }

    @Test
    public void limitStatementKeepsOnlyLossesInItsLossColumns() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeShort(0);
        out.writeLong(0L);
        // Eighteen longs in hundredths: 100000 reads as 1000, -2500 as -25 and -150 as -1.5. The
        // other asserted fields read 0 even though the stream carries 5000, 700, 300 and 900.
        long[] values = {100000, 0, 0, 5000, -2500, 0, 0, 0, 700, 0, 300, 0, 0, 0, -150, 900, 0, 0};
        for (long value : values) out.writeLong(value);

        run(9079, reply(100, bytes.toByteArray()));

        QuoteSnapshot limits = (QuoteSnapshot) objects.get(0);
        assertEquals(1000f, limits.open, 0.001f);          // cash balance
        assertEquals(0f, limits.change, 0f);               // cash BPL gain: dropped
        assertEquals(-25f, limits.changePercent, 0.001f);  // cash MTM loss: kept
        assertEquals(0f, limits.bidQuantity, 0f);
        assertEquals(0f, limits.volume, 0f);
        assertEquals(-1.5f, limits.lowerCircuit, 0.001f);
        assertEquals(0f, limits.upperCircuit, 0f);
    }

    @Test
    public void errorRepliesAreReportedAsMessages() throws Exception {
        // Error code 301 with no data yields the fixed message.
        run(201, reply(301, new byte[0]));
        // A bare text reply that is not JSON reaches onResult unchanged.
        run(201, "session_expired");

        assertEquals("No record found", results.get(0));   // and nothing decoded after it
        assertEquals("session_expired", results.get(1));
        // Neither error reply produced a list.
        assertEquals(0, lists.size());
    }
}
