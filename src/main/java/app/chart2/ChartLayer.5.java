package app.chart2;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolID;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.codec.AppConfig;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import indicators.IndicatorType;
import indicators.Study;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartLayer extends AbstractChart {
    private final String logTag = this.getClass().getSimpleName();
    private int startIndex,endIndex;
    /**
     * Scans bars from the start for d. Returns the index of the first bar whose value is above d,
     * or -1 when that is the first bar, when no bar reaches d, or when d is null. With values 10,
     * 20, 30: d = 25 gives 2; d = 5 and d = 40 give -1.
     */
    public synchronized int indexOfValue(Double d, int i) {
        if (d == null) {
            return -1;
        }
        try {
            for (int i2 = 0; i2 < bars.size(); i2++) {
                if (d == ((PriceBar) bars.get(i2)).value) {
                    // Exact match: returns i2 + i when the bar i places further on holds the same
                    // value, else i2. If i2 + i runs past the end, the handler below makes the
                    // result -1.
                    return d == ((PriceBar) bars.get(i2 + i)).value ? i2 + i : i2;
                }
                if (d < ((PriceBar) bars.get(i2)).value) {
                    if (i2 == 0) {
                        return -1;
                    }
                    return i2;
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return -1;
    }

    public float axisRight;
    private float barWidth;
    /**
     * Reports the autoScale flag, which starts true.
     */
    public boolean isEnabled() {
        return this.autoScale;
    }

    // Span of the visible series less three quarters of the ticks that fit the chart width, never below 0.
    public int getScrollOffset() {
        // Three quarters of the ticks that fit the axis. axisRight 1000 at touch scale 10 gives
        // 100 ticks and slot 75. With endIndex - startIndex = 200 the offset is 125.
        int slot = (int) (((axisRight / getTouchScale()) * 75) / 100f);

        if (((endIndex - startIndex) - slot) >= 0)
            return ((endIndex - startIndex) - slot);
        else
            return 0;
    }

    public void scrollToLatest() {
        try {
            // Five extra slots are reserved on the right only when endIndex + 1 equals
            // getVisibleCount(). Otherwise the width is split among the visible bars alone.
            if (endIndex + 1 != getVisibleCount())
                updateTickSize(0);
            else
                updateTickSize(5);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public int getFreeSlotCount() {
        // Bar slots between the last drawn bar and the right axis edge. Negative when endIndex
        // lies past the index under axisRight.
        return xToIndex(axisRight) - (endIndex + 1);
    }


    public void layoutCharts(float lLeft, float lTop, float lRight, float mAreaBottom, int numPx4YLabel) {

        dragLeft = lLeft;
        dragTop = lTop;
        dragRight = lRight;
        dragBottom = mAreaBottom;

        layoutTop = lTop;
        layoutBottom = mAreaBottom;

        if (((MultiChartRender) render).showXAxis)
            layoutBottom = mAreaBottom - xAxisHeight;

        try {
            float mAreaHeight = layoutBottom - layoutTop;
            int visibleSeries = countActiveSeries();
            int lastxindex = 0;
            ChartRegion chart = seriesByKey.get(chartStyle);
            if (chart != null) {
                if (chart.locked) {
                    // The locked price chart counts once more because it is drawn at double height
                    // below.
                    visibleSeries++;
                }
                lastxindex = chart.lastIndex;
            }
            // At least one slot, so h_series is never a division by zero when nothing is active.
            visibleSeries = visibleSeries > 0 ? visibleSeries : 1;
            float h_series = mAreaHeight / visibleSeries;
            // Right edge of the plot area. The y-axis width is taken off only when that axis is
            // shown. Several methods below read axisRight, so layout must run first.
            axisRight = dragRight - (((MultiChartRender) render).showYAxis ? axisWidth : 0.0F);
            for (Map.Entry<String, ChartRegion> e : seriesByKey.entrySet()) {
                ChartRegion series0 = e.getValue();

                // Unlocked panels are not laid out here and keep their old bounds.
                if (!series0.locked) continue;
                // a price chart of another chart type, or a hidden panel grouped with the price chart, takes double height
                float seriesHeight = h_series;
                if (series0.chartType != ChartType2.NONE || (!series0.visible && seriesByKey.get(series0.group).settings == IndicatorType.PRICE)) {
                    seriesHeight = 2 * h_series;
                }
                // Vertical slot: panels whose lastIndex is not after the price chart's sit one
                // slot higher, and later panels follow the price chart's double slot. Example:
                // height 600, two active panels plus a locked price chart make 3 slots of 200. The
                // price chart at lastIndex 1 gets top 0 and height 400. A panel at lastIndex 2
                // gets top 400.
                series0.layout(context2, dragLeft, layoutTop + ((series0.lastIndex <= lastxindex ? series0.lastIndex - 1 : series0.lastIndex) * h_series), axisRight, seriesHeight, numPx4YLabel, countActiveSeries());
                layoutChartLabels(series0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void updateTickSize(int space) {
        try {
            int DataSeriesSize = bars != null ? bars.size() : 0;


            LogHelper.logInfo("ORLA", "ORLA: width " + axisRight + " tickSize: " + barWidth + " DataSeriesSize: " + DataSeriesSize);


            float width = axisRight;
            int EndIndex = endIndex;
            int StartIndex = startIndex;
            int startSeries = EndIndex - StartIndex + 1;
            startSeries += space;

            if (space != 0) {
                // Integer division, so temp < 0.75 holds only when temp is 0, that is when fewer
                // bars are visible than space asks for. The width is then split among the visible
                // count plus a third. With 3 bars and space 5: 3 + (int) 0.99 = 3 slots; with 4
                // bars: 4 + 1 = 5 slots.
                int temp = ((EndIndex - StartIndex + 1) / space);
                if (temp < 0.75d) {
                    temp = (EndIndex - StartIndex + 1);

                    temp += (int) (temp * .33);

                    startSeries = temp;
                }
            }

            // Normal case: one slot per visible bar plus space. With 100 bars, space 5 and
            // axisRight 1050, barWidth is 10. Zero slots falls back to half the width so the
            // division never divides by zero.
            if (startSeries != 0) {
                barWidth = (float) (width / startSeries);
            } else {
                barWidth = (float) (width / 2);
            }

            LogHelper.logInfo("ORLA", "ORLA: width " + axisRight + " tickSize: " + barWidth);

            LogHelper.logInfo("ORLA", "ORLA: startSeries " + startIndex + " endSeries: " + endIndex);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A panel counts only when it is both visible and locked.
     */
    public int countActiveSeries() {
        int visibleSeries = 0;
        for (ChartRegion series : seriesByKey.values()) {
            if (series.visible && series.locked) visibleSeries++;
        }
        return visibleSeries;
    }

    private float axisWidth;

    /**
     * Counts panels other than price and volume: locked visible ones from list, plus unlocked
     * visible ones whose visibleInfo flag is set and whose title equals their key. The second pass
     * requires !locked, so no panel is counted twice. The key checks there are case-sensitive.
     */
    public int countVisibleSeries(HashMap<String, ChartRegion> list, HashMap<String, Pair<Integer, Boolean>> visibleInfo) {
        int visibleSeries = 0;
        try {
            for (ChartRegion series : list.values()) {
                if (series.visible && series.locked && (series.settings != IndicatorType.PRICE && series.settings != IndicatorType.VOLUME))
                    visibleSeries++;
            }
            for (Map.Entry<String, Pair<Integer, Boolean>> e : visibleInfo.entrySet()) {
                Pair<Integer, Boolean> info = e.getValue();
                String key = e.getKey();
                if (!key.equals("price") && !key.equals("VOLUME")) {
                    if (list.containsKey(key) && list.get(key).title.equals(key) && list.get(key).visible && !list.get(key).locked)
                        if (info.second)
                            visibleSeries++;
                }
            }
        } catch (Exception e1) {
            ExceptionLogger.logException(e1);
        }
        return visibleSeries;
    }




    public synchronized void removeChart(String chartName, boolean updateTabView) {
        try {
            pointsByKey.remove(chartName);
            List<AbstractChart> charts = chartsByName.get(chartName);
            ChartRegion seriesDetail = seriesByKey.get(chartName);
            String group = null;
            if (seriesDetail != null) {
                group = seriesDetail.group;
                if (group != null && !group.trim().isEmpty()) {
                    seriesDetail = seriesByKey.get(group);
                    if (seriesDetail != null)
                        seriesDetail.labels.remove(chartName);

                }
            }

            // Runs while the group is still known and before any map entry for the chart is
            // removed.
            if (updateTabView)
                setParentAndPosition(chartName, group, false);
            for (int i = 0; i < charts.size(); i++)
                charts.get(i).release();
            chartsByName.remove(chartName);

            List<BasicRender> render = rendersByKey.get(chartName);
            for (int i = 0; i < render.size(); i++)
                render.get(i).dispose();

            rendersByKey.remove(chartName);
            seriesByKey.remove(chartName);
            indicatorsByKey.remove(chartName);

            visibilityByKey.remove(chartName);

            // Removal goes through the iterator so the map can shrink while it is being walked.
            // Every tool drawn on the removed chart goes with it.
            Iterator<Map.Entry<String, AbstractTool>> toolIterator = toolsByKey.entrySet().iterator();
            while (toolIterator.hasNext()) {
                Map.Entry<String, AbstractTool> entry = toolIterator.next();
                AbstractTool t = entry.getValue();

                if (t.chart.render.identifier.equals(chartName)) {

                    toolIterator.remove();

                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "Remove Chart" + e.getMessage());
        }
    }


    public void loadToolParams(String ScriptWiseIntervalToolKey) {
        try {
            ToolUtils toolUtils = new ToolUtils(context2);
            // Ids restart before tools are rebuilt from saved parameters, so each load numbers
            // tools from a clean state.
            ToolID.getInstance().ResetIDs();
            HashMap<String, HashMap<String, Parameters>> IntervalWiseToolParams = toolUtils.getToolsParamFromSharedPref();

            LogHelper.logInfo("xyz","IntervalWiseToolParams Size"+IntervalWiseToolParams.size());
            LogHelper.logInfo("xyz","IntervalWiseToolParams "+IntervalWiseToolParams);
            LogHelper.logInfo("xyz","ToolParam "+IntervalWiseToolParams.get(ScriptWiseIntervalToolKey));
            LogHelper.logInfo("xyz","ScriptWiseIntervalToolKey "+ScriptWiseIntervalToolKey);

            if (IntervalWiseToolParams.size() > 0) {

                HashMap<String, Parameters> ToolParams = IntervalWiseToolParams.get(ScriptWiseIntervalToolKey);
                if (ToolParams != null) {
                    for (Map.Entry<String, Parameters> Entry : ToolParams.entrySet()) {
                        // Per-entry handler: an entry that throws, for example one with no
                        // "tooltype", is skipped and the rest still load.
                        try {
                        final String priceTypePreference = seriesByKey.get(chartStyle).chartType.toString();
                        final String PriceTypeSavedInTool = ((Entry.getValue()).params.get("pricetype") == null ? null : (Entry.getValue()).params.get("pricetype").Value.toString());
                        final String tooltype = (Entry.getValue()).params.get("tooltype").Value.toString();
                        // Where either the saved or the current price type is RENKO, a tool is
                        // recreated only if both types match or it is a horizontal line. Otherwise
                        // only its key is reserved in ToolID, so later ids do not reuse it. Tools
                        // saved without a price type are always created.
                        if (PriceTypeSavedInTool != null && (PriceTypeSavedInTool.equalsIgnoreCase("RENKO") || priceTypePreference.equalsIgnoreCase("RENKO"))) {
                            if (PriceTypeSavedInTool.equalsIgnoreCase(priceTypePreference) || tooltype.equalsIgnoreCase(ToolType2.getToolTypeStringFromType(ToolType2.HORIZONTAL_LINE)))
                                createTool(context2, Entry.getValue());
                            else
                                ToolID.getInstance().setToolKey(ToolType2.getToolTypeFromString(tooltype), Entry.getKey());
                        } else {
                            createTool(context2, Entry.getValue());
                        }


                    }catch(Exception e){
                        LogHelper.logInfo("abc", e.getMessage());
                    }
                }
            }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logInfo("abc", e.getMessage());
        }
    }


    public float xAxisHeight;

    private boolean autoScale = true;

    public enum RangeSetMode {setMinY, setMaxY, setBoth}

    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();
    public HashMap<String, Study> indicatorsByKey = new HashMap<>();
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<>();
    public HashMap<String, List<SeriesBase>> pointsByKey = new HashMap<>();

    public List<ValueSource> bars;

    public Context context2;
    public String chartStyle = "";
    public boolean dragging = false;
    public HashMap<String, Pair<Integer, Boolean>> visibilityByKey = new HashMap<>();
    public String selectedChartKey;
    public String selectedToolKey;
    public float dragLeft;
    public float dragTop;
    public float dragRight;
    public float dragBottom;
    public float layoutTop;
    public float layoutBottom;

    public boolean isLoading = false;
    public boolean isScrolling = false;

    public void openSettingsAt(int mouseX, int mouseY) {
        try {
            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                String chartName = entry.getKey();
                ChartRegion s = entry.getValue();


                // The price chart and volume have no settings icon here. Names are compared
                // ignoring case.
                if (!chartName.equalsIgnoreCase(this.chartStyle) && !chartName.equalsIgnoreCase("VOLUME")) {
                    if (s.locked) {
                        Rect centerButtonRect = new Rect();
                        centerButtonRect.left = s.legend.settingsIcon.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.top = s.legend.settingsIcon.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.right = s.legend.settingsIcon.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.bottom = s.legend.settingsIcon.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                        if (centerButtonRect.contains(mouseX, mouseY)) {
                            List<Parameters> list = StudyParameters.getInstance(context2).getIndicatorParamList();
                            for (Parameters params : list) {
                                // Settings open only for a chart that has a matching study
                                // identifier. context2 must be a ChartFullScreen at this point.
                                if (chartName.equals(params.GetValue("identifier"))) {
                                    selectedChartKey = chartName;
                                    ((ChartFullScreen) context2).showIndicatorSettings(chartName);
                                }
                            }

                        }

                    }
                }


            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);

        }
    }

    public String findChartKeyAtFrame(int mouseX, int mouseY) {
        try {

            // With one active panel and no drag in progress, no panel can be picked, so null is
            // returned.
            if (!dragging && countActiveSeries() <= 1) {
                return null;
            }

            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked) {
                    Rect edgeRegion = new Rect();
                    edgeRegion.left = s.centerButton.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.top = s.centerButton.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.right = s.centerButton.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.bottom = s.centerButton.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                    // Hit area is the center button grown by five_dp on each side. Where areas
                    // overlap, the first match in HashMap order wins, and that order is
                    // unspecified.
                    if (edgeRegion.contains(mouseX, mouseY)) {
                        return entry.getKey();
                    }
                }
            }

            return null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "whichCharttoPopInOut->:" + e.getMessage());
            return null;
        }
    }

    public String findChartKeyAtBounds(int mouseX, int mouseY) {
        try {

            if (!dragging && countActiveSeries() <= 1) {
                return null;
            }

            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked) {
                    Rect labelEdgeRegion = new Rect();
                    labelEdgeRegion.left = s.labelRect.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    labelEdgeRegion.top = s.labelRect.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    labelEdgeRegion.right = s.labelRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    labelEdgeRegion.bottom = s.labelRect.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    if (labelEdgeRegion.contains(mouseX, mouseY)) {
                        return entry.getKey();
                    }
                }
            }

            return null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "whichCharttoPopInOut->:" + e.getMessage());
            return null;
        }
    }

    public String findChartKeyAtYAxis(int mouseX, int mouseY) {
        try {

            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked && s.hitTest(mouseX, mouseY)) {
                    // Side effect: a hit switches the current gesture to y-axis panning.
                    currentAction = ToolType.PAN_YAXIS;
                    return entry.getKey();
                }
            }
            return null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "GetYValue_ScreenY->:" + e.getMessage());
            return null;
        }
    }

    public String getPanKeyAt(int mouseX, int mouseY) {
        try {
            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                // Bounds are inclusive on all four sides. A hit switches the current gesture to
                // panning.
                if (s.visible && s.locked && mouseX >= s.originX && mouseX <= (s.originX + s.width) && mouseY >= s.originY && mouseY <= (s.originY + s.height)) {
                    currentAction = ToolType.PAN;
                    return entry.getKey();
                }
            }
            return null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "GetYValue_ScreenY->:" + e.getMessage());
            return null;
        }
    }

    public String findChartKeyAtEditHandle(int mouseX, int mouseY) {
        try {

            if (!dragging && countActiveSeries() <= 1) {
                return null;
            }

            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked) {
                    Rect edgeRegion = new Rect();
                    edgeRegion.left = s.leftButton.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.top = s.leftButton.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.right = s.leftButton.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    edgeRegion.bottom = s.leftButton.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                    if (edgeRegion.contains(mouseX, mouseY)) {
                        return entry.getKey();
                    }
                }
            }

            return null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "whichCharttoPopInOut->:" + e.getMessage());
            return null;
        }
    }

    public ToolType currentAction;

    /**
     * Color for a candle from two values. A first value of exactly 0 gives aluminium, a first
     * value above the second gives red, and anything else gives the theme green. Only NaN fails
     * all three tests and returns 0.
     */
    public int getCandleColor(final Context context, final float n, final float n2) {
        if (n == 0.0f) {
            return ResourcesCompat.getColor(context.getResources(), R.color.aluminium, null);
        } else if (n > n2) {
            return context.getResources().getColor(R.color.chartcandlered);
        } else if (n <= n2) {
            return AppConfig.getInstance().getThemeColor(context, R.attr.feedGreenStyle);
        }
        return 0;
    }

    public String findChartKeyAtAnchor(final int n, final int n2) {
        try {
            for (final Map.Entry<String, ChartRegion> entry : this.seriesByKey.entrySet()) {
                final String key = entry.getKey();
                final ChartRegion value = entry.getValue();
                // The edit icon gets a larger ten_dp margin than the other hit areas.
                if (!key.equalsIgnoreCase(this.chartStyle) && !key.equalsIgnoreCase("VOLUME") && value.locked) {
                    final Rect rect = new Rect();
                    rect.left = value.legend.editIcon.left - this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.top = value.legend.editIcon.top - this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.right = value.legend.editIcon.right + this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.bottom = value.legend.editIcon.bottom + this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    if (rect.contains(n, n2)) {
                        this.selectedChartKey = key;
                        this.currentAction = ToolType.EDIT_INDICATOR;
                        this.selectedToolKey = null;
                        return key;
                    }
                }
            }
            // On a miss the previous selection is returned unchanged, which may be null.
            return this.selectedChartKey;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return this.selectedChartKey;
    }

    // Shifts the y range of the panel by a screen distance.
    public void panYAxis(String key, float delta) {
        try {
            List<AbstractChart> charts = chartsByName.get(key);
            if (charts == null) {
                return;
            }
            AbstractChart chart = charts.get(0);
            // Both ends are moved through screen space by the same delta and mapped back. The
            // panel's span stays the same height in pixels even on a non-linear scale. The first
            // chart in the list is the reference. An empty list ends in the handler.
            applyToPanel(key, chart.yToValue(chart.valueToY(chart.series.minY) - delta), chart.yToValue(chart.valueToY(chart.series.maxY) - delta), RangeSetMode.setBoth);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }


}
