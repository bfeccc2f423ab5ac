/*
 * Runs one API request on a background thread and hands the decoded reply back on the main thread.
 * The request type picks the endpoint and its numeric code. The reply JSON's resData field is
 * Base64-decoded and the bytes go to RequestCallback.onResponse, while an unusable reply goes to
 * onError with the raw text.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class OfsRequestTask extends AsyncTask<String, Void, String> {
    LinkedHashMap<String, Object> params;
    private String response;
    private ApiClient client;
    private RequestCallback callback;
    private final int requestType;
    private final FragmentActivity activity;
    public OfsRequestTask(FragmentActivity fa, LinkedHashMap<String, Object> paramsMap, int requestType) {
        params = new LinkedHashMap<>();
        params = paramsMap;
        this.requestType = requestType;
        this.activity = fa;
    }

    @Override
    protected String doInBackground(String... strings) {
        client = new ApiClient();
        // Types 0, 1 and 3 are handled; any other type leaves response null, which onPostExecute
        // reports as an error with a null message.
        switch (requestType) {
            case 0:
                response = client.sendRequest(activity, "https://mobile.broker.example/mobileapi/service/ofsIpo/getActiveOFSIPO", 3017, params, false, true, false);
                break;
            case 1:
                response = client.sendRequest(activity, "https://mobile.broker.example/mobileapi/service/report/getOFSIPOReports", 3008, params, false, true, false);
                break;
            case 3:
                response = client.sendRequest(activity, "https://mobile.broker.example/mobileapi/service/order/placeOrderOFSIPO", 3009, params, false, true, false);
                break;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty reply, the connection_timeout marker, or a body containing DOCTYPE, as an HTML
        // page would have, counts as a failure.
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.contains("DOCTYPE")) {
            if (callback != null) callback.onError(result);
        } else {
            try {
                // resData is Base64 text. If the JSON is malformed, the
                // exception is logged and the raw string goes to onError.
                JSONObject jsonObject = new JSONObject(response);
                String resData = jsonObject.get("resData").toString();
                byte[] resBytes = Base64.decode(resData, Base64.DEFAULT);
                if (callback != null) callback.onResponse(resBytes, requestType);

            } catch (JSONException e) {
                ExceptionLogger.logException(e);
                if (callback != null) callback.onError(result);
            }
        }
    }

    /**
     * Without a callback, both the response and the error are dropped.
     */
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public interface RequestCallback {
        void onResponse(byte[] response, int requestType);

        void onError(String message);
    }

}
