/*
 * Pairs a byte mode, which can be changed, with a final ratio.
 */
package app.mf.order;

public class TradeQuote {
    public byte mode;
    public final float ratio;
    public TradeQuote(byte mode, float ratio) {
        this.mode = mode;
        this.ratio = ratio;
    }
}
