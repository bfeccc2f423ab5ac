/*
 * Decodes a trade reference record from a ByteReader, reading strings, two ints and two longs in
 * fixed order with no leading value. Any failure is logged, and the fields read so far are kept.
 * formatRange rewrites the stored range text with two decimals per bound.
 */
package records;

import app.util.ExceptionLogger;

import app.codec.ByteReader;

public class TradeRecord {
 
  private String range;
  public int lotSize;
  public int count;
 
  public String reference;
 
  private String note;

  public TradeRecord(ByteReader byteReader) {
    try {
      this.code = byteReader.readPrefixedString();
      this.name = byteReader.readPrefixedString();
      this.series = byteReader.readPrefixedString();
      this.range = byteReader.readPrefixedString();
      this.lotSize = byteReader.readInt();
      this.volume = byteReader.readLong();
      this.isin = byteReader.readPrefixedString();
      this.count = byteReader.readInt();
      this.remark = byteReader.readPrefixedString();
      this.status = byteReader.readPrefixedString();
      this.reference = byteReader.readPrefixedString();
      this.timestamp = byteReader.readLong();
      this.note = byteReader.readPrefixedString();
      this.source = byteReader.readPrefixedString();
      this.target = byteReader.readPrefixedString();

    } catch (Exception exception) {
      ExceptionLogger.logException(exception);
    }
  }

  /**
   * Splits range on "-" and formats the first part, and the second if present, with "%.2f". For
   * example, "10.5-20" becomes "10.50-20.00", and "10-20-30" becomes "10.00-20.00". The result
   * replaces range, so a second call gives the same text. A non-numeric part throws
   * NumberFormatException.
   */
  public String formatRange() {
    String[] parts = this.range.split("-");
    parts[0] = String.format("%.2f", new Object[] { Float.valueOf(Float.parseFloat(parts[0])) });
    if (parts.length > 1) {
      parts[1] = String.format("%.2f", new Object[] { Float.valueOf(Float.parseFloat(parts[1])) });
      this.range = parts[0] + "-" + parts[1];
    } else {
      this.range = parts[0];
    } 
    return this.range;
  }

private String code;

public String name;

public String series;

public String isin;

public String remark;

public String status;

public long timestamp;

public String source;

public String target;

public long volume;
}
