/*
 * Checks a guest's registration OTP in the background and reports the result on the main thread.
 * doInBackground posts the number and code. onPostExecute decodes the reply with
 * OtpRequestTask.parseReply and makes exactly one of the two listener calls.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;
import android.os.AsyncTask;

import app.util.ApiClient;
import app.util.ErrorCode;

import java.util.LinkedHashMap;

/**
 * Sends the mobile number and the OTP the guest entered to verify the registration. STATUS=1 means
 * registered; any other reply reaches onOtpError with the server's message.
 */
public class OtpSubmitTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    private final OtpVerifyListener listener;

    public interface OtpVerifyListener {
        void onOtpError(String message);

        void onRegistrationSuccess();
    }

    public OtpSubmitTask(Activity activity, OtpVerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobileNo", strings[0]);
        params.put("otp", strings[1]);
        return new ApiClient().sendRequest(activity, "https://mobile.broker.example/service/customer/verifyRegistrationOTP", 2005, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String response) {
        String[] reply = OtpRequestTask.parseReply(response);
        // A null reply has no server message, so the generic unknown-error text is shown. That
        // covers an empty reply, a timeout, session or AES sentinel, or an unparsable body.
        if (reply == null)
            listener.onOtpError(ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
        else if ("1".equals(reply[0]))
            listener.onRegistrationSuccess();
        else
            listener.onOtpError(reply[1]);
    }
}
