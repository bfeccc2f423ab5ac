/*
 * Computes Black-Scholes Greeks for calls and puts from spot, strike, volatility and expiry, with
 * a fixed rate of 0.1 and zero dividend yield. The constructor fixes the days to expiry once
 * against the server date. Each Greek rebuilds d1, d2 and the time terms from the fields on every
 * call, so after construction only the public strikePrice field can change the results.
 */
package options;

import app.codec.AppConfig;
import app.util.ExceptionLogger;

import java.util.concurrent.TimeUnit;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.NormalDistributionImpl;

public class OptionGreeksCalculator
{
    private final long daysToExpiry;
    private final float spotPrice;
    private final double volatility;
    private final float dividendYield = 0.0f;
    public float strikePrice;
    private final float rate = 0.1f;

    /**
     * Server time is formatted as a day and parsed back, dropping the time of day so days count
     * from the start of that day. The gap is truncated, so an expiry 2.5 days later gives 2.
     */
    public OptionGreeksCalculator(float spotPrice, long expiryTimeSeconds, float strikePrice, double volatility)
    {
        this.spotPrice = spotPrice;
        this.strikePrice = strikePrice;
        this.volatility = volatility;
        long ticktime_mid=AppConfig.getInstance().serverTime;
        String date1=AppConfig.getInstance().formatDate(ticktime_mid,"dd MMM yyyy");
        long expirytime=AppConfig.getInstance().parseDateToMillis(date1,"dd MMM yyyy");
        long diffInMillis = (expiryTimeSeconds*1000L) - expirytime;
        // Less than one whole day remaining, or already expired, counts as one day.
        this.daysToExpiry =Math.max(1L, TimeUnit.MILLISECONDS.toDays(diffInMillis));
    }

    private double d1()
    {
        // Days to expiry is at least one, so sigmaSqrtT is 0 only at zero volatility.
        return (logMoneyness() + varianceTerm()) / sigmaSqrtT();
    }

    private double d2()
    {
        return d1() - sigmaSqrtT();
    }

    private double logMoneyness()
    {
        return Math.log((spotPrice / strikePrice));
    }

    /**
     * A new standard normal is built on each call; a MathException is logged and 0 is returned.
     */
    private double normalCdf(double value)
    {
        double normNum=0;
        try {
            NormalDistributionImpl dist = new NormalDistributionImpl(0, 1);
           normNum= dist.cumulativeProbability(value);
        } catch (MathException e) {
           ExceptionLogger.logException(e);
        }
       return normNum;
    }

    /**
     * Computes (sigma^2/2 + r)T; dividendYield is not subtracted here.
     */
    private double varianceTerm()
    {
        return (volatility * volatility / 2 + rate ) * yearsToExpiry();
    }

    private double sigmaSqrtT()
    {
        return (volatility * Math.sqrt(yearsToExpiry()));
    }

    private double discountFactor()
    {
        return Math.exp(-1 * rate * yearsToExpiry());
    }

    private double dividendDiscount()
    {
        return Math.exp(-1 * dividendYield * yearsToExpiry());
    }

    private double discountedStrike()
    {
        return discountFactor() * strikePrice;
    }

    /**
     * Float division, so T carries float precision into every Greek.
     */
    private float yearsToExpiry()
    {
        return (daysToExpiry / 365.0f);
    }

    public double callDelta()
    {
        return dividendDiscount() * normalCdf(d1());
    }

    /**
     * Dividing by 100 gives the change for a one-point move in rate.
     */
    public double callRho()
    {
        return strikePrice * yearsToExpiry() * discountFactor() *
                normalCdf(d2()) / 100;
    }

    public double callTheta()
    {
        // The exp over sqrt(2 pi) factor is the standard normal density at d1, and dividing by 365
        // gives theta per day.
        return (-(spotPrice * Math.exp(-1 * d1() * d1() / 2) / Math.sqrt(2 * Math.PI)
                * volatility *
                dividendDiscount() /
                (2 * Math.sqrt(yearsToExpiry()))) -
                discountedStrike() * rate * normalCdf(d2()) +
                spotPrice * dividendYield * normalCdf(d1()) * dividendDiscount()) / 365;
    }

    public double gamma()
    {
        return Math.exp(-1 * d1() * d1() / 2) / Math.sqrt(2 * Math.PI) * dividendDiscount() /
                (spotPrice * sigmaSqrtT());
    }

    /**
     * Equals the call delta minus e^(-qT), which is 1 while dividendYield is 0.
     */
    public double putDelta()
    {
        return dividendDiscount() * (normalCdf(d1()) - 1);
    }

    public double putRho()
    {
        return -(strikePrice * yearsToExpiry() * discountFactor() * normalCdf(-1 * d2()) / 100);
    }

    public double putTheta()
    {
        return (-(spotPrice * Math.exp(-1 * d1() * d1() / 2) / Math.sqrt(2 * Math.PI) * volatility *
                dividendDiscount() /
                (2 * Math.sqrt(yearsToExpiry()))) +
                discountedStrike() * rate * normalCdf(-1 * d2()) +
                spotPrice * dividendYield * normalCdf(-1 * d1()) * dividendDiscount()) / 365;
    }

    public double vega()
    {
        // Dividing by 100 gives the change for a one-point move in volatility.
        return Math.exp(-1 * d1() * d1() / 2) / Math.sqrt(2 * Math.PI) * dividendDiscount() *
                spotPrice *
                Math.sqrt(yearsToExpiry()) / 100;
    }
}
