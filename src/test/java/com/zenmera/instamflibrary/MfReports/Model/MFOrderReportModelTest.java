package com.zenmera.instamflibrary.MfReports.Model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import app.codec.ByteReader;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

/** The MF order report turns each wire row into the labels and types the report shows. */
public class MFOrderReportModelTest {

    /** One order row in wire order; the values that the rules read are parameters. */
    private static MFOrderReportModel row(String type, String mode, String status, String authStatus,
                                          String holding, String option, String activeFlag, String paymentStatus)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeLong(42L);
        out.writeLong(5000L);
        for (String s : new String[]{"Alpha Fund", type, mode, "S1", "Alpha Fund G", "F1"}) str(out, s);
        out.writeLong(12L);
        for (String s : new String[]{status, authStatus, holding, "F1", "Equity", "Large Cap", option, "", "Bank",
                activeFlag, "RTA1", "NSE", "N", "M1", "S1", "REF1"}) str(out, s);
        out.writeLong(0L);
        str(out, paymentStatus);
        out.writeLong(0L);
        str(out, "");
        return new MFOrderReportModel(new ByteReader(bytes.toByteArray()));
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    @Test
    public void purchaseRowReadsAsLumpsumDematOrder() throws IOException {
        MFOrderReportModel m = row("Purchase", "Lumpsum", "PENDING", "", "Demat", "Growth", "0", "PROCESSING");
        assertEquals(42L, m.orderId);
        assertEquals("Pending", m.status);
        assertEquals(TransactionType.FRESH_PURCHASE, m.investmentType);
        assertEquals(HoldingForm.DEMAT, m.holdingMode);
        assertEquals(ExchangeSource.NSE, m.exchangeType);
        assertEquals(DividendOption.Growth, m.transactionType);
        assertEquals("In Process", m.paymentStatus);
        assertEquals("Y", m.activeFlag);
    }

    @Test
    public void processStatusesBecomeTwoWords() throws IOException {
        assertEquals("In Process", row("Redeem", "", "INPROCESS", "", "Demat", "", "", "").status);
        assertEquals(TransactionType.REDEEM, row("Redeem", "", "INPROCESS", "", "Demat", "", "", "").investmentType);
    }

    @Test
    public void physicalHoldingGoesThroughTheRegistrar() throws IOException {
        MFOrderReportModel m = row("Switch", "", "HOLD", "", "Physical", "ReInvestment", "X", "");
        assertEquals("RTA", m.holdingMode2);
        assertEquals(HoldingForm.PHYSICAL, m.holdingMode);
        assertEquals(ExchangeSource.RTA, m.exchangeType);
        assertEquals(TransactionType.SWITCH, m.investmentType);
        assertEquals(DividendOption.ReInvestMent, m.transactionType);
        assertEquals("N", m.activeFlag);
        // Pay Now is offered only on demat holdings.
        assertEquals("", m.paymentStatus);
    }

    @Test
    public void heldDematOrderWithoutPaymentOffersPayNow() throws IOException {
        MFOrderReportModel m = row("Purchase", "Additional Purchase", "HOLD", "", "Demat", "", "", "N/A");
        assertEquals("Pay Now", m.paymentStatus);
        assertEquals(TransactionType.ADDITIONAL_PURCHASE, m.investmentType);
        assertEquals(DividendOption.Payout, m.transactionType);
    }

    @Test
    public void cancelledAfterTwoFactorTimeoutIsUnauthorized() throws IOException {
        MFOrderReportModel m = row("Purchase", "Lumpsum", "CANCELLED", "Time Over 2FA", "Demat", "", "", "");
        assertEquals("Cancelled", m.status);
        assertEquals("Unauthorized", m.authorizationStatus);
    }
}
