/*
 * Builds QuoteHolder rows whose MarketData is decoded from bytes plus a field mask, sorts them
 * with OrderSortTask's two value comparators, and reads back the tokens to check the order.
 * holder() writes the exchange, then token, volume and rate, in the order that the mask marks
 * fields 1, 4 and 5 as present.
 */
package app.sorting;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quote2.MarketData;
import quote2.QuoteHolder;

/** The movers' "value" column sorts locally on traded volume times the turnover rate. */
@RunWith(RobolectricTestRunner.class)
public class OrderSortTaskTest {

    /** Feed fields 1 (token), 4 (volume) and 5 (turnover rate, two decimals on exchange 11). */
    private static QuoteHolder holder(int token, long volume, int rateHundredths) {
        // 18 bytes, exactly the short exchange, int token, long volume and int rate that are put
        // next, with nothing left over.
        ByteBuffer b = ByteBuffer.allocate(2 + 4 + 8 + 4);
        b.putShort((short) 11).putInt(token).putLong(volume).putInt(rateHundredths);
        // Six mask characters, one for each field. Only positions 1, 4 and 5 are set to '1', so
        // the decoder reads the token, the volume and the rate after the exchange.
        char[] fields = "000000".toCharArray();
        fields[1] = fields[4] = fields[5] = '1';
        QuoteHolder h = new QuoteHolder();
        h.quote = new MarketData(new ByteReader(b.array()), fields, 6);
        return h;
    }

    private static List<Integer> tokens(List<QuoteHolder> holders) {
        List<Integer> out = new ArrayList<>();
        for (QuoteHolder h : holders) out.add(h.quote.getToken());
        return out;
    }

    @Test
    public void valueSortsByVolumeTimesRate() {
        OrderSortTask task = new OrderSortTask(RuntimeEnvironment.getApplication(), (byte) 0);
        // Values: 100 x 2.00 = 200, 10 x 50.00 = 500, 1000 x 0.10 = 100.
        List<QuoteHolder> rows = new ArrayList<>(Arrays.asList(holder(1, 100, 200), holder(2, 10, 5000), holder(3, 1000, 10)));

        // Descending value: token 2 (500), token 1 (200), token 3 (100).
        Collections.sort(rows, task.valueDescComparator);
        assertEquals(Arrays.asList(2, 1, 3), tokens(rows));

        // Ascending reverses that order: 100, 200, 500.
        Collections.sort(rows, task.valueAscComparator);
        assertEquals(Arrays.asList(3, 1, 2), tokens(rows));
    }
}
