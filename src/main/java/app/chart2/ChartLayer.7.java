package app.chart2;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.PitchFork;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.callback.ExchangeCallback;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import indicators.RenkoStudy;
import indicators.Study;
import indicators.StudyType;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the series, studies and drawing tools of one chart view and keeps their visibility, layout
 * and saved tool params in step.
 */
public class ChartLayer extends AbstractChart {

    private final String logTag = this.getClass().getSimpleName();

    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();
    public HashMap<String, Study>indicatorsByKey = new HashMap<>();

    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    public HashMap<String, List<SeriesBase>> pointsByKey = new HashMap<>();
    public String chartStyle = "";

    public boolean clipEnabled = false;
    public boolean dragging = false;
    /**
     * Snapshot of (lastIndex, locked) for each shown series, taken when pop-out mode starts and
     * read back when it ends.
     */
    public HashMap<String, Pair<Integer, Boolean>> visibilityByKey = new HashMap<>();
    public ChartConfig chartData;
    public Context context2;
    public ExchangeCallback listener;
    public boolean isLoading = false;
    public boolean isScrolling = false;
    public ToolType activeTool;
    public ToolType currentAction;
    public List<ValueSource> bars;
    public String selectedToolKey;
    public String selectedChartKey;
    public ToolType2 selectedToolType;
    public ToolEndPoint selectedEndPoint;

    public boolean showIntervalSeparator;

    /**
     * The time window and bar count that are reapplied when the series change without a full
     * reload.
     */
    long lastTimestamp;
    long endTime;
    int barCount;

    private int startIndex, endIndex;
    public float baseX, offsetY, clipRight, bottom, scaleY, scaleX;
    private float barWidth;

    public float axisRight;

    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<>();
    private ChartView chartView;
    private Rect clipRect;

    // Draws the data window with the values of the shown series at the given bar
    public void drawDataWindow(Canvas canvas, int index) {
        int count;

        try {
            Rect bgRect = new Rect();
            chartView.getLocalVisibleRect(bgRect);

            int spacing = context2.getResources().getDimensionPixelSize(R.dimen.seven_dp);
            Rect textBounds = new Rect();
            Paint textPaint = createDashedWhitePaint();
            textPaint.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.label_xy_axis));
            // The width of "X" is the minimum box width, so an empty legend still has one
            // character of room.
            textPaint.getTextBounds("X", 0, 1, textBounds);

