/*
 * Draws a price series as a filled area under the closing prices of the visible bars. One path
 * goes from the plot's bottom-left corner up to the first close, through each bar centre, is cut
 * at the plot boundary plotArea.left, and drops back to the bottom. The path is filled with a
 * vertical gradient from render.upColor to white, then stroked in upColor, and the last close may
 * be tagged through drawLastTickLabel.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;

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

public class AreaChart extends AbstractChart {

    public AreaChart(Context context, SeriesBase series, BasicRender render, ChartRegion region) {
        super(context, series, render, region);
    }

    /**
     * Intersects the line through (x1, y1) and (x2, y2) with the line through (x3, y3) and (x4,
     * y4), using slope-intercept forms y = m·x + c. The results are truncated to int pixels.
     */
    private Point intersectPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float x_c, y_c;
        Point p = new Point();

         /* compute slope of line 1 (m1) and c1 */
        float m1 = (y2 - y1) / (x2 - x1);
        float c1 = y1 - m1 * x1;
        /* compute slope of line 2 (m2) and c2 */
        float m2 = (y4 - y3) / (x4 - x3);
        float c2 = y3 - m2 * x3;

        // In float arithmetic a vertical line gives an infinite slope, and these results become
        // NaN or infinite instead of throwing. The vertical cases below replace them.
        x_c = (int) ((c2 - c1) / (m1 - m2));
        y_c = (int) ((c2 - c1) * m1 / (m1 - m2) + c1);

        try {
            // vertical first line
            if ((x2-x1) == 0) {
                x_c = x2;
                float cc = Math.abs(y3-(m1*x3));
                y_c = cc + (m2*x2);
            }
            // vertical second line
            if ((x4 - x3) == 0) {
                x_c = x2;
                float cc = Math.abs(c1);
                y_c = cc+(m1*x3);
            }

            p.x = (int) x_c;
            p.y = (int) y_c;

            return p;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return p;
    }

    @Override
    public void drawSeries(Canvas nativeCanvas, int dataStart, int dataEnd, float barWidth, List<ValueSource> entity, boolean entryLinePos, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, final IScrip entity1, float clipRight, float yPixels) {

        try {
            List<PriceBar> closingTicks = this.series.ticks;

            // Nothing is drawn for an empty series or an inverted range.
            if (!(dataEnd >= dataStart && closingTicks.size() > 0)) {
                return;
            }

            Path areaPath = new Path();

            int overRunBars = 2;
            // Two bars past dataEnd are included, capped at the last tick, so the line has data to
            // reach the right boundary.
            int maxBars = dataEnd + overRunBars > closingTicks.size() - 1 ? closingTicks.size() - 1 : dataEnd + overRunBars;
            float unitHeight = plotArea.height / (series.maxY - series.minY);
            // Bar centres sit at (k + 0.5) × barWidth for the k-th bar after dataStart. xEnd is
            // the centre of bar maxBars.
            float xStart = barWidth / 2;
            float xEnd = (maxBars - dataStart) * barWidth + xStart;
            PriceBar barFirst = closingTicks.get(dataStart);
            float yStart = scaleToPixelY(barFirst.getClose(), unitHeight);

            areaPath.moveTo(plotArea.originX, plotArea.originY + plotArea.height);

            // When earlier bars exist, the left edge height comes from the segment between the
            // previous bar (centre at xStart - barWidth) and the first bar, taken at x = originX.
            // The area then starts where the line crosses into view.
            if (dataStart > 0) {
                float preYValue = scaleToPixelY(closingTicks.get(dataStart - 1).getClose(), unitHeight);
                float areax1 = plotArea.originX;
                float areax2 = plotArea.originX;
                Point p = intersectPoint(xStart - barWidth, preYValue, xStart, yStart, areax1, plotArea.originY, areax2, plotArea.height);
                areaPath.lineTo(plotArea.originX, p.y);
            } else {
                areaPath.lineTo(plotArea.originX, yStart);
            }

            areaPath.lineTo(xStart, yStart);

            int i = dataStart + 1;
            float x = xStart;
            // Stops at the first bar whose centre reaches plotArea.left, leaving i and x on that
            // bar.
            for (; i <= maxBars; i++) {
                float yValue = scaleToPixelY(closingTicks.get(i).getClose(), unitHeight);
                x += barWidth;
                if (!(x < plotArea.left)) {
                    break;
                }
                areaPath.lineTo(x, yValue);
            }
            // every bar fitted, so the label uses the last visible bar
            if (i > maxBars) {
                i = dataEnd;
            }

            // The line is carried on to x = plotArea.left: bar i is the first whose centre
            // reaches it, so the segment from bar i - 1 to bar i is cut there.
            if (xEnd >= plotArea.left) {
                float seriesYValue1 = scaleToPixelY(closingTicks.get(i - 1).getClose(), unitHeight);
                float seriesYValue2 = scaleToPixelY(closingTicks.get(i).getClose(), unitHeight);
                float x1 = x - barWidth;
                x = plotArea.left;
                // Example: barWidth 10, plotArea.left 90 and dataStart 0. Bar 9's centre at 95
                // stops the loop and x1 is 85, so the edge y is halfway between the closes of bars
                // 8 and 9.
                areaPath.lineTo(x, seriesYValue1 + (seriesYValue2 - seriesYValue1) * (x - x1) / barWidth);
            }

            // Dropping to the bottom closes the shape for the fill.
            areaPath.lineTo(x, plotArea.originY + plotArea.height);

            Paint fillPaint = new Paint();
            // The gradient ends 100 px below the plot bottom, so the fill never reaches pure white
            // inside the plot. CLAMP holds the end colours beyond that.
            Shader linearGradient = new LinearGradient(0, plotArea.originY, 0, plotArea.originY + plotArea.height + 100, render.upColor, Color.WHITE, Shader.TileMode.CLAMP);
            fillPaint.setShader(linearGradient);
            nativeCanvas.drawPath(areaPath, fillPaint);

            final Paint linePaint = new Paint();

            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(render.upColor);

            // Stroking the same path also outlines the left, bottom and right edges of the area.
            nativeCanvas.drawPath(areaPath, linePaint);

            // Bar i is the one at the boundary after the loop, or dataEnd if every bar fitted.
            PriceBar bar = closingTicks.get(i);
            float newYPrice = scaleToPixelY(bar.getClose(), unitHeight);

            if (showLabels && cacheEnabled) {
                String labelValue = "";
                try {
                    // RN and RM scrips show four decimals, others two. If formatting throws, the
                    // raw float is shown instead.
                    if (entity1.getExchange().getValue() == Exchanges.RN.getValue() ||
                            entity1.getExchange().getValue() == Exchanges.RM.getValue()) {

                        labelValue = ChartUtils.formatFloat(bar.getClose(), 4);
                    } else {
                        labelValue = ChartUtils.formatFloat(bar.getClose(), 2);
                    }

                    drawLastTickLabel(nativeCanvas, plotArea.left, newYPrice, labelValue, this.renderId);
                } catch (Exception ex) {
                    labelValue = String.valueOf(bar.getClose());
                    drawLastTickLabel(nativeCanvas, plotArea.left, newYPrice, labelValue, this.renderId);
                    ExceptionLogger.logException(ex);
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(className, "Area Chart->drawSeries" + ex.getMessage());
        }
    }
}
