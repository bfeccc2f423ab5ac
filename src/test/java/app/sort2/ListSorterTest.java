/*
 * Builds FundItem records from hand-encoded bytes and checks that ListSorter.sortFundItems
 * reorders one list in place by the Date column in both directions, then by the Mode column. The
 * three sorts run on the same list, so each one starts from the order the previous one left.
 */
package app.sort2;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jm.FundItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fund transaction table sorts on the column the user taps. */
@RunWith(RobolectricTestRunner.class)
public class ListSorterTest {

    private static FundItem item(long date, String mode) {
        // The mode is the sixth text and the last field written, so it is the one modes() reads
        // back to show the order.
        String[] texts = {"Purchase", "Purchase", "1000", "10", "100", mode};
        ByteBuffer b = ByteBuffer.allocate(256);
        // A leading zero short comes before the long date, then each text follows as a short byte
        // length and its UTF-8 bytes; the "Online" row takes 2 + 8 + 10 + 10 + 6 + 4 + 5 + 8 = 53
        // of the 256 bytes.
        b.putShort((short) 0).putLong(date);
        for (String t : texts) {
            byte[] bytes = t.getBytes(StandardCharsets.UTF_8);
            b.putShort((short) bytes.length).put(bytes);
        }
        // The copy stops at the buffer's position, so the reader sees only the written bytes and
        // not the unused zero tail.
        return new FundItem(new ByteReader(Arrays.copyOf(b.array(), b.position())));
    }

    private static List<String> modes(List<FundItem> items) {
        List<String> out = new ArrayList<>();
        for (FundItem i : items) out.add(i.getMode());
        return out;
    }

    @Test
    public void transactionsSortByDateOrMode() {
        // Dates 300, 100 and 200 start out of order, so the oldest-first and newest-first sorts
        // each give an order that differs from the input.
        List<FundItem> items = new ArrayList<>(Arrays.asList(item(300L, "SIP"), item(100L, "Online"), item(200L, "Demat")));

        // Field 100 is the Date column: order 0 oldest first, any other order newest first.
        ListSorter.getInstance().sortFundItems(items, 100, 0);
        // Oldest first: 100 Online, 200 Demat, 300 SIP.
        assertEquals(Arrays.asList("Online", "Demat", "SIP"), modes(items));
        ListSorter.getInstance().sortFundItems(items, 100, 1);
        assertEquals(Arrays.asList("SIP", "Demat", "Online"), modes(items));

        // Field 927 is the Mode column.
        ListSorter.getInstance().sortFundItems(items, 927, 0);
        // Mode text in alphabetical order: Demat before Online before SIP.
        assertEquals(Arrays.asList("Demat", "Online", "SIP"), modes(items));
    }
}
