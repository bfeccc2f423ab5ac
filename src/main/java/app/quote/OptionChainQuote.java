package app.quote;

import java.util.Locale;

/** What the option chain keeps on each side of a strike, the call (LiveQuote) and the put (CachedQuote): open interest, row state, greeks and IV. */
public abstract class OptionChainQuote {

    public long openInterest = 0L;

    /** Option chain row state: 1 buy or 2 sell when the strike is picked, 0 when not. */
    public byte mode;
    public float averagePrice;
    public long lastTradeTime;
    public float oiChange;
    /** OI change in percent as text, empty when unknown. */
    public String oiChangePercent = "";
    /** Greeks of the option, computed by the option chain from the ATM implied volatility. */
    public double delta;
    public double gamma;
    public double theta;
    public double vega;
    public double rho;
    /** Implied volatility in percent. */
    public double iv;

    public void setIv(double iv) {
        this.iv = iv;
    }

    /** Implied volatility with two decimals, e.g. 18.456 gives "18.46". */
    public String getIvText() {
        return String.format(Locale.US, "%.2f", iv);
    }

    /** Open interest for display, e.g. 1250000 gives "1250000". */
    public String getOiText() {
        return String.valueOf(openInterest);
    }
}
