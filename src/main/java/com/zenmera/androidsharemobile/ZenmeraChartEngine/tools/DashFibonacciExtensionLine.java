/*
 * Draws and edits a chart tool with three anchors: a segment from the left end to the middle
 * anchor by x index, then a second segment from there to the right end, optionally in a dashed pen
 * with no label. Each anchor holds a bar index and a value, and is mapped to pixels as the centre
 * of its visible bar and chart.valueToPixel of its value. getXYCordinatefromEndPoint and
 * getMidPoint sort the anchors by x and, when the inherited extension flags are set, push the
 * outer ends to the plot edges. draw builds on both of them, and isClickedOnMe builds on the
 * first. move and setEndPointType change the anchors in place, and CheckforEndPointClicked picks
 * which anchor a tap grabs.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class DashFibonacciExtensionLine extends AbstractTool
{
    /**
     * Per-instance tag holding the runtime class's simple name, used for every log call here.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Third anchor, taken from the constructor's leftPoint; it is assigned only when that argument
     * is non-null, and every geometry method reads it.
     */
    public ToolEndPoint mFirstPoint;
    /**
     * When leftPoint is given, the constructor also puts these same objects in the inherited
     * startPoint and endPoint, so a change made through either name is seen through both. move and
     * setEndPointType write through the inherited names, while the geometry methods read these.
     */
    public ToolEndPoint mStartPoint;
    public ToolEndPoint mEndPoint;
    /**
     * When true, draw uses the label dash pen for the second segment and skips the label text.
     */
    public boolean mDashpath;
    
    public DashFibonacciExtensionLine(AbstractChart _chart, BasicToolRender _render, String key, String displayName,
                                      ToolType2 _toolType,
                                      ToolEndPoint leftPoint, ToolEndPoint startPoint, ToolEndPoint endPoint, boolean isBackupNeeded) {
        super(_chart, _render, key, displayName, _toolType, startPoint, endPoint, isBackupNeeded);
        if (leftPoint != null){
            mFirstPoint = leftPoint;
            // Re-points the inherited fields at the exact objects stored in mStartPoint and
            // mEndPoint below, which keeps the two sets of names aliased.
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            LogHelper.logError(LOG_TAG, "leftPoint: X" + leftPoint.xAXISindex + "\nmidept: X" + startPoint.xAXISindex + "\nendPoint: X" + endPoint.xAXISindex);
        }
        mStartPoint = startPoint;
        mEndPoint = endPoint;
    }

    /**
     * Puts both lines in y = a*x + b form and solves a1*x + b1 = a2*x + b2. Example: p1 (0,0), p2
     * (10,10) gives a1 = 1, b1 = 0; A (0,5), B (20,5) gives a2 = 0, b2 = 5; so x = 5 and y = 5.
     */
    private Point getIntersectionPoint( Point p1, Point p2, Point A, Point B) {
        try {
            // A float divided by an int is a float division, so equal x values give an infinite or
            // NaN slope rather than an exception; the later int casts turn those into extreme
            // values or 0.
            float a1 = (float)(p2.y - p1.y) / (p2.x - p1.x);
            float b1 = p1.y - a1 * p1.x;
            float a2 = (float)(B.y - A.y) / (B.x - A.x);
            float b2 = A.y - a2 * A.x;
            Point p = new Point();
            p.x = (int)((b2 - b1) / (a1 - a2));
            p.y = (int)(a1 * (b2 - b1) / (a1 - a2) + b1);
            return p;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return null;
    }

    /**
     * Returns the pixel position of whichever anchor lies between the other two by x index.
     * Example: first 2, start 5, end 8 makes end the rightmost, no single anchor is alone at index
     * 8 besides end, and min(2, 8) <= 5 selects start.
     */
    private Point getMidPoint(int startIndex, int length, float barWidth, float rightPixel)
    {
        Point point = new Point();
        try {
            // the point farthest to the right; the start point wins a tie
            ToolEndPoint hPoint = null;
            if (Math.max(mFirstPoint.xAXISindex, mEndPoint.xAXISindex) <= mStartPoint.xAXISindex) {
                hPoint = mStartPoint;
            }
            else if (mFirstPoint.xAXISindex <= mEndPoint.xAXISindex) {
                hPoint = mEndPoint;
            }
            else
                hPoint = mFirstPoint;

            int hIndex = hPoint.xAXISindex;
            // These flags are true only when one anchor holds the rightmost index by itself; any
            // tie for the rightmost index leaves both false.
            boolean firstAloneRightmost = hIndex == mFirstPoint.xAXISindex
                    && hIndex != mStartPoint.xAXISindex && hIndex != mEndPoint.xAXISindex;
            boolean startAloneRightmost = hIndex == mStartPoint.xAXISindex
                    && hIndex != mFirstPoint.xAXISindex && hIndex != mEndPoint.xAXISindex;

            // When the first or the start point alone lies farthest right, the mid point is the
            // farther right of the other two.
            ToolEndPoint mPoint = mFirstPoint;
            if (firstAloneRightmost) {
                mPoint = mStartPoint.xAXISindex >= mEndPoint.xAXISindex ? mStartPoint : mEndPoint;
            } else if (startAloneRightmost) {
                mPoint = mFirstPoint.xAXISindex > mEndPoint.xAXISindex ? mFirstPoint : mEndPoint;
            }
            else if (Math.min(mFirstPoint.xAXISindex, mEndPoint.xAXISindex) <= mStartPoint.xAXISindex) {
                mPoint = mStartPoint;
            }
            // Bar centre: with index 12, startIndex 10 and barWidth 8, (3 * 8) - 4 = 20, the
            // middle of the third visible bar.
            point.x = (int)((mPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2);
            point.y =(int)this.chart.valueToPixel(mPoint.actualYVal);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return point;
    }

    /**
     * Returns the left end (flag true) or right end (flag false) of the drawn line. lPoint and
     * hPoint are the leftmost and rightmost anchors, so the outer ends never use the middle
     * anchor. When extended, an end lies on the line through lPoint and hPoint; otherwise it is
     * that anchor's bar centre. It returns null on any exception.
     */
    private Point getXYCordinatefromEndPoint(boolean isCordinateForLeftPoint, int startIndex, int length, float barWidth, float rightPixel){
        Point point = new Point();
        try {
            // the point farthest to the right; the start point wins a tie
            ToolEndPoint hPoint = null;
            if (Math.max(mFirstPoint.xAXISindex, mEndPoint.xAXISindex) <= mStartPoint.xAXISindex) {
                hPoint = mStartPoint;
            }
            else if (mFirstPoint.xAXISindex <= mEndPoint.xAXISindex) {
                hPoint = mEndPoint;
            }
            else
                hPoint = mFirstPoint;

            // the point farthest to the left; the start point loses a tie
            ToolEndPoint lPoint = null;
            // Ties between first and end go to first here, while a tie with start goes to
            // whichever of them is not start.
            if (Math.min(mFirstPoint.xAXISindex, mEndPoint.xAXISindex) > mStartPoint.xAXISindex) {
                lPoint = mStartPoint;
            }
            else if (mFirstPoint.xAXISindex <= mEndPoint.xAXISindex) {
                lPoint = mFirstPoint;
            }
            else
                lPoint = mEndPoint;

            if (isCordinateForLeftPoint){
                if (isLeftExtended){
                    if (lPoint.xAXISindex == hPoint.xAXISindex){
                        return getXYWhenBothPointXIndexEqual(isCordinateForLeftPoint, hPoint, lPoint, point, startIndex, barWidth);
                    } else {
                        // The left end's y is the line's intercept, its height at pixel x 0,
                        // because y1 - m * x1 drops the m * x term.
                        point.x =(int)chart.plotArea.originX;
                        float x1=(lPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2;
                        float y1=this.chart.valueToPixel(lPoint.actualYVal);
                        float x2 = (hPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2;
                        float y2 = this.chart.valueToPixel(hPoint.actualYVal);
                        float m = (y2 - y1) / (x2 - x1);
                        float y = y1 - m * x1;
                        point.y = (int)y;
                    }
                } else {
                    // Without left extension the line starts exactly at the leftmost anchor.
                    point.x =(int) ((lPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2);;
                    point.y = (int) this.chart.valueToPixel(lPoint.actualYVal);
                }
            } else {
                if (isRightExtended){
                    if (lPoint.xAXISindex == hPoint.xAXISindex){
                        return getXYWhenBothPointXIndexEqual(isCordinateForLeftPoint, hPoint, lPoint, point, startIndex, barWidth);
                    } else {
                        // Evaluates the line at rightPixel. Example: lPoint at (20, 100), hPoint
                        // at (60, 60) gives m = -1, and rightPixel 100 yields y = 100 + 20 - 100 =
                        // 20.
                        point.x = (int)rightPixel;
                        float x1=(lPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2;
                        float y1=this.chart.valueToPixel(lPoint.actualYVal);
                        float x2 = (hPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2;
                        float y2 = this.chart.valueToPixel(hPoint.actualYVal);
                        float m = (y2 - y1) / (x2 - x1);
                        float x = point.x;
                        float y = y1 - m * x1 + m * x;
                        point.y = (int)y;
                    }
                } else {
                    point.x =(int) ((hPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2);
                    point.y =(int)this.chart.valueToPixel(hPoint.actualYVal);
                }
            }
        } catch (Exception ex){
            // A null return makes draw throw when it reads the point, which draw's own catch then
            // logs.
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
            return null;
        }
        return point;
    }

    /**
     * Used when the leftmost and rightmost points share an x index. x is lPoint's bar centre, and y goes to the top
     * edge (originY) or the bottom edge (originY + height) of the plot. When the two values are
     * equal, the left end takes the top and the right end the bottom, so the line still spans the
     * full plot height.
     */
    private Point getXYWhenBothPointXIndexEqual(boolean isCordinateForLeftPoint,  ToolEndPoint hPoint, ToolEndPoint lPoint, Point point, int startIndex, float barWidth){

        point.x = (int)((lPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2);
        if (isCordinateForLeftPoint){
            if (lPoint.actualYVal >= hPoint.actualYVal){
                point.y = (int)(chart.plotArea.originY);
            }
            else {
                point.y = (int)(chart.plotArea.originY + chart.plotArea.height);
            }
        }
        else {
            // Example: lPoint value 50 and hPoint value 40 put the left end at originY and, since
            // 40 > 50 is false, the right end at the bottom edge, so the line is vertical across
            // the plot.
            if (hPoint.actualYVal > lPoint.actualYVal) {
                point.y = (int)(chart.plotArea.originY);
            }
            else {
                point.y = (int)(chart.plotArea.originY + chart.plotArea.height);
            }
        }
        return point;
    }

    /**
     * Tests first, then start, then end, and returns the first whose bar centre is within 40 px of
     * the tap on both axes. Where hit boxes overlap, that order decides which anchor is grabbed.
     * Returns null when none match. Example: centre (20, 100) and tap (50, 130) differ by 30 on
     * each axis, which is a hit.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked(int startIndex, int length, float barWidth, float pixelX, float pixelY, float xDefaultPadding)
    {
        float dx = 0; float dy = 0;
        // An anchor whose index is left of the first visible bar is never offered for grabbing.
        if (mFirstPoint.xAXISindex >= startIndex)
        {
            dy = chart.valueToPixel(mFirstPoint.actualYVal);
            dx = (mFirstPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2;
            if (Math.abs(dx - pixelX) <= 40f && Math.abs(dy - pixelY) <= 40f)
            {
                return mFirstPoint;
            }
        }

        if (mStartPoint.xAXISindex >= startIndex){
            dy = chart.valueToPixel(mStartPoint.actualYVal);
            dx = (mStartPoint.xAXISindex  - startIndex +1) * barWidth - barWidth / 2;
            if (Math.abs(dx - pixelX) <= 40f && Math.abs(dy - pixelY) <= 40f)
            {
                return mStartPoint;
            }
        }
        if (mEndPoint.xAXISindex >= startIndex){
            dy = chart.valueToPixel(mEndPoint.actualYVal);
            dx = barWidth *(mEndPoint.xAXISindex - startIndex +1) - barWidth / 2;
            if (Math.abs(dx - pixelX) <= 40f && Math.abs(dy - pixelY) <= 40f)
            {
                return mEndPoint;
            }
        }
        return null;
    }

    /**
     * Computes the three screen points, clips, draws both segments, adds circle markers in TS line
     * mode, and then places the label. Any exception, including a null point from the helpers, is
     * logged, and the rest of the drawing is skipped.
     */
    @Override
    public void draw(Canvas canvas,
                     int startIndex,
                     int length,
                     float barWidth,
                     boolean isTSLine,
                     float baseYPixel,
                     float topYPixel,
                     float rightPixel,
                     float leftPixel,
                     int canvasHeight,
                     Context context,
                     List<ValueSource> visibleTicks, Rect rect) {
        try {
            Point leftPoint = getXYCordinatefromEndPoint(true, startIndex, length, barWidth, rightPixel);
            Point midPoint = getMidPoint( startIndex, length, barWidth, rightPixel);
            Point rightPoint = getXYCordinatefromEndPoint( false, startIndex, length, barWidth, rightPixel);
            LogHelper.logError(LOG_TAG, "leftPoint: X" + leftPoint.x + " Y" +leftPoint.y + "midept: X" + midPoint.x + " Y" + midPoint.y + "\nrightPoint: X" + rightPoint.x + " Y" +rightPoint.y );
            // Canvas.clipRect takes left, top, right and bottom, so plotArea.left acts as the
            // right edge of the clip.
            canvas.clipRect(chart.plotArea.originX, chart.plotArea.originY, chart.plotArea.left, chart.plotArea.originY + chart.plotArea.height);
            Paint p = render.getPenForToolDrawing(context, isTSLine);
            Paint labelLine = null;

            if (mDashpath) {
                labelLine = render.getPenForLabeldashline(context, isTSLine);
            }

            // draw reference line 1
            canvas.drawLine(leftPoint.x, leftPoint.y, midPoint.x, midPoint.y, p);
            // draw reference line 2
            if(labelLine != null){
                canvas.drawLine(midPoint.x, midPoint.y, rightPoint.x, rightPoint.y, labelLine);
            }

            else{
                canvas.drawLine(midPoint.x, midPoint.y, rightPoint.x, rightPoint.y, p);
            }

            // Markers are drawn for the inherited startPoint and endPoint only; the third anchor
            // never gets a circle.
            if (isTSLine){
                if (startPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                    Point canvasPoint = getActualEndPoint(startPoint, startIndex, barWidth);
                    canvas.drawCircle(canvasPoint.x, canvasPoint.y, 4, p);
                }
                if (endPoint.toolEndStyle == ToolEndStyle.CIRCLE) {
                    Point canvasPoint = getActualEndPoint(endPoint, startIndex, barWidth);
                    canvas.drawCircle(canvasPoint.x, canvasPoint.y, 4, p);
                }
            }

            // draw the tool's label, kept inside the plot area
            if (!mDashpath) {
                Paint labelPen = render.getPenForLabel(context);
                // In canvas pixels y grows downward, so this branch runs when either end reaches
                // the bottom edge, and it is checked before the top edge.
                if (leftPoint.y >= chart.plotArea.originY + chart.plotArea.height ||
                        (rightPoint.y >= chart.plotArea.originY + chart.plotArea.height)) {
                    Point intPoint1 = getActualEndPoint(startPoint, startIndex, barWidth);
                    Point intPoint2 = getActualEndPoint(endPoint, startIndex, barWidth);
                    Point basePoint = new Point();
                    basePoint.x = 0;
                    basePoint.y = (int) (chart.plotArea.originY + chart.plotArea.height);
                    Point topPoint = new Point();
                    topPoint.x = (int) (chart.plotArea.originX + chart.plotArea.left);
                    topPoint.y = (int) (chart.plotArea.originY + chart.plotArea.height);
                    // The label goes where the line through startPoint and endPoint crosses the
                    // bottom edge, with x kept at or above 0.
                    Point interPoint = getIntersectionPoint(intPoint1, intPoint2, basePoint, topPoint);
                    float x = interPoint.x>= 0? interPoint.x : 0;
                    canvas.drawText(displayname, x, interPoint.y, labelPen);
                } else if (leftPoint.y <= chart.plotArea.originY || (rightPoint.y <= chart.plotArea.originY)) {
                    Point intPoint1 = getActualEndPoint(startPoint, startIndex, barWidth);
                    Point intPoint2 = getActualEndPoint(endPoint, startIndex, barWidth);
                    Point basePoint = new Point();
                    basePoint.x = 0;
                    basePoint.y = (int) (chart.plotArea.originY);
                    Point topPoint = new Point();
                    topPoint.x = (int) (chart.plotArea.originX + chart.plotArea.left);
                    topPoint.y = (int) (chart.plotArea.originY);
                    Point interPoint = getIntersectionPoint(intPoint1, intPoint2, basePoint, topPoint);
                    float x = interPoint.x>= 0? interPoint.x : 0;
                    // drawText places text on its baseline, so the 25 px shift moves the label
                    // below the top edge and into the plot.
                    canvas.drawText(displayname, x, interPoint.y + 25, labelPen);
                } else {
                    // Default placement is 30 px left of and 30 px below the left end, flipped to
                    // the other side when it would leave the plot. Example: left end (10, 200)
                    // gives x = -20, which is replaced by 40, so the label goes at (40, 230).
                    int adjustX = leftPoint.x;
                    int adjustY = leftPoint.y;
                    float x = adjustX - 30;
                    float y = adjustY + 30;
                    if (x < 0f) {
                        adjustX = adjustX + 30;
                        x = adjustX;
                    }
                    if (y > chart.plotArea.originY + chart.plotArea.height) {
                        adjustY = adjustY - 30;
                        y = adjustY;
                    }
                    canvas.drawText(displayname, x, y, labelPen);
                }
            }
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    /**
     * Maps an anchor to its bar centre and value pixel with no clamping or extension; draw uses it
     * for markers and label crossings.
     */
    public Point getActualEndPoint(ToolEndPoint endPoint, int startIndex, float barWidth) {
        Point canvasPoint = new Point();
        canvasPoint.x = (int) ((endPoint.xAXISindex - startIndex + 1) * barWidth - barWidth / 2);
        canvasPoint.y = (int) chart.valueToPixel(endPoint.actualYVal);
        return canvasPoint;
    }

    /**
     * Tests the tap against the single segment from the left end to the right end, as computed for
     * drawing, so the middle anchor plays no part. The tolerance comes from
     * ChartUtils.isPointOnLine, which is passed barWidth.
     */
    @Override
    public boolean isClickedOnMe(int startIndex, int length, float barWidth, float pixelX, float pixelY,
                                 float baseYPixel, float topYPixel, float rightPixel, float leftPixel)
    {
        Point leftPoint = getXYCordinatefromEndPoint(true, startIndex, length, barWidth, rightPixel);
        Point rightPoint = getXYCordinatefromEndPoint( false, startIndex, length, barWidth, rightPixel);
        Point clickedPoint = new Point((int) pixelX, (int) pixelY);
        LogHelper.logError(LOG_TAG, "Name of the Tool:" + key);
        try{
            boolean isCkicked= ChartUtils.isPointOnLine(leftPoint, rightPoint, clickedPoint, barWidth);
            LogHelper.logError(LOG_TAG, "IsClicked..:" +isCkicked);
            return isCkicked;
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
            return  false;
        }

    }

    /**
     * A non-null endPoint drags that one anchor; a null endPoint shifts the whole tool by the
     * index and value change between the old and new touch positions.
     */
    @Override
    public void move(ToolEndPoint endPoint, int xAxisIndex, float yPixel, int oldXAxisIndex, float oldYPixel)
    {
        try {
            if (endPoint != null){
                endPoint.xAXISindex = xAxisIndex;
                // Except for free-hand and horizontal tools, an index at or past ticks.size() +
                // period - 1 is pulled back one below it. Example: 100 ticks and period 5 turn any
                // index of 104 or more into 103.
                if (toolType == ToolType2.FREE_HAND || toolType == ToolType2.HORIZONTAL_LINE)
                {

                }
                else if (xAxisIndex >= chart.series.ticks.size() + chart.series.period - 1)
                {
                    endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                // The value is recomputed only after the index is final, so getEndPointValue sees
                // the clamped bar.
                endPoint.actualYVal= chart.getEndPointValue(yPixel, endPoint.xAXISindex, endPoint.endPointType);
            }
            else {
                // Whole-tool drag. The vertical shift is taken in value space, so all three points
                // move by the same value. Each point then snaps to its OHLC field unless its type
                // is NONE.
                float newYPixelInValCordinate = chart.pixelToValue(yPixel);
                float oldYPixelCinValCoordinate = chart.pixelToValue(oldYPixel);
                // The shift is found before any anchor changes, so all three anchors move by the
                // same amount.
                float moveYWithCal = newYPixelInValCordinate - oldYPixelCinValCoordinate;
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + this.startPoint.xAXISindex);
                // Each anchor moves by the same number of bars, and any clamp is applied to that
                // anchor alone, so anchors near the right limit can end up closer together.
                this.startPoint.xAXISindex = (this.startPoint.xAXISindex + (xAxisIndex - oldXAxisIndex));
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: " + this.startPoint.xAXISindex);
                if (toolType == ToolType2.FREE_HAND || toolType == ToolType2.HORIZONTAL_LINE)
                {

                }
                else if (startPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                {
                    this.startPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                this.startPoint.actualYVal += moveYWithCal;
                if (this.startPoint.endPointType != EndPointType_OHLC.NONE)
                {
                    this.startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, this.startPoint.xAXISindex, this.startPoint.endPointType);
                }

                this.endPoint.xAXISindex = (this.endPoint.xAXISindex + (xAxisIndex - oldXAxisIndex));
                if (toolType == ToolType2.FREE_HAND || toolType == ToolType2.HORIZONTAL_LINE)
                {

                }
                else if (this.endPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                {
                    this.endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                this.endPoint.actualYVal += moveYWithCal;
                if (this.endPoint.endPointType != EndPointType_OHLC.NONE)
                {
                    this.endPoint.actualYVal = chart.getEndPointValue(this.endPoint.actualYVal, this.endPoint.xAXISindex, this.endPoint.endPointType);
                }

                // Same clamp rule as above, written as a single condition.
                this.mFirstPoint.xAXISindex = (this.mFirstPoint.xAXISindex + (xAxisIndex - oldXAxisIndex));
                if (toolType != ToolType2.FREE_HAND && toolType != ToolType2.HORIZONTAL_LINE
                        && this.mFirstPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                {
                    this.mFirstPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
                }
                this.mFirstPoint.actualYVal += moveYWithCal;
                if (this.mFirstPoint.endPointType != EndPointType_OHLC.NONE)
                {
                    this.mFirstPoint.actualYVal = chart.getEndPointValue(this.mFirstPoint.actualYVal, this.mFirstPoint.xAXISindex, this.mFirstPoint.endPointType);
                }
            }
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public void setEndPointType(EndPointType_OHLC endPointType)
    {
        // Only a price plot takes an OHLC type; otherwise nothing changes.
        if (chart.plotArea.settings != IndicatorType.PRICE) return;

        this.startPoint.endPointType = endPointType;
        this.endPoint.endPointType = endPointType;
        this.mFirstPoint.endPointType = endPointType;
        // With NONE the types are stored but each anchor keeps its current value; any other type
        // snaps all three values to that field of their bars.
        if (endPointType != EndPointType_OHLC.NONE) {
            this.startPoint.actualYVal = this.chart.getEndPointValue(0, this.startPoint.xAXISindex, endPointType);
            this.endPoint.actualYVal = this.chart.getEndPointValue(0, this.endPoint.xAXISindex, endPointType);
            this.mFirstPoint.actualYVal = this.chart.getEndPointValue(0, this.mFirstPoint.xAXISindex, endPointType);
        }
    }

    @Override
    public void setToolColor(int toolcolor) {
        // The color is stored on the render object given to the constructor, not on this tool.
        render.toolColor = toolcolor;
    }
}
