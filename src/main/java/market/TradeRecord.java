/*
 * Holds a trade's size, symbol and side. The fields are package-private, so classes in market can
 * read them directly; the side has only a setter.
 */
package market;

public class TradeRecord {
    int size;
    String tradeSymbol;
    String tradeSide;

    public int getSize() {
        return size;
    }

    public String getTradeSymbol() {
        return tradeSymbol;
    }

    public void setSize(int idInt) {
        size = idInt;
    }

    public void setTradeSymbol(String tradeSymbol) {
        this.tradeSymbol = tradeSymbol;
    }

    public void setTradeSide(String tradeSide) {
        this.tradeSide = tradeSide;
    }
}
