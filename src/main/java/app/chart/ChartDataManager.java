/*
 * Keeps one shared manager that downloads, caches and merges price bars for chart views, and also
 * fetches ATR values and pivot levels. getChartData creates an empty cache list for a new key and
 * sends one full download, which onFullChartData prepends into that list before forced polling
 * begins. Polling is driven by refreshTask on the Handler, and each tick runs a ChartRequestTask
 * whose onPostExecute decodes a Base64 binary payload. It then routes the result by request type
 * to onFullChartData, onIncrementalData or the ATR callback. The requestActive flag, shared by the
 * loop and the tasks, makes a tick wait while a request is outstanding, and stopService ends the
 * loop by clearing the Handler.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import app.chart.series.PriceBar;
import app.chart.series.SeriesKey;
import app.chart.series.ValueSource;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;

import app.dialog.TradeDialogs;

import indicators.PivotStudy;
import indicators.Study;

import app.service.AppHelper2;

import app.trading.ServiceUrls;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;

import feedback.FeedbackUiState;

import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartConstants;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartRange;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; each call rebinds it to the passed ChartView, so dialogs
 * and context lookups use the view of the latest caller.
 */
public class ChartDataManager {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static ChartDataManager instance = null;
    /**
     * Keyed by exchange value and scrip code joined with "~". parseFeedData fills it from each
     * valid feed bar, storing the bar's average as the ATR with the bar's timestamp;
     * requestDailyData and getAtr read it.
     */
    public HashMap<String, CachedAtr> atrCache = new HashMap<String, CachedAtr>();
    /**
     * Maps a dailyKey built by updateDateKey to pivot bars labelled by period, such as Daily or
     * Weekly; PivotDataTask.onPostExecute writes it.
     */
    public HashMap<String, HashMap<String, ValueSource>> pivotCache = new HashMap<String, HashMap<String, ValueSource>>();
    /**
     * Rebuilt by updateDateKey before each pivot lookup, and read by PivotDataTask when it is
     * created.
     */
    public String dailyKey;
    /**
     * Replaced on each requestAtr call, so a type 3 response reports to whichever callback was set
     * last.
     */
    public AtrCallback atrCallback;
    /**
     * Cache of chart data per chart key.
     */
    private HashMap<String, List<ValueSource>> chartDataCache = new HashMap<String, List<ValueSource>>();
    /**
     * Despite the name, holds the volume of the last bar of a first full download for each chart
     * key. For periods above DAILYALL, onIncrementalData adds incoming volume to this base.
     */
    private HashMap<String, Long> lastTimestamps = new HashMap<String, Long>();
    /**
     * Set when a daily-data request is scheduled, and cleared by the next type 5 response with a
     * nonzero count. While it is set, requestDailyData schedules nothing more.
     */
    private boolean fetchInProgress;
    private ChartDataListener listener;
    private Handler handler;
    private ChartView chartView;
    private String requestMode;
    /**
     * Key of the chart most recently requested; data for other keys is cached but not passed to
     * listeners.
     */
    private String currentKey;
    /**
     * Lets repeated forced requests start only one polling loop until stopService clears it.
     */
    private boolean loopStarted = false;
    /**
     * True while a polled or ATR request is outstanding, which makes refreshTask recheck every 100
     * ms instead of sending another. onPostExecute clears it, and so do the offline and
     * search-shown branches of executeRequest.
     */
    private boolean requestActive = false;
    /**
     * The request each polling tick resends. It is set only when a loop starts, so forced requests
     * made while loopStarted is true do not replace it.
     */
    private SeriesKey pendingRequest;
    /**
     * Self-rescheduling poll. With autoRefresh on and nothing in flight, it sends pendingRequest
     * and checks again after 1000 ms; otherwise it rechecks after 100 ms. It stops rescheduling
     * once handler is null, which stopService sets after removing queued callbacks.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            if (handler != null) {
                if (autoRefresh) {
                    if (!requestActive) {
                        requestActive = true;
                        // requestActive is set before sending, so the following ticks wait until
                        // onPostExecute or an executeRequest branch clears it.
                        executeRequest(pendingRequest);
                        handler.postDelayed(refreshTask, 1000);
                    } else {
                        handler.postDelayed(refreshTask, 100);
                    }
                } else {
                    handler.postDelayed(refreshTask, 100);
                }
            }
        }
    };
    /**
     * Public switch read by refreshTask; turning it off pauses sending while the loop keeps
     * rechecking every 100 ms.
     */
    public boolean autoRefresh = true;
    /**
     * Listener waiting for the first full download of a key. getChartData registers it, and
     * onFullChartData removes it once that key is current.
     */
    private HashMap<String, ChartDataListener> pendingListeners = new HashMap<String, ChartDataListener>();
    /**
     * ATR strings from type 3 responses, keyed by buildAtrKey; requestAtr answers from here
     * without a network call.
     */
    private HashMap<String, String> atrValues = new HashMap<String, String>();
    private String logTag = this.getClass().getSimpleName();
    /**
     * Limits the full-screen offline alert in executeRequest to one showing, until a later request
     * finds the network connected and resets it.
     */
    public boolean networkAlertShown = false;
    /**
     * Key of the latest requestAtr call; the next type 3 response is stored under it.
     */
    private String atrKey;

