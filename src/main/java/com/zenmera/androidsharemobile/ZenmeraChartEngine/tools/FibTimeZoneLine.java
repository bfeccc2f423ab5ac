/*
 * Draws and edits a two-point chart line tool, with an optional extension to the plot's left and
 * right edges and a name label placed near the line. Screen positions come from the tool's two
 * endpoints: x is the center of the endpoint's bar relative to the first visible bar, and y comes
 * from chart.valueToPixel. getXYCordinatefromEndPoint produces the left and right screen ends, and
 * both draw and isClickedOnMe depend on it. move and setEndPointType change the endpoints' bar
 * index and value in place, so the next draw or hit test reflects them.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import indicators.IndicatorType;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class FibTimeZoneLine extends Line
{
    /**
     * Each instance holds its own tag, which is the runtime class's simple name, so subclasses log
     * under their own names.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Passes every argument to Line unchanged; this class stores no extra state.
     */
    FibTimeZoneLine(AbstractChart chart, BasicToolRender render, String key, String displayname, ToolType2 tooltype, boolean selected, ToolEndPoint startPoint, ToolEndPoint endPoint, boolean LockMode)
    {
        super(chart, render, key, displayname, tooltype, selected, startPoint, endPoint, LockMode);
    }

    /**
     * Finds where two infinite lines cross by putting each into y = slope*x + intercept form. For
     * example, (0,0)-(10,10) gives slope 1 and intercept 0, and (0,5)-(100,5) gives slope 0 and
     * intercept 5, so x = (5-0)/(1-0) = 5 and y = 5. The coordinates are truncated to int. Any
     * exception is logged and null is returned.
     */
    private Point getIntersectionPoint(Point l1p1, Point l1p2, Point l2p1, Point l2p2)
    {
        try
        {
            float d = (float) (l1p2.y - l1p1.y) / (float) (l1p2.x - l1p1.x);
            float e = (float) (l2p2.y - l2p1.y) / (float) (l2p2.x - l2p1.x);

            float a = l1p1.y - d * l1p1.x;
            float b = l2p1.y - e * l2p1.x;

            Point pointOfIntersection = new Point();
            pointOfIntersection.x = (int) ((b - a) / (d - e));
            pointOfIntersection.y = (int) (d * (b - a) / (d - e) + a);
            return pointOfIntersection;
        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Handles a tool whose two endpoints share one bar, so the line is vertical. x is the bar
     * center, for example (12-10+1)*8 - 4 = 20 for index 12, first visible bar 10 and width 8. y
     * is either the plot's top (originY) or its bottom (originY + height), so the left and right
     * results together span the full plot height. With the ordering from
     * getXYCordinatefromEndPoint, distinct values put the left end at the bottom and the right end
     * at the top, and equal values reverse that.
     */
    private Point getXYWhenBothPointXIndexEqual(boolean IsLeftSidePoint, ToolEndPoint startPoint, ToolEndPoint endPoint, Point point, int firstVisibleBarXAxisIndex, float barWidth)
    {
        point.x = (int) (((endPoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barWidth) - barWidth / 2);
        if (IsLeftSidePoint)
        {
            if (endPoint.actualYVal >= startPoint.actualYVal)
            {
                point.y = (int) chart.plotArea.originY;
            } else
            {
                point.y = (int) (chart.plotArea.height + chart.plotArea.originY);
            }
        } else
        {
            if (startPoint.actualYVal > endPoint.actualYVal)
            {
                point.y = (int) chart.plotArea.originY;
            } else
            {
                point.y = (int) (chart.plotArea.height + chart.plotArea.originY);
            }
        }
        return point;
    }

    /**
     * StartY_OfPricechart is passed as getXYCordinatefromEndPoint's last argument, which that
     * method uses as the x of a right-extended end. Any exception, including a null from the
     * helpers, is logged and stops the rest of the drawing.
     */
    public void draw(Canvas canvas, int firstVisibleBarXAxisIndex, int actualVisibleBars, float barWidth, boolean highlight, float graphHeight, float plotPriceRange, float StartY_OfPricechart, float bottomPriceToBeDisplayed, int actualVisibleRegionwidth,Context context, List<ValueSource> dataList, Rect bounds)
    {
        try
        {
            Point startPoint_XY, endPoint_XY;
            startPoint_XY = getXYCordinatefromEndPoint(true, firstVisibleBarXAxisIndex, actualVisibleBars, barWidth, StartY_OfPricechart);
            endPoint_XY = getXYCordinatefromEndPoint(false, firstVisibleBarXAxisIndex, actualVisibleBars, barWidth, StartY_OfPricechart);

            //this command is used for clipping..
            canvas.clipRect(chart.plotArea.originX, chart.plotArea.originY, chart.plotArea.left, chart.plotArea.originY + chart.plotArea.height);

            // The tool pen is used only for the endpoint circles; the line itself is stroked with
            // the label dash pen.
            Paint paint = render.getPenForToolDrawing(context, highlight);
            Paint paintForDashedLine = render.getPenForLabeldashline(context, false);
            Path path = new Path();
            path.moveTo(startPoint_XY.x, startPoint_XY.y);
            path.lineTo(endPoint_XY.x, endPoint_XY.y);

            canvas.drawPath(path, paintForDashedLine);
            if (highlight)
            {
                // Endpoint circles mark the real endpoints, not the extended ends, and have a
                // radius of 4 pixels.
                if (startPoint.toolEndStyle == ToolEndStyle.CIRCLE)
                {
                    Point pt = getActualEndPoint(startPoint, firstVisibleBarXAxisIndex, barWidth);
                    canvas.drawCircle(pt.x, pt.y, 4, paint);
                }

                if (endPoint.toolEndStyle == ToolEndStyle.CIRCLE)
                {
                    Point pt = getActualEndPoint(endPoint, firstVisibleBarXAxisIndex, barWidth);
                    canvas.drawCircle(pt.x, pt.y, 4, paint);
                }
            }

            //Now we need to put the name of the drawn line on the graph..
            Paint textpaint = render.getPenForLabel(context);
            // The label takes this path when either end reaches or passes the top or bottom edge
            // of the plot.
            if ((startPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)) || (endPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)) || (startPoint_XY.y <= chart.plotArea.originY) || (endPoint_XY.y <= chart.plotArea.originY))
            {
                // The crossing is computed on the line through the real endpoints, so it matches
                // the extended line drawn above.
                Point pt1 = getActualEndPoint(startPoint, firstVisibleBarXAxisIndex, barWidth);
                Point pt2 = getActualEndPoint(endPoint, firstVisibleBarXAxisIndex, barWidth);
                Point a = new Point();
                a.x = 0;
                // The bottom edge wins whenever either end touches it, even if the other end
                // touches the top.
                if ((startPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)) || (endPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)))
                {
                    //the line in originated from at or after (pt 1 and pt2 can be at or below) the bottom...
                    a.y = (int) (chart.plotArea.originY + chart.plotArea.height);
                } else
                {
                    //the line in originated from at or after (pt 1 and pt2 can be at or above) the top...
                    a.y = (int) chart.plotArea.originY;
                }
                // The horizontal edge segment runs from x = 0 to originX + left; only its y
                // matters for the intersection.
                Point b = new Point();
                b.x = (int) (chart.plotArea.originX + chart.plotArea.left);
                b.y = a.y;
                // A null here makes point.x throw, and the catch below ends the drawing.
                Point point = getIntersectionPoint(pt1, pt2, a, b);

                float x = 0, y = 0;
                // A negative crossing x leaves x at 0, so the label starts at the left edge.
                if (point.x >= 0)
                    x = point.x;
                y = point.y;
                if ((startPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)) || (endPoint_XY.y >= (chart.plotArea.originY + chart.plotArea.height)))
                {
                    canvas.drawText(displayname, x, y, textpaint);
                } else
                {
                    // At the top edge the text is dropped by 25 pixels, because drawText places
                    // text at its baseline.
                    canvas.drawText(displayname, x, y + 25, textpaint);
                }
            } else
            {
                // Otherwise the label goes 60 pixels left of and 30 below the left end. It flips
                // to the right if it would start before x = 0, and above if it would fall below
                // the plot.
                int x1 = startPoint_XY.x - 60;
                int y1 = startPoint_XY.y + 30;

                if (x1 < 0)
                {
                    x1 = startPoint_XY.x + 60;
                }
                if (y1 > (chart.plotArea.originY + chart.plotArea.height))
                {
                    y1 = startPoint_XY.y - 30;
                }
                canvas.drawText(displayname, x1, y1, textpaint);
            }
        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    /**
     * Returns the real on-screen position of one endpoint, with no extension: the bar center for x
     * and valueToPixel for y.
     */
    public Point getActualEndPoint(ToolEndPoint endpoint, int firstVisibleBarXAxisIndex, float barWidth)
    {
        Point actualpoint = new Point();
        actualpoint.x = (int) (((endpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barWidth) - barWidth / 2);
        actualpoint.y = (int) chart.valueToPixel(endpoint.actualYVal);
        return actualpoint;
    }

    /**
     * The last parameter is used only as the x of a right-extended end. Returns null if an
     * exception is caught.
     */
    public Point getXYCordinatefromEndPoint(boolean IsLeftSide, int firstVisibleBarXAxisIndex, int actualVisibleBars, float barwidth, float actualVisibleRegionwidth)
    {

        Point point = new Point();

        try
        {
            int startPointXindex = startPoint.xAXISindex;
            int endPointXindex = endPoint.xAXISindex;

            ToolEndPoint startpoint = startPoint, endpoint = endPoint;

            // After these two blocks, for different bar indices, startpoint is always the endpoint
            // with the larger index and endpoint the one with the smaller index. For equal indices
            // the second block wins: startpoint holds the greater value, or endPoint on a tie.
            if (startPointXindex >= endPointXindex)
            {
                startpoint = startPoint.actualYVal <= endPoint.actualYVal && startPointXindex == endPointXindex ? endPoint : startPoint;
                endpoint = startPoint.actualYVal <= endPoint.actualYVal && startPointXindex == endPointXindex ? startPoint : endPoint;
            }

            if (startPointXindex <= endPointXindex)
            {
                startpoint = startPoint.actualYVal > endPoint.actualYVal && startPointXindex == endPointXindex ? startPoint : endPoint;
                endpoint = startPoint.actualYVal > endPoint.actualYVal && startPointXindex == endPointXindex ? endPoint : startPoint;
            }

            if (IsLeftSide)
            {
                // isLeftExtended and isRightExtended are read from the inherited state; when they
                // are false, the ends are the real bar-center positions.
                if (isLeftExtended)
                {
                    if (startPointXindex == endPointXindex)
                    {
                        //now both the starting as well as ending point is at same xindex..
                        // if starting point Y is less then endpoint Y then the coordinate should be on top (max Y value), otherwise it should be on bottom..

                        point = getXYWhenBothPointXIndexEqual(IsLeftSide, startpoint, endpoint, point, firstVisibleBarXAxisIndex, barwidth);
                    } else
                    {
                        // Extends the line to the plot's left edge. For example, with width 10,
                        // first bar 0, indices 2 and 6 and pixels 200 and 100: x1 = 25, x2 = 65, m
                        // = -100/40 = -2.5 and c = 262.5. At originX 0 this gives y = 262 after
                        // truncation.
                        point.x = (int) chart.plotArea.originX;

                        float x1 = ((endpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2;
                        float y1 = chart.valueToPixel(endpoint.actualYVal);

                        float x2 = ((startpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2;
                        float y2 = chart.valueToPixel(startpoint.actualYVal);

                        //intercept form
                        float m = (y2 - y1) / (x2 - x1);
                        float c = y1 - m * x1;

                        // This is the line's y evaluated at originX, the x set above.
                        point.y = (int) (m * point.x + c);
                    }
                } else
                {
                    point.x = (int) (((endpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2);
                    point.y = (int) chart.valueToPixel(endpoint.actualYVal);
                }

            } else
            {
                if (isRightExtended)
                {
                    // Same vertical-line handling as the left side; with the ordering above this
                    // end lands at the opposite edge from the left end.
                    if (startPointXindex == endPointXindex)
                    {
                        //now both the starting as well as ending point is at same xindex..
                        // if starting point Y is less then endpoint Y then the coordinate should be on bottom (min Y value), otherwise it should be on top..

                        point = getXYWhenBothPointXIndexEqual(IsLeftSide, startpoint, endpoint, point, firstVisibleBarXAxisIndex, barwidth);
                    } else
                    {
                        // The right end's x is whatever the caller supplied as the last argument;
                        // y follows the same slope and intercept as the left extension.
                        point.x = (int) (actualVisibleRegionwidth);

                        float x1 = ((endpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2;
                        float y1 = chart.valueToPixel(endpoint.actualYVal);

                        float x2 = ((startpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2;
                        float y2 = chart.valueToPixel(startpoint.actualYVal);

                        //intercept form
                        float m = (y2 - y1) / (x2 - x1);
                        float c = y1 - m * x1;

                        point.y = (int) (m * point.x + c);
                    }
                } else
                {
                    // When the line is not extended, the right end is the endpoint with the larger
                    // bar index.
                    point.x = (int) (((startpoint.xAXISindex - firstVisibleBarXAxisIndex + 1) * barwidth) - barwidth / 2);
                    point.y = (int) chart.valueToPixel(startpoint.actualYVal);
                }
            }
        } catch (Exception e)
        {

            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
            return null;
        }
        return point;
    }

    /**
     * Builds the same two ends as draw, but passes actualVisibleRegionHeight as the value that
     * becomes the right end's x. The click is truncated to int and tested with
     * ChartUtils.isPointOnLine, with barWidth passed along. Any exception during the test gives
     * false.
     */
    public boolean isClickedOnMe(int firstVisibleBarXAxisIndex, int actualVisibleBars, float barWidth, float clickedX, float clickedY, float highestPriceInThePlotRegion, float plotPriceRange, float actualVisibleRegionHeight, float actualVisibleRegionwidth)
    {
        boolean isClickOn;

        Point startPoint_XY, endPoint_XY;
        startPoint_XY = getXYCordinatefromEndPoint(true, firstVisibleBarXAxisIndex, actualVisibleBars, barWidth, actualVisibleRegionHeight);
        endPoint_XY = getXYCordinatefromEndPoint(false, firstVisibleBarXAxisIndex, actualVisibleBars, barWidth, actualVisibleRegionHeight);
        LogHelper.logError(LOG_TAG, "Name of the Tool:" + key);
        try
        {
            Point clickPoint = new Point((int) clickedX, (int) clickedY);
            isClickOn = ChartUtils.isPointOnLine(startPoint_XY, endPoint_XY, clickPoint, barWidth);
            LogHelper.logError(LOG_TAG, "IsClicked..:" + isClickOn);
        } catch (Exception e)
        {

            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
            return false;
        }
        return isClickOn;
    }

    /**
     * A non-null currentEndPoint means one end is being dragged; null means the whole tool is
     * moved by the bar and pixel deltas between the previous and current positions.
     */
    public void move(ToolEndPoint currentEndPoint, int currentXindex, float currentY, int previousXindex, float previousY)
    {
        try
        {
            if (currentEndPoint != null)
            {
                //this is a case when any of the end point is moved...
                currentEndPoint.xAXISindex = currentXindex;
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE)
                {
                    // Apart from free-hand and horizontal-line tools, indices are capped at
                    // ticks.size() + period - 2. For example, with 100 ticks and period 1, any
                    // index of 100 or more becomes 99. Only this upper bound is enforced.
                    if (currentXindex >= chart.series.ticks.size() + chart.series.period - 1)
                    {
                        currentEndPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;
                    }
                }
                // The value is looked up with the capped index set above.
                currentEndPoint.actualYVal = chart.getEndPointValue(currentY, currentEndPoint.xAXISindex, currentEndPoint.endPointType);
            } else
            {
                // The price delta is computed once from the two pixel rows, and both endpoints are
                // shifted by the same amount so the line's shape is kept.
                float prviousEndPointYCo_ordinate = previousY;
                float currentEndPointYCo_ordinate = currentY;
                float startPointDifferenceCo_ordinate = chart.pixelToValue(currentEndPointYCo_ordinate) - chart.pixelToValue(prviousEndPointYCo_ordinate);
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + startPoint.xAXISindex);
                startPoint.xAXISindex += currentXindex - previousXindex;
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + startPoint.xAXISindex);
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE)
                {
                    if (startPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                    {
                        startPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;
                    }
                }
                startPoint.actualYVal += startPointDifferenceCo_ordinate;
                // When an endpoint has an OHLC type other than NONE, its shifted value is replaced
                // by getEndPointValue at the new index.
                if (startPoint.endPointType != EndPointType_OHLC.NONE)
                {
                    startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, startPoint.xAXISindex, startPoint.endPointType);
                }

                endPoint.xAXISindex += currentXindex - previousXindex;
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE)
                {
                    if (endPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                    {
                        endPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;
                    }
                }

                endPoint.actualYVal += startPointDifferenceCo_ordinate;
                if (endPoint.endPointType != EndPointType_OHLC.NONE)
                {
                    endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal, endPoint.xAXISindex, endPoint.endPointType);
                }
            }
        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    /**
     * Works only on a price plot; on any other plot it returns without changing anything. Both
     * endpoints get the same type. For any type other than NONE, each value is recomputed from its
     * own bar index with a first argument of 0. With NONE, the current values are kept.
     */
    public void setEndPointType(EndPointType_OHLC selectedEndPointType)
    {
        if (chart.plotArea.settings != IndicatorType.PRICE)
        {
            return;
        }
        startPoint.endPointType = selectedEndPointType;
        endPoint.endPointType = selectedEndPointType;
        if (selectedEndPointType != EndPointType_OHLC.NONE)
        {
            startPoint.actualYVal = chart.getEndPointValue(0, startPoint.xAXISindex, selectedEndPointType);
            endPoint.actualYVal = (chart.getEndPointValue(0, endPoint.xAXISindex, selectedEndPointType));
        }
    }
    /**
     * Stores the color index on the render that supplies this tool's pens in draw.
     */
    @Override
    public void setToolColor(int colorIndex)
    {
        render.toolColor=colorIndex;
    }
}
