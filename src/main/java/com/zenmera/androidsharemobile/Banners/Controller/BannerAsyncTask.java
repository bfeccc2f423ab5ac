/*
 * Fetches banner data on a background thread and passes the decoded entries to a listener.
 * startLoading runs the task on the shared thread pool. doInBackground sends the request, but only
 * for request type 1, and returns the raw body, or null after logging a failure. onPostExecute
 * runs on the main thread. It rejects empty, HTML, timeout or invalid bodies, then decodes the
 * Base64 "resData" field as a binary list of MoverEntry records. Set the listener before starting;
 * it receives at most one callback, onBannersLoaded or onBannersEmpty.
 */
package com.zenmera.androidsharemobile.Banners.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;

import app.codec.ByteReader;

import app.enums.MoverEntry;

import app.service.AppHelper2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BannerAsyncTask extends AsyncTask<String, Void, String> {

    private int requestType;
    private Context context;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private String url;
    private int requestId;
    /**
     * Starts as an empty string, so for any request type other than 1 the task returns "" and
     * onPostExecute treats it as empty.
     */
    private String responseBody = "";

    public BannerAsyncTask(
            int requestType,
            Context context,
            String url,
            int requestId,
            LinkedHashMap<String, Object> params) {

        this.requestType = requestType;
        this.context = context;
        this.params = params;
        this.url = url;
        this.requestId = requestId;
    }

    /**
     * The thread pool executor lets this task run alongside other AsyncTasks instead of waiting in
     * the default serial queue.
     */
    public void startLoading() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            ApiClient networkRequest = new ApiClient();

            // Only request type 1 sends anything; other types fall through and return the initial
            // empty body.
            if (requestType == 1) {
                responseBody = networkRequest.sendRequest(
                        context,
                        url,
                        requestId,
                        params,
                        false,
                        false, false);
            }

            return responseBody;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException(
                    "doInBackground",
                    "Error",
                    e,
                    "BannerAsyncTask"
            );
            // A null result reaches onPostExecute, where TextUtils.isEmpty(null) is true, so the
            // listener gets onBannersEmpty.
            return null;
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The checks short-circuit left to right, so contains and equals are never called on a
        // null body.
        if (TextUtils.isEmpty(s) ||
                s.contains("DOCTYPE") ||
                s.equals("connection_timeout") ||
                !AppHelper2.getInstance().isValidResponse(s)) {

            if (listener != null) {
                listener.onBannersEmpty();
            }
            return;
        }

        if (listener != null && requestType == 1) {
            try {
                // A cheap substring test runs before JSON parsing; a body without the key is
                // reported as having no banners.
                if(! s.contains("resData")){
                    if (listener != null) {
                        listener.onBannersEmpty();
                    }
                    return;
                }

                JSONObject response = new JSONObject(s);
                ArrayList<MoverEntry> banners = new ArrayList<>();
                String data = response.getString("resData");
                if (!data.isEmpty()) {
                    // The decoded bytes hold a count from readInt, then one record per entry. For
                    // example, a count of 2 gives two rounds, each reading a short, discarding it,
                    // and building a MoverEntry from the bytes that follow.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(bytes);
                    int length = reader.readInt();
                    for (int i = 0; i < length; i++) {
                        reader.readShort();
                        banners.add(new MoverEntry(reader));
                    }

                    if (listener != null) {
                        // The list is handed over only after every entry is decoded, so a failure
                        // partway through never delivers a partial list.
                        listener.onBannersLoaded(banners);
                    }
                }else {
                    if (listener != null) {
                        listener.onBannersEmpty();
                    }
                }
            } catch (Exception e) {
                // Any JSON, Base64 or decoding exception is logged, reported and turned into
                // onBannersEmpty.
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException(
                        "onPostExecute",
                        "Error",
                        e,
                        "FetchDataBannerAsyncTask"
                );

                if (listener != null) {
                    listener.onBannersEmpty();
                }
            }

        }
    }

    public interface BannerListener {
        void onBannersEmpty();

        void onBannersLoaded(ArrayList<MoverEntry> banners);
    }

    // #### Listener ####

    private BannerListener listener = null;

    /**
     * Call this before startLoading; while the listener is null, results are dropped.
     */
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }
}
