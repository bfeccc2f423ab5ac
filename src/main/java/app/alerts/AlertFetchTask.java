/*
 * Runs one of three server calls off the main thread and hands the decoded result to an
 * AlertListener. The byte requestType picks the call in doInBackground and the parser in
 * onPostExecute. Type 0 is a plain GET returning a Base64 market-data feed, type 1 fetches an
 * alert list and type 2 creates an alert; types 1 and 2 both go through ApiClient.sendRequest with
 * the params map. onPostExecute first screens transport and session markers, then decodes a binary
 * packet with ByteReader for each type. Callers set the listener, then call fetch(endpoint), which
 * stores the URL and starts the task.
 */
package app.alerts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.codec.ByteReader;
import app.alerts3.AlertInfo;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertFetchTask extends AsyncTask<String, Void, String> {
    /**
     * Passed to ApiClient for types 1 and 2, and to ErrorReporter when parsing fails.
     */
    private Context context;
    /**
     * Only 0, 1 and 2 are handled; any other value makes doInBackground return an empty string,
     * which onPostExecute reports as onError("").
     */
    private byte requestType;
    /**
     * Starts empty, so a task built with the package-private constructor sends an empty map; type
     * 0 never sends it.
     */
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private String endpoint = "";
    /**
     * May stay null; every callback below is guarded, so results are then dropped silently.
     */
    private AlertListener listener;

    // ── Listener Interface ────────────────────────────────────────
    public interface AlertListener {
        /**
         * Receives the type 0 feed, or an empty list when the response Length is 0.
         */
        void onFeedLoaded(ArrayList<MarketData> list);
        /**
         * Receives the type 1 alerts, or an empty list when resData or its decoded string is
         * empty.
         */
        void onAlertsLoaded(ArrayList<AlertInfo> list);
        /**
         * Receives the decoded type 2 string as-is, without JSON parsing.
         */
        void onAlertCreated(String data);
        /**
         * Gets "" for generic failures, the literal markers session_expired or aes_expired, or the
         * system-not-reachable description.
         */
        void onError(String message);
    }
    /**
     * onPostExecute reads this field when the task finishes, so it must be set before then, in
     * practice before fetch.
     */
    public void setListener(AlertListener listener) { this.listener = listener; }

    // ── Constructor ───────────────────────────────────────────────
    AlertFetchTask(byte requestType, Context context) {
        this.context     = context;
        this.requestType = requestType;
    }

    /**
     * Takes the caller's map in place of the default empty one; it is sent unchanged for types 1
     * and 2.
     */
    public AlertFetchTask(Context context, byte requestType, LinkedHashMap<String, Object> params, String endpoint) {
        this.context     = context;
        this.requestType = requestType;
        this.params      = params;
    }

    // ── Fetch ─────────────────────────────────────────────────────
    public void fetch(String endpoint) {
        // The endpoint must be stored before execution starts, since doInBackground reads it on
        // the worker thread.
        this.endpoint = endpoint;
        // The thread-pool executor lets several tasks run in parallel instead of queuing on the
        // serial default. Like any AsyncTask, an instance runs once, so a second fetch on it
        // throws IllegalStateException.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Background ────────────────────────────────────────────────
    // 0: feed, 1: alert list, 2: create alert
    @Override
    protected String doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();
        switch (requestType) {
            // Types 1 and 2 share one request and differ only in how onPostExecute reads the
            // reply.
            case 1:
            case 2:
                return apiClient.sendRequest(
                        context, endpoint,
                        3023,
                        params, false, true, false);

            case 0:
                // The feed is a plain GET with no body; params are not sent.
                return apiClient.httpRequest(endpoint, "GET", null);
        }
        return "";
    }

    /**
     * Reads errorCode as a string and converts it. A missing key or non-JSON text is logged and
     * yields 0, while a non-numeric value throws NumberFormatException to the caller.
     */
    private int parseErrorCode(String response) {
        int errCode = 0;
        try {
            JSONObject obj = new JSONObject(response);
            errCode = Integer.parseInt(obj.getString("errorCode"));
        } catch (JSONException ex) {
            ExceptionLogger.logException(ex);
        }
        return errCode;
    }

    // ── Post Execute ──────────────────────────────────────────────
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // A null response ends the task with no callback at all.
        if (response == null) return;

        try {
            // These checks run on the raw text before any JSON parsing, so timeouts and HTML error
            // pages (detected by DOCTYPE) become onError("") rather than parse exceptions.
            if (response.isEmpty()
                    || response.equals("connection_timeout")
                    || response.contains("DOCTYPE")) {
                if (listener != null) listener.onError("");
                return;
            }

            // Session markers are exact matches and are forwarded verbatim so the listener can
            // tell them apart from generic errors.
            if (response.equals("session_expired")) {
                if (listener != null) listener.onError("session_expired");
                return;
            }

            if (response.equals("aes_expired")) {
                if (listener != null) listener.onError("aes_expired");
                return;
            }

            // This is a substring test on the raw text, so it matches without parsing, and only
            // when there is no space after the colon.
            if (response.contains("\"errorCode\":9800")) {
                if (listener != null)
                    listener.onError(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription());
                return;
            }

            switch (requestType) {

                case 0: {
                    try {
                        ArrayList<MarketData> feedList = new ArrayList<>();
                        JSONObject mainObject     = new JSONObject(response);
                        // Values go through get().toString(), so each field parses whether the
                        // JSON holds it as a number or a string. A missing key throws and reaches
                        // onError("").
                        int count                 = Integer.parseInt(mainObject.get("Count").toString());
                        long request              = Long.parseLong(mainObject.get("Request").toString());
                        int digits                = Integer.parseInt(mainObject.get("Digits").toString());
                        int length                = Integer.parseInt(mainObject.get("Length").toString());
                        if (length > 0) {
                            byte[] decodedString  = Base64.decode(mainObject.get("Data").toString(), android.util.Base64.DEFAULT);
                            ByteReader packet     = new ByteReader(decodedString);
                            long binary           = request;
                            // The Request mask becomes a char array of bits, most significant
                            // first and without leading zeros: Request 5 gives "101", that is
                            // '1','0','1'.
                            String restInput      = Long.toBinaryString(binary);
                            char[] reqbitsarray   = restInput.toCharArray();
                            // All records share one reader, so each MarketData constructor
                            // consumes its own record and leaves the reader at the next one. A
                            // packet holding fewer than Count records throws and reports
                            // onError("").
                            for (int i = 0; i < count; i++) {
                                MarketData marketData = new MarketData(packet, reqbitsarray, digits);
                                feedList.add(marketData);
                            }
                            if (listener != null) listener.onFeedLoaded(feedList);
                        } else {
                            if (listener != null) listener.onFeedLoaded(feedList);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("Feed-onPostExec()", "Error", e, "CreateAlertAsync");
                        if (listener != null) listener.onError("");
                    }
                    break;
                }

                case 1: {
                    try {
                        // A non-numeric errorCode throws here and ends in onError("") through the
                        // catch below.
                        int errCode = parseErrorCode(response);
                        JSONObject responseObj = new JSONObject(response);
                        // getString throws when resData is absent, which also ends in onError("").
                        String responseData    = responseObj.getString("resData");
                        String alertArray      = "";
                        if (!responseData.isEmpty()) {
                            byte[] decodedString = Base64.decode(responseData, android.util.Base64.DEFAULT);
                            ByteReader packet    = new ByteReader(decodedString);
                            // Decoded resData holds an int, then an int length, then a string of
                            // that length holding the alert JSON array.
                            int len              = packet.readInt();
                            alertArray           = packet.readFixedString(packet.readInt());
                        } else {
                            // Empty resData reports an empty list.
                            if (listener != null) listener.onAlertsLoaded(new ArrayList<AlertInfo>());
                            return;
                        }

                        ArrayList<AlertInfo> alertList = new ArrayList<>();
                        if (alertArray.isEmpty()) {
                            if (listener != null) listener.onAlertsLoaded(alertList);
                            return;
                        }

                        // Malformed JSON or a non-object element throws and reaches onError("").
                        JSONArray array = new JSONArray(alertArray);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Elements with a result key are status entries, not alerts, and are
                            // never added to the list.
                            if (obj.has("result")) {
                                if (obj.get("result").equals("No Data")) {
                                    if (listener != null) listener.onAlertsLoaded(alertList);
                                }
                            } else {
                                AlertInfo alertInfo = new AlertInfo(obj);
                                alertList.add(alertInfo);
                            }
                        }
                        if (listener != null) listener.onAlertsLoaded(alertList);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        // Parse failures here are logged and reported through onError.
                        new ErrorReporter(context).logException("GetAlert-onPostExec()", "Error", e, "CreateAlertAsync");
                        if (listener != null) listener.onError("");
                    }
                    break;
                }

                case 2: {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String responseData    = responseObj.getString("resData");
                        String alertArray      = "";
                        if (!responseData.isEmpty()) {
                            byte[] decodedString = Base64.decode(responseData, android.util.Base64.DEFAULT);
                            ByteReader packet    = new ByteReader(decodedString);
                            // The resData layout is the same as for type 1: an int, an int length,
                            // then the string handed to onAlertCreated.
                            int len              = packet.readInt();
                            alertArray           = packet.readFixedString(packet.readInt());
                            // onAlertCreated fires only when resData is non-empty. Otherwise, and
                            // on failures in this case, the listener gets onError.
                            if (listener != null) listener.onAlertCreated(alertArray);
                        } else {
                            if (listener != null) listener.onError("");
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("CreateAlert-onPostExec()", "Error", e, "CreateAlertAsync");
                        if (listener != null) listener.onError("");
                    }
                    break;
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (listener != null) listener.onError("");
        }
    }
}
