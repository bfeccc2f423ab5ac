/*
 * Builds the Alligator study from three moving-average sub-studies made through IndicatorFactory:
 * one each for jaw, teeth and lips. All three get the same ticks, input field and average type,
 * but each has its own period. Each new or updated tick goes to all three sub-studies first. Each
 * result series then takes its sub-study's "mavg" tick list once that list holds at least the
 * matching period of values. loadParameters reads the periods and offsets and pushes them into the
 * sub-studies' parameters; the constructor and resizeSeries add them together to size each result
 * series. reset clears the results and all three sub-studies together, so they restart in step.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import app.chart.series.IndicatorSeries;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The <b>Alligator Indicator Class</b><br>
 * Built from three moving averages (jaw, teeth, lips); each result series is sized by its period plus its offset.<br>
 * <b>Input:</b> List<ValueSource><br>
 * <b>Outputs:</b> jawr, teethr, lipsr<br>
 * <b>Parameters:</b> input, averageType, period, period1, period2, offset, offset1, offset2<br>
 */
public class AlligatorIndicator extends Study {
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * Jaw length parsed from the "period" parameter in loadParameters; it is also the number of
     * averages needed before the jaw series is linked.
     */
    private int jawPeriod;
    /**
     * Moving-average sub-study whose "mavg" output becomes the "jawr" series; teethMa and lipsMa
     * play the same part for "teethr" and "lipsr".
     */
    private Study jawMa;
    private int teethPeriod;
    private Study teethMa;
    private int lipsPeriod;
    private Study lipsMa;
    /**
     * Offsets only enlarge the result series' periods, e.g. period 13 plus offset 8 gives a series
     * period of 21; the averaged values are not shifted in this class.
     */
    private int jawOffset;
    private int teethOffset;
    private int lipsOffset;

    /**
     * If any step throws, the exception is logged and every field after that step stays unset.
     */
    AlligatorIndicator(List<ValueSource> ticks,Parameters params){
        super(params, ticks, "ALLIGATOR", IndicatorType.ALLIGATOR);
        try{

            // Each sub-study gets its own Parameters object, so its period stays separate while it
            // shares the caller's averageType and input entries.
            Parameters mparams=new Parameters();
            mparams.Add("period",params.params.get("period"));
            mparams.Add("averageType", params.params.get("averageType"));
            mparams.Add("input", params.params.get("input"));
            IndicatorFactory f=new IndicatorFactory();
            // The sub-study is built on the same tick list as this study.
            jawMa=f.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, ticks, mparams);

            Parameters mparams1=new Parameters();
            mparams1.Add("period",params.params.get("period1"));
            mparams1.Add("averageType",params.params.get("averageType"));
            mparams1.Add("input", params.params.get("input"));
            f=new IndicatorFactory();
            teethMa=f.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, ticks, mparams1);


