package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.callback.ExchangeCallback;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import indicators.IndicatorType;
import indicators.Study;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds charts, tools, regions and renders keyed by name, and paints the clouds, captions,
 * interval separators and level labels on top of them.
 */
public class ChartLayer extends AbstractChart {

    private final String logTag = getClass().getSimpleName();

    public ChartConfig chartData;
    public ExchangeCallback listener;
    public Context context2;
    public List<ValueSource> bars;

    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();  // these are the chart tools
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    public HashMap<String, List<SeriesBase>> pointsByKey = new HashMap<>();
    public boolean dragging = false;
    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<>();
    public float labelOffset = 0.0F;
    public float axisRight;
    private ChartView chartView;
    private int startIndex, endIndex;
    private float barWidth;
    public float scaleY, offsetY;
    public boolean dirty;
    public boolean hasSenkouSpans, showIntervalSeparator;


    /**
     * This method draws Dcr cloud
     **/
    private void drawDcrCloud(Canvas canvas, List<AbstractChart> abstractCharts, boolean isFilled, String key) {
        try {
            List<BasicRender> renders = this.rendersByKey.get(key);
            // The fourth render of this key carries the cloud colours; fewer than four renders
            // throws, and the catch below skips the whole cloud.
            int indexUDDRCloudUpcolor = renders.get(3).upColor;
            int indexUDDRCloudDowncolor = renders.get(3).downColor;

            Paint p = createSeriesPaint(isFilled);
            List d_ticks = new ArrayList<>();
            List d2_ticks = new ArrayList<>();
            AbstractChart d_chart = null;
            AbstractChart d2_chart = null;
            int i;
            // If several charts carry the same label, the last one wins.
            for (i = 0; i < abstractCharts.size(); i++) {
                String label = abstractCharts.get(i).render.datawindowlabel;
                if (label != null && label.equalsIgnoreCase("UDCR")) {
                    d_chart = abstractCharts.get(i);
                    d_ticks = d_chart.series.ticks;
                }
                String label2 = abstractCharts.get(i).render.datawindowlabel;
                if (label2 != null && label2.equalsIgnoreCase("LDCR")) {
                    d2_chart = abstractCharts.get(i);
                    d2_ticks = d2_chart.series.ticks;
                }
            }
            // This also guards the chart variables below: non-empty tick lists mean both charts
            // were found.
            if (endIndex < startIndex || d_ticks.size() <= 0 || d2_ticks.size() <= 0)
                return;

            int dr_offset = 0;
            if (d_chart != null && d2_chart != null)
                dr_offset = Math.max(d2_chart.series.period, d_chart.series.period);
            // No cloud is drawn before the longer of the two periods.
            int startIndxofdrCloud = Math.max(dr_offset, startIndex);

            // The loop runs one slot past endIndex plus the free slots, but never past the last
            // series index plus period. For example, endIndex 99, 5 free slots, 120 ticks and
            // period 26 give min(105, 145) = 105.
            int lastIndex = Math.min(endIndex + getFreeSlotCount() + 1, d_ticks.size() + d_chart.series.period - 1);
            // i2 is the on-screen slot counted from startIndex, so x = i2 * barWidth - barWidth /
            // 2. For example, barWidth 10 and i2 3 give x 25.
            int i2 = startIndxofdrCloud - startIndex;
            // previous points of the upper (UDCR) and lower (LDCR) line
            int prevUpperX = 0, prevUpperY = 0, prevLowerX = 0, prevLowerY = 0;
            for (i = startIndxofdrCloud; i < lastIndex; i++) {
                int d2x1, dx1, upperX, lowerX;
                // The first index only records the starting points. Each later index closes one
                // quad with the previous index.
                if (i == startIndxofdrCloud) {
                    d2x1 = (int) ((d_chart.valueToPixel(d_chart.series.valueAt(i))));
                    dx1 = (int) ((d2_chart.valueToPixel(d2_chart.series.valueAt(i))));
                    lowerX = (int) (i2 * barWidth - barWidth / 2);
                    upperX = (int) (i2 * barWidth - barWidth / 2);
                } else {
                    d2x1 = (int) ((d_chart.valueToPixel(d_chart.series.valueAt(i))));
                    upperX = (int) (i2 * barWidth - barWidth / 2);
                    dx1 = (int) ((d2_chart.valueToPixel(d2_chart.series.valueAt(i))));
                    lowerX = (int) (i2 * barWidth - barWidth / 2);

                    // The colour follows which line's pixel value is larger at the current index,
                    // not at the previous one.
                    if (dx1 > d2x1) {
                        p.setColor(indexUDDRCloudUpcolor);
                    } else
                        p.setColor(indexUDDRCloudDowncolor);

                    fillPolygon(canvas, p, new Point[]{new Point(prevUpperX, prevUpperY),
                            new Point(prevLowerX, prevLowerY),
                            new Point(lowerX, dx1),
                            new Point(upperX, d2x1)});
                }
                i2++;
                prevUpperX = upperX;
                prevUpperY = d2x1;
                prevLowerY = dx1;
                prevLowerX = lowerX;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * This method draws Senkou cloud
     **/
    private void drawSenkouCloud(Canvas canvas, List<AbstractChart> abstractCharts, boolean isFilled, String key) {
        try {
            List<BasicRender> renders = this.rendersByKey.get(key);
            // The sixth render of this key carries the Senkou cloud colours.
            int indexSenkouCloudUpcolor = renders.get(5).upColor;
            int indexSenkouCloudDowncolor = renders.get(5).downColor;

            Paint p = createSeriesPaint(isFilled);
            List s_b_ticks = new ArrayList<>();
            List s_a_ticks = new ArrayList<>();
            AbstractChart senkou_span_a_chart = null;
            AbstractChart senkou_span_b_chart = null;
            int i;
            for (i = 0; i < abstractCharts.size(); i++) {
                // Matched by series label here, not by data window label as in the DCR cloud.
                String label = abstractCharts.get(i).series.getLabel();
                if (label != null && label.equalsIgnoreCase("senkou_span_b")) {
                    senkou_span_b_chart = abstractCharts.get(i);
                    s_b_ticks = senkou_span_b_chart.series.ticks;
                }
                String label2 = abstractCharts.get(i).series.getLabel();
                if (label2 != null && label2.equalsIgnoreCase("senkou_span_a")) {
                    senkou_span_a_chart = abstractCharts.get(i);
                    s_a_ticks = senkou_span_a_chart.series.ticks;
                }
            }
            if (endIndex < startIndex || s_b_ticks.size() <= 0 || s_a_ticks.size() <= 0)
                return;

            int senkou_offset = 0;
            if (senkou_span_b_chart != null && senkou_span_a_chart != null)
                senkou_offset = Math.max(senkou_span_a_chart.series.period, senkou_span_b_chart.series.period);

            int startIndxofsenkoCloud = Math.max(senkou_offset, startIndex);
            // The upper bound uses span B's tick count and period only.
            int lastIndex = Math.min(endIndex + getFreeSlotCount() + 1, s_b_ticks.size() + senkou_span_b_chart.series.period - 1);

            int i2 = startIndxofsenkoCloud - startIndex;
            // previous points of span a and span b
            int sa_2 = 0, sb_2 = 0, prevCx1 = 0, prevCx2 = 0;
            for (i = startIndxofsenkoCloud; i < lastIndex; i++) {
                int sb_1, cx1, cx2;
                if (i == startIndxofsenkoCloud) {
                    sb_1 = (int) ((senkou_span_b_chart.valueToPixel(senkou_span_b_chart.series.valueAt(i))));
                    cx2 = (int) (i2 * barWidth - barWidth / 2);
                    sa_2 = (int) ((senkou_span_a_chart.valueToPixel(senkou_span_a_chart.series.valueAt(i))));
                    cx1 = (int) (i2 * barWidth - barWidth / 2);

                } else {
                    sb_1 = (int) ((senkou_span_b_chart.valueToPixel(senkou_span_b_chart.series.valueAt(i))));
                    cx2 = (int) (i2 * barWidth - barWidth / 2);
                    int sa_1 = (int) ((senkou_span_a_chart.valueToPixel(senkou_span_a_chart.series.valueAt(i))));
                    cx1 = (int) (i2 * barWidth - barWidth / 2);

                    // The quad takes the up colour when span A's pixel exceeds span B's at the
                    // current index.
                    if (sa_1 > sb_1) {
                        p.setColor(indexSenkouCloudUpcolor);
                    } else {
                        p.setColor(indexSenkouCloudDowncolor);
                    }

                    fillPolygon(canvas, p, new Point[]{new Point(prevCx2, sb_2),
                            new Point(prevCx1, sa_2),
                            new Point(cx1, sa_1),
                            new Point(cx2, sb_1)});
                    // The previous span A point is updated here, because the first iteration
                    // already set sa_2 directly.
                    sa_2 = sa_1;
                }
                i2++;
                sb_2 = sb_1;
                prevCx2 = cx2;
                prevCx1 = cx1;

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }



    /**
     * This method draws captions like scrip name ,indicator name
     **/
    private void drawCaptions(Canvas canvas, ChartRegion region, BasicRender render, String key) {
        Rect rect;
        Paint p = render.getPenForCaption(context2);
        MultiChartRender chartRender = (MultiChartRender) this.render;
        int fontsize;
        // Non-price regions have a single legend. The price region has one legend per overlaid
        // series.
        if (region.settings != IndicatorType.PRICE) {

            try {
                rect = region.legend.iconRect;
                int originX = rect.left;
                int originy = rect.top;
                fontsize = context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp);
                p.setTextSize(fontsize);
                // The pencil of the region whose title matches key is drawn in the selected
                // colour.
                if (region.title.equals(key)) {
                    p.setColor(chartRender.selectedPencilColor);
                    drawResetButton(canvas, originX, originy, p);
                } else {
                    p.setColor(chartRender.pencilColor);
                    drawResetButton(canvas, originX, originy, p);
                }

                canvas.drawText("X", region.legend.closeRect.left, originy, p);
                canvas.drawText(region.legend.text, region.legend.textRect.left, region.legend.textRect.top, p);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            // Legends are cast to ArrayList, so region.legends must hold that type.
            ArrayList<ChartRegion.Legend> captions = (ArrayList<ChartRegion.Legend>) region.legends;

            if (null != captions) {
                for (int i = 0; i < captions.size(); i++) {
                    // Each caption has its own try so one failing caption does not stop the rest.
                    try {
                        // Captions whose text would reach the region's bottom edge are not drawn.
                        if (region.originY + region.height <= captions.get(i).textRect.bottom)
                            continue;
                        fontsize = context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp);
                        p.setTextSize(fontsize);
                        int originX = captions.get(i).iconRect.left;
                        int originy;
                        originy = captions.get(i).iconRect.bottom;
                        // A null label counts as not selected.
                        if (region.labels.get(i) == null || !region.labels.get(i).equals(key)) {
                            p.setColor(chartRender.pencilColor);
                            drawResetButton(canvas, originX, originy, p);
                        } else {
                            p.setColor(chartRender.selectedPencilColor);
                            drawResetButton(canvas, originX, originy, p);
                        }


                        canvas.drawText("X", captions.get(i).closeRect.left, originy, p);
                        canvas.drawText(captions.get(i).text, captions.get(i).textRect.left, captions.get(i).textRect.bottom, p);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
    }


    /**
     * This method draws interval separator lines
     **/
    private void drawIntervalSeparators(Canvas canvas, TimePeriod tp) {
        try {
            if (!((MultiChartRender)render).showintervalSeparator)
                return;
            if (endIndex < startIndex || bars.size() <= 0)
                return;
            Paint p;
            float x;
            int tempEndIndex;
            // When the view ends on the last bar, that bar is left out of the scan.
            if (endIndex==bars.size() - 1)
                tempEndIndex = endIndex - 1;
            else
                tempEndIndex = endIndex;
            Path path;
            // The scan starts one past startIndex so bar i - 1 always exists for the comparison.
            for (int i = startIndex + 1; i <= tempEndIndex; i++) {
                if (((PriceBar) bars.get(i)).isNewInterval(tp, ((PriceBar) bars.get(i - 1)).time)) {
                    p = ((MultiChartRender) render).getPenForIntervalSeparator(context2);
                    path = new Path();
                    path.reset();
                    // The line sits half a bar width right of barToX(i) and spans from offsetY to
                    // scaleY.
                    x = barToX(i) + barWidth / 2;
                    path.moveTo(x, offsetY);
                    path.lineTo(x, scaleY);
                    canvas.drawPath(path, p);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void drawLabels(Canvas canvas) {
        int totalActiveCharts = countActiveSeries();
        ChartRegion region;
        for (Map.Entry<String, ChartRegion> m : seriesByKey.entrySet()) {
            region = m.getValue();
            String key = m.getKey();
            AbstractChart ac = chartsByName.get(key).get(0);

            // A splitter bound is drawn under every chart but the last, and only while the region
            // is locked and the layout is not dirty.
            if (region.lastIndex < totalActiveCharts) // bounds are not drawn below the last chart
            {
                if (region.locked && !dirty)
                    ac.drawHorizontalBounds(canvas, ((MultiChartRender) render).splitterColor);
            }

            if (region.visible && region.locked && ((MultiChartRender) render).showLabels && chartData.showArrows) {
                drawSideArrow(canvas, dragging, countActiveSeries(), countVisibleCharts(), region);
                // draw up and down arrow
                if (countActiveSeries() > 1) {
                    // The bottom chart gets no down arrow, and the top chart gets no up arrow.
                    if (region.lastIndex != 1) {
                        drawDownArrow(canvas, dragging, countActiveSeries(), countVisibleCharts(), region);
                    }
                    if (region.lastIndex != totalActiveCharts) {
                        drawUpArrow(canvas, dragging, countActiveSeries(), countVisibleCharts(), region);
                    }
                }
            }
        }
    }

   /**
    * Draws grey level lines for a study's overbought, oversold and optional middle values, each
    * with a tagged label right of the axis. A missing or non-numeric overbought or oversold
    * parameter throws out of this method.
    */
   private void drawOverboughtOversoldLabels(Canvas canvas, Study study, AbstractChart chart) {
        Paint p;
        Rect textRect = new Rect();
        Float overBought, oversold, middle = null;
        Float overBoughtyPos, middleyPos, oversoldyPos = 0.0f;

        // Extracting Over Bought
        overBought = Float.parseFloat(study.params.GetValue("overbought").toString());
        overBoughtyPos = chart.valueToPixel(overBought);

        // Extracting Over Sold
        oversold = Float.parseFloat(study.params.GetValue("oversold").toString());
        oversoldyPos = chart.valueToPixel(oversold);

        // Extracting Middle Level
        if(study.params.Contains("middle")) {
            middle = Float.parseFloat(study.params.GetValue("middle").toString());
            middleyPos = chart.valueToPixel(middle);
        } else {
            middleyPos = null;
        }

        p = render.getPenForLabelYAxis(context2);
        p.setColor(Color.GRAY);
        canvas.drawLine(0, overBoughtyPos, axisRight, overBoughtyPos, p);
        canvas.drawLine(0, oversoldyPos, axisRight, oversoldyPos, p);

        if(middleyPos != null)
            canvas.drawLine(0, middleyPos, axisRight, middleyPos, p);

        // First Over Bought
        p = render.getPenForLabelDraw(context2);
        p.setColor(render.overBoughtColor);
        p.setStyle(Paint.Style.FILL);
        // getTextBounds overwrites all four fields of textRect, so the rect can be reused for each
        // label.
        p.getTextBounds(String.valueOf(overBought), 0, String.valueOf(overBought).length(), textRect);
        textRect.left = (int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        textRect.top = (int) (overBoughtyPos - context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        // right holds the text width from getTextBounds, so it becomes left + width + 5dp. For
        // example, width 30, axisRight 200 and 5dp = 10 px give left 210 and right 250.
        textRect.right += textRect.left + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        textRect.bottom = (int) (overBoughtyPos + context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        boolean isOff = false;
        ChartRegion region = chart.plotArea;
        // A label whose box crosses the top or bottom of the plot region is skipped, though its
        // line is still drawn.
        if (textRect.top < region.originY || textRect.bottom > region.originY + region.height) {
            isOff = true;
        }

        if(!isOff) {
            Point p1 = new Point(Math.round(textRect.left), Math.round(textRect.top));
            Point p2 = new Point(Math.round(textRect.right), Math.round(textRect.top));
            Point p3 = new Point(Math.round(textRect.right), Math.round(textRect.bottom));
            Point p4 = new Point(Math.round(textRect.left), Math.round(textRect.bottom));
            // p5 is the arrow tip, 2dp right of the axis and level with the box's centre, so the
            // tag points at its line.
            Point p5 = new Point(((int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.two_dp)), (p1.y + p4.y) / 2);

            Path path = new Path();
            path.moveTo(p5.x, p5.y);
            path.lineTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            path.lineTo(p4.x, p4.y);
            path.lineTo(p5.x, p5.y);
            path.close();
            canvas.drawPath(path, p);
            canvas.drawRect(textRect, p);
            p.setColor(Color.WHITE);
            String text = String.valueOf(overBought);
            // The baseline is three quarters of the way down the box.
            canvas.drawText(text, p1.x, (p5.y + p4.y) / 2, p);
        }

        // Next Over Sold
        p.setColor(render.overSoldColor);
        p.setStyle(Paint.Style.FILL);
        p.getTextBounds(String.valueOf(oversold), 0, String.valueOf(oversold).length(), textRect);
        textRect.left = (int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        textRect.top = (int) (oversoldyPos - context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        textRect.right += textRect.left + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        textRect.bottom = (int) (oversoldyPos + context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        isOff = false;
        if (textRect.top < region.originY || textRect.bottom > region.originY + region.height) {
            isOff = true;
        }
        if(!isOff) {
            Point p1 = new Point(Math.round(textRect.left), Math.round(textRect.top));
            Point p2 = new Point(Math.round(textRect.right), Math.round(textRect.top));
            Point p3 = new Point(Math.round(textRect.right), Math.round(textRect.bottom));
            Point p4 = new Point(Math.round(textRect.left), Math.round(textRect.bottom));
            Point p5 = new Point(((int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.two_dp)), (p1.y + p4.y) / 2);

            Path path = new Path();
            path.moveTo(p5.x, p5.y);
            path.lineTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            path.lineTo(p4.x, p4.y);
            path.lineTo(p5.x, p5.y);
            path.close();
            canvas.drawPath(path, p);
            canvas.drawRect(textRect, p);
            p.setColor(Color.WHITE);
            String text = String.valueOf(oversold);
            canvas.drawText(text, p1.x, (p5.y + p4.y) / 2, p);
        }

        // Next Middle Level
        if(middleyPos != null) {
            p.setColor(render.lastTickLabelColor);
            p.setStyle(Paint.Style.FILL);
            p.getTextBounds(String.valueOf(middle), 0, String.valueOf(middle).length(), textRect);
            textRect.left = (int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
            textRect.top = (int) (middleyPos - context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
            textRect.right += textRect.left + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
            textRect.bottom = (int) (middleyPos + context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
            isOff = false;
            if (textRect.top < region.originY || textRect.bottom > region.originY + region.height) {
                isOff = true;
            }
            if(!isOff) {
                Point p1 = new Point(Math.round(textRect.left), Math.round(textRect.top));
                Point p2 = new Point(Math.round(textRect.right), Math.round(textRect.top));
                Point p3 = new Point(Math.round(textRect.right), Math.round(textRect.bottom));
                Point p4 = new Point(Math.round(textRect.left), Math.round(textRect.bottom));
                Point p5 = new Point(((int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.two_dp)), (p1.y + p4.y) / 2);

                Path path = new Path();
                path.moveTo(p5.x, p5.y);
                path.lineTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                path.lineTo(p4.x, p4.y);
                path.lineTo(p5.x, p5.y);
                path.close();
                canvas.drawPath(path, p);
                canvas.drawRect(textRect, p);
                p.setColor(Color.WHITE);
                String text = String.valueOf(middle);
                canvas.drawText(text, p1.x, (p5.y + p4.y) / 2, p);
            }
        }
    }

    /**
     * Draws the pencil icon of a caption at the given point, tilted by 45 degrees.
     */
    private void drawResetButton(Canvas canvas, int x, int y, Paint p) {
        // For s = 10 px: offset 5, the body runs from x+10 to x+20 between y-5 and y+5, and the
        // cap runs from x+25 to x+30.
        int s = context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        int offset = s/2;
        Path path = new Path();
        Point center = new Point(x, y);
        Point p1 = new Point(center.x + s, center.y - offset);
        Point p2 = new Point(p1.x, center.y + offset);
        Point p3 = new Point(p1.x + s, p1.y);
        Point p4 = new Point(p3.x, p2.y);
        Point p5 = new Point(p3.x + offset, p3.y);
        Point p6 = new Point(p5.x + offset, p5.y);
        Point p7 = new Point(p6.x, p4.y);
        Point p8 = new Point(p5.x, p7.y);

        // The pencil tip is the triangle from the centre to the left edge of the body.
        path.moveTo(center.x, center.y);
        path.lineTo(p1.x, p1.y);
        path.moveTo(center.x, center.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p1.x, p1.y);

        path.moveTo(p5.x, p5.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p5.x, p5.y);
        path.close();
        // The rotation is undone by restore so later drawing is not tilted.
        canvas.save();
        canvas.rotate(-45, center.x, center.y);
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, p);
        canvas.restore();
    }

    /**
     * Removes one tool from the tools saved under key and writes the whole saved map back. A null
     * toolKey does nothing.
     */
    private void removeToolFromPrefs(Context context, String key, String toolKey) {
        if(null == toolKey) return;
        try {
            ToolUtils utils = new ToolUtils(context);
            HashMap<String, HashMap<String, Parameters>> toolsByKey = utils.getToolsParamFromSharedPref();
            AbstractTool tool = this.toolsByKey.get(toolKey);
            // The map is saved even when key has no entry, so it is rewritten unchanged.
            if(toolsByKey.containsKey(key)) {
                toolsByKey.get(key).remove(tool.key);
            }
            utils.saveToolsToSharePrefs(toolsByKey);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
    }

    /**
     * Fills a closed path through the given points, using the caller's paint set to FILL with
     * dither; the style stays on that paint. Fewer than two points draw nothing.
     */
    private void fillPolygon(Canvas c, Paint p, Point[] pos) {
        if (pos.length < 2) return;
        p.setStyle(Paint.Style.FILL);
        p.setDither(true);
        Path path = new Path();
        path.moveTo(pos[0].x, pos[0].y);

        // The first point is repeated after moveTo, which adds only a zero-length segment.
        for (Point point : pos) {
            path.lineTo(point.x, point.y);
        }

        path.lineTo(pos[0].x, pos[0].y);
        c.drawPath(path, p);
    }


}
