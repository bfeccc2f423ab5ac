/*
 * Reads a scrip-limit record from a ByteReader in a fixed order: an exchange short, the symbol and
 * series strings, then the count and limit ints. Construction also raises the shared AppHelper2
 * retryCount to the limit when the limit is at least as large, never lowering it, and logs the
 * result.
 */
package quote2;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.LogHelper;

import java.util.Locale;

public class ScripLimit {

    private int scripLimit = 50; // initial scrip limit value
    private short exchangeCode;
    private String symbol;
    private String series;
    private int count;

    public ScripLimit(ByteReader br) {

        exchangeCode = br.readShort();
        symbol = br.readPrefixedString();
        series = br.readPrefixedString();
        count = br.readInt();
        scripLimit = br.readInt();
        // A zero limit with a nonzero count falls back to 50; a count of 0 keeps a zero limit.
        if (count != 0 && scripLimit == 0)
            scripLimit = 50;

        if (scripLimit >= AppHelper2.getInstance().retryCount)
            AppHelper2.getInstance().retryCount = scripLimit;

        LogHelper.logInfo("abc", "scrip limit count now is " + AppHelper2.getInstance().retryCount);

    }

    public short getExchangeCode() {
        return exchangeCode;
    }

    public String getSymbol() {
        // Uppercased with Locale.US so the result does not depend on the device locale; after the
        // no-arg constructor symbol is null, so call setSymbol first.
        return symbol.toUpperCase(Locale.US);
    }

    public String getSeries() {
        return series;
    }

    public int getCount() {
        return count;
    }

    public void setExchangeCode(short exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol.toUpperCase(Locale.US);
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setScripLimit(int scripLimit) {
        this.scripLimit = scripLimit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ScripLimit() {
    }

}
