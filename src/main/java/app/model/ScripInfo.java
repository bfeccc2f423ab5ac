/*
 * Decodes scrip reference data from a ByteReader and builds a display label from it. The
 * constructor skips a leading long and one string, then reads symbol, contract and option fields
 * in fixed order; on failure it logs and keeps the defaults. describe() joins the trading symbol
 * with the expiry formatted as dd-MMM-yyyy. For option codes other than XX or FUT, it also appends
 * the option code and the strike.
 */
package app.model;

import com.zenmera.genericmodule.CommonModels.OptionType;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

public class ScripInfo {
 
  public long lotSize = 0L;
  private long expiryDate = 0L;
  
  private String optionTypeCode = "";
  
  private float strikeFactor = 0.0F;
  
  public String underlying = "";
  
  private String tradingSymbol = "";

  public ScripInfo(ByteReader byteReader) {
    try {
      byteReader.readLong();

      // This string is read only to move the reader past it.
      byteReader.readPrefixedString();

      this.symbol = byteReader.readPrefixedString();
      this.series = byteReader.readPrefixedString();
      this.companyName = byteReader.readPrefixedString();
      this.tradingSymbol = byteReader.readPrefixedString();
      this.expiry = byteReader.readLong();
      this.strike = byteReader.readLongScaled(4.0F);
      this.optionType = byteReader.readPrefixedString();
      this.lotSize = byteReader.readLong();
      this.expiryDate = byteReader.readLong();
      this.optionTypeCode = byteReader.readPrefixedString();
      this.strikeFactor = byteReader.readLongScaled(2.0F);
      this.underlying = byteReader.readPrefixedString();

    } catch (Exception exception) {
      ExceptionLogger.logException(exception);
    }
  }

  public String describe() {
    if (this.optionTypeCode.equals(OptionType.XX.toString()) || this.optionTypeCode.equals(OptionType.FUT.toString())) {
      return this.tradingSymbol + " " + AppConfig.getInstance().formatDate(this.expiryDate, "dd-MMM-yyyy");
    }
    // The strike factor is divided by 10 to the power 4 and formatted with two decimals by
    // ViewUtils2.formatFloat. For example, a stored 250000 gives 25.
    return this.tradingSymbol + " " + AppConfig.getInstance().formatDate(this.expiryDate, "dd-MMM-yyyy") + " " + this.optionTypeCode + " " + ViewUtils2.formatFloat(this.strikeFactor / (float)Math.pow(10.0D, 4.0D), 2);
  }

  public long expiry = 0L;
  
  public float strike = 0.0F;
  
  public String optionType = "";
  
  public String symbol = "";
  
  public String series = "";
  
  public String companyName = " ";
}
