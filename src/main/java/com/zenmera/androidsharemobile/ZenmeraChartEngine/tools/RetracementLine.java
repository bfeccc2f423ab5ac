/*
 * Models a chart retracement tool: one main line between two end points plus one horizontal line
 * per level in a percentage series, each placed between the end prices. The constructor reads the
 * level list from the parameters or takes the defaults, then calls formFibSeriseLines to build the
 * level lines. Every method that changes the end points calls formFibSeriseLines again so the
 * level lines follow the main line. Drawing, hit testing, index shifting and colouring act on the
 * main line first and then on each level line. getParams writes the levels back as a string that
 * the constructor can parse again.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.series.ValueSource;
import app.chart.series.PriceBar;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.drawing.FloatBoolPair;
import app.drawing.ToolTypes;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.chart2.AbstractChart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetracementLine extends Line {
    private String LOG_TAG = this.getClass().getSimpleName();
    /**
     * Level lines keyed by their level value, so a level listed twice shares one line; filled and
     * updated only by formFibSeriseLines.
     */
    public HashMap<Float, AbstractTool> tools;
    /**
     * Levels as value/enabled pairs, where the value is a percentage of the distance between the
     * end prices (see formFibSeriseLines).
     */
    public List<FloatBoolPair> fibonaciseries;
    private Context mContext;

    public RetracementLine(Context context, AbstractChart chart, BasicToolRender render, String toolkey,
                           Parameters initparams, ToolEndPoint startPoint, ToolEndPoint endPoint) {
        super(chart, render, toolkey, toolkey, ToolType2.RETRACEMENT_LINE, true, startPoint, endPoint, true);
        mContext = context;
        tools = new HashMap<>();
        try {
            // With parameters, levels come only from the "fibseries" string; without them the
            // defaults are used. A parse failure is logged and construction still goes on to build
            // the level lines.
            if (initparams != null) {
                ToolTypes tool = new ToolTypes();
                if (initparams.Contains("fibseries")) {
                    fibonaciseries = tool.parsePairs(initparams.GetValue("fibseries").toString());
                }
            } else {
                fibonaciseries = ChartUtils.getDefaultLevels(ToolType2.RETRACEMENT_LINE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, "RetracementLine->" + e.getMessage());
        }
        formFibSeriseLines(context, initparams);
    }

    /**
     * Joins the pairs' own string forms with commas and no trailing separator; an empty list gives
     * an empty result.
     */
    private String convertToStringRetraceFibSeries(List<FloatBoolPair> fibseries) {
        StringBuilder toReturn = new StringBuilder();
        String pairSeparator = "";
        for (FloatBoolPair p : fibseries) {
            toReturn.append(pairSeparator);
            pairSeparator = ",";
            toReturn.append(p.toString());
        }
        return toReturn.toString();
    }

    @Override
    public void adjustendPtafterDownload(int adjustFactor) {
        super.adjustendPtafterDownload(adjustFactor);
        if (tools != null) {
            for (AbstractTool tooltemp : tools.values()) {
                tooltemp.startPoint.xAXISindex += adjustFactor;
                tooltemp.endPoint.xAXISindex += adjustFactor;
            }
        }

    }

    @Override
    public void draw(Canvas canvas, int xSign, int ySign, float slope, boolean infinity, float scaleRatio,
                     float scaleCorrector, float scaleCorrectorNextChart, float x0of1stPrev, int yAxisPos, Context context,
                     List<ValueSource> bars, Rect rec) {
        //draw main tool
        RetracementToolRender.mNowDrawingFibSeriesTool = false;
        // The render flag is static, so it is shared by every RetracementToolRender; it is cleared
        // before the main line and set before the level lines, and it stays set after this method
        // returns.
        super.draw(canvas, xSign, ySign, slope, infinity, scaleRatio, scaleCorrector,
                scaleCorrectorNextChart, x0of1stPrev, yAxisPos, context, bars, rec);

        //draw FIB series tools
        RetracementToolRender.mNowDrawingFibSeriesTool = true;
        // Level lines are drawn in the map's iteration order, and hidden levels are skipped.
        for (AbstractTool tooltemp : tools.values()) {
            if (tooltemp.isVisible)
                tooltemp.draw(canvas, xSign, ySign, slope, infinity, scaleRatio, scaleCorrector,
                        scaleCorrectorNextChart, x0of1stPrev, yAxisPos, context, bars, rec);
        }

    }

    public final void formFibSeriseLines(Context context, Parameters initparams) {
        // The whole pass is in one try, so an exception stops it at that level, leaving earlier
        // levels updated and later ones unchanged.
        try {
            float distLength = Math.abs(startPoint.actualYVal - endPoint.actualYVal);
            ToolEndPoint bottomPoint, topPoint;
            // The point with the larger bar index (the end point when they are equal) is the 0%
            // base, and levels run back toward the other point, whatever the prices are.
            if (startPoint.xAXISindex <= endPoint.xAXISindex) {
                bottomPoint = endPoint;
                topPoint = startPoint;
            } else {
                bottomPoint = startPoint;
                topPoint = endPoint;
            }
            // Example: start at index 10, price 100, and end at index 20, price 150. The base is
            // 150 and the distance is 50. Since 150 > 100 the sign is -1, so 61.8% gives 150 -
            // 30.9 = 119.1, and 100% lands on 100.
            float sign = bottomPoint.actualYVal > topPoint.actualYVal ? -1 : 1;


            BasicToolRender tempRender;
            // Reuses the render of whichever level line the iterator yields first, so new level
            // lines share a render with the existing ones. Otherwise it builds one from the
            // parameters' fib colours, or from defaults when there are none.
            if (tools.size() > 0) {
                Iterator itr = tools.entrySet().iterator();
                Map.Entry pair = (Map.Entry) itr.next();
                tempRender = ((RetracementToolRender) ((AbstractTool) pair.getValue()).render);
            } else if (initparams != null) {
                ToolTypes tool = new ToolTypes();
                tempRender = new RetracementToolRender(initparams);
                ((RetracementToolRender) tempRender).toolColor = (int) Float.parseFloat(initparams.GetValue("fiblinetoolcolor").toString());
                ((RetracementToolRender) tempRender).labelColor = (int) Float.parseFloat(initparams.GetValue("fiblinelabelcolor").toString());
            } else
                tempRender = new RetracementToolRender(context, ToolType2.RETRACEMENT_LINE, null);


            for (int i = 0; i < fibonaciseries.size(); i++) {
                // Creates a line only for a level not yet in the map; existing lines are kept and
                // updated below.
                if (!tools.containsKey(fibonaciseries.get(i).value)) {
                    ToolEndPoint temp1 = new ToolEndPoint(startPoint.xAXISindex, 0, ToolEndStyle.NONE);
                    ToolEndPoint temp2 = new ToolEndPoint(endPoint.xAXISindex, 0, ToolEndStyle.NONE);
                    Line tempFibSeriesRetraceLine = new Line(chart, tempRender, getKey(), getKey() + ":", ToolType2.LINE, false, temp1, temp2, fibonaciseries.get(i).enabled);
                    tools.put(fibonaciseries.get(i).value, tempFibSeriesRetraceLine);
                }
                Line tempFibSeriesRetraceLine = (Line) tools.get(fibonaciseries.get(i).value);
                // The net effect is that isVisible always follows the level's enabled flag. A
                // visible line is hidden when its level is disabled.
                if (tempFibSeriesRetraceLine.isVisible != fibonaciseries.get(i).enabled)
                    tempFibSeriesRetraceLine.isVisible = fibonaciseries.get(i).enabled;
                else
                    tempFibSeriesRetraceLine.isVisible = fibonaciseries.get(i).enabled;

                // Level lines always span the same bars as the main line.
                tempFibSeriesRetraceLine.startPoint.xAXISindex = startPoint.xAXISindex;
                tempFibSeriesRetraceLine.endPoint.xAXISindex = endPoint.xAXISindex;

                // The base price plus the signed fraction of the distance; the value is divided by
                // 100 because it is a percentage.
                float lineYval = bottomPoint.actualYVal + (distLength * fibonaciseries.get(i).value * sign / 100);
                tempFibSeriesRetraceLine.startPoint.actualYVal = lineYval;
                tempFibSeriesRetraceLine.endPoint.actualYVal = lineYval;
                // The label is the price in the main render's label format followed by the level,
                // e.g. the formatted 119.1 then "(61.8%)".
                tempFibSeriesRetraceLine.displayname = String.format(render.labelFormat, lineYval) + "(" + fibonaciseries.get(i).value + "%)";


                // Null parameters, as in move and setCoOrdinates, take the extension flags from
                // the ChartUtils singleton. Otherwise they are read from the parameters, and a
                // missing or non-boolean value throws and ends the pass.
                if (initparams == null) {
                    tempFibSeriesRetraceLine.isLeftExtended = ChartUtils.getInstance().isLeftExtended();
                    tempFibSeriesRetraceLine.isRightExtended = ChartUtils.getInstance().isRightExtended();
                } else {
                    ToolTypes tool = new ToolTypes();
                    tempFibSeriesRetraceLine.isLeftExtended = (boolean) initparams.GetValue("fiblineleftextension");
                    tool = new ToolTypes();
                    tempFibSeriesRetraceLine.isRightExtended = (boolean) initparams.GetValue("fiblinerightextension");
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    @Override
    public Parameters getParams(List<ValueSource> bars) {
        Parameters parameters = new Parameters();
        int toolCount;
        try {
            ToolTypes tool = new ToolTypes();
            parameters.Add("pricetype", new Param(chart.plotArea.chartType));
            parameters.Add("tooltype", new Param(toolType));
            parameters.Add("toolkey", new Param(key));
            parameters.Add("chartkey", new Param(chart.plotArea.title));
            parameters.Add("toolcolor", new Param(render.toolColor));
            parameters.Add("startpoint", new Param(startPoint));
            parameters.Add("endpoint", new Param(endPoint));
            // Timestamps are added only when the bar at the start index is a PriceBar; the bar at
            // the end index is then cast as well.
            if (bars.get(startPoint.xAXISindex) instanceof PriceBar) {
                parameters.Add("startpointdatetime", new Param(((PriceBar) bars.get(startPoint.xAXISindex)).timestamp));
                parameters.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) bars.get(startPoint.xAXISindex)).timestamp, startPoint.xAXISindex, bars)));
                parameters.Add("endpointdatetime", new Param(((PriceBar) bars.get(endPoint.xAXISindex)).timestamp));
                parameters.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) bars.get(endPoint.xAXISindex)).timestamp, endPoint.xAXISindex, bars)));
            }
            parameters.Add("strokewidth", new Param(render.strokeWidth));
            parameters.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            parameters.Add("labelcolor", new Param(render.labelColor));
            parameters.Add("labeltextsize", new Param(render.labelTextSize));
            parameters.Add("labelformat", new Param(render.labelFormat));
            parameters.Add("isLeftExtended", new Param(isLeftExtended));
            parameters.Add("isRightExtended", new Param(isRightExtended));
            parameters.Add("fibseries", new Param(convertToStringRetraceFibSeries(fibonaciseries)));
            toolCount = tools.size();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("AbstractTool", e.getMessage());
            return null;
        }
        // a failure while adding the fib line settings still returns the parameters gathered so far
        try {
            // The fib line settings are read from whichever level line the iterator yields first.
            if (toolCount > 0) {
                Iterator itrtemp = tools.entrySet().iterator();
                Map.Entry pairTemp = (Map.Entry) itrtemp.next();
                parameters.Add("fiblineleftextension", new Param(((AbstractTool) pairTemp.getValue()).isLeftExtended));
                parameters.Add("fiblinerightextension", new Param(((AbstractTool) pairTemp.getValue()).isRightExtended));
                parameters.Add("fiblinetoolcolor", new Param(((RetracementToolRender) ((AbstractTool) pairTemp.getValue()).render).mFibToolColor));
                parameters.Add("fiblinelabelcolor", new Param(((RetracementToolRender) ((AbstractTool) pairTemp.getValue()).render).labelColor));
            } else {
                // With no level lines, a fresh render built from the parameters gathered so far
                // supplies the colours.
                RetracementToolRender tempRender = new RetracementToolRender(mContext, ToolType2.RETRACEMENT_LINE, parameters);
                parameters.Add("fiblinetoolcolor", new Param(tempRender.mFibToolColor));
                parameters.Add("fiblinelabelcolor", new Param(tempRender.labelColor));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return parameters;
    }

    @Override
    public boolean isClickedOnMe(int x, int y, float cordx1, float cordy1, float cordx2, float cordy2, float x0offirst, float scaleRatio, float YsF) {
        // The main line is tested first, then each level line in map order, and the first hit
        // returns true. An exception in a level test logs it and returns false.
        boolean selected = super.isClickedOnMe(x, y, cordx1, cordy1, cordx2, cordy2, x0offirst, scaleRatio, YsF);
        if(selected) return selected;
        try {
            for (AbstractTool tooltemp : tools.values()) {
                selected = tooltemp.isClickedOnMe(x, y, cordx1, cordy1, cordx2, cordy2, x0offirst, scaleRatio, YsF);
                if (selected) return selected;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, "isClickedOnMe->" + e.getMessage());
        }
        return selected;
    }

    @Override
    public void move(ToolEndPoint nearestStartPoint, int indexdiff, float actualpricediff, int indexdiff_j, float priceDiff_i) {
        // After the parent moves the end points, the levels are recomputed without parameters, so
        // their extension flags come from ChartUtils.
        super.move(nearestStartPoint, indexdiff, actualpricediff, indexdiff_j, priceDiff_i);
        try {
            this.formFibSeriseLines(null, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint startPoint, ToolEndPoint endPoint) {
        // Copies values into the existing end point objects instead of replacing them, then
        // rebuilds the levels; the parent's version is not called.
        this.startPoint.xAXISindex = startPoint.xAXISindex;
        this.startPoint.actualYVal = startPoint.actualYVal;
        this.endPoint.xAXISindex = endPoint.xAXISindex;
        this.endPoint.actualYVal = endPoint.actualYVal;
        this.formFibSeriseLines(null, null);
    }

    @Override
    public void setEndPointType(EndPointType_OHLC type) {
        // A new end point type can change the end prices, so the levels are recomputed.
        super.setEndPointType(type);
        this.formFibSeriseLines(null, null);
    }

    @Override
    public void setToolColor(int toolColor) {
        // Sets the colour on each level line's render, then on the main render; the parent's
        // version is not called.
        try {
            // set retrace tool color
            for (AbstractTool retraceRl : tools.values()) {
                retraceRl.render.toolColor = toolColor;
            }

            // set base retracement main line color
           render.toolColor = toolColor;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG, "setToolColor..-> " + e.getMessage());
        }
    }
}
