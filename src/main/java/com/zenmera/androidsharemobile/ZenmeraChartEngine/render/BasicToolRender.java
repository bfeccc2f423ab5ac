/*
 * Loads colours, stroke widths, label format and label size for one drawing tool and builds Paints
 * from them. The values come either from a theme-specific raw JSON file, keyed by the tool type's
 * enum name, or from a Parameters object. Both constructors fall back to fixed defaults when
 * anything throws. Stroke widths are kept in dp and converted to pixels each time a pen is built,
 * and the selection width is used while the tool is selected.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.Global.widget.FontLoader;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicToolRender {
    private final String TAG_TOOLS = "toolrenders";
    public int toolColor, labelColor;
    public float strokeWidthAtSelection;
    public float strokeWidth;
    public String labelFormat;
    public float labelTextSize;
    private final String LOG_TAG = getClass().getSimpleName();

    public BasicToolRender(Context c, ToolType2 type, Parameters para) {
        try {
            InputStream is = null;

            is = c.getResources().openRawResource(R.raw.toolrender_white);
            // The white file is opened first, so a theme other than "black" or "white" still reads
            // it; both branches close that stream before opening their own.
            if(ChartUtils.theme.equals("black"))
            {
                is.close();
                is = c.getResources().openRawResource(R.raw.toolrender_black);
            }
            else if(ChartUtils.theme.equals("white"))
            {
                is.close();
                is = c.getResources().openRawResource(R.raw.toolrender_white);
            }

            JSONObject jsonObject = new JSONObject(ChartUtils.readStream(is));

            JSONArray basicRenders = jsonObject.getJSONArray(TAG_TOOLS);

            for (int i = 0; i < basicRenders.length(); i++) {
                JSONObject row = basicRenders.getJSONObject(i);
                String ct = row.getString("tooltype");
                // Matches the enum constant's exact name, so the JSON tooltype must use the same
                // spelling and case. With no match the constructor returns and every field stays 0
                // or null.
                if (ct.compareTo(type.name()) == 0) {

                    toolColor = Color.parseColor(row.getString("toolcolor"));
                    labelColor = Color.parseColor(row.getString("labelcolor"));
                    strokeWidthAtSelection = (float) row.getDouble("strokewidthatselection");
                    strokeWidth =(float) row.getDouble("strokewidth");
                    labelFormat = row.getString("labelformat");
                    labelTextSize =(float) row.getDouble("labeltextsize");

                    return;
                }
            }
        } catch (Exception e)
        {
            // The defaults do not touch strokeWidth, which keeps its current value, 0 unless it
            // was set before the failure.
            ExceptionLogger.logException(e);
            LoadDefaultColorPrivately();
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }
    public BasicToolRender(Parameters para) {
        try
        {
                // Each value is parsed as a float and cast to int, so "-256.0" becomes -256, the
                // ARGB int 0xFFFFFF00 (opaque yellow), and a width of "2.7" truncates to 2.
                // labelTextSize keeps its fraction. If any parse fails, values parsed before it
                // stay unless the defaults overwrite them.
                toolColor = (int) Float.parseFloat(para.GetValue("toolcolor").toString());
                strokeWidth = (int) Float.parseFloat(para.GetValue("strokewidth").toString());
                strokeWidthAtSelection = (int) Float.parseFloat(para.GetValue("strokewidthatselection").toString());
                labelColor = (int) Float.parseFloat(para.GetValue("labelcolor").toString());
                labelTextSize =  Float.parseFloat(para.GetValue("labeltextsize").toString());
                labelFormat = para.GetValue("labelformat").toString();
        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LoadDefaultColorPrivately();
            LogHelper.logError(LOG_TAG, " " + e.getMessage());
        }
    }

    private void LoadDefaultColorPrivately()
    {
        LoadDefaulColor();
    }

    /**
     * Package-visible reset shared by both constructors' fallbacks; the (int) cast on 24.00f still
     * yields 24.
     */
    void LoadDefaulColor()
    {
        labelColor = Color.WHITE;
        toolColor = Color.YELLOW;
        strokeWidthAtSelection = 5.00f;
        labelFormat = "%2.2f";
        labelTextSize = (int) 24.00f;

    }

    public Paint getPenForLabel(Context c)
    {
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tp.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",c));
        tp.setColor(labelColor);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(1);
        tp.setTextSize(c.getResources().getDimensionPixelSize(R.dimen.tool_label_size));
        return tp;
    }

    public Paint getPenForLabeldashline(Context c, boolean selected)
    {
        Paint tp = new Paint();
        tp.setColor(toolColor);
        // dpToPx converts the stored dp width for this device, so with the defaults a selected
        // tool draws 5 dp wide. The intervals {5, 5} alternate 5 px dashes and 5 px gaps.
        tp.setStrokeWidth(ChartUtils.getInstance().dpToPx(c, selected ? strokeWidthAtSelection : strokeWidth));
        tp.setTextSize(c.getResources().getDimensionPixelSize(R.dimen.label_xy_axis));
        tp.setStyle(Paint.Style.STROKE);
        tp.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        return tp;
    }

    public Paint getPenForToolDrawing(Context context, boolean selected_state) {
        Paint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(toolColor);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf",context));
        p.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.tool_label_size));
        p.setStrokeWidth(ChartUtils.getInstance().dpToPx(context, selected_state ? strokeWidthAtSelection : strokeWidth));
        return p;
    }

    /**
     * The "#.#" pattern keeps one decimal. For example, 3.46f formats to "3.5"
     * and returns 3.5.
     */
    public float roundOneDecimal(float d) {
        // Locale.US forces a '.' separator so that Float.valueOf can parse the text; a comma
        // locale would produce "3,5", which throws. DecimalFormat rounds half-even, so 0.25f gives
        // "0.2".
        DecimalFormat oneDecimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(oneDecimalFormat.format(d));
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
