/*
 * Draws a main sloped line and one companion line whose pixel slope is the main slope with its
 * sign flipped, then shades the four-sided area between their ends. The constructor either
 * restores the companion from two given points or derives it from the main line's pixel geometry.
 * The same derivation runs again when a handle other than the main ends is dragged. Hit testing
 * records in isExtratoolMove whether a companion handle was grabbed, and move() reads that flag to
 * decide which ends shift and in which direction. getParams writes all four end points alongside
 * the style settings.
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
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The companion lines live in mTools and their ends are tracked in mFirstPoint and mExtraPoint.
 * The main-line ends are the inherited startPoint and endPoint.
 */
public   class DisjointAngleTool extends  SlopeAngleLine{

    /**
     * Holds the companion lines built by fromdisjointAngle. That method clears the list first, so
     * afterwards it holds one line, or none if building threw. draw() casts each entry to Line.
     */
    public List<AbstractTool> mTools=new ArrayList<AbstractTool>();

    /**
     * These are the companion line's ends. After each rebuild they are the Line's own point
     * objects, so the handles returned by CheckforEndPointClicked are the same objects that move()
     * compares and edits through line.startPoint and line.endPoint.
     */
    private ToolEndPoint mFirstPoint;
    private ToolEndPoint mExtraPoint;
    /**
     * Set by CheckforEndPointClicked: true when the last hit was a companion handle, false when
     * the inherited test ran instead. move() branches on it.
     */
    private boolean isExtratoolMove;
    /**
     * The series start and tick size are passed to getActualEndPoint when main-line ends are
     * converted to pixels.
     */
    private int startSeries;
    private float tickSize;
    private final String LOG_TAG = "Disjoint Angle";

    public DisjointAngleTool(AbstractChart chart, BasicToolRender render, String key, Parameters p,
                             ToolEndPoint firstPoint, ToolEndPoint secondPoint, ToolEndPoint thirdPoint,
                             ToolEndPoint fourthPoint, ToolType2 type, int startSeries, float tickSize) {
        // The first two points become the main line's inherited startPoint and endPoint.
        super(chart, render, key, key, type, true, firstPoint, secondPoint, true);

        this.startSeries =startSeries;
        this.tickSize= tickSize;
        // Stored before fromdisjointAngle runs, because its non-null-Parameters branch builds the
        // companion from exactly these two points.
        mFirstPoint=thirdPoint;
        mExtraPoint=fourthPoint;
        // A non-null p keeps the given third and fourth points. A null p ignores them and derives
        // a fresh companion from the main line.
        fromdisjointAngle(p);
    }


    /**
     * Fills a closed path through the points in array order, after switching the given paint to
     * FILL with dither on. Fewer than two points draws nothing. The first point is both the moveTo
     * and the first lineTo target, which adds a zero-length segment, and a final lineTo back to it
     * closes the shape.
     */
    private void drawPoly(Canvas mCanvas, Paint paint, Point[] polyPoints) {
        if (polyPoints.length < 2)
            return;

        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);

        Path polyPath = new Path();

        Point polyPoint = polyPoints[0];
        polyPath.moveTo(polyPoint.x, polyPoint.y);
        for (Point point : polyPoints) {
            polyPath.lineTo(point.x, point.y);
        }
        polyPoint = polyPoints[0];
        polyPath.lineTo(polyPoint.x, polyPoint.y);

