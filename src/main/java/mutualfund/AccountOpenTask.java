/*
 * Sends an account-opening request to the mutual fund service and reports the server's answer
 * through an AccountOpenListener. requestType 5 uploads the cheque file with the PAN, channel,
 * device id and, when one is stored, the customer id; requestType 4 posts the url and params
 * fields as they stand. The reply's Base64 resData holds an int row count and length-prefixed
 * strings of the form code|message. The success code leads to onSuccess for type 4 or
 * onAcknowledged for type 5, and any other code to onError. setListener must be called before the
 * task finishes, since a null listener drops every result.
 */
package mutualfund;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AccountOpenTask extends AsyncTask<Void, Void, String> {

    Context context;
    byte requestType;
    File file;
    boolean hasFile = false;
    LinkedHashMap<String, Object> params;
    String url, channel, panNum, deviceId;
    /**
     * Holds the code parsed from the latest row. It is 0 until a row is read, so the early failure
     * callbacks in onPostExecute always pass 0.
     */
    private int errorCode;
    private String errorMessage;
    AccountOpenListener listener;

    public AccountOpenTask(Context context, byte requestType, File file, String panNum, String channel, String deviceId) {
        this.context = context;
        this.file = file;
        this.deviceId = deviceId;
        this.channel = channel;
        this.panNum = panNum;
        this.requestType = requestType;
        // A null file makes hasFile false, and that flag is what configureWithFile receives.
        this.hasFile = file != null;

    }

    /**
     * custID is added only when the customer id stored in the mutual fund SharedPrefs is
     * non-empty. The value sent, though, is UserSession's customerId parsed as a long, which
     * throws NumberFormatException if that string is not numeric.
     */
    private LinkedHashMap<String, Object> buildChequeUpdateParams() {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("panNum", panNum);
        params.put("Channel", channel);
        params.put("Device Id", deviceId);
        String custId = SharedPrefs.getInstance(context).getCustId();
        if (!custId.isEmpty()
        )
            params.put("custID", Long.parseLong(UserSession.getInstance().customerId));

        return params;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        ApiClient apiClient = new ApiClient();
        // configureWithFile is called before sendRequest so the request carries the file. A
        // requestType other than 4 or 5 leaves result empty, which onPostExecute reports through
        // onError as connection_timeout.
        if (requestType == 5) {
            apiClient.configureWithFile(hasFile, context, true, file);
            url = "https://dftmobile.example/dftmutualfund/service/accountOpen/updateCheque";
            result = apiClient.sendRequest(context, "https://dftmobile.example/dftmutualfund/service/accountOpen/updateCheque", 10011,
                    buildChequeUpdateParams(), false, true, false);
        } else if (requestType == 4) {
            result = apiClient.sendRequest(context, url, 10011, this.params, false, true, false);
        }
        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // The empty, connection_timeout and session_expired cases all pass the message
            // "connection_timeout" to onError, with code 0.
            if (TextUtils.isEmpty(result)) {
                if (listener != null)
                    listener.onError(errorCode, "connection_timeout");
                return;
            }
            if (result.equals("connection_timeout")) {
                if (listener != null)
                    listener.onError(errorCode, "connection_timeout");
                return;
            }

            if (result.equals("session_expired")) {
                if (listener != null)
                    listener.onError(errorCode, "connection_timeout");
                return;
            }

            // Type 4 reads only the first row. Zero rows or an empty first row produce no callback
            // at all.
            if (requestType == 4) {
                JSONObject response = new JSONObject(result);
                String res = response.get("resData").toString();

                // Empty resData returns here with no callback, for both request types.
                if (res.length() == 0)
                    return;
                byte[] data = Base64.decode(res, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(data);

                int totalRows = byteReader.readInt();
                if (totalRows > 0) {
                    String row = byteReader.readPrefixedString();
                    LogHelper.logInfo("abc", "responsed " + row);
                    if (!row.isEmpty()) {
                        String[] arrMessage = row.split("\\|");
                        // A string without "|" throws ArrayIndexOutOfBoundsException. It is caught
                        // below and reported to the listener as an unknown error.
                        errorCode = Integer.parseInt(arrMessage[0]);

                        errorMessage = arrMessage[1];
                        // A row such as "12|Invalid cheque" splits into code 12 and the message
                        // "Invalid cheque"; only the code decides between onSuccess and onError.
                        if (errorCode == ErrorCode.ERR_CODE_SUCCESS.getValue()) {
                            if (listener != null)
                                listener.onSuccess();
                        } else {
                            if (listener != null) {
                                listener.onError(errorCode, errorMessage);
                            }
                        }
                    }
                }
            } else if (requestType == 5) {
                JSONObject response = new JSONObject(result);
                String res = response.get("resData").toString();

                if (res.length() == 0)
                    return;
                byte[] data = Base64.decode(res, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(data);

                int totalRows = byteReader.readInt();
                if (totalRows > 0) {
                    // Type 5 walks every row and can call the listener once per row, so several
                    // rows can produce several onAcknowledged or onError calls in order. errorCode
                    // and errorMessage end up holding the last parsed row.
                    for (int i = 0; i < totalRows; i++) {
                        String row = byteReader.readPrefixedString();
                        if (!row.isEmpty()) {
                            String[] arrMessage = row.split("\\|");
                            errorCode = Integer.parseInt(arrMessage[0]);
                            errorMessage = arrMessage[1];
                            LogHelper.logInfo("abc", "code " + errorCode + " err msg " + errorMessage);
                            if (errorCode == ErrorCode.ERR_CODE_SUCCESS.getValue()) {
                                if (listener != null)
                                    listener.onAcknowledged();
                            } else {
                                if (listener != null)
                                    listener.onError(errorCode, errorMessage);
                            }
                        }
                    }
                } else {
                    // A count of zero or less is reported as an unknown error here, while type 4
                    // stays silent in the same case.
                    if (listener != null)
                        listener.onError(errorCode, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
                }
            }
        } catch (Exception e) {
            // Parse failures are logged and reported to the listener as an unknown error.
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError(errorCode, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
        }
    }

    public void setListener(AccountOpenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Callbacks run on the main thread from onPostExecute. onAcknowledged is reached only for type
     * 5 and onSuccess only for type 4.
     */
    public interface AccountOpenListener {
        void onAcknowledged();

        void onSuccess();

        void onError(int code, String errMsg);
    }
}
