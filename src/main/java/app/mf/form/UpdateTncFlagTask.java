/*
 * Background task that sends a TnC flag update for the current profile's customer and decodes the
 * flag the server returns. doInBackground builds the request map and sends it, returning the raw
 * reply or null on any error. onPostExecute runs on the main thread, passes the reply to
 * AppConfig.handleResponse, and then reports to the callback. Empty replies and the timeout marker
 * report failure without session expiry, and session_expired reports failure with it. A JSON reply
 * whose request ids match is Base64-decoded into the flag; otherwise a dialog is shown.
 */
package app.mf.form;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.dialogs.DialogBoxes;
import app.resources2.FragmentHost;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class UpdateTncFlagTask extends AsyncTask<String, Void, String> {

    /**
     * Used for the request and for error reporting, and cast to AppCompatActivity for the dialog
     * shown when a reply's ids do not match.
     */
    Context context;
    private UpdateTncCallback callback;


    public UpdateTncFlagTask(Context context, UpdateTncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * LinkedHashMap keeps Type, CustomerID and Channel in insertion order. parseLong throws on a
     * non-numeric client code; because this runs inside doInBackground's try, that ends as a null
     * result and onFailure(false).
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> param = new LinkedHashMap<>();
        param.put("Type", (short) 2);
        param.put("CustomerID", Long.parseLong(MFProfile.getInstance().clientCode));
        param.put("Channel", AppConfig.getInstance().channelName);
        return param;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            String url = "https://mfservice.example/mutualfund/service/customerInfo/updateCustTnCflag";
            // Any exception is logged and the task returns null, which onPostExecute reports as
            // onFailure(false).
            return client.sendRequest(context, url, 10007, buildRequestParams(), false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(context);
            reporter.logException("doInBackground", "Error", e, "MFFolioAsynTask");
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Every result, including null, goes to AppConfig.handleResponse before the callback sees
        // it.
        AppConfig.getInstance().handleResponse(null, result, 0);

        // Only the session_expired marker passes true; empty, null and timeout results pass false.
        if (TextUtils.isEmpty(result)) {
            if (callback != null)
                callback.onFailure(false);
        } else if (result.equals("connection_timeout")) {
            if (callback != null)
                callback.onFailure(false);
        } else if (result.equals("session_expired")) {
            if (callback != null)
                callback.onFailure(true);
        } else {
            // Parse errors are logged and then reported as a network failure.
            try {
                JSONObject response = new JSONObject(result);
                // The reply must echo the request id, with reqID and senderReq both present and
                // equal. Otherwise the callback fails and a dialog opens over the context, which
                // must be an AppCompatActivity.
                if (response.has("reqID") && response.has("senderReq")) {
                    Object reqID = response.get("reqID");
                    Object senderReq = response.get("senderReq");
                    if (reqID.equals(senderReq)) {
                        String data = response.get("resData").toString();
                        // The value is discarded, but get throws when errorCode is missing, which
                        // sends the reply to the catch below.
                        response.get("errorCode").toString();
                        // resData is Base64. After decoding, the first int is skipped, and the
                        // short read next gives the length passed to readFixedString, whose result
                        // is the flag.
                        byte[] decodedByte = Base64.decode(data, Base64.DEFAULT);
                        ByteReader responseBuffer = new ByteReader(decodedByte);
                        responseBuffer.readInt();
                        String tncFlag = responseBuffer.readFixedString(responseBuffer.readShort());
                        // These callback calls have no null check; with a null callback the
                        // resulting exception is caught and logged below.
                        callback.onSuccess(tncFlag);
                    } else {
                        callback.onFailure(false);
                        DialogBoxes dialogs = new DialogBoxes(context);
                        dialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                    }
                } else {
                    callback.onFailure(false);
                    DialogBoxes dialogs = new DialogBoxes(context);
                    dialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter reporter = new ErrorReporter(context);
                reporter.logException("onPostExecute", "Error", e, "MFFolioAsynTask");
                if (callback != null)
                    callback.onFailure(false);
            }
        }
    }

    /**
     * Receives the outcome on the main thread from onPostExecute.
     */
    public interface UpdateTncCallback {
        /**
         * Success : receives the decoded TnC flag
         */
        void onSuccess(String tncFlag);

        /**
         * Failure : Network, Session expire
         */
        void onFailure(boolean isSessionExpired);

    }

}
