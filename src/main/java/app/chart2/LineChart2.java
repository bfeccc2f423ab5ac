/*
 * Draws one series as a connected polyline across the visible tick range, optionally writing the
 * last tick's value as a label first. View positions startX..endX are shifted back by period - 1
 * to index series.ticks, and endIndex is widened by freeSlotCount and clamped. Values become
 * pixels through scaleToPixelY, using plotArea.height over the series' Y span. Each segment is
 * colored by comparing its end pixel with the pixel of the HIGH value in indexTicks at the
 * matching position. Any exception is logged and ends the draw without rethrowing.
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

public class LineChart2 extends AbstractChart {
    public LineChart2(Context ctx, SeriesBase series, BasicRender render, ChartRegion plotArea, String label) {
        super(ctx, series, render, plotArea);
        this.label = label;
    }

    /**
     * @param freeSlotCount ahead for chart
     */
    @Override
    public void drawSeries(Canvas c, int startX, int endX, float tickWidth, List<ValueSource> indexTicks,
                           boolean isFulfilling, boolean cacheEnabled, int freeSlotCount, boolean showLabels,
                           TimePeriod timePeriod, IScrip scrip, float clipRight, float maxPrice) {
        try {
            /**
             * 1. Get Right Pen
             * 2. get Candles
             * 3. get ratio of H/W
             */
            Paint line = createSeriesPaint(isFulfilling);
            List<ValueSource> ticks = series.ticks;
            float ratio = plotArea.height / (series.maxY - series.minY);
            int type;
            int period = series.period;

            // Subtracting period - 1 maps view positions to tick indices: startX 10 with period 3
            // gives startIndex 8, and endX 40 with freeSlotCount 2 gives endIndex 40 when at least
            // 41 ticks exist.
            int startIndex = startX - (period - 1);
            // The freeSlotCount extends the range past endX, clamped to the last tick.
            int endIndex = Math.min(endX - (period - 1) + freeSlotCount, ticks.size() - 1);


            // startIndex is raised to 0 only when endIndex is not negative; otherwise it stays
            // negative, and the ticks.get before the loop then throws, which the outer catch logs.
            if (endIndex >= 0 && startIndex <= 0) {
                startIndex = 0;
            }


            endIndex = Math.min(endIndex, ticks.size() - 1);

            // When startX is below period, the line begins startPos slots in instead of at slot 1;
            // for example period 5 and startX 2 give startPos 3.
            int tSpace = period - startX;
            int tPos = series.period - startX;

            int startPos = 1;
            if (tSpace > 0) {
                startPos = tPos;
            }

            // The label and the early return for an empty or reversed range apply only to a
            // visible plot area; an invisible one still goes on to draw the line.
            if (plotArea.visible) {

                if (endX < startX || series.ticks.size() <= 0)
                    return;

                try {
                    ValueSource valueSource = ticks.get(endIndex);
                    float y = scaleToPixelY(ticks.get(endIndex).readValue(label), ratio);

                    // label the last tick with its value
                    if (showLabels && cacheEnabled) {
                        try {
                            // RN and RM exchange prices get four decimals and others two. A
                            // failure while formatting, such as a tick that is neither a PriceBar
                            // nor a PriceValue, or text that does not parse, is caught below so
                            // the line is still drawn.
                            int exchangeId = scrip.getExchange().getValue();
                            String tickValue;
                            if (valueSource instanceof PriceBar) {
                                PriceBar lastCandle = (PriceBar) valueSource;
                                if (exchangeId == Exchanges.RN.getValue() ||
                                        exchangeId == Exchanges.RM.getValue()) {
                                    tickValue = String.format("%.4f", ChartUtils.roundFloat(lastCandle.readValue(label), 4));
                                } else
                                    tickValue = String.format("%.2f", ChartUtils.roundFloat(lastCandle.readValue(label), 2));
                            } else {
                                String tempValue = ((PriceValue) ticks.get(endIndex)).formatValue(label);
                                if (exchangeId == Exchanges.RN.getValue() ||
                                        exchangeId == Exchanges.RM.getValue()) {
                                    tickValue = String.format("%.4f", ChartUtils.roundFloat(Float.parseFloat(tempValue), 4));
                                } else
                                    tickValue = String.format("%.2f", ChartUtils.roundFloat(Float.parseFloat(tempValue), 2));
                            }

                            drawLastTickLabel(c, plotArea.left, y, tickValue, renderId);

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                } catch (IndexOutOfBoundsException ioe) {
                    ExceptionLogger.logException(ioe);
                    LogHelper.logError(className, "LineChart" +
                            "->Draw Last Tick" + ioe.getMessage());
                }
            }

            // start the line at the first visible tick
            float prevY = scaleToPixelY(ticks.get(startIndex).readValue(label), ratio);
            // With startPos 1, x starts at -tickWidth / 2, and x2 advances one tickWidth per tick,
            // so each point falls in the middle of its slot.
            float x = (startPos - 1) * tickWidth - tickWidth / 2;
            float x2 = x;
            // drop the last tick if it would overflow the plot area

            float lastY = 0;


            // At most one tick is removed when the width of the range plus the start offset passes
            // plotArea.left.
            if (((((endIndex - startIndex + 1)) * tickWidth) + x > plotArea.left)) {
                endIndex--;
            }

            for (type = startIndex; type <= endIndex; type++) {
                ValueSource tick = ticks.get(type);

                float y2 = scaleToPixelY(tick.readValue(label), ratio);
                x2 += tickWidth;
                // indexTicks is indexed by view position, so the tick index is shifted forward by
                // period - 1 to reach the matching entry.
                int extraValue = type + period - 1;
                // lastY starts at 0 and keeps its previous value when type + period - 1 falls past
                // indexTicks.
                if (extraValue < indexTicks.size()) {
                    lastY = scaleToPixelY(indexTicks.get(extraValue).readValue("HIGH"), ratio);
                }

                // Both values are pixels; on equality the paint keeps the previous segment's
                // color, or for the first segment the color createSeriesPaint gave it.
                if (y2 > lastY) {
                    line.setColor(render.upColor);
                } else if (y2 < lastY) {
                    line.setColor(render.downColor);
                }


                c.drawLine(x, prevY, x2, y2, line);
                prevY = y2;
                x = x2;

            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("LineChart_drawSeries",  "LineChart" +
                    "->drawSeries"
                    + e.getMessage());
        }
    }
}
