/*
 * Runs a search GET request on the thread pool and parses the JSON reply on the main thread. It
 * decodes the reply's Base64 payload into MarketData records and hands them to the callback. The
 * static isSearching flag is shared by every instance and is cleared on each path through
 * onPostExecute, but is never set here. An AsyncTask instance runs only once, so each query needs
 * a new SearchTask.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import quote2.MarketData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchTask extends AsyncTask<String, Void, String> {
    public static boolean isSearching;
    private SearchCallback listener = null;
    /**
     * Held weakly, so get() can return null once the context is collected; the error report is
     * then skipped.
     */
    private WeakReference<Context> contextRef ;

    /**
     * A callback interface to process the API results.
     */
    public interface SearchCallback {
        void onResults(List<MarketData> results);
    }

    public SearchTask(Context contextRef, SearchCallback listener) {
        this.contextRef = new WeakReference<>(contextRef);
        this.listener = listener;
    }

    /**
     * Starts the request for the given URL unless it is empty.
     *
     * @param url the search URL
     */
    public void search(String url) {
        try {
            if (!("").equals(url)) {
                // Uses the thread pool rather than the default serial executor; calling search
                // twice on one instance throws IllegalStateException, which is caught and logged.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected String doInBackground(String... urls) {

        if (urls[0].equals("")) {
            return "";
        }

        try {
            ApiClient api = new ApiClient();
            // Any exception yields null, which onPostExecute treats as an empty result.
            return api.httpRequest(urls[0], "GET", null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Empty replies, the timeout marker and HTML pages are dropped without calling the
        // listener.
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.contains("DOCTYPE")) {
            SearchTask.isSearching = false;
            return;
        }

        if (listener != null) {

            try {
                JSONObject json = new JSONObject(result);
                int count = Integer.parseInt(json.get("Count").toString());
                // With no matches the callback is skipped, so the listener keeps whatever results
                // it last received.
                if (count == 0) {
                    SearchTask.isSearching = false;
                    return;
                }
                long request = Long.parseLong(json.get("Request").toString());
                int digits = Integer.parseInt(json.get("Digits").toString());
                String data = json.get("Data").toString();
                List<MarketData> list = new ArrayList<>(count);
                byte[] byteArray = Base64.decode(data, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(byteArray);

                // The request number's bits as characters, for example 5 becomes "101", are passed
                // with digits to each MarketData constructor.
                char[] CArray = Long.toBinaryString(request).toCharArray();

                for (int i = 0; i < count; i++) {
                    // Every record reads from the same ByteReader, so records must be read in
                    // sequence, count times.
                    list.add(new MarketData(byteReader, CArray, digits));
                }
                byteReader.clear();
                listener.onResults(list);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (contextRef.get() != null) {
                    new ErrorReporter(contextRef.get()).logException("onPostExecute()", "Error", e, "AsyncTaskSearch");
                }
            }
        }

        SearchTask.isSearching = false;
    }
}
