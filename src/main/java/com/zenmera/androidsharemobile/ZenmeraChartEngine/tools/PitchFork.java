/*
 * Draws a pitchfork tool from three points. A median line runs from a pivot (mFirstPoint) through
 * the midpoint of the inherited start and end points. Two lines parallel to it pass through the
 * start and end points, and an optional extra line runs from the pivot to the end point.
 * formPitchForkLines rebuilds the median and the parallels into mTools whenever the points change:
 * from the constructors, move, setCoOrdinates and setEndPointType. Drawing and hit testing handle
 * the inherited start-end line first and then the sub-lines, while the pivot gets its own drag
 * handle. getParams writes all three points and the extra line's settings.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.chart2.AbstractChart;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import indicators.IndicatorType;

import java.util.ArrayList;
import java.util.List;

public class PitchFork extends Line {
    /**
     * Holds the median line first, then the parallel through the start point, then the parallel
     * through the end point. It stays null when the tool is built without a pivot, and draw then
     * skips all sub-lines.
     */
    public List<AbstractTool> mTools;
    private Context mContext;
    private final String LOG_TAG = "PitchFork";
    /**
     * Pivot point that the median line starts from. It is dragged separately from the start and
     * end points and saved under the key firstpoint.
     */
    public ToolEndPoint mFirstPoint;
    /**
     * Line from the pivot to the end point. It is created once and kept across rebuilds, so its
     * render and visibility carry over. It is not held in mTools, so every loop over mTools
     * handles it separately.
     */
    public AbstractTool schiffLine;
    /**
     * Set only by the second constructor.
     */
    private int mStartSeries;
    private float mTickSize;

    /**
     * Without a pivot no sub-lines are built and mTools stays null. This constructor passes the
     * key as both of the first two strings, where the other constructor passes an empty second
     * string.
     */
    PitchFork(Context context, AbstractChart parent, BasicToolRender render, String key, Parameters params, ToolEndPoint startpoint, ToolEndPoint endpoint, ToolEndPoint firstpoint) {
        super(parent, render, key, key, ToolType2.PITCHFORK, true, startpoint, endpoint, true);
        this.mContext = context;
        if (firstpoint != null) {
            mFirstPoint = firstpoint;
            mTools = new ArrayList<AbstractTool>();
            formPitchForkLines(context, params);

        }

    }

    /**
     * Same as the other constructor, but it also records a start series and tick size and assigns
     * render again after super.
     */
    PitchFork(Context context, AbstractChart parent, BasicToolRender render, String key, Parameters params, ToolEndPoint startpoint, ToolEndPoint endpoint, ToolEndPoint firstpoint, int startSeries, float tickSize) {
        super(parent, render, key, "", ToolType2.PITCHFORK, true, startpoint, endpoint, true);

        this.mContext = context;
        this.mStartSeries = startSeries;
        this.mTickSize = tickSize;
        this.render = render;

        if (firstpoint != null) {

            mFirstPoint = firstpoint;
            mTools = new ArrayList<AbstractTool>();

            formPitchForkLines(context, params);
        }

    }


    /**
     * Adds the two parallels of the median line to mTools and sets up the pivot-to-end line. Each
     * parallel is a two-point Line whose second point lies one bar further along in the extension
     * direction, at the height given by the median's slope in value per bar. Example: start (10,
     * 100), end (15, 110) and pivot (4, 90) give midpoint (12, 105) and slope 15 / 8 = 1.875.
     * Extending right then gives helper points (11, 101.875) and (16, 111.875).
     */
    private void getParallelLinesNew(boolean isLeftExtended, boolean isRightExtended, Parameters params) {
        //first find slope of median line
        ToolEndPoint mid = this.getMedianPoint();
        float m = 0f;
        // A pivot exactly on the midpoint defines no direction. In that case no parallels are
        // added, mTools keeps only the median, and the pivot-to-end line is left as it was.
        if (mFirstPoint.xAXISindex == mid.xAXISindex && mFirstPoint.actualYVal == mid.actualYVal) {
            return;
        } else {
            if (mFirstPoint.xAXISindex != mid.xAXISindex) {
                m = (mid.actualYVal - mFirstPoint.actualYVal) / ((float) mid.xAXISindex - mFirstPoint.xAXISindex);
            } else {
                // Equal bars mean a vertical median. The slope is not used then, because both
                // parallels take the vertical branch below.
                m = 0;
            }

        }
        float y1;
        int x1 = this.startPoint.xAXISindex;
        // For a median on one bar, the second point is placed one value unit above or below the
        // base point, on the side the median heads.
        if (mFirstPoint.xAXISindex == mid.xAXISindex) {
            //incase line turns parallel to yaxis
            if (mFirstPoint.actualYVal <= mid.actualYVal) {
                y1 = this.startPoint.actualYVal + 1;
            } else {
                y1 = this.startPoint.actualYVal - 1;
            }
        } else {
            // Stepping left is clamped at bar 0.
            if (isLeftExtended) {
                if (x1 - 1 < 0) {
                    x1 = 0;
                } else {
                    x1 = x1 - 1;
                }
            } else {
                x1 = this.startPoint.xAXISindex + 1;
            }
            // The slope times the signed one-bar step gives the value change, so the helper point
            // lies on a line parallel to the median.
            float _m = m * (x1 - this.startPoint.xAXISindex);
            y1 = this.startPoint.actualYVal + _m;
        }
        ToolEndPoint firstp = new ToolEndPoint(x1, y1, ToolEndStyle.NONE);


        int x2 = this.endPoint.xAXISindex;

        float y2;
        if (mFirstPoint.xAXISindex == mid.xAXISindex) {
            //incase line turns parallel to yaxis
            if (mFirstPoint.actualYVal <= mid.actualYVal) {
                y2 = this.endPoint.actualYVal + 1;
            } else {
                y2 = this.endPoint.actualYVal - 1;
            }
        } else {
            if (isLeftExtended) {

                x2 = this.endPoint.xAXISindex - 1;
            } else {
                x2 = this.endPoint.xAXISindex + 1;
            }
            // The same slope is applied over the one-bar step from the end point, so both
            // parallels share the median's direction.
            float _m = m * (x2 - endPoint.xAXISindex);
            y2 = this.endPoint.actualYVal + _m;
        }
        ToolEndPoint secondp = new ToolEndPoint(x2, y2, ToolEndStyle.NONE);
        // Both parallels share the pitchfork's render and key and get the median's extension
        // flags, so they run the same way from their anchors.
        AbstractTool line1 = new Line(super.chart, render, getKey(), "", ToolType2.LINE, true, this.startPoint, firstp, true);
        line1.isVisible = true;
        line1.isLeftExtended = isLeftExtended;
        line1.isRightExtended = isRightExtended;

        mTools.add(line1);

        AbstractTool line2 = new Line(super.chart, render, getKey(), "", ToolType2.LINE, true, this.endPoint, secondp, true);
        line2.isVisible = true;
        line2.isLeftExtended = isLeftExtended;
        line2.isRightExtended = isRightExtended;
        mTools.add(line2);

        // Records whether the pivot-to-end line was made in this call. A default render is then
        // attached only to a new line, and a rebuild without params keeps the existing render.
        boolean isAssignNewSchiffLine = false;
        if (schiffLine == null) {
            isAssignNewSchiffLine = true;
            schiffLine = new Line(super.chart, render, getKey(), "", ToolType2.LINE, true, this.mFirstPoint, this.endPoint, false);
        }
        // When params carry isSciffVisible, visibility comes from that value and a new render is
        // built from params. Its colour is read from sciffColor as a float string and cast to int.
        // Params without that key hide the line and leave its render unchanged.
        if (params != null) {
            Object isSciffVisibl = params.GetValue("isSciffVisible");
            schiffLine.isVisible = (isSciffVisibl == null ? false : Boolean.parseBoolean(isSciffVisibl.toString()));
            if (isSciffVisibl != null) {
                boolean isEndpointFound = true;
                RetracementToolRender render = new RetracementToolRender(params, isEndpointFound);
                int _color = (int) Float.parseFloat(params.GetValue("sciffColor").toString());
                render.toolColor = _color;
                schiffLine.render = render;
            }
        } else {
            // Without params, only a newly made line gets a default render. Its visibility stays
            // as the Line constructor set it.
            if (isAssignNewSchiffLine) {
                RetracementToolRender render = new RetracementToolRender(mContext, ToolType2.PITCHFORK, null);
                schiffLine.render = render;
            }

        }
        // The line extends away from the pivot: rightward when the end point is at or after the
        // pivot's bar, leftward otherwise.
        if (schiffLine.isVisible) {
            if (this.endPoint.xAXISindex >= this.mFirstPoint.xAXISindex) {
                schiffLine.isLeftExtended = false;
                schiffLine.isRightExtended = true;
            } else {
                schiffLine.isLeftExtended = true;
                schiffLine.isRightExtended = false;
            }
        }
    }

    /**
     * Tests the pivot's handle before the inherited handles, so a tap near both picks the pivot.
     * The hit box reaches 40 px either side of the bar centre, whose x is (index - seriesStart +
     * 1) * width - width / 2. For index 12, seriesStart 10 and width 20 that gives 50. A pivot
     * left of the visible range is never matched here.
     */
    @Override
    public ToolEndPoint CheckforEndPointClicked(int seriesStart, int seriesEnd, float seriesWidth, float tapX, float tapY, float barWidth) {
        ToolEndPoint endPoint = null;
        if (mFirstPoint.xAXISindex >= seriesStart) {
            float maxArea = 40f;
            float handleY = super.chart.valueToPixel(mFirstPoint.actualYVal);
            float x = (mFirstPoint.xAXISindex - seriesStart + 1) * seriesWidth - seriesWidth / 2;
            if (Math.abs(x - tapX) <= maxArea && Math.abs(handleY - tapY) <= maxArea) {
                endPoint = this.mFirstPoint;
                return endPoint;
            }
        }
        endPoint = super.CheckforEndPointClicked(seriesStart, seriesEnd, seriesWidth, tapX, tapY, barWidth);
        return endPoint;
    }

    /**
     * Forwards only to the median and the parallels. The inherited start-end line and the
     * pivot-to-end line are not adjusted here.
     */
    @Override
    public void adjustendPtafterDownload(int plotpoint) {
        if (mTools != null) {
            for (AbstractTool t1 : mTools) {
                t1.adjustendPtafterDownload(plotpoint);
            }
        }
    }

    /**
     * Draws the inherited start-end line, then each visible sub-line, then the pivot-to-end line
     * when it is visible. With mTools null, only the start-end line is drawn.
     */
    @Override
    public void draw(Canvas canvas, int periodStart, int seriesEnd, float seriesWidth, boolean isTouchEndPointVisible, float left, float top, float right, float bottom, int candleWidth, Context context, List<ValueSource> series, Rect positionRect) {
        super.draw(canvas, periodStart, seriesEnd, seriesWidth, isTouchEndPointVisible, left, top, right, bottom, candleWidth, context, series, positionRect);
        if (mTools != null) {
            for (AbstractTool t1 : mTools) {
                if (t1.isVisible) {
                    t1.draw(canvas, periodStart, seriesEnd, seriesWidth, isTouchEndPointVisible, left, top, right, bottom, candleWidth, context, series, positionRect);
                }
            }
            if (schiffLine != null && schiffLine.isVisible) {
                schiffLine.draw(canvas, periodStart, seriesEnd, seriesWidth, isTouchEndPointVisible, left, top, right, bottom, candleWidth, context, series, positionRect);
            }
        }
    }

    /**
     * Integer division floors the bar index, so start 10 and end 15 give bar 12, while the value
     * is averaged exactly. A fresh point is returned, so changing it does not move the tool.
     */
    public ToolEndPoint getMedianPoint() {
        int x = (this.startPoint.xAXISindex + this.endPoint.xAXISindex) / 2;
        float y = (this.startPoint.actualYVal + this.endPoint.actualYVal) / 2;
        return new ToolEndPoint(x, y, ToolEndStyle.NONE);
    }

    /**
     * Rebuilds every sub-line, so it must run after any change to the start, end or pivot point.
     * It needs mTools to exist, which holds only for a pitchfork built with a pivot.
     */
    public final void formPitchForkLines(Context context, Parameters params) {

        mTools.clear();
        ToolEndPoint mid = this.getMedianPoint();

        // Median line from the pivot through the midpoint. Its extension flags are handed on to
        // the parallels.
        Line line = new Line(super.chart, render, getKey(), getKey(), ToolType2.LINE, true, this.mFirstPoint, mid, true);
        line.isVisible = true;
        boolean isLeftExtended = false;
        boolean isRightExtended = false;
        if (mid.xAXISindex > mFirstPoint.xAXISindex) {
            line.isLeftExtended = false;
            line.isRightExtended = true;
            isLeftExtended = false;
            isRightExtended = true;

        } else if (mid.xAXISindex < mFirstPoint.xAXISindex) {
            line.isLeftExtended = true;
            line.isRightExtended = false;
            isLeftExtended = true;
            isRightExtended = false;

        } else {
            // On the same bar, direction follows the value: upward extends right, downward extends
            // left. Equal values leave both flags false, and that case also makes
            // getParallelLinesNew return early.
            if (mid.actualYVal > mFirstPoint.actualYVal) {
                line.isLeftExtended = false;
                line.isRightExtended = true;
                isLeftExtended = false;
                isRightExtended = true;
            } else if (mid.actualYVal < mFirstPoint.actualYVal) {
                line.isLeftExtended = true;
                line.isRightExtended = false;
                isLeftExtended = true;
                isRightExtended = false;
            }
        }

        mTools.add(line);

        getParallelLinesNew(isLeftExtended, isRightExtended, params);

    }

    @Override
    public Parameters getParams(List<ValueSource> series) {
        // Serializes the tool for saving. Timestamps and positions of the three points are added
        // only when the series holds PriceBar items. Any exception, such as an index outside the
        // series, is logged and makes the result null.
        Parameters params = new Parameters();
        try {
            params.Add("pricetype", new Param(chart.plotArea.chartType));
            params.Add("tooltype", new Param(toolType));
            params.Add("toolkey", new Param(key));
            params.Add("chartkey", new Param(chart.renderId));
            params.Add("toolcolor", new Param(render.toolColor));

            params.Add("startpoint", new Param(startPoint));
            params.Add("endpoint", new Param(endPoint));
            params.Add("firstpoint", new Param(mFirstPoint));

            if (series.get(startPoint.xAXISindex) instanceof PriceBar) {
                params.Add("startpointdatetime", new Param(((PriceBar) series.get(startPoint.xAXISindex)).timestamp));
                params.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) series.get(startPoint.xAXISindex)).timestamp, startPoint.xAXISindex, series)));
                params.Add("endpointdatetime", new Param(((PriceBar) series.get(endPoint.xAXISindex)).timestamp));
                params.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) series.get(endPoint.xAXISindex)).timestamp, endPoint.xAXISindex, series)));
                params.Add("firstpointdatetime", new Param(((PriceBar) series.get(mFirstPoint.xAXISindex)).timestamp));
                params.Add("firstpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) series.get(mFirstPoint.xAXISindex)).timestamp, mFirstPoint.xAXISindex, series)));
            }

            params.Add("strokewidth", new Param(render.strokeWidth));
            params.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            params.Add("labelcolor", new Param(render.labelColor));
            params.Add("labeltextsize", new Param(render.labelTextSize));
            params.Add("labelformat", new Param(render.labelFormat));
            params.Add("isLeftExtended", new Param(this.isLeftExtended));
            params.Add("isRightExtended", new Param(this.isRightExtended));
            // isSciffVisible and sciffColor are the keys getParallelLinesNew reads back. A render
            // that is not a RetracementToolRender throws here and makes the result null.
            params.Add("isSciffVisible", new Param(schiffLine.isVisible));
            params.Add("sciffColor", new Param(((RetracementToolRender) schiffLine.render).mFibToolColor));

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("AbstractTool", ex.getMessage());
            return null;
        }
        return params;
    }

    @Override
    public boolean isClickedOnMe(int seriesStart, int seriesEnd, float seriesWidth, float tapX, float tapY, float left, float top, float right, float barContainerHt) {
        boolean ret = false;

        // Checks the start-end line first, then each sub-line, then the pivot-to-end line only
        // while it is visible; the first hit returns true. An exception while looping is logged
        // and the result found so far is returned.
        ret = super.isClickedOnMe(seriesStart, seriesEnd, seriesWidth, tapX, tapY, left, top, right, barContainerHt);
        if (ret) {
            return ret;
        } else {
            try {
                for (AbstractTool tool : mTools) {
                    ret = tool.isClickedOnMe(seriesStart, seriesEnd, seriesWidth, tapX, tapY, left, top, right, barContainerHt);
                    if (ret) {
                        return ret;
                    }
                }
                if (!ret) {
                    if (schiffLine.isVisible) {
                        ret = schiffLine.isClickedOnMe(seriesStart, seriesEnd, seriesWidth, tapX, tapY, left, top, right, barContainerHt);
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                LogHelper.logError(LOG_TAG, "isClickedOnMe->" + ex.getMessage());
            }
        }
        return ret;
    }

    /**
     * Calls the superclass move first and then updates the pivot. When the pivot itself is
     * dragged, it takes the new bar and value. When endpoint is null the whole tool is dragged,
     * and the pivot shifts by the same bar count and value change. In both cases the bar index is
     * capped: with 100 ticks and period 5, any index of 104 or more becomes 103. All sub-lines are
     * rebuilt afterwards.
     */
    @Override
    public void move(ToolEndPoint endpoint, int newfarxindex, float newfaryindex, int oldfarxindex, float oldfaryindex) {
        super.move(endpoint, newfarxindex, newfaryindex, oldfarxindex, oldfaryindex);
        if (endpoint != null && endpoint == mFirstPoint) {
            endpoint.xAXISindex = newfarxindex;
            int seriescount = super.chart.series.ticks.size();
            if (newfarxindex >= seriescount + super.chart.series.period - 1) {
                endpoint.xAXISindex = super.chart.series.ticks.size() - 1 + super.chart.series.period - 1;
            }
            endpoint.actualYVal = super.chart.getEndPointValue(newfaryindex, newfarxindex, endpoint.endPointType);
        } else if (endpoint == null) {
            // The value change is taken from the two pixel y positions, so the pivot keeps its
            // value offset from the other points.
            float deltalVal = super.chart.pixelToValue(newfaryindex) - super.chart.pixelToValue(oldfaryindex);
            float y2val = mFirstPoint.actualYVal + deltalVal;
            mFirstPoint.xAXISindex = mFirstPoint.xAXISindex + newfarxindex - oldfarxindex;
            int seriescount = super.chart.series.ticks.size();
            if (mFirstPoint.xAXISindex >= seriescount + super.chart.series.period - 1) {
                mFirstPoint.xAXISindex = super.chart.series.ticks.size() - 1 + super.chart.series.period - 1;
            }
            mFirstPoint.actualYVal = y2val;
            // A pivot snapped to an OHLC field is snapped again to that field at its new bar.
            if (mFirstPoint.endPointType != EndPointType_OHLC.NONE) {
                mFirstPoint.actualYVal = super.chart.getEndPointValue(y2val, mFirstPoint.xAXISindex, mFirstPoint.endPointType);

            }
        }
        try {

            // Rebuilt with null params, so the pivot-to-end line keeps its render and visibility.
            formPitchForkLines(null, null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint start, ToolEndPoint end) {
        this.startPoint.xAXISindex = start.xAXISindex;
        this.startPoint.actualYVal = start.actualYVal;

        this.endPoint.xAXISindex = end.xAXISindex;
        this.endPoint.actualYVal = end.actualYVal;

        formPitchForkLines(null, null);
    }

    @Override
    public void setEndPointType(EndPointType_OHLC endType) {

        super.setEndPointType(endType);
        // The pivot follows the new endpoint type only on the price plot. Elsewhere only the
        // superclass handles the type and the sub-lines are not rebuilt.
        if (super.chart.plotArea.settings == IndicatorType.PRICE) {
            this.mFirstPoint.endPointType = endType;
            if (endType != EndPointType_OHLC.NONE) {
                this.mFirstPoint.actualYVal = super.chart.getEndPointValue(0f, this.mFirstPoint.xAXISindex, endType);
            }
            formPitchForkLines(null, null);
        }
    }

    @Override
    public void setToolColor(int value) {
        try {
            for (AbstractTool line : mTools) {
                line.render.toolColor = value;
            }
            render.toolColor = value;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "setToolColor..-> " + ex.getMessage());
        }
    }
}