            try {
                count = countActiveSeries();
                ArrayList<StringBuilder> items = new ArrayList<>();
                float width = textBounds.width();

                // Loop through active series and build legend strings
                for (int i = 1; i <= count; i++) {
                    String key = findKeyById(i);
                    ChartRegion plotArea = seriesByKey.get(key);

                    // Renko charts leave ADV and PVT out of the legend.
                    if (chartStyle.equalsIgnoreCase("Renko")) {
                        if (plotArea.settings == StudyType.ADV
                                || plotArea.settings == StudyType.PVT) {

                        } else {
                            items = appendLegend(key, index, items);
                        }
                    } else {
                        items = appendLegend(key, index, items);
                    }

                    if (plotArea.labels != null) {
                        for (int j = 0; j < plotArea.labels.size(); j++) {
                            if (chartStyle.equalsIgnoreCase("Renko")) {
                                // Inside the Renko branch this reduces to skipping Ichimoku and
                                // VWAP sub-series, because the '||' lets VWAP match on its own and
                                // the outer check already ensures Renko.
                                if (chartStyle.equalsIgnoreCase("Renko") &&
                                        seriesByKey.get(plotArea.labels.get(j)).settings == StudyType.ICHIMOKU ||
                                        seriesByKey.get(plotArea.labels.get(j)).settings == StudyType.VWAP) {
                                } else {
                                    items = appendLegend(plotArea.labels.get(j), index, items);
                                }
                            } else {
                                items = appendLegend(plotArea.labels.get(j), index, items);
                            }
                        }
                    }
                }

                // Calculate the maximum width needed
                for (int i = 0; i < items.size(); i++) {
                    String line = String.valueOf(items.get(i));
                    line = normalizeLabel(line, chartData.scrip.getPriceFormat().getValue());
                    textPaint.getTextBounds(line, 0, line.length(), textBounds);
                    width = Math.max(width, textBounds.right);
                }
                // The extra row leaves room below the last baseline, since line n is drawn at n
                // steps below the top. For example, 3 lines with text height 20 and spacing 14
                // give 4 * 34 = 136 px.
                int height = (items.size() + 1) * (textBounds.height() + spacing);
                float L, T = bgRect.top, right, B = T + height;
                textPaint.setStyle(Paint.Style.FILL);
                // The render must be a MultiChartRender. Any other render throws, and the inner
                // catch logs it.
                textPaint.setColor(((MultiChartRender) this.render).dataWindowColor);
                textPaint.setAlpha(255);

                float boxWidth = width + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                L = 0;
                right = context2.getResources().getDimensionPixelSize(R.dimen.seven_dp) + boxWidth;

                // The background box is only drawn in cross hair mode, but the text is drawn in
                // every mode.
                if (selectedToolType == ToolType2.CROSS_HAIR) {

                    if (items.size() > 0) {

                        // Move the box to the right edge when it would cover the cross hair
                        if (xToIndex(boxWidth) >= index) {
                            L = axisRight - boxWidth - context2.getResources().getDimensionPixelSize(R.dimen.seven_dp);
                            right = axisRight;
                        } else {
                            L = 0;
                        }

                        canvas.drawRect(L, T, right, B, textPaint);
                    }
                }

                textPaint.setColor(Color.YELLOW);
                int counter = 0;

                // Draw the legend text
                for (StringBuilder item : items) {
                    counter += 1;
                    // Each line must hold a ':'. Without one, split[1] throws, the catch below
                    // takes over and the remaining lines are not drawn.
                    String[] split = String.valueOf(item).split(":");
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(split[0] + " :", L + context2.getResources().getDimensionPixelSize(R.dimen.two_dp), T + (textBounds.height() + spacing) * counter, textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(spaceSemicolons(split[1], chartData.scrip.getPriceFormat().getValue()), right - context2.getResources().getDimensionPixelSize(R.dimen.two_dp), T + (textBounds.height() + spacing) * counter, textPaint);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError(logTag, " "+e.getMessage());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "Show Data Window.." + e.getMessage());
        }
    }

