package app.chart2;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Pair;
import app.chart.ChartDataManager;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.callback.ExchangeCallback;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.CommonModels.IScrip;
import indicators.IndicatorType;
import indicators.Study;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartLayer extends AbstractChart {

    private final String logTag = getClass().getSimpleName();

    /**
     * Captured before the price series is rebuilt and reset to 0 when that series has no ticks.
     */
    int barCount; //free slot count kept while the price series is rebuilt

    long lastTimestamp; //timestamp of the first visible bar

    /**
     * Chart renderers indexed by the name of the series they represent.
     */
    public HashMap<String, List<AbstractChart>>  chartsByName  = new HashMap<>();

    /**
     * Tools indexed by tool name
     */
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();

    /**
     * Technical indicators indexed by their unique names
     */
    public HashMap<String, Study>        indicatorsByKey	= new HashMap<>();

    /**
     * Series traits indexed by series name
     */
    public HashMap<String, ChartRegion>  seriesByKey       = new HashMap<>();

    /**
     * values for this object indexed by string key
     */
    public HashMap<String, List<SeriesBase>>  pointsByKey       = new HashMap<>();

    /**
     * Renderers indexed by series name
     */
    private HashMap<String, List<BasicRender>> rendersByKey     = new HashMap<>();

    /**
     * Key of the active price series.
     */
    public String chartStyle="";

    long endTime; //timestamp of the last visible bar

    public List<ValueSource> bars;

    String activeKey;

    public boolean dragging=false;

    public EndPointType_OHLC endPointType = null;

    /**
     * Holds a series' lastIndex, paired with the flag stored with it. For VOLUME the flag is
     * showIntervalSeparator.
     */
    public HashMap<String, Pair<Integer,Boolean>> visibilityByKey  = new HashMap<>();
    public boolean isLoading=false;

    public boolean isScrolling = false;


    private boolean autoScale = true;

    /**
     * These are inclusive indices into the price ticks that bound the visible window.
     */
    private int      startIndex;
    private int      endIndex;
    private boolean rightExtended = true;

    public String selectedToolKey;

    public String toolName;

    public ToolType2 toolType2;

    public ToolEndPoint selectedEndPoint;

    public float lastY;

    public Context context2;

    public ExchangeCallback listener;

    public ChartConfig chartData;

    private ChartView chartView;

    public boolean showIntervalSeparator;

    public boolean hasSenkouSpans;

    public ToolType currentAction;


    public void applyRightExtended(boolean flag) {
        try{
            // cases are ordinals of the current tool type
            switch (currentAction.ordinal()) {
                case 19:
                case 20:
                    {
                     // This branch changes only the selected tool's flag. The cases below change
                     // the layer-wide rightExtended instead.
                     if(selectedToolKey == null) return;
                     AbstractTool tool = toolsByKey.get(selectedToolKey);
                     if(tool == null) return;
                     tool.isRightExtended = flag;
                     break;
                  }
                case 0:
                case 1:
                case 2:
                case 6:
                case 8:
                case 10:
                case 22:
                case 23:
                    rightExtended = flag;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }


    public void scroll(int i, boolean f, boolean isPanning){

        if(f){
            // A restored saved state takes precedence, and no window is computed.
            if(applySavedState())
                return;

            if(i>0){
                // endIndex is inclusive, so i bars end at i - 1. The window reaches at most 100
                // bars back: i = 250 gives 149..249, and i = 60 gives 0..59.
                endIndex = i - 1;
                if(endIndex - 100>0)
                    startIndex = endIndex - 100;
                else
                    startIndex = 0;

            }else{
                startIndex = 0;
                endIndex  = 0 ;
            }
            updateTickSize(5);
        }
        else if(isPanning){
            if(i ==0)
                return;
            else {
                // Panning only advances when endIndex + 1 + i equals the tick count, so the new
                // endIndex lands exactly on the last tick. For example, 200 ticks, i = 3 and
                // endIndex 196 give 199. Any other position is left alone.
                if (endIndex + 1 == getVisibleCount() - i) {
                    // The free slot count is read before endIndex moves, so it compares the old
                    // room against the step i.
                    int freeSlots = getFreeSlotCount();
                    endIndex = endIndex + i;
                    if (freeSlots < i) {
                        updateTickSize(5);
                    }
                }
            }
        }
        else {
            endIndex = endIndex + i;
            startIndex = startIndex + i;
            // A window narrower than 5 bars is widened by moving the start back 5, clamped at 0.
            // For example, 10..13 becomes 5..13. This does not apply when there is at most one
            // tick.
            if(endIndex - startIndex<5 && getVisibleCount()>1) {
                startIndex = startIndex - 5;
                if(startIndex < 0)
                    startIndex = 0;

                updateTickSize(0);
            }
        }
    }


    /**
     * Sets whether the Y axis range is computed automatically.
     * @param f
     */
    public void setAutoScale(boolean f){
        autoScale = f;
    }


    /**
     * Calculates Min and Max value through each chart and collects them per group name.
     * On calculation of each group Min and Max value, Current chart Min & Max will get set respectively.
     */
    public void calculateMinMax() {
        try {


        HashMap<String, MinMax> minMaxPerGroup = new HashMap<>();

        for (Map.Entry<String, List<AbstractChart>> i : chartsByName.entrySet()) {
            // A chart name without a ChartRegion throws here, and the catch abandons the whole
            // range update.
            ChartRegion settings = seriesByKey.get(i.getKey());

            // Pivot, Camarilla and VWAP series take no part in the shared range, and neither do
            // unlocked series. They still receive a group's limits in the second loop if their
            // group key has one.
            if(settings.settings == IndicatorType.PIVOT_POINT ||
                    settings.settings == IndicatorType.CAMARILLA_POINT ||
                    settings.settings == IndicatorType.VWAP)

                continue;

            if(!settings.locked)
                continue;

            for (int index = 0; index < i.getValue().size(); ++index) {
                // endIndex is inclusive, so endIndex + 1 is passed as the upper bound.
                i.getValue().get(index).series.computeRange(startIndex, endIndex + 1);
                // A visible series is its own group, keyed by its name. Hidden series pool their
                // ranges under their shared group name.
                String sg = (settings.visible) ? i.getKey() : settings.group;

                // A series whose min and max are both 0 is treated as having no data. It neither
                // starts nor widens a group range.
                if (i.getValue().get(index).series.minY!= 0 || i.getValue().get(index).series.maxY!= 0) {
                    if (minMaxPerGroup.containsKey(sg)) {


                        MinMax minMax = minMaxPerGroup.get(sg);
                        minMax.min = Math.min(minMax.min, i.getValue().get(index).series.minY);
                        minMax.max = Math.max(minMax.max, i.getValue().get(index).series.maxY);

                    } else {
                        minMaxPerGroup.put(sg, new MinMax(i.getValue().get(index).series.minY, i.getValue().get(index).series.maxY));
                    }

                }
            }
        }


        //*************** Setting Min & Max to chart [Despite of Min or Max is 0]


        for (Map.Entry<String, List<AbstractChart>> i : chartsByName.entrySet()) {
            ChartRegion settings = seriesByKey.get(i.getKey());

            for (int index = 0; index < i.getValue().size(); ++index) {
                AbstractChart chart = i.getValue().get(index);
                MinMax mx = minMaxPerGroup.get((settings.visible) ? i.getKey() : settings.group);
                if (mx != null && chart.series!=null) {
                    chart.series.setLimits(mx.min, mx.max, RangeSetMode.setBoth);
                }
            }
        }

        } catch (Exception ex) {

            ExceptionLogger.logException(ex);
            LogHelper.logError("MultiChart_CalMinMax", "MultiChart->CalculateMinMax:" + ex.getMessage());
        }
    }



    public void setRightExtended(boolean flag) {
        rightExtended  = flag;
    }



    public ToolType getToolType() {
        return currentAction;
    }

    /**
     * Returns the tick count of the active price series' first renderer. It returns 0 when that
     * series is absent, has no renderer, or fails.
     */
    public int getVisibleCount(){

        try{
            if(chartsByName.get(chartStyle)!=null)
                return  chartsByName.get(chartStyle).get(0).series.ticks.size();
        }
        catch(IndexOutOfBoundsException ex){
            ExceptionLogger.logException(ex);
        }
        catch(Exception ex){
            ExceptionLogger.logException(ex);
        }
        return 0;
    }

    public void scaleYAxis(String chartKey, float distance) {

        try {
            RangeSetMode mode = RangeSetMode.setBoth;

            List<AbstractChart> l = chartsByName.get(chartKey);

            if (l == null)
                return;

            AbstractChart chart = l.get(0);

            // ratio is the drag length relative to the plot height. Its sign only picks the
            // direction: negative narrows the range and positive widens it.
            float ratio = Math.abs(distance) / l.get(0).plotArea.height;

            float max = chart.series.maxY;
            float min = chart.series.minY;
            float diff = (max - min);

            float minNew, maxNew;

            if (distance < 0) {
                // Each side moves by half of diff * ratio. For example, min 100, max 200, height
                // 500 and distance -50 give ratio 0.1 and splitRatio 5, so the range becomes
                // 105..195.
                float splitRatio = (diff * ratio) / 2;
                minNew = min + splitRatio;
                maxNew = max - splitRatio;

                MinMax minMax = computeRange(chartKey);
                // Narrowing never cuts into the data range returned by computeRange(chartKey). The
                // new limits are clamped so that range stays inside them.
                if (maxNew < minMax.max)
                    maxNew = minMax.max;
                if (minNew > minMax.min)
                    minNew = minMax.min;

                float height = chart.plotArea.height;
                float pixelPerTick = height / (chart.series.maxY - chart.series.minY);
                float y = chart.scaleToPixelY(minMax.min - splitRatio, pixelPerTick);
                // If the padded data range would overflow the plot at both bottom and top, the
                // drag is ignored.
                if (y > chart.plotArea.originY + chart.plotArea.height) {
                    y = chart.scaleToPixelY(minMax.max + splitRatio, pixelPerTick);
                    if (y < chart.plotArea.originY)
                        return;
                }
                // Only the side that still fits is asked to move. Overflow at the bottom selects
                // setMaxY, overflow at the top selects setMinY, and otherwise both move.
                y = chart.scaleToPixelY(minMax.min - splitRatio, pixelPerTick);
                if (y > chart.plotArea.originY + chart.plotArea.height)
                    mode = RangeSetMode.setMaxY;
                else {
                    y = chart.scaleToPixelY(minMax.max + splitRatio, pixelPerTick);
                    if (y < chart.plotArea.originY)
                        mode = RangeSetMode.setMinY;
                    else
                        mode = RangeSetMode.setBoth;
                }

            } else {
                float splitRatio = (diff * ratio) / 2;

                minNew = min - (splitRatio);
                maxNew = max + (splitRatio);

                MinMax minMax = computeRange(chartKey);
                float pixelMax = chart.valueToPixel(minMax.max + splitRatio);
                float pixelMin = chart.valueToPixel(minMax.min - splitRatio);

                // Widening stops once the padded data range would span less than half of
                // innerBottom in pixels. This bounds how far the view can zoom out.
                if (Math.abs((pixelMax - pixelMin)) < chart.plotArea.innerBottom * 0.5)
                    return;
            }

            applyToPanel(chartKey, minNew, maxNew, mode);
        }catch(Exception e){

            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

    }

    public void changeChartStyle(ChartType2 chartType2, String name,Parameters parameters, boolean animate, boolean isSaved){

        try {

            activeKey = name;
            chartData.priceType = chartType2;

            updatePriceKey(false);

            List<String> labels = seriesByKey.get(name).labels;

            switch (chartType2) {
                case CANDLE:
                case LINE:
                case AREA:
                case BAR:
                    // This branch switches from a Renko or Heikin Ashi series back to a plain
                    // price series. The derived series' inputs are read first because the series
                    // is removed below.
                    if (name.equals("Renko") || name.equals("Heikin Ashi")) {

                        List<ValueSource> data = indicatorsByKey.get(name).inputs;

                        if (data != null && data.size() > 0) {
                            isLoading = false;
                            chartView.downloading = false;
                        }
                        // The visible window is captured as timestamps before the derived series
                        // is discarded. This relies on startIndex and endIndex lying within its
                        // ticks. With no ticks, everything resets to 0.
                        barCount = getFreeSlotCount();

                        if (pointsByKey.get(name).get(0).ticks.size() > 0) {
                            lastTimestamp = (pointsByKey.get(name).get(0).ticks.get(startIndex)).timestamp;

                            endTime = (pointsByKey.get(name).get(0).ticks.get(endIndex)).timestamp;
                        }
                        else {
                            barCount = 0;
                            endTime = lastTimestamp = 0;
                        }

                        // The derived series' lastIndex is carried over to the rebuilt "price"
                        // series so it keeps its slot.
                        int lastIdx = seriesByKey.get(name).lastIndex;

                        // The series is dropped from every map and from saved preferences, so no
                        // stale renderer, study or point list remains under its name.
                        chartsByName.remove(name);
                        seriesByKey.remove(name);
                        rendersByKey.remove(name);
                        indicatorsByKey.remove(name);
                        pointsByKey.remove(name);
                        StudyParameters.getInstance(context2).deleteIndicatorFromSharedPref(name);

                        for (HashMap.Entry<String, Study> entry : indicatorsByKey.entrySet()) {
                            String key = entry.getKey();
                            // Hidden studies of another chart type are regrouped under the current
                            // price key. This keeps their range grouped with the price series.
                            if (seriesByKey.get(key).chartType != chartType2) {
                                if (!seriesByKey.get(key).visible) {
                                    seriesByKey.get(key).group = chartStyle;
                                }
                            }
                        }

                        setPriceData("price", data, animate, false, chartType2, true);
                        seriesByKey.get("price").lastIndex = lastIdx;

                        setParentAndPosition(null, null, false);
                        bars = pointsByKey.get(chartStyle).get(0).ticks;
                        ChartRegion chartRegion = seriesByKey.get(chartStyle);

                        if (labels != null) {
                            chartRegion.labels = labels;
                            for (int x = 0; x < chartRegion.labels.size(); x++) {
                                ChartRegion chartRegion1 = seriesByKey.get(chartRegion.labels.get(x));
                                layoutChartLabels(chartRegion1);
                            }
                        }

                        if (isScrolling) {
                            if (!chartsByName.containsKey("VOLUME")) {
                                chartView.addVolume("VOLUME", data, showIntervalSeparator, hasSenkouSpans, true,true);
                                if (chartView.chartMenuHandler != null) {
                                    chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                                }
                            } else if(!seriesByKey.get("VOLUME").locked && !dragging){
                                setSeriesVisible("VOLUME", showIntervalSeparator, true,true);
                                chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                            }
                        }

                        refreshCurrentTool();

                        for (HashMap.Entry<String, Study> entry : indicatorsByKey.entrySet()) {
                            Study study = entry.getValue();
                            String key = entry.getKey();

                            // Every study except the one keyed by the price type is recomputed on
                            // the rebuilt bars.
                            if (!study.key.equalsIgnoreCase(chartData.priceType.toString())) {
                                study.inputs = bars;
                                study.recalculate();
                                if (!seriesByKey.get(key).visible) {
                                    seriesByKey.get(key).group = chartStyle;
                                }
                            }
                        }

                        if (data != null && data.size() != 0) {
                            chartView.updateLastPrice((PriceBar) data.get(data.size() - 1));
                        }

                        // The old visible window is restored by timestamp only when returning from
                        // Renko with animation. barCount + 1 is passed as the slot count.
                        if (name.equals("Renko") && animate) {
                            updateVisibleRange(lastTimestamp, endTime, barCount + 1);
                        }
                    } else {
                        changeChartTypeOfPrice(chartType2);
                    }
                    chartView.invalidateView();
                    break;

                case RENKO:
                case HEIKIN_ASHI:

                    chartView.setDownloading(true);
                    // The running data service is stopped before fresh price data is fetched for
                    // the derived series.
                    ChartDataManager.getInstance(chartView).stopService();
                    List<ValueSource> inputs = ChartDataManager.getInstance(chartView).getChartData(chartData.noOfDays, chartData.period.getValue(), chartView, chartData.scrip, isScrolling);

                    LogHelper.logInfo("ontime of interval change ", "Renko tick size" + inputs.size());

                    // The downloading state is cleared only when data actually came back. An empty
                    // result leaves it set.
                    if (inputs.size() > 0) {
                        chartView.setDownloading(false);
                    }

                    barCount = getFreeSlotCount();

                    if(pointsByKey.get(name).get(0).ticks.size()>0){
                        lastTimestamp = (pointsByKey.get(name).get(0).ticks.get(startIndex)).timestamp;

                        endTime = (pointsByKey.get(name).get(0).ticks.get(endIndex)).timestamp;
                    }
                    else{
                        barCount = 0;
                        endTime=lastTimestamp = 0;
                    }

                    int lastIdx = seriesByKey.get(name).lastIndex;

                    chartsByName.remove(name);
                    seriesByKey.remove(name);
                    rendersByKey.remove(name);
                    indicatorsByKey.remove(name);
                    pointsByKey.remove(name);
                    // The preferences are rewritten so that only the new parameters remain stored
                    // under the current price key.
                    StudyParameters.getInstance(context2).deleteIndicatorFromSharedPref(name);
                    StudyParameters.getInstance(context2).deleteIndicatorFromSharedPref(chartStyle);
                    StudyParameters.getInstance(context2).addIndicatorFromSharedPref(parameters,chartStyle);

                    for (HashMap.Entry<String, Study> entry : indicatorsByKey.entrySet()) {
                        String key = entry.getKey();
                        if (seriesByKey.get(key).chartType != chartType2) {
                            if (!seriesByKey.get(key).visible) {
                                seriesByKey.get(key).group = chartStyle;
                            }
                        }
                    }

                    String param = parameters.GetValue("pricetype").toString();
                    if (param.equalsIgnoreCase(ChartType2.RENKO.toString())) {
                        // The Renko "interval" parameter is replaced with the current period, so
                        // the series is built for the chart's interval.
                        parameters.Delete("interval");
                        parameters.Add("interval", new Param(chartData.period.getValue()));
                        chartView.addRenko(parameters, "Renko", inputs, false, animate, labels,false);
                        seriesByKey.get("Renko").lastIndex = lastIdx;
                        // Volume is removed when Renko is shown.
                        removeChart("VOLUME",true);

                    }
                    else if (parameters.GetValue("pricetype").toString().equalsIgnoreCase(ChartType2.HEIKIN_ASHI.toString())) {
                        chartView.addHeikinAshi(parameters, "Heikin Ashi", inputs, false, animate,false);
                        seriesByKey.get("Heikin Ashi").lastIndex = lastIdx;
                        bars = pointsByKey.get(chartStyle).get(0).ticks;

                        int volLastIdx = 0;
                        boolean volLocked = false;

                        // The Volume slot and lock state are read before a saved Volume is
                        // removed, so the re-added Volume keeps them.
                        if(seriesByKey.containsKey("VOLUME")) {
                            volLastIdx = seriesByKey.get("VOLUME").lastIndex;
                            volLocked = seriesByKey.get("VOLUME").locked;
                        }

                        if (isSaved) {
                            removeChart("VOLUME", false);
                        }

                        if (isScrolling) {

                            if (!chartsByName.containsKey("VOLUME")) {

                                if (isSaved) {
                                    chartView.addVolume("VOLUME", inputs, volLocked && showIntervalSeparator, hasSenkouSpans, false,false);
                                    ChartRegion region = seriesByKey.get("VOLUME");
                                    region.lastIndex = volLastIdx;
                                    // An existing visibility entry for VOLUME is kept rather than
                                    // overwritten.
                                    if (!visibilityByKey.containsKey("VOLUME")) {
                                        visibilityByKey.put("VOLUME", new Pair<>(region.lastIndex, showIntervalSeparator));
                                    }
                                } else {
                                    chartView.addVolume("VOLUME", inputs, showIntervalSeparator, hasSenkouSpans, false,true);
                                }
                                if (chartView.chartMenuHandler != null) {
                                    chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                                }
                            } else {
                                if(!seriesByKey.get("VOLUME").locked && !dragging) {
                                    setSeriesVisible("VOLUME", showIntervalSeparator, true, false);
                                    chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                                }
                            }
                        }
                    }
                    setParentAndPosition(null, null, false);
                    // Series keys are updated for Heikin Ashi, and for Renko unless its
                    // "renko_style" is "Daily ATR".
                    if (parameters.GetValue("pricetype").toString().equalsIgnoreCase(ChartType2.HEIKIN_ASHI.toString()) || (parameters.GetValue("pricetype").toString().equalsIgnoreCase(ChartType2.RENKO.toString()) && !parameters.GetValue("renko_style").toString().equalsIgnoreCase("Daily ATR"))) {
                        updateSeriesKeys(labels, isSaved);
                    }
                    break;
            }
            chartView.invalidateView();
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            // The view is invalidated even when the switch fails partway.
            chartView.invalidateView();
        }
    }


    public void changeChartTypeOfPrice(ChartType2 chartType2) {
        try {
            AbstractChart oldChart = chartsByName.get("price").get(0);
            AbstractChart newChart = null;
            // The old plot geometry is captured so the new renderer is laid out in the same area.
            ChartRegion region = oldChart.plotArea;
            float originX = region.originX;
            float originY = region.originY;
            float height = region.height;

            float left = region.left;

            ChartRegion settings = seriesByKey.get("price");
            settings.chartType = chartType2;

            switch (chartType2) {

                case CANDLE:
                // Renko and Heikin Ashi are drawn with the candle renderer.
                case RENKO:
                case HEIKIN_ASHI:
                    oldChart.render.chartType = ChartType.CANDLE;
                    break;

                case BAR:
                    oldChart.render.chartType = ChartType.BAR;
                    break;

                case AREA:
                    oldChart.render.chartType = ChartType.AREA;
                    break;

                case LINE:
                    oldChart.render.chartType = ChartType.LINE;
                    break;

            }

            newChart =  createChartRenderer(oldChart.series, oldChart.render, settings);
            settings.layout(context2, originX, originY, left, height, (int) (settings.originX + settings.left), countActiveSeries());

            for (int x = 0; x < settings.labels.size(); x++) {

                ChartRegion chartRegion1 = seriesByKey.get(settings.labels.get(x));
                layoutChartLabels(chartRegion1);

            }

            List<AbstractChart> list = chartsByName.get("price");
            // Index 0 is replaced by removing it and appending. With more than one renderer in the
            // list, the new one ends up last.
            list.remove(0);
            list.add(newChart);

            chartsByName.put("price", list);

            for (HashMap.Entry<String, AbstractTool> entry : toolsByKey.entrySet()) {

                AbstractTool tool = entry.getValue();

                // Tools anchored to the price renderer are repointed, so they stop referring to
                // the replaced renderer.
                if (tool.chart.renderId.equalsIgnoreCase("price")) {

                    tool.chart = newChart;
                }
            }

            if (listener != null) {
                listener.onError("price");
            }
        } catch (Exception ex) {

            ExceptionLogger.logException(ex);
            LogHelper.logError("ChangeChartTypeOfPrice", "ChangeChartTypeOfPrice" + ex.getMessage());
        }
    }


    public EndPointType_OHLC computeEndPointType(ToolType toolType) {

        try {
            // If resolving fails, the previous endPointType is returned unchanged.
            endPointType = endPointTypeFor(toolType);
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

        return endPointType;
    }


    public void applyEndPointType(EndPointType_OHLC tp) {
        try {
            switch (currentAction) {

                // For drawing tools, the type is stored for the tool being placed.
                case RETRACEMENT_LINE:
                case FIBONACCI_EXTENSION_CLICK_1:
                case FIBONACCI_EXTENSION_CLICK_2:
                case PITCHFORK_CLICK_1:
                case PITCHFORK_CLICK_2:
                case TREND_LINE:
                case HORIZONTAL_LINE:
                case VERTICAL_LINE:
                case MEASURE_TOOL:
                case PRICE_LABEL:
                case FIBONACCI_ARC:
                case FIBONACCI_EXTENSION:
                case PITCHFORK:
                case FREE_HAND:
                    endPointType = tp;
                    break;
                // While editing or panning, the type goes to the selected end point and the
                // selected tool. With no selected tool, nothing is saved.
                case EDIT_TOOL:
                case PAN: {
                    if (selectedEndPoint != null) {
                        selectedEndPoint.endPointType = tp;
                    }

                    AbstractTool tool = toolsByKey.get(selectedToolKey);
                    if (tool == null)
                        return;

                    tool.setEndPointType(tp);
                }
                break;
                default:
                    break;
            }
            // Tool parameters are saved under a "quantity~period" key.
            saveToolParams(context2,chartData.scrip.getQuantity()+"~"+chartData.period.getValue());
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }

    public void removeCrossHair() {

        try {
            // The cross-hair is keyed by the string form of ToolType2.CROSS_HAIR.
            toolsByKey.remove(ToolType2.CROSS_HAIR.toString());
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

    }

    /**
     * This only ever turns autoScale off. The listed tool types disable it until
     * setAutoScale(true) is called, and other types return the current value.
     */
    public boolean shouldAutoScale(ToolType type) {

        try {

            switch (type) {

                case HORIZONTAL_LINE :
                case VERTICAL_LINE :
                case RETRACEMENT_LINE:
                case FIBONACCI_ARC:
                case FIBONACCI_EXTENSION:
                case PARALLEL_CHANNEL:
                case PITCHFORK:
                case TREND_LINE:
                case DISJOINT_ANGLE:
                case TREND_ANGLE:
                case FREE_HAND:
                case MEASURE_TOOL:
                case PRICE_LABEL:
                case FLAT_TOP_BOTTOM:
                case FIB_TIME_ZONE:
                    autoScale = false;
                    break;

            }
        }catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
        return autoScale;
    }

    public enum RangeSetMode { setMinY, setMaxY, setBoth }

    /**
     * This is an inner class, so instances need an enclosing ChartLayer. The no-arg constructor
     * leaves both bounds at 0.
     */
    public class MinMax {

        public float min;
        public float max;

        public MinMax() {}

        public MinMax(float minV, float maxV) {
            min = minV;
            max = maxV;
        }
    }

    public void setStartIndex(int i) {
        startIndex = i;
    }

    /**
     * This layer draws nothing itself, and calls to it have no effect.
     */
    @Override
    protected void drawSeries(Canvas canvas, int i, int i1, float v, List<ValueSource> list, boolean b, boolean b1, int i2, boolean b2, TimePeriod timePeriod, IScrip iScrip, float v1, float v2) {

    }

}
