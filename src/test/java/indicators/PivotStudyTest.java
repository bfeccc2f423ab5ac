/*
 * Checks the floor and Camarilla pivot studies. The helper builds two ordinary bars, has the
 * factory make the study with its type in the studytype parameter, then sets a separate
 * previous-period bar (high 110, low 90, close 100) as the pivot source; each level is then read
 * from the results by name. The last test sets no pivot source and expects an empty series.
 */
package indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Pivot levels from a previous-period bar of high 110, low 90, close 100. */
public class PivotStudyTest {

    private static PivotStudy pivot(IndicatorType type) {
        List<ValueSource> bars = new ArrayList<>();
        // These two bars set how many points each level has; the expected levels are all worked
        // from the pivot bar alone.
        bars.add(new PriceBar(1000L, 100f, 104f, 98f, 102f, 10L, 1));
        bars.add(new PriceBar(2000L, 102f, 106f, 101f, 105f, 10L, 1));
        Parameters params = new Parameters();
        params.Add("studytype", new Param(type.toString()));
        PivotStudy study = (PivotStudy) new IndicatorFactory().createIndicator(type, ChartType2.NONE, bars, params);
        // No recalculate call follows; the levels read below are those present once the pivot
        // source is set.
        study.setPivotSource(new PriceBar(0L, 95f, 110f, 90f, 100f, 10L, 1));
        return study;
    }

    private static float level(Study study, String name) {
        List<ValueSource> ticks = study.results.get(name).ticks;
        // One point per bar, so two bars give two; the second is the one checked.
        assertEquals(2, ticks.size());
        return ticks.get(1).readValue("result");
    }

    @Test
    public void floorPivotsComeFromThePreviousBar() {
        PivotStudy study = pivot(IndicatorType.PIVOT_POINT);
        // PP = (110 + 90 + 100) / 3; R1 = 2PP - L; S1 = 2PP - H; R2/S2 = PP -/+ range; R3/S3 beyond
        assertEquals(100f, level(study, "PP"), 0.001f);
        assertEquals(110f, level(study, "R1"), 0.001f);
        assertEquals(90f, level(study, "S1"), 0.001f);
        assertEquals(120f, level(study, "R2"), 0.001f);
        assertEquals(80f, level(study, "S2"), 0.001f);
        assertEquals(130f, level(study, "R3"), 0.001f);
        assertEquals(70f, level(study, "S3"), 0.001f);
    }

    @Test
    public void camarillaLevelsSpreadTheRangeAroundTheClose() {
        PivotStudy study = pivot(IndicatorType.CAMARILLA_POINT);
        // range 20 * 1.1 = 22: R1 = 100 + 22/12, R3 = 100 + 22/4, R4 = 100 + 22/2, S4 = 100 - 11
        assertEquals(101.8333f, level(study, "R1"), 0.001f);
        assertEquals(105.5f, level(study, "R3"), 0.001f);
        assertEquals(111f, level(study, "R4"), 0.001f);
        assertEquals(89f, level(study, "S4"), 0.001f);
        // R5 = H / L * C
        assertEquals(122.2222f, level(study, "R5"), 0.001f);
        // S6 is only checked to exist, not for its value.
        assertTrue(study.results.containsKey("S6"));
    }

    @Test
    public void noLevelsBeforeThePivotBarArrives() {
        Parameters params = new Parameters();
        params.Add("studytype", new Param("PIVOT_POINT"));
        List<ValueSource> bars = new ArrayList<>();
        bars.add(new PriceBar(1000L, 100f, 104f, 98f, 102f, 10L, 1));
        Study study = new IndicatorFactory().createIndicator(IndicatorType.PIVOT_POINT, ChartType2.NONE, bars, params);
        study.recalculate();
        // Without a pivot source there is no previous-period bar, so PP has no points at all
        // rather than one per bar.
        assertEquals(0, study.results.get("PP").ticks.size());
    }
}
