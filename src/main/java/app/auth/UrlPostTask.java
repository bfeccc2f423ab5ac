/*
 * Posts params to a caller-supplied URL in the background and decodes the reply into a single
 * string for UrlPostCallback. The url, params and timeout come in through the constructor. fetch
 * can replace the url and starts the task on the thread pool. setCallback must be called before
 * the result arrives. With no callback set, the empty and timeout outcomes are silently dropped.
 */
package app.auth;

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

public class UrlPostTask extends AsyncTask<String, Void, String> {
    private HashMap<String, Object> params;
    private int timeout;
    private UrlPostCallback callback = null;
    private Context context;
    private String response = "";
    private String url;

    public UrlPostTask(Context context, String url, HashMap<String, Object> params, int timeout) {
        this.context = context;
        this.timeout = timeout;
        this.params = params;
        this.url = url;
    }

    /**
     * An AsyncTask runs only once, so a second fetch on the same instance throws
     * IllegalStateException; create a new task for each request.
     */
    public void fetch(String url) {
        this.url = url;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty url skips the request and returns the initial empty response, which leads to
        // onEmpty.
        if (url.equals("")) {
            return response;
        }
        try {
            // The result is kept in a field, so a request that throws leaves it "" and the caller
            // receives onEmpty rather than onFailure.
            response = new ApiClient().sendRequest(this.context, url, timeout, params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError("abcc", "Catch " +response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response1) {
        super.onPostExecute(response1);
        if (TextUtils.isEmpty(response1)) {
            if(callback!=null) {
                callback.onEmpty();
            }
        } else if (response1.equals("connection_timeout")) {
            if(callback!=null) {
                callback.onFailure();
            }
        } else {
            try {
                JSONObject json = new JSONObject(response1);
                String resData = json.getString("resData");
                if (!resData.isEmpty()) {
                    byte[] bytes = Base64.decode(resData, Base64.DEFAULT);
                    if (bytes.length > 0) {
                        ByteReader byteReader = new ByteReader(bytes);
                        // Three ints are skipped before the length-prefixed result string.
                        byteReader.readInt();
                        byteReader.readInt();
                        byteReader.readInt();
                        String response = byteReader.readPrefixedString();
                        // Zero decoded bytes or an empty result string fire no callback at all.
                        if (callback != null && !response.isEmpty()) {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    callback.onFailure();
                }

            } catch (Exception e) {
                LogHelper.logError("abcc","Error Response: error:" + e);
                ExceptionLogger.logException(e);
                callback.onFailure();
            }
        }
    }

    public void setCallback(UrlPostCallback callback) {
        this.callback = callback;
    }

    /**
     * onEmpty means no reply was received. onFailure covers a timeout, an empty "resData" or a
     * parse error. onSuccess is called only with a non-empty string.
     */
    public interface UrlPostCallback {

        void onSuccess(String response);
        void onFailure();
        void onEmpty();
    }
}
