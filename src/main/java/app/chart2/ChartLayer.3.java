package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import app.chart.series.AxisLabel;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.enums.ExchangeSegment;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import indicators.IndicatorType;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the chart overlays: side and up/down arrows, drawing tools with the selected-point
 * readout, the watermark, the vertical grid and the date axis. It also fixes the value range of
 * named series.
 */
public class ChartLayer extends AbstractChart {
    private final String logTag = getClass().getSimpleName();

    /**
     * Passed through to applyRange. setSeriesRange stores both min and max whatever mode is
     * chosen.
     */
    public enum RangeSetMode { setMinY, setMaxY, setBoth }

    //all chart series are collected in this
    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    public String selectedToolKey;
    public ToolType2 selectedToolType;
    public ToolEndPoint selectedEndPoint;
    public ToolType activeTool;
    public String chartStyle = "";
    public boolean showIntervalSeparator;
    public boolean clipEnabled = false;
    public boolean dragging = false;
    public boolean isScrolling = false;
    public Context context2;
    public ChartConfig chartData;

    /**
     * drawSideArrow reads only the Boolean of each pair, as the visible flag for that key's
     * series.
     */
    public HashMap<String, Pair<Integer,Boolean>> visibilityByKey = new HashMap<>();
    public List<ValueSource> bars;

    public float baseX;
    public float offsetY;
    public float clipWidth;
    public float bottom;
    public float scaleX;
    public float scaleY;
    public float axisRight;
    private int startIndex;
    private int endIndex;
    private float barWidth;
    private ChartView chartView;

    // binary search for the bar whose timestamp is closest to the key
    public static int findNearestIndex(long key, List<ValueSource> list) {
        // The list must be non-empty, sorted ascending by timestamp, and hold PriceBar items. An
        // empty list throws on the first get.
        int size = list.size();
        int low = 0;
        int high = size - 1;

        // Keys outside the first..last range are clamped to the end indexes, so the search below
        // always ends with both low and high in bounds.
        if (key < ((PriceBar) list.get(low)).timestamp) {
            return 0;
        }

        if (key > ((PriceBar) list.get(high)).timestamp) {
            return high;
        }
        while (low <= high) {
            int k = (low + high) / 2;
            if (key < ((PriceBar) list.get(k)).timestamp) {
                high = k - 1;
            } else if (key > ((PriceBar) list.get(k)).timestamp) {
                low = k + 1;
            } else {
                return k;
            }
        }

        // When no exact match exists, the loop ends with high = low - 1 and the key lies between
        // those two bars. On equal distance the earlier bar wins: timestamps 10 and 20 with key 15
        // give index 0, key 16 gives index 1.
        return (((PriceBar) list.get(low)).timestamp - key) >= (key - ((PriceBar) list.get(high)).timestamp) ? high : low;

    }

