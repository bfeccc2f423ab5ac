/*
 * Sends referral leads to apiUrl with request code 3012 and reports the reply. The constructor
 * does the whole call sequence. It turns each QuoteData into a FirstName/MobileNo/city map and
 * builds the params map with referrer details, the type flag and the lead count. It then starts
 * itself on the thread pool. doInBackground posts the map through ApiClient. onPostExecute either
 * reads a length-prefixed string from the Base64 resData and passes it to onComplete, or calls
 * onFailure(false).
 */
package account.form;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.UserSession;
import app.model2.QuoteData;
import app.service.AppHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ReferAFriendTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private String url = "";
    private String response = "";
    private ReferAFriendListener listener;
    private LinkedHashMap<String, Object> params;
    /**
     * These hold 1 and 2, the values for type, which is sent as the Flag entry.
     */
    static int typeOne = 1;
    static int typeTwo = 2;

    ReferAFriendTask(Context context, String apiUrl, List<QuoteData> leads, int type, ReferAFriendListener listener) {
        this.context = context;
        this.listener = listener;
        // params is complete before send starts the background request, and the constructor itself
        // executes the task, so callers must not execute it again.
        buildParams(buildLeads(leads), type);

        send(apiUrl);
    }

    private void send(String apiUrl) {
        this.url = apiUrl;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private List<HashMap<String, String>> buildLeads(List<QuoteData> leads) {
        List<HashMap<String, String>> dropleadInfo = new ArrayList<>();

        for (int k = 0; k < leads.size(); k++) {
            QuoteData lead = leads.get(k);

            LinkedHashMap<String, String> leadMap = new LinkedHashMap<>();

            // Each lead becomes one map with its display name, code and label; two leads give two
            // maps, and count is 2.
            leadMap.put("FirstName", lead.getDisplayName());
            leadMap.put("MobileNo", lead.getCode());
            leadMap.put("city", lead.getLabel());

            dropleadInfo.add(leadMap);
        }

        return dropleadInfo;
    }

    private void buildParams(List<HashMap<String, String>> dropleadInfo, int type) {

        try {
            params = new LinkedHashMap<>();
            // req is boxed as Long, and Flag and count as Short. The map keeps these types, so
            // changing a cast changes what ApiClient receives.
            params.put("req", 1L);
            params.put("Digit", 1);
            params.put("ipadress", AppHelper2.getInstance().getIpAddress());
            params.put("gaid", AppConfig.getInstance().advertisingId);
            params.put("ReferrerName", UserSession.getInstance().firstName);
            params.put("ReferrerMobNum", UserSession.getInstance().mobile);
            params.put("Flag", (short) type);
            // The cast to short wraps once there are more than 32767 leads.
            params.put("count", (short) dropleadInfo.size());
            params.put("dropLeadInfo", dropleadInfo);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("ReferAFriendAsyncTask", "Error", e, "ReferAFriendAsyncTask");
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        // url is set in send just before execution; an empty apiUrl skips the request, and the
        // empty response becomes onFailure(false).
        if (url.equals("")) {
            return response;
        }
        try {
            ApiClient apiClient = new ApiClient();
            response = apiClient.sendRequest(context, url, 3012, this.params, false, false, false);
        } catch (Exception e) {
            // When the request throws, response stays "", so onPostExecute reports a failure.
            ExceptionLogger.logException(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String jsonResponse) {
        super.onPostExecute(jsonResponse);
        try {
            // A reply containing "DOCTYPE" is treated as failure. Every failure path passes retry
            // as false.
            if (TextUtils.isEmpty(jsonResponse) || jsonResponse.equals("connection_timeout")
                    || jsonResponse.equals("session_expired") || jsonResponse.contains("DOCTYPE")) {
                if (listener != null) listener.onFailure(false);
            } else {

                JSONObject result = new JSONObject(jsonResponse);

                // When the reply has no resData, neither callback is called.
                if (result.has("resData")) {
                    byte[] decodedByte = Base64.decode(result.getString("resData"), Base64.DEFAULT);
                    if (decodedByte.length > 0) {
                        ByteReader reader = new ByteReader(decodedByte);
                        // leading header value is not used
                        reader.readInt();

                        // The length-prefixed string is passed unchanged to onComplete as count.
                        String count = reader.readPrefixedString();

                        if (listener != null) listener.onComplete(count);

                    }
                    else if (listener != null) {
                        listener.onFailure(false);
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) listener.onFailure(false);
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("ReferAFriendAsyncTask", "Error", e, "ReferAFriendAsyncTask");
        }
    }

    public interface ReferAFriendListener{
        void onComplete(String count);
        void onFailure(boolean retry);
    }
}
