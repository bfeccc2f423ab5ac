package com.zenmera.instamflibrary.MfReports.Model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import app.codec.ByteReader;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

/** SIP and flexi-invest summary rows: status, plan type and the reference shown. */
public class MFSIPorFlexiSummeryReportModelTest {

    private static MFSIPorFlexiSummeryReportModel row(boolean isSip, String status, String exchange, String planType,
                                                      String failureReason) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        str(out, "Alpha Fund");
        str(out, status);
        str(out, "F1");
        str(out, "REG9");
        out.writeLong(2000L);
        str(out, "01/01/2024");
        out.writeShort(12);
        out.writeShort(5);
        for (String s : new String[]{"Monthly", "M1", "Y", "S1", "N", "SR1", "EX1", exchange}) str(out, s);
        out.writeLong(0L);
        for (String s : new String[]{planType, "O1", "TRADE7", "FR1", "02/01/2024", "Authorized"}) str(out, s);
        if (isSip) str(out, failureReason);
        str(out, "");
        return new MFSIPorFlexiSummeryReportModel(new ByteReader(bytes.toByteArray()), isSip);
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    @Test
    public void sipRowShowsItsRegistration() throws IOException {
        MFSIPorFlexiSummeryReportModel m = row(true, "ACTIVE", "NSE", "SIP", "");
        assertEquals("Active", m.status);
        assertEquals(TransactionType.SIP, m.investmentType);
        assertEquals("REG9", m.displayRef);
        assertEquals(HoldingForm.DEMAT, m.holdingMode);
        assertEquals("Authorized", m.authorizationStatus);
    }

    @Test
    public void cancelledAfterTwoFactorTimeoutIsUnauthorized() throws IOException {
        MFSIPorFlexiSummeryReportModel m = row(true, "CANCEL", "NSE", "XSIP", "Time Over 2FA");
        assertEquals("Cancelled", m.status);
        assertEquals("Unauthorized", m.authorizationStatus);
        assertEquals(TransactionType.XSIP, m.investmentType);
    }

    @Test
    public void flexiRowShowsItsTradeTypeAndRegistrarHolding() throws IOException {
        MFSIPorFlexiSummeryReportModel m = row(false, "ACTIVE", "rta", "SOP", null);
        assertEquals(TransactionType.SOP, m.investmentType);
        assertEquals("TRADE7", m.displayRef);
        assertEquals(HoldingForm.PHYSICAL, m.holdingMode);
        assertEquals(ExchangeSource.RTA, m.exchangeType);
    }
}
