/*
 * Fetches IPO UPI handler data on a background thread and hands the result to an IpoUpiCallback on
 * the main thread. doInBackground sends one request through ApiClient. onPostExecute then either
 * maps an empty or known status string to onError or decodes the response into a string for
 * onSuccess. The context is held weakly so the running task does not keep it alive.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class IpoUpiTask extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> contextRef;
    private IpoUpiCallback callback;

    public IpoUpiTask(Context context, IpoUpiCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        // The only request parameter is the app's channel value, narrowed to a short.
        requestParams.put("channelcode", (short) (MobileAppType.MOBILE_AND.toValue()));

        // Runs off the main thread; the returned string is passed to onPostExecute.
        return apiClient.sendRequest(
                contextRef.get(),
                "https://mobile.trading.example/mobtiger/service/ipo/getUPIHandler",
                3017,
                requestParams,
                false,
                false,
                false
        );
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // Empty results and the three status strings are passed to onError, with an empty
            // string for an empty result, and handling stops there.
            if (TextUtils.isEmpty(result)) {
                if (callback != null) callback.onError("");
                return;
            }

            if (result.equals("connection_timeout")) {
                if (callback != null) callback.onError("connection_timeout");
                return;
            }

            if (result.equals("session_expired")) {
                if (callback != null) callback.onError("session_expired");
                return;
            }

            if (result.equals("aes_expired")) {
                if (callback != null) callback.onError("aes_expired");
                return;
            }

            // The payload is the Base64 text under resData; a missing key, bad JSON or bad Base64
            // throws and goes to the catch.
            String responseData = new JSONObject(result).getString("resData");
            byte[] decodedBytes = Base64.decode(responseData, Base64.DEFAULT);
            ByteReader reader = new ByteReader(decodedBytes);

            // The leading int is read only to move past it. A short then gives the length of the
            // fixed string read next; a length of 12, for example, reads a 12-long string.
            reader.readInt();
            int dataLen = reader.readShort();
            String returnData = reader.readFixedString(dataLen);
            if (callback != null) {
                callback.onSuccess(returnData);
            }

            LogHelper.logError("ipo", "ipo handler loist " + returnData);

        } catch (Exception e) {
            // Any failure in parsing, or inside onSuccess itself, is reported to onError as
            // "connection_timeout".
            ExceptionLogger.logException(e);
            if (callback != null) callback.onError("connection_timeout");
        }
    }

    /**
     * Both methods are called on the main thread from onPostExecute, and only when a callback was
     * given.
     */
    public interface IpoUpiCallback {
        void onSuccess(String data);
        void onError(String message);
    }
}
