/*
 * Hosts a multi-pane price chart in an Android view: the constructor builds a lookup key, creates
 * the ChartLayer that draws everything, pulls cached bars from the ChartDataManager singleton and
 * installs the price series (plain, Renko or Heikin Ashi) plus volume. Later data arrives through
 * the listener callbacks onChartData, onIncrementalData, onBarUpdated and onPivotData, each of
 * which drops data whose key differs from currentKey. The callbacks then update studies, scroll
 * and recompute ranges. Studies are added through addChart, which picks one add method per study
 * type. Each add method builds the study from the current price ticks, registers its region,
 * renders and colours in chartInfo, stores its result series in seriesMap and hands them to the
 * layer. seriesMap, chartInfo and multiChart are shared by every step, and drawing in onDraw reads
 * the state they leave behind.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.PivotStudyRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RenderFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.ToolUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyParameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolFactory;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolID;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.callback.ProgressCallback;
import app.chart.ChartDataManager;
import app.service.AppHelper2;
import app.chart2.AbstractChart;
import app.chart2.ChartLayer;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.google.gson.internal.LinkedTreeMap;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.chart.series.VolumeScale;

import indicators.AdvanceDeclineStudy;
import indicators.AdxIndicator;
import indicators.AlligatorIndicator;
import indicators.AtrIndicator;
import indicators.BollingerBandIndicator;
import indicators.BopIndicator;
import indicators.CciIndicator;
import indicators.ChaikinMoneyFlowStudy;
import indicators.ChandeMomentumStudy;
import indicators.DisparityIndex;
import indicators.DonchianChannel;
import indicators.DualAverage;
import indicators.ElderRayStudy;
import indicators.GannHiLoStudy;
import indicators.HeikinAshiStudy;
import indicators.IchimokuStudy;
import indicators.IndicatorFactory;
import indicators.IndicatorType;
import indicators.KeltnerChannelStudy;
import indicators.KstIndicator;
import indicators.MacdIndicator;
import indicators.MoneyFlowIndex;
import indicators.MovingAverageStudy;
import indicators.NegativeVolumeIndex;
import indicators.OnBalanceVolume;
import indicators.ParabolicSar;
import indicators.PivotStudy;
import indicators.PriceVolumeTrendStudy;
import indicators.RenkoStudy;
import indicators.RocIndicator;
import indicators.RsiStudy;
import indicators.StochRsiIndicator;
import indicators.StochasticIndicator;
import indicators.Study;
import indicators.SuperTrendStudy;
import indicators.TrixIndicator;
import indicators.UlcerIndexStudy;
import indicators.UltimateOscillator;
import indicators.VortexStudy;
import indicators.VwapIndicator;
import indicators.WilliamsRStudy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view receives bulk, incremental and per-tick bar data as a ChartDataManager listener, and
 * receives Renko ATR progress as a ProgressCallback, which it forwards back to the data manager.
 */
public class ChartView extends View implements ChartDataManager.ChartDataListener, ProgressCallback {
    /**
     * Starts true and is cleared once any non-empty bar list is seen. While it is true, onDraw
     * skips the watermark series and paints the downloading caption over the chart.
     */
    public boolean downloading = true;
    /**
     * Shared configuration passed into the ChartLayer. Its regions and renderersByKey maps are
     * keyed by study identifier, and its overlays map is keyed by region title.
     */
    public ChartConfig chartInfo;
    /**
     * The layer that owns scrolling, ranges, drawing, tools and indicatorsByKey. Every method
     * except the three short constructors assumes it is set.
     */
    public ChartLayer multiChart;
    /**
     * Optional menu listener. removeAllStudies notifies it through onReset after the saved study
     * list has been trimmed.
     */
    public ChartListener chartMenuHandler = null;
    /**
     * Result series keyed by region title, or by the fixed keys "price" and "VOLUME". The same map
     * object is passed to the ChartLayer, so puts made here are visible to it. The first entry
     * under multiChart.chartStyle holds the price bars.
     */
    public HashMap<String, List<SeriesBase>> seriesMap = new HashMap<>();
    /**
     * Key in the form exchange~token~days~period. Each data callback compares its chartKey with
     * this value and ignores data for any other chart.
     */
    public String currentKey;
    /**
     * Bars returned by the initial getChartData call. The constructor uses the last element for
     * the price legend.
     */
    List<ValueSource> dataList;
    /**
     * Receives the result of setMargin's height check and is also handed to the gesture handler.
     */
    private BooleanCallback chartListener;
    private ChartGestureHandler touchHandler;
    private final String logTag =  getClass().getSimpleName();

