/*
 * Computes the stochastic oscillator. For each tick it keeps the last kPeriod highs and lows and
 * turns the input value into a raw %K between 0 and 100 within that range. One moving-average
 * sub-study smooths %K into the "fast" line. Each fast value is then fed to a second sub-study
 * whose output becomes the "slow" line, so slow is an average of an average. Both sub-studies use
 * the avgperiod length and the average type, with "result" as their input. setParameters reloads
 * values, resizes the series, pushes the settings into both sub-studies and then recalculates, in
 * that order.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class StochasticIndicator extends Study {

    private final String tag=this.getClass().getSimpleName();
    /**
     * Number of recent bars whose high and low bound the raw %K, read from "perKperiod".
     */
    private int kPeriod;
    /**
     * Smoothing length for both sub-studies, read from "avgperiod".
     */
    private int dPeriod;
    private Study fastMa;
    private Study slowMa;
    /**
     * Windows of the most recent lows and highs, each trimmed to kPeriod entries.
     */
    private List<Float> lowValues;
    private List<Float> highValues;
    public MovingAverageType averageType;

    public StochasticIndicator(List<ValueSource> ticks, Parameters param){

        super(param, ticks, "fast", IndicatorType.STOCHASTIC);
        try {


        // Both sub-study parameter sets take avgperiod and averageType from this study's params.
        Parameters mparams=new Parameters();
        mparams.Add("period", params.params.get("avgperiod"));
        mparams.Add("averageType", params.params.get("averageType"));
        mparams.Add("input", new Param("result"));

        IndicatorFactory f=new IndicatorFactory();
        fastMa=f.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, ticks, mparams);


        Parameters mparams1=new Parameters();
        mparams1.Add("period",params.params.get("avgperiod"));
        mparams1.Add("averageType",params.params.get("averageType"));
        mparams1.Add("input", new Param("result"));

        f=new IndicatorFactory();
        slowMa=f.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, ticks, mparams1);

        results=new Hashtable<String, SeriesBase<ValueSource>>();
        results.put("fast", new IndicatorSeries(new ArrayList<ValueSource>(), dPeriod+kPeriod-1));
        results.put("slow", new IndicatorSeries(new ArrayList<ValueSource>(), dPeriod+dPeriod-1+(kPeriod-1)));

        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"Stochastic->"+e.getMessage());
        }

    }

    /*******************************************************************
     * this method adds a new tick and calculates the fast and slow
     * stochastic lines
     *
     * @param tick ValueSource Object
     *
     ******************************************************************/
    @Override
    protected void calculateTick(ValueSource tick) {
        try {
            // The configured input field gives the value placed in the range; LOW and HIGH read
            // the bar's extremes.
            float value=tick.readValue(input);
            float low=tick.readValue("LOW");
            float high= tick.readValue("HIGH");
            int exid=0;
            if(tick instanceof PriceBar){
                exid=((PriceBar)tick).exchange;
            }
            else
                exid=((PriceValue)tick).exchangeCode;

            // Each tick adds one high and one low, and any entry beyond kPeriod is dropped from
            // the front. Both windows thus cover the same last kPeriod bars.
            highValues.add(high);
            lowValues.add(low);
            if(lowValues.size()>kPeriod) {
                lowValues.remove(0);
            }
            if(highValues.size()>kPeriod) {
                highValues.remove(0);
            }

            // Nothing is emitted until kPeriod bars have been seen.
            if(highValues.size()==kPeriod){
                // raw %K: position of the input within the high/low range of the last kPeriod bars
                float vst=value-Collections.min(lowValues);
                // Example: lowest low 90, highest high 110 and value 105 give
                // (105−90)/(110−90)*100 = 75. If the highest equals the lowest, the range is 0 and
                // %K stays 0.
                float vst1=Collections.max(highValues) - Collections.min(lowValues);
                float rval=0f;
                if(vst1!=0)
                    rval=(vst / vst1) * 100;

                PriceValue pvr=new PriceValue(rval,exid);
                // The raw %K goes to the fast sub-study as a standalone point, and results are
                // written only once that sub-study has produced a value.
                fastMa.addTick(pvr);
                if(fastMa.results.get(fastMa.key).ticks.size()>0) {
                    synchronized (results.get(key)) {
                        results.get(key).ticks.add(new PriceValue(counter.intValue(), fastMa.getLastValue(fastMa.key),exid));
                    }
                    // The same point object, now holding the smoothed fast value, is passed to the
                    // slow sub-study, so slow averages the fast values rather than the raw %K.
                    pvr.value=fastMa.getLastValue(fastMa.key);
                    slowMa.addTick(pvr);
                    // The slow line gets a point only once the slow sub-study has output, so it
                    // starts later than the fast line.
                    if(slowMa.results.get(slowMa.key).ticks.size()>0){
                        synchronized (results.get("slow")) {
                            results.get("slow").ticks.add(new PriceValue(counter.intValue(), slowMa.getLastValue(slowMa.key),exid));
                        }
                    }
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"Sto-SD: "+e.getMessage());
        }

    }

    /** Clears the Study output values */
    @Override
    protected void reset() {
        try {
            if(results!=null){
                for (SeriesBase<ValueSource> sb:results.values()){
                    sb.ticks.clear();
                }
                counter.set(1);
                // Reset rebuilds both windows and lifts zero periods to 1; the sub-studies are
                // reset only if they were created.
                lowValues=new ArrayList<Float>();
                highValues=new ArrayList<Float>();
                kPeriod=kPeriod==0?1:kPeriod;
                dPeriod=dPeriod==0?1:dPeriod;
                 if(fastMa!=null) fastMa.reset();
                 if(slowMa!=null) slowMa.reset();
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"Sto-CRD: "+e.getMessage());
        }

    }

    /**
     * Load new parameters into this study
     */
    @Override
    public void setParameters(Parameters param) {
        // loadParameters sets the periods resizeSeries uses and writes the sub-studies' params.
        // Each sub-study's setParameters then applies those params before recalculate runs.
        this.params=param;
        loadParameters();
        resizeSeries();
        if(fastMa!=null){
            fastMa.setParameters(fastMa.params);
        }
        if(slowMa!=null){
            slowMa.setParameters(slowMa.params);
        }
        recalculate();
    }

    /**
     *
     * <br>Resize series as per new period parameters<br>
     */
    @Override
    public void resizeSeries() {
        // Example: kPeriod 14 and dPeriod 3 give 3+14−1 = 16 for fast and 3+3−1+13 = 18 for slow,
        // matching the warm-up of each averaging stage.
        results.get("fast").period = dPeriod+kPeriod-1;
        results.get("slow").period=dPeriod+dPeriod-1+(kPeriod-1);
    }

    /*******************************************************************
     * this method updates the last tick and recalculates the fast and
     * slow stochastic lines
     *
     * @param tick Price Value object
     ******************************************************************/
    @Override
    protected void updateLast(ValueSource tick) {
        try {
            float value=tick.readValue(input);
            float low=tick.readValue("LOW");
            float high= tick.readValue("HIGH");
            // The last high and low are replaced rather than appended, so the windows keep their
            // length. With empty windows the index is -1, and the exception is caught and logged.
            highValues.set(highValues.size()-1,high);
            lowValues.set(lowValues.size()-1,low);
            int exid=0;
            if(tick instanceof PriceBar){
                exid=((PriceBar)tick).exchange;
            }
            else
                exid=((PriceValue)tick).exchangeCode;

            if(highValues.size()==kPeriod){
                float vst=value-Collections.min(lowValues);
                float vst1=Collections.max(highValues) - Collections.min(lowValues);
                float rval=0f;
                if(vst1!=0)
                    rval=(vst / vst1) * 100;
                PriceValue pvr=new PriceValue(rval,exid);
                // The fast sub-study revises its last value, and the new fast value goes to the
                // slow sub-study's update as a fresh point.
                fastMa.updateTick(pvr);
                if(fastMa.results.get(fastMa.key).ticks.size()>0){
                    synchronized (results.get(key)){
                        // Only the value of the last fast point changes; its index stays.
                        PriceValue p=(PriceValue)results.get(key).ticks.get(results.get(key).ticks.size()-1);
                        if(p!=null) p.value=fastMa.getLastValue(fastMa.key);
                    }
                    PriceValue pv=new PriceValue(fastMa.getLastValue(fastMa.key),exid);
                    slowMa.updateTick(pv);
                    if(slowMa.results.get(slowMa.key).ticks.size()>0) {
                        synchronized (results.get("slow")) {
                          PriceValue p=(PriceValue)results.get("slow").ticks.get(results.get("slow").ticks.size()-1);
                          if(p!=null) p.value=slowMa.getLastValue(slowMa.key);
                        }
                    }
                }
            }



        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag," "+e.getMessage());
        }

    }

    @Override
    /** Load new parameters into this study */
    void loadParameters() {
        try {

            // averageType must match a MovingAverageType constant name, otherwise valueOf throws.
            // That exception is caught and logged, and the fields after it keep their old values.
            dPeriod=Integer.parseInt(params.GetValue("avgperiod").toString());
            averageType=MovingAverageType.valueOf(params.GetValue("averageType").toString());
            input=(String) params.GetValue("input");

            type = IndicatorType.STOCHASTIC;
            kPeriod=Integer.parseInt(params.GetValue("perKperiod").toString());


            // New empty windows drop any earlier highs and lows.
            highValues=new ArrayList<Float>();
            lowValues=new ArrayList<Float>();

         // The sub-studies receive the new settings only in their params; setParameters applies
         // them afterwards.
         if(fastMa!=null){
            fastMa.params.SetValue("period",dPeriod);
            fastMa.params.SetValue("averageType",averageType);
            fastMa.params.SetValue("input","result");}


            if(slowMa!=null){
            slowMa.params.SetValue("period",dPeriod);
            slowMa.params.SetValue("averageType",averageType);
            slowMa.params.SetValue("input","result");}



        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"Sto-VP: "+e.getMessage());
        }
    }
}
