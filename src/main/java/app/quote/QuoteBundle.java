package app.quote;

/**
 * Groups a symbol with its live and cached quote. None of the fields is checked here.
 */
public class QuoteBundle {

    public String symbol;
    public LiveQuote liveQuote;
    public CachedQuote cachedQuote;

    public QuoteBundle(String symbol, LiveQuote liveQuote, CachedQuote cachedQuote) {
        this.symbol = symbol;
        this.liveQuote = liveQuote;
        this.cachedQuote = cachedQuote;
    }
}
