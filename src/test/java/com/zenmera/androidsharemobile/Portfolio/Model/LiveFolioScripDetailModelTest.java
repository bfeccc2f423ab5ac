package com.zenmera.androidsharemobile.Portfolio.Model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Live equity portfolio rows as LiveEquityPortfolioFragment reads them (Gson on the server's JSON
 * names) and the gain, gain % and today's profit the portfolio screen shows and sorts on.
 */
public class LiveFolioScripDetailModelTest {

    private static LiveFolioScripDetailModel row(String json) {
        return new Gson().fromJson(json, LiveFolioScripDetailModel.class);
    }

    @Test
    public void holdingRowGivesGainPercentAndTodaysProfit() {
        LiveFolioScripDetailModel model = row("{\"Stock Name\":\"ACME\",\"Quantity\":10,"
                + "\"Current Market Price\":105.0,\"Holding Cost\":1000.0,\"close\":102.0,"
                + "\"UnRealized Gain/Loss\":999.0}");

        assertEquals(1050f, model.getCurrentValue(), 0.001f);
        // computed from price x quantity - cost; the server's own figure is not used
        assertEquals(50f, model.getUnrealizedGainLoss(), 0.001f);
        assertEquals(5f, model.getPercentGainLoss(), 0.001f);
        assertEquals(30f, model.calculateTodaysProfit(), 0.001f);
    }

    @Test
    public void missingPriceOrZeroCostGivesZeroInsteadOfLossOrInfinity() {
        LiveFolioScripDetailModel noPrice = row("{\"Stock Name\":\"ACME\",\"Quantity\":10,"
                + "\"Current Market Price\":null,\"Holding Cost\":1000.0}");
        assertEquals(0f, noPrice.getCurrentValue(), 0f);
        assertEquals(0f, noPrice.getUnrealizedGainLoss(), 0f);
        assertEquals(0f, noPrice.calculateTodaysProfit(), 0f);

        LiveFolioScripDetailModel gifted = row("{\"Stock Name\":\"ACME\",\"Quantity\":4,"
                + "\"Current Market Price\":12.5,\"Holding Cost\":0.0}");
        assertEquals(50f, gifted.getUnrealizedGainLoss(), 0.001f);
        assertEquals(0f, gifted.getPercentGainLoss(), 0f);
    }
}
