/*
 * Draws a half-circle arc tool around a centre end point and lets the user hit-test, drag and
 * restyle it. The radius and start angle are public fields that are set after construction. Every
 * pixel position comes from the same mapping: the bar centre (index - fromIndex + 1) * barWidth -
 * barWidth / 2 for x, and chart.valueToPixel for y. draw sweeps 180 degrees from startangle, and
 * checkPoint accepts taps on the same half of the circle. move either moves one grabbed end point
 * or shifts both start and end by the drag delta, and it clamps bar indices to the end of the
 * series.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

public class FibonacciArc extends Line {

    /**
     * Only 0 and 180 can be hit-tested in checkPoint; any other value is still drawn, but taps on
     * it are never found.
     */
    public int startangle;
    /**
     * Radius in screen pixels; draw and checkPoint compare it directly with pixel distances.
     */
    public float radius;
    /**
     * Must be set before draw or a hit test. If it is null, getActualEndPoint throws; checkPoint
     * catches only NumberFormatException, so isClickedOnMe's catch handles it and returns false.
     */
    public ToolEndPoint centrePoint;
    /**
     * Read from the runtime class, so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Passes everything to Line. startangle, radius and centrePoint keep their defaults (0, 0f,
     * null) until a caller assigns them.
     */
    FibonacciArc(AbstractChart pr_chart, BasicToolRender pr_render,
                 String name, String displayname, ToolType2 type,
                 boolean visibility, ToolEndPoint p1, ToolEndPoint p2, boolean lock) {
        super(pr_chart, pr_render, name, displayname, type, visibility, p1, p2, lock);
    }

    /**
     * Hit-tests the filled half-disc of the arc. Example: centre (100,200), radius 50, startangle
     * 0, tap (120,230) gives distance sqrt(400+900) ≈ 36.1 and y 230 ≥ 200, so it is found; tap
     * (120,170) fails the y test.
     */
    private boolean checkPoint(int fromIndex, float barWidth,
                               float clickedX, float clickedY, String displayname) {
        boolean found = false;
        try {
            Point point = getActualEndPoint(centrePoint,fromIndex, barWidth);
            double eucledienDistance = Math.sqrt(Math.pow(clickedY - point.y, 2) + Math.pow(clickedX - point.x, 2));
            if(startangle == 0){
                found = clickedY >= point.y && eucledienDistance <= radius;
            }else if(startangle == 180){
                found = clickedY <= point.y && eucledienDistance <= radius;
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        return found;
    }


    /**
     * Intersects two lines, each given by two points, in slope-intercept form; the float cast
     * comes before each division. Example: (0,0)-(10,10) gives m1=1, c1=0, and (0,10)-(10,0) gives
     * m2=-1, c2=10, so x=(10-0)/2=5 and y=10*1/2+0=5. The y formula is m1*x+c1 with x substituted.
     */
    private Point getIntersectionPoint(Point p1,Point p2,Point p3,Point p4){
        Point point = null;
        try {
            float m1 = (float) (p2.y - p1.y)/ (p2.x - p1.x);

            float m2 = (float) (p4.y - p3.y)/ (p4.x - p3.x);

            float c1 = p1.y - m1 * p1.x;
            float c2 = p3.y - m2 * p3.x;

            point = new Point();
            point.x = (int) ((c2 -c1) / (m1 - m2));
            point.y = (int) ((c2 -c1) * m1 / (m1 - m2) + c1);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return point;
    }

    /**
     * Returns the point where a vertical Tool/Line meets the top or bottom edge of the plot area
     */
    private Point getXYWhenBothPointXIndexEqual(boolean left,
                                                ToolEndPoint higherPoint, ToolEndPoint lowerPoint,
                                                Point returnPoint,
                                                int fromIndex, float barWidth) {
        // x is the bar centre of the shared index, because both points sit on the same vertical.
        returnPoint.x = (int) ((lowerPoint.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
        // When values tie, the left branch goes to originY while the right branch goes to the
        // bottom edge, because the right test uses a strict greater-than.
        if (left) {
            if (lowerPoint.actualYVal >= higherPoint.actualYVal) {
                returnPoint.y = (int) chart.plotArea.originY;
            } else {
                returnPoint.y = (int) (chart.plotArea.originY + chart.plotArea.height);
            }
        } else {
            if (higherPoint.actualYVal > lowerPoint.actualYVal) {
                returnPoint.y = (int) chart.plotArea.originY;
            } else {
                returnPoint.y = (int) (chart.plotArea.originY + chart.plotArea.height);
            }
        }
        return returnPoint;
    }

    /**
     * The start point is tested first, so when both ends lie within reach the start point wins.
     * Null is returned when neither matches.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked(int fromIndex, int toIndex,
                                                float barWidth, float x, float y, float priceScale) {
        ToolEndPoint pp = null;
        // Check for startpoint , then end point
        if (startPoint.xAXISindex >= fromIndex) {
            // Example: barWidth 10, index 12, fromIndex 10 gives 3*10 - 5 = 25 px.
            float yPoint = chart.valueToPixel(startPoint.actualYVal);
            float indexPoint = barWidth*(startPoint.xAXISindex - fromIndex + 1) - barWidth / 2;
            // The tolerance is a 40-pixel square around the point, checked on each axis
            // separately, not a circle.
            if (Math.abs(indexPoint - x) <= 40 &&
                    Math.abs(yPoint - y) <= 40) {
                return startPoint;
            }
        }
        if (endPoint.xAXISindex >= fromIndex) {
            float yPoint = chart.valueToPixel(endPoint.actualYVal);
            float indexPoint = barWidth*((endPoint.xAXISindex - fromIndex + 1)) - barWidth / 2;
            if (Math.abs(indexPoint - x) <= 40 &&
                    Math.abs(yPoint - y) <= 40) {
                return endPoint;
            }
        }
        return pp;
    }

    @Override
    public void draw(Canvas canvas, int fromIndex, int toIndex, float barWidth,
                     boolean endmarked, float startPoint, float paintStart,
                     float endPoint, float paintEnd,
                     int precision, Context context, List<ValueSource> vs, Rect clipBounds) {
        try {
            getXYCordinatefromEndPoint(true, fromIndex, toIndex,barWidth, endPoint);
            getXYCordinatefromEndPoint(false,fromIndex, toIndex,barWidth, endPoint);


            // Centre of the arc in pixels, using the same bar-centre mapping as the end points.
            Point point = getActualEndPoint(centrePoint,fromIndex,barWidth);

            RectF rectF = new RectF();
            // A square bounding box of side 2*radius keeps the arc circular.
            rectF.set(point.x - radius, point.y - radius, point.x + radius, point.y + radius);

            Paint paint = render.getPenForToolDrawing(context, endmarked);
            // Canvas angles run clockwise from 3 o'clock because y grows downward, so 0 sweeps
            // through the bottom (lower half) and 180 through the top. useCenter false draws the
            // curve without the two radius lines.
            canvas.drawArc(rectF,startangle,180,false,paint);

            // End markers are drawn only when endmarked is set, as 4 px dots with the same pen as
            // the arc.
            if (endmarked){
                if(this.startPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                    Point tempPoint = getActualEndPoint(this.startPoint, fromIndex, barWidth);
                    canvas.drawCircle(tempPoint.x, tempPoint.y, 4, paint);
                }
                if(this.endPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                    Point tempPoint = getActualEndPoint(this.endPoint, fromIndex, barWidth);
                    canvas.drawCircle(tempPoint.x, tempPoint.y, 4, paint);
                }
            }

            Paint labelPaint = render.getPenForLabel(context);
            float xPoint = point.x - 10;
            // The label goes above the arc for 180 and below it for 0; the larger offset of 25
            // clears text, which is drawn above its baseline. Example: centre y 200, radius 50
            // gives 140 or 275.
            float yPoint = startangle == 180 ? (point.y - radius) - 10 : (point.y + radius) + 25;

            canvas.drawText(displayname, xPoint, yPoint, labelPaint);

        } catch (Exception e) {
            // Any failure here ends drawing early, and whatever was already painted stays on the
            // canvas.
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    @Override
    public Point getActualEndPoint(ToolEndPoint endPoint, int fromIndex, float barWidth) {
        Point point = new Point();
        point.x = (int) ((endPoint.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
        // The cast truncates toward zero, so sub-pixel values round down for positive coordinates.
        point.y = (int) chart.valueToPixel(endPoint.actualYVal);
        return point;
    }

    @Override
    public Point getXYCordinatefromEndPoint(boolean top,
                                            int fromIndex, int toIndex, float barWidth,
                                            float paintEnd) {
        Point returnPoint = null;
        try {
            returnPoint = new Point();
            ToolEndPoint temppoint1 = null, temppoint2 = null;
            // User may select from lower point to higher, or vice-versa
            if (startPoint.xAXISindex > endPoint.xAXISindex) {
                temppoint2 = startPoint;
                temppoint1 = endPoint;
            } else if (startPoint.xAXISindex <= endPoint.xAXISindex) {
                temppoint2 = endPoint;
                temppoint1 = startPoint;
            }

            // When both share one index, they are reordered by value instead, so that temppoint1
            // holds the lower or equal value.
            if (startPoint.xAXISindex <= endPoint.xAXISindex
                    && startPoint.actualYVal <= endPoint.actualYVal
                    && startPoint.xAXISindex == endPoint.xAXISindex) { // Both
                // are
                // same
                // index
                // on
                // X
                // Axis
                temppoint1 = startPoint;
                temppoint2 = endPoint;
            } else if (startPoint.xAXISindex <= endPoint.xAXISindex
                    && startPoint.actualYVal > endPoint.actualYVal
                    && startPoint.xAXISindex == endPoint.xAXISindex) { // Both
                // are
                // same
                // index
                // on
                // X
                // Axis
                temppoint1 = endPoint;
                temppoint2 = startPoint;
            }
            // top selects the left end (temppoint1) and the other branch selects the right end
            // (temppoint2), unless that side is extended.
            if (top) {
                // now Calculate Y axis Co-ordinates for Top
                if (isLeftExtended) {
                    if (temppoint1.xAXISindex == temppoint2.xAXISindex) {
                        return getXYWhenBothPointXIndexEqual(top, temppoint2,
                                temppoint1, returnPoint, fromIndex, barWidth);
                    } else {
                        // Extend the selected trendline line to begin of window (Left) , maintaining the angle as originally drawn
                        returnPoint.x = (int)chart.plotArea.originX;
                        float deltaYY = chart.valueToPixel(temppoint2.actualYVal) - chart.valueToPixel(temppoint1.actualYVal);
                        float deltaXX = ((temppoint2.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2))
                                - ((temppoint1.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));

                        float x = ((temppoint1.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
                        float y = chart.valueToPixel(temppoint1.actualYVal);

                        // y - slope*x is the line's value at pixel x = 0. Example: slope 0.5, x
                        // 25, y 100 gives 87.
                        returnPoint.y = (int)(y - (deltaYY / deltaXX) * x );
                    }
                } else {
                    returnPoint.x = (int) ((temppoint1.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
                    returnPoint.y = (int) chart.valueToPixel(temppoint1.actualYVal);
                }
            } else {
                // now Calculate Y axis Co-ordinates for Bottom
                if (isRightExtended) {
                    if (temppoint1.xAXISindex == temppoint2.xAXISindex) {
                        return getXYWhenBothPointXIndexEqual(top, temppoint2,
                                temppoint1, returnPoint, fromIndex, barWidth);
                    } else {
                        // Extend the selected trendline line to end of window (Right) , maintaining the angle as originally drawn
                        returnPoint.x = (int)paintEnd;
                        float deltaYY = chart.valueToPixel(temppoint2.actualYVal) - chart.valueToPixel(temppoint1.actualYVal);
                        float deltaXX = ((temppoint2.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2))
                                - ((temppoint1.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));

                        float x = ((temppoint1.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
                        float y = chart.valueToPixel(temppoint1.actualYVal);

                        // Evaluates the line at paintEnd. Example: slope 0.5, x 25, y 100,
                        // paintEnd 225 gives 112.5 + 87.5 = 200.
                        returnPoint.y = (int)((deltaYY / deltaXX) * returnPoint.x + (y - x * (deltaYY / deltaXX)));
                    }
                } else {
                    returnPoint.x = (int) ((temppoint2.xAXISindex - fromIndex + 1) * barWidth - (barWidth / 2));
                    returnPoint.y = (int) chart.valueToPixel(temppoint2.actualYVal);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
            // Callers get null, not a partly filled point, when any step fails.
            returnPoint = null;
        }
        return returnPoint;
    }

    @Override
    public boolean isClickedOnMe(int fromIndex, int toIndex, float barWidth,
                                 float x, float y,
                                 float endPoint, float xAxis, float priceScale, float pixelsPerPriceScale) {
        boolean returnValue = false;
        try {
            // Only the arc's half-disc counts as a hit; the straight segment between the end
            // points is not tested.
            returnValue = checkPoint(fromIndex, barWidth, x, y,displayname);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return returnValue;
    }

    @Override
    public void move(ToolEndPoint point, int currentIndex,
                     float currentY, int previousIndex, float previousY) {
        try {
            // A non-null point means one end is being dragged; null means the whole tool is
            // shifted.
            if (point != null) {
                // Now we are checking for FreeHand Tool. For this tool, if Start point is not there in chart and user drag End point on right side , it should not create problem
                point.xAXISindex = currentIndex;
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE) {
                    // Indices are clamped to ticks.size() + period - 2. Example: 100 ticks and
                    // period 14 give a limit of 113, so 115 becomes 113. There is no lower clamp.
                    if (currentIndex >= (chart.series.ticks.size() + chart.series.period - 1)) {
                        point.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                    }
                }
                // The new value is taken from the pixel y through getEndPointValue, which receives
                // this point's snap type.
                point.actualYVal = chart.getEndPointValue(currentY, currentIndex, point.endPointType);
            } else {
                // The pixel drag is turned into a value delta, and the same delta is added to both
                // ends so the tool keeps its shape.
                float diffy = chart.pixelToValue(currentY) - chart.pixelToValue(previousY);
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + startPoint.xAXISindex);
                startPoint.xAXISindex += currentIndex - previousIndex;
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + startPoint.xAXISindex);
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE) {
                    if (startPoint.xAXISindex >= (chart.series.ticks.size() + chart.series.period - 1)) {
                        startPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                    }
                }
                startPoint.actualYVal += diffy;
                // Only a snapped point is recomputed from the series; a point with NONE keeps the
                // plain shifted value.
                if (startPoint.endPointType != EndPointType_OHLC.NONE) {
                    startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, startPoint.xAXISindex, startPoint.endPointType);
                }

                endPoint.xAXISindex += currentIndex - previousIndex;
                if (this.toolType != ToolType2.FREE_HAND && this.toolType != ToolType2.HORIZONTAL_LINE) {
                    if (endPoint.xAXISindex >= (chart.series.ticks.size() + chart.series.period - 1)) {
                        endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                    }
                }
                endPoint.actualYVal += diffy;
                if (endPoint.endPointType != EndPointType_OHLC.NONE) {
                    endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal, endPoint.xAXISindex, endPoint.endPointType);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    /**
     * Ignores the requested type and forces NONE on both ends, so move never re-snaps them.
     */
    @Override
    public void setEndPointType(EndPointType_OHLC type) {
        // Arc end points always stay free of OHLC snapping
        startPoint.endPointType = EndPointType_OHLC.NONE;
        endPoint.endPointType = EndPointType_OHLC.NONE;
    }

    @Override
    public void setToolColor(int color) {
        // The colour is stored on the render object, not on this tool; draw takes its pens from
        // that render.
        render.toolColor = color;
    }
}
