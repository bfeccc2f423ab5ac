/*
 * Requests a short URL for an exchange and product from the customer log service and passes the
 * resulting string to TinyUrlCallback. doInBackground builds the parameters from the constructor
 * values. onPostExecute maps transport markers to onError, Base64-decodes resData, and reads a
 * leading int followed by a prefixed string. Parse and decode failures reach onError with the
 * exception text attached.
 */
package app.research.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TinyUrlTask extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> contextRef;
    private int exParam;
    private String productId;
    private TinyUrlCallback callback;
    public TinyUrlTask(Context context, int exParam, String productId, TinyUrlCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.exParam = exParam;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ex", exParam);
        // productId is sent as a String here, whereas the dashboard request sends an int.
        params.put("productId", productId);

        String rsp = apiClient.sendRequest(contextRef.get(), "https://dftlog.broker.example/dftlog/service/customer/v1/getTinyURL",
                3018, params, false, false, false);
        return rsp;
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
                // A timeout is reported as "conn timeout" rather than the empty string used for an
                // empty reply.
                if (callback != null) {
                    callback.onError("conn timeout");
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

            String resDataStr = rsp.getString("resData");
            byte[] resData = Base64.decode(resDataStr, Base64.DEFAULT);
            ByteReader byteReader = new ByteReader(resData);

            // The leading int is read only to move past it and is not used. The URL is read with
            // readPrefixedString, not with the readFixedString(length) pair used by the other
            // tasks.
            int respTID = byteReader.readInt();
            String data = byteReader.readPrefixedString();

            if (callback == null) {
                return;
            }
            // An empty URL still counts as success: the callback receives the fixed text "empty
            // data in success" in its place, so callers must compare against it to detect this
            // case.
            if (!TextUtils.isEmpty(data)) {
                this.callback.onSuccess(data);
            } else {
                this.callback.onSuccess("empty data in success");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                // The message appends the exception's toString, for example "Invalid json =
                // org.json.JSONException: ...". The same text is also written to the debug log
                // below.
                this.callback.onError("Invalid json = " + e);
            }
            Log.d("exccc", e+"");
        }

    }


    public interface TinyUrlCallback {
        void onSuccess(String url);

        void onError(String error);

    }
}
