/*
 * Fetches the app-rating configuration from the backend on a pool thread and stores it in
 * AppConfig.appRatingData for AppReviewUtility. doInBackground sends the customer id and returns
 * the raw response, or an empty string on any error. onPostExecute runs on the main thread,
 * decodes a successful payload from Base64 and reads one length-prefixed string from it.
 */
package review;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class FetchRatingInfoTask extends AsyncTask<String, Void, String> {
    /**
     * Written by doInBackground; onPostExecute uses its result parameter instead.
     */
    private String response = "";
    private Context context;
    public FetchRatingInfoTask(Context context) {
        this.context=context;
    }

    public void execute() {
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        ApiClient requestObj = new ApiClient();
        try {
            LinkedHashMap<String, Object> userTokenRequest = new LinkedHashMap<>();
            String customerId = UserSession.getInstance().customerId;
            // A customerId of "N/A" is sent as 1; any other non-numeric id throws in parseLong,
            // and the task then returns "".
            if (customerId.equals("N/A")) {
                userTokenRequest.put("customerId", 1L);
            } else {
                userTokenRequest.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
            }

            String urlString = "https://api.example/mobile/service/customer/v1/appRatingInfo";
            response = requestObj.sendRequest(context, urlString, 3027, userTokenRequest, false, true, false);
            return response;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!TextUtils.isEmpty(result)) {
                // These marker responses leave appRatingData untouched, so it keeps whatever value
                // it had before.
                if (result.equals("connection_timeout") || result.equals("session_expired") || result.equals("aes_expired")) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(result);
                String resData = jsonObject.get("resData").toString();
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == ErrorCode.ERR_CODE_SUCCESS.getValue()) {
                    byte[] byteArray = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(byteArray);
                    AppConfig.getInstance().appRatingData=reader.readPrefixedString();
                } else {
                    // A non-success errorCode clears the data, which makes showReviewIfEligible
                    // return early.
                    AppConfig.getInstance().appRatingData="";
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
