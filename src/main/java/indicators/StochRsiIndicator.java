/*
 * Computes a stochastic RSI. An internal RSI sub-study, built through IndicatorFactory with a
 * simple average and this study's period as both period and avgperiod, is fed every tick. Its
 * latest values are kept in a window of the last period readings. Once the window is full, each
 * output is the newest RSI's position between the window's lowest and highest RSI, scaled from 0
 * to 1, and is appended to "srsi". updateLast redoes this with the last reading replaced and
 * overwrites the last output. loadParameters creates the window list and re-parameterises the
 * sub-study, so it must run before ticks arrive.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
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

public class StochRsiIndicator extends Study {

    private int period;
    /**
     * Highest and lowest RSI in the current window, refreshed before every output.
     */
    private float highest;
    private float lowest;
    private Study rsiMa;
    /**
     * Sliding window of the most recent RSI values, capped at period entries by dropping the
     * oldest.
     */
    private List<Float> rsiValues;
    public StochRsiIndicator(List<ValueSource> ticks,Parameters params){
        super(params, ticks, "srsi", IndicatorType.STOCH_RSI);
        // The RSI sub-study's parameters copy this study's period and input, and the ischecked
        // flag is passed as true.
        Parameters mparams=new Parameters();
        mparams.Add("period",params.params.get("period"));
        mparams.Add("avgperiod", params.params.get("period"));
        mparams.Add("averageType",new Param(MovingAverageType.Simple));
        mparams.Add("ischecked",new Param(Boolean.TRUE));
        mparams.Add("input",params.params.get("input"));


        IndicatorFactory f=new IndicatorFactory();
        rsiMa=f.createIndicator(IndicatorType.RSI, ChartType2.NONE, ticks, mparams);

        results=new Hashtable<String, SeriesBase<ValueSource>>();
        results.put("srsi", new IndicatorSeries(new ArrayList<ValueSource>(), period));

    }

    /*******************************************************************
     * this method adds a new tick and calculates the stochastic RSI
     *
     * @param tick ValueSource Object
     *
     ******************************************************************/
    @Override
    void calculateTick(ValueSource tick) {
        try {
            rsiMa.addTick(tick);
            // The newest RSI reading joins the window on every tick, and no output is produced
            // until the window holds period values.
            if(rsiMa.results.get("RSI").ticks.size()>=0)
              rsiValues.add(rsiMa.getLastValue("RSI"));
            else
                return;
            if(rsiValues.size()<period){
                return;
            }

            // Once the window is full, each addition pushes it to period+1 entries, so the oldest
            // reading is removed to keep exactly period values.
            if(rsiValues.size()>period) {
                rsiValues.remove(0);
            }


          highest=FloatListMath.max(rsiValues);
          lowest=FloatListMath.min(rsiValues);

            //get the value between 0 to 1
            float diff=0f;
            // Example: window RSIs 30, 50, 70 with newest 50 give (50−30)/(70−30) = 0.5. A window
            // whose values are all equal leaves the result at 0, so there is no division by zero.
            if(highest-lowest!=0){
           diff=(rsiValues.get(rsiValues.size()-1)-lowest)/(highest-lowest);}


            // The srsi series itself is locked while the numbered point is appended.
            synchronized (results.get("srsi")) {
                int exid=0;
                if(tick instanceof PriceBar){
                    exid=((PriceBar)tick).exchange;
                }
                else
                    exid=((PriceValue)tick).exchangeCode;

                results.get("srsi").ticks.add(new PriceValue(counter.intValue(), diff,exid));
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /** Clears the Study output values */
    @Override
    void reset() {
        try {
            if(results!=null){
                for (SeriesBase<ValueSource> sb:results.values()){
                    sb.ticks.clear();
                }
                counter.set(1);
                // A period of 0 is raised to 1 during reset, so the window keeps at least one
                // reading.
                period=period==0?1:period;
                // The window and the RSI sub-study are cleared with the results, so the next ticks
                // rebuild them from nothing.
                rsiValues.clear();
                 rsiMa.reset();
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     *
     * <br>Resize series as per new period parameter<br>
     */
    @Override
    void resizeSeries() {
        // The series under the study key and "srsi" both take the window length as their period.
        results.get(key).period = period;
        results.get("srsi").period=period;
    }

    /*******************************************************************
     * this method updates the last tick and recalculates the stochastic RSI
     *
     * @param tick Price Value object
     ******************************************************************/
    @Override
    void updateLast(ValueSource tick) {
        try {

            rsiMa.updateTick(tick);
            // The newest RSI replaces the window's last entry instead of being appended, so the
            // window keeps its length. An empty window makes the index -1, which throws and is
            // logged.
            if(rsiMa.results.get("RSI").ticks.size()>=0)
                rsiValues.set(rsiValues.size()-1,rsiMa.getLastValue("RSI"));
            else
                return;
            if(rsiValues.size()<period){
                return;
            }
            if(rsiValues.size()>period)
            {rsiValues.remove(0);}

            highest=FloatListMath.max(rsiValues);
            lowest=FloatListMath.min(rsiValues);

            float diff=0f;
            if(highest-lowest!=0){
            diff=(rsiValues.get(rsiValues.size()-1)-lowest)/(highest-lowest);}


            synchronized (results.get("srsi")) {
                // Only the value of the last output point is overwritten; its index number is
                // kept.
                PriceValue last=(PriceValue)results.get("srsi").ticks.get(results.get("srsi").ticks.size()-1);
                if(last!=null) {
                    last.value=diff;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }




    /** Load new parameters into this study */
    @Override
    void loadParameters() {
        // A non-numeric period throws out of this method, because there is no try block here.
        period= Integer.parseInt(params.GetValue("period").toString());
        input=(String) params.GetValue("input");
        // A new empty window is created on every parameter load, discarding earlier readings.
        rsiValues=new ArrayList();
        if(rsiMa!=null) {
            rsiMa.params.SetValue("period", period);
            rsiMa.params.SetValue("avgperiod", period);
            rsiMa.params.SetValue("input", input );
            rsiMa.params.SetValue("averageType",new Param(MovingAverageType.Simple));
            // setParameters is called on the sub-study after its values are set, so the new period
            // and input take effect there now.
            rsiMa.setParameters(rsiMa.params);
        }

    }
}
