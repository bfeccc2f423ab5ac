/*
 * Sends one request on a background thread and hands the decoded result to a listener on the main
 * thread. requestType picks one of three endpoints and service codes. onPostExecute treats an
 * empty, timeout or HTML response as an error, and otherwise decodes resData for onSuccess and
 * passes requestType back so one listener can tell calls apart. The listener has to be set before
 * execution finishes; if there is none, the result is dropped.
 */
package app.bond;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class OrderRequestTask extends AsyncTask<String, Void, String> {
    private final FragmentActivity activity;
    private LinkedHashMap<String, Object> params;
    private final int requestType;
    private String response;
    private ResponseListener listener;


    public OrderRequestTask(FragmentActivity activity, LinkedHashMap<String, Object> params, int requestType) {
        this.params = params;
        this.requestType = requestType;
        this.activity = activity;
    }

    public interface ResponseListener {
        void onSuccess(byte[] rawData, int requestType);

        void onError(String errorMessage);
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient api = new ApiClient();
        // Values other than 0, 1 and 3 match no case, so null is returned and then reported
        // through onError.
        switch (requestType) {
            case 0:
                response = api.sendRequest(activity, "https://trade.example/tradeapi/service/ibo/getActiveIBO", 3017, params, false, true, false);
                break;
            case 1:
                response = api.sendRequest(activity, "https://trade.example/tradeapi/service/report/getIBOReports", 3008, params, false, true, false);
                break;
            case 3:
                response = api.sendRequest(activity, "https://trade.example/tradeapi/service/order/placeIBOOrder", 3009, params, false, true, false);
                break;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty string, the connection_timeout marker, or a page containing DOCTYPE (an HTML
        // response) counts as a failure, and the string goes to onError unchanged.
        if (TextUtils.isEmpty(s) || s.equals("connection_timeout") || s.contains("DOCTYPE")) {
            if (listener != null)
                listener.onError(s);
        } else {
            try {
                // The resData field holds Base64 text and its decoded bytes go to onSuccess. A
                // JSON failure is logged, and the raw string is passed to onError.
                byte[] rawData = Base64.decode(new JSONObject(this.response).get("resData").toString(), Base64.DEFAULT);
                if (listener != null)
                    listener.onSuccess(rawData, requestType);

            } catch (JSONException e) {
                ExceptionLogger.logException(e);
                if (listener != null)
                    listener.onError(s);
            }
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }
}