            //Parameters
            Parameters mparams2=new Parameters();
            mparams2.Add("period",params.params.get("period2"));
            mparams2.Add("averageType",params.params.get("averageType"));
            mparams2.Add("input", params.params.get("input"));
            f=new IndicatorFactory();
            lipsMa=f.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, ticks, mparams2);

            // Result series start empty and only hold values once calculateTick links them to the
            // sub-studies' lists.
            results=new Hashtable<String, SeriesBase<ValueSource>>();
            results.put("jawr",  new IndicatorSeries(new ArrayList<ValueSource>(), jawPeriod+ jawOffset));
            results.put("teethr", new IndicatorSeries(new ArrayList<ValueSource>(), teethPeriod+ teethOffset));
            results.put("lipsr",  new IndicatorSeries(new ArrayList<ValueSource>(), lipsPeriod + lipsOffset));


        }catch (Exception ev){
            ExceptionLogger.logException(ev);
            LogHelper.logError(tag,"RSI->"+ev.getMessage());
        }
    }


    /*******************************************************************
     * this method adds a new tick to the three moving averages and
     * links their output to the result series
     *
     * @param tick ValueSource Object
     *
     ******************************************************************/
    @Override
    void calculateTick(ValueSource tick) {
        try {
            // All three sub-studies must take the tick before the length checks below, because
            // those checks read the sub-studies' updated "mavg" lists.
            jawMa.addTick(tick);
            teethMa.addTick(tick);
            lipsMa.addTick(tick);
            // All three relinks happen while holding the results map's monitor, as in updateLast.
            synchronized (results){
                // The result series is handed the sub-study's own list object, not a copy, so
                // later averages appended by the sub-study appear in "jawr" directly; the check
                // only delays the hand-off until jawPeriod averages exist, e.g. 13 for a period of
                // 13.
                if(jawMa.results.get("mavg").ticks.size()>=jawPeriod) {
                    if(results.get("jawr")!=null)
                        results.get("jawr").ticks=jawMa.results.get("mavg").ticks;
                }
                if(teethMa.results.get("mavg").ticks.size()>=teethPeriod) {
                    if(results.get("teethr")!=null)
                        results.get("teethr").ticks=teethMa.results.get("mavg").ticks;
                }
                if(lipsMa.results.get("mavg").ticks.size()>=lipsPeriod) {
                    if(results.get("lipsr")!=null)
                        results.get("lipsr").ticks=lipsMa.results.get("mavg").ticks;
                }
            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"Moving Avg:CalcSimple "+e.getMessage());
        }
    }

    /** Clears the Study output values */
    @Override
    void reset() {
        try {
            if(results!=null){
                // The counter restarts at 1, so numbering begins again with the next tick.
                counter.set(1);
                for (SeriesBase<ValueSource> sb:results.values()){
                    sb.ticks.clear();
                }
                // The sub-studies are cleared along with the results; a result series linked in
                // calculateTick shares its list with its sub-study.
                jawMa.reset();
                teethMa.reset();
                lipsMa.reset();

            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     *
     * <br>Resize series as per new period and offset parameters<br>
     */
    @Override
    void resizeSeries() {
        // Only the result series' periods change here; the sub-studies take their new periods
        // through loadParameters.
        if(results!=null) {
            results.get("jawr").period = jawPeriod + jawOffset;
            results.get("teethr").period = teethPeriod + teethOffset;
            results.get("lipsr").period = lipsPeriod + lipsOffset;
        }
    }

    /*******************************************************************
     * this method updates the last tick and refreshes the last value
     * of each result series
     *
     * @param tick Price Value object
     ******************************************************************/
    @Override
    void updateLast(ValueSource tick) {
        try {

           // Sub-studies revise their last average first. Then the final element of each result
           // series is overwritten with the sub-study's last "mavg" value. With an empty result
           // list the index is -1, and the resulting exception is caught and logged.
           jawMa.updateTick(tick);
            teethMa.updateTick(tick);
            lipsMa.updateTick(tick);
            synchronized (results){
                if(results.get("jawr")!=null)
                    ((PriceValue)results.get("jawr").ticks.get(results.get("jawr").ticks.size()-1)).value=jawMa.getLastValue("mavg");
                if(results.get("teethr")!=null)
                    ((PriceValue)results.get("teethr").ticks.get(results.get("teethr").ticks.size()-1)).value=teethMa.getLastValue("mavg");
                if(results.get("lipsr")!=null)
                    ((PriceValue)results.get("lipsr").ticks.get(results.get("lipsr").ticks.size()-1)).value=lipsMa.getLastValue("mavg");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"DMA-USD: "+e.getMessage());
        }

    }





    /** Load new parameters into this study */
    @Override
    void loadParameters() {
     // All six values are parsed from the string form of the parameters, and there is no try block
     // here. A missing or non-numeric entry therefore throws out of this method.
     jawPeriod= Integer.parseInt(params.GetValue("period").toString());
        teethPeriod= Integer.parseInt(params.GetValue("period1").toString());
        lipsPeriod= Integer.parseInt(params.GetValue("period2").toString());
        jawOffset=Integer.parseInt(params.GetValue("offset").toString());
        teethOffset=Integer.parseInt(params.GetValue("offset1").toString());
        lipsOffset=Integer.parseInt(params.GetValue("offset2").toString());

        //jaw
      if(jawMa!=null) {
          jawMa.params.SetValue("period", jawPeriod);
          jawMa.params.SetValue("averageType", params.params.get("averageType"));
          jawMa.params.SetValue("input", params.params.get("input"));
      }

        //teeth
        if(teethMa!=null) {
            teethMa.params.SetValue("period", teethPeriod);
            teethMa.params.SetValue("averageType", params.params.get("averageType"));
            teethMa.params.SetValue("input", params.params.get("input"));

        }
        //lips
        if(lipsMa!=null) {
            lipsMa.params.SetValue("period", lipsPeriod);
            lipsMa.params.SetValue("averageType", params.params.get("averageType"));
            lipsMa.params.SetValue("input", params.params.get("input"));
        }

    }
}
