/*
 * Holds one tool anchor as a tick index plus a value, along with an OHLC snapping type and an
 * end-marker style; tools read and rewrite these public fields directly while drawing and moving.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import com.google.gson.internal.LinkedTreeMap;

import app.util.ExceptionLogger;
import app.util.LogHelper;

public class ToolEndPoint {
    private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * xAXISindex ==> ticks arraylist index
     * actualYVal ==> Y value
     */
    public int xAXISindex;
    public float actualYVal;
    /**
     * With NONE, SlopeAngleLine keeps the shifted value on a whole-tool move instead of snapping
     * it through getEndPointValue.
     */
    public EndPointType_OHLC endPointType = EndPointType_OHLC.NONE;
    public ToolEndStyle toolEndStyle = ToolEndStyle.CIRCLE;

    public ToolEndPoint(){
    }
    //to make end point
    public ToolEndPoint(int xAXISindex, float actualYVal){
        this.xAXISindex = xAXISindex;
        this.actualYVal = actualYVal;
    }

    public ToolEndPoint(int xAXISindex, float actualYVal, ToolEndStyle toolEndStyle){
        this.xAXISindex = xAXISindex;
        this.actualYVal = actualYVal;
        this.toolEndStyle = toolEndStyle;
    }

    public ToolEndPoint(int xAXISindex, float actualYVal, EndPointType_OHLC endPointType, boolean temp){
        this.xAXISindex = xAXISindex;
        this.actualYVal = actualYVal;
        this.endPointType = endPointType;
    }

    public void setXAXISindex(int xAXISindex){
        this.xAXISindex = xAXISindex;
    }

    public void setEndPoint(int xAXISindex, float actualYVal, EndPointType_OHLC endPointType){
        this.xAXISindex = xAXISindex;
        this.actualYVal = actualYVal;
        this.endPointType = endPointType;
    }

    public ToolEndPoint(LinkedTreeMap<String, Object> parameters){
        try {
            // Gson stores JSON numbers as Double in a LinkedTreeMap, so the index can arrive as
            // text like "12.0"; parsing it as a float and truncating gives 12. A missing key or a
            // bad value stops parsing at that field, and the fields not yet read keep their
            // defaults. toolEndStyle is not read from the map and stays CIRCLE.
            xAXISindex = (int) Float.parseFloat(parameters.get("xAXISindex").toString());
            actualYVal = Float.parseFloat(parameters.get("actualYVal").toString());
            endPointType = EndPointType_OHLC.valueOf(parameters.get("endPointType").toString());

        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG," "+e.getMessage());
        }
    }
}
