/*
 * Decodes one holdings row from a ByteReader and links it to a scrip found by ISIN. Symbol and
 * series come first, then quantities and scaled amounts, then the exchange code. Unused values are
 * read only to stay aligned. The scrip is searched on NC first and on BC only when NC returns
 * nothing. Lookup failures go to ExceptionLogger and keep the decoded amounts; read failures go to
 * LogHelper and leave later fields at their defaults.
 */
package app.model;

import android.content.Context;

import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

public class EquityEmfHoldingsModel {
    public String symbol;
    public String series;
    public String isin;
    public long quantity;
    public long dpQty;
    public float avgPrice;
    public float ltp;
    public float pnl;
    public float investedValue;
    public float currentValue;
    public float haircut;
    public float marketValue;
    public String exchangeCode;
    public boolean isPledged;
    public boolean isBlocked;
    public IScrip scrip;

    public EquityEmfHoldingsModel(Context context, ByteReader reader) {
        try {
            // The field order differs from the collateral record: symbol and series are read
            // before the skipped int.
            this.symbol = reader.readPrefixedString();
            this.series = reader.readPrefixedString();
            // This int and the string after the ISIN are read only to keep the reader in step.
            reader.readInt();
            this.isin = reader.readPrefixedString();
            reader.readPrefixedString();
            this.quantity = reader.readLong();
            this.dpQty = reader.readLong();
            this.avgPrice = reader.readLongScaled(2.0f);
            this.ltp = reader.readLongScaled(2.0f);
            this.pnl = reader.readLongScaled(2.0f);
            this.investedValue = reader.readLongScaled(2.0f);
            this.currentValue = reader.readLongScaled(2.0f);
            this.haircut = reader.readLongScaled(2.0f);
            this.marketValue = reader.readLongScaled(2.0f);
            this.exchangeCode = reader.readPrefixedString();
            // The lookup is in its own try so that a failure here does not lose the fields already
            // decoded.
            try {
                // NC is tried before BC. If neither finds the ISIN, scrip stays null.
                scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), isin);
                if (scrip == null)
                    scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.BC.getValue(), isin);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } catch (Exception e) {
            LogHelper.logError("EquityEmfHoldingsModel", e.toString());
        }
    }
}
