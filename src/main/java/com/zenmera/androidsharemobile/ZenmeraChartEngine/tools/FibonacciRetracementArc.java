/*
 * Draws a set of fibonacci arcs around a trend line: the parent line holds two end points and, for
 * each level in fibonaciseries, keeps a FibonacciArc child in tools under that level's value.
 * formFibSeriseLines recomputes each arc's centre, start angle, radius, span and label from the
 * current end points. It runs from the constructor and again after moves, coordinate changes and
 * end-point type changes. draw caches the series start and tick size that the radius math reads,
 * then paints the parent line followed by every visible arc. getParams writes the level list back
 * under "fibseries", the key the constructor parses.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;
import app.chart.series.PriceBar;

import app.chart2.AbstractChart;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.drawing.ToolTypes;
import app.drawing.FloatBoolPair;

import app.util.LogHelper;
import app.util.ExceptionLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FibonacciRetracementArc extends Line {

    private String LOG_TAG = getClass().getSimpleName();
    /**
     * Level list as value and enabled pairs; each value is a percentage such as 38.2, and its
     * order decides the order arcs are first created in.
     */
    public List<FloatBoolPair> fibonaciseries;
    /**
     * Child arcs keyed by level value, so duplicate values in fibonaciseries share one arc, and
     * whichever duplicate comes last in the list decides its visibility.
     */
    public HashMap<Float, AbstractTool> tools;
    /**
     * Kept only so getParams can build a default render when no arcs exist.
     */
    private Context mContext;
    /**
     * Series start and tick size from the most recent draw (or the constructor); the radius math
     * and the pixel-to-bar conversion in formFibSeriseLines read these cached values.
     */
    private int startSeries;
    private float tickSize;

    public FibonacciRetracementArc(Context context, AbstractChart chartdrwanon, BasicToolRender rendr, String chartKey, Parameters fibretracementParams, ToolEndPoint lefttPt, ToolEndPoint rightPt, int startSeries, float tickSize)

    {
        super(chartdrwanon, rendr, chartKey, chartKey, ToolType2.FIBONACCI_ARC, true, lefttPt, rightPt, true);
        this.startSeries = startSeries;
        this.tickSize = tickSize;
        this.mContext = context;
        tools = new HashMap<>();
        // If parsing throws, fibonaciseries stays null, formFibSeriseLines then fails inside its
        // own try and only logs, and the tool is left with no arcs.
        try {
            if (fibretracementParams != null) {
                ToolTypes converterObj = new ToolTypes();
                // When params are given without "fibseries", the defaults are applied, as they are
                // when params itself is null.
                if (fibretracementParams.Contains("fibseries"))
                    this.fibonaciseries = converterObj.parsePairs(fibretracementParams.GetValue("fibseries").toString());
                else
                    this.fibonaciseries = ChartUtils.getDefaultLevels(ToolType2.FIBONACCI_ARC);
            } else {
                this.fibonaciseries = ChartUtils.getDefaultLevels(ToolType2.FIBONACCI_ARC);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(LOG_TAG, "RetracementLine->" + ex.getMessage());
        }
        // Built last because it needs fibonaciseries, startSeries and tickSize to be set already.
        formFibSeriseLines(context, fibretracementParams);

    }

    /**
     * Joins each pair's toString with commas, for example two pairs give "a,b"; an empty list
     * gives an empty string.
     */
    private String convertToStringRetraceFibSeries(List<FloatBoolPair> fibonaciseries) {
        StringBuilder fibString = new StringBuilder();
        String deliminetar = "";
        for (FloatBoolPair val : fibonaciseries) {
            fibString.append(deliminetar);
            fibString.append(val.toString());
            deliminetar = ",";
        }
        return fibString.toString();
    }

    // Pixel distance from the second point to the point on the trend line at the given fibonacci level.
    private float getTotalDistanceBetweenTwoPoints(ToolEndPoint firstPt, ToolEndPoint secondPt, float fibvale, int angle) {
        float radius = 0;
        try {
            // The gap is taken as an absolute value, so which point is higher only matters through
            // angle.
            float diff = Math.abs((firstPt.actualYVal - secondPt.actualYVal));
            // The level is cut to three decimals, so 38.2 stays 38.2. With a price gap of 50, the
            // offset is then 50 * 38.2 / 100 = 19.1.
            float fibValue = Float.parseFloat(String.format(Locale.US, "%.3f", fibvale));
            float cal = (diff * fibValue) / 100;
            float _3rdY = 0;
            // Both angles move the level point from the second point back toward the first: with
            // left 150 and right 100 the angle is 180 and 100 + 19.1 = 119.1; with left 100 and
            // right 150 the angle is 0 and 150 - 19.1 = 130.9. Any other angle leaves _3rdY at 0.
            if (angle == 180)
                _3rdY = secondPt.actualYVal + cal;
            else if (angle == 0)
                _3rdY = secondPt.actualYVal - cal;
            LogHelper.logInfo("ARC", "ARC startSeries: " + startSeries);
            // Both results share the pixel space of chart.valueToPixel, since the next lines mix
            // them with _3rdYPixel.
            Point pt = getActualEndPoint(firstPt, this.startSeries, this.tickSize);
            Point pt2 = getActualEndPoint(secondPt, this.startSeries, this.tickSize);
            float _3rdYPixel = chart.valueToPixel(_3rdY);
            // Finds the x at which the line through pt and pt2 reaches the level's pixel height:
            // with pt (0,200), pt2 (100,100) and a level at 162 px, x = 100 * (162 - 200) / (100 -
            // 200) + 0 = 38.
            float _3rdX = (pt2.x - pt.x) * (_3rdYPixel - pt.y) / (pt2.y - pt.y) + pt.x;
            LogHelper.logInfo("ARC", "ARC firstPt x: " + pt.x + " firstPt y: " + pt.y);
            LogHelper.logInfo("ARC", "ARC secondPt x: " + pt2.x + " secondPt y: " + pt2.y);
            LogHelper.logInfo("ARC", "ARC 3rd x: " + _3rdX + " 3rd y: " + _3rdYPixel);

            // Straight pixel distance from the second point to that point on the line; for the
            // example above sqrt(62² + 62²) ≈ 87.7. Any exception leaves the radius at 0.
            radius = (float) Math.sqrt(Math.pow((pt2.y - _3rdYPixel), 2) + Math.pow((pt2.x - _3rdX), 2));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return radius;
    }

    @Override
    public void adjustendPtafterDownload(int adjobj) {
        // Child arcs carry their own copies of the x indices, so they are shifted by the same
        // amount to stay aligned with the parent after data is loaded.
        super.adjustendPtafterDownload(adjobj);
        if (this.tools != null) {
            for (AbstractTool obj : tools.values()) {
                obj.startPoint.xAXISindex += adjobj;
                obj.endPoint.xAXISindex += adjobj;
            }
        }
    }

    @Override
    public void draw(final Canvas c, int startseries, int endSeries, float tickSize, boolean logScale, float upperPrice, float lowerPrice, float plotsize, float plotTop, int plotBottom, Context ctx, final List<ValueSource> data, Rect plotArea) {
        // Cached for later calls of formFibSeriseLines, which run outside draw.
        this.startSeries = startseries;
        this.tickSize = tickSize;
        // The flag is static, so it is shared by every RetracementToolRender user; it is false
        // while the parent line draws, true while the arcs draw, and stays true after this method
        // returns.
        RetracementToolRender.mNowDrawingFibSeriesTool = false;
        super.draw(c, startseries, endSeries, tickSize, logScale, upperPrice, lowerPrice, plotsize, plotTop, plotBottom, ctx, data, plotArea);
        RetracementToolRender.mNowDrawingFibSeriesTool = true;
        for (AbstractTool obj : tools.values()) {
            if (obj.isVisible)
                obj.draw(c, startseries, endSeries, tickSize, logScale, upperPrice, lowerPrice, plotsize, plotTop, plotBottom, ctx, data, plotArea);
        }
    }

    public final void formFibSeriseLines(Context context, Parameters _params) {
        try {
            ToolEndPoint lefttPt = null, rightPt = null;
            BasicToolRender rendr = null;

            // Orders the end points by bar index, so the radius is always measured from the later
            // point whichever way the user drew the line.
            if (this.startPoint.xAXISindex <= this.endPoint.xAXISindex) {
                lefttPt = this.startPoint;
                rightPt = this.endPoint;
            } else {
                lefttPt = this.endPoint;
                rightPt = this.startPoint;
            }
            // Every arc ends up sharing one render object: either the first existing child's, or
            // the single render created here when tools is empty.
            if (tools.size() > 0) {
                Map.Entry<Float, AbstractTool> entry = tools.entrySet().iterator().next();
                rendr = (RetracementToolRender) entry.getValue().render;
            } else if (_params != null) {
                ToolTypes converterObj = new ToolTypes();
                rendr = new RetracementToolRender(_params);
                // Colors are stored as numbers and parsed through float before becoming int color
                // values.
                rendr.toolColor = Float.valueOf(_params.GetValue("fiblinetoolcolor").toString()).intValue();
                rendr.labelColor = Float.valueOf(_params.GetValue("fiblinelabelcolor").toString()).intValue();

            } else
                rendr = new RetracementToolRender(context, ToolType2.FIBONACCI_ARC, null);
            for (int i = 0; i < fibonaciseries.size(); i++) {
                FibonacciArc obj = null;
                if (!tools.containsKey(fibonaciseries.get(i).value)) {
                    // Placeholder y values of 0; the x indices and y values are overwritten
                    // further down in this loop.
                    ToolEndPoint leftPt = new ToolEndPoint(startPoint.xAXISindex, 0, ToolEndStyle.NONE);
                    ToolEndPoint rightPointEnd = new ToolEndPoint(endPoint.xAXISindex, 0, ToolEndStyle.NONE);
                    obj = new FibonacciArc(chart,
                            rendr, getKey(), getKey() + ":", ToolType2.FIBONACCI_ARC, false,
                            leftPt, rightPointEnd, fibonaciseries.get(i).enabled);
                    tools.put(fibonaciseries.get(i).value, obj);
                }
                // Existing arcs are reused rather than replaced, so settings on the child objects
                // survive recomputation.
                obj = (FibonacciArc) tools.get(fibonaciseries.get(i).value);


                // The arc is visible exactly when its level is enabled.
                if (obj.isVisible != fibonaciseries.get(i).enabled) {
                    obj.isVisible = fibonaciseries.get(i).enabled;
                } else
                    obj.isVisible = fibonaciseries.get(i).enabled;
                // The arc's centre is the same ToolEndPoint object as the parent's later end
                // point, not a copy.
                if (lefttPt.actualYVal >= rightPt.actualYVal)
                    obj.centrePoint = rightPt;
                else
                    obj.centrePoint = rightPt;

                // Equal prices count as falling, giving 180.
                if (lefttPt.actualYVal >= rightPt.actualYVal)
                    obj.startangle = 180;
                else
                    obj.startangle = 0;
                int startangle = obj.startangle;

                LogHelper.logInfo("ARC", "ARC leftPtY: " + lefttPt.actualYVal + " rightPtY: " + rightPt.actualYVal);
                LogHelper.logInfo("ARC", "ARC fibVale: " + fibonaciseries.get(i).value + " angle: " + startangle);
                obj.radius = getTotalDistanceBetweenTwoPoints(lefttPt, rightPt, fibonaciseries.get(i).value, startangle);
                LogHelper.logInfo("ARC", "ARC radius: " + obj.radius + " tickSize: " + this.tickSize);

                // Converts the pixel radius to whole bars, truncated: a radius of 95 px with a
                // tick size of 10 gives 9, so the arc spans from 9 bars before to 9 bars after the
                // centre.
                obj.startPoint.xAXISindex = rightPt.xAXISindex + (int) (obj.radius / this.tickSize);
                obj.endPoint.xAXISindex = rightPt.xAXISindex - (int) (obj.radius / this.tickSize);
                // Both ends sit at the centre's price, so the arc's span is horizontal.
                obj.startPoint.actualYVal = rightPt.actualYVal;
                obj.endPoint.actualYVal = rightPt.actualYVal;

                // The label keeps three decimals, like the radius, so 38.2 shows
                // as "38.2%" and 50 shows as "50.0%".
                String dispalyname = Float.parseFloat(String.format(Locale.US, "%.3f", fibonaciseries.get(i).value)) + "%";
                obj.displayname = dispalyname;
                obj.isLeftExtended = false;
                obj.isRightExtended = false;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public Parameters getParams(List<ValueSource> data) {
        // Built in two stages: errors in the base fields return null, while errors in the fib line
        // fields only drop those keys.
        Parameters params = new Parameters();
        int toolCount;
        try {
        /* Contain base class tool params */
            ToolTypes converterObj = new ToolTypes();
            params.Add("pricetype", new Param(this.chart.plotArea.chartType));
            params.Add("tooltype", new Param(this.toolType));
            params.Add("toolkey", new Param(this.key));
            params.Add("chartkey", new Param(this.chart.renderId));
            params.Add("toolcolor", new Param(this.render.toolColor));
            params.Add("startpoint", new Param(this.startPoint));
            params.Add("endpoint", new Param(this.endPoint));

            // Timestamps are saved only when the bar under each point is a PriceBar; an index
            // outside data throws and makes the whole method return null.
            if (data.get(this.startPoint.xAXISindex) instanceof PriceBar) {
                params.Add("startpointdatetime", new Param(((PriceBar) data.get(this.startPoint.xAXISindex)).timestamp));
                params.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(this.startPoint.xAXISindex)).timestamp, startPoint.xAXISindex, data)));

                params.Add("endpointdatetime", new Param(((PriceBar) data.get(this.endPoint.xAXISindex)).timestamp));
                params.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) data.get(this.endPoint.xAXISindex)).timestamp, endPoint.xAXISindex, data)));
            }
            params.Add("strokewidth", new Param(this.render.strokeWidth));
            params.Add("strokewidthatselection", new Param(this.render.strokeWidthAtSelection));
            params.Add("labelcolor", new Param(this.render.labelColor));
            params.Add("labeltextsize", new Param(this.render.labelTextSize));
            params.Add("labelformat", new Param(this.render.labelFormat));

     /* Add retracement specific params */

            params.Add("isLeftExtended", new Param(isLeftExtended));
            params.Add("isRightExtended", new Param(isRightExtended));
            // The constructor reads this string back through ToolTypes.parsePairs.
            params.Add("fibseries", new Param(convertToStringRetraceFibSeries(fibonaciseries)));
            toolCount = tools.size();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo("AbstractTool", ex.getMessage());
            return null;
        }
        try {
            if (toolCount > 0) {
                // Any child can stand for all, as every arc shares one render and the same
                // extension flags set in formFibSeriseLines.
                Map.Entry<Float, AbstractTool> entry = tools.entrySet().iterator().next();
                params.Add("fiblineleftextension", new Param(entry.getValue().isLeftExtended));
                params.Add("fiblinerightextension", new Param(entry.getValue().isRightExtended));
                RetracementToolRender _newrender = (RetracementToolRender) entry.getValue().render;
                params.Add("fiblinetoolcolor", new Param(_newrender.mFibToolColor));
                params.Add("fiblinelabelcolor", new Param(_newrender.labelColor));
            } else {
                // With no arcs, the colors come from a fresh default render, built with type
                // RETRACEMENT_LINE and the params gathered so far.
                RetracementToolRender _newrender = new RetracementToolRender(mContext, ToolType2.RETRACEMENT_LINE, params);
                params.Add("fiblinetoolcolor", new Param(_newrender.mFibToolColor));
                params.Add("fiblinelabelcolor", new Param(_newrender.labelColor));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return params;
    }

    @Override
    public boolean isClickedOnMe(int firstIndex, int lastIndex, float indvWidth, float x, float y, float currentLeft, float panelTop, float screenWidth, float panelBottom) {
        // The parent line is tested first, then each arc; the first hit wins, and an exception in
        // the loop yields false.
        boolean retVal = super.isClickedOnMe(firstIndex, lastIndex, indvWidth, x, y, currentLeft, panelTop, screenWidth, panelBottom);
        if (retVal == true) return retVal;
        try {
            for (AbstractTool obj : tools.values()) {
                retVal = ((FibonacciArc) obj).isClickedOnMe(firstIndex, lastIndex, indvWidth, x, y, currentLeft, panelTop, screenWidth, panelBottom);
                if (retVal == true) return retVal;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(LOG_TAG, "isClickedOnMe->" + ex.getMessage());
        }

        return false;

    }

    @Override
    public void move(ToolEndPoint migratedPt, int moveDirection, float diplacement, int selectedEndPointIndex, float density) {
        super.move(migratedPt, moveDirection, diplacement, selectedEndPointIndex, density);
        try {
            // Recomputes arcs from the moved end points, reusing the existing arcs and their
            // shared render.
            formFibSeriseLines(null, null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint startPnt, ToolEndPoint endpnt) {
        // Fields are copied into the existing point objects instead of replacing them, so arcs
        // whose centre refers to one of them follow the new values.
        this.startPoint.xAXISindex = startPnt.xAXISindex;
        this.startPoint.actualYVal = startPnt.actualYVal;
        this.endPoint.xAXISindex = endpnt.xAXISindex;
        this.endPoint.actualYVal = endpnt.actualYVal;
        formFibSeriseLines(null, null);
    }

    @Override
    public void setEndPointType(EndPointType_OHLC _endPointType) {
        super.setEndPointType(_endPointType);
        formFibSeriseLines(null, null);
    }

    @Override
    public void setToolColor(int toolcolor) {
        try {
            // All arcs normally share one render, so this loop sets the same object each time; the
            // parent's render is set separately.
            for (AbstractTool obj : tools.values()) {
                obj.render.toolColor = toolcolor;
            }
            this.render.toolColor = toolcolor;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logInfo(LOG_TAG, "setToolColor..-> " + ex.getMessage());
        }
    }

}
