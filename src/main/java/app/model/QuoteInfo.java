/*
 * Decodes a quote summary from a ByteReader. After a leading long is dropped, it reads a trimmed
 * code, four prices scaled with 2.0, then a description and an exchange string. Failures are
 * logged and leave the unread fields at their defaults.
 */
package app.model;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.codec.ByteReader;

public class QuoteInfo {
 
  public QuoteInfo(ByteReader byteReader) {
    try {
      byteReader.readLong();

      // Only the code is trimmed; the description and exchange strings are kept as read.
      this.code = byteReader.readPrefixedString().trim();
      this.ltp = byteReader.readLongScaled(2.0F);
      this.high = byteReader.readLongScaled(2.0F);
      this.low = byteReader.readLongScaled(2.0F);
      this.close = byteReader.readLongScaled(2.0F);
      this.description = byteReader.readPrefixedString();
      this.exchange = byteReader.readPrefixedString();
    } catch (Exception exception) {
      ExceptionLogger.logException(exception);
      LogHelper.logError("OrderInfo", exception.toString());
    } 
  }
  
  public String code = "";
  
  public String description = "";
  
  public float ltp = 0.0F;
  
  public String exchange = " ";
  
  public float high = 0.0F;
  
  public float low = 0.0F;
  
  public float close = 0.0F;
}
