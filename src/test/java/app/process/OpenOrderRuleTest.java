/*
 * Builds commodity order records byte by byte in the field order OrderDetail2 reads, changing only
 * the status string, and asks OrderModelUpdater.isOpenOrder whether each record is open. Pending,
 * partly executed and after-hour statuses count as open; executed and rejected do not, and an
 * object that is not an order is not open either.
 */
package app.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codec.ByteReader;
import app.model.OrderDetail2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which order book rows count as open (offered modify/cancel, taken by cancel-all): commodity
 * order records read in wire order, their status string mapped as the order book maps it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenOrderRuleTest {

    /**
     * Each text is framed as a two-byte big-endian length followed by its UTF-8 bytes, the framing
     * used for every string field below.
     */
    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static OrderDetail2 commodityOrder(String status) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        string(out, "BUY");
        out.writeLong(10L);       // quantity
        // Prices are longs scaled by 100, so 450000 reads as 4500.00.
        out.writeLong(450000L);   // price 4500.00
        out.writeLong(0L);        // trigger quantity
        out.writeLong(0L);        // trigger price
        // The status is the only value the tests change; every field around it keeps its place so
        // the status lands where the reader expects it.
        string(out, status);
        out.writeLong(0L);        // disclosed quantity
        string(out, "MOBILE");
        out.writeLong(0L);        // filled quantity
        string(out, "17-12-2026");
        out.writeLong(0L);        // last quantity
        out.writeLong(0L);        // average price
        string(out, "1001");
        string(out, "X1001");
        // An empty text is written as a zero length with no bytes after it.
        string(out, "");
        out.writeLong(0L);
        out.writeLong(0L);
        return new OrderDetail2(RuntimeEnvironment.getApplication(), new ByteReader(bytes.toByteArray()), "C1", 0);
    }

    @Test
    public void pendingPartlyExecutedAndAfterHourOrdersAreOpen() throws IOException {
        OrderModelUpdater updater = new OrderModelUpdater();
        // A new updater is enough; the check needs no state beyond the record itself.
        assertTrue(updater.isOpenOrder(commodityOrder("PENDING")));
        assertTrue(updater.isOpenOrder(commodityOrder("Partly Executed")));
        assertTrue(updater.isOpenOrder(commodityOrder("AH")));
        assertFalse(updater.isOpenOrder(commodityOrder("EXECUTED")));
        assertFalse(updater.isOpenOrder(commodityOrder("REJECTED")));
        // isOpenOrder takes any object, and a plain string gives false rather than an exception.
        assertFalse(updater.isOpenOrder("not an order"));
    }
}
