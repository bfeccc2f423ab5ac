/*
 * Sends a nominee OTP request off the main thread and reports the outcome through Callback on the
 * main thread. execute runs the task on the shared thread pool; doInBackground posts the stored
 * params through ApiClient and returns its raw string, or null if it threw. onPostExecute maps
 * empty, timeout and session markers to errors, otherwise Base64-decodes the resData field and
 * reads a binary frame whose string payload is handled according to OtpType. GENERATE_OTP treats a
 * readable frame as sent, while VERIFY_OTP reads a JSON status from it.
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

public class NomineeOtpTask extends AsyncTask<String, Void, String> {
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

    public NomineeOtpTask(Context context, String url, OtpType otpType, HashMap<String, Object> params, Callback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.otpType = otpType;
        this.callback = callback;
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR instead of the default serial executor, so this request need
     * not wait behind other AsyncTasks; as with any AsyncTask, an instance can run only once.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // The varargs argument is ignored; the request body is the params map given to the
            // constructor.
            return apiClient.sendRequest(context, url, 10007, this.params, false, true, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        // Null reaches onPostExecute as an empty result and is reported as an error with an empty
        // message.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        LogHelper.logError("Nominee",result);
        super.onPostExecute(result);
        // Checked in order: empty or null, then the exact marker strings connection_timeout and
        // session_expired, and only then parsed as JSON.
        if (TextUtils.isEmpty(result)) {
            if (callback != null) callback.onOtpError("");
        } else if (result.equals("connection_timeout")) {
            if (callback != null) callback.onOtpError("Connection Timeout");
        } else if (result.equals("session_expired")) {
            if (callback != null) callback.onOtpError("Session Expired");
        } else {
            try {
                JSONObject object = new JSONObject(result);
                // A missing resData field is decoded as an empty string.
                byte[] responseData = Base64.decode(object.optString("resData", ""), Base64.DEFAULT);
                ByteReader br = new ByteReader(responseData);
                if (otpType == OtpType.GENERATE_OTP) {
                    // The frame starts with an int, a short and an int that are read only to skip
                    // past them; the length-prefixed string after them is the payload.
                    br.readInt();
                    br.readShort();
                    br.readInt();
                    String text = br.readPrefixedString();
                    LogHelper.logError("2fa-otp generate", text);
                    // Generation reports success with empty message and request id; the payload is
                    // only logged.
                    if (callback != null)
                        callback.onOtpSent("", "");
                } else {
                    br.readInt();
                    br.readShort();
                    br.readInt();
                    String text = br.readPrefixedString();
                    LogHelper.logError("2fa-otp verification", text);
                    // For verification the payload is JSON; STATUS equal to 1 passes MSG and
                    // REQ_ID to onOtpSent, and any other value, including a missing one, passes
                    // MSG to onOtpError.
                    object = new JSONObject(text);
                    String status = object.optString("STATUS");
                    String msg = object.optString("MSG");
                    String reqId = object.optString("REQ_ID");
                    if (status.equalsIgnoreCase("1")) {
                        if (callback != null) callback.onOtpSent(msg, reqId);
                    } else {
                        if (callback != null) callback.onOtpError(msg);
                    }
                }
            } catch (Exception ex) {
                // Any parse or read failure ends as an error with an empty message, so when a
                // callback is set every branch of onPostExecute reaches it.
                ExceptionLogger.logException(ex);
                if (callback != null) callback.onOtpError("");
            }
        }
    }
}
