/*
 * Posts the caller's parameters to the research sort service and returns the decoded response text
 * through SortedResearchCallback, together with the sortFlag given at construction. Transport
 * markers are mapped to onError before any parsing. Otherwise resData is Base64-decoded, and a
 * length-prefixed string is read from it and logged. Unlike the dashboard and notification tasks,
 * it does not read errorCode, so a reply without resData ends as an error.
 */
package app.research.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SortedResearchTask extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> contextRef;
    private LinkedHashMap<String, Object> params;
    /**
     * Not sent to the server; it is only passed back in onSorted so the caller can tell which sort
     * request a reply answers.
     */
    private boolean sortFlag;
    private SortedResearchCallback callback;

    public SortedResearchTask(Context context, LinkedHashMap<String, Object> p, boolean sortFlag,
                              SortedResearchCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.params = p;
        this.sortFlag = sortFlag;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();

        if (contextRef.get() != null) {
            String rsp = apiClient.sendRequest(contextRef.get(), "https://dftmobile.broker.example/skmobtiger/service/research/getResearchBySort",
                    3025, this.params,
                    false, true, false);
            return rsp;
        }

        // A cleared Context yields null, which TextUtils.isEmpty treats like an empty string, so
        // the caller gets onError("").
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // An empty reply and a timeout both yield onError(""), while the two expiry markers are
        // passed on by name.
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

        // Parse or decode failures, including a missing resData key, are logged and end in
        // onError("").
        try {
            JSONObject rsp = new JSONObject(s);

            String resDataStr = rsp.getString("resData");
            byte[] resData = Base64.decode(resDataStr, Base64.DEFAULT);
            ByteReader byteReader = new ByteReader(resData);

            // The first int gives the byte length of the text that follows, which is read with
            // readFixedString. The whole text is logged at info level before it is handed on.
            int respLen = byteReader.readInt();
            String data = byteReader.readFixedString(respLen);
            LogHelper.logInfo("abc", "research data sorted " + data);

            if (callback != null) {
                callback.onSorted(data, sortFlag);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onError("");
            }
        }

    }


    public interface SortedResearchCallback {
        void onSorted(String rsp, boolean sortFlag);

        void onError(String error);
    }
}
