/*
 * Plots one value of an indicator series, read by label, as a pair of stroked circles per tick,
 * and can label its latest value at plotArea.left. Series tick i is paired with dataSourceTicks
 * tick i + period - 1. drawSeries therefore shifts the visible startSeries..endSeries range back
 * by period - 1, extends it by freeSlotCount and clamps it to the series. Each dot is coloured by
 * comparing its value with the paired bar's low. Dots whose x passes plotArea.left are skipped.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class DotSeries extends AbstractChart {
    public DotSeries(Context context, SeriesBase series, BasicRender render, ChartRegion plotArea, String label) {
        super(context, series, render, plotArea);
        setSeries(series);
        setRender(render);
        // label names the value read from each tick with readValue.
        this.label = label;

    }

    @Override

    public void drawSeries(Canvas canvas, int startSeries, int endSeries, final float tickWidth, List<ValueSource> dataSourceTicks, boolean isActiveChart,
                           boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, final float sma2Value) {
        try {
            Paint paint = createSeriesPaint(isActiveChart);
            final List<ValueSource> priceTicks = series.ticks;
            float priceScale = plotArea.height / (series.maxY - series.minY);
            int period = series.period;


            // Series index equals data index minus (period - 1); with period 3 and startSeries 5
            // the first series tick is 3.
            int pivotOffset = (period - 1);
            int startIdx = startSeries - pivotOffset;
            int endIdx;

            if (endSeries < startSeries || priceTicks.size() <= 0) {
                return;
            }
            endIdx = endSeries - pivotOffset;
            // The range reaches freeSlotCount ticks past the visible end, capped at the
            // last series tick.
            endIdx = Math.min(endIdx + freeSlotCount, priceTicks.size() - 1);

            // startIdx is floored at 0 only when endIdx is not negative; e.g. period 3 with
            // startSeries 1 gives -1, which becomes 0.
            if (endIdx >= 0) {
                if (startIdx <= 0) {
                    startIdx = 0;
                }
            }
            if (endIdx > priceTicks.size() - 1) {
                endIdx = priceTicks.size() - 1;
            }
            int offset;
            // offset is the slot of the first dot before the loop's extra step; period 3 with
            // startSeries 1 gives 1, and any startSeries of period or more gives 0.
            offset = series.period - startSeries;
            if (offset > 0) {
                offset = series.period - startSeries - 1;
            } else {
                offset = 0;
            }
            if (plotArea.visible) {
                try {
                    // An endIdx below 0 throws here and is logged by the IndexOutOfBoundsException
                    // branch, while the dots are still drawn afterwards.
                    ValueSource priceTickLabel = priceTicks.get(endIdx);
                    float yClose = scaleToPixelY(priceTickLabel.readValue(label), priceScale);
                    if (showLabels && cacheEnabled) {
                        try {
                            // The RN and RM exchanges request 4 digits and others request 2; on
                            // failure the value is redrawn with 2.
                            int exchangeValue = scrip.getExchange().getValue();
                            String lastPriceString;
                            if (exchangeValue == Exchanges.RN.getValue() ||
                                    exchangeValue == Exchanges.RM.getValue()) {
                                lastPriceString = ChartUtils.formatFloat(priceTickLabel.readValue(label), 4);
                            } else {
                                lastPriceString = ChartUtils.formatFloat(priceTickLabel.readValue(label), 2);
                            }
                            drawLastTickLabel(canvas, plotArea.left, yClose, lastPriceString, renderId);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            drawLastTickLabel(canvas, plotArea.left, yClose, ChartUtils.formatFloat(priceTickLabel.readValue(label), 2), renderId);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    ExceptionLogger.logException(e);
                    LogHelper.logError(className, "LineChart->Draw Last Tick" + e.getMessage());
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // the first index is visited twice; the first visit only advances the x offset
            int counter = startIdx;
            int flag = 0;
            while (startIdx <= endIdx) {
                final float pivotPrice = priceTicks.get(startIdx).readValue(label);
                // This reads the low of the data tick paired with this series tick on every pass,
                // including the skipped first one; an index past dataSourceTicks ends drawing
                // through the outer catch.
                final float lowFPS = ((PriceBar) dataSourceTicks.get(period - 1 + startIdx)).getLow();
                // On the first pass counter and startIdx both step back one, so the end-of-loop
                // increment returns startIdx to its start while offset gains 1; with period 3 and
                // startSeries 5, offset goes from 0 to 1 and tick 3 is drawn at 0.5 * tickWidth.
                if (startIdx == counter) {
                    if (flag == 0) {
                        flag = flag + 1;
                        counter = counter - 1;
                        startIdx = startIdx - 1;
                    }

                } else {
                    final float pivotPointY = scaleToPixelY(priceTicks.get(startIdx).readValue(label), priceScale);
                    // The dot centre is the middle of slot offset, offset * tickWidth - tickWidth
                    // / 2.
                    final float pivotPointX = (offset * tickWidth) - tickWidth / 2;
                    if (pivotPointX <= plotArea.left) {
                        // upColor is used when the value sits below the paired bar's low;
                        // downColor is used otherwise, equality included.
                        if (pivotPrice < lowFPS) {
                            paint.setColor(render.upColor);
                        } else {
                            paint.setColor(render.downColor);
                        }
                        paint.setStyle(Paint.Style.STROKE);

                        // Two stroked circles of radius 2 and 7 form a ring around a small centre
                        // mark.
                        canvas.drawCircle(pivotPointX, pivotPointY, 2, paint);
                        canvas.drawCircle(pivotPointX, pivotPointY, 7, paint);
                    }
                }
                startIdx = startIdx + 1;
                offset = offset + 1;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("LineChart_drawSeries", "LineChart->drawSeries" + e.getMessage());
        }
    }
}
