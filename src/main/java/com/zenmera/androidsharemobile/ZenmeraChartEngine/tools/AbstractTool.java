/*
 * Base class for drawing tools on a chart. A tool has a start and an end point, each given as a
 * bar index on the x axis and a y value. It also holds the chart it belongs to, a render with its
 * colours, stroke and label settings, a key, and visibility and extension flags. Subclasses supply
 * drawing, hit testing, moving and end point type handling. getParams turns the tool into a
 * Parameters map. That map includes the timestamp of the bar under each end point and its offset
 * among the earlier bars that share that timestamp. adjustendPtafterDownload shifts both x indices
 * by the same amount.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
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

import java.util.List;

public abstract class AbstractTool {

    /**
     * The constructor stores the end point objects it is given, and setCoOrdinates later writes
     * into these same objects.
     */
    public ToolEndPoint endPoint;
    public ToolEndPoint startPoint;
    public String key;
    public AbstractChart chart;
    public ToolType2 toolType;
    public boolean isVisible;
    public BasicToolRender render;
    public boolean isLeftExtended = false;
    public boolean isRightExtended = false;
    public String displayname;
    /**
     * This field is not set by the constructor, which puts its name argument into displayname.
     * getName therefore returns null until setName is called.
     */
    private String name;

    public AbstractTool(AbstractChart chart,
                           BasicToolRender render,
                           String key,
                           String name,
                           ToolType2 toolType,
                           ToolEndPoint startPoint,
                           ToolEndPoint endPoint,
                           boolean visible) {
        this.toolType = toolType;
        this.chart = chart;
        this.render = render;
        this.key = key;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        isVisible = visible;
        displayname = name;
    }

    /**
     * Both indices move by the same amount, so the distance between the points is kept. For
     * example, start 40 and end 55 with diff_pts 5 become 45 and 60.
     */
    public void adjustendPtafterDownload(int diff_pts) {
        startPoint.xAXISindex = startPoint.xAXISindex + diff_pts;
        endPoint.xAXISindex = endPoint.xAXISindex + diff_pts;
    }


    public abstract void draw(Canvas canvas,
                              int firstIndex,
                              int LastIndex,
                              float indvWidth,
                              boolean clippedMode,
                              float left,
                              float top,
                              float right,
                              float bottom,
                              int timePeriod,
                              Context context,
                              List<ValueSource> list,
                              Rect clip);

    /**
     * Returns how many bars before index share its timestamp. For timestamps [A, B, B, B], index 3
     * and time B, the loop first differs at i = 0, so the result is 3 - 0 - 1 = 2. If the bar at
     * index itself differs from time, -1 is clamped to 0. If every bar back to 0 matches, the
     * result is also 0. A non-PriceBar item throws on the cast and the method returns 0.
     */
    public synchronized int getIndexPositionFromPointIndex(long time, int index, List<ValueSource> capturedDataList) {
        // walk back to the first bar whose time differs; 0 if none differs or on error
        for (int i = index; i >= 0; i--) {
            try {
                PriceBar pb = (PriceBar) capturedDataList.get(i);
                if (pb.timestamp != time) {
                    int currentIndex = index - i - 1;
                    return currentIndex >= 0 ? currentIndex : 0;
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                return 0;
            }
        }
        return 0;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Keys are fixed strings, and the values wrap chart, render and tool fields. The end point
     * objects themselves are stored under "startpoint" and "endpoint". Any exception outside the
     * inner try, for example a null chart or render, is logged and makes the method return null.
     */
    public Parameters getParams(List<ValueSource> capturedDataList) {
        try {
            Parameters params = new Parameters();
            params.Add("pricetype", new Param(chart.plotArea.chartType));
            params.Add("tooltype", new Param(toolType));
            params.Add("toolkey", new Param(key));
            params.Add("chartkey", new Param(chart.plotArea.title));
            params.Add("toolcolor", new Param(render.toolColor));
            params.Add("startpoint", new Param(startPoint));
            params.Add("endpoint", new Param(endPoint));
            try {
                // The datetime keys depend only on the start index being in range and on a
                // PriceBar at that index. If reading the end index throws, the two start keys are
                // already added and the two end keys are left out. Either way, the remaining keys
                // are still added.
                if (startPoint.xAXISindex < capturedDataList.size()
                        && capturedDataList.get(startPoint.xAXISindex) instanceof PriceBar) {

                    params.Add("startpointdatetime",
                            new Param(((PriceBar) capturedDataList.get(startPoint.xAXISindex)).timestamp));
                    params.Add("startpointdatetimeposition",
                            new Param(
                                    getIndexPositionFromPointIndex(
                                            ((PriceBar) capturedDataList.get(startPoint.xAXISindex)).timestamp,
                                            startPoint.xAXISindex, capturedDataList)
                            ));
                    params.Add("endpointdatetime",
                            new Param(((PriceBar) capturedDataList.get(endPoint.xAXISindex)).timestamp));
                    params.Add("endpointdatetimeposition",
                            new Param(
                                    getIndexPositionFromPointIndex(
                                            ((PriceBar) capturedDataList.get(endPoint.xAXISindex)).timestamp,
                                            endPoint.xAXISindex, capturedDataList)
                            ));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            params.Add("strokewidth", new Param(render.strokeWidth));
            params.Add("strokewidthatselection", new Param(render.strokeWidthAtSelection));
            params.Add("labelcolor", new Param(render.labelColor));
            params.Add("labeltextsize", new Param(render.labelTextSize));
            params.Add("labelformat", new Param(render.labelFormat));
            params.Add("isLeftExtended", new Param(isLeftExtended));
            params.Add("isRightExtended", new Param(isRightExtended));
            return params;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("AbstractTool", ex.getMessage());
        }
        return null;
    }

    /**
     * @param chart the chart to set
     */
    public void setChart(AbstractChart chart) {
        this.chart = chart;
    }

    /**
     * Only the index and the y value are copied into the existing end point objects. Their other
     * fields, such as endPointType, and any outside references to them, stay as they were.
     */
    public void setCoOrdinates(ToolEndPoint startPoint, ToolEndPoint endPoint) {
        this.startPoint.xAXISindex = startPoint.xAXISindex;
        this.startPoint.actualYVal = startPoint.actualYVal;
        this.endPoint.xAXISindex = endPoint.xAXISindex;
        this.endPoint.actualYVal = endPoint.actualYVal;
    }


    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public abstract void setToolColor(int clr);

    public abstract void setEndPointType(EndPointType_OHLC open);

    /**
     * The base class reports that no end point was hit. Subclasses that support dragging a single
     * end point can override this.
     */
    public  ToolEndPoint CheckforEndPointClicked(int firstIndex,
                                            int lastIndex,
                                            float indvWidth,
                                            float x,
                                            float y,
                                            float markerSize) {
        // by default no end point is picked
        return null;
    }

    /**
     * Hit test for a tap at (x, y) against the tool, using the visible index range and panel
     * bounds.
     */
    public abstract boolean isClickedOnMe(int firstIndex,
                                          int lastIndex,
                                          float indvWidth,
                                          float x,
                                          float y,
                                          float currentLeft,
                                          float panelTop,
                                          float screenWidth,
                                          float panelBottom);

    /**
     * Moves the tool to new start and end positions. The point argument names the end point being
     * dragged.
     */
    public abstract void move(ToolEndPoint point,
                              int startIndex,
                              float startYVal,
                              int endIndex, float endYVal);
}
