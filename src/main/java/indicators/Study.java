/*
 * Base for studies that turn a list of input values into named result series. The constructor
 * stores the inputs and parameters and calls loadParameters, which in a subclass runs before that
 * subclass's field initializers. addTick runs calculateTick and then advances counter, and
 * recalculate replays every input the same way after reset. updateTick hands the newest value to
 * updateLast, and setParameters reloads, resizes and recalculates, in that order.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Superclass of technical studies.
 */
public abstract class Study {

    String input;


    public List<ValueSource> inputs;

    /**
     * Output series by name; the study's own key names the main one.
     */
    public Hashtable<String, SeriesBase<ValueSource>> results;

    public String key;

    public IndicatorType type;
    public Parameters params;

    /**
     * Position for the next calculated tick: starts at 1 and rises by one after each
     * calculateTick.
     */
    AtomicInteger counter = new AtomicInteger(1);


    /**
     * loadParameters is called before any subclass constructor body or field initializer runs, so
     * it can't rely on fields those set.
     */
    Study(Parameters parameters, List<ValueSource> sources, String key, IndicatorType type) {
        this.params = parameters;
        this.inputs = sources;
        this.key = key;
        this.type = type;
        loadParameters();
    }

    public void addTick(ValueSource tick) {
        try {
            calculateTick(tick);
            counter.incrementAndGet();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("MPAndroidChart", "ADX-AD: " + e.getMessage());

        }
    }

    public void addTicks(List<ValueSource> sources) {
        try {
            // Ticks are handled in list order while the list is locked.
            synchronized (sources) {
                for (ValueSource source : sources) {
                    addTick(source);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("MPAndroidChart", "ADX-AD: " + e.getMessage());

        }
    }

    /**
     * Empties the results and recalculates the study.
     */
    public void recalculate() {
        try {
            reset();
            // The input list stays locked for the whole replay; an empty list leaves only the
            // reset state.
            synchronized (inputs) {
                if (inputs.size() > 0) {
                    for (ValueSource item : inputs) {
                        calculateTick(item);
                        counter.incrementAndGet();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("MPAndroidChart", "ST-CAL : " + e.getMessage());

        }
    }

    public float getLastValue(String key1) {
        float result = 0;
        try {
            // Reads the "result" value of the newest item, or 0 when the series is empty or the
            // lookup fails.
            if (results.get(key1).ticks.size() > 0)
                result = results.get(key1).ticks.get(results.get(key1).ticks.size() - 1).readValue("result");
        } catch (IllegalStateException ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("MPAndroidChart", "MA-LV: " + ex.getMessage());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("MPAndroidChart", "MA-LV: " + ex.getMessage());
        }
        return result;
    }

    public void setParameters(Parameters parameters) {
        this.params = parameters;
        loadParameters();
        resizeSeries();
        recalculate();
    }

    /**
     * Adjusts the series length according to the period parameter.
     */
    abstract void resizeSeries();


    public void updateTick(ValueSource item) {
        try {
            synchronized (inputs) {
                // Nothing is updated before the first input exists.
                if (inputs.size() > 0) {
                    updateLast(item);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("MPAndroidChart", "ST-UD: " + e.getMessage());

        }
    }

    abstract void calculateTick(ValueSource item);

    abstract void reset();


    abstract void updateLast(ValueSource item);


    abstract void loadParameters();


    public String getDisplayName() {
        return params.GetValue("displayname").toString();
    }
}
