/*
 * Holds the state of a multi-panel price chart and draws one frame of it. The state is the visible
 * bar range (startIndex to endIndex), barWidth and per-key maps of regions, chart objects,
 * renderers, studies, raw series and drawing tools. drawAll draws in a fixed order: y axes, x axis
 * labels and grid, interval separators, captions, panels with their overlays and clouds, panel
 * arrows, the header, tools, the date strip, and last the cross-hair data window. Touch handlers
 * hit-test region rectangles to return a series key and often set currentAction, which moveTool,
 * setLeftExtended and applyEndPointType later read. barToX, xToIndex and calculateMinMax depend on
 * startIndex, endIndex, baseX and barWidth, so the scroll and zoom methods update these before
 * recomputing ranges. Tool parameters are loaded from and saved to shared preferences under the
 * key from buildToolKey.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Pair;
import app.callback.ExchangeCallback;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import com.zenmera.genericmodule.Utils.Exchanges;
import indicators.IndicatorType;
import indicators.Study;
import app.chart.series.AxisLabel;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import androidx.core.content.ContextCompat;
import app.enums.ExchangeSegment;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import app.codec.AppConfig;
import com.google.gson.internal.LinkedTreeMap;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolFactory;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import java.util.Iterator;
import androidx.core.content.res.ResourcesCompat;
import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolID;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.OnToolSelectedListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.SelectedToolsAdapter;
import feedback.FeedbackUiState;
import java.util.TreeMap;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.PitchFork;
import indicators.RenkoStudy;
import app.chart.series.CandleSeries;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RenderFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ParallelChannel;
import app.chart.ChartDataManager;
import com.zenmera.genericmodule.CommonModels.IScrip;

// Chart layer holding the layer's state and the helpers that lay out axis labels,
// draw series and overlays, and draw the reset button.
public class ChartLayer extends AbstractChart {

    private final String logTag=this.getClass().getSimpleName();
    /**
     * Left x of the plot area, set by layoutCharts. barToX and xToIndex measure bar slots from it,
     * and the selected end point's horizontal guide starts here.
     */
    public float baseX;
    /**
     * Top y of the plot area, copied from lTop in layoutCharts. Interval separators, vertical grid
     * lines and the selected end point's vertical guide start at this y.
     */
    public float offsetY;
    /**
     * Despite its name it holds a y value. layoutCharts sets it to the same top as offsetY, and
     * panel origins are stacked downward from it.
     */
    public float scaleX;
    /**
     * Bottom y of the panel area. It is mAreaBottom, raised by axisHeight when the x axis is
     * shown, so it is also where the date strip begins.
     */
    public float scaleY;
    /**
     * Bars of the current price series, taken from pointsByKey under chartStyle. Drawing code
     * casts each element to PriceBar and indexes it between startIndex and endIndex. It stays null
     * until updateSeriesKeys, updatePriceKey(true) or a chart style change loads it.
     */
    public List<ValueSource> bars;
    /**
     * Chart objects per series key. The first element of each list is the one used for
     * hit-testing, y axes, legends and tool binding. The constructor replaces this map with
     * chartData.seriesMap.
     */
    public HashMap<String,List<AbstractChart>> chartsByName=new HashMap<String, List<AbstractChart>>();
    /**
     * Drawing tools by tool key. The constructor replaces it with chartData.tools. Both createTool
     * methods fill it, and removeChart drops the tools bound to a removed chart.
     */
    public HashMap<String, AbstractTool> toolsByKey=new HashMap<String, AbstractTool>();
    /**
     * Studies by series key. A study's params decide whether overbought and oversold lines are
     * drawn, and whether a VWAP-type overlay is hidden on daily and longer periods.
     */
    public HashMap<String, Study> indicatorsByKey=new HashMap<String, Study>();
    /**
     * Layout and state of every series by key. A region with visible true is a panel of its own;
     * one with visible false is an overlay drawn inside the panel named by its group. locked marks
     * a series as currently shown, and lastIndex is its 1-based panel slot.
     */
    public HashMap<String,ChartRegion> seriesByKey=new HashMap<String, ChartRegion>();
    /**
     * Raw series by key. The price series sits under chartStyle, and the ticks of its first
     * element become bars. The constructor replaces this map with the one passed in.
     */
    public HashMap<String,List<SeriesBase>> pointsByKey=new HashMap<String, List<SeriesBase>>();
    /**
     * Key of the shown price series: "price", "Renko" or "Heikin Ashi", set by updatePriceKey from
     * chartData.priceType. Many lookups use it to find the price panel and its overlay list.
     */
    public String chartStyle="";
    /**
     * When true, drawDateAxis may draw the reset button and isInsideClip tests touches against it.
     */
    public boolean clipEnabled=false;
    /**
     * Set by togglePopChart while a single panel is popped out; the saved layout then sits in
     * visibilityByKey. drawLabels passes it to drawSideArrow as isLeft. The frame, bounds and
     * edit-handle hit tests stay active while it is true, even with one panel.
     */
    public boolean dragging=false;
    /**
     * When true, findChartAt ignores touches and drawLabels skips the horizontal panel bounds.
     */
    public boolean dirty;
    public ToolType activeTool;
    String activeKey;
    /**
     * Snapping mode for new tool end points. Once it is non-null, endPointTypeFor returns it for
     * every action instead of the per-action default.
     */
    public EndPointType_OHLC endPointType=null;
    /**
     * First visible bar index. barToX and xToIndex count slots from it, and every drawing loop
     * starts here.
     */
    private int startIndex;
    /**
     * Last visible bar index, inclusive. Drawing loops end here, and getFreeSlotCount counts the
     * empty slots after it up to axisRight.
     */
    private int endIndex;
    /**
     * Key of the selected tool in toolsByKey, or null. moveTool, drawTools, applyEndPointType and
     * removeSelectedTool act on it.
     */
    public String selectedToolKey;
    /**
     * Current gesture mode, starting as PAN. Hit tests set it to PAN, PAN_YAXIS, ADJUST_MARGIN or
     * EDIT_INDICATOR, and tool creation steps it through the CLICK stages. setLeftExtended and
     * applyRightExtended branch on its ordinal.
     */
    public ToolType currentAction;
    /**
     * Key of the indicator whose caption is highlighted. drawCaptions and drawRegions compare
     * series keys against it to choose the selected colour.
     */
    public String selectedChartKey;
    /**
     * Colour for new tools; 0 keeps the colour the tool's own render chose. computeToolColor fills
     * it, and createTool applies it to every tool except the cross hair.
     */
    public int toolColor = 0;
    /**
     * Type of the selected tool. CROSS_HAIR here makes drawAll finish with the data window at the
     * cross hair's bar.
     */
    public ToolType2 selectedToolType;
    /**
     * End point of the selected tool being dragged. null makes moveTool move the tool as a whole;
     * drawTools draws dashed guides through it when set.
     */
    public ToolEndPoint selectedEndPoint;
    /**
     * Copied from chartConfig.cacheEnabled. When true, the axis strip is measured from the view's
     * visible rect, the date strip gets the darker background, the reset button may be drawn, and
     * chart style changes add or show the volume panel.
     */
    public boolean isScrolling=false;
    /**
     * Timestamp of the first visible bar, saved before a chart style change so updateVisibleRange
     * can restore the same window on the new series.
     */
    long lastTimestamp;
    /**
     * Passed on to chartView.addVolume when a style change recreates the volume panel.
     */
    public boolean hasSenkouSpans;
    /**
     * Besides being passed to addVolume, it decides whether the volume panel is re-locked on
     * pop-in and after style changes, and whether drawSideArrow may show when two or fewer regions
     * are visible.
     */
    public boolean showIntervalSeparator;
    /**
     * Layout saved by togglePopChart when a panel pops out, mapping a series key to (lastIndex,
     * locked). It is cleared at each pop-out and read back at pop-in; drawSideArrow and
     * countVisibleSeries also consult it.
     */
    public HashMap<String,Pair<Integer,Boolean>> visibilityByKey=new HashMap<String, Pair<Integer,Boolean>>();
    public boolean isLoading=false;
    /**
     * Timestamp of the last visible bar, saved before a chart style change. updateVisibleRange
     * reads this field, not its own argument, for the end of the window.
     */
    long endTime;
    private ChartView chartView;
    /**
     * Renderers per series key. Cloud drawing reads fixed positions: index 3 of a Donchian list
     * and index 5 of an Ichimoku list hold the up and down fill colours.
     */
    private HashMap<String,List<BasicRender>> rendersByKey = new HashMap<String,List<BasicRender>>();
    /**
     * Serves two roles. isEnabled returns it, and createTool copies it into a new tool's
     * isLeftExtended. Selecting a tool and setLeftExtended overwrite it, and shouldAutoScale
     * clears it for drawing tools.
     */
    private boolean autoScale=true;
    /**
     * Default right extension for new tools. updateLineToolFlag, applyRightExtended and
     * setRightExtended change it, and selecting a tool copies that tool's own flag in.
     */
    private boolean rightExtended=true;
    /**
     * Pixel width of one bar slot. It is 20 until updateTickSize divides axisRight by the number
     * of slots to show.
     */
    private float barWidth;
    public float labelOffset=0;
    /**
     * Height in px of the date strip, reserved below the panels when the x axis is shown.
     */
    public float axisHeight;
    /**
     * Width of the y-axis label column, from measureLabelWidth. layoutCharts subtracts it from
     * clipRight to get axisRight.
     */
    private float labelWidth;
    /**
     * Bounds of the reset button as last drawn. isInsideClip tests touches against it, so the hit
     * area always matches the drawn square.
     */
    private Rect clipRect;
    /**
     * Right edge given to layoutCharts. Panel clips extend to it, past axisRight, so series may
     * draw under the y labels.
     */
    public float clipRight;
    /**
     * Context used for resources and colours. Several handlers cast it to ChartFullScreen, so they
     * need the layer to live on that screen.
     */
    public Context context2;
    public ExchangeCallback listener;
    public float bottom;
    /**
     * Free slots on the right, saved before a style change. updateVisibleRange later gets it plus
     * one as extra room after the last bar.
     */
    int barCount;
    /**
     * Right edge of the plotting area: clipRight less labelWidth when the y axis is shown. Level
     * lines, tool guides, price tags and the reset button are placed relative to it.
     */
    public float axisRight;
    /**
     * Chart settings: scrip, period, price type, scale, days and flags such as cacheEnabled and
     * showArrows. The constructor also takes several shared maps from it.
     */
    public ChartConfig chartData;
    /** Read by the captions and the popup adapters; nothing in the app changes them from false. */
    public boolean hideCloseButton;
    public boolean colorTheme;
    /** True for the chart of the full-screen chart screen (ChartDataManager reads it). */
    public boolean fullScreen;
    /** True while ChartDataManager loads the first data of a chart. */
    public boolean firstLoad;
    /** Told when a study that is already on the chart is added again; optional. */
    public StudyUpdater studyUpdater;

    public interface StudyUpdater {
        void update(String studyKey);
    }

    /**
     * Builds the layer on maps shared with chartConfig. setRender must come before
     * measureLabelWidth, which reads this.render, and chartData must be set before the maps are
     * taken from it. updatePriceKey(false) only picks chartStyle, so bars stays null until a later
     * load.
     */
    public ChartLayer(Context context, ChartView chartView2, ChartConfig chartConfig, HashMap<String, List<SeriesBase>> hashMap, boolean showYAxis, boolean showXAxis, boolean showIntervalSeparator2, boolean hasSenkouSpans2, boolean showLabels, ExchangeCallback exchangeCallback) {
        this.context2 = context;
        this.listener = exchangeCallback;
        // Full-screen mode is decided only from the type of the context.
        this.fullScreen = context instanceof ChartFullScreen;
        setRender(new MultiChartRender(context, showYAxis, showXAxis, showLabels));
        this.chartData = chartConfig;
        this.barWidth = 20.0f;
        this.axisHeight = 40.0f;
        this.clipRect = new Rect();
        this.labelWidth = measureLabelWidth();
        this.startIndex = 0;
        this.chartView = chartView2;
        this.isScrolling = chartConfig.cacheEnabled;
        this.showIntervalSeparator = showIntervalSeparator2;
        this.hasSenkouSpans = hasSenkouSpans2;
        this.pointsByKey = hashMap;
        // These are the config's own map instances, so changes made through the layer are also
        // seen through chartData.
        this.chartsByName = this.chartData.seriesMap;
        this.rendersByKey = this.chartData.renderersByKey;
        this.seriesByKey = this.chartData.regions;
        this.indicatorsByKey = this.chartData.overlays;
        this.toolsByKey = this.chartData.tools;
        this.currentAction=ToolType.PAN;
        this.updatePriceKey(false);
    }

    /**
     * Moves a measured legend next to contentRect: either to its right at the same top, or onto a
     * new row at the left margin, fifteen_dp below its bottom. textRect must hold the size from
     * getTextBounds beforehand, because left and top are then added to right and bottom.
     */
    private void positionLabel(ChartRegion.Legend legend, Rect contentRect, ChartRegion region, boolean attachRight) {
        if (attachRight) {
            legend.textRect.left = contentRect.right + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.five_dp);
            legend.textRect.top = contentRect.top;
        } else {
            legend.textRect.left = this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.five_dp);
            legend.textRect.top = contentRect.bottom + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.fifteen_dp);
        }
        Rect rect = legend.textRect;
        // right and bottom still hold the measured extent, so adding left and top shifts the box
        // to its new origin. For example, a 60 px wide label placed at left 105 ends at right 165.
        rect.right += rect.left;
        Rect rect2 = legend.textRect;
        rect2.bottom += rect2.top;
    }

    /**
     * Returns the key of the shown panel whose box contains the point. y must lie within originY
     * to originY + height, and x within originX to originX + left, so left acts as a width here.
     * moveTool uses it to check that a drag stays on the tool's panel. When boxes overlap, HashMap
     * order picks the winner.
     */
    private String findSeriesKeyAt(int x, int y) {
        for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
            try {
                ChartRegion currentSettings = currentEntry.getValue();
                if (currentSettings.locked && currentSettings.visible && currentSettings.originY <= ((float) y) && currentSettings.originY + currentSettings.height >= ((float) y)) {
                    if (((float) x) >= currentSettings.originX) {
                        if (((float) x) <= currentSettings.originX + currentSettings.left) {
                            return currentEntry.getKey();
                        }
                    }
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
                // An exception ends the whole search, so the method returns null rather than
                // trying the remaining regions.
                break;
            }
        }
        return null;
    }

    /**
     * Gives the snapping mode for a new tool's end points. A non-null endPointType wins. Otherwise
     * fib arc, fib extension, retracement and trend line snap to CLOSE, the other drawing tools
     * and PAN use NONE, and any other action gives null.
     */
    private EndPointType_OHLC endPointTypeFor(ToolType action) {
        EndPointType_OHLC override = this.endPointType;
        if (override != null) {
            return override;
        }
        switch (action) {
            case FREE_HAND:
            case VERTICAL_LINE:
            case FIB_TIME_ZONE:
            case PAN:
            case DISJOINT_ANGLE:
            case FLAT_TOP_BOTTOM:
            case TREND_ANGLE:
            case PARALLEL_CHANNEL:
            case PITCHFORK:
            case HORIZONTAL_LINE:
            case CROSS_HAIR:
            case MEASURE_TOOL:
            case PRICE_LABEL:
                return EndPointType_OHLC.NONE;
            case FIBONACCI_ARC:
            case FIBONACCI_EXTENSION:
            case RETRACEMENT_LINE:
            case TREND_LINE:
                return EndPointType_OHLC.CLOSE;
            default:
                return null;
        }
    }

    private ToolType2 currentToolKind() {
        // Maps currentAction to the ToolType2 of the same name. Non-drawing actions and the CLICK
        // stages give null, so computeToolColor and createTool rely on currentAction still being a
        // plain drawing action.
        switch (this.currentAction) {
            case FREE_HAND:
                return ToolType2.FREE_HAND;
            case VERTICAL_LINE:
                return ToolType2.VERTICAL_LINE;
            case FIB_TIME_ZONE:
                return ToolType2.FIB_TIME_ZONE;
            case PAN:
                return ToolType2.PAN;
            case DISJOINT_ANGLE:
                return ToolType2.DISJOINT_ANGLE;
            case FLAT_TOP_BOTTOM:
                return ToolType2.FLAT_TOP_BOTTOM;
            case TREND_ANGLE:
                return ToolType2.TREND_ANGLE;
            case PARALLEL_CHANNEL:
                return ToolType2.PARALLEL_CHANNEL;
            case PITCHFORK:
                return ToolType2.PITCHFORK;
            case HORIZONTAL_LINE:
                return ToolType2.HORIZONTAL_LINE;
            case RETRACEMENT_LINE:
                return ToolType2.RETRACEMENT_LINE;
            case FIBONACCI_ARC:
                return ToolType2.FIBONACCI_ARC;
            case CROSS_HAIR:
                return ToolType2.CROSS_HAIR;
            case TREND_LINE:
                return ToolType2.TREND_LINE;
            case FIBONACCI_EXTENSION:
                return ToolType2.FIBONACCI_EXTENSION;
            case MEASURE_TOOL:
                return ToolType2.MEASURE_TOOL;
            case PRICE_LABEL:
                return ToolType2.PRICE_LABEL;
            default:
                return null;
        }
    }

    /**
     * Returns the chart object in panel slot seriesId, counting only visible, locked regions, so
     * overlays that share the slot are skipped. resizePane uses it to find the panel below the one
     * being resized. Returns null when no panel has that slot.
     */
    private AbstractChart findDrawableById(int seriesId) {
        try {
            for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
                ChartRegion currentSettings = currentEntry.getValue();
                if (currentSettings.lastIndex == seriesId && currentSettings.locked && currentSettings.visible) {
                    String key = currentEntry.getKey();
                    return this.chartsByName.get(key).get(0);
                }
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(this.logTag, " " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the key of the panel in slot seriesId, with the same filter as findDrawableById.
     * drawDataWindow walks slots 1 to n through it to list panels from top to bottom.
     */
    private String findKeyById(int seriesId) {
        for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
            if (currentEntry.getValue().visible && currentEntry.getValue().locked && currentEntry.getValue().lastIndex == seriesId) {
                return currentEntry.getKey();
            }
        }
        return null;
    }

    /**
     * Builds the paint drawDataWindow starts from. That method then replaces the text size,
     * colour, alpha, style and alignment, so only the typeface, anti-aliasing and dash effect come
     * through unchanged.
     */
    private Paint createDashedWhitePaint() {
        // The dash pattern is 10 px on, 10 px off.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this.context2));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(18.0f);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        paint.setDither(true);
        return paint;
    }

    /**
     * Paint for the selected end point's guides in drawTools: 3 px blue dashed strokes through the
     * point and a dashed circle around it. A new paint is built per call, so changes made to it do
     * not carry over.
     */
    private Paint createDashedBluePaint() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(18.0f);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        paint.setDither(true);
        return paint;
    }

    /**
     * Builds the key a saved range is compared against: short exchange code, token, days and
     * period joined by "~", for example CODE~123~5~1. applySavedState compares it with the label
     * saved in ChartUtils.
     */
    private String buildExchangeKey(Exchanges exchange, String token, int days, int periodValue) {
        return Exchanges.getExchangeShort(exchange.getValue()) + "~" + token + "~" + days + "~" + periodValue;
    }

    /**
     * Builds the x-axis labels for the visible bars, spaced by the width of a template date text.
     * The first label sits at the bar one template width from the left. Each next label goes to
     * the first bar after the previous label's end, until the next index passes endIndex or x
     * leaves baseX to axisRight. Example with baseX 0, barWidth 10, startIndex 0 and width 75:
     * step 7 puts a label at 65; labelEnd 150 gives j 15 and next index 16 at x 160. The next
     * label end is 235, giving index 24 at 240.
     */
    private ArrayList<AxisLabel> buildAxisLabels(Canvas canvas, TimePeriod timePeriod) {
        ArrayList<AxisLabel> labelList = new ArrayList<>();
        try {
            Rect labelRect = new Rect();
            Rect canvasRect = new Rect();
            // With isScrolling the strip is measured in the view's own visible coordinates;
            // otherwise it uses the view's position in its parent.
            if (this.isScrolling) {
                this.chartView.getLocalVisibleRect(canvasRect);
            } else {
                canvasRect.top = this.chartView.getTop();
                canvasRect.left = this.chartView.getLeft();
                canvasRect.bottom = this.chartView.getBottom();
                canvasRect.right = this.chartView.getRight();
            }
            labelRect.bottom = canvasRect.bottom;
            labelRect.top = (int) (((float) canvasRect.bottom) - this.axisHeight);
            labelRect.left = canvasRect.left;
            labelRect.right = canvasRect.right;
            if (!((MultiChartRender) this.render).showXAxis) {
                // Returns null rather than an empty list when the x axis is hidden or bars is
                // empty. drawVerticalGrid and drawDateAxis draw nothing for null.
                return null;
            }
            Rect sampleRect = new Rect();
            List<ValueSource> list = this.bars;
            if (list != null && list.size() <= 0) {
                return null;
            }
            Paint paint = this.render.getPenForLabelDraw(this.context2);
            // The width of this template text is the spacing unit: each next label starts after
            // the previous label's x plus this width.
            paint.getTextBounds("DD/MMM/YYYY", 0, 11, sampleRect);
            int step = xToIndex((float) sampleRect.width());
            long previousTimestamp = 0;
            float nextLabelX = ((float) sampleRect.width()) + this.baseX;
            for (float x = this.baseX + ((float) sampleRect.width()); x < this.axisRight && x >= this.baseX; x = nextLabelX) {
                // xToIndex can give 0 or less when startIndex is 0 and the template is narrow
                // against baseX. Clamping to 1 keeps barIndex, step - 1, at 0 or more.
                if (step <= 0) {
                    step = 1;
                }
                int barIndex = step - 1;
                // The text comes from bar step - 1 while the x comes from bar step.
                // previousTimestamp lets labelFor and dateLabel compare with the bar of the
                // previous label; for the first label it is 0.
                String axisLabel = ((PriceBar) this.bars.get(barIndex)).labelFor(timePeriod, this.chartData.period.getValue(), previousTimestamp);
                String fullDate = ((PriceBar) this.bars.get(barIndex)).dateLabel(previousTimestamp);
                float gridX = barToX(step);
                previousTimestamp = ((PriceBar) this.bars.get(barIndex)).getTimestamp();
                // The label is shifted left by half a bar. Every label shares labelRect, which
                // drawDateAxis paints as the strip background.
                labelList.add(new AxisLabel(gridX - (this.barWidth / 2.0f), (float) labelRect.top, axisLabel, fullDate, labelRect));
                paint.getTextBounds("DD/MMM/YYYY", 0, 11, sampleRect);
                float labelEnd = ((float) sampleRect.width()) + x;
                // Step back to the last bar that still lies before the end of this label
                int j = xToIndex(labelEnd);
                float nextGridX = barToX(j);
                while (nextGridX > labelEnd) {
                    j--;
                    nextGridX = barToX(j);
                }
                // The next label is at least one bar past the current one, so the loop advances
                // even when bars are wider than the template text.
                int nextIndex = j + 1;
                if (nextIndex <= step) {
                    nextIndex = step + 1;
                }
                nextLabelX = barToX(nextIndex);
                // Stops once the next label would fall after the last visible bar. The loop
                // condition also stops when x leaves baseX to axisRight.
                if (nextIndex > this.endIndex) {
                    break;
                }
                step = nextIndex;
            }
        } catch (Exception e) {
            // An exception ends the loop, and the labels built so far are still returned.
            ExceptionLogger.logException(e);
            LogHelper.logError(this.logTag, "DrawAxis X.." + e.getMessage());
        }
        return labelList;
    }

    /**
     * Re-resolves a saved end point's bar index from its saved datetime. A null or negative
     * datetime counts as success and keeps the index parsed with the point. Otherwise indexOfValue
     * searches with previousXIndex as the offset among equal timestamps, and -1 (not found)
     * returns false. createTool(Context, Parameters) drops the whole tool on false.
     */
    private boolean assignXIndex(int previousXIndex, ToolEndPoint endPoint, Double xValue) {
        if (xValue == null || xValue.doubleValue() < 0.0d) {
            return true;
        }
        endPoint.xAXISindex = indexOfValue(xValue, previousXIndex);
        return endPoint.xAXISindex != -1;
    }

    /**
     * Joins the parts between semicolons with "; ", so "1.5;2.25" becomes "1.5; 2.25".
     * drawDataWindow uses it for the value column.
     */
    private String spaceSemicolons(String text, int length) {
        try {
            String[] parts = String.valueOf(text).split(";");
            String result = "";
            for (int i = 0; i < parts.length; i++) {
                result = result + parts[i];
                if (i != parts.length - 1) {
                    result = result + "; ";
                }
            }
            return result;
        } catch (NumberFormatException exception) {
            ExceptionLogger.logException(exception);
            return text;
        }
    }

    // Restores the visible range saved for the same scrip, duration and period.
    private boolean applySavedState() {
        // ChartUtils keeps one saved range. label is the chart key; top and left are the start and
        // end indexes, which updateVisibleRange writes; right is extra spacing. Returns true when
        // this chart's range was applied, so scroll skips its default window.
        try {
            if (ChartUtils.getInstance().label == null) {
                return false;
            }
            String keyFromLabel = buildExchangeKey(this.chartData.scrip.getExchange(), this.chartData.scrip.getToken(), this.chartData.noOfDays, this.chartData.period.getValue());
            if (ChartUtils.getInstance().label.equals(keyFromLabel)) {
                // top and left both 0 means nothing usable was saved; updateSeriesKeys zeroes them
                // to force a fresh window.
                if (ChartUtils.getInstance().top == 0 && ChartUtils.getInstance().left == 0) {
                    return false;
                }
                // With right 0 the saved start and end are used as they were. Otherwise the start
                // is kept and the end snaps to the last tick of the current price series, as long
                // as the start lies inside that series.
                if (ChartUtils.getInstance().right == 0) {
                    this.startIndex = ChartUtils.getInstance().top;
                    this.endIndex = ChartUtils.getInstance().left;
                } else if (ChartUtils.getInstance().top < this.chartView.seriesMap.get(this.chartStyle).get(0).ticks.size()) {
                    this.startIndex = ChartUtils.getInstance().top;
                    this.endIndex = this.chartView.seriesMap.get(this.chartStyle).get(0).ticks.size() - 1;
                }
                // Returns true even when the start was out of range and the indexes stayed
                // unchanged.
                updateTickSize(ChartUtils.getInstance().right);
                return true;
            }
            return false;
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            return false;
        }
    }

    /**
     * Draws every visible, locked panel. Each panel is clipped to its own height and to the span
     * from its left to clipRight. Inside, every chart of its key draws the current range, then its
     * overlays and clouds, then the overbought and oversold levels. Each region is handled in its
     * own try, so one failing panel does not stop the others.
     */
    private void drawRegions(Canvas canvas) {
        for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
            try {
                ChartRegion currentSettings = currentEntry.getValue();
                String currentKey = currentEntry.getKey();
                // On Renko charts, PVT, ADV and VWAP panels are not drawn.
                if (this.chartStyle.equalsIgnoreCase("Renko") && (currentSettings.settings == IndicatorType.PVT || currentSettings.settings == IndicatorType.ADV || currentSettings.settings == IndicatorType.VWAP)) {
                    continue;
                } else {
                    if (currentSettings.visible && currentSettings.locked) {
                        List<AbstractChart> seriesList = this.chartsByName.get(currentKey);
                        boolean isSelected = this.selectedChartKey == null ? false : this.selectedChartKey.equals(currentKey);
                        // save and restore limit the clip to this panel, so the next panel starts
                        // with the full canvas.
                        canvas.save();
                        canvas.clipRect(currentSettings.originX, currentSettings.originY, this.clipRight, currentSettings.originY + currentSettings.height);
                        for (int i = 0; i < seriesList.size(); i++) {
                            // Every chart of the panel gets the same bar range and barWidth.
                            // getFreeSlotCount tells it how many empty slots follow the last bar.
                            seriesList.get(i).drawSeries(canvas, this.startIndex, this.endIndex, this.barWidth, this.bars, isSelected, this.chartData.cacheEnabled, getFreeSlotCount(), ((MultiChartRender) this.render).showLabels, this.chartData.period, this.chartData.scrip, this.clipRight, this.chartData.scale);
                        }
                        // Overlays are drawn after the panel's own charts and inside the same
                        // clip, so they appear on top and stay within the panel.
                        drawAuxiliarySeries(canvas, currentSettings);
                        Study indicator = this.indicatorsByKey.get(currentKey);
                        // Levels are drawn only when the panel has a study whose params contain
                        // both overbought and oversold.
                        if (!(indicator == null || !indicator.params.Contains("overbought") || !indicator.params.Contains("oversold"))) {
                            drawOverboughtOversoldLabels(canvas, indicator, seriesList.get(0));
                        }
                        canvas.restore();
                    }
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
            }
        }
    }

    /**
     * Draws the reset button at the right end of the date strip: a square thirty_dp wide in the
     * y-label column, with its bottom on renderSnapshot's bottom. The background colour follows
     * the theme. Its bounds go into clipRect, so isInsideClip tests exactly the drawn square.
     */
    private void drawResetButton(Canvas canvas, Rect renderSnapshot) {
        try {
            Paint buttonPaint = this.render.getPenForLabelDraw(this.context2);
            if (ChartUtils.theme.equals("black")) {
                buttonPaint.setColor(androidx.core.content.ContextCompat.getColor(this.context2, com.zenmera.androidsharemobile.R.color.shark));
            } else {
                buttonPaint.setColor(androidx.core.content.ContextCompat.getColor(this.context2, com.zenmera.androidsharemobile.R.color.lightGray));
            }
            this.clipRect.left = (int) this.axisRight;
            this.clipRect.top = renderSnapshot.bottom - this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.thirty_dp);
            this.clipRect.right = this.clipRect.left + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.thirty_dp);
            this.clipRect.bottom = renderSnapshot.bottom;
            canvas.drawRect((float) this.clipRect.left, (float) this.clipRect.top, (float) this.clipRect.right, (float) this.clipRect.bottom, buttonPaint);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The icon is decoded on every call and scaled into the whole square. A null decode
            // leaves only the background.
            Bitmap resetIcon = BitmapFactory.decodeResource(this.context2.getResources(), com.zenmera.androidsharemobile.R.drawable.reset_to_first, bitmapOptions);
            if (resetIcon != null) {
                canvas.drawBitmap(resetIcon, (Rect) null, this.clipRect, buttonPaint);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Draws the overlays that share a panel; the label keys of currentSettings name them. The
     * existing condition hides some overlays by chart style and period. Only locked overlays are
     * drawn, and none at all when the host panel is an AREA chart.
     */
    private void drawAuxiliarySeries(Canvas canvas, ChartRegion currentSettings) {
        if (currentSettings.labels.size() > 0) {
            for (int i = 0; i < currentSettings.labels.size(); i++) {
                String seriesLabel = currentSettings.labels.get(i);
                // Each overlay's region is found by its key, and its study by the region's title.
                ChartRegion cloneSettings = this.seriesByKey.get(seriesLabel);
                // Ichimoku is skipped on Renko and tick-by-tick charts, VWAP on daily and longer periods
                if ((!this.chartStyle.equalsIgnoreCase("Renko") && this.chartData.period != TimePeriod.TICK_BY_TICK
                        || cloneSettings.settings != IndicatorType.ICHIMOKU)
                        && (!this.indicatorsByKey.get(cloneSettings.title).params.params.containsKey("type")
                        || !this.indicatorsByKey.get(cloneSettings.title).params.params.get("type").Value.toString().equalsIgnoreCase("VWAP")
                        || this.chartData.period.getValue() < TimePeriod.DAILYALL.getValue())
                        && cloneSettings.locked && currentSettings.chartType != ChartType2.AREA) {
                    List<AbstractChart> seriesList = this.chartsByName.get(seriesLabel);
                    boolean isSelected = this.selectedChartKey == null ? false : this.selectedChartKey.equals(seriesLabel);
                    // Ichimoku and Donchian fills are painted before their lines, so the lines
                    // stay visible on top of the cloud.
                    if (cloneSettings.settings == IndicatorType.ICHIMOKU) {
                        try {
                            drawSenkouCloud(canvas, seriesList, isSelected, seriesLabel);
                        } catch (Exception exception) {
                            ExceptionLogger.logException(exception);
                        }
                    } else if (cloneSettings.settings == IndicatorType.DONCHAIN_CHANNEL) {
                        try {
                            drawDcrCloud(canvas, seriesList, isSelected, seriesLabel);
                        } catch (Exception exception2) {
                            ExceptionLogger.logException(exception2);
                        }
                    }
                    // Each overlay uses its own key for the selected highlight, not the host's
                    // key.
                    for (int j = 0; j < seriesList.size(); j++) {
                        seriesList.get(j).drawSeries(canvas, this.startIndex, this.endIndex, this.barWidth, this.bars, isSelected, this.chartData.cacheEnabled, getFreeSlotCount(), ((MultiChartRender) this.render).showLabels, this.chartData.period, this.chartData.scrip, this.clipRight, this.chartData.scale);
                    }
                }
            }
        }
    }

    /**
     * Width of the y-label column: the sample text's width plus 10 px, times 1.25. A 70 px sample
     * gives (70 + 10) × 1.25 = 100.
     */
    private float measureLabelWidth() {
        Paint penForLabelDraw = this.render.getPenForLabelDraw(this.context2);
        Rect rect = new Rect();
        String measuretext = "xxxxxx.xx";
        penForLabelDraw.getTextBounds(measuretext, 0, measuretext.length(), rect);
        return ((float) (rect.width() + 10)) * 1.25f;
    }


    /**
     * This method draws Dcr cloud
     **/
    private void drawDcrCloud(Canvas canvas, List<AbstractChart> abstractCharts, boolean isFilled, String key) {
        // Fills the band between the Donchian upper and lower lines, bar by bar, in the up colour
        // or the down colour. Both lines come from the chart list of this overlay key and are
        // picked by their data-window labels. Exceptions are logged and end the fill.
        try {
            // Fill colours come from the renderer at index 3 of this key's list.
            List<BasicRender> renders = this.rendersByKey.get(key);
            int indexUDDRCloudUpcolor = renders.get(3).upColor;
            int indexUDDRCloudDowncolor = renders.get(3).downColor;

            Paint p = createSeriesPaint(isFilled);
            List d_ticks = new ArrayList<>();
            List d2_ticks = new ArrayList<>();
            AbstractChart d_chart = null;
            AbstractChart d2_chart = null;
            int i;
            // With several charts carrying the same label, the last match wins.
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
            // Nothing is filled when the range is empty or either line has no ticks.
            if (endIndex < startIndex || d_ticks.size() <= 0 || d2_ticks.size() <= 0)
                return;

            int dr_offset = 0;
            if (d_chart != null && d2_chart != null)
                dr_offset = Math.max(d2_chart.series.period, d_chart.series.period);
            int startIndxofdrCloud = Math.max(dr_offset, startIndex);

            // Stops at the smaller of endIndex plus the free slots plus one, or ticks.size() +
            // period - 1. For example, endIndex 199, 5 free slots, 180 ticks and period 20 give
            // min(205, 199) = 199.
            int lastIndex = Math.min(endIndex + getFreeSlotCount() + 1, d_ticks.size() + d_chart.series.period - 1);
            // slot is the on-screen slot counted from startIndex, so x = slot * barWidth - barWidth /
            // 2. For example, barWidth 10 and slot 3 give x 25.
            int slot = startIndxofdrCloud - startIndex;
            // previous points of the upper (UDCR) and lower (LDCR) line
            int prevUpperX = 0, prevUpperY = 0, prevLowerX = 0, prevLowerY = 0;
            for (i = startIndxofdrCloud; i < lastIndex; i++) {
                int upperY, lowerY, upperX, lowerX;
                // The first index only records the starting points. Every later index fills the
                // four-sided shape between the previous and current upper and lower points.
                if (i == startIndxofdrCloud) {
                    upperY = (int) ((d_chart.valueToPixel(d_chart.series.valueAt(i))));
                    lowerY = (int) ((d2_chart.valueToPixel(d2_chart.series.valueAt(i))));
                    lowerX = (int) (slot * barWidth - barWidth / 2);
                    upperX = (int) (slot * barWidth - barWidth / 2);
                } else {
                    upperY = (int) ((d_chart.valueToPixel(d_chart.series.valueAt(i))));
                    upperX = (int) (slot * barWidth - barWidth / 2);
                    lowerY = (int) ((d2_chart.valueToPixel(d2_chart.series.valueAt(i))));
                    lowerX = (int) (slot * barWidth - barWidth / 2);

                    // Screen y grows downward, so lowerY > upperY means the lower line is drawn
                    // below the upper one, which picks the up colour.
                    if (lowerY > upperY) {
                        p.setColor(indexUDDRCloudUpcolor);
                    } else
                        p.setColor(indexUDDRCloudDowncolor);

                    fillPolygon(canvas, p, new Point[]{new Point(prevUpperX, prevUpperY),
                            new Point(prevLowerX, prevLowerY),
                            new Point(lowerX, lowerY),
                            new Point(upperX, upperY)});
                }
                slot++;
                prevUpperX = upperX;
                prevUpperY = upperY;
                prevLowerY = lowerY;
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
        // Fills the Ichimoku cloud between span A and span B, bar by bar, choosing the up or down
        // colour per step. The spans are matched by series label, and the fill starts where both
        // spans have values. It follows the same loop as drawDcrCloud, with quadrilaterals between
        // consecutive points.
        try {
            List<BasicRender> renders = this.rendersByKey.get(key);
            // Cloud colours come from the renderer at index 5 of this key's list.
            int indexSenkouCloudUpcolor = renders.get(5).upColor;
            int indexSenkouCloudDowncolor = renders.get(5).downColor;

            Paint p = createSeriesPaint(isFilled);
            List s_b_ticks = new ArrayList<>();
            List s_a_ticks = new ArrayList<>();
            AbstractChart senkou_span_a_chart = null;
            AbstractChart senkou_span_b_chart = null;
            int i;
            for (i = 0; i < abstractCharts.size(); i++) {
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
            // The end is capped by span B's tick count plus its period minus one, or by the first
            // free slot after endIndex.
            int lastIndex = Math.min(endIndex + getFreeSlotCount() + 1, s_b_ticks.size() + senkou_span_b_chart.series.period - 1);

            int slot = startIndxofsenkoCloud - startIndex;
            // previous points of span a and span b
            int prevSpanAY = 0, prevSpanBY = 0, prevCx1 = 0, prevCx2 = 0;
            for (i = startIndxofsenkoCloud; i < lastIndex; i++) {
                int spanBY, cx1, cx2;
                if (i == startIndxofsenkoCloud) {
                    spanBY = (int) ((senkou_span_b_chart.valueToPixel(senkou_span_b_chart.series.valueAt(i))));
                    cx2 = (int) (slot * barWidth - barWidth / 2);
                    prevSpanAY = (int) ((senkou_span_a_chart.valueToPixel(senkou_span_a_chart.series.valueAt(i))));
                    cx1 = (int) (slot * barWidth - barWidth / 2);

                } else {
                    spanBY = (int) ((senkou_span_b_chart.valueToPixel(senkou_span_b_chart.series.valueAt(i))));
                    cx2 = (int) (slot * barWidth - barWidth / 2);
                    int spanAY = (int) ((senkou_span_a_chart.valueToPixel(senkou_span_a_chart.series.valueAt(i))));
                    cx1 = (int) (slot * barWidth - barWidth / 2);

                    // spanAY > spanBY means span A is drawn below span B on screen, which picks
                    // the up colour.
                    if (spanAY > spanBY) {
                        p.setColor(indexSenkouCloudUpcolor);
                    } else {
                        p.setColor(indexSenkouCloudDowncolor);
                    }

                    fillPolygon(canvas, p, new Point[]{new Point(prevCx2, prevSpanBY),
                            new Point(prevCx1, prevSpanAY),
                            new Point(cx1, spanAY),
                            new Point(cx2, spanBY)});
                    // The previous span A point is updated here, because the first iteration
                    // already set prevSpanAY directly.
                    prevSpanAY = spanAY;
                }
                slot++;
                prevSpanBY = spanBY;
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
        // Draws a panel's caption row: pencil icon, "X" mark and legend text. A study panel has
        // one legend placed by layoutChartLabels. The price panel lists one legend per overlay in
        // region.legends. key is the selected chart, and the matching caption is drawn in the
        // selected pencil colour.
        Rect rect;
        Paint p = render.getPenForCaption(context2);
        MultiChartRender chartRender = (MultiChartRender) this.render;
        int fontsize;
        // Non-price regions draw their single legend, with the text baseline at textRect.top.
        if (region.settings != IndicatorType.PRICE) {

            try {
                rect = region.legend.iconRect;
                int originX = rect.left;
                int originy = rect.top;
                fontsize = context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp);
                p.setTextSize(fontsize);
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
            ArrayList<ChartRegion.Legend> captions = (ArrayList<ChartRegion.Legend>) region.legends;

            if (null != captions) {
                for (int i = 0; i < captions.size(); i++) {
                    try {
                        // Legends whose bottom reaches the panel's bottom are skipped, so
                        // overflowing rows are not drawn outside the panel.
                        if (region.originY + region.height <= captions.get(i).textRect.bottom)
                            continue;
                        fontsize = context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp);
                        p.setTextSize(fontsize);
                        int originX = captions.get(i).iconRect.left;
                        int originy;
                        originy = captions.get(i).iconRect.bottom;
                        // The i-th legend is paired with the i-th overlay key in labels to decide
                        // its colour.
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
        // Draws a dashed-style separator before each visible bar that starts a new period of tp.
        // Nothing is drawn when the render's flag is off, the range is empty or there are no bars.
        try {
            if (!((MultiChartRender)render).showintervalSeparator)
                return;
            if (endIndex < startIndex || bars.size() <= 0)
                return;
            Paint p;
            float x;
            int tempEndIndex;
            // When the final bar is visible, the loop stops one bar earlier.
            if (endIndex==bars.size() - 1)
                tempEndIndex = endIndex - 1;
            else
                tempEndIndex = endIndex;
            Path path;
            for (int i = startIndex + 1; i <= tempEndIndex; i++) {
                // A separator goes before bar i when it crosses a period boundary relative to bar
                // i - 1.
                if (((PriceBar) bars.get(i)).crossesPeriod(tp, ((PriceBar) bars.get(i - 1)).timestamp)) {
                    p = ((MultiChartRender) render).getPenForIntervalSeparator(context2);
                    path = new Path();
                    path.reset();
                    // The line sits half a bar right of barToX(i) and runs from the plot top to
                    // the top of the date strip.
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

    /**
     * Draws panel separators and the per-panel arrow buttons. Bounds go below every locked panel
     * except the one in the last slot, and are skipped while dirty. Arrows need the region shown,
     * labels enabled and chartData.showArrows.
     */
    private void drawLabels(Canvas canvas) {
        int totalActiveCharts = countActiveSeries();
        ChartRegion region;
        for (Map.Entry<String, ChartRegion> m : seriesByKey.entrySet()) {
            region = m.getValue();
            String key = m.getKey();
            AbstractChart ac = chartsByName.get(key).get(0);

            if (region.lastIndex < totalActiveCharts) // bounds are not drawn below the last chart
            {
                if (region.locked && !dirty)
                    ac.drawHorizontalBounds(canvas, ((MultiChartRender) render).splitterColor);
            }

            if (region.visible && region.locked && ((MultiChartRender) render).showLabels && chartData.showArrows) {
                // dragging is passed as isLeft, so popped-out mode draws the other side-arrow
                // shape.
                drawSideArrow(canvas, dragging, countActiveSeries(), countVisibleCharts(), region);
                // draw up and down arrow
                if (countActiveSeries() > 1) {
                    // drawDownArrow draws a head pointing up, and the top slot (1) gets none.
                    // drawUpArrow draws a head pointing down, and the bottom slot gets none.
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
    * Draws the study's overbought, oversold and optional middle levels. Each level gets a grey
    * line from x 0 to axisRight and a coloured tag with its value just right of axisRight. Values
    * are parsed with Float.parseFloat from the params' string form. A tag that would reach outside
    * the panel is skipped, but its line is still drawn.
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
        p.getTextBounds(String.valueOf(overBought), 0, String.valueOf(overBought).length(), textRect);
        textRect.left = (int) axisRight + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        // The tag spans the level's y ± seven_dp; a level at y 200 with seven_dp 7 gives top 193
        // and bottom 207.
        textRect.top = (int) (overBoughtyPos - context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        // Before this, right holds the text width from getTextBounds, so right becomes left +
        // width + five_dp; width 30 at left 505 gives 540 when five_dp is 5.
        textRect.right += textRect.left + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        textRect.bottom = (int) (overBoughtyPos + context2.getResources().getDimensionPixelSize(R.dimen.seven_dp));
        boolean isOff = false;
        ChartRegion region = chart.plotArea;
        // The check uses the panel region of the chart that owns the study.
        if (textRect.top < region.originY || textRect.bottom > region.originY + region.height) {
            isOff = true;
        }

        if(!isOff) {
            Point p1 = new Point(Math.round(textRect.left), Math.round(textRect.top));
            Point p2 = new Point(Math.round(textRect.right), Math.round(textRect.top));
            Point p3 = new Point(Math.round(textRect.right), Math.round(textRect.bottom));
            Point p4 = new Point(Math.round(textRect.left), Math.round(textRect.bottom));
            // p5 is the tip, two_dp right of axisRight and vertically centred, so the tag points
            // left at its line.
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
            // The baseline is halfway between the centre and the bottom: (200 + 207) / 2 = 203 for
            // the example above.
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
            // The middle level uses the last-tick label colour.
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
        // Builds the pencil from s = five_dp and offset = s / 2 (integer). With s 5: a tip
        // triangle from the point to x + 5 at y ± 2, a body to x + 10, then after a 2 px gap a
        // small square from x + 12 to x + 14 as the end cap.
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
        canvas.save();
        // Rotating the canvas around the icon's point tilts the drawn shape by 45 degrees; restore
        // undoes the rotation.
        canvas.rotate(-45, center.x, center.y);
        // FILL is set on the caller's paint, and drawCaptions goes on drawing text with that
        // paint.
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, p);
        canvas.restore();
    }

    /**
     * Deletes the selected tool from the saved preferences. It loads the whole map of chart key to
     * tool key to params, removes the tool's key under key, and saves the whole map back. A null
     * toolKey does nothing.
     */
    private void removeToolFromPrefs(Context context, String key, String toolKey) {
        if(null == toolKey) return;
        try {
            ToolUtils utils = new ToolUtils(context);
            HashMap<String, HashMap<String, Parameters>> toolsByKey = utils.getToolsParamFromSharedPref();
            AbstractTool tool = this.toolsByKey.get(toolKey);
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
     * Fills a closed path through the points: it moves to the first point, draws lines to every
     * point including the first again, and closes back to it. Fewer than two points draw nothing.
     */
    private void fillPolygon(Canvas c, Paint p, Point[] pos) {
        if (pos.length < 2) return;
        p.setStyle(Paint.Style.FILL);
        p.setDither(true);
        Path path = new Path();
        path.moveTo(pos[0].x, pos[0].y);

        for (Point point : pos) {
            path.lineTo(point.x, point.y);
        }

        path.lineTo(pos[0].x, pos[0].y);
        c.drawPath(path, p);
    }

    /**
     * Passed through to setLimits. setSeriesRange stores both min and max whatever mode is
     * chosen.
     */
    public enum RangeSetMode { setMinY, setMaxY, setBoth }

    /**
     * Half of it is the horizontal centre of the watermark text.
     */
    public float clipWidth;

    // binary search for the bar whose timestamp is closest to the key
    public static int findNearestIndex(long key, List<ValueSource> list) {
        // Expects bars sorted by ascending timestamp and a non-empty list. Keys before the first
        // bar give 0, and keys after the last give the last index. When the key lies between two
        // bars, the nearer one is returned, and a tie goes to the earlier one. Example with 10,
        // 20, 30 and key 24: the search ends with low 2 and high 1; 30 - 24 = 6 is at least 24 -
        // 20 = 4, so it returns 1.
        int size = list.size();
        int low = 0;
        int high = size - 1;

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

        // After the loop low is high + 1, so the key lies between bar high and bar low.
        return (((PriceBar) list.get(low)).timestamp - key) >= (key - ((PriceBar) list.get(high)).timestamp) ? high : low;

    }

    /**
     * Draws the side-arrow button inside leftButton: two small arrow shapes over a translucent
     * disc. isLeft receives dragging and chooses the shape. barCount receives countVisibleCharts()
     * from drawLabels, so the early returns depend on how many regions are visible, not on bars.
     */
    private void drawSideArrow(Canvas canvas, boolean isLeft, int seriesCount, int barCount, ChartRegion vr) {
        try {
            Paint pen = this.render.getPenForCaption(context2);

            if (!isLeft && seriesCount <= 1) return; //don't show is there is only one series

            if (isLeft && barCount <= 2 && !showIntervalSeparator) return;//don't show if there is no need to scroll
            if (barCount <= 1) return; //don't show if there is only one bar
            // In popped-out mode with one panel shown, the arrow appears only if the saved layout
            // had at least two shown panels. It counts saved entries whose region is visible and
            // whose saved locked flag is true.
            if (isLeft && seriesCount <= 1) {
                int visibleCount = 0;
                for (Map.Entry<String, Pair<Integer, Boolean>> entry : visibilityByKey.entrySet()) {
                    if (seriesByKey.get(entry.getKey()).visible && entry.getValue().second)
                        if (++visibleCount > 1) break;
                }
                if (visibleCount <= 1) return; //don't show if fewer than two series are visible
            }

            // This stroke colour is replaced by the theme colour before the path is drawn.
            pen.setColor(((MultiChartRender) this.render).popInColor);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(2);
            // The shapes start just right of the button's centre, four_dp below its top.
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

            path.close();

            if (ChartUtils.theme.equals("black")) {
                pen.setColor(context2.getResources().getColor(R.color.whiteColor));
            } else {

                pen.setColor(context2.getResources().getColor(com.cynolin.uao.R.color.black));
            }

            canvas.drawPath(path, pen);

            // The same paint, at alpha 30 and FILL, draws a disc of radius ten_dp on the button.
            // It marks the area findChartKeyAtEditHandle tests.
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
     * The arms of the V lie above its apex, and the stem rises from the apex, so the head points
     * down. The arrow is drawn on centerButton, a third of its height above the bottom, over a
     * translucent disc. findChartKeyAtFrame tests the same button. Nothing is drawn with one panel
     * or at most one visible region.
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
     * The arms of the V lie below its apex, and the stem goes down from it, so the head points up.
     * The arrow is centred on labelRect horizontally, with its apex five_dp below leftButton's
     * top; the disc is centred on labelRect. findChartKeyAtBounds tests labelRect.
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
     * Draws the guides for the dragged end point of the selected tool, then every tool that may
     * show on its panel. Each tool is drawn in its own try, so one failing tool is logged and the
     * rest still draw.
     */
    private void drawTools(Canvas canvas) {
        try {
            // Guides are skipped for the cross hair and for horizontal and vertical lines.
            if (selectedEndPoint != null && selectedToolKey != null && selectedToolType != ToolType2.CROSS_HAIR && selectedToolType != ToolType2.HORIZONTAL_LINE && selectedToolType != ToolType2.VERTICAL_LINE) {
                AbstractTool tool = toolsByKey.get(selectedToolKey);
                if (tool != null) {
                    float startY = tool.chart.valueToPixel(selectedEndPoint.actualYVal);
                    // barToXMidPoint(i + 1) - barWidth / 2 equals barToX(i + 1).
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
                    // With no bars this returns before any tool is drawn.
                    if (bars.size() <= 0) return;

                    String date = "";
                    if (bars.size() > selectedEndPoint.xAXISindex) date = ChartUtils.formatDateTime(((PriceBar) bars.get(selectedEndPoint.xAXISindex)).timestamp);

                    float textWidth;
                    Paint pen = this.render.getPenForLabelDraw(context2);
                    textWidth = pen.measureText(date);
                    // The date text flips to the left of the line when it would pass the panel's
                    // plot edge.
                    if (startX + textWidth > tool.chart.plotArea.plotRect.right) {
                        canvas.drawText(date, barToXMidPoint(selectedEndPoint.xAXISindex) - barWidth / 2 - textWidth, offsetY + 20, pen);
                    } else {
                        canvas.drawText(date, startX, offsetY + 20, pen);
                    }
                    // Large prices are shown as whole units: 12,345,678 gives "1Cr" and 250,000
                    // gives "2Lk".
                    if (selectedEndPoint.actualYVal >= 100000.0f) {
                        float orginal = selectedEndPoint.actualYVal;
                        String crore = "";
                        if (selectedEndPoint.actualYVal >= 10000000) {
                            crore = Integer.toString((int) (orginal / 10000000.0f)).concat("Cr");
                        } else if (selectedEndPoint.actualYVal >= 100000) {
                            crore = Integer.toString((int) (orginal / 100000.0f)).concat("Lk");
                        }

                        canvas.drawText(crore, axisRight + 10, startY, pen);
                    } else {
                        // Smaller prices are rounded to two decimals, or four for currency scrips;
                        // 123.456 shows as 123.46.
                        NumberFormat dfLocal = new DecimalFormat("#.##");
                        if (chartData.scrip.getPriceData() == ExchangeSegment.CURRENCY) dfLocal = new DecimalFormat("#.####");
                        float currPrice = dfLocal.parse(dfLocal.format(selectedEndPoint.actualYVal)).floatValue();
                        canvas.drawText(String.valueOf(currPrice), axisRight + 10, startY, pen);
                    }
                }
            }
            for (AbstractTool tool : this.toolsByKey.values()) {
                try {
                    // A tool is skipped when its panel is unlocked. On Renko, tools on PVT or ADV
                    // panels are also skipped, except the cross hair.
                    if (chartStyle.equalsIgnoreCase("Renko") && (this.seriesByKey.get(tool.chart.renderId).settings == IndicatorType.PVT || this.seriesByKey.get(tool.chart.renderId).settings == IndicatorType.ADV) && tool.toolType != ToolType2.CROSS_HAIR || !this.seriesByKey.get(tool.chart.renderId).locked) {
                        continue;
                    }
                    ChartType chartType = chartsByName.get(tool.chart.renderId).get(0).render.chartType;
                    // On AREA panels only the cross hair, vertical lines and price labels are
                    // drawn.
                    if (chartType == ChartType.AREA && tool.toolType != ToolType2.CROSS_HAIR && (chartsByName.get(tool.chart.renderId).get(0).render.chartType != ChartType.AREA || tool.toolType != ToolType2.VERTICAL_LINE) && tool.toolType != ToolType2.PRICE_LABEL) {
                        continue;
                    }
                    canvas.save();
                    Rect toolRect = new Rect();
                    chartView.getLocalVisibleRect(toolRect);
                    // The tool clip is the view's visible rect with its bottom raised by bottom -
                    // scaleY, the date strip height, so tools stop above the dates.
                    toolRect.bottom -= bottom - scaleY;
                    // Each tool draws between save and restore, so any clip or transform it sets
                    // does not carry over to the next tool.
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

    /**
     * Draws a two-line watermark in the middle of the visible area. The first line uses the
     * watermark pen, and the second a nine_sp size. Exceptions are logged.
     */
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

            // Centred on clipWidth / 2 and half its height above the view's vertical centre.
            canvas.drawText(name, (clipWidth / 2) - labelRect.width() / 2, y - labelRect.height() / 2, pen);

            pen.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.nine_sp));
            pen.getTextBounds(name, 0, name.length(), labelRect2);
            String dname = "by ACME FINANCE";
            top = (r.top + screenHeight / 2 + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp));
            // The second line sits ten_dp below the centre, and its x is offset by a third of the
            // first text's width.
            canvas.drawText(dname, (clipWidth / 2) - (labelRect.width() / 3), top, pen);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "Area Chart->drawSeries" + ex.getMessage());
        }
    }

    /**
     * Draws one vertical grid line per x label, from the plot top down to the label's y, the top
     * of the date strip. Only when showGridX is on; null or empty lists draw nothing.
     */
    private void drawVerticalGrid(Canvas canvas, ArrayList<AxisLabel> axisXLabels) {
        try {
            if (axisXLabels != null && axisXLabels.size() > 0) {
                Paint pen = ((MultiChartRender) this.render).getPenForLabelXAxis(context2);
                Path gridPath = new Path();
                for (AxisLabel label : axisXLabels) {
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

    /**
     * Paints the date strip background and the grey line along its top, then each label centred on
     * its x. Last, it may add the reset button.
     */
    private void drawDateAxis(Canvas canvas, ArrayList<AxisLabel> axisLabels) {
        try {
            if (axisLabels != null && axisLabels.size() > 0) {
                Paint pen = new Paint();
                pen.setStyle(Paint.Style.FILL_AND_STROKE);

                if (ChartUtils.theme.equals("black")) {
                    if (isScrolling) {
                        pen.setColor(ContextCompat.getColor(chartView.getContext(), R.color.black2));
                    } else {
                        pen.setColor(ContextCompat.getColor(chartView.getContext(), com.cynolin.uao.R.color.black));
                    }
                } else {
                    pen.setColor(Color.WHITE);
                }

                // All labels share one rect, so the first label's rect is the whole strip.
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
                    // altText, when present, replaces text. Labels with empty text are skipped,
                    // which leaves a gap in the strip.
                    if (!(label.text == null || label.text.trim().isEmpty())) {
                        txt = label.text;
                        if (!(label.altText == null || label.altText.trim().isEmpty())) {
                            txt = label.altText;
                        }
                        pen.getTextBounds(txt, 0, txt.length(), labelRect);
                        // Centred on label.x, with the baseline 32 px below the strip's top.
                        canvas.drawText(txt, label.x - (labelRect.width() / 2), label.y + 32, pen);
                    }
                }
                // The reset button appears only when clipping is enabled, the view is scrolled
                // back from the last bar, and isScrolling is set.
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

    /**
     * Fixes the y range of every chart of one key: it marks the range fixed, hands min, max and
     * mode to setLimits, and stores min and max directly. A key without charts is ignored.
     */
    private void setSeriesRange(String ref, float min, float max, RangeSetMode mode) {
        try {
            List<AbstractChart> renders = chartsByName.get(ref);
            if (renders == null) return;
            for (int i = 0; i < renders.size(); i++) {
                renders.get(i).series.rangeFixed = true;
                renders.get(i).series.setLimits(min, max, mode);
                renders.get(i).series.minValue = min;
                renders.get(i).series.maxValue = max;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * For each visible, locked panel, its first chart draws the y axis labels when the y axis is
     * shown, and drawAxes in every case.
     */
    private void drawYAxes(Canvas canvas) {
        Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ChartRegion> entry = iterator.next();
            ChartRegion series = entry.getValue();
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
     * Running minimum and maximum of a y range. The no-argument constructor leaves both at 0.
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

    /**
     * Applies one y range to a panel and to every overlay key in its labels, so overlays keep the
     * host's scale.
     */
    private void applyToPanel(String activeLabel, float min, float max, RangeSetMode rangeSetType){

        try {

            // set min, max
            setSeriesRange(activeLabel, min, max, rangeSetType);

            ChartRegion pager = seriesByKey.get(activeLabel);

            for (int x = 0; x < pager.labels.size(); x++) {
                // set min, max
                setSeriesRange(pager.labels.get(x), min, max, rangeSetType);
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }


    }

    /**
     * Rebuilds a data-window line as name, " :", then the part after the first colon. "RSI:
     * 55.2;60.1" becomes "RSI :  55.2;60.1", and text after a second colon is dropped.
     * drawDataWindow uses the result only to measure width.
     */
    private String normalizeLabel(String currentLabel, int totalLabels){

        try {
            String cCurrentLabel = currentLabel;

            String[] SplitResult = String.valueOf(cCurrentLabel).split(":");
            String[] innerSplitResult = String.valueOf(SplitResult[1]).split(";");
            String innerResult = "";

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

    /**
     * Places the close mark five_dp right of the icon, ten_dp wide, with the text's vertical span.
     */
    private void layoutCloseButton(ChartRegion.Legend labels) {
        labels.closeRect.left = labels.iconRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        labels.closeRect.top = labels.textRect.top;
        labels.closeRect.right = labels.closeRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
        labels.closeRect.bottom = labels.textRect.bottom;
    }

    /**
     * Rebuilds one saved tool from its parameters and adds it under its saved key. It finds the
     * target chart, parses the start, end and any extra points, and maps each point's saved
     * datetime back to a bar index. A point whose time no longer matches a bar drops the whole
     * tool. An exception while resolving a point is only logged and does not set hasError.
     */
    private void createTool(Context context,Parameters parameters) {
        try {

            String seriesKey=parameters.GetValue("chartkey").toString();
            // Tools saved on the "vol" key bind to the VOLUME series.
            if(seriesKey.equals("vol"))seriesKey="VOLUME";
            // Tools saved on any price style bind to the price series shown now, so they follow
            // style switches.
            if(seriesKey.equalsIgnoreCase("price") || seriesKey.equalsIgnoreCase("Heikin Ashi") || seriesKey.equalsIgnoreCase("Renko"))
                seriesKey=chartStyle;
            ArrayList<AbstractChart>arrscript= (ArrayList<AbstractChart>)chartsByName.get(seriesKey);
            AbstractChart chart = null;
            if(arrscript!=null)chart=arrscript.get(0);
            if(chart==null)return;

            ToolType2 toolType=ToolType2.valueOf(parameters.GetValue("tooltype").toString());
            String toolkey=parameters.GetValue("toolkey").toString();
            // Saved points come back from Gson as LinkedTreeMap.
            ToolEndPoint startPoint = new ToolEndPoint((LinkedTreeMap<String, Object>)parameters.GetValue("startpoint"));
            ToolEndPoint endPoint = new ToolEndPoint((LinkedTreeMap<String, Object>)parameters.GetValue("endpoint"));
            ToolEndPoint thirdPoint = null;
            ToolEndPoint fourthPoint = null;

            boolean hasError=false;
            // Three-point tools carry "firstpoint"; disjoint angle and flat top/bottom also carry
            // "extrapoint".
            if(toolType==ToolType2.PITCHFORK
                    || toolType==ToolType2.FIBONACCI_EXTENSION
                    || toolType==ToolType2.PARALLEL_CHANNEL
                    || toolType==ToolType2.DISJOINT_ANGLE
                    || toolType==ToolType2.FLAT_TOP_BOTTOM ){

                thirdPoint = new ToolEndPoint((LinkedTreeMap<String, Object>)parameters.GetValue("firstpoint"));
                try {
                    int xIdx=0;
                    if( parameters.GetValue("firstpointdatetimeposition")!=null)
                        xIdx=Math.round(Float.valueOf(parameters.GetValue("firstpointdatetimeposition").toString()));

                    // The saved position is the offset indexOfValue uses to pick among bars with
                    // the same timestamp.
                    hasError = !assignXIndex(xIdx,
                            thirdPoint,
                            (Double)parameters.GetValue("firstpointdatetime")
                    );
                } catch (Exception e) {
                    LogHelper.logInfo("abc", e.getMessage());
                    ExceptionLogger.logException( e);
                }
            }
            if(toolType==ToolType2.DISJOINT_ANGLE
                    || toolType==ToolType2.FLAT_TOP_BOTTOM ){

                fourthPoint = new ToolEndPoint((LinkedTreeMap<String, Object>)parameters.GetValue("extrapoint"));
                try {
                    int xIdx=0;
                    if( parameters.GetValue("extrapointdatetimeposition")!=null)
                        xIdx=Math.round(Float.valueOf(parameters.GetValue("extrapointdatetimeposition").toString()));
                    hasError = hasError || !assignXIndex(xIdx,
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

            // The tool gets its saved key, colours from its params, and saved extension flags.
            if (!hasError) {
                AbstractTool tool = ToolFactory.getTool(context,toolsByKey, toolType, chart, ToolFactory.getToolRender(null,toolType,parameters), toolkey,parameters, startPoint, endPoint,
                        thirdPoint, fourthPoint, startIndex, barWidth);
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

    /**
     * Sends the header data to the listener. The bar shown is the cross hair's bar when the
     * selected tool is a cross hair with a valid index; otherwise the last bar, or null with no
     * bars. The scale is formatted with 4 decimals for the RN and RM exchanges and 2 for the
     * others. Derivative scrips add an option label starting with the expiry date when the expiry
     * is non-zero.
     */
    private void updateHeader() {
        int templateBarIndex=-1;
        PriceBar templateBar = null;
        AbstractTool selectedTool = toolsByKey.get(selectedToolKey);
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

        if(chartData.scrip.getPriceData() != ExchangeSegment.CASH){
            try {
                DerivativesScripInfo scripInfo = (DerivativesScripInfo) chartData.scrip;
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

        // Without a listener nothing is sent.
        if (callback != null)
            callback.onExchangeData(templateBar,scale,scripCode,optionlabel,exchange,headerColor);

    }

    /**
     * Builds the chart object that draws one series. Price regions carry a chart type and are
     * built from it: CANDLE and HEIKIN_ASHI both use candles, and RENKO uses AlphaCandleSeries.
     * Other regions are built from their renderer's chart type. Unmatched types give null.
     */
    private AbstractChart createChartRenderer(SeriesBase series, BasicRender render, ChartRegion pager) {
        // check chart type

        if (pager.chartType != ChartType2.NONE) {

            // prepare chart based on chart type

            switch (pager.chartType) {

                case LINE:
                    return new LineSeries(context2, series, render, pager, "CLOSE");
                case BAR:
                    return new BarChart2(context2, series, render, pager);

                case CANDLE:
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
                    // The last argument names the value a series plots: result for study lines and
                    // vertical bars, CLOSE for supertrend, dots and pivot lines.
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

        return null;
    }

    /**
     * Re-lays the legends of a panel, then gives every overlay in its labels the host's origin,
     * width and height and re-lays that overlay's legends. resizePane calls it after changing a
     * panel's height.
     */
    public void refreshPanel(String selectedLabel) {

        try {

            ChartRegion series = seriesByKey.get(selectedLabel);

            layoutChartLabels(series);

            // do layout for sharing panel
            for (String label : series.labels) {

                ChartRegion pager = seriesByKey.get(label);
                // dimensions
                pager.layout(context2,series.originX, series.originY, series.left, series.height,(int) (baseX + clipRight), countActiveSeries());

                layoutChartLabels(pager);
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }

    }

    /**
     * Gathers the y range of the visible bars over a panel and all its overlays. Returns null when
     * the panel has no label list or an exception occurs. scaleYAxis uses it as the data bounds
     * when zooming.
     */
    private MinMax computeRange(String activeLabel) {

        try {

            MinMax minMax = new MinMax();

            // compute min max for active label
            accumulateRange(activeLabel, minMax);

            ChartRegion pager = seriesByKey.get(activeLabel);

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

    /**
     * Widens minMax with the bounds of every chart of one key over startIndex to endIndex.
     */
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

    /**
     * Adds one data-window line for a study at a bar, as "legend:  v1;v2;…", and returns the same
     * list it was given. Price and volume are skipped, as are studies hosted on an AREA panel and
     * pivot or Camarilla points. Ichimoku is skipped on tick-by-tick charts, and VWAP-type studies
     * on daily and longer periods.
     */
    private ArrayList<StringBuilder> appendLegend(String activeLabel, int currentBarIndex, ArrayList<StringBuilder> result) {

        try {

            StringBuilder name = new StringBuilder();

            ChartRegion seriesRef = seriesByKey.get(activeLabel);

            if (seriesRef.settings != IndicatorType.PRICE && seriesRef.settings != IndicatorType.VOLUME) {

                // A hidden overlay is checked against its host's chart type.
                String key = !seriesByKey.get(activeLabel).visible ? seriesByKey.get(activeLabel).group : activeLabel;

                boolean isArea = seriesByKey.get(key).chartType == ChartType2.AREA ;

                if (!isArea && (seriesRef.settings != IndicatorType.PIVOT_POINT && seriesRef.settings != IndicatorType.CAMARILLA_POINT)) {

                    if(!(seriesRef.settings == IndicatorType.ICHIMOKU && chartData.period ==  TimePeriod.TICK_BY_TICK)){

                        Study indicator = indicatorsByKey.get(seriesRef.title);

                        if(!(indicator.params.params.containsKey("type") && indicator.params.params.get("type").Value.toString().equalsIgnoreCase("VWAP") && chartData.period.getValue()>=TimePeriod.DAILYALL.getValue())) {

                            name.append(seriesByKey.get(activeLabel).legend.text);

                            List<AbstractChart> list = chartsByName.get(activeLabel);

                            for (int x = 0; x < list.size(); x++) {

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

        return result;
    }

    /**
     * Places the pencil icon five_dp right of the text, ten_dp wide, with the text's vertical
     * span.
     */
    private void layoutToggleButton(ChartRegion.Legend legend) {
        legend.iconRect.left = legend.textRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
        legend.iconRect.top = legend.textRect.top;
        legend.iconRect.right = legend.iconRect.left + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
        legend.iconRect.bottom = legend.textRect.bottom;
    }

    /**
     * Timestamp of a bar, or -1 when bars is null or the index is out of range. saveToolParams
     * stores this as a tool point's datetime.
     */
    private long getTimestampAt(int index) {

        try {

            if (bars != null && index >= 0 && index < bars.size()) {

                PriceBar bar = (PriceBar) bars.get(index);
                return bar.timestamp;
            }

        } catch (Exception e) {
            ExceptionLogger.logException( e);
        }

        return -1;
    }

    /**
     * Draws all captions when labels are shown and cacheEnabled is set. The volume panel gets its
     * own caption, "VOLUME PLUS" or "VOLUME" by its render's flag. Other shown regions go to the
     * four-argument overload with selectedChartKey for highlighting.
     */
    void drawCaptions(Canvas canvas) {
        try {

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

                        if(pager.settings == IndicatorType.VOLUME){

                            p.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.twelve_sp));

                            caption = ((VolumeRender) render).isVolumePlusEnabled ? "VOLUME PLUS" : "VOLUME";

                            Rect textRect = pager.legend.textRect;
                            canvas.drawText(caption,textRect.left , textRect.top, p);
                            // The close mark follows the owning view's hideCloseButton setting.
                            if (!chartView.multiChart.hideCloseButton)
                                canvas.drawText("X",pager.legend.iconRect.left , pager.legend.textRect.top, p);

                        }else{
                            drawCaptions(canvas, pager, render, selectedChartKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sets the default right extension for the action. Horizontal, vertical, retracement, trend
     * and free-hand lines extend; the multi-point tools, angle, measure and price label do not.
     * Other actions leave it unchanged, and the current value is returned.
     */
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

    /**
     * Reads the default colour of the current tool kind from a throwaway BasicToolRender and keeps
     * it in toolColor, which createTool then applies.
     */
    public int computeToolColor() {
        toolColor =  new BasicToolRender(context2,currentToolKind(),null).toolColor;
        return toolColor;
    }

    /**
     * Swaps a panel with its neighbour: up takes the slot with the next smaller number. Both
     * panels' overlays follow their hosts. Then the listener is told, margins are reset for the
     * panel count, and ranges are recomputed.
     */
    public void movePanel(String activeLabel, boolean up) {
        try{
            ChartRegion series = seriesByKey.get(activeLabel);

            int pagerNo = series.lastIndex;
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
                // Swaps lastIndex with the visible locked panel at the target slot. If no panel
                // sits there, as when moving the top panel up, no indices change, but the listener
                // is still notified and margins and ranges are recomputed.
                if (pager.locked && pager.visible && pager.lastIndex == nextPagerNo) {

                    series.lastIndex = nextPagerNo;
                    pager.lastIndex = pagerNo;

                    // update for child
                    for (String label : series.labels) {
                        ChartRegion p = seriesByKey.get(label);
                        p.lastIndex = nextPagerNo;
                    }

                    // update for child
                    for (String label : pager.labels) {
                        ChartRegion p = seriesByKey.get(label);
                        p.lastIndex = pagerNo;
                    }

                    break;
                }
            }

            if(activeLabel!=null && !activeLabel.isEmpty() && listener!=null){
                listener.onPanelMoved(activeLabel);
            }

            // set margin again

            int panelCount = countActiveSeries();
            // Margins depend on the number of shown panels.
            chartView.setMargin(panelCount);

            calculateMinMax();

        } catch (Exception e) {
            ExceptionLogger.logException( e);
            LogHelper.logError(logTag," "+e.getMessage());
        }
    }

    /**
     * Returns the first chart of the shown panel containing the point, using the same box as
     * findSeriesKeyAt; null when none contains it. createTool uses it to pick the panel a new tool
     * belongs to.
     */
    public AbstractChart getRendererAt(int screenX, int screenY) {
        try {

            // find chart series at click point

            Iterator<Map.Entry<String, ChartRegion>> iterator = seriesByKey.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ChartRegion> entry = iterator.next();
                ChartRegion chart = entry.getValue();

                if (chart.visible && chart.locked) {

                    if (chart.originY <= screenY && chart.originY + chart.height >= screenY) {

                        if ( screenX >= chart.originX && screenX <= chart.originX + chart.left) {

                            List<AbstractChart> list = chartsByName.get(entry.getKey());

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

    /** The x of the middle of bar index: half a bar width right of barToX(index). */
    public float barToXMidPoint(int index) {
        return barToX(index) + barWidth / 2;
    }

    /**
     * Left x of a bar slot: baseX + barWidth × (index - startIndex). With baseX 40, barWidth 12
     * and startIndex 100, index 105 is at 100.
     */
    public float barToX(int index){
        return  baseX + barWidth * (index - startIndex);
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Scans bars from the start for the datetime d. Returns the index of the first bar whose timestamp is above d,
     * or -1 when that is the first bar, when no bar reaches d, or when d is null. With values 10,
     * 20, 30: d = 25 gives 2; d = 5 and d = 40 give -1.
     */
    public synchronized int indexOfValue(Double d, int i) {
        // Beyond the cases in the comment above, an exact match at bar i2 returns i2 + i when that
        // bar has the same timestamp, otherwise i2. With timestamps 10, 10, 10, 20, d 10 and i 2,
        // it returns 2, so a saved position tells apart bars that share a time. An index past the
        // end throws, which is caught and gives -1.
        if (d == null) {
            return -1;
        }
        try {
            for (int i2 = 0; i2 < bars.size(); i2++) {
                if (d == ((PriceBar) bars.get(i2)).timestamp) {
                    return d == ((PriceBar) bars.get(i2 + i)).timestamp ? i2 + i : i2;
                }
                if (d < ((PriceBar) bars.get(i2)).timestamp) {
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

    /**
     * Returns autoScale, the flag copied into new tools as isLeftExtended.
     */
    public boolean isEnabled() {
        return this.autoScale;
    }

    // Span of the visible series less three quarters of the ticks that fit the chart width, never below 0.
    public int getScrollOffset() {
        // Example: axisRight 600 and barWidth 10 fit 60 ticks, three quarters of which is 45; a
        // span of 100 gives 55.
        int slot = (int) (((axisRight / getTouchScale()) * 75) / 100f);

        if (((endIndex - startIndex) - slot) >= 0)
            return ((endIndex - startIndex) - slot);
        else
            return 0;
    }

    /**
     * Only resizes bars, without moving the range. If the last visible bar is not the final one,
     * the width fits the range exactly; otherwise 5 spare slots are added on the right.
     */
    public void scrollToLatest() {
        try {
            if (endIndex + 1 != getVisibleCount())
                updateTickSize(0);
            else
                updateTickSize(5);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Empty bar slots between the last visible bar and axisRight; negative when bars run past the
     * edge. With baseX 0, barWidth 10, startIndex 0 and axisRight 600, xToIndex gives 60, so
     * endIndex 54 leaves 5.
     */
    public int getFreeSlotCount() {
        return xToIndex(axisRight) - (endIndex + 1);
    }


    /**
     * Lays out all locked regions in a vertical stack. Each shown panel gets one share of the
     * height and the price panel two. Panels in slots up to the price panel's slot start at slot -
     * 1 shares, and later panels at slot shares. Also sets baseX, offsetY, clipRight, bottom,
     * scaleX, scaleY and axisRight, which drawing and index conversion read.
     */
    public void layoutCharts(float lLeft, float lTop, float lRight, float mAreaBottom, int numPx4YLabel) {

        baseX = lLeft;
        offsetY = lTop;
        clipRight = lRight;
        bottom = mAreaBottom;

        // scaleX is given the top y, like offsetY.
        scaleX = lTop;
        scaleY = mAreaBottom;

        if (((MultiChartRender) render).showXAxis)
            scaleY = mAreaBottom - axisHeight;

        try {
            float mAreaHeight = scaleY - scaleX;
            int visibleSeries = countActiveSeries();
            int lastxindex = 0;
            ChartRegion chart = seriesByKey.get(chartStyle);
            if (chart != null) {
                if (chart.locked) {
                    // The locked price region counts once more, so it ends up with two shares.
                    visibleSeries++;
                }
                lastxindex = chart.lastIndex;
            }
            // At least one share, so the height division never divides by zero.
            visibleSeries = visibleSeries > 0 ? visibleSeries : 1;
            float h_series = mAreaHeight / visibleSeries;
            axisRight = clipRight - (((MultiChartRender) render).showYAxis ? labelWidth : 0.0F);
            for (Map.Entry<String, ChartRegion> e : seriesByKey.entrySet()) {
                ChartRegion region = e.getValue();

                if (!region.locked) continue;
                // a price chart of another chart type, or a hidden panel grouped with the price chart, takes double height
                float seriesHeight = h_series;
                // Price regions and hidden overlays of a price panel get two shares, so overlays
                // cover their host's full area.
                if (region.chartType != ChartType2.NONE || (!region.visible && seriesByKey.get(region.group).settings == IndicatorType.PRICE)) {
                    seriesHeight = 2 * h_series;
                }
                // Example with area 400 and price in slot 1, RSI in 2, MACD in 3: 4 shares of 100,
                // so price sits at 0 with height 200, RSI at 200 and MACD at 300.
                region.layout(context2, baseX, scaleX + ((region.lastIndex <= lastxindex ? region.lastIndex - 1 : region.lastIndex) * h_series), axisRight, seriesHeight, numPx4YLabel, countActiveSeries());
                layoutChartLabels(region);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sets barWidth so the visible bars plus space spare slots fill axisRight. With 50 visible
     * bars and space 5, 55 slots over 600 px give about 10.9. temp is an int, so the 0.75 test
     * passes only when fewer bars than space are visible. Then the slot count is the bar count
     * plus a third, rounded down: 3 bars give 3 slots of 200 px. A slot count of 0 gives half the
     * width.
     */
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
                int temp = ((EndIndex - StartIndex + 1) / space);
                if (temp < 0.75d) {
                    temp = (EndIndex - StartIndex + 1);

                    temp += (int) (temp * .33);

                    startSeries = temp;
                }
            }

            if (startSeries != 0) {
                barWidth = width / startSeries;
            } else {
                barWidth = width / 2;
            }

            LogHelper.logInfo("ORLA", "ORLA: width " + axisRight + " tickSize: " + barWidth);

            LogHelper.logInfo("ORLA", "ORLA: startSeries " + startIndex + " endSeries: " + endIndex);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Number of shown panels, visible and locked. It equals the highest slot in use, and margins
     * and layouts are based on it.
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
     * Counts shown study panels, excluding price and volume. Visible but unlocked panels also
     * count when their saved visibility entry says they were shown, so popped-out panels are still
     * counted.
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




    /**
     * Removes a series and everything that belongs to it from every map. When updateTabView is
     * set, its slot is released first through setParentAndPosition, while the region still exists.
     * The series is detached from its host's overlay list, its charts are released and its
     * renderers disposed, and tools bound to its chart are dropped.
     */
    public synchronized void removeChart(String chartName, boolean updateTabView) {
        try {
            pointsByKey.remove(chartName);
            List<AbstractChart> charts = chartsByName.get(chartName);
            ChartRegion seriesDetail = seriesByKey.get(chartName);
            String group = null;
            if (seriesDetail != null) {
                group = seriesDetail.group;
                // For an overlay, the series is also removed from its host's overlay list.
                if (group != null && !group.trim().isEmpty()) {
                    seriesDetail = seriesByKey.get(group);
                    if (seriesDetail != null)
                        seriesDetail.labels.remove(chartName);

                }
            }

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

            // Tools are removed through the iterator so the map can shrink during the walk without
            // a ConcurrentModificationException.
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


    /**
     * Recreates the saved tools stored under one key, from the key given by buildToolKey. ToolID
     * counters are reset first. Tools are put by key, so a tool already on the chart is replaced.
     * Each entry is handled in its own try, so one bad entry does not stop the rest.
     */
    public void loadToolParams(String ScriptWiseIntervalToolKey) {
        try {
            ToolUtils toolUtils = new ToolUtils(context2);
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
                        try {
                        final String priceTypePreference = seriesByKey.get(chartStyle).chartType.toString();
                        final String PriceTypeSavedInTool = ((Entry.getValue()).params.get("pricetype") == null ? null : (Entry.getValue()).params.get("pricetype").Value.toString());
                        final String tooltype = (Entry.getValue()).params.get("tooltype").Value.toString();
                        // When either the saved or the current price type is Renko, a tool is
                        // recreated only on a matching price type or when it is a horizontal line.
                        // Otherwise its key is registered with ToolID without creating it. Tools
                        // saved without a price type are always recreated.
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

    public float dragLeft;

    public float dragTop;

    public float dragRight;

    public float dragBottom;

    public float layoutTop;

    public float layoutBottom;

    /**
     * Opens the settings of the indicator whose pencil icon, grown by five_dp, contains the touch.
     * The price series and volume are skipped. Settings open only when the saved indicator params
     * include that identifier. It needs the context to be a ChartFullScreen.
     */
    public void openSettingsAt(int mouseX, int mouseY) {
        try {
            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                String chartName = entry.getKey();
                ChartRegion s = entry.getValue();


                if (!chartName.equalsIgnoreCase(this.chartStyle) && !chartName.equalsIgnoreCase("VOLUME")) {
                    if (s.locked) {
                        Rect centerButtonRect = new Rect();
                        centerButtonRect.left = s.legend.iconRect.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.top = s.legend.iconRect.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.right = s.legend.iconRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                        centerButtonRect.bottom = s.legend.iconRect.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                        if (centerButtonRect.contains(mouseX, mouseY)) {
                            List<Parameters> list = StudyParameters.getInstance(context2).getIndicatorParamFromSharedPref();
                            for (Parameters params : list) {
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

    /**
     * Key of the shown panel whose centerButton, grown by five_dp, contains the touch. That button
     * carries the arrow drawn by drawUpArrow. With one panel and no pop-out it returns null at
     * once.
     */
    public String findChartKeyAtFrame(int mouseX, int mouseY) {
        try {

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

    /**
     * Same as findChartKeyAtFrame, but tests labelRect, where drawDownArrow's disc is drawn.
     */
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

    /**
     * Key of the shown panel whose hitTest accepts the point, switching currentAction to PAN_YAXIS
     * as a side effect.
     */
    public String findChartKeyAtYAxis(int mouseX, int mouseY) {
        try {

            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked && s.hitTest(mouseX, mouseY)) {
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

    /**
     * Key of the shown panel whose box contains the point, switching currentAction to PAN; the box
     * test matches findSeriesKeyAt.
     */
    public String getPanKeyAt(int mouseX, int mouseY) {
        try {
            for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
                ChartRegion s = entry.getValue();
                if (s.visible && s.locked && mouseX >= s.originX && mouseX <= (s.originX + s.left) && mouseY >= s.originY && mouseY <= (s.originY + s.height)) {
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

    /**
     * Same as findChartKeyAtFrame, but tests leftButton, where drawSideArrow draws.
     */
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

    /**
     * Colour for a value n against n2: aluminium when n is 0, the red candle colour when n is
     * above n2, the theme green otherwise. NaN fails every comparison, so NaN in either value
     * falls through to 0.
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

    /**
     * Selects the indicator whose pencil icon, grown by ten_dp, contains the touch. It sets
     * EDIT_INDICATOR and clears the tool selection. The price series and volume are skipped.
     * Without a hit, the current selectedChartKey is returned unchanged.
     */
    public String findChartKeyAtAnchor(final int x, final int y) {
        try {
            for (final Map.Entry<String, ChartRegion> entry : this.seriesByKey.entrySet()) {
                final String key = entry.getKey();
                final ChartRegion value = entry.getValue();
                if (!key.equalsIgnoreCase(this.chartStyle) && !key.equalsIgnoreCase("VOLUME") && value.locked) {
                    final Rect rect = new Rect();
                    rect.left = value.legend.iconRect.left - this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.top = value.legend.iconRect.top - this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.right = value.legend.iconRect.right + this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    rect.bottom = value.legend.iconRect.bottom + this.context2.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    if (rect.contains(x, y)) {
                        this.selectedChartKey = key;
                        this.currentAction = ToolType.EDIT_INDICATOR;
                        this.selectedToolKey = null;
                        return key;
                    }
                }
            }
            return this.selectedChartKey;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return this.selectedChartKey;
    }

    // Shifts the y range of the panel by a screen distance.
    public void panYAxis(String key, float delta) {
        // Converts the current min and max to pixels, moves both by delta and converts back. The
        // range keeps its size and is applied to the panel and its overlays. Unknown keys are
        // ignored.
        try {
            List<AbstractChart> charts = chartsByName.get(key);
            if (charts == null) {
                return;
            }
            AbstractChart chart = charts.get(0);
            applyToPanel(key, chart.pixelToValue(chart.valueToPixel(chart.series.minY) - delta), chart.pixelToValue(chart.valueToPixel(chart.series.maxY) - delta), RangeSetMode.setBoth);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }

    public boolean toolActive = false;

    private float touchY;

    /**
     * Collects every tool the touch hits, with the end point under it if any, and reports through
     * callback. No hit passes null. One hit selects the tool, switches to EDIT_TOOL and loads its
     * extension flags. Several hits open a list dialog, and picking an item selects it the same
     * way.
     */
    public void selectToolAt(float x, float y, OnToolSelectedListener callback) {
        HashMap<String, ToolEndPoint> selectedTools = new HashMap<String, ToolEndPoint>();
        Iterator<AbstractTool> iterator = toolsByKey.values().iterator();

        while (iterator.hasNext()) {
            AbstractTool ct = iterator.next();
            try {
                // on area charts only vertical lines and price labels can be picked
                if (ct.chart.render.chartType == ChartType.AREA
                        && ct.toolType != ToolType2.VERTICAL_LINE
                        && ct.toolType != ToolType2.PRICE_LABEL) {
                    continue;
                }
                // Tools on panels that are not shown are ignored.
                if (seriesByKey.get(ct.chart.renderId).locked) {
                    if (ct.isClickedOnMe(startIndex, endIndex, barWidth, x, y, baseX, scaleX, axisRight, scaleY)) {

                        ToolEndPoint finalendpoint = ct.CheckforEndPointClicked(startIndex, endIndex, barWidth, x, y, axisRight);
                        selectedTools.put(ct.getKey(), finalendpoint);


                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                LogHelper.logError(logTag, "GetYValue_ScreenY->:" + ex.getMessage());
                // A failing tool reports an empty pair at once, and the loop goes on, so the
                // callback may be called again after the loop.
                callback.onToolSelected(x, y, new Pair<>(null, null));
            }
        }


        if (selectedTools.size() == 0) callback.onToolSelected(x, y, null);
        else if (selectedTools.size() == 1) {

            for (Map.Entry<String, ToolEndPoint> menuItem : selectedTools.entrySet()) {
                selectedToolKey = menuItem.getKey();
                selectedChartKey = null;
                selectedToolType = toolsByKey.get(selectedToolKey).toolType;
                selectedEndPoint = menuItem.getValue();
                currentAction = ToolType.EDIT_TOOL;
                // The tool's own flags become the defaults, so toggles then reflect the selected
                // tool.
                rightExtended = toolsByKey.get(selectedToolKey).isRightExtended;
                autoScale = toolsByKey.get(selectedToolKey).isLeftExtended;
                callback.onToolSelected(x, y, new Pair<String, ToolType2>(selectedToolKey, toolsByKey.get(selectedToolKey).toolType));
            }
        } else {
            // several tools under the touch: let the user pick one from a list
            final List<SelectedToolsAdapter.ToolModel> models = new ArrayList<>();
            final SelectedToolsAdapter dataAdapter = new SelectedToolsAdapter();
            for (Map.Entry<String, ToolEndPoint> menuItem : selectedTools.entrySet()) {
                models.add(dataAdapter.instantiateToolModel(menuItem.getKey(), toolsByKey.get(menuItem.getKey()).toolType.toToolTitle(toolsByKey.get(menuItem.getKey()).toolType), menuItem.getValue()));
            }
            dataAdapter.setData(chartView.getContext(), models);
            final Dialog dialog = new Dialog(chartView.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.selectedtoolslist);
            ListView view = (ListView) dialog.findViewById(R.id.listTools);
            int itemHeight = 0;
            view.setAdapter(dataAdapter);
            // With more than 3 tools the list is limited to the height of 5.1 items and scrolls.
            if (dataAdapter.getCount() > 3) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                try {
                    View item = dataAdapter.getView(0, null, view);
                    if (item != null) {
                        item.measure(0, 0);
                        itemHeight = item.getMeasuredHeight();
                        itemHeight = (int) (itemHeight * 5.1);
                    }
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = itemHeight;
                    view.setLayoutParams(params);
                    view.requestLayout();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }


            }
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(R.color.eclipse2);
            dialog.show();
            // The dialog is also handed to FeedbackUiState.
            FeedbackUiState.getInstance().setDialog(dialog);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view2, int position, long id) {
                    dialog.dismiss();
                    selectedToolKey = models.get(position).toolkey;
                    selectedChartKey = null;
                    selectedToolType = toolsByKey.get(selectedToolKey).toolType;
                    selectedEndPoint = models.get(position).endPoint;
                    currentAction = ToolType.EDIT_TOOL;
                    rightExtended = toolsByKey.get(selectedToolKey).isRightExtended;
                    autoScale = toolsByKey.get(selectedToolKey).isLeftExtended;
                    callback.onToolSelected(x, y, new Pair<String, ToolType2>(selectedToolKey, toolsByKey.get(selectedToolKey).toolType));
                }
            });

        }


    }

    //region pane resizing
    public void resizePane(String key, float deltaY) {
        // Moves the border between a panel and the panel in the next slot by deltaY. Negative
        // values shrink the current panel and grow the next; positive values do the reverse. A
        // move that would leave innerBottom under 40 px is refused. Both panels' rects are
        // rebuilt, their overlays re-laid out and ranges recomputed. For example, deltaY -30 takes
        // a 200 px panel to 170 and moves the next panel's top up 30.
        try {
            ChartRegion currentPanel = seriesByKey.get(key);
            int nextPaneIndex = currentPanel.lastIndex;
            // The panel in the last slot has no panel below it, so nothing moves.
            if (nextPaneIndex == countActiveSeries()) return;
            nextPaneIndex++;
            ChartRegion nextPanel = findDrawableById(nextPaneIndex).plotArea;
            if (deltaY < 0) {
                deltaY = -1 * deltaY;
                if (currentPanel.innerBottom - deltaY < 40.0F)
                    return;
                currentPanel.height -= deltaY;
                currentPanel.innerBottom -= deltaY;
                // markerRect straddles the panel's bottom edge by five_dp; findChartAt tests it as
                // the drag handle.
                currentPanel.markerRect.top = (int) (currentPanel.originY + currentPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                currentPanel.markerRect.bottom = (int) (currentPanel.originY + currentPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.plotRect.bottom = (int) (currentPanel.originY + currentPanel.height);

                currentPanel.leftButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                // The buttons sit five_dp below the panel's top and are twice scaleByXdpi(13)
                // tall.
                currentPanel.leftButton.bottom = currentPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.labelRect.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.labelRect.bottom = currentPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.centerButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.centerButton.bottom = currentPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.originY -= deltaY;
                nextPanel.innerTop -= deltaY;
                nextPanel.height += deltaY;
                nextPanel.innerBottom += deltaY;
                nextPanel.markerRect.top = (int) (nextPanel.originY + nextPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                nextPanel.markerRect.bottom = (int) (nextPanel.originY + nextPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.plotRect.top = (int) nextPanel.originY;
                nextPanel.plotRect.bottom = (int) (nextPanel.originY + nextPanel.height);

                nextPanel.leftButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.leftButton.bottom = nextPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.labelRect.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.labelRect.bottom = nextPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.centerButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.centerButton.bottom = nextPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
            } else {
                if (nextPanel.innerBottom - deltaY < 40.0F)
                    return;
                currentPanel.height += deltaY;
                currentPanel.innerBottom += deltaY;
                currentPanel.markerRect.top = (int) (currentPanel.originY + currentPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                currentPanel.markerRect.bottom = (int) (currentPanel.originY + currentPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.plotRect.bottom = (int) (currentPanel.originY + currentPanel.height);

                currentPanel.leftButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.leftButton.bottom = currentPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.labelRect.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.labelRect.bottom = currentPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.centerButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.centerButton.bottom = currentPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.originY += deltaY;
                nextPanel.innerTop += deltaY;
                nextPanel.height -= deltaY;
                nextPanel.innerBottom -= deltaY;
                nextPanel.markerRect.top = (int) (nextPanel.originY + nextPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                nextPanel.markerRect.bottom = (int) (nextPanel.originY + nextPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.plotRect.top = (int) nextPanel.originY;
                nextPanel.plotRect.bottom = (int) (nextPanel.originY + nextPanel.height);

                nextPanel.leftButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.leftButton.bottom = nextPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.labelRect.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.labelRect.bottom = nextPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.centerButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.centerButton.bottom = nextPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);

            }

            // Overlays get the new sizes through refreshPanel.
            refreshPanel(key);
            refreshPanel(nextPanel.title);
            calculateMinMax();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Key of the shown panel whose bottom drag handle, markerRect grown by five_dp, contains the
     * touch; it sets ADJUST_MARGIN. Returns null while dirty.
     */
    public String findChartAt(int x, int y) {
        try {
            if (this.dirty) {
                return null;
            }

            Iterator<Map.Entry<String, ChartRegion>> iter = seriesByKey.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ChartRegion> entry = iter.next();
                ChartRegion pl = entry.getValue();
                if (pl.visible && pl.locked) {
                    if (x >= pl.markerRect.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp) && x <= pl.markerRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp)
                            && y >= pl.markerRect.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp) && y <= pl.markerRect.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp)) {
                        currentAction = ToolType.ADJUST_MARGIN;
                        return entry.getKey();
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "adjustMargin_whichChart->:" + ex.getMessage());
            return null;
        }
    }

    /**
     * Assigns panel slots. up with a parent key adds key to the parent's overlays and gives it the
     * parent's slot. up without a parent keeps a locked panel at count, or appends an unlocked one
     * at count + 1. down with key null renumbers shown panels 1 to n in their current order, and
     * overlays follow. down with a key releases its slot. Margins are reset afterwards.
     */
    public void setParentAndPosition(String key, String mostRecentChartKey, boolean up) {
        try {
            if (up) {
                // move up.
                int count = countActiveSeries();
                ChartRegion pl = seriesByKey.get(key);
                if (mostRecentChartKey != null && !mostRecentChartKey.trim().isEmpty()) {
                    // there is a parent chart.

                    ChartRegion pl2 = seriesByKey.get(mostRecentChartKey);
                    // The same overlay key is not added twice.
                    if (!pl2.labels.contains(key))
                        pl2.labels.add(key);
                    pl.lastIndex = pl2.lastIndex;
                } else {
                    if (pl.locked) {
                        // already in grid
                        pl.lastIndex = count;
                    } else {
                        pl.lastIndex = ++count;
                    }
                }

            } else {
                if (key == null) {
                    // renumber the locked charts in their current order
                    TreeMap<Integer, List<String>> tree = new TreeMap<>();
                    Iterator<Map.Entry<String, ChartRegion>> places = seriesByKey.entrySet().iterator();
                    while (places.hasNext()) {
                        Map.Entry<String, ChartRegion> entry = places.next();
                        ChartRegion pl = entry.getValue();
                        String locationKey = entry.getKey();
                        if (pl.locked) {
                            List<String> locked = new ArrayList<>();
                            if (tree.containsKey(pl.lastIndex))
                                locked = tree.get(pl.lastIndex);
                            locked.add(locationKey);
                            tree.put(pl.lastIndex, locked);
                        }
                    }

                    // The TreeMap walks slots in ascending order, so relative order is kept and
                    // gaps close. Panels in the same slot get consecutive numbers.
                    int counter = 0;
                    Iterator<Map.Entry<Integer, List<String>>> coupleRows = tree.entrySet().iterator();
                    while (coupleRows.hasNext()) {

                        Map.Entry<Integer, List<String>> orderedChart = coupleRows.next();

                        Iterator<String> parentItr = orderedChart.getValue().iterator();
                        while (parentItr.hasNext()) {
                            String parentKey = parentItr.next();
                            ChartRegion parentRegion = seriesByKey.get(parentKey);

                            // Hidden overlays are numbered only through their host.
                            if (parentRegion.visible) {
                                parentRegion.lastIndex = ++counter;
                                Iterator<String> children = parentRegion.labels.iterator();
                                while (children.hasNext()) {
                                    String childKey = children.next();
                                    ChartRegion childRegion = seriesByKey.get(childKey);
                                    childRegion.lastIndex = counter;
                                }
                            }
                        }
                    }

                } else {

                    // Example with A in slot 1, B in 2 and C in 3, releasing B: C moves to 2, and
                    // B goes to countActiveSeries(), still 3, then is unlocked. Overlays in later
                    // slots move too.
                    if (seriesByKey.get(key).visible && seriesByKey.get(key).locked) {
                        int position = seriesByKey.get(key).lastIndex;
                        // every one above move down
                        Iterator<ChartRegion> report = seriesByKey.values().iterator();
                        while (report.hasNext()) {
                            ChartRegion chartInView = report.next();
                            if (chartInView.lastIndex > position)
                                --chartInView.lastIndex;
                        }
                        seriesByKey.get(key).lastIndex = countActiveSeries();
                        seriesByKey.get(key).locked = false;
                    }

                }
            }

            chartView.setMargin(countActiveSeries());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "SetParentAndPosition..." + ex.getMessage());
        }
    }

    //endregion

    public boolean isRightExtended() {
        return rightExtended;
    }

    //endregion

    //region DRAWING

    public void refreshCurrentTool() {
        // Reloads the saved tools for the current scrip and period.
        String newKey = buildToolKey();
        loadToolParams(newKey);
    }

    /**
     * Key under which tools are saved: the scrip key and the period value joined by "~".
     */
    public String buildToolKey() {
        return chartData.scrip.getScripKey() + "~" + chartData.period.getValue();
    }

    public Study getSelectedIndicator() {
        if (selectedChartKey == null) return null;
        return indicatorsByKey.get(selectedChartKey);
    }

    public AbstractTool getSelectedTool() {
        if (selectedToolKey == null) return null;
        return toolsByKey.get(selectedToolKey);
    }

    /**
     * Draws one frame. The order sets which layer lies on top: the date strip covers the grid
     * below its top edge, and the data window is drawn last over everything. The header and tools
     * are drawn only when cacheEnabled is set. The data window appears only while a cross hair is
     * selected, at its bar.
     */
    public void drawAll(Canvas canvas, TimePeriod period) {
        try {
            drawYAxes(canvas);
            ArrayList<AxisLabel> labels = buildAxisLabels(canvas, period);
            drawVerticalGrid(canvas, labels);
            this.drawIntervalSeparators(canvas, period);
            this.drawCaptions(canvas);
            this.drawRegions(canvas);
            this.drawLabels(canvas);
            if (((MultiChartRender) this.render).showLabels) {
                if (chartData.cacheEnabled) updateHeader();
            }
            if (chartData.cacheEnabled)drawTools(canvas);
            drawDateAxis(canvas, labels);
            if (selectedToolType == ToolType2.CROSS_HAIR) {
                drawDataWindow(canvas, toolsByKey.get(selectedToolKey).startPoint.xAXISindex);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    } // draw all

    /**
     * Returns the first visible bar index.
     */
    public int getTouchX() {
        return this.startIndex;
    }

    /**
     * Returns the current bar width in px.
     */
    public float getTouchScale() {
        return barWidth;
    }

    /**
     * Counts regions with visible true, shown or not, so it counts panels but not overlays.
     */
    public int countVisibleCharts() {
        int count = 0;
        Iterator<ChartRegion> panels = this.seriesByKey.values().iterator();
        while (panels.hasNext()) {
            ChartRegion p = panels.next();
            if (p.visible) count++;
        }
        return count;
    }

    // Draws the data window with the values of the shown series at the given bar
    public void drawDataWindow(Canvas canvas, int index) {
        // Draws the data window at bar index. It builds one line per panel in slot order and per
        // overlay of that panel. The box is as wide as the widest line and as tall as one row per
        // line plus one. Each row draws the name left-aligned and the values right-aligned. With 3
        // lines, text 12 px high and spacing 7, the box is 76 tall and the rows sit at T + 19, T +
        // 38 and T + 57.
        int count;

        try {
            Rect bgRect = new Rect();
            chartView.getLocalVisibleRect(bgRect);

            int spacing = context2.getResources().getDimensionPixelSize(R.dimen.seven_dp);
            Rect textBounds = new Rect();
            Paint textPaint = createDashedWhitePaint();
            textPaint.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.label_xy_axis));
            textPaint.getTextBounds("X", 0, 1, textBounds);

            try {
                count = countActiveSeries();
                ArrayList<StringBuilder> items = new ArrayList<>();
                float width = textBounds.width();

                // Loop through active series and build legend strings
                for (int i = 1; i <= count; i++) {
                    String key = findKeyById(i);
                    ChartRegion plotArea = seriesByKey.get(key);

                    // On Renko, ADV and PVT panels, and Ichimoku and VWAP overlays, are left out.
                    if (chartStyle.equalsIgnoreCase("Renko")) {
                        if (plotArea.settings == IndicatorType.ADV
                                || plotArea.settings == IndicatorType.PVT) {

                        } else {
                            items = appendLegend(key, index, items);
                        }
                    } else {
                        items = appendLegend(key, index, items);
                    }

                    if (plotArea.labels != null) {
                        for (int j = 0; j < plotArea.labels.size(); j++) {
                            if (chartStyle.equalsIgnoreCase("Renko")) {
                                if (chartStyle.equalsIgnoreCase("Renko") &&
                                        seriesByKey.get(plotArea.labels.get(j)).settings == IndicatorType.ICHIMOKU ||
                                        seriesByKey.get(plotArea.labels.get(j)).settings == IndicatorType.VWAP) {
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
                    // After this loop textBounds holds the last line's bounds, whose height sets
                    // the row pitch.
                    line = normalizeLabel(line, chartData.scrip.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2);
                    textPaint.getTextBounds(line, 0, line.length(), textBounds);
                    width = Math.max(width, textBounds.right);
                }
                int height = (items.size() + 1) * (textBounds.height() + spacing);
                float L, T = bgRect.top, right, B = T + height;
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(((MultiChartRender) this.render).dataWindowColor);
                textPaint.setAlpha(255);

                float boxWidth = width + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                L = 0;
                right = context2.getResources().getDimensionPixelSize(R.dimen.seven_dp) + boxWidth;

                // The box is drawn only for the cross hair.
                if (selectedToolType == ToolType2.CROSS_HAIR) {

                    if (items.size() > 0) {

                        // Move the box to the right edge when it would cover the cross hair
                        if (xToIndex(boxWidth) >= index) {
                            // The box moves against axisRight when its width covers bars up to the
                            // cross hair's bar.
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
                    // Each line is split at ':'; the name goes at the box's left and the values
                    // end at its right edge.
                    String[] split = String.valueOf(item).split(":");
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(split[0] + " :", L + context2.getResources().getDimensionPixelSize(R.dimen.two_dp), T + (textBounds.height() + spacing) * counter, textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(spaceSemicolons(split[1], chartData.scrip.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2), right - context2.getResources().getDimensionPixelSize(R.dimen.two_dp), T + (textBounds.height() + spacing) * counter, textPaint);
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

    /**
     * Shows or hides a series. Showing can append an unlocked series as a new bottom slot, locks
     * it and re-lays every panel. The listener hears of programmatic shows of series that were
     * hidden. Hiding unlocks the series; for a panel it can renumber slots, while hidden overlays
     * stop there. Unknown keys are ignored.
     */
    public void setSeriesVisible(String key, boolean state, boolean reposition, boolean userAction) {
        try {
            if (seriesByKey.containsKey(key)) {
                if (state) {
                    // Showing the series
                    if (reposition && !seriesByKey.get(key).locked)
                        setParentAndPosition(key, null, state);

                    boolean orgState = seriesByKey.get(key).locked;
                    seriesByKey.get(key).locked = true;
                    int endX = (int) (baseX + clipRight);
                    // The end x, baseX + clipRight, is passed as the layout's label width.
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

    /**
     * Opens the volume dialog when the touch lands on the volume caption, grown by five_dp.
     * Nothing opens while a panel is popped out. It needs the context to be a ChartFullScreen.
     */
    public void onVolumeTap(int x, int y) {
        for (Map.Entry<String, ChartRegion> entry : seriesByKey.entrySet()) {
            String key = entry.getKey();
            ChartRegion primaryPlot = entry.getValue();

            if (key.equalsIgnoreCase("VOLUME") && primaryPlot.locked) {
                Rect rect2 = new Rect();
                rect2.left = primaryPlot.legend.textRect.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.top = primaryPlot.legend.textRect.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.right = primaryPlot.legend.textRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                rect2.bottom = primaryPlot.legend.textRect.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);

                if (rect2.contains(x, y) && !chartView.multiChart.dragging) {
                    ((ChartFullScreen) context2).showHideVolumeDialog();
                }
            }
        }
    }

    // Check if the point is inside the clipping region
    public boolean isInsideClip(int x, int y) {
        // True only when clipping is on and the point is inside the reset button as last drawn.
        if (clipEnabled) {
            try {
                if (clipRect.contains(x, y))
                    return true;
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
        return false;
    }

    /**
     * Checks whether the touch hits the selected tool. On a hit it records the end point under the
     * touch, or null for the body, and switches to PAN_TOOL so moveTool drags it.
     */
    public boolean tryGrabTool(int x, int y) {
        if (selectedToolKey == null) return false;

        AbstractTool tool = toolsByKey.get(selectedToolKey);
        if(tool == null) return false;

        boolean hit = tool.isClickedOnMe(startIndex, endIndex, barWidth, x, y,baseX, scaleX, axisRight, scaleY);

        if (hit) {

            selectedEndPoint = tool.CheckforEndPointClicked(startIndex, endIndex, barWidth, x, y, axisRight);
            currentAction = ToolType.PAN_TOOL;
            return true;
        }
        return false;
    }

    /**
     * Toggles pop-out mode. Popping out saves each shown series' slot and locked flag, keeps the
     * chosen key and its overlays shown in slot 1, and hides the rest. Popping in restores the
     * saved slots and flags, and hidden overlays take their host's entry. Both paths renumber
     * slots and recompute ranges.
     */
    public void togglePopChart(String selectedKey)
    {
        currentAction = ToolType.POPCHART_INOUT;
        try {
            if (dragging) {
                dragging = false;
                for (Map.Entry<String, ChartRegion> seriesInfo : seriesByKey.entrySet()) {
                    ChartRegion seriesData = seriesInfo.getValue();
                    String key;
                    if (seriesData.visible) {
                        key= seriesInfo.getKey();
                    } else {
                        key = seriesData.group;
                    }
                    Pair<Integer, Boolean> data = visibilityByKey.get(key);
                    if (data == null) {
                        continue;
                    }
                    seriesData.lastIndex = data.first;
                    if (seriesData.settings == IndicatorType.VOLUME) {
                        // Volume is shown again only when showIntervalSeparator is also set.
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
                dragging = true;
                visibilityByKey.clear();
                for (Map.Entry<String, ChartRegion> seriesInfo : seriesByKey.entrySet()) {
                    ChartRegion data = seriesInfo.getValue();
                    if (data.locked) {
                        visibilityByKey.put(seriesInfo.getKey(), new Pair<Integer, Boolean>(data.lastIndex, data.locked));
                        // The chosen panel's overlays, whose group is selectedKey, stay shown with
                        // it.
                        if (seriesInfo.getKey().equals(selectedKey) || seriesInfo.getValue().group.equals(selectedKey)) {
                            data.lastIndex = 1;
                        } else {
                            data.locked = false;
                        }
                    }
                }
            }
            setParentAndPosition(null, null, false);
            calculateMinMax();
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " "+e.getMessage());
        }
    }

    /**
     * Rebinds everything to the current price series. It reloads bars, moves the overlay list onto
     * the price region and re-lays its legends, and recalculates studies not of the price type
     * against the new bars. For Renko with a "Daily ATR" style, or when reloadAll is set, it jumps
     * to the latest bars. Otherwise it restores the saved time window and reloads tools.
     */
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
            // Studies whose region has the price type are the price series themselves and are not
            // recalculated.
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
            if (bars.size() != 0) {
                chartView.updateLastPrice((PriceBar) bars.get(bars.size() - 1));
                // Clearing the saved start and end makes applySavedState return false, so scroll
                // shows the default window.
                ChartUtils.getInstance().left = ChartUtils.getInstance().top = 0;
                scroll(bars.size(), true, false);
                calculateMinMax();
                isLoading = false;
            }
        } else{
            // The window comes back from the timestamps saved before the change, with the saved
            // free slots plus one.
            updateVisibleRange(lastTimestamp, endTime,barCount+1);
            refreshCurrentTool();
        }

        chartView.invalidateView();
    }

    /**
     * Draws the watermark text unless the price is shown as an area chart.
     */
    public void drawMainSeries(Canvas canvas) {
        try {
            if (chartData.priceType != ChartType2.AREA) {
                drawWatermark("Chartwise", canvas);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Deletes the selected tool from preferences under key and from the map, then clears the
     * selection. Does nothing when no tool is selected.
     */
    public void removeSelectedTool(Context con, String key) {
        try {
            if (selectedToolKey == null) return;
            removeToolFromPrefs(con, key, selectedToolKey);
            toolsByKey.remove(selectedToolKey);
            selectedToolKey = null;
            selectedToolType = null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " "+e.getMessage());
        }
    }

    /**
     * Moves the window to the latest bars and keeps its span. With start 40, end 90 and 200 ticks,
     * the end becomes 199 and the start 149.
     */
    public void scrollToLatest2() {
        int visibleCount = endIndex - (startIndex);
        endIndex = chartsByName.get(chartStyle).get(0).series.ticks.size() - 1;
        startIndex = endIndex - visibleCount;
        calculateMinMax();
    }

    /**
     * Clears the useExtra flag on every series, then recomputes ranges.
     */
    public void resetPointSelection() {
        for (Map.Entry<String, List<SeriesBase>> entry : pointsByKey.entrySet()) {
            for (SeriesBase tick : entry.getValue()) {
                tick.useExtra = false;
            }
        }
        calculateMinMax();
    }

    /**
     * Saves every tool except the cross hair under chartKey. Each tool's params get start, end and
     * pitchfork first-point datetimes from the bars when missing. A tool already saved whose panel
     * type differs from the current price panel, other than a horizontal line, is re-saved without
     * adding these datetimes.
     */
    public void saveToolParams(Context con, String chartKey){
        try {
            for (AbstractTool tool : toolsByKey.values()) {
                LogHelper.logInfo("xyz","Tool to Save " + tool);
                if(tool.toolType == ToolType2.CROSS_HAIR){
                    continue;
                }
                // Preferences are re-read and saved for each tool, so the first tool creates the
                // chart entry and later tools take the branch for an existing entry.
                ToolUtils toolUtils = new ToolUtils(con);
                HashMap<String, HashMap<String, Parameters>> toolsParams = toolUtils.getToolsParamFromSharedPref();
                Parameters params;
                if(toolsParams.containsKey(chartKey)){
                    HashMap<String, Parameters> tParams = toolsParams.get(chartKey);
                    params = tParams.get(tool.getKey());

                    if(tool.chart.plotArea.chartType != seriesByKey.get(chartStyle).chartType && tool.toolType != ToolType2.HORIZONTAL_LINE && params != null) {
                        if (tool.chart.plotArea.chartType != seriesByKey.get(chartStyle).chartType) {
                            params = tool.getParams(bars);
                        }
                    } else {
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
            // The price series must already be in pointsByKey under the chosen key.
            bars = pointsByKey.get(chartStyle).get(0).ticks;
        }
    }

    public ToolType previousAction;

/**
 * Lays out legend rects. A shown panel gets one legend at its top-left, fifteen_dp down, with the
 * pencil and close rects to its right. An overlay rebuilds its host's whole legend list, so each
 * call lays out every overlay of that host again. Legends are placed left to right from the host's
 * top and wrap below the previous one when they would reach the panel buttons in labelRect. An
 * AREA host keeps an empty list.
 */
public void layoutChartLabels(ChartRegion part) {
    Paint paint = new Paint();
    paint.setTextSize(context2.getResources().getDimensionPixelSize(R.dimen.eleven_sp));

        if (part != null) {
            if (part.visible) {
                try
                {
                     // getTextBounds leaves the measured extent in the rect, which the following
                     // lines move to the panel's corner.
                     paint.getTextBounds(part.legend.text, 0, part.legend.text.length(), part.legend.textRect);
                    part.legend.textRect.left = (int) part.originX + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                    part.legend.textRect.top = (int) part.originY + context2.getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
                    part.legend.textRect.bottom += part.legend.textRect.top;
                    part.legend.textRect.right += part.legend.textRect.left;

                    part.legend.iconRect.top = part.legend.textRect.top;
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

                    pr.legends.clear();
                    Rect last = new Rect();
                    last.set(0, (int) part.originY + context2.getResources().getDimensionPixelSize(R.dimen.ten_dp), 0, 0);
                    if (pr.chartType == ChartType2.AREA) {
                        return;
                    }
                    for (int i = 0; i < pr.labels.size(); i++) {
                        if (chartsByName.containsKey(pr.labels.get(i))) {
                            final AbstractChart abstractChart = chartsByName.get(pr.labels.get(i)).get(0);
                            paint.getTextBounds(abstractChart.plotArea.legend.text, 0, abstractChart.plotArea.legend.text.length(), abstractChart.plotArea.legend.textRect);

                            // Each legend first goes to the right of the previous one, starting
                            // from x 0 at ten_dp below the host's top.
                            positionLabel(abstractChart.plotArea.legend, last, part, true);
                            layoutToggleButton(abstractChart.plotArea.legend);
                            layoutCloseButton(abstractChart.plotArea.legend);
                            last.left = abstractChart.plotArea.legend.textRect.left;
                            last.top = abstractChart.plotArea.legend.textRect.top;
                            last.right = abstractChart.plotArea.legend.closeRect.right;
                            last.bottom = abstractChart.plotArea.legend.textRect.bottom;

                            // Label overflows the available width: place it relative to the previous legend
                            if (last.right > part.labelRect.left && !pr.legends.isEmpty()) {
                                final ChartRegion.Legend legend = pr.legends.get(pr.legends.size() - 1);
                                Rect lastNew = new Rect();
                                lastNew.set(legend.textRect.left,
                                        legend.textRect.top,
                                        legend.closeRect.right,
                                        legend.textRect.bottom);

                                paint.getTextBounds(abstractChart.plotArea.legend.text, 0, abstractChart.plotArea.legend.text.length(), abstractChart.plotArea.legend.textRect);
                                // It stays on the same row only when the previous legend already
                                // sits below labelRect; otherwise it starts a new row at the left,
                                // below the previous legend.
                                positionLabel(abstractChart.plotArea.legend, lastNew, part, lastNew.top > part.labelRect.bottom && last.right <= part.labelRect.left);
                                layoutToggleButton(abstractChart.plotArea.legend);
                                layoutCloseButton(abstractChart.plotArea.legend);
                                last.left = abstractChart.plotArea.legend.textRect.left;
                                last.top = abstractChart.plotArea.legend.textRect.top;
                                last.right = abstractChart.plotArea.legend.closeRect.right;
                                last.bottom = abstractChart.plotArea.legend.textRect.bottom;
                            }
                            // On Renko, no legend is listed when the region being laid out is
                            // Ichimoku or VWAP.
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

    /**
     * Moves the selected tool to the bar under x and to y, starting from startPointX and
     * startPointY. The drag must stay on the tool's panel, except for vertical lines. The cross
     * hair instead rebinds to the panel under the touch. Three-point tools step through their
     * creation stages with each move. Returns true when something moved.
     */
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
                if (!(chartKey.compareTo(tool.chart.renderId) == 0) && tool.toolType != ToolType2.VERTICAL_LINE)
                    return false;
            }
            int currentIndex = xToIndex(x);
            // This local shadows the field: it is the bar under the drag's starting x.
            int startIndex = xToIndex(startPointX);
            LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: x: " + x + " prevX: " + startPointX);
            LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: currentIndex: " + currentIndex + " prevIndex: " + startIndex);
            // When the tool moves as a whole and an end sits on the last tick, dragging right is
            // refused, so the tool cannot pass the final bar.
            if (selectedEndPoint == null && tool.toolType != ToolType2.CROSS_HAIR) {
                if ((tool.chart.series.ticks.size() - 1 == (tool.endPoint.xAXISindex) || tool.chart.series.ticks.size() - 1 == (tool.startPoint.xAXISindex))) {
                    if (startPointX <= x) {
                        return false;
                    }
                }
            }
            // The first move places start and end together, the next places the selected end, and
            // the last places the final point, then PAN_TOOL follows. Pitchfork and extension pass
            // the end point next, while the channel passes its first point.
            if (tool.toolType == ToolType2.PITCHFORK) {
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

    /**
     * Builds chart objects for a key, pairing series i with renderer i, and stores them. NONE-type
     * renderers of Ichimoku and Donchian are skipped, because those clouds are filled from
     * rendersByKey instead. Then margins are reset, the listener is told unless error is set, and
     * ranges are recomputed.
     */
    public void updateRenders(String key, List<BasicRender> renderers, List<SeriesBase> series, boolean error) {
        try {
            List<AbstractChart> charts = new ArrayList<>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).chartType == ChartType.NONE && seriesByKey.get(key).settings == IndicatorType.ICHIMOKU) {
                    continue;
                }
                if (renderers.get(i).chartType == ChartType.NONE && seriesByKey.get(key).settings == IndicatorType.DONCHAIN_CHANNEL) {
                    continue;
                }
                charts.add(createChartRenderer(series.get(i), renderers.get(i), seriesByKey.get(key)));
            }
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

    /**
     * Creates the price series, region and renderers, always under "price" whatever key is given,
     * from the points and chart type. The label comes from ChartUtils.buildToolLabel. setParent
     * appends the key as a new slot. updateRenders then builds the chart objects under key.
     */
    public void setPriceData(String key, List<ValueSource> points, boolean visible, boolean setParent, ChartType2 type, boolean error) {
        List<SeriesBase> series = new ArrayList<SeriesBase>();
        SeriesBase s = new CandleSeries(points);
        series.add(s);
        pointsByKey.put("price", series);
        final ChartRegion seriesGroup = new ChartRegion("price", type, IndicatorType.PRICE, true, visible, "", ChartUtils.buildToolLabel(chartData.scrip.getExchange(), chartData.scrip.getSymbol(), chartData.period, 0.0F, 0L));
        seriesByKey.put("price", seriesGroup);
        List<BasicRender> renderers = RenderFactory.getRender(context2, ChartType.valueOf(type.toString()), IndicatorType.PRICE, ChartType2.NONE, null, "price");
        rendersByKey.put("price", renderers);
        if (setParent) {
            setParentAndPosition(key, null, true);
        }

        updateRenders(key, renderers, series, error);
    }

    /**
     * Starts a new tool at a touch and returns its key, or null on failure. No panel under the
     * touch returns the current selection unchanged. Start and end begin on the same bar and
     * value, snapped by the end point type. Three-point tools enter their first CLICK stage with
     * the start selected. Other tools go to PAN_TOOL with the end selected, so the following drag
     * stretches the end.
     */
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
            AbstractChart marketData = getRendererAt(x, y);
            if (marketData == null) {
                return selectedToolKey;
            }
            endPointType = endPointTypeFor(currentAction);
            index = xToIndex(x);
            // Tools placed by bar cannot start beyond the last tick; free hand, horizontal, cross
            // hair, vertical and price label can.
            if (type != ToolType2.FREE_HAND && type != ToolType2.HORIZONTAL_LINE && type != ToolType2.CROSS_HAIR && type != ToolType2.VERTICAL_LINE && type != ToolType2.PRICE_LABEL) {
                if (index > marketData.series.ticks.size() - 1)
                    return null;
            }
            value = marketData.getEndPointValue(y, index,endPointType  );
            startPoint = new ToolEndPoint(index, value);
            endPoint = new ToolEndPoint(index, value);
            if (type == ToolType2.PITCHFORK || type == ToolType2.FIBONACCI_EXTENSION || type == ToolType2.PARALLEL_CHANNEL) {
                extraPoint = new ToolEndPoint(index, value);
                extraPoint.endPointType = endPointType;
            }
            startPoint.endPointType = endPointType;
            endPoint.endPointType = endPointType;
            tool = ToolFactory.getTool(context, toolsByKey, type, marketData, ToolFactory.getToolRender(context, type, null), null, null, startPoint, endPoint, extraPoint,null, startIndex, barWidth);
            // The colour from computeToolColor is applied unless it is 0 or the tool is a cross
            // hair.
            if (toolColor != 0 && tool.toolType != ToolType2.CROSS_HAIR) {
                tool.render.toolColor = toolColor;
            }
            // Extension flags come from the current defaults.
            tool.isLeftExtended = autoScale;
            tool.isRightExtended = rightExtended;
            LogHelper.logInfo("abc", "Tool Key" + tool.getKey() + "ToolType" + type);
            toolsByKey.put(tool.getKey(), tool);
            selectedToolKey = tool.getKey();
            selectedToolType = type;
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
     * Bar index under x: startIndex plus whole bar widths from baseX, using floor, so x left of
     * baseX gives indexes below startIndex. With baseX 40, barWidth 12 and startIndex 100, x 75
     * gives floor(35 / 12) = 2, so 102.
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

    /**
     * Ordinals 19 and 20 change the selected tool's flag. Ordinals 0, 1, 2, 6, 8, 10, 22 and 23
     * set the default for new tools in autoScale. Other actions change nothing.
     */
    public void setLeftExtended(boolean isLeftExtended) {
        try {
        // Actions are matched by their position in ToolType; other actions change nothing
        switch (currentAction.ordinal()) {
            case 19:
            case 20:
                if (selectedToolKey == null)
                    return;
                AbstractTool tool = toolsByKey.get(selectedToolKey);
                if (tool == null)
                    return;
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

    /**
     * Sets the visible window from timestamps. With 10 bars or fewer every bar is shown. Otherwise
     * the start is the bar nearest startPointX, and the end is the bar nearest the endTime field,
     * plus tickBar when not already at the last bar. Windows under 10 bars grow by 5 on each side,
     * and both ends are clamped to the bars. The result is saved in ChartUtils for
     * applySavedState.
     */
    public void updateVisibleRange(long startPointX, long startPointY, int tickBar) {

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
                // Example with 500 bars: end 495 and tickBar 10 give 505, which the clamp below
                // brings to 499.
                endIndex = endIndex + tickBar;
            }
        }
        if (Math.abs(endIndex - startIndex) < 10) {
            startIndex -= 5;
            endIndex = endIndex + 5;
        }
            if (startIndex > bars.size()-1)
                startIndex = bars.size()-1;

            if (endIndex > bars.size()-1)
                endIndex = bars.size()-1;

            if (startIndex < 0)
                startIndex = 0;

            if (endIndex < 0)
                endIndex = 0;

        // top and left store the start and end indexes that applySavedState reads back.
        ChartUtils.getInstance().label = chartView.currentKey;
        ChartUtils.getInstance().top = startIndex;
        ChartUtils.getInstance().left = endIndex;
        updateTickSize(tickBar);
        calculateMinMax();
    }

    public String toolName;

    public ToolType2 toolType2;

    public float lastY;


    /**
     * Ordinals 19 and 20 change the selected tool's flag. Ordinals 0, 1, 2, 6, 8, 10, 22 and 23
     * set the default for new tools. Other actions change nothing.
     */
    public void applyRightExtended(boolean flag) {
        try{
            // cases are ordinals of the current tool type
            switch (currentAction.ordinal()) {
                case 19:
                case 20:
                    {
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


    /**
     * Moves the window. With f set, the initial window shows the last 101 bars with 5 spare slots
     * unless a saved range applies. With isPanning set, the end follows i new bars. Otherwise both
     * ends move by i.
     */
    public void scroll(int i, boolean f, boolean isPanning){

        if(f){
            if(applySavedState())
                return;

            // With i 500 the window is 399 to 499; with i 50 it is 0 to 49. i of 0 or less shows
            // only bar 0.
            if(i>0){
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
                // The end moves only when the last visible bar is exactly i bars before the series
                // end: 500 ticks with i 3 takes end 496 to 499. Bars are resized when fewer than i
                // free slots remain.
                if (endIndex + 1 == getVisibleCount() - i) {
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
            // A window under 5 bars is widened by pulling the start back 5, not below 0, then bars
            // are resized.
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
        // Pivot, Camarilla and VWAP regions, and regions not shown, do not widen the group range,
        // but the second pass still gives them their group's range. They follow the host's scale
        // without stretching it. A chart whose min and max are both 0 adds nothing.
        try {


        HashMap<String, MinMax> minMaxPerGroup = new HashMap<>();

        for (Map.Entry<String, List<AbstractChart>> i : chartsByName.entrySet()) {
            ChartRegion settings = seriesByKey.get(i.getKey());

            if(settings.settings == IndicatorType.PIVOT_POINT ||
                    settings.settings == IndicatorType.CAMARILLA_POINT ||
                    settings.settings == IndicatorType.VWAP)

                continue;

            if(!settings.locked)
                continue;

            for (int index = 0; index < i.getValue().size(); ++index) {
                i.getValue().get(index).series.computeRange(startIndex, endIndex + 1);
                // Hidden overlays join their host's group, so a panel and its overlays share one
                // scale.
                String sg = (settings.visible) ? i.getKey() : settings.group;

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
                // Every chart gets its group's range, set as both min and max; charts whose group
                // gathered no range keep their own.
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
     * Despite its name, returns the total tick count of the current price series, or 0 when that
     * series is missing. scroll and scrollToLatest compare indexes against it.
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

    /**
     * Zooms a panel's y range by a drag distance. Each side moves by half of range × |distance| /
     * panel height. Negative distances narrow the range but not inside the data of the visible
     * bars, and the mode may fix only one side when the other would leave the panel. Positive
     * distances widen it, but not when the data would take less than half of innerBottom.
     */
    public void scaleYAxis(String chartKey, float distance) {

        try {
            RangeSetMode mode = RangeSetMode.setBoth;

            List<AbstractChart> l = chartsByName.get(chartKey);

            if (l == null)
                return;

            AbstractChart chart = l.get(0);

            // Example: max 110, min 90, height 200 and distance 40 give ratio 0.2 and 2 per side,
            // widening to 88–112. Distance -40 narrows to 92–108, unless the data reaches past
            // that.
            float ratio = Math.abs(distance) / l.get(0).plotArea.height;

            float max = chart.series.maxY;
            float min = chart.series.minY;
            float diff = (max - min);

            float minNew, maxNew;

            if (distance < 0) {
                float splitRatio = (diff * ratio) / 2;
                minNew = min + splitRatio;
                maxNew = max - splitRatio;

                MinMax minMax = computeRange(chartKey);
                if (maxNew < minMax.max)
                    maxNew = minMax.max;
                if (minNew > minMax.min)
                    minNew = minMax.min;

                float height = chart.plotArea.height;
                float pixelPerTick = height / (chart.series.maxY - chart.series.minY);
                float y = chart.scaleToPixelY(minMax.min - splitRatio, pixelPerTick);
                // When both the lowered min and the raised max fall outside the panel, the zoom is
                // refused.
                if (y > chart.plotArea.originY + chart.plotArea.height) {
                    y = chart.scaleToPixelY(minMax.max + splitRatio, pixelPerTick);
                    if (y < chart.plotArea.originY)
                        return;
                }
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

                // The zoom-out stops once the data would take less than half the inner height.
                if (Math.abs((pixelMax - pixelMin)) < chart.plotArea.innerBottom * 0.5)
                    return;
            }

            applyToPanel(chartKey, minNew, maxNew, mode);
        }catch(Exception e){

            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

    }

    /**
     * Switches the price series to chartType2; name is the key of the series shown before. Between
     * plain types it only swaps the renderer. From Renko or Heikin Ashi back to a plain type, it
     * rebuilds "price" from that series' input bars. Going to Renko or Heikin Ashi, it fetches
     * data and adds the new series. Each path keeps the old slot, overlays and time window, and
     * the view is redrawn in the end.
     */
    public void changeChartStyle(ChartType2 chartType2, String name,Parameters parameters, boolean animate, boolean isSaved){

        try {

            activeKey = name;
            chartData.priceType = chartType2;

            updatePriceKey(false);

            // Overlay keys of the series being replaced, handed to the new price region.
            List<String> labels = seriesByKey.get(name).labels;

            switch (chartType2) {
                case CANDLE:
                case LINE:
                case AREA:
                case BAR:
                    // name is one of the derived series only when leaving Renko or Heikin Ashi.
                    if (name.equals("Renko") || name.equals("Heikin Ashi")) {

                        // The derived study's inputs are the plain bars it was built from, so they
                        // become the new price data.
                        List<ValueSource> data = indicatorsByKey.get(name).inputs;

                        if (data != null && data.size() > 0) {
                            isLoading = false;
                            chartView.downloading = false;
                        }
                        // The window is saved as timestamps and free slots, because bar indexes
                        // differ between series.
                        barCount = getFreeSlotCount();

                        if (pointsByKey.get(name).get(0).ticks.size() > 0) {
                            lastTimestamp = ((PriceBar) pointsByKey.get(name).get(0).ticks.get(startIndex)).timestamp;

                            endTime = ((PriceBar) pointsByKey.get(name).get(0).ticks.get(endIndex)).timestamp;
                        }
                        else {
                            barCount = 0;
                            endTime = lastTimestamp = 0;
                        }

                        int lastIdx = seriesByKey.get(name).lastIndex;

                        chartsByName.remove(name);
                        seriesByKey.remove(name);
                        rendersByKey.remove(name);
                        indicatorsByKey.remove(name);
                        pointsByKey.remove(name);
                        StudyParameters.getInstance(context2).deleteIndicatorFromSharedPref(name);

                        for (HashMap.Entry<String, Study> entry : indicatorsByKey.entrySet()) {
                            String key = entry.getKey();
                            if (seriesByKey.get(key).chartType != chartType2) {
                                if (!seriesByKey.get(key).visible) {
                                    seriesByKey.get(key).group = chartStyle;
                                }
                            }
                        }

                        // The new price data is built with error true, so updateRenders does not
                        // notify the listener.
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

                        // With isScrolling, volume is added when missing or shown again when
                        // hidden, unless a panel is popped out.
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

                            // Studies keyed by the price type are the price series itself and are
                            // not recalculated.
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
                    // The data service is stopped before fetching the inputs for the new series.
                    ChartDataManager.getInstance(chartView).stopService();
                    List<ValueSource> inputs = ChartDataManager.getInstance(chartView).getChartData(chartData.noOfDays, chartData.period.getValue(), chartView, chartData.scrip, isScrolling);

                    LogHelper.logInfo("ontime of interval change ", "Renko tick size" + inputs.size());

                    if (inputs.size() > 0) {
                        chartView.setDownloading(false);
                    }

                    barCount = getFreeSlotCount();

                    if(pointsByKey.get(name).get(0).ticks.size()>0){
                        lastTimestamp = ((PriceBar) pointsByKey.get(name).get(0).ticks.get(startIndex)).timestamp;

                        endTime = ((PriceBar) pointsByKey.get(name).get(0).ticks.get(endIndex)).timestamp;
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
                    StudyParameters.getInstance(context2).deleteIndicatorFromSharedPref(name);
                    // The saved indicator entry is replaced by the new parameters under the new
                    // chartStyle.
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
                        // Renko params get the current period as "interval", and the volume panel
                        // is removed for Renko.
                        parameters.Delete("interval");
                        parameters.Add("interval", new Param(chartData.period.getValue()));
                        chartView.addRenko(parameters, "Renko", inputs, false, animate, labels,false);
                        seriesByKey.get("Renko").lastIndex = lastIdx;
                        removeChart("VOLUME",true);

                    }
                    else if (parameters.GetValue("pricetype").toString().equalsIgnoreCase(ChartType2.HEIKIN_ASHI.toString())) {
                        chartView.addHeikinAshi(parameters, "Heikin Ashi", inputs, false, animate,false);
                        seriesByKey.get("Heikin Ashi").lastIndex = lastIdx;
                        bars = pointsByKey.get(chartStyle).get(0).ticks;

                        // For Heikin Ashi, volume is re-added in its old slot and shown state when
                        // isSaved is set.
                        int volLastIdx = 0;
                        boolean volLocked = false;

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
                    // Renko with the "Daily ATR" style skips updateSeriesKeys here.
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
            chartView.invalidateView();
        }
    }


    /**
     * Changes how the price series is drawn without rebuilding its data. It sets the chart type on
     * the region and renderer, with Renko and Heikin Ashi mapped to CANDLE. It builds a new chart
     * object over the same series and renderer, and re-lays the region at its old position and
     * size. The new chart replaces list element 0, tools on "price" are rebound to it, and the
     * listener is told.
     */
    public void changeChartTypeOfPrice(ChartType2 chartType2) {
        try {
            AbstractChart oldChart = chartsByName.get("price").get(0);
            AbstractChart newChart = null;
            ChartRegion region = oldChart.plotArea;
            float originX = region.originX;
            float originY = region.originY;
            float height = region.height;

            float left = region.left;

            ChartRegion settings = seriesByKey.get("price");
            settings.chartType = chartType2;

            switch (chartType2) {

                case CANDLE:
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

            // createChartRenderer reads the region's new chart type, so the region must be updated
            // first.
            newChart =  createChartRenderer(oldChart.series, oldChart.render, settings);
            settings.layout(context2, originX, originY, left, height, (int) (settings.originX + settings.left), countActiveSeries());

            for (int x = 0; x < settings.labels.size(); x++) {

                ChartRegion chartRegion1 = seriesByKey.get(settings.labels.get(x));
                layoutChartLabels(chartRegion1);

            }

            List<AbstractChart> list = chartsByName.get("price");
            list.remove(0);
            list.add(newChart);

            chartsByName.put("price", list);

            for (HashMap.Entry<String, AbstractTool> entry : toolsByKey.entrySet()) {

                AbstractTool tool = entry.getValue();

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


    /**
     * Stores and returns the snapping mode for toolType. endPointTypeFor returns the field
     * whenever it is non-null, so once set it stays until the field is cleared to null.
     */
    public EndPointType_OHLC computeEndPointType(ToolType toolType) {

        try {
            endPointType = endPointTypeFor(toolType);
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

        return endPointType;
    }


    /**
     * Changes end-point snapping. In drawing actions and their CLICK stages it sets the mode for
     * the next tool. In EDIT_TOOL or PAN it updates the selected end point and the selected tool,
     * and returns early when no tool is selected. Otherwise all tools are saved afterwards,
     * whichever branch ran.
     */
    public void applyEndPointType(EndPointType_OHLC tp) {
        try {
            switch (currentAction) {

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
            // Tool parameters are saved under the key from buildToolKey.
            saveToolParams(context2,buildToolKey());
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }

    /**
     * Removes the tool stored under the CROSS_HAIR enum name.
     */
    public void removeCrossHair() {

        try {
            toolsByKey.remove(ToolType2.CROSS_HAIR.toString());
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }

    }

    /**
     * Drawing tool types turn autoScale off, which also makes new tools not left-extended. Other
     * types leave it as is; the current value is returned.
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

    public void setStartIndex(int i) {
        startIndex = i;
    }

    @Override
    protected void drawSeries(Canvas canvas, int i, int i1, float v, List<ValueSource> list, boolean b, boolean b1, int i2, boolean b2, TimePeriod timePeriod, IScrip iScrip, float v1, float v2) {

    }
}
