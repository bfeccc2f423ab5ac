/*
 * Decodes one holding record from a ByteReader. Fields are read in a fixed order, so the read
 * order must match the stream exactly or every later record is misaligned.
 */
package app.quote;

import app.codec.ByteReader;

public class Holding {

    public String symbol;
    public int type;
    public long quantity;
    public float price;
    public String exchange;
    public float value;
    public float change;

    public Holding(ByteReader reader) {
        reader.readInt(); // leading value is not used

        symbol = reader.readPrefixedString();

        type = reader.readInt();

        quantity = reader.readLong();

        price = reader.readLongScaled(2.0F);

        exchange = reader.readPrefixedString();

        long value = reader.readLong();
        // The raw long is divided by 100000, so 12345678 becomes about 123.46.
        this.value = value / 100000f;

        change = reader.readLongScaled(2.0F);
    }
}
