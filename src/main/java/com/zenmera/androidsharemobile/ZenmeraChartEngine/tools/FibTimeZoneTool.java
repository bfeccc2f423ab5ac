/*
 * Draws a Fibonacci time-zone study as a main line between two end points, plus one vertical line
 * for each level. Each level line sits at the previous line's bar plus the bar distance between
 * the first two lines, multiplied by the gap between the two level values. formFibSeriseLines
 * builds or reuses the lines in tools and positions them, and move, setCoOrdinates and
 * setEndPointType run it again so the lines follow the end points. draw paints the main line, then
 * the visible level lines, then translucent bands between neighbouring lines sorted by level.
 * getParams writes the levels, the shading flag and the line colours to Parameters, which the
 * constructor reads back.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;
import app.chart.series.PriceBar;
import app.chart2.AbstractChart;
import app.drawing.FloatBoolPair;
import app.drawing.ToolTypes;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fibonacci time zone tool: a main line plus one vertical line per Fibonacci
 * level, optionally with shaded bands between neighbouring lines.
 */
public class FibTimeZoneTool extends FibTimeZoneLine {

    /**
     * Tag used by most catch blocks here; the first catch in getParams logs under its own tag
     * instead.
     */
    private String LOG_TAG = this.getClass().getSimpleName();
    /**
     * Kept so getParams can build a fallback RetracementToolRender for default colours when no
     * level lines exist yet.
     */
    private Context mContext;

    /**
     * Save the fibonici series
     */
    public List<FloatBoolPair> fibonaciseries;
    /**
     * When true, draw shades the band between each pair of neighbouring visible level lines;
     * formFibSeriseLines replaces it with the "fibshaddedbg" parameter whenever it is given
     * non-null params.
     */
    public boolean isBackground;
    /**
     * All lines from start to last fib level
     */
    public HashMap<Float, AbstractTool> tools;

    /**
     * Refilled on every draw with the visible level lines, then sorted by level so that
     * neighbouring entries can be paired into bands.
     */
    ArrayList<AbstractTool> shaddedbackgroundtool;
    /**
     * With null params the default time-zone levels are used; the lines are built before the
     * constructor returns.
     */
    public FibTimeZoneTool(Context c, AbstractChart chart, BasicToolRender render, String key, Parameters params, ToolEndPoint endpts, ToolEndPoint startpts) {
        super(chart, render, key, key, ToolType2.FIB_TIME_ZONE, true, endpts, startpts, true);
        mContext = c;
        tools = new HashMap<Float, AbstractTool>();
        shaddedbackgroundtool=new ArrayList<>();
        try {
            if (params != null) {

                ToolTypes t = new ToolTypes();
                if (params.Contains("fibseries")) {
                    // Levels arrive as a string under "fibseries", the same form getParams writes
                    // through convertToStringRetraceFibSeries.
                    fibonaciseries = t.parsePairs(params.GetValue("fibseries").toString());
                }

            } else {
                fibonaciseries = ChartUtils.getDefaultLevels(ToolType2.FIB_TIME_ZONE);
            }
        } catch (Exception ex) {
            // A parse failure is only logged, and construction goes on to build lines from
            // whatever fibonaciseries holds.
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "RetracementLine->" + ex.getMessage());
        }

