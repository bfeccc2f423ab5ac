/*
 * Builds chart tools and their renderers from a ToolType2. getTool first settles the tool's key
 * through the ToolID singleton, then maps the type to a concrete tool class. Each constructor
 * receives only the points, parameters, context and scroll values it takes. getToolRender picks
 * the renderer family for a type on its own, and a type without a case in either switch yields
 * null.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import java.util.HashMap;

public class ToolFactory {

    public static AbstractTool getTool(Context context, HashMap<String, AbstractTool> toolsMap, ToolType2 type, AbstractChart chart, BasicToolRender render, String toolName, Parameters parameters, ToolEndPoint startPoint, ToolEndPoint endPoint, ToolEndPoint startPointAutoDrawOn, ToolEndPoint endPointAutoDrawOn, int firstVisibleTickIndex, float barWidth){

        // A null name gets a fresh key from ToolID, which may also advance the per-type counter. A
        // supplied name has its number reported to ToolID, raising the counter when that number is
        // higher. This happens even for types the switch below does not build.
        if(toolName == null){
            toolName = ToolID.getInstance().getToolKey(type, toolsMap);
        }else{
            ToolID.getInstance().setToolKey(type, toolName);
        }

        AbstractTool tool = null;
        switch (type) {
            case FREE_HAND:
                tool = new FreeHand(chart, render, toolName, toolName, startPoint, endPoint);
                break;
            case TREND_LINE:
                // TREND_LINE and TREND_ANGLE share TrendLine and differ only in the type passed
                // and the final boolean.
                tool = new TrendLine(chart, render, toolName,toolName, startPoint, endPoint, ToolType2.TREND_LINE, false);
                break;
            case TREND_ANGLE:
                tool = new TrendLine(chart, render, toolName,toolName, startPoint, endPoint, ToolType2.TREND_ANGLE, true);
                break;
            case HORIZONTAL_LINE:
                tool = new HorizontalLine(chart, render, toolName, startPoint, endPoint);
                break;
            case VERTICAL_LINE:
                tool = new VerticalLine(chart, render, toolName, startPoint, endPoint);
                break;
            case PARALLEL_CHANNEL:
                // The auto-draw points go only to the types that take them. startPointAutoDrawOn
                // goes to parallel channel, pitchfork and Fibonacci extension, and both points go
                // to disjoint angle and flat top/bottom.
                tool = new ParallelChannel(chart, render, toolName, parameters, startPoint, endPoint, startPointAutoDrawOn);
                break;
            case DISJOINT_ANGLE:
                tool = new DisjointAngleTool(chart, render, toolName, parameters, startPoint, endPoint, startPointAutoDrawOn, endPointAutoDrawOn, ToolType2.DISJOINT_ANGLE, firstVisibleTickIndex, barWidth);
                break;
            case FLAT_TOP_BOTTOM:
                tool = new FlatTopBottomTool(chart, render, toolName, parameters, startPoint, endPoint, startPointAutoDrawOn, endPointAutoDrawOn, ToolType2.FLAT_TOP_BOTTOM, firstVisibleTickIndex, barWidth);
                break;
            case CROSS_HAIR:
                tool = new CrossHair(chart, render, toolName, startPoint, endPoint);
                break;
            case MEASURE_TOOL:
                tool = new MeasureTool(context, chart, render, toolName, toolName, parameters, startPoint, endPoint, firstVisibleTickIndex, barWidth);
                break;
            case PITCHFORK:
                tool = new PitchFork(context, chart, render, toolName, parameters, startPoint, endPoint, startPointAutoDrawOn, firstVisibleTickIndex, barWidth);
                break;
            case FIBONACCI_EXTENSION:
                tool = new FibonacciExtention(context, chart, render, toolName, parameters, startPoint, endPoint, startPointAutoDrawOn, firstVisibleTickIndex, barWidth);
                break;
            case PRICE_LABEL:
                tool = new PriceLabel(chart, render, toolName, startPoint, endPoint);
                break;

            case FIBONACCI_ARC:
                tool = new FibonacciRetracementArc(context, chart, render, toolName, parameters, startPoint, endPoint, firstVisibleTickIndex, barWidth);
                break;

            case RETRACEMENT_LINE:
                tool = new RetracementLine(context, chart, render, toolName, parameters, startPoint, endPoint);
                break;
            case FIB_TIME_ZONE:
                tool = new FibTimeZoneTool(context, chart, render, toolName, parameters, startPoint, endPoint);
                break;
        }
        // Any ToolType2 without a case returns null, after ToolID has already been consulted.
        return tool;
    }

    public static BasicToolRender getToolRender(Context context, ToolType2 type, Parameters parameters){
        BasicToolRender toolRender = null;
        switch (type) {
            case FREE_HAND:
            case TREND_LINE:
            case TREND_ANGLE:
            case HORIZONTAL_LINE:
            case VERTICAL_LINE:
            case PARALLEL_CHANNEL:
            case DISJOINT_ANGLE:
            case FLAT_TOP_BOTTOM:
            case CROSS_HAIR:
            case MEASURE_TOOL:
            case PITCHFORK:
            case FIBONACCI_EXTENSION:
            case PRICE_LABEL:
                // Non-null parameters build the render from those parameters; otherwise the
                // context-and-type constructor is used and still receives the null parameters.
                if(parameters!=null){
                    toolRender = new BasicToolRender(parameters);
                }else{
                    toolRender = new BasicToolRender(context, type, parameters);
                }
                break;

            // The retracement family uses RetracementToolRender, with the same choice between
            // parameters and context.
            case RETRACEMENT_LINE:
            case FIBONACCI_ARC:
            case FIB_TIME_ZONE:
                if(parameters!=null){
                    toolRender = new RetracementToolRender(parameters);
                }else{
                    toolRender = new RetracementToolRender(context, type, parameters);
                }
                break;
        }
        return toolRender;
    }
}
