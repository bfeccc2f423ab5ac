/*
 * Builds a three-band channel in the series UKCR, MKCR and LKCR, in a mode picked by the
 * "studytype" parameter. In KELTNER_CHANNEL_ATR mode each bar goes to two owned sub-studies, a
 * MovingAverageStudy in atrStudy and an AtrIndicator in typicalPriceStudy. The bands are then the
 * latest average plus or minus multiplier times the latest ATR. Otherwise they come from rolling
 * windows of typical prices and high-low ranges. calculateTick and updateLast first compute the
 * band fields, then append or overwrite the newest series points.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class KeltnerChannelStudy extends Study {

    private int period;

    private int multiplier;

    /**
     * Latest band values shared by the band calculations and the series writers. They stay null
     * until first computed and keep their last value when a calculation is skipped.
     */
    private Float upperBand;

    private Float middleBand;

    private Float lowerBand;

    /**
     * Typical-mode windows of (H+L+C)/3 and H-L, kept at most period entries long.
     */
    private List<Float> typicalPrices;

    private List<Float> ranges;

    private Study atrStudy;

    private Study typicalPriceStudy;

    private IndicatorType studyType;

    public MovingAverageType averageType = MovingAverageType.Simple;


    public KeltnerChannelStudy(List<ValueSource> inputProvider, Parameters params) {

        // The study type must name an IndicatorType constant; this call is outside the try, so a
        // missing or unknown value fails construction.
        super(params, inputProvider,"KC",IndicatorType.valueOf(params.GetValue("studytype").toString()));
        try {

            studyType = IndicatorType.valueOf(params.GetValue("studytype").toString());

            if (studyType == IndicatorType.KELTNER_CHANNEL_ATR) {
                // Sub-studies exist only in ATR mode, and every method that touches them relies on
                // that.
                atrStudy = new MovingAverageStudy(inputProvider, createAverageParameters());

                typicalPriceStudy = new AtrIndicator(inputProvider, createAtrParameters());
            }

            results = new Hashtable<>();

            results.put("UKCR", new IndicatorSeries(new ArrayList(), period));

            results.put("MKCR", new IndicatorSeries(new ArrayList(), period));

            results.put("LKCR", new IndicatorSeries(new ArrayList(), period));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }


    private void calculateAtrBands(ValueSource input) {

        atrStudy.addTick(input);

        typicalPriceStudy.addTick(input);

        List<ValueSource> averageValues = atrStudy.results.get("mavg").ticks;

        List<ValueSource> atrValues = typicalPriceStudy.results.get("ATR").ticks;

        // Bands start once the average has a point, and the ATR series' last point is read at the
        // same moment, so both must be non-empty together. Example: average 100, ATR 2, multiplier
        // 2 give middle 100, upper 104 and lower 96.
        if (atrStudy.results.get("mavg").ticks.size() > 0) {

            middleBand = Math.abs((averageValues.get(averageValues.size() - 1).readValue("result")));

            upperBand = middleBand + multiplier * Math.abs((atrValues.get(atrValues.size() - 1).readValue("result")));

            lowerBand = middleBand - multiplier * Math.abs((atrValues.get(atrValues.size() - 1).readValue("result")));

        }

    }

    private void calculateTypicalBands(ValueSource input) {

        // Example: H 12, L 8, C 10 add typical price 10 and range 4.
        typicalPrices.add((input.readValue("HIGH") + input.readValue("LOW") + input.readValue("CLOSE")) / 3);

        ranges.add(input.readValue("HIGH") - input.readValue("LOW"));

        // Bands appear on the first call where the windows reach period. Each call adds one entry
        // and drops at most one, so the windows then stay exactly period long.
        if (typicalPrices.size() >= period) {

            if (typicalPrices.size() > period) {
                ranges.remove(0);
                typicalPrices.remove(0);
            }


            // Upper and lower sit one average range above and below the average typical price;
            // multiplier plays no part in this mode.
            upperBand = (FloatListMath.average(typicalPrices) + FloatListMath.average(ranges));

            middleBand = FloatListMath.average(typicalPrices);

            lowerBand = (FloatListMath.average(typicalPrices) - FloatListMath.average(ranges));


        }

    }


    private Parameters createAtrParameters() {
        Parameters parameters = new Parameters();


        try {


            // The ATR length comes from "period", while the average and this study's own period
            // use "avgperiod". A parse failure is logged, and the partly filled parameters are
            // still returned.
            int avgPeriod = Integer.parseInt(params.params.get("period").Value.toString());


            parameters.Add("averageType", params.params.get("averageType"));

            parameters.Add("input", params.params.get("input"));

            parameters.Add("period", new Param(avgPeriod));


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return parameters;
    }

    private Parameters createAverageParameters() {

        Parameters parameters = new Parameters();

        try {


            parameters.Add("averageType", params.params.get("averageType"));

            parameters.Add("input", params.params.get("input"));

            parameters.Add("period", params.params.get("avgperiod"));


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return parameters;
    }

    private void updateTypicalBands(ValueSource input) {

        try {


            // Overwrites the newest entries without trimming, since a live update changes no
            // window length.
            typicalPrices.set(typicalPrices.size() - 1, (input.readValue("HIGH") + input.readValue("LOW") + input.readValue("CLOSE")) / 3);

            ranges.set(ranges.size() - 1, input.readValue("HIGH") - input.readValue("LOW"));

            if (typicalPrices.size() >= period) {

                upperBand = (FloatListMath.average(typicalPrices) + FloatListMath.average(ranges));

                middleBand = FloatListMath.average(typicalPrices);

                lowerBand = (FloatListMath.average(typicalPrices) - FloatListMath.average(ranges));

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    private void updateAtrBands(ValueSource input) {


        try {


            atrStudy.updateTick(input);

            typicalPriceStudy.updateTick(input);


            List<ValueSource> averageValues = atrStudy.results.get("mavg").ticks;

            List<ValueSource> atrValues = typicalPriceStudy.results.get("ATR").ticks;

            if (atrStudy.results.get("mavg").ticks.size() > 0) {

                // Same formulas as calculateAtrBands, but the values are used as read, without
                // Math.abs.
                middleBand = ((averageValues.get(averageValues.size() - 1).readValue("result")));

                upperBand = middleBand + multiplier * ((atrValues.get(atrValues.size() - 1).readValue("result")));

                lowerBand = middleBand - multiplier * ((atrValues.get(atrValues.size() - 1).readValue("result")));

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    void calculateTick(ValueSource input) {

        if (studyType == IndicatorType.KELTNER_CHANNEL_ATR)
            calculateAtrBands(input);
        else
            calculateTypicalBands(input);

        // Input must be a PriceBar or PriceValue; other types fail the cast, and this method has
        // no catch.
        int exchangeCode = 0;
        if (input instanceof PriceBar) {
            exchangeCode = ((PriceBar) input).exchange;
        } else {
            exchangeCode = ((PriceValue) input).exchangeCode;
        }

        // Nothing is written before counter reaches period, and a band that is still null is
        // skipped, so the three series may start at different bars.
        if (counter.intValue() >= period) {

            if (results.get("UKCR") != null && upperBand != null) {

                synchronized (results.get("UKCR")) {
                    results.get("UKCR").ticks.add(new PriceValue(counter.intValue(), upperBand,exchangeCode));
                }


            }

            if (results.get("MKCR") != null && middleBand != null) {

                synchronized (results.get("MKCR")) {
                    results.get("MKCR").ticks.add(new PriceValue(counter.intValue(), middleBand,exchangeCode));
                }


            }

            if (results.get("LKCR") != null && lowerBand != null) {

                synchronized (results.get("LKCR")) {
                    results.get("LKCR").ticks.add(new PriceValue(counter.intValue(), lowerBand,exchangeCode));
                }

            }

        }


    }

    @Override
    void reset() {


        try {

            if (results != null) {

                // Counter, series, windows and both sub-studies all restart, so a following
                // recalculation begins from the first bar.
                counter.set(1);

                for (SeriesBase series : results.values()) {
                    series.ticks.clear();
                }

                if (typicalPrices != null)
                    typicalPrices.clear();

                if (ranges != null)
                    ranges.clear();


                if (atrStudy != null)
                    atrStudy.reset();

                if (typicalPriceStudy != null)
                    typicalPriceStudy.reset();


            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }

    @Override
    public void setParameters(Parameters params) {
        this.params = params;

        // Order matters: the sub-studies are reconfigured first, then loadParameters reads period
        // and multiplier, resizeSeries applies period, and recalculate runs last. Reconfiguring
        // assumes the constructor created the sub-studies in ATR mode.
        studyType = IndicatorType.valueOf(params.GetValue("studytype").toString());

        if (studyType != null && studyType == IndicatorType.KELTNER_CHANNEL_ATR) {
            atrStudy.setParameters(createAverageParameters());
            typicalPriceStudy.setParameters(createAtrParameters());
        }

        loadParameters();

        resizeSeries();

        recalculate();
    }

    @Override
    void resizeSeries() {
        results.get("MKCR").period = period;

        results.get("UKCR").period = period;

        results.get("LKCR").period = period;
    }

    @Override
    void updateLast(ValueSource input) {
        // This dispatch tests KELTNER_CHANNEL_TRAD, while calculateTick tests KELTNER_CHANNEL_ATR;
        // for these two types both pick the same path.
        if (studyType == IndicatorType.KELTNER_CHANNEL_TRAD)
            updateTypicalBands(input);
        else
            updateAtrBands(input);


        // Rewrites the last point of each band in place. It relies on calculateTick having
        // appended one for this bar under the same counter and null tests.
        if (counter.intValue() >= period) {

            if (results.get("MKCR") != null && middleBand != null) {

                synchronized (results.get("MKCR")) {
                    ((PriceValue) results.get("MKCR").ticks.get(results.get("MKCR").ticks.size() - 1)).value = middleBand;
                }


            }

            if (results.get("UKCR") != null && upperBand != null) {

                synchronized (results.get("UKCR")) {
                    ((PriceValue) results.get("UKCR").ticks.get(results.get("UKCR").ticks.size() - 1)).value = upperBand;
                }


            }

            if (results.get("LKCR") != null && lowerBand != null) {
                synchronized (results.get("LKCR")) {
                    ((PriceValue) results.get("LKCR").ticks.get(results.get("LKCR").ticks.size() - 1)).value = lowerBand;
                }
            }

        }


    }

    @Override
    void loadParameters() {

        try {

            averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());

            period = Integer.parseInt(params.GetValue("avgperiod").toString());


            // This local only decides whether multiplier is read; the field itself is set by the
            // constructor and setParameters.
            IndicatorType studyType = IndicatorType.valueOf(params.GetValue("studytype").toString());

            // multiplier is an int, so a fractional value fails to parse, and the exception also
            // skips the window allocation below.
            if (studyType == IndicatorType.KELTNER_CHANNEL_ATR)
                multiplier = Integer.parseInt(params.GetValue("multiplier").toString());

            typicalPrices = new ArrayList<>();
            ranges = new ArrayList<>();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
}
