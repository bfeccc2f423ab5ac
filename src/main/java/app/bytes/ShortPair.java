/*
 * Decodes two shorts, read in order from a byte array, into first and second.
 */
package app.bytes;

import app.codec.ByteReader;

public class ShortPair {
    public short first, second;

    public ShortPair(byte[] bytes) {
        ByteReader reader=new ByteReader(bytes);
        this.first=reader.readShort();
        this.second=reader.readShort();
    }
}
