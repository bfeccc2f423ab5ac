/*
 * Background request that fetches a CDSL T-PIN for the logged-in customer and hands the decoded
 * text to a TPinListener. doInBackground builds the parameters from session, profile and device
 * data and sends them. onPostExecute, on the main thread, turns the reply into either onTPinFailed
 * or onTPinReceived. The raw reply is kept in the response field between the two steps.
 */
package com.zenmera.androidsharemobile.Edis;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class EdisTPinTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final TPinListener listener;
    private String response;

    public EdisTPinTask(Context context, TPinListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Checks the five DP slots in order and returns the client id and DP id of the first slot
     * whose id equals "1" or "2", ignoring case. If no slot matches, it returns a pair of empty
     * strings. For example, if slot 1 holds "3" and slot 2 holds "2", slot 2's pair is returned.
     */
    private Pair<String, String> getDpDetails() {
        if (UserSession.getInstance().dpId1.equalsIgnoreCase("1") || UserSession.getInstance().dpId1.equalsIgnoreCase("2")) {
            return new Pair<>(UserSession.getInstance().dpClientId1, UserSession.getInstance().dpId1);
        } else if (UserSession.getInstance().dpId2.equalsIgnoreCase("1") || UserSession.getInstance().dpId2.equalsIgnoreCase("2")) {
            return new Pair<>(UserSession.getInstance().dpClientId2, UserSession.getInstance().dpId2);
        } else if (UserSession.getInstance().dpId3.equalsIgnoreCase("1") || UserSession.getInstance().dpId3.equalsIgnoreCase("2")) {
            return new Pair<>(UserSession.getInstance().dpClientId3, UserSession.getInstance().dpId3);
        } else if (UserSession.getInstance().dpId4.equalsIgnoreCase("1") || UserSession.getInstance().dpId4.equalsIgnoreCase("2")) {
            return new Pair<>(UserSession.getInstance().dpClientId4, UserSession.getInstance().dpId4);
        } else if (UserSession.getInstance().dpId5.equalsIgnoreCase("1") || UserSession.getInstance().dpId5.equalsIgnoreCase("2")) {
            return new Pair<>(UserSession.getInstance().dpClientId5, UserSession.getInstance().dpId5);
        } else {
            return new Pair<>("", "");
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // LinkedHashMap keeps insertion order, so the parameters are passed in the order they are
        // put here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("LoginId", UserSession.getInstance().loginId);
        // The customer id goes out as a long, and the channel code and module as shorts, so these
        // value types are part of the request as built.
        params.put("Cust Id", Long.parseLong(UserSession.getInstance().customerId));
        params.put("Channelcode", (short) MobileAppType.MOBILE_AND.toValue());
        params.put("MODULE", (short) 2);
        Pair<String, String> dpDetails = getDpDetails();
        // Pair.second holds the DP id and Pair.first the client id, matching how getDpDetails
        // builds the pair.
        params.put("DPID", dpDetails.second);
        params.put("DPCLIENTID", dpDetails.first);
        params.put("PAN", MFProfile.getInstance().clientPan);
        params.put("DeviceID", AppConfig.getInstance().getDeviceId(context));
        response = new ApiClient().sendRequest(context, "https://mobile.example/service/customer/edisGetTPin", 2103, params, false, true, false);
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Empty, "connection_timeout" and "session_expired" replies all lead to the same
            // failure callback, so the listener cannot tell them apart.
            if (TextUtils.isEmpty(response)) {
                if (listener != null)
                    listener.onTPinFailed();
            } else if (response.equals("connection_timeout")) {
                if (listener != null)
                    listener.onTPinFailed();
            } else if (response.equals("session_expired")) {
                if (listener != null)
                    listener.onTPinFailed();
            } else {
                // A reply without a resData key makes getString throw, and the catch below turns
                // that into a failure callback as well.
                JSONObject object = new JSONObject(response);
                String resData = object.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    // The decoded payload is read as an int and a short that are skipped, then a
                    // short length, then exactly that many characters of text. For example, a
                    // length of 22 reads the next 22 characters as the string passed to
                    // onTPinReceived.
                    byte[] bytes = android.util.Base64.decode(resData, android.util.Base64.DEFAULT);
                    ByteReader reader = new ByteReader(bytes);
                    reader.readInt();
                    reader.readShort();
                    int strLen = reader.readShort();
                    String tpin = reader.readFixedString(strLen);
                    if (listener != null)
                        listener.onTPinReceived(tpin);
                } else {
                    if (listener != null)
                        listener.onTPinFailed();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onTPinFailed();
        }
    }

    public interface TPinListener {
        void onTPinFailed();

        void onTPinReceived(String tPinRes);
    }
}
