/*
 * Tests the figures a research call shows, formatted by the shared ResearchOrderHelper instance.
 * Percent change and percent gain are checked with both direction flags and with zero prices,
 * which give "N/A". Risk-reward is checked as reward over risk, and a further test checks that
 * Gson maps a call's CALLSTATUS field. The last test opens ClickAndShareActivity for a long-term
 * call, turns the screen to landscape and waits both times until the target price from the link's
 * answer is shown.
 */
package com.zenmera.androidsharemobile.research.controller;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmera.androidsharemobile.ClickAndShare.ClickAndShareActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;

import app.service.AppHelper2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The figures a research call shows: P&L, potential and risk-reward. */
@RunWith(RobolectricTestRunner.class)
public class ResearchFiguresTest {

    /**
     * The helper is a singleton, so every test here formats with the same instance.
     */
    private final ResearchOrderHelper helper = ResearchOrderHelper.getInstance();

    @Test
    public void profitAndPotentialFollowTheCallsDirection() {
        // (250 - 200) / 200 gives 25.00%, and passing true as the flag flips it to -25.00%.
        assertEquals("25.00%", helper.formatPercentChange(200f, 250f, false));
        assertEquals("-25.00%", helper.formatPercentChange(200f, 250f, true));
        // (110 - 100) / 100 gives 10.00%, and the third argument set to true makes it negative.
        assertEquals("10.00%", helper.formatPercentGain(110f, 100f, false, false));
        assertEquals("-10.00%", helper.formatPercentGain(110f, 100f, true, false));
    }

    @Test
    public void missingOrClosedPricesShowNoFigure() {
        // A zero first price gives "N/A" rather than a division by zero.
        assertEquals("N/A", helper.formatPercentChange(0f, 250f, false));
        assertEquals("N/A", helper.formatPercentGain(110f, 0f, false, true));
        // With the last flag true and both prices above zero the figure is "0", but a zero second
        // price still gives "N/A".
        assertEquals("0", helper.formatPercentGain(110f, 100f, false, true));
    }

    @Test
    public void riskRewardIsRewardOverRisk() {
        // The reward is 120 - 100 = 20 and the risk is 100 - 90 = 10, so 20 / 10 shows as "1:2"
        // with no decimals, while 15 / 10 shows as "1:1.50".
        assertEquals("1:2", helper.formatRiskReward(120f, 100f, 90f));
        assertEquals("1:1.50", helper.formatRiskReward(115f, 100f, 90f));
        // A stop loss equal to the entry makes the risk zero, so "N/A" is shown.
        assertEquals("N/A", helper.formatRiskReward(120f, 100f, 100f));
    }

    /** A call's status reads as its word ("Close" calls show their booked P&L). */
    @Test
    public void aCallsStatusReadsAsItsWord() {
        ResearchModel call = new Gson().fromJson("{\"CALLSTATUS\":\"Close\"}", ResearchModel.class);
        assertEquals("Close", call.getCallstatus());
    }

    /** A long-term call's share card, built once its link is known, is built again when the screen turns. */
    @Test
    public void aLongTermShareCardOutlivesTurningTheScreen() throws InterruptedException {
        // The call is stored on the AppHelper2 singleton before the screen opens, because the
        // screen reads it from there.
        AppHelper2.getInstance().researchModel = new Gson().fromJson("{\"ScpName\":\"INFY\",\"Reco\":\"Buy\",\"TPrice\":\"1800\"}", LongTermResearchModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClickAndShareActivity.class);   // as the list's Share does
        intent.putExtra("reqId", 2);
        intent.putExtra("qr", "131%7C1");
        intent.putExtra("categoryId", helper.primaryCode);
        ActivityController<ClickAndShareActivity> screen = Robolectric.buildActivity(ClickAndShareActivity.class, intent).setup();
        // The check runs twice: once as the screen opens, then again after it is recreated in
        // landscape.
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1) {   // the user turns the device
                RuntimeEnvironment.setQualifiers("+land");
                // configurationChange recreates the activity, so the target view is looked up
                // again on each turn.
                screen.configurationChange();
            }
            TextView target = screen.get().findViewById(R.id.tvTargetEquity);
            // The answer arrives on another thread, so the loop sleeps 50 ms and runs 100 ms of
            // main-looper time, up to 200 times, until the text reads 1800.
            for (int i = 0; i < 200 && !"1800".contentEquals(target.getText()); i++) {   // the link's answer lands
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("1800", target.getText().toString());
        }
    }
}
