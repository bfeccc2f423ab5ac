/*
 * Posts a release-order request off the main thread and hands the server's reply to a
 * ReleaseOrderListener. doInBackground sends params through ApiClient to a fixed endpoint, and
 * onPostExecute, on the main thread, turns empty, timeout and session-expiry replies into
 * onFailure and a matching JSON reply into onSuccess with the string read from resData.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseOrderTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final HashMap<String, Object> params;
    private final ReleaseOrderListener listener;

    public interface ReleaseOrderListener {
        /**
         * onFailure takes no argument, so unlike OrderRequestTask a session expiry cannot be told
         * apart from other failures.
         */
        void onFailure();

        void onSuccess(String result);
    }

    public ReleaseOrderTask(Context context, HashMap<String, Object> params, ReleaseOrderListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            return client.sendRequest(this.context, "https://mobile.example/mutualfund/service/mfOrder/v1/releaseOrder", 10003, this.params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A null result is handled in onPostExecute as an empty reply and reported through
            // onFailure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (TextUtils.isEmpty(response)) {
            ReleaseOrderListener callback = this.listener;
            if (callback != null) {
                callback.onFailure();
            }
        } else if (response.equals("connection_timeout")) {
            ReleaseOrderListener callback = this.listener;
            if (callback != null) {
                callback.onFailure();
            }
        } else if (response.equals("session_expired")) {
            ReleaseOrderListener callback = this.listener;
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            try {
                JSONObject respJson = new JSONObject(response);
                // Only handle responses that answer this request
                if (respJson.has("reqID") && respJson.has("senderReq") && respJson.get("reqID").equals(respJson.get("senderReq"))) {
                    // A missing resData key makes get throw, ending in onFailure through the
                    // catch; when reqID and senderReq are missing or differ, no callback fires at
                    // all.
                    String resData = respJson.get("resData").toString();
                    if (TextUtils.isEmpty(resData)) {
                        ReleaseOrderListener callback = this.listener;
                        if (callback != null) {
                            callback.onFailure();
                            return;
                        }
                        return;
                    }
                    byte[] byteValues = Base64.decode(resData, Base64.NO_WRAP);
                    ByteReader reader = new ByteReader(byteValues);
                    // Only a leading int is skipped before the string, and the string is passed to
                    // onSuccess as is, with no JSON parsing here.
                    reader.readInt();
                    String result = reader.readPrefixedString();
                    LogHelper.logError("releaseOrder", result);
                    ReleaseOrderListener callback = this.listener;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            } catch (Exception e) {
                // Decoding or JSON errors are logged and reported as onFailure.
                ExceptionLogger.logException(e);
                ReleaseOrderListener callback = this.listener;
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
}
