/*
 * Runs one portfolio service request on a background thread and hands the outcome to listeners on
 * the main thread. A caller creates the task with a request type, may fill the shared params map
 * with one of the set...Params methods, registers listeners, then calls fetch with the URL.
 * doInBackground uses a plain GET or a parameterised sendRequest depending on the request type and
 * keeps the raw string in response. onPostExecute then decodes it: type 907 into BinaryFloatLoader
 * records for the ChunkListener, type 908 into MarketData records, and all other types into a
 * Base64-wrapped string for onDataReceived. Failures become onError calls, and three specific URLs
 * are also timed with performance traces.
 */
package app.portfolio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.codec.ByteReader;
import app.encoding.BinaryFloatLoader;
import app.performance.PerformanceTraceManager;
import app.util.ApiClient;
import app.util.AppComponentId;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Async task for portfolio service calls.
 */
public class PortfolioAsync extends AsyncTask<Void, Void, Void> {

    /**
     * Passed to sendRequest and to every ErrorReporter this task creates.
     */
    private final Activity activity;
    /**
     * Chooses both the transport in doInBackground and the decoding branch in onPostExecute. 907,
     * 908, 1000 and 7002 are matched explicitly; any other value takes the default path, which
     * sends with the same code as 1000.
     */
    private int requestType;
    /**
     * url starts as "" so the equalsIgnoreCase checks never see null. response is written on the
     * worker thread and read in onPostExecute; it stays null when the request throws, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String url = "", response;
    /**
     * Every setter below replaces the whole map instead of adding to it, so only the last setter
     * called before fetch takes effect. LinkedHashMap keeps insertion order. The map stays null if
     * no setter runs, and the GET types 907 and 908 never read it.
     */
    private LinkedHashMap<String, Object> params;
    /**
     * Only consulted for request type 907.
     */
    private ChunkListener chunkListener = null;
    /**
     * Receives outcomes for every request type except 907. It is null-checked before each call, so
     * the task also runs with no listener.
     */
    private ResponseListener responseListener = null;

    public PortfolioAsync(int rType, Activity context) {
        this.requestType = rType;
        this.activity = context;
    }

    /**
     * Decodes a type-907 JSON envelope: Count is the number of records, Request and Digits are
     * passed into each BinaryFloatLoader, and Data holds the Base64 record bytes. All records are
     * read in turn from one shared ByteReader, so each loader must consume exactly its own bytes.
     * Any JSON or number-format error is logged by the outer catch, and the listener then receives
     * nothing.
     */
    private void parseBinaryResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ArrayList<BinaryFloatLoader> binaryFloatLoaderArrayList = new ArrayList<BinaryFloatLoader>();

            // The header values are read through toString, so they parse whether the JSON stores
            // them as numbers or as strings. A missing key throws into the outer catch.
            int signals = Integer.parseInt(jsonObject.get("Count").toString());
            long request = Long.parseLong(jsonObject.get("Request").toString());
            int digits = Integer.parseInt(jsonObject.get("Digits").toString());

            byte[] data;
            // When Count is 0, Data is never read, so an envelope without Data is accepted.
            // Decoding the empty input gives an empty array, and the length check below skips the
            // loop.
            if (signals != 0)
                data = jsonObject.get("Data").toString().getBytes();
            else data = "".getBytes();
            data = Base64.decode(data, Base64.DEFAULT);

