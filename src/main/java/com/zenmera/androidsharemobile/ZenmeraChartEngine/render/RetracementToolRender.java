/*
 * Render for retracement drawing tools that keeps a second color, mFibToolColor, next to the
 * inherited toolColor. Each constructor fills that color from a different source: a
 * "fiblinetoolcolor" parameter, a "sciffColor" parameter, or a theme-specific raw JSON resource.
 * On any exception it logs the error and falls back through LoadDefaulColor to yellow.
 * getPenForToolDrawing picks between the two colors using the static flag
 * mNowDrawingFibSeriesTool, which all instances share.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.drawing.ToolTypes;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetracementToolRender extends BasicToolRender {
    public int mFibToolColor;

    /**
     * Static, so setting it changes the pen color for every RetracementToolRender, not just one.
     */
    public static boolean mNowDrawingFibSeriesTool = false;
    private final String TAG_TOOLS = "toolrenders";
    private final String TAG_THEME_NAME = "themename";
    private final String LOG_TAG = getClass().getSimpleName();

    public RetracementToolRender(Parameters parameters) {
        super(parameters);
        try {
            new ToolTypes();
            // The stored value is a numeric string that is parsed as a float and cast to an int
            // color, e.g. "-1.0" becomes -1. A non-numeric value throws NumberFormatException and
            // ends in the catch.
            mFibToolColor = (int) Float.parseFloat(parameters.GetValue("fiblinetoolcolor").toString());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LoadDefaulColor();
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }

    }

    @Override
    final void LoadDefaulColor() {
        super.LoadDefaulColor();
        mFibToolColor = Color.YELLOW;
    }

    public RetracementToolRender(Parameters parameters, boolean isFibonacciSeries) {
        super(parameters);
        try {
            // Parses the color the same way as the first constructor, but from the "sciffColor"
            // key.
            mFibToolColor = (int) Float.parseFloat(parameters.GetValue("sciffColor").toString());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LoadDefaulColor();
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    public RetracementToolRender(Context context, ToolType2 toolType, Parameters parameters) {
        super(context, toolType, parameters);
        try {
            // The white file is the default, and only a theme of "black" switches to the black
            // one. The first stream is closed before it is replaced.
            InputStream in_s = context.getResources().openRawResource(R.raw.retrace_tool_render_white);
            if (ChartUtils.theme.equals("black")) {
                in_s.close();
                in_s = context.getResources().openRawResource(R.raw.retrace_tool_render_black);
            } else if(ChartUtils.theme.equals("white")){
                in_s.close();
                in_s = context.getResources().openRawResource(R.raw.retrace_tool_render_white);
            }
            String resp = ChartUtils.readStream(in_s);
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray toolArray = jsonObject.getJSONArray(TAG_TOOLS);
            JSONObject toolJsonObject;
            // Takes the first "toolrenders" entry whose "tooltype" exactly matches
            // toolType.name(). If none matches, mFibToolColor keeps the int default 0. A bad color
            // string makes Color.parseColor throw IllegalArgumentException, which the catch turns
            // into the yellow default.
            for (int i = 0; i < toolArray.length(); i++) {
                toolJsonObject = toolArray.getJSONObject(i);
                if (toolJsonObject.getString("tooltype").compareTo(toolType.name()) == 0) {
                    new ToolTypes();
                    mFibToolColor = Color.parseColor(toolJsonObject.getString("fiblinetoolcolor"));
                    break;
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LoadDefaulColor();
            LogHelper.logError(LOG_TAG, " " + ex.getMessage());
        }
    }

    @Override
    public Paint getPenForToolDrawing(Context context, boolean newTool) {
        Paint paint = new Paint();
        if (mNowDrawingFibSeriesTool) {
            paint.setColor(mFibToolColor);
        } else {
            paint.setColor(toolColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(labelTextSize);
        // The stroke width is given in dp and converted to pixels; while a new tool is being
        // drawn, strokeWidthAtSelection is used instead of strokeWidth.
        paint.setStrokeWidth(ChartUtils.getInstance().dpToPx(context, newTool ? strokeWidthAtSelection : strokeWidth));
        return paint;
    }
}
