/*
 * Plots a Gann high-low activator: a line that follows the average of the lows while the trend is
 * up and the average of the highs while it is down. highs and lows form a window of period bars,
 * which calculateTick fills until counter exceeds period. For each bar after that it records the
 * averages from before the bar, slides the window and sets the trend from the close against the
 * new averages. updateLast redoes that step for a changed bar from the stored earlier averages and
 * trend, so repeated updates give the same result as one. loadParameters must run first to create
 * the window lists.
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
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GannHiLoStudy extends Study {

    private int period;
    private List<Float> highs;
    private List<Float> lows;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Holds 1 for up and -1 for down; it stays unchanged when a bar's close lies between the two
     * averages.
     */
    private int trend;
    /**
     * Trend before the latest bar, kept so updateLast can undo that bar's trend change before
     * redoing it.
     */
    private int previousTrend;
    private float lastLowAverage;
    private float lastHighAverage;
    public MovingAverageType smoothing;

    public GannHiLoStudy(List<ValueSource> incomingDatasetReference, Parameters p)
    {
        super(p, incomingDatasetReference,"GANNHILO",IndicatorType.GANNHILO);
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), period + 1));
    }

    @Override
    protected void calculateTick(ValueSource source) {
        try
        {
            // The test holds once counter exceeds period, which means the window already has
            // period bars to average.
            if (counter.intValue()-1 > period-1)
            {
                // the plotted line uses the averages from before this bar
                float average = FloatListMath.average(lows);
                float highAverage = FloatListMath.average(highs);
                // Saved so updateLast can reuse the pre-bar averages after this bar's high and low
                // have replaced window entries.
                lastLowAverage = average;
                lastHighAverage = highAverage;

                highs.add(source.readValue("high"));
                lows.add(source.readValue("low"));
                highs.remove(0);
                lows.remove(0);

                float newLowAverage = FloatListMath.average(lows);
                float newHighAverage = FloatListMath.average(highs);

                // A close above the new high average gives 1 and a close below the new low average
                // gives -1; otherwise the trend carries over.
                int direction = 0;
                if (source.readValue("close") > newHighAverage)
                    direction = 1;
                else if (source.readValue("close") < newLowAverage)
                    direction = -1;
                // On the first plotted bar a neutral close is forced to down, so the trend never
                // stays at its initial 0.
                if (counter.intValue()-1 == period && direction == 0)
                    direction = -1;
                previousTrend = trend;
                if (direction != 0)
                    trend = direction;
                // For example, with a low average of 10 and a high average of 12 from before the
                // bar, an up trend plots 10 and a down trend plots 12.
                if (trend == -1)
                    average = highAverage;

                synchronized (results.get("GANNHILO")) {
                    int exchange = (source instanceof PriceBar) ? ((PriceBar) source).exchange
                            : ((PriceValue) source).exchangeCode;

                    results.get("GANNHILO").ticks
                            .add(new PriceValue(counter.intValue()-1, average, exchange));
                }
            } else {
                highs.add(source.readValue("high"));
                lows.add(source.readValue("low"));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag, "GannHilo:CalculateSingle " + ex.getMessage());
        }
    }

    @Override
    protected void reset() {
        try {
            if (results != null) {
                counter.set(1);
                for (SeriesBase spb : results.values()) {
                    spb.ticks.clear();
                }

                if (highs != null)
                    highs.clear();
                if (lows != null)
                    lows.clear();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logInfo(logTag, "GANNHILO: " + e.getMessage());
        }
    }

    @Override
    public void resizeSeries() {
        results.get(key).period = period + 1;
    }

    @Override
    protected void updateLast(ValueSource source) {
        try
        {
            // The bound is one higher than in calculateTick, so with the same counter value the
            // first bar that calculateTick plotted takes the else branch here.
            if (counter.intValue()-2 > period-1)
            {
                // the plotted line uses the averages from before this bar changed
                float average = lastLowAverage;
                float highAverage = lastHighAverage;

                highs.set(highs.size()-1, source.readValue("high"));
                lows.set(lows.size()-1, source.readValue("low"));

                float newLowAverage = FloatListMath.average(lows);
                float newHighAverage = FloatListMath.average(highs);

                int direction = 0;
                if (source.readValue("close") > newHighAverage)
                    direction = 1;
                else if (source.readValue("close") < newLowAverage)
                    direction = -1;
                if (counter.intValue()-2 == period && direction == 0)
                    direction = -1;
                // Restores the trend from before this bar, so the direction test below applies
                // once, not on top of an earlier update.
                trend = previousTrend;
                if (direction != 0)
                    trend = direction;
                if (trend == -1)
                    average = highAverage;

                synchronized (results.get(key)) {
                    ((PriceValue) results.get(key).ticks.get(results.get(key).ticks.size()-1)).value = average;
                }
            } else {
                highs.set(highs.size()-1, source.readValue("high"));
                lows.set(lows.size()-1, source.readValue("low"));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag, "GannHilo:Update Single " + ex.getMessage());
        }
    }

    @Override
    void loadParameters() {
        int avgPeriod = Integer.parseInt(params.GetValue("period").toString());
        period = avgPeriod;
        // A period of 0 becomes 1, which keeps the window from being empty when averaged.
        if (period == 0)
            period = 1;
        highs = new ArrayList<Float>(period);
        lows = new ArrayList<Float>(period);
    }
}
