/*
 * Holds one limit-report row and re-maps it into segment views. The stream constructor reads one
 * record holding every slot and marks it INVESTMENT. The copy constructor builds an EMF/MTF,
 * BIGTRADE or BIGTRADE+ row by moving one group of four source fields into openBalance,
 * closeBalance, marginUsed and marginAvailable. One decoded record can therefore feed several
 * displayed rows.
 */
package app.model;

import app.codec.ByteReader;
import app.util.LogHelper;

public class EquityIntradayLimitReportModel {
    public String clientCode = "";
    public long openBalance = 0, closeBalance = 0;
    public long payin = 0, payout = 0, brokerage = 0, grossExposure = 0;
    /**
     * turnoverFactor, exposureMargin and utilisation are private. Only the copy constructor reads
     * them, each filling marginAvailable for one segment.
     */
    private float turnoverFactor = 0;
    public long netExposure = 0, spanMargin = 0, ledgerCredit = 0;
    private float exposureMargin = 0;
    public long ledgerDebit = 0, limitAmount = 0;
    private float utilisation = 0;
    public float marginUsed = 0, marginAvailable = 0;
    public String reportType = "", exchange = "";

    public EquityIntradayLimitReportModel(ByteReader reader){
        try{
            clientCode = reader.readPrefixedString();
            exchange = reader.readPrefixedString();
            openBalance = reader.readLong();
            closeBalance = reader.readLong();
            // marginUsed and marginAvailable are floats taken from whole longs with no scaling.
            // The same holds for the three private float slots.
            marginUsed = reader.readLong();
            marginAvailable = reader.readLong();
            payin = reader.readLong();
            payout = reader.readLong();
            brokerage = reader.readLong();
            turnoverFactor = reader.readLong();
            grossExposure = reader.readLong();
            netExposure = reader.readLong();
            spanMargin = reader.readLong();
            exposureMargin = reader.readLong();
            ledgerDebit = reader.readLong();
            ledgerCredit = reader.readLong();
            limitAmount = reader.readLong();
            utilisation = reader.readLong();
            // reportType is set only after every read succeeds. If a read throws, it stays empty.
            reportType = "INVESTMENT";
        } catch (Exception e) {
            LogHelper.logError("EquityIntradayLimitReportModel", e.toString());
        }
    }

    /**
     * For any toSegment other than EMF, MTF, BIGTRADE or BIGTRADE+, only client, exchange and type are
     * copied. The four slots stay 0.
     */
    public EquityIntradayLimitReportModel(final EquityIntradayLimitReportModel model, final String toSegment){
        clientCode = model.clientCode;
        exchange = model.exchange;
        reportType = toSegment;
        // Example: for BIGTRADE, payin goes to openBalance, payout to closeBalance, brokerage to
        // marginUsed and turnoverFactor to marginAvailable. A switch on a String throws
        // NullPointerException when toSegment is null, so toSegment must not be null.
        switch (toSegment){
            // EMF and MTF share the same mapping, from the ledger and limit fields.
            case "EMF":
            case "MTF":
                openBalance = model.ledgerDebit;
                closeBalance = model.ledgerCredit;
                marginUsed = model.limitAmount;
                marginAvailable = model.utilisation;
                break;
            case "BIGTRADE":
                openBalance = model.payin;
                closeBalance = model.payout;
                marginUsed = model.brokerage;
                marginAvailable = model.turnoverFactor;
                break;
            case "BIGTRADE+":
                openBalance = model.grossExposure;
                closeBalance = model.netExposure;
                marginUsed = model.spanMargin;
                marginAvailable = model.exposureMargin;
                break;
        }
    }
}
