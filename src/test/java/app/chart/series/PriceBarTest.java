package app.chart.series;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The change label of the chart header. */
public class PriceBarTest {

    @Test
    public void changeIsSignedWithTwoDecimals() {
        PriceBar bar = new PriceBar(0L, 1f, 1f, 1f, 1f, 0L, 1);
        assertEquals("+1.50", bar.formatChange(101.5f, 100f));
        assertEquals("-2.25", bar.formatChange(97.75f, 100f));
    }

    @Test
    public void currencyExchangesShowFourDecimalsAndNoPriceShowsNA() {
        // exchange codes ending in 3 are currency segments
        PriceBar bar = new PriceBar(0L, 1f, 1f, 1f, 1f, 0L, 13);
        assertEquals("+0.0125", bar.formatChange(82.0125f, 82f));
        assertEquals("N/A", bar.formatChange(0f, 82f));
    }
}
