/*
 * Builds quotes from a token and an exchange code, sets last price and previous close, and checks
 * the formatted texts: signed change, percent change, decimals set by the exchange, and turnover
 * shortened into crores, lakhs and thousands.
 */
package app.quote;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The option chain row texts of a call or put quote. */
public class LiveQuoteTest {

    private static LiveQuote quote(int exchange, float ltp, float prevClose) {
        LiveQuote q = new LiveQuote(40123, exchange);
        q.ltp = ltp;
        q.prevClose = prevClose;
        return q;
    }

    @Test
    public void rowShowsSignedChangeAndPercent() {
        LiveQuote call = quote(12, 102f, 100f);
        assertEquals("102.00", call.getLtpText());
        // 102 - 100 gives +2.00 and 2 / 100 gives 2.00%; a rise carries an explicit plus sign,
        // while a zero change has none.
        assertEquals("+2.00", call.getChangeText());
        assertEquals("2.00%", call.getPercentChangeText());
        assertEquals("-2.00", quote(12, 98f, 100f).getChangeText());
        assertEquals("0.00", quote(12, 100f, 100f).getChangeText());
        assertEquals("N/A", quote(12, 101.25f, 0f).getPercentChangeText());   // no previous close
    }

    @Test
    public void currencyOptionsShowFourDecimals() {
        // Exchange 13 formats with four decimals where exchange 12 uses two: 1.5 - 1.25 gives
        // +0.2500.
        CachedQuote put = new CachedQuote(40124, 13);
        put.ltp = 1.5f;
        put.prevClose = 1.25f;
        assertEquals("1.5000", put.getLtpText());
        assertEquals("+0.2500", put.getChangeText());
    }

    @Test
    public void turnoverIsShortenedByCroresLakhsAndThousands() {
        LiveQuote q = quote(12, 1f, 1f);
        // Before any turnover is set, the text is N/A.
        assertEquals("N/A", q.formatTurnover());
        q.turnover = 25000000L;
        // 25000000 / 10000000 = 2.50 Cr; below a crore 5000000 / 100000 = 50.00 Lk, 45000 / 1000 =
        // 45.00 K, and under 1000 there is no suffix.
        assertEquals("2.50 Cr", q.formatTurnover());
        q.turnover = 5000000L;
        assertEquals("50.00 Lk", q.formatTurnover());
        q.turnover = 45000L;
        assertEquals("45.00 K", q.formatTurnover());
        q.turnover = 999L;
        assertEquals("999.00", q.formatTurnover());
    }
}
