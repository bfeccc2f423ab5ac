/*
 * Decodes one derivative trade record from a ByteReader in a fixed field order, looks up the scrip
 * it refers to, and works out a per-row multiplier. The constructor reads every field in sequence.
 * It then uses the exchange name and scrip id from the stream to fetch the scrip from
 * ScripRepository, and passes that scrip's code, exchange and premium to resolveRate. Any
 * exception during decoding or lookup is logged. The fields keep whatever values were set before
 * the failure, so a partly read record survives with defaults for the rest.
 */
package app.model;

import android.content.Context;

import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

public class DerivativeTrade {
    public String exchange = "0";
    public long orderId = 0;
    public long tradeId = 0;
    public long qty = 0;
    public long lotQty = 0;
    public float avgPrice = 0;
    public float highPrice = 0;
    public float lowPrice = 0;
    public float pnl = 0;
    public float margin = 0;
    public long buyQty = 0;
    public long sellQty = 0;
    public float brokerage = 0;
    public String symbol = "";
    public long strikeKey = 0;
    public String series = "";
    public IScrip scrip;
    public float netValue = 0;
    public float grossValue = 0;
    public String remarks = "N/A";
    public float taxAmount = 0;
    public float additionalAmount = 0;
    /** Selected for a square-off in the report's action mode. */
    public boolean isSquaredOff;
    /**
     * multiplier starts at 1 and is replaced by resolveRate's result. lastRate, closeRate,
     * buyRate, sellRate and openRate are not set by the constructor.
     */
    public float multiplier = 1.0f, lastRate, closeRate, buyRate, sellRate, openRate;
    /** isOpen: ticked for a bulk square-off; isExpired: the row can't be squared off. */
    public boolean isOpen = false;
    public boolean isExpired = false;
    /** The last price before the latest feed, kept to colour the change. */
    public float hasLoss;
    /** The scrip name as reported; its first word is the symbol. */
    public String description = "";
    /** Whether the row is expanded on screen. */
    public boolean expanded;

    /**
     * pastSegment is only forwarded to resolveRate, where it selects the settlement price instead
     * of a lot-based multiplier.
     */
    public DerivativeTrade(Context context, ByteReader reader, boolean pastSegment) {
        try {
            // The leading long is read only to move the reader forward. Each read consumes the
            // next value, so this order must match the record exactly.
            reader.readLong();
            description = reader.readPrefixedString();
            exchange = reader.readPrefixedString();
            orderId = reader.readLong();
            tradeId = reader.readLong();
            qty = reader.readLong();
            lotQty = reader.readLong();
            avgPrice = reader.readLongScaled(2);
            highPrice = reader.readLongScaled(2);
            lowPrice = reader.readLongScaled(2);
            pnl = reader.readLongScaled(2);
            margin = reader.readLongScaled(2);
            buyQty = reader.readLong();
            sellQty = reader.readLong();
            brokerage = reader.readLongScaled(2);
            // This scaled value is read only to keep the reader in step and is then discarded.
            reader.readLongScaled(2);
            symbol = reader.readPrefixedString();
            // exchangeName and scripId are used only for the scrip lookup and are not stored.
            final String exchangeName = reader.readPrefixedString();
            strikeKey = reader.readLong();
            final String scripId = reader.readPrefixedString();
            series = reader.readPrefixedString();
            // Integer.valueOf throws NumberFormatException for a non-numeric scripId, which is
            // caught below and leaves scrip unset.
            if(description != null)
                scrip = ScripRepository.getInstance().getScripInfo2(context, Exchanges.getExchangeNumber(exchangeName), Integer.valueOf(scripId));
            // symbol is passed as the option-type string. The premium comes from casting scrip to
            // DerivativesScripInfo, so a scrip of another type throws ClassCastException and
            // multiplier stays 1.
            multiplier = resolveRate(context, scrip.getScripCode(), Exchanges.getExchangeNumber(scrip.getExchange().toString()), strikeKey, symbol, ((DerivativesScripInfo)scrip).getPremium(), pastSegment);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finds the derivative contract that matches code, exchange, strike, option type and premium,
     * and derives the multiplier from it. A past segment uses the settlement price, exchange RM
     * uses lot count times settlement price, and any other exchange uses the lot count. The result
     * is 1 when the lookup throws or finds nothing.
     */
    private float resolveRate(Context context, String scripCode, short exchange, long strikeKey, String optionStr, float premium, boolean pastSegment){
        float multiplier = 1;
        IScrip tmpScrip = null;
        try{
            // Futures (FUT or XX) are looked up with premium 0; any other option string uses the
            // given premium.
            float correctPremium = optionStr.equals(OptionType.FUT.toString()) || optionStr.equals(OptionType.XX.toString())? 0 : premium;
            tmpScrip = ScripRepository.getInstance().findDerivativeScrip(context, exchange, scripCode, strikeKey, (short) OptionType.fromString(optionStr).getValue(), correctPremium);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // A lookup exception is logged above and leaves tmpScrip null, so the default of 1 is
        // returned.
        if(tmpScrip != null) {
            if(pastSegment)
                multiplier = ((DerivativesScripInfo)tmpScrip).getSettlementPrice(context);
            else if(exchange == Exchanges.RM.getValue()) {
                DerivativesScripInfo dScrip = ((DerivativesScripInfo)tmpScrip);
                // Example: a lot count of 50 and a settlement price of 2.5 give a multiplier of
                // 125.
                multiplier = dScrip.getMarketLotCount(context, false) * dScrip.getSettlementPrice(context);
            } else
                multiplier = ((DerivativesScripInfo)tmpScrip).getMarketLotCount(context, false);
        }
        return multiplier;
    }
}
