/*
 * Chart renderer whose only setup of its own is a neutral color taken from a themed JSON raw
 * resource. The color comes from the entry whose themename equals StreamUtils.themeName;
 * everything else comes from BasicRender.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.graphics.Color;

import com.zenmera.androidsharemobile.Global.AppLog;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.common.ChartData;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.common.StreamUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.StudyIndicator;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarChartRender extends BasicRender {
    /**
     * Uses the runtime class's simple name, so log lines carry the class name without its package.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();


    private int mNeutralColor;

    public BarChartRender(Context context, ChartData chartData, StudyIndicator studyIndicator, String indicatorString, boolean isTimeLine, boolean isEnableTouch, String renderName){
        super(context, chartData, studyIndicator, indicatorString, renderName);
        loadBasicPropFromJSON(context);
    }

    /**
     * Any read or parse failure sets the color to blue and logs the error. If no entry matches,
     * the color keeps its default of 0.
     */
    private void loadBasicPropFromJSON(Context context) {
        try {


            InputStream inputStream = context.getResources().openRawResource(R.raw.bar_chart_render);
            String textFromRaw = StreamUtils.readStream(inputStream);
            JSONObject jsonBasicProperty = new JSONObject(textFromRaw);
            JSONArray jsonArrayOfTheme = jsonBasicProperty.getJSONArray("themename");
            for (int i = 0; i < jsonArrayOfTheme.length(); i++) {
                JSONObject jsonChildObject = jsonArrayOfTheme.getJSONObject(i);
                // compareTo returns 0 only for an exact, case-sensitive match; the first matching
                // entry wins and ends the scan.
                if (jsonChildObject.getString("themename").compareTo(StreamUtils.themeName) == 0) {
                    mNeutralColor = Color.parseColor(jsonChildObject.getString("neutralColor"));
                    return;
                }
            }
        } catch (Exception e) {
            mNeutralColor = Color.BLUE;
            AppLog.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    @Override
    public void dispose()
    {
        try {
            chartType = null;

        }catch(Exception ex){
            AppLog.logError("BASIC RENDER", "Basic Render.." +ex.getMessage());
        }finally{
            chartType = null;
        }
    }
}