        // Shading defaults to on, and formFibSeriseLines may then override it from params, so this
        // assignment must stay before that call.
        isBackground = true;
        formFibSeriseLines(c, params);
    }

    /**
     * calculates the X index from fib factors and existing line
     */
    private ToolEndPoint calculateXIndex(int fibFactor, VerticalLine skeletonline, float diff) {

        // Example: a previous line starting at bar 108, a fibFactor of 8 and a diff of 2 give 108
        // + 16 = bar 124; the cast truncates the float sum toward zero.
        ToolEndPoint pt = new ToolEndPoint();
        float val = fibFactor * diff;
        pt.xAXISindex = (int) (skeletonline.startPoint.xAXISindex + val);
        // A vertical line needs only a bar index, so the price is zeroed.
        pt.actualYVal = 0;
        return pt;
    }

    /**
     * Joins each pair's toString with commas and no trailing separator; an empty list gives an
     * empty string.
     */
    private String convertToStringRetraceFibSeries(List<FloatBoolPair> HashtoList) {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (FloatBoolPair pair : HashtoList) {
            sb.append(tmp).append(pair.toString());
            tmp = ",";
        }
        return sb.toString();
    }

    @Override
    public void adjustendPtafterDownload(int pointshifted) {
        super.adjustendPtafterDownload(pointshifted);
        if (this.tools != null) {
            for (AbstractTool fib : tools.values()) {
                // The lines for level index 0 and 1 hold the tool's own startPoint and endPoint
                // objects, tested here by identity, so this loop skips them rather than shifting a
                // shared object once per line that holds it; each line's own endPoint is always
                // shifted.
                if (fib.startPoint != this.startPoint && fib.startPoint != this.endPoint) {
                    fib.startPoint.xAXISindex = fib.startPoint.xAXISindex + pointshifted;
                }
                fib.endPoint.xAXISindex = fib.endPoint.xAXISindex + pointshifted;
            }
        }
    }

    @Override
    public void draw(Canvas g, int padLeft, int padTop, float hScale, boolean toolIsSelected, float lowestVal, float ratio, float barWidth, float priceAreaHeight,
                     int xAxisBarsCount, Context c, List<ValueSource> seriesData, Rect chartPA) {
        // The static flag in RetracementToolRender stays false while the main line draws and is
        // switched to true before any level line draws, so this order must be kept.
        RetracementToolRender.mNowDrawingFibSeriesTool = false;
        // Draw the mainline
        super.draw(g, padLeft, padTop, hScale, toolIsSelected, lowestVal, ratio, barWidth, priceAreaHeight, xAxisBarsCount, c, seriesData, chartPA);

        RetracementToolRender.mNowDrawingFibSeriesTool = true;
        Paint p = render.getPenForToolDrawing(c, toolIsSelected);
        // An alpha of 40 out of 255 makes the shading pen mostly transparent, so the bands do not
        // hide the lines and bars beneath them.
        p.setAlpha(40);
        // Cleared on each frame so the bands follow only the lines that are visible now.
        shaddedbackgroundtool.clear();
        if (tools != null && tools.size() > 0) {
            // HashMap iteration order is unspecified, so the lines are collected here and sorted
            // below before being paired.
            for (AbstractTool fibTool : tools.values()) {
                if (fibTool.isVisible) {
                    fibTool.draw(g, padLeft, padTop, hScale, toolIsSelected, lowestVal, ratio, barWidth, priceAreaHeight, xAxisBarsCount, c, seriesData, chartPA);
                    if (isBackground) {
                        shaddedbackgroundtool.add(fibTool);
                    }
                }
            }


            if (shaddedbackgroundtool != null && shaddedbackgroundtool.size() > 0) {

                // Sorted by the numeric level value in displayname, ignoring any leading line
                // break.
                Collections.sort(shaddedbackgroundtool, new Comparator<AbstractTool>() {
                    public int compare(AbstractTool o1, AbstractTool o2) {
                        // A displayname that is not numeric throws NumberFormatException here, and
                        // draw has no catch around it.
                        return Float.compare(Float.parseFloat(o1.displayname.trim()), Float.parseFloat(o2.displayname.trim()));
                    }
                });
                int size = shaddedbackgroundtool.size();

                Point p3, p4, p5, p6;
                // Shade the band between each line and the one before it
                for (int i = 0; i < size; i++) {
                    AbstractTool toolClass=shaddedbackgroundtool.get(i);
                    // Band i joins line i-1 to line i, so the lowest level line only forms the
                    // left edge of the first band; hidden lines are not in the list, so a band
                    // stretches across them to the next visible line.
                    if (i>0) {
                        if (i<= shaddedbackgroundtool.size()) {

                            AbstractTool privioutoolClass = shaddedbackgroundtool.get(i - 1);
                            if (privioutoolClass!=null) {
                                VerticalLine perviousvl = (VerticalLine) privioutoolClass;

                                // true and false pick the two ends of the previous line in screen
                                // pixels; together with the two ends of the current line they make
                                // the band's four corners.
                                p3 = perviousvl.getXYCordinatefromTool(true, padLeft, padTop, hScale, barWidth, priceAreaHeight, ratio);
                                p4 = perviousvl.getXYCordinatefromTool(false, padLeft, padTop, hScale, barWidth, priceAreaHeight, ratio);

                                int x1 =p3.x;
                                int y1 = p3.y;
                                int x2 = p4.x;
                                int y2 = p4.y;

                                VerticalLine postvl = (VerticalLine) toolClass;

                                p5 = postvl.getXYCordinatefromTool(true, padLeft, padTop, hScale, barWidth, priceAreaHeight, ratio);

                                int x3 = p5.x;
                                int y3 =p5.y;

                                p6 = postvl.getXYCordinatefromTool(false, padLeft, padTop,hScale, barWidth, priceAreaHeight, ratio);
                                int x4 =p6.x;
                                int y4 =p6.y;
                                // The corners go current start, current end, previous end,
                                // previous start, so the outline runs around the band without
                                // crossing itself.
                                postvl.drawPoly(g,p,new Point[]{
                                        new Point(x3, y3),
                                        new Point(x4, y4),
                                        new Point(x2, y2),
                                        new Point(x1, y1)
                                });
                            }

                        }
                    }
                }


            }
        }
    }

    /**
     * builds and positions the set of lines corresponding to the fibonici series.
     */
    public final void formFibSeriseLines(Context context, Parameters params) {

        try {

            BasicToolRender tr;


            // Reuses an existing line's renderer so added lines match it. Otherwise builds one
            // from params with the saved fib line colours, or a default one.
            if (this.tools.size() > 0) {
                Iterator<Map.Entry<Float, AbstractTool>> it = this.tools.entrySet().iterator();
                // Only the first entry is read, because every line created in one call shares the
                // same tr instance; the cast needs that renderer to be a RetracementToolRender.
                tr = ((RetracementToolRender) (it.next().getValue()).render);
            } else if (params != null) {
                ToolTypes tt = new ToolTypes();
                tr = new RetracementToolRender(params);
                // Colours are parsed through Float and then cast to int, so values stored in
                // decimal form are accepted.
                tr.toolColor = (int) Float.parseFloat(params.GetValue("fiblinetoolcolor").toString());
                tr.labelColor = (int) Float.parseFloat(params.GetValue("fiblinelabelcolor").toString());
            } else {
                tr = new RetracementToolRender(context, ToolType2.FIB_TIME_ZONE, null);
            }

            // move, setCoOrdinates and setEndPointType pass null, so each of those calls keeps
            // the current isBackground.
            if (params != null) {
                ToolTypes tt = new ToolTypes();
                // A value that is not a Boolean throws ClassCastException into the catch below,
                // and then no line is built or repositioned.
                this.isBackground = (Boolean) (params.GetValue("fibshaddedbg"));
            }
            // Applies the chosen colour to the main renderer and to every line already in tools;
            // lines created below use tr directly.
            this.setToolColor(tr.toolColor);

            VerticalLine skeletonline = null;
            // Zero means not yet measured; it is measured at the first level from index 2 on and
            // then kept, unless it measures zero again.
            int fibfactor = 0;
            for (int i = 0; i < this.fibonaciseries.size(); i++) {

                VerticalLine fibline = null;

                // Lines are keyed by level value, so repeated values share one line, and a re-run
                // keeps earlier lines and their renderers; only levels not seen before get new
                // lines with fresh points.
                if (!this.tools.containsKey(this.fibonaciseries.get(i).value)) {
                    ToolEndPoint stPt = new ToolEndPoint();
                    ToolEndPoint endPt = new ToolEndPoint();
                    fibline = new VerticalLine(chart, tr, super.key, stPt, endPt);
                    this.tools.put(this.fibonaciseries.get(i).value, fibline);
                    fibline.setIsChecked(this.fibonaciseries.get(i).enabled);
                }

                fibline = (VerticalLine) this.tools.get(this.fibonaciseries.get(i).value);

                // Level index 0 shares the tool's startPoint object and index 1 shares its
                // endPoint object, so moving the tool moves those two lines without any copying.
                if (i == 0) {
                    fibline.startPoint = this.startPoint;
                    fibline.displayname = "" + this.fibonaciseries.get(i).value;
                } else if (i <= 1 || i > this.tools.size() - 1) {
                    fibline.startPoint = this.endPoint;
                    fibline.displayname ="" + this.fibonaciseries.get(i).value;
                } else {
                    if (fibfactor == 0) { // need to be calculated to calculate the factor
                        skeletonline = (VerticalLine) this.tools.get(this.fibonaciseries.get(0).value);
                        VerticalLine otherline = (VerticalLine) this.tools.get(this.fibonaciseries.get(1).value);
                        // Both branches leave fibfactor equal to the level-1 start minus the
                        // level-0 start, with its sign: a start of 100 and an end of 108 give 8,
                        // and a start of 108 and an end of 100 give -8.
                        fibfactor = skeletonline.startPoint.xAXISindex - otherline.startPoint.xAXISindex;
                        if (skeletonline.startPoint.xAXISindex < otherline.startPoint.xAXISindex) {
                            fibfactor = Math.abs(fibfactor);
                        } else if (skeletonline.startPoint.xAXISindex > otherline.startPoint.xAXISindex) {
                            fibfactor = -fibfactor;
                        }
                    }
                    // Each line is placed from the previous line, not from level 0: levels
                    // 0,1,2,3,5 with a factor of 8 from bar 100 put levels 2, 3 and 5 at bars 116,
                    // 124 and 140.
                    float diff = Math.abs(this.fibonaciseries.get(i - 1).value - this.fibonaciseries.get(i).value);
                    VerticalLine prevline = (VerticalLine) this.tools.get(this.fibonaciseries.get(i - 1).value);

                    fibline.startPoint = calculateXIndex(fibfactor, prevline, diff);
                    // diff is an absolute value, so this branch runs only for equal consecutive
                    // levels.
                    if (diff <= 0) {
                        fibline.displayname = "\n" + this.fibonaciseries.get(i).value;
                    } else {
                        fibline.displayname = "" + this.fibonaciseries.get(i).value;
                    }
                }
                // The net result is that isVisible follows the level's enabled flag, so a
                // disabled level's line is hidden.
                if(fibline.isVisible!=this.fibonaciseries.get(i).enabled){
                    fibline.isVisible=this.fibonaciseries.get(i).enabled;
                }else{
                    fibline.isVisible = this.fibonaciseries.get(i).enabled;
                }
                // Marks every line, whether new or reused, as a time-zone line.
                fibline.setIsFibtimeZone(true);
            }

        } catch (Exception ex) {
            // Lines placed before the failure keep their new positions, and the rest keep their
            // old ones.
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public Parameters getParams(List<ValueSource> seriesData) {
        Parameters params = new Parameters();
        int size;
        try {

            ToolTypes tt = new ToolTypes();
            params.Add("pricetype", new Param(chart.plotArea.chartType));
            params.Add("tooltype", new Param(toolType));
            params.Add("toolkey", new Param(key));
            params.Add("chartkey", new Param(chart.plotArea.title));
            params.Add("toolcolor", new Param(render.toolColor));
            params.Add("startpoint", new Param(startPoint));
            params.Add("endpoint", new Param(endPoint));
            // A start or end index outside seriesData throws, and the catch returns null. Dates
            // are written only when the start bar is a PriceBar, and the end bar is then cast
            // without its own check.
            if ((seriesData.get(startPoint.xAXISindex)) instanceof PriceBar) {
                params.Add("startpointdatetime", new Param(((PriceBar) (seriesData.get(startPoint.xAXISindex))).timestamp));
                params.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) (seriesData.get(startPoint.xAXISindex))).timestamp, startPoint.xAXISindex, seriesData)));
                params.Add("endpointdatetime", new Param(((PriceBar) seriesData.get(endPoint.xAXISindex)).timestamp));
                params.Add("endpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar) seriesData.get(endPoint.xAXISindex)).timestamp, endPoint.xAXISindex, seriesData)));
            }
            params.Add("strokewidth", new Param(render.strokeWidth));
            params.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            params.Add("labelcolor", new Param(render.labelColor));
            params.Add("labeltextsize", new Param(render.labelTextSize));
            params.Add("labelformat", new Param(render.labelFormat));
            params.Add("isLeftExtended", new Param(isLeftExtended));
            params.Add("isRightExtended", new Param(isRightExtended));
            params.Add("fibshaddedbg", new Param(isBackground));


            // Stored in the string form that the constructor reads back through parsePairs.
            params.Add("fibseries", new Param(convertToStringRetraceFibSeries(fibonaciseries)));
            size = this.tools.size();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("AbstractTool", e.getMessage());
            return null;
        }

        try {
            if (size > 0) {
                // Line styling comes from one arbitrary map entry; with no lines, a temporary
                // renderer built from the params collected so far supplies the colours.
                params.Add("fiblineleftextension", new Param(this.tools.entrySet().iterator().next().getValue().isLeftExtended));
                params.Add("fiblinerightextension", new Param(this.tools.entrySet().iterator().next().getValue().isRightExtended));
                RetracementToolRender rtl = (RetracementToolRender) this.tools.entrySet().iterator().next().getValue().render;
                params.Add("fiblinetoolcolor", new Param(rtl.mFibToolColor));
                params.Add("fiblinelabelcolor", new Param(rtl.labelColor));
            } else {
                RetracementToolRender rtl = new RetracementToolRender(mContext, ToolType2.RETRACEMENT_LINE, params);
                params.Add("fiblinetoolcolor", new Param(rtl.mFibToolColor));
                params.Add("fiblinelabelcolor", new Param(rtl.labelColor));
            }
        } catch (Exception e) {
            // Failures here are only logged, so params is still returned, without the fib line
            // keys.
            ExceptionLogger.logException(e);
        }
        return params;
    }

    @Override
    public boolean isClickedOnMe(int clickX, int clickY, float ratio, float padLeft, float padTop, float heightOfOneBar, float priceAreaHeight, float
            valueAreaHeight, float lowestOfAllLows) {

        // The main line is tested first, then each level line in map order, stopping at the first
        // hit.
        boolean clicked = super.isClickedOnMe(clickX, clickY, ratio, padLeft, padTop, heightOfOneBar, priceAreaHeight, valueAreaHeight, lowestOfAllLows);
        if (clicked)
            return clicked;
        try {
            for (AbstractTool fibtool : this.tools.values()) {
                clicked = fibtool.isClickedOnMe(clickX, clickY, ratio, padLeft, padTop, heightOfOneBar, priceAreaHeight, valueAreaHeight, lowestOfAllLows);
                if (clicked)
                    return clicked;
            }
        } catch (Exception ex) {
            // After an exception, the result of the last line tested is returned.
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "isClickedOnMe->" + ex.getMessage());
        }
        return clicked;
    }

    @Override
    public void move(ToolEndPoint a, int barDiff, float ratio, int price_chart_bar_count, float lowestVal) {
        super.move(a, barDiff, ratio, price_chart_bar_count, lowestVal);
        try {
            // Null context and params make it reuse the existing renderer and keep isBackground,
            // so only the positions are recomputed.
            formFibSeriseLines(null, null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint startPt, ToolEndPoint endPt) {
        // Values are copied into the existing point objects instead of replacing them, so the
        // lines for level 0 and 1, which hold these same objects, pick up the new values.
        this.startPoint.xAXISindex = startPt.xAXISindex;
        this.startPoint.actualYVal = startPt.actualYVal;
        this.endPoint.xAXISindex = endPt.xAXISindex;
        this.endPoint.actualYVal = endPt.actualYVal;
        formFibSeriseLines(null, null);
    }

    @Override
    public void setEndPointType(EndPointType_OHLC t) {
        super.setEndPointType(t);
        // Positions the lines again after the superclass changes the end point type.
        formFibSeriseLines(null, null);
    }

    @Override
    public void setToolColor(int color) {
        try {
            // Lines created in one formFibSeriseLines call share one renderer, so the same object
            // may be written more than once.
            for (AbstractTool fibtool : this.tools.values()) {
                fibtool.render.toolColor = color;
            }
            this.render.toolColor = color;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(LOG_TAG, "setToolColor..-> " + ex.getMessage());
        }
    }
}
