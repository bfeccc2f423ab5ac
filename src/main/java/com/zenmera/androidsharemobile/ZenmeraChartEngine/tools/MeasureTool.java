/*
 * Draws a translucent rectangle between a tool's two endpoints on a price-bar chart and labels it
 * with the value at each end, the bar count and elapsed time, and the price change with its
 * percentage. On each frame, draw turns the endpoints into screen points with getActualEndPoint
 * and puts the smaller coordinates into startPt. It then builds its label strings from
 * getDaysBetweenDates, getPriceDiff and getTimeStamp, which all read PriceBar entries from
 * chart.series.ticks at each endpoint's xAXISindex. isClickedOnMe reads the startPt/endPt that
 * draw left, while move, setCoOrdinates and setEndPointType recompute them through formRectangle.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeasureTool extends Line {

    /**
     * mStartSeries and mTickSize are stored before formRectangle because it reads them; if either
     * endpoint is null, the screen points stay null until draw computes them.
     */
    MeasureTool(Context context, AbstractChart chart, BasicToolRender render, String toolName, String pairSymbol, Parameters params, ToolEndPoint start, ToolEndPoint end, int startSeriesIndex, float tickSize) {
        super(chart, render, toolName, pairSymbol, ToolType2.MEASURE_TOOL, true, start, end, true);
        this.mStartSeries = startSeriesIndex;
        this.mTickSize = tickSize;
        this.context = context;
        if (start == null || end == null)
            return;
        formRectangle(context, params);
    }

    private final String LOG_TAG = "MeasureTool";

    /**
     * Screen corners of the rectangle; after draw, startPt holds the smaller x and y and endPt the
     * larger, which the inside test in isClickedOnMe depends on.
     */
    Point startPt = null;
    Point endPt = null;
    private int mStartSeries;
    private float mTickSize;

    /**
     * Ignores its arguments and uses the index and tick size stored at construction, so these
     * points can differ from the ones draw computes from its current indexStart and tickSize until
     * the next draw.
     */
    private void formRectangle(Context context, Parameters params) {
        this.startPt = this.getActualEndPoint(this.startPoint, mStartSeries, mTickSize);
        this.endPt = this.getActualEndPoint(this.endPoint, mStartSeries, mTickSize);

    }

    /**
     * Returns " N Bars(...)", where N is the index distance between the endpoints and the bracket
     * shows the time between their bars in units chosen by timePeriod; endpoint order does not
     * matter for N or for the elapsed seconds.
     */
    private String getDaysBetweenDates(int timePeriod) {
        long diff = 0;
        String measureresult = " ";
        Calendar startdate = null;
        Calendar enddate = null;
        startdate = Calendar.getInstance();
        enddate = Calendar.getInstance();

        // bar timestamps are in seconds
        long longtime = ((PriceBar) (chart.series.ticks.get(startPoint.xAXISindex))).getTimestamp();
        long edittime = ((PriceBar) (chart.series.ticks.get(endPoint.xAXISindex))).getTimestamp();
        // Timestamps are multiplied by 1000 because Date takes milliseconds.
        Date date1 = new Date(longtime * 1000);
        Date date2 = new Date(edittime * 1000);

        startdate.setTime(date1);
        enddate.setTime(date2);

        int barcount = 0;
        if (startPoint.xAXISindex > endPoint.xAXISindex)
            barcount = startPoint.xAXISindex - endPoint.xAXISindex;
        else
            barcount = endPoint.xAXISindex - startPoint.xAXISindex;

        if (longtime > edittime) {
            diff = longtime - edittime;
        } else {
            diff = edittime - longtime;
        }
        measureresult += barcount + " Bars(";
        if (timePeriod == TimePeriod.DAILYALL.getValue()) {
            // 604800 seconds make a week and the remainder over 86400 gives leftover days; for
            // example 864000 seconds gives "1w,3d", and a gap under one day leaves empty brackets.
            int week = (int) (diff / (60 * 60 * 24 * 7));
            if (week != 0)
                measureresult += week + "w";

            int val = (int) ((diff % (60 * 60 * 24 * 7)) / (60 * 60 * 24));
            if (week != 0 && val != 0)
                measureresult += ",";

            if (val != 0)
                measureresult += val + "d";
            measureresult += ")";
        } else if (timePeriod == TimePeriod.WEEKLY.getValue()) {
            // For weekly bars the month count is end minus start in calendar months and keeps its
            // sign, while weeks are the absolute change in DAY_OF_WEEK_IN_MONTH; for example Jan 5
            // to Mar 20 gives month 2 and week 3-1=2, so "2m,2w)".
            int month = ((enddate.get(Calendar.YEAR) - startdate.get(Calendar.YEAR)) * 12) + enddate.get(Calendar.MONTH) - startdate.get(Calendar.MONTH);
            int week = enddate.get(Calendar.DAY_OF_WEEK_IN_MONTH) - startdate.get(Calendar.DAY_OF_WEEK_IN_MONTH);

            if (month != 0) {
                measureresult += month + "m";
                if (week != 0) {
                    measureresult += "," + Math.abs(week) + "w";
                }
                measureresult += ")";
            } else {
                measureresult += Math.abs(week) + "w";
                measureresult += ")";
            }
        } else if (timePeriod == TimePeriod.MONTHLY.getValue() || timePeriod == TimePeriod.QUATERLY.getValue()
                || timePeriod == TimePeriod.HALFYEARLY.getValue() || timePeriod == TimePeriod.YEARLY.getValue()) {
            // Signed calendar-month difference; 12 or more is split into years, for example 14
            // gives "1y,2m)", and any smaller value, including a negative one, prints as months.
            int month = ((enddate.get(Calendar.YEAR) - startdate.get(Calendar.YEAR)) * 12) + enddate.get(Calendar.MONTH) - startdate.get(Calendar.MONTH);
            if (month >= 12) {
                int year = month / 12;
                month = month % 12;
                if (year != 0) {
                    measureresult += year + "y";
                    if (month != 0) {
                        measureresult += "," + month + "m";
                    }
                    measureresult += ")";
                }
            } else {
                measureresult += month + "m" + ")";
            }
        } else if (timePeriod != 0 && timePeriod < TimePeriod.DAILYALL.getValue()) {
            int min = (int) (diff / 60);
            int hour = min / 60;
            int val = min % 60;

            if (hour != 0 && hour > 0) {
                measureresult += hour + "h" + ",";
                measureresult += val + "min" + ")";
            } else
                measureresult += val + "min" + ")";
        } else {

            // Reached for period 0 and any value not matched above; shows minutes and seconds, for
            // example 125 seconds gives "2min,5sec)".
            int min = (int) (diff / 60);
            int val = (int) (diff % 60);

            if (min != 0 && min > 0) {
                measureresult += min + "min" + ",";
                measureresult += val + "sec" + ")";
            } else
                measureresult += val + "sec" + ")";
        }
        return measureresult;
    }

    private String startDate, startPrice, endDate, endPrice;
    private Context context;

    /**
     * Compares one field of the two bars, chosen by the start endpoint's type and falling back to
     * close, as end minus start and as a percentage; for example 100 to 110 gives 10 and
     * (1.1-1)*100 = 10, each formatted to two decimals.
     */
    private String getPriceDiff() {
        float value1 = 0;
        float value2 = 0;

        if (startPoint.endPointType == EndPointType_OHLC.HIGH) {
            value1 = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getHigh();
            value2 = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getHigh();
        } else if (startPoint.endPointType == EndPointType_OHLC.LOW) {
            value1 = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getLow();
            value2 = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getLow();
        } else if (startPoint.endPointType == EndPointType_OHLC.OPEN) {
            value1 = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getOpen();
            value2 = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getOpen();
        } else if (startPoint.endPointType == EndPointType_OHLC.CLOSE) {
            value1 = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getClose();
            value2 = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getClose();
        } else {
            value1 = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getClose();
            value2 = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getClose();
        }
        float val0 = value2 - value1;
        // Float division, so a start value of 0 yields infinity or NaN rather than an exception.
        float val01 = value2 / value1;
        float val1 = (val01 - 1) * 100;
        return ViewUtils2.formatFloat(val0, 2) + "(" + ViewUtils2.formatFloat(val1, 2) + "%)";
    }


    /**
     * val 0 reads the start bar and any other value reads the end bar, but both use the start
     * endpoint's type to pick the field; date appends "(hour:minute" and sec adds seconds, with
     * the Calendar fields unpadded, so 9:05 prints as 9:5.
     */
    private String getTimeStamp(int val, boolean date, boolean sec) {
        float onValue = 0;
        String onTime = null;
        // Calendar.getInstance uses the device's default time zone, so the times shown are local.
        Calendar cal = Calendar.getInstance();
        long stime = 0;
        if (val == 0) {
            if (startPoint.endPointType == EndPointType_OHLC.HIGH) {
                onValue = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getHigh();
            } else if (startPoint.endPointType == EndPointType_OHLC.LOW) {
                onValue = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getLow();
            } else if (startPoint.endPointType == EndPointType_OHLC.OPEN) {
                onValue = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getOpen();
            } else if (startPoint.endPointType == EndPointType_OHLC.CLOSE) {
                onValue = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getClose();
            } else {
                onValue = ((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).getClose();
            }
            stime = ((PriceBar) (chart.series.ticks.get(startPoint.xAXISindex))).getTimestamp();
        } else {
            if (this.startPoint.endPointType == EndPointType_OHLC.HIGH) {
                onValue = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getHigh();
            } else if (this.startPoint.endPointType == EndPointType_OHLC.LOW) {
                onValue = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getLow();
            } else if (this.startPoint.endPointType == EndPointType_OHLC.OPEN) {
                onValue = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getOpen();
            } else if (this.startPoint.endPointType == EndPointType_OHLC.CLOSE) {
                onValue = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getClose();
            } else {
                onValue = ((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).getClose();
            }
            stime = ((PriceBar) (chart.series.ticks.get(endPoint.xAXISindex))).getTimestamp();
        }
        onTime = String.valueOf(onValue);
        if(date) {
            Date date1 = new Date(stime * 1000);
            cal.setTime(date1);
            onTime = onTime + "(" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
            if (sec) {
                onTime = onTime + ":" + cal.get(Calendar.SECOND);
            }
            onTime = onTime + ")";
        }
        return onTime;
    }

    @Override
    public void draw(Canvas canvas, int indexStart, int indexEnd, float tickSize, boolean fromBackBuffer, float scrollOffsetX, float offsetStartY, float priceDiffForOffsetY, float barWidthTotal, int timeFrame,
                     Context context, List<ValueSource> valueSourceList, Rect chartRect) {
        // The base line is drawn first, then the rectangle and labels over it.
        super.draw(canvas, indexStart, indexEnd, tickSize, fromBackBuffer, scrollOffsetX, offsetStartY, priceDiffForOffsetY, barWidthTotal, timeFrame,
                context, valueSourceList, chartRect);

        Paint toolPen = this.render.getPenForToolDrawing(context, fromBackBuffer);

        // An alpha of 80 out of 255 keeps the rectangle translucent over the bars.
        toolPen.setAlpha(80);
        // Recomputed every frame from the current scroll position and tick size so the rectangle
        // follows panning and zooming.
        this.startPt = this.getActualEndPoint(this.startPoint, indexStart, tickSize);
        this.endPt = this.getActualEndPoint(this.endPoint, indexStart, tickSize);
        if (startPt == null || endPt == null)
            return;
        // normalise the rectangle corners; the labels below still use the original coordinates
        int x0 = startPt.x;
        int x1 = endPt.x;
        int y0 = startPt.y;
        int y1 = endPt.y;
        // Swapping only the Point fields leaves x0..y1 holding the original drag direction, which
        // the label placement below uses.
        if (x0 > x1) {
            startPt.x = x1;
            endPt.x = x0;
        }
        if (y0 > y1) {
            startPt.y = y1;
            endPt.y = y0;
        }
        canvas.drawRect(startPt.x, startPt.y, endPt.x, endPt.y, toolPen);
        Paint labelPen = this.chart.render.getPenForLabelDraw(context);
        labelPen.setColor(this.render.toolColor);
        startDate = ChartUtils.formatDate((((PriceBar) chart.series.ticks.get(startPoint.xAXISindex)).timestamp));
        endDate = ChartUtils.formatDate(((PriceBar) chart.series.ticks.get(endPoint.xAXISindex)).timestamp);

        String day = getDaysBetweenDates(timeFrame);
        String val = getPriceDiff();

        // Below DAILYALL the bars are intraday, so the value labels carry the bar time, and
        // tick-by-tick adds seconds.
        if (timeFrame < TimePeriod.DAILYALL.getValue()) {
            if(timeFrame==TimePeriod.TICK_BY_TICK.getValue()){
                startPrice = getTimeStamp(0, true, true);
                endPrice = getTimeStamp(1, true, true);
            }
            else {
                startPrice = getTimeStamp(0, true, false);
                endPrice = getTimeStamp(1, true, false);
            }
        } else {
            startPrice = getTimeStamp(0, false, false);
            endPrice = getTimeStamp(1, false, false);
        }

        // Each width lets a label be placed so that it ends 20 px to the left of a corner.
        float sPrice_len = labelPen.measureText(startDate);
        float sDate_len = labelPen.measureText(String.valueOf(startPrice));
        float day_len = labelPen.measureText(day);
        float ePrice_len = labelPen.measureText(endDate);
        float eDate_len = labelPen.measureText(endPrice);
        float differ_len = labelPen.measureText(val);

        // Dragged left to right: start labels sit left of the start point, end labels right of the
        // end point, and date labels appear only for daily and longer periods, where getTimeStamp
        // omits the time.
        if (x0 < x1) {
            canvas.drawText("" + startPrice, x0 - (sDate_len + 20), y0 - 30, labelPen);
            canvas.drawText("" + endPrice, x1 + 20, y1 + 15, labelPen);
            if (timeFrame >= TimePeriod.DAILYALL.getValue()) {
                canvas.drawText("" + startDate, x0 - (sPrice_len + 20), y0, labelPen);
                canvas.drawText("" + endDate, x1 + 20, y1 + 45, labelPen);
            }
            // Screen y grows downward, so y0 < y1 means the end is lower and the bar/time and
            // price summaries go below it; otherwise they go above it.
            if (y0 < y1) {
                canvas.drawText("" + day, x1 - (day_len + 20), y1 + 35, labelPen);
                canvas.drawText("" + val, x1 - (differ_len + 20), y1 + 70, labelPen);
            } else {
                canvas.drawText("" + day, x1 - (day_len + 20), y1 - 20, labelPen);
                canvas.drawText("" + val, x1 - (differ_len + 20), y1 - 60, labelPen);
            }

        } else {
            // Also covers x0 == x1; the labels mirror the other branch, with start labels to the
            // right and end labels to the left.
            canvas.drawText("" + startPrice, x0 + 20, y0 + 15, labelPen);
            canvas.drawText("" + endPrice, x1 - (eDate_len + 20), y1 - 45, labelPen);
            if (timeFrame >= TimePeriod.DAILYALL.getValue()) {
                canvas.drawText("" + startDate, x0 + 20, y0 + 45, labelPen);
                canvas.drawText("" + endDate, x1 - (ePrice_len + 20), y1 - 15, labelPen);
            }
            if (y0 < y1) {
                canvas.drawText("" + day, x1 + 30, y1 + 35, labelPen);
                canvas.drawText("" + val, x1 + 30, y1 + 70, labelPen);
            } else {
                canvas.drawText("" + day, x1 + 10, y1 - 20, labelPen);
                canvas.drawText("" + val, x1 + 10, y1 - 60, labelPen);
            }

        }

    }

    // a tap inside the measured rectangle also selects the tool
    @Override
    public boolean isClickedOnMe(int startSeriesIndex, int visibleSeriesCount, float tickSize,
                                 float eventX, float eventY,
                                 float scrollOffsetX, float priceDiffForOffsetY, float priceValOnLowerEdge, float priceDiffForOffsetYFactor) {
        // Besides the base hit test on the line, a tap strictly inside the rectangle counts; taps
        // on its edges, or before the first draw when the points are null, fall back to the base
        // result.
        boolean isClicked = super.isClickedOnMe(startSeriesIndex, visibleSeriesCount, tickSize, eventX, eventY, scrollOffsetX,
                priceDiffForOffsetY, priceValOnLowerEdge, priceDiffForOffsetYFactor);
        if (startPt != null && endPt != null
                && startPt.x < eventX && endPt.x > eventX && startPt.y < eventY && endPt.y > eventY)
            isClicked = true;


        return isClicked;

    }

    @Override
    public void move(ToolEndPoint point, int firstSeriesIndex, float rightMostEdgeX, int visibleSeriesCount, float scrollOffset) {
        super.move(point, firstSeriesIndex, rightMostEdgeX, visibleSeriesCount, scrollOffset);
        // Exceptions from recomputing the corners are logged rather than thrown, so the base move
        // still stands.
        try {
            formRectangle(null, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void setCoOrdinates(ToolEndPoint startPoint, ToolEndPoint endPoint) {
        // Only the index and y value are copied into the existing endpoint objects, so their other
        // fields, such as the endpoint type, are kept.
        this.startPoint.xAXISindex = startPoint.xAXISindex;
        this.startPoint.actualYVal = startPoint.actualYVal;

        this.endPoint.xAXISindex = endPoint.xAXISindex;
        this.endPoint.actualYVal = endPoint.actualYVal;

        formRectangle(null, null);
    }

    @Override
    public void setEndPointType(EndPointType_OHLC endPointType) {
        super.setEndPointType(endPointType);
        // The corners are recomputed after the type changes, because getActualEndPoint receives
        // the updated endpoints.
        formRectangle(null, null);
    }



}
