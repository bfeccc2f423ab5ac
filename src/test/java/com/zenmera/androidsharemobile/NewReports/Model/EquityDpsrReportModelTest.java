/*
 * Builds one DPSR record as a big-endian byte stream in the order the model's constructor reads
 * it, then checks the parsed fields and the derived net amount and required margin. A second test
 * gives the model a scrip with a token and feeds one cash quote for that token through
 * OrderModelUpdater. It then checks the live figures written back into the same model. Both tests
 * share the record() builder, so changing a value or the field order there moves every expected
 * number.
 */
package com.zenmera.androidsharemobile.NewReports.Model;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;
import app.process.OrderModelUpdater;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One DPSR record in wire order: the holding quantities, the scaled prices, and the net amount and
 * margin the model derives from them; then the holding's P&L once the live price arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class EquityDpsrReportModelTest {

    /**
     * Writes a two-byte big-endian length followed by the UTF-8 bytes, the layout the reader takes
     * for each string field.
     */
    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    /**
     * Each value is written in the exact order the constructor consumes it, so inserting, dropping
     * or swapping one write shifts every later field. Prices are scaled by 100, so 2500 reads back
     * as 25.00 and 2250 as 22.50.
     */
    private static EquityDpsrReportModel record() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(1L);
        string(out, "INE002A01018");
        string(out, "EQ");
        out.writeLong(100L);   // holdingQty
        out.writeLong(10L);    // pledgedQty
        out.writeLong(80L);    // freeQty
        out.writeLong(5L);     // blockedQty
        out.writeLong(85L);    // availableQty
        out.writeLong(100L);   // totalValue
        out.writeLong(2000L);  // marginPercent 20.00
        out.writeLong(1000L);  // haircut
        out.writeLong(250000L); // marketValue 2500.00
        out.writeLong(2500L);  // ltp 25.00
        out.writeLong(3L);     // sellQty
        out.writeLong(4L);     // collateralAmount
        out.writeLong(5L);     // borrowedAmount
        out.writeLong(150L);   // marginCoverage 1.50
        out.writeLong(0L);     // stockValue
        out.writeLong(8L);     // buyQty
        out.writeLong(2L);     // pendingQty
        out.writeLong(1700000000L); // lastTradedTime
        out.writeLong(2250L);  // avgPrice 22.50

        return new EquityDpsrReportModel(new ByteReader(bytes.toByteArray()));
    }

    @Test
    public void parsesRecordAndDerivesNetAmountAndMargin() throws IOException {
        EquityDpsrReportModel model = record();

        assertEquals("INE002A01018", model.isinCode);
        assertEquals("EQ", model.seriesName);
        assertEquals(85L, model.availableQty);
        assertEquals(25.0f, model.ltp, 0.001f);
        assertEquals(22.5f, model.avgPrice, 0.001f);
        // Unlike the prices, the traded time comes back unscaled.
        assertEquals(1700000000L, model.lastTradedTime);
        // collateral 4 + sell 3 + borrowed 5 + buy 8
        assertEquals(20L, model.netAmount);
        // (totalValue 100 + netAmount 20) x 20.00
        assertEquals(2400.0f, model.marginRequired, 0.01f);
    }

    @Test
    public void liveFeedGivesProfitAndTodaysChange() throws IOException {
        EquityDpsrReportModel model = record();
        CashScripInfo scrip = new CashScripInfo();
        // The quote is matched to this model by the scrip's token, so 2885 must agree with the int
        // written into the quote below.
        scrip.token = 2885;
        model.scrip = scrip;
        // NSE cash quote for token 2885: last 30.00, previous close 28.00 (fields 1, 3, 11)
        ByteBuffer quote = ByteBuffer.allocate(2 + 4 + 4 + 4);
        // The buffer holds a short, the token as an int, then the two prices scaled by 100; the
        // mask and the count 16 tell FeedOrder which of its fields those ints fill.
        quote.putShort((short) 11).putInt(2885).putInt(3000).putInt(2800);
        int mask = Integer.parseInt("1101000000010000", 2);
        FeedOrder feed = new FeedOrder(new ByteReader(quote.array()), mask, 16);

        // The updater writes its results into the model object itself, which is why the assertions
        // read them from model.
        new OrderModelUpdater().updateDpsrFromFeeds(new ArrayList<>(Collections.singletonList(model)),
                Collections.singletonList(feed));

        assertEquals(30f, model.profitLoss, 0.001f);        // shown as LTP
        // 120 is the same totalValue 100 plus netAmount 20 that sized the margin in the record.
        assertEquals(3600f, model.marketValue, 0.01f);      // 120 x 30
        assertEquals(1200f, model.totalMargin, 0.01f);      // P&L: 3600 - invested 2400
        // 50 is the 1200 gain over the 2400 invested, times 100.
        assertEquals(50f, model.dayChange, 0.01f);          // P&L %
        assertEquals(240f, model.exposure, 0.01f);          // today: (30 - 28) x 120
    }
}
