/*
 * Posts a caller-built parameter map to the service-details insert endpoint in the background and
 * reports the outcome to a callback on the main thread. The reply string is checked in order:
 * empty text, "connection_timeout", "session_expired" and "aes_expired" each map straight to a
 * failure, and any other text is parsed as JSON. Only errorCode 100 with a non-empty resData
 * succeeds; its Base64 bytes hold a skipped int, a short length and that many bytes of text.
 * Because the callback is read only when the task completes, it has to be set before then.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ServiceDetailsTask extends AsyncTask <String, Void, String> {

    private LinkedHashMap<String, Object> params;
    /**
     * Left as the empty string when sendRequest throws, which onPostExecute treats as a failure
     * with -1.
     */
    private String result = "";
    ServiceDetailsCallback callback = null;
    private Context context;

    public interface ServiceDetailsCallback {
        void onSuccess(String spans);
        void onFailure(boolean needToLogout, int errorCode);
    }

    public ServiceDetailsTask(Context context, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Any exception is logged and not rethrown, so the caller learns of it only through
            // the empty result.
            result = new ApiClient().sendRequest(this.context, "https://api.broker.example/mobile/service/report/insertServiceDetails", 3008, this.params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.onFailure(false, -1);
                }
            } else if (result.equals("connection_timeout")) {
                if (callback != null) {
                    callback.onFailure(false, -1);
                }
            } else if (result.equals("session_expired")) {
                if (callback != null) {
                    // needToLogout is true only for an expired session; the other failures leave
                    // it false.
                    callback.onFailure(true, -1);
                }
            } else if (result.equals("aes_expired")) {
                // AES key expired
                if (callback != null) {
                    callback.onFailure(false, ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue());
                }
            } else {
                JSONObject response = new JSONObject(result);
                // Unboxed directly from the JSON value, so a non-integer errorCode throws and is
                // reported through the catch block as -1.
                int errorCode = (int) response.get("errorCode");
                if (errorCode == 100) {
                    String resData = response.getString("resData");
                    if (!TextUtils.isEmpty(resData)) {
                        byte[] data = Base64.decode(resData, Base64.DEFAULT);
                        ByteReader reader = new ByteReader(data);

                        reader.readInt(); // skip
                        // The short is the payload length: a value of 20 makes the next call read
                        // exactly 20 bytes as text.
                        int dataBytesCount = reader.readShort();
                        String responseString = reader.readFixedString(dataBytesCount);

                        if (callback != null) {
                            // Trimmed so padding in the fixed-length text does not reach the
                            // caller.
                            callback.onSuccess(responseString.trim());
                        }
                    } else {
                        if (callback != null) {
                            // A success code without resData is reported as a failure carrying
                            // code 100.
                            callback.onFailure(false, errorCode);
                        }
                    }
                } else {
                    if (callback != null) {
                        // Any code other than 100 is forwarded unchanged to onFailure.
                        callback.onFailure(false, errorCode);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                // Parsing or decoding errors, including a missing resData key, end here as
                // onFailure(false, -1).
                callback.onFailure(false, -1);
            }
        }
    }

    public void setCallback(ServiceDetailsCallback callback) {
        this.callback = callback;
    }
}
