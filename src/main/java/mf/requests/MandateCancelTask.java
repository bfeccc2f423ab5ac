/*
 * Sends a mandate cancellation for one request id and mandate id, together with the profile's
 * client code, on AsyncTask's thread pool, then turns the reply into one listener callback on the
 * main thread. A timeout or session sentinel, a non-100 errorCode, an unparseable body or a thrown
 * exception each end in onFailed. A decoded result whose first pipe-separated field is "0" or
 * "101" ends in onSuccess with a message. An empty reply and a timeout also show a toast, while an
 * expired session fails silently.
 */
package mf.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MandateCancelTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final MandateCancelListener listener;
    /**
     * Starts as an empty string, so a request that throws before sendRequest returns still hands
     * back "" and not null.
     */
    private String response = "";
    private String requestId;
    private String mandateId;

    public interface MandateCancelListener {
        void onSuccess(String message);

        void onFailed();
    }

    public MandateCancelTask(Context context, String requestId, String mandateId, MandateCancelListener listener) {
        this.context = context;
        this.requestId = requestId;
        this.mandateId = mandateId;
        this.listener = listener;
    }


    /**
     * The thread-pool executor lets this request run alongside other tasks instead of queueing
     * behind them on AsyncTask's default serial executor.
     */
    public void executeRequest() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient client = new ApiClient();
        try {

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("id", requestId);
            params.put("mandateId", mandateId);
            params.put("clientcode", MFProfile.getInstance().clientCode);

            response = client.sendRequest(context, "https://dftmobile.broker.example/skdftmutualfund/service/customerinfo/bseMandateCancel",
                    10007,
                    params, false, true, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // After cancel(true), AsyncTask delivers the result to onCancelled instead of
            // onPostExecute, so a thrown request produces exactly one onFailed.
            this.cancel(true);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        if (TextUtils.isEmpty(response)) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
            if (listener != null)
                listener.onFailed();
        } else if (response.equals("connection_timeout")) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), 0);
            if (listener != null) {
                listener.onFailed();
            }
        } else if (response.equals("session_expired")) {
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String resData = jsonObject.get("resData").toString();
                int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                // Only errorCode 100 leads to decoding; any other value goes straight to onFailed.
                if (errorCode == 100) {
                    byte[] finalByteArray = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(finalByteArray);

                    // packet size and header value, both unused
                    reader.readInt();
                    reader.readShort();

                    String result = reader.readPrefixedString();

                    // An empty result, or one without a pipe, cannot carry a status field and is
                    // treated as a failure.
                    if (!TextUtils.isEmpty(result) && result.contains("|")) {
                        String[] resultStr = result.split("\\|");

                        // For status "0" the message stays "Success" unless there are exactly
                        // three fields and the third is not "success" in any case. For example,
                        // "0|7|Mandate cancelled" yields "Mandate cancelled", while "0|7|SUCCESS"
                        // or "0|7" yields "Success".
                        if (resultStr[0].equalsIgnoreCase("0")) {
                            String message = "Success";
                            if (resultStr.length == 3 && !resultStr[2].equalsIgnoreCase("success")) {
                                message = resultStr[2];
                            }

                            if (listener != null)
                                listener.onSuccess(message);
                        } else if (resultStr[0].equalsIgnoreCase("101")) {
                            // Status "101" also goes through onSuccess, with "Failed" or the third
                            // field as its message, so the caller can tell it apart from "0" only
                            // by the text.
                            String message = "Failed";
                            if (resultStr.length == 3) {
                                message = resultStr[2];
                            }

                            if (listener != null)
                                listener.onSuccess(message);

                        } else {
                            // Any other leading status, such as "5|x", ends in onFailed.
                            if (listener != null)
                                listener.onFailed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }
    }

    /**
     * Runs instead of onPostExecute after the cancel in doInBackground or an outside cancel; in
     * both cases the listener gets onFailed.
     */
    @Override
    protected void onCancelled(String response) {
        super.onCancelled(response);
        if (listener != null) {
            listener.onFailed();
        }
    }

}
