/*
 * Estimates implied volatility for a call or put by pricing it with a Black-Scholes style formula
 * and bisecting the trial volatility until the price gap is one exchange tick. impliedVolatility
 * sets the date format and expiry strings, then each iteration stores the trial volatility and
 * calls modelPremium, which calls computeD1D2, which calls daysUntil. These pass results through
 * fields such as d1Term, cdfD2, yearsToExpiry and riskFreeRate rather than return values, so
 * impliedVolatility must run first and every call overwrites the instance state. Normal
 * probabilities come from a power series clipped at plus or minus 6.5.
 */
package options;

import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.util.ExceptionLogger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ImpliedVolatilityCalculator
{
    double spotPrice;
    double strikePrice;
    double riskFreeRate;
    double dividendRate;
    double trialVolatility; // expressed in decimals
    double yearsToExpiry;

    double d1Term;
    double d2Term;
    double callCdfD1; // cumulative normal distribution value provided with d1Term
    double cdfD2; // cumulative normal distribution value provided with d2Term

    double modelPrice; // model computed price
    private SimpleDateFormat dateFormat;
    private String expiryDate;

    /**
     * cumulativeNormal(-99) hits the below -6.5 branch and returns 0, so the subtraction removes
     * nothing and the result equals cumulativeNormal(x).
     */
    private static double normalProbability(double x)
    {
        try
        {
            double minus = -99.0;
            return cumulativeNormal(x) - cumulativeNormal(minus);
        }
        catch (Exception e)
        {
            // treated as zero probability
        }

        return 0.0;
    }

    /**
     * Beyond plus or minus 6.5 the tail is returned directly as 0 or 1, where the series would
     * need many terms.
     */
    private static double cumulativeNormal(double z)
    {
        if (z < -6.5)
        {
            return 0.0;
        }

        if (z > 6.5)
        {
            return 1.0;
        }

        double factk = 1;
        double sum = 0;
        double term = 1;

        int k = 0;
        double loopStop = Math.exp(-23.0);

        try
        {
            // series expansion of the standard normal distribution around zero
            while (Math.abs(term) > loopStop)
            {
                // Term k is (1/sqrt(2 pi)) times (-1)^k times z^(2k+1) over ((2k+1) times 2^k
                // times k!), with z^(2k+1) split as pow(z,k) times pow(z,k+1) and factk holding
                // k!. The loop stops once a term falls below e^-23. At z=0 the first term is 0,
                // the loop exits at once and the result is 0.5.
                term = 0.3989422804 * Math.pow(-1, k) * Math.pow(z, k) / (2 * k + 1) / Math.pow(2, k) * Math.pow(z, k + 1) / factk;

                sum += term;
                k++;
                factk *= k;
            }

            sum += 0.5;
            // Sums below 1e-10 are clamped to 0 so rounding in the deep left tail cannot give a
            // tiny or negative probability.
            return sum < 0.0000000001 ? 0 : sum;
        }
        catch (Exception e)
        {
            // treated as zero probability
        }

        return 0.0;
    }

    /**
     * Both dates are parsed with dateFormat, so impliedVolatility must have set it first. The
     * millisecond gap is truncated to whole days, and a parse failure is logged and counts as 0
     * days.
     */
    private long daysBetween(String earlierDate, String laterDate) {
        long result=0;
        try
        {

            Date earlierDay = dateFormat.parse(earlierDate);
            Date laterDay = dateFormat.parse(laterDate);
            long diffInMillis = laterDay.getTime() - earlierDay.getTime();
            long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillis);
            result=diffInDays;
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }

        return result;
    }

    /**
     * tickTime and mserver are seconds, scaled by 1000 before formatting as yyyy-MM-dd in
     * GMT+5:30, so day counts are calendar days in that zone. The local expiryDate from tickTime
     * sets the days checked here and the maturity priced, while the field from mserver only feeds
     * the rate in computeD1D2. The field strikePrice takes prevClose, but the float strikePrice
     * argument is the one priced.
     */
    public double impliedVolatility(double targetModelPrice, double closeSpot, double prevClose, OptionType recordOptionType, int exchangeCode, float strikePrice, long tickTime, long mserver)
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final TimeZone tz = TimeZone.getTimeZone("GMT+5:30");
        dateFormat.setTimeZone(tz);
        final String ldDate = AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime,dateFormat);
        String expiryDate = AppConfig.getInstance().formatDate(tickTime*1000L, dateFormat);
        this.expiryDate = AppConfig.getInstance().formatDate(mserver*1000L, dateFormat);
        long daysToExpiry = daysBetween(ldDate, expiryDate);

        if (daysToExpiry == 0)
        {
            return 0;
        }

        // The result is in percent, the trial volatility times 100.
        final int NUMITERATIONS = 20;
        double modelVolatility = 0.0;

        try
        {
            this.spotPrice = closeSpot;
            this.strikePrice = prevClose;

            if (closeSpot == 0.0 || prevClose == 0.0 || targetModelPrice == 0.0)
            {
                return 0.0;
            }

            double diff;
            // bounds of the search on the trial volatility
            double lowerVolatility = 0.0;
            // The search starts at 2.0 with bounds 0 and 2.0.
            modelVolatility = 2.0;
            double upperVolatility = 2.0;
            for (int i = 0; i < NUMITERATIONS; i++)
            {
                this.trialVolatility = modelVolatility;
                double modelPrice = modelPremium(recordOptionType, strikePrice, expiryDate);
                this.modelPrice = modelPrice;

                diff = targetModelPrice - modelPrice;
                BigDecimal bdDiff = new BigDecimal(diff);

                // stop once the price gap is one tick of the exchange's precision
                if ((exchangeCode == Exchanges.NF.getValue() || exchangeCode == Exchanges.BF.getValue())
                        && Math.abs(bdDiff.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue()) == 0.01
                        || (exchangeCode == Exchanges.RN.getValue() || exchangeCode == Exchanges.RM.getValue())
                        && Math.abs(bdDiff.setScale(4, BigDecimal.ROUND_HALF_EVEN).doubleValue()) == 0.0001)
                {
                    // The rounded gap must equal exactly one tick (0.01 for NF or BF, 0.0001 for
                    // RN or RM): a gap of 0.012 rounds to 0.01 and returns, while 0.004 rounds to
                    // 0.00 and the loop carries on.
                    return modelVolatility * 100;
                }

                // The model price is below the target, so volatility must rise: it moves to the
                // midpoint with the upper bound when below that bound, otherwise it steps up by 2.
                // For example, the first pass at 2.0 equals the upper bound and goes to 4.0, with
                // 2.0 as the new lower bound.
                if (diff > 0)
                {
                    double nextVolatility = modelVolatility < upperVolatility && modelPrice < targetModelPrice
                            ? (modelVolatility + upperVolatility) / 2 : modelVolatility + 2;
                    lowerVolatility = modelVolatility;
                    modelVolatility = nextVolatility;
                }
                else if (diff < 0)
                {
                    // The price is too high, so the midpoint toward the lower bound is tried and
                    // the current value becomes the upper bound: from 2.0 with lower 0 the next
                    // trial is 1.0. A gap of exactly zero leaves the volatility unchanged.
                    if (modelVolatility > lowerVolatility && modelPrice > targetModelPrice)
                    {
                        double nextVolatility = (modelVolatility + lowerVolatility) / 2;
                        upperVolatility = modelVolatility;
                        modelVolatility = nextVolatility;
                    }
                    else if (lowerVolatility > 2)
                    {
                        lowerVolatility -= 2;
                    }
                }
            }

            // All twenty steps ran without hitting a tick, so the last trial is returned as a
            // percentage.
            modelVolatility *= 100;
        }
        catch (Exception ex)
        {
            // the last trial volatility is returned unscaled
        }

        return modelVolatility;
    }

    /**
     * Also sets the yearsToExpiry field to days divided by 365, which modelPremium's discount
     * terms read, and needs dateFormat to have been set by impliedVolatility.
     */
    double daysUntil(String expiry)
    {
        try
        {
            String ldDate = AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime, dateFormat);

            double daysToExpiry = daysBetween(ldDate, expiry);
            this.yearsToExpiry = daysToExpiry / 365.0;

            return daysToExpiry;
        }
        catch (Exception e)
        {
            // treated as no time left
        }

        return 0.0;
    }

    /**
     * modelPrice is reset to 0 so an option type other than CE or PE, or an exception, returns 0.
     * Call price is S times e^(-qT) times N(d1) minus K times e^(-rT) times N(d2); put price is K
     * times e^(-rT) times N(-d2) minus S times N(-d1).
     */
    double modelPremium(OptionType recordOptionType, float strikePrice, String expiryDate)
    {
        try
        {
            this.modelPrice = 0.0;
            computeD1D2(strikePrice, expiryDate);

            if (recordOptionType==OptionType.CE)
            {
                modelPrice = spotPrice*Math.exp((-1.0 * dividendRate * yearsToExpiry)) * callCdfD1 -
                 strikePrice* Math.exp(-1.0 * riskFreeRate * yearsToExpiry) * cdfD2;
            }
            else if (recordOptionType==OptionType.PE)
            {
                double putSpotTerm = spotPrice * normalProbability(-1.0 * d1Term);
                double putCdfD2 = normalProbability(-1.0 * d2Term);

                modelPrice = strikePrice*Math.exp(-1.0 * riskFreeRate * yearsToExpiry) * putCdfD2 - putSpotTerm;
            }
        }
        catch (Exception ex)
        {
           ExceptionLogger.logException(ex);
        }

        return  modelPrice;
    }

    void computeD1D2(float strikePrice, String expiryDate)
    {
        try
        {
            // The rate is ln(field strike over field spot) divided by the years to the mserver
            // date. For example, spot 100, strike 101 and 365 days give ln(1.01), about 0.00995.
            // Zero days there gives Infinity or NaN in double arithmetic rather than an exception.
            riskFreeRate=(Math.log(this.strikePrice / this.spotPrice) / (daysUntil(this.expiryDate) / 365.0));
            // This second daysUntil call also leaves the yearsToExpiry field at the priced expiry,
            // which modelPremium then reads.
            double yearsToExpiry = daysUntil(expiryDate) / 365.0;
            double logMoneyness = Math.log(this.spotPrice/ strikePrice);
            double volatilitySquared = Math.pow(this.trialVolatility, 2.0);
            double sqrtYears = Math.pow(yearsToExpiry, 0.5);
            dividendRate = 0.0;

            // d1 is (ln(S/K) + (r - q + sigma^2/2)T) over sigma times sqrt(T); d2 swaps the sign
            // of the sigma^2/2 term, so it equals d1 minus sigma times sqrt(T).
            this.d1Term = (logMoneyness + (this.riskFreeRate - this.dividendRate + (volatilitySquared/ 2)) * yearsToExpiry) / (trialVolatility * sqrtYears);
            this.d2Term = (logMoneyness + (this.riskFreeRate - this.dividendRate - (volatilitySquared/ 2)) * yearsToExpiry) / (trialVolatility * sqrtYears);
            this.callCdfD1 = normalProbability(d1Term);
            this.cdfD2 = normalProbability(d2Term);
        }
        catch (Exception ex)
        {
          ExceptionLogger.logException(ex);
        }
    }
}
