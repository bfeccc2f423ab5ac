/*
 * Checks the volume studies on three hand-picked bars. The run helper has the factory make a study
 * of the given type, recalculates it and copies the named series into a float array. Two tests
 * instead bring a bar in live through addTick or updateTick and compare with the expected or fully
 * calculated result. OBV and PVT have a point from the second bar on, as each step needs the
 * previous close, while ADV has one for every bar.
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

/** The volume studies on three bars, the values worked out by hand. */
public class VolumeStudiesTest {

    private static List<ValueSource> bars() {
        List<ValueSource> bars = new ArrayList<>();
        // Bar one closes mid-range (8 to 12), bar two near its high, bar three near its low with
        // the largest volume.
        bars.add(new PriceBar(1000L, 10f, 12f, 8f, 10f, 100L, 1));
        bars.add(new PriceBar(2000L, 10f, 12f, 10f, 11.5f, 200L, 1));
        bars.add(new PriceBar(3000L, 11f, 11.9f, 9.4f, 9.9f, 300L, 1));
        return bars;
    }

    private static float[] run(IndicatorType type, String key) {
        Parameters params = new Parameters();
        params.Add("studytype", new Param(type.toString()));
        Study study = new IndicatorFactory().createIndicator(type, ChartType2.NONE, bars(), params);
        study.recalculate();
        List<ValueSource> ticks = study.results.get(key).ticks;
        float[] values = new float[ticks.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ticks.get(i).readValue("result");
        }
        return values;
    }

    @Test
    public void onBalanceVolumeAddsVolumeOnHigherCloseAndSubtractsOnLower() {
        // 11.5 > 10: +200; 9.9 < 11.5: 200 - 300
        float[] obv = run(IndicatorType.OBV, "OBV");
        // No point for the first bar: the first change is measured at the second.
        assertEquals(2, obv.length);
        assertEquals(200f, obv[0], 0.001f);
        assertEquals(-100f, obv[1], 0.001f);
    }

    @Test
    public void priceVolumeTrendWeightsVolumeByRelativeChange() {
        // 200 * (11.5 - 10) / 10 = 30; 30 + 300 * (9.9 - 11.5) / 11.5 = 30 - 41.739
        float[] pvt = run(IndicatorType.PVT, "PVT");
        assertEquals(2, pvt.length);
        assertEquals(30f, pvt[0], 0.001f);
        // 300 * (-1.6) / 11.5 = -41.739, added to the running 30.
        assertEquals(-11.739f, pvt[1], 0.001f);
    }

    @Test
    public void accumulationDistributionWeightsVolumeByCloseInRange() {
        // ((10-8)-(12-10))/4 = 0; ((11.5-10)-(12-11.5))/2 = 0.5 -> +100;
        // ((9.9-9.4)-(11.9-9.9))/2.5 = -0.6 -> -180
        float[] adv = run(IndicatorType.ADV, "ADV");
        assertEquals(3, adv.length);
        assertEquals(0f, adv[0], 0.001f);
        assertEquals(100f, adv[1], 0.001f);
        // The running total: 0, then 0 + 100, then 100 - 180 = -80.
        assertEquals(-80f, adv[2], 0.001f);
    }

    @Test
    public void onBalanceVolumeRevisesTheFormingBarAgainstThePreviousClose() {
        // The third bar comes at 11.6 with 100 traded, then ends at 9.9 with 300: 200 - 300 as above.
        List<ValueSource> bars = bars();
        // The third bar is held back so the study is first calculated on two bars and the third
        // can arrive live.
        PriceBar last = (PriceBar) bars.remove(2);
        Parameters params = new Parameters();
        params.Add("studytype", new Param(IndicatorType.OBV.toString()));
        Study study = new IndicatorFactory().createIndicator(IndicatorType.OBV, ChartType2.NONE, bars, params);
        study.recalculate();
        // The provisional close 11.6 is above 11.5, so at this point the bar counts as a rise with
        // 100 traded; the revision to 9.9 and 300 turns it into a fall.
        PriceBar bar = new PriceBar(3000L, 11f, 11.9f, 9.4f, 11.6f, 100L, 1);
        bars.add(bar);
        study.addTick(bar);
        bar.setClose(last.getClose());
        bar.setVolume(last.getVolume());
        // updateTick is called twice with the same bar; the expected -100 shows that a repeated
        // revision must not apply the change a second time.
        study.updateTick(bar);
        study.updateTick(bar);
        List<ValueSource> ticks = study.results.get("OBV").ticks;
        // Two points: the live bar's point is replaced, not added.
        assertEquals(2, ticks.size());
        assertEquals(-100f, ticks.get(1).readValue("result"), 0.001f);
    }

    @Test
    public void moneyFlowStudiesFollowTheLiveLastBar() {
        // the last bar revised live reads as a full calculation over the revised bars does
        PriceBar revised = new PriceBar(3000L, 11f, 11.9f, 9.4f, 9.5f, 400L, 1);
        for (IndicatorType type : new IndicatorType[] {IndicatorType.CMF, IndicatorType.MFI}) {
            List<ValueSource> bars = bars();
            // The study is calculated on the original three bars before the last one is replaced.
            Study study = withPeriodTwo(type, bars);
            // The list's last bar is swapped for the revised one (close 9.5, volume 400) before
            // updateTick, so the fresh study built on the same list below sees exactly the revised
            // bars.
            bars.set(2, revised);
            study.updateTick(revised);
            List<ValueSource> live = study.results.get(study.key).ticks;
            List<ValueSource> whole = withPeriodTwo(type, bars).results.get(study.key).ticks;
            // The type name labels each assertion, so a failure shows whether CMF or MFI
            // disagreed.
            assertEquals(type.toString(), whole.size(), live.size());
            assertEquals(type.toString(), whole.get(whole.size() - 1).readValue("result"),
                    live.get(live.size() - 1).readValue("result"), 0.001f);
        }
    }

    private static Study withPeriodTwo(IndicatorType type, List<ValueSource> bars) {
        Parameters params = new Parameters();
        params.Add("studytype", new Param(type.toString()));
        // Period 2 over three bars, so the last window takes in the revised bar and the one before
        // it.
        params.Add("period", new Param("2"));
        Study study = new IndicatorFactory().createIndicator(type, ChartType2.NONE, bars, params);
        study.recalculate();
        return study;
    }
}
