/*
 * Extends the basic series style with multi-chart settings: grid, label, axis, interval-separator
 * and watermark flags from the caller, plus pop-in/out, splitter, pencil, data-window and header
 * colours. super(c) first applies the basic defaults and the "others" row of the theme render
 * file. This class then reads the multichart_render resource, finds its "others" row and, inside
 * that row's theme array, the entry whose themename equals ChartUtils.theme. The separator and
 * x-axis pens draw in the resulting gridColor.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.genericmodule.Global.widget.FontLoader;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiChartRender extends BasicRender {
    private final String LOG_TAG = getClass().getSimpleName();
    private final String TAG_RENDER = "basicrenders";
    private final String TAG_CHARTTYPE = "charttype";
    private final String TAG_THEME_NAME = "themename";

    public boolean showGridX, showGridY, showLabels, showintervalSeparator,showXAxis,showYAxis,isWaterMarkEnabled;
    public int dataWindowColor, headerColor, popInColor, popOutColor, splitterColor,pencilColor,selectedPencilColor;

    /**
     * One showGrid flag drives both grid directions; labels and both axes start enabled.
     */
    public MultiChartRender(Context c, boolean showGrid,boolean isWaterMarkEnabled, boolean showintervalSeparator) {
        super(c);
        this.showGridX = showGrid;
        this.showGridY = showGrid;
        this.showintervalSeparator = showintervalSeparator;
        this.showLabels = true;
        this.showXAxis = true;
        this.showYAxis = true;
        this.isWaterMarkEnabled = isWaterMarkEnabled;
        // Runs after super(c), so the gridColor from the matching theme entry replaces the one
        // that BasicRender loaded.
        loadBasicPropFromJSON(c);
    }

    /**
     * A separate private method from the base class's private loader, not an override of it. If no
     * theme entry matches, the other seven colours stay 0 and gridColor keeps the base value. On
     * an exception only the two pop colours get a fallback, both set to the same value.
     */
    private void loadBasicPropFromJSON(Context c) {
        try {
            InputStream is=null;
            is = c.getResources().openRawResource(R.raw.multichart_render);
            JSONObject jsonObject = new JSONObject(ChartUtils.readStream(is));
            JSONArray basicRenders = jsonObject.getJSONArray(TAG_RENDER);

            for (int i = 0; i < basicRenders.length(); i++) {
                JSONObject row = basicRenders.getJSONObject(i);
                String ct = row.getString(TAG_CHARTTYPE);
                if (ct.compareTo("others") == 0) {
                    JSONArray theme_names = row.getJSONArray("theme");

                    for (int j = 0; j < theme_names.length(); j++) {

                        JSONObject theme = theme_names.getJSONObject(j);
                        String thme_name = theme.getString(TAG_THEME_NAME);

                        // Exact, case-sensitive comparison with ChartUtils.theme; the first
                        // matching entry wins and the return ends both loops.
                        if (thme_name.compareTo(ChartUtils.theme) == 0) {

                            popInColor = Color.parseColor(theme.getString("popInColor"));
                            popOutColor = Color.parseColor(theme.getString("popOutColor"));
                            splitterColor =Color.parseColor(theme.getString("splitterColor"));
                            gridColor = Color.parseColor(theme.getString("gridColor"));
                            pencilColor=Color.parseColor(theme.getString("pencilColor"));
                            selectedPencilColor=Color.parseColor(theme.getString("selectedPencilColor"));
                            dataWindowColor = Color.parseColor(theme.getString("dataWindowColor"));
                            headerColor = Color.parseColor(theme.getString("headerColor"));
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            popInColor = Color.parseColor("#D9931A");
            popOutColor = Color.parseColor("#D9931A");
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    @Override
    public void dispose()
    {
        chartType = null;
    }

    public Paint getPenForIntervalSeparator(Context c)
    {
        Paint p=new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",c));
        p.setColor(gridColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        p.setTextSize(c.getResources().getDimensionPixelSize(R.dimen.tool_label_size));
        // Unlike the x-axis pen, this one uses a 2 px stroke and {15, 5} intervals: 15 px dashes
        // with 5 px gaps.
        p.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        p.setDither(true);

        return p;
    }

    public Paint getPenForLabelXAxis(Context c)
    {
        Paint p = null;
        p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",c));
        p.setColor(gridColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setTextSize(c.getResources().getDimensionPixelSize(R.dimen.tool_label_size));
        p.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        p.setDither(true);

        return p;
    }

    public Paint getPenForPopInOut()
    {
        Paint p = new Paint();
        p.setColor(popInColor);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(1);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        p.setTypeface(Typeface.SANS_SERIF);
        return p;
    }
}
