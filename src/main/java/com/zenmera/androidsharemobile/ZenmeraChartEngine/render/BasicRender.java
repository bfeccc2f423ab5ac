/*
 * Holds the colours, stroke width and label format that one chart series draws with, and builds
 * Paint objects from them. Both constructors fill the fields from a raw JSON resource chosen by
 * ChartUtils.theme, using the row whose charttype matches a key derived from the indicator type.
 * If anything throws, a fixed fallback set is written instead. The package-private constructor
 * writes defaults first, so values survive a missing row, while the public one starts from zeroed
 * fields. Callers read the public fields directly or adjust them through the setters before asking
 * for pens.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.genericmodule.Global.widget.FontLoader;

import indicators.IndicatorType;

import app.util.ExceptionLogger;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicRender {
    private final String LOG_TAG = getClass().getSimpleName();
    private final String TAG_RENDER = "basicrenders";
    private final String TAG_CHARTTYPE = "charttype";
    private final String TAG_THEME_NAME = "themename";

    public int captionColor, upColor, downColor, mNeutralColor;
    public ChartType chartType;
    public String identifier;
    private String labelFormat;
    public float strokeWidth;
    private int watermarkColor;
    public String datawindowlabel;

    /**
     * Only the JSON path sets these, and the exception fallback leaves them alone, so after a
     * failed load from the public constructor they stay 0, which is fully transparent black.
     */
    public int lastTickLabelColor, overBoughtColor, overSoldColor, gridColor, upBorderColor, downBorderColor;

    /**
     * Seeds no defaults, so any field that neither the JSON load nor its fallback writes keeps the
     * Java default of 0 or null.
     */
    public BasicRender(Context c, ChartType charttype, IndicatorType indicatorType, String identifier, String datawindowlabel) {
        this.datawindowlabel = datawindowlabel;
        this.identifier = identifier;
        this.chartType = charttype;

        loadBasicPropFromJSON(c, indicatorType);
    }

    /**
     * Defaults are written before the load so they remain when no row matches; IndicatorType.NONE
     * maps to the "others" row. Color.argb(25, ...) gives alpha 25 of 255, about 10% opacity.
     */
    BasicRender(Context c) {
        chartType = ChartType.NONE;
        captionColor = Color.DKGRAY;
        upColor = Color.parseColor("#c70300");
        downColor = Color.parseColor("#02d409");
        mNeutralColor = Color.BLUE;
        // "%2.2f" prints two decimals with a minimum width of two, so 3.14159 becomes "3.14".
        labelFormat = "%2.2f";
        strokeWidth = 2;
        watermarkColor = Color.argb(25, 252, 252, 252);

        loadBasicPropFromJSON(c, IndicatorType.NONE);
    }

    /**
     * Maps the indicator type to a row key, opens the theme's render file, copies the colours from
     * the matching row's "theme" object and returns. If no row matches, nothing is written. A
     * malformed colour string that Color.parseColor rejects lands in the catch, and fields
     * assigned before that key keep their parsed values.
     */
    private void loadBasicPropFromJSON(Context c, IndicatorType type) {
        String chartType = "";
        try {

            // Every listed type yields "others" except VOLUME, which yields "volume". An unlisted
            // type leaves the key empty, so only a row with an empty charttype could match. A null
            // type makes the switch throw NullPointerException, which lands in the catch.
            switch (type) {
                case PRICE:
                case MOVING_AVG:
                case DOUBLE_MOVING_AVG:
                case BOLLINGER_BAND:
                case PIVOT_POINT:
                case ADX:
                case ATR:
                case STOCHASTIC:
                case RSI:
                case ICHIMOKU:
                case ROC:
                case ADV:
                case CCI:
                case GANNHILO:
                case CAMARILLA_POINT:
                case PSAR:
                case CMO:
                case VWAP:
                case NONE:
                case WILLIAMS:
                case DONCHAIN_CHANNEL:
                case TRIX:
                case CMF:
                case BOP:
                case DISPARITY_INDEX:
                    chartType = "others";
                    break;
                case VOLUME:
                    chartType = "volume";
                    break;
                case KST:
                case PVT:
                case BORING_CANDLE:
                case SUPERTREND:
                case MACD:
                case STOCH_RSI:
                case ULTIMATE_OSCILLATOR:
                case VORTEX:
                case ELDER_RAY_BULL:
                case ELDER_RAY_BEAR:
                case KELTNER_CHANNEL_TRAD:
                case KELTNER_CHANNEL_ATR:
                case ULCER_INDEX:
                case MFI:
                case OBV:
                case NVI:
                case ALLIGATOR:
                    chartType = "others";
                    break;
            }

            InputStream is = null;

            // Only the exact string "black" selects the dark file; any other theme value reads the
            // white file.
            if(ChartUtils.theme.equals("black")) {
                is = c.getResources().openRawResource(R.raw.renders_black);
            }
            else {
                is = c.getResources().openRawResource(R.raw.renders_white);
            }

            JSONObject jsonObject = new JSONObject(ChartUtils.readStream(is));
            JSONArray basicRenders = jsonObject.getJSONArray(TAG_RENDER);

            for (int i = 0; i < basicRenders.length(); i++) {
                JSONObject row = basicRenders.getJSONObject(i);
                String ct = row.getString(TAG_CHARTTYPE);
                // The first matching row wins, and the return stops the scan, so later rows with
                // the same key are ignored.
                if (ct.compareTo(chartType) == 0) {
                    JSONObject defaultTheme = row.getJSONObject("theme");

                    lastTickLabelColor = Color.parseColor(defaultTheme.getString("lastTickLabelColor"));
                    overBoughtColor = Color.parseColor(defaultTheme.getString("overboughtColor"));
                    overSoldColor = Color.parseColor(defaultTheme.getString("oversoldColor"));

                    upColor = Color.parseColor(defaultTheme.getString("upColor"));
                    downColor = Color.parseColor(defaultTheme.getString("downColor"));

                    upBorderColor = Color.parseColor(defaultTheme.getString("upBorderColor"));
                    downBorderColor = Color.parseColor(defaultTheme.getString("downBorderColor"));
                    labelFormat = defaultTheme.getString("labelFormat");
                    // strokeWidth is read as a string and parsed; a non-numeric value throws
                    // NumberFormatException into the catch.
                    strokeWidth = Float.parseFloat(defaultTheme.getString("strokeWidth"));
                    captionColor = Color.parseColor(defaultTheme.getString("captionColor"));
                    watermarkColor =Color.parseColor(defaultTheme.getString("watermarkColor"));
                    mNeutralColor = Color.parseColor(defaultTheme.getString("neutralColor"));
                    gridColor = Color.parseColor(defaultTheme.getString("gridColor"));
                    return;
                }
            }
        } catch (Exception e) {
            // The fallback rewrites only these seven fields; lastTickLabelColor, the overbought,
            // oversold and border colours, and gridColor keep whatever they held.
            ExceptionLogger.logException(e);
            upColor = Color.parseColor("#1DC67A");
            downColor = Color.parseColor("#F14040");

            labelFormat = "%2.2f";
            strokeWidth = 2;
            captionColor = Color.parseColor("#c2c2c2");
            watermarkColor = Color.argb(25, 252, 252, 252);

            mNeutralColor = Color.parseColor("#FFFFFF");
        }
    }

    public void dispose() {
        chartType = null;
    }

    public String getLabelFormat() {
        return labelFormat;
    }

    /**
     * Builds a new Paint on every call, so a caller can change the returned object without
     * touching other pens. getDimensionPixelSize turns the dimension resource into whole pixels.
     */
    public Paint getPenForCaption(Context context) {
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",context));
        paint.setColor(captionColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_charttype));
        return paint;
    }

    /**
     * Unlike the other pens this one catches exceptions. If a step fails, the partly configured
     * paint is returned, and its colour is fixed grey rather than a field.
     */
    public Paint getPenForLabelDraw(Context context) {
        Paint p = null;
        try {
            p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.GRAY);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeWidth(1);
            p.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",context));
            p.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_xy_axis));
            p.setDither(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return p;
    }

    public Paint getPenForLabelYAxis(Context context)
    {
        Paint p = null;
        p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",context));
        p.setColor(gridColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.tool_label_size));
        // The intervals {10, 5} draw 10 px dashes with 5 px gaps, starting at phase 0.
        p.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        p.setDither(true);

        return p;
    }

    public Paint getPenForWaterMarkCaption(Context context) {
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",context));
        paint.setColor(watermarkColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_water_mark));
        return paint;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setLabelFormat(String labelFormat) {
        this.labelFormat = labelFormat;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setUpDownColors(int upColor, int downColor) {
        this.upColor = upColor;
        this.downColor = downColor;
    }

    /**
     * With a single colour, rising and falling values draw the same.
     */
    public void setUpDownColors(int upDownColor) {
        this.upColor = upDownColor;
        this.downColor = upDownColor;
    }
}
