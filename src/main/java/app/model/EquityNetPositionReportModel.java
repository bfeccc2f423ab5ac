/*
 * Decodes one equity net-position row and re-maps it into segment views. The stream constructor
 * reads a long fixed sequence of quantities and scaled amounts in groups (base, carry, hedge,
 * spread, big). It then resolves the instrument by scrip code, rewrites exchange from the
 * instrument found, and marks the row INVESTMENT. The copy constructor builds a BIGTRADE,
 * BIGTRADE+ or MTF row by moving one chosen group of source fields into the slots the display
 * reads (netQty, lotSize, buyQty, mtm, realised and the value fields). symbol carries the segment
 * name.
 */
package app.model;

import android.content.Context;

import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

public class EquityNetPositionReportModel {
    public boolean isCarried;
    public boolean isSquared;
    public long lotSize = 1;
    public float buyAvg = 0;
    public float sellAvg = 0;
    public long buyQty = 0;
    public float sellValue = 0;
    public float netValue = 0;
    public long netQty = 0;
    public float mtm = 0;
    public float realised = 0;
    public long openQty = 0;
    /**
     * These private prices are not exposed. Only the BIGTRADE copy reads them, placing them into
     * public value slots.
     */
    private float openPrice = 0;
    private float closePrice = 0;
    public long openTime = 0;
    private float highPrice = 0;
    private float lowPrice = 0;
    public long sellQty = 0;
    private float lastTrade = 0;
    private float lastPrice = 0;
    public long expiryCount = 0;
    public float riskAmount = 0;
    public long dayQty = 0;
    public float dayMtm = 0;
    public float dayValue = 0;
    public String symbol = "";
    public float strike = 0;
    public String exchange = "";
    public String scripCode = "";
    public long carryQty = 0;
    public float carryAvg = 0;
    public float carryValue = 0;
    public long carryBuy = 0;
    public float carryMtm = 0;
    public float carryPrice = 0;
    public long carryNet = 0;
    public float hedgeAvg = 0;
    public float hedgeValue = 0;
    public float hedgeMtm = 0;
    public long hedgeQty = 0;
    public float spreadAvg = 0;
    public float spreadValue = 0;
    public long spreadQty = 0;
    public float spreadMtm = 0;
    public float spreadPrice = 0;
    public long bigQty = 0;
    public float bigAvg = 0;
    public float bigValue = 0;
    public float bigMtm = 0;
    public IScrip instrument;
    public boolean isOpenPos = false, isClosedPos = false;
    /** Whether the row is expanded on screen. */
    public boolean isExpanded;

