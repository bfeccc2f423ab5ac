/*
 * Fetches a market watch feed with an HTTP GET on the thread-pool executor and turns the JSON
 * reply into MarketData rows for a FetchListener. A caller creates the task, sets the listener,
 * then calls fetch with the address. doInBackground reads that stored address instead of its
 * varargs, and onPostExecute parses Count, Request, Digits and Base64 Data on the main thread. An
 * empty reply, a timeout marker, an HTML page or a parse error all end in onFetchFailed, and every
 * path through onPostExecute clears the static isFetching flag.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import app.codec.ByteReader;

import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MarketWatchFetchTask extends AsyncTask<String, Void, String> {

    /**
     * Static, so one flag is shared by every task instance.
     */
    public static boolean isFetching;
    Context context;
    private String url = "";
    private String response = "";
    private FetchListener listener = null;

    public MarketWatchFetchTask(Context context) {
        this.context = context;
    }

    public void fetch(String url) {
        this.url = url;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        // With no address set, the initial empty response is returned, and onPostExecute reports
        // it as a failure.
        if (url.equals(""))
            return response;
        try {
            response = new ApiClient().httpRequest(url, "GET", null);
            return response;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("doInBackground reqType- " + "feed", "Error", e, "FetchDataMarketWatchAsyncTask");
        }
        // A null result counts as empty in onPostExecute, so a failed request also ends in
        // onFetchFailed.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A reply containing DOCTYPE is an HTML page rather than feed JSON, so it is rejected
        // before JSON parsing.
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.contains("DOCTYPE")) {
            isFetching = false;
            if (listener != null)
                listener.onFetchFailed();
        } else if (listener == null) {
            isFetching = false;
        } else {
            try {
                JSONObject res = new JSONObject(result);
                int count = Integer.parseInt(res.get("Count").toString());
                long req = Long.parseLong(res.get("Request").toString());
                int digit = Integer.parseInt(res.get("Digits").toString());
                if (res.has("Data")) {
                    List list = new ArrayList<MarketData>(count);
                    byte[] baFeed = Base64.decode(res.get("Data").toString(), Base64.DEFAULT);
                    ByteReader br = new ByteReader(baFeed);
                    // The Request mask is passed to MarketData as binary digits; for example 31
                    // becomes the characters 11111.
                    char[] bit = Long.toBinaryString(req).toCharArray();
                    // Exactly Count records are read in sequence from one reader, and each
                    // constructor call advances it past its record.
                    for (int i = 0; i < count; i++) {
                        list.add(new MarketData(br, bit, digit));
                    }
                    br.clear();
                    listener.onListFetched(list);
                } else
                    listener.onListFetched(new ArrayList(0));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("onPostExecute-reqType " + "feed", "Error", e, "FetchDataMarketWatchAsyncTask");
                listener.onFetchFailed();
            } finally {
                isFetching = false;
            }
        }
    }

    public void setListener(FetchListener listener) {
        this.listener = listener;
    }

    public interface FetchListener {
        void onListFetched(List<MarketData> list);

        void onFetchFailed();
    }

}
