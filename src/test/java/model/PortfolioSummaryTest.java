package model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zenmera.androidsharemobile.Portfolio.Model.Equity;
import com.zenmera.androidsharemobile.Portfolio.Model.Mf;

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
        // a live portfolio's equity row, read the same way
        Equity equity = new Gson().fromJson("{\"CurrentValue\":\"12,345.50\",\"HoldingCost\":\"-\"}", Equity.class);
        assertEquals(12345.50, Double.parseDouble(equity.getCurrentValue()), 0.001);
        assertEquals("0", equity.getHoldingCost());
        // and its mutual fund row
        Mf mf = new Gson().fromJson("{\"Investment\":\"Mutual Fund\",\"CurrentValue\":\"-\"}", Mf.class);
        assertEquals("0", mf.getInvestment());
    }
}
