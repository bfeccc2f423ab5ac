/*
 * Computes five Ichimoku lines from a stream of bars and keeps each in its own IndicatorSeries.
 * loadParameters reads four periods and allocates rolling windows of closes, highs and lows.
 * calculateTick fills, trims and scans those windows, and updateLast overwrites the newest entries
 * and points when the live bar changes. Tenkan, kijun and span B appear only once the windows hold
 * their period; span A follows the kijun test, and displacement copies the latest close on every
 * tick.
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
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class IchimokuStudy extends Study {

    /**
     * Rolling windows capped at senkouSpanBPeriod entries; they stay null until loadParameters
     * runs.
     */
    private List<Float> closes, highs, lows;

    private final String logTag = getClass().getSimpleName();

    private int tenkanPeriod;

    private int kijunPeriod;

    private int senkouSpanBPeriod;

    private int displacement;

    public IchimokuStudy(List<ValueSource> inputProvider, Parameters params) {
        super(params, inputProvider, "ichi", IndicatorType.ICHIMOKU);

        try {
            results = new Hashtable<>();

            // Periods come from the fields as they stand at this point, and resizeSeries applies
            // the same formulas again. Example: span B period 52 with displacement 26 gives 78,
            // and the displacement series gets 1 - 26 = -25.
            results.put("tenkan", new IndicatorSeries(new ArrayList(), tenkanPeriod));

            results.put("kijun", new IndicatorSeries(new ArrayList(), kijunPeriod));

            results.put("senkou_span_b", new IndicatorSeries(new ArrayList(), senkouSpanBPeriod + displacement,"senkou_span_b"));

            results.put("senkou_span_a", new IndicatorSeries(new ArrayList(), kijunPeriod + displacement,"senkou_span_a"));

            results.put("displacement", new IndicatorSeries(new ArrayList(), -displacement + 1));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "BollingerBand->" + ex.getMessage());
        }
    }

    @Override
    protected void calculateTick(ValueSource input) {

        try {

            // Each window gains one entry and then drops its oldest once it passes
            // senkouSpanBPeriod. Tenkan and kijun can therefore only fill if their periods do not
            // exceed senkouSpanBPeriod.
            closes.add(input.readValue("CLOSE"));

            highs.add(input.readValue("HIGH"));

            lows.add(input.readValue("LOW"));


            //removing first element
            if (closes.size() > senkouSpanBPeriod)
                closes.remove(0);

            if (highs.size() > senkouSpanBPeriod)
                highs.remove(0);

            if (lows.size() > senkouSpanBPeriod)
                lows.remove(0);
            // The exchange code is copied onto every output point. An input that is neither
            // PriceBar nor PriceValue fails the cast, and the whole tick is only logged.
            int exchangeCode =0;
            if(input instanceof PriceBar){
                exchangeCode = ((PriceBar) input).exchange;
            }else {
                 exchangeCode = ((PriceValue) input).exchangeCode;
            }


            // Midpoint of the highest high and lowest low over the last tenkanPeriod bars, or 0
            // before the window fills. Example with period 3: highs 10, 12, 11 and lows 8, 9, 7
            // give (12 + 7) / 2 = 9.5.
            float tenkanSen = (highs.size() >= tenkanPeriod && lows.size() >= tenkanPeriod) ?
                    (Collections.max(highs.subList(highs.size() - tenkanPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - tenkanPeriod, lows.size()))) / 2 : 0;

            if (highs.size() >= tenkanPeriod && lows.size() >= tenkanPeriod)

                synchronized (results) {
                    // The x position is the shared counter, which reset sets back to 1.
                    results.get("tenkan").ticks.add(new PriceValue(counter.intValue(), tenkanSen,exchangeCode));
                }


            //kijun
            float kijunSen = (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod) ? (Collections.max(highs.subList(highs.size() - kijunPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - kijunPeriod, lows.size()))) / 2 : 0;

            // Kijun and span B use the same midpoint rule over kijunPeriod and senkouSpanBPeriod
            // bars.
            if (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod)
                results.get("kijun").ticks.add(new PriceValue(counter.intValue(), kijunSen,exchangeCode));


            //SpanB

            float spanB = (highs.size() >= senkouSpanBPeriod && lows.size() >= senkouSpanBPeriod) ?
                    (Collections.max(highs.subList(highs.size() - senkouSpanBPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - senkouSpanBPeriod, lows.size()))) / 2 : 0;

            if (highs.size() >= senkouSpanBPeriod && lows.size() >= senkouSpanBPeriod)
                synchronized (results) {
                    results.get("senkou_span_b").ticks.add(new PriceValue(counter.intValue(), spanB,exchangeCode));
                }


            //SpanA
            float spanA = (tenkanSen + kijunSen) / 2;


            // Span A is gated only by the kijun window, so while the tenkan window is not full,
            // tenkanSen counts as 0 here. Example: tenkan 9.5 and kijun 11 give 10.25.
            if (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod)
                results.get("senkou_span_a").ticks.add(new PriceValue(counter.intValue(), spanA,exchangeCode));


            //Displacement
            float disp = closes.get(closes.size() - 1);

            // With no window test, this line grows from the very first bar.
            synchronized (results) {
                results.get("displacement").ticks.add(new PriceValue(counter.intValue(), disp,exchangeCode));
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "BB-CalculateSingleData: " + ex.getMessage());
        }
    }

    @Override
    protected void reset() {


        try {


            if (results != null) {

                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }

                // Any period left at 0 is raised to 1, so windows and series periods are never
                // built from 0. The windows must already exist; otherwise clear throws and only
                // the error is logged.
                counter.set(1);
                highs.clear();
                lows.clear();
                closes.clear();

                tenkanPeriod = tenkanPeriod == 0 ? 1 : tenkanPeriod;

                kijunPeriod = kijunPeriod == 0 ? 1 : kijunPeriod;

                senkouSpanBPeriod = senkouSpanBPeriod == 0 ? 1 : senkouSpanBPeriod;

                displacement = displacement == 0 ? 1 : displacement;
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ClearResultData.." + ex.getMessage());
        }
    }

    @Override
    public void resizeSeries() {
        // Reapplies the constructor's period formulas with the values loadParameters last read.
        results.get("tenkan").period = tenkanPeriod;

        results.get("kijun").period = kijunPeriod;

        results.get("senkou_span_b").period = senkouSpanBPeriod + displacement;

        results.get("senkou_span_a").period = kijunPeriod + displacement;

        results.get("displacement").period = -displacement + 1;
    }

    @Override
    protected void updateLast(ValueSource input) {

        try {


            // Replaces the newest window entries instead of appending, so window sizes stay the
            // same. The size tests below then match those in calculateTick and touch exactly the
            // lines that got a point for this bar. The windows must not be empty.
            highs.set(highs.size() - 1, input.readValue("HIGH"));

            lows.set(lows.size() - 1, input.readValue("LOW"));

            closes.set(closes.size() - 1, input.readValue("CLOSE"));

            //Tenkan
            float tenkanSen = (highs.size() >= tenkanPeriod && lows.size() >= tenkanPeriod) ?
                    (Collections.max(highs.subList(highs.size() - tenkanPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - tenkanPeriod, lows.size()))) / 2 : 0;

            // Before a line's window fills, its series is empty, so each line is updated only
            // once its window has filled.
            if (highs.size() >= tenkanPeriod && lows.size() >= tenkanPeriod)
            synchronized (results.get("tenkan")) {
                // The point is changed in place; its x position and exchange code stay as
                // calculateTick set them.
                PriceValue priceValue = (PriceValue) results.get("tenkan").ticks.get(results.get("tenkan").ticks.size() - 1);
                if (priceValue != null) {
                    priceValue.value = tenkanSen;
                }
            }

            //kijun
            float kijunSen = (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod) ? (Collections.max(highs.subList(highs.size() - kijunPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - kijunPeriod, lows.size()))) / 2 : 0;


            if (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod)
            synchronized (results.get("kijun")) {
                PriceValue priceValue = (PriceValue) results.get("kijun").ticks.get(results.get("kijun").ticks.size() - 1);
                if (priceValue != null) {
                    priceValue.value = kijunSen;
                }
            }
            //SpanB

            float spanB = (highs.size() >= senkouSpanBPeriod && lows.size() >= senkouSpanBPeriod) ?
                    (Collections.max(highs.subList(highs.size() - senkouSpanBPeriod, highs.size())) + Collections.min(lows.subList(lows.size() - senkouSpanBPeriod, lows.size()))) / 2 : 0;


            if (highs.size() >= senkouSpanBPeriod && lows.size() >= senkouSpanBPeriod)
            synchronized (results.get("senkou_span_b")) {
                PriceValue priceValue = (PriceValue) results.get("senkou_span_b").ticks.get(results.get("senkou_span_b").ticks.size() - 1);
                if (priceValue != null) {
                    priceValue.value = spanB;
                }
            }

            //SpanA
            float spanA = (tenkanSen + kijunSen) / 2;


            if (highs.size() >= kijunPeriod && lows.size() >= kijunPeriod)
            synchronized (results.get("senkou_span_a")) {
                PriceValue priceValue = (PriceValue) results.get("senkou_span_a").ticks.get(results.get("senkou_span_a").ticks.size() - 1);
                if (priceValue != null) {
                    priceValue.value = spanA;
                }
            }

            //Displacement
            float disp = closes.get(closes.size() - 1);

            synchronized (results.get("displacement")) {
                PriceValue priceValue = (PriceValue) results.get("displacement").ticks.get(results.get("displacement").ticks.size() - 1);
                if (priceValue != null) {
                    priceValue.value = disp;
                }
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "UpdateSingleData: " + ex.getMessage());
        }
    }

    @Override
    void loadParameters() {


        try {
            // Each period is parsed from the parameter's string form. A bad value throws and
            // leaves that field, every later field and the window lists unchanged.
            tenkanPeriod = Integer.parseInt(params.GetValue("tenkan").toString());

            kijunPeriod = Integer.parseInt(params.GetValue("kijun").toString());

            senkouSpanBPeriod = Integer.parseInt(params.GetValue("senkou_span_b").toString());

            displacement = Integer.parseInt(params.GetValue("displacement").toString());

            // Capacity only sizes the lists; the cap comes from the trimming in calculateTick. New
            // lists discard earlier window contents.
            closes = new ArrayList<>(senkouSpanBPeriod);

            highs = new ArrayList<>(senkouSpanBPeriod);

            lows = new ArrayList<>(senkouSpanBPeriod);


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "BB-VP: " + ex.getMessage());
        }


    }


    @Override
    public String getDisplayName() {
        // Example: periods 9, 26, 52 and displacement 26 give ICHI(9,26,52,26).
        return "ICHI(" + tenkanPeriod + "," + kijunPeriod + "," + senkouSpanBPeriod + "," + displacement + ")";
    }

}
