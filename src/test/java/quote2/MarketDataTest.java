/*
 * Builds MarketData from hand-packed bytes and checks the numbers and text the quote screens get
 * from it. AppHelper2.isNetworkAvailable changes how the percent change is formed, so each test
 * sets it, and restore puts back the value captured when the instance was built.
 */
package quote2;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;
import app.service.AppHelper2;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed record as the quote screens read it: exchange, token, LTP and previous close. */
@RunWith(RobolectricTestRunner.class)
public class MarketDataTest {

    private final boolean online = AppHelper2.isNetworkAvailable;

    @After
    public void restore() {
        AppHelper2.isNetworkAvailable = online;
    }

    /** Fields 1 (token), 3 (LTP) and 11 (previous close), prices as ints scaled by the decimals. */
    private static MarketData record(short exchange, int ltp, int close) {
        // Two bytes of exchange, then three four-byte ints (token 2885, LTP, previous close), in
        // the order of the mask's set fields.
        ByteBuffer b = ByteBuffer.allocate(2 + 4 * 3);
        b.putShort(exchange).putInt(2885).putInt(ltp).putInt(close);
        // A twelve-field presence mask with fields 1, 3 and 11 set; the 12 passed below is its
        // length.
        char[] fields = "000000000000".toCharArray();
        fields[1] = fields[3] = fields[11] = '1';
        return new MarketData(new ByteReader(b.array()), fields, 12);
    }

    @Test
    public void decodesTheRecordTheScreensShow() {
        AppHelper2.isNetworkAvailable = false;
        // Exchange 11 keeps prices in hundredths: 25200 gives 252.00, the close is 240.00, the
        // change 12.00, and 12 / 240 = 5.00%.
        MarketData nse = record((short) 11, 25200, 24000);
        assertEquals(2885, nse.getToken());
        assertEquals(11, nse.getExchange());
        assertEquals(252f, nse.getLtp(), 0.001f);
        assertEquals("252.00", nse.formatLastPrice());
        assertEquals("12.00", nse.formatChange());
        assertEquals("5.00%", nse.formatChangePercent());
    }

    @Test
    public void currencyExchangesShowFourDecimals() {
        AppHelper2.isNetworkAvailable = false;
        // Exchange 13 scales by 10,000 and shows four decimals: 825000 gives 82.5000, and against
        // a close of 82.0 the change is 0.5000.
        MarketData currency = record((short) 13, 825000, 820000);
        assertEquals(82.5f, currency.getLtp(), 0.0001f);
        assertEquals("82.5000", currency.formatLastPrice());
        assertEquals("0.5000", currency.formatChange());
    }

    @Test
    public void noPreviousCloseMeansNoChange() {
        AppHelper2.isNetworkAvailable = false;
        // With a zero close there is nothing to compare against, so change, percent and previous
        // close read N/A and the change value is 0.
        MarketData fresh = record((short) 11, 25050, 0);
        assertEquals("N/A", fresh.formatChange());
        assertEquals("N/A", fresh.formatChangePercent());
        assertEquals(0f, fresh.getChangeValue(), 0f);
        assertEquals("N/A", fresh.formatPreviousClose());
    }

    @Test
    public void onlineWithoutServerPercentShowsNotAvailable() {
        // This record carries no percent field, so going online yields N/A even with a close of
        // 240.
        AppHelper2.isNetworkAvailable = true;
        assertEquals("N/A", record((short) 11, 25050, 24000).formatChangePercent());
    }
}
