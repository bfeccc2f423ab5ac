/*
 * Runs one dashboard request off the main thread and hands the decoded result to a Listener on the
 * main thread. fetchUrl stores the URL and starts the task, doInBackground picks the client call
 * by requestType, and onPostExecute decodes the body and calls back. Types 1 and 2 yield integer
 * ids read from a Base64 binary block, types 4 and 5 yield MarketData records, and type 3 is
 * fetched but triggers no callback. The response field is shared by doInBackground and
 * parseResponse, and parseResponse sets count before the id loop reads it.
 */
package app.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import quote2.MarketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class DashboardDetailTask extends AsyncTask<String, Void, String> {

    String requestUrl = "";
    String response = "";
    String url;
    Listener listener = null;
    /**
     * Sent as the request parameters for types 1 to 3; the varargs passed to doInBackground are
     * not used.
     */
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    List<NameValuePair> postParams = new ArrayList<NameValuePair>();
    private Context context;
    private int requestType;
    private ByteReader dataReader;
    /**
     * Record count read from the head of the resData block by parseResponse; the id loop in
     * onPostExecute runs this many times.
     */
    private int count;
    private int digits;

    public DashboardDetailTask(int requestType, Context context) {
        this.context = context;
        this.requestType = requestType;
    }

    public void fetchUrl(String url) {
        this.requestUrl = url;
        // Runs on the shared thread pool, so several tasks can run in parallel instead of queuing
        // one after another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            switch (requestType) {
                case 1:
                case 2:
                case 3:
                    // Types 1 to 3 go through sendRequest with the params map, while 4 and 5 are
                    // plain GET requests. Any other type leaves response as its initial empty
                    // string, which onPostExecute ignores.
                    response = client.sendRequest(context, requestUrl, digits, this.params, false, false, false);
                    break;
                case 4:
                case 5:
                    response = client.httpRequest(requestUrl, "GET", null);
                    break;
            }
            return response;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("doInBackground", "Error", e, "AsyncDashBoardDetail");
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Skips null or empty bodies, HTML pages (anything containing DOCTYPE) and the
        // connection_timeout marker text.
        if (!TextUtils.isEmpty(response) && !response.contains("DOCTYPE") && !response.equals("connection_timeout")) {
            switch (requestType) {
                case 1:
                case 2:
                    try {
                        ArrayList<Integer> symbolId = new ArrayList<>();
                        // Each record is a short, which is read and discarded, followed by the int
                        // id that is kept.
                        dataReader = parseResponse();
                        for (int i = 0; i < count; i++) {
                            dataReader.readShort();
                            int scriptCode = dataReader.readInt();
                            symbolId.add(scriptCode);
                        }
                        if (listener != null) {
                            listener.onIdsLoaded(symbolId);
                            // The list is emptied as soon as the callback returns, so a listener
                            // that keeps the ids must copy them.
                            symbolId.clear();
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("onPostExecute", "Error", e, "AsyncDashBoardDetail");
                    }
                    break;
                case 4:
                case 5:
                    try {
                        ArrayList<MarketData> dataItems = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        // These locals shadow the count and digits fields, so this branch leaves
                        // the fields unchanged.
                        int count = Integer.parseInt(jsonObject.get("Count").toString());
                        long request = Long.parseLong(jsonObject.get("Request").toString());
                        int digits = Integer.parseInt(jsonObject.get("Digits").toString());
                        int length = Integer.parseInt(jsonObject.get("Length").toString());
                        if (length > 0) {
                            byte[] bytes = Base64.decode(jsonObject.get("Data").toString(), Base64.DEFAULT);
                            if (bytes.length > 0) {
                                dataReader = new ByteReader(bytes);
                                // Request is passed as its binary digits without leading zeros;
                                // for example, 13 gives ['1','1','0','1']. Every MarketData reads
                                // from the same reader, so the records are consumed one after
                                // another.
                                char[] bits = Long.toBinaryString(request).toCharArray();
                                for (int i = 0; i < count; i++) {
                                    dataItems.add(new MarketData(dataReader, bits, digits));
                                }
                            }
                        }
                        // If Length is 0 or Data decodes to nothing, the listener is still called,
                        // with an empty list.
                        if (listener != null) {
                            listener.onDataLoaded(dataItems);
                        }

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("onPostExecute", "Error", e, "AsyncDashBoardDetail");
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the Base64 resData field of the stored response, reads the leading int into count
     * and returns the reader positioned at the first record. It returns null for empty data or
     * malformed JSON and leaves count unchanged in that case.
     */
    public ByteReader parseResponse() {
        try {
            JSONObject jObj = new JSONObject(response);
            byte[] bytes = Base64.decode(jObj.get("resData").toString(), Base64.DEFAULT);
            if (bytes.length > 0) {
                ByteReader reader = new ByteReader(bytes);
                count = reader.readInt();
                return reader;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("processResponse", "Error", e, "AsyncDashBoardDetail");
        }
        return null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from onPostExecute: onIdsLoaded for types 1 and 2, onDataLoaded for types 4 and 5.
     */
    public interface Listener {
        void onIdsLoaded(ArrayList<Integer> ids);

        void onDataLoaded(ArrayList<MarketData> items);
    }
}
