/*
 * Fetches the list of order-cancellation reasons from the mutual fund global-info service and
 * stores it in the shared AppConfig singleton. doInBackground sends one request, and onPostExecute
 * ignores empty, timeout and session-expired results. Otherwise it unpacks a JSON envelope whose
 * Base64 resData holds a pipe-delimited text. Only a payload starting with "0|Success" replaces
 * AppConfig.cancelReasons; every other outcome leaves the earlier list as it was. The optional
 * listener is told of completion with no success flag, so callers read AppConfig to see the
 * result.
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.codec.StringPair;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelReasonTask extends AsyncTask<String, Void, String> {

    private final Context context;
    /**
     * Stays null unless setListener is called before the task finishes; with null, completion goes
     * unreported.
     */
    private CancelReasonListener listener = null;

    public interface CancelReasonListener {

        void onComplete();
    }

    public CancelReasonTask(Context context) {
        this.context = context;
    }

    /**
     * Runs on the thread-pool executor, so it can overlap other tasks instead of queueing on
     * AsyncTask's default serial executor.
     */
    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            LinkedHashMap<String, Object> data = new LinkedHashMap<>();
            data.put("ModuleName", "CancelReason");
            String url = "https://mobile.broker.example/mutualfund/service/mfOrder/v1/getGlobalInfo";
            // The strings argument is ignored; only ModuleName is sent. A thrown exception yields
            // null, which onPostExecute treats like an empty result.
            return apiClient.sendRequest(context, url, 10003, data, false,true,false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result) || result.equals("connection_timeout")) {
            // do nothing
        } else if (result.equals("session_expired")) {
            // do nothing
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);

                String resData = jsonObject.get("resData").toString();
                // A non-numeric errorCode makes parseInt throw; the catch below logs it and the
                // stored reasons stay unchanged.
                int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());

                if (!TextUtils.isEmpty(resData) && errorCode == 100) {

                    ArrayList<StringPair> stringPairList = new ArrayList<>();
                    byte[] byteArray = android.util.Base64.decode(resData, android.util.Base64.NO_WRAP);
                    ByteReader byteReader = new ByteReader(byteArray);

                    // The first int only gates on being positive; the second int is the byte
                    // length of the text read next, so for a length of 20 exactly 20 bytes are
                    // read.
                    int length = byteReader.readInt();
                    String responseData = byteReader.readFixedString(byteReader.readInt());

                    if (length > 0 && !TextUtils.isEmpty(responseData)) {
                        if (responseData.startsWith("0|Success")) {
                            String[] responseTypeMap = responseData.split("\\|");
                            // For "0|Success|[...]" the split gives three pieces and index 2 is
                            // the JSON array; a payload with fewer pieces throws and is caught.
                            String msg = responseTypeMap[2];
                            JSONArray jsonArray = new JSONArray(msg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject details = jsonArray.getJSONObject(i);
                                // Missing BSECode or Reason keys become empty strings rather than
                                // failing the whole list.
                                stringPairList.add(new StringPair(details.optString("BSECode", ""), details.optString("Reason", "")));
                            }
                            // The whole list is swapped in at once, so readers never see a
                            // half-filled list.
                            AppConfig.getInstance().cancelReasons = stringPairList;
                        }
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }

        // Reached after every branch, including caught exceptions, so the listener fires exactly
        // once per run.
        if (listener != null)
            listener.onComplete();
    }

    public void setListener(CancelReasonListener listener) {
        this.listener = listener;
    }
}
