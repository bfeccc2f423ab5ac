/*
 * Turns each incoming price bar into a Heikin Ashi candle and keeps the candles in one
 * CandleSeries. calculateTick appends one candle per new bar and derives its open from the
 * previous candle. updateLast rebuilds the newest candle in place when the live bar changes. reset
 * empties every series, so the chain of opens restarts from a raw open.
 */
package indicators;

import app.chart.series.CandleSeries;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HeikinAshiStudy extends Study {

    /**
     * Scratch copies of the raw OHLC of the bar last passed to updateLast; only that method reads
     * them.
     */
    private float lowPrice;

    private float highPrice;

    private float openPrice;

    private float closePrice;

    private String logTag = getClass().getSimpleName();


    public HeikinAshiStudy(List<ValueSource> inputProvider, Parameters params)
    {
        super(params, inputProvider,"Heikin Ashi",IndicatorType.PRICE);


        results = new Hashtable<String, SeriesBase<ValueSource>>();
        results.put(key, new CandleSeries(new ArrayList<>()));
    }


    @Override
    protected void calculateTick(ValueSource input) {

        try {


            // The candle close is the plain mean of the raw bar: O=10, H=14, L=8, C=12 gives 44 /
            // 4 = 11.
            float close = (input.readValue("OPEN") + input.readValue("HIGH") + input.readValue("LOW") + input.readValue("CLOSE")) / 4;

            float open;

            // The first candle takes the raw open. Every later candle takes the midpoint of the
            // previous candle's open and close, so after the example above the next open is (10 +
            // 11) / 2 = 10.5.
            if (results.get("Heikin Ashi").ticks.size() == 0)
                open = input.readValue("OPEN");
            else
                open = (results.get("Heikin Ashi").ticks.get(results.get("Heikin Ashi").ticks.size() - 1).readValue("OPEN") + results.get("Heikin Ashi").ticks.get(results.get("Heikin Ashi").ticks.size() - 1).readValue("CLOSE")) / 2;


            // High and low widen the raw range to cover the derived open and close: max(14, 10,
            // 11) = 14 and min(8, 10, 11) = 8. The casts need a PriceBar input; any other type
            // throws, and the catch logs it without adding a candle.
            float high = Math.max(((PriceBar)input).getHigh(), Math.max(open, close));

            float low = Math.min(((PriceBar)input).getLow(), Math.min(open, close));


            synchronized (results.get("Heikin Ashi"))
            {
                PriceBar heikinValue = new PriceBar(((PriceBar)input).getTimestamp(), open, high, low, close, ((PriceBar)input).getVolume(),((PriceBar)input).exchange);

                results.get("Heikin Ashi").ticks.add(heikinValue);

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }


    }

    @Override
    protected void reset() {

        try {

            if (results != null) {

                counter.set(1);

                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }

            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(logTag,"HeikinAshi: " + ex.getMessage());
        }


    }

    @Override
    public void resizeSeries()
    {
        results.get(key).period = 0;
    }


    @Override
    protected void updateLast(ValueSource input) {

        try {


            openPrice = input.readValue("OPEN");
            lowPrice = input.readValue("LOW");
            highPrice = input.readValue("HIGH");
            closePrice = input.readValue("CLOSE");

            float close = (openPrice + highPrice + lowPrice + closePrice) / 4;

            float open;

            // The last candle is about to be replaced, so its open comes from the candle before it
            // (size - 2). With a single candle there is no predecessor, so the raw open is used.
            // On an empty series the lookup throws and the update is only logged.
            if (results.get("Heikin Ashi").ticks.size() == 1)
                open = openPrice;
            else
                open = (results.get("Heikin Ashi").ticks.get(results.get("Heikin Ashi").ticks.size() - 2).readValue("OPEN") + results.get("Heikin Ashi").ticks.get(results.get("Heikin Ashi").ticks.size() - 2).readValue("CLOSE")) / 2;


            float high = Math.max(highPrice, Math.max(open, close));

            float low = Math.min(lowPrice, Math.min(open, close));


            synchronized (results.get("Heikin Ashi")) {
                results.get("Heikin Ashi").ticks.remove(results.get("Heikin Ashi").ticks.size() - 1);

                PriceBar priceBar = new PriceBar(((PriceBar)input).getTimestamp(), open, high, low, close, ((PriceBar)input).getVolume(),((PriceBar)input).exchange);

                results.get("Heikin Ashi").ticks.add(priceBar);

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }


    }

    @Override
    void loadParameters() {

        try {

            if (params != null) {

                input = "OPEN";
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }


    @Override
    public String getDisplayName()
    {
        return "Heikin Ashi ";
    }
}
