/*
 * Draws and edits a parallel channel on a chart: a main line between the inherited start and end
 * points, a second line through a third point, and a translucent fill between the two. On each
 * draw the second line is rebuilt by shifting the main line vertically by the pixel gap between
 * the start point and the third point. The third point is then replaced by that line's start
 * point. Hit testing tries the main line, then the second line, then the filled area, and stores
 * in a flag whether the second line was hit. move reads that flag to decide how to shift the third
 * point, and getParams stores all three points.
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

import indicators.IndicatorType;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class ParallelChannel extends Line {
    /**
     * Rebuilt by every draw and set to null first, so it stays null when the channel has zero
     * width or the rebuild throws.
     */
    public Line parallelLineTool;
    /**
     * Third, draggable point. After a successful draw it is the same object as
     * parallelLineTool.startPoint.
     */
    public ToolEndPoint mFirstPoint;
    private final String LOG_TAG = "Parallel Channel";
    /**
     * Set by isClickedOnMe only when the second line itself was hit, and read by move to shift the
     * third point vertically.
     */
    private boolean isExtratoolMove;

    ParallelChannel(final AbstractChart chart, BasicToolRender render, String name, Parameters parameters, ToolEndPoint point1, ToolEndPoint point2, ToolEndPoint point3) {
        // The name is passed for both name arguments. The end point objects are whatever the Line
        // constructor keeps.
        super(chart, render, name, name, ToolType2.PARALLEL_CHANNEL, true, point1, point2, true);
        this.render = render;
        // When point3 is null, mFirstPoint keeps its default null.
        if (point3 != null) {
            this.mFirstPoint = point3;
        }
    }

    /**
     * Fills a closed shape through the points in the given order. This changes the style and
     * dither of the paint it is given.
     */
    private void drawPoly(Canvas canvas, Paint paint, Point[] points) {
        if (points.length < 2)
            return;

        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);

        Path polyPath = new Path();
        polyPath.moveTo(points[0].x, points[0].y);
        // The loop also visits points[0], so the first segment has zero length. The final lineTo
        // closes the outline back to the first point.
        for (Point point : points) {
            polyPath.lineTo(point.x, point.y);
        }

        polyPath.lineTo(points[0].x, points[0].y);
        canvas.drawPath(polyPath, paint);
    }

    @Override
    public ToolEndPoint CheckforEndPointClicked(int tappedIndex, int yaxisindex, float step, float x, float y, float valueHeight) {
        // The third point is checked first, and only when its bar index is at or right of the
        // tapped bar. A hit on it wins over the main line's end points.
        int x2coordinate = mFirstPoint.xAXISindex;
        if (x2coordinate >= tappedIndex) {
            float y2coordinate = chart.valueToPixel(mFirstPoint.actualYVal);
            // The point's x pixel is rebuilt from the tapped bar: with the point at index 10,
            // tapped index 8 and step 20, it is (10-8+1)*20-20/2 = 50. Both axes must fall within
            // 40 pixels.
            if (Math.abs((float) (x2coordinate - tappedIndex + 1) * step - step / 2 - x) <= 40
                    && Math.abs(y2coordinate - y) <= 40)
                return mFirstPoint;
            else
                return super.CheckforEndPointClicked(tappedIndex, yaxisindex, step, x, y, valueHeight);
        } else
            return super.CheckforEndPointClicked(tappedIndex, yaxisindex, step, x, y, valueHeight);
    }

    /**
     * Even-odd ray cast: each edge that crosses the horizontal line through e, with its crossing
     * left of e.x, flips the result. An empty list gives false.
     */
    public boolean IsPointInPolygon(ArrayList<Point> poly, Point e) {
        boolean returnVal = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            // The straddle test puts one endpoint strictly below e.y and the other at or above it,
            // so the divisor yj - yi is never zero. For the square (0,0),(10,0),(10,10),(0,10) and
            // e=(5,5), only the left edge crosses left of x=5, so the result is true.
            if ((poly.get(i).y < e.y && poly.get(j).y >= e.y || poly.get(j).y < e.y && poly.get(i).y >= e.y) && (poly.get(i).x + (float) (e.y - poly.get(i).y) / (poly.get(j).y - poly.get(i).y) * (poly.get(j).x - poly.get(i).x) < e.x)) {
                returnVal = !returnVal;
            }
        }
        return returnVal;
    }

    @Override
    public void adjustendPtafterDownload(int downloadCount) {
        // After a draw the second line's start point is mFirstPoint itself. Shifting that line
        // also carries the third point along with the main line.
        if (parallelLineTool != null)
            parallelLineTool.adjustendPtafterDownload(downloadCount);
        super.adjustendPtafterDownload(downloadCount);
    }

    @Override
    public void draw(Canvas canvas, int top, int bottom, float yaxis2offset, boolean isYAxis2Shown, float deltaX, float deltaY, float guideLine, float min, int precision, Context context, List<ValueSource> series, Rect VolumeHeightCoordinate) {
        // draw main line and end points
        super.draw(canvas, top, bottom, yaxis2offset, isYAxis2Shown, deltaX, deltaY, guideLine, min, precision, context, series, VolumeHeightCoordinate);
        // Cleared before the rebuild, so a failed or skipped rebuild leaves no stale second line
        // for drawing, hit testing or moving.
        parallelLineTool = null;

        try {
            float firstpointY = chart.valueToPixel(mFirstPoint.actualYVal);
            float secondpointY = chart.valueToPixel(endPoint.actualYVal);
            float firstpointY2 = chart.valueToPixel(startPoint.actualYVal);
            // Equal pixel heights for the third point and the start point mean a zero-width
            // channel. Nothing more is drawn and parallelLineTool stays null.
            if (firstpointY == firstpointY2)
                return;
            ToolEndPoint point1, point2;

            // The third point is rebuilt at the start point's bar index, so any horizontal change
            // made by move is dropped here. Only its value survives, after a round trip through
            // pixels.
            point1 = new ToolEndPoint(startPoint.xAXISindex, chart.pixelToValue(firstpointY), ToolEndStyle.NONE);
            // The end is offset by the same pixel gap: with start at 200, third point at 150 and
            // end at 100, it lands at 100 - (200 - 150) = 50.
            point2 = new ToolEndPoint(endPoint.xAXISindex, chart.pixelToValue(secondpointY - (firstpointY2 - firstpointY)), ToolEndStyle.NONE);

            // The second line reuses this tool's key and render but is a plain LINE with an empty
            // name.
            parallelLineTool = new Line(chart, render, getKey(), "", ToolType2.LINE, true, point1, point2, true);
            parallelLineTool.isVisible = true;

            // the parallel line's start point is the draggable third point
            mFirstPoint = parallelLineTool.startPoint;
            // The circle style marks the new third point so it is drawn as an end point handle.
            mFirstPoint.toolEndStyle = ToolEndStyle.CIRCLE;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        if (parallelLineTool != null) {
            // The second line follows the main line's extensions so the two stay parallel across
            // the same span.
            parallelLineTool.isLeftExtended = isLeftExtended;
            parallelLineTool.isRightExtended = isRightExtended;
            parallelLineTool.draw(canvas, top, bottom, yaxis2offset, isYAxis2Shown, deltaX, deltaY, guideLine, min, precision, context, series, VolumeHeightCoordinate);
            final Point firstpointXY = parallelLineTool.getXYCordinatefromEndPoint(true, top, bottom, yaxis2offset, guideLine);
            final Point lastPointXY = parallelLineTool.getXYCordinatefromEndPoint(false, top, bottom, yaxis2offset, guideLine);

            int x1, y1, x2, y2, x3, y3, x4, y4;

            x1 = firstpointXY.x;
            y1 = firstpointXY.y;
            x2 = lastPointXY.x;
            y2 = lastPointXY.y;

            Paint pen = render.getPenForToolDrawing(context, isYAxis2Shown);
            // An alpha of 40 out of 255 keeps the fill translucent over the candles.
            pen.setAlpha(40);

            final Point startPointXY = getXYCordinatefromEndPoint(true, top, bottom, yaxis2offset, guideLine);
            x3 = startPointXY.x;
            y3 = startPointXY.y;

            final Point endPointXY = getXYCordinatefromEndPoint(false, top, bottom, yaxis2offset, guideLine);
            x4 = endPointXY.x;
            y4 = endPointXY.y;

            // fill the area between the main line and the parallel line
            Point points[] = {new Point(x3, y3), new Point(x4, y4), new Point(x2, y2), new Point(x1, y1)};
            drawPoly(canvas, pen, points);
        }
    }

    @Override
    public Parameters getParams(List<ValueSource> series) {
        final Parameters params = new Parameters();
        try {
            params.Add("pricetype", new Param(chart.plotArea.chartType));
            params.Add("tooltype", new Param(toolType));
            params.Add("toolkey", new Param(key));
            params.Add("chartkey", new Param(chart.renderId));
            params.Add("toolcolor", new Param(render.toolColor));
            params.Add("startpoint", new Param(startPoint));
            params.Add("endpoint", new Param(endPoint));
            params.Add("firstpoint", new Param(mFirstPoint));
            // All three timestamp lookups share this inner try. If the start point's index is
            // outside the series, the end and third point timestamps are skipped too, but the
            // stroke and label entries below are still added.
            try {
                if (series.get(startPoint.xAXISindex) instanceof PriceBar) {
                    final PriceBar startPtPriceBar = (PriceBar) series.get(startPoint.xAXISindex);
                    params.Add("startpointdatetime", new Param(startPtPriceBar.timestamp));
                    params.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(startPtPriceBar.timestamp, startPoint.xAXISindex, series)));
                }
                if (series.get(endPoint.xAXISindex) instanceof PriceBar) {
                    final PriceBar endPtPriceBar = (PriceBar) series.get(endPoint.xAXISindex);
                    params.Add("endpointdatetime", new Param(endPtPriceBar.timestamp));
                    params.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(endPtPriceBar.timestamp, endPoint.xAXISindex, series)));
                }
                // A point whose bar is not a PriceBar is saved with no timestamp entries.
                if (series.get(mFirstPoint.xAXISindex) instanceof PriceBar) {
                    final PriceBar firstPtPriceBar = (PriceBar) series.get(mFirstPoint.xAXISindex);
                    params.Add("firstpointdatetime", new Param(firstPtPriceBar.timestamp));
                    params.Add("firstpointdatetimeposition", new Param(getIndexPositionFromPointIndex(firstPtPriceBar.timestamp, mFirstPoint.xAXISindex, series)));
                }
            } catch (Exception ignored) {
                ExceptionLogger.logException(ignored);
            }
            params.Add("strokewidth", new Param(render.strokeWidth));
            params.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            params.Add("labelcolor", new Param(render.labelColor));
            params.Add("labeltextsize", new Param(render.labelTextSize));
            params.Add("labelformat", new Param(render.labelFormat));
            params.Add("isLeftExtended", new Param(isLeftExtended));
            params.Add("isRightExtended", new Param(isRightExtended));
            return params;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("AbstractTool", e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isClickedOnMe(int yaxis_2_offset, int top, float candleWidth, float x, float y, float offset, float deltaX, float deltaY, float min) {
        // Cleared on every call, so a hit on the main line or the filled area leaves it false.
        isExtratoolMove = false;
        boolean found = super.isClickedOnMe(yaxis_2_offset, top, candleWidth, x, y, offset, deltaX, deltaY, min);
        if (found)
            return found;

        try {
            if (parallelLineTool != null) {
                found = parallelLineTool.isClickedOnMe(yaxis_2_offset, top, candleWidth, x, y, offset, deltaX, deltaY, min);

                if (found) {
                    isExtratoolMove = true;
                    return found;
                }

                // The four corners use the same winding as the fill in draw, so the tap area
                // matches the shaded area.
                Point px1y1 = getActualEndPoint(startPoint, yaxis_2_offset, candleWidth);
                Point px2y2 = getActualEndPoint(endPoint, yaxis_2_offset, candleWidth);
                Point px3y3 = getActualEndPoint(parallelLineTool.endPoint, yaxis_2_offset, candleWidth);
                Point px4y4 = getActualEndPoint(parallelLineTool.startPoint, yaxis_2_offset, candleWidth);

                ArrayList<Point> poly = new ArrayList<Point>();
                poly.add(px1y1);
                poly.add(px2y2);
                poly.add(px3y3);
                poly.add(px4y4);

                // An interior hit leaves isExtratoolMove false, so move takes the branch for a
                // null tapped point, when the caller passes null.
                return IsPointInPolygon(poly, new Point((int) (x), (int) (y)));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("Parallel Channel", "isClickedOnMe->" + e.getMessage());
        }

        // Reached with false when there is no second line or a step threw.
        return found;
    }

    @Override
    public void move(ToolEndPoint tappedEndPoint, int fromXAXISindex, float y_fromPixel, int tappedXAXISIndex, float y_tappedPixel) {
        // The main line is moved first. The branches below move only the third point.
        super.move(tappedEndPoint, fromXAXISindex, y_fromPixel, tappedXAXISIndex, y_tappedPixel);

        // A drag on the second line shifts the third point's value by the vertical drag in chart
        // units and leaves its bar index unclamped unless already past the end.
        if (isExtratoolMove && mFirstPoint != null) {
            float deltaY_Val = chart.pixelToValue(y_fromPixel) - chart.pixelToValue(y_tappedPixel);
            float newVal = 0;

            // The last index allowed is ticks.size() - 1 + period - 1. With 100 ticks and period
            // 5, an index of 104 or more is pulled back to 103.
            if (mFirstPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                mFirstPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;

            float endPointVal = mFirstPoint.actualYVal;
            newVal = endPointVal + deltaY_Val;
            mFirstPoint.actualYVal = newVal;

            // When the point is snapped to an OHLC field, the shifted value is replaced by that
            // bar's value.
            if (mFirstPoint.endPointType != EndPointType_OHLC.NONE) {
                double val = chart.getEndPointValue(newVal, mFirstPoint.xAXISindex, mFirstPoint.endPointType);
                mFirstPoint.actualYVal = (float) val;
            }
            return;

        } else if (tappedEndPoint != null && tappedEndPoint == mFirstPoint) {
            tappedEndPoint.xAXISindex = fromXAXISindex;
            if (tappedEndPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                tappedEndPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;

            double val = chart.getEndPointValue(y_fromPixel, fromXAXISindex, tappedEndPoint.endPointType);
            tappedEndPoint.actualYVal = (float) val;

            return;
        } else if (tappedEndPoint == null) {
            float deltaY_Val = chart.pixelToValue(y_fromPixel) - chart.pixelToValue(y_tappedPixel);

            int deltaX = fromXAXISindex - tappedXAXISIndex;
            mFirstPoint.xAXISindex = mFirstPoint.xAXISindex + deltaX;
            if (mFirstPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1)
                mFirstPoint.xAXISindex = (chart.series.ticks.size() - 1) + chart.series.period - 1;

            float endPointVal = mFirstPoint.actualYVal;
            float newVal = endPointVal + deltaY_Val;
            mFirstPoint.actualYVal = newVal;

            if (mFirstPoint.endPointType != EndPointType_OHLC.NONE) {
                double val = chart.getEndPointValue(newVal, mFirstPoint.xAXISindex, mFirstPoint.endPointType);
                mFirstPoint.actualYVal = (float) val;
            }
            return;
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint startPoint, ToolEndPoint endPoint) {
        ToolEndPoint tempPoint = this.startPoint;
        tempPoint.xAXISindex = startPoint.xAXISindex;
        tempPoint.actualYVal = startPoint.actualYVal;

        tempPoint = this.endPoint;
        tempPoint.xAXISindex = endPoint.xAXISindex;
        tempPoint.actualYVal = endPoint.actualYVal;
    }


    @Override
    public void setEndPointType(EndPointType_OHLC endPointType) {
        super.setEndPointType(endPointType);
        // The third point gets the new OHLC type only on the price plot. Elsewhere only the main
        // line's points change.
        if (chart.plotArea.settings != IndicatorType.PRICE)
            return;
        mFirstPoint.endPointType = endPointType;
        // NONE keeps the current value. Any other type snaps the value to that field of the
        // point's bar.
        if (endPointType != EndPointType_OHLC.NONE) {
            double endPointVal = chart.getEndPointValue(0, mFirstPoint.xAXISindex, endPointType);
            mFirstPoint.actualYVal = (float) endPointVal;
        }
    }


    @Override
    public void setToolColor(int toolColor) {
        try {
            render.toolColor = toolColor;
            // The second line exists only after a successful draw, so it is recolored only when
            // present.
            if (parallelLineTool != null)
                parallelLineTool.render.toolColor = toolColor;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("Parallel Channel", "setToolColor..-> " + e.getMessage());
        }
    }
}
