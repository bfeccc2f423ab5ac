/*
 * Computes a money-flow-style oscillator tick by tick from each value's HIGH, LOW, CLOSE and
 * VOLUME readings. Each tick's typical price and money flow are stored, and the change from the
 * previous typical price routes that flow into either the negative or the positive flow window.
 * Once those windows exceed the period, the oldest entry is dropped and moneyFlowIndex's result is
 * appended to the "MFI" series. updateLast rewrites the newest entries in place for a
 * still-forming value. setParameters reloads the period and lists, adjusts the series, then
 * recalculates, in that order.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MoneyFlowIndex extends Study {

    private int period;
    /**
     * typicalPrices, moneyFlows and priceChanges each gain exactly one entry per tick and are
     * emptied only by reset, so index typicalPrices.size() - 1 also addresses the newest
     * priceChanges entry.
     */
    private List<Float> typicalPrices;
    private List<Float> moneyFlows;
    private List<Float> priceChanges;
    /**
     * Each tick adds one entry to both negativeFlows and positiveFlows, at least one of them zero,
     * keeping the two lists the same length so they can be trimmed together.
     */
    private List<Float> negativeFlows;
    private List<Float> positiveFlows;

    MoneyFlowIndex(List<ValueSource> source, Parameters params) {
        super(params, source, "MFI", IndicatorType.MFI);
        Parameters new_params = new Parameters();
        new_params.Add("period", params.params.get("period"));
        // Replaces the inherited result table with one holding only the "MFI" series that
        // calculateTick and updateLast write to.
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        results.put("MFI", new IndicatorSeries(new ArrayList<>(), period));
    }

    @Override
    void calculateTick(ValueSource value) {
        float high = value.readValue("HIGH");
        float low = value.readValue("LOW");
        float close = value.readValue("CLOSE");
        float volume = value.readValue("VOLUME");
        // Exchange code copied from either a PriceBar or a PriceValue so the output value carries
        // the same code as its input.
        int exc;
        try {
            if (value instanceof PriceBar) {
                exc = ((PriceBar) value).exchange;
            }
            else
                exc = ((PriceValue) value).exchangeCode;
            // Example: high 12, low 8, close 10 give a typical price of 10, and volume 5 gives a
            // money flow of 50.
            float typicalprice = ((high + low + close) / 3f);
            float moneyflow = (typicalprice * volume);
            typicalPrices.add(typicalprice);
            moneyFlows.add(moneyflow);

            if (typicalPrices.size() > 1) {
                // Previous minus current: with a previous typical price of 9 and a current one of
                // 10, priceDiff is -1, so the next branch stores |-1 × 50| = 50 in negativeFlows
                // and 0 in positiveFlows.
                float priceDiff = (typicalPrices.get(typicalPrices.size() - 2) - typicalPrices.get(typicalPrices.size() - 1));
                priceChanges.add(priceDiff);

                if (priceChanges.get(typicalPrices.size() - 1) < 0) {
                    float negative = Math.abs((priceChanges.get(typicalPrices.size() - 1) * moneyFlows.get(moneyFlows.size() - 1)));
                    negativeFlows.add(negative);
                    positiveFlows.add(0f);
                } else if (priceChanges.get(typicalPrices.size() - 1) > 0) {
                    float positive = Math.abs(priceChanges.get(typicalPrices.size() - 1) * moneyFlows.get(moneyFlows.size() - 1));
                    positiveFlows.add(positive);
                    negativeFlows.add(0f);
                } else {
                    negativeFlows.add(0f);
                    positiveFlows.add(0f);
                }

            } else {
                // The first tick has no previous price, so zeros keep all lists in step.
                priceChanges.add(0f);
                negativeFlows.add(0f);
                positiveFlows.add(0f);
            }



            // With period 14, the fifteenth tick is the first to trim and emit, after which both
            // flow windows hold exactly 14 entries.
            if (negativeFlows.size() > period) {
                negativeFlows.remove(0);
                positiveFlows.remove(0);
                float MFI = moneyFlowIndex();
                // Appends under the results lock, the same lock updateLast takes before editing
                // the last value.
                synchronized (results) {
                    if (results.get("MFI") != null)
                        results.get("MFI").ticks.add(new PriceValue(counter.intValue(), MFI, exc));
                }
            }


        } catch (Exception ex) {
            // Any failure is logged and not rethrown, so one bad tick does not stop the caller.
            ExceptionLogger.logException(ex);
        }
    }


    @Override
    void reset() {
        try {
            // The working lists exist only after loadParameters has run, hence the null checks.
            if (results != null) {
                for (SeriesBase<ValueSource> series : results.values()) {
                    series.ticks.clear();
                }
                if (typicalPrices != null)
                    typicalPrices.clear();
                if (priceChanges != null)
                    priceChanges.clear();
                if (moneyFlows != null)
                    moneyFlows.clear();
                if (positiveFlows != null)
                    positiveFlows.clear();
                if (negativeFlows != null)
                    negativeFlows.clear();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setParameters(Parameters newParams) {
        // loadParameters must run before recalculate so the lists start empty and the new period
        // is in place.
        params = newParams;
        loadParameters();
        resizeSeries();
        recalculate();
    }


    @Override
    public void resizeSeries() {
        try {
            results.get("MFI").period = period;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void updateLast(ValueSource value) {
        float high = value.readValue("HIGH");
        float low = value.readValue("LOW");
        float close = value.readValue("CLOSE");
        float volume = value.readValue("VOLUME");
        float typicalprice = ((high + low + close) / 3f);
        float moneyflow = (typicalprice * volume);

        try {
            // set rather than add: the newest value is replaced, so each list keeps its length and
            // the windows stay aligned with the emitted ticks.
            typicalPrices.set(typicalPrices.size() - 1, typicalprice);
            moneyFlows.set(moneyFlows.size() - 1, moneyflow);
            if (typicalPrices.size() > 1) {
                float priceDiff = (typicalPrices.get(typicalPrices.size() - 2) - typicalPrices.get(typicalPrices.size() - 1));
                priceChanges.set(priceChanges.size() - 1, priceDiff);

                if (priceChanges.get(typicalPrices.size() - 1) < 0) {
                    float negative = Math.abs((priceChanges.get(typicalPrices.size() - 1) * moneyFlows.get(moneyFlows.size() - 1)));
                    negativeFlows.set(negativeFlows.size() - 1, negative);
                    positiveFlows.set(positiveFlows.size() - 1, 0f);
                } else if (priceChanges.get(typicalPrices.size() - 1) > 0) {
                    float positive = Math.abs(priceChanges.get(typicalPrices.size() - 1) * moneyFlows.get(moneyFlows.size() - 1));
                    positiveFlows.set(positiveFlows.size() - 1, positive);
                    negativeFlows.set(negativeFlows.size() - 1, 0f);
                } else {
                    negativeFlows.set(negativeFlows.size() - 1, 0f);
                    positiveFlows.set(positiveFlows.size() - 1, 0f);
                }

            } else {
                priceChanges.set(priceChanges.size() - 1, 0f);
                negativeFlows.set(negativeFlows.size() - 1, 0f);
                positiveFlows.set(positiveFlows.size() - 1, 0f);
            }

            // Only once enough ticks exist for a value to have been emitted is the series' last
            // value overwritten.
            if (typicalPrices.size() > period) {
                if (negativeFlows.size() > period) {
                    negativeFlows.remove(0);
                    positiveFlows.remove(0);
                }
                float MFI = moneyFlowIndex();

                PriceValue pv;
                synchronized (results) {
                    if (results.get("MFI") != null) {
                        pv = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
                        if (pv != null)
                            pv.value = MFI;
                    }
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    void loadParameters() {
        try {
            // If parsing fails, the exception is logged before the lists are recreated, so they
            // keep their previous contents.
            period = Integer.parseInt(params.GetValue("period").toString());
            typicalPrices = new ArrayList<Float>();
            moneyFlows = new ArrayList<Float>();
            priceChanges = new ArrayList<Float>();
            negativeFlows = new ArrayList<Float>();
            positiveFlows = new ArrayList<Float>();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * MFI = 100 - 100 / (1 + money ratio) over the flow windows; equal flows, none included, give
     * a ratio of 1.
     */
    private float moneyFlowIndex() {
        float negativeAvg = FloatListMath.average(negativeFlows);
        float positiveAvg = FloatListMath.average(positiveFlows);
        // Example: averages of 30 negative and 10 positive give a ratio of 3 and a result of 100 -
        // 100 / 4 = 75; equal averages, including both zero, give 50; a zero positive average with
        // a nonzero negative one makes the float ratio infinite and the result 100.
        return 100f - 100f / (1 + (negativeAvg == positiveAvg ? 1f : negativeAvg / positiveAvg));
    }
}
