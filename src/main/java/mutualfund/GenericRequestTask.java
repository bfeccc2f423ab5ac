/*
 * Sends a request with a caller-given url, request code and params and turns the reply into a
 * PortfolioSummary for a GenericRequestListener. Only type 1001 sends anything. For any other type
 * doInBackground returns the empty string, which onPostExecute reports as onFailed(false). For
 * type 1001 the resData string goes to the PortfolioSummary constructor and the result to
 * onResponse. session_expired gives onFailed(true) and every other failure gives onFailed(false).
 */
package mutualfund;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.LogHelper;

import portfolio2.PortfolioSummary;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GenericRequestTask extends AsyncTask<String, Void, String> {

    private Context context;
    private GenericRequestListener listener;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private final int requestCode;
    private String url = "";
    private String response = "";
    private final int type;

    public GenericRequestTask(Context context, int type, String url, int requestCode, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.requestCode = requestCode;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... param) {
        try {
            ApiClient apiClient = new ApiClient();

            if (type == 1001) {
                response = apiClient.sendRequest(context, url, requestCode, params, false, true, false);
            }
        } catch (Exception e) {
            // Returning null on an exception makes onPostExecute report onFailed(false).
            e.getMessage();
            return null;
        }

        return response;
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

        if (result.equals("session_expired")) {
            if (listener != null) {
                listener.onFailed(true);
            }
            return;
        }

        // Reached only with a non-empty result, which only type 1001 can produce, since the
        // response field otherwise keeps its empty initial value.
        if (type == 1001) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogHelper.logInfo("JSONObject", " " + jsonObject);
                String res = jsonObject.get("resData").toString();
                if (!TextUtils.isEmpty(res)) {
                    // The resData string is handed to PortfolioSummary as it is, with no Base64
                    // decoding in this class.
                    PortfolioSummary portfolioSummary = new PortfolioSummary(res);

                    if (listener != null)
                        listener.onResponse(portfolioSummary);
                } else {
                    if (listener != null)
                        listener.onFailed(false);
                    return;
                }
            } catch (Exception e) {
                e.getMessage();
                // A failure while building PortfolioSummary is reported here. The listener gets
                // onFailed(false).
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("onPostExecute()", "Error", e, "MfDashboardFragment");
                if (listener != null)
                    listener.onFailed(false);
            }
        }
    }


    public void setListener(GenericRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks come on the main thread from onPostExecute; isSessionTimeout is true only for the
     * session_expired reply.
     */
    public interface GenericRequestListener {
        void onResponse(PortfolioSummary result);

        void onFailed(boolean isSessionTimeout);
    }
}
