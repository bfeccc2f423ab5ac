/*
 * Computes a negative volume index over price bars and a moving average of it. For each new bar,
 * calculateTick adds the bar's percent price change to a running index, but only when volume fell
 * against the previous bar. It then appends the index to the "nvir" series and feeds it as a flat
 * bar to a moving-average study built by IndicatorFactory. updateLast revises the newest bar in
 * place by rebuilding its index from the point before it. The index, previous close and previous
 * volume are shared between these calls, and reset returns all three to their starting values.
 */
package indicators;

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
import java.util.Hashtable;
import java.util.List;

public class NegativeVolumeIndex extends Study {
    private final String tag = getClass().getSimpleName();
    /**
     * Close and volume of the last bar processed; calculateTick compares the new bar with them and
     * then overwrites them.
     */
    float prevClose = 0f;
    float prevVolume = 0f;
    /**
     * Running index; it starts at a base of 1000 and reset returns it there.
     */
    float nvi = 1000;
    int period;
    Study maStudy;
    private String inputName;

    NegativeVolumeIndex(List<ValueSource> realTimes, Parameters parameters) {
        super(parameters, realTimes, "NVI", IndicatorType.NVI);

        Parameters mas_prms = new Parameters();
        // Integer.parseInt throws NumberFormatException for a period that is not an integer, and
        // the constructor has no catch.
        period = Integer.parseInt(params.params.get("period").Value.toString());

        // The average takes this study's own period, averageType and input values, so it follows
        // the same settings.
        mas_prms.Add("period", params.params.get("period"));
        mas_prms.Add("averageType", params.params.get("averageType"));
        mas_prms.Add("input", params.params.get("input"));

        IndicatorFactory factory = new IndicatorFactory();
        maStudy = factory.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, realTimes, mas_prms);


