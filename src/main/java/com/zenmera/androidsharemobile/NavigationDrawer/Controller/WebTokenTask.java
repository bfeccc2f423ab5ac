/*
 * Fetches a web token for the signed-in customer in the background and hands it to a
 * TokenCallback. requestToken stores the URL and starts the task on the shared thread pool.
 * doInBackground sends a customer id, channel and device id payload through ApiClient, and
 * onPostExecute turns the reply into either onTokenReceived or onTokenFailed. The token arrives
 * Base64-encoded in the resData field of a JSON reply and is read with ByteReader.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import app.codec.ByteReader;

import org.json.JSONObject;

import app.service.AppHelper2;

public class WebTokenTask extends AsyncTask<String, Void, String> {
    private Context context = null;
    private String response = "";
    private String url = "";
    private TokenCallback callback;

    public WebTokenTask(Context context,TokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Call this instead of execute(); THREAD_POOL_EXECUTOR lets the task run alongside other
     * AsyncTasks instead of waiting behind them on the serial executor.
     */
    @SuppressLint("NewApi")
    public void requestToken(String url) {
        this.url = url;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected String doInBackground(String... key) {
        ApiClient api = new ApiClient();
        try {
            LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
            // customerId must be a numeric string; Long.parseLong throws otherwise, and the catch
            // below turns that into a cancel.
            payload.put("CustId", Long.parseLong(UserSession.getInstance().customerId));
            payload.put("ChannelId", MobileAppType.MOBILE_AND.toValue());
            payload.put("IMEI",AppHelper2.getInstance().getDeviceId(context));
            response = api.sendRequest(context,this.url,2006, payload, false, true,false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // cancel(true) makes onCancelled run instead of onPostExecute, and onCancelled reports
            // onTokenFailed.
            cancel(true);
        }
        return response;
    }

    @Override
    protected void onCancelled(String output) {
        super.onCancelled(output);
        if (this.callback!=null) this.callback.onTokenFailed();
    }

    @Override
    protected void onPostExecute(String output) {
        super.onPostExecute(output);
            // Empty output and connection_timeout show a toast and fail; session_expired fails
            // without a toast.
            if (TextUtils.isEmpty(output)) {
                AppHelper2.getInstance().showToast(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                if (this.callback!=null) this.callback.onTokenFailed();
            } else if (output.equals("connection_timeout")) {
                AppHelper2.getInstance().showToast(context, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), Toast.LENGTH_SHORT);
                if (this.callback!=null) this.callback.onTokenFailed();
            } else if (output.equals("session_expired")) {
                if (this.callback!=null) this.callback.onTokenFailed();
            } else {
            try {
                JSONObject json = new JSONObject(output);
                // The decoded bytes start with an int that is skipped, then an int length followed
                // by the token string of that length.
                byte[] bytes = Base64.decode(json.get("resData").toString(), Base64.DEFAULT);
                // An empty payload, a missing resData or any read error counts as failure.
                if (bytes.length > 0) {
                    ByteReader reader = new ByteReader(bytes);
                    reader.readInt();
                    String tokenStr = reader.readFixedString(reader.readInt());
                    LogHelper.logError("webtoken", "token received");
                    if (this.callback!=null) this.callback.onTokenReceived(tokenStr);
                } else {
                    if (this.callback!=null) this.callback.onTokenFailed();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (this.callback!=null) this.callback.onTokenFailed();
            }
        }
    }

     public interface TokenCallback {
        void onTokenReceived(String token);
        void onTokenFailed();
    }
}
