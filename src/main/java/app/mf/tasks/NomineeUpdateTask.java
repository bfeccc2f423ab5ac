/*
 * Posts nominee details to the update-nominee service and reports whether the decoded reply
 * signals success. The caller supplies parameters and listener up front, and start runs the
 * request on the thread-pool executor. onPostExecute reports transport outcomes through onError
 * with fixed messages. It then decodes Base64 resData, skips a header and reads a length-prefixed
 * string. A reply beginning with "0|" goes to onSuccess whole, so callers parse the remaining
 * fields. Any other reply or a parse failure gives onError with an empty message.
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class NomineeUpdateTask extends AsyncTask<String, Void, String> {

    public interface NomineeUpdateListener {

        void onSuccess(String response);

        void onError(String message);
    }

    private final Context context;
    private final LinkedHashMap<String, Object> params;
    private final NomineeUpdateListener listener;

    public NomineeUpdateTask(Context context, LinkedHashMap<String, Object> params, NomineeUpdateListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            String serviceFunctionName = "https://mobile.broker.example/mutualfund/service/customerinfo/v1/updateNomineeToRta";
            // Null on exception, which onPostExecute routes to onError("") through the empty
            // check.
            return apiClient.sendRequest(context,serviceFunctionName,10007,params,false,true,false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(TextUtils.isEmpty(result)) {
            if(listener != null)
                listener.onError("");
        } else if(result.equals("connection_timeout")) {
            if(listener != null)
                listener.onError("Connection Timeout");
        } else if(result.equals("session_expired")) {
            if(listener != null)
                listener.onError("Session Expired");
        }else {
            try {
                JSONObject json = new JSONObject(result);
                // A missing resData becomes an empty string here; a failure while decoding it is
                // caught and sent to onError("").
                String resBase64 = json.optString("resData", "");
                byte[] byteArray = Base64.decode(resBase64, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(byteArray);

                // skip header fields
                byteReader.readInt();
                byteReader.readShort();

                String response = byteReader.readPrefixedString();
                // The pipe is part of the test: "0|done" succeeds, while "10|done" or a bare "0"
                // does not, since neither starts with "0|".
                if(response.startsWith("0|")) {
                    if(listener != null)
                        listener.onSuccess(response);
                } else {
                    if(listener != null)
                        listener.onError("");
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                if(listener != null)
                    listener.onError("");
            }
        }
    }
}
