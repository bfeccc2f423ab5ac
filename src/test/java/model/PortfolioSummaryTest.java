package model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Portfolio totals the server sends with grouping commas are read as the numbers the screens parse. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioSummaryTest {

    @Test
    public void groupedAmountsReadAsNumbersAndTextAsZero() {
        PortfolioSummary summary = new Gson().fromJson("{\"Total Current Value\":\"1,23,456.50\",\"Total Holding Cost\":\"N/A\"}", PortfolioSummary.class);
        assertEquals(123456.50, Double.parseDouble(summary.getTotalCurrentValue()), 0.001);
        assertEquals("0", summary.getTotalHoldingCost());
    }
}
