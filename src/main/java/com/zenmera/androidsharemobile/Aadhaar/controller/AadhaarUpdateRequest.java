/*
 * Builds an ordered parameter map with setRequestData and sends it on a pool thread in
 * doInBackground. Back on the main thread, onPostExecute decodes the reply for the listener.
 * Callers set the data and the listener before execute, and as an AsyncTask it runs only once.
 */
package com.zenmera.androidsharemobile.Aadhaar.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ExceptionLogger;

/**
 * Sends the customer's Aadhaar number, with the photo proof as a multipart attachment when one
 * was prepared (AppConfig.prepareAttachment), and hands the reply's fields (status, isVerified,
 * errorMsg, requestId) to the listener.
 */
public class AadhaarUpdateRequest extends AsyncTask<String, Void, String> {

    public interface AadhaarUpdateListener {
        void onSuccess(HashMap<String, String> response);

        /** isUnknownError is false when no reply came at all, true when it could not be read. */
        void onFailure(boolean isUnknownError);
    }

    private final int transCode;
    private final Context context;
    /**
     * Insertion order is kept, so the fields go out in the order they are set.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private boolean withAttachment;
    private AadhaarUpdateListener listener;

    public AadhaarUpdateRequest(int transCode, Context context) {
        this.transCode = transCode;
        this.context = context;
    }

    public void setRequestData(String customerId, short photoProof, String aadhaar, File file) {
        // Cleared first, so a second call replaces the fields rather than adding to them.
        params.clear();
        params.put("CustomerId", customerId);
        params.put("PhotoProof", photoProof);
        params.put("AadhaarNo", aadhaar);
        // Only a photo proof of 1 with a file carries an attachment; otherwise the file name is
        // empty.
        params.put("FileName", photoProof == 1 && file != null ? file.getName() : "");
        withAttachment = photoProof == 1 && file != null;
    }

    public void setListener(AadhaarUpdateListener listener) {
        this.listener = listener;
    }

    public void execute(String url) {
        // Runs on the thread pool rather than the serial executor, so it doesn't wait behind other
        // tasks.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            ApiClient client = new ApiClient();
            client.configure(true, context, withAttachment);
            return client.sendRequest(context, urls[0], transCode, params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A failed send returns null, which onPostExecute reports as no reply.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // With no listener, the result is dropped.
        if (listener == null)
            return;
        if (TextUtils.isEmpty(response) || !AppHelper2.getInstance().isValidResponse(response)) {
            listener.onFailure(false);
            return;
        }
        HashMap<String, String> result;
        try {
            String resData = new JSONObject(response).getString("resData");
            // resData is Base64 of a JSON object, and each of its fields is copied into the map as
            // a string.
            JSONObject fields = new JSONObject(new String(Base64.decode(resData, Base64.DEFAULT), StandardCharsets.UTF_8));
            result = new HashMap<>();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, fields.optString(key, ""));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A reply that passes the check but can't be decoded reports true.
            listener.onFailure(true);
            return;
        }
        listener.onSuccess(result);
    }
}
