package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;
import android.os.AsyncTask;

import app.util.ApiClient;

import java.util.LinkedHashMap;

/**
 * Asks for the registration OTP again. Parameters are the mobile number and the country code. The
 * listener gets "success" or the server's message, or onResendFailed(true) when no usable reply
 * came.
 */
public class ResendOtpTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    private final ResendListener listener;

    public interface ResendListener {
        void onResendResult(String errorMessage);

        void onResendFailed(boolean responseFailed);
    }

    public ResendOtpTask(Activity activity, ResendListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobileNo", strings[0]);
        params.put("countryCode", strings[1]);
        params.put("resend", "Y");
        return new ApiClient().sendRequest(activity, OtpRequestTask.GENERATE_URL, 2005, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String response) {
        String[] reply = OtpRequestTask.parseReply(response);
        if (reply == null)
            listener.onResendFailed(true);
        else
            listener.onResendResult("1".equals(reply[0]) ? "success" : reply[1]);
    }
}
