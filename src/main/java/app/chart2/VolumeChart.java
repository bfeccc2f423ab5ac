/*
 * Draws a volume histogram with one bar per price bar, from startX up to one past endX and clamped
 * to the last tick. Unlike period-based series, view positions index ticks directly. Every tick
 * must be a PriceBar and the render a VolumeRender; a failed cast is caught by the outer handler
 * and logged. With volume-plus enabled, each bar is colored by comparing its close with its open;
 * otherwise all bars share one volume color.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class VolumeChart extends AbstractChart {


    public VolumeChart(Context ctx, SeriesBase series, BasicRender render, ChartRegion plotArea) {
        super(ctx, series, render, plotArea);
        setSeries(series);
        setRender(render);
    }

    @Override
    public void drawSeries(Canvas c, int startX, int endX, float tickWidth, List<ValueSource> indexTicks, boolean isFulfilling, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, float maxPrice) {
        try {
            /**
             * 1. Get Right Pen
             * 2. get Candles
             * 3. get ratio of H/W
             */
            Paint line = createSeriesPaint(isFulfilling);
            List<ValueSource> ticks = series.ticks;
            float ratio = plotArea.height / (series.maxY - series.minY);
            PriceBar candle;

            int type;
            VolumeRender volRender = (VolumeRender) render;


            // The empty or reversed range check returns only for a visible plot area, while endX 0
            // returns in every case.
            if (plotArea.visible &&
                    (endX < startX || series.ticks.size() <= 0))
                return;

            if (endX == 0) {
                return;
            }

            // The range reaches one tick past endX, clamped to the last index: endX 40 with 100
            // ticks draws through tick 41, and with 30 ticks through tick 29.
            int lastChartPos = endX + 1;
            if (lastChartPos > ticks.size() - 1) {
                lastChartPos = ticks.size() - 1;
            }


            // x and x2 start one slot to the left so the shift at the top of each iteration places
            // each bar from 0.35 to 0.65 of its slot.
            float x = -(tickWidth * 0.65F);

            float x2 = -(tickWidth * 0.35F);

            // At most one bar is removed when the range width plus the right edge offset passes
            // plotArea.left.
            if (((((lastChartPos - startX + 1)) * tickWidth) + x2 > plotArea.left)) {
                lastChartPos--;
            }

            if (volRender.isVolumePlusEnabled) {
                for (type = startX; type <= lastChartPos; type++) {
                    candle = (PriceBar) ticks.get(type);
                    long value = candle.getVolume();
                    x += tickWidth;
                    x2 += tickWidth;
                    // The edges advance before this test, so a zero volume leaves a gap instead of
                    // shifting later bars left.
                    if (value != 0) {
                        float y1 = scaleToPixelY(value, ratio);
                        float y2 = scaleToPixelY(0, ratio);
                        // A close equal to the open counts as an up bar.
                        line.setColor(candle.getClose() >= candle.getOpen() ? volRender.upBorderColor : volRender.downBorderColor);
                        c.drawRect(x, y1, x2, y2, line);
                    }
                }
            } else {
                line.setColor(volRender.colorVolumeBar);
                for (type = startX; type <= lastChartPos; type++) {
                    candle = (PriceBar) ticks.get(type);
                    long value = candle.getVolume();
                    x += tickWidth;
                    x2 += tickWidth;
                    if (value != 0) {
                        float y1 = scaleToPixelY(value, ratio);
                        float y2 = scaleToPixelY(0, ratio);
                        c.drawRect(x, y1, x2, y2, line);
                    }
                }
            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("VolChart_drawSeries", "VolChart" +
                    "->drawSeries"
                    + e.getMessage());
        }
    }


}
