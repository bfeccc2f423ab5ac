/*
 * Draws one series as narrow bars between the zero line and each value, with an optional label for
 * the last tick; both happen only when the plot area is visible. Tick indices come from the view
 * range shifted back by period - 1, without the freeSlotCount extension used for lines. Values are
 * scaled by plotArea.height over the series' Y span, and startPos moves the first bar right when
 * startX is below period. For MACD settings, each bar's color comes from comparing it with the
 * previous value; otherwise every bar keeps the paint's initial color. Exceptions are logged and
 * end the draw.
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

import indicators.IndicatorType;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;
import java.util.Locale;

/**
 * Draws vertical bars from the zero line; for MACD each bar is colored
 * against the previous one.
 */
public class VerticalBarChart extends AbstractChart {

    public VerticalBarChart(Context ctx, SeriesBase series, BasicRender render, ChartRegion plotArea, String label) {
        super(ctx, series, render, plotArea);
        setSeries(series);
        setRender(render);
        this.label = label;
    }

    @Override
    public void drawSeries(Canvas c, int startX, int endX, float tickWidth, List<ValueSource> indexTicks, boolean isFulfilling, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, float maxPrice) {
        // An endX of 0 draws nothing, not even the tick at position 0.
        if (endX == 0) {
            return;
        }
        try {
            /**
             * 1. Get Right Pen
             * 2. get Candles
             * 3. get ratio of H/W
             */
            Paint line = createSeriesPaint(isFulfilling);
            List<ValueSource> ticks = series.ticks;
            float ratio = plotArea.height / (series.maxY - series.minY);
            int period = series.period;
            int type;

            // startX 10, endX 40 and period 3 give ticks 8 through 38, and endIndex is then
            // clamped to the last tick.
            int startIndex = startX - (period - 1);
            // Unlike the line chart, no freeSlotCount is added, so the range ends at endX.
            int endIndex = endX - (period - 1);


            if (endIndex >= 0 && startIndex <= 0) {
                startIndex = 0;
            }


            endIndex = Math.min(endIndex, ticks.size() - 1);


            int tSpace = period - startX;
            int tPos = series.period - startX;

            int startPos = 1;
            if (tSpace > 0) {
                startPos = tPos;
            }


            if (plotArea.visible) {

                if (endX < startX || series.ticks.size() <= 0)
                    return;

                try {
                    ValueSource candle = ticks.get(endIndex);
                    float y = scaleToPixelY(candle.readValue(label), ratio);

                    // label the last tick with its value
                    if (showLabels && cacheEnabled)
                        try {
                            // RN and RM exchanges show four decimals
                            String tickValue;
                            if (candle instanceof PriceBar) {
                                PriceBar lastCandle = (PriceBar) candle;
                                // The exchange is read from the bar itself, and Locale.US keeps a
                                // dot as the decimal separator whatever the device locale is.
                                int exchange = lastCandle.exchange;

                                if (exchange == Exchanges.RN.getValue() || exchange == Exchanges.RM.getValue()) {
                                    tickValue = String.format(Locale.US, "%.4f", ChartUtils.roundFloat(candle.readValue(label), 4));
                                } else
                                    tickValue = String.format(Locale.US, "%.2f", ChartUtils.roundFloat(candle.readValue(label), 2));
                                drawLastTickLabel(c, plotArea.left, y, tickValue, renderId);
                            } else {

                                // Non-bar values above 100000 in magnitude are abbreviated by
                                // truncating division. 250000 becomes 2Lk, -150000 becomes -1Lk
                                // and 35000000 becomes 3Cr. Values within plus or minus 100000
                                // keep the two-decimal text from formatFloat.
                                float lastTickToNumber = candle.readValue(label);
                                tickValue = ChartUtils.formatFloat(lastTickToNumber, 2);
                                if (lastTickToNumber > 100000|| lastTickToNumber < -100000) {
                                    int lk = (int) (lastTickToNumber / 100000);
                                    tickValue = Integer.toString(lk) + "Lk";
                                    if (lastTickToNumber >= 10000000 || lastTickToNumber <= -10000000)
                                        tickValue = Integer.toString((int) (lastTickToNumber / 10000000)) + "Cr";
                                    else if (lastTickToNumber >= 100000 || lastTickToNumber <= 100000)
                                        tickValue = Integer.toString(lk) + "Lk";
                                }
                                drawLastTickLabel(c, plotArea.left, y, tickValue, renderId);
                            }

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                } catch (IndexOutOfBoundsException ioe) {
                    ExceptionLogger.logException(ioe);
                    LogHelper.logError(className, "VerticalBarChart" +
                            "->Draw Last Tick" + ioe.getMessage());
                }

                // With startPos 1 the first bar, after its shift in the loop, spans 0.35 to 0.65
                // of the first slot, so every bar is three tenths of a tick wide and centred in
                // its slot.
                float x = tickWidth * (startPos - 1);
                float x1 = x - 0.65f * tickWidth;
                float x2 = x - 0.35f * tickWidth;
                // drop the last tick if it would overflow the plot area
                float lastY = startIndex > 0 && startIndex <= ticks.size() ? ticks.get(startIndex - 1).readValue(label) : 0;

                // The bar's right edge x2 is used here; at most one bar is removed when the range
                // width plus that offset passes plotArea.left.
                if (((((endIndex - startIndex + 1)) * tickWidth) + x2>plotArea.left)) {
                    endIndex--;
                }


                for (type = startIndex; type <= endIndex; type++) {
                    ValueSource tick = ticks.get(type);
                    float value = tick.readValue(label);
                    float y1, y2;

                    // y1 always comes from the larger of the value and zero and y2 from the
                    // smaller, so positive and negative bars both reach the zero line with the
                    // same edge order.
                    if (value >= 0) {
                        y1 = scaleToPixelY(value, ratio);
                        y2 = scaleToPixelY(0, ratio);

                    } else {
                        y2 = scaleToPixelY(value, ratio);
                        y1 = scaleToPixelY(0, ratio);
                    }

                    x1 += tickWidth;
                    x2 += tickWidth;


                    /* For MACD a bar takes the up color when it is at least as high as
                    the previous bar, else the down color.
                     */
                    if (plotArea.settings == IndicatorType.MACD) {
                        line.setColor(value >= lastY ? render.upColor : render.downColor);
                        lastY = value;
                    }

                    c.drawRect(x1, y1, x2, y2, line);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("VerticalBarChart",  "VolChart" +
                    "->drawSeries"
                    + e.getMessage());
        }
    }
}
