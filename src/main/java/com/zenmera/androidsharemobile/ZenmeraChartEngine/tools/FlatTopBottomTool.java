/*
 * Draws a channel tool made of a base sloped line, which uses the inherited start and end points,
 * and flat companion Lines held in mTools, with a translucent polygon filled between the base line
 * and the last companion. fromFlatAngle builds the companion line in one of two ways: from two
 * given points, or, when no parameters are passed, as a horizontal line five price units beyond
 * the base end point. After that, mFirstPoint and mExtraPoint refer to the companion line's ends.
 * CheckforEndPointClicked decides whether a touch grabbed one of those two handles and records the
 * answer in isExtratoolMove. move reads that flag to choose between reshaping the companion line
 * and moving the base line. draw, isClickedOnMe and getParams each handle the base line first and
 * then walk mTools.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;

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
 * default FlatTopBottom
 * in default flat top/bottom it will create the channel with** provide two point within the chart range (circle click)...after that it will draw by LINE**
 */

public class FlatTopBottomTool extends SlopeAngleLine {

    /**
     * Handles of the flat companion line. After fromFlatAngle they refer to the start and end
     * points of the Line it builds, so hit tests and drags in this class act on that line's own
     * points.
     */
    public ToolEndPoint mExtraPoint, mFirstPoint;
    /**
     * Flat companion lines. fromFlatAngle clears this list and adds one Line. draw casts every
     * entry to Line, so only Line instances may be added here.
     */
    public List<AbstractTool> mTools = new ArrayList<AbstractTool>();
    private float mSlope = 0;
    private final String LOG_TAG = "Flat Top/Bottom";
    /**
     * Set by CheckforEndPointClicked when the touch lands on mFirstPoint or mExtraPoint, and
     * cleared when the touch falls through to the base line. move uses it to pick which part is
     * dragged, so the hit test must run before a drag.
     */
    private boolean isExtratoolMove;
    private int startSeries;
    private float tickSize;

    public FlatTopBottomTool(AbstractChart chart, BasicToolRender render, String label, Parameters parameters, ToolEndPoint startPoint, ToolEndPoint endPoint,
                             ToolEndPoint mFitPoint, ToolEndPoint mSecondPoint, ToolType2 toolType, int startSeries, float tickSize) {
        // The label is passed as both the label and the key of the base line.
        super(chart, render, label, label, toolType, true, startPoint, endPoint, true);
        this.startSeries = startSeries;
        this.tickSize = tickSize;
        this.mFirstPoint = mFitPoint;
        this.mExtraPoint = mSecondPoint;
        // Must run after the point fields are assigned. With non-null parameters it wraps
        // mFitPoint and mSecondPoint in the flat line; with null it ignores them and replaces both
        // fields with a freshly built default line.
        fromFlatAngle(parameters);
    }

    /**
     * Fills a closed path through the given points in order; fewer than two points draws nothing.
     * The paint passed in is switched to FILL style with dithering, and those settings remain on
     * that Paint object after the call.
     */
    private void drawPoly(Canvas canvas, Paint paint, Point[] points) {

        if (points.length < 2)
            return;

        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        Path path = new Path();
        Point pt = points[0];
        path.moveTo(pt.x, pt.y);
        // The loop starts again at points[0], so the first lineTo is a zero-length segment before
        // the real edges begin.
        for (Point p : points) {
            path.lineTo(p.x, p.y);
        }
        // join the last and first points
        pt = points[0];
        path.lineTo(pt.x, pt.y);
        canvas.drawPath(path, paint);
    }