    /**
     * Receives updates for the current chart key. onChartData gets a full download, with
     * isFullMode true only when the cache list was empty beforehand. onIncrementalData gets bars
     * appended after the last one, and onBarUpdated gets the last bar when it is revised in place.
     * onPivotData is called once pivot levels are available.
     */
    public interface ChartDataListener {
        void onChartData(List<ValueSource> data, String key, boolean isFullMode);

        void onIncrementalData(List<ValueSource> data, String key);

        void onBarUpdated(ValueSource bar, String key);

        void onPivotData(HashMap<String, HashMap<String, ValueSource>> pivotCache, Parameters parameters, Study pivotRequest, String dailyKey);
    }

    public interface AtrCallback {
        void onAtrReceived(String atrValue);
    }

    /**
     * Private so getInstance is the only way to build it. The no-argument Handler binds to the
     * calling thread's Looper, so the first getInstance call must come from a thread that has one.
     */
    private ChartDataManager() {
        handler = new Handler();
    }

    /**
     * Returns early when the cached ATR for this scrip is stamped on the same day as the server
     * time, with both formatted as dd-MMM-yyyy. serverTime is divided by 1000 before formatting,
     * while the cached timestamp is formatted unchanged. Otherwise, unless a daily fetch is
     * already pending, it posts one DAILY/DAILYALL request on a new Handler after a one-second
     * delay.
     */
    private void requestDailyData(IScrip scrip) {
        String key = scrip.getExchange().getValue()+"~"+scrip.getQuantity();
        if (atrCache.containsKey(key)) {
            CachedAtr cachedAtr = atrCache.get(key);
            String dateApi = AppHelper2.getInstance().formatDate(cachedAtr.timestamp, "dd-MMM-yyyy");
            String dateCurrent = AppHelper2.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000, "dd-MMM-yyyy");
            if (dateApi.equalsIgnoreCase(dateCurrent)) {
                return;
            }
        }
        if (!fetchInProgress) {
            fetchInProgress = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read when the delayed runnable runs, not when it was
                    // posted.
                    SeriesKey dailySeriesKey = new SeriesKey(ChartRange.DAILY.getValue(), TimePeriod.DAILYALL.getValue(), false, true
                            , scrip, listener);
                    executeRequest(dailySeriesKey);
                }
            }, 1000);
        }
    }

    /**
     * Joins exchange, code and period with "~". The exchange appears in its string form, and the
     * float period keeps its decimal, so a period of 14 gives "14.0".
     */
    private String buildAtrKey(Exchanges exchange, int code, float period) {
        return exchange + "~" + code + "~" + period;
    }

    /**
     * Builds exchangeShort~scripCode~period~interval, and parseIntervalFromKey depends on the
     * interval being the fourth field. For example, short name X, code 22, period 1 and interval 5
     * give "X~22~1~5".
     */
    private String buildChartKey(IScrip scrip, int period, int interval) {
        return Exchanges.getExchangeShort(scrip.getExchange().getValue()) + "~" + scrip.getQuantity() + "~" + period + "~" + interval;
    }

    /**
     * Called on every getInstance; it also recreates the Handler when stopService has cleared it.
     */
    private void attachView(ChartView view) {
        this.chartView = view;
        if (this.handler == null) {
            this.handler = new Handler();
        }
    }

    /**
     * Merges a full download into the cache. For a cached key, the new bars go ahead of the
     * existing ones, and the mode flag is true only if the list was empty. For an absent key, the
     * list is stored under currentKey. Listeners hear only about the current key: an enabled
     * request notifies its own listener. Otherwise the listener parked in pendingListeners is
     * notified once and removed, and a non-enabled request then starts forced polling.
     */
    private void onFullChartData(List<ValueSource> data, String key, SeriesKey source) {
        try {
            boolean isHistoryMode;
            if (chartDataCache.containsKey(key)) {
                List<ValueSource> existingData = chartDataCache.get(key);
                if (existingData.size() == 0) {
                    chartView.multiChart.firstLoad = true;
                    isHistoryMode = true;
                } else {
                    chartView.multiChart.firstLoad = false;
                    isHistoryMode = false;
                }
                if (data != null) {
                    // Inserting at index 0 places the downloaded bars ahead of cached ones. The
                    // list is the same object getChartData returned, so callers holding it see the
                    // change.
                    existingData.addAll(0, data);
                } else {
                    // With no data, the listener is cast to ChartView to stop its downloading
                    // indicator, so this path requires the listener to be a ChartView.
                    ChartView listenerView = (ChartView) listener;
                    listenerView.setDownloading(false);
                }
            } else {
                chartDataCache.put(currentKey, data);
                isHistoryMode = false;
            }
            // After a first load, the last bar's volume becomes the base that onIncrementalData
            // adds to for periods above DAILYALL.
            if (isHistoryMode && data != null && data.size() > 0) {
                PriceBar lastItem = (PriceBar) data.get(data.size() - 1);
                lastTimestamps.put(key, lastItem.getVolume());
            }
            // A response for a key the user has since left stays cached but is not delivered.
            if (key.compareTo(currentKey) == 0) {
                if (source != null && source.enabled) {
                    source.listener.onChartData(data, currentKey, isHistoryMode);
                } else {
                    ChartDataListener listener = pendingListeners.get(key);
                    pendingListeners.remove(key);
                    if (listener != null) {
                        listener.onChartData(data, currentKey, isHistoryMode);
                    }
                    if (source != null && !source.enabled) {
                        // Starts forced polling with the listener just taken from
                        // pendingListeners. If loopStarted is already true, this only updates
                        // currentKey and listener.
                        requestChartData(source.scrip, source.interval, source.count, false, listener, true);
                    }
                }
            }
            LogHelper.logInfo("LOGTIME", "LOGTIME: asyncFullChartDataCompleted END");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(logTag, " " + e.getMessage());
        }
    }

    /**
     * Merges polled bars into the cached list. A bar in the same interval as the last cached bar
     * updates that bar in place when the timestamps differ: close and timestamp are copied, low
     * and high widen, and a nonzero volume replaces the old one. For periods above DAILYALL, the
     * stored base is added to that volume. For example, a last bar with high 101 and low 99,
     * updated with high 102 and low 100, ends with high 102 and low 99.
     */
    private void onIncrementalData(List<ValueSource> history, String key) {
        try {
            List<ValueSource> newBars = new ArrayList<ValueSource>();
            if (history != null) {
                if (chartDataCache.containsKey(key)) {
                    List<ValueSource> existingData = chartDataCache.get(key);
                    // Reads the fourth "~" field of the key. A key with fewer fields throws, and
                    // the catch drops the whole batch.
                    int period = parseIntervalFromKey(key);
                    for (ValueSource item : history) {
                        PriceBar currentItem = (PriceBar) item;
                        if (existingData.size() > 0 && currentItem.sameInterval((PriceBar) existingData.get(existingData.size() - 1), period)) {
                            PriceBar lastItem = (PriceBar) existingData.get(existingData.size() - 1);
                            if (lastItem.timestamp != currentItem.timestamp) {
                                lastItem.setClose(currentItem.getClose());
                                lastItem.timestamp = currentItem.timestamp;
                                lastItem.setLow(Math.min(lastItem.getLow(), currentItem.getLow()));
                                lastItem.setHigh(Math.max(lastItem.getHigh(), currentItem.getHigh()));
                                if(currentItem.getVolume()!=0) {
                                    if (period > TimePeriod.DAILYALL.getValue()) {
                                        long lastTstamp = lastTimestamps.get(key);
                                        long vol = lastTstamp+currentItem.getVolume();
                                        lastItem.setVolume(vol);
                                    } else {
                                        long vol = currentItem.getVolume();
                                        lastItem.setVolume(vol);
                                    }
                                }
                                // onBarUpdated fires for each revised bar, while onIncrementalData
                                // below fires once per batch, even when newBars is empty.
                                if (key.compareTo(currentKey) == 0) {
                                    listener.onBarUpdated(lastItem, currentKey);
                                }
                            }
                        } else {
                            // Appends only bars strictly newer than the last cached bar, so bars
                            // repeated by an overlapping poll are not added twice.
                            if (existingData.size() == 0 || (existingData.size() > 0 && currentItem.timestamp > ((PriceBar) existingData.get(existingData.size() - 1)).timestamp)) {
                                existingData.add(currentItem);
                                newBars.add(currentItem);
                            }
                        }
                    }
                }
            }
            // Also reached when the key has no cache entry, which reports an empty list as long as
            // history itself is non-null.
            if (history != null) {
                if (key.compareTo(currentKey) == 0) {
                    listener.onIncrementalData(newBars, currentKey);
                }
            }
        } catch (Exception e) {
            LogHelper.logError(logTag, e.getMessage());
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts a ChartRequestTask on the thread pool when the network is up. In full screen while
     * the search fragment is showing, it sends nothing and clears requestActive so the next tick
     * can try again. Offline, it stops the download indicator and clears requestActive. In full
     * screen it also shows one no-network alert, first dismissing any open feedback dialog.
     */
    private void executeRequest(SeriesKey request) {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(chartView.getContext());
        if (isNetworkConnected) {
            // Because || short-circuits, the cast to ChartFullScreen is evaluated only when
            // fullScreen is true.
            if (!chartView.multiChart.fullScreen || !((ChartFullScreen)chartView.getContext()).isSearchFragmentShown()) {
                networkAlertShown = false;
                new ChartRequestTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                requestActive = false;
            }
        } else {
            chartView.setDownloading(false);
            requestActive = false;
            boolean isLandscape = chartView.multiChart.fullScreen;
            if (isLandscape) {
                if (!networkAlertShown) {
                    networkAlertShown = true;
                    if (FeedbackUiState.getInstance().getDialog() != null) {
                        FeedbackUiState.getInstance().getDialog().dismiss();
                    }
                    TradeDialogs dialogs = new TradeDialogs((Activity) chartView.getContext());
                    dialogs.showAlertDialog((Activity) chartView.getContext(), "Alert", chartView.getContext().getResources().getString(R.string.noNetworkMessage), "Ok", false);
                }
            }
        }
    }

    /**
     * synchronized guards the lazy creation. Every call rebinds the shared instance to the given
     * view, even when the instance already existed.
     */
    public static synchronized ChartDataManager getInstance(ChartView owner) {
        if (instance == null) {
            instance = new ChartDataManager();
        }
        instance.attachView(owner);
        return instance;
    }

    /**
     * Takes the fourth "~"-separated field, so "X~22~1~5" yields 5. A non-numeric or missing field
     * throws.
     */
    private int parseIntervalFromKey(String suffixedKey) {
        return Integer.parseInt(suffixedKey.split("~")[3]);
    }

    /**
     * A cached ATR is answered synchronously. Otherwise a type 3 request is sent and requestActive
     * is set, which pauses polling until it returns. Offline, the alert is shown on every call and
     * requestActive is cleared.
     */
    public void requestAtr(IScrip scrip, AtrCallback callback, float atrPeriod) {
        this.atrCallback = callback;
        SeriesKey request;
        // The key includes the ATR period, so asking for the same scrip with a different period
        // sends a new request.
        this.atrKey = buildAtrKey(scrip.getExchange(),scrip.getQuantity(), atrPeriod);
        if (!atrValues.containsKey(atrKey)) {
            requestActive = true;
            request = new SeriesKey(scrip, true);
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(chartView.getContext());
            if (isNetworkConnected) {
                new ChartRequestTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                requestActive = false;
                TradeDialogs dialogs = new TradeDialogs((Activity) chartView.getContext());
                dialogs.showAlertDialog((Activity) chartView.getContext(), "Alert", chartView.getContext().getResources().getString(R.string.noNetworkMessage), "Ok", false);
            }
        } else {
            if(callback!=null){
                callback.onAtrReceived(atrValues.get(atrKey));
            }
        }
    }

    /**
     * Records the key and listener as current, then either starts the polling loop (forceRequest)
     * or sends one request at once. The loop starts at most once until stopService, and while it
     * runs, further forced calls only switch currentKey and listener. A null scrip returns before
     * any state changes.
     */
    public void requestChartData(IScrip scrip, int period, int interval, boolean defaultPersist, ChartDataListener downloadCallBack, boolean forceRequest) {
        if (scrip == null) {
            return;
        }
        String key = buildChartKey(scrip, period, interval);
        SeriesKey request;
        try {
            currentKey = key;
            listener = downloadCallBack;
            if (forceRequest) {
                if (!loopStarted) {
                    request = new SeriesKey(period, interval, defaultPersist, forceRequest, scrip, downloadCallBack);
                    this.pendingRequest = request;
                    loopStarted = true;
                    LogHelper.logInfo("CHARTDATA","CHARTDATA run");
                    if (handler != null) {
                        // Runs the first tick synchronously on the calling thread; later ticks run
                        // from the Handler.
                        refreshTask.run();
                    }
                }
            } else {
                request = new SeriesKey(period, interval, defaultPersist, forceRequest, scrip, downloadCallBack);
                executeRequest(request);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The date part joins day, MONTH (which counts from 0) and year with "-".
     */
    public void updateDateKey(Exchanges exchange, String scripCode) {
        Calendar calendar = Calendar.getInstance();
        // serverTime is used here directly as a Date value, while requestDailyData divides it by
        // 1000 before formatting.
        calendar.setTime(new Date(AppConfig.getInstance().serverTime));
        String dateKey = calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR);
        dailyKey = Exchanges.getExchangeShort(exchange.getValue()) + "~" + scripCode + "~" + dateKey;
    }

    /**
     * Ends the polling loop. Clearing loopStarted lets the next forced request start a new loop,
     * and nulling the handler stops refreshTask from rescheduling even if a tick is running. On a
     * second call the handler is already null; the resulting exception is caught and logged.
     */
    public void stopService() {
        try {
            LogHelper.logInfo("CHARTDATA","CHARTDATA : stopService");
            loopStarted = false;
            requestActive = false;
            handler.removeCallbacks(refreshTask);
            handler = null;
        } catch (Exception e) {
            LogHelper.logError(logTag, " " + e.getMessage());
            ExceptionLogger.logException(e);
        }
        LogHelper.logError(logTag, "Chart Data Request Service Stopped...");
    }

    /**
     * Returns the cached list for the key, which stays empty until its first download lands. A new
     * key gets an empty list and a parked listener, and one full request is sent. A known key with
     * no parked listener goes straight to forced polling, while a key still awaiting its first
     * download only swaps the parked listener. Each call also creates a new Handler and schedules
     * daily data if the cached ATR is missing or from another day.
     */
    public List<ValueSource> getChartData(int period, int interval, ChartDataListener downloadCallBack, IScrip scrip, boolean defaultPersist) {
        handler = new Handler();
        String key = buildChartKey(scrip, period, interval);
        requestMode = defaultPersist ? "Full Mode" : "Half Mode";
        if (!chartDataCache.containsKey(key)) {
            chartDataCache.put(key, new ArrayList<ValueSource>());
            pendingListeners.put(key, downloadCallBack);
            requestChartData(scrip, period, interval, false, downloadCallBack, false);
        } else {
            if (pendingListeners.get(key) == null) {
                List<ValueSource> list = chartDataCache.get(key);
                if (list.size() == 0) {
                    chartView.multiChart.firstLoad = true;
                } else {
                    chartView.multiChart.firstLoad = false;
                }
                chartView.setDownloading(false);
                requestChartData(scrip, period, interval, false, downloadCallBack, true);

            } else {
                pendingListeners.put(key, downloadCallBack);
            }
        }
        requestDailyData(scrip);
        return chartDataCache.get(key);
    }

    /**
     * Rebuilds dailyKey, then either answers from pivotCache through the manager's current
     * listener or starts a PivotDataTask. The pivot request bit string is sent both as its binary
     * value and as its digit count.
     */
    public void requestPivotData(Parameters paramsClone, Study tempStudy, ChartView chartView) {
        PivotStudy tempPStudy = (PivotStudy) tempStudy;
        // The study's barInterval fills the scrip-code slot of both the key and the request, so
        // cached pivots are shared per exchange, that value and server day.
        updateDateKey(tempPStudy.exchange, String.valueOf(tempPStudy.barInterval));
        if (!pivotCache.containsKey(dailyKey)) {
            LinkedHashMap<String, Object> pivotParams = new LinkedHashMap<>();
            short exData = (short) tempPStudy.exchange.getValue();
            int scripCode = tempPStudy.barInterval;
            String reqValue = FeedBit.getBitValue(FeedBit.PIVOT_DATA);
            long reqBinaryValue = ByteConverter.parseBinary(reqValue);
            int reqDigits = reqValue.length();
            pivotParams.put("chartType", (short) 0);
            pivotParams.put("exchange", exData);
            pivotParams.put("scripCode", scripCode);
            pivotParams.put("commType", (short) 1);
            pivotParams.put("request", reqBinaryValue);
            pivotParams.put("digits", reqDigits);
            new PivotDataTask(pivotParams, chartView.getContext(), paramsClone, tempStudy).executeOnExecutor(AsyncTask
                    .THREAD_POOL_EXECUTOR);
        } else {
            // Cached pivots go to the manager's listener field, not to the chartView passed in.
            listener.onPivotData(pivotCache, paramsClone, tempStudy, dailyKey);
        }

    }

    public String getDailyKey() {
        return dailyKey;
    }

    /**
     * Returns the cached ATR for the scrip, or 0 when none is cached; in that case a daily-data
     * request is scheduled so a later call can succeed. A cached value from an earlier day is
     * still returned as it is.
     */
    public float getAtr(IScrip scrip) {
        String key = scrip.getExchange().getValue()+"~"+scrip.getQuantity();
        if (atrCache.containsKey(key)) {
            return atrCache.get(key).atr;
        } else {
            requestDailyData(scrip);
        }
        return 0f;
    }

    /**
     * Timestamp and non-negative average of the latest valid feed bar for a scrip, written by
     * parseFeedData.
     */
    class CachedAtr {
        long timestamp;
        float atr;
    }

    /**
     * The constructor builds the URL and parameters from the SeriesKey and the current cache,
     * doInBackground fetches, and onPostExecute decodes and dispatches on the main thread. Because
     * the constructor reads chartDataCache, the start index reflects the cache at the moment the
     * task is created.
     */
    public class ChartRequestTask extends AsyncTask<String, Void, String> {

        private LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        String requestUrl;
        SeriesKey request;
        // 3: ATR info, 5: live feed, 6: incremental bars, 7: full bars
        int requestType;

        public ChartRequestTask(SeriesKey request) {
            this.request = request;
            // A detached request asks for ATR information by exchange and scrip code.
            if (request.detached) {
                requestParams.clear();
                requestParams.put("Exchange", (short) request.scrip.getExchange().getValue());
                requestParams.put("ScripCode", request.scrip.getQuantity());
                requestParams.put("Req ID", ChartConstants.SIX_BIT_MASK);
                requestParams.put("Digits", 6);
                requestUrl = "https://mobile.trading.example/service/markets/getATRInfo";
                requestType = 3;
            } else {
                // Reversed requests with interval 0 or 2 become a GET on the live-feed URL; every
                // other request uses the chart URL with parameters.
                if (request.reversed && (request.interval == 0 || request.interval == 2)) {
                    requestUrl = ServiceUrls.getLiveFeedUrl();
                    String requestID = FeedBit.getBitValue(FeedBit.CHART_FEED);
                    long requestBinary = ByteReader.parseBinary(requestID);
                    int requestDigits = requestID.length();
                    // Exchange value and scrip code are joined with no separator, so exchange 1
                    // with code 22 ends the path in "122".
                    requestUrl = requestUrl + requestBinary + "/" + requestDigits + "/" + request.scrip.getExchange().getValue() + request.scrip.getQuantity();
                    requestType = 5;
                } else {
                    String key = buildChartKey(request.scrip, request.interval, request.count);
                    String requestID = FeedBit.getBitValue(FeedBit.GETCHARTFEED);
                    long requestBinary = ByteReader.parseBinary(requestID);
                    int requestDigits = requestID.length();
                    long startIndex;
                    // With cached bars, an enabled request starts from the first bar's timestamp
                    // and any other request from the last bar's; with an empty or absent cache it
                    // starts at 0.
                    if (chartDataCache != null && chartDataCache.containsKey(key) && chartDataCache
                            .get(key) != null && chartDataCache.get(key).size() != 0) {
                        List<ValueSource> list = chartDataCache.get(key);
                        if (request.enabled) {
                            PriceBar firstItem = (PriceBar) list.get(0);
                            startIndex = firstItem.getTimestamp();
                        } else {
                            PriceBar lastItem = (PriceBar) list.get(list.size() - 1);
                            startIndex = lastItem.getTimestamp();
                        }
                    } else {
                        startIndex = 0;
                    }
                    // Only a non-enabled request with a known start is incremental (type 6). An
                    // enabled request, or one with nothing cached, asks for a full download (type
                    // 7).
                    if (!request.enabled && startIndex != 0) {
                        requestType = 6;
                    } else {
                        requestType = 7;
                    }
                    requestParams.clear();
                    short chartType = 1;
                    if (request.interval == 2) {
                        chartType = 2;
                    } else if (request.interval == 1 && !request.enabled) {
                        chartType = 0;
                    }
                    requestParams.put("charttype", chartType);
                    requestParams.put("exchange", (short) request.scrip.getExchange().getValue());
                    requestParams.put("scripcode", request.scrip.getQuantity());
                    requestParams.put("interval", request.count);
                    requestParams.put("startidx", startIndex);
                    // count is 500 for interval 0 or for enabled requests, 0 for non-enabled
                    // interval 2, and left out otherwise.
                    if (request.interval != 0 && !request.enabled) {
                        if (request.interval == 2) {
                            requestParams.put("count", (short) 0);
                        }
                    } else {
                        requestParams.put("count", (short) 500);
                    }
                    requestParams.put("compressionType", (short) 1);
                    requestParams.put("request", requestBinary);
                    requestParams.put("digits", requestDigits);
                    requestUrl = ServiceUrls.getChartUrl();
                }
            }
        }


        /**
         * Uses a plain GET for the live-feed form and the parameter-based sendRequest otherwise.
         * Any exception is logged and null is returned, which onPostExecute discards after
         * clearing requestActive.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String parseResponse;
                ApiClient apiClient = new ApiClient();
                if (request.reversed && (request.interval == 0 || request.interval == 2)) {
                    parseResponse = apiClient.httpRequest(requestUrl, "GET", null);
                } else {
                    LogHelper.logInfo("LOGTIME", "LOGTIME: REQUEST START" + requestType + " CHART PERIOD: " + request.count);
                    parseResponse = apiClient.sendRequest(chartView.getContext(), requestUrl, 3006, requestParams, false, false, true);
                    LogHelper.logInfo("LOGTIME", "LOGTIME: RESPONSE RECIEVED" + requestType + " CHART PERIOD: " + request.count);
                }
                return parseResponse;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogHelper.logInfo("LOGTIME", "LOGTIME: RESPONSE RECIEVED" + requestType + " CHART PERIOD: " + request.count + " Response: "+result);
            requestActive = false;
            if (result != null && !result.isEmpty() && !result.equals("connection_timeout")) {
                if (result.equals("session_expired")) {
                    TradeDialogs dialogs = new TradeDialogs((Activity) chartView.getContext());
                    dialogs.showSessionExpired((Activity) chartView.getContext());
                    return;
                }
                try {
                    List<ValueSource> priceBarList = null;
                    JSONObject jsonResponse = new JSONObject(result.toString());
                    if (requestType == 3) {
                        // The header fields are read in order to move past them to the two
                        // length-prefixed strings; only the ATR string is kept.
                        byte[] compressedByteAsString = Base64.decode(jsonResponse.get("resData").toString(), Base64.DEFAULT);
                        ByteReader buffer = new ByteReader(compressedByteAsString);
                        int uid = buffer.readInt();
                        int digits = buffer.readShort();
                        int full = buffer.readShort();
                        int x3 = buffer.readInt();
                        int x4 = buffer.readInt();
                        int x5 = buffer.readInt();
                        int nameLength = buffer.readShort();
                        String name = buffer.readFixedString(nameLength);
                        int atrLength = buffer.readShort();
                        String atr = buffer.readFixedString(atrLength);
                        // Stored under atrKey as set by the latest requestAtr call, then passed to
                        // the latest callback.
                        atrValues.put(atrKey,atr);
                        if(atrCallback!=null){
                            atrCallback.onAtrReceived(atr);
                        }
                    } else if (requestType == 6) {
                        byte[] compressedByteAsString = Base64.decode(jsonResponse.get("resData").toString(), Base64.DEFAULT);
                        ByteReader buffer = new ByteReader(compressedByteAsString);
                        int rowCount = buffer.readInt();
                        LogHelper.logInfo("CHARTDATA", "CHARTDATA INCREMENTAL COUNT: " + rowCount);
                        // A zero row count leaves priceBarList null, so onIncrementalData notifies
                        // nobody.
                        if (rowCount != 0) {
                            priceBarList = parseTickData(buffer, rowCount);
                        }
                        onIncrementalData(priceBarList, request.toKey());
                    } else if (requestType == 7) {
                        byte[] compressedByteAsString = Base64.decode(jsonResponse.get("resData").toString(), Base64.DEFAULT);
                        ByteReader buffer = new ByteReader(compressedByteAsString);
                        int rowCount = buffer.readInt();
                        if (rowCount != 0) {
                            priceBarList = parseTickData(buffer, rowCount);
                        }
                        LogHelper.logInfo("LOGTIME CHARTDATA", "CHARTDATA BULKDATA COUNT: " + rowCount);
                        onFullChartData(priceBarList, request.toKey(), request);
                        // A full download that is not enabled is followed by forced polling for
                        // the same chart, using the manager's current listener.
                        if (!request.enabled) {
                            LogHelper.logInfo("CHARTDATA", "CHARTDATA requestTickByTick");
                            requestChartData(request.scrip, request.interval, request.count, false, listener, true);
                        }
                    } else if (requestType == 5) {
                        int count = Integer.parseInt(jsonResponse.get("Count").toString());
                        LogHelper.logInfo("CHARTDATA", "CHARTDATA FEED COUNT: " + count);
                        // With a zero count an empty string is decoded, so the reader gets no
                        // bytes and only the download indicator is reset.
                        byte[] compressedByteAsString = Base64.decode((count > 0) ? jsonResponse.get("Data").toString() : "", Base64.DEFAULT);
                        ByteReader buffer = new ByteReader(compressedByteAsString);
                        if (count != 0) {
                            priceBarList = parseFeedData(buffer, count, Integer.parseInt(jsonResponse.get("Request").toString()),
                                    Integer.parseInt(jsonResponse.get("Digits").toString()));
                            // While a daily fetch is pending, the first non-empty feed response
                            // clears the flag and its bars are not merged; parseFeedData has
                            // already refreshed atrCache from them.
                            if (!fetchInProgress) {
                                onIncrementalData(priceBarList, request.toKey());
                            } else {
                                fetchInProgress = false;
                            }
                        } else {
                            if (chartView != null) {
                                chartView.downloading = false;
                                chartView.invalidateView();
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        /**
         * Uses 4 price digits for RN and RM and 2 otherwise. Tick-by-tick records have an int
         * length prefix; other periods have a short prefix, and the flag passed to PriceBar is
         * whether that length differs from 40. A bar outside MX with open, high, low or close not
         * positive makes the whole result null, discarding bars already parsed.
         */
        private List<ValueSource> parseTickData(ByteReader byteBuffer, int count) {
            List<ValueSource> data;
            try {
                int digits = (request.scrip.getExchange().getValue() == Exchanges.RN.getValue() ||
                        request.scrip.getExchange().getValue() == Exchanges.RM.getValue()) ? 4 : 2;
                data = new ArrayList<ValueSource>();
                if (request.count == TimePeriod.TICK_BY_TICK.getValue()) {
                    for (int i = 0; i < count; i++) {
                        int chunk = byteBuffer.readInt();
                        byte[] compressedBody = byteBuffer.readBytes(chunk);
                        PriceBar bar = new PriceBar(compressedBody, false, digits, request.scrip.getExchange().getValue());
                        data.add(bar);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        short chunk = byteBuffer.readShort();
                        byte[] compressedBody = byteBuffer.readBytes(chunk);
                        PriceBar bar = new PriceBar(compressedBody, (chunk != 40), digits, request.scrip.getExchange().getValue());
                        if (bar.exchange == Exchanges.MX.getValue() || (bar.getLow() > 0 && bar.getClose()
                                > 0 && bar.getHigh() > 0 && bar.getOpen() > 0)) {
                            data.add(bar);
                        } else {
                            data = null;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError(logTag, ":getChartDataFromChartDataByte" + e.getMessage());
                return null;
            }
            return data;
        }

        /**
         * Reads count bars directly from the reader, using the response's request and digits
         * values. Each valid bar updates atrCache for its own exchange and scrip, but only bars
         * matching the requested scrip code are returned. An invalid bar or a read error returns
         * null for the whole batch, while atrCache entries already written stay.
         */
        private List<ValueSource> parseFeedData(ByteReader byteBuffer, int count, int requestFeed, int digits) {
            List<ValueSource> data = new ArrayList<ValueSource>();
            for (int i = 0; i < count; i++) {
                PriceBar bar;
                try {
                    bar = new PriceBar(byteBuffer, requestFeed, digits);
                    if (bar.exchange == Exchanges.MX.getValue() || (bar.getLow() > 0 && bar.getClose() > 0
                            && bar.getHigh() > 0 && bar.getOpen() > 0)) {
                        if (bar.scripCode == request.scrip.getQuantity()) {
                            data.add(bar);
                        }
                        CachedAtr item = new CachedAtr();
                        item.timestamp = bar.timestamp;
                        // A zero or negative average is stored as 0.
                        item.atr = bar.getAvg() > 0 ? bar.getAvg() : 0;
                        atrCache.put(bar.exchange + "~" + bar.scripCode, item);
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    LogHelper.logError(logTag, ":getChartDataFromChartDataByte" + e.getMessage());
                    ExceptionLogger.logException(e);
                    return null;
                }
            }
            return data;
        }
    }

    /**
     * Fetches and parses pivot levels off the main thread. The result goes into pivotCache on the
     * main thread under the dailyKey held when the task was created.
     */
    public class PivotDataTask extends AsyncTask<Void, Integer, Void> {
        private LinkedHashMap<String, Object> pivotParams = new LinkedHashMap<String, Object>();
        private String pivotResponse;
        Context context = null;
        Parameters parameters = null;
        Study pivotRequest = null;
        private String pivotKey = dailyKey;
        private HashMap<String, ValueSource> parsedPivots;

        public PivotDataTask(LinkedHashMap<String, Object> pivotParams, Context context, Parameters _params, Study
                _tempStudy) {
            this.pivotParams = pivotParams;
            this.context = context;
            this.parameters = _params;
            this.pivotRequest = _tempStudy;
        }

        /**
         * Offline, no request is sent and pivotResponse stays null, so nothing is cached or
         * reported. The errorCode and transCode reads only require those fields to exist; a
         * missing one throws and skips parsing. resData is Base64-decoded and decompressed, then
         * read as a count followed by fixed-layout records of ints and longs.
         */
        @Override
        protected Void doInBackground(Void... aVoid) {
            HashMap<String, ValueSource> messages = new HashMap<String, ValueSource>();
            JSONObject jsonResponse = null;
            ApiClient apiClient = new ApiClient();
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
            if (isNetworkConnected) {
                pivotResponse = apiClient.sendSimpleRequest("https://mobile.trading.example/service/chart/getPivot", 3006, pivotParams, false);
            }

            try {
                if (pivotResponse != null && !pivotResponse.trim().equals("") && !pivotResponse.equalsIgnoreCase
                        ("connection_timeout")) {
                    jsonResponse = new JSONObject(pivotResponse.toString());
                    jsonResponse.getString("errorCode");
                    jsonResponse.getString("transCode");
                    String resData = jsonResponse.getString("resData");
                    if (!resData.isEmpty()) {
                        byte[] compressedByteAsString = Base64.decode(resData, Base64.DEFAULT);
                        byte[] byteReceived = AppHelper2.getInstance().decompress(compressedByteAsString);
                        if (byteReceived != null) {
                            ByteReader buffer = new ByteReader(byteReceived);
                            buffer.setPosition(0);
                            int len = buffer.readInt();
                            for (int i = 0; i < len; i++) {
                                PriceBar pivotInfo = new PriceBar();
                                int leathr = buffer.readInt();
                                int instTyp = buffer.readInt();
                                long timstmp = buffer.readLong();
                                // Prices arrive as integers and are divided by 100, so 12345
                                // becomes 123.45. Only open, high, low, close and timestamp are
                                // kept from each record.
                                float open = (float) buffer.readInt();
                                float high = (float) buffer.readInt();
                                float low = (float) buffer.readInt();
                                float ltp = (float) buffer.readInt();
                                long vol = buffer.readLong();
                                int pp = buffer.readInt();
                                int atp = buffer.readInt();
                                pivotInfo.setClose(ltp / 100);
                                pivotInfo.setOpen(open / 100);
                                pivotInfo.setHigh(high / 100);
                                pivotInfo.setLow(low / 100);
                                pivotInfo.setTimestamp(timstmp);
                                String key;
                                // The instTyp value picks a label, and an unmatched value gets the
                                // empty label. Records with the same label overwrite each other,
                                // so the last one read wins.
                                if (instTyp == 1440) {
                                    key = "Daily";
                                } else if (instTyp == 10080) {
                                    key = "Weekly";
                                } else if (instTyp == 43200) {
                                    key = "Monthly";
                                } else if (instTyp == 525600) {
                                    key = "Yearly";
                                } else if (instTyp == 259200) {
                                    key = "Half Yearly";
                                } else if (instTyp == 43200 * 3) {
                                    key = "Quarterly";
                                } else {
                                    key = "";
                                }
                                messages.put(key, pivotInfo);
                            }
                            // Kept to replace any earlier map for this key, even when zero
                            // entries were read.
                            parsedPivots = messages;
                        }
                    }
                }
            } catch (Exception e1) {
                ExceptionLogger.logException(e1);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aLong) {
            super.onPostExecute(aLong);
            if (parsedPivots != null) {
                pivotCache.put(pivotKey, parsedPivots);
            }
            if (pivotResponse != null && !pivotResponse.trim().equals("") && !pivotResponse.equalsIgnoreCase
                    ("connection_timeout")) {

                if (listener != null) {
                    listener.onPivotData(pivotCache, parameters, pivotRequest, pivotKey);
                }
            }
        }
    }

}
