/*
 * Downloads every folio of the current mutual fund customer, saves them to shared preferences, and
 * reports back through a FolioListener. buildRequestParams fills the request from the MFProfile
 * singleton and a feed-bit request code, doInBackground posts it, and onPostExecute decodes the
 * reply on the main thread. A reply is accepted only when its reqID equals its senderReq. A
 * missing or mismatched pair shows the API tampering dialog, which casts the context to
 * AppCompatActivity, so the task needs an activity context. The listener gets onData after folios
 * are saved, or onResult with a session-expired flag otherwise. The notified flag keeps a later
 * exception from reporting a second outcome.
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.dialogs.DialogBoxes;
import app.resources2.FragmentHost;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ApiClient;
import app.util.FeedBit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MFFolioAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * Used for the request, error reporting, preferences and the tampering dialog, so it must
     * outlive the request.
     */
    Context context;
    private FolioListener listener;

    public MFFolioAsyncTask(Context context) {
        this.context = context;
        listener = null;
    }

    /**
     * A LinkedHashMap keeps keys in insertion order (req, digits, CustomerID, PAN,
     * compressionType). Any failure, such as a non-numeric clientCode making parseLong throw, is
     * logged and null is returned.
     */
    private HashMap<String, Object> buildRequestParams() {
        try{
            // parameters
            HashMap<String, Object> data = new LinkedHashMap<>();

            // The feed bit value is turned into its decimal string, passed to
            // ByteConverter.parseBinary, and its character count is sent as digits, so the server
            // gets both the parsed value and the code's width.
            String requestCode = String.valueOf(FeedBit.getBitValue(FeedBit.MF_GET_ALL_FOLIO_DETAILS));
            long req = ByteConverter.parseBinary(requestCode);
            int digits = requestCode.length();
            long customerID = Long.parseLong(MFProfile.getInstance().clientCode);
            data.put("req", req);
            data.put("digits", digits);
            data.put("CustomerID", customerID);

            data.put("PAN", MFProfile.getInstance().clientPan);

            // Cast to short so the map holds a Short rather than an Integer for this field.
            data.put("compressionType", (short) 0x0000);

            return data;
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
            return null;
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            ApiClient apiClient = new ApiClient();
            String serviceFunctionName = "https://mobile.broker.example/mutualfund/service/mfOrder/getFolioNumberWithAcountNum";
            HashMap<String, Object> data = buildRequestParams();
            return apiClient.sendRequest(context, serviceFunctionName, 10003, data, false,true,false);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);

            // Failures go to both the exception logger and the error reporter, tagged with the
            // method name.
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("doInBackground", "Error", ex, "MFFolioAsynTask");
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Called first for every result, including null and the timeout and session strings,
        // before any branch below.
        AppConfig.getInstance().handleResponse(null, result, 0);

        if (TextUtils.isEmpty(result)) {
            if(listener !=null)
                listener.onResult(false);
        } else if (result.equals("connection_timeout")) {
            if(listener !=null)
                listener.onResult(false);
        } else if (result.equals("session_expired")) {
            if(listener !=null)
                listener.onResult(true);
        }
        else {
        // Set just before each listener call or dialog, so the catch block only reports failure
        // when nothing was reported yet.
        boolean notified = false;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("reqID") && json.has("senderReq")) {
                // JSON get returns objects, and equals compares type as well as value: a numeric
                // reqID never matches a string senderReq holding the same digits.
                if (json.get("reqID").equals(json.get("senderReq"))) {
                    String resBase64 = json.get("resData").toString();
                    String errorCode = json.get("errorCode").toString();

                    byte[] byteArray = Base64.decode(resBase64, Base64.DEFAULT);
                    ByteReader byteReader = new ByteReader(byteArray);

                    // skip header fields
                    byteReader.readInt();
                    byteReader.readShort();

                    // After the int-plus-short header comes the folio count. Each
                    // MFFolioOrderModel reads its own fields from the shared reader, so with a
                    // count of 2 the two models are consumed back to back and order matters.
                    int size = byteReader.readInt();
                    ArrayList<MFFolioOrderModel> mfFolioOrderModelArrayList = new ArrayList<>();
                    for (int i = 0; i < size; i++){
                        mfFolioOrderModelArrayList.add(new MFFolioOrderModel(byteReader));
                    }

                    // Saved before the callback so the listener can read the folios from
                    // preferences; onData carries only an empty string.
                    SharedPrefs.getInstance(context).saveFolioDetails(mfFolioOrderModelArrayList);
                    notified = true;
                    if(listener !=null)
                        listener.onData("");
                } else {
                    // Marked before the dialog so an exception from the activity cast does not
                    // trigger a second onResult in the catch.
                    notified = true;
                    if(listener !=null)
                        listener.onResult(false);
                    DialogBoxes appDialogs = new DialogBoxes(context);
                    appDialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                }
            } else {
                notified = true;
                if(listener !=null)
                    listener.onResult(false);
                DialogBoxes appDialogs = new DialogBoxes(context);
                appDialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
            }


        }catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("onPostExecute", "Error", ex, "MFFolioAsynTask");
            // Only reports failure when no callback or dialog has run yet, including when a
            // listener call itself threw after notified was set.
            if(listener !=null && !notified)
                listener.onResult(false);

        }
        }
    }

    public void setListener(FolioListener listener) {
        this.listener = listener;

    }

    /**
     * onResult(true) means the session expired; onResult(false) covers every other failure.
     */
    public interface FolioListener {

        void onResult(boolean isSessionExpired);
        void onData(String temp);
    }
}
