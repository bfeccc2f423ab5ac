/*
 * Draws one labelled value of a series as a connected line of segments one tickWidth apart, and
 * can label the latest value at plotArea.left. drawSeries maps the visible startSeries..endSeries
 * range back by period - 1, extends it by freeSlotCount and clamps it to the series. It then walks
 * that range, carrying the previous point's pixel y so each segment joins the one before. Segment
 * colour follows the direction of the line, and on TICK_BY_TICK the final point gets a dot.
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
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class LineSeries extends AbstractChart {


    public LineSeries(Context context, SeriesBase series, BasicRender render, ChartRegion pvtPlotArea, String idForLabel) {
        super(context, series, render, pvtPlotArea);
        setSeries(series);
        setRender(render);
        // idForLabel selects the value read from each tick with readValue.
        this.label = idForLabel;
    }

    @Override

    public void drawSeries(Canvas canvas, int startSeries, int endSeries, final float tickWidth, List<ValueSource> dataSourceTicks, boolean isActiveChart, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, final float sma2Value) {
        try {
            int startIdx;

            Paint paint = createSeriesPaint(isActiveChart);
            final List<ValueSource> priceTicks = series.ticks;

            // A null or empty series stops here, before priceTicks.get(startIdx) could throw.
            if (priceTicks==null || priceTicks.size() == 0) {
                return;
            }

            float priceScale = plotArea.height / (series.maxY - series.minY);
            int period = series.period;

            int pivotOffset = (period-1);
            // With period 5 and startSeries 10, startIdx is 6.
            startIdx = (startSeries -pivotOffset);
            // The range runs freeSlotCount ticks past the visible end, capped at the last
            // tick.
            int endIdx = Math.min((endSeries -pivotOffset) + freeSlotCount, priceTicks.size() - 1);

            // startIdx is floored at 0 only when endIdx is not negative.
            if (endIdx >= 0) {
                if (startIdx <= 0) {
                    startIdx = 0;
                }
            }
            if (endIdx > priceTicks.size() - 1) {
                endIdx = priceTicks.size() - 1;
            }
            int offset;

            // offset is period - startSeries when positive and 1 otherwise, e.g. period 5 with
            // startSeries 10 gives 1.
            offset = series.period - startSeries;
            if (offset > 0) {
                offset = (series.period - startSeries);
            } else {
                offset = 1;
            }
            if (plotArea.visible) {
                // This return only runs when plotArea.visible is set; hidden areas still go on to
                // draw the line.
                if (endSeries < startSeries || series.ticks.size() <= 0) {
                    return;
                }
                try {
                    ValueSource priceTickLabel = priceTicks.get(endIdx);
                    float yClose = scaleToPixelY(priceTickLabel.readValue(label), priceScale);
                    if (showLabels && cacheEnabled) {
                        try {
                            int exchangeValue = scrip.getExchange().getValue();
                            String value;
                            // PriceBar values use %.4f for the RN and RM exchanges and %.2f
                            // otherwise, after roundFloat, and String.format follows the default
                            // locale; other ticks are cast to PriceValue and format themselves.
                            if (priceTickLabel instanceof PriceBar) {
                                PriceBar priceBar = (PriceBar)priceTickLabel;
                                if ((exchangeValue == Exchanges.RN.getValue()) ||
                                        (exchangeValue == Exchanges.RM.getValue())) {
                                    value = String.format("%.4f", ChartUtils.roundFloat(priceBar.readValue(label), 4));
                                }else {
                                    value = String.format("%.2f", ChartUtils.roundFloat(priceBar.readValue(label), 2));
                                }
                            }else {
                                value = ((PriceValue) priceTicks.get(endIdx)).formatValue(label);
                            }
                            drawLastTickLabel(canvas, plotArea.left, yClose, value, renderId);
                        } catch (Exception e) {
                            // Label failures are only logged, so no label appears.
                            ExceptionLogger.logException(e);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    ExceptionLogger.logException(e);
                    LogHelper.logError(className, "LineChart->Draw Last Tick" + e.getMessage());
                }
            }

            // yPrev starts at the first tick's own value, so the first segment is flat.
            final ValueSource startPriceTick = priceTicks.get(startIdx);
            float yPrev = scaleToPixelY(startPriceTick.readValue(label), priceScale);
            // fps is the x where the current segment starts; offset 1 and tickWidth 10 give -5, so
            // the first tick's point lands at 5, the centre of the first slot.
            float fps = (tickWidth * (offset - 1)) - tickWidth / 2;

            // Trims the last point when its x, fps + count * tickWidth, would pass plotArea.left;
            // 8 ticks starting from -5 at width 10 end at 75, so a left of 70 drops one point.
            if (((endIdx - startIdx + 1) * tickWidth) + fps > plotArea.left) {
                endIdx = endIdx - 1;
            }

            while (startIdx <= endIdx) {
                final ValueSource priceTick = priceTicks.get(startIdx);
                float y = scaleToPixelY(priceTick.readValue(label), priceScale);
                float fps2 = fps + tickWidth;

                // upColor is set when y shrinks and downColor when it grows; an equal y keeps the
                // previous colour, so the flat first segment keeps the paint's starting colour.
                if (yPrev > y) {
                    paint.setColor(render.upColor);
                } else if (yPrev < y) {
                    paint.setColor(render.downColor);
                }
                canvas.drawLine(fps, yPrev, fps2, y, paint);
                if (startIdx == endIdx) {
                    // A radius-5 dot marks the live end of a tick-by-tick line.
                    if (timePeriod == TimePeriod.TICK_BY_TICK) {
                        canvas.drawCircle(fps2, y, 5, paint);
                    }

                }
                startIdx = startIdx + 1;
                // The point is carried forward so the next segment starts where this one ended.
                yPrev = y;
                fps = fps2;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("LineChart_drawSeries", "LineChart->drawSeries" + e.getMessage());
        }
    }
}
