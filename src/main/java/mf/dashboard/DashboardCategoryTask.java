/*
 * Fetches dashboard category data in the background and stores it locally. doInBackground sends a
 * request through ApiClient with a single transcode parameter. onPostExecute runs on the main
 * thread: it parses the JSON reply and reads a Base64-encoded error code. On success it decodes
 * the resData payload and saves the string it holds through SharedPrefs. The optional callback
 * learns the outcome through onComplete or onError, and a null callback is skipped.
 */
package mf.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DashboardCategoryTask extends AsyncTask<Void, Void, String> {

    private DashboardCallback callback;
    private Context context;

    public DashboardCategoryTask(Context context, DashboardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("transcode", 111);
        return apiClient.sendRequest(context, "https://mobile.example/mutualfund/service/masterData/v1/dashboardCategory", 10000, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        LogHelper.logInfo("abc", "response aya " + s);
        // An empty reply, or either of the literal strings connection_timeout and session_expired,
        // is treated as failure without any JSON parsing.
        if (!TextUtils.isEmpty(s) && !s.equals("connection_timeout") && !s.equals("session_expired")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String errCode = jsonObject.getString("errorCode");
                // The errorCode value is Base64 text whose decoded bytes begin with an int; only
                // that leading int is compared with the success code.
                ByteReader br = new ByteReader(Base64.decode(errCode, Base64.DEFAULT));
                int value = br.readInt();
                if (value == ErrorCode.ERR_CODE_SUCCESS.getValue()) {
                    br.clear();
                    br = new ByteReader(Base64.decode(jsonObject.getString("resData"), Base64.DEFAULT));
                    // The first int of the decoded resData is read and discarded, so that the
                    // reader is positioned at the prefixed string that gets stored.
                    br.readInt();
                    SharedPrefs.getInstance(context).saveDashData(br.readPrefixedString());
                    if (callback != null)
                        callback.onComplete();
                } else {
                    if (callback != null)
                        callback.onError();
                }
            } catch (Exception e) {
                // A JSON error (including a missing errorCode or resData key, since getString
                // throws), a decode error or a storage error is logged and reported as onError.
                ExceptionLogger.logException(e);

                if (callback != null)
                    callback.onError();
            }
        } else {
            if (callback != null)
                callback.onError();
        }
    }

    public interface DashboardCallback {
        void onComplete();

        void onError();
    }
}