    /**
     * Both directions are anchored on vr.leftButton. Any exception is logged and nothing more is
     * drawn.
     */
    private void drawSideArrow(Canvas canvas, boolean isLeft, int seriesCount, int barCount, ChartRegion vr) {
        try {
            Paint pen = this.render.getPenForCaption(context2);

            // The right arrow needs more than one series.
            if (!isLeft && seriesCount <= 1) return; //don't show is there is only one series

            // The left arrow is hidden with two or fewer bars unless interval separators are
            // shown. With one bar or fewer, no arrow is drawn at all.
            if (isLeft && barCount <= 2 && !showIntervalSeparator) return;//don't show if there is no need to scroll
            if (barCount <= 1) return; //don't show if there is only one bar
            // With a single series, the left arrow still shows if at least two keys are both
            // visible in seriesByKey and flagged visible in the pair. Counting stops at two.
            if (isLeft && seriesCount <= 1) {
                int visibleCount = 0;
                for (Map.Entry<String, Pair<Integer, Boolean>> entry : visibilityByKey.entrySet()) {
                    if (seriesByKey.get(entry.getKey()).visible && entry.getValue().second)
                        if (++visibleCount > 1) break;
                }
                if (visibleCount <= 1) return; //don't show if fewer than two series are visible
            }

            pen.setColor(((MultiChartRender) this.render).popInColor);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(2);
            // The anchor is 1dp right of the button's horizontal centre and 4dp below its top.
            // Every segment is offset from this point in five_dp steps.
            int x1 = (vr.leftButton.right + vr.leftButton.left) / 2;
            x1 += context2.getResources().getDimensionPixelSize(R.dimen.one_dp);

            int y1 = vr.leftButton.top;
            y1 += context2.getResources().getDimensionPixelSize(R.dimen.four_dp);

            int lineLength = context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
            int lineLength2 = context2.getResources().getDimensionPixelSize(R.dimen.five_dp);


            Point pt11 = new Point(x1, y1);
            Point pt12 = new Point(pt11.x + lineLength, pt11.y + lineLength2);
            Path path = new Path();
            if (isLeft) {
                Point pt22 = new Point(x1, pt12.y);
                Point pt31 = new Point(pt22.x - lineLength / 2, pt22.y + lineLength2 / 2);
                Point pt32 = new Point(pt31.x - lineLength, pt31.y);
                Point pt33 = new Point(pt31.x, pt31.y + lineLength2);

                path.moveTo(pt11.x, pt11.y);
                path.lineTo(pt22.x, pt22.y);
                path.lineTo(pt12.x, pt12.y);

                path.moveTo(pt22.x, pt22.y);
                path.lineTo(pt11.x + lineLength, pt11.y);

                path.moveTo(pt32.x, pt32.y);
                path.lineTo(pt31.x, pt31.y);
                path.lineTo(pt33.x, pt33.y);

                path.moveTo(pt31.x, pt31.y);
                path.lineTo(pt32.x, pt33.y);
            } else {
                Point pt21 = new Point(pt12.x, pt11.y);

                Point pt31 = new Point(pt11.x - lineLength - context2.getResources().getDimensionPixelSize(R.dimen.two_dp),
                        pt12.y + lineLength2 + context2.getResources().getDimensionPixelSize(R.dimen.two_dp));
                Point pt32 = new Point(pt31.x, pt31.y - lineLength2);
                Point pt33 = new Point(pt31.x + lineLength, pt31.y);

                path.moveTo(pt11.x, pt11.y);
                path.lineTo(pt21.x, pt21.y);
                path.lineTo(pt12.x, pt12.y);

                path.moveTo(pt21.x, pt21.y);
                path.lineTo(pt11.x, pt12.y);

                path.moveTo(pt32.x, pt32.y);
                path.lineTo(pt31.x, pt31.y);
                path.lineTo(pt33.x, pt33.y);

                path.moveTo(pt31.x, pt31.y);
                path.lineTo(pt33.x, pt32.y);
            }

            // close() only closes the last contour opened by moveTo.
            path.close();

            // The stroke colour follows the theme and replaces popInColor set above.
            if (ChartUtils.theme.equals("black")) {
                pen.setColor(context2.getResources().getColor(R.color.whiteColor));
            } else {

                pen.setColor(context2.getResources().getColor(com.cynolin.uao.R.color.black));
            }

            canvas.drawPath(path, pen);

            // The same pen then fills a faint disc of radius ten_dp behind the button.
            pen.setAlpha(30);
            pen.setStyle(Paint.Style.FILL);

            int cenX = (vr.leftButton.left + vr.leftButton.right) / 2;
            int cenY = (vr.leftButton.top + vr.leftButton.bottom) / 2;
            canvas.drawCircle(cenX, cenY, context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), pen);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * isUp is not read. The glyph is centred on vr.centerButton with its apex a third of the
     * height above the bottom. The arms sit five_dp above the apex (canvas y grows downward), so
     * the head points down the screen.
     */
    private void drawUpArrow(Canvas canvas, boolean isUp, int seriesCount, int barCount, ChartRegion vr) {
        if (seriesCount <= 1) return; //don't show is there is only one series
        if (barCount <= 1) return; //don't show if there is only one bar

        try {
            Paint pen = this.render.getPenForCaption(context2);
            pen.setColor(((MultiChartRender) this.render).popInColor);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(2);


            int lineLength = context2.getResources().getDimensionPixelSize(R.dimen.three_dp);
            int lineLength2 = context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

            int centerX = (vr.centerButton.left + vr.centerButton.right) / 2;
            int centerY = vr.centerButton.bottom - vr.centerButton.height() / 3;
            int centerY2 = (vr.centerButton.top + vr.centerButton.bottom) / 2;

            Point pt21 = new Point(centerX, centerY);

            Point pt31 = new Point(pt21.x - lineLength, pt21.y - lineLength2);
            Point pt32 = new Point(pt21.x + lineLength, pt21.y - lineLength2);
            Point pt33 = new Point(pt21.x, pt21.y - lineLength2 * 2);

            Path path = new Path();

            path.moveTo(pt31.x, pt31.y);
            path.lineTo(pt21.x, pt21.y);
            path.lineTo(pt32.x, pt32.y);

            path.moveTo(pt21.x, pt21.y);
            path.lineTo(pt33.x, pt33.y);

            path.close();

            if (ChartUtils.theme.equals("black")) {
                pen.setColor(context2.getResources().getColor(R.color.whiteColor));
            } else {
                pen.setColor(context2.getResources().getColor(com.cynolin.uao.R.color.black));
            }

            canvas.drawPath(path, pen);

            pen.setAlpha(30);
            pen.setStyle(Paint.Style.FILL);

            canvas.drawCircle(centerX, centerY2, context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), pen);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * isUp is not read. The glyph is centred horizontally on vr.labelRect and starts five_dp below
     * vr.leftButton.top. The arms sit below the apex, so the head points up the screen. The disc
     * is centred on labelRect.
     */
    private void drawDownArrow(Canvas canvas, boolean isUp, int seriesCount, int barCount, ChartRegion vr) {
        if (seriesCount <= 1) return; //don't show is there is only one series
        if (barCount <= 1) return; //don't show if there is only one bar

        try {

            Paint pen = this.render.getPenForCaption(context2);
            pen.setColor(((MultiChartRender) this.render).popInColor);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(2);


            int lineLength = context2.getResources().getDimensionPixelSize(R.dimen.three_dp);
            int lineLength2 = context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

            int centerX = (vr.labelRect.left + vr.labelRect.right) / 2;
            int centerY = vr.leftButton.top + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
            int centerY2 = (vr.labelRect.top + vr.labelRect.bottom) / 2;


            Point pt21 = new Point(centerX, centerY);

            Point pt31 = new Point(pt21.x - lineLength, pt21.y + lineLength2);
            Point pt32 = new Point(pt21.x + lineLength, pt21.y + lineLength2);
            Point pt33 = new Point(pt21.x, pt21.y + lineLength2 * 2);

            Path path = new Path();

            path.moveTo(pt31.x, pt31.y);
            path.lineTo(pt21.x, pt21.y);
            path.lineTo(pt32.x, pt32.y);

            path.moveTo(pt21.x, pt21.y);
            path.lineTo(pt33.x, pt33.y);

            path.close();

            if (ChartUtils.theme.equals("black")) {
                pen.setColor(context2.getResources().getColor(R.color.whiteColor));
            } else {
                pen.setColor(context2.getResources().getColor(com.cynolin.uao.R.color.black));
            }

            canvas.drawPath(path, pen);

            pen.setAlpha(30);
            pen.setStyle(Paint.Style.FILL);

            canvas.drawCircle(centerX, centerY2, context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), pen);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * First highlights the selected end point of the selected tool, then draws every stored tool.
     */
    private void drawTools(Canvas canvas) {
        try {
            // Crosshair, horizontal and vertical lines get no end-point highlight.
            if (selectedEndPoint != null && selectedToolKey != null && selectedToolType != ToolType2.CROSS_HAIR && selectedToolType != ToolType2.HORIZONTAL_LINE && selectedToolType != ToolType2.VERTICAL_LINE) {
                AbstractTool tool = toolsByKey.get(selectedToolKey);
                if (tool != null) {
                    float startY = tool.chart.valueToPixel(selectedEndPoint.actualYVal);
                    // Half a bar width left of the midpoint of the following bar.
                    float startX = barToXMidPoint(selectedEndPoint.xAXISindex + 1) - barWidth / 2;
                    Paint paint = createDashedBluePaint();

                    Path fillPath = new Path();
                    fillPath.moveTo(baseX, startY);
                    fillPath.lineTo(axisRight, startY);
                    canvas.drawPath(fillPath, paint);

                    fillPath.reset();
                    fillPath.moveTo(startX, offsetY);
                    fillPath.lineTo(startX, scaleY);
                    canvas.drawPath(fillPath, paint);
                    canvas.drawCircle(startX, startY, context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), paint);
                    // This return leaves the whole method, so no stored tools are drawn while bars
                    // is empty.
                    if (bars.size() <= 0) return;

                    String date = "";
                    // The date stays empty when the end point's index is past the last bar.
                    if (bars.size() > selectedEndPoint.xAXISindex) date = ChartUtils.formatDateTime(((PriceBar) bars.get(selectedEndPoint.xAXISindex)).timestamp);

                    float textWidth;
                    Paint pen = this.render.getPenForLabelDraw(context2);
                    textWidth = pen.measureText(date);
                    // A date that would run past the container's right edge is drawn to the left
                    // of the point instead.
                    if (startX + textWidth > tool.chart.container.rightEdge) {
                        canvas.drawText(date, barToXMidPoint(selectedEndPoint.xAXISindex) - barWidth / 2 - textWidth, offsetY + 20, pen);
                    } else {
                        canvas.drawText(date, startX, offsetY + 20, pen);
                    }
                    if (selectedEndPoint.actualYVal >= 100000.0f) {
                        float orginal = selectedEndPoint.actualYVal;
                        String crore = "";
                        // Values are truncated to whole crores or lakhs. For example, 25,000,000
                        // shows "2Cr" and 250,000 shows "2Lk".
                        if (selectedEndPoint.actualYVal >= 10000000) {
                            crore = Integer.toString((int) (orginal / 10000000.0f)).concat("Cr");
                        } else if (selectedEndPoint.actualYVal >= 100000) {
                            crore = Integer.toString((int) (orginal / 100000.0f)).concat("Lk");
                        }

                        canvas.drawText(crore, axisRight + 10, startY, pen);
                    } else {
                        // Two decimals are used, or four for the currency segment. Parsing the
                        // formatted text back drops trailing zeros, so 12.50 is drawn as "12.5".
                        NumberFormat dfLocal = new DecimalFormat("#.##");
                        if (chartData.scrip.getExchangeSegment() == ExchangeSegment.CURRENCY) dfLocal = new DecimalFormat("#.####");
                        float currPrice = Float.valueOf(dfLocal.format(selectedEndPoint.actualYVal)).floatValue();
                        canvas.drawText(String.valueOf(currPrice), axisRight + 10, startY, pen);
                    }
                }
            }
            for (AbstractTool tool : this.toolsByKey.values()) {
                // Each tool has its own try, so one failing tool does not stop the rest.
                try {
                    // Operator precedence skips a tool when its series is unlocked, or when the
                    // style is Renko, the series setting is PVT or ADV, and the tool is not a
                    // crosshair.
                    if (chartStyle.equalsIgnoreCase("Renko") && (this.seriesByKey.get(tool.chart.renderId).settings == IndicatorType.PVT || this.seriesByKey.get(tool.chart.renderId).settings == IndicatorType.ADV) && tool.toolType != ToolType2.CROSS_HAIR || !this.seriesByKey.get(tool.chart.renderId).locked) {
                        continue;
                    }
                    ChartType chartType = chartsByName.get(tool.chart.renderId).get(0).render.chartType;
                    // The inner AREA check is always true here, so on AREA charts only crosshair,
                    // vertical-line and price-label tools are drawn.
                    if (chartType == ChartType.AREA && tool.toolType != ToolType2.CROSS_HAIR && (chartsByName.get(tool.chart.renderId).get(0).render.chartType != ChartType.AREA || tool.toolType != ToolType2.VERTICAL_LINE) && tool.toolType != ToolType2.PRICE_LABEL) {
                        continue;
                    }
                    // save/restore keeps clip or matrix changes made by one tool from reaching the
                    // next.
                    canvas.save();
                    Rect toolRect = new Rect();
                    chartView.getLocalVisibleRect(toolRect);
                    // The view's visible rect is shortened by (bottom - scaleY) before it is
                    // handed to the tool.
                    toolRect.bottom -= bottom - scaleY;
                    tool.draw(canvas, startIndex, endIndex, barWidth, tool.getKey().equals(selectedToolKey), baseX, scaleX, axisRight, scaleY, chartData.period.getValue(), context2, bars, toolRect);
                    canvas.restore();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    LogHelper.logError(logTag, "Tools->" + e.getMessage());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "drawTools->" + e.getMessage());
        }
    }

    private void drawWatermark(String name, Canvas canvas) {
        try {
            Rect r = new Rect();
            chartView.getLocalVisibleRect(r);

            int screenHeight = r.bottom - r.top;
            int y = r.top + screenHeight / 2;

            Paint pen = this.render.getPenForWaterMarkCaption(context2);
            float top;
            Rect labelRect = new Rect();
            Rect labelRect2 = new Rect();
            pen.getTextBounds(name, 0, name.length(), labelRect);

            // The name is centred horizontally in clipWidth and vertically around the middle of
            // the visible rect.
            canvas.drawText(name, (clipWidth / 2) - labelRect.width() / 2, y - labelRect.height() / 2, pen);

            // This changes the text size on the pen returned by the render.
            pen.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.nine_sp));
            pen.getTextBounds(name, 0, name.length(), labelRect2);
            String dname = "by ACME FINANCE";
            top = (r.top + screenHeight / 2 + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp));
            // The second line is placed from a third of the first text's width, ten_dp below the
            // centre.
            canvas.drawText(dname, (clipWidth / 2) - (labelRect.width() / 3), top, pen);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "Area Chart->drawSeries" + ex.getMessage());
        }
    }

    private void drawVerticalGrid(Canvas canvas, ArrayList<AxisLabel> axisXLabels) {
        try {
            if (axisXLabels != null && axisXLabels.size() > 0) {
                Paint pen = ((MultiChartRender) this.render).getPenForLabelXAxis(context2);
                Path gridPath = new Path();
                for (AxisLabel label : axisXLabels) {
                    // showGridX is checked per label, so no lines are drawn when it is off, even
                    // with labels present.
                    if (((MultiChartRender) this.render).showGridX) {
                        gridPath.reset();
                        gridPath.moveTo(label.x, offsetY);
                        gridPath.lineTo(label.x, label.y);
                        canvas.drawPath(gridPath, pen);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void drawDateAxis(Canvas canvas, ArrayList<AxisLabel> axisLabels) {
        try {
            if (axisLabels != null && axisLabels.size() > 0) {
                Paint pen = new Paint();
                pen.setStyle(Paint.Style.FILL_AND_STROKE);

                // The axis background follows the theme and is darker while scrolling in the black
                // theme.
                if (ChartUtils.theme.equals("black")) {
                    if (isScrolling) {
                        pen.setColor(ContextCompat.getColor(chartView.getContext(), R.color.black2));
                    } else {
                        pen.setColor(ContextCompat.getColor(chartView.getContext(), com.cynolin.uao.R.color.black));
                    }
                } else {
                    pen.setColor(Color.WHITE);
                }

                // The first label's rect is filled as the background for the whole axis strip.
                Rect r = axisLabels.get(0).rect;
                canvas.drawRect(r.left, r.top, r.right, r.bottom, pen);

                Paint pen2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);

                pen2.setColor(Color.GRAY);
                pen2.setStyle(Paint.Style.STROKE);
                pen2.setStrokeWidth(2f);
                canvas.drawLine(r.left, r.top, axisRight, r.top, pen2);

                Rect labelRect = new Rect();
                pen = this.render.getPenForLabelDraw(context2);
                String text = "DD/MMM/YYYY";
                pen.getTextBounds(text, 0, text.length(), labelRect);

                for (AxisLabel label : axisLabels) {
                    String txt = "";
                    // Labels with blank text are skipped even if altText is set. altText replaces
                    // text only when both are non-blank.
                    if (!(label.text == null || label.text.trim().isEmpty())) {
                        txt = label.text;
                        if (!(label.altText == null || label.altText.trim().isEmpty())) {
                            txt = label.altText;
                        }
                        pen.getTextBounds(txt, 0, txt.length(), labelRect);
                        // Text is centred on label.x and drawn a fixed 32 px below label.y.
                        canvas.drawText(txt, label.x - (labelRect.width() / 2), label.y + 32, pen);
                    }
                }
                // The reset button shows only while clipping is enabled, scrolling is active, and
                // the last visible bar is not the latest one.
                if (clipEnabled) {
                    if (endIndex < this.bars.size() - 1) {
                        if (isScrolling) {
                            drawResetButton(canvas, r);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void setSeriesRange(String ref, float min, float max, RangeSetMode mode) {
        try {
            List<AbstractChart> renders = chartsByName.get(ref);
            // An unknown ref changes nothing.
            if (renders == null) return;
            for (int i = 0; i < renders.size(); i++) {
                // Every render under the ref is marked fixed before the range is applied.
                renders.get(i).series.rangeFixed = true;
                renders.get(i).series.applyRange(min, max, mode);
                // The stored min and max are the raw arguments, even when mode sets only one of
                // them.
                renders.get(i).series.minValue = min;
                renders.get(i).series.maxValue = max;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }
}
