/*
 * Decodes one equity trade row from a ByteReader in a fixed order: trade id, symbol, series, ISIN,
 * quantity, price, side, value and trade time. A failed read is logged under the class name and
 * leaves the later fields at their defaults.
 */
package app.model;

import app.codec.ByteReader;
import app.util.LogHelper;

public class EquityTradeReportModel {
    public long tradeId = 0;
    public String symbol = "";
    public String series = " ";
    public String isin = "";
    public long quantity = 0;
    public Float price = 0F;
    public String side = "";
    public Float value = 0F;

    public String tradeTime = "";

    public EquityTradeReportModel(ByteReader reader) {
        try {
            // The leading long and string are read only to keep the reader aligned with the
            // record.
            reader.readLong();
            reader.readPrefixedString();
            this.tradeId = reader.readLong();
            this.symbol = reader.readPrefixedString();
            this.series = reader.readPrefixedString();
            this.isin = reader.readPrefixedString();
            this.quantity = reader.readLong();
            this.price = reader.readLongScaled(2);
            this.side = reader.readPrefixedString();
            this.value = reader.readLongScaled(2);
            this.tradeTime = reader.readPrefixedString();
        } catch (Exception e) {
            LogHelper.logError("EquityTradeReportModel", e.toString());
        }
    }
}