    /**
     * Rebuilds mTools from scratch, so any earlier companion line is discarded. Only whether
     * parameters is null is checked; its contents are never read.
     */
    private void fromFlatAngle(Parameters parameters) {
        mTools.clear();
        if (parameters == null) {
            // Offset in price units between the base end point and the default flat line.
            int MB = 5;
            ToolEndPoint point1, point2;
            // The flat line goes on the side of the end point away from the start. A start of 100
            // and an end of 90 put it at 85; a start of 90 and an end of 100 put it at 105. Both
            // new points share the same Y, so the line is horizontal, running from the end point's
            // bar back to the start point's bar.
            if (startPoint.actualYVal > endPoint.actualYVal) {
                point1 = new ToolEndPoint(endPoint.xAXISindex, endPoint.actualYVal - MB, ToolEndStyle.NONE);
                point2 = new ToolEndPoint(startPoint.xAXISindex, endPoint.actualYVal - MB, ToolEndStyle.NONE);
            } else {
                point1 = new ToolEndPoint(endPoint.xAXISindex, endPoint.actualYVal + MB, ToolEndStyle.NONE);
                point2 = new ToolEndPoint(startPoint.xAXISindex, endPoint.actualYVal + MB, ToolEndStyle.NONE);

            }
            AbstractTool tool = new Line(chart, render, getKey(),
                    "", ToolType2.LINE, true, point1, point2, true);
            tool.isVisible = true;
            // Both ends get circle markers so they are drawn as drag handles.
            tool.startPoint.toolEndStyle = tool.endPoint.toolEndStyle = ToolEndStyle.CIRCLE;
            mTools.add(tool);

            // Reassigned to the new line's own points so that CheckforEndPointClicked and move
            // work on the line that is actually drawn.
            mFirstPoint = tool.startPoint;
            mExtraPoint = tool.endPoint;
        } else {
            // Uses the points supplied to the constructor as they are, with no price offset
            // applied.
            AbstractTool tool = new Line(chart, render, getKey(),
                    "", ToolType2.LINE, true, mFirstPoint, mExtraPoint, true);
            tool.isVisible = true;
            tool.startPoint.toolEndStyle = tool.endPoint.toolEndStyle = ToolEndStyle.CIRCLE;
            mTools.add(tool);
            mFirstPoint = tool.startPoint;
            mExtraPoint = tool.endPoint;
        }
    }

    /**
     * Tests mFirstPoint first, then mExtraPoint, against the touch, using a 40 px box on each
     * axis. The first hit is returned and sets isExtratoolMove, so when both handles are within
     * reach mFirstPoint wins. A handle whose bar lies left of firstVisibleItemIndex is not tested.
     * Every miss clears the flag and defers to the base class for the sloped line's own end
     * points. A handle's Y pixel comes from chart.valueToPixel of its price.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked
            (int firstVisibleItemIndex, int totalItemsToDrawOnXAxis, float entryWidth,
             float clickedPointX, float clickedPointY, float chartStartPointX) {

        if (mFirstPoint.xAXISindex >= firstVisibleItemIndex) {
            /**
             * Check if new point is selected or not ...
             */
            float f = chart.valueToPixel(mFirstPoint.actualYVal);
            float offset = firstVisibleItemIndex;
            int item = mFirstPoint.xAXISindex;
            float remaining = item - offset + 0.5f;
            // X is the bar centre counted from the visible start, without chartStartPointX.
            // Example: index 12, first visible 10, entryWidth 8 gives (12 − 10 + 0.5) × 8 = 20 px.
            float startX = remaining * entryWidth;
            // Hit tolerance in pixels. A handle at X 20 accepts touches with X from -20 to 60, and
            // the same 40 px margin applies vertically.
            int colorClickedMgn = 40;

