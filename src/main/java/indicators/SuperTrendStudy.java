/*
 * Computes a trailing stop line that follows price in an up or down trend. Each bar's true range
 * is the largest of high - low, |high - previous close| and |low - previous close|. It is fed into
 * an inner moving-average study whose latest "result" serves as the average true range. Bands sit
 * at the bar midpoint plus or minus multiplier times that average. In an up trend the lower band
 * may only rise, in a down trend the upper band may only fall, and a close crossing the active
 * band flips the trend. calculateTick saves the previous trend and bands before changing them, so
 * updateLast can redo the newest bar from that saved state. tickHistory holds each bar's close for
 * the next bar's true range.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class SuperTrendStudy extends Study {
    private final String className = this.getClass().getSimpleName();
    private int atrPeriod;
    public MovingAverageType averageType;
    private float multiplier;
    private float upperBand;
    private float lowerBand;
    private float superTrendValue;
    /**
     * Starts at 0 until the first seed sets it to 1; any value other than 1 is handled by the
     * down-trend branch.
     */
    private int trend; // 1 = up trend, -1 = down trend
    private int prevTrend;
    /**
     * Snapshot taken at the start of each calculateTick; updateLast starts from these so repeated
     * updates of one bar do not build on each other.
     */
    private float prevUpperBand, prevLowerBand;
    /**
     * Inner study that averages true ranges; its period and average type mirror this study's
     * atrperiod and averageType.
     */
    private Study atrStudy;
    /**
     * One entry per processed bar holding its close. During calculateTick the last entry is the
     * previous bar; during updateLast it is the current bar.
     */
    private List<PriceValue> tickHistory;
    /**
     * Scratch list for the three true-range candidates, emptied after each maximum so candidates
     * never mix across bars.
     */
    private List<Float> trueRanges = new ArrayList<>();

    public SuperTrendStudy( List<ValueSource> inputList, Parameters params) {
        super( params, inputList, "st", IndicatorType.SUPERTREND);
        try {
            Parameters atrParams = new Parameters();
            // The inner study reads its inputs' "result" field, the same name this class reads
            // back from the inner study's output.
            atrParams.Add("period", params.params.get("atrperiod"));
            atrParams.Add("averageType", params.params.get("averageType"));
            atrParams.Add("input", new Param("result"));
            atrStudy = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, new ArrayList<>(), atrParams);
            trueRanges = new ArrayList<>();
            tickHistory = new ArrayList<>();
            results = new Hashtable<>();
            // The output series starts empty and receives one point per bar once the inner study
            // has at least two outputs.
            results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), atrPeriod + 1));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "Stochastic->" + e.getMessage());
        }
    }

    @Override
    protected void calculateTick(ValueSource wjtick) {
        try {
            int exchangeCode;
            if (wjtick instanceof PriceBar)
                exchangeCode = ((PriceBar) wjtick).exchange;
            else
                exchangeCode = ((PriceValue) wjtick).exchangeCode;

            //Calculate True Range. ###
            float trueRange;
            // With no earlier close, only the bar's own range is available.
            if (tickHistory.size() == 0) {
                //For the first tick, the True Range is the difference between the high and low
                trueRange = wjtick.readValue("HIGH") - wjtick.readValue("LOW");
            } else {
                //If there is a previous tick make all these calculations
                trueRanges.add(wjtick.readValue("HIGH") - wjtick.readValue("LOW"));
                //or
                trueRanges.add(Math.abs(wjtick.readValue("HIGH") - tickHistory.get(tickHistory.size() - 1).value));
                //or
                trueRanges.add(Math.abs(wjtick.readValue("LOW") - tickHistory.get(tickHistory.size() - 1).value));
                // Then try to get the max value among them.
                trueRange = Collections.max(trueRanges);
                trueRanges.clear();
            }
            //Now pass the true range calculated into ATR calculation and get the ATR value ###
            PriceValue pv = new PriceValue(trueRange, exchangeCode);
            // The inner study may produce no output for early bars, which is why its output size
            // is checked before reading.
            atrStudy.addTick(pv);
            // Saved before any change below, so they describe the state as it was before this bar.
            prevTrend = trend;
            prevLowerBand = lowerBand;
            prevUpperBand = upperBand;
            if (atrStudy.results.get(atrStudy.key).ticks.size() > 0) {
                float atrValue = atrStudy.results.get(atrStudy.key).ticks.get(atrStudy.results.get(atrStudy.key).ticks.size() - 1).readValue("result");
                // The first inner output only seeds the state: trend up, with bands at this bar's
                // low and high. No point is emitted for this bar.
                if (atrStudy.results.get(atrStudy.key).ticks.size() < 2) {
                    trend = 1; //UP trend ###
                    lowerBand = wjtick.readValue("LOW");
                    upperBand = wjtick.readValue("HIGH");
                } else {
                    if (trend == 1) {
                        //upTrend
                        if (wjtick.readValue("CLOSE") > lowerBand) {
                            // Example: high 12, low 10 gives midpoint 11; with multiplier 3 and
                            // average 1 the candidate is 8. A previous lower band of 8.5 is kept,
                            // because the lower band never drops while the trend is up.
                            lowerBand = Math.max(this.lowerBand, ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) - (multiplier * atrValue));
                            superTrendValue = lowerBand;
                        } else {
                            // A close at or below the lower band flips to a down trend. The upper
                            // band restarts from the midpoint and is not capped by its older
                            // value.
                            upperBand = ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) + (multiplier * atrValue);
                            superTrendValue = upperBand; //Draw laterband
                            trend = -1;
                        }
                    } else {
                        //downTrend
                        if (wjtick.readValue("CLOSE") < upperBand) {
                            // In a down trend the upper band can only tighten downward toward
                            // price.
                            upperBand = Math.min(this.upperBand, ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) + (multiplier * atrValue));
                            superTrendValue = upperBand;
                        } else {
                            // A close at or above the upper band flips to an up trend, with a
                            // fresh lower band at midpoint minus multiplier times the average.
                            superTrendValue = lowerBand = ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) - ((multiplier * atrValue));
                            trend = 1;
                        }
                    }
                    synchronized (results.get(key)) {
                        results.get(key).ticks.add(new PriceValue(counter.intValue(), superTrendValue, exchangeCode));
                    }
                }
            }
            // Stored last so that, while this method runs, the previous bar's close is still the
            // last history entry.
            tickHistory.add(new PriceValue(counter.intValue(), wjtick.readValue("CLOSE"), exchangeCode));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "ST-CSD : " + e.getMessage() + "Stack..:" + Arrays.toString(e.getStackTrace()));
            LogHelper.logError(className, "Tick...Morgan:" + wjtick.toString());
        }
    }

    @Override
    protected void reset() {
        try {
            if (results != null) {
                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }
                // counter returns to 1 and the inner study is reset too. Trend and band fields
                // need no clearing, because the first inner output after a reset reseeds them.
                counter.set(1);
                atrStudy.reset();
                trueRanges.clear();
            }
            tickHistory.clear();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "ST-CRD: " + e.getMessage());
        }
    }

    @Override
    public void setParameters(Parameters params) {
        // loadParameters writes the new values into the inner study's parameters first;
        // atrStudy.setParameters then makes it reload them before this study recalculates.
        this.params = params;
        loadParameters();
        resizeSeries();
        if (atrStudy != null)
            atrStudy.setParameters(atrStudy.params);
        recalculate();
    }

    @Override
    public void resizeSeries() {
        // Matches the constructor's sizing of atrPeriod + 1.
        results.get(key).period = atrPeriod + 1;
    }

    @Override
    protected void updateLast(ValueSource wjtick) {
        try {
            int exchangeCode;
            if (wjtick instanceof PriceBar)
                exchangeCode = ((PriceBar) wjtick).exchange;
            else
                exchangeCode = ((PriceValue) wjtick).exchangeCode;

            float trueRange;
            //For the first tick, the True Range is the difference between the high and low
            if (tickHistory.size() < 2) {
                trueRange = wjtick.readValue("HIGH") - wjtick.readValue("LOW");
            } else {
                //If there is a previous tick make all these calculations
                trueRanges.add(wjtick.readValue("HIGH") - wjtick.readValue("LOW"));
                //or
                trueRanges.add(Math.abs(wjtick.readValue("HIGH") - tickHistory.get(tickHistory.size() - 2).value));
                //or
                trueRanges.add(Math.abs(wjtick.readValue("LOW") - tickHistory.get(tickHistory.size() - 2).value));
                // Then try to get the max value among them.
                trueRange = Collections.max(trueRanges);
                trueRanges.clear();
            }
            PriceValue pv = new PriceValue(trueRange, exchangeCode);
            // updateTick replaces the inner study's newest value instead of adding one, so its
            // output count stays the same for this bar.
            atrStudy.updateTick(pv);
            List<ValueSource> atrRes = atrStudy.results.get(atrStudy.key).ticks;
            if (atrRes.size() > 0) {
                float atrValue = atrRes.get(atrRes.size() - 1).readValue("result");
                if (atrRes.size() < 2) {
                    trend = 1;
                    lowerBand = wjtick.readValue("LOW");
                    upperBand = wjtick.readValue("HIGH");
                } else {
                    // Branches on prevTrend and the saved bands, not the current ones, so the
                    // result matches a single calculateTick pass over the final bar data.
                    if (prevTrend == 1) {
                        //upTrend
                        if (wjtick.readValue("CLOSE") > prevLowerBand) {
                            superTrendValue = lowerBand = Math.max(prevLowerBand, ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) - ((multiplier * atrValue)));
                            // Restores the trend explicitly, since an earlier update of this bar
                            // may have flipped it.
                            trend = prevTrend;
                        } else {
                            upperBand = ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) + ((multiplier * atrValue));
                            superTrendValue = upperBand; //Draw laterband
                            trend = -1;
                        }
                    } else {
                        //downTrend
                        if (wjtick.readValue("CLOSE") < prevUpperBand) {
                            superTrendValue = upperBand = Math.min(prevUpperBand, ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) + ((multiplier * atrValue)));
                            trend = prevTrend;
                        } else {
                            superTrendValue = lowerBand = ((wjtick.readValue("HIGH") + wjtick.readValue("LOW")) / 2) - ((multiplier * atrValue));
                            trend = 1;
                        }
                    }
                    synchronized (results.get(key)) {
                        // Overwrites the value of this bar's output point rather than adding
                        // another.
                        PriceValue v = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
                        if (v != null) {
                            v.value = superTrendValue;
                        }
                    }
                }
            }

            synchronized (tickHistory) {
                // Refreshes the stored close for this bar so the next bar's true range uses the
                // final close.
                PriceValue v = tickHistory.get(tickHistory.size() - 1);
                if (v != null)
                    v.value = wjtick.readValue("CLOSE");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "ST-USD : " + e.getMessage());
        }
    }

    @Override
    void loadParameters() {
        try {
            input = (String) params.GetValue("input");
            // Parameters are parsed first and then copied into the inner study. Changing the
            // period or average type here alone does not rebuild it; setParameters does that.
            atrPeriod = Integer.parseInt(params.GetValue("atrperiod").toString());
            multiplier = Float.parseFloat(params.GetValue("multiplier").toString());
            averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());
            if (atrStudy != null) {
                atrStudy.params.SetValue("period", atrPeriod);
                atrStudy.params.SetValue("averageType", averageType);
                atrStudy.params.SetValue("input", "result");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "ST-VP: " + e.getMessage());
        }
    }

}
