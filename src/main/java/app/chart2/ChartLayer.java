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

// Chart layer holding the layer's state and the helpers that lay out axis labels,
// draw series and overlays, and draw the reset button.
public class ChartLayer extends AbstractChart {

    private final String logTag=this.getClass().getSimpleName();
    public float baseX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public List<ValueSource> bars;
    public HashMap<String,List<AbstractChart>> chartsByName=new HashMap<String, List<AbstractChart>>();
    public HashMap<String, AbstractTool> toolsByKey=new HashMap<String, AbstractTool>();
    public HashMap<String, Study> indicatorsByKey=new HashMap<String, Study>();
    public HashMap<String,ChartRegion> seriesByKey=new HashMap<String, ChartRegion>();
    public HashMap<String,List<SeriesBase>> pointsByKey=new HashMap<String, List<SeriesBase>>();
    public String chartStyle="";
    public boolean clipEnabled=false;
    public boolean dragging=false;
    public boolean dirty;
    public ToolType activeTool;
    String activeKey;
    public EndPointType_OHLC endPointType=null;
    private int startIndex;
    private int endIndex;
    public String selectedToolKey;
    public ToolType currentAction;
    public String selectedChartKey;
    public int toolColor = 0;
    public ToolType2 selectedToolType;
    public ToolEndPoint selectedEndPoint;
    public boolean isScrolling=false;
    long lastTimestamp;
    public boolean hasSenkouSpans;
    public boolean showIntervalSeparator;
    public HashMap<String,Pair<Integer,Boolean>> visibilityByKey=new HashMap<String, Pair<Integer,Boolean>>();
    public boolean isLoading=false;
    long endTime;
    private ChartView chartView;
    private HashMap<String,List<BasicRender>> rendersByKey = new HashMap<String,List<BasicRender>>();
    private boolean autoScale=true;
    private boolean rightExtended=true;
    private float barWidth;
    public float labelOffset=0;
    public float axisHeight;
    private float labelWidth;
    private Rect clipRect;
    public float clipRight;
    public Context context2;
    public ExchangeCallback listener;
    public float bottom;
    int barCount;
    public float axisRight;
    public ChartConfig chartData;

    public ChartLayer(Context context, ChartView chartView2, ChartConfig chartConfig, HashMap<String, List<SeriesBase>> hashMap, boolean showYAxis, boolean showXAxis, boolean showIntervalSeparator2, boolean hasSenkouSpans2, boolean showLabels, ExchangeCallback exchangeCallback) {
        this.context2 = context;
        this.listener = exchangeCallback;
        // The render must be set before measureLabelWidth below, which reads it.
        setRender(new MultiChartRender(context, showYAxis, showXAxis, showLabels));
        this.chartData = chartConfig;
        this.barWidth = 20.0f;
        this.axisHeight = 40.0f;
        this.clipRect = new Rect();
        this.labelWidth = measureLabelWidth();
        this.startIndex = 0;
        this.chartView = chartView2;
        // isScrolling follows the config's cacheEnabled flag, and it decides how buildAxisLabels
        // measures the view.
        this.isScrolling = chartConfig.cacheEnabled;
        this.showIntervalSeparator = showIntervalSeparator2;
        this.hasSenkouSpans = hasSenkouSpans2;
        // From here on these maps are the config's own instances, not the empty ones created with
        // the fields, so changes made through either side are seen by both.
        this.pointsByKey = hashMap;
        this.chartsByName = this.chartData.seriesMap;
        this.rendersByKey = this.chartData.renderersByKey;
        this.seriesByKey = this.chartData.regions;
        this.indicatorsByKey = this.chartData.overlays;
        this.toolsByKey = this.chartData.tools;
        this.currentAction=ToolType.PAN;
        this.updatePriceKey(false);
    }

