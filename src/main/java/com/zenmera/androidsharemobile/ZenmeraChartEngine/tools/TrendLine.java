/*
 * Draws a trend line through the inherited Line drawing and, when built with the angle flag, adds
 * an angle overlay on top. The overlay is a dashed horizontal reference from the left endpoint, an
 * arc of the same radius, and the angle in whole degrees written at the right endpoint. draw
 * orders the endpoints, asks getAngleMedianPoint where the reference ends, converts bar indices to
 * pixels, then measures the angle with atan2.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import java.util.List;

class TrendLine extends Line {

    /**
     * Set once in the constructor; when false, draw paints only what Line paints.
     */
    private boolean isTrendAngle = false;

    public TrendLine(AbstractChart chart, BasicToolRender render, String name, String displayname, ToolEndPoint StartPoint, ToolEndPoint EndPoint
            , ToolType2 usedToolType, boolean isTrendAngle) {
        super(chart, render, name, displayname, usedToolType, true, StartPoint, EndPoint, true);
        this.isTrendAngle = isTrendAngle;
    }

    /**
     * Returns the far end of the horizontal reference, whose value is the start's in every branch,
     * so the line is flat. With the end at least 15 bars to the right, x is about a quarter of the
     * span plus 4: start 0 and end 20 give median 10, then (0+10)/2+4 = 9. Otherwise x is start
     * plus 10.
     */
    private ToolEndPoint getAngleMedianPoint(ToolEndPoint StartPoint, ToolEndPoint EndPoint) {
        int x = StartPoint.xAXISindex + 10;
        float y = StartPoint.actualYVal;

        if (StartPoint.xAXISindex < EndPoint.xAXISindex) {
            if ((EndPoint.xAXISindex - StartPoint.xAXISindex) >= 15) {

                int newxMediunAXISindex = (EndPoint.xAXISindex + StartPoint.xAXISindex) / 2;
                float newyMediunAXISpoint = (EndPoint.actualYVal + StartPoint.actualYVal) / 2;
                ToolEndPoint newMedianPoint = new ToolEndPoint(newxMediunAXISindex, newyMediunAXISpoint);

                x = (StartPoint.xAXISindex + newMedianPoint.xAXISindex) / 2 + 4;
                y = StartPoint.actualYVal;
            }
        }
        return new ToolEndPoint(x, y, ToolEndStyle.NONE);
    }

    @Override
    public void draw(Canvas canvas, int beginIndex, int endIndex, float BarWidth, boolean isSelected, float LeftMinimumLeft,
                     float LeftMinimumTop, float LeftMinimumRight, float LeftMinimumBottom, int period, Context context,
                     List<ValueSource> GraphPoints, Rect drawBounds) {
        // The base line is drawn first so the angle overlay is painted over it.
        super.draw(canvas, beginIndex, endIndex, BarWidth, isSelected, LeftMinimumLeft, LeftMinimumTop,
                LeftMinimumRight, LeftMinimumBottom, period, context, GraphPoints, drawBounds);
        if (this.isTrendAngle) {
            // start from the left-most point; on a shared index, from the lower value
            ToolEndPoint actualStartPoint = startPoint;
            ToolEndPoint actualEndPoint = endPoint;
            if (startPoint.xAXISindex > endPoint.xAXISindex) {
                actualStartPoint = endPoint;
                actualEndPoint = startPoint;
            }
            if (startPoint.xAXISindex == endPoint.xAXISindex && startPoint.actualYVal > endPoint.actualYVal) {
                actualStartPoint = endPoint;
                actualEndPoint = startPoint;
            }
            ToolEndPoint drawBasepoint = getAngleMedianPoint(actualStartPoint, actualEndPoint);

            float xOrigin = chart.plotArea.originX;
            float yOrigin = chart.plotArea.originY;
            float xLimit = chart.plotArea.left;
            float plotHeight = chart.plotArea.height;
            float plotTop = yOrigin;
            float plotLeft = xOrigin;
            float plotRight = xLimit;
            float plotbottom = plotTop + plotHeight;

            // Limits the overlay to the plot rectangle, whose right edge is plotArea.left; the
            // clip stays on the canvas for the rest of this call.
            canvas.clipRect(plotLeft, plotTop, plotRight, plotbottom);

            Point pt1;
            Point pt2;

            // Bar index to pixel is the centre of the bar's slot counted from beginIndex: index 5,
            // beginIndex 3 and BarWidth 10 give 3*10-5 = 25.
            int x1 = (int) ((actualStartPoint.xAXISindex - beginIndex + 1) * BarWidth
                    - BarWidth / 2);
            int y1 = (int) chart.valueToPixel(actualStartPoint.actualYVal);

            pt1 = new Point();
            pt1.x = x1;
            pt1.y = y1;

            int x2 = (int) ((drawBasepoint.xAXISindex - beginIndex + 1) * BarWidth
                    - BarWidth / 2);
            // Same pixel row as pt1 because the median point keeps the start value, so the dashed
            // segment is horizontal.
            int y2 = (int) chart.valueToPixel(drawBasepoint.actualYVal);
            pt2 = new Point();
            pt2.x = x2;
            pt2.y = y2;

            Paint paint = render.getPenForLabeldashline(context, false);


            Path dashedPath = new Path();
            dashedPath.moveTo(pt1.x, pt1.y);
            dashedPath.lineTo(pt2.x, pt2.y);
            canvas.drawPath(dashedPath, paint);

            Point ptAngle;
            int xAngle = (int) ((actualEndPoint.xAXISindex - beginIndex + 1) * BarWidth
                    - BarWidth / 2);
            int yAngle = (int) chart.valueToPixel(actualEndPoint.actualYVal);
            ptAngle = new Point();
            ptAngle.x = xAngle;
            ptAngle.y = yAngle;


            Paint paintLabel = render.getPenForLabel(context);

            //(pt1, ptAngle) start point and end point
            float deltaX3 = pt1.x - ptAngle.x;
            float deltaY3 = pt1.y - ptAngle.y;
            double angle3 = Math.atan2(deltaY3, deltaX3);

            // using distance formula to find radius
            float distance = (float) Math.sqrt(Math.pow(pt1.x - pt2.x, 2) +
                    Math.pow(pt1.y - pt2.y, 2));

            // A square centred on the start with the reference length as radius, so the arc passes
            // through the dashed line's far end.
            RectF oval;
            // whole degrees, truncated toward zero
            int startAngle1 = (int) (angle3 * (180 / Math.PI));


            // Upward case: 135 degrees becomes 45, and the arc starts 45 degrees above the
            // horizontal (Android measures clockwise from 3 o'clock) and sweeps back down to it. A
            // flat line gives 180, so the label is 0 and there is no sweep. If both points share
            // one pixel, atan2 gives 0 and neither branch draws.
            if (startAngle1 >= 90) {
                startAngle1 = 180 - startAngle1;
                oval = new RectF(pt1.x - distance, pt1.y - distance, pt1.x
                        + distance, pt1.y + distance);
                canvas.drawText(startAngle1 + "°", ptAngle.x, ptAngle.y, paintLabel);
                canvas.drawArc(oval, -startAngle1, startAngle1, false, paint);
            } else if (startAngle1 < 0) {
                startAngle1 = startAngle1 + 180;
                oval = new RectF(pt1.x - distance, pt1.y - distance, pt1.x
                        + distance, pt1.y + distance);
                int sweepAngle2 = -startAngle1;
                canvas.drawText(sweepAngle2 + "°", ptAngle.x, ptAngle.y, paintLabel);

                canvas.drawArc(oval, startAngle1, sweepAngle2, false, paint);
            }
        }
    }
}
