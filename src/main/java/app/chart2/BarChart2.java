/*
 * Draws an OHLC bar chart. Each bar is a vertical high-low line at its centre, with an open tick
 * to the left and a close tick to the right, in render.upColor, downColor or mNeutralColor. The
 * first visible bar is coloured by its close against its own open, each later one by close against
 * the previous bar's close, and a bar whose close equals its open is neutral. Bars sit one per
 * barWidth from x = 0, and when showLabels and cacheEnabled are set, the last drawn bar's close is
 * tagged at plotArea.left.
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

public class BarChart2 extends AbstractChart {
    public BarChart2(Context context, SeriesBase series, BasicRender render, ChartRegion region) {
        super(context, series, render, region);
        this.setSeries(series);
        this.setRender(render);
    }

    @Override
    public void drawSeries(Canvas nativeCanvas, int dataStart, int dataEnd, float barWidth, List<ValueSource> entity, boolean entryLinePos, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, final IScrip entity1, float clipRight, float yPixels) {

        try {

            // entryLinePos is passed as the highlight flag, so it thickens the stroke.
            final Paint drawPen = createSeriesPaint(entryLinePos);

            List<PriceBar> bars = this.series.ticks;

            float heightRatio = plotArea.height / (series.maxY - series.minY);
            float highpixel;
            float lowpixel;
            float openpixel;
            float closepixel;
            int lastIndex;

            // The range and emptiness check applies only when plotArea.visible is set.
            if (plotArea.visible) {
                if (dataEnd < dataStart || bars.size() <= 0) {
                    return;
                }
            }

            {
                // The first bar is handled on its own because it has no previous close, so its
                // colour compares close with open.
                int i = dataStart;
                PriceBar firstBar = bars.get(i);
                float valueClose = firstBar.getClose();
                float valueOpen = firstBar.getOpen();

                drawPen.setColor(valueClose == valueOpen ? render.mNeutralColor : (valueClose > valueOpen ? render.upColor : render.downColor));

                float centerX = barWidth / 2;
                highpixel = scaleToPixelY(firstBar.getHigh(), heightRatio);
                lowpixel = scaleToPixelY(firstBar.getLow(), heightRatio);
                nativeCanvas.drawLine(centerX + 0, highpixel, centerX + 0, lowpixel, drawPen); // vertical line in the center x1 = x2

                // The open tick reaches a quarter of barWidth from the bar's left edge and the
                // close tick three quarters. For example, barWidth 8 puts the centre at 4, the
                // open tick end at 2 and the close tick end at 6.
                float minWidth = barWidth * 0.25f, maxWidth = barWidth * 0.75f;

                // open tick
                openpixel = scaleToPixelY(firstBar.getOpen(), heightRatio);
                nativeCanvas.drawLine(centerX + 0, openpixel, minWidth + 0, openpixel, drawPen);

                // closing tick
                closepixel = scaleToPixelY(firstBar.getClose(), heightRatio);
                nativeCanvas.drawLine(centerX + 0, closepixel, maxWidth + 0, closepixel, drawPen);

                float previousValue, openValue, closeValue;
                float minWidOpen, minWidClose;

                // leave out the last bar when the bars would run past the plot area
                lastIndex = (dataEnd - dataStart) * barWidth - maxWidth >= plotArea.left ? dataEnd - 1 : dataEnd;
                // barCounter is the 1-based slot of bar i, so bar dataStart + 1 fills the second
                // barWidth.
                int barCounter = 2;

                for (i = dataStart + 1; i <= lastIndex; i++, barCounter++) {
                    PriceBar currentBar = bars.get(i);
                    closeValue = currentBar.getClose();
                    openValue = currentBar.getOpen();
                    previousValue = bars.get(i - 1).getClose();
                    // Later bars compare close with the previous bar's close, not with their own
                    // open.
                    drawPen.setColor(closeValue == openValue ? render.mNeutralColor : (closeValue > previousValue ? render.upColor : render.downColor));

                    // Example: barWidth 8 and barCounter 2 give barRight 16, centre 12, an open
                    // tick to 10 and a close tick to 14. This is the first bar's layout shifted
                    // one slot.
                    float barRight = barWidth * (barCounter);

                    centerX = barRight - barWidth / 2; // get the centre of the bar

                    highpixel = scaleToPixelY(currentBar.getHigh(), heightRatio);
                    lowpixel = scaleToPixelY(currentBar.getLow(), heightRatio);

                    nativeCanvas.drawLine(centerX + 0, highpixel, centerX + 0, lowpixel, drawPen); // vertical line in the center

                    // open tick
                    openpixel = scaleToPixelY(currentBar.getOpen(), heightRatio);
                    minWidOpen = barRight - maxWidth;
                    nativeCanvas.drawLine(centerX + 0, openpixel, minWidOpen + 0, openpixel, drawPen);

                    // closing tick
                    closepixel = scaleToPixelY(currentBar.getClose(), heightRatio);
                    minWidClose = barRight - minWidth;
                    nativeCanvas.drawLine(centerX + 0, closepixel, minWidClose + 0, closepixel, drawPen);
                }
            }

            if (plotArea.visible) {
                // The label uses the last bar actually drawn, which is dataEnd - 1 when the final
                // bar was dropped.
                PriceBar barLast = bars.get(lastIndex);
                float lastClosePixel = scaleToPixelY(barLast.getClose(), heightRatio);

                if (showLabels && cacheEnabled) {
                    String labelValue = "";
                    try {
                        // RN and RM scrips get four decimals, others two. If formatting fails, the
                        // raw float is shown.
                        if (entity1.getExchange().getValue() == Exchanges.RN.getValue() ||
                                entity1.getExchange().getValue() == Exchanges.RM.getValue()){
                            labelValue = ChartUtils.formatFloat(barLast.getClose(), 4);

                        } else {
                            labelValue = ChartUtils.formatFloat(barLast.getClose(), 2);
                        }
                        drawLastTickLabel(nativeCanvas, plotArea.left, lastClosePixel, labelValue, this.renderId);
                    } catch (Exception ex) {
                        labelValue = String.valueOf(barLast.getClose());
                        drawLastTickLabel(nativeCanvas, plotArea.left, lastClosePixel, labelValue, this.renderId);
                        ExceptionLogger.logException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("BarChart_drawSeries", "BarChart->drawSeries" + ex.getMessage());
        }
    }
}