    public EquityNetPositionReportModel(ByteReader reader, Context context) {
        try {
            // The leading long is read only to stay aligned. Every later read depends on this
            // exact order.
            reader.readLong();
            this.exchange = reader.readPrefixedString();
            this.scripCode = reader.readPrefixedString();
            this.lotSize = reader.readLong();
            this.buyAvg = reader.readLongScaled(2.0f);
            this.sellAvg = reader.readLongScaled(2.0f);
            this.buyQty = reader.readLong();
            this.sellValue = reader.readLongScaled(2.0f);
            this.netValue = reader.readLongScaled(2.0f);
            this.netQty = reader.readLong();
            this.mtm = reader.readLongScaled(2.0f);
            this.realised = reader.readLongScaled(2.0f);
            this.openQty = reader.readLong();
            this.openPrice = reader.readLongScaled(2.0f);
            this.closePrice = reader.readLongScaled(2.0f);
            this.openTime = reader.readLong();
            this.highPrice = reader.readLongScaled(2.0f);
            this.lowPrice = reader.readLongScaled(2.0f);
            this.sellQty = reader.readLong();
            this.lastTrade = reader.readLongScaled(2.0f);
            this.lastPrice = reader.readLongScaled(2.0f);
            this.expiryCount = reader.readLong();
            this.riskAmount = reader.readLongScaled(2.0f);
            // dayMtm and dayValue are not read from the stream and stay 0 in rows built here.
            this.dayQty = reader.readLong();

            this.carryQty = reader.readLong();
            this.carryAvg = reader.readLongScaled(2.0f);
            this.carryValue = reader.readLongScaled(2.0f);
            this.carryBuy = reader.readLong();
            this.carryMtm = reader.readLongScaled(2.0f);
            this.carryPrice = reader.readLongScaled(2.0f);
            this.carryNet = reader.readLong();

            this.hedgeAvg = reader.readLongScaled(2.0f);
            this.hedgeValue = reader.readLongScaled(2.0f);
            this.hedgeMtm = reader.readLongScaled(2.0f);
            this.hedgeQty = reader.readLong();

            this.spreadAvg = reader.readLongScaled(2.0f);
            this.spreadValue = reader.readLongScaled(2.0f);
            this.spreadQty = reader.readLong();
            this.spreadMtm = reader.readLongScaled(2.0f);
            this.spreadPrice = reader.readLongScaled(2.0f);

            this.bigQty = reader.readLong();
            this.bigAvg = reader.readLongScaled(2.0f);
            this.bigValue = reader.readLongScaled(2.0f);
            this.bigMtm = reader.readLongScaled(2.0f);

            // The lookup path depends on the row. With a non-zero bigQty, or a positive hedgeQty
            // or spreadQty, the reported exchange is tried first, then NC, then BC; otherwise only
            // NC and then BC are tried. Example: bigQty 0 with hedgeQty 5 takes the first path.
            // bigQty 0 with hedgeQty -5 and spreadQty 0 takes the second, because hedge and spread
            // count only when positive while bigQty counts whenever it is non-zero.
            if (scripCode != null) {
                try {
                    if (bigQty != 0 || hedgeQty > 0 || spreadQty > 0) {
                        instrument = ScripRepository.getInstance().resolveScrip(context, Exchanges.fromReportString(exchange).getValue(), scripCode);
                        if (instrument == null)
                            instrument = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), scripCode);
                        if (instrument == null)
                            instrument = ScripRepository.getInstance().resolveScrip(context, Exchanges.BC.getValue(), scripCode);
                        // Replaces the reported exchange text with the string for the exchange of
                        // the instrument actually found. For example, a row found only on BC ends
                        // up with BC's string.
                        exchange =  Exchanges.getExchangeString(instrument.getExchange().getValue(), false);
                    } else {
                        instrument = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), scripCode);
                        if (instrument == null)
                            instrument = ScripRepository.getInstance().resolveScrip(context, Exchanges.BC.getValue(), scripCode);
                        exchange =  Exchanges.getExchangeString(instrument.getExchange().getValue(), false);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // This runs even when the lookup fails, because that failure is caught inside. A
            // failed read skips it and leaves symbol empty.
            this.symbol = "INVESTMENT";
        } catch (Exception e) {
            LogHelper.logError("EquityNetPositionReportModel", e.toString());
        }
    }

    /**
     * For any other toSegment, nothing is copied and the row keeps its defaults, such as lotSize
     * 1. A null toSegment throws NullPointerException from the switch.
     */
    public EquityNetPositionReportModel(final EquityNetPositionReportModel model, final String toSegment) {
        switch (toSegment) {
            case "BIGTRADE":
                this.instrument = model.instrument;
                this.exchange = model.exchange;
                this.scripCode = model.scripCode;
                this.dayMtm = model.dayMtm;
                this.dayQty = model.dayQty;
                this.expiryCount = model.expiryCount;

                // BIGTRADE fills the display slots from the base fields. sellQty becomes netQty,
                // openQty becomes lotSize and openTime becomes buyQty. The six private prices fill
                // realised, mtm, buyAvg, sellAvg, netValue and sellValue.
                this.netQty = model.sellQty;
                this.lotSize = model.openQty;
                this.riskAmount = model.riskAmount;
                this.buyQty = model.openTime;

                this.realised = model.lastPrice;
                this.mtm = model.lastTrade;
                this.buyAvg = model.openPrice;
                this.sellAvg = model.closePrice;
                this.netValue = model.lowPrice;
                this.sellValue = model.highPrice;
                this.symbol = toSegment;
                // Each re-mapped case clears both position flags.
                this.isOpenPos = false;
                this.isClosedPos = false;
                break;
            case "BIGTRADE+":
                this.instrument = model.instrument;
                this.exchange = model.exchange;
                this.scripCode = model.scripCode;
                this.dayMtm = model.dayMtm;
                this.dayQty = model.dayQty;
                this.expiryCount = model.expiryCount;

                // BIGTRADE+ takes the big and spread groups, plus hedgeQty as lotSize.
                this.netQty = model.bigQty;
                this.lotSize = model.hedgeQty;
                this.riskAmount = model.bigMtm;
                this.buyQty = model.spreadQty;

                this.realised = model.bigValue;
                this.mtm = model.bigAvg;
                this.buyAvg = model.spreadAvg;
                this.sellAvg = model.spreadValue;
                this.netValue = model.spreadPrice;
                this.sellValue = model.spreadMtm;
                this.symbol = toSegment;
                this.isOpenPos = false;
                this.isClosedPos = false;
                break;
            case "MTF":
                this.instrument = model.instrument;
                this.exchange = model.exchange;
                this.scripCode = model.scripCode;
                this.dayMtm = model.dayMtm;
                this.dayQty = model.dayQty;
                this.expiryCount = model.expiryCount;

                // MTF takes the carry group plus hedgeMtm, hedgeValue and hedgeAvg. hedgeQty is
                // not used here.
                this.netQty = model.carryNet;
                this.lotSize = model.carryQty;
                this.riskAmount = model.hedgeMtm;
                this.buyQty = model.carryBuy;
                this.realised = model.hedgeValue;
                this.mtm = model.hedgeAvg;
                this.buyAvg = model.carryAvg;
                this.sellAvg = model.carryValue;
                this.netValue = model.carryPrice;
                this.sellValue = model.carryMtm;
                this.symbol = toSegment;
                this.isOpenPos = false;
                this.isClosedPos = false;
                break;
        }
    }
}