            if (data.length > 0) {
                ByteReader r = new ByteReader(data);
                // Count sets the number of iterations, not the buffer length. Any exception raised
                // while reading a record ends the loop through the inner catch.
                for (int i = 0; i < signals; i++) {
                    try {
                        // A short is read and discarded before each record body.
                        r.readShort();
                        r.getPosition();

                        if (requestType == 907) {
                            BinaryFloatLoader binaryFloatLoader = new BinaryFloatLoader(r, request, digits);
                            binaryFloatLoaderArrayList.add(binaryFloatLoader);
                            if (chunkListener != null) {
                                // The listener is called after every record with the same growing
                                // list. For Count 3 it receives list sizes 1, 2 and 3, each time
                                // with count 3, so a receiver must not treat each call as carrying
                                // only new items.
                                chunkListener.onChunkReceived(requestType, signals, binaryFloatLoaderArrayList);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        // Stops at the first failing record, because the reader position after a
                        // failed read can no longer be relied on for the next record. Records
                        // already delivered are kept.
                        break;
                    }
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stores the URL and starts the task on the shared thread-pool executor, so several instances
     * run in parallel instead of queueing on AsyncTask's serial default. Each instance can execute
     * only once, so call this once per instance. Three exact URL matches, compared without regard
     * to case, start traces that onPostExecute stops with the same ids.
     */
    public void fetch(String serverUrl){
        this.url = serverUrl;

        if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityOpenPositionAndSummary")){
            PerformanceTraceManager.getInstance().startTrace(7);
        }
        if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityMFSummary")){
            PerformanceTraceManager.getInstance().startTrace(5);
        }
        if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/custom/getVirtualEquityMFSummary")){
            PerformanceTraceManager.getInstance().startTrace(9);
        }

        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A fresh ApiClient for each task, so no client object is shared between requests.
        ApiClient apiClient = new ApiClient();

        try {
            LogHelper.logError("portfolio", "callerurl " + url);
            // 907 and 908 send a bare GET and ignore params. 1000, 7002 and the default send
            // params through sendRequest with the activity and a numeric code; 7002 uses a
            // different code from the others.
            switch (requestType) {
                case 907: {
                    response = apiClient.httpRequest(url, "GET", null);
                }
                break;
                case 908: {
                    response = apiClient.httpRequest(url, "GET", null);
                }
                break;
                case 1000: {
                    response = apiClient.sendRequest(activity, url, 3014, this.params, false, true, false);
                }
                break;
                case 7002: {
                    response = apiClient.sendRequest(activity, url, 10005, this.params, false, true, false);
                }
                break;
                default: {
                    response = apiClient.sendRequest(activity, url, 3014, this.params, false, true, false);
                }
                break;
            }
        } catch (Exception e) {
            // After a failure response stays null. onPostExecute reports that as onError, or as
            // onChunksComplete for type 907.
            ExceptionLogger.logException(e);
            new ErrorReporter(activity).logException("doInBackground", "Error", e, "portfolioAsync");
        }
        return null;
    }

    /**
     * Keys are case-sensitive and differ between setters (customerId here, CustomerID in
     * setTransactionParams), so pick the setter whose key spelling matches the endpoint being
     * called.
     */
    public void setPortfolioNameParams(String folioName, String customerId) {
        this.params = new LinkedHashMap<>();
        this.params.put("customerId", customerId);
        this.params.put("portfolioName", folioName);
    }

    /**
     * CustomerID comes from the session only when the preferences store holds a CUSTOMER_ID key;
     * otherwise "0" is sent. Price, quantity and date are parsed here, so a null or non-numeric
     * string throws NumberFormatException to the caller before any request starts. For example
     * qtyVal "10" is sent as Long 10 and priceVal "12.5" as Float 12.5. Exchange and
     * TransactionType are sent as Short values.
     */
    public void setTransactionParams(Context context, String pfId, String symbol, short orientVal, short txnType, String priceVal, String qtyVal,
                                     String dateVal) {
        this.params = new LinkedHashMap<>();
        String customerId = "0";
        if (SharedPrefs.getInstance(context).getKeys().contains("CUSTOMER_ID")) {
            customerId = UserSession.getInstance().customerId;
        }

        this.params.put("CustomerID", customerId);
        this.params.put("PortfolioID", pfId);
        this.params.put("Scrip Symbol", symbol);
        this.params.put("Exchange", orientVal);
        this.params.put("TransactionType", txnType);
        this.params.put("Price", Float.parseFloat(priceVal));
        this.params.put("Quantity", Long.parseLong(qtyVal));
        this.params.put("TransactionDates", Integer.parseInt(dateVal));
    }



    public void setScripParams(String customerId, String pfId, String scripId) {
        this.params = new LinkedHashMap<>();
        this.params.put("CustomerID", customerId);
        this.params.put("PortfolioID", pfId);
        this.params.put("ScripID", scripId);
    }

    public void setTransactionScripParams(String txnId, String pfId, String scripId) {
        this.params = new LinkedHashMap<>();
        this.params.put("TransactionID", txnId);
        this.params.put("PortfolioID", pfId);
        this.params.put("ScripID", scripId);
    }

    public void setPortfolioIdParams(String folioId, String customerId) {
        this.params = new LinkedHashMap<>();
        this.params.put("customerId", customerId);
        this.params.put("portfolioId", folioId);
    }

    public void setRateParams(String recSerial, String rateVal) {
        this.params = new LinkedHashMap<>();
        this.params.put("RecSrNo", recSerial);
        this.params.put("Rate", rateVal);
    }

    public void setPortfolioParams(String folioName, String folioId, String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
        params.put("portfolioName", folioName);
        params.put("portfolioId", folioId);
    }

    /**
     * portfolioId is sent as the literal "NA", not as a real id.
     */
    public void setCustomerPortfolioNAParams(String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
        params.put("portfolioId", "NA");
    }



    public void setCustomerIdParams(String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
    }

    public void setCustomerIdRequestParams(String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
    }

    public void setCustomerIdQueryParams(String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
    }

    public void setPortfolioId(String folioId) {
        this.params = new LinkedHashMap<>();
        params.put("portfolioId", folioId);
    }

    public void setScripSymbolParams(String scripSymbol, String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
        params.put("scripSymbol", scripSymbol);
    }

    public void setCustomerIdPayloadParams(String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
    }

    /**
     * PortfolioID is put before ScripID, so it comes first in the map's iteration order.
     */
    public void setScripIdParams(String scripId, String portfolioId) {
        this.params = new LinkedHashMap<>();
        params.put("PortfolioID", portfolioId);
        params.put("ScripID", scripId);
    }

    public void setPortfolioIdForCustomer(String folioId, String customerId) {
        this.params = new LinkedHashMap<>();
        params.put("customerId", customerId);
        params.put("portfolioId", folioId);
    }

    /**
     * Runs on the main thread. It first stops the traces started in fetch, then dispatches on
     * requestType. The outer catch turns any unexpected exception into onError(false, -1) plus an
     * error report.
     */
    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityOpenPositionAndSummary")){
                PerformanceTraceManager.getInstance().stopTrace(7);
            }
            if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityMFSummary")){
                PerformanceTraceManager.getInstance().stopTrace(5);
            }
            if(url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/custom/getVirtualEquityMFSummary")){
                PerformanceTraceManager.getInstance().stopTrace(9);
            }

            switch (requestType) {
                case 907: {
                    // For 907, an empty, timed-out or invalid response is reported as
                    // onChunksComplete, because ChunkListener has no error callback. A valid
                    // response goes to parseBinaryResponse.
                    if (TextUtils.isEmpty(response) || response.equals("connection_timeout") || !AppHelper2.getInstance().isValidResponse(response)) {
                        if (chunkListener != null) {
                            chunkListener.onChunksComplete();
                        }
                    } else
                        parseBinaryResponse(response);
                }
                break;
                case 908: {
                    if (TextUtils.isEmpty(response) || response.equals("connection_timeout") || !AppHelper2.getInstance().isValidResponse(response)) {
                        if (responseListener != null) {
                            responseListener.onError(false, -1);
                        }
                    } else {
                        try {
                            ArrayList<MarketData> responseList = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            int signals = Integer.parseInt(jsonObject.get("Count").toString());
                            long request = Long.parseLong(jsonObject.get("Request").toString());
                            int digits = Integer.parseInt(jsonObject.get("Digits").toString());

                            // If the envelope has no Data key, the listener receives neither
                            // records nor an error.
                            if (jsonObject.has("Data")) {
                                byte[] data;

                                data = jsonObject.get("Data").toString().getBytes();
                                data = Base64.decode(data, Base64.DEFAULT);

                                ByteReader r = new ByteReader(data);
                                // The Request value is passed as its binary digit characters with
                                // no leading zeros; for example 5 becomes '1','0','1'. Every
                                // MarketData receives the same array.
                                char[] req = Long.toBinaryString(request).toCharArray();

                                // Here one failing record throws to the catch below and the whole
                                // list is dropped. Unlike the 907 path, nothing partial is
                                // delivered and onError is not called.
                                for (int i = 0; i < signals; i++) {
                                    MarketData marketData = new MarketData(r, req, digits);
                                    responseList.add(marketData);
                                }

                                if (responseListener != null) {
                                    responseListener.onRecordsReceived(responseList);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(activity).logException("onPostExecute-reqType908", "Error", e, "portfolioAsync");
                        }
                    }
                }
                break;
                case 7002: {

                    // The sentinel strings are checked in order. Only session_expired sets
                    // isSessionExpired to true, and aes_expired passes the 2FA AES error code
                    // instead of -1.
                    if (TextUtils.isEmpty(response)) {

                        if (responseListener != null) {
                            responseListener.onError(false, -1);
                        }
                    } else if (response.equals("connection_timeout")) {

                        if (responseListener != null) {
                            responseListener.onError(false, -1);
                        }
                    } else if (response.equals("session_expired")) {
                        if (responseListener != null) {
                            responseListener.onError(true, -1);
                        }

                    } else if (response.equals("aes_expired")) {
                        if (responseListener != null) {
                            responseListener.onError(false, ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue());
                        }

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing resData key throws, and the catch below turns that into
                            // onError(false, -1).
                            String responseData = jsonObject.get("resData").toString();
                            if (!TextUtils.isEmpty(responseData)) {
                                if (responseData.length() == 0) {
                                    return;
                                }
                                byte[] data = responseData.getBytes();
                                data = Base64.decode(data, Base64.DEFAULT);
                                ByteReader r = new ByteReader(data);
                                // The payload starts with an int whose sign decides the outcome. A
                                // positive value means a length-prefixed string follows; zero or a
                                // negative value is reported as onError.
                                int len = r.readInt();
                                String portfolioData;
                                if (len > 0) {
                                    portfolioData = r.readPrefixedString();
                                    if (null != responseListener) {
                                        responseListener.onDataReceived(portfolioData);
                                    }
                                } else {
                                    if (null != responseListener) {
                                        responseListener.onError(false, -1);
                                    }
                                }
                            } else {
                                if (null != responseListener) {
                                    responseListener.onError(false, -1);
                                }
                            }
                        } catch (Exception e) {
                            // Any decode failure in this branch becomes onError(false, -1) without
                            // being logged.
                            if (null != responseListener) {
                                responseListener.onError(false, -1);
                            }
                        }
                    }
                }
                break;
                default: {
                    if (TextUtils.isEmpty(response)) {
                        if (responseListener != null) {
                            responseListener.onError(false, -1);
                        }
                    } else if (response.equals("connection_timeout")) {

                        if (responseListener != null) {
                            responseListener.onError(false, -1);
                        }
                    } else if (response.equals("session_expired")) {
                        if (responseListener != null) {
                            responseListener.onError(true, -1);
                        }
                    } else if (response.equals("aes_expired")) {
                        if (responseListener != null) {
                            responseListener.onError(false, ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue());
                        }
                    } else {

                        // Starts a second set of traces for the same three URLs, using ids
                        // different from the ones stopped at the top of this method.
                        if (url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityOpenPositionAndSummary")) {
                            PerformanceTraceManager.getInstance().startTrace(8);
                        }
                        if (url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/live/getEquityMFSummary")) {
                            PerformanceTraceManager.getInstance().startTrace(6);
                        }
                        if (url.equalsIgnoreCase("https://portfolio.example/skmobtiger/service/portfolio/custom/getVirtualEquityMFSummary")) {
                            PerformanceTraceManager.getInstance().startTrace(10);
                        }

                        LogHelper.logError("abc", "portfoli response " + response);
                        if (AppHelper2.getInstance().isValidResponse(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The cast needs errorCode to be a JSON integer. A string or
                            // fractional value throws ClassCastException to the outer catch, which
                            // reports onError(false, -1).
                            int errCode = ((int) jsonObject.get("errorCode"));

                            // 100 is the success code. Any other code is passed through to onError
                            // unchanged.
                            if (errCode == 100) {

                                String responseData = jsonObject.get("resData").toString();
                                if (!responseData.isEmpty()) {
                                    byte[] data = responseData.getBytes();
                                    data = Base64.decode(data, Base64.DEFAULT);
                                    ByteReader r = new ByteReader(data);
                                    // The first int is skipped. The next int gives the byte length
                                    // of the string that follows, and the string is trimmed before
                                    // delivery. An empty resData with code 100 is still reported
                                    // as onError(false, 100).
                                    r.readInt();
                                    String portfolioData = r.readString(r.readInt());
                                    if (null != responseListener) {
                                        responseListener.onDataReceived(portfolioData.trim());
                                    }
                                } else {
                                    if (responseListener != null) {
                                        responseListener.onError(false, errCode);
                                    }
                                }
                            } else {
                                try {
                                    // Two portfolio error codes are also logged as info. A failure
                                    // during that logging is swallowed, so the listener is still
                                    // notified.
                                    if (errCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue() || errCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                        ErrorReporter errorReporter = new ErrorReporter(activity);
                                        errorReporter.logInfo("Portfolio", "info", "Portfolio issue " + errCode, AppComponentId.SplashScreen.toValue());
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                                if (responseListener != null) {
                                    responseListener.onError(false, errCode);
                                }
                            }

                        } else {
                            if (responseListener != null) {
                                responseListener.onError(false, -1);
                            }

                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (null != responseListener) {
                responseListener.onError(false, -1);
            }
            new ErrorReporter(activity).logException("onPostExecute", "Error", e, "PortfolioAsync");
        }
    }

    /**
     * Used only by request type 907. onChunkReceived fires once per decoded record, and
     * onChunksComplete fires only when the 907 response is empty, timed out or invalid.
     */
    public interface ChunkListener {
        void onChunkReceived(int requestType, int count, ArrayList<BinaryFloatLoader> binaryFloatLoaderArrayList);

        void onChunksComplete();
    }

    /**
     * The two default no-op methods let a caller override only what its request type produces;
     * onError must always be implemented. errorCode is -1 for transport and parse failures,
     * otherwise the server's code or the 2FA AES code.
     */
    public interface ResponseListener {
        default void onRecordsReceived(List<MarketData> responseList) {
        }

        default void onDataReceived(String responseStr) {
        }
        void onError(boolean isSessionExpired,int errorCode);
    }


    /**
     * Both listeners are read only in onPostExecute on the main thread, so they must be set before
     * the task finishes.
     */
    public void setResponseListener(ResponseListener listener){
        this.responseListener =listener;
    }

    public void setChunkListener(ChunkListener listener){
        this.chunkListener =listener;
    }
}
