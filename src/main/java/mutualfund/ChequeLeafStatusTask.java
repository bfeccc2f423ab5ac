/*
 * Posts the given params to the cheque-leaf status service and reports the outcome through a
 * ChequeStatusListener. The reply's resData is Base64 bytes holding an int, which is skipped, and
 * a length-prefixed JSON string. onComplete receives RESULT only when that JSON has MSG equal to
 * "success" in any letter case and also has a RESULT field. Every other outcome calls onFailed,
 * with true only for the session_expired reply.
 */
package mutualfund;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ChequeLeafStatusTask extends AsyncTask<String, Void, String> {

    private Context context;
    private ChequeStatusListener listener;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private String result = "";


    public ChequeLeafStatusTask(Context context, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.params = params;
    }

    /**
     * Any exception from the request is logged and null is returned, which onPostExecute reports
     * as onFailed(false).
     */
    @Override
    protected String doInBackground(String... param) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.sendRequest(context, "https://dftmobile.example/dftmutualfund/service/accountOpen/getChequeLeafStatus", 10011, params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result)) {
            if (listener != null)
                listener.onFailed(false);
            return;
        }
        if (result.equals("connection_timeout")) {
            if (listener != null)
                listener.onFailed(false);
            return;
        }

        // Only this case sets the session flag, so the listener can tell an expired session apart
        // from other failures.
        if (result.equals("session_expired")) {
            if (listener != null)
                listener.onFailed(true);
            return;
        }

        try {
            JSONObject response = new JSONObject(result);
            LogHelper.logInfo("JSONObject", " " + response);
            String res = response.get("resData").toString();
            if (!TextUtils.isEmpty(res)) {
                byte[] data = Base64.decode(res, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(data);
                // The leading int is read only to move past it; its value is not checked.
                byteReader.readInt();
                String payload = byteReader.readPrefixedString();
                if (!payload.isEmpty()) {
                    JSONObject json = new JSONObject(payload);
                    // MSG is compared case-insensitively, so "SUCCESS" also passes. A success
                    // reply without RESULT still counts as a failure.
                    if (json.has("MSG") && json.getString("MSG").equalsIgnoreCase("success")) {
                        if (json.has("RESULT")) {
                            if (listener != null) {
                                listener.onComplete((json.getString("RESULT")));
                            }
                        } else {
                            if (listener != null)
                                listener.onFailed(false);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(false);
                    }
                } else {
                    if (listener != null)
                        listener.onFailed(false);
                }
            } else {
                if (listener != null)
                    listener.onFailed(false);
            }
        } catch (Exception e) {
            e.getMessage();
            // Parse exceptions are reported here and passed to the listener as a failure.
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("onPostExecute()", "Error", e, "MfDashboardFragment");
            if (listener != null)
                listener.onFailed(false);
        }
    }

    /**
     * Must be set before the task finishes; with a null listener every outcome is dropped without
     * notice.
     */
    public void setListener(ChequeStatusListener listener) {
        this.listener = listener;
    }

    public interface ChequeStatusListener {
        void onComplete(String result);

        void onFailed(boolean isSessionTimeOut);
    }
}
