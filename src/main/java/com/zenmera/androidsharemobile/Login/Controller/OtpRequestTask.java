package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Asks the server to send a registration OTP to a guest's mobile number. Parameters are the mobile
 * number and the country code. The listener gets "success" or the server's message, or
 * onOtpGenerateFail(true) when no usable reply came. ResendOtpTask asks again the same way, marked as a resend.
 */
public class OtpRequestTask extends AsyncTask<String, Void, String> {
    static final String GENERATE_URL = "https://mobile.broker.example/service/customer/generateRegistrationOTP";
    private final Activity activity;
    private final OtpRequestListener listener;
    private final boolean resend;

    public interface OtpRequestListener {
        void onOtpRequestResult(String result);

        void onOtpGenerateFail(boolean fail);
    }

    public OtpRequestTask(Activity activity, OtpRequestListener listener) {
        this(activity, listener, false);
    }

    OtpRequestTask(Activity activity, OtpRequestListener listener, boolean resend) {
        this.activity = activity;
        this.listener = listener;
        this.resend = resend;
    }

    @Override
    protected String doInBackground(String... strings) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobileNo", strings[0]);
        params.put("countryCode", strings[1]);
        if (resend)
            params.put("resend", "Y");
        return new ApiClient().sendRequest(activity, GENERATE_URL, 2005, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String response) {
        String[] reply = parseReply(response);
        if (reply == null)
            listener.onOtpGenerateFail(true);
        else
            listener.onOtpRequestResult("1".equals(reply[0]) ? "success" : reply[1]);
    }

    /**
     * Reads the STATUS and MSG fields of a reply {"resData": Base64 of an int and a length-prefixed
     * "STATUS=..|MSG=.." string}. Null for an empty reply, a transport sentinel or a reply that
     * does not parse.
     */
    public static String[] parseReply(String response) {
        if (TextUtils.isEmpty(response) || response.equals("connection_timeout")
                || response.equals("session_expired") || response.equals("aes_expired"))
            return null;
        try {
            byte[] bytes = Base64.decode(new JSONObject(response).getString("resData"), Base64.NO_WRAP);
            ByteReader br = new ByteReader(bytes);
            br.readInt();
            String[] reply = {"", ""};
            for (String field : br.readPrefixedString().trim().split("\\|")) {
                String[] kv = field.split("=", 2);
                if (kv.length < 2) continue;
                if ("STATUS".equalsIgnoreCase(kv[0])) reply[0] = kv[1];
                else if ("MSG".equalsIgnoreCase(kv[0])) reply[1] = kv[1];
            }
            return reply;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}