        mCanvas.drawPath(polyPath, paint);
    }

    /**
     * Rebuilds mTools and repoints mFirstPoint and mExtraPoint at the new line's ends. Any
     * exception is logged and swallowed, which can leave mTools empty.
     */
    private void fromdisjointAngle(Parameters p) {
        // Cleared first so a rebuild replaces the previous companion rather than adding a second
        // one.
        mTools.clear();
        try {
            // Restore path: the stored points are used as they are, and only their end styles are
            // set to circles.
            if (p != null) {
                AbstractTool channelLine = new Line(chart, render, getKey(), "", ToolType2.LINE, true, mFirstPoint, mExtraPoint,true);

                channelLine.isVisible = true;
                channelLine.startPoint.toolEndStyle = ToolEndStyle.CIRCLE;
                channelLine.endPoint.toolEndStyle =ToolEndStyle.CIRCLE;
                mTools.add(channelLine);
                // Repointed so the identity checks in move() match the objects the Line itself
                // draws.
                mFirstPoint=channelLine.startPoint;
                mExtraPoint=channelLine.endPoint;

            } else {

                ToolEndPoint startPoint;
                ToolEndPoint endPoint;
                // slope of the main line in pixels
                Point startPointpixelValue = getActualEndPoint(this.startPoint, startSeries, tickSize);
                Point endPointpixelValue = getActualEndPoint(this.endPoint, startSeries, tickSize);
                float slopeValue=0.000000f;
                // End points on the same pixel x keep the slope at 0, so a vertical main line
                // takes the flat branch below.
                if(startPointpixelValue.x!=endPointpixelValue.x)
                slopeValue=  (endPointpixelValue.y-startPointpixelValue.y)/(float)(endPointpixelValue.x-startPointpixelValue.x);

                // The flat branch covers a horizontal main line and, through the zero default, a
                // vertical one. The companion copies the main ends' bars and is offset 5 pixels in
                // y.
                if(slopeValue==0) {
                    // The +5 is added in pixels before pixelToValue, so the offset is fixed on
                    // screen rather than in price.
                    ToolEndPoint startPointMove = new ToolEndPoint(this.startPoint.xAXISindex, chart.pixelToValue(startPointpixelValue.y + 5), ToolEndStyle.NONE);
                    ToolEndPoint endpointMove = new ToolEndPoint(this.endPoint.xAXISindex, chart.pixelToValue(endPointpixelValue.y + 5), ToolEndStyle.NONE);
                    AbstractTool channelLine = new Line(chart, render, getKey(), "", ToolType2.LINE, true, startPointMove, endpointMove, true);

                    channelLine.isVisible = true;
                    channelLine.startPoint.toolEndStyle = ToolEndStyle.CIRCLE;
                    channelLine.endPoint.toolEndStyle = ToolEndStyle.CIRCLE;
                    mFirstPoint=channelLine.startPoint;
                    mExtraPoint=channelLine.endPoint;
                    mTools.add(channelLine);
                }
                else  {
                    // Holds the negated slope, so the companion's pixel slope is the main slope
                    // with its sign flipped. Example: main ends at pixels (100, 300) and (200,
                    // 200) give a slope of -1, so this is 1.
                    float pepandicular_Degree=  -1 * slopeValue;
                    float yAxisvalue=0;
                    ToolEndStyle toolStyle= ToolEndStyle.NONE;
                    // The companion starts on the main end's bar, 5 value units past the main end:
                    // below it when the main start is higher, above it otherwise. Unlike the flat
                    // branch, this offset is in chart values, not pixels.
                    if(this.startPoint.actualYVal > this.endPoint.actualYVal){
                        yAxisvalue=this.endPoint.actualYVal;

                        // The bar index comes from the main end, not the main start.
                        startPoint = new ToolEndPoint(this.endPoint.xAXISindex, (yAxisvalue-5),toolStyle);
                        Point movedPixelValue=getActualEndPoint(startPoint, this.startSeries, this.tickSize);
                        // Projects from the moved start back across the horizontal gap to the main
                        // start's x. Continuing the example, a moved point at pixel (200, 210)
                        // gives newY1 = 210 - 1 * (200 - 100) = 110. The companion then runs from
                        // (200, 210) to (100, 110), with slope 1.
                        float newY1= movedPixelValue.y - (pepandicular_Degree* (movedPixelValue.x-startPointpixelValue.x) ) ;
                        float newYValue1=chart.pixelToValue(newY1);
                        // The companion end sits on the main start's bar, so the two lines span
                        // the same bars in opposite order.
                        endPoint = new ToolEndPoint(this.startPoint.xAXISindex, (newYValue1),toolStyle);
                    }
                    else{

                        yAxisvalue=this.endPoint.actualYVal;
                        startPoint = new ToolEndPoint(this.endPoint.xAXISindex, (yAxisvalue+5),toolStyle);
                        Point movedPixelValue=getActualEndPoint(startPoint, this.startSeries, this.tickSize);
                        float newY1= movedPixelValue.y - (pepandicular_Degree* (movedPixelValue.x-startPointpixelValue.x));
                        float newYValue1=chart.pixelToValue(newY1);
                        endPoint= new ToolEndPoint(this.startPoint.xAXISindex, (newYValue1),toolStyle);

                    }
                    // Shared by both slope cases; the ends get circle styles so their handles
                    // show.
                    AbstractTool channelLine1 = new Line(chart, render, getKey(), "", ToolType2.LINE, true, startPoint, endPoint, true);
                    channelLine1.isVisible = true;
                    channelLine1.startPoint.toolEndStyle =ToolEndStyle.CIRCLE;
                    channelLine1.endPoint.toolEndStyle =ToolEndStyle.CIRCLE;
                    mTools.add(channelLine1);
                    mFirstPoint=channelLine1.startPoint;
                    mExtraPoint=channelLine1.endPoint;
                }



            }

        } catch (Exception ex) {
            // The exception is logged only, so the tool carries on with whatever mTools holds,
            // possibly no companion.
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * Tests the companion handles before the main line: mFirstPoint first, then mExtraPoint, each
     * only when its bar index is at or past leftIndex. Each test uses a fixed 40-pixel box in x
     * and y rather than pixMatchDistance, and rightIndex is not checked for them. A companion hit
     * returns that handle; otherwise the inherited test decides.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked(int leftIndex, int rightIndex, float tickWidth, float x, float y, float pixMatchDistance) {
        ToolEndPoint foundEndPoint=null;
        int fNewToolIndex = mFirstPoint.xAXISindex;
        if (fNewToolIndex >= leftIndex){
            float fNewToolY = chart.valueToPixel(mFirstPoint.actualYVal);
            // This places the handle at the centre of its bar. With leftIndex 10, index 14 and
            // tickWidth 8, xval is -36, so x must be within 40 of 36.
            int i = leftIndex - (fNewToolIndex + 1);
            float xval = i * tickWidth + tickWidth / 2;

            // x + xval is the distance from the touch to the bar centre, because -xval equals
            // (index - leftIndex) * tickWidth + tickWidth / 2.
            if (Math.abs(x + xval) <= 40 && Math.abs(fNewToolY - y) <= 40)
            {
                // Recorded so the next move() call drags companion ends instead of main-line ends.
                isExtratoolMove =true;
                return mFirstPoint;
            }

            // Reached only when the first handle missed.
            fNewToolIndex = mExtraPoint.xAXISindex;
            if (fNewToolIndex >= leftIndex){
                fNewToolY = chart.valueToPixel(mExtraPoint.actualYVal);
                i = leftIndex - (fNewToolIndex + 1);
                xval = i * tickWidth + tickWidth / 2;

                if (Math.abs(x + xval) <= 40 && Math.abs(fNewToolY - y) <= 40)
                {
                    isExtratoolMove =true;
                    return mExtraPoint;
                }
                else
                {
                    isExtratoolMove =false;
                    // Clearing the flag first means that a main-line grab made after a companion
                    // grab takes the main-line branches in move().
                    foundEndPoint= super.CheckforEndPointClicked(leftIndex, rightIndex, tickWidth, x, y, pixMatchDistance);
                }
            }
            else
            {
                isExtratoolMove =false;
                foundEndPoint=super.CheckforEndPointClicked(leftIndex, rightIndex, tickWidth, x, y, pixMatchDistance);
            }
        }
        else{
            // mFirstPoint lies left of leftIndex here, so only mExtraPoint is tested.
            fNewToolIndex = mExtraPoint.xAXISindex;
            if (fNewToolIndex >= leftIndex){
                float fNewToolY = chart.valueToPixel(mExtraPoint.actualYVal);
                int i = leftIndex - (fNewToolIndex + 1);
                float xval = i * tickWidth + tickWidth / 2;

                if (Math.abs(x + xval) <= 40 && Math.abs(fNewToolY - y) <= 40)
                {
                    isExtratoolMove =true;
                    return mExtraPoint;
                }
                else
                {
                    isExtratoolMove =false;
                    foundEndPoint=super.CheckforEndPointClicked(leftIndex, rightIndex, tickWidth, x, y, pixMatchDistance);
                }
            }
            else
            {
                isExtratoolMove =false;
                foundEndPoint=super.CheckforEndPointClicked(leftIndex, rightIndex, tickWidth, x, y, pixMatchDistance);
            }

        }
        return foundEndPoint;
    }

    /**
     * Draws the main line through the inherited draw, then each companion line, then a translucent
     * fill between them.
     */
    @Override
    public void draw(Canvas mCanvas, int startIndex, int endIndex, float tickWidth,
                     boolean isBackgroundDataSeries, float viewWidth, float viewHeight,
                     float yAxisValueToPixelRatio, float topY, int scrollX, Context context,
                     List<ValueSource> values, Rect drawingArea) {
        // The main line is drawn first, so the companion and the fill are painted over it.
        super.draw(mCanvas, startIndex, endIndex, tickWidth, isBackgroundDataSeries, viewWidth,
                viewHeight, yAxisValueToPixelRatio, topY, scrollX, context, values,
                drawingArea);
        Point top = null;
        Point top2 = null;
        Point endpoint = null;
        Point endpoint2 = null;
        // With an empty list, as after a failed rebuild, nothing beyond the main line is drawn and
        // the fill is skipped.
        if (mTools != null && mTools.size() > 0)
        {

            for (AbstractTool line : mTools)
            {
                // Companions copy the main line's extension flags on every draw, so toggling
                // extension on the tool affects every line.
                if (isLeftExtended)
                    line.isLeftExtended = true;
                else
                    line.isLeftExtended = false;

                if (isRightExtended)
                    line.isRightExtended = true;
                else
                    line.isRightExtended = false;

                // Only the start style is reset here; the end keeps whatever style it already has.
                line.startPoint.toolEndStyle=ToolEndStyle.CIRCLE;
                // Hidden lines are not drawn, but they still supply corners for the fill below.
                if(line.isVisible)
                    line.draw(mCanvas,  startIndex,  endIndex,  tickWidth,
                    isBackgroundDataSeries,  viewWidth,  viewHeight, yAxisValueToPixelRatio,  topY,  scrollX,  context,  values,drawingArea);

                // The cast holds for the Line objects that fromdisjointAngle adds. With several
                // entries, only the last line's end coordinates survive the loop and feed the
                // fill.
                Line line1 = (Line)line;
                endpoint = line1.getXYCordinatefromEndPoint(true, startIndex, endIndex, tickWidth, yAxisValueToPixelRatio);
                endpoint2 = line1.getXYCordinatefromEndPoint(false, startIndex, endIndex, tickWidth, yAxisValueToPixelRatio);
            }
            Paint fillpen = render.getPenForToolDrawing(context, isBackgroundDataSeries);
            // An alpha of 40 out of 255 keeps the fill translucent.
            fillpen.setAlpha(40);

            top=getXYCordinatefromEndPoint(true, startIndex, endIndex, tickWidth, yAxisValueToPixelRatio);
            top2 = getXYCordinatefromEndPoint(false, startIndex, endIndex, tickWidth, yAxisValueToPixelRatio);

            // The vertex order is main start, main end, companion end, companion start, and
            // drawPoly closes the path back to the main start.
            Point[] polyPoints = { new Point(top.x, top.y),
                    new Point(top2.x, top2.y), new Point(endpoint2.x, endpoint2.y),
                    new Point(endpoint.x, endpoint.y) };
            drawPoly(mCanvas, fillpen, polyPoints);
        }

    }


    /**
     * Collects the tool's state into named entries. If anything throws, the error is logged and
     * null is returned.
     */
    @Override
    public Parameters getParams(List<ValueSource> values)
    {
        Parameters res = new Parameters();
        try
        {
            res.Add("pricetype", new Param(chart.plotArea.chartType));
            res.Add("tooltype", new Param(toolType));
            res.Add("toolkey", new Param(key));
            res.Add("chartkey", new Param(chart.renderId));
            res.Add("toolcolor", new Param(render.toolColor));
            res.Add("startpoint", new Param(startPoint));
            res.Add("endpoint", new Param(endPoint));
            // The companion ends are stored under their own keys beside the main-line ends.
            res.Add("firstpoint", new Param(mFirstPoint));
            res.Add("extrapoint", new Param(mExtraPoint));
            // Timestamps are added only when the tick at the main start's index is a PriceBar. The
            // check reads chart.series.ticks, but the timestamps come from values at the same
            // indexes, and all four points are cast to PriceBar.
            if(chart.series.ticks.get(startPoint.xAXISindex) instanceof PriceBar) {
                res.Add("startpointdatetime", new Param(((PriceBar) values.get(startPoint.xAXISindex)).timestamp));
                res.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) values.get(startPoint.xAXISindex)).timestamp, startPoint.xAXISindex,values)));
                res.Add("endpointdatetime", new Param( ((PriceBar)values.get(endPoint.xAXISindex)).timestamp));
                res.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) values.get(endPoint.xAXISindex)).timestamp, endPoint.xAXISindex,values)));
                res.Add("firstpointdatetime", new Param( ((PriceBar)values.get(mFirstPoint.xAXISindex)).timestamp));
                res.Add("firstpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) values.get(mFirstPoint.xAXISindex)).timestamp, mFirstPoint.xAXISindex,values)));
                res.Add("extrapointdatetime", new Param( ((PriceBar)values.get(mExtraPoint.xAXISindex)).timestamp));
                res.Add("extrapointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) values.get(mExtraPoint.xAXISindex)).timestamp, mExtraPoint.xAXISindex,values)));
            }
            res.Add("strokewidth", new Param(render.strokeWidth));
            res.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            res.Add("labelcolor", new Param(render.labelColor));
            res.Add("labeltextsize", new Param(render.labelTextSize));
            res.Add("labelformat", new Param(render.labelFormat));
            res.Add("isLeftExtended", new Param(isLeftExtended));
            res.Add("isRightExtended", new Param(isRightExtended));

            return res;
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError("AbstractTool", e.getMessage());
            return null;
        }
    }





    /**
     * Reports a hit on the main line first, then on each companion, stopping at the first true. If
     * a companion test throws, the exception is logged and the result is false, since isContained
     * can still be true only after a return.
     */
    @Override
    public boolean isClickedOnMe(int leftIndex, int rightIndex, float tickWidth, float x, float y, float pixMatchDistance, float viewWidth, float viewHeight, float yAxisValueToPixelRatio) {
        boolean isContained = false;
        isContained= super.isClickedOnMe(leftIndex, rightIndex,  tickWidth,  x,  y,  pixMatchDistance,  viewWidth,  viewHeight,  yAxisValueToPixelRatio);
        if(isContained)
            return isContained;
        try {
            if (mTools != null){
                for(AbstractTool line : mTools) {
                    isContained = line.isClickedOnMe(leftIndex, rightIndex, tickWidth, x, y, pixMatchDistance, viewWidth, viewHeight, yAxisValueToPixelRatio);
                    if(isContained)
                        return isContained;
                }
            }
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "isClickedOnMe->" + ex.getMessage());
        }
        return isContained;
    }


    /**
     * Applies one drag step. The value delta is pixelToValue(newMotionY) minus
     * pixelToValue(clickedY), and the bar delta is newIndex minus clickedIndex. For example,
     * pixels that map from 100.0 to 102.5 give a value delta of 2.5. Each shifted point whose
     * endPointType is not NONE is then snapped through chart.getEndPointValue.
     */
    @Override
    public void move(ToolEndPoint movingPoint, int newIndex, float newMotionY, int clickedIndex, float clickedY) {

        // These are the companion-handle branches, chosen by the flag that the last hit test set.
        if(isExtratoolMove){
            // Dragging the companion start moves both companion ends vertically by the value
            // delta; bar indexes stay put.
            if(movingPoint != null && movingPoint == mFirstPoint){
                if(mTools !=null){
                    for(AbstractTool line : mTools){
                        // Recomputed on every pass but the same each time, since neither input
                        // changes inside the loop.
                        float currentY= chart.pixelToValue(newMotionY);
                        float clickedValue=chart.pixelToValue(clickedY);
                        float valueData = currentY - clickedValue;
                        LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: "+line.startPoint.xAXISindex);
                        LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: "+line.startPoint.xAXISindex);
                        // Both ends shift by the same amount, so before snapping the companion's
                        // value difference between its ends is unchanged.
                        line.startPoint.actualYVal += valueData;
                        if(line.startPoint.endPointType != EndPointType_OHLC.NONE)
                            line.startPoint.actualYVal = chart.getEndPointValue(line.startPoint.actualYVal, line.startPoint.xAXISindex, line.startPoint.endPointType);

                        line.endPoint.actualYVal += valueData;
                        if(line.endPoint.endPointType != EndPointType_OHLC.NONE)
                            line.endPoint.actualYVal = chart.getEndPointValue(line.endPoint.actualYVal, line.endPoint.xAXISindex, line.endPoint.endPointType);
                    }
                }
            }
            else if(movingPoint != null && movingPoint == mExtraPoint){

                if(mTools !=null){

                    float currentY= chart.pixelToValue(newMotionY);
                    float clickedValue= chart.pixelToValue(clickedY);
                    float valueData= currentY-clickedValue;
                    for(AbstractTool line : mTools){

                        line.endPoint.actualYVal += valueData;
                        line.endPoint.xAXISindex += (newIndex - clickedIndex);
                        if(line.endPoint.endPointType != EndPointType_OHLC.NONE)
                            line.endPoint.actualYVal = chart.getEndPointValue(line.endPoint.actualYVal,line.endPoint.xAXISindex, line.endPoint.endPointType);
                    }
                    // The main start follows by the same bar count but the opposite value delta; a
                    // companion end raised by 2.5 lowers the main start by 2.5.
                    startPoint.xAXISindex += (newIndex - clickedIndex);
                    startPoint.actualYVal -= valueData;
                    if(startPoint.endPointType != EndPointType_OHLC.NONE)
                        startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal,startPoint.xAXISindex, startPoint.endPointType);


                }
            }
        }
        else {
            // Main-end drag: the main end takes both deltas, while each companion start takes the
            // same bar delta and the opposite value delta. The inner identity check makes this
            // branch do nothing when isEndPoint is set but the grabbed point is some other object.
            if (isEndPoint && movingPoint != null && movingPoint != this.startPoint) {
                if (movingPoint == endPoint) {
                    if (mTools != null) {
                        float currentY = chart.pixelToValue(newMotionY);
                        float clickedValue = chart.pixelToValue(clickedY);
                        float valueData = currentY - clickedValue;
                        for (AbstractTool line : mTools) {
                            line.startPoint.actualYVal = line.startPoint.actualYVal - valueData;
                            line.startPoint.xAXISindex += (newIndex - clickedIndex);
                            if (line.startPoint.endPointType != EndPointType_OHLC.NONE)
                                line.startPoint.actualYVal = chart.getEndPointValue(line.startPoint.actualYVal, line.startPoint.xAXISindex, line.startPoint.endPointType);

                        }
                        // With the companion start going the other way in value, the value gap
                        // between these two points near the vertex changes by twice the delta, so
                        // a delta of 2.5 changes it by 5.
                        endPoint.xAXISindex += (newIndex - clickedIndex);
                        endPoint.actualYVal += valueData;
                        if (endPoint.endPointType != EndPointType_OHLC.NONE)
                            endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal, endPoint.xAXISindex, endPoint.endPointType);
                    }
                }
            }
            else if (isStartPoint && movingPoint != null && movingPoint != this.endPoint) {
                // Mirrors the main-end branch: the main start takes both deltas, and each
                // companion end takes the bar delta and the negated value delta.
                if (movingPoint == startPoint) {
                    if (mTools != null) {
                        float currentY = chart.pixelToValue(newMotionY);
                        float clickedValue = chart.pixelToValue(clickedY);
                        float valueData = currentY - clickedValue;
                        for (AbstractTool line : mTools) {
                            line.endPoint.xAXISindex += (newIndex - clickedIndex);
                            line.endPoint.actualYVal = line.endPoint.actualYVal - valueData;
                            if (line.endPoint.endPointType != EndPointType_OHLC.NONE)
                                line.endPoint.actualYVal = chart.getEndPointValue(line.endPoint.actualYVal, line.endPoint.xAXISindex, line.endPoint.endPointType);

                        }
                        startPoint.xAXISindex += (newIndex - clickedIndex);
                        startPoint.actualYVal += valueData;
                        if (startPoint.endPointType != EndPointType_OHLC.NONE)
                            startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, startPoint.xAXISindex, startPoint.endPointType);
                    }
                }
            } else if (movingPoint != null && !isStartPoint && !isEndPoint) {
                // When neither end flag is set, the point jumps to the touched bar and its value
                // comes from getEndPointValue with newMotionY. The companion is then regenerated
                // from the main line, which discards any companion edits.
                movingPoint.xAXISindex=newIndex;
                movingPoint.actualYVal = chart.getEndPointValue(newMotionY, newIndex, movingPoint.endPointType);
                fromdisjointAngle(null);
            }
            else {
                // moves the whole tool together with its extra line
                float currentY = chart.pixelToValue(newMotionY);
                // Fallback for every case the branches above don't take, including a null
                // movingPoint: the main line and every companion end are translated by both
                // deltas.
                float clickedValue = chart.pixelToValue(clickedY);
                float valueData = currentY - clickedValue;
                startPoint.xAXISindex += (newIndex - clickedIndex);
                LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: startPoint.xAXISindex: "+startPoint.xAXISindex);
                startPoint.actualYVal+=valueData;
                if(startPoint.endPointType != EndPointType_OHLC.NONE)
                    startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal,startPoint.xAXISindex, startPoint.endPointType);

                endPoint.xAXISindex +=(newIndex - clickedIndex);
                endPoint.actualYVal +=valueData;
                if(endPoint.endPointType != EndPointType_OHLC.NONE)
                    endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal,endPoint.xAXISindex, endPoint.endPointType);

                if(mTools!=null){
                    for(AbstractTool line :mTools){
                        line.startPoint.xAXISindex += (newIndex - clickedIndex);
                        line.startPoint.actualYVal+=valueData;
                        if(line.startPoint.endPointType != EndPointType_OHLC.NONE)
                            line.startPoint.actualYVal = chart.getEndPointValue(line.startPoint.actualYVal,line.startPoint.xAXISindex, line.startPoint.endPointType);

                        line.endPoint.actualYVal +=valueData;
                        line.endPoint.xAXISindex +=(newIndex - clickedIndex);
                        if(line.endPoint.endPointType != EndPointType_OHLC.NONE)
                            line.endPoint.actualYVal = chart.getEndPointValue(line.endPoint.actualYVal,line.endPoint.xAXISindex, line.endPoint.endPointType);
                    }
                }
            }
        }
    }
}
