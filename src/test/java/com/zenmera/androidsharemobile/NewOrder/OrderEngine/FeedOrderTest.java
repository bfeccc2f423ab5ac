package com.zenmera.androidsharemobile.NewOrder.OrderEngine;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote record the order form prices from, decoded field by field after the field mask. */
@RunWith(RobolectricTestRunner.class)
public class FeedOrderTest {

    /** Mask of 16 places: a leading 1, then a 1 at each present field. */
    private static int mask(int... fields) {
        char[] bits = "1000000000000000".toCharArray();
        for (int f : fields) {
            bits[f] = '1';
        }
        return Integer.parseInt(new String(bits), 2);
    }

    @Test
    public void decodesPricesAndSkipsUnusedFields() {
        ByteBuffer b = ByteBuffer.allocate(2 + 4 + 4 + 8 + 4 + 8 + 4 + 4 + 4 + 4 + 4);
        b.putShort((short) 11)
                .putInt(2885)          // 1 scrip code
                .putInt(25050)         // 3 last price
                .putLong(123456L)      // 4 volume
                .putInt(99)            // 5 skipped
                .putLong(7L)           // 7 skipped
                .putInt(24800)         // 10 day low
                .putInt(27500)         // 12 upper circuit
                .putInt(22500)         // 13 lower circuit
                .putInt(25045)         // 14 best bid
                .putInt(25055);        // 15 best offer
        FeedOrder feed = new FeedOrder(new ByteReader(b.array()), mask(1, 3, 4, 5, 7, 10, 12, 13, 14, 15), 16);

        assertEquals(11, feed.getExchangeValue());
        assertEquals(2885, feed.getScripToken());
        assertEquals(250.50f, feed.getMarketPrice(), 0.001f);
        assertEquals(123456L, feed.getVolume());
        assertEquals(248.00f, feed.getDailyLow(), 0.001f);
        assertEquals(275.00f, feed.getCircuitHigh(), 0.001f);
        assertEquals(225.00f, feed.getCircuitLow(), 0.001f);
        assertEquals(250.45f, feed.getBuyPrice(), 0.001f);
        assertEquals("250.55", feed.getOfferText());
    }

    @Test
    public void currencyQuotesCarryFourDecimals() {
        ByteBuffer b = ByteBuffer.allocate(2 + 4);
        b.putShort((short) 13).putInt(825000);
        FeedOrder feed = new FeedOrder(new ByteReader(b.array()), mask(3), 16);
        assertEquals("82.5000", feed.formatLastPrice());
    }
}
