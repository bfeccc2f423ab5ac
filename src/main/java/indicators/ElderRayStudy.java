/*
 * Computes one Elder Ray line, bull power or bear power, chosen by the studytype parameter: the
 * bar's HIGH (bull) or LOW (bear) minus an exponential moving average of the selected input.
 * calculateTick appends each bar to a sliding window of period bars. Once the window first fills
 * it seeds the average with the simple mean, then applies the exponential step on each later bar,
 * and it adds one point per bar to the single result series. updateLast rewrites the newest bar
 * and recomputes that point from the previous average kept in emaValues. loadParameters must run
 * before ticks arrive, because it creates the lists and sets period and multiplier.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ElderRayStudy extends Study {

    private int period; // calculation period
    /**
     * Sliding window of the most recent bars; between ticks it holds at most period entries once
     * full.
     */
    private List<ValueSource> bars;
    private List<Float> values; // input values
    /**
     * Trimmed to the previous and current average, so updateLast can redo the newest step from the
     * previous value.
     */
    private List<Float> emaValues; // ema
    private float bullPower;
    private float bearPower;
    public MovingAverageType smoothing = MovingAverageType.Simple;
    private float ema = 0;
    /**
     * Evaluated while period is still 0, so it starts at 2.0 until loadParameters recomputes it
     * from the real period.
     */
    private float multiplier = 2.0F / (getPeriod() + 1);
    /**
     * Decides both the result key ("ERBull" or "ERBear") and which of the two power fields
     * updatePower fills.
     */
    private final IndicatorType studyType;

    public ElderRayStudy(List<ValueSource> incomingDatasetReference, Parameters params)
    {
        // The studytype value must name an IndicatorType constant, otherwise valueOf throws and
        // the constructor fails.
        super(params, incomingDatasetReference, params.GetValue("studytype").toString(),
                IndicatorType.valueOf(params.GetValue("studytype").toString()));
        Parameters newparams = new Parameters();
        newparams.Add("period", params.params.get("period"));
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        studyType = IndicatorType.valueOf(params.GetValue("studytype").toString());
        // Only one series is created; every later lookup uses the same key test, so the other key
        // is never present.
        if ( studyType == IndicatorType.ELDER_RAY_BULL)
        results.put("ERBull",new IndicatorSeries(new ArrayList<ValueSource>(),period));
        else
        results.put("ERBear",new IndicatorSeries(new ArrayList<ValueSource>(),period));
    }

    /**
     * Reads the newest bar in the window against the current ema, so it must run after ema is
     * updated; for example HIGH 105 and ema 101 give bull power 4.
     */
    private void updatePower()
    {
        if ( studyType == IndicatorType.ELDER_RAY_BULL)
            bullPower =  bars.get(bars.size()-1).readValue("HIGH") - ema;
        else
            bearPower = bars.get(bars.size()-1).readValue("LOW") - ema;

    }


    private int getPeriod() {
        return period;
    }

    @Override
    void calculateTick(ValueSource source)
    {
        try
        {
            bars.add(source);
            values.add(source.readValue(input)); // selected input value

            // A source that is neither PriceBar nor PriceValue fails the cast, and the catch below
            // logs it and skips the bar.
            int exch = 0;
            if (source instanceof PriceBar)
                exch = ((PriceBar) source).exchange;
            else
                exch = ((PriceValue) source).exchangeCode;

            // With period 3, bars one and two only fill the window, and the third seeds the
            // average with their mean.
            if (bars.size() == period)
            {
                ema = FloatListMath.average(values); // seed the ema with the simple average
                emaValues.add(ema); // adding the average value and storing
                updatePower();
            }
            else if (bars.size() > period)
            {
                // ema = (price - previous ema) * multiplier + previous ema
                ema = ((bars.get(bars.size() - 1).readValue(input) - ema) * multiplier)
                        + ema;
                emaValues.add(ema);
                updatePower();

                // Dropping the oldest entry brings the window back to period bars, so the next bar
                // again makes the size period + 1 and takes this branch.
                bars.remove(0); // removing the first value of the Array list
                values.remove(0); // removing the first value of the Array list

                // After trimming, the current average is last and the previous one is second to
                // last, which updateLast depends on.
                if (emaValues.size() > 2)
                    emaValues.remove(0);// removing the first element from the array
            }

            // The first point appears on the bar that seeds the average, and one point follows for
            // each later bar, indexed by counter.
            if (bars.size() >= period)
            {
                if ( studyType == IndicatorType.ELDER_RAY_BULL)
                {
                    if (results.get("ERBull") != null)
                    {
                        // The series is locked while a point is appended, just as updateLast locks
                        // it while editing its last point.
                        synchronized (results.get("ERBull"))
                        {
                            results.get("ERBull").ticks.add(
                                    new PriceValue(counter.intValue(), bullPower, exch)); // adding in array list
                        }
                    }
                }
                else
                {
                    if (results.get("ERBear") != null)
                    {
                        synchronized (results.get("ERBear"))
                        {
                            results.get("ERBear").ticks.add(
                                    new PriceValue(counter.intValue(), bearPower, exch)); // adding in array list
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void reset()
    {   if (results == null) return;

        // Restarts the x index used for new points, along with clearing the windows and the
        // running average below.
        counter.set(1);

        for (SeriesBase<ValueSource> spb : results.values())
            spb.ticks.clear();

        emaValues.clear();
        bars.clear();
        values.clear();
        bullPower = 0;
        bearPower = 0;
        ema = 0;
    }

    @Override
    void resizeSeries()
    {
        if ( studyType == IndicatorType.ELDER_RAY_BULL)
            results.get("ERBull").period = period;
        else
            results.get("ERBear").period = period;
    }

    /**
     * Assumes calculateTick already added this bar, so the last entries of values, bars, emaValues
     * and the series all belong to it.
     */
    @Override
    void updateLast(ValueSource source)
    {
        try
        {
            values.set(values.size() - 1, source.readValue(input));
            bars.set(bars.size() - 1, source);

            if (bars.size() >= period)
            {
                if ( studyType == IndicatorType.ELDER_RAY_BULL)
                {
                    if (results.get("ERBull") != null)
                    {
                        synchronized (results.get("ERBull"))
                        {
                            // no of ticks
                            if (results.get("ERBull").ticks.size() == 1)
                                ema = FloatListMath.average(values);
                            else if (results.get("ERBull").ticks.size() > 1) {
                                // With more than one point, the step restarts from the previous
                                // average, so repeated updates don't compound; for example
                                // previous 100, price 107 and multiplier 0.1429 give 101.
                                ema = ((bars.get(bars.size() - 1).readValue(input) - emaValues
                                        .get(emaValues.size() - 2)) * multiplier)
                                        + emaValues.get(emaValues.size() - 2);
                            }

                            // Replaces the current average rather than appending, so emaValues
                            // keeps its two-entry shape.
                            emaValues.set(emaValues.size() - 1, ema);
                            updatePower();

                            ((PriceValue) results.get("ERBull").ticks.get(results.get("ERBull").ticks
                                    .size() - 1)).value = bullPower;
                        }
                    }
                }
                else
                {
                    if (results.get("ERBear") != null)
                    {
                        synchronized (results.get("ERBear"))
                        {
                            // no of ticks
                            if (results.get("ERBear").ticks.size() == 1)
                                ema = FloatListMath.average(values);
                            else if (results.get("ERBear").ticks.size() > 1) {
                                ema = ((bars.get(bars.size() - 1).readValue(input) - emaValues
                                        .get(emaValues.size() - 2)) * multiplier)
                                        + emaValues.get(emaValues.size() - 2);
                            }

                            emaValues.set(emaValues.size() - 1, ema);
                            updatePower();

                            ((PriceValue) results.get("ERBear").ticks.get(results.get("ERBear").ticks
                                    .size() - 1)).value = bearPower;

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void loadParameters() {
        try
        {
            input = (String) params.GetValue("input");
            period = Integer.parseInt(params.GetValue("period")
                    .toString());

            // The standard EMA weight; for example period 13 gives 2 / 14 ≈ 0.1429.
            multiplier = 2 / ((float) (getPeriod() + 1));

            // Recreating the lists throws away any window built under the old period.
            bars = new ArrayList<ValueSource>();
            values = new ArrayList<Float>();
            emaValues = new ArrayList<Float>();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
