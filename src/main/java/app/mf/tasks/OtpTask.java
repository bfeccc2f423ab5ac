/*
 * Sends a two-factor OTP request in the background and reports the outcome through Callback on the
 * main thread. execute runs it on the shared thread pool; doInBackground posts the stored params
 * through ApiClient with its own request code and returns the raw response, or null after logging
 * a failure. onPostExecute turns an empty result and the timeout and session markers into errors,
 * otherwise decodes the Base64 resData field and reads a binary frame. GENERATE_OTP reports
 * success once the frame's string is read, while VERIFY_OTP reads STATUS, MSG and REQ_ID from that
 * string as JSON.
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.codec.ByteReader;

import java.util.HashMap;

import org.json.JSONObject;

public class OtpTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final String url;
    private final HashMap<String, Object> params;
    private final OtpType otpType;
    private final Callback callback;

    public interface Callback {
        void onOtpSent(String message, String requestId);

        void onOtpError(String message);
    }

    public enum OtpType {
        GENERATE_OTP,
        VERIFY_OTP
    }

    public OtpTask(Context context, String url, OtpType otpType, HashMap<String, Object> params, Callback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.otpType = otpType;
        this.callback = callback;
    }

    /**
     * Uses the thread pool rather than the serial executor so the request is not queued behind
     * other AsyncTasks; each instance runs once.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // The request body is the params field; the varargs passed to doInBackground are
            // unused.
            return apiClient.sendRequest(context, url, 10003, this.params, false, true, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return null;
        }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Null from a failed request lands here as empty and becomes an error with no message.
        if (TextUtils.isEmpty(result)) {
            if (callback != null) callback.onOtpError("");
        } else if (result.equals("connection_timeout")) {
            if (callback != null) callback.onOtpError("Connection Timeout");
        } else if (result.equals("session_expired")) {
            if (callback != null) callback.onOtpError("Session Expired");
        } else {
            try {
                JSONObject object = new JSONObject(result);
                // An absent resData field is decoded as an empty string.
                byte[] responseData = Base64.decode(object.optString("resData", ""), Base64.DEFAULT);
                ByteReader br = new ByteReader(responseData);
                if (otpType == OtpType.GENERATE_OTP) {
                    // Skips a leading int, short and int; only the length-prefixed string that
                    // follows is used.
                    br.readInt();
                    br.readShort();
                    br.readInt();
                    String text = br.readPrefixedString();
                    LogHelper.logError("2fa-otp generate", text);
                    // A send counts as successful with empty message and request id; the decoded
                    // text is only logged.
                    if (callback != null) callback.onOtpSent("", "");
                } else {
                    br.readInt();
                    br.readShort();
                    br.readInt();
                    String text = br.readPrefixedString();
                    LogHelper.logError("2fa-otp verification", text);
                    object = new JSONObject(text);
                    String status = object.optString("STATUS");
                    String msg = object.optString("MSG");
                    String reqId = object.optString("REQ_ID");
                    // STATUS 1, compared ignoring case, passes MSG and REQ_ID to onOtpSent; any
                    // other or missing status passes MSG to onOtpError.
                    if (status.equalsIgnoreCase("1")) {
                        if (callback != null) callback.onOtpSent(msg, reqId);
                    } else {
                        if (callback != null) callback.onOtpError(msg);
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                // JSON or frame errors fall back to onOtpError with an empty message.
                if (callback != null) callback.onOtpError("");
            }
        }
    }
}
