/*
 * Sends a referral request in the background and reports the outcome through ReferCallback on the
 * main thread. The constructor turns each QuoteData row into an ordered map, builds the request
 * parameters, and starts the task immediately on the thread pool, so the caller only has to
 * construct it. doInBackground posts the parameters through ApiClient, and onPostExecute sorts the
 * reply into failure codes or a decoded message.
 */
package account.form;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.codec.OptionChainLoader;
import app.model2.QuoteData;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ReferFriendTask extends AsyncTask<Void, Void, String> {

    private String url;
    /**
     * Starts empty, so a skipped or failed request still yields an empty string, which
     * onPostExecute treats as a failure.
     */
    private String response = "";
    private Context context;

    private LinkedHashMap<String, Object> requestParams;
    private ReferCallback callback;

    /**
     * Order matters: the parameters must be built before the request starts, because
     * doInBackground reads requestParams on another thread.
     */
    ReferFriendTask(Context context, String url, List<QuoteData> referredFriendList, ReferCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;

        List<HashMap<String, String>> referredFriendInfoList = buildFriendMaps(referredFriendList);

        buildParams(referredFriendInfoList);
        executeRequest(url);
    }

    private void executeRequest(String url) {
        this.url = url;

        // The pool executor lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keys keep their insertion order in the LinkedHashMap. count is the number of friend maps as
     * a short, for example 2 for two valid rows. If any lookup throws, the error is logged and the
     * request goes out with only the keys put so far.
     */
    private HashMap<String, Object> buildParams(List<HashMap<String, String>> referredFriendInfoList) {
        try {
            requestParams = new LinkedHashMap<>();

            requestParams.put("req", Long.valueOf("1"));
            requestParams.put("digit", 1);

            requestParams.put("ipaddress", AppHelper2.getInstance().getIpAddress());
            requestParams.put("gaid", AppHelper2.getInstance().getAdvertisingId(context));
            requestParams.put("referrename", UserSession.getInstance().firstName);
            requestParams.put("channelId", (short) MobileAppType.MOBILE_AND.toValue());
            requestParams.put("apkversion", "am" + AppHelper2.getInstance().getVersionName());
            requestParams.put("count", (short) referredFriendInfoList.size());
            requestParams.put("referredFriendInfo", referredFriendInfoList);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(context).logException("ReferAFriendAsyncTask", "Error", ex, "ReferAFriendAsyncTask");
        }

        return requestParams;
    }

    /**
     * Each row becomes a map with its keys in a fixed order. nearSheruOff takes remark, which is
     * set only when validateFields matched a city record.
     */
    private List<HashMap<String, String>> buildFriendMaps(List<QuoteData> referredFriendList) {
        List<HashMap<String, String>> referredFriendInfoList = new ArrayList<>();

        for (int i = 0; i < referredFriendList.size(); i++) {
            QuoteData info = referredFriendList.get(i);
            HashMap<String, String> referredInfo = new LinkedHashMap<>();
            referredInfo.put("FirstName", info.getDisplayName());
            referredInfo.put("MobileNo", info.getCode());
            referredInfo.put("City", info.getLabel());
            referredInfo.put("nearSheruOff", info.remark);
            referredFriendInfoList.add(referredInfo);
        }

        return referredFriendInfoList;
    }

    @Override
    protected String doInBackground(Void... params) {
        // An empty url skips the call and returns the empty response, which ends in onFailure.
        if (url.equals(""))
            return response;

        try {
            ApiClient client = new ApiClient();
            response = client.sendRequest(context, url, 3012, requestParams, false, false, false);

        } catch (Exception ex) {
            // A thrown request leaves response as it was, normally empty, so onPostExecute reports
            // a failure.
            ExceptionLogger.logException(ex);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Null or empty replies and connection_timeout give onFailure with an empty string.
        // session_expired and aes_expired are passed on by name.
        if (TextUtils.isEmpty(response)) {

            if (callback != null) {
                callback.onFailure("");
            }

        } else if (response.equals("connection_timeout")) {

            if (callback != null) {
                callback.onFailure("");
            }

        } else if (response.equals("session_expired")) {

            if (callback != null) {
                callback.onFailure("session_expired");
            }

        } else if (response.equals("aes_expired")) {

            if (callback != null) {
                callback.onFailure("aes_expired");
            }

        } else {
            try {
                JSONObject resJsonObject = new JSONObject(response);
                // Without a resData field onFailure is called with an empty error.
                // The decoded bytes start with an int that is read and dropped. The
                // length-prefixed string after it is the message passed to onComplete.
                if (resJsonObject.has("resData")) {
                    String resData = resJsonObject.getString("resData");
                    byte[] resByte = Base64.decode(resData, Base64.DEFAULT);
                    int responseLength = resByte.length;

                    if (responseLength > 0) {
                        String msg;
                        ByteReader byteReader = new ByteReader(resByte);
                        byteReader.readInt();
                        msg = byteReader.readPrefixedString();

                        if (callback != null) {
                            callback.onComplete(msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure("");
                }
            } catch (Exception ex) {
                // Bad JSON and Base64 decoding errors end here as onFailure with an empty string.
                if (callback != null) {
                    callback.onFailure("");
                }
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("ReferAFriendAsyncTask", "Error", ex, "ReferAFriendAsyncTask");
            }

        }
    }

    /**
     * Each branch of onPostExecute calls one of these methods. If onComplete itself throws, the
     * catch calls onFailure as well.
     */
    public interface ReferCallback {
        void onFailure(String err);

        void onComplete(String qData);
    }
}
