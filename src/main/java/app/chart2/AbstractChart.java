/*
 * Base for chart panes that draw a price series into a ChartRegion. It holds the series, its
 * BasicRender and the plot area, and offers shared drawing helpers that subclasses call from
 * drawSeries: the axes, the y-axis price scale and the tagged last-price label. Every
 * price-to-pixel mapping here is linear, with series.minY at the plot bottom (originY + height)
 * and series.maxY at its top (originY), so the series needs a real min/max range before anything
 * is drawn. release() disposes the render and clears series, after which the chart cannot draw.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.chart.series.PriceBar;
import app.chart.series.CandleSeries;
import app.chart.series.ChartRegion;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.chart.series.VolumeScale;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public abstract class AbstractChart {
    /**
     * Source of ticks, minY and maxY for every helper here; release() sets it to null.
     */
    public SeriesBase series;
    public BasicRender render;
    public ChartRegion plotArea;
    /**
     * Copied from render.identifier only at construction. Subclasses pass it as the label to
     * drawLastTickLabel, where it picks the tag colour.
     */
    public String renderId;
    String label;
    public Context context;
    /**
     * Simple name of the runtime subclass, used as the log tag in release() and subclass error
     * logs.
     */
    final String className = this.getClass().getSimpleName();

    /**
     * Candidate y-axis step sizes in strictly descending order, which niceStep scans from the top.
     * drawYAxis also uses the first entry as the threshold and divisor for its crore scale.
     */
    private final float[] niceSteps = {1e7f, 5e6f, 2.5e6f, 2e6f, 1e6f, 5e5f, 2.5e5f, 2e5f, 1e5f, 5e4f, 2.5e4f, 2e4f, 1e4f, 5e3f, 2.5e3f, 2e3f, 1e3f, 5e2f, 2.5e2f, 2e2f, 1e2f, 5e1f, 2.5e1f, 2e1f, 1e1f, 5f, 2f, 1f, 0.5f, 0.25f, 0.2f, 0.15f, 0.1f, 0.05f};

    /**
     * Leaves context, series, render and plotArea null, so they must be assigned before any
     * drawing helper runs.
     */
    AbstractChart() {
    }

    /**
     * render must be non-null here because its identifier is read at once.
     */
    AbstractChart(Context context, SeriesBase series, BasicRender render, ChartRegion plotArea) {
        this.context = context;
        renderId = render.identifier;
        this.series = series;
        this.render = render;
        this.plotArea = plotArea;
    }

    /**
     * Subclasses draw bars dataStart through dataEnd, one every barSpacing pixels. When showLabels
     * and cacheEnabled are both set, they add the last-price tag through drawLastTickLabel.
     */
    protected abstract void drawSeries(Canvas nativeCanvas, int dataStart, int dataEnd, float barSpacing, List<ValueSource> valueSource, boolean highlight, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod period, IScrip scrip, float clipRight, float dateAxisRightPadding);

    /**
     * Picks a step so that range / step stays at most maxLabels. It finds the first entry below
     * range / maxLabels and takes the one before it, which is the smallest candidate not below the
     * desired size. Example: range 130 and maxLabels 5 give a desired 26; 25 is the first smaller
     * entry, so the step is 50 and about 2.6 labels fit. If no entry is below the desired size
     * (0.05 or less, a zero range, or NaN), the smallest step, 0.05, is returned.
     */
    private float niceStep(float range, float maxLabels) {
        // Ensure we ignore initial steps that are too big
        float step = 0;
        int i = 0;
        while (i < niceSteps.length) {
            if (niceSteps[i] < (range / maxLabels)) {
                // use the previous step, the smallest one not below the desired step size
                int prev = (i - 1 > 0) ? i - 1 : 0;
                int prev2 = (i - 2 > 0) ? i - 2 : 0;
                step = niceSteps[prev];
                float lbls = range / step;
                if (lbls - maxLabels > 0) {
                    step = niceSteps[prev2];
                }

                break;
            }

            i++;
        }

        if (i >= niceSteps.length) {
            step = niceSteps[niceSteps.length - 1];
        }

        return step;
    }

    /**
     * Draws the x axis along the plot bottom (originY + height) from originX to plotArea.left. The
     * y axis is a vertical line at x = plotArea.left spanning the plot height. Both are 2 px grey.
     */
    void drawAxes(Canvas canvas) {
        /**
         * Axes
         */
        Paint axisPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        axisPaint.setColor(Color.GRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(2.0f);

        canvas.drawLine(plotArea.originX, plotArea.originY + plotArea.height, plotArea.left, plotArea.originY + plotArea.height, axisPaint);
        canvas.drawLine(plotArea.left, plotArea.originY, plotArea.left, plotArea.originY + plotArea.height, axisPaint);
    }

    /**
     * Draws a filled tag with tickValue in white, pointing left toward (xPos, yPos). The box
     * starts at xPos + 5dp, runs past the text width and spans yPos ± 7dp, and its left side
     * closes to a tip at xPos + 2dp, mid-height. Example with 7dp = 14 px and yPos = 100: the box
     * runs from y 86 to 114 and the text baseline is (100 + 114) / 2 = 107.
     */
    void drawLastTickLabel(Canvas canvas, float xPos, float yPos, String tickValue, String label) {
        float topXPos = yPos + context.getResources().getDimensionPixelSize(R.dimen.seven_dp);
        // skip labels that would fall below the plot area
        if (topXPos > plotArea.originY + plotArea.height) {
            return;
        }
        Paint paint = render.getPenForCaption(context);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ten_sp));
        try {
            paint.setColor(render.lastTickLabelColor);

            Path tickLine = new Path();

            // The label decides the fill: the render's lastTickLabelColor, or the greenFab colour
            // for the Heikin Ashi label.
            if (!label.equals("Heikin Ashi")) {
                tickLine.moveTo(plotArea.originX, yPos);
                tickLine.lineTo(xPos, yPos);
            } else {
                paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.greenFab, null));
            }


            paint.setStyle(Paint.Style.FILL);

            Rect r = new Rect();
            // getTextBounds measures relative to the text origin, so r.right holds about the text
            // width before it is offset below.
            paint.getTextBounds(String.valueOf(tickValue), 0, String.valueOf(tickValue).length(), r);
            r.left = (int) xPos + context.getResources().getDimensionPixelSize(R.dimen.five_dp);

            r.top = (int) yPos - context.getResources().getDimensionPixelSize(R.dimen.seven_dp);
            // The right edge becomes the measured text width plus the box's left edge plus a 5dp
            // margin.
            r.right += r.left +  context.getResources().getDimensionPixelSize(R.dimen.five_dp);

            r.bottom = (int) yPos + context.getResources().getDimensionPixelSize(R.dimen.seven_dp);

            Point p1 = new Point(r.left, r.top);
            Point p2 = new Point(r.right, r.top);
            Point p3 = new Point(r.right, r.bottom);
            Point p4 = new Point(r.left, r.bottom);

            int pp1x = (int) xPos + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
            int newYValue = (p1.y + p4.y) / 2;

            Point pp1 = new Point(pp1x, newYValue);

            Path p = new Path();
            p.moveTo(pp1.x, pp1.y);
            p.lineTo(p1.x, p1.y);
            p.lineTo(p2.x, p2.y);
            p.lineTo(p3.x, p3.y);
            p.lineTo(p4.x, p4.y);
            p.lineTo(pp1.x, pp1.y);
            p.close();

            canvas.drawPath(p, paint);
            // White is set only after the fill so the text stands out against the tag.
            paint.setColor(Color.WHITE);

            // The baseline sits halfway between the tag's centre and its bottom edge, which
            // roughly centres the text in the box.
            canvas.drawText(String.valueOf(tickValue), p1.x, (pp1.y + p4.y) / 2, paint);
        } catch (Exception e) {
            // Failures are logged and the tag is skipped. Nothing is rethrown to the caller.
            ExceptionLogger.logException(e);
            LogHelper.logError("DrawLastTickLabel", "LineChart->drawSeries" + e.getMessage());
        }
    }

    /**
     * Draws the price scale at x = originX + plotArea.left. It walks down from the first step
     * multiple above series.maxY and keeps only the values whose pixel lies between maxY and minY,
     * with optional dotted grid lines across the plot. As a side effect it sets the render's label
     * format: four decimals for RN and RM scrips except on the VOLUME pane, two otherwise.
     */
    void drawYAxis(Canvas canvas, boolean isAddGrid, IScrip scrip) {
        try {
            if (series.ticks == null || series.ticks.size() <= 0)
                return;

            Rect bound = new Rect();
            Paint pen = render.getPenForLabelDraw(context);
            Paint penDottedLines = render.getPenForLabelYAxis(context);

            pen.getTextBounds("X", 0, 1, bound);
            Path path = new Path();
            int numLabels = 5;
            // At most five labels, and fewer when the inner height cannot hold three text heights
            // per label. For example, innerBottom 240 with a 20 px "X" allows 4.
            int maxLabels = Math.min(numLabels, (int) (plotArea.innerBottom / (bound.height() * 3)));

            float d = (series.maxY - series.minY);
            float pixelsPerUnit = plotArea.height / (series.maxY - series.minY);

            // very large ranges are labelled in crores
            boolean inCrore = (series.maxY - series.minY) > niceSteps[0];
            // In crore mode both the range and the starting value are divided by 1e7, so steps and
            // labels are worked out in crores. Pixel positions are scaled back below.
            if (inCrore) {
                d /= niceSteps[0];
            }
            float val = series.maxY / (inCrore ? niceSteps[0] : 1.0f);
            int decimal = 2;

            // The format stored on the render here is the one String.format applies to every label
            // below.
            if (scrip.getExchange() == Exchanges.RN || scrip.getExchange() == Exchanges.RM) {
                decimal = 4;
                if (!plotArea.title.equalsIgnoreCase("VOLUME")) {
                    render.setLabelFormat("%.4f");
                } else {
                    render.setLabelFormat("%.2f");
                    decimal = 2;
                }
            } else
                render.setLabelFormat("%.2f");
            val = ChartUtils.roundFloat(val, decimal);
            // At least two labels are requested, so niceStep never divides the range by one or
            // zero.
            if (maxLabels <= 1)
                maxLabels = 2;
            float stepSize = niceStep(d, maxLabels);
            // labelCount can be fractional. The loop bound labelCount + 1 leaves room for the step
            // above maxY that gets skipped.
            float labelCount = Math.min(maxLabels, d / stepSize);

            try {
                float maxYValue = scaleToPixelY(series.maxY, pixelsPerUnit);
                float minYValue = scaleToPixelY(series.minY, pixelsPerUnit);

                // Smallest multiple of stepSize strictly above val; the double modulo keeps the
                // remainder non-negative for negative prices. Example: maxY 103 and minY 40 give d
                // 63, maxLabels 5 gives step 20 and labelCount 3.15, and the start is 120. The
                // loop skips 120 and labels 100, 80, 60 and 40.
                float nextStepValue = val + stepSize - (((val % stepSize) + stepSize) % stepSize);
                for (int i = 0; i <= labelCount + 1; i++) {
                    // In crore mode the step value is scaled back to raw units before it is mapped
                    // to a pixel.
                    float scaledY = scaleToPixelY(inCrore ? niceSteps[0] * nextStepValue : nextStepValue, pixelsPerUnit);

                    try {
                        nextStepValue = ChartUtils.roundFloat(nextStepValue, decimal);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }

                    // step lies above the plot area
                    if (scaledY < maxYValue) {
                        nextStepValue -= stepSize;
                        continue;
                    }
                    // Below minY, and every later step is lower still, so the loop ends.
                    if (scaledY > minYValue) {
                        break;
                    }

                    // A 10 px tick mark straddling x = originX + plotArea.left.
                    canvas.drawLine(plotArea.originX + plotArea.left - 5, scaledY, plotArea.originX + plotArea.left + 5, scaledY, pen);
                    String labelValue = String.format(render.getLabelFormat(), nextStepValue);
                    if (inCrore) {
                        labelValue += "Cr";
                    }
                    if (isAddGrid) {
                        path.reset();
                        path.moveTo(plotArea.originX, scaledY);
                        path.lineTo(plotArea.originX + plotArea.left, scaledY);
                        canvas.drawPath(path, penDottedLines);
                    }

                    // Labels within half a text height of the top or bottom are pulled inward so
                    // the text stays inside the plot.
                    if (scaledY - (bound.height() / 2) < maxYValue) {
                        scaledY += (float) (bound.height() / 2);
                    } else if (scaledY + (bound.height() / 2) > minYValue) {
                        scaledY -= (float) (bound.height() / 2);
                    }

                    // The baseline sits half a text height below scaledY, which centres the text
                    // vertically on the tick.
                    canvas.drawText(labelValue, plotArea.originX + plotArea.left + 5, scaledY + (bound.height() / 2), pen);
                    nextStepValue -= stepSize;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError("DrawYAxis", "AbstractChart->DrawYAxis " + e.getMessage());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Draws horizontal lines along the top and bottom of the marker rectangle.
     *
     * @param canvas    canvas to draw on
     * @param drawColor line color
     */

    void drawHorizontalBounds(Canvas canvas, int drawColor) {

        Paint axisPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        axisPaint.setColor(drawColor);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(2.0f);

        // Both lines run 44 px past markerRect.right. drawLine ignores the FILL style and uses the
        // 2 px stroke width. plotArea.markerRect must already be set.
        canvas.drawLine(plotArea.markerRect.left, plotArea.markerRect.top, plotArea.markerRect.right + 44, plotArea.markerRect.top, axisPaint);
        canvas.drawLine(plotArea.markerRect.left, plotArea.markerRect.bottom, plotArea.markerRect.right + 44, plotArea.markerRect.bottom, axisPaint);

    }

    /**
     * Frees the series and the render's resources. series is set to null in finally even when
     * either call throws, so any later draw or pixel conversion on this chart would dereference
     * null.
     */
    void release() {
        try {
            series.release();
            render.dispose();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(className, "Abstract Chart.." + ex.getMessage());
        } finally {
            series = null;
        }
    }

    /**
     * Series paint in render.upColor. The second setStrokeWidth decides the final width:
     * render.strokeWidth, plus 2 when highlight is set. Callers may recolour it per bar.
     */
    Paint createSeriesPaint(boolean highlight) {
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(render.upColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(render.getStrokeWidth());
        // highlighted series are drawn thicker
        paint.setStrokeWidth(render.strokeWidth + (highlight ? 2 : 0));
        paint.setDither(true);
        return paint;
    }

    void setSeries(SeriesBase s) {
        this.series = s;
    }

    void setRender(BasicRender render) {
        this.render = render;
    }

    /**
     * Converts a y pixel coordinate to a price value
     * @param yPixel is the pixel coordinate
     * @return price value according to coordinates
     */
    public float pixelToValue(float yPixel) {

        float unitHeight = plotArea.height / (series.maxY - series.minY);

        return (plotArea.originY + plotArea.height - yPixel) / unitHeight + series.minY;

    }

    /**
     * Gets the value of the given bar for the selected OHLC point, or the value at the pixel otherwise
     * @param entryPoint selects the proper price value according to type
     * @return value at the given bar or pixel
     */
    public float getEndPointValue(float yPixel, int dataIndex, EndPointType_OHLC entryPoint) {
        if (entryPoint == EndPointType_OHLC.NONE || dataIndex < 0) {
            return pixelToValue(yPixel);
        }

        // Only candle series snap to open, high, low or close, and only for an index inside ticks.
        // Other end point types fall through.
        if (series instanceof CandleSeries) {
            CandleSeries tempSeries = (CandleSeries)series;
            if (dataIndex < tempSeries.ticks.size()) {
                switch (entryPoint) {
                    case OPEN:
                        return ((PriceBar) tempSeries.ticks.get(dataIndex)).getOpen();
                    case HIGH:
                        return ((PriceBar) tempSeries.ticks.get(dataIndex)).getHigh();
                    case LOW:
                        return ((PriceBar) tempSeries.ticks.get(dataIndex)).getLow();
                    case CLOSE:
                        return ((PriceBar) tempSeries.ticks.get(dataIndex)).getClose();
                }
            }
        }

        // Volume panes return the bar's volume for any end point type other than NONE.
        if (series instanceof VolumeScale && dataIndex < ((VolumeScale) series).ticks.size()) {
            return ((PriceBar) ((VolumeScale) series).ticks.get(dataIndex)).getVolume();
        }

        return pixelToValue(yPixel);
    }

    /**
     * Code to change price value to screen resolution
     * @param price value
     * @return y axis pixel on graphics at specified price or value
     */
    public float valueToPixel(float price) {

        float unitHeight = plotArea.height / (series.maxY - series.minY);
        float y = 0.f;

        // Skipping the multiply when price equals minY avoids 0 × Infinity = NaN when maxY equals
        // minY, so minY always maps to the plot bottom.
        if (price - series.minY != 0.f) {
            y = (price - series.minY) * unitHeight;
        }

        return plotArea.originY + plotArea.height - y;
    }

    /**
     * Code to change price value to screen resolution
     * @param price value
     * @return y axis pixel on graphics at specified price or value
     */
    public float scaleToPixelY(float price, float unitHeight) {
        // Same mapping as valueToPixel, but anchored at the top: maxY lands on originY, and with
        // unitHeight = height / (maxY - minY), minY lands on originY + height. Callers compute
        // unitHeight once and pass it in for every bar.
        return plotArea.originY + unitHeight * (series.maxY - price);
    }

}
