/*
 * Posts a two-factor deactivation request off the UI thread and reports through
 * DeactivateCallback. An exception during the request is logged and returns null. onPostExecute
 * treats null like an empty reply. onFailure covers that case plus "connection_timeout", an empty
 * "resData" and a parse error. Otherwise the decoded payload's status int and message go to
 * onSuccess unchanged. A server-side rejection therefore still arrives through onSuccess, carrying
 * its status code.
 */
package app.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DeactivateTwoFaTask extends AsyncTask<Void, Void, String> {
    private DeactivateCallback callback;
    private final LinkedHashMap<String, Object> params;
    private final Context context;

    public DeactivateTwoFaTask(Context context, LinkedHashMap<String, Object> params, DeactivateCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String url = "https://api.broker.example/skmobtiger/service/customer/twoFADeactivate";
            return new ApiClient().sendRequest(context, url, 2001, params, false, true, false);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (TextUtils.isEmpty(s)) {
                if(callback!=null){
                    callback.onFailure();
                }
            } else if (s.equals("connection_timeout")) {
                if(callback!=null){
                    callback.onFailure();
                }
            } else {
                JSONObject jsonMain = new JSONObject(s);
                String resData = jsonMain.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] bytes = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader br = new ByteReader(bytes);
                    // The leading int and short are read only to move past them, so the status and
                    // message come from the right offsets; keep this read order.
                    br.readInt();
                    br.readShort();
                    int respStatus = br.readInt();
                    String respMsg = br.readPrefixedString();
                    if(callback!=null){
                        callback.onSuccess(respStatus, respMsg);
                    }
                }else{
                    if(callback!=null){
                        callback.onFailure();
                    }
                }
            }
        }catch (Exception e){
            // A parse failure is logged and reported through onFailure.
            ExceptionLogger.logException(e);
            if(callback!=null){
                callback.onFailure();
            }
        }
    }

    /**
     * onSuccess hands over the raw server status, so the caller must tell success from refusal by
     * that value.
     */
    public interface DeactivateCallback{
        void onSuccess(int status, String message);
        void onFailure();
    }
}
