/*
 * Fetches the customer's recent mutual fund scheme report off the UI thread and hands the decoded
 * list to a listener. doInBackground builds a request map from a feed bit string and the session
 * customer id and posts it through ApiClient. onPostExecute sorts the reply into timeout,
 * session-expired or JSON, checks that the JSON echoes the request id, then Base64-decodes the
 * payload and reads it record by record with ByteReader.
 */
package cydelix;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.dialogs.DialogBoxes;
import app.resources2.FragmentHost;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RecentReportTask extends AsyncTask<Object, Object, String> {

    /**
     * onSuccess receives one map per record with the keys schemeId and schemeName; onError is
     * passed true only for a session_expired reply and false for every other failure.
     */
    public interface RecentReportListener {

        public void onSuccess(ArrayList<HashMap<String, String>> resData);

        public void onError(boolean loginProgress);
    }

    private Context context;
    private RecentReportListener listener = null;

    public RecentReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Object... voids) {

        LinkedHashMap<String, Object> inMap = new LinkedHashMap<>();

        // The feed bit string is sent twice: as the number from ByteConverter.parseBinary and as
        // its character count, so a 12-character string gives digits 12.
        String bitmap = String.valueOf(FeedBit.getBitValue(FeedBit.MF_RECENT_INVESTMENT));
        long reqID=ByteConverter.parseBinary(bitmap);
        int digits = bitmap.length();
        inMap.put("req", reqID);
        inMap.put("digits",digits);
        // An id of N/A, in any letter case, is sent as 0; any other value must parse as a long, or
        // Long.parseLong throws on the background thread.
        if (UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            inMap.put("customerid", Long.parseLong("0"));
        } else {
            inMap.put("customerid",Long.parseLong(UserSession.getInstance().customerId));
        }

        short compressionType = (short)0;
        inMap.put("compressionType", compressionType);

        ApiClient client = new ApiClient();
        // The reply is returned unchanged: either a JSON body or one of the sentinel strings
        // compared in onPostExecute.
        String response = client.sendRequest(context, "https://api.example/mutualfund/service/reports/recentReport", 10004, inMap, false, true, false);

        LogHelper.logInfo("abc","Response : "+response);
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {


            // Empty replies and connection_timeout are ordinary failures; only session_expired
            // reports true, so the caller can tell an expired session apart.
            if (TextUtils.isEmpty(result)) {
                if (listener != null)
                    listener.onError(false);
            } else if (result.equals("connection_timeout")) {
                if (listener != null)
                    listener.onError(false);
            } else if (result.equals("session_expired")) {
                if (listener != null)
                    listener.onError(true);
            } else {

                JSONObject json = new JSONObject(result);
                // The response must echo the request id, otherwise it is treated as tampered
                if(json.has("reqID") && json.has("senderReq")){
                    // Object.equals compares the parsed JSON values, so their types must match
                    // too: a numeric 5 and the string "5" count as a mismatch and take the
                    // tampering path.
                    if(json.get("reqID").equals(json.get("senderReq"))){
                        String resData = json.get("resData").toString();
                        LogHelper.logInfo("abc", "Response : " + resData);

                        if (resData.length() == 0) {
                            listener.onError(false);
                            return;
                        }
                        // Malformed Base64 makes decode throw IllegalArgumentException, which the
                        // general catch below logs and reports as onError(false).
                        byte[] dataBuffer = Base64.decode(resData, Base64.DEFAULT);

                        ByteReader reader = new ByteReader(dataBuffer);
                        // Payload layout is a record count, then per record a short and two
                        // prefixed strings, id before name; reading them out of order would shift
                        // every later field.
                        int records = reader.readInt();
                        LogHelper.logInfo("abc", "Records : "+records);

                        // A count of zero or less reports onError(false), not an empty success.
                        if(records > 0){
                            ArrayList<HashMap<String, String>> schemeList = new ArrayList<>(records);
                            for (int i=0;i<records;i++){
                                // Per-record header, not used
                                reader.readShort();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("schemeId", reader.readPrefixedString());
                                map.put("schemeName", reader.readPrefixedString());
                                schemeList.add(map);
                            }
                            listener.onSuccess(schemeList);
                        }
                        else {
                            listener.onError(false);
                        }
                    }
                    else {
                        listener.onError(false);
                        // The cast needs context to be an AppCompatActivity; otherwise it throws
                        // ClassCastException, which the general catch logs.
                        new DialogBoxes(context).showApiTampering((AppCompatActivity)context,FragmentHost.getInstance().detailFragmentClass);
                    }
                }

                else {
                    listener.onError(false);
                    new DialogBoxes(context).showApiTampering((AppCompatActivity)context,FragmentHost.getInstance().detailFragmentClass);
                }

            }
        } catch (JSONException e) {
            // Parse and decode failures are logged and reported to the listener as an error.
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError(false);
        }
    }

    /**
     * Must run before execute, since the success and tampering branches call the listener without
     * a null check.
     */
    public void setListener(RecentReportListener listener) {
        this.listener = listener;
    }

}
