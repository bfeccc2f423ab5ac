/*
 * Renders an OHLC price series as candlesticks on a Canvas. drawSeries scales prices by
 * plotArea.height over the series' minY..maxY span and draws the latest-close label. For a
 * renderId containing "Heikin Ashi" it adds an sma2Value label 45 pixels above. It then trims the
 * final bar if it would cross plotArea.left and draws each bar from startSeries to endSeries, wick
 * first and body second. Exceptions are caught and logged, so a bad bar stops drawing without
 * reaching the caller.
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

/**
 * Draws each visible price bar as a candle, a high-low wick with an open-close body over it, plus
 * the last-close label when showLabels and cacheEnabled are both set.
 */
public class CandleChartSeries extends AbstractChart {

    /**
     * Series and render go both through the superclass constructor and through setSeries and
     * setRender.
     */
    public CandleChartSeries(Context context, SeriesBase series, BasicRender render, ChartRegion plotArea) {
        super(context, series, render, plotArea);
        setSeries(series);
        setRender(render);
    }

    @Override
    public void drawSeries(Canvas canvas, int startSeries, int endSeries, float tickWidth, List<ValueSource> dataSourceTicks, boolean isActiveChart, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, final float clipRight, final float sma2Value) {
        float yLastPrice = 0;
        // x and startX are the left and right body edges, and each moves one tickWidth per bar;
        // with tickWidth 10 the first body spans 2 to 8 and wickX lands on 5.
        float x = -(tickWidth * 0.8f);
        float startX = -(tickWidth * 0.2f);
        float wickX;

        try {
            Paint paint = createSeriesPaint(isActiveChart);
            final List<ValueSource> priceTicks = series.ticks;
            float dY = plotArea.height / (series.maxY - series.minY);

            if (plotArea.visible) {
                // This return skips both label and bars, but only when plotArea.visible is set; a
                // hidden area falls through to the loop.
                if (endSeries < startSeries || priceTicks.size() <= 0) {
                    return;
                }
                if (showLabels && cacheEnabled) {
                    try {
                        // The label reads the bar at endSeries before the trimming below, so it
                        // can show a bar that is not drawn.
                        PriceBar currentPrice = (PriceBar) priceTicks.get(endSeries);
                        yLastPrice = scaleToPixelY(currentPrice.getClose(), dY);
                        int exchangeValue = scrip.getExchange().getValue();
                        String lastPriceString;
                        // Prices on the RN and RM exchanges request 4 digits; all others request
                        // 2.
                        if (exchangeValue == Exchanges.RN.getValue() ||
                                exchangeValue == Exchanges.RM.getValue()) {
                            lastPriceString = ChartUtils.formatFloat(currentPrice.getClose(), 4);
                        } else {
                            lastPriceString = ChartUtils.formatFloat(currentPrice.getClose(), 2);
                        }
                        drawLastTickLabel(canvas, plotArea.left, yLastPrice, lastPriceString, "price");
                        // Heikin Ashi renders get a second label showing sma2Value, 45 pixels
                        // above the close label, with the same digit rule.
                        if (renderId.contains("Heikin Ashi")) {
                            int exchangeValue2 = scrip.getExchange().getValue();
                            String lastPriceString2;
                            if (exchangeValue2 == Exchanges.RN.getValue() ||
                                    exchangeValue2 == Exchanges.RM.getValue()) {
                                lastPriceString2 = ChartUtils.formatFloat(sma2Value, 4);
                            } else {
                                lastPriceString2 = ChartUtils.formatFloat(sma2Value, 2);
                            }
                            drawLastTickLabel(canvas, plotArea.left, yLastPrice - 45, lastPriceString2, renderId);
                        }
                    } catch (Exception e) {
                        // The fallback shows the unformatted close with renderId as its id;
                        // yLastPrice is still 0 if scaling had not yet run.
                        drawLastTickLabel(canvas, plotArea.left, yLastPrice, String.valueOf(((PriceBar) priceTicks.get(endSeries)).getClose()), renderId);
                        ExceptionLogger.logException(e);
                    }
                }
            }
            wickX = -tickWidth / 2f;
            // Trims the last bar when its body's right edge would pass plotArea.left; a range of
            // 0..9 at tickWidth 10 puts that edge at 98, so a left of 95 drops bar 9.
            if (((endSeries - startSeries + 1) * tickWidth) + startX > plotArea.left) {
                endSeries = endSeries - 1;
            }
            for (int i = startSeries; i <= endSeries; i++) {
                x = x + tickWidth;
                startX = startX + tickWidth;
                // draw bars.
                final PriceBar priceTick = (PriceBar) priceTicks.get(i);
                final float yClose = priceTick.getClose();
                final float yOpen = priceTick.getOpen();
                float lowPrice = priceTick.getLow();
                float highPrice = priceTick.getHigh();
                // yMax and yMin are the pixel ends of the body, taken from the larger and the
                // smaller of open and close.
                float yMax = scaleToPixelY(Math.max(yClose, yOpen), dY);
                float yMin = scaleToPixelY(Math.min(yClose, yOpen), dY);
                // draw the wick first so the bar will draw over.
                paint.setColor(yClose >= yOpen ? render.upBorderColor : render.downBorderColor);
                wickX = wickX + tickWidth;
                float yWickTop = scaleToPixelY(highPrice, dY);
                float yWickBottom = scaleToPixelY(lowPrice, dY);
                canvas.drawLine(wickX, yWickTop, wickX, yWickBottom, paint);
                // A close equal to the open counts as up for both the wick colour and the body
                // colour.
                paint.setColor(yClose >= yOpen ? render.upColor : render.downColor);

                // Draw body of bar.
                if (yOpen != yClose && Math.abs(yMax - yMin) > 1) {
                    // A rectangle is drawn only when open and close differ and the body is more
                    // than 1 pixel tall; a flat or sub-pixel body becomes a line so it stays
                    // visible.
                    canvas.drawRect(x, yMax, startX, yMin, paint);
                } else {
                    canvas.drawLine(x, yMax, startX, yMin, paint);
                }
            }
            // Timing marker written after each completed draw.
            LogHelper.logInfo("LOGTIME","LOGTIME: CANDLE DRAWSERIES ENDS");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("CandleChart_drawSeries", "CandleChart->drawSeries:Strat:" + startSeries + ";  EndSeries:" + endSeries + ";  " + e.getMessage());
        }

    }
}
