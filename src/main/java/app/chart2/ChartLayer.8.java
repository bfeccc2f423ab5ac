package app.chart2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;
import app.callback.ExchangeCallback;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.CandleSeries;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RenderFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ParallelChannel;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import indicators.IndicatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Lays out chart legend labels and buttons, creates and moves drawing tools,
// and updates the visible index range.
public class ChartLayer extends AbstractChart {
    private final String logTag = getClass().getSimpleName();
    public ChartConfig chartData;
    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<String, List<AbstractChart>>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<String, AbstractTool>();
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<String, ChartRegion>();
    public HashMap<String, List<SeriesBase>> pointsByKey = new HashMap<String, List<SeriesBase>>();
    public String chartStyle = "";
    public ToolType2 selectedToolType;
    public String selectedToolKey;
    public String selectedChartKey;
    public ToolEndPoint selectedEndPoint;
    public float clipRight;
    public boolean clipEnabled = false;
    public Context context2;

    public EndPointType_OHLC endPointType = null;
    public List<ValueSource> bars;
    public float offsetY;
    public int toolColor = 0;
    public HashMap<String, Pair<Integer, Boolean>> visibilityByKey = new HashMap<String, Pair<Integer, Boolean>>();
    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<String, List<BasicRender>>();
    public float baseX;
    private boolean autoScale = true;
    private boolean rightExtended = true;
    private float barWidth;
    private int startIndex;
    private int endIndex;
    public ToolType currentAction;
    public ToolType previousAction;
    private ChartView chartView;
    public ExchangeCallback listener;
    long endTime;

public void layoutChartLabels(ChartRegion part) {
    Paint paint = new Paint();
    paint.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp));

        if (part != null) {
            if (part.visible) {
                try
                {
                     // textRect is measured first and then shifted. Right and bottom keep the
                     // measured extents, offset by the new left and top. Example: measured right
                     // 60, originX 100, five_dp 10 gives left 110 and right 170.
                     paint.getTextBounds(part.legend.text, 0, part.legend.text.length(), part.legend.textRect);
                    part.legend.textRect.left = (int) part.originX + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    part.legend.textRect.top = (int) part.originY + context2.getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
                    part.legend.textRect.bottom += part.legend.textRect.top;
                    part.legend.textRect.right += part.legend.textRect.left;

                    part.legend.iconRect.top = part.legend.textRect.top;
                    // The toggle icon sits ten dp after the text and the close button ten dp after
                    // the icon, so this order of steps must stay.
                    part.legend.iconRect.left = part.legend.textRect.right + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    part.legend.iconRect.right = part.legend.iconRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    part.legend.iconRect.bottom = part.legend.iconRect.top + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                    part.legend.closeRect.top = part.legend.textRect.top;
                    part.legend.closeRect.left = part.legend.iconRect.right + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    part.legend.closeRect.bottom = part.legend.closeRect.top + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    part.legend.closeRect.right = part.legend.closeRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                }
                catch (Exception e)
                {
                    ExceptionLogger.logException(e);
                }
            }

else {
                try {

                    final ChartRegion pr = seriesByKey.get(part.group);

                    // The group's legend list is rebuilt from scratch on every call. AREA charts
                    // return right after the clear and so keep no legends.
                    pr.legends.clear();
                    Rect last = new Rect();
                    // Layout starts at x 0, ten dp below the region origin. Each legend is placed
                    // after the previous one.
                    last.set(0, (int) part.originY + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), 0, 0);
                    if (pr.chartType == ChartType2.AREA) {
                        return;
                    }
                    for (int i = 0; i < pr.labels.size(); i++) {
                        // Labels with no chart registered under that name are skipped.
                        if (chartsByName.containsKey(pr.labels.get(i))) {
                            final AbstractChart abstractChart = chartsByName.get(pr.labels.get(i)).get(0);
                            paint.getTextBounds(abstractChart.plotArea.legend.text, 0, abstractChart.plotArea.legend.text.length(), abstractChart.plotArea.legend.textRect);

                            positionLabel(abstractChart.plotArea.legend, last, part, true);
                            layoutToggleButton(abstractChart.plotArea.legend);
                            layoutCloseButton(abstractChart.plotArea.legend);
                            last.left = abstractChart.plotArea.legend.textRect.left;
                            last.top = abstractChart.plotArea.legend.textRect.top;
                            last.right = abstractChart.plotArea.legend.closeRect.right;
                            last.bottom = abstractChart.plotArea.legend.textRect.bottom;

                            // Label overflows the available width: place it relative to the previous legend
                            if (last.right > part.labelRect.left) {
                                final ChartRegion.Legend legend = pr.legends.get(i - 1);
                                Rect lastNew = new Rect();
                                lastNew.set(legend.textRect.left,
                                        legend.textRect.top,
                                        legend.closeRect.right,
                                        legend.textRect.bottom);

                                paint.getTextBounds(abstractChart.plotArea.legend.text, 0, abstractChart.plotArea.legend.text.length(), abstractChart.plotArea.legend.textRect);
                                positionLabel(abstractChart.plotArea.legend, lastNew, part, lastNew.top > part.labelRect.bottom && last.right <= part.labelRect.left);
                                layoutToggleButton(abstractChart.plotArea.legend);
                                layoutCloseButton(abstractChart.plotArea.legend);
                                last.left = abstractChart.plotArea.legend.textRect.left;
                                last.top = abstractChart.plotArea.legend.textRect.top;
                                last.right = abstractChart.plotArea.legend.closeRect.right;
                                last.bottom = abstractChart.plotArea.legend.textRect.bottom;
                            }
                            // On Renko, Ichimoku and VWAP legends are laid out but not added to
                            // the group list.
                            if (!(pr.chartType == ChartType2.RENKO && (part.settings == IndicatorType.ICHIMOKU || part.settings == IndicatorType.VWAP))) {
                                pr.legends.add(abstractChart.plotArea.legend);
                            }
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

        }
}
    public boolean moveTool(float x, float y, float startPointX, float startPointY)
    {
        try {
            if (selectedToolKey == null)
                return false;
            AbstractTool tool = toolsByKey.get(selectedToolKey);
            final String chartKey = findSeriesKeyAt((int) x, (int) y);
            if (chartKey == null) {
                return false;
            }
            LogHelper.logError(logTag, "GetChartName_fromXY->:" + chartKey);
            if (tool.toolType == ToolType2.CROSS_HAIR) {
                if (chartsByName.containsKey(chartKey)) {
                    tool.chart = chartsByName.get(chartKey).get(0);
                }
            } else {
                // A tool moves only over its own series, except a vertical line. A cross hair is
                // moved to whichever series is under the finger.
                if (!(chartKey.compareTo(tool.chart.renderId) == 0) && tool.toolType != ToolType2.VERTICAL_LINE)
                    return false;
            }
            // Both the current and the previous x are turned into bar indices, so move() receives
            // a shift in bars.
            int currentIndex = xToIndex(x);
            int startIndex = xToIndex(startPointX);
            LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: x: " + x + " prevX: " + startPointX);
            LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: currentIndex: " + currentIndex + " prevIndex: " + startIndex);
            if (selectedEndPoint == null && tool.toolType != ToolType2.CROSS_HAIR) {
                // A whole-tool drag, with no end point selected, may not go right while either end
                // point sits on the last tick. Moving left is still allowed.
                if ((tool.chart.series.ticks.size() - 1 == (tool.endPoint.xAXISindex) || tool.chart.series.ticks.size() - 1 == (tool.startPoint.xAXISindex))) {
                    if (startPointX <= x) {
                        return false;
                    }
                }
            }
            if (tool.toolType == ToolType2.PITCHFORK) {
                // Multi-point tools step through click states. In the base state both points move
                // together. CLICK_1 moves the selected point and then selects the next one.
                // CLICK_2 moves that point and returns to panning.
                if (currentAction == ToolType.PITCHFORK) {
                    tool.move(tool.startPoint, currentIndex, y, startIndex, startPointY);
                    tool.move(tool.endPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PITCHFORK_CLICK_1;
                } else if (currentAction == ToolType.PITCHFORK_CLICK_1) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PITCHFORK_CLICK_2;
                    selectedEndPoint = tool.endPoint;
                } else if (currentAction == ToolType.PITCHFORK_CLICK_2) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PAN_TOOL;
                } else {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                }
            } else if (tool.toolType == ToolType2.FIBONACCI_EXTENSION) {
                if (currentAction == ToolType.FIBONACCI_EXTENSION) {
                    tool.move(tool.startPoint, currentIndex, y, startIndex, startPointY);
                    tool.move(tool.endPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.FIBONACCI_EXTENSION_CLICK_1;
                } else if (currentAction == ToolType.FIBONACCI_EXTENSION_CLICK_1) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    selectedEndPoint = tool.endPoint;
                    currentAction = ToolType.FIBONACCI_EXTENSION_CLICK_2;
                } else if (currentAction == ToolType.FIBONACCI_EXTENSION_CLICK_2) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PAN_TOOL;
                } else {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                }
            } else if (tool.toolType == ToolType2.PARALLEL_CHANNEL) {
                if (currentAction == ToolType.PARALLEL_CHANNEL) {
                    tool.move(tool.startPoint, currentIndex, y, startIndex, startPointY);
                    tool.move(tool.endPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PARALLEL_CHANNEL_CLICK_1;
                } else if (currentAction == ToolType.PARALLEL_CHANNEL_CLICK_1) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    // For a parallel channel the second click edits mFirstPoint rather than
                    // endPoint.
                    selectedEndPoint = ((ParallelChannel) tool).mFirstPoint;
                    currentAction = ToolType.PARALLEL_CHANNEL_CLICK_2;
                } else if (currentAction == ToolType.PARALLEL_CHANNEL_CLICK_2) {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                    currentAction = ToolType.PAN_TOOL;
                } else {
                    tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
                }
            } else {
                tool.move(selectedEndPoint, currentIndex, y, startIndex, startPointY);
            }
            return true;
        }catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag," "+e.getMessage());
            return  false;
        }
    }
    public void setEndIndex(int index) {
        this.endIndex = index;
    }
    public void updateRenders(String key, List<BasicRender> renderers, List<SeriesBase> series, boolean error) {
        try {
            List<AbstractChart> charts = new ArrayList<>();
            // Renderers and series are paired by position, so series needs at least as many
            // entries as renderers. Ichimoku and Donchian renderers of type NONE are dropped, so
            // charts can be shorter than renderers.
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).chartType == ChartType.NONE && seriesByKey.get(key).settings == IndicatorType.ICHIMOKU) {
                    continue;
                }
                if (renderers.get(i).chartType == ChartType.NONE && seriesByKey.get(key).settings == IndicatorType.DONCHAIN_CHANNEL) {
                    continue;
                }
                charts.add(createChartRenderer(series.get(i), renderers.get(i), seriesByKey.get(key)));
            }
            // This replaces any earlier chart list for the key. The margin and min/max are
            // recomputed afterwards so they include the new charts.
            chartsByName.put(key, charts);
            chartView.setMargin(countActiveSeries());
            if (!error && seriesByKey.get(key) != null) {
                if (this.listener != null) {
                    this.listener.onError(key);
                }
            }
            calculateMinMax();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
    }

    public void setPriceData(String key, List<ValueSource> points, boolean visible, boolean setParent, ChartType2 type, boolean error) {
        List<SeriesBase> series = new ArrayList<SeriesBase>();
        SeriesBase s = new CandleSeries(points);
        series.add(s);
        pointsByKey.put("price", series);
        // The region, points and renders are always stored under "price". updateRenders looks the
        // region up by key, so key has to name a region that exists.
        final ChartRegion seriesGroup = new ChartRegion("price", type, IndicatorType.PRICE, true, visible, "", ChartUtils.buildToolLabel(chartData.scrip.getSymbol(), chartData.scrip.getExchange(), chartData.period, 0.0F, 0L));
        seriesByKey.put("price", seriesGroup);
        // The ChartType2 name must also exist in ChartType, or valueOf throws.
        List<BasicRender> renderers = RenderFactory.getRender(context2, ChartType.valueOf(type.toString()), IndicatorType.PRICE, ChartType2.NONE, null, "price");
        rendersByKey.put("price", renderers);
        // Parent and position are set before rendering, since updateRenders reads the region.
        if (setParent) {
            setParentAndPosition(key, null, true);
        }

        updateRenders(key, renderers, series, error);
    }
    public String createTool(int x, int y, Context context)
    {
        try {
            ToolType2 type = currentToolKind();
            ToolEndPoint startPoint = null;
            ToolEndPoint endPoint = null;
            ToolEndPoint extraPoint = null;
            AbstractTool tool;
            int index;
            float value;
            // With no renderer under the touch, the previously selected key is returned unchanged
            // rather than null.
            AbstractChart marketData = getRendererAt(x, y);
            if (marketData == null) {
                return selectedToolKey;
            }
            endPointType = endPointTypeFor(currentAction);
            index = xToIndex(x);
            // Anchored tools must start on an existing bar and return null past the last tick.
            // Free hand, horizontal line, cross hair, vertical line and price label may start
            // beyond the data.
            if (type != ToolType2.FREE_HAND && type != ToolType2.HORIZONTAL_LINE && type != ToolType2.CROSS_HAIR && type != ToolType2.VERTICAL_LINE && type != ToolType2.PRICE_LABEL) {
                if (index > marketData.series.ticks.size() - 1)
                    return null;
            }
            value = marketData.getEndPointValue(y, index,endPointType  );
            // All points start at the same index and value; later drags separate them.
            startPoint = new ToolEndPoint(index, value);
            endPoint = new ToolEndPoint(index, value);
            // Only three-point tools get an extra point.
            if (type == ToolType2.PITCHFORK || type == ToolType2.FIBONACCI_EXTENSION || type == ToolType2.PARALLEL_CHANNEL) {
                extraPoint = new ToolEndPoint(index, value);
                extraPoint.endPointType = endPointType;
            }
            startPoint.endPointType = endPointType;
            endPoint.endPointType = endPointType;
            tool = ToolFactory.getTool(context, toolsByKey, type, marketData, ToolFactory.getToolRender(context, type, null), null, null, startPoint, endPoint, extraPoint,null, startIndex, barWidth);
            // A toolColor of 0 keeps the render's default colour. Cross hairs always keep it.
            if (toolColor != 0 && tool.toolType != ToolType2.CROSS_HAIR) {
                tool.render.toolColor = toolColor;
            }
            tool.isLeftExtended = autoScale;
            tool.isRightExtended = rightExtended;
            LogHelper.logInfo("abc", "Tool Key" + tool.getKey() + "ToolType" + type);
            toolsByKey.put(tool.getKey(), tool);
            selectedToolKey = tool.getKey();
            selectedToolType = type;
            // Three-point tools begin at CLICK_1 with the start point selected. Other tools select
            // the end point, so the first drag stretches the tool.
            if (currentAction == ToolType.PITCHFORK) {
                selectedEndPoint = tool.startPoint;
                currentAction = ToolType.PITCHFORK_CLICK_1;
            } else if (currentAction == ToolType.FIBONACCI_EXTENSION) {
                selectedEndPoint = tool.startPoint;
                currentAction = ToolType.FIBONACCI_EXTENSION_CLICK_1;
            } else if (currentAction == ToolType.PARALLEL_CHANNEL) {
                selectedEndPoint = tool.startPoint;
                currentAction = ToolType.PARALLEL_CHANNEL_CLICK_1;
            } else {
                selectedEndPoint = tool.endPoint;   //FOR OTHER TOOLS
                currentAction = ToolType.PAN_TOOL;
            }
        }  catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag,e.getMessage());
            return null;
        }
        return selectedToolKey;
    }
    /**
     * Maps a screen x to a bar index counted from startIndex, one bar per barWidth pixels.
     * Example: startIndex 100, baseX 20, barWidth 8, x 45 gives 100 + floor(25 / 8) = 103.
     * Math.floor rounds down, so x 15 gives floor(-0.625) = -1 and index 99, left of the visible
     * range.
     */
    public int xToIndex(float x) {
        try {
            return startIndex + (int) Math.floor((x - baseX) / barWidth);
        }
        catch (ArithmeticException e)
        {
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    public void setLeftExtended(boolean isLeftExtended) {
        try {
        // Actions are matched by their position in ToolType; other actions change nothing
        switch (currentAction.ordinal()) {
            // Reordering or inserting ToolType constants shifts these ordinals and changes which
            // actions reach each branch.
            case 19:
            case 20:
                if (selectedToolKey == null)
                    return;
                AbstractTool tool = toolsByKey.get(selectedToolKey);
                if (tool == null)
                    return;
                // Only the selected tool changes here; autoScale is untouched.
                tool.isLeftExtended = isLeftExtended;
                break;
            case 0:
            case 1:
            case 2:
            case 6:
            case 8:
            case 10:
            case 22:
            case 23:
                // autoScale is copied into isLeftExtended of every tool made afterwards by
                // createTool.
                this.autoScale = isLeftExtended;
                break;
            default:
                break;
        }
        }catch (Exception e)
        {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
    }

    public void updateVisibleRange(long startPointX, long startPointY, int tickBar) {

        // Ten bars or fewer are all shown. With no bars, endIndex is -1 here and the clamps below
        // leave both ends at 0.
        if (bars.size() <= 10) {
            startIndex = 0;
            endIndex = bars.size() - 1;
        } else {
            startIndex = findNearestIndex(startPointX, bars);
            if (startIndex < 0)
                startIndex = 0;

            endIndex = findNearestIndex(endTime, bars);
            if (endIndex < 0)
                endIndex = Math.abs(endIndex) - 1;

            if (endIndex > bars.size() - 1) {
                endIndex = bars.size() - 1;
            } else if (tickBar > 0) {
                endIndex = endIndex + tickBar;
            }
        }
        // Ranges narrower than ten bars are widened by five on each side before clamping. Example
        // with 50 bars: 3..8 becomes -2..13, then 0..13.
        if (Math.abs(endIndex - startIndex) < 10) {
            startIndex -= 5;
            endIndex = endIndex + 5;
        }
            // Upper bounds are applied before lower bounds, so both indices end in 0..size-1, or 0
            // when there are no bars.
            if (startIndex > bars.size()-1)
                startIndex = bars.size()-1;

            if (endIndex > bars.size()-1)
                endIndex = bars.size()-1;

            if (startIndex < 0)
                startIndex = 0;

            if (endIndex < 0)
                endIndex = 0;

        ChartUtils.getInstance().label = chartView.currentKey;
        // The shared ChartUtils instance stores startIndex in top and endIndex in left.
        ChartUtils.getInstance().top = startIndex;
        ChartUtils.getInstance().left = endIndex;
        // Tick size and min/max are recomputed after the indices are final, because both read the
        // new range.
        updateTickSize(tickBar);
        calculateMinMax();
    }

}
