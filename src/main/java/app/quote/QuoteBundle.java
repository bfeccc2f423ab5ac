package app.quote;

/**
 * One row of the option chain: the strike price text with its call and put quotes. None of the
 * fields is checked here.
 */
public class QuoteBundle {

    public String strikePrice;
    public LiveQuote call;
    public CachedQuote put;

    public QuoteBundle(String strikePrice, LiveQuote call, CachedQuote put) {
        this.strikePrice = strikePrice;
        this.call = call;
        this.put = put;
    }
}