    /**
     * Main constructor; the order of steps matters because each one reads state that the previous
     * one set. If any step throws, the exception is only logged, and the view keeps whatever state
     * was set up to that point.
     */
    public ChartView(Context context, ChartConfig chartSettings, boolean showVaxis, boolean showInterbarspace, boolean showYaxis, boolean isSopToStop, boolean clip, ExchangeCallback exchangeCallback, BooleanCallback booleanCallback) {
        super(context);
        try {
            chartInfo = chartSettings;
            // Example: exchange X, token 1234, 30 days and period 5 give "X~1234~30~5". Callbacks
            // built with any other combination are ignored.
            String key = buildChartKey(chartSettings.scrip.getExchange(), chartSettings.scrip.getToken(), chartSettings.noOfDays, chartInfo.period.getValue());
            currentKey = key;
            // The layer receives seriesMap by reference, so price and study series added below
            // reach it without being passed again.
            multiChart = new ChartLayer(getContext(), this, chartSettings, seriesMap, showVaxis, isSopToStop, showInterbarspace, showYaxis, clip, exchangeCallback);

            // Must run after multiChart exists, because the black theme picks its colour from
            // multiChart.isScrolling.
            setBackgroundTheme();
            ChartDataManager dataManager = ChartDataManager.getInstance(this);

            // Stops whatever the singleton manager was running before this chart asks it for data.
            dataManager.stopService();
            // Returns whatever bars are already available and registers this view as the listener.
            // When the list is empty the chart stays in downloading mode until onChartData
            // delivers bars.
            dataList = dataManager.getChartData(chartSettings.noOfDays, chartSettings.period.getValue(), this, chartSettings.scrip, multiChart.isScrolling);
            if (dataList != null && dataList.size() > 0)
                downloading = false;

            chartListener = booleanCallback;

            // The gesture handler is attached as an OnTouchListener. The view's own onTouchEvent
            // only reports events as consumed.
            touchHandler = new ChartGestureHandler(this, chartListener);
            setOnTouchListener(touchHandler.touchListener);

            // Renko and Heikin Ashi take their settings from the saved study list. The first saved
            // entry whose identifier matches either name is used, and the loop stops there.
            if (chartInfo.priceType == ChartType2.RENKO || chartInfo.priceType == ChartType2.HEIKIN_ASHI) {

                ArrayList<Parameters> paramList = StudyParameters.getInstance(context).getIndicatorParamFromSharedPref();
                if (paramList != null) {
                    for (Parameters param : paramList) {
                        // Identifiers are compared without regard to case. A saved entry without
                        // an identifier throws, and the constructor's catch ends the setup.
                        if (param.GetValue("identifier").toString().equalsIgnoreCase("Renko")) {
                            addRenko(param, "Renko", dataList, true, true, null, true);
                            break;
                        } else if (param.GetValue("identifier").toString().equalsIgnoreCase("Heikin Ashi")) {

                            addHeikinAshi(param, "Heikin Ashi", dataList, true, true, true);
                            break;

                        }
                    }
                }
            } else {
                // A plain price style goes directly to the layer under the fixed "price" key.
                multiChart.setPriceData("price", dataList, true, true, chartSettings.priceType, true);
            }

            // Volume is added only in scrolling mode and never under Renko.
            if (multiChart.isScrolling && chartSettings.priceType != ChartType2.RENKO)
                addVolume("VOLUME", dataList, multiChart.showIntervalSeparator, multiChart.hasSenkouSpans, true, true);

            // bars points at the tick list of the current style's first series, so later growth of
            // that list is seen by the layer.
            multiChart.bars = seriesMap.get(multiChart.chartStyle).get(0).ticks;
            if (multiChart.bars.size() != 0) {
                // The legend price and time come from the last raw bar, even when the displayed
                // bars are Renko bricks or Heikin Ashi candles.
                updateLastPrice((PriceBar) dataList.get(dataList.size() - 1));
                // Scrolls so that the newest bar is in view.
                multiChart.scroll(multiChart.bars.size(), true, false);
                multiChart.calculateMinMax();
                multiChart.isLoading = false;
                // Clipping is on only when the layer has no free slots and the last visible index
                // is not the last bar. For example, with 100 bars and end index 99 it is off; with
                // end index 80 and no free slots it is on.
                multiChart.clipEnabled = multiChart.getFreeSlotCount() > 0 || multiChart.getEndIndex() == multiChart.bars.size() - 1 ? false : true; //show clip
            } else
                downloading = true;

        } catch (Exception e) {
            // Constructor failures are only logged, so a half-built view can still be attached and
            // drawn.
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, "ChartView:" + e.getMessage());
        }

    }

    /**
     * Used for inflation and tooling; multiChart and chartInfo stay null. Among the public calls,
     * only redrawChart and refreshMargin check for that.
     */
    public ChartView(Context context) {
        super(context);


    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Joins the four values with "~"; exchange uses its toString form. reloadChart,
     * refreshChartKey and the constructor all use this, so keys stay comparable.
     */
    private String buildChartKey(Exchanges exchange, String scripCode, int noOfDays, int period) {
        return exchange + "~" + scripCode + "~" + noOfDays + "~" + period;
    }

    /**
     * Builds the Heikin Ashi price series from rawText. The region is stored under the fixed key
     * "Heikin Ashi", the renders under priceKey, and the overlay and series under the region title,
     * which is built as "exchange:symbol displayName".
     */
    public final void addHeikinAshi(Parameters param, String priceKey, List<ValueSource> rawText, boolean updateParentInfo, boolean isSelected, boolean scroll) {


        try {
            String title;
            ChartRegion region;
            List<BasicRender> renders;

            HeikinAshiStudy study;
            IndicatorFactory factory = new IndicatorFactory();
            // The factory computes the Heikin Ashi candles from the raw bars using the saved
            // parameters.
            study = (HeikinAshiStudy) factory.createIndicator(IndicatorType.PRICE, ChartType2.HEIKIN_ASHI, rawText, param);//this function will basically create heikin Ashi value and return it

            // The title combines exchange, symbol and display name, for example "X:ABC Heikin
            // Ashi" if the study's display name is "Heikin Ashi".
            title = chartInfo.scrip.getExchange() + ":" + chartInfo.scrip.getSymbol() + " " + study.getDisplayName();
            region = new ChartRegion(priceKey, ChartType2.HEIKIN_ASHI, IndicatorType.PRICE, true, isSelected, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.CANDLE, IndicatorType.PRICE, ChartType2.HEIKIN_ASHI, null, priceKey);

            // The region is stored under the fixed name "Heikin Ashi", while renders use priceKey;
            // the two happen to match when called with "Heikin Ashi".
            chartInfo.regions.put("Heikin Ashi", region);
            chartInfo.renderersByKey.put(priceKey, renders);

            // Colours are applied with the PRICE type, which applyStudyColors does not handle, so
            // the renders keep their factory colours.
            applyStudyColors(IndicatorType.PRICE, renders, param);
            chartInfo.overlays.put(region.title, study);
            // Must run before the "Heikin Ashi" result is read on the next lines, otherwise the
            // series would be empty.
            study.recalculate();
            List<SeriesBase> results = new ArrayList<>();
            results.add(study.results.get("Heikin Ashi"));
            seriesMap.put(region.title, results);

            // The parent key given to the layer is the region's group value, not priceKey.
            if (updateParentInfo)
                multiChart.setParentAndPosition(region.group, null, true);

            // The scroll flag is passed through so the layer can jump to the latest candle.
            multiChart.updateRenders(region.title, renders, results, scroll);


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Two paths are possible. With the Daily ATR style the bricks are built later, once the ATR
     * arrives, so this call only registers a listener and returns. Any other style recalculates at
     * once and installs the series. The clip list and the isScrolled flag are captured by the
     * listener for the later update.
     */
    public final void addRenko(Parameters p, String key, List<ValueSource> rawtext, boolean updateParentInfo, boolean isSelected, List<String> clip, boolean isScrolled) {
        try {
            List<BasicRender> renders;

            ChartRegion rgn;
            RenkoStudy renko;
            IndicatorFactory factory;

            factory = new IndicatorFactory();
            // This view is passed to the factory as context. Its onProgress forwards ATR requests
            // for the Renko study to ChartDataManager.
            renko = (RenkoStudy) factory.createIndicatorWithContext(IndicatorType.PRICE, ChartType2.RENKO, rawtext, p, chartInfo.scrip.getExchange(), chartInfo.scrip.getQuantity(), this);//this function will basically create Renko value and return it
            // The title is the study's display name alone, with no exchange or symbol prefix.
            rgn = new ChartRegion(key, ChartType2.RENKO, IndicatorType.PRICE, true, isSelected, "", renko.getDisplayName());
            renders = RenderFactory.getRender(getContext(), ChartType.CANDLE, IndicatorType.PRICE, ChartType2.RENKO, null, key);
            // Stored under the fixed "Renko" name, and the deferred listener looks the region up
            // by that name.
            chartInfo.regions.put("Renko", rgn);
            chartInfo.renderersByKey.put(key, renders);
            applyStudyColors(IndicatorType.PRICE, renders, p);
            // The overlay is keyed by title; onBarUpdated and onChartData look it up as "Renko".
            chartInfo.overlays.put(rgn.title, renko);

            try {
                // A missing renko_style entry throws here, and the catch below returns without
                // building any bricks.
                if (p.GetValue("renko_style").toString().equalsIgnoreCase("Daily ATR")) {
                    // The downloading caption covers the chart until the listener fires.
                    setDownloading(true);
                    // bricks arrive later, once the ATR has been downloaded
                    renko.setListener(new RenkoStudy.BrickListener() {
                        // Runs when the study finishes recomputing bricks with the downloaded ATR.
                        // It replaces the stored series, relayouts and scrolls.
                        @Override
                        public void onRecalculated(RenkoStudy renko) {
                            try {
                                setDownloading(false);
                                // The region subtitle is refreshed because the display name can
                                // change once the ATR value is known.
                                ChartRegion r = chartInfo.regions.get("Renko");
                                r.subtitle = renko.getDisplayName();
                                List<SeriesBase> results = new ArrayList<>();
                                results.add(renko.results.get("Renko"));
                                // A new list replaces the old series, so bars is re-read below
                                // rather than kept from before.
                                seriesMap.put(r.title, results);
                                List<ValueSource> inputs = renko.inputs;

                                if (inputs != null && inputs.size() > 0) {
                                    // The inputs are present but no bricks came out, which means
                                    // the brick size is larger than the whole price range.
                                    if (renko.results.get("Renko").ticks != null && renko.results.get("Renko").ticks.size() == 0) {
                                        Toast.makeText(getContext(), "Renko brick size exceeds the price range", Toast.LENGTH_SHORT).show();
                                    }
                                }


                                // Null parent and key with false: the layer repositions its
                                // existing regions without attaching a new one.
                                multiChart.setParentAndPosition(null, null, false);
                                multiChart.updateRenders(r.title, chartInfo.renderersByKey.get(key), results, isScrolled);
                                // Re-pointed at the new brick list for the current style.
                                multiChart.bars = seriesMap.get(multiChart.chartStyle).get(0).ticks;
                                if (multiChart.bars.size() > 0) {
                                    // Scrolls by the full brick count only when at least one brick
                                    // exists.
                                    multiChart.scroll(multiChart.bars.size(), isScrolled, false);
                                }
                                // The clip list captured from the caller is applied after the
                                // bricks are installed.
                                multiChart.updateSeriesKeys(clip, false);
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);

                            }

                            // Runs even when the update above threw, so the view repaints with
                            // whatever state it reached.
                            invalidateView();
                        }
                    });
                    // Leaves before the synchronous path, which would otherwise try to build
                    // bricks without the ATR.
                    return;
                }
            } catch (Exception ex) {
                // A parameter lookup failure skips the brick build and the final invalidate.
                ExceptionLogger.logException(ex);
                return;
            }

            try {
                // Traditional or other styles compute the bricks immediately from the raw bars.
                renko.recalculate();

                List<SeriesBase> results = new ArrayList<>();
                results.add(renko.results.get("Renko"));

                List<ValueSource> inputs = renko.inputs;
                if (inputs != null && inputs.size() > 0) {
                    // Same empty-result check as the deferred path. Here the toast is only shown
                    // while scrolling or auto-refreshing.
                    if (renko.results.get("Renko").ticks.size() == 0) {
                        if (multiChart.isScrolling || ChartDataManager.getInstance(this).autoRefresh) {
                            Toast.makeText(getContext(), "Renko brick size exceeds the price range", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // Stored under the region title, which is the study's display name.
                seriesMap.put(rgn.title, results);

                // Unlike Heikin Ashi, the parent key here is the price key passed in.
                multiChart.setParentAndPosition(key, null, true);
                // isScrolled is forwarded so the layer can scroll to the latest brick.
                multiChart.updateRenders(rgn.title, renders, results, isScrolled);

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            // Runs after either the success or the logged failure of the synchronous build.
            invalidateView();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * seriesMap, regions and renderersByKey always receive the fixed "VOLUME" key, but the layer
     * calls use the key argument. The constructor passes "VOLUME", which keeps them aligned.
     */
    public final void addVolume(String key, List<ValueSource> ticks, boolean isSelected, boolean buyAndSell, boolean isScrolled, boolean updateParentInfo) {

        String formula;
        List<SeriesBase> results;
        String title;
        ChartRegion vol;
        List<BasicRender> renders;

        results = new ArrayList<>();
        // The volume series wraps the same raw bar list. reloadChart later replaces its ticks
        // along with the price series.
        VolumeScale scale = new VolumeScale(ticks);
        results.add(scale);
        // The "VOLUME" entry is what reloadChart looks for when swapping in fresh bars.
        seriesMap.put("VOLUME", results);

        // buyAndSell selects the "VOLUME PLUS" title and is also passed to RenderFactory, which
        // picks the renders.
        formula = buyAndSell ? "VOLUME PLUS" : "VOLUME";
        title = formula;
        // Region type VOLUME with no parent, so the region gets its own pane.
        vol = new ChartRegion("VOLUME", ChartType2.NONE, IndicatorType.VOLUME, true, isSelected, "", title);

        chartInfo.regions.put("VOLUME", vol);
        renders = RenderFactory.getRender(getContext(), ChartType.VOLUME, IndicatorType.VOLUME, ChartType2.NONE, null, buyAndSell, "VOLUME");
        chartInfo.renderersByKey.put("VOLUME", renders);
        // Parent attachment is optional. Without it the renders are updated but no position is
        // assigned.
        if (updateParentInfo)
            multiChart.setParentAndPosition(key, null, true);
        // isScrolled is forwarded so the layer can scroll along with the price series.
        multiChart.updateRenders(key, renders, results, isScrolled);

    }

    /**
     * Switches the chart to a new instrument or day count without rebuilding its series. Tools are
     * cleared, fresh bars are swapped into the price and volume series, and ranges are reset. Each
     * study is then recomputed, with pivot studies re-requested asynchronously.
     */
    public void reloadChart(ChartConfig info) {
        try {
            // The new key takes exchange, token and days from info but the period from the current
            // chartInfo.
            currentKey = buildChartKey(info.scrip.getExchange(), info.scrip.getToken(), info.noOfDays, chartInfo.period.getValue());

            // Syncs the layer's scrolling mode with the cache flag. updatePriceKey(true) runs in
            // both branches.
            if (info.cacheEnabled != multiChart.isScrolling) {
                multiChart.isScrolling = info.cacheEnabled;
                multiChart.updatePriceKey(true);
            } else {
                multiChart.updatePriceKey(true);
            }

            // Only a plain price chart gets its legend rebuilt here; Renko and Heikin Ashi keep
            // theirs.
            if (multiChart.chartStyle.equalsIgnoreCase("price")) {
                ChartRegion priceRegion = multiChart.seriesByKey.get("price");
                priceRegion.legend.text = ChartUtils.buildToolLabel(info.scrip.getExchange(), info.scrip.getSymbol(), info.period, info.scale, info.timestamp);
            }
            // Existing drawing tools are dropped; onChartData restores the saved ones once bars
            // arrive.
            multiChart.toolsByKey.clear();
            ChartDataManager dataManager = ChartDataManager.getInstance(this);
            // Stops the singleton manager before the next data request.
            dataManager.stopService();
            // Returns bars already available for the new key. Missing bars arrive later through
            // onChartData.
            List<ValueSource> rawData = dataManager.getChartData(info.noOfDays, info.period.getValue(), this, info.scrip, multiChart.isScrolling);
            if (rawData != null && rawData.size() > 0)
                downloading = false;

            try {
                // Walks every stored series. Price and volume series receive the new bar list, and
                // every series whose key lacks "PIVOT" has its range and useExtra reset so
                // calculateMinMax starts fresh.
                for (Map.Entry<String, List<SeriesBase>> entry : seriesMap.entrySet()) {
                    List<SeriesBase> seriesList = entry.getValue();
                    for (int i = 0; i < seriesList.size(); i++) {
                        // Only the fixed "price" and "VOLUME" keys are re-pointed, so Renko and
                        // Heikin Ashi series keep their old ticks here.
                        if (entry.getKey().equals("price") || entry.getKey().equals("VOLUME")) {
                            seriesList.get(i).ticks = rawData;
                            // bars is re-read inside the loop, so it points at the current style's
                            // list after that list was replaced.
                            multiChart.bars = seriesMap.get(multiChart.chartStyle).get(0).ticks;
                        }
                        // Pivot series keep their ranges, since their levels come from separate
                        // pivot data.
                        if (!entry.getKey().contains("PIVOT")) {
                            seriesList.get(i).minY = 0.0f;
                            seriesList.get(i).maxY = 0.0f;


                            seriesList.get(i).useExtra = false;

                        }
                    }
                }

                // Each study on the layer gets the new raw bars as its input.
                for (Study study : multiChart.indicatorsByKey.values()) {
                    study.inputs = rawData;
                    // Pivot and Camarilla studies need the exchange and bar interval for the new
                    // instrument. They are then refilled through requestPivotData, which reports
                    // back through onPivotData, while all other studies recompute synchronously.
                    if (study.type == IndicatorType.PIVOT_POINT || study.type == IndicatorType.CAMARILLA_POINT) {
                        ((PivotStudy) study).exchange = info.scrip.getExchange();
                        ((PivotStudy) study).barInterval = info.scrip.getQuantity();
                        Parameters param = study.params;
                        ChartDataManager.getInstance(this).requestPivotData(param, study, this);

                    } else
                        study.recalculate();
                }

                // Scrolls to the end of the new bar list.
                multiChart.scroll(multiChart.bars.size(), true, false);
                // With no bars, isLoading stays as it was and ranges are not recomputed.
                if (rawData != null && rawData.size() != 0) {
                    multiChart.calculateMinMax();
                    multiChart.isLoading = false;
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                LogHelper.logError(logTag, " " + ex.getMessage());
            }
            invalidateView();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Only stops the data manager's service; series and studies are left untouched.
     */
    public void resetData() {
        ChartDataManager dataManager = ChartDataManager.getInstance(this);
        dataManager.stopService();

    }

    /**
     * Scrolls to the latest bar; safe to call on a view built with a short constructor.
     */
    public void redrawChart() {
        if (multiChart != null) {
            multiChart.scrollToLatest();
        }
    }

    /**
     * True until bar data has been seen, and set again by refreshChartKey, reloadStudies and the
     * Renko ATR path.
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Applies edited parameters to a study already on the chart, looked up by identifier in
     * indicatorsByKey. An unknown identifier throws on the next lines and is only logged.
     */
    public void updateStudy(Parameters source) {
        try {
            String id = String.valueOf(source.GetValue("identifier"));
            Study study = multiChart.indicatorsByKey.get(id);

            // Pivot studies refresh their source from the manager's daily pivot cache before
            // taking the new parameters.
            if (study.type == IndicatorType.PIVOT_POINT || study.type == IndicatorType.CAMARILLA_POINT) {
                // Moves the manager's daily key to the current instrument, so getDailyKey returns
                // the matching cache entry.
                ChartDataManager.getInstance(this).updateDateKey(chartInfo.scrip.getExchange(), chartInfo.scrip.getScripCode());
                String chartKey = ChartDataManager.getInstance(this).getDailyKey();
                // The cached value is chosen by the new parameters' timeperiod. A missing cache
                // entry throws and aborts the whole update.
                ValueSource p = ChartDataManager.getInstance(this).pivotCache.get(chartKey).get(source.params.get("timeperiod").Value);
                ((PivotStudy) study).setPivotSource(p);
            }

            // setParameters runs after the pivot source is set, so the study sees the refreshed
            // source.
            study.setParameters(source);
            chartInfo.regions.get(id).legend.text = study.getDisplayName();
            // Colours are re-read from the edited parameters onto the renders stored under the
            // same identifier.
            applyStudyColors(study.type, chartInfo.renderersByKey.get(id), source);
            multiChart.calculateMinMax();
            invalidateView();


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Removes every study except the current price style, trims the saved study list to the price
     * entry, then deletes this chart's saved tools. Tool IDs are reset so new tools start
     * numbering again.
     */
    public void removeAllStudies() {
        try {
            String priceKey = multiChart.chartStyle;
            // Keys are copied to a list first, so the loop over indicatorsByKey has finished
            // before removeChart runs.
            List<String> studyKeys = new ArrayList<>();
            for (Map.Entry<String, Study> entry : multiChart.indicatorsByKey.entrySet()) {
                String key = entry.getKey();
                if (!key.equalsIgnoreCase(priceKey)) {
                    studyKeys.add(key);
                }
            }
            // The second argument passed to removeChart is true for every key.
            for (int i = 0; i < studyKeys.size(); i++) {
                multiChart.removeChart(studyKeys.get(i), true);
            }

            // Saved parameters are rewritten so only the entry matching the price style survives
            // the next launch.
            ArrayList<Parameters> paramsList = StudyParameters.getInstance(getContext()).getIndicatorParamFromSharedPref();

            ArrayList<Parameters> updateList = new ArrayList<>();
            // Keeps entries whose identifier equals the price style, ignoring case; all others are
            // skipped by continue.
            for (Parameters indicatorParam : paramsList) {
                if (!indicatorParam.GetValue("identifier").toString().equalsIgnoreCase(priceKey))
                    continue;
                else
                    updateList.add(indicatorParam);
            }

            StudyParameters.getInstance(getContext()).saveIndicatorParamToSharePrefs(updateList);
            // The menu listener is notified only after the saved list has been written.
            if (chartMenuHandler != null)
                chartMenuHandler.onReset();

            //remove the saved tools of this chart
            ToolUtils refToolsUtility = new ToolUtils(getContext());
            // Saved tools are grouped by chart key, then by tool key.
            HashMap<String, HashMap<String, Parameters>> refSAVEDTOOLPARAMS = refToolsUtility.getToolsParamFromSharedPref();
            String chartKey = "";
            // Example: scrip code 1234 and period 5 give "1234~5". Only that group is removed.
            chartKey = chartInfo.scrip.getScripCode() + "~" + chartInfo.period.getValue();

            if (refSAVEDTOOLPARAMS.containsKey(chartKey)) {
                refSAVEDTOOLPARAMS.remove(chartKey);
            }
            // The remaining tool groups are written back even when nothing was removed.
            refToolsUtility.saveToolsToSharePrefs(refSAVEDTOOLPARAMS);
            multiChart.toolsByKey.clear();
            // Clears the tool ID counter used when new tools are created.
            ToolID.getInstance().ResetIDs();
            this.invalidate();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "RemoveAllChart N Tools" + ex.getMessage());

        }


    }

    /**
     * Handles a single live tick. Renko and Heikin Ashi count how many bars the tick created and
     * scroll by that count; plain price scrolls by 0. Ranges are recomputed and the legend price
     * is updated.
     */
    @Override
    public void onBarUpdated(ValueSource tick, String chartKey) {
        // Ticks for any other chart key are dropped, but the view is not repainted in that case.
        if (chartKey.compareTo(currentKey) != 0) {
            return;
        }
        if (tick != null) {
            // The style name also serves as the seriesMap key for the price series.
            String priceKey = multiChart.chartStyle;

            List<ValueSource> seriesData = new ArrayList<>();
            // If there is no price series yet, seriesData stays empty and the Renko and Heikin
            // Ashi updates are skipped.
            if (seriesMap.containsKey(priceKey) && seriesMap.get(priceKey).size() > 0) {
                seriesData = seriesMap.get(priceKey).get(0).ticks;
            }


            // For Renko and Heikin Ashi this holds the bar count before the tick; the count
            // afterwards is compared with it below.
            int newBarIndex = 0;
            if (priceKey.equals("Renko") || priceKey.equals("Heikin Ashi")) {
                newBarIndex = seriesData.size();
            }

            // The Renko or Heikin Ashi study is fed the tick only once it already has bars, which
            // avoids building from a single tick.
            if (seriesData.size() > 0) {
                if (chartInfo.priceType == ChartType2.RENKO) {
                    chartInfo.overlays.get("Renko").updateTick(tick);

                } else if (chartInfo.priceType == ChartType2.HEIKIN_ASHI) {
                    chartInfo.overlays.get("Heikin Ashi").updateTick(tick);

                }
            }
            // Every other overlay gets the tick, skipping the one whose key is the current style.
            // Under Renko no overlay gets it.
            for (Study study : chartInfo.overlays.values()) {
                if (study.key.equalsIgnoreCase(multiChart.chartStyle))
                    continue;
                if (!multiChart.chartStyle.equalsIgnoreCase("Renko"))
                    study.updateTick(tick);
            }
            // Re-read from seriesMap, since the update may have stored a new list.
            seriesData = seriesMap.get(multiChart.chartStyle).get(0).ticks;

            // Example: 50 bricks before and 52 after gives 2, so the view scrolls two places.
            if (priceKey.equals("Renko") || priceKey.equals("Heikin Ashi")) {
                newBarIndex = seriesData.size() - newBarIndex;
            } else {
                newBarIndex = 0;
            }
            // A plain price tick updates the last bar in place, so the scroll amount is 0.
            multiChart.scroll(newBarIndex, false, true);
            multiChart.calculateMinMax();
            // The legend is only updated when the price series has bars.
            if (seriesData.size() > 0)
                updateLastPrice((PriceBar) tick);

        }

        invalidateView();
    }

    /**
     * Recomputes layout for the current number of active series. Called from onSizeChanged, and
     * does nothing without a layer.
     */
    public void refreshMargin() {
        try {
            if (multiChart != null) {

                setMargin(multiChart.countActiveSeries());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Renko's Daily ATR style asks for the ATR through this callback; the request goes to the data
     * manager with the study and the progress value.
     */
    @Override
    public void onProgress(RenkoStudy renko, float progress) {
        ChartDataManager.getInstance(this).requestAtr(chartInfo.scrip, renko, progress);
    }

    /**
     * Sizes the view and lays out the chart panes. In scrolling mode it sets a fixed height from
     * the series count and label spacing, and widens the view in landscape. The non-scrolling mode
     * keeps the current height. Either way it passes the bounds to layoutCharts.
     */
    public void setMargin(int count) {
        try {
            LogHelper.logInfo("CHARTCUT", "CHARTCUT SetMargin: " + multiChart.clipRight);
            // In non-scrolling mode the measured height is used unchanged.
            int height = getHeight();
            // Starts with the screen width reported by the app helper.
            int width = AppHelper2.getInstance().getScreenWidth(getContext());
            if (multiChart.isScrolling) {

                if ((getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE)) {
                    // In landscape the larger of the screen height and width becomes the width.
                    // Example: width 1080 and height 2340 give 2340.
                    int screenHeight = AppHelper2.getInstance().getDisplayHeight(getContext());

                    width = Math.max(screenHeight, width);
                    LogHelper.logInfo("CHARTCUT", "CHARTCUT SetMargin: " + width + " , " + screenHeight);
                    // DisplayCutout exists from API 28. Twice the first cutout rect's height is
                    // removed, so with an 80-pixel rect, 2340 becomes 2180.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        DisplayCutout displayCutout = AppHelper2.getInstance().displayCutout;
                        if (displayCutout != null) {
                            width = width - displayCutout.getBoundingRects().get(0).height() * 2;
                        }
                    }
                }

                // A locked price region counts as one extra series in the height calculation.
                ChartRegion priceRgn = multiChart.seriesByKey.get(multiChart.chartStyle);
                if (priceRgn != null && priceRgn.locked)
                    count++;

                // Axis space is added only when the x axis is shown.
                int axisSpace = (int) (((MultiChartRender) multiChart.render).showXAxis ? multiChart.axisHeight : 0.0f);
                // Each series takes a third of labelOffset. Example: labelOffset 90, axis 40 and
                // count 5 give 5*30+40 = 190.
                int dyNeeded = (int) (count * (multiChart.labelOffset / 3.0f) + axisSpace);
                // The base height equals labelOffset plus the axis, which is 90+40 = 130 in the
                // same example.
                height = (int) (multiChart.labelOffset / 3.0f * 3.0f + axisSpace);

                // The taller height is used only when the layer is dirty and needs at least the
                // base height. Otherwise the callback reports the dirty flag: false when clean,
                // true when dirty.
                if (dyNeeded >= height && multiChart.dirty) {
                    height = dyNeeded;
                } else {
                    if (chartListener != null && !multiChart.dirty)
                        chartListener.onResult(false);
                    else if (chartListener != null)
                        chartListener.onResult(true);
                }

                LogHelper.logInfo("ChartViewHeight", "ChartViewHeight count " + count + " " + height);

                // Layout params are only changed when the view already has them, which means it is
                // attached to a parent.
                ViewGroup.LayoutParams lp = this.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    lp.width = width;
                    this.setLayoutParams(lp);

                }
                LogHelper.logInfo("ChartViewHeight", "ChartViewHeight this " + getHeight());

            }


            // The right edge is measured from the view's left position, not from zero.
            int rightEdge = getLeft() + width;
            // Pane layout runs in both modes with the width and height chosen above.
            this.multiChart.layoutCharts(getLeft(), getTop(), width, height, rightEdge);
            LogHelper.logInfo("ChartViewHeight", "ChartViewHeight multichart " + this.multiChart.bottom);
            LogHelper.logInfo("ChartViewHeight", "ChartViewHeight this " + getHeight());
            LogHelper.logInfo("CHARTCUT", "CHARTCUT SetMargin : " + multiChart.clipRight);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Handles a batch of bars appended to a loaded chart. Renko and Heikin Ashi delegate to
     * applyRenkoTicks. Plain price feeds the batch to each other overlay, scrolls by the batch
     * size and updates ranges and the legend.
     */
    @Override
    public void onIncrementalData(List<ValueSource> tickData, String chartKey) {
        try {
            String priceKey = multiChart.chartStyle;
            // The style name doubles as the overlay key passed to applyRenkoTicks.
            if (priceKey.equalsIgnoreCase("Renko")) {
                applyRenkoTicks(tickData, chartKey, "Renko");
            }
            else if (priceKey.equalsIgnoreCase("Heikin Ashi")) {
                applyRenkoTicks(tickData, chartKey, "Heikin Ashi");
            } else {
                // The batch size is read before the key check; an empty or mismatched batch only
                // leads to a repaint.
                int newBarstart = tickData.size();
                // A batch for another chart returns before the repaint.
                if (chartKey.compareTo(currentKey) != 0) {
                    return;
                }
                if (tickData.size() != 0) {
                    multiChart.isLoading = false;

                    // The overlay whose key is the current style is skipped. Studies added through
                    // indicatorsByKey are reached only if that map is the same as
                    // chartInfo.overlays.
                    for (Study study : chartInfo.overlays.values()) {
                        if (study.key.equalsIgnoreCase(multiChart.chartStyle))
                            continue;
                        study.addTicks(tickData);
                    }
                    // Scrolls by the number of incoming bars, for example 3 new bars give a scroll
                    // of 3.
                    multiChart.scroll(newBarstart, false, true);
                    multiChart.calculateMinMax();
                    // The last incoming bar sets the legend price and time.
                    updateLastPrice((PriceBar) tickData.get(tickData.size() - 1));

                }
            }
            invalidateView();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "Chart Data In:" + ex.getMessage());
        }
    }

    /**
     * Feeds a batch to the Renko or Heikin Ashi study named by priceKey. It scrolls by the number
     * of new bars produced, compares the other overlays and updates the legend, and empty or
     * mismatched batches do nothing.
     */
    private void applyRenkoTicks(List<ValueSource> tickData, String chartKey, String priceKey)
    {
        try {
            if (tickData == null || tickData.size() == 0)
                return;
            // Set to the bar count before the study receives the batch.
            int newBarStart = 0;
            List<ValueSource> seriesData = new ArrayList<>();
            if (seriesMap.containsKey(multiChart.chartStyle) && seriesMap.get(multiChart.chartStyle).size() > 0) {
                seriesData = seriesMap.get(multiChart.chartStyle).get(0).ticks;
            }
            // Measured from the list stored in seriesMap before addTicks runs.
            newBarStart = seriesData.size();
            Study study;
            // Checked after the size is read, so a mismatched batch returns without changes.
            if (chartKey.compareTo(currentKey) != 0) {
                return;
            }
            if (tickData.size() != 0) {
                // The overlay is found by the fixed study name, not by region title.
                study = chartInfo.overlays.get(priceKey);
                study.addTicks(tickData);
                multiChart.isLoading = false;
                // Read from the same list captured before addTicks. The difference counts new bars
                // only if addTicks grows that list in place.
                int newBarend = seriesData.size();

                // Example: 40 bricks before and 43 after gives a scroll of 3.
                int newBarLent = newBarend - newBarStart;

                // Other overlays receive the raw batch, not the computed bricks.
                for (Study overlay : chartInfo.overlays.values()) {
                    if (overlay.key.equalsIgnoreCase(multiChart.chartStyle))
                        continue;
                    overlay.addTicks(tickData);
                }
                // Scrolls by the number of new bars, not the number of incoming raw bars.
                multiChart.scroll(newBarLent, false, true);
                multiChart.calculateMinMax();
                updateLastPrice((PriceBar) tickData.get(tickData.size() - 1));

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "Chart Data In:" + ex.getMessage());
        }
    }

    /**
     * Handles a full data load for the chart. It rebuilds Renko or Heikin Ashi, recomputes every
     * other overlay and scrolls by the number of bars added. On a final load (isSopToStop) it also
     * updates the legend, restores saved tools and reloads tool settings.
     */
    @Override
    public void onChartData(List<ValueSource> tickData, String chartKey, boolean isSopToStop) {

        try {
            String priceKey = multiChart.chartStyle;

            // These two styles compute their bars from the raw data, so the new-bar count comes
            // from their series, not from the batch.
            boolean isRenkoStyle = priceKey.equalsIgnoreCase("Renko") || priceKey.equalsIgnoreCase("Heikin Ashi");
            int newBarstart = 0;

            if (isRenkoStyle) {
                if (seriesMap.containsKey(multiChart.chartStyle) && seriesMap.get(multiChart.chartStyle).size() > 0) {
                    List<ValueSource> seriesData = seriesMap.get(multiChart.chartStyle).get(0).ticks;
                    newBarstart = seriesData.size();
                }
            }
            // Cleared before the key check, so data for another chart still ends the downloading
            // caption.
            downloading = false;
            if (chartKey.compareTo(currentKey) != 0) {
                return;
            }

            // An empty final load sets isLoading, so onDraw shows "No Data.."; a non-final empty
            // load leaves it unchanged.
            if (tickData == null || tickData.size() == 0) {
                if (isSopToStop)
                    multiChart.isLoading = true;

                invalidateView();
                return;
            }

            // Cleared once bars exist, which ends the no-data caption.
            multiChart.isLoading = false;

            // For plain price the scroll amount is the batch size.
            int newBarLent = tickData.size();

            // Renko reads its saved entry to choose between recalculating now and waiting for the
            // ATR.
            if (chartInfo.priceType == ChartType2.RENKO) {
                ArrayList<Parameters> paramList = StudyParameters.getInstance(getContext()).getIndicatorParamFromSharedPref();
                if (paramList != null) {
                    for (Parameters param : paramList) {
                        if (param.GetValue("identifier").toString().equalsIgnoreCase("Renko")) {
                            // check its Traditional or Daily ATR
                            if (param.GetValue("renko_style").toString().equalsIgnoreCase("Traditional")) {
                                // The Traditional style recomputes synchronously and shows a toast
                                // when bricks come out empty while inputs exist.
                                RenkoStudy study = (RenkoStudy) chartInfo.overlays.get("Renko");
                                study.recalculate();
                                List<ValueSource> values = study.results.get("Renko").ticks;
                                List<ValueSource> inputs = study.inputs;


                                if (inputs != null && inputs.size() > 0) {
                                    if (values != null && values.size() == 0) {
                                        Toast.makeText(getContext(), "Renko brick size exceeds the price range", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {

                                // Other styles ask for the ATR using the study's percentAtrPeriod.
                                // The bricks come later through the listener registered in
                                // addRenko.
                                RenkoStudy study = (RenkoStudy) chartInfo.overlays.get("Renko");
                                ChartDataManager.getInstance(this).requestAtr(chartInfo.scrip, study, study.percentAtrPeriod);
                            }
                            break;
                        }
                    }
                }
            } else if (chartInfo.priceType == ChartType2.HEIKIN_ASHI) {
                // Heikin Ashi recomputes only if a saved entry with exactly that identifier
                // exists; this comparison is case-sensitive, unlike the Renko one.
                ArrayList<Parameters> paramList = StudyParameters.getInstance(getContext()).getIndicatorParamFromSharedPref();
                if (paramList != null) {
                    for (Parameters param : paramList) {
                        // The loop stops at the first match.
                        if (param.GetValue("identifier").toString().equals("Heikin Ashi")) {
                            Study study = chartInfo.overlays.get("Heikin Ashi");
                            study.recalculate();
                            break;

                        }
                    }
                }
            }

            // Stays empty if the price series is missing, which gives a new-bar count of zero
            // minus the old size.
            List<ValueSource> seriesData = new ArrayList<>();
            if (seriesMap.containsKey(multiChart.chartStyle) && seriesMap.get(multiChart.chartStyle).size() > 0) {
                seriesData = seriesMap.get(multiChart.chartStyle).get(0).ticks;
            }

            // Example: a Heikin Ashi series that grows from 0 to 200 bars gives a scroll of 200.
            if (priceKey.equals("Renko") || priceKey.equals("Heikin Ashi")) {
                newBarLent = seriesData.size() - newBarstart;
            }

            // Re-pointed after the recompute, since the style's list may have been replaced.
            multiChart.bars = seriesMap.get(multiChart.chartStyle).get(0).ticks;

            // All other overlays recompute on the full data; the price style's own study is
            // skipped because it was handled above.
            for (Study study : chartInfo.overlays.values()) {
                if (study.key.equalsIgnoreCase(multiChart.chartStyle))
                    continue;
                study.recalculate();
            }

            // The legend is updated only on the final load and only when bars exist.
            if (isSopToStop && seriesData.size() > 0)
                updateLastPrice((PriceBar) tickData.get(tickData.size() - 1));

            // isSopToStop is passed as the scroll flag, so only the final load moves to the newest
            // bar.
            multiChart.scroll(newBarLent, isSopToStop, false);
            multiChart.calculateMinMax();
            // Tools already on screen are shifted, and saved tools are recreated against the new
            // bars.
            restoreTools(newBarLent);
            // Tool settings for this chart's tool key are reloaded only on the final load.
            if (isSopToStop)
                multiChart.loadToolParams(multiChart.buildToolKey());
            // Same clip rule as the constructor: on only when there are no free slots and the end
            // index is not the last bar.
            multiChart.clipEnabled = (multiChart.getFreeSlotCount() > 0) || multiChart.getEndIndex() == multiChart.bars.size() - 1 ? false : true;
            LogHelper.logInfo("LOGTIME", "LOGTIME: ADDBULKDATA ENDS & DRAWING STARTS");
            invalidateView();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "Chart Data In:" + ex.getMessage());
        }
    }

    // Re-creates the saved drawing tools of this chart on the freshly loaded bars.
    private void restoreTools(int newBars) {
        // Saved tools come from shared preferences under the layer's tool key. Failure to read
        // them ends the method quietly.
        HashMap<String, Parameters> savedTools;
        try {
            // The tool key comes from the layer, so it matches the key used when these tools were
            // saved.
            savedTools = new ToolUtils(getContext()).getToolsParamFromSharedPref().get(multiChart.buildToolKey());
        } catch (Exception ex) {
            LogHelper.logError(logTag, " " + ex.getMessage());
            return;
        }
        // No saved tools for this chart means nothing to recreate or shift.
        if (savedTools == null)
            return;
        try {
            // If more tools exist on screen than are saved, all of them are shifted by the new bar
            // count and nothing is recreated.
            if (multiChart.toolsByKey.size() > savedTools.size()) {
                for (AbstractTool tool : multiChart.toolsByKey.values()) {
                    tool.adjustendPtafterDownload(newBars);
                }
                return;
            }
            // Each saved tool is either shifted, if it exists with resolved points, or rebuilt
            // from its saved datetimes.
            for (Map.Entry<String, Parameters> entry : savedTools.entrySet()) {
                Parameters value = entry.getValue();
                String toolKey = value.GetValue("toolkey").toString();
                // A tool that exists and has both start and end indexes resolved only needs
                // shifting by the new bars.
                if (multiChart.toolsByKey.containsKey(toolKey)) {
                    AbstractTool existing = multiChart.toolsByKey.get(toolKey);
                    // An index of -1 means that point was never placed on a bar, so the tool is
                    // rebuilt instead.
                    if (existing.startPoint.xAXISindex != -1 && existing.endPoint.xAXISindex != -1) {
                        multiChart.toolsByKey.get(toolKey).adjustendPtafterDownload(newBars);
                        continue;
                    }
                }
                // Tools saved on any price style are reattached to the current style, so they
                // survive a switch between plain, Renko and Heikin Ashi.
                String chartKey = value.GetValue("chartkey").toString();
                if (chartKey.equalsIgnoreCase("price") || chartKey.equalsIgnoreCase("Heikin Ashi")
                        || chartKey.equalsIgnoreCase("Renko")) {
                    chartKey = multiChart.chartStyle;
                }
                // Only the first chart registered under that name receives the tool.
                AbstractChart chart = multiChart.chartsByName.get(chartKey) != null
                        ? multiChart.chartsByName.get(chartKey).get(0) : null;
                // Tools whose pane no longer exists are skipped.
                if (chart == null)
                    continue;
                // A stored type name that is not a ToolType constant throws, and the outer catch
                // stops the whole restore.
                ToolType toolType = ToolType.valueOf(value.GetValue("tooltype").toString());
                // Points are stored as Gson-parsed maps, so they arrive as LinkedTreeMap
                // instances.
                ToolEndPoint startPoint = new ToolEndPoint((LinkedTreeMap<String, Object>) value.GetValue("startpoint"));
                ToolEndPoint endPoint = new ToolEndPoint((LinkedTreeMap<String, Object>) value.GetValue("endpoint"));
                // These five tool types save a third point under "firstpoint".
                boolean hasFirstPoint = toolType == ToolType.PITCHFORK || toolType == ToolType.FIBONACCI_EXTENSION
                        || toolType == ToolType.PARALLEL_CHANNEL || toolType == ToolType.DISJOINT_ANGLE
                        || toolType == ToolType.FLAT_TOP_BOTTOM;
                // Two types also save a fourth point under "extrapoint".
                boolean hasExtraPoint = toolType == ToolType.DISJOINT_ANGLE || toolType == ToolType.FLAT_TOP_BOTTOM;
                ToolEndPoint firstPoint = null;
                if (hasFirstPoint) {
                    firstPoint = new ToolEndPoint((LinkedTreeMap<String, Object>) value.GetValue("firstpoint"));
                }
                ToolEndPoint extraPoint = null;
                if (hasExtraPoint) {
                    extraPoint = new ToolEndPoint((LinkedTreeMap<String, Object>) value.GetValue("extrapoint"));
                }

                // Set by the start-point lookup; later lookups can only set it to true, so any
                // unresolved point marks the tool as failed.
                boolean failed;
                int index;
                // When a position is saved it is rounded to an int and passed with the datetime,
                // which picks among bars sharing that time. Otherwise 0 is used.
                if (value.GetValue("startpointdatetimeposition") != null) {
                    index = multiChart.indexOfValue((Double) value.GetValue("startpointdatetime"),
                            Math.round(Float.valueOf(value.GetValue("startpointdatetimeposition").toString()).floatValue()));
                } else {
                    index = multiChart.indexOfValue((Double) value.GetValue("startpointdatetime"), 0);
                }
                // indexOfValue returns -1 when the datetime is not on the loaded bars. Any of the
                // tool's points returning -1 marks the tool as failed.
                if (index != -1) {
                    // The index replaces whatever index was stored with the point.
                    startPoint.xAXISindex = index;
                    failed = false;
                } else {
                    failed = true;
                }

                // Same lookup for the end point, which keeps failed true if the start already
                // failed.
                if (value.GetValue("endpointdatetimeposition") != null) {
                    index = multiChart.indexOfValue((Double) value.GetValue("endpointdatetime"),
                            Math.round(Float.valueOf(value.GetValue("endpointdatetimeposition").toString()).floatValue()));
                } else {
                    index = multiChart.indexOfValue((Double) value.GetValue("endpointdatetime"), 0);
                }
                if (index != -1) {
                    endPoint.xAXISindex = index;
                } else {
                    failed = true;
                }

                // Only types with a third point resolve it; the null check guards the point
                // object.
                if (hasFirstPoint) {
                    if (value.GetValue("firstpointdatetimeposition") != null) {
                        index = multiChart.indexOfValue((Double) value.GetValue("firstpointdatetime"),
                                Math.round(Float.valueOf(value.GetValue("firstpointdatetimeposition").toString()).floatValue()));
                    } else {
                        index = multiChart.indexOfValue((Double) value.GetValue("firstpointdatetime"), 0);
                    }
                    if (index != -1) {
                        if (firstPoint != null)
                            firstPoint.xAXISindex = index;
                    } else {
                        failed = true;
                    }
                }

                if (hasExtraPoint) {
                    // The fourth-point lookup has its own catch. A failure there is logged, and
                    // the tool is still built if the other points resolved.
                    try {
                        if (value.GetValue("extrapointdatetimeposition") != null) {
                            index = multiChart.indexOfValue((Double) value.GetValue("extrapointdatetime"),
                                    Math.round(Float.valueOf(value.GetValue("extrapointdatetimeposition").toString()).floatValue()));
                        } else {
                            index = multiChart.indexOfValue((Double) value.GetValue("extrapointdatetime"), 0);
                        }
                        if (index != -1) {
                            if (extraPoint != null)
                                extraPoint.xAXISindex = index;
                        } else {
                            failed = true;
                        }
                    } catch (Exception ex) {
                        LogHelper.logInfo("abc", ex.getMessage());
                        ExceptionLogger.logException(ex);
                    }
                }

                // Tools with any unresolved point are left out; they stay saved but are not shown.
                if (!failed) {
                    // Requires ToolType and ToolType2 to share constant names; otherwise valueOf
                    // throws and the restore stops.
                    ToolType2 toolType2 = ToolType2.valueOf(toolType.name());
                    // The factory receives the layer's tool map, the target pane, all points and
                    // the current touch position and scale.
                    AbstractTool tool = ToolFactory.getTool(getContext(), multiChart.toolsByKey, toolType2, chart,
                            ToolFactory.getToolRender(null, toolType2, value), toolKey, value, startPoint, endPoint, firstPoint,
                            extraPoint, multiChart.getTouchX(), multiChart.getTouchScale());
                    // A missing extension flag leaves null, which throws on unboxing and ends the
                    // restore.
                    tool.isLeftExtended = (Boolean) value.GetValue("isLeftExtended");
                    tool.isRightExtended = (Boolean) value.GetValue("isRightExtended");
                    // Stored under the key the tool reports, which may differ from the saved
                    // toolkey.
                    multiChart.toolsByKey.put(tool.getKey(), tool);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Finishes adding a Pivot or Camarilla study once the manager has the pivot data. It builds
     * the region over the price pane, keeps any earlier lock state and sets the study's source for
     * the chart key. It may recompute, and it installs the seven or thirteen level series.
     */
    @Override
    public void onPivotData(HashMap<String, HashMap<String, ValueSource>> data, Parameters param, Study study, String chartKey) {

        ChartRegion rgn;
        List<BasicRender> renders;

        // Pivot levels are always drawn over the current price style.
        String priceKey = multiChart.chartStyle;

        // The study identifier keys the region, the renders and the parent position.
        String identifier = param.GetValue("identifier").toString();
        // The studytype text decides between the two layouts. Anything other than PIVOT_POINT is
        // treated as Camarilla.
        if (param.params.get("studytype").Value.toString().equalsIgnoreCase("PIVOT_POINT")) {
            rgn = new ChartRegion(identifier, ChartType2.NONE, IndicatorType.PIVOT_POINT, false, true, priceKey, study.getDisplayName());
            renders = RenderFactory.getRender(getContext(), ChartType.PIVOT_LINE, IndicatorType.PIVOT_POINT, ChartType2.NONE, null, identifier);
            applyStudyColors(IndicatorType.PIVOT_POINT, renders, param);

        } else {
            rgn = new ChartRegion(identifier, ChartType2.NONE, IndicatorType.CAMARILLA_POINT, false, true, priceKey, study.getDisplayName());
            renders = RenderFactory.getRender(getContext(), ChartType.PIVOT_LINE, IndicatorType.CAMARILLA_POINT, ChartType2.NONE, null, identifier);
            applyStudyColors(IndicatorType.CAMARILLA_POINT, renders, param);
        }

        // Replacing a region with the same identifier keeps the user's lock state.
        if (chartInfo.regions.containsKey(identifier))
            rgn.locked = chartInfo.regions.get(identifier).locked;
        chartInfo.renderersByKey.put(identifier, renders);
        chartInfo.regions.put(identifier, rgn);
        // The overlay is keyed by the region title, which is the study's display name.
        chartInfo.overlays.put(rgn.title, study);

        // With no data for this chart key the study keeps whatever source it had.
        if (data != null && data.size() > 0) {
            if (data.get(chartKey) != null && data.get(chartKey).size() > 0) {
                PivotStudy pivotStudy = (PivotStudy) study;
                // The pivot source is picked from the chart key's data by the study's timeperiod.
                pivotStudy.setPivotSource(data.get(chartKey).get(param.params.get("timeperiod").Value));

            }
        }

        // Recomputes only when the chart's period value is smaller than the value of the pivot's
        // timeperiod. Otherwise the results stay as they are.
        if (chartInfo.period.getValue() < chartInfo.period.convertTimePeriod(param.params.get("timeperiod").Value.toString()).getValue()) {

            study.recalculate();
        }

        // The identifier becomes a child of the price pane.
        multiChart.setParentAndPosition(identifier, priceKey, true);

        // The series are listed in the same order as the render indexes coloured in
        // applyStudyColors: index 0 is the centre line, then R1, S1, R2 and onward.
        List<SeriesBase> results = new ArrayList<>();
        if (param.params.get("studytype").Value.toString().equalsIgnoreCase("PIVOT_POINT")) {
            results.add(study.results.get("PIVOT"));
            results.add(study.results.get("R1"));
            results.add(study.results.get("S1"));
            results.add(study.results.get("R2"));
            results.add(study.results.get("S2"));
            results.add(study.results.get("R3"));
            results.add(study.results.get("S3"));
        } else {
            // Camarilla adds R4 to S6, giving thirteen series against the thirteen renders
            // coloured for it.
            results.add(study.results.get("CAMARILLA"));
            results.add(study.results.get("R1"));
            results.add(study.results.get("S1"));
            results.add(study.results.get("R2"));
            results.add(study.results.get("S2"));
            results.add(study.results.get("R3"));
            results.add(study.results.get("S3"));
            results.add(study.results.get("R4"));
            results.add(study.results.get("S4"));
            results.add(study.results.get("R5"));
            results.add(study.results.get("S5"));
            results.add(study.results.get("R6"));
            results.add(study.results.get("S6"));
        }

        // Stored under the region title, which is the same key the overlay uses.
        seriesMap.put(rgn.title, results);
        // Pivot renders never request a scroll.
        multiChart.updateRenders(rgn.title, renders, results, false);
    }

    /**
     * Prepares the view for a new download after chartInfo has changed. It rebuilds currentKey,
     * syncs scrolling, turns on the downloading caption and, for Renko or Heikin Ashi, reapplies
     * the style with its saved parameters.
     */
    public void refreshChartKey(String key) {

        try {
            // Uses exchange, token, days and period from chartInfo, so chartInfo must already hold
            // the new values.
            String chartKey = buildChartKey(chartInfo.scrip.getExchange(), chartInfo.scrip.getToken(), chartInfo.noOfDays, chartInfo.period.getValue());
            currentKey = chartKey;
            multiChart.isScrolling = chartInfo.cacheEnabled;
            // The downloading caption stays until onChartData or onIncrementalData delivers bars.
            downloading = true;

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        // Only the two computed styles need their study re-created; plain price keeps its series.
        if (chartInfo.priceType == ChartType2.HEIKIN_ASHI || chartInfo.priceType == ChartType2.RENKO) {
            String priceKey = "";

            if (chartInfo.priceType == ChartType2.RENKO)
                priceKey = "Renko";
            else if (chartInfo.priceType == ChartType2.HEIKIN_ASHI)
                priceKey = "Heikin Ashi";

            // Every saved entry whose identifier equals the style name, compared case-sensitively,
            // triggers a style change. The loop does not stop at the first match.
            ArrayList<Parameters> paramList = StudyParameters.getInstance(getContext()).getIndicatorParamFromSharedPref();
            if (paramList != null) {
                for (Parameters param : paramList) {
                    if (param.GetValue("identifier").toString().equals(priceKey)) {
                        String priceType = multiChart.chartStyle;
                        ChartType2 cType = chartInfo.priceType;
                        // The current style's region lock state is carried into the new style.
                        multiChart.changeChartStyle(cType, priceType, param, multiChart.seriesByKey.get(priceType).locked, true);
                    }
                }
            }
        }
    }

    /**
     * Exposes the handler attached as the touch listener in the main constructor.
     */
    public ChartGestureHandler getChartTouchEventHandler() {
        return touchHandler;
    }

    /**
     * Turns on the downloading caption and asks the manager for fresh bars. The results arrive
     * through onChartData.
     */
    public void reloadStudies() {
        downloading = true;
        ChartDataManager dataManager = ChartDataManager.getInstance(this);
        dataManager.requestChartData(chartInfo.scrip, chartInfo.noOfDays, chartInfo.period.getValue(), true, this, false);
    }

    /**
     * Schedules a repaint on the UI thread's next draw pass.
     */
    public void invalidateView() {
        this.invalidate();
    }

    /**
     * Stores the bar's close as chartInfo.scale and its time as the chart timestamp. Only plain
     * price rebuilds its legend from them.
     */
    public final void updateLastPrice(PriceBar tick) {
        try {
            chartInfo.scale = tick.getClose();
            chartInfo.timestamp = tick.timestamp;
            String priceKey = multiChart.chartStyle;
            // Renko and Heikin Ashi legends are left as set by their studies.
            if (!(priceKey.equalsIgnoreCase("Renko") || priceKey.equalsIgnoreCase("Heikin Ashi")))
                chartInfo.regions.get(multiChart.chartStyle).legend.text = ChartUtils.buildToolLabel(
                        chartInfo.scrip.getExchange(), chartInfo.scrip.getSymbol(), chartInfo.period,
                        chartInfo.scale, chartInfo.timestamp);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "updateLTPandLTT" + ex.getMessage());
        }
    }

    /**
     * Adds one study from its saved parameters: the identifier is the key, and studytype names the
     * IndicatorType. It then copies the y-range settings from any linked pane and repaints.
     */
    public void addChart(Parameters param, boolean showInterbarspace) {
        try {
            String key = param.GetValue("identifier").toString();
            // A studytype that is not an IndicatorType name throws here, and the catch only logs
            // it.
            IndicatorType studyID = IndicatorType.valueOf(param.GetValue("studytype").toString());
            // Resets the price pane to plain settings, so a boring-candle setting is cleared
            // unless this call sets it again.
            multiChart.seriesByKey.get(multiChart.chartStyle).settings =IndicatorType.PRICE;

            // Each case builds the study and its series; the add methods share the same steps and
            // differ in study class, result names and parent pane.
            switch (studyID) {
                case MOVING_AVG:
                    addMovingAvg(param, key, showInterbarspace);
                    break;
                case HIGH_LOW_MOVING_AVG:

                    addHighLowMovingAvg(param, key, showInterbarspace);
                    break;
                case DOUBLE_MOVING_AVG:
                    addDoubleMovingAvg(param, key, showInterbarspace);
                    break;
                case BOLLINGER_BAND:
                    addBollingerBand(param, key, showInterbarspace);
                    break;
                case RSI:
                    addRsi(param, key, showInterbarspace);
                    break;
                case STOCHASTIC:
                    addStochastic(param, key, showInterbarspace);
                    break;

                case ADX:
                    addAdx(param, key, showInterbarspace);
                    break;
                case KST:
                    addKst(param, key, showInterbarspace);
                    break;
                case MACD:
                    addMacd(param, key, showInterbarspace);
                    break;
                case SUPERTREND:
                    addSupertrend(param, key, showInterbarspace);
                    break;
                case ATR:
                    addAtr(param, key, showInterbarspace);
                    break;
                case GANNHILO:
                    addGannHiLo(param, key, showInterbarspace);
                    break;
                case ICHIMOKU:
                    addIchimoku(param, key, showInterbarspace);
                    break;
                case PSAR:
                    addPsar(param, key, showInterbarspace);
                    break;
                case ROC:
                    addRoc(param, key, showInterbarspace);
                    break;
                case ADV:
                    addAdv(param, key, showInterbarspace);
                    break;
                case CCI:
                    addCci(param, key, showInterbarspace);
                    break;
                // Both pivot types start the same asynchronous request; their pane is built later
                // in onPivotData.
                case PIVOT_POINT:
                case CAMARILLA_POINT:
                    addPivotPoint(param, key, showInterbarspace);
                    break;
                case BORING_CANDLE:
                    // Boring candles are a setting on the "price" region, not a separate study or
                    // series.
                    multiChart.seriesByKey.get("price").settings = IndicatorType.BORING_CANDLE;
                    break;

                case PVT:
                    addPvt(param, key, showInterbarspace);
                    break;
                case CMO:
                    addCmo(param, key, showInterbarspace);
                    break;
                case VWAP:
                    addVwap(param, key, showInterbarspace);
                    break;
                case WILLIAMS:
                    addWilliams(param, key, showInterbarspace);
                    break;
                case DONCHAIN_CHANNEL:
                    addDonchianChannel(param, key, showInterbarspace);
                    break;
                case STOCH_RSI:
                    addStochRsi(param, key, showInterbarspace);
                    break;
                case TRIX:
                    addTrix(param, key, showInterbarspace);
                    break;
                case ULTIMATE_OSCILLATOR:
                    addUltimateOscillator(param, key, showInterbarspace);
                    break;
                case VORTEX:
                    addVortex(param, key, showInterbarspace);
                    break;
                case ELDER_RAY_BULL:
                    addElderRayBull(param, key, showInterbarspace);
                    break;
                case ELDER_RAY_BEAR:
                    addElderRayBear(param, key, showInterbarspace);
                    break;
                case KELTNER_CHANNEL_ATR:
                case KELTNER_CHANNEL_TRAD:
                    addKeltnerChannel(param, key, showInterbarspace);
                    break;
                case CMF:
                    addCmf(param, key, showInterbarspace);
                    break;
                case MFI:
                    addMfi(param, key, showInterbarspace);
                    break;
                case BOP:
                    addBop(param, key, showInterbarspace);
                    break;
                case OBV:
                    addObv(param, key, showInterbarspace);
                    break;
                case ULCER_INDEX:
                    addUlcerIndex(param, key, showInterbarspace);
                    break;
                case DISPARITY_INDEX:
                    addDisparityIndex(param, key, showInterbarspace);
                    break;
                case NVI:
                    addNvi(param, key, showInterbarspace);
                    break;
                case ALLIGATOR:
                    addAlligator(param, key, showInterbarspace);
                    break;
                // Unlisted types add nothing, but the linked-range step below still runs.
                default:
                    break;
            }
            //applying min max on sub linked charts
            String syncID = multiChart.seriesByKey.get(key).group;
            // A non-blank group links this pane to another, and the new chart takes that chart's
            // extra range flags and bounds so both share one y scale.
            if (syncID != null && !syncID.trim().equals("")) {
                // Only the first chart under each name is read and written.
                multiChart.chartsByName.get(key).get(0).series.useExtra = multiChart.chartsByName.get(syncID).get(0).series.useExtra;
                multiChart.chartsByName.get(key).get(0).series.extraMax = multiChart.chartsByName.get(syncID).get(0).series.extraMax;
                multiChart.chartsByName.get(key).get(0).series.extraMin = multiChart.chartsByName.get(syncID).get(0).series.extraMin;

            }
            invalidateView();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "ChartView->AddChart() + " + ex.getMessage());

        }
    }

    /**
     * Draws the main series under the rest when there is data, the layer is scrolling, the style's
     * first chart is not an AREA chart and the watermark is on. It then draws everything and adds
     * a status caption if needed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The caption pen comes from the layer's render and is adjusted on each draw.
            Paint penForCaption = multiChart.render.getPenForCaption(getContext());
            penForCaption.setStrokeWidth(2.0f);
            // Integer division sets the text size: a width of 1080 gives 43.
            penForCaption.setTextSize(getWidth() / 25);
            penForCaption.setColor(Color.LTGRAY); // light gray
            // The watermark pass needs data present, not loading, scrolling mode and a non-area
            // style.
            if (!downloading) {
                if (!multiChart.isLoading && multiChart.isScrolling
                        && multiChart.chartsByName.get(multiChart.chartStyle).get(0).render.chartType != ChartType.AREA) {
                    if (((MultiChartRender) multiChart.render).isWaterMarkEnabled) {
                        multiChart.drawMainSeries(canvas);
                    }
                }
            }
            // Runs in every state, so axes and panes are drawn under the captions.
            multiChart.drawAll(canvas, chartInfo.period);
            // Captions are placed a third of the way across and halfway down, offset by the view's
            // own position.
            if (downloading) {
                canvas.drawText("DOWNLOADING....", getLeft() + getWidth() / 3, getTop() + getHeight() / 2,
                        penForCaption);
            } else if (multiChart.isLoading) {
                // Shown after a final empty load has set isLoading.
                canvas.drawText("No Data..", getLeft() + getWidth() / 3, getTop() + getHeight() / 2, penForCaption);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError("OnDrawChartView", ex.getMessage());
        }
    }

    /**
     * Relayouts only when the size actually changed.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (oldHeight != height || oldWidth != width) {
            refreshMargin();
        }
    }

    /**
     * The black theme picks black2 in scrolling mode and black otherwise; any other theme uses
     * white. Must run after multiChart is set.
     */
    public final void setBackgroundTheme() {
        if (ChartUtils.theme.equals("black")) {
            if (multiChart.isScrolling) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black2));
            } else {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        } else {
            // Opaque white.
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Used by the Renko ATR path to show and then clear the downloading caption.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * The handler is notified by removeAllStudies.
     */
    public void setOnChartMenuHandler(ChartListener handler) {
        this.chartMenuHandler = handler;
    }

    /**
     * Reports every event as handled; gestures are processed by the touch listener set in the
     * constructor, which Android calls before this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Copies colours from the study's parameters onto its renders by index, so each case relies on
     * the factory returning at least that many renders. Colours are stored as integer text. A
     * missing key, non-numeric text or short render list throws, and the catch keeps the colours
     * already set.
     */
    private void applyStudyColors(IndicatorType type, List<BasicRender> renders, Parameters param) {
        try {
            switch (type) {
                // Moving average uses separate bull and bear colours as up and down.
                case MOVING_AVG:
                    renders.get(0).upColor = Integer.parseInt(param.GetValue("bullcolor").toString());
                    renders.get(0).downColor = Integer.parseInt(param.GetValue("bearcolor").toString());
                    break;
                // Both dual-average types colour the short render first and the long one second.
                case HIGH_LOW_MOVING_AVG:
                case DOUBLE_MOVING_AVG:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("shortcolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("longcolor").toString()));
                    break;
                // Each band uses one colour for both up and down: upper band, lower band and
                // average.
                case BOLLINGER_BAND:
                    renders.get(0).upColor = Integer.parseInt(param.GetValue("upperband").toString());
                    renders.get(0).downColor = Integer.parseInt(param.GetValue("upperband").toString());
                    renders.get(1).upColor = Integer.parseInt(param.GetValue("lowerband").toString());
                    renders.get(1).downColor = Integer.parseInt(param.GetValue("lowerband").toString());
                    renders.get(2).upColor = Integer.parseInt(param.GetValue("BBAVG").toString());
                    renders.get(2).downColor = Integer.parseInt(param.GetValue("BBAVG").toString());
                    break;
                case RSI:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("bullcolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("bearcolor").toString()));
                    break;
                case STOCHASTIC:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("fastrender").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("slowrender").toString()));
                    break;
                case ADX:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("pdi").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("mdi").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("adxavg").toString()));
                    break;
                case KST:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("kstrender").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("kstavgrender").toString()));
                    break;
                // MACD's third render is the difference series, which takes separate up and down
                // colours.
                case MACD:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("macd").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("macdavg").toString()));
                    renders.get(2)
                            .setUpDownColors(Integer.parseInt(param.GetValue("macddiffup").toString()), Integer.parseInt(param.GetValue("macddiffdown").toString()));
                    break;
                // Supertrend has one render that switches between the bull and bear colours.
                case SUPERTREND:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("bullcolor").toString()), Integer.parseInt(param.GetValue("bearcolor").toString()));
                    break;
                case ATR:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("ATR").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("TR").toString()));
                    break;
                case GANNHILO:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("GANNHILO").toString()));
                    break;
                // Six Ichimoku renders; the last is the cloud, with cloud0 as up and cloud1 as
                // down.
                case ICHIMOKU:
                    renders.get(0).upColor = Integer.parseInt(param.GetValue("tenkansen").toString());
                    renders.get(0).downColor = Integer.parseInt(param.GetValue("tenkansen").toString());
                    renders.get(1).upColor = Integer.parseInt(param.GetValue("kijunsen").toString());
                    renders.get(1).downColor = Integer.parseInt(param.GetValue("kijunsen").toString());
                    renders.get(2).upColor = Integer.parseInt(param.GetValue("senkouspanb").toString());
                    renders.get(2).downColor = Integer.parseInt(param.GetValue("senkouspanb").toString());
                    renders.get(3).upColor = Integer.parseInt(param.GetValue("senkouspana").toString());
                    renders.get(3).downColor = Integer.parseInt(param.GetValue("senkouspana").toString());
                    renders.get(4).upColor = Integer.parseInt(param.GetValue("chikouspan").toString());
                    renders.get(4).downColor = Integer.parseInt(param.GetValue("chikouspan").toString());
                    renders.get(5).upColor = Integer.parseInt(param.GetValue("cloud0").toString());
                    renders.get(5).downColor = Integer.parseInt(param.GetValue("cloud1").toString());
                    break;
                // PSAR colours its single render with one key for up and another for down.
                case PSAR:
                    renders.get(0).upColor = Integer.parseInt(param.GetValue("maf_color").toString());
                    renders.get(0).downColor = Integer.parseInt(param.GetValue("af_color").toString());
                    break;
                case ROC:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("avglinecolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("roclinecolor").toString()));
                    break;
                case ADV:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("advlinecolor").toString()));
                    break;
                case CCI:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("ccilinecolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("avglinecolor").toString()));
                    break;
                // Seven pivot renders, each coloured and tagged with the timeperiod text. The tag
                // requires each render to be a PivotStudyRender.
                case PIVOT_POINT:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("pivotPointColor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("Resistance1Color").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("Support1Color").toString()));
                    renders.get(3).setUpDownColors(Integer.parseInt(param.GetValue("Resistance2Color").toString()));
                    renders.get(4).setUpDownColors(Integer.parseInt(param.GetValue("Support2Color").toString()));
                    renders.get(5).setUpDownColors(Integer.parseInt(param.GetValue("Resistance3Color").toString()));
                    renders.get(6).setUpDownColors(Integer.parseInt(param.GetValue("Support3Color").toString()));
                      ((PivotStudyRender)renders.get(0)).timePeriod = param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(1)).timePeriod= param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(2)).timePeriod= param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(3)).timePeriod = param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(4)).timePeriod = param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(5)).timePeriod = param.GetValue("timeperiod").toString();
                      ((PivotStudyRender)renders.get(6)).timePeriod = param.GetValue("timeperiod").toString();
                    break;
                // Thirteen Camarilla renders, in the order of the series list built in
                // onPivotData.
                case CAMARILLA_POINT:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("CamarillaPointColor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("Resistance1Color").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("Support1Color").toString()));
                    renders.get(3).setUpDownColors(Integer.parseInt(param.GetValue("Resistance2Color").toString()));
                    renders.get(4).setUpDownColors(Integer.parseInt(param.GetValue("Support2Color").toString()));
                    renders.get(5).setUpDownColors(Integer.parseInt(param.GetValue("Resistance3Color").toString()));
                    renders.get(6).setUpDownColors(Integer.parseInt(param.GetValue("Support3Color").toString()));
                    renders.get(7).setUpDownColors(Integer.parseInt(param.GetValue("Resistance4Color").toString()));
                    renders.get(8).setUpDownColors(Integer.parseInt(param.GetValue("Support4Color").toString()));
                    renders.get(9).setUpDownColors(Integer.parseInt(param.GetValue("Resistance5Color").toString()));
                    renders.get(10).setUpDownColors(Integer.parseInt(param.GetValue("Support5Color").toString()));
                    renders.get(11).setUpDownColors(Integer.parseInt(param.GetValue("Resistance6Color").toString()));
                    renders.get(12).setUpDownColors(Integer.parseInt(param.GetValue("Support6Color").toString()));
                    ((PivotStudyRender)renders.get(0)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(1)).timePeriod= param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(2)).timePeriod= param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(3)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(4)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(5)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(6)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(7)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(8)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(9)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(10)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(11)).timePeriod = param.GetValue("timeperiod").toString();
                    ((PivotStudyRender)renders.get(12)).timePeriod = param.GetValue("timeperiod").toString();
                    break;
                // Only reached when a boring-candle type is passed in; addChart does not call this
                // for it.
                case BORING_CANDLE:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("boringcandlecolor").toString()));
                    break;
                case PVT:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("pvtcolor").toString()));
                    break;
                case CMO:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("avglinecolor").toString()));
                    break;
                case VWAP:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("vwaplinecolor").toString()));
                    break;
                case WILLIAMS:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("wmlinecolor").toString()));
                    break;
                case DONCHAIN_CHANNEL:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("upperband").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("centerline").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("lowerband").toString()));
                    renders.get(3).setUpDownColors(Integer.parseInt(param.GetValue("cloudband").toString()));
                    break;
                case STOCH_RSI:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("srsilinecolor").toString()));
                    break;
                case TRIX:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("avglinecolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("trixlinecolor").toString()));
                    break;
                case ULTIMATE_OSCILLATOR:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("linecolor").toString()));
                    break;
                case VORTEX:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("positive_linecolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("negative_linecolor").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("hrz_linecolor").toString()));
                    break;
                case ELDER_RAY_BULL:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("elder_ray_bull_color").toString()));
                    break;
                case ELDER_RAY_BEAR:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("elder_ray_bear_color").toString()));

                    break;
                case KELTNER_CHANNEL_ATR:
                case KELTNER_CHANNEL_TRAD:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("upper_kcr").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("middle_kcr").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("lower_kcr").toString()));
                    break;
                case CMF:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("cmf_line").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("hrz_linecolor").toString()));
                    break;
                case MFI:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("mfi_line").toString()));
                    break;
                case BOP:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("boplinecolor").toString()));
                    break;
                case OBV:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("obv_line_color").toString()));
                    break;
                case ULCER_INDEX:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("line_color").toString()));
                    break;
                case DISPARITY_INDEX:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("di_linecolor").toString()));
                    break;
                case NVI:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("nvi_linecolor").toString()));
                    break;
                case ALLIGATOR:
                    renders.get(0).setUpDownColors(Integer.parseInt(param.GetValue("jaw_linecolor").toString()));
                    renders.get(1).setUpDownColors(Integer.parseInt(param.GetValue("teeth_linecolor").toString()));
                    renders.get(2).setUpDownColors(Integer.parseInt(param.GetValue("lips_linecolor").toString()));
                    break;
                // Types without a case, including PRICE, leave the renders untouched.
                default:
                    break;
            }
        } catch (Exception ex) {
            // Colour errors are logged without the log line the other methods write.
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Overlays a moving average on the current price style. The add methods below follow the same
     * steps: build the study from the price ticks, register region and renders under the key,
     * apply colours, store the study, recalculate, attach and hand the series to the layer.
     */
    private void addMovingAvg(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<BasicRender> renders;
            String priceKey = multiChart.chartStyle;
            MovingAverageStudy study;
            ChartRegion rgn;
            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.MOVING_AVG;

            // The study's input is the live tick list of the current price style, so Renko or
            // Heikin Ashi bars feed it when those styles are active.
            study = (MovingAverageStudy) factory.createIndicator(id, ChartType2.NONE,
                    getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            // Parent is the current price style, which places the average over the price pane.
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            // Colours need the renders stored first, and applyStudyColors works on the same list
            // object.
            applyStudyColors(id, renders, param);

            // Keyed by title, so the overlay loops in the data callbacks find and update it.
            chartInfo.overlays.put(rgn.title, study);
            // With no bars yet the study is not recalculated; onChartData recalculates it once
            // data arrives.
            if (study.inputs.size() > 0) {
                study.recalculate();
            }
            // Attached to the price pane by the current style's key.
            multiChart.setParentAndPosition(key, priceKey, true);
            List<SeriesBase> results = new ArrayList<>();

            // The single "mavg" result is the only series for this study.
            results.add(study.results.get("mavg"));
            seriesMap.put(rgn.title, results);
            // The showInterbarspace flag is passed as the layer's scroll argument.
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Two averages over the price pane, built from the same factory type as the double average but
     * with the high-low study type.
     */
    private void addHighLowMovingAvg(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<BasicRender> renders;
            List<SeriesBase> results;

            DualAverage study;

            ChartRegion rgn;
            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.HIGH_LOW_MOVING_AVG;

            study = (DualAverage) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);

            // The short average type chooses the renders.
            renders = RenderFactory.getRender(getContext(), ChartType.NONE, id, ChartType2.NONE, study.shortAverageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);

            chartInfo.overlays.put(rgn.title, study);
            // Recalculated only when bars exist.
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            multiChart.setParentAndPosition(key, priceKey, true);

            results = new ArrayList<>();
            // Short then long, matching the colour order in applyStudyColors.
            results.add(study.results.get("shortperiod"));
            results.add(study.results.get("longperiod"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Same structure as the high-low average, using the double moving average type.
     */
    private void addDoubleMovingAvg(Parameters param, String key, boolean showInterbarspace) {
        try {
            DualAverage study;
            List<BasicRender> renders;
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.DOUBLE_MOVING_AVG;
            study = (DualAverage) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.NONE, id, ChartType2.NONE, study.shortAverageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }
            multiChart.setParentAndPosition(key, priceKey, true);
            results = new ArrayList<>();
            results.add(study.results.get("shortperiod"));
            results.add(study.results.get("longperiod"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Bands over the price pane; attached before the study is recalculated.
     */
    private void addBollingerBand(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            ChartRegion rgn;
            String priceKey = multiChart.chartStyle;
            List<BasicRender> renders;
            BollingerBandIndicator Bollingerbandstudy;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.BOLLINGER_BAND;
            Bollingerbandstudy = (BollingerBandIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = Bollingerbandstudy.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, Bollingerbandstudy.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            // Attached before colouring and recalculation.
            multiChart.setParentAndPosition(key, priceKey, true);

            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, Bollingerbandstudy);
            // Recalculated even with no bars.
            Bollingerbandstudy.recalculate();
            results = new ArrayList<>();

            results.add(Bollingerbandstudy.results.get("UBB"));
            results.add(Bollingerbandstudy.results.get("LBB"));
            results.add(Bollingerbandstudy.results.get("BBAVG"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * RSI in its own pane: the region has an empty parent and the layer gets a null parent.
     */
    private void addRsi(Parameters param, String key, boolean showInterbarspace) {
        try {
            RsiStudy rsiStudy;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.RSI;

            rsiStudy = (RsiStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = rsiStudy.getDisplayName();
            // Separate-pane studies pass true and an empty parent, unlike overlays, which pass
            // false and the price style.
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, rsiStudy.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            // A null parent gives the study its own pane.
            multiChart.setParentAndPosition(key, null, true);
            chartInfo.overlays.put(rgn.title, rsiStudy);
            rsiStudy.recalculate();

            results = new ArrayList<>();
            results.add(rsiStudy.results.get("RSI"));
            results.add(rsiStudy.results.get("rsiavg"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Stochastic in its own pane with fast and slow lines, in the order coloured by
     * applyStudyColors.
     */
    private void addStochastic(Parameters param, String key, boolean showInterbarspace) {
        try {
            StochasticIndicator study;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.STOCHASTIC;

            study = (StochasticIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);
            chartInfo.overlays.put(rgn.title, study);

            study.recalculate();
            results = new ArrayList<>();
            results.add(study.results.get("fast"));
            results.add(study.results.get("slow"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Chaikin money flow in its own pane with a horizontal reference line as a second series.
     */
    private void addCmf(Parameters param, String key, boolean showInterbarspace) {
        try {
            ChaikinMoneyFlowStudy study;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.CMF;

            study = (ChaikinMoneyFlowStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            // Recalculated only when bars exist.
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("CMF"));
            // The reference line uses the "hrz_line" result, coloured from "hrz_linecolor".
            results.add(study.results.get("hrz_line"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Disparity index in its own pane with one series.
     */
    private void addDisparityIndex(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            DisparityIndex study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.DISPARITY_INDEX;

            study = (DisparityIndex) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);

            if (study.inputs.size() > 0) {
                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);
            results = new ArrayList<>();
            results.add(study.results.get("diAverage"));
            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Chande momentum in its own pane, always computed from the close.
     */
    private void addCmo(Parameters param, String key, boolean showInterbarspace) {
        try {
            ChandeMomentumStudy cmoStudy;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.CMO;

            // Writes an "input" entry of "Close" into the caller's parameters before the study is
            // built, so that object keeps the entry afterwards.
            Param p = new Param();
            p.Value = "Close";
            param.Add("input", p);//static input for this study only


            cmoStudy = (ChandeMomentumStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = cmoStudy.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            // Stored and recalculated before the renders exist; the order does not change the
            // result series.
            chartInfo.overlays.put(rgn.title, cmoStudy);
            cmoStudy.recalculate();
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);
            results = new ArrayList<>();
            results.add(cmoStudy.results.get("cmor"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * CCI in its own pane; the study is stored and recalculated before its renders are created.
     */
    private void addCci(Parameters param, String key, boolean showInterbarspace) {
        try {
            CciIndicator study;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.CCI;

            study = (CciIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            // Recalculated only when bars exist.
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);


            results = new ArrayList<>();
            results.add(study.results.get("cciperiod"));
            results.add(study.results.get("avgperiod"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Advance-decline in its own pane with one series.
     */
    private void addAdv(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            AdvanceDeclineStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ADV;

            study = (AdvanceDeclineStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }


            multiChart.setParentAndPosition(key, null, true);
            results = new ArrayList<>();
            results.add(study.results.get("advr"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * ATR in its own pane. The series are added as TR then ATR, while applyStudyColors colours
     * render 0 with the ATR key and render 1 with the TR key.
     */
    private void addAtr(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            AtrIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ATR;

            study = (AtrIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("TR"));
            results.add(study.results.get("ATR"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }
    /**
     * Returns the current style's first series tick list itself, not a copy. Studies built from it
     * see bars appended to that list later.
     */
    private List<ValueSource> getBaseChartTicksForStudyCalculation() {

        // Falls back to an empty list when the style has no series; the studies then have no
        // inputs and skip recalculating.
        List<ValueSource> tickData = new ArrayList<>();
        try {
            List<SeriesBase> seriesList = seriesMap.get(multiChart.chartStyle);
            SeriesBase series = seriesList.get(0);
             tickData = series.ticks;
        }
        catch (Exception ex)
        {
            // The lookup error is logged and the empty list is returned.
            ExceptionLogger.logException(ex);
        }

        return tickData;

    }

    /**
     * Gann high-low overlaid on the price pane, always recalculated.
     */
    private void addGannHiLo(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            GannHiLoStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.GANNHILO;

            study = (GannHiLoStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            // The study's smoothing setting is passed to the factory to choose the renders.
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.smoothing, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            multiChart.setParentAndPosition(key, priceKey, true);

            results = new ArrayList<>();

            results.add(study.results.get("GANNHILO"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Supertrend over the price pane with a supertrend-line render, attached before recalculating.
     */
    private void addSupertrend(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            SuperTrendStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;
            String priceKey = multiChart.chartStyle;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.SUPERTREND;
            study = (SuperTrendStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            // SUPERTREND_LINE renders take separate bull and bear colours.
            renders = RenderFactory.getRender(getContext(), ChartType.SUPERTREND_LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, priceKey, true);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();

            results = new ArrayList<>();
            results.add(study.results.get("st"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * MACD in its own pane with three series; the third is the difference, coloured up and down.
     */
    private void addMacd(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            MacdIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.MACD;
            study = (MacdIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);

            // Chart type NONE lets the factory pick the MACD render set.
            renders = RenderFactory.getRender(getContext(), ChartType.NONE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            results = new ArrayList<>();
            results.add(study.results.get("macd"));
            results.add(study.results.get("macdavg"));
            results.add(study.results.get("macddiff"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Money flow index in its own pane, recalculated only when bars exist.
     */
    private void addMfi(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            MoneyFlowIndex study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.MFI;

            study = (MoneyFlowIndex) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }


            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("MFI"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Negative volume index in its own pane with a second average series.
     */
    private void addNvi(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            NegativeVolumeIndex study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.NVI;

            study = (NegativeVolumeIndex) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            // The "mavg" series is added, but applyStudyColors sets a colour only for render 0.
            results.add(study.results.get("nvir"));
            results.add(study.results.get("mavg"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Balance of power in its own pane, recalculated only when bars exist.
     */
    private void addBop(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            BopIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.BOP;

            study = (BopIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);
            results = new ArrayList<>();
            results.add(study.results.get("bopr"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * On-balance volume in its own pane, recalculated only when bars exist.
     */
    private void addObv(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            OnBalanceVolume study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.OBV;

            study = (OnBalanceVolume) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("OBV"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Ulcer index in its own pane with one series.
     */
    private void addUlcerIndex(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            UlcerIndexStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ULCER_INDEX;

            study = (UlcerIndexStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }


            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("UlcerIndex"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Parabolic SAR over the price pane, always recalculated.
     */
    private void addPsar(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            ParabolicSar study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.PSAR;

            study = (ParabolicSar) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            // The study's config is passed to the factory to choose the renders.
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.config, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();

            multiChart.setParentAndPosition(key, priceKey, true);
            results = new ArrayList<>();
            results.add(study.results.get("PSAR"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Ichimoku over the price pane with five line series. applyStudyColors also colours a sixth
     * render for the cloud.
     */
    private void addIchimoku(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            IchimokuStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ICHIMOKU;

            study = (IchimokuStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            multiChart.setParentAndPosition(key, priceKey, true);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {
                study.recalculate();
            }

            results = new ArrayList<>();
            results.add(study.results.get("tenkan"));
            results.add(study.results.get("kijun"));
            results.add(study.results.get("senkou_span_b"));
            results.add(study.results.get("senkou_span_a"));
            // The "displacement" result is the fifth series, coloured by the chikouspan key.
            results.add(study.results.get("displacement"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Rate of change in its own pane; the study is stored and recalculated before its renders
     * exist.
     */
    private void addRoc(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            RocIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ROC;
            study = (RocIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("rocperiod"));
            results.add(study.results.get("avgperiod"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Starts a Pivot or Camarilla study but adds no region or series here. requestPivotData
     * answers through onPivotData, which builds them.
     */
    private void addPivotPoint(Parameters param, String key, boolean showInterbarspace) {
        try {
            PivotStudy study;

            IndicatorFactory factory = new IndicatorFactory();
            // PIVOT_POINT is passed for both kinds; onPivotData reads studytype to choose the
            // layout.
            IndicatorType id = IndicatorType.PIVOT_POINT;
            // The exchange, quantity and this view are passed along, as for Renko.
            study = (PivotStudy) factory.createIndicatorWithContext(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param,
                    chartInfo.scrip.getExchange(), chartInfo.scrip.getQuantity(), this);


            // Also used by reloadChart, so pivot studies always fill through the same callback.
            ChartDataManager.getInstance(this).requestPivotData(param, study, this);


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Williams %R in its own pane, attached before recalculating.
     */
    private void addWilliams(Parameters param, String key, boolean showInterbarspace) {
        try {
            WilliamsRStudy study;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.WILLIAMS;

            study = (WilliamsRStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.smoothing, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            results = new ArrayList<>();
            results.add(study.results.get("wmr"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Donchian channel over the price pane with three lines. applyStudyColors colours a fourth
     * render from the cloudband key.
     */
    private void addDonchianChannel(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            // Declared as the base type; the factory result is cast to DonchianChannel first.
            Study study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.DONCHAIN_CHANNEL;

            study = (DonchianChannel) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            multiChart.setParentAndPosition(key, priceKey, true);

            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();

            results = new ArrayList<>();
            results.add(study.results.get("UDCR"));
            results.add(study.results.get("MDCR"));
            results.add(study.results.get("LDCR"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Stochastic RSI in its own pane. This adder has no catch, so its errors reach the catch in
     * addChart and skip the linked-range step.
     */
    private void addStochRsi(Parameters param, String key, boolean showInterbarspace) {
        StochRsiIndicator study;
        List<SeriesBase> results;
        ChartRegion rgn;
        List<BasicRender> renders;


        IndicatorFactory factory = new IndicatorFactory();
        IndicatorType id = IndicatorType.STOCH_RSI;

        study = (StochRsiIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

        String title = study.getDisplayName();
        rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
        renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
        chartInfo.renderersByKey.put(key, renders);
        chartInfo.regions.put(key, rgn);
        applyStudyColors(id, renders, param);
        chartInfo.overlays.put(rgn.title, study);
        if (study.inputs.size() > 0) {


            study.recalculate();
        }

        multiChart.setParentAndPosition(key, null, true);
        results = new ArrayList<>();
        results.add(study.results.get("srsi"));


        seriesMap.put(rgn.title, results);
        multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
    }

    /**
     * TRIX in its own pane with its average as a second series.
     */
    private void addTrix(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            TrixIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.TRIX;
            study = (TrixIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("trix"));
            results.add(study.results.get("trixavg"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Ultimate oscillator in its own pane, stored and recalculated before its renders exist.
     */
    private void addUltimateOscillator(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;

            UltimateOscillator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ULTIMATE_OSCILLATOR;
            study = (UltimateOscillator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);

            multiChart.setParentAndPosition(key, null, true);

            results = new ArrayList<>();
            results.add(study.results.get("ULT_OSC"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * VWAP over the price pane, recalculated only when bars exist.
     */
    private void addVwap(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            VwapIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.VWAP;

            study = (VwapIndicator) factory.createIndicator(id, ChartType2.NONE,
                    getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }
            multiChart.setParentAndPosition(key, priceKey, true);

            results = new ArrayList<>();
            results.add(study.results.get("vwapr"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Price-volume trend in its own pane. It reads the price ticks directly, so a missing price
     * series throws instead of falling back to an empty list.
     */
    private void addPvt(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            // Same list the helper would return when the series exists.
            List<ValueSource> sourceBars = seriesMap.get(priceKey).get(0).ticks;
            IndicatorFactory factory;
            IndicatorType id = IndicatorType.PVT;
            PriceVolumeTrendStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;

            factory = new IndicatorFactory();

            study = (PriceVolumeTrendStudy) factory.createIndicator(id, ChartType2.NONE, sourceBars, param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();


            results = new ArrayList<>();
            results.add(study.results.get("PVT"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Elder Ray bull power in its own pane.
     */
    private void addElderRayBull(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            List<BasicRender> renders;

            ChartRegion rgn;
            ElderRayStudy study;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ELDER_RAY_BULL;
            study = (ElderRayStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.NONE, id, ChartType2.NONE, study.smoothing, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            // Registered in the layer's indicatorsByKey under the title, which reloadChart walks
            // to feed new bars.
            multiChart.indicatorsByKey.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            results = new ArrayList<>();
            results.add(study.results.get("ERBull"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Elder Ray bear power in its own pane, registered in indicatorsByKey like the bull variant.
     */
    private void addElderRayBear(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            List<BasicRender> renders;

            ChartRegion rgn;
            ElderRayStudy study;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ELDER_RAY_BEAR;
            study = (ElderRayStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.NONE, id, ChartType2.NONE, study.smoothing, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            multiChart.indicatorsByKey.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            results = new ArrayList<>();
            results.add(study.results.get("ERBear"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * KST in its own pane with its average line.
     */
    private void addKst(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            List<BasicRender> renders;
            ChartRegion rgn;
            KstIndicator study;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.KST;
            study = (KstIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);

            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            chartInfo.overlays.put(rgn.title, study);
            study.recalculate();

            results = new ArrayList<>();
            results.add(study.results.get("kst"));
            results.add(study.results.get("kstavg"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * ADX in its own pane, registered in indicatorsByKey.
     */
    private void addAdx(Parameters param, String key, boolean showInterbarspace) {
        try {
            AdxIndicator study;
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ADX;

            study = (AdxIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            // Stored under the title in indicatorsByKey, the map removeAllStudies and updateStudy
            // use.
            multiChart.indicatorsByKey.put(rgn.title, study);

            if (study.inputs.size() > 0) {
                study.recalculate();
            }

            results = new ArrayList<>();
            // The first series is looked up by the study's own key, not a fixed name, and is
            // coloured with the "pdi" key.
            results.add(study.results.get(study.key));
            results.add(study.results.get("mdi"));
            results.add(study.results.get("adxavg"));


            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Vortex in its own pane with positive, negative and horizontal lines.
     */
    private void addVortex(Parameters param, String key, boolean showInterbarspace) {
        try {
            List<SeriesBase> results;
            ChartRegion rgn;
            List<BasicRender> renders;
            VortexStudy study;

            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.VORTEX;
            study = (VortexStudy) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);

            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, true, true, "", title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.smoothing, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            multiChart.setParentAndPosition(key, null, true);

            multiChart.indicatorsByKey.put(rgn.title, study);

            if (study.inputs.size() > 0) {


                study.recalculate();
            }

            results = new ArrayList<>();
            // Order matches the positive, negative and horizontal colour keys in applyStudyColors.
            results.add(study.results.get("+ve_line"));
            results.add(study.results.get("-ve_line"));
            results.add(study.results.get("hrz_line"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Keltner channel over the price pane. The traditional or ATR variant is chosen from
     * studytype, and the study is registered in indicatorsByKey.
     */
    private void addKeltnerChannel(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;
            KeltnerChannelStudy study;
            List<BasicRender> renders;
            ChartRegion rgn;

            // Read again here so that either Keltner type, already mapped to this method by
            // addChart, builds the matching variant.
            IndicatorType id = IndicatorType.valueOf(param.GetValue("studytype").toString());

            if (id == IndicatorType.KELTNER_CHANNEL_TRAD) {
                IndicatorFactory factory = new IndicatorFactory();
                study = (KeltnerChannelStudy) factory.createIndicator(
                        IndicatorType.KELTNER_CHANNEL_TRAD, ChartType2.NONE,
                        getBaseChartTicksForStudyCalculation(), param);
            } else {
                IndicatorFactory factory = new IndicatorFactory();
                study = (KeltnerChannelStudy) factory.createIndicator(
                        IndicatorType.KELTNER_CHANNEL_ATR, ChartType2.NONE,
                        getBaseChartTicksForStudyCalculation(), param);
            }

            String title = study.getDisplayName();
            // The region type keeps the variant chosen by studytype.
            rgn = new ChartRegion(key, ChartType2.NONE,
                    id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, study.averageType, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);

            multiChart.setParentAndPosition(key, priceKey, true);

            multiChart.indicatorsByKey.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }
            results = new ArrayList<>();
            results.add(study.results.get("UKCR"));
            results.add(study.results.get("MKCR"));
            results.add(study.results.get("LKCR"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Alligator over the price pane with jaw, teeth and lips lines.
     */
    private void addAlligator(Parameters param, String key, boolean showInterbarspace) {
        try {
            String priceKey = multiChart.chartStyle;
            List<SeriesBase> results;

            AlligatorIndicator study;
            List<BasicRender> renders;
            ChartRegion rgn;


            IndicatorFactory factory = new IndicatorFactory();
            IndicatorType id = IndicatorType.ALLIGATOR;

            study = (AlligatorIndicator) factory.createIndicator(id, ChartType2.NONE, getBaseChartTicksForStudyCalculation(), param);
            String title = study.getDisplayName();
            rgn = new ChartRegion(key, ChartType2.NONE, id, false, true, priceKey, title);
            renders = RenderFactory.getRender(getContext(), ChartType.LINE, id, ChartType2.NONE, null, key);
            chartInfo.renderersByKey.put(key, renders);
            chartInfo.regions.put(key, rgn);
            applyStudyColors(id, renders, param);
            chartInfo.overlays.put(rgn.title, study);
            if (study.inputs.size() > 0) {


                study.recalculate();
            }
            multiChart.setParentAndPosition(key, priceKey, true);

            results = new ArrayList<>();
            results.add(study.results.get("jawr"));
            results.add(study.results.get("teethr"));
            results.add(study.results.get("lipsr"));

            seriesMap.put(rgn.title, results);
            multiChart.updateRenders(rgn.title, renders, results, showInterbarspace);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }
}
