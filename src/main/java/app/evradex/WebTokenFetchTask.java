/*
 * Posts params to the web-token endpoint on a background thread, then takes the first token from
 * the reply for later use.
 */
package app.evradex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.SharedBuffers;

import java.util.LinkedHashMap;

import app.codec.ByteReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the web token and stores it in SharedBuffers.
 */
public class WebTokenFetchTask extends AsyncTask<String, Void, String> {
    private Context context;
    private LinkedHashMap<String, Object> params;

    public WebTokenFetchTask(Context context, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();
        return apiClient.sendRequest(context, "https://mobile.broker.example/mobapi/service//customer/getWebTokenByModule", 2002, params, false, true, false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // An empty reply, or the timeout, expired-session or expired-AES marker, leaves the
            // stored token as it was.
            if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.equals("session_expired") || result.equals("aes_expired")) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            String response = jsonObject.getString("resData");
            byte[] res = Base64.decode(response, Base64.DEFAULT);

            ByteReader reader = new ByteReader(res);

            // One int is skipped, then a prefixed string holds a JSON array whose elements are
            // JSON object strings.
            reader.readInt();
            String tDMTokens = reader.readPrefixedString();

            if (!TextUtils.isEmpty(tDMTokens)) {
                JSONArray jsonArray = new JSONArray(tDMTokens);

                // Only the first element's Token is kept. An empty array or a missing key throws,
                // and the error is only logged.
                JSONObject jsonObject2 = new JSONObject(jsonArray.getString(0));
                String token = jsonObject2.getString("Token");
                SharedBuffers.lastMessage = token;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