            if (Math.abs(startX - clickedPointX) <= colorClickedMgn) {
                if (Math.abs(f - clickedPointY) <= colorClickedMgn) {
                    isExtratoolMove = true;
                    return mFirstPoint;
                } else if (mExtraPoint.xAXISindex >= firstVisibleItemIndex) {
                    f = chart.valueToPixel(mExtraPoint.actualYVal);
                    offset = firstVisibleItemIndex;
                    item = mExtraPoint.xAXISindex;
                    remaining = item - offset + 0.5f;
                    startX = remaining * entryWidth;
                    colorClickedMgn = 40;

                    if (Math.abs(startX - clickedPointX) <= colorClickedMgn) {
                        if (Math.abs(f - clickedPointY) <= colorClickedMgn) {
                            isExtratoolMove = true;
                            return mExtraPoint;
                        } else {
                            isExtratoolMove = false;
                            return super.CheckforEndPointClicked
                                    (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                            clickedPointX, clickedPointY, chartStartPointX);
                        }
                    } else {
                        isExtratoolMove = false;
                        return super.CheckforEndPointClicked
                                (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                        clickedPointX, clickedPointY, chartStartPointX);
                    }

                } else {
                    isExtratoolMove = false;
                    return super.CheckforEndPointClicked
                            (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                    clickedPointX, clickedPointY, chartStartPointX);
                }
            } else if (mExtraPoint.xAXISindex >= firstVisibleItemIndex) {
                f = chart.valueToPixel(mExtraPoint.actualYVal);
                offset = firstVisibleItemIndex;
                item = mExtraPoint.xAXISindex;
                remaining = item - offset + 0.5f;
                startX = remaining * entryWidth;
                colorClickedMgn = 40;
                if (Math.abs(startX - clickedPointX) <= colorClickedMgn) {
                    if (Math.abs(f - clickedPointY) <= colorClickedMgn) {
                        isExtratoolMove = true;
                        return mExtraPoint;
                    } else {
                        isExtratoolMove = false;
                        return super.CheckforEndPointClicked
                                (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                        clickedPointX, clickedPointY, chartStartPointX);
                    }
                } else {
                    isExtratoolMove = false;
                    return super.CheckforEndPointClicked
                            (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                    clickedPointX, clickedPointY, chartStartPointX);
                }
            } else {
                isExtratoolMove = false;
                return super.CheckforEndPointClicked
                        (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                clickedPointX, clickedPointY, chartStartPointX);
            }
        } else if (mExtraPoint.xAXISindex >= firstVisibleItemIndex) {
            float f = chart.valueToPixel(mExtraPoint.actualYVal);
            float offset = firstVisibleItemIndex;
            int item = mExtraPoint.xAXISindex;
            float remaining = item - offset + 0.5f;
            float startX = remaining * entryWidth;
            int colorClickedMgn = 40;
            if (Math.abs(startX - clickedPointX) <= colorClickedMgn) {
                if (Math.abs(f - clickedPointY) <= colorClickedMgn) {
                    isExtratoolMove = true;
                    return mExtraPoint;
                } else {
                    isExtratoolMove = false;
                    return super.CheckforEndPointClicked
                            (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                    clickedPointX, clickedPointY, chartStartPointX);
                }
            } else {
                isExtratoolMove = false;
                return super.CheckforEndPointClicked
                        (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                clickedPointX, clickedPointY, chartStartPointX);
            }
        } else {
            isExtratoolMove = false;
            return super.CheckforEndPointClicked
                    (firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                            clickedPointX, clickedPointY, chartStartPointX);
        }

    }

    /**
     * Draws the base line through super.draw, then each companion line with the base line's
     * extension flags, and finally a translucent fill. The fill's corners are the base line's
     * start and end, followed by the last companion line's end and start, all in pixels from
     * getXYCordinatefromEndPoint. When mTools is empty, neither companions nor the fill are drawn.
     */
    @Override
    public void draw(Canvas canvas, int startx, int starty
            , float barWidth, boolean isRealTime, float minValueY, float maxValueY, float heightRatio, float widthRatio, int index
            , Context context, List<ValueSource> data, Rect drawRect) {

        // Pixel ends of the last companion line. The size check ensures the loop runs and
        // overwrites them before the fill uses them.
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        super.draw(canvas, startx, starty
                , barWidth, isRealTime, minValueY, maxValueY, heightRatio, widthRatio, index
                , context, data, drawRect);

        if (mTools != null && mTools.size() > 0) {
            for (AbstractTool tool : mTools) {

                // Copies the base line's left and right extension settings so the flat line
                // extends the same way.
                if (isLeftExtended) {
                    tool.isLeftExtended = true;
                } else {
                    tool.isLeftExtended = false;
                }
                if (isRightExtended) {
                    tool.isRightExtended = true;
                } else {
                    tool.isRightExtended = false;
                }
                // The start marker is forced to a circle on every frame.
                tool.startPoint.toolEndStyle = ToolEndStyle.CIRCLE;
                if (tool.isVisible) {
                    tool.draw(canvas, startx, starty
                            , barWidth, isRealTime, minValueY, maxValueY, heightRatio, widthRatio, index
                            , context, data, drawRect);
                }

                // Pixel ends are read even when the tool is hidden, so the fill still reaches an
                // invisible companion line.
                Line tool1 = (Line) tool;
                Point tool1_p1 = tool1.getXYCordinatefromEndPoint(true, startx, starty
                        , barWidth, heightRatio);
                Point tool1_p2 = tool1.getXYCordinatefromEndPoint(false, startx, starty
                        , barWidth, heightRatio);

                x1 = tool1_p1.x;
                y1 = tool1_p1.y;
                x2 = tool1_p2.x;
                y2 = tool1_p2.y;
            }
            Paint paint = render.getPenForToolDrawing(context, isRealTime);
            // An alpha of 40 out of 255 makes the fill roughly 16% opaque.
            paint.setAlpha(40);

            Point myP1 = this.getXYCordinatefromEndPoint(true, startx, starty
                    , barWidth, heightRatio);
            Point myP2 = this.getXYCordinatefromEndPoint(false, startx, starty
                    , barWidth, heightRatio);

            int x3 = myP1.x;
            int y3 = myP1.y;
            int x4 = myP2.x;
            int y4 = myP2.y;

            // Vertex order is base start, base end, then the companion's end and then its start.
            Point[] pPoints = {new Point(x3, y3), new Point(x4, y4), new Point(x2, y2), new Point(x1, y1)};

            drawPoly(canvas, paint, pPoints);
        }
    }

    /**
     * Serializes the tool as named Params: chart and tool identity, colors, the base and companion
     * points, label styling and extension flags. When the bar at the start index is a PriceBar,
     * each of the four points also gets its bar timestamp and a position from
     * getIndexPositionFromPointIndex, and each lookup casts its bar to PriceBar. Any exception,
     * such as an index outside data, is logged and null is returned instead of a partial set.
     */
    @Override
    public Parameters getParams(List<ValueSource> data) {
        Parameters param = new Parameters();

        try {
            param.Add("pricetype", new Param(chart.plotArea.chartType));
            param.Add("tooltype", new Param(toolType));
            param.Add("toolkey", new Param(key));
            param.Add("chartkey", new Param(chart.renderId));
            param.Add("toolcolor", new Param(render.toolColor));
            param.Add("startpoint", new Param(startPoint));
            param.Add("endpoint", new Param(endPoint));

            // The companion handles are saved under their own keys alongside the base points.
            param.Add("firstpoint", new Param(mFirstPoint));
            param.Add("extrapoint", new Param(mExtraPoint));

            if (data.get(startPoint.xAXISindex) instanceof PriceBar) {
                param.Add("startpointdatetime", new Param(((PriceBar) data.get(startPoint.xAXISindex)).timestamp));
                param.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(startPoint.xAXISindex)).timestamp, startPoint.xAXISindex, data)));
                param.Add("endpointdatetime", new Param(((PriceBar) data.get(endPoint.xAXISindex)).timestamp));
                param.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(endPoint.xAXISindex)).timestamp, endPoint.xAXISindex, data)));
                param.Add("firstpointdatetime", new Param(((PriceBar) data.get(mFirstPoint.xAXISindex)).timestamp));
                param.Add("firstpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(mFirstPoint.xAXISindex)).timestamp, mFirstPoint.xAXISindex, data)));
                param.Add("extrapointdatetime", new Param(((PriceBar) data.get(mExtraPoint.xAXISindex)).timestamp));
                param.Add("extrapointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(mExtraPoint.xAXISindex)).timestamp, mExtraPoint.xAXISindex, data)));
            }

            param.Add("strokewidth", new Param(render.strokeWidth));
            param.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            param.Add("labelcolor", new Param(render.labelColor));
            param.Add("labeltextsize", new Param(render.labelTextSize));
            param.Add("labelformat", new Param(render.labelFormat));
            param.Add("isLeftExtended", new Param(isLeftExtended));
            param.Add("isRightExtended", new Param(isRightExtended));
            return param;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("AbstractTool", e.getMessage());
        }
        return null;
    }

    /**
     * A touch counts if it hits the base line or, failing that, any companion line, checked in
     * list order; the first hit returns true. An exception thrown by a companion's test is logged,
     * and the result is then false.
     */
    @Override
    public boolean isClickedOnMe(int firstVisibleItemIndex, int totalItemsToDrawOnXAxis, float entryWidth,
                                 float clickedPointX, float clickedPointY, float chartStartPointX, float minValueY,
                                 float heightRatio, float widthRatio) {
        boolean temp = super.isClickedOnMe(firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                clickedPointX, clickedPointY, chartStartPointX, minValueY,
                heightRatio, widthRatio);
        if (temp) {
            return temp;
        } else {
            try {

                if (mTools != null) {
                    for (AbstractTool tool : mTools) {
                        temp = tool.isClickedOnMe(firstVisibleItemIndex, totalItemsToDrawOnXAxis, entryWidth,
                                clickedPointX, clickedPointY, chartStartPointX, minValueY,
                                heightRatio, widthRatio);
                        if (temp) {
                            return temp;
                        }
                    }
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError(LOG_TAG, "isClickedOnMe->" + e.getMessage());
            }
            return temp;
        }

    }

    /**
     * Routes a drag by the isExtratoolMove flag from the last hit test. A price shift is
     * pixelToValue(selectedYValue) minus pixelToValue(lastSelectedYPixel), and a bar shift is
     * selecepstionIndex minus lastSeriesIndex. After a shift, a point whose endPointType is not
     * NONE is passed through chart.getEndPointValue. Example: a drag from bar 20 to bar 23 whose
     * pixels map to prices 100.0 and 102.5 moves a point by 3 bars and +2.5.
     */
    @Override
    public void move(
            ToolEndPoint changedEndPoint, int selecepstionIndex, float selectedYValue, int lastSeriesIndex,
            float lastSelectedYPixel) {

        if (isExtratoolMove) {

            // First handle grabbed: both ends of each companion move up or down by the same price,
            // so the line stays flat; their bars do not change.
            if (changedEndPoint != null && changedEndPoint == mFirstPoint) {

                if (mTools != null) {
                    for (AbstractTool tool : mTools) {
                        // The delta depends only on the arguments, so it is the same for every
                        // tool in the loop.
                        float changedPrce = chart.pixelToValue(selectedYValue) - chart.pixelToValue(lastSelectedYPixel);

                        LogHelper.logInfo("TOOL MOVE",
                                "TOOL MOVE: startPoint.xAXISindex: "
                                        + tool.startPoint.xAXISindex);

                        LogHelper.logInfo("TOOL MOVE",
                                "TOOL MOVE: startPoint.xAXISindex: "
                                        + tool.startPoint.xAXISindex);

                        tool.startPoint.actualYVal += changedPrce;
                        if (tool.startPoint.endPointType != EndPointType_OHLC.NONE) {
                            tool.startPoint.actualYVal = chart.getEndPointValue(tool.startPoint.actualYVal
                                    , tool.startPoint.xAXISindex, tool.startPoint.endPointType);
                        }

                        tool.endPoint.actualYVal += changedPrce;
                        if (tool.endPoint.endPointType != EndPointType_OHLC.NONE) {
                            tool.endPoint.actualYVal = chart.getEndPointValue(tool.endPoint.actualYVal
                                    , tool.endPoint.xAXISindex, tool.endPoint.endPointType);
                        }
                    }
                }
            } else if (changedEndPoint != null && changedEndPoint == mExtraPoint) {
                // Second handle grabbed: the companion end points and the base start point shift
                // by the same number of bars. This keeps the default pairing, in which the
                // companion's end sits on the base start's bar. Prices change only through
                // snapping.
                int diff = selecepstionIndex - lastSeriesIndex;

                if (mTools != null) {
                    for (AbstractTool tool : mTools) {

                        tool.endPoint.xAXISindex += diff;
                        if (tool.endPoint.endPointType != EndPointType_OHLC.NONE) {
                            tool.endPoint.actualYVal = chart.getEndPointValue(tool.endPoint.actualYVal
                                    , tool.endPoint.xAXISindex, tool.endPoint.endPointType);
                        }
                    }

                    startPoint.xAXISindex += diff;
                    if (startPoint.endPointType != EndPointType_OHLC.NONE) {
                        startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, startPoint.xAXISindex, startPoint.endPointType);
                    }

                }

            }

        } else {

            // Base end point dragged: companion starts follow it by the same bar count, matching
            // the default layout where the companion starts at the base end's bar. The base end
            // also moves in price. Nothing moves at all when mTools is null.
            if (isEndPoint && changedEndPoint != null && changedEndPoint != startPoint) {
                if (changedEndPoint == endPoint) {
                    if (mTools != null) {
                        for (AbstractTool tool : mTools) {

                            tool.startPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                            if (tool.startPoint.endPointType != EndPointType_OHLC.NONE) {
                                tool.startPoint.actualYVal = chart.getEndPointValue(tool.startPoint.actualYVal
                                        , tool.startPoint.xAXISindex, tool.startPoint.endPointType);
                            }
                        }

                        float changedPrce = chart.pixelToValue(selectedYValue) - chart.pixelToValue(lastSelectedYPixel);

                        endPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                        endPoint.actualYVal += changedPrce;
                        if (endPoint.endPointType != EndPointType_OHLC.NONE) {
                            endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal
                                    , endPoint.xAXISindex, endPoint.endPointType);
                        }
                    }
                }
            } else if (isStartPoint && changedEndPoint != null && changedEndPoint != endPoint) {
                // Base start point dragged: the mirror of the case above, with companion ends
                // following the base start.
                if (changedEndPoint == startPoint) {
                    if (mTools != null) {

                        for (AbstractTool tool : mTools) {
                            tool.endPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                            if (tool.endPoint.endPointType != EndPointType_OHLC.NONE) {
                                tool.endPoint.actualYVal = chart.getEndPointValue(tool.endPoint.actualYVal
                                        , tool.endPoint.xAXISindex, tool.endPoint.endPointType);
                            }
                        }

                        float changedPrce = chart.pixelToValue(selectedYValue) - chart.pixelToValue(lastSelectedYPixel);

                        startPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                        startPoint.actualYVal += changedPrce;
                        if (startPoint.endPointType != EndPointType_OHLC.NONE) {
                            startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal
                                    , startPoint.xAXISindex, startPoint.endPointType);
                        }
                    }
                }
            } else if (changedEndPoint != null && !isStartPoint && !isEndPoint) {

                // A point that is flagged as neither start nor end is placed at the absolute bar
                // and value. The companion is then rebuilt with fromFlatAngle(null), which drops
                // its previous position and places it 5 units beyond the base end again.
                changedEndPoint.xAXISindex = selecepstionIndex;
                changedEndPoint.actualYVal = chart.getEndPointValue(selectedYValue, selecepstionIndex, changedEndPoint.endPointType);

                fromFlatAngle(null);

            } else {

                // Whole tool dragged: base and companion points all shift by the same bar count
                // and price, so the channel's shape and its fill are preserved.
                float changedPrce = chart.pixelToValue(selectedYValue) - chart.pixelToValue(lastSelectedYPixel);

                startPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                LogHelper.logInfo("TOOL MOVE",
                        "TOOL MOVE: startPoint.xAXISindex: "
                                + startPoint.xAXISindex);
                startPoint.actualYVal += changedPrce;
                if (startPoint.endPointType != EndPointType_OHLC.NONE) {
                    startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal
                            , startPoint.xAXISindex, startPoint.endPointType);
                }

                endPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                endPoint.actualYVal += changedPrce;
                if (endPoint.endPointType != EndPointType_OHLC.NONE) {
                    endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal
                            , endPoint.xAXISindex, endPoint.endPointType);
                }

                if (mTools != null) {
                    for (AbstractTool tool : mTools) {

                        tool.startPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;

                        tool.startPoint.actualYVal += changedPrce;
                        if (tool.startPoint.endPointType != EndPointType_OHLC.NONE) {
                            tool.startPoint.actualYVal = chart.getEndPointValue(tool.startPoint.actualYVal
                                    , tool.startPoint.xAXISindex, tool.startPoint.endPointType);
                        }

                        tool.endPoint.actualYVal += changedPrce;
                        tool.endPoint.xAXISindex += selecepstionIndex - lastSeriesIndex;
                        if (tool.endPoint.endPointType != EndPointType_OHLC.NONE) {
                            tool.endPoint.actualYVal = chart.getEndPointValue(tool.endPoint.actualYVal
                                    , tool.endPoint.xAXISindex, tool.endPoint.endPointType);
                        }
                    }
                }
            }

        }


    }

}
