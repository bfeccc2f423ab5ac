/*
 * Draws a price label: a circle marker at the start point with a box beside it showing the key and
 * the start value, formatted by render.labelFormat. move puts start and end on the same bar and
 * value. The endpoint type is held at NONE, so the label stays at the exact value picked. draw
 * stores the box in labelRect, and isClickedOnMe also accepts taps inside it.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;
import app.chart2.AbstractChart;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import java.util.List;

public class PriceLabel extends Line {
    /**
     * Set by each draw call and read by isClickedOnMe, so hit testing uses the box from the latest
     * frame. It is null before the first draw.
     */
    private Rect labelRect = null;
    private final String LOG_TAG = this.getClass().getSimpleName();

    public PriceLabel(AbstractChart parent, BasicToolRender render, String key, ToolEndPoint startpoint, ToolEndPoint endpoint) {
        super(parent, render, key, key, ToolType2.PRICE_LABEL, true, startpoint, endpoint, true);
    }

    @Override
    public void draw(Canvas canvas, int periodStart, int seriesEnd, float seriesWidth, boolean isTouchEndPointVisible, float left, float top, float right, float bottom, int candleWidth, Context context, List<ValueSource> series, Rect positionRect) {

        Paint bevelPen = render.getPenForLabel(context);
        bevelPen.setColor(Color.WHITE);
        int x = 0, y = 0;
        // Clips drawing from the plot origin across to plotArea.left and down by the plot height,
        // so a label near that boundary is cut off there.
        canvas.clipRect(super.chart.plotArea.originX, super.chart.plotArea.originY, super.chart.plotArea.left, super.chart.plotArea.originY + super.chart.plotArea.height);
        Paint pen = null;
        Rect bounds = new Rect();
        labelRect = new Rect();


        pen = render.getPenForToolDrawing(context, isTouchEndPointVisible);
        String labelText = this.getKey() + "(" + String.format(render.labelFormat, startPoint.actualYVal) + ")";
        bevelPen.getTextBounds(labelText, 0, labelText.length(), bounds);
        Point p = this.getActualEndPoint(startPoint, periodStart, seriesWidth);
        // The box sits up and right of the point, 10 px wider than the label text. Text 40 px wide
        // at x = 100 gives left 110 and right 160.
        labelRect.left = p.x + 10;
        labelRect.top = (p.y - (20 + bounds.height()));
        labelRect.right = p.x + bounds.width() + 20;
        labelRect.bottom = p.y - 10;
        x = labelRect.left + 5;
        // The text baseline sits 5 px inside the bottom of the box, which is 15 px above the
        // point.
        y = labelRect.bottom - 5;
        // If the box would cross the right edge, it flips to the left of the point. In the same
        // example that gives left 40 and right 90, with the text vertically centred.
        if (super.chart.plotArea.left < labelRect.right) {
            labelRect.left = (p.x - bounds.width() - 20);
            labelRect.top = (p.y - (20 + bounds.height()));
            labelRect.right = p.x - 10;
            labelRect.bottom = p.y - 10;
            x = labelRect.left + 5;
            y = (p.y - (labelRect.bottom - labelRect.top) / 2);
        }
        canvas.drawRect(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom, pen);
        // A 7 px circle in the tool pen, with a 3 px white dot from bevelPen inside it, marks the
        // point.
        canvas.drawCircle(p.x, p.y, 7f, pen);
        pen.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, 3f, bevelPen);

        canvas.drawText(labelText, x, y, bevelPen);
    }

    @Override
    public void move(ToolEndPoint endpoint, int newfarxindex, float newfaryindex, int oldfarxindex, float oldfaryindex) {
        try {
            endPoint.xAXISindex = newfarxindex;
            startPoint.xAXISindex = newfarxindex;

            endPoint.actualYVal = super.chart.getEndPointValue(newfaryindex, newfarxindex, EndPointType_OHLC.NONE);
            startPoint.actualYVal = endPoint.actualYVal;

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public boolean isClickedOnMe(int seriesStart, int seriesEnd, float seriesWidth, float tapX, float tapY, float val, float valRange, float top, float bottom) {
        boolean ret = false;
        ret = super.isClickedOnMe(seriesStart, seriesEnd, seriesWidth, tapX, tapY, val, valRange, top, bottom);
        if ((tapX >= labelRect.left && tapX <= labelRect.right) && (tapY <= labelRect.bottom && tapY >= labelRect.top)) {
            ret = true;
        }
        if (ret) {
            return ret;
        }

        return false;
    }

    @Override
    public void setEndPointType(EndPointType_OHLC endType) {
        this.startPoint.endPointType = this.endPoint.endPointType = EndPointType_OHLC.NONE;

    }

}
