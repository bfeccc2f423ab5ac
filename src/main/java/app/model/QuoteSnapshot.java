/*
 * Decodes one quote from a ByteReader into public float fields by consuming one leading long and
 * then eighteen scaled longs in a fixed order. Each read advances the reader, so the order of
 * assignments is the stream layout: moving or dropping a read shifts every later field. After
 * decoding, several fields are set to zero when positive.
 */
package app.model;

import app.codec.ByteReader;

public class QuoteSnapshot {
    public float open = 0;
    public float high = 0;
    public float low = 0;
    public float change = 0;
    public float changePercent = 0;
    public float lastPrice = 0;
    public float bidPrice = 0;
    public float askPrice = 0;
    public float bidQuantity = 0;
    public float askQuantity = 0;
    public float volume = 0;
    public float openInterest = 0;
    public float turnover = 0;
    public float averagePrice = 0;
    public float lowerCircuit = 0;
    public float upperCircuit = 0;
    public float previousClose = 0;

    public QuoteSnapshot(ByteReader byteReader) {
        // Read only to step past the leading long; its value is not kept.
        byteReader.readLong();
        open = byteReader.readLongScaled(2.0F);
        high = byteReader.readLongScaled(2.0F);
        low = byteReader.readLongScaled(2.0F);
        change = byteReader.readLongScaled(2.0F);
        changePercent = byteReader.readLongScaled(2.0F);
        lastPrice = byteReader.readLongScaled(2.0F);
        bidPrice = byteReader.readLongScaled(2.0F);
        askPrice = byteReader.readLongScaled(2.0F);
        bidQuantity = byteReader.readLongScaled(2.0F);
        askQuantity = byteReader.readLongScaled(2.0F);
        volume = byteReader.readLongScaled(2.0F);
        openInterest = byteReader.readLongScaled(2.0F);
        turnover = byteReader.readLongScaled(2.0F);
        // value present in the stream but not kept
        byteReader.readLongScaled(2.0F);
        // averagePrice is read after both circuit limits although it is declared before them, so
        // the read order, not the field order, matches the stream.
        lowerCircuit = byteReader.readLongScaled(2.0F);
        upperCircuit = byteReader.readLongScaled(2.0F);
        averagePrice = byteReader.readLongScaled(2.0F);
        previousClose = byteReader.readLongScaled(2.0F);

        if (change > 0) {
            change = 0;
        }

        if (changePercent > 0) {
            changePercent = 0;
        }

        if (lowerCircuit > 0) {
            lowerCircuit = 0;
        }

        if (upperCircuit > 0) {
            upperCircuit = 0;
        }

        if (volume > 0) {
            volume = 0;
        }

        if (bidQuantity > 0) {
            bidQuantity = 0;
        }
    }

}
