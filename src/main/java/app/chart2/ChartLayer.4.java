package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import app.callback.ExchangeCallback;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.codec.AppConfig;
import app.enums.ExchangeSegment;
import app.geometry.PointData;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import indicators.IndicatorType;
import indicators.Study;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartLayer extends AbstractChart {

    private final String logTag = getClass().getSimpleName();
    public Context context2;
    public ChartConfig chartData;
    public ExchangeCallback listener;
    private boolean rightExtended = true;
    private ChartView chartView;
    public float axisHeight;
    private float barWidth;
    private int endIndex;
    private int startIndex;
    public ToolType currentAction;

    public enum RangeSetMode {
        setMinY,setMaxY,setBoth
    }

    /**
     * Keyed like seriesByKey. Element 0 of each list is the panel's primary chart.
     */
    public HashMap<String, List<AbstractChart>> chartsByName = new HashMap<>();
    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<>();
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();
    public HashMap<String, Study> indicatorsByKey = new HashMap<>();
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    public List<ValueSource> bars;
    public String chartStyle ="";
    public float baseX, offsetY, clipRight;
    public int toolColor =0;
    public String selectedChartKey, selectedToolKey;
    public boolean dirty;
    public ToolType activeTool;
    public ToolEndPoint selectedEndPoint;
    public ToolType2 selectedToolType;

    private void drawYAxes(Canvas canvas) {
        Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ChartRegion> entry = iterator.next();
            ChartRegion series = entry.getValue();
            // Only visible locked panels draw axes, using the first chart registered under each
            // key. The Y axis is optional, but drawAxes always runs.
            if(series.visible  && series.locked){
                String key = entry.getKey();
                AbstractChart chart = chartsByName.get(key).get(0);
                if (((MultiChartRender) render).showYAxis)
                    chart.drawYAxis(canvas, ((MultiChartRender) render).showGridY,chartData.scrip);
                chart.drawAxes(canvas);
            }

        }

    }

    /**
     * Inner (non-static) class, so each instance holds a reference to this layer.
     */
    public class MinMax {
        public float min, max;

        public MinMax() {
        }

        public MinMax(float min, float max) {
            this.min = min;
            this.max = max;
        }
    }

    private void applyToPanel(String activeLabel, float min, float max, RangeSetMode rangeSetType){

        try {

            // set min, max
            setSeriesRange(activeLabel, min, max, rangeSetType);

            ChartRegion pager = seriesByKey.get(activeLabel);

            // The active panel is set first. If labels is null the exception is logged after only
            // the active panel has been updated.
            for (int x = 0; x < pager.labels.size(); x++) {
                // set min, max
                setSeriesRange(pager.labels.get(x), min, max, rangeSetType);
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }


    }

    private String normalizeLabel(String currentLabel, int totalLabels){

        try {
            String cCurrentLabel = currentLabel;

            // Expects at least one ':'. Without one, SplitResult[1] throws an index exception,
            // which the NumberFormatException catch does not handle. Text after a second ':' is
            // dropped.
            String[] SplitResult = String.valueOf(cCurrentLabel).split(":");
            String[] innerSplitResult = String.valueOf(SplitResult[1]).split(";");
            String innerResult = "";

            // Re-joins the ';' parts, which drops trailing ';' because String.split discards
            // trailing empty strings. For example "RSI:  12;34;" becomes "RSI :  12;34".
            for(int index = 0 ; index<innerSplitResult.length; index ++){
                innerResult = innerResult + innerSplitResult[index];

                if(index == innerSplitResult.length -1)
                    continue;
                innerResult = innerResult + ";";
            }

            cCurrentLabel = SplitResult[0] + " :" + innerResult;


            return cCurrentLabel;
        } catch (NumberFormatException e) {
            ExceptionLogger.logException( e);
            return currentLabel;
        }

    }

    private void layoutCloseButton(ChartRegion.Legend labels) {
        // Placed after the toggle icon, so layoutToggleButton must run first. Gap is five_dp,
        // width ten_dp, and it spans the text's height.
        labels.closeRect.left = labels.iconRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        labels.closeRect.top = labels.textRect.top;
        labels.closeRect.right = labels.closeRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
        labels.closeRect.bottom = labels.textRect.bottom;
    }

    private void createTool(Context context,Parameters parameters) {
        try {

            String seriesKey=parameters.GetValue("chartkey").toString();
            // Tool parameters name the volume and price panels differently from chartsByName.
            // "vol" maps to "VOLUME", and every price style maps to the current chartStyle key.
            if(seriesKey.equals("vol"))seriesKey="VOLUME";
            if(seriesKey.equalsIgnoreCase("price") || seriesKey.equalsIgnoreCase("Heikin Ashi") || seriesKey.equalsIgnoreCase("Renko"))
                seriesKey=chartStyle;
            ArrayList<AbstractChart>arrscript= (ArrayList<AbstractChart>)chartsByName.get(seriesKey);
            AbstractChart chart = null;
            if(arrscript!=null)chart=arrscript.get(0);
            // Unknown panel key: no tool is created and nothing is logged.
            if(chart==null)return;

            ToolType2 toolType=ToolType2.valueOf(parameters.GetValue("tooltype").toString());
            String toolkey=parameters.GetValue("toolkey").toString();
            ToolEndPoint startPoint = new ToolEndPoint((PointData)parameters.GetValue("startpoint"));
            ToolEndPoint endPoint = new ToolEndPoint((PointData)parameters.GetValue("endpoint"));
            ToolEndPoint thirdPoint = null;
            ToolEndPoint fourthPoint = null;

            boolean hasError=false;
            // Three-point tools carry a "firstpoint" with its own time and bar position. It is
            // resolved before the start and end points so that a failure here also blocks
            // creation.
            if(toolType==ToolType2.PITCHFORK
                    || toolType==ToolType2.FIBONACCI_EXTENSION
                    || toolType==ToolType2.PARALLEL_CHANNEL
                    || toolType==ToolType2.DISJOINT_ANGLE
                    || toolType==ToolType2.FLAT_TOP_BOTTOM ){

                thirdPoint = new ToolEndPoint((PointData)parameters.GetValue("firstpoint"));
                try {
                    int xIdx=0;
                    if( parameters.GetValue("firstpointdatetimeposition")!=null)
                        xIdx=Math.round(Float.valueOf(parameters.GetValue("firstpointdatetimeposition").toString()));

                    hasError = !assignXIndex(xIdx,
                            thirdPoint,
                            (Double)parameters.GetValue("firstpointdatetime")
                    );
                } catch (Exception e) {
                    LogHelper.logInfo("abc", e.getMessage());
                    ExceptionLogger.logException( e);
                }
            }
            else if(toolType==ToolType2.DISJOINT_ANGLE
                    || toolType==ToolType2.FLAT_TOP_BOTTOM ){

                fourthPoint = new ToolEndPoint((PointData)parameters.GetValue("extrapoint"));
                try {
                    int xIdx=0;
                    if( parameters.GetValue("extrapointdatetimeposition")!=null)
                        xIdx=Math.round(Float.valueOf(parameters.GetValue("extrapointdatetimeposition").toString()));
                    hasError = !assignXIndex(xIdx,
                            fourthPoint,
                            (Double)parameters.GetValue("extrapointdatetime")
                    );
                } catch (Exception e) {
                    LogHelper.logInfo("abc", e.getMessage());
                    ExceptionLogger.logException( e);
                }
            }


            try {
                int xIdx=0;
                if( parameters.GetValue("startpointdatetimeposition")!=null)
                    xIdx=Math.round(Float.valueOf(parameters.GetValue("startpointdatetimeposition").toString()));

                // Short-circuit: once an earlier point has failed to resolve, the remaining
                // assignXIndex calls are skipped, and the tool is only built when every point
                // resolved.
                hasError = hasError ||  !assignXIndex(xIdx,
                        startPoint,
                        (Double)parameters.GetValue("startpointdatetime")
                );

                xIdx=0;
                if( parameters.GetValue("endpointdatetimeposition")!=null)
                    xIdx=Math.round(Float.valueOf(parameters.GetValue("endpointdatetimeposition").toString()));
                hasError = hasError || !assignXIndex(xIdx,
                        endPoint,
                        (Double)parameters.GetValue("endpointdatetime")
                );
            } catch (Exception e) {
                LogHelper.logInfo("abc",  e.getMessage());
                ExceptionLogger.logException( e);
            }

            if (!hasError) {
                AbstractTool tool = ToolFactory.getTool(context,toolsByKey, toolType, chart, ToolFactory.getToolRender(null,toolType,parameters), toolkey,parameters, startPoint, endPoint,
                        thirdPoint, fourthPoint, startIndex, barWidth);
                // These casts unbox the parameter values, so a missing flag throws into the outer
                // catch and this method never puts the tool into toolsByKey.
                tool.isLeftExtended = (boolean) parameters.GetValue("isLeftExtended");
                tool.isRightExtended = (boolean) parameters.GetValue("isRightExtended");
                // add this tool on chart
                toolsByKey.put(tool.getKey(), tool);
            }
        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logInfo("abc", e.getMessage());
        }
    }

    private void updateHeader() {
        int templateBarIndex=-1;
        PriceBar templateBar = null;
        AbstractTool selectedTool = toolsByKey.get(selectedToolKey);
        // While the crosshair is active, the header shows the bar under it. Otherwise, or when its
        // index is out of range, it shows the last bar.
        if(selectedTool!=null && selectedTool.toolType == ToolType2.CROSS_HAIR)
            templateBarIndex = selectedTool.startPoint.xAXISindex;
        // get scale
        String scale = chartData.scrip.getExchange().getValue() != Exchanges.RN.getValue() && chartData.scrip.getExchange().getValue() != Exchanges.RM.getValue()  ? ChartUtils.formatFloat(chartData.scale,2) : ChartUtils.formatFloat(chartData.scale,4);
        if (bars != null && bars.size() > 0) {
            if(templateBarIndex>=0 && templateBarIndex<bars.size())
                templateBar = (PriceBar)bars.get(templateBarIndex);
            else
                templateBar = (PriceBar) bars.get(bars.size() - 1);
        }

        String expiry = null,optionlabel = null,scripCode  = null;
        Exchanges exchange = null;

        if(chartData.scrip.getSegment() != ExchangeSegment.CASH){
            try {
                DerivativesScripInfo scripInfo = (DerivativesScripInfo) chartData.scrip;
                // An expiry of 0 means no expiry, so the option label stays null.
                if(scripInfo.getExpiryTime() != 0)
                    optionlabel = AppConfig.getInstance().formatDate(scripInfo.getExpiryTime()," dd-MMM-yyyy ") +
                            scripInfo.getOptionLabel();
                scripCode = scripInfo.getScripCode();
                exchange = scripInfo.getExchange();

            }catch (Exception e){
                ExceptionLogger.logException(e);
            }

        }else{
            CashScripInfo scripInfo = (CashScripInfo) chartData.scrip;
            try {

                scripCode = scripInfo.getScripCode();
                exchange =  scripInfo.getExchange();

            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
        // set header bar
        ExchangeCallback callback = listener;
        int headerColor = ((MultiChartRender) render).headerColor;

        // With no listener the header data is computed but discarded.
        if (callback != null)
            callback.onExchangeData(templateBar,scale,scripCode,optionlabel,exchange,headerColor);

    }

    private AbstractChart createChartRenderer(SeriesBase series, BasicRender render, ChartRegion pager) {
        // check chart type

        if (pager.chartType != ChartType2.NONE) {

            // prepare chart based on chart type

            switch (pager.chartType) {

                case LINE:
                    // Price-style series plot the "CLOSE" field, while indicator lines (see the
                    // render branch) plot "result".
                    return new LineSeries(context2, series, render, pager, "CLOSE");
                case BAR:
                    return new BarChart2(context2, series, render, pager);

                case CANDLE:
                // Heikin Ashi uses the candle renderer, and Renko uses its own series type.
                case HEIKIN_ASHI:
                    return new CandleChartSeries(context2, series, render, pager);
                case RENKO:
                    return new AlphaCandleSeries(context2, series, render, pager);

                case AREA:
                    return new AreaChart(context2, series, render, pager);

            }

        } else {

            // check render chart type

            switch (render.chartType) {

                case VERTICAL_BAR:
                    return new VerticalBarChart(context2, series, render, pager, "result");
                case SUPERTREND_LINE:
                    return new LineChart2(context2, series, render, pager, "CLOSE");
                case LINE:
                    return new LineSeries(context2, series, render, pager, "result");
                case VOLUME:
                    return new VolumeChart(context2, series, render, pager);
                case CANDLE:
                    return new CandleChartSeries(context2, series, render, pager);
                case AREA:
                    return new AreaChart(context2, series, render, pager);
                case CIRCLE:
                    return new DotSeries(context2, series, render, pager, "CLOSE");
                case PIVOT_LINE:
                    return new PivotLineSeries(context2, series, render, pager, "CLOSE");
                default:
                    return null;
            }

        }

        // Reached when the panel has a chart type none of the cases above handle, for example any
        // type besides LINE, BAR, CANDLE, HEIKIN_ASHI, RENKO or AREA.
        return null;
    }

    private void refreshPanel(String selectedLabel) {

        try {

            ChartRegion series = seriesByKey.get(selectedLabel);

            layoutChartLabels(series);

            // do layout for sharing panel
            for (String label : series.labels) {

                // Every shared series gets the owner's origin and size so it draws over the same
                // rectangle.
                ChartRegion pager = seriesByKey.get(label);
                // dimensions
                pager.layout(context2,series.originX, series.originY, series.width, series.height,(int) (baseX + clipRight), countActiveSeries());

                layoutChartLabels(pager);
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }

    }

    private MinMax computeRange(String activeLabel) {

        try {

            // Both bounds start at 0 and are widened by each series' computeBounds.
            MinMax minMax = new MinMax();

            // compute min max for active label
            accumulateRange(activeLabel, minMax);

            ChartRegion pager = seriesByKey.get(activeLabel);

            // A panel whose labels list is null yields null, not the range already accumulated for
            // the active label.
            if(pager.labels != null) {
                // compute min max for all shared series
                for (int x = 0; x < pager.labels.size(); x++) {
                    accumulateRange(pager.labels.get(x), minMax);
                }
                return minMax;
            }else {
                return null;
            }


        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
        return null;
    }

    private void accumulateRange(String activeLabel, MinMax minMax) {

        try {

            List<AbstractChart> series = chartsByName.get(activeLabel);

            for (int x = 0; x < series.size(); x++) {

                AbstractChart renderer = series.get(x);

                // update min max for the visible bars
                renderer.series.computeBounds(startIndex, endIndex, minMax);
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }

    }

    private ArrayList<StringBuilder> appendLegend(String activeLabel, int currentBarIndex, ArrayList<StringBuilder> result) {

        try {

            StringBuilder name = new StringBuilder();

            ChartRegion seriesRef = seriesByKey.get(activeLabel);

            if (seriesRef.indicatorType != IndicatorType.PRICE && seriesRef.indicatorType != IndicatorType.VOLUME) {

                // A hidden series is checked against its group's chart type, since only the
                // group's panel has a meaningful type.
                String key = !seriesByKey.get(activeLabel).visible ? seriesByKey.get(activeLabel).group : activeLabel;

                boolean isArea = seriesByKey.get(key).chartType == ChartType2.AREA ;

                // Area panels and pivot or Camarilla indicators get no legend line. Neither does
                // Ichimoku on tick-by-tick.
                if (!isArea && (seriesRef.indicatorType != IndicatorType.PIVOT_POINT && seriesRef.indicatorType != IndicatorType.CAMARILLA_POINT)) {

                    if(!(seriesRef.indicatorType == IndicatorType.ICHIMOKU && chartData.period ==  TimePeriod.TICK_BY_TICK)){

                        // A title missing from indicatorsByKey throws here and is logged, so no
                        // line is added for this label.
                        Study indicator = indicatorsByKey.get(seriesRef.title);

                        // A study with type VWAP shows no legend at daily or longer periods.
                        if(!(indicator.params.params.containsKey("type") && indicator.params.params.get("type").Value.toString().equalsIgnoreCase("VWAP") && chartData.period.getValue()>=TimePeriod.DAILYALL.getValue())) {

                            name.append(seriesByKey.get(activeLabel).legend.text);

                            List<AbstractChart> list = chartsByName.get(activeLabel);

                            for (int x = 0; x < list.size(); x++) {

                                // Builds "legend:  v1;v2;..." with one value per series of this
                                // label at the given bar.
                                if (x == 0)
                                    name.append(":  ");

                                name.append(list.get(x).series.labelAt(currentBarIndex, label));

                                if (x < list.size() - 1)
                                    name.append(";");
                            }

                            result.add(name);
                        }

                    }

                }

            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
        }

        // The same list that was passed in is returned, with at most one line appended.
        return result;
    }

    private void layoutToggleButton(ChartRegion.Legend legend) {
        // Placed five_dp right of the legend text, ten_dp wide, and with the same height as the
        // text.
        legend.iconRect.left = legend.textRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        legend.iconRect.top = legend.textRect.top;
        legend.iconRect.right = legend.iconRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
        legend.iconRect.bottom = legend.textRect.bottom;
    }

    private long getTimestampAt(int index) {

        try {

            if (bars != null && index >= 0 && index < bars.size()) {

                PriceBar bar = (PriceBar) bars.get(index);
                return bar.timestamp;
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
        }

        // -1 means no bar: the bar list is null or the index is out of range.
        return -1;
    }

    void drawLabels(Canvas canvas) {
        try {

            // Labels are only drawn when the render enables them and chart data caching is on.
            if (((MultiChartRender) render).showLabels && chartData.cacheEnabled) {
                Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ChartRegion> entry = iterator.next();
                    String key = entry.getKey();

                    ChartRegion pager = entry.getValue();

                    if (pager.visible  && pager.locked) {
                        BasicRender render = rendersByKey.get(key).get(0);
                        Paint p = render.getPenForCaption(context2);
                        String caption = "";

                        if(pager.indicatorType == IndicatorType.VOLUME){

                            // Volume uses a fixed 12sp caption rather than drawCaption. The "X"
                            // close mark is drawn at the toggle icon's position.
                            p.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.twelve_sp));

                            caption = ((VolumeRender) render).isVolumePlusEnabled ? "VOLUME PLUS" : "VOLUME";

                            Rect textRect = pager.legend.textRect;
                            canvas.drawText(caption,textRect.left , textRect.top, p);
                            if (!chartView.multiChart.hideCloseButton)
                                canvas.drawText("X",pager.legend.iconRect.left , pager.legend.textRect.top, p);

                        }else{
                            drawCaption(canvas, pager, render, selectedChartKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public boolean updateLineToolFlag(ToolType action) {

        try {

            switch (action) {

                // extended lines
                case HORIZONTAL_LINE:
                case VERTICAL_LINE:
                case RETRACEMENT_LINE:
                case TREND_LINE:
                case FREE_HAND:
                    rightExtended = true;
                    break;

                // non-extended lines

                case FIB_TIME_ZONE:
                case FIBONACCI_ARC:
                case FIBONACCI_EXTENSION:
                case PARALLEL_CHANNEL:
                case PITCHFORK:
                case DISJOINT_ANGLE:
                case FLAT_TOP_BOTTOM:
                case TREND_ANGLE:
                case MEASURE_TOOL:
                case PRICE_LABEL:
                    rightExtended = false;
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }

        return rightExtended;

    }

    public int computeToolColor() {
        // The colour comes from a fresh tool render for the current tool kind and is cached in
        // toolColor.
        toolColor =  new BasicToolRender(context2,currentToolKind(),null).toolColor;
        return toolColor;
    }

    public void movePanel(String activeLabel, boolean up) {
        try{
            ChartRegion series = seriesByKey.get(activeLabel);

            int pagerNo = series.panelIndex;
            int nextPagerNo = 0;

            if(up){
                nextPagerNo = pagerNo - 1;
            }else{
                nextPagerNo = pagerNo + 1;
            }

            // find the visible panel at the target position and swap with it

            Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ChartRegion> entry = iterator.next();
                ChartRegion pager = entry.getValue();
                // Swaps panelIndex with the visible locked panel at the target slot. If no panel
                // sits there, as when moving the top panel up, no indices change, but the listener
                // is still notified and margins and ranges are recomputed.
                if (pager.locked && pager.visible && pager.panelIndex == nextPagerNo) {

                    series.panelIndex = nextPagerNo;
                    pager.panelIndex = pagerNo;

                    // update for child
                    for (String label : series.labels) {
                        ChartRegion p = seriesByKey.get(label);
                        p.panelIndex = nextPagerNo;
                    }

                    // update for child
                    for (String label : pager.labels) {
                        ChartRegion p = seriesByKey.get(label);
                        p.panelIndex = pagerNo;
                    }

                    break;
                }
            }

            if(activeLabel!=null && !activeLabel.isEmpty() && listener!=null){
                listener.onPanelMoved(activeLabel);
            }

            // set margin again

            int panelCount = countActiveSeries();
            // Margins depend on the panel count and must be reset before calculateMinMax
            // recomputes ranges for the new layout.
            chartView.setMargin(panelCount);

            calculateMinMax();

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
    }

    public AbstractChart getRendererAt(int screenX, int screenY) {
        try {

            // find chart series at click point

            Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ChartRegion> entry = iterator.next();
                ChartRegion chart = entry.getValue();

                if (chart.visible && chart.locked) {

                    // Both edges are inclusive, so a point on the border of two adjacent panels
                    // matches whichever the HashMap iteration reaches first.
                    if (chart.originY <= screenY && chart.originY + chart.height >= screenY) {

                        if ( screenX >= chart.originX && screenX <= chart.originX + chart.width) {

                            List<AbstractChart> list = chartsByName.get(entry.getKey());

                            // The first chart in a panel's list is treated as its primary series,
                            // as in drawYAxes and createTool.
                            return list.get(0);

                        }
                    }
                }

            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag,"GetYValue_ScreenY->:"+e.getMessage());
        }

        return null;
    }

    public float barToX(int index){
        // Maps a bar index to screen x relative to the first visible bar. For example baseX 40,
        // barWidth 8, startIndex 100 and index 103 give 40 + 8 * 3 = 64. Indices before startIndex
        // land left of baseX.
        return  baseX + barWidth * (index - startIndex);
    }

    public int getEndIndex() {
        return endIndex;
    }
}
