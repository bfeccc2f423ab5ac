/*
 * Checks OptionGreeksCalculator and ImpliedVolatilityCalculator against hand-worked Black-Scholes
 * numbers with the clock pinned. setUp sets the default time zone to UTC and AppConfig's
 * serverTime to START, and tearDown restores both, so every day count starts from the same instant
 * and later tests see the old values.
 */
package options;

import static org.junit.Assert.assertEquals;

import app.codec.AppConfig;

import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Greeks and implied volatility of the option chain. Expected values come from the Black-Scholes
 * formulas worked out apart from the code (S = K = 100, sigma 20%, r = 10%, 30 days).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionPricingTest {

    private static final long DAY = 86_400_000L;
    // 2024-01-01 12:00 in India (06:30 UTC).
    private static final long START = 1_704_090_600_000L;

    /**
     * Saved in setUp so tearDown can restore these process-wide values.
     */
    private TimeZone zone;
    private long serverTime;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        serverTime = AppConfig.getInstance().serverTime;
        AppConfig.getInstance().serverTime = START;
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().serverTime = serverTime;
        TimeZone.setDefault(zone);
    }

    private static long expiryIn(int days) {
        // Rounds START down to midnight UTC and returns seconds: START % DAY is 23,400,000 ms
        // (06:30), so expiryIn(30) is (1,704,067,200,000 + 2,592,000,000) / 1000 = 1,706,659,200.
        long dayStart = START - START % DAY;
        return (dayStart + days * DAY) / 1000L;
    }

    @Test
    public void greeksOfAnAtTheMoneyOption() {
        OptionGreeksCalculator greeks = new OptionGreeksCalculator(100f, expiryIn(30), 100f, 0.2);
        assertEquals(0.568287, greeks.callDelta(), 1e-5);
        assertEquals(-0.431713, greeks.putDelta(), 1e-5);
        // Call delta minus put delta is 1, as put-call parity gives with no dividend.
        assertEquals(1.0, greeks.callDelta() - greeks.putDelta(), 1e-9);
        assertEquals(0.068555, greeks.gamma(), 1e-5);
        assertEquals(0.112694, greeks.vega(), 1e-5);
        assertEquals(-0.052391, greeks.callTheta(), 1e-5);
        assertEquals(0.044481, greeks.callRho(), 1e-5);
    }

    @Test
    public void greeksOnExpiryDayCountOneDay() {
        // Expiry at 15:30 in India today, less than a day away.
        OptionGreeksCalculator today = new OptionGreeksCalculator(100f, expiryIn(0) + 10 * 3600L, 100f, 0.2);
        // The expiry at 10:00 UTC (15:30 in India) is less than a day after 06:30 UTC. It must
        // still give the same greeks as an expiry a full day ahead, so part of a day counts as one
        // day.
        OptionGreeksCalculator oneDay = new OptionGreeksCalculator(100f, expiryIn(1), 100f, 0.2);
        assertEquals(oneDay.callDelta(), today.callDelta(), 1e-9);
        assertEquals(oneDay.gamma(), today.gamma(), 1e-9);
        assertEquals(oneDay.vega(), today.vega(), 1e-9);
        assertEquals(oneDay.putTheta(), today.putTheta(), 1e-9);
    }

    /**
     * Premiums priced at 25% with the rate implied by 101 over a spot of 100 (12.106% a year)
     * give back about 25% for a call and for a put.
     */
    @Test
    public void impliedVolatilityRecoversThePricingVolatility() {
        // Exactly 30 days after START, in seconds.
        long expiry = START / 1000L + 30 * 86_400L;
        // The rate comes from 101 over 100: ln(1.01) × 365 / 30 ≈ 0.12106. The result is in
        // percent, hence 25.0 within 0.2.
        double call = new ImpliedVolatilityCalculator().impliedVolatility(3.366972, 100, 101, OptionType.CE,
                Exchanges.NF.getValue(), 100f, expiry, expiry);
        double put = new ImpliedVolatilityCalculator().impliedVolatility(2.376873, 100, 101, OptionType.PE,
                Exchanges.NF.getValue(), 100f, expiry, expiry);
        assertEquals(25.0, call, 0.2);
        assertEquals(25.0, put, 0.2);
    }

    @Test
    public void noImpliedVolatilityOnExpiryDayOrWithoutPrices() {
        long today = START / 1000L;
        long expiry = today + 30 * 86_400L;
        // An expiry equal to the current time gives 0 instead of a volatility.
        assertEquals(0.0, new ImpliedVolatilityCalculator().impliedVolatility(3.37, 100, 101, OptionType.CE,
                Exchanges.NF.getValue(), 100f, today, today), 0);
        // A zero premium also gives 0.
        assertEquals(0.0, new ImpliedVolatilityCalculator().impliedVolatility(0, 100, 101, OptionType.CE,
                Exchanges.NF.getValue(), 100f, expiry, expiry), 0);
    }
}
