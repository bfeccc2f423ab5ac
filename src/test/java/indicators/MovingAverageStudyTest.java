/*
 * Checks the moving-average study on four bars closing at 10 to 13. A shared helper builds the
 * bars, has the factory make a period-3 study of the chosen average type, recalculates it and
 * returns the "mavg" series. One test instead feeds the bars one at a time through addTick and
 * updateTick, revising each close after it is added, and expects the same points as the full
 * calculation. Another changes the period of a disparity-index study after it is calculated and
 * reads the new series.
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

/** Moving averages of period 3 over the closes 10, 11, 12, 13, worked out by hand. */
public class MovingAverageStudyTest {

    private static List<ValueSource> run(String averageType) {
        List<ValueSource> bars = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            float close = 10f + i;
            // Each bar's open, high, low and close are the same price, so the CLOSE input sees 10,
            // 11, 12, 13.
            bars.add(new PriceBar(1000L * (i + 1), close, close, close, close, 100L, 1));
        }
        Study study = average(averageType, bars);
        study.recalculate();
        return study.results.get("mavg").ticks;
    }

    private static Study average(String averageType, List<ValueSource> bars) {
        Parameters params = new Parameters();
        params.Add("period", new Param("3"));
        params.Add("averageType", new Param(averageType));
        params.Add("input", new Param("CLOSE"));
        return new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, bars, params);
    }

    @Test
    public void simpleAverageStartsWhenTheWindowIsFull() {
        // (10+11+12)/3 at the third bar, (11+12+13)/3 at the fourth
        List<ValueSource> ticks = run("Simple");
        // Four bars and period 3: no point comes before the window fills, so there are two, at the
        // third and fourth bars.
        assertEquals(2, ticks.size());
        assertEquals(11f, ticks.get(0).readValue("result"), 0.001f);
        assertEquals(12f, ticks.get(1).readValue("result"), 0.001f);
    }

    @Test
    public void exponentialAverageIsSeededWithTheSimpleAverage() {
        // smoothing 2/(3+1) = 0.5; seed 11: 0.5*12 + 0.5*11 = 11.5; 0.5*13 + 0.5*11.5 = 12.25
        List<ValueSource> ticks = run("Exponential");
        assertEquals(2, ticks.size());
        assertEquals(11.5f, ticks.get(0).readValue("result"), 0.001f);
        assertEquals(12.25f, ticks.get(1).readValue("result"), 0.001f);
    }

    @Test
    public void exponentialAverageRevisesTheFormingBarInPlace() {
        // Each new bar comes first at a close 1 lower and is then revised to 11, 12, 13 as the
        // chart's feed does; the points are those of the closes 10, 11, 12, 13 above.
        List<ValueSource> bars = new ArrayList<>();
        // Only the first bar is there when the study is first calculated; the other three arrive
        // live.
        bars.add(new PriceBar(1000L, 10f, 10f, 10f, 10f, 100L, 1));
        Study study = average("Exponential", bars);
        study.recalculate();
        for (int i = 1; i < 4; i++) {
            PriceBar bar = new PriceBar(1000L * (i + 1), 9f + i, 9f + i, 9f + i, 9f + i, 100L, 1);
            bars.add(bar);
            // addTick sees a close one lower than the final one (10, 11, 12 for i = 1 to 3);
            // setClose then raises it and updateTick must replace that bar's point, not append
            // another.
            study.addTick(bar);
            bar.setClose(10f + i);
            study.updateTick(bar);
        }
        List<ValueSource> ticks = study.results.get("mavg").ticks;
        // The expected values equal those of the full calculation above, so a provisional close
        // must leave nothing behind in the average.
        assertEquals(2, ticks.size());
        assertEquals(11.5f, ticks.get(0).readValue("result"), 0.001f);
        assertEquals(12.25f, ticks.get(1).readValue("result"), 0.001f);
    }

    @Test
    public void disparityIndexFollowsANewAveragePeriod() {
        // period 3 changed to 2: the close against the average of the last two closes
        List<ValueSource> bars = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            bars.add(new PriceBar(1000L * (i + 1), 10f + i, 10f + i, 10f + i, 10f + i, 100L, 1));
        }
        Parameters params = new Parameters();
        params.Add("period", new Param("3"));
        params.Add("averageType", new Param("Simple"));
        params.Add("input", new Param("CLOSE"));
        Study study = new IndicatorFactory().createIndicator(IndicatorType.DISPARITY_INDEX, ChartType2.NONE, bars, params);
        study.recalculate();
        // SetValue changes the period inside the same Parameters object, and setParameters hands
        // it back to the study; no recalculate call follows before the series is read.
        params.SetValue("period", "2");
        study.setParameters(params);
        // (13 - 12.5) / 12.5 * 100 at the last bar
        List<ValueSource> ticks = study.results.get("diAverage").ticks;
        // With period 2 the four bars give three averages, from the second bar on: 10.5, 11.5,
        // 12.5.
        assertEquals(3, ticks.size());
        // Last bar: (13 - 12.5) / 12.5 = 0.04, times 100 is 4.
        assertEquals(4f, ticks.get(2).readValue("result"), 0.001f);
    }
}
