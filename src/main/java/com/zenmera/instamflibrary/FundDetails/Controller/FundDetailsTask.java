/*
 * Posts the supplied parameters to the fund details service on a background thread and hands the
 * result to a callback on the main thread. doInBackground sends the request only when a network is
 * connected, so offline runs leave the response null. onPostExecute sorts the response: empty or a
 * timeout marker means failure, a session marker means failure with the session flag set, and
 * anything else is parsed as JSON whose resData is Base64-decoded and decrypted. setCallback must
 * be called before the task finishes, or the outcome is dropped.
 */
package com.zenmera.instamflibrary.FundDetails.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.NetworkUtils;
import app.util.ApiClient;
import app.util.ErrorReporter;

import java.util.LinkedHashMap;

import app.codec.AppConfig;

import org.json.JSONObject;

class FundDetailsTask extends AsyncTask<Void, Integer, Void> {
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private Context context;
    private String response;
    private final String tag;
    private FundDetailsCallback callback;

    public FundDetailsTask(LinkedHashMap<String, Object> params, Context context) {
        tag = getClass().getSimpleName();
        this.params = params;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiClient apiClient = new ApiClient();
        // When offline, response stays null, and onPostExecute then takes the empty branch.
        if (NetworkUtils.isNetworkConnected(this.context)) {
            // this.params refers to the map given to the constructor, not this method's varargs
            // parameter, which has the same name.
            this.response = apiClient.sendSimpleRequest("https://mobile.example/mutualfund/service/funddetails/getfundsdetails", 10009, this.params, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // TextUtils.isEmpty is true for both null and an empty string.
            if (TextUtils.isEmpty(this.response)) {
                if (this.callback != null) {
                    this.callback.onFailure(false);
                }
            } else if (this.response.equals("connection_timeout")) {
                if (this.callback != null) {
                    this.callback.onFailure(false);
                }
            } else if (this.response.equals("session_expired")) {
                if (this.callback != null) {
                    // This is the only path that reports true, letting the caller tell an expired
                    // session apart from other failures.
                    this.callback.onFailure(true);
                }
            } else {
                // Any other response must be JSON with a "resData" string. Bad JSON or a missing
                // key throws, and the error is logged and reported as onFailure(false).
                String data = new JSONObject(this.response).getString("resData");
                // When resData is empty or decrypt returns null, onFailure(false) is reported.
                if (!data.isEmpty()) {
                    // resData is decoded with Base64 DEFAULT flags, then decrypted through
                    // AppConfig.
                    byte[] unpacked = AppConfig.getInstance().decrypt(Base64.decode(data, Base64.DEFAULT));
                    if (unpacked != null) {
                        this.callback.onSuccess(unpacked);
                        // Returning here skips the failure report below.
                        return;
                    }
                }
                if (this.callback != null) {
                    this.callback.onFailure(false);
                }
            }
        } catch (Exception e) {
            // Parse, decode and decrypt errors all land here, are logged under the name
            // AsyncTaskFundDetails, and become onFailure(false).
            new ErrorReporter(this.context).logException("onPostExecute()", "Error", e, "AsyncTaskFundDetails");
            if (this.callback != null) {
                this.callback.onFailure(false);
            }
        }
    }

    public void setCallback(FundDetailsCallback callback) {
        this.callback = callback;
    }

    public interface FundDetailsCallback {
        void onFailure(boolean sessionExpired);

        void onSuccess(byte[] data);
    }
}
