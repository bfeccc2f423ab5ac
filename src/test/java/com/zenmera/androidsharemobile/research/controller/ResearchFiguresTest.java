package com.zenmera.androidsharemobile.research.controller;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zenmera.androidsharemobile.research.models.ResearchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The figures a research call shows: P&L, potential and risk-reward. */
@RunWith(RobolectricTestRunner.class)
public class ResearchFiguresTest {

    private final ResearchOrderHelper helper = ResearchOrderHelper.getInstance();

    @Test
    public void profitAndPotentialFollowTheCallsDirection() {
        assertEquals("25.00%", helper.formatPercentChange(200f, 250f, false));
        assertEquals("-25.00%", helper.formatPercentChange(200f, 250f, true));
        assertEquals("10.00%", helper.formatPercentGain(110f, 100f, false, false));
        assertEquals("-10.00%", helper.formatPercentGain(110f, 100f, true, false));
    }

    @Test
    public void missingOrClosedPricesShowNoFigure() {
        assertEquals("N/A", helper.formatPercentChange(0f, 250f, false));
        assertEquals("N/A", helper.formatPercentGain(110f, 0f, false, true));
        assertEquals("0", helper.formatPercentGain(110f, 100f, false, true));
    }

    @Test
    public void riskRewardIsRewardOverRisk() {
        assertEquals("1:2", helper.formatRiskReward(120f, 100f, 90f));
        assertEquals("1:1.50", helper.formatRiskReward(115f, 100f, 90f));
        assertEquals("N/A", helper.formatRiskReward(120f, 100f, 100f));
    }

    /** A call's status reads as its word ("Close" calls show their booked P&L). */
    @Test
    public void aCallsStatusReadsAsItsWord() {
        ResearchModel call = new Gson().fromJson("{\"CALLSTATUS\":\"Close\"}", ResearchModel.class);
        assertEquals("Close", call.getCallstatus());
    }
}
