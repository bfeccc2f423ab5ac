/*
 * A cross-hair tool pinned to one bar and one value. Its draw method paints a dashed horizontal
 * line across the plot at the start point's value, a dashed vertical line through the centre of
 * that bar, and a circle where the two lines cross. It also draws a pointed value tag to the right
 * of the plot and a date or time label at the bottom of the clip rect. move sets both end points
 * to the same bar and value, so only startPoint is read when drawing and hit testing. A tap counts
 * as a hit within 40 dp of the crossing in both directions. Colour comes from render.toolColor,
 * because setToolColor and setEndPointType do nothing here.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import app.chart.series.ValueSource;
import app.chart.series.PriceBar;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.chart2.AbstractChart;

import indicators.IndicatorType;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;

import java.util.List;

public class CrossHair extends AbstractTool {
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Starts as the chart passed to the constructor.
     */
    public AbstractChart prevChart;

    public CrossHair(AbstractChart chart,
                     BasicToolRender render,
                     String key,
                     ToolEndPoint startPoint,
                     ToolEndPoint endPoint) {
        // The key is passed as both key and name, the type is fixed to CROSS_HAIR, and the tool
        // starts visible.
        super(chart, render, key, key, ToolType2.CROSS_HAIR, startPoint, endPoint, true);
        prevChart = this.chart;
    }

    /**
     * A new paint is built on each draw: a 2 px stroke in the tool colour, dashed 10 px on and 10
     * px off.
     */
    private Paint getPenToolDraw() {
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(render.toolColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setTextSize(18);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        return paint;
    }

    @Override
    public void draw(Canvas canvas,
                     int firstIndex,
                     int LastIndex,
                     float indvWidth,
                     boolean clippedMode,
                     float left,
                     float top,
                     float right,
                     float bottom,
                     int timePeriod,
                     Context context,
                     List<ValueSource> list,
                     Rect clip) {

        Paint paint = getPenToolDraw();
        float pixel = chart.valueToPixel(startPoint.actualYVal);
        // Pixel x of the centre of the bar, measured from the first visible bar. For index 25,
        // firstIndex 20 and indvWidth 12, x = 5 * 12 + 6 = 66.
        float x = (startPoint.xAXISindex - firstIndex) * indvWidth + (indvWidth / 2);
        Path path = new Path();
        // When the bar lies past the plot's right edge, nothing is drawn at all, not even the
        // horizontal line or the labels.
        if (x > chart.plotArea.plotRect.right) return;
        path.moveTo(left, pixel);
        path.lineTo(right, pixel);
        canvas.drawPath(path, paint);

        // These checks are strict. At x exactly equal to the right edge, only the horizontal line
        // and the labels are drawn.
        if (x < chart.plotArea.plotRect.right) {
            path.reset();
            path.moveTo(x, top);
            path.lineTo(x, bottom);
            canvas.drawPath(path, paint);
        }
        if (x < chart.plotArea.plotRect.right) {
            canvas.drawCircle(x, pixel,
                    context.getResources().getDimensionPixelSize(R.dimen.ten_dp), paint);
        }
        Paint labelPaint = render.getPenForToolDrawing(context, false);
        Rect bounds = new Rect();
        // The text width of the raw float value sets the width of the tag.
        labelPaint.getTextBounds(String.valueOf(startPoint.actualYVal), 0, String.valueOf(startPoint.actualYVal).length(), bounds);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.blueRibbon, null));

        // The tag box starts five_dp to the right of the plot and reaches seven_dp above and below
        // the value's pixel row.
        bounds.left = (int) right + context.getResources().getDimensionPixelSize(R.dimen.five_dp);
        bounds.top = (int) pixel - context.getResources().getDimensionPixelSize(R.dimen.seven_dp);
        bounds.right = bounds.right + bounds.left;
        bounds.bottom = (int) pixel + context.getResources().getDimensionPixelSize(R.dimen.seven_dp);

        Point nLT = new Point(bounds.left, bounds.top);
        Point nRT = new Point(bounds.right, bounds.top);
        Point nRB = new Point(bounds.right, bounds.bottom);
        Point nLB = new Point(bounds.left, bounds.bottom);
        // The tip point sits two_dp to the right of the plot at mid-height, so the filled pentagon
        // points left toward the line.
        bounds.left = (int) right + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
        int yMidValue = (nLT.y + nLB.y) / 2;
        Point mP = new Point(bounds.left, yMidValue);
        Path polyPath = new Path();
        polyPath.moveTo(mP.x, mP.y);
        polyPath.lineTo(nLT.x, nLT.y);
        polyPath.lineTo(nRT.x, nRT.y);
        polyPath.lineTo(nRB.x, nRB.y);
        polyPath.lineTo(nLB.x, nLB.y);
        polyPath.lineTo(mP.x, mP.y);
        polyPath.close();
        canvas.drawPath(polyPath, labelPaint);
        labelPaint.setColor(Color.WHITE);
        // When the panel is not a price panel, values of at least 100000 in absolute size are
        // shortened. For example, 2500000 becomes "25.0Lk" and 35000000 becomes "3.5Cr". This text
        // is drawn at an offset of 10 px from right and from the row, not inside the tag.
        if (chart.plotArea.settings != IndicatorType.PRICE && Math.abs(startPoint.actualYVal) >= 100000) {
            String ic = Float.toString(startPoint.actualYVal / 100000).concat("Lk");
            if (Math.abs(startPoint.actualYVal) >= 10000000) {
                ic = Float.toString((startPoint.actualYVal / 10000000)).concat("Cr");// crores
            } else if (Math.abs(startPoint.actualYVal) >= 100000) {
                ic = Float.toString((startPoint.actualYVal / 100000)).concat("Lk");// lakhs
            }
            canvas.drawText(ic, right + 10, pixel + 10, labelPaint);
        } else {
            float curretValue = startPoint.actualYVal;
            boolean usesFourDecimals = false;
            // The first bar's exchange decides the format. RN or RM gives 4 decimals; anything
            // else uses labelFormat on a value rounded to one decimal. An empty list uses
            // labelFormat.
            if (list.size() > 0 && (((PriceBar) list.get(0)).exchange == Exchanges.RN.getValue() ||
                    ((PriceBar) list.get(0)).exchange == Exchanges.RM.getValue())) {
                usesFourDecimals = true;
            }
            // The baseline is halfway between the tag's middle and its bottom. For example, with
            // the row at 200 and seven_dp equal to 14 px, the baseline is at (200 + 214) / 2 =
            // 207.
            if (usesFourDecimals) {
                String ic = ViewUtils2.formatFloat(curretValue, 4);
                canvas.drawText(ic, nLT.x, (mP.y + nLB.y) / 2, labelPaint);
            } else {
                String ic = String.format(render.labelFormat, render.roundOneDecimal(curretValue));

                canvas.drawText(ic, nLT.x, (mP.y + nLB.y) / 2, labelPaint);
            }

        }
        // The date label needs the start index to be inside series ticks, but its text is read
        // from list at that index.
        if (chart.series.ticks.size() <= 0) return;
        String ic = null;
        if (chart.series.ticks.size() > startPoint.xAXISindex) {
            // Periods at or above DAILYALL show only the date. Shorter periods put the time of day
            // before the date.
            if (timePeriod >= TimePeriod.DAILYALL.getValue()) {
                ic = ((PriceBar) list.get(startPoint.xAXISindex)).formatDateIst();
            } else {
                ic = ((PriceBar) list.get(startPoint.xAXISindex)).formatTimeOfDay()
                        + " " + ((PriceBar) list.get(startPoint.xAXISindex)).formatDateIst();
            }
            labelPaint.setColor(render.labelColor);
            labelPaint.setStyle(Paint.Style.FILL);
            float width_icon = labelPaint.measureText(ic);
            bounds = new Rect();
            labelPaint.getTextBounds(ic, 0, ic.length(), bounds);
            // If the label plus ten_dp would pass the plot's right edge, it is right-aligned so it
            // ends at x. Otherwise it starts at x.
            if (x + width_icon + context.getResources().getDimensionPixelSize(R.dimen.ten_dp)
                    > chart.plotArea.plotRect.right) {
                bounds.left = (int) ((int) x - width_icon);
            } else {
                bounds.left = (int) x;
            }
            labelPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.darkblue, null));
            // The label box sits on the bottom of the clip rect, is as tall as the text, and has
            // its background extended five_dp upward. The text baseline is three_dp above the
            // bottom.
            bounds.top = clip.bottom - bounds.height();
            bounds.bottom = clip.bottom;
            bounds.left = bounds.left;
            bounds.right += bounds.left + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
            canvas.drawRect(bounds.left, bounds.top - context.getResources().getDimensionPixelSize(R.dimen.five_dp), bounds.right, bounds.bottom, labelPaint);
            labelPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.whiteColor));
            canvas.drawText(ic, bounds.left, clip.bottom - context.getResources().getDimensionPixelSize(R.dimen.three_dp), labelPaint);
        }
    }

    @Override
    public boolean isClickedOnMe(int firstIndex,
                                 int lastIndex,
                                 float indvWidth,
                                 float x,
                                 float y,
                                 float currentLeft,
                                 float panelTop,
                                 float screenWidth,
                                 float panelBottom) {
        // Unlike draw, x1 adds plotArea.originX. The tap must be within 40 dp of the crossing on
        // both axes, so the hit area is a square and not a circle.
        float y1 = chart.valueToPixel(startPoint.actualYVal);
        float x1 = chart.plotArea.originX + (startPoint.xAXISindex - firstIndex) * indvWidth + (indvWidth / 2);

        if (Math.abs(y1 - y) < ViewUtils2.dpToPx(chart.context.getResources(), 40)
                && (Math.abs(x1 - x) < ViewUtils2.dpToPx(chart.context.getResources(), 40))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void move(ToolEndPoint point, int startIndex, float startYVal, int endIndex, float endYVal) {
        try {
            endPoint.xAXISindex = startIndex;
            startPoint.xAXISindex = startIndex;
            startPoint.actualYVal = endPoint.actualYVal = chart.getEndPointValue(startYVal,
                    startIndex, startPoint.endPointType);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "CROSS-MOVE" + ex.getMessage());
        }
    }

    /**
     * Left empty: the cross hair keeps whatever endPointType its start point already has.
     */
    @Override
    public void setEndPointType(EndPointType_OHLC open) {

    }

    /**
     * Left empty: the colour always comes from render.toolColor in getPenToolDraw.
     */
    @Override
    public void setToolColor(int clr) {

    }
}
