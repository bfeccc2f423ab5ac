/*
 * Decodes a quote record from a ByteReader into public float fields. After one leading long, eight
 * prices are read in fixed order, each with readLongScaled and a scale of 4.0. On any exception
 * the error is logged and the fields not yet read keep their 0 defaults.
 */
package app.model;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.codec.ByteReader;

public class OhlcQuote {
 
  public OhlcQuote(ByteReader byteReader) {
    try {
      // The leading long is read only to move the reader past it.
      byteReader.readLong();
      this.open = byteReader.readLongScaled(4.0F);
      this.high = byteReader.readLongScaled(4.0F);
      this.low = byteReader.readLongScaled(4.0F);
      this.close = byteReader.readLongScaled(4.0F);
      this.bidPrice = byteReader.readLongScaled(4.0F);
      this.askPrice = byteReader.readLongScaled(4.0F);
      this.ltp = byteReader.readLongScaled(4.0F);
      this.averagePrice = byteReader.readLongScaled(4.0F);
    } catch (Exception exception) {
      ExceptionLogger.logException(exception);
      LogHelper.logError("OrderInfo", exception.toString());
    } 
  }
  
  public float open = 0.0F;
  
  public float high = 0.0F;
  
  public float low = 0.0F;
  
  public float close = 0.0F;
  
  public float bidPrice = 0.0F;
  
  public float askPrice = 0.0F;
  
  public float ltp = 0.0F;
  
  public float averagePrice = 0.0F;
}
