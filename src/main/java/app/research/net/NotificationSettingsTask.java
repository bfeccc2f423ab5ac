/*
 * Posts the caller's parameter map to the research notification-settings service on a background
 * thread and reports the outcome on the main thread through NotificationCallback. doInBackground
 * yields a raw response string. onPostExecute first maps the transport markers (empty reply,
 * connection timeout, session expiry, AES expiry) to onError, then reads errorCode from the JSON
 * reply. Otherwise it Base64-decodes resData and reads a length-prefixed string from it, which
 * becomes the onComplete payload.
 */
package app.research.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsTask extends AsyncTask<Void, Void, String> {

    /**
     * Held weakly so a pending task does not keep its Context alive; if the Context has been
     * cleared by the time the request would run, no request is sent.
     */
    private final WeakReference<Context> contextRef;
    private final LinkedHashMap<String, Object> params;
    private NotificationCallback callback;

    public NotificationSettingsTask(Context context, LinkedHashMap<String, Object> p, NotificationCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.params = p;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();

        // With no Context, the empty result makes onPostExecute take its empty-reply branch and
        // report onError("") without any network call.
        if (contextRef.get() != null) {
            return apiClient.sendRequest(contextRef.get(), "https://dftmobile.broker.example/skmobtiger/service/research/notifactionSettings",
                    3025, this.params,
                    false, true, false);
        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            if (TextUtils.isEmpty(s)) {
                if (callback != null) {
                    callback.onError("");
                }
                return;
            } else if (s.equals("connection_timeout")) {
                if (callback != null) {
                    callback.onError("");
                }
                return;
            } else if (s.equals("session_expired")) {
                if (callback != null) {
                    callback.onError("session_expired");
                }
                return;
            } else if (s.equals("aes_expired")) {
                if (callback != null) {
                    callback.onError("aes_expired");
                }
                return;
            }

            JSONObject rsp = new JSONObject(s);
            int errorCode = rsp.getInt("errorCode");
            // A no-record code is not treated as a failure: it completes with the literal "301"
            // instead of decoded data. Every other code, success or not, goes on to read resData.
            if (errorCode != ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) {
                String resDataStr = rsp.getString("resData");
                byte[] resData = Base64.decode(resDataStr, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(resData);

                // resData starts with an int length followed by that many bytes of text, read with
                // readFixedString. A missing errorCode or resData key throws JSONException and
                // ends in onError("").
                int respLen = byteReader.readInt();
                String data = byteReader.readFixedString(respLen);
                LogHelper.logError("abc", "notification data " + data);

                if (callback != null) {
                    callback.onComplete(data);
                }
            } else {
                if (callback != null) {
                    callback.onComplete("301");
                }
            }

        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onError("");
            }
        }

    }

    public interface NotificationCallback {

        void onError(String error);

        void onComplete(String data);
    }
}
