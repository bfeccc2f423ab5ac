package app.chart.series;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The vertical scales of the price and volume panes, worked out by hand. */
public class ChartScaleTest {

    private static List<ValueSource> bars(float[][] lowHighs, long... volumes) {
        List<ValueSource> bars = new ArrayList<>();
        for (int i = 0; i < volumes.length; i++) {
            float low = lowHighs[i][0], high = lowHighs[i][1];
            bars.add(new PriceBar(1000L * (i + 1), low, high, low, high, volumes[i], 11));
        }
        return bars;
    }

    @Test
    public void priceScaleSpansTheVisibleBarsWithPadding() {
        CandleSeries candles = new CandleSeries(bars(new float[][]{{100, 120}, {90, 150}, {110, 200}}, 0, 0, 0));
        // the chart passes the end one past the last visible bar: lows 90, highs 200, range 110
        candles.computeRange(0, 3);
        assertEquals(90 - 5.5f, candles.minY, 0.001f);
        assertEquals(200 + 11f, candles.maxY, 0.001f);
        // a flat bar is widened by 0.1 each way before the padding
        CandleSeries flat = new CandleSeries(bars(new float[][]{{100, 100}}, 0));
        flat.computeRange(0, 1);
        assertEquals(99.9f - 0.01f, flat.minY, 0.001f);
        assertEquals(100.1f + 0.02f, flat.maxY, 0.001f);
    }

    @Test
    public void aNewPriceScaleTakesInItsLastBar() {
        // the last bar holds the high: lows 100, highs 200, range 100
        CandleSeries candles = new CandleSeries(bars(new float[][]{{100, 120}, {110, 200}}, 0, 0));
        assertEquals(200 + 10f, candles.maxY, 0.001f);
    }

    @Test
    public void volumeScaleStartsAtZeroWithTenPercentHeadroom() {
        float[][] any = {{1, 2}, {1, 2}, {1, 2}};
        VolumeScale volume = new VolumeScale(bars(any, 200, 1000, 500));
        assertEquals(0f, volume.minY, 0f);
        assertEquals(1100f, volume.maxY, 0.001f);
        // no volume traded: the scale is still not empty
        VolumeScale none = new VolumeScale(bars(any, 0, 0, 0));
        assertEquals(-0.1f, none.minY, 0.001f);
        assertEquals(0.12f, none.maxY, 0.001f);
    }
}
