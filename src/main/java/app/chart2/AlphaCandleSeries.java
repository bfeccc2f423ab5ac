/*
 * Draws candles like its parent, but fades each bar that falls in the same time interval as the
 * newest tick of dataSourceTicks, and clamps endSeries to the last series tick before drawing.
 * drawSeries computes a pixels-per-price scale and, when showLabels and cacheEnabled are set,
 * draws the last-close label at plotArea.left. It then trims the last bar if it reaches
 * plotArea.left and walks startSeries..endSeries, drawing a wick and then a body for each bar. Any
 * exception ends drawing and is logged with the range.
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

public class AlphaCandleSeries extends CandleChartSeries {


    public AlphaCandleSeries(Context context, SeriesBase series, BasicRender render, ChartRegion plotArea) {
        super(context, series, render, plotArea);
    }

    @Override
    public void drawSeries(Canvas canvas, int startSeries, int endSeries, float tickWidth, List<ValueSource> dataSourceTicks, boolean isActiveChart, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, float sma2Value) {
        try {
            float yLastPrice = 0;
            // startX and x are the left and right edges of the body, and each moves one tickWidth
            // per bar; with tickWidth 10 the first body spans 2 to 8 and its wick sits at 5.
            float startX = -(tickWidth * 0.8f);
            float x = -(tickWidth * 0.2f);
            float middleX, yMax, yMin, yClose, yOpen, yHigh, yLow;
            Paint paint = createSeriesPaint(isActiveChart);
            final List<ValueSource> priceTicks = series.ticks;
            // Pixels per price unit, passed to scaleToPixelY for every price below.
            float priceScale = plotArea.height / (series.maxY - series.minY);
            if (plotArea.visible) {
                // Clamping keeps the label lookup and the loop inside the list, e.g. endSeries 120
                // on 100 ticks becomes 99.
                if (endSeries >= priceTicks.size()) {
                    endSeries = priceTicks.size() - 1;
                }
                if (endSeries < startSeries || priceTicks.size() <= 0) {
                    return;
                }
                // The label uses the bar at endSeries; prices on the RN and RM exchanges request 4
                // digits and all others request 2.
                if (showLabels && cacheEnabled) {
                    try {
                        PriceBar currentPrice = (PriceBar) priceTicks.get(endSeries);
                        yLastPrice = scaleToPixelY(currentPrice.getClose(), priceScale);
                        int exchangeValue = scrip.getExchange().getValue();
                        String lastPriceString;
                        if (exchangeValue == Exchanges.RN.getValue() ||
                                exchangeValue == Exchanges.RM.getValue()) {
                            lastPriceString = ChartUtils.formatFloat(currentPrice.getClose(), 4);
                        } else {
                            lastPriceString = ChartUtils.formatFloat(currentPrice.getClose(), 2);
                        }
                        drawLastTickLabel(canvas, plotArea.left, yLastPrice, lastPriceString, "price");
                    } catch (Exception e) {
                        // The fallback label shows the raw close via String.valueOf; yLastPrice is
                        // still 0 if the failure came before it was set.
                        drawLastTickLabel(canvas, plotArea.left, yLastPrice, String.valueOf(((PriceBar) priceTicks.get(endSeries)).getClose()), renderId);
                        ExceptionLogger.logException(e);
                    }
                }
            }
            middleX = -tickWidth / 2f;

            // Drops the last bar when (endSeries - startSeries) * tickWidth - 0.2 * tickWidth
            // reaches plotArea.left; a range of 0..10 at tickWidth 10 gives 98, so a left of 95
            // trims bar 10 but a left of 100 keeps it.
            if ((((endSeries - startSeries) * tickWidth) + x) >= plotArea.left) {
                endSeries = endSeries - 1;
            }
            paint.setStyle(Paint.Style.FILL);

            // Newest data tick, which every bar is compared with to decide the fade; an empty
            // dataSourceTicks throws here and ends drawing through the outer catch.
            final PriceBar lastPriceTick = (PriceBar) dataSourceTicks.get(dataSourceTicks.size() - 1);

            for (int i = startSeries; i <= endSeries; i++) {
                startX = startX + tickWidth;
                x = x + tickWidth;
                PriceBar priceTick = (PriceBar) priceTicks.get(i);
                yClose = priceTick.getClose();
                yOpen = priceTick.getOpen();

                yMax = scaleToPixelY(Math.max(yClose, yOpen), priceScale);
                yMin = scaleToPixelY(Math.min(yClose, yOpen), priceScale);
                // draw the wick first so the bar will draw over.
                paint.setColor(yClose >= yOpen ? render.upBorderColor : render.downBorderColor);
                // middleX advances in step with startX and x, so the wick stays centred in the
                // slot.
                middleX = middleX + tickWidth;
                yHigh = scaleToPixelY(priceTick.getHigh(), priceScale);
                yLow = scaleToPixelY(priceTick.getLow(), priceScale);
                // bars in the same interval as the latest tick are drawn translucent
                if (priceTick.sameInterval(lastPriceTick, timePeriod.getValue())) {
                    // An alpha of 100 out of 255 gives the translucent look for the still-forming
                    // interval.
                    paint.setAlpha(100);
                } else {
                    paint.setAlpha(255);
                }

                canvas.drawLine(middleX, yHigh, middleX, yLow, paint);
                // Paint.setColor replaces the alpha with the colour's own, so the wick's alpha is
                // saved and reapplied to keep the body's fade matching the wick.
                int barAlpha = paint.getAlpha();
                paint.setColor(yClose >= yOpen ? render.upColor : render.downColor);
                paint.setAlpha(barAlpha);
                // Draw body of bar.
                if (yOpen != yClose && Math.abs(yMax - yMin) > 1) {
                    // A rectangle is drawn only when open differs from close and the body is more
                    // than 1 pixel tall; otherwise a line between the same corners keeps the bar
                    // visible.
                    canvas.drawRect(startX, yMax, x, yMin, paint);
                } else {
                    canvas.drawLine(startX, yMax, x, yMin, paint);
                }

            }
        } catch (Exception e) {
            // The logged range reflects any clamping or trimming done above.
            ExceptionLogger.logException(e);
            LogHelper.logError("CandleChart_drawSeries", "CandleChart->drawSeries:Strat:" + startSeries + ";  EndSeries:" + endSeries + ";  " + e.getMessage());
        }
    }


}