    public void setSeriesVisible(String key, boolean state, boolean reposition, boolean userAction) {
        try {
            if (seriesByKey.containsKey(key)) {
                if (state) {
                    // Showing the series
                    if (reposition && !seriesByKey.get(key).locked)
                        setParentAndPosition(key, null, state);

                    // The flag is read before it is forced on, so the listener only fires when a
                    // series that was hidden is shown by something other than the user.
                    boolean orgState = seriesByKey.get(key).locked;
                    seriesByKey.get(key).locked = true;
                    // The layout spans the whole visible width, from baseX to baseX + clipRight,
                    // truncated to whole pixels.
                    int endX = (int) (baseX + clipRight);
                    layoutCharts(baseX, offsetY, clipRight, bottom, endX);
                    if (listener != null && !userAction && !orgState)
                        listener.onError(key);
                } else {
                    // Hiding the series
                    seriesByKey.get(key).locked = state;
                    if (!seriesByKey.get(key).visible)
                        return;
                    if (reposition)
                        setParentAndPosition(null, null, state);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " "+e.getMessage());
        }
    }

    public void onVolumeTap(int x, int y) {
        for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
            String key = entry.getKey();
            ChartRegion primaryPlot = entry.getValue();

            if (key.equalsIgnoreCase("VOLUME") && primaryPlot.locked) {
                Rect rect2 = new Rect();
                // The tap area is the volume legend grown by five_dp on every side.
                rect2.left = primaryPlot.legend.bounds.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.top = primaryPlot.legend.bounds.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.right = primaryPlot.legend.bounds.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.bottom = primaryPlot.legend.bounds.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                // Taps are ignored while the multi chart is being dragged. The context must be a
                // ChartFullScreen.
                if (rect2.contains(x, y) && !chartView.multiChart.dragging) {
                    ((ChartFullScreen) context2).onVolumeLegendTapped();
                }
            }
        }
    }
    // Check if the point is inside the clipping region
    public boolean isInsideClip(int x, int y) {
        if (clipEnabled) {
            try {
                // A failure here, such as a missing clip rectangle, is logged and counts as
                // outside.
                if (clipRect.contains(x, y))
                    return true;
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
        return false;
    }
    public boolean tryGrabTool(int x, int y) {
        if (selectedToolKey == null) return false;

        AbstractTool tool = toolsByKey.get(selectedToolKey);
        if(tool == null) return false;

        // Only the selected tool is hit-tested. A hit also records which end point was grabbed and
        // switches to panning.
        boolean hit = tool.isClickedOnMe(startIndex, endIndex, barWidth, x, y,baseX, scaleX, axisRight, scaleY);

        if (hit) {

            selectedEndPoint = tool.CheckforEndPointClicked(startIndex, endIndex, barWidth, x, y, axisRight);
            currentAction = ToolType.PAN_TOOL;
            return true;
        }
        return false;
    }

    public void togglePopChart(String selectedKey)
    {
        currentAction = ToolType.POPCHART_INOUT;
        try {
            if (dragging) {
                // Leaving pop-out mode restores each series from the snapshot. The listener fires
                // once for every series that ends up shown, always with the popped key.
                dragging = false;
                for (Map.Entry<String, ChartRegion> seriesInfo : seriesByKey.entrySet()) {
                    ChartRegion seriesData = seriesInfo.getValue();
                    String key;
                    if (seriesData.visible) {
                        key= seriesInfo.getKey();
                    } else {
                        key = seriesData.group;
                    }
                    // Hidden series read the snapshot stored under their group key, so they come
                    // back with the state of the series they are grouped under. Series with no
                    // entry keep their current state.
                    Pair<Integer, Boolean> data = visibilityByKey.get(key);
                    if (data == null) {
                        continue;
                    }
                    seriesData.lastIndex = data.first;
                    if (seriesData.settings == StudyType.VOLUME) {
                        // Volume stays shown after pop-out only while the interval separator is
                        // also on.
                        seriesData.locked = data.second && showIntervalSeparator;
                    } else {
                        seriesData.locked = data.second;
                    }

                    if (seriesData.locked) {
                        if (listener != null) {
                            listener.onError(selectedKey);
                        }
                    }
                }
            } else {
                // Entering pop-out mode takes a fresh snapshot of the (lastIndex, locked) pair of
                // every shown series. The selected key or its group stays shown with lastIndex 1,
                // and every other series is hidden.
                dragging = true;
                // Cleared so that entries from an earlier pop-out cannot be restored onto series
                // that were hidden since.
                visibilityByKey.clear();
                for (Map.Entry<String, ChartRegion> seriesInfo : seriesByKey.entrySet()) {
                    ChartRegion data = seriesInfo.getValue();
                    if (data.locked) {
                        visibilityByKey.put(seriesInfo.getKey(), new Pair<Integer, Boolean>(data.lastIndex, data.locked));
                        if (seriesInfo.getKey().equals(selectedKey) || seriesInfo.getValue().group.equals(selectedKey)) {
                            data.lastIndex = 1;
                        } else {
                            data.locked = false;
                        }
                    }
                }
            }
            // Both directions re-lay out the series and recompute the value range.
            setParentAndPosition(null, null, false);
            calculateMinMax();
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " "+e.getMessage());
        }
    }

    public void updateSeriesKeys(List<String> subKeys, boolean reloadAll) {
        // Bars of the current price series
        bars =pointsByKey.get(chartStyle).get(0).ticks;
        ChartRegion plotArea = seriesByKey.get(chartStyle);
        plotArea.labels = subKeys;

        for (int i = 0; i < plotArea.labels.size(); i++) {
            layoutChartLabels(seriesByKey.get(plotArea.labels.get(i)));
        }
        boolean isATR = false;

        // Update each study associated with the key

        for (Map.Entry<String, Study> seriesEntry : indicatorsByKey.entrySet()) {
            Study studySeries = seriesEntry.getValue();
            String groupKey = seriesEntry.getKey();
            // Studies whose chart type differs from the price type are recalculated on the new
            // bars. Hidden ones are regrouped under the current price series.
            if (seriesByKey.get(groupKey).chartType != chartData.priceType) {
                studySeries.inputs = bars;
                studySeries.recalculate();
                if (!seriesByKey.get(groupKey).visible) {
                    seriesByKey.get(groupKey).group = chartStyle;
                }
            } else if(chartStyle.equalsIgnoreCase("Renko") && ((RenkoStudy) studySeries).renkoStyle.equalsIgnoreCase(
                    "Daily ATR")){
                isATR = true;
            }
        }
        if((chartStyle.equalsIgnoreCase("Renko") && isATR) || reloadAll) {
            // With no bars nothing is reloaded and isLoading keeps its value.
            if (bars.size() != 0) {
                chartView.updateLastPrice((PriceBar) bars.get(bars.size() - 1));
                // A full reload resets the shared offsets and scrolls to the last bar.
                ChartUtils.getInstance().left = ChartUtils.getInstance().top = 0;
                scroll(bars.size(), true, false);
                calculateMinMax();
                isLoading = false;
            }
        } else{
            // Otherwise the same time window is kept, with one more bar than before.
            updateVisibleRange(lastTimestamp, endTime,barCount+1);
            refreshCurrentTool();
        }

        chartView.invalidateView();
    }

    public void drawMainSeries(Canvas canvas) {
        try {
            // Area charts are drawn without the watermark.
            if (chartData.priceType != ChartType2.AREA) {
                drawWatermark("Chartwise", canvas);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    public void removeSelectedTool(Context con, String key) {
        try {
            if (selectedToolKey == null) return;
            // Removed from preferences before memory, and nothing happens when no tool is
            // selected.
            removeToolFromPrefs(con, key, selectedToolKey);
            toolsByKey.remove(selectedToolKey);
            selectedToolKey = null;
            selectedToolType = null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " "+e.getMessage());
        }
    }

    public void scrollToLatest2() {
        // Keeps the width of the window while moving it to the last tick. For example, 80..120
        // over 300 ticks becomes 259..299.
        int visibleCount = endIndex - (startIndex);
        endIndex = chartsByName.get(chartStyle).get(0).series.ticks.size() - 1;
        startIndex = endIndex - visibleCount;
        calculateMinMax();
    }
    public void resetPointSelection() {
        for (Map.Entry<String, List<SeriesBase>> entry : pointsByKey.entrySet()) {
            // Clears the alternate flag on every series of every key before the range is
            // recomputed.
            for (SeriesBase tick : entry.getValue()) {
                tick.useExtra = false;
            }
        }
        calculateMinMax();
    }
    public void saveToolParams(Context con, String chartKey){
        try {
            for (AbstractTool tool : toolsByKey.values()) {
                LogHelper.logInfo("xyz","Tool to Save " + tool);
                if(tool.toolType == ToolType2.CROSS_HAIR){
                    return;
                }
                ToolUtils toolUtils = new ToolUtils(con);
                // Preferences are read and written once per tool, so each save includes the tools
                // saved before it.
                HashMap<String, HashMap<String, Parameters>> toolsParams = toolUtils.getToolsParamFromSharedPref();
                Parameters params;
                if(toolsParams.containsKey(chartKey)){
                    HashMap<String, Parameters> tParams = toolsParams.get(chartKey);
                    params = tParams.get(tool.getKey());

                    // A tool drawn on another chart type that already has saved params gets fresh
                    // params without the datetime entries added below.
                    if(tool.chart.plotArea.chartType != seriesByKey.get(chartStyle).chartType && tool.toolType != ToolType2.HORIZONTAL_LINE && params != null) {
                        if (tool.chart.plotArea.chartType != seriesByKey.get(chartStyle).chartType) {
                            params = tool.getParams(bars);
                        }
                    } else {
                        params = tool.getParams(bars);
                        // The bar timestamps of the end points are stored next to the params
                        // unless they are already present.
                        if(!params.Contains("startpointdatetime")) {
                            params.Add("startpointdatetime", new Param(Long.valueOf(getTimestampAt(tool.startPoint.xAXISindex))));
                        }
                        if(!params.Contains("endpointdatetime")) {
                            params.Add("endpointdatetime", new Param(Long.valueOf(getTimestampAt(tool.endPoint.xAXISindex))));
                        }
                        // A pitchfork has a third anchor, which needs its own timestamp.
                        if(tool.toolType == ToolType2.PITCHFORK && !params.Contains("firstpointdatetime")) {
                            PitchFork ptf = (PitchFork) tool;
                            params.Add("firstpointdatetime", new Param(Long.valueOf(getTimestampAt(ptf.mFirstPoint.xAXISindex))));
                        }
                    }
                    tParams.put(tool.key, params);
                    LogHelper.logError(logTag," startPoint - "+String.valueOf(params.params.get("startpoint")));
                    LogHelper.logError(logTag," EndPoint - "+String.valueOf(params.params.get("endpoint")));
                    toolsParams.put(chartKey, tParams);

                }else {
                    HashMap<String, Parameters> temp= new HashMap<>();
                    params = tool.getParams(bars);
                    if(!params.Contains("startpointdatetime")) {
                        params.Add("startpointdatetime", new Param(Long.valueOf(getTimestampAt(tool.startPoint.xAXISindex))));
                    }
                    if(!params.Contains("endpointdatetime")) {
                        params.Add("endpointdatetime", new Param(Long.valueOf(getTimestampAt(tool.endPoint.xAXISindex))));
                    }
                    if(tool.toolType == ToolType2.PITCHFORK && !params.Contains("firstpointdatetime")) {
                        PitchFork ptf = (PitchFork) tool;
                        params.Add("firstpointdatetime", new Param(Long.valueOf(getTimestampAt(ptf.mFirstPoint.xAXISindex))));
                    }
                    temp.put(tool.key, params);
                    toolsParams.put(chartKey,temp);
                }
                toolUtils.saveToolsToSharePrefs(toolsParams);
            }

        } catch (Exception e) {
                ExceptionLogger.logException(e);
            LogHelper.logError(logTag," "+e.getMessage());
        }

    }
    // Picks the price series key for the current chart type
    public final void updatePriceKey(boolean reload) {
        ChartType2 chartType = chartData.priceType;
        // These four chart types share one "price" series. Types not listed leave chartStyle
        // unchanged.
        if (chartType == ChartType2.CANDLE || chartType == ChartType2.AREA ||
                chartType == ChartType2.BAR || chartType == ChartType2.LINE) {
            chartStyle = "price";
        } else if (chartType == ChartType2.RENKO) {
            chartStyle = "Renko"; // Renko chart type
        } else if (chartType == ChartType2.HEIKIN_ASHI) {
            chartStyle = "Heikin Ashi"; // Heikin Ashi chart type
        }

        // Reload the bars of the selected price series
        if (reload) {
            // Requires an entry in pointsByKey for the chosen key.
            bars = pointsByKey.get(chartStyle).get(0).ticks;
        }
    }
}
