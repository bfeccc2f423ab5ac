/*
 * Sends one nominee-related request to a caller-given URL and turns the reply into a status for a
 * NomineeAuthListener, with the NomineeAction deciding how the reply is read. All inputs,
 * including the listener, are fixed at construction, and start runs the request on the thread-pool
 * executor. Transport failures go to onError with an empty, "Connection Timeout" or "Session
 * Expired" message. Otherwise resData is Base64-decoded, a header is skipped and a length-prefixed
 * string is read. NOMINEE_UPDATE passes that string through, NOMINEE_STATUS reduces it to
 * "SUCCESS" or "ERROR", and NOMINEE_AUTH can also give "ALLOW PLACE ORDER" plus a return URL. A
 * parse failure ends in onError("").
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NomineeAuthTask extends AsyncTask<String, Void, String> {

    /**
     * Chooses which parsing branch onPostExecute applies to the same decoded string.
     */
    public enum NomineeAction {
        NOMINEE_UPDATE,
        NOMINEE_STATUS,
        NOMINEE_AUTH
    }

    public interface NomineeAuthListener {
        void onStatus(String status, String url);
        void onError(String message);
    }

    private final Context context;
    private final String url;
    private final HashMap<String, Object> params;
    private final NomineeAction action;
    private final NomineeAuthListener listener;

    public NomineeAuthTask(Context context, String url,
                           HashMap<String, Object> params,
                           NomineeAction action,
                           NomineeAuthListener listener) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.action = action;
        this.listener = listener;
    }

    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        try  {
            ApiClient apiClient = new ApiClient();
            return apiClient.sendRequest(context, url, 10007, params, false, true, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(TextUtils.isEmpty(result)) {
            if(listener != null)
                listener.onError("");
        } else if(result.equals("connection_timeout")) {
            if(listener != null)
                listener.onError("Connection Timeout");
        } else if(result.equals("session_expired")) {
            if(listener != null)
                listener.onError("Session Expired");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // A missing resData becomes an empty string here instead of throwing; any failure
                // in the decoding that follows is caught and sent to onError("").
                String resBase64 = json.optString("resData", "");

                byte[] byteArray = Base64.decode(resBase64, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(byteArray);
                // skip header fields
                byteReader.readInt();
                byteReader.readShort();

                String resData = byteReader.readPrefixedString();

                String message;
                // This local shadows the url field; only a successful NOMINEE_AUTH reply fills it,
                // so every other outcome passes "".
                String url = "";
                if(action == NomineeAction.NOMINEE_UPDATE) {
                    LogHelper.logError("2fa - nominee update", resData);
                    message = resData;
                } else if(action == NomineeAction.NOMINEE_STATUS) {
                    LogHelper.logError("2fa - nominee status", resData);
                    JSONArray jsonArray = new JSONArray(resData);
                    // Only the first array element is examined; an empty array throws and ends in
                    // onError("").
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String statusCode = jsonObject.optString("Statuscode");
                    String remarks = jsonObject.optString("Remarks");
                    // Success is a Statuscode of "100" in any letter case, or Remarks equal to the
                    // exact text shown. JSON keys are case-sensitive, which is why this branch
                    // reads "Statuscode" while the auth branch reads "StatusCode".
                    if(statusCode.equalsIgnoreCase("100") || remarks.equalsIgnoreCase("SAME RECORD UPDATE SUCEESSFUULY WITH ERROR... - FAILED : DATA HAS BEEN ALREADY UPLOADED"))
                        message = "SUCCESS";
                    else
                        message = "ERROR";
                } else {
                    LogHelper.logError("2fa - nominee auth", resData);
                    // expected format: code|message|{json}

                    String[] list = resData.split("\\|");
                    // Exactly three pipe-separated pieces are required:
                    // "0|OK|{\"StatusCode\":\"100\",\"ReturnUrl\":\"u\"}" gives SUCCESS with url
                    // "u", while a JSON part that itself holds a pipe splits into more pieces and
                    // gives ERROR.
                    if(list.length == 3) {
                        JSONObject jsonObject = new JSONObject(list[2]);
                        String statusCode = jsonObject.optString("StatusCode");
                        if(statusCode.equalsIgnoreCase("100")) {
                            message = "SUCCESS";
                            url = jsonObject.optString("ReturnUrl");
                        } else if(statusCode.equalsIgnoreCase("101")) {
                            String errorMessage = jsonObject.optString("ErrorDescription");
                            if(errorMessage.equalsIgnoreCase("FAILED: CLIENT NOMINEE DETAILS IS ALREADY AUTHENTICATED"))
                                message = "ALLOW PLACE ORDER";
                            else
                                message = "ERROR";
                        } else
                            message = "ERROR";
                    } else
                        message = "ERROR";
                }

                // Called once for any reply that parses, with the url left as "" unless the auth
                // branch succeeded.
                if(listener != null)
                    listener.onStatus(message, url);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                if(listener != null)
                    listener.onError("");
            }
        }
    }
}
