/*
 * Sends one IPO request in the background through ApiClient and hands the decoded reply to a
 * ResponseListener on the UI thread. A JSON reply counts only when "reqID" and "senderReq" are
 * both present and equal. In that case "resData" is Base64-decoded and read with ByteReader to get
 * a string payload for onSuccess. A missing or mismatched pair shows an authentication alert
 * without calling the listener, while empty replies, "connection_timeout" and parse errors go to
 * onError.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.R;

import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class IpoRequestTask extends AsyncTask<Void, Void, String> {
    /**
     * Weak reference, so a pending task does not keep a closed activity alive; the alert and
     * message paths check get() for null first.
     */
    private WeakReference<Activity> activityRef;
    private HashMap<String, Object> requestParams;
    private final String url;
    private ResponseListener listener;

    public IpoRequestTask(Activity activity, HashMap<String, Object> requestParams, String url) {
        this.activityRef = new WeakReference<>(activity);
        this.requestParams = requestParams;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        LogHelper.logInfo("IPO URL", url);
        ApiClient apiClient = new ApiClient();
        // Runs off the UI thread; the raw reply string becomes the input of onPostExecute.
        return apiClient.sendRequest(activityRef.get(), url, 3009, requestParams, false, true, false);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);

        // Compared ignoring case, so "CONNECTION_TIMEOUT" is also treated as a timeout.
        if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase("connection_timeout")) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("reqID") && jsonObject.has("senderReq")) {
                    // Uses equals on the parsed values, so type must match as well as value; for
                    // example 5 and "5" do not match.
                    if (jsonObject.get("reqID").equals(jsonObject.get("senderReq"))) {
                        byte[] utf8Bytes = android.util.Base64.decode(jsonObject.getString("resData"), android.util.Base64.DEFAULT);
                        ByteReader reader = new ByteReader(utf8Bytes);
                        // The leading int and short are read and discarded, only to move the
                        // reader to the length-prefixed string.
                        reader.readInt();
                        reader.readShort();
                        String decodedData = reader.readPrefixedString();

                        listener.onSuccess(decodedData);
                    } else {
                        if (activityRef.get() != null) {
                            TradeDialogs dialogs = new TradeDialogs((AppCompatActivity) activityRef.get());
                            dialogs.showAlertDialog((AppCompatActivity) activityRef.get(),
                                    activityRef.get().getString(R.string.title_alert),
                                    "Authentication failure, please contact customer service.",
                                    activityRef.get().getString(R.string.btn_ok),
                                    false);
                        }
                    }
                } else {
                    if (activityRef.get() != null) {
                        TradeDialogs dialogs = new TradeDialogs((AppCompatActivity) activityRef.get());
                        dialogs.showAlertDialog((AppCompatActivity) activityRef.get(),
                                activityRef.get().getString(R.string.title_alert),
                                "Authentication failure, please contact customer service.",
                                activityRef.get().getString(R.string.btn_ok),
                                false);
                    }
                }
            } catch (Exception e) {
                // Parse or decode failures are logged and reported to onError with an empty message.
                ExceptionLogger.logException(e);
                listener.onError("");
            }
        } else {
            // Stays empty when the activity is gone, so onError is still called either way.
            String message = "";
            if (activityRef.get() != null) {
                message = activityRef.get().getResources().getString(R.string.connection_timeout);
            }
            listener.onError(message);
        }
    }

    /**
     * Must be set before onPostExecute runs, since the listener is called there without a null
     * check.
     */
    void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onSuccess(String response);
        void onError(String response);
    }

}
