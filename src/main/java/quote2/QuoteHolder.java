/*
 * Pairs a scrip with its latest quote, a mode byte and a selection flag.
 */
package quote2;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class QuoteHolder {
    public byte mode = 0;
    public IScrip scrip;
    public MarketData quote;
    public boolean selected;
}
