/*
 * Decodes the charges on an order from a ByteReader. A leading long is read and dropped, then nine
 * amounts, from brokerage through netCharge, are read with readLongScaled using 2.0. Any exception
 * is logged and leaves the unread fields at 0.
 */
package app.model;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.codec.ByteReader;

public class OrderCharges {
  public OrderCharges(ByteReader byteReader) {
    try {
      byteReader.readLong();
      this.brokerage = byteReader.readLongScaled(2.0F);
      this.stt = byteReader.readLongScaled(2.0F);
      this.exchangeFee = byteReader.readLongScaled(2.0F);
      this.stampDuty = byteReader.readLongScaled(2.0F);
      this.sebiFee = byteReader.readLongScaled(2.0F);
      this.ipft = byteReader.readLongScaled(2.0F);
      this.dpCharge = byteReader.readLongScaled(2.0F);
      this.gst = byteReader.readLongScaled(2.0F);
      this.netCharge = byteReader.readLongScaled(2.0F);

    } catch (Exception exception) {
      ExceptionLogger.logException(exception);
      LogHelper.logError("OrderInfo", exception.toString());
    } 
  }
  
  public float brokerage = 0.0F;
  
  public float stt = 0.0F;
  
  public float exchangeFee = 0.0F;
  
  public float stampDuty = 0.0F;
  
  /**
   * The fields are declared in a different order from the reads; the constructor's read sequence,
   * not this declaration order, matches the stream.
   */
  public float gst = 0.0F;
  
  public float sebiFee = 0.0F;
  
  public float ipft = 0.0F;
  
  public float dpCharge = 0.0F;
  
  public float netCharge = 0.0F;
}
