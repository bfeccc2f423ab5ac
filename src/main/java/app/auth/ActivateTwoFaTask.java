/*
 * Sends a two-factor activation request on a background thread and turns the reply into exactly
 * one ActivationCallback call. doInBackground posts the caller's params through ApiClient.
 * onPostExecute then runs on the UI thread. It maps an empty reply or a marker string to onError.
 * Otherwise it Base64-decodes the JSON "resData" field, skips a leading int and reads a prefixed
 * "STATUS=...|MSG=..." string. Status 1 becomes onSuccess, -1 becomes onError(-1) and any other
 * status becomes onError(0).
 */
package app.auth;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ActivateTwoFaTask extends AsyncTask<Void, Void, String> {
    private FragmentActivity activity;
    private LinkedHashMap<String, Object> params;
    private ActivationCallback callback;


    public ActivateTwoFaTask(FragmentActivity activity, LinkedHashMap<String, Object> params, ActivationCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String actionUrl = "https://api.broker.example/skmobtiger/service/customer/activateTwoFAOTP";
        return new ApiClient().sendRequest(activity, actionUrl,2000, params, false, true, false);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (TextUtils.isEmpty(response)) {
                callback.onError(0, "");
            } else if (response.equals("connection_timeout")) {
                // Only a timeout gets -9, so OtpActivationDialog can show its timeout text instead
                // of the generic one.
                callback.onError(-9, "");
            } else if (response.equals("session_expired")) {
                callback.onError(0, "");
            } else if (response.equals("aes_expired")) {
                callback.onError(0, "");
            } else {
                JSONObject jsonMain = new JSONObject(response);
                String resData = jsonMain.getString("resData");
                byte[] bytes = Base64.decode(resData, Base64.NO_WRAP);
                ByteReader br = new ByteReader(bytes);
                br.readInt();
                String otpSMSEmail = br.readPrefixedString();
                LogHelper.logInfo("abc", "activate otp response " +otpSMSEmail);
                // The parse goes by position: the status must be the first field and the message
                // the second. For "STATUS=1|MSG=Activated", status is "1" and msg is "Activated".
                // The -1 split limit keeps an empty message, so "MSG=" gives "". A missing field
                // throws and lands in the catch below.
                String []otpData = otpSMSEmail.split("\\|");
                String []statusData =otpData[0].split("=");
                String status= statusData[1];
                String []msgData =otpData[1].split("=", -1);
                String msg= msgData[1];
                if("1".equalsIgnoreCase(status)){
                    if(callback!=null){
                        callback.onSuccess(msg);
                    }
                }else if("-1".equalsIgnoreCase(status)){
                   callback.onError(-1, msg);
                }else{
                    callback.onError(0, msg);
                }
            }
        } catch (Exception e) {
            // Any parse failure ends as error 0 with an empty message.
            ExceptionLogger.logException(e);
            callback.onError(0,"");
        }
    }


    /**
     * In onError, the first argument is -9 for a timeout, -1 for server status -1 and 0 for
     * everything else.
     */
    public interface ActivationCallback {
        void onSuccess(String msg);
        void onError(int invalidOtp, String msg);
    }
}
