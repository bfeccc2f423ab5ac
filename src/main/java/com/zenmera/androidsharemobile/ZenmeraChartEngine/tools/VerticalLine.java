/*
 * Draws and edits a vertical marker tied to one bar index. draw turns that index into the x of the
 * bar centre and strokes a line across the pane. It then writes a label beside the line, on the
 * left unless that would reach the left edge. The label is the display name in Fibonacci time zone
 * mode, set through setIsFibtimeZone, and otherwise the key plus the bar's date. isClickedOnMe and
 * getXYCordinatefromTool rebuild the same x, and move sets both endpoints to one bar.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;
import app.chart.series.PriceBar;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class VerticalLine extends AbstractTool {
    private final String LOG_TAG = getClass().getSimpleName();
 /**
  * When true, draw labels with displayname instead of the key-and-date text.
  */
 public boolean isFibtimeZone = false;
    public VerticalLine(AbstractChart chart, BasicToolRender render, String name, ToolEndPoint StartPoint,
                        ToolEndPoint EndPoint) {
        // The name is also passed as the display name, which the Fibonacci time zone label draws
        // and may rewrite.
        super(chart, render, name, name,  ToolType2.VERTICAL_LINE, StartPoint, EndPoint, true);

    }

    @Override
    public void draw(Canvas canvas, int beginIndex, int endIndex, float BarWidth, boolean isSelected,
                     float LeftMinimumLeft, float LeftMinimumTop, float LeftMinimumRight, float LeftMinimumBottom, int period,
                     Context context, List<ValueSource> GraphPoints, Rect drawBounds) {

        // Centre of the bar slot relative to beginIndex: index 12, beginIndex 10 and BarWidth 8
        // give 3*8-4 = 20.
        float xpoint = (startPoint.xAXISindex - beginIndex + 1) * BarWidth
                - BarWidth / 2;
        Paint paint = render.getPenForToolDrawing(context, isSelected);

        canvas.clipRect(LeftMinimumLeft, LeftMinimumTop, chart.plotArea.left, LeftMinimumBottom);
        // LeftMinimumBottom is used as a height here, so the line runs from the pane top down
        // LeftMinimumBottom pixels.
        canvas.drawLine(xpoint, LeftMinimumTop, xpoint, LeftMinimumTop + LeftMinimumBottom, paint);

        Rect textboundrect = new Rect();
        String text = "";
        int totalBarscount = GraphPoints.size();

        // Zero or less means the index falls on a loaded bar: with 100 bars, index 99 gives 0.
        // Index 105 gives 6, so the date stays empty and the label reads key().
        int rightmostbarindex = startPoint.xAXISindex - (totalBarscount - 1);
        if(isFibtimeZone)
        {
            Paint paintLabel = render.getPenForLabel(context);
            paintLabel.getTextBounds(displayname, 0, displayname.length(), textboundrect);
            // Places the label left of the line with a 10 px gap; if that would reach x 0 or less,
            // it goes 10 px right of the line instead.
            if ((xpoint - textboundrect.width() - 10f) <= 0f) {
                // The newline is stripped and displayname is overwritten, so the 100 px baseline
                // applies only to the draw that first sees the newline; later draws use 80. The
                // bounds were measured with the newline still in the text.
                if (displayname.contains("\n")) {
                    String newText = displayname.replace("\n", "");
                    canvas.drawText(newText, xpoint + 10f, (int) LeftMinimumTop + 100, paintLabel);
                    displayname = newText;

                } else {
                    canvas.drawText(displayname, xpoint + 10f, (int) LeftMinimumTop + 80, paintLabel);
                }
            } else {
                if (displayname.contains("\n")) {
                    String newText = displayname.replace("\n", "");
                    canvas.drawText(newText, xpoint - textboundrect.width() - 10f, (int) LeftMinimumTop + 100, paintLabel);
                    displayname = newText;

                } else {

                    canvas.drawText(displayname, xpoint - textboundrect.width() - 10f, (int) LeftMinimumTop + 80, paintLabel);
                }
            }
        }
        else {
            if (rightmostbarindex <= 0) {
                // Periods of a day or longer show only the date and shorter ones add the time. The
                // list entry must be a PriceBar, or the cast throws.
                if (period >= TimePeriod.DAILYALL.getValue()) {
                    text = ChartUtils.formatDate(((PriceBar) GraphPoints.get(startPoint.xAXISindex)).timestamp);
                } else {
                    text = ChartUtils.formatDateTime(((PriceBar) GraphPoints.get(startPoint.xAXISindex)).timestamp);
                }

            }
            text = getKey() + "(" + text + ")";

            Paint paintLabel = render.getPenForLabel(context);
            paintLabel.getTextBounds(text, 0, text.length(), textboundrect);
            if ((xpoint - textboundrect.width() - 10f) <= 0f) {
                canvas.drawText(text, xpoint + 10f, (int) LeftMinimumTop + 80, paintLabel);
            } else {
                canvas.drawText(text, xpoint - textboundrect.width() - 10f, (int) LeftMinimumTop + 80, paintLabel);
            }
        }
    }

    public void drawPoly(Canvas canvas, Paint p, Point[] pts) {

        // Fewer than two points draw nothing. The paint is switched to fill with dithering, which
        // changes the caller's Paint object.
        if (pts.length < 2) return;

        p.setStyle(Paint.Style.FILL);
        p.setDither(true);
        Path rectPath = new Path();
        rectPath.moveTo(pts[0].x, pts[0].y);

        // The loop revisits pts[0], giving a zero-length first segment; the final lineTo closes
        // the shape.
        for (Point pt : pts) {
            rectPath.lineTo(pt.x, pt.y);
        }
        rectPath.lineTo(pts[0].x, pts[0].y);
        canvas.drawPath(rectPath, p);
    }

    /**
     * Returns the bar-centre pixel at the pane top for the upper end, or at top plus
     * LeftMinimumBottom for the lower end. On an exception it logs and returns null, so callers
     * must check the result.
     */
    public Point getXYCordinatefromTool(boolean isupperPoint, int beginIndex, int endIndex, float BarWidth,
                                        float LeftMinimumLeft, float LeftMinimumBottom, float LeftMinimumTop) {
        Point point = new Point();
        try {


            if (isupperPoint) {
                point.x = (int) ((startPoint.xAXISindex - beginIndex + 1) * BarWidth
                        - BarWidth / 2);
                point.y = (int) LeftMinimumTop;
            } else {
                point.x = (int) ((startPoint.xAXISindex - beginIndex + 1) * BarWidth
                        - BarWidth / 2);
                point.y = (int) (LeftMinimumTop + LeftMinimumBottom);
            }
        } catch (Exception ex) {

            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
            return null;

        }

        return point;
    }

    @Override
    public boolean isClickedOnMe(int beginIndex, int endIndex, float BarWidth, float xBeginPlanCoord,
                                 float yBeginPlanCoord, float LeftMinimumLeft, float LeftMinimumTop, float LeftMinimumRight, float LeftMinimumBottom) {

        // Adds plotArea.originX to the draw-time x, then tests the touch point against the
        // full-height segment with ChartUtils.isPointOnLine, passing BarWidth through.
        float xthisPoint = (float) (chart.plotArea.originX + (startPoint.xAXISindex - beginIndex +
                0.5) * BarWidth);
        int x1 = (int) xthisPoint;
        int y1 = (int) LeftMinimumTop;

        int x2 = (int) xthisPoint;
        int y2 = (int) (LeftMinimumTop + LeftMinimumBottom);

        Point pt1 = new Point(x1, y1);
        Point pt2 = new Point(x2, y2);

        Point pt5 = new Point((int) xBeginPlanCoord, (int) yBeginPlanCoord);
        return ChartUtils.isPointOnLine(pt1, pt2, pt5, BarWidth);

    }

    @Override
    public void move(ToolEndPoint CurrentEndPoint, int XVal, float YVal, int period, float LeftMinimumTop) {

        // Both endpoints take the new bar and a value from chart.getEndPointValue, using the
        // start's end-point type. If that call throws, the error is logged and swallowed, and
        // startPoint may already hold the new index while its value and endPoint stay unchanged.
        try {
            startPoint.xAXISindex = XVal;

            startPoint.actualYVal = chart.getEndPointValue(YVal, XVal, startPoint.endPointType);
            endPoint.xAXISindex = XVal;

            endPoint.actualYVal = chart.getEndPointValue(YVal, XVal, startPoint.endPointType);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public void setEndPointType(EndPointType_OHLC endPointType)
    {
        startPoint.endPointType = endPointType;
        endPoint.endPointType = endPointType;
    }

    public void setIsChecked(Boolean isChecked) {
        // The checkbox state drives isVisible directly.
        this.isVisible = isChecked;
    }

    public void setIsFibtimeZone(Boolean isChecked) {
        this.isFibtimeZone = isChecked;
    }

    @Override
    public void setToolColor(int color)
    {
        // The colour is stored on the render object, not on this tool.
        render.toolColor = color;
    }
}
