/*
 * Checks the RSI and Chande momentum studies on bars whose four prices equal each given close. The
 * helpers build those bars, have the factory make a period-3 RSI with its averaging settings and
 * return the series stored under the study's own key. One test adds a bar live and revises its
 * close, expecting the point the full calculation gives; the last builds a CMO and reads its
 * "cmor" series.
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

/** Wilder's RSI of period 3 and Chande's momentum, worked out by hand. */
public class RsiStudyTest {

    private static List<ValueSource> bars(float... closes) {
        List<ValueSource> bars = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            bars.add(new PriceBar(1000L * (i + 1), closes[i], closes[i], closes[i], closes[i], 100L, 11));
        }
        return bars;
    }

    private static List<ValueSource> rsi(float... closes) {
        Study study = rsiOf(bars(closes));
        study.recalculate();
        // The series is looked up by study.key, so the test does not spell out the RSI's result
        // name.
        return study.results.get(study.key).ticks;
    }

    private static Study rsiOf(List<ValueSource> bars) {
        Parameters params = new Parameters();
        params.Add("period", new Param("3"));
        params.Add("avgperiod", new Param("2"));
        params.Add("averageType", new Param("Simple"));
        params.Add("input", new Param("CLOSE"));
        return new IndicatorFactory().createIndicator(IndicatorType.RSI, ChartType2.NONE, bars, params);
    }

    @Test
    public void firstWindowIsAPlainMeanThenSmoothed() {
        // changes +1, -0.5, +1: gain 2/3, loss 1/6, RS 4, RSI 80;
        // then +0.5: gain (2/3*2 + 0.5)/3 = 11/18, loss (1/6*2)/3 = 1/9, RS 5.5, RSI 100 - 100/6.5
        List<ValueSource> ticks = rsi(10f, 11f, 10.5f, 11.5f, 12f);
        // Five closes give four changes; period 3 needs three of them, so two points.
        assertEquals(2, ticks.size());
        assertEquals(80f, ticks.get(0).readValue("result"), 0.01f);
        // 100 / 6.5 = 15.385, and 100 less that is 84.615.
        assertEquals(84.615f, ticks.get(1).readValue("result"), 0.01f);
    }

    @Test
    public void onlyRisesGiveAHundredAndNoChangeGivesZero() {
        // Only rises make every loss zero, and the first point is expected to read 100; with no
        // change at all gain and loss are both zero and the point is expected to read 0.
        assertEquals(100f, rsi(10f, 11f, 12f, 13f).get(0).readValue("result"), 0.01f);
        assertEquals(0f, rsi(10f, 10f, 10f, 10f).get(0).readValue("result"), 0.01f);
    }

    @Test
    public void revisingTheBarThatFillsTheFirstWindowKeepsThePlainMean() {
        // The fourth bar comes at 11 and is revised to 11.5: the RSI is that of the closes above, 80.
        List<ValueSource> bars = bars(10f, 11f, 10.5f);
        Study study = rsiOf(bars);
        study.recalculate();
        PriceBar bar = new PriceBar(4000L, 11f, 11f, 11f, 11f, 100L, 11);
        bars.add(bar);
        // This fourth bar is the one that fills the first window, so the revision must recompute
        // the plain mean of the changes rather than smooth from the provisional one; at 11 the
        // last change would be +0.5, at 11.5 it is +1.
        study.addTick(bar);
        bar.setClose(11.5f);
        study.updateTick(bar);
        List<ValueSource> ticks = study.results.get(study.key).ticks;
        // Still one point: updateTick replaces the point addTick made.
        assertEquals(1, ticks.size());
        assertEquals(80f, ticks.get(0).readValue("result"), 0.01f);
    }

    @Test
    public void chandeMomentumOfOnlyRisesIsAHundred() {
        // gains 1 + 1 + 1, losses 0: (3 - 0) / (3 + 0) * 100
        Parameters params = new Parameters();
        // Four closes rising by 1 give three gains of 1 and no losses within the avgperiod of 3,
        // so there is one point.
        params.Add("avgperiod", new Param("3"));
        params.Add("input", new Param("CLOSE"));
        params.Add("overbought", new Param("50"));
        params.Add("oversold", new Param("-50"));
        Study study = new IndicatorFactory().createIndicator(IndicatorType.CMO, ChartType2.NONE, bars(10f, 11f, 12f, 13f), params);
        study.recalculate();
        assertEquals(100f, study.results.get("cmor").ticks.get(0).readValue("result"), 0.01f);
    }
}
