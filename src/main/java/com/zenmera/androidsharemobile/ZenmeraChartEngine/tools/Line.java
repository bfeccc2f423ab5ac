/*
 * Draws and edits a straight-line chart tool between two endpoints, each held as a bar index and a
 * value, with optional extension to the left and right plot edges. getXYCordinatefromEndPoint
 * turns the endpoints into pixel coordinates: x is the centre of the bar slot and y comes from
 * chart.valueToPixel. draw and isClickedOnMe both use that result, so a tap is tested against the
 * same extended line that is drawn. CheckforEndPointClicked and getActualEndPoint work on the
 * unextended endpoints. move and setEndPointType change the endpoint fields in place, so the next
 * draw picks up the change. draw, isClickedOnMe and move log and swallow their exceptions instead
 * of passing them on.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import indicators.IndicatorType;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class Line extends AbstractTool {

    /**
     * Built from getClass(), so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    Line(AbstractChart chart, BasicToolRender render, String key, String displayname, ToolType2 tooltype, boolean isLandscape, ToolEndPoint startpoint, ToolEndPoint endpoint, boolean isExtended) {
        super(chart, render, key, displayname, tooltype, startpoint, endpoint, isExtended);
    }

    /**
     * Returns where the infinite lines through the two point pairs cross. With m the slopes and c
     * the intercepts, it solves x = (c2 - c1) / (m1 - m2), then y = m1 * x + c1. For (0,0)-(10,10)
     * and (0,5)-(10,5): slopeA = 1, slopeB = 0, yEqB1 = 0, xEqB1 = 5, xEqB2 = 1, so the result is
     * (5,5). It returns null only if an exception is caught.
     */
    private Point getIntersectionPoint(Point line1Start, Point line1End, Point line2Start, Point line2End) {

        try {
            //Find line equations: y = mx + c
            float slopeA = (float) (line1End.y - line1Start.y) / (line1End.x - line1Start.x);
            float slopeB = (float) (line2End.y - line2Start.y) / (line2End.x - line2Start.x);

            // Intercept c1 of the first line; xEqB1 below is c2 - c1 and xEqB2 is m1 - m2.
            float yEqB1 = line1Start.y - slopeA * line1Start.x;
            float xEqB1 = line2Start.y - slopeB * line2Start.x - yEqB1;
            float xEqB2 = slopeA - slopeB;
            float xEquation = xEqB1 / xEqB2;

            Point newPoint = new Point();
            newPoint.x = (int) (xEquation);
            // Same as slopeA * xEquation + yEqB1, worked out from the unrounded x before the cast.
            newPoint.y = (int) (slopeA * xEqB1 / xEqB2 + yEqB1);

            return newPoint;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Used when both endpoints sit on the same bar, where a slope would divide by zero. x is the
     * centre of toPoint's bar, and y jumps to the top edge (originY) or the bottom edge (originY +
     * height). Callers pass isStart as isLeftScroll, endPoint2 as fromPoint and endPoint1 as
     * toPoint.
     */
    private Point getXYWhenBothPointXIndexEqual(boolean isLeftScroll, ToolEndPoint fromPoint, ToolEndPoint toPoint, int firstVisibleIndex, float required_barwidth_cumulative) {
        Point point = new Point();
        point.x = (int) ((((toPoint.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative) - (required_barwidth_cumulative / 2));

        // For equal indexes, endPoint1 holds the smaller value, so the start side lands on the
        // bottom edge unless the two values are equal.
        if(isLeftScroll) {
            boolean isEdges_LowerEndPoint = (toPoint.actualYVal >= fromPoint.actualYVal) ? true : false;
            if(isEdges_LowerEndPoint) {
                point.y = (int) (chart.plotArea.originY);
            }else { //isEdges_UpperEndPoint
                point.y = (int) (chart.plotArea.originY + chart.plotArea.height);
            }
        }else { //Right side Extended
            // The end side goes to the top edge when endPoint2's value is strictly larger than
            // endPoint1's.
            boolean isEdges_LowerEndPoint = (fromPoint.actualYVal > toPoint.actualYVal) ? true : false;
            if(isEdges_LowerEndPoint) {
                point.y = (int) (chart.plotArea.originY);
            }else { //isEdges_UpperEndPoint
                point.y = (int) (chart.plotArea.originY + chart.plotArea.height);
            }
        }
        return point;
    }

    /**
     * Hit-tests the raw endpoints against a 40-pixel square box around each one. The start point
     * is checked first, so it wins when the two boxes overlap. Endpoints whose bar index is left
     * of firstVisibleIndex are skipped, and null means neither endpoint was hit.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked(int firstVisibleIndex, int lastVisibleIndex, float required_barwidth_cumulative, float touchedpoint_x, float touchedpoint_y, float plot_height) {
        float touchedpoint_tolerance = 40f;

        if (this.startPoint.xAXISindex >= firstVisibleIndex) {
            float pixelY = chart.valueToPixel(this.startPoint.actualYVal);
            // Bar-slot centre: with firstVisibleIndex 10, index 12 and bar width 20, this gives 3
            // * 20 - 10 = 50.
            float pixelX = ((this.startPoint.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2);
            if ((Math.abs(pixelX - touchedpoint_x) <= touchedpoint_tolerance) && (Math.abs(pixelY - touchedpoint_y) <= touchedpoint_tolerance)) {
                return this.startPoint;
            }
        }

        if (this.endPoint.xAXISindex >= firstVisibleIndex) {
            float pixelY = chart.valueToPixel(this.endPoint.actualYVal);
            float pixelX = required_barwidth_cumulative * (this.endPoint.xAXISindex - firstVisibleIndex + 1) - (required_barwidth_cumulative / 2);
            if ((Math.abs(pixelX - touchedpoint_x) <= touchedpoint_tolerance) && (Math.abs(pixelY - touchedpoint_y) <= touchedpoint_tolerance)) {
                return this.endPoint;
            }
        }
        return null;
    }

    /**
     * In this method, startPoint and endPoint are the local pixel points, possibly extended to the
     * edges, while this.startPoint and this.endPoint are the tool's stored endpoints.
     */
    @Override
    public void draw(Canvas canvas, int firstVisibleIndex, int lastVisibleIndex, float required_barwidth_cumulative, boolean isSelected, float plot_x, float plot_y, float plot_width, float plot_height, int plot_left, Context context, List<ValueSource> sources, Rect frameBounds) {

        try {
            /* FIND START AND END POINT CO-ORDINATE*/
            Point startPoint = getXYCordinatefromEndPoint(true, firstVisibleIndex, lastVisibleIndex, required_barwidth_cumulative, plot_width);
            // If either call returns null, the next field access throws, and the catch at the end
            // of the method logs it.
            Point endPoint = getXYCordinatefromEndPoint(false, firstVisibleIndex, lastVisibleIndex, required_barwidth_cumulative, plot_width);

            float originX = chart.plotArea.originX;
            float originY = chart.plotArea.originY;
            float width = chart.plotArea.left;
            float height = chart.plotArea.height;
            // plotArea.left is used as the right edge of the clip, so extended segments are cut at
            // the plot borders.
            canvas.clipRect(originX, originY, width, height + originY);

            /* DRAW LINE ON CANVAS*/
                Paint pen = render.getPenForToolDrawing(context, isSelected);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, pen);

                /* DRAW END POINT CIRCLES */
                if (isSelected) {
                    // Circles of radius 4 mark the stored endpoints, not the extended ends, and
                    // only while the tool is selected.
                    if (this.startPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                        Point pStartPoint = getActualEndPoint(this.startPoint, firstVisibleIndex, required_barwidth_cumulative);
                        canvas.drawCircle(pStartPoint.x, pStartPoint.y, 4.0F, pen);
                    }
                    if (this.endPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                        Point pEndPoint = getActualEndPoint(this.endPoint, firstVisibleIndex, required_barwidth_cumulative);
                        canvas.drawCircle(pEndPoint.x, pEndPoint.y, 4.0F, pen);
                    }
                }

                /* DRAW LABEL ON CANVAS */
                Paint labelPen = render.getPenForLabel(context);
                /*The label is drawn near the start point if both points are in the visible area, otherwise where the line crosses the plot border. */

                if (startPoint.y >= chart.plotArea.originY + chart.plotArea.height
                        || endPoint.y >= chart.plotArea.originY + chart.plotArea.height) {
                    // The crossing with the bottom edge is computed from the unextended endpoints.
                    // The bottom edge runs from x = 0 to originX + left. For example, start
                    // (100,300), end (200,500) and bottom 400 give slope 2, intercept 100, so x =
                    // 150.
                    Point start = getActualEndPoint(this.startPoint, firstVisibleIndex, required_barwidth_cumulative);
                    Point end = getActualEndPoint(this.endPoint, firstVisibleIndex, required_barwidth_cumulative);

                    Point bottomLeft = new Point();
                    bottomLeft.x = 0;
                    bottomLeft.y = (int) (chart.plotArea.originY + chart.plotArea.height);

                    Point bottomRight = new Point();
                    bottomRight.x = (int) (chart.plotArea.originX + chart.plotArea.left);
                    bottomRight.y = (int) (chart.plotArea.originY + chart.plotArea.height);

                    Point bottomIntersection = getIntersectionPoint(start, end, bottomLeft, bottomRight);
                    float bX = bottomIntersection.x;
                    // Negative x is clamped to 0, and the test below then skips drawing at exactly
                    // 0, so no label is drawn for a crossing at or left of x = 0.
                    bX = (bX < 0) ? 0 : bX;
                    float bY = bottomIntersection.y;
                    if (bX > 0) {
                        canvas.drawText(displayname, bX, bY, labelPen);
                    }
                } else if (startPoint.y <= chart.plotArea.originY || endPoint.y <= chart.plotArea.originY) {
                    // Same method for the top edge. Here the text baseline is originY itself, not
                    // the computed y.
                    Point start = getActualEndPoint(this.startPoint, firstVisibleIndex, required_barwidth_cumulative);
                    Point end = getActualEndPoint(this.endPoint, firstVisibleIndex, required_barwidth_cumulative);

                    Point topLeft = new Point();
                    topLeft.x = 0;
                    topLeft.y = (int) chart.plotArea.originY;

                    Point topRight = new Point();
                    topRight.x = (int) (chart.plotArea.originX + chart.plotArea.left);
                    topRight.y = (int) chart.plotArea.originY;

                    float tX = getIntersectionPoint(start, end, topLeft, topRight).x;
                    tX = (tX < 0) ? 0 : tX;
                    if (tX > 0) {
                        canvas.drawText(displayname, tX, topLeft.y, labelPen);
                    }
                } else {
                    float xLabel = startPoint.x;
                    // The default label sits 10dp below the drawn start point.
                    float yLabel = startPoint.y + context.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    if (yLabel > chart.plotArea.originY + chart.plotArea.height)  //DRAW Above the StartPoint if space is not available below it
                        yLabel = startPoint.y - 18;
                    canvas.drawText(displayname, xLabel, yLabel, labelPen);
                }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    /**
     * Pixel position of a stored endpoint with no extension: the bar-slot centre for x and
     * valueToPixel for y.
     */
    public Point getActualEndPoint(ToolEndPoint endPoint, int firstVisibleIndex, float required_barwidth_cumulative) {
        Point point = new Point();
        point.x = (int) (((endPoint.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));
        point.y = (int) chart.valueToPixel(endPoint.actualYVal);
        return point;
    }

    public Point getXYCordinatefromEndPoint(boolean isStart, int firstVisibleIndex, int lastVisibleIndex, float required_barwidth_cumulative, float plot_width) {

        float X0, X1, Y0, Y1;
        Point point = new Point();

        try {
            // endPoint1 is the endpoint with the smaller bar index and endPoint2 the other one.
            // Which end is left or right is decided by index, not by which point the user placed
            // first.
            ToolEndPoint endPoint1 = (this.startPoint.xAXISindex <= this.endPoint.xAXISindex) ? this.startPoint : this.endPoint;

            ToolEndPoint endPoint2 = (this.startPoint.xAXISindex <= this.endPoint.xAXISindex) ? this.endPoint : this.startPoint;

            // Inside this method, startPoint and endPoint mean the tool's fields. For equal
            // indexes, the branches put the smaller value in endPoint1, which
            // getXYWhenBothPointXIndexEqual relies on.
            if (startPoint.xAXISindex >= endPoint.xAXISindex) {

                if ((startPoint.actualYVal <= endPoint.actualYVal) && (startPoint.xAXISindex == endPoint.xAXISindex)) { //XINDEX equal, startpoint tool value lesser than endpoint tool value
                    endPoint1 = startPoint;
                    endPoint2 = endPoint;
                } else if ((startPoint.xAXISindex <= endPoint.xAXISindex) && (startPoint.actualYVal > endPoint.actualYVal) && (startPoint.xAXISindex == endPoint.xAXISindex)) { //XINDEX equal, startpoint tool value greater than endpoint tool value
                    endPoint1 = endPoint;
                    endPoint2 = startPoint;
                }
            }

            if (isStart) {
                if (isLeftExtended) {
                    // A vertical line has no finite slope, so the edge point comes from the helper
                    // instead of the slope formula.
                    if (endPoint1.xAXISindex == endPoint2.xAXISindex) {
                        return getXYWhenBothPointXIndexEqual(isStart, endPoint2, endPoint1, firstVisibleIndex, required_barwidth_cumulative);
                    }

                    point.x = (int) chart.plotArea.originX;
                    X0 = (((endPoint1.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));

                    Y0 = chart.valueToPixel(endPoint1.actualYVal);
                    X1 = (((endPoint2.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));
                    Y1 = chart.valueToPixel(endPoint2.actualYVal);

                    //y where the line through both points crosses x = 0
                    float slope = (Y1 - Y0) / (X1 - X0);
                    // Example: (50,200) and (150,100) give slope -1, so y = 200 + 50 = 250.
                    float y_cordinate = Y0 - slope * X0;
                    point.y = (int) y_cordinate;

                } else {
                    // With no left extension, the start is simply endPoint1's own pixel position.
                    point.x = (int) (((endPoint1.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));
                    point.y = (int) chart.valueToPixel(endPoint1.actualYVal);
                }
            } else {
                if (isRightExtended) {
                    if (endPoint1.xAXISindex == endPoint2.xAXISindex) {
                        return getXYWhenBothPointXIndexEqual(isStart, endPoint2, endPoint1, firstVisibleIndex, required_barwidth_cumulative);
                    }
                    // The right end is pushed to plot_width, and y is taken on the same line at
                    // that x.
                    point.x = (int) plot_width;

                    X0 = (((endPoint1.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));

                    Y0 = chart.valueToPixel(endPoint1.actualYVal);
                    X1 = (((endPoint2.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));
                    Y1 = chart.valueToPixel(endPoint2.actualYVal);

                    //extend the line through both points to the right edge
                    float slope = (Y1 - Y0) / (X1 - X0);
                    // Same example with plot_width 400: y = -400 + 250 = -150, above the plot, and
                    // the clip in draw cuts it off.
                    point.y = (int) (slope * point.x + (Y0 - X0 * slope));

                } else {
                    point.x = (int) (((endPoint2.xAXISindex - firstVisibleIndex) + 1) * required_barwidth_cumulative - (required_barwidth_cumulative / 2));
                    point.y = (int) chart.valueToPixel(endPoint2.actualYVal);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
            // A null result tells draw and isClickedOnMe that the coordinates could not be
            // computed.
            return null;
        }
        return point;
    }

    /**
     * Tests the tap against the drawn, possibly extended segment, passing the bar width as the
     * last argument to ChartUtils.isPointOnLine. It returns false when an exception is caught.
     */
    @Override
    public boolean isClickedOnMe(int firstVisibleIndex, int lastVisibleIndex, float required_barwidth_cumulative, float toolEndPoint_clicked_x, float toolEndPoint_clicked_y, float plot_left, float plot_right, float plot_width, float plot_height) {

        Point pStart = getXYCordinatefromEndPoint(true, firstVisibleIndex, lastVisibleIndex, required_barwidth_cumulative, plot_width);
        Point pEnd = getXYCordinatefromEndPoint(false, firstVisibleIndex, lastVisibleIndex, required_barwidth_cumulative, plot_width);
        LogHelper.logError(LOG_TAG, "Name of the Tool:" + key);

        try {
            boolean isClicked = ChartUtils.isPointOnLine(pStart, pEnd, new Point((int) toolEndPoint_clicked_x, (int) toolEndPoint_clicked_y), required_barwidth_cumulative);
            LogHelper.logError(LOG_TAG, "IsClicked..:" + isClicked);
            return isClicked;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
            return false;
        }
    }

    /**
     * With a non-null endPoint, only that endpoint moves to fromIndex and a value from
     * chart.getEndPointValue. With null, both endpoints shift by the same index delta and the same
     * value delta.
     */
    @Override
    public void move(ToolEndPoint endPoint, int fromIndex, float fromValue, int clickIndex, float clickValue) {

        try {
            float VY;
            if (endPoint != null) { /* MOVE SPECIFIC ENDPOINT ONTO NEW POINT*/
                endPoint.xAXISindex = fromIndex;
                if(this.toolType != ToolType2.HORIZONTAL_LINE){
                    // Indexes are capped for every tool type except HORIZONTAL_LINE. With 100
                    // ticks and period 1, any index of 100 or more becomes 99. With period 5, the
                    // limit is 104 and the cap is 103.
                    if (endPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                        endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                // The value is looked up with fromIndex as passed, before the cap above changes
                // the stored index.
                endPoint.actualYVal = chart.getEndPointValue(fromValue, fromIndex, endPoint.endPointType);
            } else {
                //MOVE the entire drawobject
                VY = chart.pixelToValue(fromValue) - chart.pixelToValue(clickValue);

                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + this.startPoint.xAXISindex);

                // Index delta fromIndex - clickIndex: with start index 40, fromIndex 55 and
                // clickIndex 50, the start moves to 45.
                this.startPoint.xAXISindex = this.startPoint.xAXISindex + (fromIndex - clickIndex);
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + this.startPoint.xAXISindex);
                if(this.toolType != ToolType2.HORIZONTAL_LINE){
                    if (this.startPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                        this.startPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                this.startPoint.actualYVal = this.startPoint.actualYVal + VY;
                // Endpoints tied to a type other than NONE are looked up again after the shift.
                if (this.startPoint.endPointType != EndPointType_OHLC.NONE) {
                    this.startPoint.actualYVal = chart.getEndPointValue(this.startPoint.actualYVal, this.startPoint.xAXISindex, this.startPoint.endPointType);
                }

                this.endPoint.xAXISindex = this.endPoint.xAXISindex + (fromIndex - clickIndex);
                if(this.toolType != ToolType2.HORIZONTAL_LINE){
                    if (this.endPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                        this.endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }

                this.endPoint.actualYVal = this.endPoint.actualYVal + VY;

                if (this.endPoint.endPointType != EndPointType_OHLC.NONE) {
                    this.endPoint.actualYVal = chart.getEndPointValue(this.endPoint.actualYVal, this.endPoint.xAXISindex, this.endPoint.endPointType);
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    /**
     * Applies only when the plot area's settings is IndicatorType.PRICE; otherwise nothing
     * changes. Both endpoints get the same type, so checking the start point's type covers both.
     */
    @Override
    public void setEndPointType(EndPointType_OHLC endPointType) {
        if(this.chart.plotArea.settings != IndicatorType.PRICE) return;
        this.startPoint.endPointType = endPointType;
        this.endPoint.endPointType = endPointType;
        if (this.startPoint.endPointType != EndPointType_OHLC.NONE) {
            // With a type other than NONE, each value is recomputed from its bar index, with 0
            // passed as the first argument.
            this.startPoint.actualYVal = this.chart.getEndPointValue(0, this.startPoint.xAXISindex, endPointType);
            this.endPoint.actualYVal = this.chart.getEndPointValue(0, this.endPoint.xAXISindex, endPointType);
        }
    }

    @Override
    public void setToolColor(int color) {
        // The colour is stored on the render object that supplies the drawing pens.
        render.toolColor = color;
    }
}
