/*
 * Requests a two-factor OTP in the background and reports the result through GenerateOtpCallback.
 * An empty reply or a marker string becomes onError(-1) with text from ErrorCode; a timeout gets
 * its own timeout text. A real reply is JSON whose Base64 "resData" holds an int and then a
 * prefixed string of KEY=value pairs joined by "|". Keys are matched case-insensitively and in any
 * order. As a side effect, OTPCOUNTER is stored in SharedPrefs as the wrong-OTP count. Status 1
 * gives onSuccess with the message plus the OTP target, -2 and -3 give errors with those codes,
 * and -1 gives error -1.
 */
package app.auth;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GenerateOtpTask extends AsyncTask<Void, Void, String> {
    private FragmentActivity activity;
    private LinkedHashMap<String, Object> params;
    private GenerateOtpCallback callback;

    public GenerateOtpTask(FragmentActivity activity, LinkedHashMap<String, Object> params, GenerateOtpCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String actionUrl = "https://api.broker.example/skmobtiger/service/customer/generateTwoFAOTP";
        return new ApiClient().sendRequest(activity, actionUrl, 2000, params, false, true, false);
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (TextUtils.isEmpty(response)) {
                callback.onError(-1, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
            } else if (response.equals("connection_timeout")) {
                callback.onError(-1, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription());
            } else if (response.equals("session_expired")) {
                callback.onError(-1, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
            } else if (response.equals("aes_expired")) {
                callback.onError(-1, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
            } else {
                JSONObject jsonMain = new JSONObject(response);
                String resData = jsonMain.getString("resData");
                byte[] bytes = Base64.decode(resData, Base64.NO_WRAP);
                ByteReader br = new ByteReader(bytes);
                br.readInt();
                String generateOtp = br.readPrefixedString();
                // Trimming stops a trailing space or newline from sticking to the last value,
                // which would make a final "STATUS=1" fail the comparison.
                generateOtp = generateOtp.trim();
                LogHelper.logInfo("abc","Generate otp response " +generateOtp);
                String res[] = generateOtp.split("\\|");
                String status = "";
                String msg = "";
                String otpSMSEmail = "";
                String otpSMSMobile = "";
                // A payload with a single field and no "|" fires no callback at all. The same
                // happens after the loop for a status outside 1, -1, -2 and -3.
                if (res.length > 1) {
                    for (String t : res) {
                        // The -1 limit keeps empty values, so "EMAIL=" yields ["EMAIL", ""] and
                        // v[1] exists. A known key without "=" throws on v[1] and ends in the
                        // catch as error -1.
                        String[] v = t.split("=", -1);
                        if ("STATUS".equalsIgnoreCase(v[0])) {
                            status = v[1];
                        } else if ("MSG".equalsIgnoreCase(v[0])) {
                            msg = v[1];
                        } else if ("EMAIL".equalsIgnoreCase(v[0])) {
                            otpSMSEmail = v[1];
                        } else if ("MOBILE".equalsIgnoreCase(v[0])) {
                            otpSMSMobile = v[1];
                        } else if ("OTPCOUNTER".equalsIgnoreCase(v[0])) {
                            // A non-numeric counter throws NumberFormatException, which is
                            // reported as the unknown error.
                            SharedPrefs.getInstance(activity).setOtpWrongCount(Integer.parseInt(v[1]));

                        }
                    }
                    // -2 and -3 are passed through as separate codes so the caller can react to
                    // each differently.
                    if ("-2".equalsIgnoreCase(status) || "-3".equalsIgnoreCase(status)) {
                        int s = -2;
                        if("-3".equalsIgnoreCase(status)){
                            s = -3;
                        }
                        callback.onError(s,msg);
                    } else if ("1".equalsIgnoreCase(status)) {
                        // Example: MSG=OTP sent to, MOBILE=98xxxx and an empty EMAIL give "OTP
                        // sent to  98xxxx" with two spaces. If both targets are set or both are
                        // empty, the last branch joins them with single spaces. With both empty,
                        // the message simply ends in two spaces.
                        if (!otpSMSMobile.isEmpty() && otpSMSEmail.isEmpty()) {
                            callback.onSuccess(msg + "  " + otpSMSMobile);
                        } else if (otpSMSMobile.isEmpty() && !otpSMSEmail.isEmpty()) {
                            callback.onSuccess(msg + "  " + otpSMSEmail);
                        } else {
                            callback.onSuccess(msg + " " + otpSMSMobile + " "+otpSMSEmail);
                        }
                    } else if ("-1".equalsIgnoreCase(status)) {
                        callback.onError(-1,msg);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            callback.onError(-1, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
        }
    }

    public interface GenerateOtpCallback {
        void onSuccess(String msg);
        void onError(int error, String msg);
    }
}