    private void positionLabel(ChartRegion.Legend legend, Rect contentRect, ChartRegion region, boolean attachRight) {
        if (attachRight) {
            legend.textRect.left = contentRect.right + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.five_dp);
            legend.textRect.top = contentRect.top;
        } else {
            legend.textRect.left = this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.five_dp);
            legend.textRect.top = contentRect.bottom + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.fifteen_dp);
        }
        // right and bottom are offset by the new left and top, so they must hold the text extent
        // before this call. With left 15 and right 60, the right edge becomes 75. Calling this
        // twice on the same legend shifts them again.
        Rect rect = legend.textRect;
        rect.right += rect.left;
        Rect rect2 = legend.textRect;
        rect2.bottom += rect2.top;
    }

    /**
     * Returns the first locked, visible region whose vertical span contains y and whose horizontal
     * span runs from originX to originX + left, both ends inclusive. HashMap order is unspecified,
     * so overlapping regions have no fixed winner. An exception stops the scan and yields null.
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
                break;
            }
        }
        return null;
    }

    /**
     * A non-null endPointType overrides the per-tool default. Tools not listed here get null.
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

    /**
     * Maps constants of the same name; tools not listed here yield null. currentAction must not be
     * null, since a switch on a null enum throws NullPointerException. The constructor starts it
     * at PAN.
     */
    private ToolType2 currentToolKind() {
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
     * Uses the same match rules as findKeyById, so keep the two in step. Returns the first chart
     * stored under the matching key, or null when no region matches.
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

    private String findKeyById(int seriesId) {
        for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
            if (currentEntry.getValue().visible && currentEntry.getValue().locked && currentEntry.getValue().lastIndex == seriesId) {
                return currentEntry.getKey();
            }
        }
        return null;
    }

    private Paint createDashedWhitePaint() {
        // Flag 1 is anti-aliasing, colour -1 is opaque white, and the dash pattern is 10 px on, 10
        // px off.
        TextPaint paint = new TextPaint(1);
        paint.setTypeface(FontLoader.getTypeface("fonts/Roboto-Regular.ttf", this.context2));
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(18.0f);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        paint.setDither(true);
        return paint;
    }

    private Paint createDashedBluePaint() {
        TextPaint paint = new TextPaint(1);
        // -16776961 is opaque blue.
        paint.setColor(-16776961);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(18.0f);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        paint.setDither(true);
        return paint;
    }

    /**
     * Produces "short~token~days~period"; for example token 2885, 30 days and period 5 give
     * "<short>~2885~30~5". applySavedState compares this with the stored label, so both must keep
     * the same order and separator.
     */
    private String buildExchangeKey(Exchanges exchange, int token, int days, int periodValue) {
        return Exchanges.getExchangeShort(exchange.getValue()) + "~" + token + "~" + days + "~" + periodValue;
    }

    private ArrayList<AxisLabel> buildAxisLabels(Canvas canvas, TimePeriod timePeriod) {
        ArrayList<AxisLabel> labelList = new ArrayList<>();
        try {
            Rect labelRect = new Rect();
            Rect canvasRect = new Rect();
            // While scrolling, the visible part of the view is used; otherwise the view's bounds
            // in its parent are used.
            if (this.isScrolling) {
                this.chartView.getLocalVisibleRect(canvasRect);
            } else {
                canvasRect.top = this.chartView.getTop();
                canvasRect.left = this.chartView.getLeft();
                canvasRect.bottom = this.chartView.getBottom();
                canvasRect.right = this.chartView.getRight();
            }
            labelRect.bottom = canvasRect.bottom;
            // The label strip is the bottom axisHeight pixels, 40 by default, so with a bottom of
            // 800 it spans 760 to 800.
            labelRect.top = (int) (((float) canvasRect.bottom) - this.axisHeight);
            labelRect.left = canvasRect.left;
            labelRect.right = canvasRect.right;
            // Callers get null when the X axis is hidden, as opposed to an empty list when no
            // label fits.
            if (!((MultiChartRender) this.render).showXAxis) {
                return null;
            }
            Rect sampleRect = new Rect();
            List<ValueSource> list = this.bars;
            // An empty bar list yields null, but a null list is not rejected here. Any exception
            // in the loop is logged, and the labels built so far are returned.
            if (list != null && list.size() <= 0) {
                return null;
            }
            Paint paint = this.render.getPenForLabelDraw(this.context2);
            // The pixel width of the sample date string is the minimum gap between labels. step is
            // the bar index that this width reaches from the left.
            paint.getTextBounds("DD/MMM/YYYY", 0, 11, sampleRect);
            int step = xToIndex((float) sampleRect.width());
            long previousTimestamp = 0;
            float nextLabelX = ((float) sampleRect.width()) + this.baseX;
            // Labels are laid out left to right, starting one sample width past baseX. The loop
            // stops once x leaves the range from baseX up to axisRight, or once the next bar index
            // passes endIndex.
            for (float x = this.baseX + ((float) sampleRect.width()); x < this.axisRight && x >= this.baseX; x = nextLabelX) {
                if (step <= 0) {
                    step = 1;
                }
                // The label text comes from the bar one before step, but its position comes from
                // barToX(step). previousTimestamp lets labelFor and dateLabel shorten a label
                // relative to the previous one.
                int barIndex = step - 1;
                String axisLabel = ((PriceBar) this.bars.get(barIndex)).labelFor(timePeriod, this.chartData.period.getValue(), previousTimestamp);
                String fullDate = ((PriceBar) this.bars.get(barIndex)).dateLabel(previousTimestamp);
                float gridX = barToX(step);
                previousTimestamp = ((PriceBar) this.bars.get(barIndex)).getTimestamp();
                // The label is centred on its bar: with barWidth 20 and gridX 300 it starts at x
                // 290.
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
                int nextIndex = j + 1;
                // nextIndex is forced past step, so every pass advances at least one bar and the
                // loop cannot stall when a label is wider than a bar.
                if (nextIndex <= step) {
                    nextIndex = step + 1;
                }
                nextLabelX = barToX(nextIndex);
                if (nextIndex > this.endIndex) {
                    break;
                }
                step = nextIndex;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(this.logTag, "DrawAxis X.." + e.getMessage());
        }
        return labelList;
    }

    /**
     * A null or negative x value leaves the index untouched and counts as success. Otherwise false
     * is returned only when indexOfValue finds no match (-1). previousXIndex is passed on to
     * indexOfValue.
     */
    private boolean assignXIndex(int previousXIndex, ToolEndPoint endPoint, Double xValue) {
        if (xValue == null || xValue.doubleValue() < 0.0d) {
            return true;
        }
        endPoint.xAXISindex = indexOfValue(xValue, previousXIndex);
        return endPoint.xAXISindex != -1;
    }

    private String spaceSemicolons(String text, int length) {
        try {
            // Rejoins the parts with "; " in place of each semicolon. split drops trailing empty
            // parts, so "a;b;" becomes "a; b". A null text becomes "null".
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
        try {
            if (ChartUtils.getInstance().label == null) {
                return false;
            }
            String keyFromLabel = buildExchangeKey(this.chartData.scrip.getExchange(), this.chartData.scrip.getToken(), this.chartData.noOfDays, this.chartData.period.getValue());
            // The saved label must equal buildExchangeKey for the same scrip, duration and period;
            // for any other chart the range is left untouched.
            if (ChartUtils.getInstance().label.equals(keyFromLabel)) {
                // top and left both 0 means nothing was saved.
                if (ChartUtils.getInstance().top == 0 && ChartUtils.getInstance().left == 0) {
                    return false;
                }
                // With right 0, top and left are taken as the start and end indices. Otherwise top
                // is kept as the start and the end is pinned to the last tick, but only if top
                // lies inside the tick list.
                if (ChartUtils.getInstance().right == 0) {
                    this.startIndex = ChartUtils.getInstance().top;
                    this.endIndex = ChartUtils.getInstance().left;
                } else if (ChartUtils.getInstance().top < this.chartView.seriesMap.get(this.chartStyle).get(0).ticks.size()) {
                    this.startIndex = ChartUtils.getInstance().top;
                    this.endIndex = this.chartView.seriesMap.get(this.chartStyle).get(0).ticks.size() - 1;
                }
                // The tick size is applied whenever the key matches, even when an out-of-range top
                // left the indices unchanged.
                updateTickSize(ChartUtils.getInstance().right);
                return true;
            }
            return false;
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            return false;
        }
    }

    private void drawRegions(Canvas canvas) {
        for (Map.Entry<String, ChartRegion> currentEntry : this.seriesByKey.entrySet()) {
            try {
                ChartRegion currentSettings = currentEntry.getValue();
                String currentKey = currentEntry.getKey();
                // On Renko charts, PVT, ADV and VWAP regions are skipped entirely, including their
                // auxiliary series.
                if (this.chartStyle.equalsIgnoreCase("Renko") && (currentSettings.settings == IndicatorType.PVT || currentSettings.settings == IndicatorType.ADV || currentSettings.settings == IndicatorType.VWAP)) {
                    continue;
                } else {
                    if (currentSettings.visible && currentSettings.locked) {
                        List<AbstractChart> seriesList = this.chartsByName.get(currentKey);
                        boolean isSelected = this.selectedChartKey == null ? false : this.selectedChartKey.equals(currentKey);
                        canvas.save();
                        // Each region draws inside its own clip, from originX to clipRight and
                        // over its height. save and restore keep that clip from reaching the next
                        // region.
                        canvas.clipRect(currentSettings.originX, currentSettings.originY, this.clipRight, currentSettings.originY + currentSettings.height);
                        for (int i = 0; i < seriesList.size(); i++) {
                            seriesList.get(i).drawSeries(canvas, this.startIndex, this.endIndex, this.barWidth, this.bars, isSelected, this.chartData.cacheEnabled, getFreeSlotCount(), ((MultiChartRender) this.render).showLabels, this.chartData.period, this.chartData.scrip, this.clipRight, this.chartData.scale);
                        }
                        drawAuxiliarySeries(canvas, currentSettings);
                        Study indicator = this.indicatorsByKey.get(currentKey);
                        // Overbought and oversold labels need both parameters, and they are drawn
                        // against the region's first series.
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

    private void drawResetButton(Canvas canvas, Rect renderSnapshot) {
        try {
            Paint buttonPaint = this.render.getPenForLabelDraw(this.context2);
            if (ChartUtils.theme.equals("black")) {
                buttonPaint.setColor(androidx.core.content.ContextCompat.getColor(this.context2, com.zenmera.androidsharemobile.R.color.shark));
            } else {
                buttonPaint.setColor(androidx.core.content.ContextCompat.getColor(this.context2, com.zenmera.androidsharemobile.R.color.lightGray));
            }
            // The button is a thirty_dp square whose left edge sits on axisRight and whose bottom
            // is the render bottom. It reuses the clipRect field, so clipRect holds the button
            // bounds afterwards.
            this.clipRect.left = (int) this.axisRight;
            this.clipRect.top = renderSnapshot.bottom - this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.thirty_dp);
            this.clipRect.right = this.clipRect.left + this.context2.getResources().getDimensionPixelSize(com.zenmera.androidsharemobile.R.dimen.thirty_dp);
            this.clipRect.bottom = renderSnapshot.bottom;
            canvas.drawRect((float) this.clipRect.left, (float) this.clipRect.top, (float) this.clipRect.right, (float) this.clipRect.bottom, buttonPaint);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap resetIcon = BitmapFactory.decodeResource(this.context2.getResources(), com.zenmera.androidsharemobile.R.drawable.reset_to_first, bitmapOptions);
            if (resetIcon != null) {
                // A null source rect draws the whole icon scaled into the button bounds. If
                // decoding fails, only the background is drawn.
                canvas.drawBitmap(resetIcon, (Rect) null, this.clipRect, buttonPaint);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    private void drawAuxiliarySeries(Canvas canvas, ChartRegion currentSettings) {
        if (currentSettings.labels.size() > 0) {
            for (int i = 0; i < currentSettings.labels.size(); i++) {
                String seriesLabel = currentSettings.labels.get(i);
                ChartRegion cloneSettings = this.seriesByKey.get(seriesLabel);
                // Ichimoku is skipped on Renko and tick-by-tick charts, VWAP on daily and longer periods
                if ((!this.chartStyle.equalsIgnoreCase("Renko") && this.chartData.period != TimePeriod.TICK_BY_TICK
                        || cloneSettings.settings != IndicatorType.ICHIMOKU)
                        && (!this.indicatorsByKey.get(cloneSettings.title).params.params.containsKey("type")
                        || !this.indicatorsByKey.get(cloneSettings.title).params.params.get("type").Value.toString().equalsIgnoreCase("VWAP")
                        || this.chartData.period.getValue() < TimePeriod.DAILYALL.getValue())
                        && cloneSettings.locked && currentSettings.chartType != ChartType2.AREA) {
                    // Only locked label regions are drawn, and none at all when the parent region
                    // is an AREA chart.
                    List<AbstractChart> seriesList = this.chartsByName.get(seriesLabel);
                    boolean isSelected = this.selectedChartKey == null ? false : this.selectedChartKey.equals(seriesLabel);
                    // Clouds are drawn before the series lines so the lines paint over the fill. A
                    // failed cloud is logged, and the lines are still drawn.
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
                    for (int j = 0; j < seriesList.size(); j++) {
                        seriesList.get(j).drawSeries(canvas, this.startIndex, this.endIndex, this.barWidth, this.bars, isSelected, this.chartData.cacheEnabled, getFreeSlotCount(), ((MultiChartRender) this.render).showLabels, this.chartData.period, this.chartData.scrip, this.clipRight, this.chartData.scale);
                    }
                }
            }
        }
    }

    private float measureLabelWidth() {
        Paint penForLabelDraw = this.render.getPenForLabelDraw(this.context2);
        Rect rect = new Rect();
        String measuretext = "xxxxxx.xx";
        penForLabelDraw.getTextBounds(measuretext, 0, measuretext.length(), rect);
        // The sample "xxxxxx.xx" sets the axis label width, plus 10 px padding and a quarter
        // extra: a 70 px sample gives (70 + 10) * 1.25 = 100.
        return ((float) (rect.width() + 10)) * 1.25f;
    }

}
