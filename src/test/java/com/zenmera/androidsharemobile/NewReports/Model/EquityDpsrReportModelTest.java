package com.zenmera.androidsharemobile.NewReports.Model;

import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One DPSR record in wire order: the holding quantities, the scaled prices, and the net amount and
 * margin the model derives from them.
 */
@RunWith(RobolectricTestRunner.class)
public class EquityDpsrReportModelTest {

    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    @Test
    public void parsesRecordAndDerivesNetAmountAndMargin() throws IOException {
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

        EquityDpsrReportModel model = new EquityDpsrReportModel(new ByteReader(bytes.toByteArray()));

        assertEquals("INE002A01018", model.isinCode);
        assertEquals("EQ", model.seriesName);
        assertEquals(85L, model.availableQty);
        assertEquals(25.0f, model.ltp, 0.001f);
        assertEquals(22.5f, model.avgPrice, 0.001f);
        assertEquals(1700000000L, model.lastTradedTime);
        // collateral 4 + sell 3 + borrowed 5 + buy 8
        assertEquals(20L, model.netAmount);
        // (totalValue 100 + netAmount 20) x 20.00
        assertEquals(2400.0f, model.marginRequired, 0.01f);
    }
}
