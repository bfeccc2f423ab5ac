/*
 * Fetches the promotion list for the logged-in customer off the main thread, then stores it and
 * restarts the banner countdown back on the main thread. The reply is a JSON object whose base64
 * resData field holds the promotion JSON, read through ByteReader. An empty result clears the
 * stored list; otherwise PromoManager.mergePromoData folds it into the stored one.
 */
package app.promotion;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ApiClient;

import app.codec.ByteReader;

import java.util.LinkedHashMap;

import org.json.JSONObject;

class PromoFetchTask extends AsyncTask<Void, Void, String> {
    private Context context;
    PromoFetchTask(Context context) {
        this.context = context;
    }
    @Override
    protected String doInBackground(Void... voids) {
        LinkedHashMap<String,Object> map = new LinkedHashMap<>();
        String url = "https://mobile.example/service/customer/investAppPromotion";
        // A customer id of N/A means nobody is logged in; returning null makes onPostExecute take
        // the empty-response branch.
        if(UserSession.getInstance().customerId.equalsIgnoreCase("N/A"))
            return null;
        map.put("custid",Long.parseLong(UserSession.getInstance().customerId));
        map.put("version", 0);
        return new ApiClient().sendRequest(context, url, 3027, map, false, true,false);
    }
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        LogHelper.logInfo("abc", "Response " + response);
        // Empty and sentinel replies are only logged, so the stored promotion list and the
        // countdown stay as they were.
        if (TextUtils.isEmpty(response)) {
            LogHelper.logInfo("abc", "response empty");
        } else if (response.equals("connection_timeout")) {
            LogHelper.logInfo("abc", "its timepout");
        } else if (response.equals("session_expired")) {
            LogHelper.logInfo("abc", "its session expired");
        } else if (response.equals("aes_expired")) {
            LogHelper.logInfo("abc", "its aes expired");
        } else {
            try {
                String resData = new JSONObject(response).getString("resData");
                // A resData that decodes to zero bytes clears the stored list, the same as an
                // empty decoded string.
                byte[] respBytes = Base64.decode(resData,Base64.DEFAULT);
                if(respBytes.length>0)
                {
                    ByteReader reader = new ByteReader(respBytes);
                    String json = reader.readPrefixedString();
                    if (TextUtils.isEmpty(json)) {
                        SharedPrefsGeneric.getInstance(context).setInvestPromo("");
                    } else {
                        PromoManager.getInstance().mergePromoData(context,json);
                        // Stopping first sets a positive elapsed count back to -1, so the early
                        // return in restart cannot skip the new countdown. Its length then comes
                        // from the list just merged.
                        MarketingTimer.getInstance(context).stop();
                        MarketingTimer.getInstance(context).restart();
                    }
                }
                else
                {
                    SharedPrefsGeneric.getInstance(context).setInvestPromo("");
                }
            } catch (Exception e) {
                // A missing resData field or bad base64 ends up here, and nothing is written to
                // preferences.
                ExceptionLogger.logException(e);
            }
        }
    }
}
