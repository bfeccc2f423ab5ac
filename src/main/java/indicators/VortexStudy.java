/*
 * Computes the Vortex indicator as three series: positive and negative movement lines and a
 * constant 1.0 reference line. For each bar after the first, calculateTick records the distance
 * from its HIGH to the previous LOW, from its LOW to the previous HIGH, and its true range. Once
 * period of each are held it plots each movement sum divided by the true-range sum, then drops the
 * oldest entries. updateLast temporarily appends the changed bar's values, rewrites the last three
 * points and removes what it appended, so the list sizes are unchanged afterwards. loadParameters
 * creates the lists and must run first.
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

public class VortexStudy extends Study
{
    private int period;
    /**
     * Always one entry longer than upMoves, because each move needs the bar before it.
     */
    private List<ValueSource> bars;
    private List<Float> upMoves, downMoves, trueRanges;
    public MovingAverageType smoothing = MovingAverageType.Simple;

    public VortexStudy(List<ValueSource> incomingDatasetReference, Parameters params)
    {
        super(params, incomingDatasetReference,"VORTEX",IndicatorType.VORTEX);
        Parameters newparams = new Parameters();
        newparams.Add("period", params.params.get("period"));
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        // The three series are created here; resizeSeries sets each of their periods to period +
        // 1.
        results.put("+ve_line", new IndicatorSeries(new ArrayList<ValueSource>(),period + 1));
        results.put("-ve_line", new IndicatorSeries(new ArrayList<ValueSource>(),period + 1));
        results.put("hrz_line",new IndicatorSeries(new ArrayList<ValueSource>(),period + 1));
    }

    @Override
    void calculateTick(ValueSource source)
    {
        float high = source.readValue("HIGH");
        float low = source.readValue("LOW");

        bars.add(source);

        try
        {
            int exch = 0;
            if (source instanceof PriceBar)
                exch = ((PriceBar) source).exchange;
            else
                exch = ((PriceValue) source).exchangeCode;

            // The first bar has no predecessor and is only stored.
            if (bars.size() > 1)
            {
                float lastLow = bars.get(bars.size() - 2).readValue("LOW"); // previous bar
                float lastHigh = bars.get(bars.size() - 2).readValue("HIGH");
                float lastClose = bars.get(bars.size() - 2).readValue("CLOSE");

                upMoves.add(Math.abs(high - lastLow));
                downMoves.add(Math.abs(low - lastHigh));
                // True range is the largest of the bar's own range and its distances from the
                // previous CLOSE; for example H 12, L 10, previous close 9 gives 3.
                trueRanges.add(Math.max(high - low, Math.max(Math.abs(high - lastClose),Math.abs(low - lastClose))));

                // With period 14, the first points appear on bar 15, because 14 moves need 15
                // bars.
                if (upMoves.size() >= period)
                {
                    float upSum = FloatListMath.sum(upMoves);
                    float downSum = FloatListMath.sum(downMoves);
                    float trSum = FloatListMath.sum(trueRanges);

                    // If every true range in the window is 0, the float division yields NaN or
                    // Infinity rather than throwing.
                    float upLine = upSum / trSum;
                    float downLine = downSum / trSum;
                    float horizontalLine = 1.0f;

                    if (results.get("+ve_line") != null)
                    {
                        synchronized (results.get("+ve_line"))
                        {
                            results.get("+ve_line").ticks.add(
                                    new PriceValue(counter.intValue(), upLine, exch));
                        }
                    }

                    if (results.get("-ve_line") != null)
                    {
                        synchronized (results.get("-ve_line"))
                        {
                            results.get("-ve_line").ticks.add(
                                    new PriceValue(counter.intValue(), downLine, exch));
                        }
                    }

                    if (results.get("hrz_line") != null)
                    {
                        synchronized (results.get("hrz_line"))
                        {
                            results.get("hrz_line").ticks.add(
                                    new PriceValue(counter.intValue(), horizontalLine, exch));
                        }
                    }

                    // Between ticks the move lists hold period - 1 entries and bars holds period,
                    // so the next bar fills the window again.
                    upMoves.remove(0);
                    downMoves.remove(0);
                    trueRanges.remove(0);
                    bars.remove(0);
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void reset()
    {
        try
        {
            if (results == null)
                return;

            for (SeriesBase<ValueSource> spb : results.values())
                spb.ticks.clear();

            if (upMoves != null)
                upMoves.clear();

            if (downMoves != null)
                downMoves.clear();

            if (trueRanges != null)
                trueRanges.clear();

            if (bars != null)
                bars.clear();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setParameters(Parameters parms) {
        // Order matters: loadParameters rebuilds the lists and period before resizeSeries and
        // recalculate use them.
        this.params = parms;
        loadParameters();
        resizeSeries();
        recalculate();
    }

    @Override
    void resizeSeries()
    {
        results.get("+ve_line").period = period+1;
        results.get("-ve_line").period = period+1;
        results.get("hrz_line").period = period+1;
    }

    @Override
    void updateLast(ValueSource source)
    {
        float high = source.readValue("HIGH");
        float low = source.readValue("LOW");

        try
        {
            float upLine = 0;
            float downLine = 0;
            float horizontalLine = 1.0f;

            // A full window leaves period - 1 moves between ticks, so appending one reaches period
            // and the branch below always runs.
            if (upMoves.size() >= period-1)
            {
                bars.add(source);

                // Previous-bar values are read from the entry just before the one appended above.
                float lastLow = bars.get(bars.size() - 2).readValue("LOW"); // previous bar
                float lastHigh = bars.get(bars.size() - 2).readValue("HIGH");
                float lastClose = bars.get(bars.size() - 2).readValue("CLOSE");

                upMoves.add(Math.abs(high - lastLow));
                downMoves.add(Math.abs(low - lastHigh));
                trueRanges.add(Math.max(high - low, Math.max(Math.abs(high - lastClose),Math.abs(low - lastClose))));


                float upSum = FloatListMath.sum(upMoves);
                float downSum = FloatListMath.sum(downMoves);
                float trSum = FloatListMath.sum(trueRanges);

                upLine = upSum / trSum;
                downLine = downSum / trSum;
            }

            if (upMoves.size() >= period)
            {
                synchronized (results.get("+ve_line"))
                {
                    ((PriceValue) results.get("+ve_line").ticks.get(results.get("+ve_line").ticks.size() - 1)).value = upLine;
                }
                synchronized (results.get("-ve_line"))
                {
                    ((PriceValue) results.get("-ve_line").ticks.get(results.get("-ve_line").ticks.size() - 1)).value = downLine;
                }
                synchronized (results.get("hrz_line"))
                {
                    ((PriceValue) results.get("hrz_line").ticks.get(results.get("hrz_line").ticks.size() - 1)).value = horizontalLine;
                }
                // Removing from the end undoes the appends above, leaving every list the size it
                // had before this call.
                upMoves.remove(upMoves.size()-1);
                downMoves.remove(downMoves.size()-1);
                trueRanges.remove(trueRanges.size()-1);
                bars.remove(bars.size()-1);
            }

        } catch (Exception ex) {ExceptionLogger.logException(ex);}
    }

    @Override
    void loadParameters() {
        try {
            period = Integer.parseInt(params.GetValue("period").toString());
            bars = new ArrayList<ValueSource>();
            trueRanges = new ArrayList<Float>();
            upMoves = new ArrayList<Float>();
            downMoves = new ArrayList<Float>();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
