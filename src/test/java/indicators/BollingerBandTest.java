/*
 * Builds four bars whose open, high, low and close all equal 1 to 4, has the indicator factory
 * make a Bollinger study of period 3 and deviation 2 on closes, recalculates it, and reads the
 * upper, lower and middle series from its results by key.
 */
package indicators;

import static org.junit.Assert.assertEquals;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Bollinger bands of period 3 and two deviations over the closes 1, 2, 3, 4, worked out by hand. */
public class BollingerBandTest {

    @Test
    public void bandsAreTheAveragePlusMinusTwoPopulationDeviations() {
        List<ValueSource> bars = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // All four prices of a bar are the same, so the CLOSE input sees 1, 2, 3, 4.
            bars.add(new PriceBar(1000L * i, i, i, i, i, 100L, 11));
        }
        Parameters params = new Parameters();
        params.Add("period", new Param("3"));
        params.Add("averageType", new Param("Simple"));
        params.Add("input", new Param("CLOSE"));
        params.Add("deviation", new Param("2"));
        Study study = new IndicatorFactory().createIndicator(IndicatorType.BOLLINGER_BAND, ChartType2.NONE, bars, params);
        study.recalculate();
        // window 1, 2, 3: mean 2, deviation sqrt(2/3) = 0.8165; window 2, 3, 4: mean 3
        List<ValueSource> upper = study.results.get("UBB").ticks;
        List<ValueSource> lower = study.results.get("LBB").ticks;
        // Four bars and a window of 3 leave two full windows, so each band holds two points, the
        // first at the third bar.
        assertEquals(2, upper.size());
        // Population deviation: squared gaps 1, 0, 1 sum to 2; divided by 3 that is 0.667, whose
        // root is 0.8165, and twice that is 1.633 either side of the mean 2.
        assertEquals(2f + 1.633f, upper.get(0).readValue("result"), 0.001f);
        assertEquals(2f - 1.633f, lower.get(0).readValue("result"), 0.001f);
        assertEquals(3f, study.results.get("BBAVG").ticks.get(1).readValue("result"), 0.001f);
        // The window 2, 3, 4 has the same spread as 1, 2, 3, so the band keeps its width and only
        // the mean moves to 3.
        assertEquals(3f + 1.633f, upper.get(1).readValue("result"), 0.001f);
    }
}
