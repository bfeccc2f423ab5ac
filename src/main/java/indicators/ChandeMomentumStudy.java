/*
 * Computes a momentum oscillator from changes in closing price. For each input after the first,
 * the change from the previous close is stored as either a gain or a loss, with the other side set
 * to 0, in two windows of at most period entries. Once both windows are full, (sumGains -
 * sumLosses) / (sumGains + sumLosses) * 100 is appended to the "cmor" series at position counter.
 * Both sums are non-negative, so the value lies between -100 and 100. updateLast recomputes the
 * newest change from the last two inputs and overwrites the last output.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChandeMomentumStudy extends Study {

    private int period;
    private float overboughtLevel, oversoldLevel;
    /**
     * Parallel windows of equal length: each change adds one entry to both lists, one of them 0.
     */
    List<Float> gains, losses;
    private float cmoValue;
    private final String className = this.getClass().getSimpleName();

    public ChandeMomentumStudy(List<ValueSource> inputList, Parameters params) {
        super(params, inputList, "CMO", IndicatorType.CMO);
        results = new Hashtable<String, SeriesBase<ValueSource>>();
        // A first point needs period changes, which take period + 1 closes; the series length
        // follows that.
        results.put("cmor", new IndicatorSeries(new ArrayList<ValueSource>(), period + 1));
    }


    @Override
    protected void calculateTick(ValueSource wjtick) {
        try {
            int exchangeCode;
            if (wjtick instanceof PriceBar)
                exchangeCode = ((PriceBar) wjtick).exchange;
            else
                exchangeCode = ((PriceValue) wjtick).exchangeCode;

            // Needs counter of at least 2 so that inputs at counter - 1 and counter - 2 both
            // exist; the change is the close at counter - 1 minus the close before it.
            if (counter.intValue() > 1) {
                float priceChange = inputs.get(counter.intValue() - 1).readValue("Close") - inputs.get(counter.intValue() - 2).readValue("Close");

                // Removing the oldest pair before adding keeps both windows at most period long
                // once full.
                if (gains.size() == period && losses.size() == period) {
                    losses.remove(0);
                    gains.remove(0);
                }
                //Push the gains and losses to their respective lists
                if (priceChange > 0) {
                    gains.add(priceChange);
                    losses.add(0f);
                } else {
                    gains.add(0f);
                    losses.add(priceChange * -1);
                }
                if (gains.size() == period && losses.size() == period) {
                    float sumPlus = 0f;
                    for (int x = 0; x < gains.size(); x++) {
                        sumPlus += gains.get(x);
                    }
                    float sumNeg = 0f;
                    for (int x = 0; x < losses.size(); x++) {
                        sumNeg += losses.get(x);
                    }
                    // When both sides sum to zero the value is set to 0. This avoids 0/0 on
                    // a flat window. Example: gains 3, losses 1 gives (3-1)/(3+1)*100 = 50.
                    if (sumPlus + sumNeg == 0) cmoValue = 0;
                    else
                        cmoValue = ((sumPlus - sumNeg) / (sumPlus + sumNeg)) * 100;
                    // The series is locked while appending because its tick list may be read
                    // elsewhere.
                    synchronized (results.get("cmor")) {
                        results.get("cmor").ticks.add(new PriceValue(counter.intValue(), cmoValue, exchangeCode));
                    }

                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "CMO-CSD: " + e.getMessage());
        }
    }

    @Override
    protected void reset() {
        try {
            if (results != null) {
                // counter returns to 1, below the counter > 1 guard, so no change is taken until a
                // second input is reached again.
                counter.set(1);
                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }
                // Creates the windows when absent, so reset can also prepare a study whose
                // parameters were never loaded.
                if (gains != null)
                    gains.clear();
                else gains = new ArrayList<>();
                if (losses != null)
                    losses.clear();
                else losses = new ArrayList<>();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "ClearResultData.." + e.getMessage());
        }
    }

    @Override
    public void resizeSeries() {
        // Keeps the series length in step with a changed period, matching the constructor's period
        // + 1.
        results.get("cmor").period = period + 1;
    }

    @Override
    protected void updateLast(ValueSource wjtick) {
        try {
            if (counter.intValue() > 0) {
                // Acts only when counter is one past the input count. The newest input is then at
                // counter - 2 and the one before it at counter - 3.
                if (counter.intValue() == inputs.size() + 1) {
                    float priceChange = inputs.get(counter.intValue() - 2).readValue("Close") - inputs.get(counter.intValue() - 3).readValue("Close");
                    if (priceChange > 0) {
                        // Overwrites the last slot that calculateTick filled for this bar, so
                        // window length does not change on repeated updates.
                        gains.set(gains.size() - 1, priceChange);
                        losses.set(losses.size() - 1, 0f);
                    } else {
                        gains.set(gains.size() - 1, 0f);
                        losses.set(losses.size() - 1, (priceChange * -1));
                    }
                    if (gains.size() == period && losses.size() == period) {
                        float sumPlus = 0f;
                        for (int x = 0; x < gains.size(); x++) {
                            sumPlus += gains.get(x);
                        }
                        float sumNeg = 0f;
                        for (int x = 0; x < losses.size(); x++) {
                            sumNeg += losses.get(x);
                        }
                        // Same formula and zero-sum rule as in calculateTick, applied to the
                        // corrected windows.
                        float updateValue = (sumPlus + sumNeg == 0) ? 0 : ((sumPlus - sumNeg) / (sumPlus + sumNeg)) * 100;
                        synchronized (results.get("cmor")) {
                            // Replaces the value of the newest output point instead of adding one,
                            // so the series keeps one point per input.
                            PriceValue v = (PriceValue) results.get("cmor").ticks.get(results.get("cmor").ticks.size() - 1);
                            if (v != null)
                                v.value = updateValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "CMO-USD: " + e.getMessage());
        }
    }

    @Override
    void loadParameters() {
        try {
            input = String.valueOf(params.GetValue("input"));
            // The window length comes from the "avgperiod" parameter; fresh empty windows follow
            // so old entries are dropped.
            period = Integer.parseInt(params.GetValue("avgperiod").toString());
            overboughtLevel = Float.parseFloat(params.GetValue("overbought").toString());
            oversoldLevel = Float.parseFloat(params.GetValue("oversold").toString());

            gains = new ArrayList<>();
            losses = new ArrayList<>();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(className, "CMO-VP: " + e.getMessage());
        }
    }
}
