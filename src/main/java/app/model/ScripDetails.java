/*
 * Decodes one scrip position row from a ByteReader. For MX and NX exchanges it also looks up the
 * contract through ScripRepository to replace the default multiplier of 1. The constructor reads a
 * fixed sequence of values, and keeps the scrip name and exchange name only as locals for that
 * exchange decision. Any exception from a read, the repository or the parsing of tradeType is
 * caught and logged, leaving later fields at their defaults.
 */
package app.model;

import android.content.Context;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;

public class ScripDetails {
  public boolean isSelected;
  
  public boolean isExpanded;
  
  public long orderNumber = 0L;
  
  public long time = 0L;
  
  public long sellTime = 0L;
  
  public long buyTime = 0L;
  
  public long exchangeTime = 0L;
  
  public String tradeType = "";
  
  public String label = "";
  
  public float buyPrice = 0.0F;
  
  public float sellPrice = 0.0F;
  
  public float ltp = 0.0F;
  
  public float high = 0.0F;
  
  public float low = 0.0F;
  
  public long buyQty = 0L;
  
  public long sellQty = 0L;
  
  public float buyAvg = 0.0F;
  
  public float sellAvg = 0.0F;
  
  /**
   * Fields from buyValue through charges, and isFuture, isOption, isSelected and isExpanded, are
   * not read from the stream and keep their defaults here.
   */
  public float buyValue;
  
  public float sellValue;
  
  public float netValue;
  
  public float openQty;
  
  public float closeQty;
  
  public float pnl = 0.0F;
  
  public float pnlPercent = 0.0F;
  
  public String displayStatus = "N/A";
  
  public float margin = 0.0F;
  
  public float charges = 0.0F;
  
  public float multiplier = 1.0F;
  
  public boolean isFuture = false;
  
  public boolean isOption = false;
  
  public String code = "0";

  public ScripDetails(Context context, ByteReader reader) {
    try {
      reader.readLong();

      // scripName is used only as a null check before the multiplier lookup.
      String scripName = reader.readPrefixedString();

      this.code = reader.readPrefixedString();

      this.orderNumber = reader.readLong();

      this.time = reader.readLong();

      this.sellTime = reader.readLong();

      this.buyTime = reader.readLong();

      this.buyPrice = reader.readLongScaled(2.0F);

      this.sellPrice = reader.readLongScaled(2.0F);

      this.ltp = reader.readLongScaled(2.0F);

      this.high = reader.readLongScaled(2.0F);

      this.low = reader.readLongScaled(2.0F);

      this.buyQty = reader.readLong();

      this.sellQty = reader.readLong();

      this.buyAvg = reader.readLongScaled(2.0F);

      this.sellAvg = reader.readLongScaled(2.0F);

      this.exchangeCode = reader.readPrefixedString();

      // exchangeName is not stored. It is mapped to an exchange number below and used for the
      // repository lookup.
      String exchangeName = reader.readPrefixedString();

      this.exchangeTime = reader.readLong();

      this.tradeType = reader.readPrefixedString();

      this.label = reader.readPrefixedString();

      short exchangeNumber = Exchanges.getExchangeNumber(exchangeName);

      // For MX and NX scrips the multiplier is taken from the derivatives contract.
      if (scripName != null && exchangeNumber != 0 && (exchangeNumber == Exchanges.MX
        .getValue() || exchangeNumber == Exchanges.NX
        .getValue())) {
        
        // tradeType is passed through Integer.valueOf as the lookup key. A non-numeric value, or a
        // null scrip at the next line, ends in the catch block with multiplier left at 1.
        this.scrip = ScripRepository.getInstance().getScripInfo2(context,
            Exchanges.getExchangeNumber(exchangeName), Integer.valueOf(this.tradeType));        
        
        this.multiplier = resolveScripFactor(context, this.scrip.getScripCode(),
            Exchanges.getExchangeNumber(this.scrip.getExchange().toString()));
      }

    } catch (Exception ex) {
      ExceptionLogger.logException(ex);
    }
  }

  /**
   * Looks up the scrip by code and exchange number and returns the settlement price from
   * DerivativesScripInfo as the factor. It returns 1 when no scrip or no exchange is found. The
   * resolved scrip must be a DerivativesScripInfo; otherwise the cast throws and the constructor's
   * catch leaves multiplier at 1.
   */
  private float resolveScripFactor(Context context, String scripCode,
      short exchangeNumber) {
    IScrip found = ScripRepository.getInstance().resolveScrip(context,
        exchangeNumber, scripCode);

    return (found != null && found.getExchange() != null) ? ((DerivativesScripInfo)found)
      .getSettlementPrice(context) : 1.0F;
  }

  public String exchangeCode = "";

  public IScrip scrip;
}
