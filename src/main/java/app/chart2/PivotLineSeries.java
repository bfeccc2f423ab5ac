/*
 * Draws one pivot level for a PivotStudyRender as a horizontal dashed line with a text caption;
 * the level is the labelled value of the series' first tick. Nothing is drawn unless the chart's
 * period is shorter than the pivot's own period. The line runs from a start x derived from period
 * and startSeries to plotArea.left. Where the caption goes depends on whether the chart is
 * tick-by-tick.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.PivotStudyRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.chart.series.ChartRegion;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;

import java.util.List;

public class PivotLineSeries extends AbstractChart {

    public PivotLineSeries(Context context, SeriesBase series, BasicRender render, ChartRegion plotArea, String label) {
        super(context, series, render, plotArea);
        setSeries(series);
        setRender(render);
        this.label = label;

    }

    @Override
    public void drawSeries(Canvas canvas, int startSeries, int endSeries, final float tickWidth, List<ValueSource> dataSourceTicks, boolean isActiveChart, boolean cacheEnabled, int freeSlotCount, boolean showLabels, TimePeriod timePeriod, IScrip scrip, float clipRight, final float sma2Value) {
        try {
            // the pivot line is only shown for periods shorter than the pivot's own period
            if (timePeriod.getValue() >= timePeriod.convertTimePeriod(((PivotStudyRender) render).timePeriod).getValue()) {
                return;
            }

            // Clips drawing to the plot rectangle, from originX to plotArea.left and from originY
            // down by height.
            canvas.clipRect(plotArea.originX, plotArea.originY, plotArea.left, plotArea.originY + plotArea.height);
            Paint paint = createSeriesPaint(isActiveChart);

            // Caption paint; it gets FILL style and text size 25 below.
            Paint paintText = createSeriesPaint(isActiveChart);
            final List<ValueSource> priceTicks = series.ticks;
            float priceScale = plotArea.height / (series.maxY - series.minY);

            if (endSeries < startSeries || priceTicks.size() <= 0) {

                return;
            }

            // pivotOffset is period - startSeries, floored at 1; period 20 with startSeries 5
            // gives 15, and startSeries 30 gives 1.
            int pivotOffset = (series.period - startSeries);
            if (pivotOffset < 1) {
                pivotOffset = 1;
            }

            // Only tick 0 is read; its value is the whole pivot level.
            final ValueSource pivotTick = priceTicks.get(0);
            float yLive = scaleToPixelY(pivotTick.readValue(label), priceScale);

            // The line starts two slots past pivotOffset, at the slot centre; pivotOffset 15 with
            // tickWidth 10 gives 165, and pivotOffset 1 gives 25.
            float xMinusXStartX = (pivotOffset + 2) * tickWidth - (tickWidth / 2);

            float xEndXOfCanvas = plotArea.left;

            Path path = new Path();
            paint.setStyle(Paint.Style.STROKE);
            paintText.setStyle(Paint.Style.FILL);
            paintText.setTextSize(25);
            // Dash pattern of 10 pixels on, 10 off.
            float[] dashDotDot = {10, 10};
            DashPathEffect dashPathEffect = new DashPathEffect(dashDotDot, 0);
            paint.setPathEffect(dashPathEffect);
            path.moveTo(xMinusXStartX, yLive);
            path.lineTo(xEndXOfCanvas, yLive);

            canvas.drawPath(path, paint);

            // The caption is the first character of the pivot render's timePeriod in parentheses,
            // then its datawindowlabel, then the value with 2 digits.
            String title = "(" + String.valueOf(((PivotStudyRender) render).timePeriod).charAt(0) + ")" + render.datawindowlabel + ": " + ViewUtils2.formatFloat(pivotTick.readValue(label), 2);

            // The width comes from the line paint's measureText and sets how far left the caption
            // is shifted.
            float textPx = paint.measureText(title);

            // Tick-by-tick puts the caption at the line start, 10 pixels above the line; other
            // periods end it left of the start by about twice textPx plus 10, 10 pixels below the
            // line.
            if (timePeriod == TimePeriod.TICK_BY_TICK) {
                canvas.drawText(title, xMinusXStartX, yLive - 10, paintText);
            } else {
                canvas.drawText(title, xMinusXStartX - ((textPx * 2) + 10), yLive + 10, paintText);
            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("LineChart_drawSeries", "LineChart->drawSeries" + e.getMessage());
        }
    }
}
