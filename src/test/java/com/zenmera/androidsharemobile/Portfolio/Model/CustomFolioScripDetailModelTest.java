package com.zenmera.androidsharemobile.Portfolio.Model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Virtual (custom) portfolio rows as VirtualEquityFolioFragment reads them with Gson, and the
 * gain, return % and today's profit its rows and totals show.
 */
public class CustomFolioScripDetailModelTest {

    private static CustomFolioScripDetailModel row(String json) {
        return new Gson().fromJson(json, CustomFolioScripDetailModel.class);
    }

    @Test
    public void scripRowGivesGainReturnAndTodaysProfit() {
        CustomFolioScripDetailModel model = row("{\"Stock Name\":\"ACME\",\"Quantity\":10,"
                + "\"Current Market Price\":250.5,\"Holding Cost\":2000.0,\"close\":248.0}");

        assertEquals(2505f, model.getCurrentValue(), 0.001f);
        assertEquals(505f, model.getUnrealizedGainLoss(), 0.001f);
        assertEquals(25.25f, model.getPercentReturn(), 0.001f);
        assertEquals(25f, model.getTodaysProfit(), 0.001f);
    }

    @Test
    public void missingValuesGiveZero() {
        // no close price: today's profit is unknown, not the whole value
        CustomFolioScripDetailModel noClose = row("{\"Stock Name\":\"ACME\",\"Quantity\":10,"
                + "\"Current Market Price\":250.5,\"Holding Cost\":0.0}");
        assertEquals(0f, noClose.getTodaysProfit(), 0f);
        assertEquals(0f, noClose.getPercentReturn(), 0f);

        CustomFolioScripDetailModel noQuantity = row("{\"Stock Name\":\"ACME\","
                + "\"Current Market Price\":250.5,\"Holding Cost\":2000.0}");
        assertEquals(0f, noQuantity.getUnrealizedGainLoss(), 0f);
    }
}
