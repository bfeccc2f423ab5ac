/*
 * Encodes report rows in the wire layout with DataOutputStream and decodes them with ByteReader
 * through the two model constructors. The layout uses big-endian shorts and longs, and strings as
 * a two-byte length followed by UTF-8 bytes. Each test varies only the fields the mapping rules
 * read, and checks the resulting labels, enum types, holding mode, exchange and payment status.
 * The write order must match the models' read order exactly, since one missing or extra field
 * shifts every field after it.
 */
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

/** The MF order report and the SIP / flexi-invest summary turn each wire row into the labels and types the report shows. */
public class MFOrderReportModelTest {

    /** One order row in wire order; the values that the rules read are parameters. */
    private static MFOrderReportModel row(String type, String mode, String status, String authStatus,
                                          String holding, String option, String activeFlag, String paymentStatus)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The leading short, then the long read back as orderId (42) and a second long.
        out.writeShort(0);
        out.writeLong(42L);
        out.writeLong(5000L);
        for (String s : new String[]{"Alpha Fund", type, mode, "S1", "Alpha Fund G", "F1"}) str(out, s);
        out.writeLong(12L);
        // Status, authorization status and holding come first in this block, the dividend option
        // is seventh and the active flag tenth. The other entries are fixed.
        for (String s : new String[]{status, authStatus, holding, "F1", "Equity", "Large Cap", option, "", "Bank",
                activeFlag, "RTA1", "NSE", "N", "M1", "S1", "REF1"}) str(out, s);
        out.writeLong(0L);
        // The payment status sits between two longs; a trailing empty string ends the row.
        str(out, paymentStatus);
        out.writeLong(0L);
        str(out, "");
        return new MFOrderReportModel(new ByteReader(bytes.toByteArray()));
    }

    /**
     * Same encoding for a SIP or flexi summary row. The failure reason is written only for SIP
     * rows, and isSip tells the constructor whether to read it.
     */
    private static MFSIPorFlexiSummeryReportModel summaryRow(boolean isSip, String status, String exchange, String planType,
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

    /**
     * The length is written as the UTF-8 byte count, not the character count, so non-ASCII text is
     * framed correctly.
     */
    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    @Test
    public void purchaseRowReadsAsLumpsumDematOrder() throws IOException {
        // "PENDING" reads as "Pending" and "PROCESSING" as "In Process". Purchase with Lumpsum
        // maps to FRESH_PURCHASE, and an active flag of "0" reads as "Y".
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
        // "INPROCESS" has no space, yet it reads as the same two-word label as "PROCESSING".
        MFOrderReportModel m = row("Redeem", "", "INPROCESS", "", "Demat", "", "", "");
        assertEquals("In Process", m.status);
        assertEquals(TransactionType.REDEEM, m.investmentType);
    }

    @Test
    public void physicalHoldingGoesThroughTheRegistrar() throws IOException {
        // A Physical holding maps to PHYSICAL with exchange RTA, and holdingMode2 reads "RTA". The
        // "X" active flag reads as "N", and "ReInvestment" maps to ReInvestMent.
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
        // HOLD on a demat holding with a payment status of "N/A" yields "Pay Now". An empty option
        // falls to Payout, and "Additional Purchase" maps to ADDITIONAL_PURCHASE.
        MFOrderReportModel m = row("Purchase", "Additional Purchase", "HOLD", "", "Demat", "", "", "N/A");
        assertEquals("Pay Now", m.paymentStatus);
        assertEquals(TransactionType.ADDITIONAL_PURCHASE, m.investmentType);
        assertEquals(DividendOption.Payout, m.transactionType);
    }

    @Test
    public void cancelledAfterTwoFactorTimeoutIsUnauthorized() throws IOException {
        // An authorization status of "Time Over 2FA" is shown as "Unauthorized", and "CANCELLED"
        // reads as "Cancelled".
        MFOrderReportModel m = row("Purchase", "Lumpsum", "CANCELLED", "Time Over 2FA", "Demat", "", "", "");
        assertEquals("Cancelled", m.status);
        assertEquals("Unauthorized", m.authorizationStatus);
    }

    @Test
    public void rowsWithoutStatusStillLoad() throws IOException {
        // An empty status decodes to an empty string in both models rather than failing.
        assertEquals("", row("Purchase", "Lumpsum", "", "", "Demat", "", "", "").status);
        assertEquals("", summaryRow(true, "", "NSE", "SIP", "").status);
    }

    /** SIP and flexi-invest summary rows: status, plan type and the reference shown. */
    @Test
    public void sipRowShowsItsRegistration() throws IOException {
        // "ACTIVE" reads as "Active". For a SIP row the shown reference is the registration number
        // written fourth ("REG9"), and exchange "NSE" gives a demat holding.
        MFSIPorFlexiSummeryReportModel m = summaryRow(true, "ACTIVE", "NSE", "SIP", "");
        assertEquals("Active", m.status);
        assertEquals(TransactionType.SIP, m.investmentType);
        assertEquals("REG9", m.displayRef);
        assertEquals(HoldingForm.DEMAT, m.holdingMode);
        assertEquals("Authorized", m.authorizationStatus);
    }

    @Test
    public void sipCancelledAfterTwoFactorTimeoutIsUnauthorized() throws IOException {
        // For summaries the reason "Time Over 2FA" comes from the failure-reason field, and
        // "CANCEL" reads as "Cancelled".
        MFSIPorFlexiSummeryReportModel m = summaryRow(true, "CANCEL", "NSE", "XSIP", "Time Over 2FA");
        assertEquals("Cancelled", m.status);
        assertEquals("Unauthorized", m.authorizationStatus);
        assertEquals(TransactionType.XSIP, m.investmentType);
    }

    @Test
    public void flexiRowShowsItsTradeTypeAndRegistrarHolding() throws IOException {
        // A flexi row shows the trade reference "TRADE7" instead of the registration. The
        // lower-case exchange "rta" still maps to RTA and PHYSICAL. The null failure reason is
        // never written, because isSip is false.
        MFSIPorFlexiSummeryReportModel m = summaryRow(false, "ACTIVE", "rta", "SOP", null);
        assertEquals(TransactionType.SOP, m.investmentType);
        assertEquals("TRADE7", m.displayRef);
        assertEquals(HoldingForm.PHYSICAL, m.holdingMode);
        assertEquals(ExchangeSource.RTA, m.exchangeType);
    }
}
