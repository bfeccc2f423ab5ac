/*
 * Holds an exchange code and its version, filled either through the setter or by reading a short
 * and then an int from a ByteReader.
 */
package app.model4;

import app.codec.ByteReader;

public class ExchangeVersion {

    public short exchange;
    public int version;

    public ExchangeVersion() {

    }

    public short getExchange() {
        return exchange;
    }

    public int getVersion() {
        return version;
    }

    public void setExchange(short exchange) {
        this.exchange = exchange;
    }

    public ExchangeVersion(ByteReader reader) {
        exchange = reader.readShort();
        version = reader.readInt();
    }
}
