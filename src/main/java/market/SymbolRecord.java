/*
 * Holds a symbol and its exchange as text, plus a sequence number; the sequence can be set but has
 * no getter.
 */
package market;

public class SymbolRecord {

    private String exchange;
    private String symbol;
    private int sequence;

    public String getSymbol() {
        return symbol;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String value) {
        exchange = value;
    }

    public void setSymbol(String value) {
        symbol = value;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