        // "mavg" starts empty here and is later switched to the average's own list; resizeSeries
        // restores these two period values.
        results = new Hashtable<>();
        results.put("nvir", new IndicatorSeries(new ArrayList(), 1));
        results.put("mavg", new IndicatorSeries(new ArrayList(), period));

    }

    @Override
    void calculateTick(ValueSource realTime) {
        try {
            long volume = ((PriceBar) realTime).getVolume();
            // inputName, set by loadParameters, picks which price of the bar drives the index; a
            // tick that is not a PriceBar fails the cast above, and the catch logs it and skips
            // the bar.
            float price = realTime.readValue(inputName);
            float change = 0f;
            PriceBar nviBar = new PriceBar();

            // NVI only moves on bars whose volume fell against the previous bar
            if (counter.intValue() > 1) {
                // Both changes are percentages against the previous bar. Example: prevClose 50,
                // price 51, prevVolume 2000 and volume 1500 give priceChange 2 and volumeChange
                // -25, so nvi moves from 1000 to 1002; with equal or higher volume, change stays 0
                // and the index carries over.
                float priceChange  = ((price - prevClose) / prevClose) * 100;
                float volumeChange = ((volume - prevVolume) / prevVolume) * 100;

                if (volumeChange < 0)
                    change = priceChange;
            }

            nvi += change;

            // All four prices hold the index, so whichever field the shared "input" setting makes
            // the average read, it sees the index value.
            nviBar.setOpen(nvi);
            nviBar.setClose(nvi);
            nviBar.setHigh(nvi);
            nviBar.setLow(nvi);
            maStudy.addTick(nviBar);

            synchronized (results) {
                if (results.get("nvir") != null) {
                    LogHelper.logError("NVIC","Index: " + counter.intValue()
                            + " NVIC: " + nvi + " Size B: " + results.get("nvir").ticks.size());

                    // PriceBar and PriceValue keep the exchange in differently named fields.
                    int exchange = (realTime instanceof PriceBar)?((PriceBar) realTime).exchange:((PriceValue) realTime).exchangeCode;
                    results.get("nvir").ticks.add(new PriceValue(counter.intValue(), nvi,exchange));

                    LogHelper.logError("NVIC","Index: " + counter.intValue()
                            + " NVIC: " + nvi + " Size A: " + results.get("nvir").ticks.size());
                }

                // Assigning the list makes this series and the average share one list object, so
                // the average's later points appear here without copying.
                if (maStudy.results.get("mavg").ticks.size() > 0)
                    results.get("mavg").ticks = maStudy.results.get("mavg").ticks;
            }

            // Saved only after the point is stored, so the next bar compares against this one.
            prevClose = price;
            prevVolume = volume;
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"NVI-CSD: " + e.getMessage());
        }
    }

    @Override
    void reset() {
        try {
            if (results != null) {
                // With the counter back at 1, the next bar counts as the first and adds no change.
                counter.set(1);
                nvi = 1000;
                prevClose = 0f;
                prevVolume = 0f;
                for (SeriesBase s : results.values())
                    s.ticks.clear();

                maStudy.reset();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag, "ClearResultData.." + e.getMessage());
        }
    }

    @Override
    void resizeSeries() {
        if (results != null) {
            results.get("nvir").period = 1;
            results.get("mavg").period = period;
        }
    }

    @Override
    void updateLast(ValueSource tick) {
        try {
            long volume = ((PriceBar) tick).getVolume();
            float price = tick.readValue(inputName);
            float change = 0f;
            PriceBar nviBar = new PriceBar();
            float defaultParentPrice = 1000;
            PriceBar prevMSS = null;

            // The previous close and volume come from the bar before the newest in inputs, because
            // calculateTick already overwrote the fields with the bar now being revised; these
            // locals shadow those fields and are 0 when there is only one input.
            if (inputs.size() > 1)
                prevMSS = (PriceBar) inputs.get(inputs.size() - 2);


            float prevClose = prevMSS == null?0:prevMSS.readValue(inputName);
            float prevVolume = prevMSS == null?0:prevMSS.getVolume();

            if (counter.intValue() > 1) {
                float priceChange  = ((price - prevClose) / prevClose) * 100;
                float volumeChange = ((volume - prevVolume) / prevVolume) * 100;

                if (volumeChange < 0)
                    change = priceChange;
            }

            // rebuild the last NVI value on top of the one before it
            synchronized (results) {
                // The index before the newest point is the base, so the revised change replaces
                // the old one instead of stacking on it. Example: points 1002 and 1005 with a
                // revised change of 1.5 make the last point 1003.5. With fewer than two points,
                // get throws and the catch logs it.
                PriceValue iValue = (PriceValue) results.get("nvir").ticks.get(results.get("nvir").ticks.size() - 2);

                if (iValue != null)
                    defaultParentPrice = iValue.value;

                float updatedNVI = defaultParentPrice + change;

                nviBar.setOpen(updatedNVI);
                nviBar.setClose(updatedNVI);
                nviBar.setHigh(updatedNVI);
                nviBar.setLow(updatedNVI);
                // updateTick revises the average's newest input instead of adding another.
                maStudy.updateTick(nviBar);

                iValue = (PriceValue) results.get("nvir").ticks.get(results.get("nvir").ticks.size() - 1);

                if(iValue!=null) {
                    iValue.value = updatedNVI;
                }

                // The fields follow the revision, so the next calculateTick continues from the
                // revised bar.
                nvi = updatedNVI;
                this.prevClose = price;
                this.prevVolume = volume;

                // Since "mavg" shares the average's list, this writes into the average's own
                // newest point too.
                PriceValue mavg = (PriceValue) results.get("mavg").ticks.get(results.get("mavg").ticks.size()-1);
                mavg.value = maStudy.getLastValue("mavg");
            }
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"ADV-CSD: " + e.getMessage());
        }
    }

    @Override
    void loadParameters() {
        inputName = params.GetValue("input").toString();
    }
}
