/*
 * Computes the balance of power for each price bar as (close − open) / (high − low) and appends it
 * to a single "bopr" result series, numbered by the shared counter. updateLast recomputes the same
 * ratio for the newest bar and overwrites the last result in place. reset empties the series and
 * restarts the counter at 1. There are no parameters to load.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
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

public class BopIndicator extends Study {

    private final String tag=this.getClass().getSimpleName();

    /**
     * The result series is created up front with period 1, so each bar yields one value with no
     * warm-up.
     */
    public BopIndicator(List<ValueSource> ticks, Parameters param){
        super(param, ticks, "BOP", IndicatorType.BOP);
        results=new Hashtable<String, SeriesBase<ValueSource>>();
        results.put("bopr", new IndicatorSeries(new ArrayList<ValueSource>(), 1));

    }


    /*******************************************************************
     * this method adds a new tick and calculates the balance of power
     *
     * @param tick ValueSource Object
     *
     ******************************************************************/
    @Override
    protected void calculateTick(ValueSource tick) {
        try {
         // Ticks are cast to PriceBar; a tick of any other type throws here and is only logged,
         // and no value is added.
         float close = ((PriceBar) tick).getClose();
         float high = ((PriceBar) tick).getHigh();
         float low = ((PriceBar) tick).getLow();
         float open = ((PriceBar) tick).getOpen();

            float dltHl=high-low;
            float dltCO=close-open;
            // Example: open 100, close 104, high 106, low 98 give 4/8 = 0.5. When high equals low,
            // the bar has no range and the value is 0.
            float sdv = dltHl != 0 ? dltCO / dltHl : 0f;

            synchronized (results) {
                if(results.get("bopr")!=null) {
                    // Each output point carries the source tick's exchange id.
                    int exid=0;
                    if(tick instanceof PriceBar){
                        exid=((PriceBar)tick).exchange;
                    }
                    else
                        exid=((PriceValue)tick).exchangeCode;

                    // The point is numbered with the counter's current value.
                    results.get("bopr").ticks.add(new PriceValue(counter.intValue(), sdv,exid));
                }

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"BOP-CSD: "+e.getMessage());
        }

    }

    /** Clears the Study output values */
    @Override
    protected void reset() {
        try {
            if(results!=null){
                // Restarting the counter at 1 means the next point added is numbered 1 again.
                counter.set(1);
                for (SeriesBase<ValueSource> sb:results.values()){
                    sb.ticks.clear();
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"ClearResultData.."+e.getMessage());
        }

    }

    /**
     * The BOP series always has a period of 1
     */
    @Override
    public void resizeSeries() {
        if(results.get("bopr")!=null)
           results.get("bopr").period=1;
    }

    /*******************************************************************
     * this method updates the last tick and recalculates the balance of power
     *
     * @param tick Price Value object
     ******************************************************************/
    @Override
    protected void updateLast(ValueSource tick) {

        try {

            // Same ratio as calculateTick, so a bar whose high equals its low again yields 0.
            float o = ((PriceBar) tick).getOpen();
            float c = ((PriceBar) tick).getClose();
            float h = ((PriceBar) tick).getHigh();
            float l = ((PriceBar) tick).getLow();

            float dltHl = h - l;
            float dltCO = c - o;
            synchronized (results) {
                if(results.get("bopr")!=null) {
                    // Reads the last result point; if the series is empty the index is -1, which
                    // throws and is logged.
                    PriceValue p = (PriceValue) results.get("bopr").ticks.get(results.get("bopr").ticks.size() - 1);
                    if(p!=null)
                      p.value = dltHl != 0 ? dltCO / dltHl : 0f;
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }






    /**
     * Empty because this study reads no parameters.
     */
    @Override
    /** Load new parameters into this study */
    void loadParameters() {

    }

}
